/*
 * Lets the current user change the account phone number or bind an email address, depending on the
 * "type" intent extra. One text field takes the new phone or email. A send action asks the server
 * for a verification code and, on success, starts a 30-second countdown. The confirm button then
 * posts the address, code and password to the user API under the current user id. Text watchers
 * enable the confirm button only when all three inputs are non-empty, and in phone mode an
 * 11-character entry fetches a captcha image. On success the new value is stored in UserManager
 * and returned to the caller with result code 0xca before the screen closes.
 */
package com.ralralio.homecontroller.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.interfaces.TextWatcherWrapper;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.TokenUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Layout, mode and title are declared through NavigationActivity's ActivityParams annotation; the
 * fields below are bound once in onCreate and are then read by every listener and request
 * callback.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_modifyphone, mode = 1, title = R.string.account_modify_account)
public class ModifyPhoneActivity extends NavigationActivity {

    //绑定手机号 type=1 绑定邮箱 type=2
    private int accountType;
    /**
     * phone_edt takes the new phone in mode 1 or the email in mode 2, phoneCode_edt holds the code
     * sent by SMS or email, and code_edt is the captcha answer typed inside picCode_llyt.
     */
    private EditText phone_edt,phoneCode_edt, password_edt, code_edt;
    private TextView getPhoneCode_tv;
    private Button confirm_btn;
    private LinearLayout picCode_llyt;
    /**
     * Shows the image fetched by toGetCaptcha; it is cleared and hidden whenever the phone-mode
     * text is not exactly 11 characters.
     */
    private SimpleDraweeView getCode_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to phone mode; any value other than 1 or 2 leaves the hint
        // unset and makes both the send and confirm clicks do nothing.
        accountType = getIntent().getIntExtra("type",1);

        phone_edt =  findViewById(R.id.activity_modifphone_edt);
        getPhoneCode_tv = findViewById(R.id.activity_modifphone_getphonecode_tv);
        picCode_llyt = findViewById(R.id.activity_modifphone_piccode_llyt);
        code_edt = findViewById(R.id.activity_modifphone_code_edt);
        getCode_iv = findViewById(R.id.activity_modifphone_getcode_iv);
        phoneCode_edt = findViewById(R.id.activity_modifphone_phonecode_edt);
        password_edt = findViewById(R.id.activity_modifphone_password_edt);
        confirm_btn = findViewById(R.id.activity_modifphone_confirm);
        if (accountType == 1){
            phone_edt.setHint(R.string.account_input_new_phone);
        }else if (accountType == 2){
            phone_edt.setHint(R.string.account_input_new_email);
        }
        // The address is validated before any request: phone mode needs exactly 11 characters
        // (only the length is checked, not digits), while email mode only needs non-empty text.
        getPhoneCode_tv.setOnClickListener(v -> {
            if (accountType == 1){
                if (TextUtils.isEmpty(phone_edt.getText().toString())) {
                    showToast(getString(R.string.account_input_phone_tip1));
                    return;
                } else {
                    if (phone_edt.getText().toString().length() != 11) {
                        showToast(getString(R.string.account_input_phone_tip1));
                        return;
                    } else {
                        xLinkSendCode();
                    }
                }
            }else if (accountType == 2){
                if (TextUtils.isEmpty(phone_edt.getText().toString())) {
                    showToast(getString(R.string.account_input_email_tip1));
                    return;
                } else {
                    sendEmailVerifyCody();
                }
            }
        });

