/*
 * Runs the forgot-password flow in one of two forms, chosen by LanguageUtil.isChiese(): a phone
 * form or an email form. In the phone form, typing an 11-character number loads a picture captcha.
 * With the captcha typed, the send label posts a forgot-password request, and a 200 starts a
 * 120-second countdown on the Handler. Confirming then verifies the typed SMS code and, on
 * success, opens InputNewPasswordActivity with the phone and the verify code the server returned.
 * In the email form, confirming posts the same forgot-password request with the email and, on 200,
 * shows a dialog whose button finishes the screen.
 */
package com.ralralio.homecontroller.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserAuthApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.interfaces.TextWatcherWrapper;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LanguageUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NavigationActivity.ActivityParams(layout = R.layout.activity_forgetpassword,
        title = R.string.forgetpassword,
        mode = 1)
public class ForgetPasswordActivity extends NavigationActivity {
    private EditText phone_edt;
    private TextView getPhoneCode_tv;
    private LinearLayout imgcode_llyt;
    private EditText imgcode_edt;
    private SimpleDraweeView getImgcode_iv;
    private EditText phonecode_edt;//手机验证码
    private Button commit_btn;
    private LinearLayout phone_llyt;
    private LinearLayout email_llyt;
    private EditText email_edt;

    private Handler handler = new Handler();
    /**
     * Countdown seconds; it is 120 when idle, and switchVerifyBtn treats any lower value as a
     * running countdown.
     */
    private int time = 120;
    /**
     * True from a successful send until the countdown reaches zero; switchVerifyBtn also reads it.
     */
    private boolean isCounting = false;
    /**
     * Ticks once a second. While time is positive it decrements it, shows the value and reposts
     * itself; at zero it restores 120, clears isCounting and re-enables the label. From 120 the
     * label reads 0s after 120 ticks and resets on the 121st.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                time--;
                getPhoneCode_tv.setText(time + "s");
                handler.postDelayed(countRunnable, 1000);
            } else {
                time = 120;
                isCounting = false;
                getPhoneCode_tv.setClickable(true);
                getPhoneCode_tv.setText(getString(R.string.sendverifycode));
                getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
            }

        }
    };
    /**
     * Set true when a captcha fetch starts and back to false in each of that fetch's callbacks.
     */
    public boolean isGettingNow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Only the visible form depends on the language check; the listeners for both forms are
        // installed either way.
        if(LanguageUtil.isChiese()){
            phone_llyt.setVisibility(View.VISIBLE);
            email_llyt.setVisibility(View.GONE);
        }else {
            phone_llyt.setVisibility(View.GONE);
            email_llyt.setVisibility(View.VISIBLE);
            commit_btn.setText(R.string.confirm);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(countRunnable);
        super.onDestroy();
    }

