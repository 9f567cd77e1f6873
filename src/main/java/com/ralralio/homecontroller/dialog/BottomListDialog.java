/*
 * Builds a bottom-anchored, full-width list dialog with a title and one tappable row for each
 * String in objects. Row taps send a Message carrying the index and the entry to the handler, then
 * dismiss. The cancel button only dismisses, and with no entries the dialog shows just the title
 * and cancel.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;
import com.ralralio.homecontroller.utils.ToolUtil;

public class BottomListDialog extends BaseDialogFragment {

    /**
     * Receives the selection; when null, tapping a row only closes the dialog.
     */
    public Handler handler;
    public int messageGravity = Gravity.CENTER;// 消息文字居中内容
    public String title, message;
    /**
     * Only String entries become rows; other entries are skipped, but they still count in the
     * index sent back.
     */
    public Object[] objects;

    public BottomListDialog() {
    }

    @Override
    public Dialog dialog() {
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_bottom_list);

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setWindowAnimations(R.style.dialogpushanim);
        mWindow.setAttributes(lp);

        TextView dialog_bottom_list_title = (TextView) dialog.findViewById(R.id.dialog_bottom_list_title);
        // A null or empty title shows the literal text "title".
        dialog_bottom_list_title.setText(TextUtils.isEmpty(title) ? "title" : title);
        if (objects == null || objects.length == 0) {
            dialog.findViewById(R.id.dialog_bottom_list_cancel).setOnClickListener(view -> {
                dismissAllowingStateLoss();
            });
            return dialog;
        }

        LinearLayout dialog_bottom_list_layout = (LinearLayout) dialog.findViewById(R.id.dialog_bottom_list_layout);

        for (int i = 0; i < objects.length; i++) {
            Object o = objects[i];
            // Only a String entry passes this test, since a String is never a View.
            if (!(o instanceof View) && o instanceof String) {
                final int j = i;
                TextView tv = new TextView(getContext());
                tv.setText((String) o);
                // Each row is 50dp tall and spans the layout width.
                int h = ToolUtil.dp2px(getContext(), 50);
                tv.setGravity(Gravity.CENTER);
                dialog_bottom_list_layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

                // The rounded bottom background goes to the row at the last array index; if that
                // last entry is not a String, the last visible row keeps the plain background and
                // a divider after it.
                if (i == objects.length - 1) {
                    tv.setBackgroundResource(R.drawable.shape_bottom);
                } else {
                    tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    // A 1dp divider follows each row except the one at the last index.
                    View line = new View(getContext());
                    line.setBackgroundColor(Color.parseColor("#e6ebed"));
                    dialog_bottom_list_layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToolUtil.dp2px(getContext(), 1)));
                }
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.BLUE));
                tv.getPaint().setFakeBoldText(true);

                tv.setOnClickListener(view -> {
                    if (handler != null) {
                        // arg1 holds the index in objects, not the row count, e.g. in ["a", 5,
                        // "b"] tapping "b" sends 2 with obj "b".
                        Message message = Message.obtain();
                        message.arg1 = j;
                        message.obj = o;
                        handler.sendMessage(message);
                    }
                    // Dismisses whether or not a handler received the message.
                    dismissAllowingStateLoss();
                });
            }
            // Cancel only dismisses and sends no message.
            dialog.findViewById(R.id.dialog_bottom_list_cancel).setOnClickListener(view -> {
                dismissAllowingStateLoss();
            });
        }
        return dialog;
    }
}
