/*
 * Lets a signed-in user bind a phone number with an SMS code and then set an account password.
 * Tapping the send label checks that a number is typed, starts a 30-second countdown on the
 * Handler, and requests the SMS code. If the server answers 400 with one of two specific codes,
 * the picture-captcha row is shown and its image is loaded, so the next request can carry the
 * typed captcha. Confirming first posts a generated password. Only after that succeeds does it
 * post the phone, the SMS code and the same password, then open the main screen and close this
 * one.
 */
package com.ralralio.homecontroller.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.ThirdPartyApi;
import cn.aldevia.restful.api.app.UserApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NavigationActivity.ActivityParams(layout = R.layout.activity_bindphone,
        title = R.string.bind_phone,
        mode = 1)
public class BindPhoneActivity extends NavigationActivity {
    private EditText phone_edt;
    private TextView getPhoneCode_tv;
    private LinearLayout picCode_llyt;
    private EditText code_edt;
    private SimpleDraweeView getCode_iv;
    private EditText phoneCode_edt;//手机验证码
    private Button confirm_btn;

    /**
     * Created while the activity is constructed, so countRunnable runs on that thread's looper and
     * can touch views directly; onDestroy removes any pending tick.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left on the send-code countdown; it is 30 whenever no countdown is running.
     */
    private int time = 30;
    /**
     * Runs once per second. While time is positive it decrements it, shows the value and reposts
     * itself; at zero it resets time to 30 and restores the label's text, colour and clickability.
     * Starting from 30, the label reads 29s after one second and 0s after thirty, and the
     * thirty-first tick restores it.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                time--;
                getPhoneCode_tv.setText(time + "s");
                handler.postDelayed(countRunnable, 1000);
            } else {
                time = 30;
                getPhoneCode_tv.setClickable(true);
                getPhoneCode_tv.setText(getString(R.string.sendverifycode));
                getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
            }

        }
    };
    private boolean isSendSuccss = false;
    /**
     * Generated at most once per activity instance and cached, so the password-init call and the
     * phone-update call both send the same value.
     */
    private String initPassword;

