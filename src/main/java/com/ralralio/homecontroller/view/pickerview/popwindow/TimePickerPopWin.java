package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup with an hour wheel (00..23) and a minute wheel (00..59). Confirm reports the
 * chosen hour, minute and "HH:mm", then closes; Cancel or a tap outside the panel closes it.
 */
public class TimePickerPopWin extends PopupWindow implements View.OnClickListener {

    private final OnTimePickListener mListener;
    private final Context mContext;

    private View contentView;
    private View pickerContainerV;
    private Button cancelBtn;
    private Button confirmBtn;
    private LoopView hourLoopView;
    private LoopView minuteLoopView;

    private final String textCancel;
    private final String textConfirm;
    private final Integer colorCancel;
    private final Integer colorConfirm;
    private int hourPos;
    private int minutePos;

    private final List<String> hourList = new ArrayList<>();
    private final List<String> minList = new ArrayList<>();

    public TimePickerPopWin(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;
        this.textCancel = builder.textCancel;
        this.textConfirm = builder.textConfirm;
        this.colorCancel = builder.colorCancel;
        this.colorConfirm = builder.colorConfirm;
        this.hourPos = builder.hour;
        this.minutePos = builder.min;
        initView();
    }

    /**
     * Pads single digits to two characters: 7 gives "07".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_time_picker, null);
        cancelBtn = contentView.findViewById(R.id.btn_cancel);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        hourLoopView = contentView.findViewById(R.id.picker_hour);
        minuteLoopView = contentView.findViewById(R.id.picker_minute);
        pickerContainerV = contentView.findViewById(R.id.poupwindow_container_picker);

        for (int i = 0; i < 24; i++) {
            hourList.add(format2LenStr(i));
        }
        for (int i = 0; i < 60; i++) {
            minList.add(format2LenStr(i));
        }
        hourPos = Math.max(0, Math.min(hourPos, 23));
        minutePos = Math.max(0, Math.min(minutePos, 59));
        hourLoopView.setDataList(hourList);
        hourLoopView.setInitPosition(hourPos);
        minuteLoopView.setDataList(minList);
        minuteLoopView.setInitPosition(minutePos);
        hourLoopView.setLoopListener(item -> hourPos = item);
        minuteLoopView.setLoopListener(item -> minutePos = item);

        if (!TextUtils.isEmpty(textConfirm)) {
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            cancelBtn.setText(textCancel);
        }
        if (colorConfirm != null) {
            confirmBtn.setTextColor(colorConfirm);
        }
        if (colorCancel != null) {
            cancelBtn.setTextColor(colorCancel);
        }
        // Taps on the panel are consumed here so that they do not reach contentView.
        pickerContainerV.setOnClickListener(v -> {
        });
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);

        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * Slides the panel down, then dismisses the popup.
     */
    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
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
                dismiss();
            }
        });
        pickerContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (null != mListener) {
                mListener.onTimePickCompleted(hourPos, minutePos,
                        hourList.get(hourPos) + ":" + minList.get(minutePos));
            }
            dismissPopWin();
        }
    }

    public interface OnTimePickListener {
        void onTimePickCompleted(int hour, int minute, String time);
    }

    /**
     * The same callback under the name some screens use.
     */
    public interface OnTimePickedListener extends OnTimePickListener {
    }

    public static class Builder {
        private final Context context;
        private final OnTimePickListener listener;
        private String textCancel = "Cancel";
        private String textConfirm = "Confirm";
        private Integer colorCancel;
        private Integer colorConfirm;
        private int hour = 0;
        private int min = 0;

        public Builder(Context context, OnTimePickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        /** Text colour of the cancel button; the layout's colour when not set. */
        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        /** Text colour of the confirm button; the layout's colour when not set. */
        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        /** The hour shown first, 0..23. */
        public Builder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        /** The minute shown first, 0..59. */
        public Builder setMin(int min) {
            this.min = min;
            return this;
        }

        public TimePickerPopWin build() {
            return new TimePickerPopWin(this);
        }
    }
}
