/*
 * Tests SwitchButton and EasySwipeMenuLayout rows under Robolectric. Each test adds views to a
 * vertical LinearLayout that is the content of a bare activity, then sends synthetic touches to
 * their middle. After each touch the helper idles the looper for a second, so toggle and scroll
 * animations end before isChecked or getScrollX is read. Each swipe row holds a content view and a
 * menu view of MENU_WIDTH, and an open row's scroll equals that width.
 */
package com.ralralio.homecontroller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The switch's listener, as rows that rebind it rely on, and the swipe menu rows' open and closed
 * state.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAndSwipeTest {

    /**
     * Width of each row's menu child; a fully open row is scrolled by exactly this many pixels.
     */
    private static final int MENU_WIDTH = 120;

    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    private static void idle() {
        // One second of virtual time lets scroller and toggle animations reach their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap, or a horizontal drag by dx, at the middle of the view. */
    private static void touch(View view, float dx) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx 0 the moves stay on the down point, which makes a tap. Otherwise the finger
        // travels dx in four equal steps over 100 ms.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    private SwitchButton addSwitch() {
        SwitchButton sw = new SwitchButton(activity);
        // A fixed 150x90 size gives the switch a middle to touch once layout has run.
        root.addView(sw, new LinearLayout.LayoutParams(150, 90));
        idle();
        return sw;
    }

    @Test
    public void switchTellsItsListenerOnlyOfTaps() {
        SwitchButton sw = addSwitch();
        List<String> calls = new ArrayList<>();
        sw.setOnCheckedChangeListener((view, isChecked) -> calls.add("changed " + isChecked));
        sw.setOnClickListener(v -> calls.add("click sees " + sw.isChecked()));

        // Checking by code adds nothing to calls, so only taps reach the change listener, which is
        // what rows that rebind the switch depend on.
        sw.setChecked(true);
        touch(sw, 0);

        assertFalse(sw.isChecked());
        // The change listener runs before the click listener, and the click listener already sees
        // the new state.
        assertEquals(List.of("changed false", "click sees false"), calls);
    }

    @Test
    public void disabledSwitchIgnoresTaps() {
        SwitchButton sw = addSwitch();
        List<Boolean> calls = new ArrayList<>();
        sw.setOnCheckedChangeListener((view, isChecked) -> calls.add(isChecked));
        // A disabled switch neither toggles nor calls its listener when tapped.
        sw.setEnabled(false);

        touch(sw, 0);

        assertFalse(sw.isChecked());
        assertTrue(calls.isEmpty());
    }

    private EasySwipeMenuLayout addSwipeRow() {
        EasySwipeMenuLayout row = new EasySwipeMenuLayout(activity);
        TextView content = new TextView(activity);
        content.setText("row");
        TextView delete = new TextView(activity);
        delete.setText("delete");
        row.addView(content, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // The second child acts as the menu on the right of the content, so a swipe to the left
        // reveals it.
        row.addView(delete, new ViewGroup.MarginLayoutParams(MENU_WIDTH, 100));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        idle();
        return row;
    }

    @Test
    public void swipeLeftOpensTheRightMenuAndResetStatusClosesIt() {
        EasySwipeMenuLayout row = addSwipeRow();

        // A drag of 90 px, three quarters of the menu, snaps fully open to the menu's width and
        // not to the distance dragged.
        touch(row, -MENU_WIDTH * 0.75f);
        assertEquals(MENU_WIDTH, row.getScrollX());

        row.resetStatus();
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void shortSwipeSpringsBack() {
        EasySwipeMenuLayout row = addSwipeRow();

        // A drag of 24 px, a fifth of the menu, is too short to stay open, and the row scrolls
        // back to 0.
        touch(row, -MENU_WIDTH / 5f);

        assertEquals(0, row.getScrollX());
    }

    @Test
    public void rowWithLeftSwipeOffStaysClosed() {
        EasySwipeMenuLayout row = addSwipeRow();
        // With left swipes turned off, even a drag of the full menu width leaves the row closed.
        row.setCanLeftSwipe(false);

        touch(row, -MENU_WIDTH);

        assertEquals(0, row.getScrollX());
    }

    @Test
    public void touchingAnotherRowClosesTheOpenOne() {
        EasySwipeMenuLayout first = addSwipeRow();
        EasySwipeMenuLayout second = addSwipeRow();
        touch(first, -MENU_WIDTH);

        // A tap on the second row closes the first, so the open row is tracked across rows, and
        // the tap itself does not open the second.
        touch(second, 0);

        assertEquals(0, first.getScrollX());
        assertEquals(0, second.getScrollX());
    }
}
