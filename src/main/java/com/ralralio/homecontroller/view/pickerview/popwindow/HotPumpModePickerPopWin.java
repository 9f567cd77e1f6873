/*
 * A full-screen PopupWindow that offers heat-pump mode rows and reports the tapped row to an
 * OnModePickListener as an integer index. The constructor stores its arguments and then builds
 * everything in initView. The boolean flag decides whether the hot-water row and the lower row
 * group are shown. showPopWin attaches the window at the bottom of the activity's decor view and
 * slides the inner panel up; dismissPopWin slides it down and closes the window only when that
 * animation ends. A tap on a row reports the pick first, and onWindowDismiss follows once the
 * slide-out finishes.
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
 * 热泵模式（制冷、制热、热水等）弹窗选择
 */
public class HotPumpModePickerPopWin extends PopupWindow implements View.OnClickListener {

    public View contentView;

    /**
     * Read only while initView builds the layout, so changing it after construction has no effect;
     * when false, hotwater_llyt and down_llyt are hidden.
     */
    private boolean isHotWater = false;
    private Context mContext;
    /**
     * Receives both the pick and the dismissal notice; while it is null, tapping a row neither
     * reports nor closes the popup.
     */
    private OnModePickListener mListener;

    /**
     * containerV is the panel that slides in and out; the other views are option rows and the two
     * row groups from the same layout.
     */
    private View containerV,
            up_llyt, down_llyt, refrigeration_llyt, heating_llyt, hotwater_llyt,
            refriHotwater_llyt, heatingHotwater_llyt;

    //初始化视图
    private void initView() {
        // Inflated with a null parent, so the XML root's layout params are not applied; the
        // popup's own width and height set below size it instead.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_hotpump_enger_mode, null);
        containerV = contentView.findViewById(R.id.poupwindow_hotpump_container_picker);

        up_llyt = contentView.findViewById(R.id.poupwindow_hotpump_up_llyt);
        down_llyt = contentView.findViewById(R.id.poupwindow_hotpump_down_llyt);

        refrigeration_llyt = contentView.findViewById(R.id.poupwindow_hotpump_refrigeration_llyt);
        heating_llyt = contentView.findViewById(R.id.poupwindow_hotpump_heating_llyt);
        hotwater_llyt = contentView.findViewById(R.id.poupwindow_hotpump_hotwater_llyt);
        refriHotwater_llyt = contentView.findViewById(R.id.poupwindow_hotpump_refri_hotwater_llyt);
        heatingHotwater_llyt = contentView.findViewById(R.id.poupwindow_hotpump_heating_hotwater_llyt);

        // Example: new HotPumpModePickerPopWin(ctx, false, l) hides hotwater_llyt and down_llyt,
        // while the refrigeration, heating and two combined rows keep their listeners.
        if (!isHotWater) {
            hotwater_llyt.setVisibility(View.GONE);
            down_llyt.setVisibility(View.GONE);
        }

        //设置点击监听事件
        refrigeration_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                // The rows report fixed indices 0 to 4 in the order they are wired here, and the
                // pick is delivered before the 400 ms slide-out starts.
                mListener.onMOdePickCompleted(0);
                dismissPopWin();
            }
        });

        heating_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onMOdePickCompleted(1);
                dismissPopWin();
            }
        });

        hotwater_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onMOdePickCompleted(2);
                dismissPopWin();
            }
        });

        refriHotwater_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onMOdePickCompleted(3);
                dismissPopWin();
            }
        });

        heatingHotwater_llyt.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onMOdePickCompleted(4);
                dismissPopWin();
            }
        });

        // A tap that lands on the full-screen root rather than on a row closes the popup with the
        // same animation, which serves as cancel.
        contentView.setOnClickListener(view -> dismissPopWin());
        this.setTouchable(true);
        this.setFocusable(true);
        // Focusable plus a background drawable lets the PopupWindow receive key events; the
        // drawable holds no bitmap, so the layout's own backdrop is what shows.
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
    public HotPumpModePickerPopWin(Context context, boolean isHotWaterMode, OnModePickListener listener) {
        mContext = context;
        isHotWater = isHotWaterMode;
        mListener = listener;
        // initView reads isHotWater while building, so the fields are assigned before it runs.
        initView();
    }

    /**
     * 销毁弹出框
     */
    public void dismissPopWin() {
        // Moves the panel from its place down by its own full height (Y fraction 0 to 1) over 400
        // ms, accelerating, so it leaves through the bottom edge.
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
                // The listener hears of the dismissal while the window is still showing; the
                // window itself closes only after the slide-out ends.
                if (mListener != null) {
                    mListener.onWindowDismiss();
                }
                dismiss();
            }
        });
        // Only the inner panel moves; contentView stays put until dismiss() removes the whole
        // window.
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
        // Mirrors the dismissal: the panel starts one own-height below its place and ends at its
        // laid-out position.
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
        void onMOdePickCompleted(int index);

        /**
         * 取消或消除
         */
        void onWindowDismiss();
    }

    @Override
    public void onClick(View view) {

    }
}
