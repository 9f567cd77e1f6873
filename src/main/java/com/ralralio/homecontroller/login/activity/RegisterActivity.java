/*
 * Runs the sign-up screen, with one of two forms shown depending on the device language: phone
 * number with picture and SMS codes, or email with password. In the phone flow, typing an
 * 11-character number loads a picture code, and a 6-character picture code enables the SMS send
 * link, which then counts down 120 seconds. Submitting the phone form registers the account and
 * then logs in with the same number and password, stores the session in UserManager and opens
 * MainActivity2. The email form registers, confirms by dialog and returns to the previous screen.
 */
package com.ralralio.homecontroller.login.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.http.XLinkUserAuthorizeTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.interfaces.TextWatcherWrapper;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.settings.PolicyActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LanguageUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 普通方式注册
 * 获取输入框内容，进行注册
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_register, title = R.string.login_register, mode = 1)
public class RegisterActivity extends NavigationActivity {
    public TextView tv_right;
    //普通
    private LinearLayout phoneRegister_llyt;
    /**
     * Row that opens the country-code picker with request code 201; the result updates zoneCode
     * and phoneZone_tv.
     */
    private LinearLayout phoneZone_llyt;
    private TextView phoneZone_tv;
    private EditText accounId_edt;
    private EditText code_edt;
    private EditText phoneCode_edt;
    private SimpleDraweeView getCode_iv;
    private String checkedVerifycode = "";
    /**
     * Created when the activity is constructed on the main thread, so the countdown and the login
     * retry it posts run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * switchVerifyBtn leaves the send button alone while time is below 120 or isCounting is set,
     * and countRunnable resets it to 120 when done.
     */
    private int time = 120;
    /**
     * True from a successful SMS send until the countdown ends; switchVerifyBtn checks it so
     * typing cannot re-enable the send link mid-countdown.
     */
    private boolean isCounting = false;
    private Button commit_btn;
    private TextView getPhoneCode_tv;
    private LinearLayout picCode_llyt;
    private EditText nickName_edt;
    private EditText passWord_edt;
    private CheckBox readLaw_cb;
    private TextView readLaw_tv;
    private TextView toLogin_btn;
    private LinearLayout readLaw_llyt;
    private static final String TAG = "注册测试";


    /**
     * Ticks once a second after an SMS code is sent. The first tick shows "119s" and the tick that
     * reaches zero shows "0s"; one second later the else branch restores the link, so the link
     * stays blocked about 121 seconds in total.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                time--;
                getPhoneCode_tv.setText(time + "s");
                handler.postDelayed(countRunnable, 1000);
            } else {
                // Restoring time to 120 and clearing isCounting is what lets switchVerifyBtn
                // manage the send link again on the next text change.
                time = 120;
                isCounting = false;
                getPhoneCode_tv.setClickable(true);
                getPhoneCode_tv.setText(getString(R.string.sendverifycode));
                getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
            }
        }
    };


    //邮箱注册
    private LinearLayout emailRegister_llyt;
    private CheckBox readLaw2_cb;
    private TextView readLaw2_tv;
    private LinearLayout readLaw2_llyt;
    private EditText email_edt;
    private EditText email_pw_edt;
    private EditText nickNameEmail_edt;
    private Button commit2_btn;
    private boolean isEmail = false;
    /**
     * Dialing code without the plus sign; each request adds it, so the default 86 is sent as
     * "+86".
     */
    public int zoneCode = 86;

