/*
 * A plain Dialog that takes a list of home names and shows its layout in a full-width window
 * pinned to the top of the screen.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;

import java.util.ArrayList;

public class HomeListDialog extends Dialog {
    private ArrayList<String> homeList;

    public HomeListDialog(@NonNull Context context, ArrayList<String> homeList) {
        super(context, R.style.BaseDialogTheme);
        this.homeList = homeList;
        setContentView(R.layout.dialog_home_list);
        // Widens the window to the full screen width.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Places the window at the top, centred horizontally.
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
}
