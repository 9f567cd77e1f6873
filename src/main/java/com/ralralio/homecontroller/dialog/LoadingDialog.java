/*
 * Shows a loading layout that neither the back key nor an outside touch can close, and runs
 * rCancel when the dialog is cancelled.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class LoadingDialog extends BaseDialogFragment {
    public Runnable rCancel;

    @Override
    public Dialog dialog() {
        final Dialog dialog = getLoadingDialog();
        // User gestures cannot cancel it, so onCancel runs only when the dialog is cancelled from
        // code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_loading);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (rCancel != null) {
            rCancel.run();
        }
    }
}