    private void initListener() {
        // Every edit re-evaluates the send label. Exactly 11 characters triggers a captcha fetch,
        // so typing a twelfth character and deleting it fetches again; any other length clears and
        // hides the image.
        phone_edt.addTextChangedListener((TextWatcherWrapper) s -> {
            if (s.length() == 11)
                toGetCaptcha();
            else {
                getImgcode_iv.setImageResource(0);
                getImgcode_iv.setVisibility(View.INVISIBLE);
            }
            switchVerifyBtn();
        });
        imgcode_edt.addTextChangedListener((TextWatcherWrapper) s -> switchVerifyBtn());
        // A tap refreshes the captcha only while the image is visible, that is, after a fetch has
        // set it visible.
        getImgcode_iv.setOnClickListener(view -> {
            if (getImgcode_iv.getVisibility() != View.INVISIBLE)
                toGetCaptcha();
        });
        // Sending needs ToolUtil.isPhone to accept the number and the captcha text to be exactly 6
        // characters; sendForget reads that captcha field itself.
        getPhoneCode_tv.setOnClickListener(view -> {
            String phone = phone_edt.getText().toString();
            if (!ToolUtil.isPhone(phone)) {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            } else if (imgcode_edt.getText().length() != 6) {
                showToast("请输入正确的图形验证码");
            } else {
                sendForget(phone, null);
            }
        });
        // Run once at setup so the label starts grey and unclickable while both fields are empty.
        switchVerifyBtn();
        commit_btn.setOnClickListener(view -> {
            // The phone form's fields are checked only in the Chinese layout; the email layout
            // hides them.
            if (LanguageUtil.isChiese() && !ToolUtil.isPhone(phone_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            } else if (LanguageUtil.isChiese() && imgcode_edt.getText().length() != 6) {
                showToast("请输入正确的图形验证码");
            } else if (LanguageUtil.isChiese() && phonecode_edt.getText().length() != 6) {
                showToast("请输入正确的验证码");
            } else {
                // In the phone form the SMS code is verified by the server before the next screen
                // opens; this activity stays open underneath it.
                if(LanguageUtil.isChiese()){
                    XLinkService.VerifyCodeVerifyRequest verifyCodeVerifyRequest = new XLinkService.VerifyCodeVerifyRequest();
                    verifyCodeVerifyRequest.phone = phone_edt.getText().toString();
                    verifyCodeVerifyRequest.corpId = "YOUR_CORP_ID";
                    verifyCodeVerifyRequest.verifycode = phonecode_edt.getText().toString();
                    verifyCodeVerifyRequest.pluginId = Configs.getAppID();

                    loadingDialog = DialogUtil.showLoadingDialog(ForgetPasswordActivity.this, false, null);
                    XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).postUserVerifyCodeVerify(verifyCodeVerifyRequest), new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.VerifyCodeVerifyResponse>() {
                        @Override
                        public void onSucceed(UserAuthApi.VerifyCodeVerifyResponse verifyCodeVerifyResponse) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, InputNewPasswordActivity.class);
                            intent.putExtra("phone", phone_edt.getText().toString());
                            // The next screen gets the verify code taken from the response, not
                            // the text the user typed.
                            intent.putExtra("verifycode",verifyCodeVerifyResponse.verifycode);
                            startActivity(intent);
                        }

                        @Override
                        public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                            // API errors and transport failures show the same fixed message.
                            showToast("验证码有误");
                        }

                        @Override
                        public void onFail(int error, String message) {
                            showToast("验证码有误");
                        }
                    }, loadingDialog, false);
                }else {
                    // An email that ToolUtil.isEmail rejects is ignored: no request is sent and no
                    // toast appears.
                    String email = email_edt.getText().toString();
                    if(ToolUtil.isEmail(email)){
                        sendForget(null,email);
                    }

                }

            }
        });
    }

    private void initView() {
        phone_edt = findViewById(R.id.activity_forgetpassword_accountid_edt);
        getPhoneCode_tv = findViewById(R.id.activity_forgetpassword_getphonecode_tv);
        imgcode_llyt = findViewById(R.id.activity_forgetpassword_imgcode_llyt);
        imgcode_edt = findViewById(R.id.activity_forgetpassword_code_edt);
        getImgcode_iv = findViewById(R.id.activity_forgetpassword_getcode_iv);
        phonecode_edt = findViewById(R.id.activity_forgetpassword_phonecode_edt);
        commit_btn = findViewById(R.id.activity_forgetpassword_commit_btn);
        phone_llyt = findViewById(R.id.activity_forgetpassword_phone_llyt);
        email_llyt = findViewById(R.id.activity_fogetpassword_email_llyt);
        email_edt = findViewById(R.id.activity_fogetpassword_email_edt);
    }

    /**
     * Builds one request for both flows. The phone, with a fixed "+86" zone, and the email are
     * each set only when non-empty. The captcha is always taken from imgcode_edt, so an email
     * request also carries whatever that field holds.
     */
    private void sendForget(String phone,String email) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkService.PasswordForgotRequest request = new XLinkService.PasswordForgotRequest();
        request.corpId = "YOUR_CORP_ID";
        if (!TextUtils.isEmpty(phone)) {
            request.phone = phone;
            request.phoneZone = "+86";
        }
        if(!TextUtils.isEmpty(email))
            request.email = email;
        request.pluginId = Configs.getAppID();
        request.captcha = imgcode_edt.getText().toString();
        XLinkNetworkUtil.getHttpRestService(XLinkService.class).postUserPasswordForgot(request).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loadingDialog.dismissAllowingStateLoss();
                showToast(t.getMessage());
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The handling below runs only when a phone was passed, so email requests never
                // start the countdown or show these toasts.
                loadingDialog.dismiss();
                if(!TextUtils.isEmpty(phone)){
                    if (response.code() == 200) {
                        showToast(getString(R.string.forgetpasswordactivity_send_verification_code));
                        // The countdown starts only after a 200, so a rejected send leaves the
                        // label usable.
                        getPhoneCode_tv.setClickable(false);
                        getPhoneCode_tv.setText("120s");
                        getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
                        time = 120;
                        isCounting = true;
                        handler.postDelayed(countRunnable, 1000);
                    } else if (response.code() == 400) {
                        // The error body is read only for a 400. Its error.code picks the message
                        // below; a body that is not JSON leaves code at 0, which reaches the final
                        // else.
                        String mErrGr = "";
                        try {
                            mErrGr = response.errorBody().string();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(mErrGr);
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            code = errorObject.optInt("code");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each of these three codes maps to its own limit message from resources,
                        // while the 4001154/4001155 pair shows the captcha row and fetches a fresh
                        // image.
                        if (code == 4001052) {
                            showToast(getString(R.string.registeractivity_send_msg_upper_limit));
                        } else if (code == 4001498) {
                            showToast(getString(R.string.registeractivity_send_msg_upper_limit2));
                        } else if (code == 4001456) {
                            showToast(getString(R.string.registeractivity_send_msg_upper_limit3));
                        } else if (code == 4001154 || code == 4001155) {
                            // If a countdown is running, zero makes its next tick reset the label
                            // at once.
                            if (time < 120)
                                time = 0;
                            showToast(getString(R.string.registeractivity_send_msg_need_verification));
                            imgcode_llyt.setVisibility(View.VISIBLE);
                            toGetCaptcha();
                        } else {
                            // Any other 400 code, and any status other than 200 or 400, shows the
                            // same fixed toast.
                            showToast("图形验证码输入有误");
                        }

                    } else {
                        showToast("图形验证码输入有误");
                    }
                }
                // The email dialog appears only for a 200 response. A network
                // failure dismisses the loading dialog and shows a toast. Confirming closes the screen.
                if(!TextUtils.isEmpty(email) && response.code() == 200){
                    DialogUtil.showDialog(ForgetPasswordActivity.this, getString(R.string.dialog_title),
                            getString(R.string.forgetpasswordactivity_register_email_send_success),
                            getString(R.string.confirm), () -> {
                                finish();
                            });

                }
            }
        });
    }

    /**
     * Fetches a picture captcha for the typed phone under the fixed zone and loads the returned
     * URL. The image is made visible before the request, so the tap-to-refresh listener can retry
     * even if this fetch fails.
     */
    private void toGetCaptcha() {
        isGettingNow = true;
        getImgcode_iv.setVisibility(View.VISIBLE);
        UserAuthApi.PasswordCaptchaRequest passwordCaptchaRequest = new UserAuthApi.PasswordCaptchaRequest();
        passwordCaptchaRequest.corpId = "YOUR_CORP_ID";
        passwordCaptchaRequest.phone = phone_edt.getText().toString();
        passwordCaptchaRequest.phoneZone = "+86";
        loadingDialog = DialogUtil.showLoadingDialog(ForgetPasswordActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(UserAuthApi.class).postUserPasswordCaptcha(passwordCaptchaRequest),
                new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.PasswordCaptchaResponse>() {
                    @Override
                    public void onSucceed(UserAuthApi.PasswordCaptchaResponse passwordCaptchaResponse) {
                        isGettingNow = false;
                        Uri imgUri = Uri.parse(passwordCaptchaResponse.url);
                        getImgcode_iv.setImageURI(imgUri);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        isGettingNow = false;
                    }

                    @Override
                    public void onFail(int error, String message) {
                        isGettingNow = false;
                        // Only transport failures show a toast; API errors just clear the flag.
                        showToast(message);
                    }
                }, loadingDialog, true);
    }

    /**
     * Enables the label and colours it blue only when the phone has exactly 11 characters and the
     * captcha exactly 6; with a 4-character captcha typed, it stays grey and unclickable.
     */
    public void switchVerifyBtn() {
        // leave the button alone while the countdown is running
        if (time < 120 || isCounting)
            return;
        boolean isEnabled = phone_edt.getText().length() == 11 && imgcode_edt.getText().length() == 6;
        getPhoneCode_tv.setClickable(isEnabled);
        int color = isEnabled ?
                ContextCompat.getColor(this, R.color.text_blue_color) :
                ContextCompat.getColor(this, R.color.text_grey_color);
        getPhoneCode_tv.setTextColor(color);
    }
}
