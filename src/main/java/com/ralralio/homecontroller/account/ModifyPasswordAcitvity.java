/*
 * Changes the account password. The confirm button checks the fields in a fixed order: the old and
 * new passwords are present, the new one has 8 to 16 characters, and the repeat equals it. The
 * first rule that fails is shown as a toast and stops the check. Only when every check passes is
 * the update sent, and its success is handed to TokenUtils.resetPwdSuccess.
 */
package com.ralralio.homecontroller.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.TokenUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

/**
 * 修改密码: the old password and the new one twice. The new one follows the rules of the register
 * screens (8 to 16 characters). Once changed, the user logs in again with it.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_modify_password, mode = 3, title = R.string.account_modify_password)
public class ModifyPasswordAcitvity extends NavigationActivity {
    private EditText oldPassword_edt;
    private EditText newPassword_edt;
    private EditText newPassword2_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldPassword_edt = findViewById(R.id.activity_modify_password_old_edt);
        newPassword_edt = findViewById(R.id.activity_modify_password_new_edt);
        newPassword2_edt = findViewById(R.id.activity_modify_password_new2_edt);
        findViewById(R.id.activity_modify_password_confirm_btn).setOnClickListener(v -> {
            // The text is not trimmed, unlike on the name screen, so spaces count as characters
            // and as part of the password.
            String oldPassword = oldPassword_edt.getText().toString();
            String newPassword = newPassword_edt.getText().toString();
            // The repeat field is not checked for emptiness here. An empty repeat fails the
            // equality test below instead.
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                showToast(getString(R.string.registeractivity_input_password_not_null));
                return;
            }
            // Only the new password's length is checked. For example, 7 or 17 characters are
            // refused, while 8 and 16 are accepted.
            if (newPassword.length() < 8 || newPassword.length() > 16) {
                showToast(getString(R.string.registeractivity_input_password_length_err));
                return;
            }
            // The comparison is exact, so case and spaces must match.
            if (!newPassword.equals(newPassword2_edt.getText().toString())) {
                showToast(getString(R.string.account_modify_password_different));
                return;
            }
            savePassword(oldPassword, newPassword);
        });
    }

    /**
     * The request carries only the two passwords. Unlike the nickname request, no user id is
     * passed to updatePassword.
     */
    private void savePassword(String oldPassword, String newPassword) {
        UserApi.PasswordResetRequest request = new UserApi.PasswordResetRequest();
        request.oldPassword = oldPassword;
        request.newPassword = newPassword;
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updatePassword(request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String response) {
                        // The screen sets no result and does not finish here. What follows the
                        // change is left to TokenUtils.
                        TokenUtils.resetPwdSuccess(getString(R.string.account_modify_password_success));
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                }, loadingDialog, true);
    }
}
