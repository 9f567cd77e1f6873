/*
 * Variant of the two-button alert that uses a vertical layout and a text title instead of a
 * picture. It reuses the inherited fields and confirm()/cancel() and changes only the layout and
 * view ids. Defaults work the same way: a blank title or button label takes a string resource, and
 * a null message becomes empty.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralralio.homecontroller.R;

public class TwoVerticalButtonAlertDialog extends TwoButtonAlertDialog {

    @Override
    public Dialog dialog() {

        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_two_vertical);

        // Both null and empty titles fall back to the default title resource.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.dialog_title);
        }
        TextView title_tv = (TextView) dialog.findViewById(R.id.dialog_alert_three_title);
        title_tv.setText(title);


        if (message == null) {
            message = "";
        }
        TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_alert_three_message);
        messageTv.setGravity(messageGravity);
        messageTv.setText(message);

        if (TextUtils.isEmpty(confirmBtnTxt)) {
            confirmBtnTxt = getString(R.string.dialog_confirm);
        }
        TextView confirmTv = (TextView) dialog.findViewById(R.id.dialog_alert_three_confirm);
        confirmTv.setText(confirmBtnTxt);
        // Clicks delegate to the inherited confirm() and cancel(), so this class defines no button
        // behavior of its own.
        dialog.findViewById(R.id.dialog_alert_three_confirm).setOnClickListener(v -> confirm());

        if (TextUtils.isEmpty(cancelBtnTxt)) {
            cancelBtnTxt = getString(R.string.dialog_cancel);
        }
        TextView cancelTv = (TextView) dialog.findViewById(R.id.dialog_alert_three_cancel);
        cancelTv.setText(cancelBtnTxt);
        dialog.findViewById(R.id.dialog_alert_three_cancel).setOnClickListener(v -> cancel());
        return dialog;
    }
}
