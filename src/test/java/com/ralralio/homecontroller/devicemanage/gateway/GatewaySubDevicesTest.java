package com.ralralio.homecontroller.devicemanage.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayDetailsActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.GatewaySubDevicesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A gateway's sub-devices against the cloud stand-in, which answers the gateway's query command on
 * data point 15 with the devices it holds under the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewaySubDevicesTest {
    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
    }

    @After
    public void tearDown() {
        home.logout();
    }

    /** An ordinary gateway's page shows no master part and counts its two devices; its sub-device list shows them. */
    @Test
    public void ordinaryGatewayCountsAndListsItsTwoDevices() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321B1", "Gateway");
        int hall = home.addDevice(SINGLE_LIGHT, "00124B0001A1B201", "Hall light");
        int porch = home.addDevice(SINGLE_LIGHT, "00124B0001A1B202", "Porch light");
        home.addDevice(SINGLE_LIGHT, "00124B0001A1B203", "Not under it");
        home.session.cloud.putUnderGateway(gateway, hall);
        home.session.cloud.putUnderGateway(gateway, porch);
        home.load(gateway, hall, porch);

        GatewayDetailsActivity details = Robolectric.buildActivity(GatewayDetailsActivity.class,
                new Intent().putExtra("deviceId", gateway)).setup().get();
        TextView count = details.findViewById(R.id.tv_device_count);
        assertTrue(CloudSession.await(() -> "2".contentEquals(count.getText())));
        assertTrue(count.isShown());
        assertEquals("普通网关", ((TextView) details.findViewById(R.id.tv_gateway_type)).getText().toString());
        assertFalse(details.findViewById(R.id.tv_master_name).isShown());
        assertFalse(details.findViewById(R.id.rv_gateway).isShown());

        // the function "子设备列表"
        RecyclerView functions = details.findViewById(R.id.rv_function);
        ((BaseAdapter<?>) functions.getAdapter()).listener.onItemClicked(6);
        GatewaySubDevicesActivity list = Robolectric.buildActivity(GatewaySubDevicesActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView devices = list.findViewById(R.id.rv_sub_devices);
        assertEquals(View.VISIBLE, devices.getVisibility());
        assertEquals(2, devices.getChildCount());
        assertEquals("MAC:00124B0001A1B202", ((TextView) devices.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_gateway_mac)).getText().toString());
    }
}
