/*
 * Shows a full-screen popup with a title, a seek bar and a value label, so the user can pick a
 * temperature between a minimum and a maximum; on confirm it reports the pick through
 * OnChooseTemperatureListener. The Builder collects the settings, and build() passes them to the
 * constructor, which copies them and calls initView() to inflate the layout, configure the seek
 * bar and wire the buttons. When hasDecimal is set, currentTemperature holds seek bar progress
 * equal to twice the temperature, so 0.5-degree steps become whole progress units; it is halved
 * again for display and for the callback. showPopWin slides the picker card up, and dismissPopWin
 * slides it down and dismisses the window only once that slide ends.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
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
import com.ralralio.homecontroller.view.indicatorseekbar.IndicatorSeekBar;
import com.ralralio.homecontroller.view.indicatorseekbar.OnSeekChangeListener;
import com.ralralio.homecontroller.view.indicatorseekbar.SeekParams;

import java.text.DecimalFormat;

public class WaterPumpTemperatureSettingPopWin extends PopupWindow {
    public Button cancelBtn;
    public Button confirmBtn;
    private View contentView;
    private IndicatorSeekBar seekbar;
    private TextView chooseValueTv;
    private Context mContext;
    private OnChooseTemperatureListener listener;
    private String title;
    private TextView containerCommonTitle;
    private float maxTemperature;
    private float minTemperature;
    /**
     * Holds seek bar progress, not always degrees: with hasDecimal it is doubled (26.5 is stored
     * as 53), and after construction it changes only when the user lifts a finger from the seek
     * bar.
     */
    private float currentTemperature;
    /**
     * The inner card that the show and dismiss slides move; the popup window itself fills the
     * screen.
     */
    private View pickerContainerV;
    private boolean hasDecimal;//是否有一位小数点

    /**
     * Copies every builder value before initView() runs, because initView() reads these fields to
     * set up the seek bar and label.
     */
    public WaterPumpTemperatureSettingPopWin(WaterPumpTemperatureSettingPopWin.Builder builder) {
        this.mContext = builder.context;
        this.title = builder.title;
        this.maxTemperature = builder.maxTemperature;
        this.minTemperature = builder.minTemperature;
        this.currentTemperature = builder.currentTemperature;
        this.listener = builder.listener;
        this.hasDecimal = builder.hasDecimal;

        initView();
    }

    /**
     * Slides the card down by its own height over 400 ms and calls dismiss() only in
     * onAnimationEnd, so the window stays on screen until the slide finishes.
     */
    public void dismissPopWin() {

        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                1);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pickerContainerV.startAnimation(ta);
    }

    public void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        contentView = mLayoutInflater.inflate(R.layout.layout_water_pump_temperature_setting, null);
        cancelBtn = (Button) contentView.findViewById(R.id.poupwindow_cancel_tv);
        confirmBtn = (Button) contentView.findViewById(R.id.poupwindow_confirm_tv);
        seekbar = contentView.findViewById(R.id.activity_about_curtains_seekbar);
        chooseValueTv = contentView.findViewById(R.id.layout_situation_curtain_choose_value_tv);
        containerCommonTitle = contentView.findViewById(R.id.container_common_title);
        pickerContainerV = contentView.findViewById(R.id.layout_situation_choosetype_content_cv);

        // A null or empty title is shown as an empty label.
        containerCommonTitle.setText(TextUtils.isEmpty(title) ? "" : title);

        // 有小数时进度按0.5步长放大两倍
        seekbar.setMax(hasDecimal ? (maxTemperature * 2) : maxTemperature);
        // With hasDecimal both ends are doubled, so a range of 16 to 30 becomes progress 32 to 60
        // and each progress unit is 0.5 degrees.
        seekbar.setMin(hasDecimal ? (minTemperature * 2) : minTemperature);
        seekbar.setDecimalScale(1);
        if (hasDecimal) {
            // The start value is doubled to match the doubled range, so 26.5 becomes progress 53
            // and is shown as 0.5 * 53 = 26.5.
            currentTemperature = currentTemperature * 2;
        }
        seekbar.setProgress(currentTemperature);
        chooseValueTv.setText(hasDecimal ? ((0.5f * currentTemperature) + "") : (currentTemperature + ""));

        //取消按钮
        cancelBtn.setOnClickListener((View v) -> {
            //销毁弹出框
            dismissPopWin();
        });
        //确定按钮
        confirmBtn.setOnClickListener((View v) -> {
            //回调
            if (listener != null) {
                // Reports currentTemperature, which is set only from the builder or in
                // onStopTrackingTouch, so a confirm with no drag returns the starting value; with
                // hasDecimal, progress 53 is halved back to 26.5.
                if (hasDecimal) {
                    listener.OnChooseTemperatureListener(currentTemperature * 0.5f);
                } else {
                    listener.OnChooseTemperatureListener(currentTemperature);
                }
            }
            //销毁弹出框
            dismissPopWin();
        });

        seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Refreshes the label live while dragging but leaves currentTemperature alone;
                // with hasDecimal, progress 53 is formatted with the 0.0 pattern as 26.5.
                if (hasDecimal) {
                    double current = 0.5 * seekbar.getProgress();
                    String format = new DecimalFormat("0.0").format(current);
                    chooseValueTv.setText("" + format);
                } else {
                    chooseValueTv.setText("" + seekbar.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Commits the final progress as the value that confirm will report, then refreshes
                // the label to match it.
                currentTemperature = seekBar.getProgress();
                if (hasDecimal) {
                    String format = new DecimalFormat("0.0").format(0.5f * currentTemperature);
                    chooseValueTv.setText("" + format);
                } else {
                    chooseValueTv.setText("" + currentTemperature);
                }
            }
        });

        /* 设置弹出窗口特征 */
        // 设置弹出窗体可点击
        this.setTouchable(true);
        // Focusable, so the popup takes input focus while it is shown.
        this.setFocusable(true);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Match-parent width and height make the window cover the whole decor view it is shown on.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing for a null activity; otherwise it shows the window at the bottom of the
     * activity's decor view and slides the card up from one card height below its place over 400
     * ms.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {

            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                    0);

            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                    0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * Receives the confirmed temperature in degrees, already halved back when hasDecimal is set.
     */
    public interface OnChooseTemperatureListener {
        void OnChooseTemperatureListener(float temperature);
    }

    /**
     * 自定义温度选择控件
     */
    public static class Builder {
        private Context context;
        private OnChooseTemperatureListener listener;
        private String title;
        private float maxTemperature;
        private float minTemperature;
        private float currentTemperature;     //当前温度
        private boolean hasDecimal;     //控件是否有小数点

        /**
         * Takes every setting at once and checks none of them, so a minimum above the maximum, or
         * a current value outside the range, goes straight to the seek bar.
         */
        public Builder(Context context, String title, float maxTemperature, float minTemperature, float currentTemperature, OnChooseTemperatureListener listener, boolean hasDecimal) {
            this.context = context;
            this.title = title;
            this.maxTemperature = maxTemperature;
            this.minTemperature = minTemperature;
            this.currentTemperature = currentTemperature;

            this.listener = listener;
            this.hasDecimal = hasDecimal;
        }

        /**
         * 创建自定义温度选择控件
         */
        public WaterPumpTemperatureSettingPopWin build() {
            return new WaterPumpTemperatureSettingPopWin(this);
        }
    }
}
