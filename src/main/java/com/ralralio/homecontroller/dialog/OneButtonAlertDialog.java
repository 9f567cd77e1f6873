/*
 * Builds a single-button alert from public fields that the caller sets before the dialog is
 * created. dialog() fills any gaps with defaults and writes them back into the fields. It then
 * binds the title, the message, its gravity and the button text into the layout, and hides the
 * title when showTitle is false. The button runs the optional rConfirm callback and then
 * dismisses.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

/**
 * 单按钮弹窗
 */
public class OneButtonAlertDialog extends BaseDialogFragment {

    /**
     * 参数
     */
    public String title;
    public String message;
    public Runnable rConfirm;
    public String confirmBtnTxt;
    public int messageGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    public boolean showTitle = true;

    @Override
    public Dialog dialog() {
        if (TextUtils.isEmpty(title)) title = getString(R.string.dialog_title);
        // A null message becomes empty text, while an empty title or button label is replaced by a
        // default string resource.
        if (message == null) message = "";
        if (TextUtils.isEmpty(confirmBtnTxt)) confirmBtnTxt = getString(R.string.dialog_confirm);
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_one);
        ((TextView) dialog.findViewById(R.id.dialog_alert_one_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_alert_one_message)).setGravity(messageGravity);
        ((TextView) dialog.findViewById(R.id.dialog_alert_one_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.dialog_alert_one_confirm)).setText(confirmBtnTxt);
        dialog.findViewById(R.id.dialog_alert_one_confirm).setOnClickListener(v -> confirm());
        // GONE rather than INVISIBLE, so a hidden title leaves no blank space above the message.
        dialog.findViewById(R.id.dialog_alert_one_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        return dialog;
    }

    private void confirm() {
        // The callback runs first, while the dialog is still showing, and the dismiss follows
        // whether or not a callback was set.
        if (rConfirm != null) rConfirm.run();
        dismissAllowingStateLoss();
    }
}
