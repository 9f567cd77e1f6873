/*
 * Shows a two-button alert with a title, a message and confirm and cancel buttons, filling empty
 * texts from string resources. Neither button dismisses the dialog; each only runs its optional
 * Runnable, so the dialog stays open until the caller dismisses it. The button TextViews are kept
 * in public fields so callers can change them after creation.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class ForceUpgradingAlertDialog extends BaseDialogFragment {
    public String title, message, confirmBtnTxt, cancelBtnTxt;
    public Runnable rConfirm, rCancel;
    public int messageGravity;
    /**
     * Assigned only inside dialog(), so they are null before the dialog is built.
     */
    public TextView confirmTv, cancelBtnTv;

    {
        messageGravity = Gravity.CENTER;
    }

    @Override
    public Dialog dialog() {
        // The title and button texts fall back to resources when null or empty; the message falls
        // back only when null, so an empty message stays empty.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.dialog_title);
        }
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
        dialog.setContentView(R.layout.dialog_alert_two);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_message)).setGravity(messageGravity);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_message)).setText(message);
        confirmTv = (TextView) dialog.findViewById(R.id.dialog_alert_two_confirm);
        confirmTv.setText(confirmBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_confirm).setOnClickListener(v -> confirm());
        cancelBtnTv = (TextView) dialog.findViewById(R.id.dialog_alert_two_cancel);
        cancelBtnTv.setText(cancelBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_cancel).setOnClickListener(v -> cancel());
        return dialog;
    }

    /**
     * Runs rConfirm only; the dialog stays on screen.
     */
    public void confirm() {
        if (rConfirm != null) {
            rConfirm.run();
        }
    }

    public void cancel() {
        if (rCancel != null) {
            rCancel.run();
        }
    }
}
