/*
 * A full-screen PopupWindow that lists water-heater mode rows, hides some of them according to an
 * integer device type, and reports the tapped row's code to an OnModePickListener. The constructor
 * stores the type and listener and then calls initView. initView inflates the layout, applies the
 * type-based hiding and wires each row to a fixed code. showPopWin anchors the window at the
 * bottom of the activity's decor view and slides the inner panel up; dismissPopWin slides it down
 * and closes the window when that animation ends. A pick is reported before the slide-out, and
 * onWindowDismiss follows once it finishes.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.ralralio.homecontroller.R;

/**
 * 热水器模式（节能、快速加热等）弹窗选择
 */
public class IntWaterHeaterModePickerPopWin extends PopupWindow implements View.OnClickListener {

    public View contentView;
    /**
     * Device type code from the caller, read once in initView to choose which rows to hide; a
     * value missing from the switch leaves every row visible.
     */
    private int type;
    private Context mContext;
    /**
     * Receives both the picked code and the dismissal notice; while it is null, tapping a row
     * neither reports nor closes the popup.
     */
    private OnModePickListener mListener;

    /**
     * containerV is the panel that is animated; the rest are the six option rows and the two row
     * groups from the same layout.
     */
    private View containerV,
            up_llyt, down_llyt, intelligence_llyt, rapidheating_llyt, lengqi_llyt,
            conservation_llyt, economics_llyt, standard_llyt;

    //初始化视图
    private void initView() {
        // Inflated with a null parent, so the XML root's layout params are ignored; the width and
        // height set at the end of initView size the popup.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_int_waterheater_mode, null);

        containerV = contentView.findViewById(R.id.poupwindow_int_waterheater_container_picker);

        up_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_up_llyt);
        down_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_down_llyt);

        intelligence_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_intelligence_llyt);
        rapidheating_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_rapidheating_llyt);
        lengqi_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_lengqi_llyt);
        conservation_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_conservation_llyt);
        economics_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_economics_llyt);
        standard_llyt = contentView.findViewById(R.id.poupwindow_int_waterheater_standard_llyt);

        // 按设备类型隐藏不支持的模式
        switch (type) {
            case 7:
            case 23:
                conservation_llyt.setVisibility(View.GONE);
                break;
            case 8:
            case 21:
            case 24:
            case 37:
                lengqi_llyt.setVisibility(View.GONE);
                conservation_llyt.setVisibility(View.GONE);
                break;
            case 9:
            case 25:
                lengqi_llyt.setVisibility(View.GONE);
                conservation_llyt.setVisibility(View.GONE);
                economics_llyt.setVisibility(View.GONE);
                break;
            case 17:
            case 33:
                conservation_llyt.setVisibility(View.GONE);
                standard_llyt.setVisibility(View.GONE);
                economics_llyt.setVisibility(View.GONE);
                break;
            case 18:
            case 20:
            case 34:
            case 36:
                lengqi_llyt.setVisibility(View.GONE);
                break;
            case 19:
            case 35:
                // The only branch that hides rapidheating_llyt; it keeps lengqi_llyt and
                // conservation_llyt visible.
                rapidheating_llyt.setVisibility(View.GONE);
                standard_llyt.setVisibility(View.GONE);
                economics_llyt.setVisibility(View.GONE);
                break;
            case 22:
            case 38:
                lengqi_llyt.setVisibility(View.GONE);
                // The only branch that hides a whole row group rather than single rows.
                down_llyt.setVisibility(View.GONE);
                break;
            // Any other type, including 0 or a negative value, keeps every row and group visible.
            default:
                break;
        }
        //设置点击监听事件
        intelligence_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                // Only this row reports 0; the others report the fixed codes 0x40, 0x80, 0x90,
                // 0x20 and 0x30. These are values, not positions, even though the listener's
                // parameter is named index.
                mListener.onModePickCompleted(0);
                dismissPopWin();
            }
        });

        rapidheating_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                // Hidden rows keep their listeners, but a view set to GONE receives no taps, so
                // only visible rows can report.
                mListener.onModePickCompleted(0x40);
                dismissPopWin();
            }
        });

        lengqi_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onModePickCompleted(0x80);
                dismissPopWin();
            }
        });

        conservation_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onModePickCompleted(0x90);
                dismissPopWin();
            }
        });

        economics_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onModePickCompleted(0x20);
                dismissPopWin();
            }
        });

        standard_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onModePickCompleted(0x30);
                dismissPopWin();
            }
        });
        // A tap that lands on the full-screen root rather than on a row closes the popup with the
        // same slide-out, which serves as cancel.
        contentView.setOnClickListener(view -> dismissPopWin());
        this.setTouchable(true);
        this.setFocusable(true);
        // Focusable plus a background drawable lets the PopupWindow receive key events; the
        // drawable holds no bitmap, so the layout's own backdrop shows.
        this.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.FadeInPopWin);
        // 设置弹出窗体的视图
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * 弹窗
     */
    public IntWaterHeaterModePickerPopWin(Context context, int type, OnModePickListener listener) {
        mContext = context;
        this.type = type;
        mListener = listener;
        // initView reads type while building, so the fields are assigned before it runs.
        initView();
    }

    /**
     * 销毁弹出框
     */
    public void dismissPopWin() {
        // Moves the panel down by its own full height (Y fraction 0 to 1) over 400 ms with
        // acceleration, so it exits through the bottom.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is told while the window is still showing; dismiss() then removes
                // it.
                if (mListener != null) {
                    mListener.onWindowDismiss();
                }
                dismiss();
            }
        });
        // Only the inner panel moves; the full-screen root stays until the window closes.
        containerV.startAnimation(animation);
    }

    /**
     * 显示弹出框
     */
    public void showPopWin(Activity activity) {
        // With no activity, nothing is shown and no animation starts.
        if (activity == null) {
            return;
        }
        // Mirrors the dismissal: the panel starts one own-height below and ends at its laid-out
        // position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        // The window is shown first, and the slide-in then starts on the now-attached panel.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        containerV.startAnimation(animation);
    }

    /**
     * 接口：选择模式
     */
    public interface OnModePickListener {
        /**
         * 选择完毕
         *
         * @param index
         */
        void onModePickCompleted(int index);

        /**
         * 取消或消除
         */
        void onWindowDismiss();
    }

    @Override
    public void onClick(View view) {

    }
}
