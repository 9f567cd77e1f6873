package com.ralralio.homecontroller.devicemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayDetailsActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewaySettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.DirectThermostatToothMoreSetting;
import com.ralralio.homecontroller.devicemanage.moresetting.ThermostatBlueToothMoreSetting;
import com.ralralio.homecontroller.devicemanage.setting.HumiditySensorSettingActivity;
import com.ralralio.homecontroller.devicemanage.setting.PhnixThermostatSettingActivity;
import com.ralralio.homecontroller.devicemanage.setting.ThermostatBlueToothSettingActivity;
import com.ralralio.homecontroller.gateway.GateWayNetworkActivity;
import com.ralralio.homecontroller.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device settings screens against the cloud stand-in: each opens for a device of its kind (extra
 * deviceId) as its control screen opens it, and a tap does on the device or the cloud what the row says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSettingsJobsTest {
    static {
        // the settings screens take their replies on the main thread, as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    private CloudHome home;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        home.logout();
    }

    /** The gateway's page learns from the cloud that it is the home's main gateway and lists its functions. */
    @Test
    public void gatewayPageKnowsTheMainGateway() throws Exception {
        int id = home.addDevice(Configs.GATEWAYPID, 14, "main");
        GatewayDetailsActivity screen = open(GatewayDetailsActivity.class, id);
        RecyclerView functions = screen.findViewById(R.id.rv_function);
        assertTrue(CloudSession.awaitWithClock(() -> functions.getAdapter() != null));
        assertEquals("主", DeviceManager.getInstance().getDevice(id).getGateWayType());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_master).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_slave).getVisibility());
    }

    /** A gateway renamed in the settings its page opens shows the new name in the page's title after Back. */
    @Test
    public void gatewayPageTitleShowsTheNameGivenInItsSettings() throws Exception {
        int id = home.addDevice(Configs.GATEWAYPID, 14, "main");
        AppDriver app = new AppDriver();
        try {
            GatewayDetailsActivity page = app.open(GatewayDetailsActivity.class, new Intent().putExtra("deviceId", id));
            app.tap(page, R.id.iv_setting);
            GatewaySettingActivity setting = app.await(GatewaySettingActivity.class);
            app.tap(setting, R.id.activity_devicesetting_device_name_llyt);
            setting.twoButtonEdtAlertDialog.message_edt.setText("客厅网关");
            app.tap(setting, R.id.dialog_alert_two_confirm);
            app.await("the new name saved", () -> "客厅网关".equals(DeviceManager.getInstance().getDevice(id).getXDevice().getDeviceName()));
            app.tap(setting, R.id.navigation_back_img);
            app.await("back on the gateway's page", () -> app.top() == page);
            assertTrue(((TextView) page.findViewById(R.id.tv_title)).getText().toString().startsWith("客厅网关\n"));
        } finally {
            app.close();
        }
    }

    /** The upgrade row, shown on the screen, asks the cloud for the device's newest firmware and says it runs it. */
    @Test
    public void upgradeRowFindsTheNewestFirmware() throws Exception {
        int id = home.addDevice(Configs.WENDUCHUANGGANQI, 1, (short) 235);
        HumiditySensorSettingActivity screen = open(HumiditySensorSettingActivity.class, id);
        View upgrade = screen.findViewById(R.id.activity_devicesetting_humiditysensor_upgrade_llyt);
        assertTrue(upgrade.isShown() && upgrade.getHeight() > 0);
        upgrade.performClick();
        String newest = screen.getString(R.string.devicesettingactivity_newest_version);
        assertTrue(CloudSession.awaitWithClock(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_alert_one_message);
            return message != null && dialog.isShowing() && newest.equals(message.getText().toString());
        }));
    }

    /** A thermostat model without a constant-speed fan mode (an ST831) shows no row to pick one. */
    @Test
    public void fanModeRowIsHiddenForAModelWithoutOne() throws Exception {
        int id = home.addDevice(Configs.PHNIX_THERMOSTAT_BLUETOOTH, 134, "ST831");
        DirectThermostatToothMoreSetting screen = open(DirectThermostatToothMoreSetting.class, id);
        View speeds = screen.findViewById(R.id.speed_all_time_llt);
        assertTrue(CloudSession.awaitWithClock(() -> speeds.getVisibility() == View.GONE));
        assertFalse(screen.findViewById(R.id.speed_lit).isShown());
        assertTrue(((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() > 0); // the load states are laid out
    }

    /** The Bluetooth thermostat's more settings, opened from its settings, show every load-state row on the scrolling screen. */
    @Test
    public void bluetoothThermostatMoreSettingsShowTheLoadStates() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_BLUE_TOOTH, 0, (short) 1);
        ThermostatBlueToothSettingActivity settings = open(ThermostatBlueToothSettingActivity.class, id);
        settings.findViewById(R.id.activity_devicesetting_more_settings_llyt).performClick();
        ActivityController<ThermostatBlueToothMoreSetting> controller = Robolectric.buildActivity(
                ThermostatBlueToothMoreSetting.class, shadowOf(settings).getNextStartedActivity()).setup();
        opened.add(controller);
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        assertEquals(9, list.getChildCount());
        assertTrue(list.getChildAt(0).getHeight() > 0 && list.getChildAt(0).getGlobalVisibleRect(new Rect()));
    }

    /** The Bluetooth thermostat's ground-valve row shows the valve's mode in it, and a tap opens the picker of modes. */
    @Test
    public void groundValveRowShowsItsModeAndOpensItsPicker() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_BLUE_TOOTH, 0, (short) 1);
        home.session.cloud.setDataPoint(id, 39, 8, (short) 1); // 断开
        View row = open(ThermostatBlueToothSettingActivity.class, id).findViewById(R.id.item_difahengwen);
        ArrayList<View> mode = new ArrayList<>();
        assertTrue(CloudSession.awaitWithClock(() -> {
            row.findViewsWithText(mode, "断开", View.FIND_VIEWS_WITH_TEXT);
            return !mode.isEmpty() && mode.get(0).isShown();
        }));
        assertTrue(row.getHeight() > 0);
        row.performClick();
        TextView title = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.container_common_title);
        assertEquals("地阀恒温运行方式", title.getText().toString());
    }

    /** A Bluetooth thermostat that only heats (data point 5 is 2) is set to heating, 1 at data point 1, by its mode picker's one choice. */
    @Test
    public void heatingOnlyThermostatIsSetToHeating() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_BLUE_TOOTH, 5, (short) 2);
        home.session.cloud.setDataPoint(id, 1, 8, (short) 0); // it reports cooling
        ThermostatBlueToothSettingActivity screen = open(ThermostatBlueToothSettingActivity.class, id);
        TextView mode = screen.findViewById(R.id.activity_devicesetting_temport_mode_exchange_tv);
        String cooling = screen.getString(R.string.device_management_device_host_executor_mode_status_refrigeration);
        assertTrue(CloudSession.awaitWithClock(() -> cooling.equals(mode.getText().toString())));
        assertTrue(screen.findViewById(R.id.activity_devicesetting_temport_mode_exchange_llyt).performClick());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(CloudSession.awaitWithClock(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 1)))));
    }

    /** The ST831's settings hide the priority row, switch and all, which this screen does not wire. */
    @Test
    public void priorityRowIsHiddenOnTheSt831Settings() throws Exception {
        int id = home.addDevice(Configs.PHNIX_THERMOSTAT_BLUETOOTH, 134, "ST831");
        PhnixThermostatSettingActivity screen = open(PhnixThermostatSettingActivity.class, id);
        assertTrue(screen.findViewById(R.id.activity_devicesetting_temport_mode_exchange_llyt).isShown());
        assertFalse(screen.findViewById(R.id.sc_open_priority).isShown());
    }

    /** The gateway's network screen, as its settings' network row opens it, draws the nodes that the gateway reported. */
    @Test
    public void gatewayNetworkDrawsTheReportedNodes() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "ACCF23000D01", "Gateway");
        int lamp = home.addDevice("160042bb729403e9160042bb72949601", "00124B0001A1B2C3", "Lamp");
        home.load(gateway, lamp);
        String gwMac = DeviceManager.getInstance().getDevice(gateway).getXDevice().getMacAddress();
        // the lamp is node 2, in reach of the gateway; node 3 (no device of the home) is reached through it
        home.session.cloud.addGatewayRecord(gwMac, "imaInformationList", "{\"nodeId\":2,\"devMac\":\"00124B0001A1B2C3\",\"gwMac\":\""
                + gwMac + "\",\"lastWorkingRoute\":\"0\",\"state\":3}");
        home.session.cloud.addGatewayRecord(gwMac, "imaInformationList", "{\"nodeId\":3,\"devMac\":\"00124B0001A1B2C4\",\"gwMac\":\""
                + gwMac + "\",\"lastWorkingRoute\":\"2,0\",\"state\":3}");

        ActivityController<GateWayNetworkActivity> controller = Robolectric.buildActivity(GateWayNetworkActivity.class, new Intent()
                .putExtra("gwMac", gwMac).putExtra("deviceId", gateway).putExtra("gateWayType", 0)
                .putExtra("gateWayDevices", DeviceManager.getInstance().getHomeGateways())).setup();
        opened.add(controller);
        View network = controller.get().findViewById(R.id.relation_view);
        // the lamp by its name (in two lines) and the end of its MAC, node 3 as one the home has not subscribed to
        assertTrue(CloudSession.await(() -> drawnTexts(network).containsAll(List.of("Lam", "p", "A1B2C3", "无订阅", "3"))));
        // its gateway's replies (event 107) reach it while it is open
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
    }

    /** The texts the view draws. */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private <T extends Activity> T open(Class<T> screen, int deviceId) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceId", deviceId)).setup();
        opened.add(controller);
        return controller.get();
    }
}
