/*
 * Registers a new phone account and then binds it to the WeChat openid and accessToken that arrive
 * as Intent extras. Typing an 11-character phone fetches an image captcha, and a 6-character
 * captcha plus that phone unlocks the SMS code request, which starts a countdown kept in time,
 * isCounting, handler and countRunnable. Confirm validates the form and calls toRegister, whose
 * success runs toLogin and then login. Once login is authorized, the tokens go into UserManager,
 * then xLinkBind and getUserMessage run. A successful bind posts event 400 and opens
 * MainActivity2.
 */
package com.ralralio.homecontroller.login.bandwx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.annotation.NonNull;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.ThirdPartyApi;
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
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.settings.PolicyActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

@NavigationActivity.ActivityParams(layout = R.layout.acitivity_bindregister, title = R.string.activity_bind_wx_account, mode = 1)
public class BindRegisterActivity extends NavigationActivity {
    /**
     * capture_edt holds the image captcha, sent as request.captcha and required to be 6
     * characters; code_edt holds the SMS code passed to toRegister as verify_code.
     */
    private EditText account_edt, capture_edt, code_edt, password_edt, password2_edt;
    private Button confirm_btn;
    private LinearLayout readLaw_llyt;
    private AppCompatCheckBox readLaw_cb;
    private TextView getphonecode_tv;


    /**
     * Set by login from the phone or the email it used, and stored in onComplete; getUserMessage
     * later overwrites the stored account with the server's account value.
     */
    private String login_account;
    /**
     * Kept as a field so the cancel callback of the loading dialog in toLogin can cancel an
     * authorization still in flight.
     */
    public XLinkUserAuthorizeTask authorizeTask;

    /**
     * Both values come straight from the launching Intent and are null if the extras are absent;
     * they are forwarded unchanged to xLinkBind after login.
     */
    public String openid;
    public String accessToken;
    /**
     * INVISIBLE here doubles as "no captcha for the current phone", which the refresh tap in
     * initListeners checks before fetching again.
     */
    private SimpleDraweeView getCode_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openid=getIntent().getStringExtra("openid");
        accessToken=getIntent().getStringExtra("accessToken");
        account_edt = findViewById(R.id.acitivity_bindregister_account_edt);
        capture_edt = findViewById(R.id.activity_register_code_edt);
        getCode_iv = findViewById(R.id.activity_register_getcode_iv);
        code_edt = findViewById(R.id.acitivity_bindregister_code_edt);
        getphonecode_tv = findViewById(R.id.acitivity_bindregister_getphonecode_tv);
        password_edt = findViewById(R.id.acitivity_bindpassword_password_edt);
        password2_edt = findViewById(R.id.acitivity_bindpassword_password2_edt);
        confirm_btn = findViewById(R.id.acitivity_bindregister_confirm_btn);
        readLaw_llyt = findViewById(R.id.acitivity_bindregister_readlaw_llyt);
        readLaw_cb = findViewById(R.id.acitivity_bindregister_readlaw_cb);

        // Only emptiness is checked here; whether the text is clickable at all is decided by
        // switchVerifyBtn.
        getphonecode_tv.setOnClickListener(v -> {
            if (TextUtils.isEmpty(account_edt.getText().toString())) {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            } else {
                toGetVerifyCode();
            }
        });

