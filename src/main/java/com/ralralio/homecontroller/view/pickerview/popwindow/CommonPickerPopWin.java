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
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup with a titled wheel of options that stops at both ends. Confirm reports the
 * position of the chosen option, then closes; Cancel or a tap outside the panel closes it.
 */
public class CommonPickerPopWin extends PopupWindow implements View.OnClickListener {

    private final OnCommonPickerSelectedListener mListener;
    private final Context mContext;

    private View contentView;
    private View pickerContainerV;
    private Button cancelBtn;
    private Button confirmBtn;
    private LoopView dataLoopView;

    private final String title;
    private final String textCancel;
    private final String textConfirm;
    private final List<String> dataList;
    private int dataPos;

    public CommonPickerPopWin(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;
        this.title = builder.title;
        this.textCancel = builder.textCancel;
        this.textConfirm = builder.textConfirm;
        this.dataList = builder.dataList;
        this.dataPos = Math.max(0, Math.min(builder.commonPos, dataList.size() - 1));
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_picker, null);
        cancelBtn = contentView.findViewById(R.id.btn_cancel);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        TextView titleTv = contentView.findViewById(R.id.container_toolbar);
        dataLoopView = contentView.findViewById(R.id.picker_data_loopview);
        pickerContainerV = contentView.findViewById(R.id.poupwindow_container_picker);

        titleTv.setText(title);
        if (!TextUtils.isEmpty(textConfirm)) {
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            cancelBtn.setText(textCancel);
        }
        dataLoopView.setCyclic(false);
        dataLoopView.setDataList(dataList);
        dataLoopView.setInitPosition(dataPos);
        dataLoopView.setLoopListener(item -> dataPos = item);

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
            if (null != mListener && !dataList.isEmpty()) {
                mListener.onCommonSelectedListener(dataPos);
            }
            dismissPopWin();
        }
    }

    public interface OnCommonPickerSelectedListener {
        /** position is the index of the chosen option in the data list. */
        void onCommonSelectedListener(int position);
    }

    public static class Builder {
        private final Context context;
        private final OnCommonPickerSelectedListener listener;
        private String title = "";
        private String textCancel = "Cancel";
        private String textConfirm = "Confirm";
        private List<String> dataList = new ArrayList<>();
        private int commonPos = 0;

        public Builder(Context context, OnCommonPickerSelectedListener listener) {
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

        /** The options, shown in order; the list is not copied. */
        public Builder dataList(List<String> dataList) {
            this.dataList = dataList;
            return this;
        }

        /** The position shown first. */
        public Builder setCommonPos(int commonPos) {
            this.commonPos = commonPos;
            return this;
        }

        public Builder viewTextTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonPickerPopWin build() {
            return new CommonPickerPopWin(this);
        }
    }
}
