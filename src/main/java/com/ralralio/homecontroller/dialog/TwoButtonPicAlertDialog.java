/*
 * Builds a two-button alert dialog with an image header, a message, and confirm and cancel
 * buttons, all driven by public fields that the caller sets before dialog() builds the view.
 * dialog() fills blank fields with defaults, binds them to the layout's views and wires each
 * button to confirm() or cancel(). Each of these runs its optional callback and then dismisses the
 * dialog.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class TwoButtonPicAlertDialog extends BaseDialogFragment {

    public int messageGravity = Gravity.CENTER;  //设置 messageTv gravity

    /**
     * Drawable resource id for the header image, handed straight to setImageResource, so set it
     * before dialog() runs.
     */
    public int titleIv;
    public String message;                              //dialog的内容
    public String confirmBtnTxt;                        //dialog的confirm按钮内容
    public String cancelBtnTxt;                         //dialog的cancel按钮内容
    public Runnable rConfirm;                           //dialog的confirm按钮点击事件
    public Runnable rCancel;                            //dialog的cancel按钮点击事件

    /**
     * The callback runs first, and the dialog is dismissed whether or not a callback is set; the
     * state-loss variant still dismisses after the host state has been saved.
     */
    public void cancel() {                              //点击取消按钮
        if (rCancel != null) {
            rCancel.run();
        }
        dismissAllowingStateLoss();
    }

    public void confirm() {                                 //点击确定按钮
        if (rConfirm != null) {
            rConfirm.run();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog dialog() {                                //对话框基础设置

        // A null message becomes empty text, while empty button labels fall back to string
        // resources; an empty message is kept as it is.
        if (message == null) {
            message = "";
        }
        if (TextUtils.isEmpty(confirmBtnTxt)) {
            confirmBtnTxt = getString(R.string.dialog_confirm);
        }
        if (TextUtils.isEmpty(cancelBtnTxt)) {
            cancelBtnTxt = getString(R.string.dialog_cancel);
        }
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_two_pic);

        ImageView title_iv = (ImageView) dialog.findViewById(R.id.dialog_alert_two_title_iv);
        title_iv.setImageResource(titleIv);
        TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_alert_two_message);
        messageTv.setGravity(messageGravity);
        messageTv.setText(message);
        TextView confirmTv = (TextView) dialog.findViewById(R.id.dialog_alert_two_confirm);
        confirmTv.setText(confirmBtnTxt);
        // A click calls this fragment's confirm(), so the callback and dismissal logic stays in
        // one place.
        dialog.findViewById(R.id.dialog_alert_two_confirm).setOnClickListener(v -> confirm());
        TextView cancelTv = (TextView) dialog.findViewById(R.id.dialog_alert_two_cancel);
        cancelTv.setText(cancelBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_cancel).setOnClickListener(v -> cancel());
        return dialog;
    }

}
