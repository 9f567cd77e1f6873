/*
 * Shows a loading dialog with one line of text taken from msg, which the back key and outside
 * touches cannot close. When the dialog is cancelled, the optional rCancel callback runs after the
 * base class handles the cancel.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

//带文字和取消回调的加载弹框
public class TextLoadingDialog extends BaseDialogFragment {

    /**
     * 参数
     */
    public String msg;
    public Runnable rCancel;

    @Override
    public Dialog dialog() {
        Dialog dialog = getLoadingDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Inflated with a null parent, so layout parameters declared on the layout's root view are
        // not applied.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_loading_withtext, null);
        ((TextView) contentView.findViewById(R.id.dialog_loading_withtext_tv)).setText(msg);

        dialog.setContentView(contentView);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (rCancel != null) rCancel.run();
    }
}
