package com.ralralio.homecontroller.view.indicatorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralralio.homecontroller.R;

/**
 * The bubble over an IndicatorSeekBar's thumb that shows the progress while it is dragged. Its
 * content view (layout isb_indicator: background isb_background_iv, text isb_progress) may be
 * changed or hidden by the screen.
 */
public class Indicator {
    private final View contentView;
    private final TextView progressTv;
    private final PopupWindow popup;

    Indicator(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.isb_indicator, null);
        progressTv = contentView.findViewById(R.id.isb_progress);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setTouchable(false);
    }

    public View getContentView() {
        return contentView;
    }

    void setTextColor(int color) {
        progressTv.setTextColor(color);
    }

    /** Shows text centred over x (in the bar) above the bar, or moves it there. */
    void show(View bar, String text, int x) {
        progressTv.setText(text);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        bar.getLocationInWindow(location);
        int left = location[0] + x - contentView.getMeasuredWidth() / 2;
        int top = location[1] - contentView.getMeasuredHeight();
        if (popup.isShowing()) {
            popup.update(left, top, -1, -1);
        } else if (bar.getWindowToken() != null) {
            popup.showAtLocation(bar, Gravity.NO_GRAVITY, left, top);
        }
    }

    void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
