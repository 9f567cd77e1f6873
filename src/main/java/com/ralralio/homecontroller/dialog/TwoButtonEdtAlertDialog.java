package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;

/**
 * Dialog with a text input, where confirm is enabled only while the input is non-empty and, if an
 * error text is set, no longer than errLength.
 */
public class TwoButtonEdtAlertDialog extends BaseDialogFragment {

    public EditText message_edt;
    private TextView confirm_btn;
    private TextView err_tv;
    public ImageView clear_iv;

    public int messageGravity = Gravity.CENTER_VERTICAL;  //设置 messageTv gravity
    public String title;                                //dialog的标题
    public String message;                              //dialog的内容
    public String edtcontent;                              //dialog输入框的初始内容
    public String confirmBtnTxt;                        //dialog的confirm按钮内容
    public String cancelBtnTxt;                         //dialog的cancel按钮内容
    public Runnable rConfirm;                           //dialog的confirm按钮点击事件
    public Runnable rCancel;                            //dialog的cancel按钮点击事件
    public String errorBtnTxt;                          //输入超长时的错误提示内容
   /**
    * Set only through setErrorBtnTxt and stays 0 otherwise, so assigning errorBtnTxt directly
    * flags any non-empty input as too long.
    */
   private  int errLength;
    /**
     * -1 (any negative value) keeps the EditText's own input type and filters.
     */
    public int inPutType = -1;
    public int maxLength = -1;

    public String hint;

    /**
     * Callback runs before dismissal, so it can still read message_edt.
     */
    public void cancel() {                              //点击取消按钮
        if (rCancel != null) {
            rCancel.run();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Callback runs before dismissal, so it can still read message_edt; dismissing allowing state
     * loss avoids an exception after the state is saved.
     */
    public void confirm() {                                 //点击确定按钮
        if (rConfirm != null) {
            rConfirm.run();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog dialog() {                                //对话框基础设置
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.dialog_title);
        }
        if (message == null) {
            message = "";
        }
        if (TextUtils.isEmpty(confirmBtnTxt)) {
            confirmBtnTxt = getString(R.string.dialog_confirm);
        }
        if (TextUtils.isEmpty(cancelBtnTxt)) {
            cancelBtnTxt = getString(R.string.dialog_cancel);
        }
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_two_edt);
        TextView title_tv = (TextView) dialog.findViewById(R.id.dialog_alert_two_title);
        title_tv.setText(title);
        err_tv = (TextView) dialog.findViewById(R.id.dialog_alert_err_tv);

        message_edt = (EditText) dialog.findViewById(R.id.dialog_alert_two_edt);
        clear_iv = (ImageView) dialog.findViewById(R.id.dialog_alert_clear_iv);
        confirm_btn = (TextView) dialog.findViewById(R.id.dialog_alert_two_confirm);

        if (inPutType >= 0) {
            message_edt.setInputType(inPutType);
        }
        if (maxLength >= 0) {
            // Replaces any filters from the layout; the LengthFilter truncates input, so if
            // maxLength <= errLength the error can never show.
            message_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        message_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clear_iv.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                // The length check wins over the non-empty check, e.g. errLength 10 and 11
                // characters disables confirm.
                if (!TextUtils.isEmpty(errorBtnTxt) && charSequence.length() > errLength) {
                    err_tv.setVisibility(View.VISIBLE);
                    err_tv.setText(errorBtnTxt);
                    confirm_btn.setClickable(false);
                    confirm_btn.setEnabled(false);
                    confirm_btn.setTextColor(getResources().getColor(R.color.btn_text_color));
                } else {
                    // INVISIBLE keeps the error line's space, so the dialog does not resize while
                    // typing.
                    err_tv.setVisibility(View.INVISIBLE);
                    confirm_btn.setClickable(charSequence.length() > 0);
                    confirm_btn.setEnabled(charSequence.length() > 0);
                    Resources resources = getResources();
                    confirm_btn.setTextColor(charSequence.length() > 0 ? resources.getColor(R.color.btn_text_color) : resources.getColor(R.color.gray_btn));
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clear_iv.setOnClickListener(v -> {
            // Triggers onTextChanged, which hides this icon and disables confirm.
            message_edt.setText("");
        });


        // Set after the watcher is added so prefilled text updates the clear icon and the error
        // line.
        if (!TextUtils.isEmpty(edtcontent)) {
            message_edt.setText(edtcontent);
        }
        message_edt.setGravity(messageGravity);
        if (!TextUtils.isEmpty(hint)) {
            message_edt.setHint(hint);
        }

        // Needed because the watcher never fires when edtcontent is empty, leaving confirm in its
        // layout state.
        int text_length = message_edt.getText().toString().length();
        confirm_btn.setClickable(text_length > 0);
        confirm_btn.setEnabled(text_length > 0);
        confirm_btn.setTextColor(text_length > 0 ? getResources().getColor(R.color.btn_text_color) : getResources().getColor(R.color.gray_btn));


        TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_alert_two_message);
        messageTv.setGravity(messageGravity);
        if (TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(message);
        }
        confirm_btn.setText(confirmBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_confirm).setOnClickListener(v -> confirm());
        TextView cancelTv = (TextView) dialog.findViewById(R.id.dialog_alert_two_cancel);
        cancelTv.setText(cancelBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_cancel).setOnClickListener(v -> cancel());
        return dialog;
    }

    public String getErrorBtnTxt() {
        return errorBtnTxt;
    }

    /**
     * errLength is the largest allowed length; the error shows from errLength + 1 characters.
     */
    public void setErrorBtnTxt(String errorBtnTxt, int errLength) {
        this.errorBtnTxt = errorBtnTxt;
        this.errLength = errLength;
    }


    /**
     * Takes an InputType value; a negative value keeps the layout's type.
     */
    public TwoButtonEdtAlertDialog setInPutTypt(int inPutType) {
        this.inPutType = inPutType;
        return this;
    }


}
