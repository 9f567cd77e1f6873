package com.ralralio.homecontroller.timesetting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Home timers against the cloud stand-in: a weekly timer that switches a fresh-air unit on is
 * built in the timer editor and its action picker and saved to the user's timers.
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
    }
}
