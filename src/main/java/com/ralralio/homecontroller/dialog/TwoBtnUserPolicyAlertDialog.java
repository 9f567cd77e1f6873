/*
 * Shows the user-agreement and privacy-policy prompt with agree and disagree buttons. The title
 * and both button labels always come from string resources and overwrite anything a caller sets.
 * The message text and the two character ranges that become clickable spans come from the public
 * fields. Each button runs its optional callback and then dismisses.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;
import com.ralralio.homecontroller.view.UserPolicyClickTextSpan;

public class TwoBtnUserPolicyAlertDialog extends BaseDialogFragment {

    /**
     * 参数
     */
    public String title;
    public String message;
    public Runnable rConfirm;
    public Runnable rCancel;
    public String confirmBtnTxt;
    public String cancelBtnTxt;
    /**
     * Offsets into message, start inclusive and end exclusive. For example, in a 20-character
     * message, 3 and 7 cover characters 3 to 6 as the agreement span.
     */
    public int First_start;
    public int First_end;
    public int Second_start;
    public int Second_end;

    @Override
    public Dialog dialog() {
        title = getString(R.string.setting_useragreement_and_privacy);
        if (message == null) message = "";
        confirmBtnTxt = getString(R.string.setting_agreement);
        cancelBtnTxt = getString(R.string.setting_polivt_not_agree);
        Dialog dialog = getBaseDialog();
        dialog.setContentView(R.layout.dialog_alert_userpolicy);
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_title)).setText(title);
        TextView tv = ((TextView) dialog.findViewById(R.id.dialog_alert_two_message));
        SpannableString spStr = new SpannableString(message);
        UserPolicyClickTextSpan ss1 = new UserPolicyClickTextSpan(getContext(), "用户协议", getString(R.string.url_user_agreement));
        // setSpan throws if an offset lies outside the message or a start exceeds its end, so both
        // ranges must fit the text. With a null or empty message, all four offsets must be 0.
        spStr.setSpan(ss1, First_start, First_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UserPolicyClickTextSpan ss2 = new UserPolicyClickTextSpan(getContext(), "隐私协议", getString(R.string.url_private_policy));
        spStr.setSpan(ss2, Second_start, Second_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spStr);
        // LinkMovementMethod passes taps on the text to the spans, and the transparent highlight
        // stops the tapped range from being tinted.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        //设置点击事件
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_confirm)).setText(confirmBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_confirm).setOnClickListener(v -> confirm());
        ((TextView) dialog.findViewById(R.id.dialog_alert_two_cancel)).setText(cancelBtnTxt);
        dialog.findViewById(R.id.dialog_alert_two_cancel).setOnClickListener(v -> cancel());
        return dialog;
    }

    public void confirm() {
        if (rConfirm != null) rConfirm.run();
        dismissAllowingStateLoss();
    }

    public void cancel() {
        // The optional callback runs before the dialog is dismissed.
        if (rCancel != null) rCancel.run();
        dismissAllowingStateLoss();
    }
}