        // Checks run in order: agreement box, empty phone, captcha length, empty SMS code,
        // ToolUtil.isPhone, then both passwords. The first failure shows its toast and stops, so
        // toRegister runs only when every check passes and both password fields hold equal,
        // non-empty text.
        confirm_btn.setOnClickListener(v -> {
            if (!readLaw_cb.isChecked()) {
                showToast(getString(R.string.registeractivity_read_law_first));
                return;
            }
            String phone = account_edt.getText().toString();
            String code = code_edt.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("帐号不能为空");
            } else if (capture_edt.getText().length() != 6) {
                showToast("请输入正确的图形验证码");
            } else if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.registeractivity_input_code_not_null));
            } else if (ToolUtil.isPhone(phone)) {
                String password = password_edt.getText().toString();
                String passwd = password2_edt.getText().toString();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwd)) {
                    showToast(getString(R.string.registeractivity_input_password_not_null));
                } else if (!password.equals(passwd)) {
                    showToast("两次输入密码不一致");
                } else {
                    toRegister(phone, password, code);
                }
            } else {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            }
        });

        readLaw_cb.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        });

        // Returning false leaves the touch unconsumed, so the row's click listener below still
        // fires after the keyboard is hidden.
        readLaw_llyt.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        });


        readLaw_cb.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        });

        // Tapping the agreement row, not the checkbox, opens PolicyActivity.
        readLaw_llyt.setOnClickListener(v -> {
            startActivity(new Intent(BindRegisterActivity.this, PolicyActivity.class));
        });

        // Runs after every view lookup above, since the watchers and switchVerifyBtn read those
        // fields.
        initListeners();

    }

    /**
     * Both text watchers end in switchVerifyBtn, so the send-code state follows every edit. A
     * phone of exactly 11 characters fetches a captcha; any other length clears and hides the
     * image. The closing call sets the starting state, which with empty fields is grey and not
     * clickable.
     */
    private void initListeners() {
        account_edt.addTextChangedListener((TextWatcherWrapper) editable -> {
            if (editable.length() == 11) {
                toGetCaptcha();
            } else {
                getCode_iv.setImageResource(0);
                getCode_iv.setVisibility(View.INVISIBLE);
            }
            switchVerifyBtn();
        });
        capture_edt.addTextChangedListener((TextWatcherWrapper) editable -> {
            switchVerifyBtn();
        });
        getCode_iv.setOnClickListener((v) -> {
            if (getCode_iv.getVisibility() != View.INVISIBLE) {
                toGetCaptcha();
            }
        });
        switchVerifyBtn();
    }

    /**
     * The zone is built from zoneCode, so the default 86 gives "+86". The captcha typed from the
     * image is sent along with the phone and Configs.getAppID as the plugin id.
     */
    private void toGetVerifyCode() {
        XLinkService.RegisterVerifyCodeRequest request = new XLinkService.RegisterVerifyCodeRequest();
        request.corpId = "YOUR_CORP_ID";
        request.phone = account_edt.getText().toString();
        request.phoneZone = "+" + zoneCode;
        request.captcha = capture_edt.getText().toString();
        request.pluginId = Configs.getAppID();
        XLinkNetworkUtil.getHttpRestService(XLinkService.class).postUserRegisterVerifyCode(request).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                time = 120;
                getphonecode_tv.setClickable(true);
                getphonecode_tv.setText(getString(R.string.sendverifycode));
                getphonecode_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
                LogUtils.e("TAG", "onFailure:message " + e.getMessage());
                showToast(getString(R.string.registeractivity_send_msg_code_fail));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any exception while reading the error body leaves responseBody as "", which the
                // fallback toasts below then show.
                String responseBody = "";
                try {
                    responseBody = response.errorBody().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                confirm_btn.setEnabled(true);
                // Status 200 starts the countdown: the text reads "120s" in grey, time is 120, and
                // isCounting is set so switchVerifyBtn stays idle before the first tick lowers
                // time.
                if (response.code() == 200) {
                    showToast(getString(R.string.registeractivity_send_msg_success));
                    getphonecode_tv.setClickable(false);
                    getphonecode_tv.setText("120s");
                    getphonecode_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
                    time = 120;
                    isCounting = true;
                    handler.postDelayed(countRunnable, 1000);
                } else if (response.code() == 400) {
                    int code = 0;
                    String msg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        JSONObject error = jsonObject.getJSONObject("error");
                        code = error.optInt("code");
                        msg = error.optString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code 4001052 gets its own localized toast; any other code with a msg shows
                    // as "code:msg".
                    if (code == 4001052) {
                        showToast(getString(R.string.registeractivity_send_msg_upper_limit));
                    } else if (code == 4001154 || code == 4001155) {
                        // With time at 0 and no countdown scheduled, switchVerifyBtn returns early
                        // until something sets time back to 120.
                        time = 0;
                        showToast(getString(R.string.registeractivity_send_msg_need_verification));
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(code + ":" + msg);
                        } else {
                            showToast(response.code() + responseBody);
                        }
                    }
                } else {
                    // Other statuses show the status and the body joined with nothing between
                    // them, so 500 with body "x" shows "500x".
                    showToast(response.code() + responseBody);
                }
            }
        });
    }

    /**
     * 120 means idle unless isCounting is set. Any lower value means a countdown is running, and
     * switchVerifyBtn then leaves the send-code text alone.
     */
    private int time = 120;
    /**
     * Set when a countdown starts and cleared when it ends; it covers the first second, when time
     * is still 120 and the time check alone would not block switchVerifyBtn.
     */
    private boolean isCounting = false;

    /**
     * Handler() binds to the looper of the constructing thread, the main thread for an activity,
     * so countRunnable and the delayed login run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Each tick lowers time by one, shows it, and reposts itself one second later. Starting from
     * 120, the text goes "119s" down to "0s". The next tick finds time at 0 and takes the reset
     * branch, making the text clickable and blue again.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                time--;
                getphonecode_tv.setText(time + "s");
                handler.postDelayed(countRunnable, 1000);
            } else {
                time = 120;
                isCounting = false;
                getphonecode_tv.setClickable(true);
                getphonecode_tv.setText(getString(R.string.sendverifycode));
                getphonecode_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
            }
        }
    };


    /**
     * A non-empty phone wins over the email; if both are empty, neither credential setter runs and
     * login_account keeps its earlier value.
     */
    private void login(String phone, String email, String password) {
        XLinkUserAuthorizeTask.Builder builder = XLinkUserAuthorizeTask.newBuilder();
        if (!TextUtils.isEmpty(phone)) {
            login_account = phone;
            builder.setPhone(phone, password);
        } else if (!TextUtils.isEmpty(email)) {
            login_account = email;
            builder.setEmail(email, password);
        }
        authorizeTask = builder.setCorpId("YOUR_CORP_ID").setListener(new XLinkTaskListener<UserAuthApi.UserAuthResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@NonNull XLinkCoreException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // The message from PasserErrorCode is preferred; when it is empty, the SDK error
                // name is shown instead.
                String message = PasserErrorCode.getErrMsg(e);
                showToast(TextUtils.isEmpty(message) ? e.getErrorName() : message);
            }

            @Override
            public void onComplete(UserAuthApi.UserAuthResponse userAuthResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // A null response dismisses the dialog and does nothing more, with no toast.
                if (userAuthResponse != null) {
                    SharedPreferencesUtil.getInstance(BindRegisterActivity.this).saveString("isLogin", "1");
                    UserManager.getInstance().setLoginAccount(login_account);
                    UserManager.getInstance().setRefresh_token(userAuthResponse.refreshToken);
                    UserManager.getInstance().setAccessToken(userAuthResponse.accessToken);
                    UserManager.getInstance().setAuthorize(userAuthResponse.authorize);
                    UserManager.getInstance().setUser_id(userAuthResponse.userId);

                    // xLinkBind reads the user id from UserManager, so it has to run after
                    // setUser_id above.
                    xLinkBind(openid,accessToken);//绑定微信
                    // getUserMessage replaces loadingDialog with a new dialog; xLinkBind has
                    // already received the earlier reference as its argument.
                    getUserMessage(userAuthResponse.userId);
                }
            }
        }).build();
        // The task runs asynchronously, and its outcome reaches only the listener callbacks above.
        XLinkSDK.startTask(authorizeTask);
    }

    /**
     * On success, copies the profile fields into UserManager and stores the whole response; API
     * errors and failures are ignored here.
     */
    private void getUserMessage(int userID) {
        loadingDialog = DialogUtil.showLoadingDialog(BindRegisterActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserInfo(userID), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.UserInfoResponse>() {
            @Override
            public void onSucceed(XLinkService.UserInfoResponse data) {
                if (data != null) {
                    UserManager.getInstance().setNickName(data.nickname);
                    UserManager.getInstance().setLoginAccount(data.account);
                    UserManager.getInstance().setPhone(data.phone);
                    UserManager.getInstance().setEmail(data.email);
                    UserManager.getInstance().setHeadUrl(data.avatar);
                    UserManager.getInstance().setGender(data.gender);
                    UserManager.getInstance().setEmail(data.email);
                    UserManager.getInstance().setBirthday(data.certificate_no);
                    UserManager.getInstance().setTagList((ArrayList<String>) data.tags);
                    UserManager.getInstance().setResponse(data);
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String message) {
            }
        }, loadingDialog, true);
    }

    /**
     * The zone is fixed at "+86" whatever zoneCode holds. The nickname is the app name, and source
     * and language are fixed to ANDROID and ZH_CN.
     */
    private void toRegister(String phone, String password, String verify_code) {
        UserAuthApi.PhoneRegisterRequest request = new UserAuthApi.PhoneRegisterRequest();
        request.phone = phone;
        request.phoneZone = "+86";
        request.nickname = getString(R.string.app_name);
        request.corpId = "YOUR_CORP_ID";
        request.verifycode = verify_code;
        request.password = password;
        request.source = XLinkRestfulEnum.UserSource.ANDROID;
        request.localLang = XLinkRestfulEnum.LocalLang.ZH_CN;
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().registPhoneAccount(request), new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.PhoneRegisterResponse>() {
            @Override
            public void onSucceed(UserAuthApi.PhoneRegisterResponse data) {//成功之后要走登陆逻辑
                // Logs in by phone with the password just registered; email is passed as null, so
                // login takes the phone branch.
                toLogin(phone, null, password);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String message) {
            }
        }, loadingDialog, true);
    }

    /**
     * UserManager is cleared first so values from an earlier user do not survive into this login.
     * If the SDK is not running, it is started and login is delayed 500 ms, with no dialog shown
     * on that path. Otherwise a cancelable dialog is shown whose cancel callback stops
     * authorizeTask if it has not been canceled yet.
     */
    private void toLogin(String account, String email, String password) {//登陆之前进行清理
        cleanUserMessage();
        if (!XLinkSDK.isStarted()) {
            XLinkSDK.start();
            handler.postDelayed(() -> login(account, email, password), 500);
        } else {
            loadingDialog = DialogUtil.showLoadingDialog(BindRegisterActivity.this, true, () -> {
                if (authorizeTask != null && !authorizeTask.isCanceled()) {
                    authorizeTask.cancel();
                }
            });
            login(account, email, password);
        }
    }

    private void cleanUserMessage() {
        UserManager.getInstance().clearUserInfo();
    }

    /**
     * isGettingNow blocks overlapping captcha requests; zoneCode supplies the dialing prefix used
     * by the captcha and SMS requests.
     */
    public boolean isGettingNow = false;
    public int zoneCode = 86;

    private void toGetCaptcha() {
        // Every callback clears the flag again, so a failed fetch does not block later ones.
        if (isGettingNow) return;
        isGettingNow = true;
        // The image view is shown before the result arrives, which also makes it tappable for a
        // refresh.
        getCode_iv.setVisibility(View.VISIBLE);
        UserAuthApi.RegisterCaptchaRequest request = new UserAuthApi.RegisterCaptchaRequest();
        request.corpId = "YOUR_CORP_ID";
        request.phone = account_edt.getText().toString();
        request.phoneZone = "+" + zoneCode;
        loadingDialog = DialogUtil.showLoadingDialog(BindRegisterActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(UserAuthApi.class).postUserRegisterCaptcha(request), new XLinkNetworkUtil.XLinkCallResponse<UserAuthApi.RegisterCaptchaResponse>() {
            @Override
            public void onSucceed(UserAuthApi.RegisterCaptchaResponse data) {
                isGettingNow = false;
                // The captcha arrives as a URL, loaded into the SimpleDraweeView as a Uri.
                Uri uri = Uri.parse(data.url);
                getCode_iv.setImageURI(uri);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                isGettingNow = false;
            }

            @Override
            public void onFail(int code, String message) {
                isGettingNow = false;
                showToast(message);
            }
        }, loadingDialog, true);
    }

    /**
     * Does nothing while a countdown runs (time < 120 or isCounting), so typing cannot re-enable
     * the text mid-countdown. Otherwise it is clickable only with an 11-character phone and a
     * 6-character captcha.
     */
    public void switchVerifyBtn() {
        if(time<120 || isCounting){
            return;
        }
        boolean isClickable = account_edt.getText().length() == 11 && capture_edt.getText().length() == 6;
        getphonecode_tv.setClickable(isClickable);
        int colorResId = isClickable ? R.color.text_blue_color : R.color.text_grey_color;
        getphonecode_tv.setTextColor(ContextCompat.getColor(this, colorResId));
    }

    /**
     * Links the WeChat openid and accessToken, with source WEIXIN, to the user id stored in
     * UserManager during login.
     */
    private void xLinkBind(String openid, String accessToken) {
        ThirdPartyApi.BindThirdRequest request=new ThirdPartyApi.BindThirdRequest();
        request.accessToken=accessToken;
        request.openId=openid;
        request.source= XLinkRestfulEnum.UserSource.WEIXIN;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().bindThirdUser(UserManager.getInstance().getUser_id(),request), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String data) {
                // Event 400 is the code that onMessage here and in BindWXChooseActivity answer by
                // finishing.
                EventBus.getDefault().post(new BaseEventBusBean<>(400));
                UserManager.getInstance().setWechatId(openid);
                Intent intent = new Intent(BindRegisterActivity.this, MainActivity2.class);
                startActivity(intent);
                finish();
                // Shown after finish(), which does not destroy the activity at once, so the toast
                // still appears.
                showToast("绑定成功");
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                showToast("绑定失败");
            }

            @Override
            public void onFail(int code, String message) {
                showToast("绑定失败");
            }
        }, loadingDialog, true);
    }
    /**
     * Only event code 400 is acted on, by finishing this screen; every other code is ignored.
     */
    @Override
    public void onMessage(BaseEventBusBean message) {
        switch (message.getEventCode()) {
            case 400:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending countdown ticks so countRunnable does not keep rescheduling itself or
        // updating views after the activity is destroyed.
        handler.removeCallbacks(countRunnable);
        super.onDestroy();
    }

}
