/*
 * Drives a gateway's details page, its sub-device list and the manual cascade screens against a
 * cloud session built for each test, checking what each screen shows from the devices the cloud
 * holds under each gateway. setUp gives every test a new AppDriver and CloudHome, and tearDown
 * closes the driver before logging the home out. The helpers feed the tests: gateway adds a
 * gateway with the data points the cascade reads, cascadePage reaches the cascade screen through
 * the details page's function list, row scrolls a list until a position has a view, and macs reads
 * the MACs a cascade row nests.
 */
package com.ralralio.homecontroller.devicemanage.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayDetailsActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayJilianActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.Step1Activity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter.Step1ListAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.GatewaySubDevicesActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.adapter.SubDevices2Adapter;
import com.ralralio.homecontroller.manager.FamilyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A gateway's sub-devices and cascade against the cloud stand-in, which answers the gateway's
 * commands on data points 15 and 30 with the gateways and devices it holds under the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewaySubDevicesTest {
    /**
     * Product id of every non-gateway device added here; the gateways take Configs.GATEWAYPID
     * instead.
     */
    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    private AppDriver app;
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        // Both are created anew before each test, so no screen or device carries over between
        // tests.
        app = new AppDriver();
        home = CloudHome.create();
    }

    @After
    public void tearDown() {
        // Screens opened through the driver are closed while the session they talk to is still
        // logged in.
        app.close();
        home.logout();
    }

    /** An ordinary gateway's page shows no master part and counts its two devices; its sub-device list shows them. */
    @Test
    public void ordinaryGatewayCountsAndListsItsTwoDevices() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321B1", "Gateway");
        int hall = home.addDevice(SINGLE_LIGHT, "00124B0001A1B201", "Hall light");
        int porch = home.addDevice(SINGLE_LIGHT, "00124B0001A1B202", "Porch light");
        // This light is in the home but never put under the gateway, so the count of 2 below shows
        // the page counts only the gateway's own devices, not every device of the home.
        home.addDevice(SINGLE_LIGHT, "00124B0001A1B203", "Not under it");
        home.session.cloud.putUnderGateway(gateway, hall);
        home.session.cloud.putUnderGateway(gateway, porch);
        // Only the gateway and its two lights are loaded into the app's device list.
        home.load(gateway, hall, porch);

        // Opened with only the deviceId extra, the way the gateway's control screen opens it.
        GatewayDetailsActivity details = Robolectric.buildActivity(GatewayDetailsActivity.class,
                new Intent().putExtra("deviceId", gateway)).setup().get();
        TextView count = details.findViewById(R.id.tv_device_count);
        // Awaited because the count comes from the gateway's answer; contentEquals compares the
        // CharSequence without a toString.
        assertTrue(CloudSession.await(() -> "2".contentEquals(count.getText())));
        assertTrue(count.isShown());
        assertEquals("普通网关", ((TextView) details.findViewById(R.id.tv_gateway_type)).getText().toString());
        assertFalse(details.findViewById(R.id.tv_master_name).isShown());
        assertFalse(details.findViewById(R.id.rv_gateway).isShown());

        // the function "子设备列表"
        RecyclerView functions = details.findViewById(R.id.rv_function);
        ((BaseAdapter<?>) functions.getAdapter()).listener.onItemClicked(6);
        // The list is built from the intent the details page really started, so the extras it
        // sends are part of what is tested.
        GatewaySubDevicesActivity list = Robolectric.buildActivity(GatewaySubDevicesActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // Running the main looper's pending tasks lets the adapter lay out its rows before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView devices = list.findViewById(R.id.rv_sub_devices);
        assertEquals(View.VISIBLE, devices.getVisibility());
        assertEquals(2, devices.getChildCount());
        // Position 1 holds the porch light, the second device put under the gateway, and its MAC
        // carries a "MAC:" prefix.
        assertEquals("MAC:00124B0001A1B202", ((TextView) devices.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_gateway_mac)).getText().toString());
    }

    /** Step 1 of the manual cascade lists the gateways its scan finds, and a row's tap sets that gateway's role. */
    @Test
    public void stepOneListsTheScannedGatewaysAndSetsARoleByTheRow() throws Exception {
        // No role is given, so data point 14 stays unset on both gateways.
        int first = gateway("40D63C0321B1", null);
        int second = gateway("40D63C0321B2", null);
        home.load(first, second);
        GatewayJilianActivity cascade = cascadePage(first);
        app.tap(cascade, R.id.btn_step_1);
        Step1Activity step1 = app.await(Step1Activity.class);
        RecyclerView list = step1.findViewById(R.id.rv_gateways);
        app.await("the scanned gateways", () -> list.getAdapter() instanceof Step1ListAdapter);
        // a header, the gateways, the footer's tips
        assertEquals(4, list.getAdapter().getItemCount());
        // Scrolling to the footer makes it lay out, so a footer that fails to bind fails the test
        // here.
        row(list, 3); // the footer lays out
        assertEquals("MAC:40D63C0321B1", ((TextView) row(list, 1).findViewById(R.id.tv_gateway_mac)).getText().toString());
        View row = row(list, 2);
        assertEquals("MAC:40D63C0321B2", ((TextView) row.findViewById(R.id.tv_gateway_mac)).getText().toString());
        row.performClick();
        PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        roles.getContentView().findViewById(R.id.btn_confirm).performClick();
        // The row is looked up again instead of reusing the old view, since the list may rebind
        // its holder after the role changes.
        app.await("the chosen role", () -> "主网关".contentEquals(((TextView) row(list, 2).findViewById(R.id.tv_status)).getText()));
    }

    /** The cascade's sub-device list shows, under each gateway of the cascade, the MACs of its devices. */
    @Test
    public void cascadeListShowsTheMacsUnderEachGateway() throws Exception {
        int main = gateway("40D63C0321B1", "main");
        int sub = gateway("40D63C0321B2", "sub");
        int hall = home.addDevice(SINGLE_LIGHT, "00124B0001A1B201", "Hall light");
        int porch = home.addDevice(SINGLE_LIGHT, "00124B0001A1B202", "Porch light");
        home.session.cloud.putUnderGateway(main, sub);
        home.session.cloud.putUnderGateway(main, hall);
        // The tree is main → (sub, hall) and sub → porch; a gateway gets its own row, so main's
        // row lists only the hall light and sub's row only the porch light. These MACs have no
        // colon after "MAC", unlike tv_gateway_mac.
        home.session.cloud.putUnderGateway(sub, porch);
        home.load(main, sub, hall, porch);
        GatewayJilianActivity cascade = cascadePage(main);
        app.tap(cascade, R.id.item_sub_devices);
        GatewaySubDevicesActivity list = app.await(GatewaySubDevicesActivity.class);
        RecyclerView gateways = list.findViewById(R.id.rv_sub_devices);
        // Both conditions are awaited because the rows are filled from the gateway's answer.
        app.await("both gateways of the cascade", () -> gateways.getAdapter() instanceof SubDevices2Adapter
                && gateways.getChildCount() == 2);
        assertEquals(List.of("MAC00124B0001A1B201"), macs(gateways.getChildAt(0)));
        assertEquals(List.of("MAC00124B0001A1B202"), macs(gateways.getChildAt(1)));
    }

    /** A gateway of the home: its UUID (data point 8), a firmware the cascade takes (7) and its role (14), if any. */
    private int gateway(String mac, String role) {
        // The name takes the MAC from index 10 on: "40D63C0321B1" gives "Gateway B1". A MAC
        // shorter than 10 characters would throw.
        int gateway = home.addDevice(Configs.GATEWAYPID, mac, "Gateway " + mac.substring(10));
        // For "40D63C0321B1" the UUID is "uid-40D63C0321B1", so each gateway's UUID differs.
        home.session.cloud.setDataPoint(gateway, 8, 6, "uid-" + mac);
        home.session.cloud.setDataPoint(gateway, 7, 6, "V1.9.4");
        if (role != null) {
            home.session.cloud.setDataPoint(gateway, 14, 6, role);
        }
        return gateway;
    }

    /** The cascade page, as the gateway's page opens it (its function 网关级联) for the home's owner. */
    private GatewayJilianActivity cascadePage(int gateway) {
        // The owner's role, 1, is set before the page opens.
        FamilyManager.getInstance().setCurrentHomeRole(1);
        GatewayDetailsActivity details = app.open(GatewayDetailsActivity.class, new Intent().putExtra("deviceId", gateway));
        RecyclerView functions = details.findViewById(R.id.rv_function);
        // The function list's adapter only exists after the cloud's reply, so its listener cannot
        // be reached earlier.
        app.await("the gateway's functions", () -> functions.getAdapter() != null);
        ((BaseAdapter<?>) functions.getAdapter()).listener.onItemClicked(2);
        return app.await(GatewayJilianActivity.class);
    }

    /** The list's row at the position, scrolled to as the user would. */
    private View row(RecyclerView list, int position) {
        // A RecyclerView only keeps holders for laid-out positions, and
        // findViewHolderForAdapterPosition returns null for the rest, so the list is scrolled
        // first and then awaited.
        list.scrollToPosition(position);
        app.await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The MACs a cascade row lists under its gateway. */
    private static List<String> macs(View row) {
        // A nested list inside the row that reuses the id of the outer list; the search starts
        // from the row, so it finds the inner one.
        RecyclerView devices = row.findViewById(R.id.rv_sub_devices);
        List<String> macs = new ArrayList<>();
        // Only attached child views are read, so MACs in rows the inner list has not laid out
        // would not be collected.
        for (int i = 0; i < devices.getChildCount(); i++) {
            macs.add(((TextView) devices.getChildAt(i).findViewById(R.id.tv_mac)).getText().toString());
        }
        return macs;
    }
}
