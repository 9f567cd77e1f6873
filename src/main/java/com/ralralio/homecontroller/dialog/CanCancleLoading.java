/*
 * Shows a loading dialog with a text message and runs the rCancel callback when the dialog is
 * cancelled. Touching outside cancels it, which reaches onCancel.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class CanCancleLoading extends BaseDialogFragment {

    /**
     * Read only when the dialog is built, so set it before showing.
     */
    public String msg;
    public Runnable rCancel;

    public CanCancleLoading() {
    }


    @Override
    public Dialog dialog() {
        Dialog dialog = getLoadingDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_loading_withtext, null);
        TextView dialog_loading_withtext_tv = (TextView) v.findViewById(R.id.dialog_loading_withtext_tv);
        // A null msg leaves the text empty.
        dialog_loading_withtext_tv.setText(msg);
        dialog.setContentView(v);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a cancel runs the callback; a plain dismiss does not reach onCancel.
        if (rCancel != null)
            rCancel.run();
    }
}
