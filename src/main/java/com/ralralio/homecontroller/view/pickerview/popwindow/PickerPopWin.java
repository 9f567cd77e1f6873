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

/**
 * Full-screen popup whose picker panel slides up from the bottom. Confirm calls onConfirm, Cancel
 * or a tap outside the panel onCancel; either then slides the panel down and closes the popup.
 */
abstract class PickerPopWin extends PopupWindow implements View.OnClickListener {

    View contentView;
    private View pickerContainerV;
    Button cancelBtn;
    Button confirmBtn;

    /** What every picker's builder takes: the context and the buttons' texts and colours. */
    abstract static class Builder<B extends Builder<B>> {
        final Context context;
        String textCancel = "Cancel";
        String textConfirm = "Confirm";
        Integer colorCancel;
        Integer colorConfirm;

        Builder(Context context) {
            this.context = context;
        }

        public B textCancel(String textCancel) {
            this.textCancel = textCancel;
            return self();
        }

        public B textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return self();
        }

        /** Text colour of the cancel button; the layout's colour when not set. */
        public B colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return self();
        }

        /** Text colour of the confirm button; the layout's colour when not set. */
        public B colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return self();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }

    /**
     * Inflates the layout with btn_cancel, btn_confirm and the panel poupwindow_container_picker,
     * sets the builder's button texts that are not empty and its colours that are set, and makes
     * it this popup's content.
     */
    View inflate(Builder<?> builder, int layout) {
        contentView = LayoutInflater.from(builder.context).inflate(layout, null);
        cancelBtn = contentView.findViewById(R.id.btn_cancel);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        pickerContainerV = contentView.findViewById(R.id.poupwindow_container_picker);
        if (!TextUtils.isEmpty(builder.textConfirm)) {
            confirmBtn.setText(builder.textConfirm);
        }
        if (!TextUtils.isEmpty(builder.textCancel)) {
            cancelBtn.setText(builder.textCancel);
        }
        if (builder.colorConfirm != null) {
            confirmBtn.setTextColor(builder.colorConfirm);
        }
        if (builder.colorCancel != null) {
            cancelBtn.setTextColor(builder.colorCancel);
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
        return contentView;
    }

    /** Confirm was pressed. */
    abstract void onConfirm();

    /** Cancel or a tap outside the panel. */
    void onCancel() {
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
    private void dismissPopWin() {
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
            onCancel();
            dismissPopWin();
        } else if (v == confirmBtn) {
            onConfirm();
            dismissPopWin();
        }
    }
}
