/*
 * Shows a full-screen popup with two looping wheels, one for the hour and one for the minute, and
 * reports the picked time to a callback. A Builder collects texts, colors, starting positions and
 * wheel maxima. build() hands the Builder to the constructor, which copies those values and calls
 * initView() to inflate the layout, wire the listeners and fill the wheels. Scrolling a wheel only
 * records its index in hourPos or minutePos. Confirm turns the two indices into an "HH:mm" string,
 * calls the listener, then slides the panel out. showPopWin() displays the popup, and
 * dismissPopWin() hides it after a 400 ms slide.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.pickerview.LoopScrollListener;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class TimePickerPopWin2 extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the result on confirm; it may be null, and then confirm only closes the popup.
     */
    private OnTimePickListener mListener;

    private Context mContext;

    private View pickerContainerV;
    private View contentView;

    private TextView container_toolbar;
    private Button cancelBtn;
    private Button confirmBtn;

    private LoopView hourLoopView;
    private LoopView minuteLoopView;

    private String title;
    private String textCancel;
    private String textConfirm;

    private int colorCancel;
    private int colorConfirm;
    private int btnTextsize;
    private int viewTextSize;

    private int hour;
    private int min;

    /**
     * Current wheel indices, seeded from the builder and overwritten by the scroll listeners.
     * Entry i of each list is the number i, so an index is also the hour or minute it shows.
     */
    private int hourPos = 0;
    private int minutePos = 0;
    /**
     * Largest value on each wheel, inclusive: a max of 23 gives 24 entries, 00 to 23.
     */
    private int hourMax = 23;
    private int minuteMax = 59;
    private int meridianPos = 0;

    /**
     * Wheel labels filled once by initPickerViews(). Confirm reads them by the stored index, so
     * they must stay unchanged while the popup is in use.
     */
    public List<String> hourList = new ArrayList<>();
    public List<String> minList = new ArrayList<>();
    public List<String> meridianList = new ArrayList<>();

    /**
     * @param builder A object of {@link TimePickerPopWin2.Builder}.
     */
    public TimePickerPopWin2(Builder builder) {
        this.title = builder.title;
        this.textCancel = builder.textCancel;
        this.textConfirm = builder.textConfirm;
        this.mContext = builder.context;
        this.mListener = builder.listener;
        this.colorCancel = builder.colorCancel;
        this.colorConfirm = builder.colorConfirm;
        this.viewTextSize = builder.viewTextSize;
        this.hourPos = builder.hour;
        this.minutePos = builder.min;
        this.hourMax = builder.hourMax;
        this.minuteMax = builder.minMax;
        // Must come after the assignments above, because initView() and initPickerViews() read the
        // colors, texts, maxima and positions copied there.
        initView();

    }

    /**
     * Adds one leading zero to values below 10: 5 gives "05", while 12 stays "12".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * Builds entries 0..max for each wheel, then gives each LoopView its list and its starting
     * index. Confirm later indexes these lists directly with the stored index.
     */
    private void initPickerViews() {
        for (int i = 0; i <= hourMax; i++) {
            hourList.add(format2LenStr(i));
        }
        for (int i = 0; i <= minuteMax; i++) {
            minList.add(format2LenStr(i));
        }
        hourLoopView.setDataList(hourList);
        hourLoopView.setInitPosition(hourPos);
        minuteLoopView.setDataList(minList);
        minuteLoopView.setInitPosition(minutePos);
    }

    private void initView() {

        // The inflated root becomes the whole popup content; taps on it outside the picker panel
        // close the window (see onClick).
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_time_picker2, null);
        container_toolbar = contentView.findViewById(R.id.container_toolbar);

        cancelBtn = contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(colorCancel);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setTextColor(colorConfirm);

        hourLoopView = contentView.findViewById(R.id.picker_hour);
        minuteLoopView = contentView.findViewById(R.id.picker_minute);
        pickerContainerV = contentView.findViewById(R.id.poupwindow_container_picker);

        container_toolbar.setText(title);
        // The scroll listeners only record the selected index; nothing reaches the callback until
        // confirm is pressed.
        hourLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                hourPos = item;
            }
        });

        minuteLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                minutePos = item;
            }
        });

        initPickerViews();
        // Consumes taps on the picker panel itself, so they are not handled by contentView, whose
        // click would dismiss the popup.
        pickerContainerV.setOnClickListener(v -> {// do nothing
        });
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);

        // A null or empty text leaves the layout's own button label in place.
        if (!TextUtils.isEmpty(textConfirm)) {
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            cancelBtn.setText(textCancel);
        }
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);

        setContentView(contentView);
        // Full-screen size, so every tap outside the panel lands on contentView.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Dismiss time picker
     */
    public void dismissPopWin() {
        // Moves the panel down by its own height: Y goes from 0 to 1 times the panel height.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is dismissed only after the slide ends; dismissing at once would cut
                // off the exit animation.
                dismiss();
            }
        });
        pickerContainerV.startAnimation(trans);
    }


    @Override
    public void onClick(View v) {
        // Both a backdrop tap and cancel close the popup without calling the listener.
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (null != mListener) {
                StringBuffer strbuf = new StringBuffer();
                // Position equals value, so hourPos 7 and minutePos 5 read "07" and "05" and give
                // "07:05".
                strbuf.append(String.valueOf(hourList.get(hourPos)));
                strbuf.append(":");
                strbuf.append(String.valueOf(minList.get(minutePos)));
                // The raw indices are passed as hour and min, and the text is passed as the am
                // argument.
                mListener.onTimePickCompleted(hourPos, minutePos, strbuf.toString());
            }
            // Runs whether or not a listener is set.
            dismissPopWin();
        }

    }

    /**
     * Confirm callback: hour and min are the wheel indices, and am carries the "HH:mm" text.
     */
    public interface OnTimePickListener {
        void onTimePickCompleted(int hour, int min, String am);
    }

    /**
     * The Builder of TimePickerPopWin2
     */
    public static class Builder {

        private Context context;
        private TimePickerPopWin2.OnTimePickListener listener;
        private String title = "选择时间", textCancel = "Cancel", textConfirm = "Confirm";
        private int colorCancel = Color.parseColor("#1e2128"), colorConfirm = Color.parseColor("#0d99ff"), viewTextSize = 25;
        /**
         * Starting wheel indices. Each needs to lie within 0..hourMax or 0..minMax, since confirm
         * indexes the lists with them if the user never scrolls.
         */
        private int hour = 0, min = 0;
        /**
         * Inclusive wheel maxima passed to the popup; the defaults give 24 hours and 60 minutes.
         */
        private int hourMax = 23, minMax = 59;

        /**
         * Title text, "选择时间" by default.
         *
         * @param title
         */
        public TimePickerPopWin2.Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Cancel text, "Cancel" by default.
         *
         * @param textCancel
         */
        public TimePickerPopWin2.Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        /**
         * Confirm text, "Confirm" by default.
         *
         * @param textConfirm
         */
        public TimePickerPopWin2.Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        /**
         * Sets the hour wheel's starting index, which is also the hour shown.
         */
        public TimePickerPopWin2.Builder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        public TimePickerPopWin2.Builder setMin(int min) {
            this.min = min;
            return this;
        }

        /**
         * Sets the last hour on the wheel; 11 gives the entries 00 to 11.
         */
        public TimePickerPopWin2.Builder setHourMax(int maxHour){
            this.hourMax = maxHour;
            return this;
        }

        public TimePickerPopWin2.Builder setMinMax(int minMax) {
            this.minMax = minMax;
            return this;
        }

        /**
         * Text color of cancel button, #1e2128 by default.
         *
         * @param textColorCancel
         */
        public TimePickerPopWin2.Builder colorCancel(int textColorCancel) {
            this.colorCancel = textColorCancel;
            return this;
        }

        /**
         * Text color of confirm button, #0d99ff by default.
         *
         * @param textColorConfirm
         */
        public TimePickerPopWin2.Builder colorConfirm(int textColorConfirm) {
            this.colorConfirm = textColorConfirm;
            return this;
        }


        /**
         * Text size of pickers.
         *
         * @param viewTextSize
         */
        public TimePickerPopWin2.Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        /**
         * Constructor
         *
         * @param context
         * @param listener
         */
        public Builder(Context context, TimePickerPopWin2.OnTimePickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The method creates the TimePickerPopWin2 and returns it.
         */
        public TimePickerPopWin2 build() {
            // Each call makes a new popup with its own inflated views and label lists.
            return new TimePickerPopWin2(this);
        }
    }


    /**
     * Does nothing for a null activity. Otherwise it shows the window at the bottom of the
     * activity's decor view, then slides the panel up over 400 ms from one panel-height below,
     * easing in and out.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {

            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);

            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }
}
