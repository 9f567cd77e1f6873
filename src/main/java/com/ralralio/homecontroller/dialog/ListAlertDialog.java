/*
 * Shows a string array as a selectable list. Tapping a row sends that row's text to handler as a
 * Message with what set to 0 and obj set to the string, then dismisses the dialog.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

public class ListAlertDialog extends BaseDialogFragment {
    public Handler handler;
    public String message, title;
    public int messageGravity = Gravity.CENTER;
    public String[] listItemValue;

    @Override
    public Dialog dialog() {
        final Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_list);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.dialog_choose);
        }
        ((TextView) dialog.findViewById(R.id.dialog_alert_four_title)).setText(title);
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_select_list);
        // When listItemValue is null no adapter is set and the list stays empty.
        if (listItemValue != null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.dialog_alert_list_adapter, R.id.item, listItemValue);
            listView.setAdapter(arrayAdapter);
        }

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Takes the value from the tapped row's TextView instead of indexing listItemValue.
            TextView viewById = (TextView) view.findViewById(R.id.item);
            String value = viewById.getText().toString();
            if (handler != null) {
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = value;
                handler.sendMessage(msg);
            }
            // Dismisses even when no handler is set, so the tap is then dropped.
            dismissAllowingStateLoss();
        });
        return dialog;
    }
}
