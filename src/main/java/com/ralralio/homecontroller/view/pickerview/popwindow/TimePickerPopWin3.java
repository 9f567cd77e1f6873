/*
 * Shows a full-screen popup with four looping wheels that pick a start time and an end time, each
 * as an hour and a minute, and reports both to a callback. A Builder collects texts, colors, four
 * starting positions and four inclusive wheel maxima. build() hands the Builder to the
 * constructor, which copies those values and calls initView() to inflate the layout, wire the
 * listeners and fill the wheels. Each scroll stores the new index and rewrites the matching
 * "HH:mm" label at once. Confirm turns the indices into two "HH:mm" strings, calls the listener,
 * then slides the panel out. showPopWin() displays the popup, and dismissPopWin() hides it after a
 * 400 ms slide.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.pickerview.LoopScrollListener;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class TimePickerPopWin3 extends PopupWindow implements View.OnClickListener {

    /**
     * Set once from the builder; it may be null, and then confirm only closes the popup.
     */
    private final OnTimePickListener mListener;

    private Context mContext;

    private View pickerContainerV;
    private View contentView;

    /**
     * Labels that mirror the current start and end selections. Only the scroll listeners update
     * them, so until a wheel moves they show whatever the layout holds.
     */
    public TextView tvSelectedStartTime, tvSelectedEndTime;
    public LinearLayout llSelectedTomorrow;
    private Button cancelBtn;
    private Button confirmBtn;

    private LoopView startHourLoopView;
    private LoopView startMinuteLoopView;
    private LoopView endHourLoopView;
    private LoopView endMinuteLoopView;

    private String title;
    private String textCancel;
    private String textConfirm;

    private int colorCancel;
    private int colorConfirm;
    private int btnTextsize;
    private int viewTextSize;

    private int hour;
    private int min;

    private int hourPos = 0;
    private int minutePos = 0;
    private int hourMax = 23;
    private int minuteMax = 59;
    private int meridianPos = 0;

    /**
     * Current indices of the four wheels. Entry i in each list is the number i, so an index is
     * also the value it shows.
     */
    private int startHourPos = 0;
    private int endHourPos = 0;
    private int startMinutePos = 0;
    private int endMinutePos = 0;

    /**
     * Inclusive maximum for each wheel: 23 gives 24 hour entries, and 59 gives 60 minute entries.
     */
    private int startHourMax = 23;
    private int endHourMax = 23;
    private int startMinuteMax = 59;
    private int endMinuteMax = 59;

    public List<String> hourList = new ArrayList<>();
    public List<String> minList = new ArrayList<>();
    public List<String> meridianList = new ArrayList<>();

    /**
     * Labels for each wheel, filled once in initPickerViews() and read by index on confirm.
     */
    public List<String> startHourList = new ArrayList<>();
    public List<String> startMinList = new ArrayList<>();
    public List<String> endHourList = new ArrayList<>();
    public List<String> endMinList = new ArrayList<>();

    /**
     * @param builder A object of {@link TimePickerPopWin3.Builder}.
     */
    public TimePickerPopWin3(Builder builder) {
        this.title = builder.title;
        this.textCancel = builder.textCancel;
        this.textConfirm = builder.textConfirm;
        this.mContext = builder.context;
        this.mListener = builder.listener;
        this.colorCancel = builder.colorCancel;
        this.colorConfirm = builder.colorConfirm;
        this.viewTextSize = builder.viewTextSize;
        this.startHourPos = builder.startHour;
        this.startMinutePos = builder.startMin;
        this.startHourMax = builder.startHourMax;
        this.startMinuteMax = builder.startMinMax;
        this.endHourPos = builder.endHour;
        this.endMinutePos = builder.endMin;
        this.endHourMax = builder.endHourMax;
        this.endMinuteMax = builder.endMinMax;
        // Must follow the assignments above, because the view setup reads the colors, texts,
        // maxima and positions copied there.
        initView();

    }

    /**
     * Adds one leading zero to values below 10: 7 gives "07", while 45 stays "45".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * Builds entries 0..max for each of the four wheels, then gives each LoopView its list and
     * starting index. The start and end wheels have separate lists, so their ranges can differ.
     */
    private void initPickerViews() {
        for (int i = 0; i <= startHourMax; i++) {
            startHourList.add(format2LenStr(i));
        }
        for (int i = 0; i <= endHourMax; i++) {
            endHourList.add(format2LenStr(i));
        }
        for (int i = 0; i <= startMinuteMax; i++) {
            startMinList.add(format2LenStr(i));
        }
        for (int i = 0; i <= endMinuteMax; i++) {
            endMinList.add(format2LenStr(i));
        }

        startHourLoopView.setDataList(startHourList);
        startHourLoopView.setInitPosition(startHourPos);
        endHourLoopView.setDataList(endHourList);
        endHourLoopView.setInitPosition(endHourPos);
        startMinuteLoopView.setDataList(startMinList);
        startMinuteLoopView.setInitPosition(startMinutePos);
        endMinuteLoopView.setDataList(endMinList);
        endMinuteLoopView.setInitPosition(endMinutePos);
    }

    private void initView() {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_time_picker3, null);

        tvSelectedStartTime = contentView.findViewById(R.id.selected_start_time);
        tvSelectedEndTime = contentView.findViewById(R.id.selected_end_time);
        llSelectedTomorrow = contentView.findViewById(R.id.ll_selected_tomorrow_time);
        startHourLoopView = contentView.findViewById(R.id.start_picker_hour);
        startMinuteLoopView = contentView.findViewById(R.id.start_picker_minute);

        endHourLoopView = contentView.findViewById(R.id.end_picker_hour);
        endMinuteLoopView = contentView.findViewById(R.id.end_picker_minute);

        cancelBtn = contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(colorCancel);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setTextColor(colorConfirm);
        pickerContainerV = contentView.findViewById(R.id.poupwindow_container_picker);

        // Each listener stores its index, then rebuilds its label from both the hour and the
        // minute of that pair, padding values below 10. For example, startHourPos 7 and
        // startMinutePos 30 give "07:30".
        startHourLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                startHourPos = item;
                // Pads by value instead of calling format2LenStr; the text still matches the list
                // entries because each index equals its value.
                tvSelectedStartTime.setText(new StringBuilder().append((startHourPos > 9) ? startHourPos : ("0" + startHourPos)).append(":").append((startMinutePos > 9) ? startMinutePos : ("0" + startMinutePos)).toString());
            }
        });
        startMinuteLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                startMinutePos = item;
                tvSelectedStartTime.setText(new StringBuilder().append((startHourPos > 9) ? startHourPos : ("0" + startHourPos)).append(":").append((startMinutePos > 9) ? startMinutePos : ("0" + startMinutePos)).toString());
            }
        });

        // The end pair is tracked apart from the start pair, and the two times are not compared
        // anywhere in this class.
        endHourLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                endHourPos = item;
                tvSelectedEndTime.setText(new StringBuilder().append((endHourPos > 9) ? endHourPos : ("0" + endHourPos)).append(":").append((endMinutePos > 9) ? endMinutePos : ("0" + endMinutePos)).toString());
            }
        });
        endMinuteLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                endMinutePos = item;
                tvSelectedEndTime.setText(new StringBuilder().append((endHourPos > 9) ? endHourPos : ("0" + endHourPos)).append(":").append((endMinutePos > 9) ? endMinutePos : ("0" + endMinutePos)).toString());
            }
        });

        initPickerViews();
        // Consumes taps on the picker panel, so they do not reach contentView, whose click closes
        // the popup.
        pickerContainerV.setOnClickListener(v -> {// do nothing
        });
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);

        // A null or empty text keeps the layout's own button label.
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
        // Moves the panel down by its own height: Y goes from 0 to 1 times the panel height,
        // accelerating over 400 ms.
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
                // The window is dismissed only after the slide ends; dismissing at once would hide
                // the exit animation.
                dismiss();
            }
        });
        pickerContainerV.startAnimation(trans);
    }


    @Override
    public void onClick(View v) {
        // Both a backdrop tap and cancel close the popup without notifying the listener.
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (null != mListener) {
                StringBuffer strbufStart = new StringBuffer();
                // With startHourPos 8, startMinutePos 0, endHourPos 17 and endMinutePos 30, this
                // builds "08:00" and "17:30".
                strbufStart.append(startHourList.get(startHourPos));
                strbufStart.append(":");
                strbufStart.append(startMinList.get(startMinutePos));

                StringBuffer strbufEnd = new StringBuffer();
                strbufEnd.append(endHourList.get(endHourPos));
                strbufEnd.append(":");
                strbufEnd.append(endMinList.get(endMinutePos));
                // The indices are passed as the hour and minute values, followed by the two
                // strings.
                mListener.onTimePickCompleted(startHourPos, startMinutePos, endHourPos, endMinutePos, strbufStart.toString(), strbufEnd.toString());
            }
            // Closes the popup whether or not a listener is set.
            dismissPopWin();
        }

    }

    /**
     * Confirm callback: the four wheel indices, then the start and end times as "HH:mm".
     */
    public interface OnTimePickListener {
        void onTimePickCompleted(int startHour, int startMin, int endHour, int endMin, String startTime, String endTime);
    }

    /**
     * The Builder of TimePickerPopWin3
     */
    public static class Builder {

        private Context context;
        private OnTimePickListener listener;
        private String title = "选择时间", textCancel = "Cancel", textConfirm = "Confirm";
        private int colorCancel = Color.parseColor("#1e2128"), colorConfirm = Color.parseColor("#0d99ff"), viewTextSize = 25;
        /**
         * Starting indices. Each needs to lie within its wheel's 0..max range, because confirm
         * indexes the lists with them when no wheel is scrolled.
         */
        private int startHour = 0, startMin = 0, endHour = 0, endMin = 0;
        /**
         * Inclusive wheel maxima; the defaults give 24 hours and 60 minutes.
         */
        private int startHourMax = 23, startMinMax = 59, endHourMax = 23, endMinMax = 59;

        /**
         * Title text, "选择时间" by default.
         *
         * @param title
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Cancel text, "Cancel" by default.
         *
         * @param textCancel
         */
        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        /**
         * Confirm text, "Confirm" by default.
         *
         * @param textConfirm
         */
        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        /**
         * Starting index of the start-hour wheel, equal to the hour shown.
         */
        public Builder setStartHour(int startHour) {
            this.startHour = startHour;
            return this;
        }

        public Builder setStartMin(int startMin) {
            this.startMin = startMin;
            return this;
        }


        /**
         * Last minute on the start-minute wheel; 30 gives the entries 00 to 30.
         */
        public Builder setStartMinMax(int startMinMax) {
            this.startMinMax = startMinMax;
            return this;
        }

        /**
         * Starting index of the end-hour wheel, equal to the hour shown.
         */
        public Builder setEndHour(int endHour) {
            this.endHour = endHour;
            return this;
        }

        public Builder setEndMin(int endMin) {
            this.endMin = endMin;
            return this;
        }


        public Builder setEndMinMax(int endMinMax) {
            this.endMinMax = endMinMax;
            return this;
        }

        /**
         * Last hour on the start-hour wheel; 11 gives the entries 00 to 11.
         */
        public Builder setStartHourMax(int startHourMax) {
            this.startHourMax = startHourMax;
            return this;
        }

        public Builder setEndHourMax(int endHourMax) {
            this.endHourMax = endHourMax;
            return this;
        }

        /**
         * Text color of cancel button, #1e2128 by default.
         *
         * @param textColorCancel
         */
        public Builder colorCancel(int textColorCancel) {
            this.colorCancel = textColorCancel;
            return this;
        }

        /**
         * Text color of confirm button, #0d99ff by default.
         *
         * @param textColorConfirm
         */
        public Builder colorConfirm(int textColorConfirm) {
            this.colorConfirm = textColorConfirm;
            return this;
        }


        /**
         * Text size of pickers.
         *
         * @param viewTextSize
         */
        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        /**
         * Constructor
         *
         * @param context
         * @param listener
         */
        public Builder(Context context, OnTimePickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The method creates the TimePickerPopWin3 and returns it.
         */
        public TimePickerPopWin3 build() {
            // Each call creates a new popup with its own inflated views and label lists.
            return new TimePickerPopWin3(this);
        }
    }


    /**
     * Ignores a null activity. Otherwise it shows the window at the bottom of the activity's decor
     * view, then slides the panel up over 400 ms from one panel-height below, easing in and out.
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
