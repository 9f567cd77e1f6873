/*
 * Shows a full-screen popup with mode rows; each row reports a fixed integer code to a listener
 * and then closes the popup. The constructor stores the type and listener and builds the view at
 * once. The type decides whether the rapidheating row is shown. A tap on the background also
 * closes the popup. Each close through dismissPopWin slides the panel down, then calls
 * onWindowDismiss before removing the window.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.ralralio.homecontroller.R;

public class TCLWaterHeaterModePickerPopWin extends PopupWindow implements View.OnClickListener {

    private View up_llyt;
    private View standard_llyt;
    private View rapidheating_llyt;
    private View conservation_llyt;

    private View containerV;
    public View contentView;
    private Context mContext;

    /**
     * Only a value of 1 shows the rapidheating row; any other value hides it.
     */
    private int type = 0;

    private OnModePickListener mListener;

    public TCLWaterHeaterModePickerPopWin(Context context, int type, OnModePickListener itemsClickListener) {
        this.mContext = context;
        this.type = type;
        this.mListener = itemsClickListener;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_tcl_waterheater_mode, null);
        containerV = contentView.findViewById(R.id.poupwindow_tcl_waterheater_container_picker);
        up_llyt = contentView.findViewById(R.id.poupwindow_tcl_waterheater_up_llyt);
        standard_llyt = contentView.findViewById(R.id.poupwindow_tcl_waterheater_standard_llyt);
        rapidheating_llyt = contentView.findViewById(R.id.poupwindow_tcl_waterheater_rapidheating_llyt);
        conservation_llyt = contentView.findViewById(R.id.poupwindow_tcl_waterheater_conservation_llyt);
        // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
        if(type == 1){
            rapidheating_llyt.setVisibility(View.VISIBLE);
        }else {
            rapidheating_llyt.setVisibility(View.GONE);
        }

        // The codes sent are standard 0, conservation 1 and rapidheating 3. With a null listener a
        // row tap does nothing, and the window does not close.
        standard_llyt.setOnClickListener((view -> {
            if (null != mListener) {
                mListener.onModePickCompleted(0);
                dismissPopWin();
            }
        }));

        conservation_llyt.setOnClickListener((view -> {
            if (null != mListener) {
                mListener.onModePickCompleted(1);
                dismissPopWin();
            }
        }));

        rapidheating_llyt.setOnClickListener((view -> {
            if (null != mListener) {
                mListener.onModePickCompleted(3);
                dismissPopWin();
            }
        }));
        
        // The background closes the window without a mode pick, but onWindowDismiss still fires at
        // the end of the slide.
        contentView.setOnClickListener((view -> {
            dismissPopWin();
        }));

        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // Matching the parent in both directions lets the content view catch taps anywhere outside
        // the rows.
        this.setHeight(LayoutParams.MATCH_PARENT);
    }

    /**
     * Slides the panel down by its own height over 400 ms with acceleration, and waits for the
     * animation to end before removing the window.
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
                // Called before dismiss(), so the listener learns of the close whether it came
                // from a row or from the background. A direct dismiss() call skips this notice.
                if (mListener != null) {
                    mListener.onWindowDismiss();
                }
                dismiss();
            }
        });
        containerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing for a null activity. Otherwise it adds the window at the bottom and slides the
     * panel up from one own height below over 400 ms.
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
            containerV.startAnimation(trans);
        }
    }

    /**
     * onModePickCompleted gets the row code, and onWindowDismiss follows on every dismissPopWin
     * while a listener is set.
     */
    public interface OnModePickListener {
        void onModePickCompleted(int modeName);

        void onWindowDismiss();
    }
}
