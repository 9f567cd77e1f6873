/*
 * Presents three radio choices for the auto-update setting: ALL, WIFI or NEVER. The current
 * setting is pre-checked without notifying anyone, and a user pick reports its constant through
 * OnCheckListener and closes the dialog. Cancel closes the dialog without reporting.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.widget.RadioButton;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class AutoUpdateSettingDialog extends BaseDialogFragment {

    public static final String ALL = "ALL";
    public static final String WIFI = "WIFI";
    public static final String NEVER = "NEVER";

    public OnCheckListener onCheckListener;
    /**
     * Read only while the dialog is built, so set it before showing; null or an unknown value
     * pre-checks ALL.
     */
    public String setting;

    /**
     * True only while the initial check is applied, so the listeners neither report nor dismiss
     * for that programmatic change.
     */
    private boolean preselecting;

    @Override
    public Dialog dialog() {
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_autoupdate);

        RadioButton rb_all = dialog.findViewById(R.id.dialog_alert_autoUpdate_all);
        // Any check change after preselection closes the dialog, including the previous button
        // being unchecked. The listener only receives a button becoming checked.
        rb_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (preselecting) return;
            if (onCheckListener != null && isChecked)
                onCheckListener.onCheckListener(ALL);
            dismissAllowingStateLoss();
        });

        RadioButton rb_wifi = dialog.findViewById(R.id.dialog_alert_autoUpdate_wifi);
        rb_wifi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (preselecting) return;
            if (onCheckListener != null && isChecked)
                onCheckListener.onCheckListener(WIFI);
            dismissAllowingStateLoss();
        });

        RadioButton rb_never = dialog.findViewById(R.id.dialog_alert_autoUpdate_never);
        rb_never.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (preselecting) return;
            if (onCheckListener != null && isChecked)
                onCheckListener.onCheckListener(NEVER);
            dismissAllowingStateLoss();
        });

        // Checking a button fires its listener synchronously, which is why the flag is raised
        // before and cleared after.
        preselecting = true;
        if (WIFI.equals(setting)) {
            rb_wifi.setChecked(true);
        } else if (NEVER.equals(setting)) {
            rb_never.setChecked(true);
        } else {
            rb_all.setChecked(true);
        }
        preselecting = false;

        // Cancel only dismisses; no setting is reported.
        dialog.findViewById(R.id.dialog_alert_autoUpdate_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });

        return dialog;
    }

    public interface OnCheckListener {
        void onCheckListener(String setting);
    }

}
