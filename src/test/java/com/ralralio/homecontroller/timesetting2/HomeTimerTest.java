/*
 * Runs the app's timer screens under Robolectric for a home built with CloudHome, drives them by
 * clicks, and reads results back through the home's session calls to the timer endpoints. setUp
 * adds a fresh-air unit, places it in a room and loads it. Tests that need a socket or a
 * thermostat add that device and load it together with the unit. Every screen is started through
 * open, which records its controller so tearDown can destroy each one before logging out. Replies
 * arrive asynchronously, so the tests poll CloudSession.await until a screen finishes, its loading
 * dialog leaves, or a list shows the expected names.
 */
package com.ralralio.homecontroller.timesetting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.timesetting2.singledev.FiveHoldSocketDataActivity;
import com.ralralio.homecontroller.timesetting2.singledev.SingleDeviceTimerSettingActivity;
import com.ralralio.homecontroller.timesetting2.singledev.SingleTimerSettingListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

/**
 * Home timers against the cloud stand-in: a weekly timer that switches a fresh-air unit on is
 * built in the timer editor and its action picker, saved to the user's timers and listed in the
 * home's timers, where edit mode opens a timer in the editor and a deleted one goes; a socket's and
 * a thermostat's own timers are added from their timer lists, which show what the cloud has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTimerTest {
    static {
        // the lists and editors take their replies on the main thread, as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    /**
     * Product id the fresh-air unit is added with; the action picker is opened with the same value
     * as its pid extra.
     */
    private static final String FRESH_AIR = "160fa8b8cd3803e9160fa8b8cd388601";
    private static final String SOCKET = "160042bb72a003e9160042bb72a03201";
    private CloudHome home;
    private int freshAir;
    /**
     * Filled by open, in start order; a screen built any other way is not torn down here.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
        freshAir = home.addDevice(FRESH_AIR, "ACCF23000A01", "Fresh air");
        home.placeInRoom(freshAir);
        // Loads the home with the fresh-air unit alone; tests that add a device call load again
        // and name both devices.
        home.load(freshAir);
    }

    @After
    public void tearDown() {
        // what the test opened closes, newest first: none of its screens hears the next tests' events
        for (int i = opened.size() - 1; i >= 0; i--) {
            // pause, stop and destroy follow the lifecycle order; setup left each screen resumed.
            opened.get(i).pause().stop().destroy();
        }
        home.logout();
    }

    @Test
    public void weeklyTimerSwitchingAFreshAirUnitOnIsSaved() throws Exception {
        // The editor is opened first and kept as a controller, so the picker's result can be
        // delivered to this same instance later with newIntent.
        ActivityController<DeviceTimerSettingActivity> editor = open(DeviceTimerSettingActivity.class, new Intent());

        // the action picker of the fresh-air units: the unit chosen and switched on
        DeviceDetailSettingActivity actions = open(DeviceDetailSettingActivity.class,
                new Intent().putExtra("pid", FRESH_AIR)).get();
        // Idling the main looper lets the picker's list bind its rows, so the view holder at
        // position 0 exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = actions.findViewById(R.id.activity_devicedetailsetting_container_rv);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Choosing the first row and then switching it on yields the data point that the saved
        // timer records as index 0, value 1.
        row.findViewById(R.id.adapter_devicedetail_item_base_choose_iv).performClick();
        row.findViewById(R.id.adapter_devicedetail_item_base_switch_btn).performClick();
        // bound again, as when it scrolls back into view, the row keeps what the user set
        rows.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        actions.findViewById(R.id.navigation_right_text).performClick();
        // The picker returns its choice by starting the editor again; the started intent is
        // captured here instead of opening a new screen.
        Intent back = shadowOf(actions).getNextStartedActivity();
        assertEquals(DeviceTimerSettingActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the picker's intent to the existing editor, as onNewIntent would on a
        // phone, so the editor keeps the state it already had.
        editor.newIntent(back);

        DeviceTimerSettingActivity timer = editor.get();
        ((EditText) timer.findViewById(R.id.activity_edittiming_title_edt)).setText("Morning air");
        // Checking Monday alone gives include_weekday ["2"] in the saved timer, as asserted below.
        timer.findViewById(R.id.activity_device_timersetting_monday_cb).performClick();
        timer.findViewById(R.id.navigation_right_text).performClick();

        assertTrue(CloudSession.await(timer::isFinishing));
        // A successful save sets result code 101 before the editor finishes.
        assertEquals(101, shadowOf(timer).getResultCode());
        // The user's timers are read straight from the cloud with an empty JSON body. Type 2 is
        // this weekly timer, while cloudTimer's one-off timers use type 1.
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
        TimerSettingListActivity list = open(TimerSettingListActivity.class, new Intent()).get();
        RecyclerView listed = list.findViewById(R.id.activity_timesetting_container_rv);
        // Polls until row 0 is bound and has a name view, because the list fills only after its
        // reply arrives on the main thread.
        assertTrue(CloudSession.await(() -> listed.findViewHolderForAdapterPosition(0) != null
                && listed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_timesetting_timesetingname_tv) != null));
        assertEquals("Morning air", ((TextView) listed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapter_item_timesetting_timesetingname_tv)).getText().toString());
    }

    @Test
    public void socketTimerAddedFromItsListIsShownThere() throws Exception {
        int socket = home.addDevice(SOCKET, "ACCF23000A02", "Socket");
        // Both devices are named, so the loaded home holds the fresh-air unit and the socket.
        home.load(freshAir, socket);
        // A null pid is passed as the list's pid extra; the thermostat test passes its product id
        // instead.
        SingleTimerSettingListActivity list = deviceTimers(socket, null);
        list.findViewById(R.id.activity_timesetting_add_device_llyt).performClick();
        // The add button starts the editor for a result. The captured request keeps that intent,
        // so the editor's result can be routed back to the list later.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        SingleDeviceTimerSettingActivity editor = open(SingleDeviceTimerSettingActivity.class, add.intent).get();

        // the action: the socket switched on
        editor.findViewById(R.id.activity_edittiming_movement_llyt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The action row starts the socket's data screen for a result; opening it from that same
        // intent gives it the editor's extras.
        FiveHoldSocketDataActivity data = open(FiveHoldSocketDataActivity.class, pick.intent).get();
        data.findViewById(R.id.activity_timing_fiveholdsocket_switch_on_cb).performClick();
        data.findViewById(R.id.navigation_right_text).performClick();
        // The two screens were built separately, so the data screen's result code is handed to the
        // editor by hand, with no data intent.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(data).getResultCode(), null);
        nameTimeAndSave(editor, "Lamp on");

        // The editor's result code goes back to the list in the same way; the wait below covers
        // the reply that follows it.
        shadowOf(list).receiveResult(add.intent, shadowOf(editor).getResultCode(), null);
        RecyclerView rows = list.findViewById(R.id.activity_timesetting_container_rv);
        assertTrue(CloudSession.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_timesetting_timesetingname_tv) != null));
        // Exactly one row: the timer just saved, with no duplicate after the list's reload.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Lamp on", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapter_item_timesetting_timesetingname_tv)).getText().toString());
    }

    @Test
    public void thermostatTimerAddedFromItsListIsSavedWithItsAction() throws Exception {
        String thermostatPid = "160fa8b5470d03e9160fa8b5470d5601";
        int thermostat = home.addDevice(thermostatPid, "ACCF23000A03", "Thermostat");
        home.load(freshAir, thermostat);
        // Unlike the socket, the thermostat's own product id is passed as the list's pid extra.
        SingleTimerSettingListActivity list = deviceTimers(thermostat, thermostatPid);
        list.findViewById(R.id.activity_timesetting_add_device_llyt).performClick();
        SingleDeviceTimerSettingActivity editor = open(SingleDeviceTimerSettingActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).get();

        // the action: the thermostat's own, as its kind has no action picker
        editor.findViewById(R.id.activity_edittiming_movement_llyt).performClick();
        nameTimeAndSave(editor, "Heat on");

        // Only the first action of the first timer is read; this home has no other timers.
        JsonObject config = home.session.call("POST", "/v2/timer/tasks", "{}").getAsJsonArray("list").get(0).getAsJsonObject()
                .getAsJsonArray("actions").get(0).getAsJsonObject().getAsJsonObject("config");
        assertEquals(thermostat, config.get("device_id").getAsInt());
        assertEquals(0, config.getAsJsonArray("datapoint").get(0).getAsJsonObject().get("index").getAsInt());
    }

    @Test
    public void socketTimerDeletedOnAnotherPhoneIsGoneFromItsListOpenedAgain() throws Exception {
        int socket = home.addDevice(SOCKET, "ACCF23000A04", "Socket");
        home.load(freshAir, socket);
        // The desc text carries the socket's id as a string under deviceId.
        String timer = cloudTimer("Lamp on", "{\"deviceId\":\"" + socket + "\"}", socket);
        RecyclerView rows = deviceTimers(socket, null).findViewById(R.id.activity_timesetting_container_rv);
        assertTrue(CloudSession.await(() -> shown(rows).equals(Collections.singletonList("Lamp on"))));

        // The timer is deleted directly in the cloud, as another phone of the user would delete
        // it.
        home.session.call("DELETE", "/v2/timer/task/" + timer, null);
        // A second list is opened for the same socket; once its reply arrives it must show no
        // rows.
        RecyclerView again = deviceTimers(socket, null).findViewById(R.id.activity_timesetting_container_rv);
        assertTrue(CloudSession.await(() -> shown(again).isEmpty()));
    }

    @Test
    public void homeTimerDeletedFromTheHomeListIsGoneFromIt() throws Exception {
        // The timer is created with the home-timer desc, so it is expected in the home's list.
        cloudTimer("Morning air", homeTimerDesc(), freshAir);
        TimerSettingListActivity list = open(TimerSettingListActivity.class, new Intent()).get();
        RecyclerView rows = list.findViewById(R.id.activity_timesetting_container_rv);
        assertTrue(CloudSession.await(() -> shown(rows).equals(Collections.singletonList("Morning air"))));

        // Row 0 is the only row, as the check above shows; its delete button sends the request.
        rows.getChildAt(0).findViewById(R.id.adapter_item_timesetting_delete_tv).performClick();
        // Waits until the delete request's loading dialog leaves, so the cloud is queried only
        // after the reply.
        awaitReply(list);
        assertEquals(0, home.session.call("POST", "/v2/timer/tasks", "{}").getAsJsonArray("list").size());
        assertTrue(CloudSession.await(() -> shown(rows).isEmpty()));
    }

    @Test
    public void homeTimerTappedInEditModeOpensInTheEditor() throws Exception {
        String timer = cloudTimer("Morning air", homeTimerDesc(), freshAir);
        TimerSettingListActivity list = open(TimerSettingListActivity.class, new Intent()).get();
        RecyclerView rows = list.findViewById(R.id.activity_timesetting_container_rv);
        assertTrue(CloudSession.await(() -> shown(rows).equals(Collections.singletonList("Morning air"))));

        TextView edit = list.findViewById(R.id.navigation_right_text);
        // The right navigation text switches the list into edit mode, and its label changes to the
        // finish string.
        edit.performClick();
        assertEquals(list.getString(R.string.finish), edit.getText().toString());
        // In edit mode, a tap on the row's time icon area starts the home timer editor and passes
        // the timer's id as sectionID.
        rows.getChildAt(0).findViewById(R.id.adapter_item_timesetting_time_icon_llyt).performClick();
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceTimerSettingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(timer, editor.getStringExtra("sectionID"));
    }

    @Test
    public void homeTimerPastMidnightInChinaTimeShowsTheWeekdayItWasSetFor() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is forced to UTC for this test and restored in finally, so later tests
        // run in the JVM's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Monday 20:00 here, as the cloud keeps it: Tuesday 04:00 in China time
            JsonObject timer = JsonParser.parseString("{\"timer\":{\"type\":2,\"first_execute_time\":\"2030-01-01T00:00:01.000Z\","
                    + "\"schedule\":{\"unit\":\"1\",\"interval\":\"1\",\"include_weekday\":[\"3\"]}},"
                    + "\"actions\":[{\"name\":\"On\",\"type\":\"1\",\"moment\":\"04:00:00\",\"config\":{\"device_id\":" + freshAir
                    + ",\"datapoint\":[{\"index\":0,\"value\":1}]}}]}").getAsJsonObject();
            timer.addProperty("name", "Evening air");
            timer.addProperty("desc", homeTimerDesc());
            // Worked case: 04:00 on weekday 3 in China time (UTC+8), minus 8 hours, is 20:00 on
            // the previous day in UTC. The row must therefore show 20:00 and Monday, not 04:00 and
            // Tuesday.
            home.session.call("POST", "/v2/timer/task", timer.toString());
            TimerSettingListActivity list = open(TimerSettingListActivity.class, new Intent()).get();
            RecyclerView rows = list.findViewById(R.id.activity_timesetting_container_rv);
            assertTrue(CloudSession.await(() -> shown(rows).equals(Collections.singletonList("Evening air"))));
            View row = rows.getChildAt(0);
            assertEquals("20:00", ((TextView) row.findViewById(R.id.adapter_item_timesetting_time_tv)).getText().toString());
            assertEquals(list.getString(R.string.monday), ((TextView) row.findViewById(R.id.adapter_item_timesetting_weeks_tv)).getText().toString());

            // Enters edit mode so that the tap on the row opens the editor.
            list.findViewById(R.id.navigation_right_text).performClick();
            rows.getChildAt(0).findViewById(R.id.adapter_item_timesetting_time_icon_llyt).performClick();
            // The editor must convert the time the same way as the list: Monday checked and
            // Tuesday not.
            DeviceTimerSettingActivity editor = open(DeviceTimerSettingActivity.class, shadowOf(list).getNextStartedActivity()).get();
            assertTrue(((CompoundButton) editor.findViewById(R.id.activity_device_timersetting_monday_cb)).isChecked());
            assertFalse(((CompoundButton) editor.findViewById(R.id.activity_device_timersetting_tuesday_cb)).isChecked());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The timer editor of a device the home no longer has stays open; a tap on its action row opens nothing. */
    @Test
    public void actionRowOfAnEditorWithoutItsDeviceOpensNothing() {
        // freshAir + 1000 is an id the home does not hold, so the editor has no device behind its
        // action row.
        SingleDeviceTimerSettingActivity editor = open(SingleDeviceTimerSettingActivity.class,
                new Intent().putExtra("deviceid", freshAir + 1000)).get();
        editor.findViewById(R.id.activity_edittiming_movement_llyt).performClick();
        // The action row must not start any screen for a result.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    /** A device's timer list, as its control screen opens it, once its timers came. */
    private SingleTimerSettingListActivity deviceTimers(int device, String pid) throws InterruptedException {
        SingleTimerSettingListActivity list = open(SingleTimerSettingListActivity.class, new Intent()
                .putExtra("deviceid", device).putExtra("pid", pid)).get();
        awaitReply(list);
        return list;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create through resume, so the returned screen is already visible. The
        // controller is recorded so tearDown can close it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Runs until the screen's request came back: its loading dialog is gone. */
    private static void awaitReply(NavigationActivity screen) throws InterruptedException {
        // isAdded turns false once the dialog fragment is dismissed. A screen whose dialog was
        // never shown passes at once.
        assertTrue(CloudSession.await(() -> !screen.loadingDialog.isAdded()));
    }

    /** Names the device timer in the editor, sets its time and saves it, until the editor closes. */
    private static void nameTimeAndSave(SingleDeviceTimerSettingActivity editor, String name) throws InterruptedException {
        editor.findViewById(R.id.activity_singletimersetting_title_llyt).performClick();
        // Idling commits the dialog fragment's transaction, so the fragment can be found by its
        // tag on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonEdtAlertDialog nameDialog = (TwoButtonEdtAlertDialog) editor.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        nameDialog.message_edt.setText(name);
        // confirm is called directly instead of tapping its button; it takes the name typed into
        // message_edt.
        nameDialog.confirm();
        editor.findViewById(R.id.activity_singletimersetting_time_llyt).performClick();
        // The time row opens a popup window; confirming it right away accepts the time it shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_situation_chooseperiod_confirm_tv).performClick();
        // Save must be enabled by now, with the name, the action and the time all set.
        assertTrue(editor.findViewById(R.id.navigation_right_text).isEnabled());
        editor.findViewById(R.id.navigation_right_text).performClick();
        assertTrue(CloudSession.await(editor::isFinishing));
    }

    /** The timer names a timer list shows, top first. */
    private static List<String> shown(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // Only child views currently attached are read, so a long list yields just its laid-out
        // rows. Children without a name view are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.adapter_item_timesetting_timesetingname_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private String homeTimerDesc() {
        // Desc for home-list timers, written as raw JSON text: deviceId "0" together with this
        // home's id.
        return "{\"deviceId\":\"0\",\"homeid\":\"" + home.homeId + "\"}";
    }

    /** A one-off timer switching the device on (data point 0 to 1), made by another phone of the user; its id. */
    private String cloudTimer(String name, String desc, int device) throws IOException {
        // The timer is built from JSON text with the device id spliced in. Name and desc are added
        // afterwards with addProperty, so they are escaped as JSON strings.
        JsonObject timer = JsonParser.parseString("{\"timer\":{\"type\":1,\"first_execute_time\":\"2030-1-1T00:00:01.000Z\"},"
                + "\"actions\":[{\"name\":\"On\",\"type\":\"1\",\"moment\":\"07:00:00\",\"config\":{\"device_id\":" + device
                + ",\"datapoint\":[{\"index\":0,\"value\":1}]}}]}").getAsJsonObject();
        timer.addProperty("name", name);
        timer.addProperty("desc", desc);
        // Returns the id from the create reply as a string, the form used by the delete path and
        // by the editor's sectionID extra.
        return home.session.call("POST", "/v2/timer/task", timer.toString()).get("id").getAsString();
    }
}