        // The click itself validates nothing here; the enabled state kept by checkBtn is this
        // class's only guard against empty fields.
        confirm_btn.setOnClickListener( v -> {
            if (accountType == 1){
                xLinkModifyPhone();
            }else if (accountType == 2){
                xLinkBindEmail();
            }
        });
        //       按钮点亮
        phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtn();
            }
        });
        //获取图形验证码
        phone_edt.addTextChangedListener((TextWatcherWrapper) s -> {
            // In phone mode, text of exactly 11 characters requests a new captcha image. Anything
            // else clears and hides the image.
            if (accountType == 1 && s.length() == 11) {
                // This is a second watcher on the same field, and both run on every edit. Each
                // edit that lands on exactly 11 characters sends a fresh request, so deleting and
                // retyping the last digit fetches another image and shows another loading dialog.
                toGetCaptcha();
            } else {
                // Resource id 0 clears the old image, so when toGetCaptcha makes the view visible
                // again, the captcha for a previous number is not shown while the new one loads.
                getCode_iv.setImageResource(0);
                getCode_iv.setVisibility(View.INVISIBLE);
            }
        });
        phoneCode_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtn();
            }
        });
        password_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//检测密码文本框
                checkBtn();
            }
        });

    }
    /**
     * The captcha field is not part of this check, and the background drawable is swapped together
     * with the enabled state so the two always match.
     */
    private void checkBtn() {
        if (phone_edt.getText().toString().length() > 0 && phoneCode_edt.getText().toString().length() > 0
                && password_edt.getText().toString().length() > 0) {
            confirm_btn.setEnabled(true);
            confirm_btn.setClickable(true);
            confirm_btn.setBackgroundResource(R.drawable.bg_circlebtn_20blue_3r);
        } else {
            confirm_btn.setEnabled(false);
            confirm_btn.setClickable(false);
            confirm_btn.setBackgroundResource(R.drawable.bg_circlebtn_grey_2r);
        }
    }
    /**
     * Seconds left in the resend countdown; it is set to 30 when a send succeeds and again when
     * the countdown ends.
     */
    private int time = 30;
    /**
     * Each run decrements the count, shows it, and reposts itself one second later. Starting from
     * 30, the text shows 29s down to 0s; the run after 0s restores 30 and re-enables the send
     * text, so the text stays locked for about 31 seconds.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                time--;
                getPhoneCode_tv.setText(time + "s");
                mHandler.postDelayed(countRunnable, 1000);
            } else {
                time = 30;
                getPhoneCode_tv.setEnabled(true);
                getPhoneCode_tv.setText(getString(R.string.sendverifycode));
                getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
            }
        }
    };
    //邮箱验证码
    private void sendEmailVerifyCody(){
        // Email mode asks the server to mail a code to the typed address for the current user id;
        // the loading dialog is handed to XLinkNetworkUtil.enqueue together with the callback.
        UserApi.EmailVerifyCodeRequest params = new UserApi.EmailVerifyCodeRequest();
        params.email = phone_edt.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(ModifyPhoneActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updateEmailVerifyCode(
                UserManager.getInstance().getUser_id(),params), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String responseData) {
                // The send text is locked and the countdown started only after the server accepts
                // the request.
                getPhoneCode_tv.setEnabled(false);
                getPhoneCode_tv.setText("30s");
                getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
                time = 30;
                mHandler.postDelayed(countRunnable, 1000);


            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        },loadingDialog,true);

    }
    /**
     * 获取图形验证码
     */
    private void toGetCaptcha() {
        // The view is made visible before the request is sent, so a previously hidden view is
        // shown again as soon as a fetch starts.
        getCode_iv.setVisibility(View.VISIBLE);
        UserApi.SmsCaptchaRequest sendParams = new UserApi.SmsCaptchaRequest();
        sendParams.phone = phone_edt.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(ModifyPhoneActivity.this, false, null);
        // The captcha is requested for the typed phone, and the returned URL is loaded into the
        // Fresco view; failure callbacks leave the view as it was.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updatePhoneCaptcha(
                UserManager.getInstance().getUser_id(),sendParams), new XLinkNetworkUtil.XLinkCallResponse<UserApi.SmsCaptchaResponse>() {
            @Override
            public void onSucceed(UserApi.SmsCaptchaResponse responseData) {

                getCode_iv.setImageURI(responseData.url);

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        },loadingDialog,true);
    }

    //        绑定邮箱
    private void xLinkBindEmail(){
        // The email, the emailed code and the account password are sent in one request, and the
        // server decides whether the code and password are valid.
        UserApi.UserEmailRequest params = new UserApi.UserEmailRequest();
        params.email = phone_edt.getText().toString();
        params.verifyCode = phoneCode_edt.getText().toString();
        params.password = password_edt.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(ModifyPhoneActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().sendEmailUpdate(
                UserManager.getInstance().getUser_id(),params), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String responseData) {
                // The local user record changes only after the server confirms. The new address
                // goes back under the "phone" extra in both modes, with result code 0xca.
                UserManager.getInstance().setEmail(phone_edt.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("phone", phone_edt.getText().toString());
                setResult(0xca, intent);
                showToast(getString(R.string.account_input_modifyemail_success));
                finish();

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Server failures and API errors show their message text, and the screen stays
                // open so the user can correct the input.
                showToast(errorMsg);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                showToast(error.msg);
            }
        },loadingDialog,true);

    }
    //    修改手机号
    private void xLinkModifyPhone(){
        // This is the phone counterpart of xLinkBindEmail, carrying the new phone, the SMS code
        // and the password.
        UserApi.UserPhoneRequest params = new UserApi.UserPhoneRequest();
        params.phone = phone_edt.getText().toString();
        params.verifyCode = phoneCode_edt.getText().toString();
        params.password = password_edt.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(ModifyPhoneActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().sendPhoneUpdate(
                UserManager.getInstance().getUser_id(),params), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String responseData) {
                // After a phone change, the cached phone is updated, the caller receives the new
                // number, and a re-login message is passed to TokenUtils.resetPwdSuccess before
                // the screen closes.
                UserManager.getInstance().setPhone(phone_edt.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("phone", phone_edt.getText().toString());
                setResult(0xca, intent);
                TokenUtils.resetPwdSuccess("已成功更换手机，请重新登录！");
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        },loadingDialog,true);

    }
    /**
     * The phone send path calls the Retrofit XLinkService directly rather than
     * XLinkNetworkUtil.enqueue, so it reads the raw HTTP status and the error body itself.
     */
    private void xLinkSendCode() {
        showLoading();
        XLinkService.SmsVerifyCodeRequest params = new XLinkService.SmsVerifyCodeRequest();
        params.phone = phone_edt.getText().toString();
        // A captcha is attached only when one has been typed, which requires the picCode_llyt row
        // to have been shown after a captcha error below.
        if (!TextUtils.isEmpty(code_edt.getText().toString())) params.captcha = code_edt.getText().toString();
        params.pluginId = Configs.getAppID();
        XLinkService service = XLinkNetworkUtil.getHttpRestService(XLinkService.class);
        service.postUserPhoneSmsVerifyCode(UserManager.getInstance().getUser_id(), params)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        hideLoading();
                        showToast(R.string.account_input_phone_send_msg_fail);
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        hideLoading();
                        int code = 0;
                        String msg = "";
                        String respStr = "";
                        try {
                            // The error body is read before the status is checked; when it cannot
                            // be read, the exception is caught and respStr stays empty.
                            respStr = response.errorBody().string();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int rawCode = response.code();//http状态码
                        // The 200 path starts the same 30-second countdown as the email send path.
                        if (rawCode == 200) {
                            showToast(R.string.account_input_phone_send_msg_success);
                            getPhoneCode_tv.setEnabled(false);
                            getPhoneCode_tv.setText("30s");
                            getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
                            time = 30;
                            mHandler.postDelayed(countRunnable, 1000);
                        } else if (rawCode == 400) {
                            try {
                                // A 400 body is parsed as an "error" object holding "code" and
                                // "msg"; if parsing fails, code stays 0 and msg stays empty, which
                                // reaches the final else and shows an empty toast.
                                JSONObject object = new JSONObject(respStr).getJSONObject("error");
                                code = object.optInt("code");
                                msg = object.optString("msg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Known error codes map to fixed messages, and any other code shows
                            // the server's own msg.
                            if (code == 4001094) {
                                showToast("该手机号已注册，请使用一个未注册手机号再试");
                            } else if (code == 4001498 || code == 4001456) {
                                showToast("获取验证码太频繁了，请稍后再试");
                            } else if (code == 4001052) {
                                showToast(getString(R.string.err_code_4001052));
                            } else if (code == 4001154 || code == 4001155) {
                                // Codes 4001154 and 4001155 show the captcha row and fetch a new
                                // image. Setting time to 0 means that any countdown still posted
                                // ends on its next tick and re-enables the send text.
                                time = 0;
                                showToast(getString(R.string.err_code_4001154));
                                picCode_llyt.setVisibility(View.VISIBLE);
                                toGetCaptcha();
                            } else if (code == 4001156) {
                                showToast("图形验证码输入有误");
                            } else {
                                showToast(msg);
                            }
                        } else {
                            // Any status other than 200 or 400, for example a 5xx, shows the same
                            // generic failure toast as a network failure.
                            showToast(R.string.account_input_phone_send_msg_fail);
                        }
                    }
                });
    }
}
