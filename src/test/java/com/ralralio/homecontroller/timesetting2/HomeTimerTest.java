package com.ralralio.homecontroller.timesetting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.timesetting2.singledev.FiveHoldSocketDataActivity;
import com.ralralio.homecontroller.timesetting2.singledev.SingleDeviceTimerSettingActivity;
import com.ralralio.homecontroller.timesetting2.singledev.SingleTimerSettingListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

/**
 * Home timers against the cloud stand-in: a weekly timer that switches a fresh-air unit on is
 * built in the timer editor and its action picker, saved to the user's timers and listed in the
 * home's timers; a socket's own
 * timer is added from its timer list and shown there.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTimerTest {
    private static final String FRESH_AIR = "160fa8b8cd3803e9160fa8b8cd388601";
    private CloudHome home;
    private int freshAir;

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
        freshAir = home.addDevice(FRESH_AIR, "ACCF23000A01", "Fresh air");
        home.placeInRoom(freshAir);
        home.load(freshAir);
    }

    @After
    public void tearDown() {
        home.logout();
    }

    @Test
    public void weeklyTimerSwitchingAFreshAirUnitOnIsSaved() throws Exception {
        ActivityController<DeviceTimerSettingActivity> editor = Robolectric.buildActivity(DeviceTimerSettingActivity.class).setup();

        // the action picker of the fresh-air units: the unit chosen and switched on
        DeviceDetailSettingActivity actions = Robolectric.buildActivity(DeviceDetailSettingActivity.class,
                new Intent().putExtra("pid", FRESH_AIR)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = actions.findViewById(R.id.activity_devicedetailsetting_container_rv);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.adapter_devicedetail_item_base_choose_iv).performClick();
        row.findViewById(R.id.adapter_devicedetail_item_base_switch_btn).performClick();
        actions.findViewById(R.id.navigation_right_text).performClick();
        Intent back = shadowOf(actions).getNextStartedActivity();
        assertEquals(DeviceTimerSettingActivity.class.getName(), back.getComponent().getClassName());
        editor.newIntent(back);

        DeviceTimerSettingActivity timer = editor.get();
        ((EditText) timer.findViewById(R.id.activity_edittiming_title_edt)).setText("Morning air");
        timer.findViewById(R.id.activity_device_timersetting_monday_cb).performClick();
        timer.findViewById(R.id.navigation_right_text).performClick();

        assertTrue(CloudSession.await(timer::isFinishing));
        assertEquals(101, shadowOf(timer).getResultCode());
        JsonArray timers = home.session.call("POST", "/v2/timer/tasks", "{}").getAsJsonArray("list");
        assertEquals(1, timers.size());
        JsonObject saved = timers.get(0).getAsJsonObject();
        assertEquals("Morning air", saved.get("name").getAsString());
        assertEquals(2, saved.getAsJsonObject("timer").get("type").getAsInt());
        assertEquals("[\"2\"]", saved.getAsJsonObject("timer").getAsJsonObject("schedule").get("include_weekday").toString());
        JsonObject config = saved.getAsJsonArray("actions").get(0).getAsJsonObject().getAsJsonObject("config");
        assertEquals(freshAir, config.get("device_id").getAsInt());
        JsonObject point = config.getAsJsonArray("datapoint").get(0).getAsJsonObject();
        assertEquals(0, point.get("index").getAsInt());
        assertEquals(1, point.get("value").getAsInt());

        // the home's timer list, opened again, shows it
        TimerDeviceContralManager.getInstance().clearDviceSectionList();
        TimerSettingListActivity list = Robolectric.buildActivity(TimerSettingListActivity.class).setup().get();
        RecyclerView listed = list.findViewById(R.id.activity_timesetting_container_rv);
        assertTrue(CloudSession.await(() -> listed.findViewHolderForAdapterPosition(0) != null
                && listed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_timesetting_timesetingname_tv) != null));
        assertEquals("Morning air", ((TextView) listed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapter_item_timesetting_timesetingname_tv)).getText().toString());
    }

    @Test
    public void socketTimerAddedFromItsListIsShownThere() throws Exception {
        int socket = home.addDevice("160042bb72a003e9160042bb72a03201", "ACCF23000A02", "Socket");
        home.load(freshAir, socket);
        // the timer lists of the app's start: none shown yet (the editors of other tests add to them)
        TimerDeviceContralManager.getInstance().clearDviceSectionList();
        // as the socket's control screen opens its timers
        SingleTimerSettingListActivity list = Robolectric.buildActivity(SingleTimerSettingListActivity.class, new Intent()
                .putExtra("deviceid", socket)).setup().get();
        CloudSession.settle();
        list.findViewById(R.id.activity_timesetting_add_device_llyt).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        SingleDeviceTimerSettingActivity editor = Robolectric.buildActivity(SingleDeviceTimerSettingActivity.class, add.intent).setup().get();

        // the action: the socket switched on
        editor.findViewById(R.id.activity_edittiming_movement_llyt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        FiveHoldSocketDataActivity data = Robolectric.buildActivity(FiveHoldSocketDataActivity.class, pick.intent).setup().get();
        data.findViewById(R.id.activity_timing_fiveholdsocket_switch_on_cb).performClick();
        data.findViewById(R.id.navigation_right_text).performClick();
        shadowOf(editor).receiveResult(pick.intent, shadowOf(data).getResultCode(), null);

        editor.findViewById(R.id.activity_singletimersetting_title_llyt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonEdtAlertDialog nameDialog = (TwoButtonEdtAlertDialog) editor.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        nameDialog.message_edt.setText("Lamp on");
        nameDialog.confirm();
        editor.findViewById(R.id.activity_singletimersetting_time_llyt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_situation_chooseperiod_confirm_tv).performClick();
        assertTrue(editor.findViewById(R.id.navigation_right_text).isEnabled());
        editor.findViewById(R.id.navigation_right_text).performClick();

        assertTrue(CloudSession.await(editor::isFinishing));
        shadowOf(list).receiveResult(add.intent, shadowOf(editor).getResultCode(), null);
        RecyclerView rows = list.findViewById(R.id.activity_timesetting_container_rv);
        assertTrue(CloudSession.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_timesetting_timesetingname_tv) != null));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Lamp on", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapter_item_timesetting_timesetingname_tv)).getText().toString());
    }
}
