package com.ralralio.homecontroller.devicemanage.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayDebugActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewaySettingActivity;
import com.ralralio.homecontroller.devicemanage.setting.GateWaySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gateway's commands against the cloud stand-in's gateway: each screen opens as the gateway's
 * page opens it (the gateway's id, and the menu item's name as title), and a menu row's command
 * reaches the gateway, which answers it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayCommandsTest {
    private AppDriver app;
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = CloudHome.create();
    }

    @After
    public void tearDown() {
        app.close();
        home.logout();
    }

    /** The debug menu's pairing row puts the gateway into pairing mode, which it confirms. */
    @Test
    public void pairingRowReachesTheGateway() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, 7, "V1.9.4");
        GatewayDebugActivity debug = app.open(GatewayDebugActivity.class, new Intent().putExtra("deviceId", gateway).putExtra("title", "组网调试"));
        assertTrue("the row can be seen", debug.findViewById(R.id.item_pair).getHeight() > 0);
        app.tap(debug, R.id.item_pair);
        app.tap(debug, R.id.dialog_alert_two_confirm);
        app.await("the gateway's answer", () -> "配网成功".equals(AppDriver.lastToast()));
    }

    /** The settings' upgrade row has the gateway take its newest firmware, which it reports done. */
    @Test
    public void upgradeRowUpdatesTheGateway() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, 7, "V1.9.4");
        home.session.cloud.setDataPoint(gateway, 9, 6, "V1.9.5");
        GatewaySettingActivity setting = app.open(GatewaySettingActivity.class, new Intent().putExtra("deviceId", gateway));
        TextView version = setting.findViewById(R.id.activity_devicesetting_version_tv);
        app.await("the versions", () -> "V1.9.4".equals(version.getText().toString()));
        app.tap(setting, R.id.activity_devicesetting_gateway_upgrade_llyt);
        app.tap(setting, R.id.dialog_alert_two_confirm);
        app.await("the upgrade's end", () -> AppDriver.describe(setting).contains("升级成功"));
        assertEquals("V1.9.5", home.session.cloud.dataPoint(gateway, 7));
    }

    /** The device settings' neighbour update row has the gateway update a node, which it reports done after sending. */
    @Test
    public void neighbourUpdateRowReportsItsResult() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, 7, "V1.9.4");
        GateWaySettingActivity setting = app.open(GateWaySettingActivity.class, new Intent().putExtra("deviceId", gateway));
        app.tap(setting, R.id.activity_devicesetting_gateway_updata_neighbor_llyt);
        setting.twoButtonEdtAlertDialog_address.message_edt.setText("1");
        app.tap(setting, R.id.dialog_alert_two_confirm);
        app.await("the update's result", () -> "更新成功".equals(AppDriver.lastToast()));
    }
}