    /**
     * Must run before initListner, which attaches listeners to the views found here.
     */
    private void initView() {
        phoneRegister_llyt = findViewById(R.id.activity_register_phone_register_llyt);
        phoneZone_llyt = findViewById(R.id.activity_register_phone_zone_llyt);
        phoneZone_tv = findViewById(R.id.activity_register_phone_zone_tv);

        accounId_edt = findViewById(R.id.activity_register_accountid_edt);
        code_edt = findViewById(R.id.activity_register_code_edt);
        nickName_edt = findViewById(R.id.activity_register_nickname_edt);
        passWord_edt = findViewById(R.id.activity_register_accountpw_edt);//账户密码
        phoneCode_edt = findViewById(R.id.activity_register_phonecode_edt);
        getCode_iv = findViewById(R.id.activity_register_getcode_iv);
        commit_btn = findViewById(R.id.activity_register_commit_btn);
        getPhoneCode_tv = findViewById(R.id.activity_register_getphonecode_tv);
        picCode_llyt = findViewById(R.id.activity_register_piccode_llyt);

        readLaw_cb = findViewById(R.id.activity_register_readlaw_cb);
        readLaw_tv = findViewById(R.id.activity_register_readlaw_tv);
        readLaw_llyt = findViewById(R.id.activity_register_readlaw_llyt);
        toLogin_btn = findViewById(R.id.activity_register_tologin_btn);
        // Both submit buttons start enabled; input checks happen in their click handlers, not by
        // disabling the buttons.
        commit_btn.setEnabled(true);

        //邮箱注册
        emailRegister_llyt = findViewById(R.id.activity_register_email_register_llyt);
        email_edt = findViewById(R.id.activity_register_email_edt);
        nickNameEmail_edt = findViewById(R.id.activity_register_email_nickname_edt);
        email_pw_edt = findViewById(R.id.activity_register_email_pw_edt);//账户密码
        commit2_btn = findViewById(R.id.activity_register_commit2_btn);
        readLaw2_cb = findViewById(R.id.activity_register_readlaw2_cb);
        readLaw2_tv = findViewById(R.id.activity_register_readlaw2_tv);
        readLaw2_llyt = findViewById(R.id.activity_register_readlaw2_llyt);
        commit2_btn.setEnabled(true);
    }

    private String showLogError(int errorCode, String msg) {
        return "";
    }

