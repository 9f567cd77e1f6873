/*
 * Builds a two-button alert that shows an image from drawableId in place of a text title, followed
 * by the message and the confirm and cancel buttons. A null message becomes empty text and empty
 * button labels fall back to string resources, and these values are written back into the fields.
 * Each button runs its own optional callback and then dismisses.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class TwoButtonCicPicAlertDialog extends BaseDialogFragment {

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
    /**
     * Drawable resource id for the top image, read once when dialog() builds the view, so changes
     * made afterwards are not shown.
     */
    public int drawableId;

    @Override
    public Dialog dialog() {
        if (message == null) message = "";
        if (TextUtils.isEmpty(confirmBtnTxt)) confirmBtnTxt = getString(R.string.dialog_confirm);
        if (TextUtils.isEmpty(cancelBtnTxt)) cancelBtnTxt = getString(R.string.dialog_cancel);
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_two_cir_pic);
        ((ImageView) dialog.findViewById(R.id.dialog_alert_two_title_iv)).setImageResource(drawableId);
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
        // A null rCancel is skipped and the dialog still dismisses.
        if (rCancel != null) rCancel.run();
        dismissAllowingStateLoss();
    }
}