    /**
     * On the first call it appends eight SecureRandom.nextInt(10) results, each a digit 0–9,
     * giving an 8-character digit string; later calls return the cached string.
     */
    private String getInitPassword() {
        if (initPassword == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder(8);
            for (int i = 0; i < 8; i++) {
                sb.append(random.nextInt(10));
            }
            initPassword = sb.toString();
        }
        return initPassword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone_edt = findViewById(R.id.activity_bindphone_edt);
        getPhoneCode_tv = findViewById(R.id.activity_bindphone_getphonecode_tv);
        picCode_llyt = findViewById(R.id.activity_bindphone_piccode_llyt);
        code_edt = findViewById(R.id.activity_bindphone_code_edt);
        getCode_iv = findViewById(R.id.activity_bindphone_getcode_iv);
        phoneCode_edt = findViewById(R.id.activity_bindphone_phonecode_edt);
        confirm_btn = findViewById(R.id.activity_bindphone_confirm);

        // The send label only checks that the number field is non-empty; the format is left to the
        // server.
        getPhoneCode_tv.setOnClickListener(view -> {
            if (TextUtils.isEmpty(phone_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            } else {
                // The label is disabled and greyed before the request goes out, so repeated taps
                // cannot send again while the countdown runs.
                getPhoneCode_tv.setClickable(false);
                getPhoneCode_tv.setText("30s");
                getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
                time = 30;
                // Any earlier tick is cleared first. The 400 path re-enables the label while a
                // tick may still be pending, and posting without removing it would run two chains
                // that count down twice as fast.
                handler.removeCallbacks(countRunnable);
                handler.postDelayed(countRunnable, 1000);
                xLinkSendCode();
            }
        });
        // Confirm does no local check of the SMS code field; the password call always runs first,
        // and xLinkModifyPhone follows only when it succeeds.
        confirm_btn.setOnClickListener(view -> {
            initPassWord();
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(countRunnable);
        super.onDestroy();
    }

    /**
     * Posts the cached generated password for the current user id. The error callbacks are empty,
     * so on any failure the chain simply stops and the phone is not updated.
     */
    private void initPassWord() {
        loadingDialog = DialogUtil.showLoadingDialog(BindPhoneActivity.this, false, null);
        ThirdPartyApi.InitPwdRequest initPwdRequest = new ThirdPartyApi.InitPwdRequest();
        initPwdRequest.password = getInitPassword();
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().thirdUserInitPwd(UserManager.getInstance().getUser_id(), initPwdRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                xLinkModifyPhone();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int error, String message) {

            }
        }, loadingDialog, true);
    }

    /**
     * Fetches a picture captcha for the typed phone and loads the returned URL into getCode_iv;
     * the user types its text into code_edt, which xLinkSendCode then attaches.
     */
    private void toGetCaptcha() {
        UserApi.SmsCaptchaRequest smsCaptchaRequest = new UserApi.SmsCaptchaRequest();
        smsCaptchaRequest.phone = phone_edt.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updatePhoneCaptcha(UserManager.getInstance().getUser_id(), smsCaptchaRequest),
                new XLinkNetworkUtil.XLinkCallResponse<UserApi.SmsCaptchaResponse>() {
                    @Override
                    public void onSucceed(UserApi.SmsCaptchaResponse smsCaptchaResponse) {
                        getCode_iv.setImageURI(smsCaptchaResponse.url);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onFail(int error, String message) {

                    }
                }, loadingDialog, true);
    }


    /**
     * Sends the phone, the typed SMS code and the cached password. On success the phone is stored
     * in UserManager, MainActivity2 is started, a BaseEventBusBean with value 400 is posted on the
     * default EventBus, and this activity finishes.
     */
    private void xLinkModifyPhone() {
        UserApi.UserPhoneRequest phoneRequest = new UserApi.UserPhoneRequest();
        phoneRequest.phone = phone_edt.getText().toString();
        phoneRequest.verifyCode = phoneCode_edt.getText().toString();
        phoneRequest.password = getInitPassword();
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().sendPhoneUpdate(UserManager.getInstance().getUser_id(), phoneRequest),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String s) {
                        UserManager.getInstance().setPhone(phone_edt.getText().toString());
                        Intent intent = new Intent(BindPhoneActivity.this, MainActivity2.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new BaseEventBusBean<>(400));
                        BindPhoneActivity.this.finish();

                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onFail(int error, String message) {

                    }
                }, loadingDialog, true);
    }

    /**
     * Calls the Retrofit service directly instead of going through XLinkNetworkUtil.enqueue, so
     * both callbacks dismiss the loading dialog themselves.
     */
    private void xLinkSendCode() {
        loadingDialog = DialogUtil.showLoadingDialog(BindPhoneActivity.this, false, null);
        XLinkService.SmsVerifyCodeRequest request = new XLinkService.SmsVerifyCodeRequest();
        request.phone = phone_edt.getText().toString();
        // The captcha is added only once the user has typed one, which happens after the server
        // has asked for it.
        if (!TextUtils.isEmpty(code_edt.getText().toString())) request.captcha = code_edt.getText().toString();
        request.pluginId = Configs.getAppID();
        XLinkNetworkUtil.getHttpRestService(XLinkService.class).postUserPhoneSmsVerifyCode(
                UserManager.getInstance().getUser_id(), request).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a transport failure the label becomes clickable again while the countdown
                // keeps ticking.
                getPhoneCode_tv.setClickable(true);
                loadingDialog.dismissAllowingStateLoss();
                showToast(getString(R.string.registeractivity_send_msg_code_fail));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loadingDialog.dismissAllowingStateLoss();
                // Retrofit's errorBody() is null for a 2xx response, so the read throws, is
                // caught, and mErrGr stays empty; for error statuses it holds the raw body parsed
                // below.
                String mErrGr = "";
                try {
                    mErrGr = response.errorBody().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() == 200) {
                    isSendSuccss = true;
                    showToast(getString(R.string.registeractivity_send_msg_success));
                } else if (response.code() == 400) {
                    // This stays 0 if the body is not JSON or lacks error.code, and the request
                    // then falls through to the generic toast.
                    int code = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(mErrGr);
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        code = errorObject.optInt("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getPhoneCode_tv.setClickable(true);
                    // Setting time to zero makes the pending tick take the reset branch, so the
                    // label returns to its send text within about a second.
                    time = 0;
                    // these error codes mean a picture captcha is required first
                    if (code == 4001154 || code == 4001155) {
                        showToast(getString(R.string.registeractivity_send_msg_need_verification));
                        picCode_llyt.setVisibility(View.VISIBLE);
                        toGetCaptcha();
                        return;
                    }
                    // Any other 400 code, and any status other than 200 or 400, shows the numeric
                    // status followed by the raw error body text.
                    showToast(response.code() + mErrGr);
                } else {
                    showToast(response.code() + mErrGr);
                }

            }
        });
    }

}