    /**
     * Wires text watchers, clicks and touches for both forms and ends by calling switchVerifyBtn
     * once, so the SMS link starts grey and unclickable while the fields are empty.
     */
    private void initListner() {
        accounId_edt.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {

                // Only an exactly 11-character number fetches a picture code; any other length,
                // such as 10 or 12, clears and hides the image, so a stale code is never shown for
                // a changed number.
                if (s.length() == 11) {
                    toGetCaptcha();
                } else {
                    getCode_iv.setImageResource(0);
                    getCode_iv.setVisibility(View.INVISIBLE);
                }
                // Re-evaluated on every edit because the SMS link needs both the number and the
                // picture code to have their full lengths.
                switchVerifyBtn();
            }
        });

        code_edt.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                switchVerifyBtn();
            }
        });

        getCode_iv.setOnClickListener(v -> {
            // 图片验证码   设置visibility显示图片
            if (getCode_iv.getVisibility() != View.INVISIBLE) {
                toGetCaptcha();
            }
        });

        phoneZone_llyt.setOnClickListener(v -> {
            Intent it = new Intent(RegisterActivity.this, PhoneZoneActivity.class);
            // Request code 201 is matched in onActivityResult.
            startActivityForResult(it, 201);
        });

        // 短信验证码
        getPhoneCode_tv.setOnClickListener(v -> {
            // The same 11-character rule as the text watcher; without it the send request would go
            // out with an incomplete number.
            if (accounId_edt.getText().length() != 11) {
                showToast(getString(R.string.registeractivity_input_phone_tip));
                return;
            }
            toGetVerifyCode();
        });

        switchVerifyBtn();

        // 注册
        commit_btn.setOnClickListener(v -> {
            // Checks run in a fixed order and stop at the first failure: number length 11, picture
            // code length 6, SMS code length 6, non-empty password, non-empty nickname, password
            // length. The agreement checkbox is checked later, inside toRegister.
            if (accounId_edt.getText().length() != 11) {
                showToast(getString(R.string.registeractivity_input_phone_tip));
                return;
            }
            if (code_edt.getText().length() != 6) {
                showToast("请输入正确的图形验证码");
                return;
            }
            if (phoneCode_edt.getText().length() != 6) {
                showToast("请输入正确的验证码");
                return;
            }
            if (TextUtils.isEmpty(passWord_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_password_not_null));
                return;
            }
            if (TextUtils.isEmpty(nickName_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_name_not_null));
                return;
            }
            // Accepts 8 to 16 characters inclusive: 7 or 17 characters show the length error,
            // while 8 and 16 pass.
            if (passWord_edt.getText().toString().length() < 8
                    || passWord_edt.getText().toString().length() > 16) {
                showToast(getString(R.string.registeractivity_input_password_length_err));
                return;
            }
            toRegister();
        });

        //邮箱注册
        commit2_btn.setOnClickListener(v -> {
            // Unlike the phone form, the email form checks the agreement checkbox first, before
            // any field.
            if (!readLaw2_cb.isChecked()) {
                showToast(getString(R.string.registeractivity_read_law_first));
                return;
            }
            if (TextUtils.isEmpty(email_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_phone_not_null));
                return;
            }
            if (TextUtils.isEmpty(email_pw_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_password_not_null));
                return;
            }
            if (TextUtils.isEmpty(nickNameEmail_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_name_not_null));
                return;
            }
            if (email_pw_edt.getText().toString().length() < 8
                    || email_pw_edt.getText().toString().length() > 16) {
                showToast(getString(R.string.registeractivity_input_password_length_err));
                return;
            }
            toEmailRegister();

        });

        // Ticking the agreement box hides the soft keyboard for whichever view has focus, if any.
        readLaw_cb.setOnClickListener(v -> {//隐藏软件盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = RegisterActivity.this.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        readLaw_tv.setOnClickListener(v -> {//政策
            Intent intent = new Intent(RegisterActivity.this, PolicyActivity.class);
            startActivity(intent);
        });

        readLaw_llyt.setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = RegisterActivity.this.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returning false leaves the touch unconsumed, so the checkbox and text inside the row
            // still get their clicks after the keyboard is hidden.
            return false;
        });

        //邮箱
        readLaw2_cb.setOnClickListener(v -> {//隐藏软件盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = RegisterActivity.this.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        readLaw2_tv.setOnClickListener(v -> {//政策
            Intent intent = new Intent(RegisterActivity.this, PolicyActivity.class);
            startActivity(intent);
        });

        // Same keyboard-hiding touch handling as the phone form's agreement row.
        readLaw2_llyt.setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = RegisterActivity.this.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        });
        //已有账号，返回登录
        toLogin_btn.setOnClickListener(v -> {
            // Closing this screen returns to the activity that opened it.
            finish();
        });
    }

    /**
     * Guards toGetCaptcha so that repeated triggers, such as the text watcher and an image tap
     * together, start only one picture-code request at a time; every callback clears it.
     */
    public boolean isGettingNow = false;

    /**
     * Makes the image visible before the request returns, so a tap can retry even if loading
     * fails, and on success loads the returned URL into the Fresco view.
     */
    private void toGetCaptcha() {
        if (isGettingNow) {
            return;
        }
        isGettingNow = true;
        getCode_iv.setVisibility(View.VISIBLE);
        UserAuthApi.RegisterCaptchaRequest request = new UserAuthApi.RegisterCaptchaRequest();
        request.corpId = "YOUR_XLINK_CORP_ID";
        request.phone = accounId_edt.getText().toString();
        // Sends the dialing code with a plus sign, e.g. zoneCode 44 becomes "+44".
        request.phoneZone = "+" + zoneCode;
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(UserAuthApi.class).postUserRegisterCaptcha(request),
                new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.RegisterCaptchaResponse>() {
                    @Override
                    public void onSucceed(UserAuthApi.RegisterCaptchaResponse data) {
                        isGettingNow = false;
                        Uri uri = Uri.parse(data.url);
                        getCode_iv.setImageURI(uri);
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        isGettingNow = false;
                        showToast(errorMsg);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        // API errors only clear the guard and show no toast, unlike onFail.
                        isGettingNow = false;
                    }
                },
                loadingDialog, true);
    }

    /**
     * Sends the number, dialing code and typed picture code to request an SMS code, using a plain
     * Retrofit callback instead of the XLinkNetworkUtil wrapper, so status codes and the error
     * body are handled here directly.
     */
    private void toGetVerifyCode() {
        XLinkService.RegisterVerifyCodeRequest request = new XLinkService.RegisterVerifyCodeRequest();
        request.corpId = "YOUR_XLINK_CORP_ID";
        request.phone = accounId_edt.getText().toString();
        request.phoneZone = "+" + zoneCode;
        request.captcha = code_edt.getText().toString();
        request.pluginId = Configs.getAppID();
        XLinkNetworkUtil.getHttpRestService(XLinkService.class).postUserRegisterVerifyCode(request)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(final Call<String> call, Throwable message) {
                        // On a network failure the link becomes clickable again so the user can
                        // retry.
                        getPhoneCode_tv.setClickable(true);
                        LogUtils.e("TAG", "onFailure:message " + message.getMessage());
                        showToast(getString(R.string.registeractivity_send_msg_code_fail));
                    }

                    @Override
                    public void onResponse(final Call<String> call, Response<String> response) {
                        // The error body is read before the status is checked; any exception is
                        // caught and result stays empty.
                        String result = "";
                        try {
                            result = response.errorBody().string();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only HTTP 200 starts the countdown. time is reset to 120 and isCounting
                        // set before the first tick is posted, so countRunnable counts down from a
                        // known start.
                        if (response.code() == 200) {
                            showToast(getString(R.string.registeractivity_send_msg_success));
                            //验证码获取倒计时
                            getPhoneCode_tv.setClickable(false);
                            getPhoneCode_tv.setText("120s");
                            getPhoneCode_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
                            time = 120;
                            isCounting = true;
                            handler.postDelayed(countRunnable, 1000);
                        } else if (response.code() == 400) {
                            try {
                                // Expects a body of the form {"error":{"code":..., "msg":...}}.
                                // Four known codes each map to a fixed message; any other code
                                // shows "code:msg", or the picture-code message when msg is empty.
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject errorJson = jsonObject.getJSONObject("error");
                                int errorCode = errorJson.optInt("code");
                                String errorMsg = errorJson.optString("msg");
                                if (errorCode == 4001052) {
                                    showToast(getString(R.string.registeractivity_send_msg_upper_limit));
                                } else if (errorCode == 4001498) {
                                    showToast(getString(R.string.registeractivity_send_msg_upper_limit2));

                                } else if (errorCode == 4001456) {
                                    showToast(getString(R.string.registeractivity_send_msg_upper_limit3));
                                } else if(errorCode == 4001156){
                                    showToast("图形验证码输入有误");
                                } else {

                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        showToast(errorCode + ":" + errorMsg);
                                    } else {
                                        showToast("图形验证码输入有误");
                                    }
                                }

                            } catch (Exception e) {
                                showToast("图形验证码输入有误");
                                e.printStackTrace();
                            }
                        } else {
                            showToast("图形验证码输入有误");
                        }
                    }
                });
    }

    private void toCheckPhoneVerify(String phone, String verifycode) {
        UserAuthApi.VerifyCodeVerifyRequest request = new UserAuthApi.VerifyCodeVerifyRequest();
        request.phone = phone;
        request.corpId = "YOUR_XLINK_CORP_ID";
        request.verifycode = verifycode;
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(UserAuthApi.class).postUserVerifyCodeVerify(request),
                new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.VerifyCodeVerifyResponse>() {
                    @Override
                    public void onSucceed(UserAuthApi.VerifyCodeVerifyResponse data) {
                        checkedVerifycode = data.verifycode;
                        commit_btn.setEnabled(true);
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        commit_btn.setEnabled(false);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        commit_btn.setEnabled(false);
                    }
                },
                loadingDialog, true);
    }

    /**
     * The agreement check sits here rather than in the click handler, so it runs only after all
     * field checks pass.
     */
    private void toRegister() {
        if (!readLaw_cb.isChecked()) {
            showToast(getString(R.string.registeractivity_read_law_first));
            return;
        }
        UserAuthApi.PhoneRegisterRequest request = new UserAuthApi.PhoneRegisterRequest();
        request.phone = accounId_edt.getText().toString();
        request.phoneZone = "+" + zoneCode;
        request.nickname = nickName_edt.getText().toString();
        request.corpId = "YOUR_XLINK_CORP_ID";
        request.verifycode = phoneCode_edt.getText().toString();
        request.password = passWord_edt.getText().toString();
        // Phone sign-ups are sent with the Chinese locale, while email sign-ups use US English.
        request.source = XLinkRestfulEnum.UserSource.ANDROID;
        request.localLang = XLinkRestfulEnum.LocalLang.ZH_CN;
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().registPhoneAccount(request),
                new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.PhoneRegisterResponse>() {
                    @Override
                    public void onSucceed(UserAuthApi.PhoneRegisterResponse data) {
                        showToast(getString(R.string.registeractivity_register_sucess));
                        // After a successful sign-up, the nickname is stored and the same number
                        // and password are used to log in, so the phone number becomes the login
                        // account.
                        UserManager.getInstance().setNickName(nickName_edt.getText().toString());

                        toLogin(accounId_edt.getText().toString(), passWord_edt.getText().toString());
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        showToast("验证码有误");
                        LogUtils.l("TAG", errorMsg);
                        LogUtils.l("TAG", "" + errCode);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        // One API error code gets its own message; every other API error and every
                        // onFail is reported as a wrong verification code, with details only in
                        // the log.
                        if (error.code == 4001005) {
                            showToast("手机号已存在");
                        } else {
                            showToast("验证码有误");
                        }
                        LogUtils.l("TAG", "error.msg=" + error.msg);
                        LogUtils.l("TAG", "error.code=" + error.code);
                    }
                },
                loadingDialog, false);
    }


    /**
     * The loading dialog is shown before the request is built. On success a dialog confirms the
     * email, and its confirm action stores the returned email as the login account and closes the
     * screen; failures are only logged and show no message.
     */
    private void toEmailRegister() {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        UserAuthApi.EmailRegisterRequest request = new UserAuthApi.EmailRegisterRequest();
        request.email = email_edt.getText().toString();
        request.nickname = nickNameEmail_edt.getText().toString();
        request.corpId = "YOUR_XLINK_CORP_ID";
        request.password = email_pw_edt.getText().toString();
        request.source = XLinkRestfulEnum.UserSource.ANDROID;
        request.localLang = XLinkRestfulEnum.LocalLang.EN_US;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().registEmailAccount(request),
                new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.EmailRegisterResponse>() {
                    @Override
                    public void onSucceed(UserAuthApi.EmailRegisterResponse data) {
                        DialogUtil.showDialog(RegisterActivity.this, getString(R.string.dialog_title), getString(R.string.registeractivity_register_email_send_success),
                                getString(R.string.confirm), () -> {
                                    String loginAcount = data.email;
                                    UserManager.getInstance().setLoginAccount(loginAcount);
                                    finish();
                                });
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        LogUtils.l("TAG", errorMsg);
                        LogUtils.l("TAG", "" + errCode);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.l("TAG", "error.msg=" + error.msg);
                        LogUtils.l("TAG", "error.code=" + error.code);
                    }
                },
                loadingDialog, true);
    }

    /**
     * If the SDK has not started, it starts it and calls itself again after 2000 ms, repeating
     * until isStarted is true; then it builds a phone login task and hands it to the SDK.
     */
    private void toLogin(final String account, final String password) {
        if (!XLinkSDK.isStarted()) {
            XLinkSDK.start();
            handler.postDelayed(() -> toLogin(account, password), 2000L);
            return;
        }
        XLinkUserAuthorizeTask.Builder builder = XLinkUserAuthorizeTask.newBuilder();
        builder.setPhone(account, password);
        XLinkUserAuthorizeTask task = builder.setCorpId("YOUR_XLINK_CORP_ID").setListener(new XLinkTaskListener<UserAuthApi.UserAuthResponse>() {
            @Override
            public void onError(@NotNull XLinkCoreException e) {
                loadingDialog.dismiss();
                String errMsg = PasserErrorCode.getErrMsg(e);
                showToast(errMsg);
            }

            @Override
            public void onStart() {
                // The loading dialog is created when the task starts; onError and onComplete
                // dismiss it, so they rely on onStart having run first.
                loadingDialog = DialogUtil.showLoadingDialog(RegisterActivity.this);
            }

            @Override
            public void onComplete(UserAuthApi.UserAuthResponse data) {
                loadingDialog.dismiss();
                // A null response only dismisses the dialog; the user stays on this screen with no
                // message.
                if (data != null) {
                    // Stores the login flag and the session tokens and user id in UserManager
                    // before starting MainActivity2, so the main screen can read them.
                    SharedPreferencesUtil.getInstance(RegisterActivity.this).saveString("isLogin", "1");
                    UserManager.getInstance().setLoginAccount(account);
                    UserManager.getInstance().setPhone(account);
                    UserManager.getInstance().setRefresh_token(data.refreshToken);
                    UserManager.getInstance().setAccessToken(data.accessToken);
                    UserManager.getInstance().setAuthorize(data.authorize);
                    UserManager.getInstance().setUser_id(data.userId);
                    // Posts an event with code 400 to EventBus subscribers before moving to the
                    // main screen.
                    EventBus.getDefault().post(new BaseEventBusBean<>(400));
                    Intent intent = new Intent(RegisterActivity.this, MainActivity2.class);
                    startActivity(intent);
                    finish();
                }
            }
        }).build();
        XLinkSDK.startTask(task);
    }

    private void toLoginPhnix(final String account, final String password) {
        PhnixService.LoginRequestBen loginRequestBen = new PhnixService.LoginRequestBen();
        loginRequestBen.password = ToolUtil.toMD5(password);
        loginRequestBen.type = "1";
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).login(loginRequestBen),
                new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<PhnixService.LoginObjectResult>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<PhnixService.LoginObjectResult> data) {

                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {

                    }

                    @Override
                    public void onApiError() {

                    }
                },
                null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 依据requestCode和resultCode判断
        if (requestCode == 201) {
            if (resultCode == 202 && data != null) {
                String cn = data.getStringExtra("cn");
                String en = data.getStringExtra("en");
                String code = data.getStringExtra("code");
                // The "code" extra must be a decimal string, otherwise parseInt throws
                // NumberFormatException. For example "44" sets zoneCode to 44, and the label
                // becomes "cn en (+44)".
                zoneCode = Integer.parseInt(code);
                phoneZone_tv.setText(cn + " " + en + " " + "(+" + code + ")");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are found before listeners are attached, and both run before the language check
        // sets which form is visible.
        initView();
        initListner();
        // Chinese language shows only the phone form; any other language shows only the email
        // form.
        if (LanguageUtil.isChiese()) {
            phoneRegister_llyt.setVisibility(View.VISIBLE);
            emailRegister_llyt.setVisibility(View.GONE);
        } else {
            phoneRegister_llyt.setVisibility(View.GONE);
            emailRegister_llyt.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onDestroy() {
        // Stops pending countdown ticks so countRunnable does not update views after the activity
        // is destroyed.
        handler.removeCallbacks(countRunnable);
        super.onDestroy();
    }

    /**
     * Sets the SMS link's clickability and colour from the inputs, except during a countdown,
     * which owns the link until countRunnable resets it.
     */
    public void switchVerifyBtn() {
        if (time < 120 || isCounting) {
            return;
        }
        // For example, an 11-character number with a 5-character picture code leaves the link grey
        // and unclickable, and typing a sixth character makes it blue and clickable.
        boolean isClickable = accounId_edt.getText().length() == 11
                && code_edt.getText().length() == 6;

        getPhoneCode_tv.setClickable(isClickable);
        int colorResId = isClickable ? R.color.text_blue_color : R.color.text_grey_color;
        getPhoneCode_tv.setTextColor(ContextCompat.getColor(this, colorResId));
    }
}
