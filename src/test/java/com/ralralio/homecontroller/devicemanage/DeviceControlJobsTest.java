package com.ralralio.homecontroller.devicemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralralio.homecontroller.AppDriver.tapText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.v5.model.XDevice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.aboutadd.ChooseRoomActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.braker.BrakerDataManager;
import com.ralralio.homecontroller.devicemanage.braker.BrakerDeviceBean;
import com.ralralio.homecontroller.devicemanage.braker.BrakerItemDataShareActivity;
import com.ralralio.homecontroller.devicemanage.braker.CircuitBreakerControlActivity;
import com.ralralio.homecontroller.devicemanage.braker.CircuitBreakerItemControlActivity;
import com.ralralio.homecontroller.devicemanage.braker.CircuitBreakerShareActivity;
import com.ralralio.homecontroller.devicemanage.braker.ElectricQuantityDetectorShareActivity;
import com.ralralio.homecontroller.devicemanage.chart.LowEndThermpstatChartAtivity;
import com.ralralio.homecontroller.devicemanage.device.BambooNewAirControlActivity;
import com.ralralio.homecontroller.devicemanage.device.CentralPurifiedWaterActivity;
import com.ralralio.homecontroller.devicemanage.device.CurtainsControlActivity2;
import com.ralralio.homecontroller.devicemanage.device.DehumidifierControlActivity;
import com.ralralio.homecontroller.devicemanage.device.DoubleLightControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ElectricQuantityDetectorControlActivity;
import com.ralralio.homecontroller.devicemanage.device.EngerPumpControlActivity;
import com.ralralio.homecontroller.devicemanage.device.FiveHoldSocketControlActivity;
import com.ralralio.homecontroller.devicemanage.device.MixedWaterControllerActivity;
import com.ralralio.homecontroller.devicemanage.device.NewAirExecutorActivity;
import com.ralralio.homecontroller.devicemanage.device.NewAirLiteControlActivity;
import com.ralralio.homecontroller.devicemanage.device.NewEnergyActivity;
import com.ralralio.homecontroller.devicemanage.device.SingleLightControlActivity;
import com.ralralio.homecontroller.devicemanage.device.SmithPurifiedWaterActivity;
import com.ralralio.homecontroller.devicemanage.device.SoftenerWaterActivity;
import com.ralralio.homecontroller.devicemanage.device.TCLWaterHeaterControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatBlueToothControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatBlueToothControlActivity2;
import com.ralralio.homecontroller.devicemanage.device.ThermostatLiteControlActivity;
import com.ralralio.homecontroller.devicemanage.device.WaterPumpControlActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.ControlModeActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.NewAirStrainerActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.SmithPurifiedStrainerActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.CentralWaterPurifierMoreSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.SoftenerWaterMoreSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.ThermostatBlueToothMoreSetting;
import com.ralralio.homecontroller.devicemanage.moresetting.WaterPumpMoreSettingActivity;
import com.ralralio.homecontroller.devicemanage.setting.FiveHoldSocketSettingActivity;
import com.ralralio.homecontroller.devicemanage.setting.LightSettingActivity;
import com.ralralio.homecontroller.devicemanage.vrv.VRVThermostatControlActivity;
import com.ralralio.homecontroller.devicemanage.vrv.VRVmoduleControlActivity;
import com.ralralio.homecontroller.dialog.TwoButtonAlertDialog;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * The device control screens against the cloud stand-in: each opens for a device of its kind (extra
 * deviceId), reads the device's data points, and a tap sets a data point on the device; from the
 * settings screen a control screen opens, a device is renamed and moved to another room.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlJobsTest {
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        if (ShadowView.useRealGraphics()) {
            // a test driven through AppDriver runs in its sandbox, where the replies come on the main thread
            CloudSession.retrofitCallsBackOnMainThread();
        }
        home = CloudHome.create();
    }

    @After
    public void tearDown() throws InterruptedException {
        home.logout();
    }

    @Test
    public void thermostatSwitchesOn() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_LITE, 0, (short) 0);
        tap(open(ThermostatLiteControlActivity.class, id), R.id.activity_thermostat_on_cb);
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 0)))));
    }

    /**
     * A screen opened while its device was offline shows 在线 and takes a tap once the cloud reports
     * the device online, and shows 离线 again when it goes offline.
     */
    @Test
    public void thermostatTakesTapsOnceItComesOnline() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_LITE, 0, (short) 0);
        home.session.cloud.setOnline(id, false);
        XDevice device = DeviceManager.getInstance().getDevice(id).getXDevice();
        assertTrue(await(() -> device.getCloudConnectionState() == XDevice.State.DISCONNECTED));
        ThermostatLiteControlActivity screen = Robolectric.buildActivity(ThermostatLiteControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermostatLiteControlActivity.class).putExtra("deviceId", id)).setup().get();
        TextView state = screen.findViewById(R.id.activity_thermostat_offline_status_tv);
        assertTrue(await(() -> screen.getString(R.string.offline).equals(state.getText().toString())));

        home.session.cloud.setOnline(id, true);
        assertTrue(await(() -> screen.online && screen.getString(R.string.online).equals(state.getText().toString())));
        tap(screen, R.id.activity_thermostat_on_cb);
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 0)))));

        home.session.cloud.setOnline(id, false);
        assertTrue(await(() -> screen.getString(R.string.offline).equals(state.getText().toString())));
    }

    @Test
    public void freshAirSwitchesOn() throws Exception {
        int id = home.addDevice(Configs.NEWAIR_LITE, 0, (short) 0);
        tap(open(NewAirLiteControlActivity.class, id), R.id.activity_newairlite_power_cb);
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 0)))));
    }

    @Test
    public void waterHeaterSwitchesOn() throws Exception {
        int id = home.addDevice(Configs.TCL_WATER_HEATER, 0, (short) 0);
        tap(open(TCLWaterHeaterControlActivity.class, id), R.id.activity_intergralwaterheater_switch_llyt);
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 0)))));
    }

    /** The water heater's switch and title rows are laid out; the title row's list switches the screen to another heater. */
    @Test
    public void waterHeaterTitleRowSwitchesToAnotherHeater() throws Exception {
        int id = home.addDevice(Configs.TCL_WATER_HEATER, 0, (short) 0);
        int other = home.addDevice(Configs.TCL_WATER_HEATER, 0, (short) 0);
        TCLWaterHeaterControlActivity screen = open(TCLWaterHeaterControlActivity.class, id);
        for (int row : new int[]{R.id.activity_intergralwaterheater_switch_llyt, R.id.navigation_title_llyt}) {
            View view = screen.findViewById(row);
            assertTrue(view.isShown() && view.getHeight() > 0);
        }
        assertTrue(await(() -> screen.array.size() == 2));
        tap(screen, R.id.navigation_title_llyt);
        ListView list = popup().findViewById(R.id.popWindowList);
        int position = screen.array.get(0).endsWith("/-/" + other) ? 0 : 1;
        list.performItemClick(null, position, position);
        assertEquals(other, screen.deviceId);
    }

    /** The Z-Wave panels and curtains take their command as JSON text with the endpoint. */
    @Test
    public void lightPanelAndCurtainsTakeTheirCommands() throws Exception {
        int light = home.addDevice(Configs.LIGHT_SINGLE_PANEL, 1, "{\"value\":0,\"ep\":0}");
        tap(open(SingleLightControlActivity.class, light), R.id.activity_zwave_light_simple_devicecontrol_switch_cb);
        assertTrue(await(() -> "{\"value\":1, \"ep\":0}".equals(home.session.cloud.dataPoint(light, 1))));

        int curtains = home.addDevice(Configs.WINDOW_CURTAINS, 1, "{\"value\":0}");
        tap(open(CurtainsControlActivity2.class, curtains), R.id.activity_window_curtains_devicecontrol_switch_on_btn);
        assertTrue(await(() -> "{\"value\":100, \"type\":2, \"next_get\":0}".equals(home.session.cloud.dataPoint(curtains, 1))));
    }

    /** A curtain drag that a second finger takes over sends where that finger lets go, not an edge. */
    @Test
    public void curtainDragTakenOverByASecondFingerSendsWhereItEnds() throws Exception {
        int curtains = home.addDevice(Configs.WINDOW_CURTAINS, 1, "{\"value\":0}"); // closed
        View bar = open(CurtainsControlActivity2.class, curtains).findViewById(R.id.activity_window_curtains_devicecontrol_seekbar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1200, 100); // as wide as on a phone
        float w = bar.getWidth();
        bar.dispatchTouchEvent(fingers(bar, MotionEvent.ACTION_DOWN, 0, w / 2 - 5)); // the right curtain's edge
        bar.dispatchTouchEvent(fingers(bar, MotionEvent.ACTION_MOVE, 0, w * 0.6f));
        bar.dispatchTouchEvent(fingers(bar, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, w * 0.6f, 1, w * 0.6f));
        bar.dispatchTouchEvent(fingers(bar, MotionEvent.ACTION_POINTER_UP, 0, w * 0.6f, 1, w * 0.6f));
        bar.dispatchTouchEvent(fingers(bar, MotionEvent.ACTION_MOVE, 1, w * 0.75f));
        bar.dispatchTouchEvent(fingers(bar, MotionEvent.ACTION_UP, 1, w * 0.75f));
        // three quarters across opens it to position 55, which goes out one higher
        assertTrue(await(() -> "{\"value\":56, \"type\":2, \"next_get\":0}".equals(home.session.cloud.dataPoint(curtains, 1))));
    }

    /** A touch event of the given fingers, each an id and its x, at the middle height of the view. */
    private static MotionEvent fingers(View view, int action, float... idAndX) {
        int n = idAndX.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = (int) idAndX[2 * i];
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = idAndX[2 * i + 1];
            at[i].y = view.getHeight() / 2f;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void socketSwitchesOn() throws Exception {
        int id = home.addDevice(Configs.FIVE_SOCKET, 1, "{\"value\":0}");
        tap(open(FiveHoldSocketControlActivity.class, id), R.id.activity_fiveholesecket_switch_cb);
        assertTrue(await(() -> "{\"value\":1}".equals(home.session.cloud.dataPoint(id, 1))));
    }

    /** The socket's month consumption and day chart are the spread of the energy readings (data point 30) it took. */
    @Test
    public void socketShowsItsEnergyHistory() throws Exception {
        int id = home.addDevice(Configs.FIVE_SOCKET, 30, "{\"value\":12}");
        home.session.cloud.setDataPoint(id, 30, 6, "{\"value\":47.5}");
        FiveHoldSocketControlActivity screen = open(FiveHoldSocketControlActivity.class, id);
        TextView month = screen.findViewById(R.id.activity_fiveholesecket_month_consumption_tv);
        assertTrue(await(() -> "35.50".equals(month.getText().toString())));
        LineChart chart = screen.findViewById(R.id.activity_fiveholesecket_consumption_data_rv);
        assertTrue(await(() -> chart.getData() != null));
        ILineDataSet days = chart.getData().getDataSetByIndex(0);
        assertEquals(15, days.getEntryCount());
        assertEquals(35.5f, days.getEntryForIndex(0).getY(), 0.001f); // today first
        assertEquals(0f, days.getEntryForIndex(1).getY(), 0.001f);
    }

    /**
     * The breaker lists the channels its presence mask names, with their names and states, and opens
     * one, which shows the spread of the channel's energy readings (data point 13) in the snapshots of today.
     */
    @Test
    public void breakerListsItsChannelsAndOpensOne() throws Exception {
        int id = home.addDevice(Configs.CIRCUIT_BREAKER, 17, "Kitchen$Lamp");
        home.session.cloud.setDataPoint(id, 11, 6, "{\"value\":1}");
        home.session.cloud.setDataPoint(id, 13, 6, "1.25");
        home.session.cloud.setDataPoint(id, 13, 6, "2");
        home.session.cloud.setDataPoint(id, 254, 6, "01");
        CircuitBreakerControlActivity screen = open(CircuitBreakerControlActivity.class, id);
        RecyclerView list = screen.findViewById(R.id.activity_zwave_cuircuitbreaker_devicecontrol_data_rv);
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(1) != null));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lamp", ((TextView) row.findViewById(R.id.adapter_item_circuitbreaker_deviceitem_name_tv)).getText().toString());
        assertEquals("闭合", ((TextView) row.findViewById(R.id.adapter_item_circuitbreaker_deviceitem_switch_tv)).getText().toString());
        assertTrue(row.performClick());
        Intent item = shadowOf(screen).getNextStartedActivity();
        assertEquals(CircuitBreakerItemControlActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(1, item.getIntExtra("position", -1));

        assertTrue(await(() -> BrakerDataManager.getInstance().getResponse() != null));
        CircuitBreakerItemControlActivity channel = Robolectric.buildActivity(CircuitBreakerItemControlActivity.class, item).setup().get();
        TextView today = channel.findViewById(R.id.activity_circuitbreaker_item_value_tv);
        assertTrue(await(() -> "0.75".equals(today.getText().toString())));
    }

    /** The VRV module lists its indoor units; a unit's screen raises the cool set point on the unit's data point. */
    @Test
    public void vrvUnitTakesItsSetPoint() throws Exception {
        int id = home.addDevice(Configs.VRV_MODULE, 254, "{\"value\":1}");
        home.session.cloud.setDataPoint(id, 10, 6, "{\"value\":26}");
        home.session.cloud.setDataPoint(id, 12, 6, "{\"value\":2}");
        VRVmoduleControlActivity module = open(VRVmoduleControlActivity.class, id);
        RecyclerView list = module.findViewById(R.id.activity_zwave_vrvmodule_devicecontrol_data_rv);
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(1) != null));
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performClick());
        Intent unit = shadowOf(module).getNextStartedActivity();
        assertEquals(1, unit.getIntExtra("position", -1));

        VRVThermostatControlActivity screen = Robolectric.buildActivity(VRVThermostatControlActivity.class, unit).setup().get();
        tap(screen, R.id.activity_vrv_thermostat_plus);
        assertTrue(await(() -> String.valueOf(home.session.cloud.dataPoint(id, 10)).contains("\"Cool\":26.5")));
    }

    /** A unit's room temperature, reported quoted as its set points are, shows on the unit's screen. */
    @Test
    public void vrvUnitShowsItsQuotedRoomTemperature() throws Exception {
        int id = home.addDevice(Configs.VRV_MODULE, 254, "{\"value\":1}");
        home.session.cloud.setDataPoint(id, 14, 6, "{\"value\":\"\\\"23.5\\\"\"}");
        VRVmoduleControlActivity module = open(VRVmoduleControlActivity.class, id);
        RecyclerView list = module.findViewById(R.id.activity_zwave_vrvmodule_devicecontrol_data_rv);
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(1) != null));
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performClick());
        VRVThermostatControlActivity screen = Robolectric.buildActivity(VRVThermostatControlActivity.class,
                shadowOf(module).getNextStartedActivity()).setup().get();
        TextView room = screen.findViewById(R.id.activity_vrv_thermostat_indoor_temperature_tv);
        assertTrue(await(() -> room.getText().toString().endsWith("23.5℃")));
    }

    /** The mode screen checks the row the settings screen passes (1 host, 0 slave) and returns the one tapped. */
    @Test
    public void controlModeShowsAndReturnsHostOrSlave() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlModeActivity.class).putExtra("masterSlave", 1);
        ControlModeActivity screen = Robolectric.buildActivity(ControlModeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acitivty_contralmode_host_iv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.acitivty_contralmode_slave_iv).getVisibility());
        tap(screen, R.id.acitivty_contralmode_slave_llyt);
        assertEquals(201, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("masterSlave", -1));
    }

    /**
     * A breaker's energy share screen shows the 7 days' total, the sum of each day's use, and hands
     * the drawn panel to the system share sheet as a PNG.
     */
    @Test
    public void breakerEnergyIsSharedAsAnImage() throws Exception {
        // as the home screen leaves them for a home without a type or area
        FamilyManager.getInstance().setHomeType("");
        FamilyManager.getInstance().setArea("");
        // 2 used today (readings 1 and 3) and 2 yesterday (5 and 7)
        Calendar day = Calendar.getInstance();
        DeviceApi.DeviceSnapshotResponse response = new DeviceApi.DeviceSnapshotResponse();
        response.list = new ArrayList<>();
        for (String reading : new String[]{"1", "3", "5", "7"}) {
            DeviceApi.DeviceSnapshotResponse.Snapshot snapshot = new DeviceApi.DeviceSnapshotResponse.Snapshot();
            snapshot.snapshotDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(day.getTime());
            snapshot.dataPoints = Collections.singletonMap("3", reading);
            response.list.add(snapshot);
            if (reading.equals("3")) {
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        BrakerDataManager.getInstance().setResponse(response);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrakerItemDataShareActivity.class)
                .putExtra("type", BrakerItemDataShareActivity.DATA_TYPE_7).putExtra("watt", 120f).putExtra("ampere", 0.5f);
        BrakerItemDataShareActivity screen = Robolectric.buildActivity(BrakerItemDataShareActivity.class, intent).setup().get();
        BrakerDataManager.getInstance().setResponse(null);
        assertEquals("4.00", ((TextView) screen.findViewById(R.id.activity_braker_itemdata_currentvalue_tv)).getText().toString());
        tap(screen, R.id.activity_braker_itemdata_share_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
        assertEquals(screen.getString(R.string.share), ((TextView) buttons.getChildAt(1)).getText().toString());
        assertTrue(buttons.getChildAt(1).performClick());

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(image));
        assertEquals(screen.findViewById(R.id.activity_braker_itemdata_share_llyt).getWidth(), shared.getWidth());
    }

    /** The chart of a thermostat without humidity draws its temperature readings (data point 20). */
    @Test
    public void temperatureOnlyThermostatChartsItsTemperature() throws Exception {
        int id = home.addDevice(Configs.LOWEND_THERNOSTAT, 20, (short) 215);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LowEndThermpstatChartAtivity.class)
                .putExtra("device", DeviceManager.getInstance().getDevice(id)).putExtra("ruleId", "rule")
                .putExtra("dp_temperature", "20").putExtra("dp_humidity", "21").putExtra("hasHumidity", false);
        LowEndThermpstatChartAtivity screen = Robolectric.buildActivity(LowEndThermpstatChartAtivity.class, intent).setup().get();
        LineChart chart = screen.findViewById(R.id.chart_temp);
        assertTrue(await(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() > 0));
    }

    /** The breaker's month share counts a channel's readings (data point 13) from any day of the month. */
    @Test
    public void breakerMonthShareTakesEveryDayOfTheMonth() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        DeviceApi.DeviceSnapshotResponse response = new DeviceApi.DeviceSnapshotResponse();
        response.list = new ArrayList<>();
        for (String reading : new String[]{"1.5", "4"}) {
            DeviceApi.DeviceSnapshotResponse.Snapshot snapshot = new DeviceApi.DeviceSnapshotResponse.Snapshot();
            snapshot.snapshotDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(day.getTime());
            snapshot.dataPoints = Collections.singletonMap("13", reading);
            response.list.add(snapshot);
        }
        BrakerDataManager.getInstance().setResponse(response);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircuitBreakerShareActivity.class)
                    .putExtra("list", new ArrayList<>(Collections.singletonList(new BrakerDeviceBean(1))));
            CircuitBreakerShareActivity screen = Robolectric.buildActivity(CircuitBreakerShareActivity.class, intent).setup().get();
            assertEquals("2.5", ((TextView) screen.findViewById(R.id.activity_zwave_cuircuitbreaker_deviceshare_currentmonth_value_tv)).getText().toString());
        } finally {
            BrakerDataManager.getInstance().setResponse(null);
        }
    }

    /** A worn-out filter of the water purifier, opened from its row, is reset on the purifier (data point 6 for the PP filter). */
    @Test
    public void purifierFilterIsResetOnTheDevice() throws Exception {
        int id = home.addDevice(Configs.SMITH_PURIFIED, 1, (short) 100); // 2% of the PP filter's life left
        SmithPurifiedWaterActivity purifier = open(SmithPurifiedWaterActivity.class, id);
        assertTrue(await(() -> purifier.online));
        tap(purifier, R.id.activity_smithpurified_pp_llyt);
        Intent filter = shadowOf(purifier).getNextStartedActivity();
        assertEquals(SmithPurifiedStrainerActivity.class.getName(), filter.getComponent().getClassName());

        SmithPurifiedStrainerActivity screen = Robolectric.buildActivity(SmithPurifiedStrainerActivity.class, filter).setup().get();
        tap(screen, R.id.activity_smithpurifiedstrainer_reset_tv);
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonAlertDialog confirm = (TwoButtonAlertDialog) screen.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        assertTrue(confirm.getDialog().findViewById(R.id.dialog_alert_two_confirm).performClick());
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 6)))));
    }

    /** A worn-out fresh-air filter, once reset on the device, shows its full life again. */
    @Test
    public void freshAirFilterShowsItsFullLifeOnceReset() throws Exception {
        int id = home.addDevice(Configs.NEWAIR_LITE, 0, (short) 1);
        open(NewAirLiteControlActivity.class, id); // the control screen connects the device before its filter screen opens
        NewAirStrainerActivity screen = Robolectric.buildActivity(NewAirStrainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewAirStrainerActivity.class).putExtra("deviceId", id).putExtra("time", 3)).setup().get();
        tap(screen, R.id.activity_newairstrainer_reset_tv);
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonAlertDialog confirm = (TwoButtonAlertDialog) screen.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        assertTrue(confirm.getDialog().findViewById(R.id.dialog_alert_two_confirm).performClick());
        TextView left = screen.findViewById(R.id.activity_newairstrainer_left_value_tv);
        assertTrue(await(() -> "100%".equals(left.getText().toString())));
    }

    /** A settings screen writes its switch to the device; values the device reports are not echoed back. */
    @Test
    public void waterPumpSettingSwitchIsWritten() throws Exception {
        int id = home.addDevice(Configs.WATER_PUMP_CONTROLLER, 11, (short) 0);
        WaterPumpMoreSettingActivity screen = openWaterPumpSettings(id);
        SwitchCompat loop = screen.findViewById(R.id.hotwater_circulation_loop_sw);
        loop.setPressed(true);
        loop.performClick(); // toggles; a switch has no click listener of its own
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 11)))));
    }

    private WaterPumpMoreSettingActivity openWaterPumpSettings(int id) throws Exception {
        open(WaterPumpControlActivity.class, id); // the control screen connects the device before its settings open
        return Robolectric.buildActivity(WaterPumpMoreSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterPumpMoreSettingActivity.class).putExtra("deviceId", id)).setup().get();
    }

    /** The central purifier's leakage protection is written in hundredths: 0.29 as 29. */
    @Test
    public void purifierLeakageProtectionIsWrittenInHundredths() throws Exception {
        int id = home.addDevice(Configs.CENTRAL_WATERPURIFIER, 7, (short) 150);
        FamilyManager.getInstance().setCurrentHomeRole(1);
        open(CentralPurifiedWaterActivity.class, id); // the control screen connects the device before its settings open
        CentralWaterPurifierMoreSettingActivity screen = Robolectric.buildActivity(CentralWaterPurifierMoreSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CentralWaterPurifierMoreSettingActivity.class).putExtra("deviceId", id)).setup().get();
        tap(screen, R.id.activity_centralwaterpurifier_moresetting_leakage_protection_llyt);
        shadowOf(Looper.getMainLooper()).idle();
        screen.twoButtonEdtAlertDialog.message_edt.setText("0.29");
        assertTrue(screen.twoButtonEdtAlertDialog.getDialog().findViewById(R.id.dialog_alert_two_confirm).performClick());
        assertTrue(await(() -> "29".equals(String.valueOf(home.session.cloud.dataPoint(id, 7)))));
    }

    /** The softener's instantaneous flow is written in hundredths: 0.29 as 29. */
    @Test
    public void softenerInstantaneousFlowIsWrittenInHundredths() throws Exception {
        int id = home.addDevice(Configs.SOFTENER, 7, (short) 150);
        FamilyManager.getInstance().setCurrentHomeRole(1);
        open(SoftenerWaterActivity.class, id); // the control screen connects the device before its settings open
        SoftenerWaterMoreSettingActivity screen = Robolectric.buildActivity(SoftenerWaterMoreSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoftenerWaterMoreSettingActivity.class).putExtra("deviceId", id)).setup().get();
        tap(screen, R.id.activity_softenerwater_device_moresetting_instantaneous_flow_llyt);
        shadowOf(Looper.getMainLooper()).idle();
        screen.twoButtonEdtAlertDialog.message_edt.setText("0.29");
        assertTrue(screen.twoButtonEdtAlertDialog.getDialog().findViewById(R.id.dialog_alert_two_confirm).performClick());
        assertTrue(await(() -> "29".equals(String.valueOf(home.session.cloud.dataPoint(id, 7)))));
    }

    /** The 补水阀 switch (data point 79) shows only while S2G2 (data point 44) is 5, 补水阀; a press then writes it. */
    @Test
    public void waterPumpValveSwitchShowsOnlyForTheValveInput() throws Exception {
        int id = home.addDevice(Configs.WATER_PUMP_CONTROLLER, 44, (short) 2);
        WaterPumpMoreSettingActivity screen = openWaterPumpSettings(id);
        SwitchCompat valve = screen.findViewById(R.id.sc_bshf_switch);
        assertTrue(await(() -> !screen.findViewById(R.id.item_bshf_switch).isShown()));
        assertFalse(valve.isShown());
        home.session.cloud.setDataPoint(id, 44, 8, (short) 5);
        assertTrue(await(valve::isShown));
        valve.setPressed(true);
        valve.performClick();
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 79)))));
    }

    /**
     * The water pump's row titles take the row's width beside their values, not a character a line,
     * and no row draws its title, icon or value over another of its views.
     */
    @Test
    public void waterPumpRowTitlesAreLaidOutBesideTheirValues() throws Exception {
        int id = home.addDevice(Configs.WATER_PUMP_CONTROLLER, 1, (short) 3); // timed water-temperature cycle
        WaterPumpControlActivity screen = open(WaterPumpControlActivity.class, id);
        home.session.cloud.setDataPoint(id, 4, 8, (short) 30); // the timer row's minutes
        home.session.cloud.setDataPoint(id, 47, 8, (short) 20); // the remaining running time
        TextView minutes = screen.findViewById(R.id.tv_timer_minutes);
        TextView remaining = screen.findViewById(R.id.time_remaining_tv);
        assertTrue(await(() -> screen.findViewById(R.id.temperature_cycle_working_time_rlyt).isShown()
                && minutes.length() > 0 && remaining.length() > 0));
        assertTitlesLaidOut(screen, R.id.water_rank_tilte, R.id.tank_temperature_tilte, R.id.work_pattern_tilte,
                R.id.hot_water_circulation_temperature_tilte, R.id.temperature_cycle_working_time_tilte, R.id.time_remaining_tilte,
                R.id.hot_water_circulation_tilte);
        assertRowLaidOut(minutes); // the timer row: its label beside the minutes
        home.session.cloud.setDataPoint(id, 44, 8, (short) 2); // S2G2, an input function: not a time
        home.session.cloud.setDataPoint(id, 4, 8, (short) 35);
        assertTrue(await(() -> "35分钟".equals(minutes.getText().toString())));
        assertEquals("20分钟", remaining.getText().toString());
        home.session.cloud.setDataPoint(id, 1, 8, (short) 1); // intermittent running: the start and close time rows
        assertTrue(await(() -> screen.findViewById(R.id.hot_water_circulation_closetime_rlyt).isShown()));
        assertTitlesLaidOut(screen, R.id.intermittent_start_time_tilte, R.id.hot_water_circulation_closetime_tilte);
    }

    /** Each title is as wide as its text, and the row that holds it shows it beside the row's other views, over none. */
    private static void assertTitlesLaidOut(Activity screen, int... ids) throws InterruptedException {
        for (int id : ids) {
            TextView title = screen.findViewById(id);
            assertTrue(title.getText() + " is " + title.getWidth() + " px wide",
                    await(() -> title.getWidth() >= title.getTextSize() * title.length()));
            assertRowLaidOut(title);
        }
    }

    private static void assertRowLaidOut(View view) throws InterruptedException {
        ViewGroup row = (ViewGroup) view.getParent();
        await(() -> overlap(row) == null);
        assertNull(row.getResources().getResourceEntryName(view.getId()) + "'s row", overlap(row));
    }

    /** Two shown views of the row that lie over each other (dividers aside), or that the row shows fewer than two; else null. */
    private static String overlap(ViewGroup row) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View view = row.getChildAt(i);
            if (!view.isShown() || view.getClass() == View.class) { // a divider is a plain View
                continue;
            }
            for (View other : shown) {
                if (Rect.intersects(new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()),
                        new Rect(other.getLeft(), other.getTop(), other.getRight(), other.getBottom()))) {
                    return describe(view) + " lies over " + describe(other);
                }
            }
            shown.add(view);
        }
        return shown.size() < 2 ? "only " + shown.size() + " view shown" : null;
    }

    private static String describe(View view) {
        return (view instanceof TextView ? "\"" + ((TextView) view).getText() + "\" " : view.getClass().getSimpleName() + " ")
                + "at " + view.getLeft() + ".." + view.getRight();
    }

    /** Each season's calibration row opens the dialog titled for that season (data point 73 winter, 74 summer). */
    @Test
    public void calibrationDialogsAreTitledByTheirSeason() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_BLUE_TOOTH, 73, (short) 60);
        ThermostatBlueToothMoreSetting screen = Robolectric.buildActivity(ThermostatBlueToothMoreSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermostatBlueToothMoreSetting.class).putExtra("deviceId", id)).setup().get();
        tap(screen, R.id.winter_temperature_calibration_llyt);
        assertEquals("冬季温度校准", popupTitle());
        tap(screen, R.id.summer_temperature_calibration_llyt);
        assertEquals("夏季温度校准", popupTitle());
    }

    /** The fresh-air and dehumidifier mode and speed pickers offer each choice their screen writes. */
    @Test
    public void freshAirAndDehumidifierPickersOfferTheirModes() throws Exception {
        int executor = home.addDevice(Configs.NEWWIND_EXECUTOR, 0, "{\"value\":1}");
        tap(open(NewAirExecutorActivity.class, executor), R.id.activity_newairexecutor_mozu_mode_llyt);
        tapText(popup(), "旁通");
        assertTrue(await(() -> "{\"value\":1,\"size\":2}".equals(home.session.cloud.dataPoint(executor, 2))));

        int bamboo = home.addDevice(Configs.BAMBOO_NEWAIR, 0, (short) 1);
        tap(open(BambooNewAirControlActivity.class, bamboo), R.id.activity_mozunewari_mode_llyt);
        assertEquals(List.of("离家", "智能", "节能", "旁通"), shownChoices(popup()));
        tapText(popup(), "离家");
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(bamboo, 3)))));

        int dehumidifier = home.addDevice(Configs.DEHUMIDIFIER, 0, (short) 1);
        DehumidifierControlActivity dry = open(DehumidifierControlActivity.class, dehumidifier);
        tap(dry, R.id.activity_mozunewari_mode_llyt);
        tapText(popup(), "除湿");
        tap(dry, R.id.activity_mozunewari_speed_llyt);
        tapText(popup(), "高");
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(dehumidifier, 1)))
                && "5".equals(String.valueOf(home.session.cloud.dataPoint(dehumidifier, 4)))));
    }

    /** The Bamboo fresh-air speed picker's high and mid choices set data point 4. */
    @Test
    public void bambooFreshAirTakesHighAndMidSpeeds() throws Exception {
        int id = home.addDevice(Configs.BAMBOO_NEWAIR, 0, (short) 1);
        BambooNewAirControlActivity screen = open(BambooNewAirControlActivity.class, id);
        tap(screen, R.id.activity_mozunewari_speed_llyt);
        tapText(popup(), "高");
        assertTrue(await(() -> "4".equals(String.valueOf(home.session.cloud.dataPoint(id, 4)))));
        tap(screen, R.id.activity_mozunewari_speed_llyt);
        tapText(popup(), "中");
        assertTrue(await(() -> "3".equals(String.valueOf(home.session.cloud.dataPoint(id, 4)))));
    }

    /** A floor-heating Wi-Fi thermostat's mode picker offers floor heating alone, and sets it. */
    @Test
    public void thermostatModePickerOffersTheModesOfItsKind() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_LITE, 0, (short) 1);
        home.session.cloud.setDataPoint(id, 3, 8, (short) 1); // heating
        home.session.cloud.setDataPoint(id, 4, 8, (short) 1); // by floor heating
        tap(open(ThermostatLiteControlActivity.class, id), R.id.activity_thermostat_mode_llyt);
        assertEquals(List.of("地暖"), shownChoices(popup()));
        tapText(popup(), "地暖");
        assertTrue(await(() -> "2".equals(String.valueOf(home.session.cloud.dataPoint(id, 2)))));
    }

    /** The Bluetooth thermostat's picker shows just the modes its type has; the others cannot be tapped. */
    @Test
    public void bluetoothThermostatPickerShowsOnlyItsModes() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_BLUE_TOOTH, 0, (short) 1);
        home.session.cloud.setDataPoint(id, 1, 8, (short) 1); // heating
        home.session.cloud.setDataPoint(id, 2, 8, (short) 0);
        tap(open(ThermostatBlueToothControlActivity.class, id), R.id.activity_thermostat_mode_llyt);
        assertEquals(List.of("暖风", "通风"), shownChoices(popup()));
        tapText(popup(), "通风");
        assertTrue(await(() -> "7".equals(String.valueOf(home.session.cloud.dataPoint(id, 3)))));
    }

    /** The 4-inch Bluetooth thermostat on its external sensor sends that set point one step up, to the tenth. */
    @Test
    public void bluetoothThermostatSendsTheExternalSetPointToTheTenth() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_BLUE_TOOTH_4INCH, 0, (short) 1);
        home.session.cloud.setDataPoint(id, 69, 8, (short) 2); // external sensor
        home.session.cloud.setDataPoint(id, 28, 8, (short) 233); // 23.3 °C
        tap(open(ThermostatBlueToothControlActivity2.class, id), R.id.activity_thermostat_plus);
        assertTrue(await(() -> "238".equals(String.valueOf(home.session.cloud.dataPoint(id, 28)))));
    }

    /** The Bluetooth thermostat's sleep row holds its icon, and a tap there turns an older model's sleep on. */
    @Test
    public void bluetoothThermostatSleepRowTurnsSleepOn() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_BLUE_TOOTH, 0, (short) 1);
        View row = (View) open(ThermostatBlueToothControlActivity.class, id).findViewById(R.id.iv_sleep_mode).getParent();
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertTrue(row.performClick());
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 4)))));
    }

    /** A heat pump without hot water is offered cooling and heating only, each named apart. */
    @Test
    public void heatPumpWithoutHotWaterIsOfferedCoolingAndHeating() throws Exception {
        int id = home.addDevice(Configs.WIRE_CONTROLLER_ENGER, 172, "A:0,0");
        home.session.cloud.setDataPoint(id, 180, 6, "A:1 B:1 C:100 D:120 E:0,100,100,100");
        EngerPumpControlActivity screen = Robolectric.buildActivity(EngerPumpControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EngerPumpControlActivity.class).putExtra("deviceId", id)).setup().get();
        TextView set = screen.findViewById(R.id.activity_engerpump_devicecontrol_setting_temperature_tv);
        assertTrue(await(() -> "20.0°C".equals(set.getText().toString())));
        tap(screen, R.id.activity_thermostat_mode_iv);
        assertEquals(List.of("制冷", "制热"), shownChoices(popup()));
        tapText(popup(), "制冷");
        assertTrue(await(() -> "B:0;".equals(home.session.cloud.dataPoint(id, 180))));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The texts of the shown rows a user can tap. */
    private static List<String> shownChoices(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0
                && (view.hasOnClickListeners() || ((View) view.getParent()).hasOnClickListeners() || view instanceof RadioButton)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownChoices(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String popupTitle() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.container_common_title)).getText().toString();
    }

    /** The screen for the device, once it has connected and read the device's data points. */
    private <T extends BaseDeviceControlActivity> T open(Class<T> screen, int deviceId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceId", deviceId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(await(() -> activity.initData));
        return activity;
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Runs the main looper with its clock (the screens debounce their writes) until the condition holds, 20 s at most. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return CloudSession.awaitWithClock(condition);
    }

    private static boolean await(BooleanSupplier condition, int steps) throws InterruptedException {
        return CloudSession.awaitWithClock(condition, steps);
    }

    /**
     * A light is renamed from the settings screen its control screen opens: the name row's dialog
     * sends the new name to the cloud.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lightIsRenamedFromItsSettings() throws Exception {
        int id = home.addDevice(Configs.LIGHT_SINGLE_PANEL, 1, "{\"value\":0,\"ep\":0}");
        AppDriver app = new AppDriver();
        try {
            SingleLightControlActivity light = app.open(SingleLightControlActivity.class, new Intent().putExtra("deviceId", id));
            app.tap(light, R.id.navigation_right_text);
            LightSettingActivity setting = app.await(LightSettingActivity.class);
            app.tap(setting, R.id.activity_devicesetting_device_name_llyt);
            setting.twoButtonEdtAlertDialog.message_edt.setText("书房灯");
            app.tap(setting, R.id.dialog_alert_two_confirm);
            assertTrue(await(() -> "书房灯".equals(DeviceManager.getInstance().getDevice(id).getXDevice().getDeviceName())));
            assertEquals("书房灯", home.session.call("GET", "/v2/product/" + Configs.LIGHT_SINGLE_PANEL + "/device/" + id, null).get("name").getAsString());
            assertEquals("书房灯", ((TextView) setting.findViewById(R.id.activity_devicesetting_device_name_tv)).getText().toString());
        } finally {
            app.close();
        }
    }

    /**
     * A socket is moved to another room of its floor from its settings screen, through the floor
     * and room choosers: the cloud has it in the new room and no longer in the old one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void socketIsMovedToAnotherRoomFromItsSettings() throws Exception {
        String study = home.session.call("POST", "/v2/home/" + home.homeId + "/room", "{\"name\":\"Study\"}").get("id").getAsString();
        home.session.call("POST", "/v2/home/" + home.homeId + "/zone/" + home.zoneId + "/room_add", "{\"room_id\":\"" + study + "\"}");
        int id = home.addDevice(Configs.FIVE_SOCKET, "ACCF23019901", "Socket");
        home.session.cloud.setDataPoint(id, 1, 6, "{\"value\":0}");
        home.placeInRoom(id);
        home.load(id);
        AppDriver app = new AppDriver();
        try {
            FiveHoldSocketControlActivity socket = app.open(FiveHoldSocketControlActivity.class, new Intent().putExtra("deviceId", id));
            app.tap(socket, R.id.navigation_right_iv);
            FiveHoldSocketSettingActivity setting = app.await(FiveHoldSocketSettingActivity.class);
            TextView room = setting.findViewById(R.id.activity_devicesetting_zoneandroom_tv);
            app.tap(setting, R.id.activity_devicesetting_zoneandroom_llyt);
            ChooseFloorActivity floors = app.await(ChooseFloorActivity.class);
            RecyclerView zones = floors.findViewById(R.id.activity_choosefloor_rv);
            assertTrue(await(() -> zones.findViewHolderForAdapterPosition(0) != null));
            app.tap(floors, R.id.item_choosefloor_tv);
            ChooseRoomActivity rooms = app.await(ChooseRoomActivity.class);
            RecyclerView list = rooms.findViewById(R.id.activity_chooseroom_rv);
            assertTrue(await(() -> list.findViewHolderForAdapterPosition(1) != null));
            View studyRow = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Study", ((TextView) studyRow.findViewById(R.id.adapter_item_chooseroom_tv)).getText().toString());
            assertTrue(studyRow.findViewById(R.id.adapter_item_room_content_llyt).performClick());
            app.tap(rooms, R.id.navigation_right_text);

            assertTrue(await(() -> "1FStudy".equals(room.getText().toString())));
            JsonObject homes = home.session.call("GET", "/v2/homes?user_id=" + home.session.userId + "&field=room,zone", null);
            for (JsonElement r : homes.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("rooms")) {
                String devices = r.getAsJsonObject().get("device_ids").toString();
                assertEquals(r.getAsJsonObject().get("id").getAsString().equals(study) ? "[" + id + "]" : "[]", devices);
            }
        } finally {
            app.close();
        }
    }

    /** The socket's and the light's settings show the sync row, and a tap on it sends the device its sync request (data point 80). */
    @Test
    public void socketAndLightAreSyncedFromTheirSettings() throws Exception {
        syncsFromSettings(home.addDevice(Configs.FIVE_SOCKET, 1, "{\"value\":0}"),
                FiveHoldSocketControlActivity.class, FiveHoldSocketSettingActivity.class);
        // the double panel's settings also show the light-name row
        syncsFromSettings(home.addDevice(Configs.LIGHT_DOUBLE_PANEL, 1, "{\"value\":0,\"ep\":0}"),
                DoubleLightControlActivity.class, LightSettingActivity.class);
    }

    private void syncsFromSettings(int id, Class<? extends BaseDeviceControlActivity> control, Class<? extends Activity> settings) throws Exception {
        open(control, id); // the control screen connects the device before its settings open
        Activity setting = Robolectric.buildActivity(settings,
                new Intent(RuntimeEnvironment.getApplication(), settings).putExtra("deviceId", id)).setup().get();
        View sync = setting.findViewById(R.id.activity_devicesetting_synchronization_llyt);
        assertTrue(sync.isShown() && sync.getHeight() > 0);
        tap(setting, R.id.activity_devicesetting_synchronization_llyt);
        assertTrue(await(() -> "{\"value\":2,\"size\":1}".equals(String.valueOf(home.session.cloud.dataPoint(id, 80)))));
    }

    /** A thermostat heating by radiator (no fan) hides its whole wind-speed group: title and speed buttons. */
    @Test
    public void radiatorThermostatShowsNoWindSpeeds() throws Exception {
        int id = home.addDevice(Configs.WENKONGQI_LITE, 0, (short) 1);
        home.session.cloud.setDataPoint(id, 55, 8, (short) 1); // radiation
        ThermostatLiteControlActivity screen = open(ThermostatLiteControlActivity.class, id);
        assertTrue(await(() -> !screen.findViewById(R.id.activity_thermostat_windspeed_llyt).isShown()));
        assertFalse(screen.findViewById(R.id.activity_thermostat_windspeed_rg).isShown());
        assertFalse(screen.findViewById(R.id.activity_thermostat_windspeed_title_tv).isShown());
        assertTrue(screen.findViewById(R.id.activity_thermostat_mode_name_tv).isShown());
    }

    /** A heat pump heating without an auxiliary hot-water source shows its water temperatures but no hot-water panel. */
    @Test
    public void heatPumpWithoutHotWaterShowsNoHotWaterPanel() throws Exception {
        int id = home.addDevice(Configs.NEW_ENERGY_DEVICE, 5, (short) 1); // heating
        home.session.cloud.setDataPoint(id, 13, 8, (short) 0);
        NewEnergyActivity screen = open(NewEnergyActivity.class, id);
        TextView title = screen.findViewById(R.id.tv_temp_title);
        assertTrue(await(() -> "水温设定".equals(title.getText().toString())));
        assertTrue(screen.findViewById(R.id.tv_temp_out).isShown());
        assertFalse(screen.findViewById(R.id.tv_temp_hot_water).isShown());
        assertFalse(screen.findViewById(R.id.seekbar).isShown());
    }

    /** The open mode sheet marks the mode that the heat pump reports. */
    @Test
    public void heatPumpModeSheetMarksTheReportedMode() throws Exception {
        int id = home.addDevice(Configs.NEW_ENERGY_DEVICE, 5, (short) 1); // heating
        home.session.cloud.setDataPoint(id, 4, 8, (short) 1); // on
        NewEnergyActivity screen = open(NewEnergyActivity.class, id);
        assertTrue(await(() -> screen.findViewById(R.id.btn_switch).isActivated()));
        tap(screen, R.id.btn_mode);
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        home.session.cloud.setDataPoint(id, 5, 8, (short) 0); // cooling
        assertTrue(await(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (row.findViewById(R.id.iv_select).isShown()) {
                    return "制冷".equals(((TextView) row.findViewById(R.id.tv_mode)).getText().toString());
                }
            }
            return false;
        }));
    }

    /** The heat pump's fault banner keeps its close button on the row, and its online state its 在线/离线 text. */
    @Test
    public void heatPumpFaultBannerAndOnlineStateKeepTheirViewsOnTheRow() throws Exception {
        int id = home.addDevice(Configs.NEW_ENERGY_DEVICE, 65, (short) 1); // IPM过温停机
        NewEnergyActivity screen = open(NewEnergyActivity.class, id);
        ViewGroup banner = screen.findViewById(R.id.layout_fault);
        View close = banner.getChildAt(1);
        assertTrue(await(() -> banner.isShown() && close.getWidth() > 0));
        assertTrue("close button at " + close.getLeft() + " of " + banner.getWidth(), close.getRight() <= banner.getWidth());
        TextView state = (TextView) ((ViewGroup) screen.findViewById(R.id.onlineState)).getChildAt(1);
        assertTrue(state.getText() + " is " + state.getWidth() + " px wide", state.getWidth() >= state.getTextSize() * state.length());
    }

    /** The heat pump's fault banner stays while other points change, and goes once the fault clears. */
    @Test
    public void heatPumpFaultBannerGoesWhenTheFaultClears() throws Exception {
        int id = home.addDevice(Configs.NEW_ENERGY_DEVICE, 65, (short) 1); // IPM过温停机
        NewEnergyActivity screen = open(NewEnergyActivity.class, id);
        View banner = screen.findViewById(R.id.layout_fault);
        assertTrue(await(banner::isShown));
        home.session.cloud.setDataPoint(id, 5, 8, (short) 1); // heating
        home.session.cloud.setDataPoint(id, 15, 8, (short) 1); // by the room temperature
        TextView title = screen.findViewById(R.id.tv_temp_title);
        assertTrue(await(() -> "室内温度设定".equals(title.getText().toString())));
        assertTrue(banner.isShown());
        home.session.cloud.setDataPoint(id, 65, 8, (short) 0);
        assertTrue(await(() -> !banner.isShown()));
    }

    /** The mixed-water controller shows its cooling target (data point 0, tenths) before the valve reports. */
    @Test
    public void mixedWaterControllerShowsItsCoolingTarget() throws Exception {
        int id = home.addDevice(Configs.MIXED_WATER_CONTROLLER, 0, (short) 183);
        MixedWaterControllerActivity screen = open(MixedWaterControllerActivity.class, id);
        TextView target = screen.findViewById(R.id.tank_temperature_tv);
        assertEquals("18.3℃", target.getText().toString());
    }

    /** The mixed-water controller's pump, input and sensor icons lose their offline look once it is back online. */
    @Test
    public void mixedWaterControllerLooksOnlineOnceItIsBack() throws Exception {
        int id = home.addDevice(Configs.MIXED_WATER_CONTROLLER, 0, (short) 183);
        MixedWaterControllerActivity screen = open(MixedWaterControllerActivity.class, id);
        TextView state = screen.findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_tv);
        home.session.cloud.setOnline(id, false);
        assertTrue(await(() -> screen.getString(R.string.offline).equals(state.getText().toString())));
        home.session.cloud.setOnline(id, true);
        assertTrue(await(() -> screen.getString(R.string.online).equals(state.getText().toString())));
        for (int icon : new int[]{R.id.floor_water_pump_iv, R.id.indoor_input_online_iv, R.id.outdoor_temperature_iv}) {
            assertNull(screen.findViewById(icon).getBackground());
        }
    }

    /** The energy meter's share icon, disabled while the meter was offline, opens the share screen once it is back. */
    @Test
    public void energyMeterSharesOnceItComesBackOnline() throws Exception {
        int id = home.addDevice(Configs.ELECTRIC_QUANTITY_DETECTOR, 0, "2203");
        ElectricQuantityDetectorControlActivity screen = open(ElectricQuantityDetectorControlActivity.class, id);
        home.session.cloud.setOnline(id, false);
        assertTrue(await(() -> !screen.online));
        home.session.cloud.setOnline(id, true);
        assertTrue(await(() -> screen.online));
        assertTrue(ShadowView.clickOn(screen.findViewById(R.id.activity_wxshare_iv)));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElectricQuantityDetectorShareActivity.class.getName(), share.getComponent().getClassName());
    }

    /** The water pump's mode rows, disabled while its device was offline, take taps again once it is back. */
    @Test
    public void waterPumpTakesTapsOnceItComesBackOnline() throws Exception {
        int id = home.addDevice(Configs.WATER_PUMP_CONTROLLER, 54, (short) 0); // cooling
        WaterPumpControlActivity screen = open(WaterPumpControlActivity.class, id);
        TextView state = screen.findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_tv);
        home.session.cloud.setOnline(id, false);
        assertTrue(await(() -> screen.getString(R.string.offline).equals(state.getText().toString())));
        home.session.cloud.setOnline(id, true);
        assertTrue(await(() -> screen.online && screen.getString(R.string.online).equals(state.getText().toString())));
        assertTrue(screen.findViewById(R.id.heating_controller_llyt).isEnabled()); // a disabled row takes no tap
        tap(screen, R.id.heating_controller_llyt);
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonAlertDialog confirm = (TwoButtonAlertDialog) screen.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        assertTrue(confirm.getDialog().findViewById(R.id.dialog_alert_two_confirm).performClick());
        assertTrue(await(() -> "1".equals(String.valueOf(home.session.cloud.dataPoint(id, 54)))));
    }
}
