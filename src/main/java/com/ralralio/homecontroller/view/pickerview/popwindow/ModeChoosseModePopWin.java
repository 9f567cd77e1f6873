/*
 * Shows a full-screen popup with one wheel of items, a title, an optional unit label and
 * cancel/confirm buttons, and hands the chosen index to a listener. A Builder collects texts,
 * colors, the list and the starting index. The constructor fills in defaults and then initView
 * wires the views. The wheel's selection callback keeps dataPos current, and confirm reports that
 * value before the closing slide. showPopWin displays the built window, and dismissPopWin slides
 * the picker down and only then closes it.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.loopview.LoopStringView;
import com.ralralio.homecontroller.view.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class ModeChoosseModePopWin extends PopupWindow implements View.OnClickListener {

    private Button cancelBtn;
    private Button confirmBtn;
    private TextView title_tv;
    private TextView unit_tv;
    private View pickerContainerV;
    private View contentView;
    private Context mContext;
    private String textCancel;
    private String textConfirm;
    private String titleName;
    private String unit;
    private int colorCancel;
    private int colorConfirm;
    /**
     * Index reported on confirm. It starts at the builder's dataPos and then follows the wheel, so
     * a user who never scrolls confirms the starting index.
     */
    private int dataPos = 0;

    private OnDataPickListener mListener;
    private LoopStringView dataLoopView;

	/**
	 * Raw list handed to the wheel. The constructor replaces this initial empty list with the
	 * builder's list, which may be null.
	 */
	public ArrayList dataList = new ArrayList<>();

    public ModeChoosseModePopWin(Builder builder) {
        this.mContext = builder.context;
        // TextUtils.isEmpty treats null and "" alike, so both the builder's "" default and an
        // explicit null fall back to the string resources.
        if (TextUtils.isEmpty(builder.textCancel))
            this.textCancel = mContext.getString(R.string.cancel);
        else
            this.textCancel = builder.textCancel;

        if (TextUtils.isEmpty(builder.textConfirm))
            this.textConfirm = mContext.getString(R.string.confirm);
        else
            this.textConfirm = builder.textConfirm;

        if (TextUtils.isEmpty(builder.titleName))
            this.titleName = mContext.getString(R.string.dialog_title);
        else
            this.titleName = builder.titleName;

        // With no unit given, unit stays null and initView hides the unit label.
        if (!TextUtils.isEmpty(builder.unit))
            this.unit = builder.unit;

        // A color value of 0 counts as unset, so fully transparent (0x00000000) cannot be
        // requested and gets the default grey instead.
        if (builder.colorCancel == 0)
            this.colorCancel = mContext.getResources().getColor(R.color.text_grey99_color);
        else
            this.colorCancel = builder.colorCancel;

        if (builder.colorConfirm == 0)
            this.colorConfirm = mContext.getResources().getColor(R.color.BLUE_20);
        else
            this.colorConfirm = builder.colorConfirm;
        this.dataList = builder.dataList;

        this.mListener = builder.listener;
        this.dataPos = builder.dataPos;

        // Runs last because initView reads every field assigned above.
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root's layout params are ignored; the window size is
        // set explicitly further down.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_mode_choose_mode, null);

        cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(colorCancel);

        confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setTextColor(colorConfirm);

        dataLoopView = (LoopStringView) contentView.findViewById(R.id.picker_data_loopview);

        title_tv = (TextView) contentView.findViewById(R.id.container_common_title);

        unit_tv = (TextView) contentView.findViewById(R.id.picker_data_unit_tv);

        pickerContainerV = contentView.findViewById(R.id.poupwindow_container_common_picker);

        // Each wheel selection overwrites dataPos, so confirm reports the last index the wheel
        // reported.
        dataLoopView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                dataPos = index;
            }
        });
        // A null list leaves the wheel without items, but the listener and start position are
        // still applied.
        if (dataList != null) {
            dataLoopView.setItems(dataList);
        }
        dataLoopView.setNotLoop();
        dataLoopView.setInitPosition(dataPos);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The content view spans the whole screen, so a tap outside the picker panel lands here
        // and closes the window like cancel.
        contentView.setOnClickListener(this);

        if (!TextUtils.isEmpty(textConfirm)) {
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(unit)) {
            unit_tv.setText(unit);
            unit_tv.setVisibility(View.VISIBLE);
        } else {
            unit_tv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            cancelBtn.setText(textCancel);
        }

        title_tv.setText(titleName);


        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        // Both dimensions match the parent so the background layer covers the screen and catches
        // outside taps.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Consume clicks on the picker so they do not reach the dismissing background
        pickerContainerV.setOnClickListener((view) -> {
        });
    }

    /**
     * Slides the picker panel down by its own height over 400 ms, speeding up as it goes. The
     * window is closed only when the slide ends, whereas a direct dismiss() would remove it before
     * the animation is seen.
     */
    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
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
                // PopupWindow.dismiss runs only after the slide has finished.
                dismiss();
            }
        });
        pickerContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        // Background and cancel both close the window without notifying the listener.
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (null != mListener) {
                // The listener is called before the closing animation starts, so it runs while the
                // window is still shown.
                mListener.onDataPickCompleted(dataPos);
            }
            dismissPopWin();
        }
    }

    /**
     * Adds the window at the bottom of the activity's decor view, then slides the panel up from
     * one panel-height below (Y offset 1 to 0 of its own height) over 400 ms. A null activity
     * shows nothing.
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

    /**
     * Collects options for the popup. Only the context, list and listener are required; the rest
     * default to empty or 0 and are resolved in the popup constructor.
     */
    public static class Builder {

        private String textCancel = "";
        private String textConfirm = "";
        private String titleName;
        private String unit;
        private int colorCancel = 0;
        private int colorConfirm = 0;

        private int position = 0;
        /**
         * Starting wheel index, copied into the popup's dataPos.
         */
        private int dataPos = 0;

        private OnDataPickListener listener;
        public ArrayList dataList;

        private Context context;

        public Builder(Context context,
                       ArrayList dataList,
                       OnDataPickListener listener) {
            this.context = context;
            this.listener = listener;
            this.dataList = dataList;
        }

        public ModeChoosseModePopWin build() {
            return new ModeChoosseModePopWin(this);
        }

        public Builder setDataPos(int dataPos) {
            this.dataPos = dataPos;
            return this;
        }

        public Builder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder setTitleName(String titleName) {
            this.titleName = titleName;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }
    }

    /**
     * Receives the wheel index chosen when confirm is pressed.
     */
    public interface OnDataPickListener {
        void onDataPickCompleted(int startDate);
    }
}
