/*
 * Shows a full-screen pop-up with six mode rows and reports which of six short codes the user
 * picks. The constructor inflates the layout and uses setModeView to show or hide rows by
 * modeGroup and modeValue. Each mode button's listener passes its fixed code, 0 to 5, and then
 * calls dismissPopWin. Nothing appears until showPopWin is called, which slides the panel in.
 * dismissPopWin runs a 400 ms slide-out, and its end callback notifies the listener before the
 * window closes.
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

import com.ralralio.homecontroller.R;

public class THermostatModePickerPopWin extends PopupWindow implements View.OnClickListener {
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
    private View nuanfeng_rb = null;
    private View dinuan_rb = null;
    private View nuanfengdinuan_rb = null;
    private View chuxhi_rb = null;
    private View tongfeng_rb = null;
    /**
     * The inner panel that both slide animations move; the full-screen root around it catches
     * backdrop taps.
     */
    private View containerV;
    private View contentView;

    private Context mContext;
    /**
     * Read only in initView, where it works with modeGroup to pick the visible rows; the default
     * -1 matches no case.
     */
    private int modeValue = -1;
    private int modeGroup = -1;
    /**
     * May be null; then the mode buttons neither report nor close the window, while the arrow and
     * backdrop still close it.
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
         * Called when the slide-out started by dismissPopWin ends, just before dismiss(); a
         * dismiss() made any other way does not call it.
         */
        public abstract void onWindowDismiss();
    }

    /**
     * Builds the whole window but does not show it; call showPopWin next.
     */
    public THermostatModePickerPopWin(Context context, int modeValue, int modeGroup, OnModePickListener listener) {
        super();
        this.mContext = context;
        this.modeValue = modeValue;
        this.modeGroup = modeGroup;
        this.mListener = listener;

        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied;
        // the window size is set to match parent at the end of initView instead.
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
        nuanfeng_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_nuanfeng_rb);
        dinuan_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_dinuan_rb);
        nuanfengdinuan_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_nuanfengdinuan_rb);
        chuxhi_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_chuxhi_rb);
        tongfeng_rb = contentView.findViewById(R.id.poupwindow_thermostat_lite_tongfeng_rb);

        arrow_down = contentView.findViewById(R.id.poupwindow_thermostat_lite_arrow_down);

        // For example, modeGroup 2 with modeValue 1 leaves only two_llyt visible; a modeValue or
        // modeGroup outside 0 to 2 skips setModeView, so every row keeps the visibility the layout
        // gives it.
        if (this.modeGroup == 0) {
            if (modeValue == 0) {
                setModeView(true, true, false, false, true, true);
            } else if (modeValue == 1) {
                setModeView(true, false, true, false, true, true);
            } else if (modeValue == 2) {
                setModeView(true, true, true, true, true, true);
            }
        } else if (modeGroup == 1) {
            // In group 1 the rows do not depend on modeValue: zero_llyt, four_llyt and five_llyt
            // are shown.
            setModeView(true, false, false, false, true, true);
        } else if (modeGroup == 2) {
            if (modeValue == 0) {
                setModeView(false, true, false, false, false, true);
            } else if (modeValue == 1) {
                setModeView(false, false, true, false, false, false);
            } else if (modeValue == 2) {
                setModeView(false, true, true, true, false, true);
            }
        }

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
        // back; the match-parent size lets the root cover the whole screen, so backdrop taps reach
        // its listener.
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
    private void setModeView(boolean zero, boolean one, boolean two, boolean three, boolean four, boolean five) {

        if (zero) {
            zero_llyt.setVisibility(View.VISIBLE);
        } else {
            zero_llyt.setVisibility(View.GONE);
        }

        if (one) {
            one_llyt.setVisibility(View.VISIBLE);
        } else {
            one_llyt.setVisibility(View.GONE);
        }

        if (two) {
            two_llyt.setVisibility(View.VISIBLE);
        } else {
            two_llyt.setVisibility(View.GONE);
        }

        if (three) {
            three_llyt.setVisibility(View.VISIBLE);
        } else {
            three_llyt.setVisibility(View.GONE);
        }

        if (four) {
            four_llyt.setVisibility(View.VISIBLE);
        } else {
            four_llyt.setVisibility(View.GONE);
        }

        if (five) {
            five_llyt.setVisibility(View.VISIBLE);
        } else {
            five_llyt.setVisibility(View.GONE);
        }
    }


    /**
     * Moves containerV from its place down by its own full height over 400 ms, speeding up as it
     * goes; the window stays open until the animation ends.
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
