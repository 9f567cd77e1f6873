/*
 * Builds a two-button alert whose title, message, message gravity and button labels come from
 * public fields set before the dialog is created. An empty title or label falls back to a string
 * resource and a null message becomes empty text, and these defaults are written back to the
 * fields. Confirm and cancel each run their own optional callback and then dismiss the dialog.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class TwoButtonAlertDialog extends BaseDialogFragment {

    /**
     * 参数
     */
    public String title;
    public String message;
    public Runnable rConfirm;
    public Runnable rCancel;
    public String confirmBtnTxt;
    public String cancelBtnTxt;
    /**
     * Takes any Gravity flags accepted by TextView.setGravity, and the default centres the message
     * both ways.
     */
    public int messageGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

    @Override
    public Dialog dialog() {
        if (TextUtils.isEmpty(title)) title = getString(R.string.dialog_title);
        if (message == null) message = "";
        if (TextUtils.isEmpty(confirmBtnTxt)) confirmBtnTxt = getString(R.string.dialog_confirm);
        if (TextUtils.isEmpty(cancelBtnTxt)) cancelBtnTxt = getString(R.string.dialog_cancel);
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_two);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_message)).setGravity(messageGravity);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_confirm)).setText(confirmBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_confirm).setOnClickListener(v -> confirm());
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_cancel)).setText(cancelBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_cancel).setOnClickListener(v -> cancel());
        return dialog;
    }

    public void confirm() {
        if (rConfirm != null) rConfirm.run();
        dismissAllowingStateLoss();
    }

    public void cancel() {
        // The callback runs before the dismiss, so it runs while the dialog is still showing.
        if (rCancel != null) rCancel.run();
        dismissAllowingStateLoss();
    }
}
