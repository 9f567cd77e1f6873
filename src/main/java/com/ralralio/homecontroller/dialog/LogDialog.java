/*
 * Shows a two-button alert with the log layout, filling empty texts from string resources. Each
 * button runs its optional Runnable and then dismisses the dialog.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class LogDialog extends BaseDialogFragment {
    public String title, message, confirmBtnTxt, cancelBtnTxt;
    public Runnable rConfirm, rCancel;
    public int messageGravity;

    {
        messageGravity = Gravity.CENTER;
    }

    @Override
    public Dialog dialog() {
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.dialog_title);
        }
        // A null message becomes empty; an empty title or button text takes its resource default.
        if (message == null) {
            message = "";
        }

        if (TextUtils.isEmpty(confirmBtnTxt)) {
            confirmBtnTxt = getString(R.string.dialog_confirm);
        }
        if (TextUtils.isEmpty(cancelBtnTxt)) {
            cancelBtnTxt = getString(R.string.dialog_cancel);
        }
        final Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_log);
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
        if (rConfirm != null) {
            rConfirm.run();
        }
        // Dismissing while allowing state loss also works after the host has saved its state.
        dismissAllowingStateLoss();
    }

    public void cancel() {
        if (rCancel != null) {
            rCancel.run();
        }
        dismissAllowingStateLoss();
    }
}
