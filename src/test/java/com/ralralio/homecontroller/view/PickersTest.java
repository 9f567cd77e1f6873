/*
 * Drives the popup pickers and wheels under Robolectric on a bare activity. Each test builds a
 * picker, shows it, and idles the main looper so layout and scroll animations finish. It may then
 * drag one wheel by a number of rows with synthetic touches before pressing confirm or reading a
 * listener. The drag helper assumes every wheel shows five rows, so one row is a fifth of the
 * view's height. Some tests skip the drag and check the initial position or call a selection
 * method directly.
 */
package com.ralralio.homecontroller.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.data.RegionBean;
import com.ralralio.homecontroller.data.RegionData;
import com.ralralio.homecontroller.view.pickerview.LoopView;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.DateListPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.DatePickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The value a wheel or picker reports after the user scrolls it, as the setting screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * A new activity is built before each test, so no picker or wheel state carries over between
     * tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, which gives popups a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Three seconds of virtual time lets posted layouts and a wheel's smooth scroll back onto
        // a whole row finish before any assertion reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Drags a wheel of five rows by rows (positive: the finger moves up, to later items), slowly
     * enough not to fling.
     */
    private static void dragRows(View wheel, float rows) {
        // With a 500-pixel-high wheel a row is 100 pixels, so a drag of 2 rows moves the finger
        // 200 pixels.
        float rowHeight = wheel.getHeight() / 5f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Every event of the gesture shares this down time, as one touch sequence requires.
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 4;
        for (int i = 1; i <= steps; i++) {
            // Four equal steps half a second apart: for 2 rows of 100 px the finger sits at y-50,
            // y-100, y-150 and y-200. The slow speed keeps the release from flinging past the
            // target row.
            float yi = y - rows * rowHeight * i / steps;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 500L * i, MotionEvent.ACTION_MOVE, x, yi, 0));
        }
        float end = y - rows * rowHeight;
        // The finger lifts one second after the last move, at the same spot, so the release speed
        // is near zero and the wheel settles on the row under it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 500L * steps + 1000, MotionEvent.ACTION_UP, x, end, 0));
        idle();
    }

    @Test
    public void timePickerReportsTheScrolledMinute() {
        int[] picked = new int[2];
        String[] text = new String[1];
        TimePickerPopWin pop = new TimePickerPopWin.Builder(activity, (hour, minute, time) -> {
            picked[0] = hour;
            picked[1] = minute;
            text[0] = time;
        }).setHour(8).setMin(5).build();
        pop.showPopWin(activity);
        idle();

        dragRows(pop.getContentView().findViewById(R.id.picker_minute), 2);
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();

        assertEquals(8, picked[0]);
        // Two rows from minute 5 gives 7 while the hour stays 8, and the time text zero-pads both
        // fields.
        assertEquals(7, picked[1]);
        assertEquals("08:07", text[0]);
    }

    @Test
    public void datePickerKeepsTheDayWithinTheChosenMonth() {
        Object[] picked = new Object[4];
        DatePickerPopWin pop = new DatePickerPopWin.Builder(activity, (year, month, day, desc) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
            picked[3] = desc;
        }).minYear(2017).maxYear(2027).dateChose("2024/03/31").build();
        pop.showPopWin(activity);
        idle();

        // March back to February of a leap year: day 31 becomes 29
        dragRows(pop.getContentView().findViewById(R.id.picker_month), -1);
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();

        // This callback gives a one-based month (2 for February), and desc uses dashes, not the
        // slashes dateChose was given.
        assertEquals(Arrays.asList(2024, 2, 29, "2024-02-29"), Arrays.asList(picked));
    }

    @Test
    public void dateListPickerTellsEachRollAndTheFinishWithZeroBasedMonths() {
        List<String> calls = new ArrayList<>();
        DatePickerPopWin pop = new DateListPickerPopWin.Builder(activity, new DateListPickerPopWin.Callback() {
            @Override
            public void onRoll(int year, int month, int day) {
                calls.add("roll " + year + "/" + month + "/" + day);
            }

            @Override
            public void onFinish(int year, int month, int day) {
                calls.add("finish " + year + "/" + month + "/" + day);
            }

            @Override
            public void onCancel(int year, int month, int day) {
                calls.add("cancel " + year + "/" + month + "/" + day);
            }
        }).minYear(2020).maxYear(2050).dateChose("2020/01/01").build();
        pop.showPopWin(activity);
        idle();

        dragRows(pop.getContentView().findViewById(R.id.picker_year), 1);
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();

        // One roll is reported after the year wheel settles and one finish on confirm, both with
        // January as month 0, unlike DatePickerPopWin's own callback above. No cancel call is
        // made.
        assertEquals(Arrays.asList("roll 2021/0/1", "finish 2021/0/1"), calls);
    }

    @Test
    public void commonPickerReportsThePositionItOpenedOn() {
        int[] picked = {-1};
        CommonPickerPopWin pop = new CommonPickerPopWin.Builder(activity, position -> picked[0] = position)
                .dataList(Arrays.asList("off", "low", "high"))
                .setCommonPos(1)
                .viewTextTitle("mode")
                .build();
        // No wheel is dragged here, so confirm must report the position that setCommonPos chose
        // and not 0.
        pop.showPopWin(activity);
        idle();

        pop.getContentView().findViewById(R.id.btn_confirm).performClick();

        assertEquals(1, picked[0]);
    }

    @Test
    public void commonPickerStopsAtTheLastOption() {
        int[] picked = {-1};
        CommonPickerPopWin pop = new CommonPickerPopWin.Builder(activity, position -> picked[0] = position)
                .dataList(Arrays.asList("off", "low", "high"))
                .build();
        pop.showPopWin(activity);
        idle();

        // Five rows past the first of three options: this wheel does not wrap, so it stops at the
        // last index, 2.
        dragRows(pop.getContentView().findViewById(R.id.picker_data_loopview), 5);
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();

        assertEquals(2, picked[0]);
    }

    @Test
    public void wheelViewCountsItsOffsetRowsInTheSelectedIndex() {
        // The wheel is built directly and given a 300x500 frame, so it has a size before dragRows
        // divides its height.
        WheelView wheel = new WheelView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(wheel, new FrameLayout.LayoutParams(300, 500));
        activity.setContentView(root);
        wheel.setOffset(2);
        List<ExtendString> items = Arrays.asList(new ExtendString("a", 1), new ExtendString("b", 2),
                new ExtendString("c", 3), new ExtendString("d", 4));
        wheel.setItems(items);
        // Selection starts on "b", so a one-row drag upward lands on "c".
        wheel.setSeletion(1);
        Object[] selected = new Object[2];
        wheel.setOnWheelViewListener((index, item) -> {
            selected[0] = index;
            selected[1] = item;
        });
        idle();

        dragRows(wheel, 1);

        // "c" is item 2; with two offset rows above it the screens read index 4
        assertEquals(4, selected[0]);
        assertEquals(items.get(2), selected[1]);
    }

    @Test
    public void areaWheelRollsToAProvinceWhoseFirstCityHasNoDistricts() {
        List<String> rolls = new ArrayList<>();
        // The region wheel layout is inflated without a parent and passed as both view arguments
        // of AreaPopupWindow.
        View wheels = View.inflate(activity, R.layout.view_region_wheel, null);
        new AreaPopupWindow(activity, wheels, wheels, true, new AreaPopupWindow.Callback() {
            @Override
            public void onRoll(String province, String city, String area, String weatherCode) {
                rolls.add(province + " " + city);
            }

            @Override
            public void onFinish(String province, String city, String area, String weatherCode) {
            }

            @Override
            public void onCancel(String province, String city, String area, String weatherCode) {
            }

            @Override
            public void onXlinData(String povId, String cityId) {
            }
        });
        // The region data holds one province whose only city has an empty child3 list, so that
        // city has no districts to show.
        RegionData.getInstance().init(new Gson().fromJson("{\"data\":[{\"areaName\":\"Hainan\",\"povId\":\"460000\",\"child2\":"
                + "[{\"areaName\":\"Sansha\",\"cityId\":\"460300\",\"weatherCode\":\"101310301\",\"child3\":[]}]}]}", RegionBean.class));
        WheelView province = wheels.findViewById(R.id.view_region_wheel_province);
        province.setItems(RegionData.getInstance().getProvinceList());

        // Selection is called directly without a touch, and the roll must still report the
        // province with its first city even though there are no districts.
        province.onItemSelected(0);

        // Exactly one roll is expected, so selecting the province reports it once.
        assertEquals(Arrays.asList("Hainan Sansha"), rolls);
    }

    @Test
    public void loopViewWrapsAroundFromTheFirstItem() {
        LoopView loop = new LoopView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(loop, new FrameLayout.LayoutParams(300, 500));
        activity.setContentView(root);
        // Six items "00" to "05", and the wheel opens on the first.
        loop.setDataList(Arrays.asList("00", "01", "02", "03", "04", "05"));
        int[] selected = {-1};
        loop.setLoopListener(item -> selected[0] = item);
        idle();

        // Two rows the other way from item 0 wraps around the end: 0 - 2 mod 6 = 4, which is
        // reported as the index.
        dragRows(loop, -2);

        assertEquals(4, selected[0]);
    }
}
