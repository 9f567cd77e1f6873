/*
 * Shows a full-screen picker of six mode rows and reports the chosen short code, 0 to 5, to a
 * listener. The visible rows depend on modeGroup, subMode, modeValue and textVariant. It inflates
 * the same layout as THermostatModePickerPopWin and follows the same flow: the constructor builds
 * everything, showPopWin slides the panel in, and each mode button sends its code and calls
 * dismissPopWin. When the slide-out ends, onWindowDismiss is called before dismiss(). Beyond that,
 * it picks two button labels from string resources by textVariant, can hide down_llyt, and always
 * sets all six rows explicitly.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ralralio.homecontroller.R;

/**
 * 温控器模式选择器
 */
public class THermostatModePickerPopWin2 extends PopupWindow implements View.OnClickListener {
    private View arrow_down = null;
    private View up_llyt = null;
    private View down_llyt = null;
    private View five_llyt = null;
    private View four_llyt = null;
    private View one_llyt = null;
    private View three_llyt = null;
    private View two_llyt = null;
    private View zero_llyt = null;
    private View lengfeng_rb = null;
    /**
     * Typed as RadioButton because initView sets its label; the view with this id must be a
     * RadioButton, or the cast fails.
     */
    private RadioButton nuanfeng_rb = null;
    private View dinuan_rb = null;
    private RadioButton nuanfengdinuan_rb = null;
    private View chuxhi_rb = null;
    private View tongfeng_rb = null;
    /**
     * The inner panel that both slide animations move.
     */
    private View containerV;
    private View contentView;

    private Context mContext;
    /**
     * Group 0 reads subMode and group 1 reads modeValue to choose rows; the default -1 matches
     * neither.
     */
    private int modeGroup = -1;
    private int modeValue = -1;
    private int subMode = -1;
    /**
     * 0 selects one pair of labels and any other value selects the other pair; only the value 1
     * also hides the fifth and sixth rows.
     */
    private int textVariant = 0;
    /**
     * May be null; then the mode buttons do nothing, while the arrow and backdrop still close the
     * window.
     */
    private OnModePickListener mListener;

    public static interface OnModePickListener {

        /**
         * 选中模式后的回调函数。选中后弹窗自动会消失
         *
         * @param keyValue 选中的模式值
         */
        public abstract void onMOdePickCompleted(short keyValue);

        /**
         * Called when the slide-out from dismissPopWin ends, just before dismiss(); other ways of
         * closing the window do not call it.
         */
        public abstract void onWindowDismiss();
    }

    /**
     * Builds the whole window but does not show it; call showPopWin next.
     */
    public THermostatModePickerPopWin2(Context context, int modeValue, int subMode, int modeGroup, int textVariant, OnModePickListener listener) {
        super();
        this.mContext = context;
        this.modeValue = modeValue;
        this.subMode = subMode;
        this.modeGroup = modeGroup;
        this.textVariant = textVariant;
        this.mListener = listener;

        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root's layout parameters are ignored and the window
        // is sized to match parent in initView.
        contentView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_thermost_lite_mode, null);

        containerV = contentView.findViewById(R.id.poupwindow_thermostat_lite_container_picker);

        up_llyt = contentView.findViewById(R.id.poupwindow_thermostat_lite_up_llyt);
        down_llyt = contentView.findViewById(R.id.poupwindow_thermostat_lite_down_llyt);

        zero_llyt = contentView.findViewById(R.id.poupwindow_thermostat_zero_llyt);
        one_llyt = contentView.findViewById(R.id.poupwindow_thermostat_one_llyt);
        two_llyt = contentView.findViewById(R.id.poupwindow_thermostat_two_llyt);
        three_llyt = contentView.findViewById(R.id.poupwindow_thermostat_three_llyt);
        four_llyt = contentView.findViewById(R.id.poupwindow_thermostat_four_llyt);
        five_llyt = contentView.findViewById(R.id.poupwindow_thermostat_five_llyt);

