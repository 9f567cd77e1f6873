package com.ralralio.homecontroller.timingsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.model.XLinkDateCondition;

import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gateway timers against the cloud stand-in's gateway, which keeps them: made, changed and
 * deleted from the timer list and its editors, and read back from the gateway. Nothing in the app
 * opens the timer list, so the test opens it as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimingSettingTest {
    private static final String THERMOSTAT = "160fa8b4d04e03e9160fa8b4d04ee001";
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

    /** Two timers are made, the first renamed and the second deleted; the gateway gives back the first. */
    @Test
    public void timersAreMadeChangedDeletedAndReadBack() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "ACCF23000011", "Gateway");
        int thermostat = home.addDevice(THERMOSTAT, "00124B0001A1B2C7", "Hall thermostat");
        home.placeInRoom(thermostat);
        home.load(gateway, thermostat);
        TimingSettingActivity timers = app.open(TimingSettingActivity.class, new Intent());

        app.tap(timers, R.id.activity_timingsetting_add_llyt);
        EditTimingActivity first = app.await(EditTimingActivity.class);
        ((EditText) first.findViewById(R.id.activity_edittiming_title_edt)).setText("Morning");
        app.tap(first, R.id.activity_edittiming_repeat_llyt);
        RepeatActivity repeat = app.await(RepeatActivity.class);
        ((RecyclerView) repeat.findViewById(R.id.activity_repeat_rv)).getChildAt(0).performClick();
        app.tap(repeat, R.id.navigation_back_img);
        app.tap(app.top(), R.id.activity_timingsetting_choose_llyt);
        EditMoveMentActivity movement = app.open(EditMoveMentActivity.class, delivered(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        ((View) movement.findViewById(R.id.item_editmovement_room_devicename_tv).getParent()).performClick();
        app.tap(movement, R.id.navigation_right_text);
        save(app.top());
        app.tap(timers, R.id.activity_timingsetting_add_llyt);
        EditTimingActivity second = app.await(EditTimingActivity.class);
        ((EditText) second.findViewById(R.id.activity_edittiming_title_edt)).setText("Evening");
        save(second);

        RecyclerView list = timers.findViewById(R.id.activity_timingsetting_rv);
        list.getChildAt(0).performClick();
        EditTimingActivity change = app.await(EditTimingActivity.class);
        ((EditText) change.findViewById(R.id.activity_edittiming_title_edt)).setText("Early");
        save(change);
        app.tap(timers, R.id.navigation_right_text);
        list.getChildAt(1).findViewById(R.id.adapter_item_timingsetting_delete_iv).performClick();
        app.await("the timer deleted", () -> list.getAdapter().getItemCount() == 1);

        TriggerManager.getInstance().clear(); // as after a new start of the app
        RecyclerView readBack = app.open(TimingSettingActivity.class, new Intent()).findViewById(R.id.activity_timingsetting_rv);
        app.await("the timers", () -> readBack.getAdapter().getItemCount() == 1 && readBack.getChildCount() == 1);
        View row = readBack.getChildAt(0);
        assertEquals("Early", ((TextView) row.findViewById(R.id.adapter_item_timingsetting_title_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.adapter_item_timingsetting_container_tv)).getText().toString().contains("Hall thermostat"));
    }

    /** A timer without repeat days, left at 00:00, goes to the gateway for the next 00:00, as today's has gone. */
    @Test
    public void oneOffTimerIsSetForItsNextTime() throws Exception {
        home.load(home.addDevice(Configs.GATEWAYPID, "ACCF23000012", "Gateway"));
        TimingSettingActivity timers = app.open(TimingSettingActivity.class, new Intent());
        app.tap(timers, R.id.activity_timingsetting_add_llyt);
        EditTimingActivity editor = app.await(EditTimingActivity.class);
        ((EditText) editor.findViewById(R.id.activity_edittiming_title_edt)).setText("Night");
        save(editor);

        TriggerManager.getInstance().clear();
        RecyclerView readBack = app.open(TimingSettingActivity.class, new Intent()).findViewById(R.id.activity_timingsetting_rv);
        app.await("the timer", () -> readBack.getAdapter().getItemCount() == 1);
        XLinkDateCondition date = (XLinkDateCondition) TriggerManager.getInstance().getData().get(0).t.getConditions().get(0);
        TriggerManager.getInstance().clear(); // the next test starts without this home's timers
        assertTrue(date.getWhen() * 1000L > System.currentTimeMillis());
    }

    /** A finger on the 回家 icon chooses 回家, as a tap on its row does. */
    @Test
    public void sceneIconChoosesItsScene() {
        EditMoveMentActivity movement = app.open(EditMoveMentActivity.class, new Intent());
        touch(movement, movement.findViewById(R.id.activity_editmovement_backhome_iv));
        app.tap(movement, R.id.navigation_right_text);
        assertEquals(1, shadowOf(movement).getResultIntent().getIntExtra("secene", 0));
    }

    /** A tap on the screen where the view is drawn, which reaches whatever there takes clicks. */
    private static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent as a phone hands it to the screen it starts: through a parcel, so the screen's
     * lists are its own (Robolectric would hand over the caller's own list).
     */
    private static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private void save(android.app.Activity editor) {
        app.tap(editor, R.id.navigation_right_text);
        app.await("the timer saved", editor::isFinishing);
        app.top();
    }
}
