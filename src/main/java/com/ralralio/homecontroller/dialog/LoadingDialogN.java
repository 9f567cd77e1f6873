/*
 * A plain Dialog with the loading layout that the back key cannot close; getInstance creates a new
 * one on every call.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;

public class LoadingDialogN extends Dialog {

    private LoadingDialogN(@NonNull Context context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_loading);
        // The back key no longer closes the dialog.
        setCancelable(false);
    }
    public static LoadingDialogN getInstance(Context context){
        return new LoadingDialogN(context);
    }
}