        lengfeng_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_lengfeng_rb);
        nuanfeng_rb = (RadioButton) contentView.findViewById(R.id.poupwindow_thermostat_lite_nuanfeng_rb);
        dinuan_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_dinuan_rb);
        nuanfengdinuan_rb = (RadioButton) contentView.findViewById(R.id.poupwindow_thermostat_lite_nuanfengdinuan_rb);
        chuxhi_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_chuxhi_rb);
        tongfeng_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_tongfeng_rb);

        arrow_down = contentView.findViewById(R.id.poupwindow_thermostat_lite_arrow_down);

        String heatMode;
        String heatFanMode;
        // Only the labels of nuanfeng_rb and nuanfengdinuan_rb change; the codes they send, 1 and
        // 3, stay the same.
        if (textVariant == 0) {
            heatMode = mContext.getString(R.string.device_control_nuanfeng);
            heatFanMode = mContext.getString(R.string.device_control_nuanfenganddinuan);
        } else {
            heatMode = mContext.getString(R.string.device_control_headnuan);
            heatFanMode = mContext.getString(R.string.device_control_dingnuananddinuan);
        }

        nuanfeng_rb.setText(heatMode);
        nuanfengdinuan_rb.setText(heatFanMode);

        // All six flags start true, and the cases below only clear them, so any unmatched
        // combination shows all six rows.
        boolean FIRST_TSTAT = true;
        boolean SECOND_TSTAT = true;
        boolean THIRD_TSTAT = true;
        boolean FOURTH_TSTAT = true;
        boolean FIFTH_TSTAT = true;
        boolean SIXTH_TSTAT = true;

        // Group 0 keeps the first row in every case: subMode 0 and 2 show the first, fifth and
        // sixth rows, and subMode 1 shows only the first.
        if (modeGroup == 0) {
            if (subMode == 0) {
                SECOND_TSTAT = false;
                THIRD_TSTAT = false;
                FOURTH_TSTAT = false;
                SIXTH_TSTAT = true;
            } else if (subMode == 1) {
                SECOND_TSTAT = false;
                THIRD_TSTAT = false;
                FOURTH_TSTAT = false;
                FIFTH_TSTAT = false;
                SIXTH_TSTAT = false;
            } else if (subMode == 2) {
                SECOND_TSTAT = false;
                THIRD_TSTAT = false;
                FOURTH_TSTAT = false;
            }

            // Hides down_llyt only when the second, third and fourth rows are all off; this holds
            // for subMode 0, 1 and 2 but not for an unmatched subMode, and group 1 never makes
            // this check.
            if (!SECOND_TSTAT && !THIRD_TSTAT && !FOURTH_TSTAT) {
                down_llyt.setVisibility(View.GONE);
            }
        } else if (modeGroup == 1) {
            // Group 1 always hides the first row: modeValue 0 shows the second and sixth, 1 shows
            // only the third, and 2 shows the second to fourth plus the sixth.
            if (modeValue == 0) {
                FIRST_TSTAT = false;
                SECOND_TSTAT = true;
                THIRD_TSTAT = false;
                FOURTH_TSTAT = false;
                FIFTH_TSTAT = false;
            } else if (modeValue == 1) {
                FIRST_TSTAT = false;
                SECOND_TSTAT = false;
                THIRD_TSTAT = true;
                FOURTH_TSTAT = false;
                FIFTH_TSTAT = false;
                SIXTH_TSTAT = false;
            } else if (modeValue == 2) {
                FIRST_TSTAT = false;
                SECOND_TSTAT = true;
                THIRD_TSTAT = true;
                FOURTH_TSTAT = true;
                FIFTH_TSTAT = false;
            }
        }

        // Runs after the group cases and overrides them; for example, modeGroup 1, modeValue 2 and
        // textVariant 1 leave only the second, third and fourth rows visible.
        if (textVariant == 1) {
            FIFTH_TSTAT = false;
            SIXTH_TSTAT = false;
        }

        // Reached on every path, so each row's visibility is always set here rather than left to
        // the layout.
        setModeView(FIRST_TSTAT, SECOND_TSTAT, THIRD_TSTAT, FOURTH_TSTAT, FIFTH_TSTAT, SIXTH_TSTAT);

        // Each mode button sends a fixed code, 0 to 5 in field order, before the exit animation
        // starts, so the listener sees the pick while the window is still up.
        lengfeng_rb.setOnClickListener((v) -> {

            if (mListener != null) {
                mListener.onMOdePickCompleted((short) 0);

                dismissPopWin();
            }
        });

        nuanfeng_rb.setOnClickListener((v) -> {

            if (mListener != null) {
                mListener.onMOdePickCompleted((short) 1);

                dismissPopWin();
            }
        });

        dinuan_rb.setOnClickListener((v) -> {

            if (mListener != null) {
                mListener.onMOdePickCompleted((short) 2);

                dismissPopWin();
            }
        });

        nuanfengdinuan_rb.setOnClickListener((v) -> {

            if (mListener != null) {
                mListener.onMOdePickCompleted((short) 3);

                dismissPopWin();
            }
        });

        chuxhi_rb.setOnClickListener((v) -> {

            if (mListener != null) {
                mListener.onMOdePickCompleted((short) 4);

                dismissPopWin();
            }
        });

        tongfeng_rb.setOnClickListener((v) -> {

            if (mListener != null) {
                mListener.onMOdePickCompleted((short) 5);

                dismissPopWin();
            }
        });

        // Closes without picking a mode, and works even with no listener.
        arrow_down.setOnClickListener((v) -> {
            dismissPopWin();
        });

        // Taps on the full-screen root that no child consumes also close the picker.
        contentView.setOnClickListener((v) -> {
            dismissPopWin();
        });

        // Because the window is focusable with a background drawable, it takes key events such as
        // back; the match-parent size lets the root cover the screen, so backdrop taps reach its
        // listener.
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each flag maps in order to zero_llyt through five_llyt; true gives VISIBLE and false gives
     * GONE, so hidden rows take no space.
     */
    private void setModeView(boolean first, boolean second, boolean third, boolean fourth, boolean fifth, boolean six) {

        if (first) {
            zero_llyt.setVisibility(View.VISIBLE);
        } else {
            zero_llyt.setVisibility(View.GONE);
        }

        if (second) {
            one_llyt.setVisibility(View.VISIBLE);
        } else {
            one_llyt.setVisibility(View.GONE);
        }

        if (third) {
            two_llyt.setVisibility(View.VISIBLE);
        } else {
            two_llyt.setVisibility(View.GONE);
        }

        if (fourth) {
            three_llyt.setVisibility(View.VISIBLE);
        } else {
            three_llyt.setVisibility(View.GONE);
        }

        if (fifth) {
            four_llyt.setVisibility(View.VISIBLE);
        } else {
            four_llyt.setVisibility(View.GONE);
        }

        if (six) {
            five_llyt.setVisibility(View.VISIBLE);
        } else {
            five_llyt.setVisibility(View.GONE);
        }
    }


    /**
     * Moves containerV down by its own full height over 400 ms, speeding up as it goes; the window
     * stays open until the animation ends.
     */
    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The listener hears of the dismissal first, and only then does dismiss() remove the
            // window.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mListener != null) {
                    mListener.onWindowDismiss();
                }

                dismiss();
            }
        });

        containerV.startAnimation(trans);
    }

    /**
     * A null activity is ignored and nothing is shown.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            // The window is attached before the animation starts; because it is match-parent,
            // BOTTOM gravity with zero offsets covers the whole decor view.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());

            // The panel starts one own-height below its place and eases back to it over 400 ms.
            containerV.startAnimation(trans);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
