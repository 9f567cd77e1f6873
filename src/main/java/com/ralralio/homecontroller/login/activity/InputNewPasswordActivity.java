/*
 * Final step of a password reset: reads the phone number and verification code from the launching
 * intent, checks that the two new-password fields are filled and identical, then posts a
 * password-found-back request carrying them. A loading dialog is shown while the request runs and
 * is passed to XLinkNetworkUtil.enqueue together with the callback. API errors and failures are
 * shown as toasts, and success opens the login screen.
 */
package com.ralralio.homecontroller.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserAuthApi;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_inputnewpassword, title = R.string.inputnewpassword, mode = 1)
public class InputNewPasswordActivity extends NavigationActivity {

    private EditText password1_edt;
    private EditText password2_edt;
    private Button confirm_btn;
    private View pswDifferent_tv;

    /**
     * Both are read from intent extras in onCreate and sent unchanged in the request; a missing
     * extra leaves the field null.
     */
    private String phone;
    private String verifycode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        verifycode = getIntent().getStringExtra("verifycode");
        // initView must run before initListener, because the click listener dereferences the views
        // it looks up.
        initView();
        initListener();
    }

    private void initView() {
        password1_edt = findViewById(R.id.activity_inputnewpassword_newpassword1_edt);
        password2_edt = findViewById(R.id.activity_inputnewpassword_newpassword2_edt);
        confirm_btn = findViewById(R.id.activity_inputnewpassword_confirm_btn);
        pswDifferent_tv = findViewById(R.id.activity_inputnewpassword_different_tv);
    }

    private void initListener() {
        confirm_btn.setOnClickListener(v -> {
            // Hidden on every tap so a mismatch message from an earlier attempt does not stay on
            // screen once the entries match or another check fails.
            pswDifferent_tv.setVisibility(View.INVISIBLE);
            // Only emptiness is checked, so a field holding only spaces passes; an empty first or
            // second field shows the same toast.
            if (!TextUtils.isEmpty(password1_edt.getText().toString())) {
                if (!TextUtils.isEmpty(password2_edt.getText().toString())) {
                    // Exact comparison with no trimming: "abc" and "abc " count as different and
                    // show the mismatch label instead of sending the request.
                    if (password1_edt.getText().toString().equals(password2_edt.getText().toString())) {
                        //请求接口
                        UserAuthApi.PasswordFoundBackRequest passwordFoundBackRequest = new UserAuthApi.PasswordFoundBackRequest();
                        passwordFoundBackRequest.corpId = "YOUR_CORP_ID";
                        passwordFoundBackRequest.phone = phone;
                        passwordFoundBackRequest.phoneZone = "+86";
                        passwordFoundBackRequest.verifycode = verifycode;
                        // The first field's text is sent; after the equality check it is the same
                        // as the second.
                        passwordFoundBackRequest.newPassword = password1_edt.getText().toString();
                        loadingDialog = DialogUtil.showLoadingDialog(InputNewPasswordActivity.this, false, null);
                        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(UserAuthApi.class)
                                        .postUserPasswordFoundBack(passwordFoundBackRequest),
                                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                                    @Override
                                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                        showToast(error.msg);
                                    }

                                    @Override
                                    public void onFail(int statusCode, String msg) {
                                        showToast(msg);
                                    }

                                    @Override
                                    public void onSucceed(String data) {
                                        Intent intent = Configs.getLoginIntent(InputNewPasswordActivity.this);
                                        // setFlags replaces any flags the intent from
                                        // Configs.getLoginIntent already carried; with CLEAR_TOP,
                                        // when a login activity is already lower in the task, the
                                        // activities above it, this one included, are closed.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }, loadingDialog, true);
                    } else {
                        pswDifferent_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(getString(R.string.registeractivity_input_password_not_null));
                }
            } else {
                showToast(getString(R.string.registeractivity_input_password_not_null));
            }

        });
    }
}
