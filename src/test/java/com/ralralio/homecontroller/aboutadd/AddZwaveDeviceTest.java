package com.ralralio.homecontroller.aboutadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.AddZaweStatueAdapter;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveAddByHandActivity;
import com.ralralio.homecontroller.aboutadd.zwave2.AddZwaveSubDeviceActivity2;
import com.ralralio.homecontroller.devicemanage.braker.AddBrakerTipActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewaySelectActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Adding a Z-Wave device against the cloud stand-in: the inclusion commands go to the gateway, the
 * steps follow the gateway's reports and its search finds the device it included, which is put in
 * the room chosen at the end; the manual add lists the devices under the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddZwaveDeviceTest {
    static {
        // the add screen takes its replies on the main thread, as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    private static final int STRING = 6;
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
    }

    @After
    public void tearDown() {
        home.logout();
    }

    /**
     * The home's one gateway, chosen as GatewaySelectActivity does, excludes and includes the device
     * waiting for it; the app finds it by the gateway's search, subscribes it, adds it to the home
     * and puts it in the room chosen through the floor list.
     */
    @Test
    public void gatewayIncludesTheWaitingDeviceWhichIsPutInTheChosenRoom() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321A5", "Gateway");
        home.load(gateway);
        home.session.cloud.awaitInclusion(gateway, SINGLE_LIGHT, "00124B0001A1B2C3");

        GatewaySelectActivity select = Robolectric.buildActivity(GatewaySelectActivity.class, new Intent()
                .putExtra("pid", SINGLE_LIGHT).putExtra("title", "Light").putExtra("isNeedGateWay", true)).setup().get();
        AddZwaveSubDeviceActivity2 add = Robolectric.buildActivity(AddZwaveSubDeviceActivity2.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        View next = add.findViewById(R.id.activity_addzwavesubdevice_next_btn);
        assertTrue("gateway read", CloudSession.await(() -> next.getVisibility() == View.VISIBLE));

        next.performClick();
        // excluded, included two seconds later, then found by the gateway's search
        assertTrue(CloudSession.awaitWithClock(() -> add.currentDevice != null));
        assertEquals("00124B0001A1B2C3", add.currentDevice.getMacAddress());
        // subscribed forty seconds after it was found
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(CloudSession.await(() -> add.findViewById(R.id.activity_addzwavesubdevice_successplate_llyt).getVisibility() == View.VISIBLE));
        int light = add.currentDevice.getDeviceId();

        next.performClick();
        ChooseFloorActivity floors = Robolectric.buildActivity(ChooseFloorActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView floorList = floors.findViewById(R.id.activity_choosefloor_rv);
        assertTrue("floors", CloudSession.await(() -> floorList.findViewHolderForAdapterPosition(0) != null
                && floorList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_choosefloor_tv) != null));
        floorList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_choosefloor_tv).performClick();
        ChooseRoomActivity rooms = Robolectric.buildActivity(ChooseRoomActivity.class,
                shadowOf(floors).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = rooms.findViewById(R.id.activity_chooseroom_rv);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_room_content_llyt).performClick();
        rooms.findViewById(R.id.navigation_right_text).performClick();

        assertTrue(CloudSession.await(rooms::isFinishing));
        JsonObject homes = home.session.call("GET", "/v2/homes?user_id=" + home.session.userId + "&field=room,zone", null);
        for (JsonElement room : homes.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("id").getAsString().equals(home.roomId)) {
                assertEquals("[" + light + "]", room.getAsJsonObject().get("device_ids").toString());
                return;
            }
        }
        throw new AssertionError("no room " + home.roomId);
    }

    /** A breaker's tip screen leads to the choice of gateway, which opens the add screen for the home's gateway. */
    @Test
    public void breakerIsAddedThroughTheHomesGateway() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321A8", "Gateway");
        home.load(gateway);

        AddBrakerTipActivity tip = Robolectric.buildActivity(AddBrakerTipActivity.class, new Intent()
                .putExtra("pid", Configs.CIRCUIT_BREAKER).putExtra("title", "Breaker")).setup().get();
        tip.findViewById(R.id.circuitbreaker_add_tip_confirm_btn).performClick();
        GatewaySelectActivity select = Robolectric.buildActivity(GatewaySelectActivity.class,
                shadowOf(tip).getNextStartedActivity()).setup().get();
        Intent add = shadowOf(select).getNextStartedActivity();
        assertEquals(AddZwaveSubDeviceActivity2.class.getName(), add.getComponent().getClassName());
        assertEquals(gateway, add.getIntExtra("gatewayId", 0));
        assertEquals(Configs.CIRCUIT_BREAKER, add.getStringExtra("pid"));
    }

    /** Through a sub-gateway the commands go to the main gateway, wrapped with the sub-gateway's uuid, and the main one follows them. */
    @Test
    public void inclusionThroughASubGatewayFollowsTheGatewaysReports() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321A5", "Gateway");
        int sub = home.addDevice(Configs.GATEWAYPID, "40D63C0321A6", "Sub gateway");
        home.session.cloud.setDataPoint(sub, 8, STRING, "5A01");
        home.session.cloud.putUnderGateway(gateway, sub);
        home.session.cloud.awaitInclusion(sub, SINGLE_LIGHT, "00124B0001A1B2C4");
        home.load(gateway);

        AddZwaveSubDeviceActivity2 add = Robolectric.buildActivity(AddZwaveSubDeviceActivity2.class, new Intent()
                .putExtra("pid", SINGLE_LIGHT).putExtra("title", "Light").putExtra("gatewayId", gateway)
                .putExtra("isSlave", true).putExtra("uuid", "5A01")).setup().get();
        View next = add.findViewById(R.id.activity_addzwavesubdevice_next_btn);
        assertTrue("gateway read", CloudSession.await(() -> next.getVisibility() == View.VISIBLE));

        // the old pairing is cleared first: an exclusion, sent to the sub gateway through the main one
        next.performClick();
        assertTrue(CloudSession.await(() -> String.valueOf(home.session.cloud.dataPoint(gateway, 15)).contains("ZW.StartExclude")));
        assertTrue(String.valueOf(home.session.cloud.dataPoint(gateway, 15)).contains("\"uuid\":\"5A01\""));
        AddZaweStatueAdapter steps = (AddZaweStatueAdapter) ((RecyclerView) add.findViewById(
                R.id.activity_addzwavesubdevice_thirdplate_distribution_data_rv)).getAdapter();
        assertTrue(CloudSession.await(() -> steps.getData().get(7).getType() == 2));
        // then the inclusion, two seconds later, and the main gateway's search finds the device
        assertTrue(CloudSession.awaitWithClock(() -> add.currentDevice != null));
        assertTrue(String.valueOf(home.session.cloud.dataPoint(gateway, 15)).contains("ZW.StartInclude"));
        assertEquals("00124B0001A1B2C4", add.currentDevice.getMacAddress());
    }

    /** The manual add screen lists the devices the stand-in holds under the gateway, and subscribes the one chosen into the home. */
    @Test
    public void manualAddListsTheGatewaysDevicesAndSubscribesTheChosenOne() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321A7", "Gateway");
        home.load(gateway);
        int first = home.session.cloud.addDevice(SINGLE_LIGHT, "00124B0001A1B2C5", "Light");
        home.session.cloud.putUnderGateway(gateway, first);
        home.session.cloud.putUnderGateway(gateway, home.session.cloud.addDevice(SINGLE_LIGHT, "00124B0001A1B2C6", "Light"));

        ZwaveAddByHandActivity byHand = Robolectric.buildActivity(ZwaveAddByHandActivity.class,
                new Intent().putExtra("deviceId", gateway)).setup().get();
        RecyclerView devices = byHand.findViewById(R.id.activity_addzwavesubdevice_device_data_rv);
        assertTrue(CloudSession.await(() -> byHand.titalDeviceList.size() == 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00124B0001A1B2C5", ((TextView) devices.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.layout_addzwave_subdevice_devicelist_mac_tv)).getText().toString());

        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_addzwave_subdevice_devicelist_cb).performClick();
        byHand.findViewById(R.id.activity_addzwavesubdevice_device_subconfrim_tv).performClick();
        assertTrue(CloudSession.await(() -> byHand.titalDeviceList.get(0).isSubSuc() == 2));
        assertTrue(home.session.call("GET", "/v2/home/" + home.homeId + "/devices", null).toString().contains("\"id\":" + first));
    }
}
