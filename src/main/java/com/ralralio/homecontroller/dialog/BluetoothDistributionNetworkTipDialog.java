/*
 * Shows a centred, full-width Bluetooth tip dialog with a push animation and part of its text in a
 * highlight colour. The close icon just dismisses, while the confirm icon dismisses and then calls
 * the optional OnClickListener.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class BluetoothDistributionNetworkTipDialog extends BaseDialogFragment {

    public int messageGravity = Gravity.CENTER;// 消息文字居中内容

    public OnClickListener onClickListener;

    public BluetoothDistributionNetworkTipDialog() {
    }

    @Override
    public Dialog dialog() {
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_tip_bluetooth);

        // The layout params are changed on the window's own attributes and then set back so the
        // gravity and width take effect.
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setWindowAnimations(R.style.dialogpushanim);
        mWindow.setAttributes(lp);

        // Characters from index 2 up to but not including 13 of the layout's text are recoloured;
        // SpannableString.setSpan throws if the text is shorter than 13 characters.
        TextView tipTv = (TextView) dialog.findViewById(R.id.dialog_bluetooth_tip_tv);
        //获得SpannableString对象
        SpannableString spannableStr = new SpannableString(tipTv.getText());
        //设置一个ForegroundColorSpan
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#E83737")), 2, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置到TextView里
        tipTv.setText(spannableStr);

        dialog.findViewById(R.id.dialog_bluetooth_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        dialog.findViewById(R.id.dialog_bluetooth_img_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback, so the callback runs with the
                // dialog already going away; a null listener just closes.
                dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.OnClickListener();
                }
            }
        });
        return dialog;

    }

    public interface OnClickListener {
        void OnClickListener();
    }


}
