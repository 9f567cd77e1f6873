/*
 * Drives each add flow end to end through the app's screens and checks the result on the test
 * cloud. setUp reports a connected Wi-Fi network named Home, and waiting registers a device on the
 * cloud under a new MAC and names that MAC in a system property. choose then picks a category and
 * product on AddDeviceActivity3, and each flow steps through its screens. assertPlacedInRoom ends
 * each flow by choosing the first floor and room, then polling until that room lists exactly the
 * new device. The two last tests open APLinkActivity directly with intent extras and never
 * register a waiting device.
 */
package com.ralralio.homecontroller.aboutadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bluetooth.BleManager;
import com.ralralio.homecontroller.aboutadd.bluetooth.BlueToothSetWifiActivity;
import com.ralralio.homecontroller.aboutadd.bluetooth.BlufiActivity;
import com.ralralio.homecontroller.aboutadd.bluetooth.FindNearbyDeviceActivity;
import com.ralralio.homecontroller.aboutadd.wifi2.APLinkActivity;
import com.ralralio.homecontroller.aboutadd.wifi2.SmartLinkSetWifiActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.add.GatewayAddActivity;
import com.ralralio.homecontroller.manager.FamilyManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Each add flow from the device page's add screen to the device in the room chosen at its end,
 * against the provisioning stand-ins with a device waiting to be provisioned (the setting
 * homecontroller.WAITING_DEVICE, a device the cloud stand-in holds and nobody has added yet); and
 * with none, the failure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceFlowsTest {
    /**
     * Product ids that the flows pick on the add screen and register waiting devices under; choose
     * fails with an AssertionError if the add screen lists no product with the id.
     */
    private static final String WIFI_THERMOSTAT = "160fa8b5470d03e9160fa8b5470d5601";
    private static final String BLE_THERMOSTAT = "160042bed58403e9160042bed5842801";
    private static final String WIRE_HOT_PUMP = "160fa2b738da03e9160fa2b738dafa01";
    /**
     * Static, so it keeps counting across all tests in the JVM and no two waiting devices share a
     * MAC: the first call gives ACCF23030001 and the third ACCF23030003.
     */
    private static int macs;
    /**
     * MAC of the last waiting device; the Bluetooth test builds its advertised name from the four
     * digits after the eight-character prefix.
     */
    private String mac;
    private AppDriver app;
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = CloudHome.create();
        FamilyManager.getInstance().setCurrentHomeRole(1);
        // the phone is on the router's Wi-Fi
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The SSID is given as UTF-8 bytes, so WifiInfo reports Home as the name of the connected
        // network.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(
                new WifiInfo.Builder().setSsid("Home".getBytes(StandardCharsets.UTF_8)).build());
    }

    @After
    public void tearDown() {
        // Cleared so the next test starts with no waiting device unless it calls waiting itself.
        System.clearProperty("homecontroller.WAITING_DEVICE");
        app.close();
        home.logout();
    }

    /**
     * A device of the product waits to be provisioned; returns its id on the cloud stand-in. Each
     * has a MAC of its own: the app ignores a MAC it added in the last 40 seconds.
     */
    private int waiting(String productId) {
        // The system property and the cloud record share this MAC, so the device the flow
        // provisions is the one the cloud already holds under that MAC.
        mac = String.format("ACCF2303%04d", ++macs);
        System.setProperty("homecontroller.WAITING_DEVICE", mac);
        // Returns the cloud's device id, which assertPlacedInRoom later expects as the room's only
        // device.
        return home.session.cloud.addDevice(productId, mac, "New device");
    }

    /** On the add screen, the category at the position and its product. */
    private void choose(int category, String productId) throws InterruptedException {
        AddDeviceActivity3 add = app.open(AddDeviceActivity3.class, new Intent());
        RecyclerView kinds = add.findViewById(R.id.activity_devicetype_add_type_rv);
        // A category click reloads the product list; settle lets that load finish before pidBeans
        // is read.
        kinds.findViewHolderForAdapterPosition(category).itemView.performClick();
        CloudSession.settle();
        RecyclerView products = add.findViewById(R.id.activity_devicetype_add_content_rv);
        for (int i = 0; i < add.pidBeans.size(); i++) {
            if (add.pidBeans.get(i).getPid().equals(productId)) {
                // RecyclerView binds holders only for laid-out positions, so without the scroll
                // findViewHolderForAdapterPosition could return null for a product below the fold.
                products.scrollToPosition(i);
                CloudSession.settle();
                products.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Reached only when no product on the list has the id.
        throw new AssertionError("no product " + productId);
    }

    /** The first floor and its room chosen for the device; the room then holds it on the stand-in. */
    private void assertPlacedInRoom(int device) throws Exception {
        ChooseFloorActivity floors = app.await(ChooseFloorActivity.class);
        RecyclerView list = floors.findViewById(R.id.activity_choosefloor_rv);
        // Polls until a floor row has been bound, since the list fills in from a cloud reply after
        // the screen opens.
        assertTrue("floors", CloudSession.awaitWithClock(() -> list.findViewById(R.id.item_choosefloor_tv) != null));
        app.tap(floors, R.id.item_choosefloor_tv);
        ChooseRoomActivity rooms = app.await(ChooseRoomActivity.class);
        app.tap(rooms, R.id.adapter_item_room_content_llyt);
        app.tap(rooms, R.id.navigation_right_text);
        // The room's device_ids JSON must equal exactly the one id, e.g. "[42]"; another device in
        // the room or a different id keeps the poll failing until it gives up.
        assertTrue(CloudSession.awaitWithClock(() -> roomDevices().equals("[" + device + "]")));
    }

    private String roomDevices() {
        try {
            // Reads the user's homes with their rooms; only the first home in the list is searched
            // for home.roomId.
            JsonObject homes = home.session.call("GET", "/v2/homes?user_id=" + home.session.userId + "&field=room,zone", null);
            for (JsonElement room : homes.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("rooms")) {
                if (room.getAsJsonObject().get("id").getAsString().equals(home.roomId)) {
                    return room.getAsJsonObject().get("device_ids").toString();
                }
            }
            // A value that never equals an id list, so a polling caller just keeps waiting while
            // the room is absent.
            return "no room";
        } catch (Exception e) {
            // Rethrown as an unchecked AssertionError so the lambdas passed to awaitWithClock can
            // call this method.
            throw new AssertionError(e);
        }
    }

    /** The Wi-Fi thermostat chosen on the add screen, the router's password confirmed and the link started. */
    private void linkOverWifi(int device) throws Exception {
        // Category position 1 serves both thermostats; the gateway is under position 0.
        choose(1, WIFI_THERMOSTAT);
        SmartLinkSetWifiActivity wifi = app.await(SmartLinkSetWifiActivity.class);
        app.tap(wifi, R.id.activity_smartlinksetwifi_confirm_btn);
        APLinkActivity link = app.await(APLinkActivity.class);
        app.tap(link, R.id.activity_smartlinkconnect_frist_connect_btn);
        assertPlacedInRoom(device);
    }

    @Test
    public void smartLinkedDeviceJoinsTheHome() throws Exception {
        int device = waiting(WIFI_THERMOSTAT);
        // No access point is set in the scan results here, so the link takes the SmartLink path.
        linkOverWifi(device);
    }

    @Test
    public void deviceInApModeJoinsTheHome() throws Exception {
        int device = waiting(WIFI_THERMOSTAT);
        // the device's access point is in the phone's Wi-Fi scan: SmartLink stops, the AP linker links it
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("LinkedGo_WIFI_AP", "02:00:00:00:03:01", "", -40, 2412)));
        // Same steps as the SmartLink test; only the scan results differ, so reaching the room
        // proves the AP path adds the device too.
        linkOverWifi(device);
    }

    @Test
    public void nearbyBluetoothDeviceJoinsTheHome() throws Exception {
        int device = waiting(BLE_THERMOSTAT);
        // the phone's Bluetooth is on; BleManager keeps the adapter of its first use in the process
        // (Robolectric makes one for each test)
        Field field = BleManager.class.getDeclaredField("adapter");
        // The field is read by reflection because the shadow must wrap the very adapter BleManager
        // holds, or enabling it would go unseen.
        field.setAccessible(true);
        BluetoothAdapter adapter = (BluetoothAdapter) field.get(BleManager.getInstance());
        shadowOf(adapter).setEnabled(true);
        // Granted on the application shadow so the screen's permission checks pass before it
        // scans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        choose(1, BLE_THERMOSTAT);
        FindNearbyDeviceActivity nearby = app.await(FindNearbyDeviceActivity.class);

        // the phone's scan sees the device
        ScanResult seen = AppDriver.advertisement(adapter, "ST833-" + mac.substring(8), mac);
        // The result goes to every callback the scanner shadow holds, whichever one the screen
        // registered.
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
        }
        RecyclerView found = nearby.findViewById(R.id.rv_devices);
        // Exactly one row: the one scan result must show as one device.
        assertTrue("found", CloudSession.awaitWithClock(() -> found.getChildCount() == 1));
        found.getChildAt(0).performClick();
        BlueToothSetWifiActivity wifi = app.await(BlueToothSetWifiActivity.class);
        app.tap(wifi, R.id.activity_smartlinksetwifi_confirm_btn);
        BlufiActivity blufi = app.await(BlufiActivity.class);
        View added = blufi.findViewById(R.id.actvity_bluetooth_link_addsuccsee_llyt);
        // Waits for the success layout before tapping the next-step button, which leads on to the
        // floor choice.
        assertTrue("added", CloudSession.awaitWithClock(() -> added.getVisibility() == View.VISIBLE));
        app.tap(blufi, R.id.actvity_bluetooth_link_stepsecond_connect_btn);
        assertPlacedInRoom(device);
    }

    @Test
    public void gatewayFoundOnTheLanJoinsTheHome() throws Exception {
        int gateway = waiting(Configs.GATEWAYPID);
        choose(0, Configs.GATEWAYPID);
        GatewayAddActivity add = app.await(GatewayAddActivity.class);
        app.tap(add, R.id.btn_first);
        TextView status = add.findViewById(R.id.tv_status);
        // Waits until the status text shows the completion message, then goes on to the room
        // choice.
        assertTrue("added", CloudSession.awaitWithClock(() -> status.getText().toString().equals("设备添加完成！"), 800));
        app.tap(add, R.id.btn_second);
        assertPlacedInRoom(gateway);
    }

    @Test
    public void withNoDeviceWaitingSmartLinkTimesOut() throws Exception {
        // Opened directly with pid, title, ssid, psw and wifi=false; since waiting was never
        // called, no device answers and the link must time out.
        APLinkActivity link = app.open(APLinkActivity.class, new Intent().putExtra("pid", WIFI_THERMOSTAT)
                .putExtra("title", "Thermostat").putExtra("ssid", "Home").putExtra("psw", "secret").putExtra("wifi", false));
        // the screen shows one state at a time: the guide, the link's progress, the reset guide
        View guide = link.findViewById(R.id.activity_smartlinkconnect_frist_tips_tv);
        View progress = link.findViewById(R.id.activity_smartlinkconnect_plane_second_distribution_pgbar);
        View reset = link.findViewById(R.id.activity_smartlinkconnect_plane_third_reset_tip4_tv);
        assertTrue(guide.isShown() && !progress.isShown() && !reset.isShown());
        app.tap(link, R.id.activity_smartlinkconnect_frist_connect_btn);
        View retry = link.findViewById(R.id.activity_smartlinkconnect_subdevice_second_err_btn);
        // The retry button shows only once the link has failed; the progress text then holds the
        // timeout string.
        assertTrue(CloudSession.awaitWithClock(() -> retry.getVisibility() == View.VISIBLE, 800));
        assertEquals(link.getString(R.string.smartlinkactivity_con_timeout),
                ((TextView) link.findViewById(R.id.activity_smartlinkconnect_plane_second_distribution_tips_tv)).getText().toString());
        // After the timeout the progress state stays on screen; only the retry tap moves on to the
        // reset guide.
        assertTrue(!guide.isShown() && progress.isShown() && !reset.isShown());
        app.tap(link, R.id.activity_smartlinkconnect_subdevice_second_err_btn);
        assertTrue(!guide.isShown() && !progress.isShown() && reset.isShown());
    }

    @Test
    public void hotPumpConnectsAfterItsFirstBoxIsTickedAgain() {
        APLinkActivity link = app.open(APLinkActivity.class, new Intent().putExtra("pid", WIRE_HOT_PUMP)
                .putExtra("title", "Hot pump").putExtra("ssid", "Home").putExtra("psw", "secret").putExtra("wifi", false));
        // The first box is tapped three times and the second twice, so the first is ticked,
        // cleared and ticked again; the connect button must still end enabled.
        app.tap(link, R.id.activity_smartlinkconnect_plane_first_cb);
        app.tap(link, R.id.activity_smartlinkconnect_plane_first_2cb);
        app.tap(link, R.id.activity_smartlinkconnect_plane_first_cb);
        app.tap(link, R.id.activity_smartlinkconnect_plane_first_cb);
        app.tap(link, R.id.activity_smartlinkconnect_plane_first_2cb);
        assertTrue(link.findViewById(R.id.activity_smartlinkconnect_frist_connect_btn).isEnabled());
    }
}
