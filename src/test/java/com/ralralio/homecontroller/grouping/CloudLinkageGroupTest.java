/*
 * Exercises the link-group screens against a logged-in test home and checks each result in the
 * JSON the cloud returns rather than only on screen. setUp adds a thermostat and a water pump,
 * places both in a room, loads them and waits until both are online, so every test starts with
 * these two devices; the gateway test adds a gateway and two devices of its own. Each screen is
 * built with Robolectric from the intent the previous screen started, and results are handed back
 * by hand with receiveResult, which the pick helper does for each chosen member. groups and
 * gatewayGroups read back the saved groups of the home and of the gateway.
 */
package com.ralralio.homecontroller.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.cloudlinkage.CloudLinkageListActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayLinkageActivity;
import com.ralralio.homecontroller.dialog.TwoButtonAlertDialog;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.DeviceManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Link groups against the cloud stand-in: a cloud linkage group of a thermostat (main) and a
 * water pump controller (sub), each picked from the home's device tree by floor, is saved to the
 * home; a gateway's link group offers the devices the gateway has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudLinkageGroupTest {
    static {
        // the group screens take their replies on the main thread, as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    /**
     * Product ids used both to add devices and, in addHeatingGroup, as each member's productId.
     */
    private static final String THERMOSTAT = "160fa8b5470d03e9160fa8b5470d5601";
    private static final String WATER_PUMP = "1603bcc0b84603e91603bcc0b8462601";
    /**
     * Used only by the gateway link group test.
     */
    private static final String ZWAVE_THERMOSTAT = "160fa8b4d04e03e9160fa8b4d04ee001";
    private static final String EXECUTOR = "162afaba232503e9162afaba23259e01";
    private CloudHome home;
    /**
     * Device ids returned by addDevice in setUp and used as the members' xlinkId.
     */
    private int thermostat;
    private int pump;

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
        thermostat = home.addDevice(THERMOSTAT, "ACCF23000B01", "Thermostat");
        pump = home.addDevice(WATER_PUMP, "ACCF23000B02", "Water pump");
        // Both devices get a room so the chooser's floor tree has them to offer.
        home.placeInRoom(thermostat);
        home.placeInRoom(pump);
        home.load(thermostat, pump);
        // Waits for both devices to be connected before any test starts.
        assertTrue("online", CloudSession.await(() -> DeviceManager.getInstance().getDevice(thermostat).isConnected()
                && DeviceManager.getInstance().getDevice(pump).isConnected()));
    }

    @After
    public void tearDown() {
        // Only the session is logged out; screens built with Robolectric here are not destroyed.
        home.logout();
    }

    @Test
    public void groupOfAMainAndASubDeviceIsSavedToTheHome() throws Exception {
        // curtype 4 is the same value the saved group's groupType is expected to have below.
        GroupDeviceActivity group = Robolectric.buildActivity(GroupDeviceActivity.class, new Intent()
                .putExtra("curtype", 4).putExtra("homeid", home.homeId)).setup().get();
        group.findViewById(R.id.activity_grouplink_title_edt).performClick();
        // The name dialog is a fragment; idling the main looper commits it so findFragmentByTag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonEdtAlertDialog nameDialog = (TwoButtonEdtAlertDialog) group.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        nameDialog.message_edt.setText("Heating");
        // confirm is called on the dialog directly instead of tapping its button.
        nameDialog.confirm();

        // Main is picked before sub; the saved deviceList keeps that order, main first with slave
        // 1 and sub second with slave 0.
        pick(group, R.id.activity_grouplink_add_main_llyt);
        pick(group, R.id.activity_grouplink_add_sub_llyt);
        // The save text must be clickable once a name, a main and a sub are set.
        assertTrue(group.findViewById(R.id.navigation_right_text).isClickable());
        group.findViewById(R.id.navigation_right_text).performClick();

        // saved, the screen closes half a second later with 203
        assertTrue(CloudSession.await(() -> groups().size() == 1));
        // Advancing the clock by a full second passes the half-second delay before the screen
        // finishes with its result code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(203, shadowOf(group).getResultCode());
        JsonArray groups = groups();
        JsonObject saved = groups.get(0).getAsJsonObject();
        assertEquals("Heating", saved.get("groupName").getAsString());
        assertEquals(4, saved.get("groupType").getAsInt());
        JsonArray devices = saved.getAsJsonArray("deviceList");
        assertEquals(2, devices.size());
        assertEquals(thermostat, devices.get(0).getAsJsonObject().get("xlinkId").getAsInt());
        // slave is 1 for the main member and 0 for the sub, the same values addHeatingGroup sends.
        assertEquals(1, devices.get(0).getAsJsonObject().get("slave").getAsInt());
        assertEquals(pump, devices.get(1).getAsJsonObject().get("xlinkId").getAsInt());
        assertEquals(0, devices.get(1).getAsJsonObject().get("slave").getAsInt());
    }

    @Test
    public void renamedGroupStaysACloudLinkage() throws Exception {
        // The group is written straight to the cloud, so the test starts from a saved group
        // without going through the creation screen.
        addHeatingGroup();

        GroupDeviceActivity group = openFromList();
        group.findViewById(R.id.activity_grouplink_title_edt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonEdtAlertDialog nameDialog = (TwoButtonEdtAlertDialog) group.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        nameDialog.message_edt.setText("Floor heating");
        nameDialog.confirm();
        // Saved after the rename alone, with the two members left as the group had them.
        group.findViewById(R.id.navigation_right_text).performClick();

        assertTrue(CloudSession.await(() -> groups().get(0).getAsJsonObject().get("groupName").getAsString().equals("Floor heating")));
        // The rename keeps groupType 4, so the group is still listed as a cloud linkage.
        assertEquals(4, groups().get(0).getAsJsonObject().get("groupType").getAsInt());
        // Reopening from the list shows the cloud linkage edit title, so the group is still
        // treated as one after the rename.
        assertEquals("编辑云端联动", ((TextView) openFromList().findViewById(R.id.navigation_title)).getText().toString());
    }

    /** The group's thermostat row (a member that is no light) shows none of the light boxes. */
    @Test
    public void nonLightMemberRowShowsNoLightBoxes() throws Exception {
        addHeatingGroup();

        GroupDeviceActivity group = openFromList();
        // Lets the group's rows bind before a holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = group.findViewById(R.id.groupdetailactivity_detaildata_rv);
        // position 0 is the name header, 1 the thermostat
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        for (int box : new int[]{R.id.adapter_item_grouplink_light_first_cb, R.id.adapter_item_grouplink_light_second_cb,
                R.id.adapter_item_grouplink_light_third_cb, R.id.adapter_item_grouplink_light_fourth_cb,
                R.id.adapter_item_grouplink_lightmodule_first_cb, R.id.adapter_item_grouplink_lightmodule_second_cb,
                R.id.adapter_item_grouplink_light_click_first_cb, R.id.adapter_item_grouplink_light_click_fourth_cb}) {
            // All eight light boxes must be hidden, whether or not the view is laid out.
            assertFalse(row.findViewById(box).isShown());
        }
    }

    /** The device chooser's tip is a bar over the tree, and a tap on it hides the tip. */
    @Test
    public void choosersTipIsHiddenByItsBar() throws Exception {
        GroupDeviceActivity group = Robolectric.buildActivity(GroupDeviceActivity.class, new Intent()
                .putExtra("curtype", 4).putExtra("homeid", home.homeId)).setup().get();
        group.findViewById(R.id.activity_grouplink_add_main_llyt).performClick();
        GroupChooseDeviceActivity chooser = Robolectric.buildActivity(GroupChooseDeviceActivity.class,
                shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = chooser.findViewById(R.id.activity_grouplink_choosedevice_tips_llyt);
        View tip = chooser.findViewById(R.id.activity_grouplink_choosedevice_tips_tv);
        // A height above zero means the bar really was laid out over the tree, not only marked
        // visible.
        assertTrue(bar.isShown() && bar.getHeight() > 0 && tip.isShown());
        bar.performClick();
        // The tap takes effect at once, so no looper run is needed before the check.
        assertFalse(tip.isShown());
    }

    /** A new cloud linkage, added from the home's list, does not offer the thermostat another linkage holds. */
    @Test
    public void deviceOfAnotherLinkageIsNotOffered() throws Exception {
        // The saved group holds the thermostat as its main member, so it is no longer free to
        // offer.
        addHeatingGroup();
        CloudLinkageListActivity list = Robolectric.buildActivity(CloudLinkageListActivity.class,
                new Intent().putExtra("homeId", home.homeId)).setup().get();
        RecyclerView rows = list.findViewById(R.id.activity_cloudlinkagelist_data_rv);
        // Position 0 first holds the empty list's view; the content layout shows the group's row
        // has replaced it.
        assertTrue(CloudSession.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_grouplist_content_llyt) != null));
        // "添加联动" above the list (the list's empty view has a text of the same id)
        ((ViewGroup) rows.getParent()).getChildAt(0).performClick();
        GroupDeviceActivity group = Robolectric.buildActivity(GroupDeviceActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        group.findViewById(R.id.activity_grouplink_add_main_llyt).performClick();
        GroupChooseDeviceActivity chooser = Robolectric.buildActivity(GroupChooseDeviceActivity.class,
                shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView none = chooser.findViewById(R.id.layout_empty_tip_tv);
        // The chooser for a main member shows its empty tip, meaning it lists no device for that
        // role.
        assertTrue(none != null && none.isShown());
    }

    /** The group as GroupDeviceActivity creates it: the thermostat main (slave 1), the pump sub. */
    private void addHeatingGroup() throws IOException {
        // Posts the body the creation screen sends for a group of type 4, with parentId 0 and
        // homeXlinkId as a string. Each member comes from member, e.g.
        // {"devMac":"ACCF23000B01","slave":1,"xlinkId":<thermostat>,"multiType":0,"groupId":0,"productId":"..."}.
        home.session.call("POST", "/zwave/home/addValveGroup.do", "{\"homeXlinkId\":\"" + home.homeId
                + "\",\"homeName\":\"Home\",\"groupName\":\"Heating\",\"groupType\":4,\"parentId\":0,\"deviceList\":["
                + member(thermostat, THERMOSTAT, "ACCF23000B01", 1) + "," + member(pump, WATER_PUMP, "ACCF23000B02", 0) + "]}");
    }

    /** The home's cloud linkage list, as the home settings open it, and its first group tapped. */
    private GroupDeviceActivity openFromList() throws InterruptedException {
        CloudLinkageListActivity list = Robolectric.buildActivity(CloudLinkageListActivity.class,
                new Intent().putExtra("homeId", home.homeId)).setup().get();
        RecyclerView rows = list.findViewById(R.id.activity_cloudlinkagelist_data_rv);
        // the group's row, once it stands where the empty list's view stood
        assertTrue(CloudSession.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_grouplist_content_llyt) != null));
        // Tapping the row's content starts GroupDeviceActivity for a result, and that intent opens
        // the screen for the group.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_grouplist_content_llyt).performClick();
        return Robolectric.buildActivity(GroupDeviceActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    private static String member(int device, String productId, String mac, int slave) {
        // Built by string concatenation with no escaping, so mac and productId must not contain
        // quotes or backslashes.
        return "{\"devMac\":\"" + mac + "\",\"slave\":" + slave + ",\"xlinkId\":" + device + ",\"multiType\":0,\"groupId\":0,\"productId\":\""
                + productId + "\"}";
    }

    /**
     * A gateway's pump link group, opened from the gateway's linkage menu: its thermostat (main) and
     * executor (sub) are offered as the gateway reports them under it, the group is saved for the
     * gateway and the gateway told (data point 12), the list's sync tells it again, and the group
     * is deleted from the list.
     */
    @Test
    public void gatewayLinkGroupIsCreatedSyncedAndDeleted() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321C1", "Gateway");
        int main = home.addDevice(ZWAVE_THERMOSTAT, "00124B0001A1C201", "Thermostat");
        int sub = home.addDevice(EXECUTOR, "00124B0001A1C202", "Executor");
        // Each device is put under the gateway and given a room, so the chooser can offer it as
        // one of the gateway's.
        for (int device : new int[]{main, sub}) {
            home.session.cloud.putUnderGateway(gateway, device);
            home.placeInRoom(device);
        }
        home.load(gateway, main, sub);

        GatewayLinkageActivity linkage = Robolectric.buildActivity(GatewayLinkageActivity.class,
                new Intent().putExtra("deviceId", gateway)).setup().get();
        // Lets the linkage menu finish its pending work before its pump link row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        linkage.findViewById(R.id.item_pump_link).performClick();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, shadowOf(linkage).getNextStartedActivity()).setup().get();
        // "添加联动" below the list (the list's empty view has a text of the same id)
        RecyclerView rows = list.findViewById(R.id.activity_grouplist_linkgroup_data_rv);
        ((ViewGroup) rows.getParent()).getChildAt(1).performClick();
        // Kept so the group screen's result can later be delivered to the list against the same
        // request.
        ShadowActivity.IntentForResult added = shadowOf(list).getNextStartedActivityForResult();
        GroupDeviceActivity group = Robolectric.buildActivity(GroupDeviceActivity.class, added.intent).setup().get();
        // the gateway's devices come with its answer to the query
        assertTrue(CloudSession.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        group.findViewById(R.id.activity_grouplink_title_edt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonEdtAlertDialog nameDialog = (TwoButtonEdtAlertDialog) group.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        nameDialog.message_edt.setText("Pump");
        nameDialog.confirm();
        pick(group, R.id.activity_grouplink_add_main_llyt);
        pick(group, R.id.activity_grouplink_add_sub_llyt);
        group.findViewById(R.id.navigation_right_text).performClick();

        // The group is read from the gateway's tree, not the home's, so it must be saved for the
        // gateway.
        assertTrue(CloudSession.await(() -> gatewayGroups().size() == 1));
        JsonObject saved = gatewayGroups().get(0).getAsJsonObject();
        assertEquals("Pump", saved.get("groupName").getAsString());
        assertEquals(gateway, saved.get("xlinkId").getAsInt());
        assertEquals(main, saved.getAsJsonArray("deviceList").get(0).getAsJsonObject().get("xlinkId").getAsInt());
        assertEquals(sub, saved.getAsJsonArray("deviceList").get(1).getAsJsonObject().get("xlinkId").getAsInt());
        // Data point 12 turning 1 shows the gateway was told about the new group.
        assertTrue(CloudSession.await(() -> Integer.valueOf(1).equals(home.session.cloud.dataPoint(gateway, 12))));

        // Reset to 0, so the next wait can only pass if the list's sync writes 1 again.
        home.session.cloud.setDataPoint(gateway, 12, 3, 0);
        list.findViewById(R.id.navigation_right_text).performClick();
        assertTrue(CloudSession.await(() -> Integer.valueOf(1).equals(home.session.cloud.dataPoint(gateway, 12))));

        // Advances the clock a second so the group screen's delayed finish sets its result code,
        // which is then handed to the list so it reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).receiveResult(added.intent, shadowOf(group).getResultCode(), null);
        // Waits until the first row is a group row, which has the delete text.
        assertTrue(CloudSession.awaitWithClock(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_grouplist_delete_tv) != null));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_grouplist_delete_tv).performClick();
        // Commits the confirmation dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((TwoButtonAlertDialog) list.getSupportFragmentManager().findFragmentByTag("AlertDialog")).confirm();
        // An empty list from the gateway's tree shows the delete reached the cloud.
        assertTrue(CloudSession.await(() -> gatewayGroups().size() == 0));
    }

    /** Opens the chooser from the group screen's add row, picks the one device of its floor and brings the result back. */
    private void pick(GroupDeviceActivity group, int addRow) {
        // Each add row starts the chooser for a result; the intent tells it which member is being
        // picked.
        group.findViewById(addRow).performClick();
        ShadowActivity.IntentForResult started = shadowOf(group).getNextStartedActivityForResult();
        GroupChooseDeviceActivity chooser = Robolectric.buildActivity(GroupChooseDeviceActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tree = chooser.findViewById(R.id.activity_grouplink_choosedevice_rv);
        // Position 0 is the floor; tapping it opens the floor so its device appears at position 1.
        tree.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The device's check box is tapped, not its row, to select it.
        tree.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_item_grouplink_device_choose_cb).performClick();
        chooser.findViewById(R.id.navigation_right_text).performClick();
        // Only the chooser's result code is passed back, with no data intent.
        shadowOf(group).receiveResult(started.intent, shadowOf(chooser).getResultCode(), null);
    }

    private JsonArray gatewayGroups() {
        try {
            // The gwMac is fixed to the gateway test's MAC, so this read fits only that test's
            // gateway.
            return home.session.call("PUT", "/zwave/gateway/v2/gateGroupDeviceTree.do", "{\"gwMac\":\"40D63C0321C1\"}")
                    .getAsJsonObject("data").getAsJsonArray("groupDtoList");
        } catch (IOException e) {
            // Wrapped unchecked so the method can be used inside the await conditions.
            throw new UncheckedIOException(e);
        }
    }

    private JsonArray groups() {
        try {
            // The home's groups as the cloud holds them; each test creates at most one.
            return home.session.call("POST", "/zwave/home/queryValveHome.do", "{\"homeXlinkId\":\"" + home.homeId + "\"}")
                    .getAsJsonObject("data").getAsJsonArray("groupDtoList");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
