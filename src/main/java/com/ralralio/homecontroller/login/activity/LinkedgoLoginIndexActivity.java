/*
 * Login screen that signs a user in with a phone number or email plus password through the XLink
 * SDK, then loads the user's profile and opens MainActivity2. onCreate starts the SDK, wires the
 * buttons and prefills the last account; the login button validates input and calls toLogin, which
 * clears stored user info, shows a cancelable dialog and runs login once the SDK is started. On
 * success the tokens are stored in UserManager, getUserMessage fetches the profile, and the screen
 * finishes. A third-party path checks whether an open id is registered and either authorizes it
 * the same way or opens a binding screen. Three taps on the logo enter demo mode instead.
 */
package com.ralralio.homecontroller.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.ThirdPartyAuthApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.http.XLinkThirdPartyAuthorizeTask;
import cn.aldevia.sdk.v5.module.http.XLinkUserAuthorizeTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.MainActivity;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.login.bandwx.BindWXChooseActivity;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.TokenUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_loginindex2, mode = 0)
public class LinkedgoLoginIndexActivity extends NavigationActivity {

    /**
     * Account typed for the current attempt; set in login and saved to UserManager only when
     * authorization completes.
     */
    private String login_account;
    private TextView register_tv;
    private TextView forget_tv;
    private TextView login_btn;
    private ImageView eye_iv;
    private EditText phone_edt;
    private EditText password_edt;
    public String emsg;
    private View logo_iv;

    /**
     * Created in onCreate and used for the delayed SDK start there and the delayed login in
     * toLogin; removeCallbacks in toLogin only works because the same Runnable instance is posted
     * and removed.
     */
    private Handler handler;
    /**
     * Taps need not be consecutive in time; the count only resets on reaching three, e.g. taps
     * bring it to 1, 2, 3, then back to 0 as demo mode opens.
     */
    private int demoClick = 0;   //logo点击次数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TokenUtils.showLogoutExtra(this, getIntent());
        emsg = getIntent().getStringExtra("emsg");
        handler = new Handler();
        // An initialized SDK is started at once; otherwise the start is tried once after 1000 ms,
        // and toLogin starts it again if it is still not running.
        if (XLinkSDK.isInitialized()) {
            if (!XLinkSDK.isStarted()) {
                XLinkSDK.start();
            }
        } else {
            handler.postDelayed(() -> {
                if (!XLinkSDK.isStarted()) {
                    XLinkSDK.start();
                }
            }, 1000);
        }
        initView();
        register_tv.setOnClickListener(v -> {
            Intent register_intent = new Intent(LinkedgoLoginIndexActivity.this, RegisterActivity.class);
            startActivity(register_intent);
        });
        forget_tv.setOnClickListener(v -> {
            Intent forget_intent = new Intent(LinkedgoLoginIndexActivity.this, ForgetPasswordActivity.class);
            // Request code 100 is matched in onActivityResult, which logs in directly with the
            // credentials the returned intent carries.
            startActivityForResult(forget_intent, 100);
        });
        login_btn.setOnClickListener(v -> {
            // Any real login attempt turns demo mode off again.
            Configs.DEMO = false;
            String phone = phone_edt.getText().toString();
            String psw = password_edt.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.registeractivity_input_name_not_null));
                return;
            }
            if (TextUtils.isEmpty(psw)) {
                showToast(getString(R.string.registeractivity_input_password_not_null));
                return;
            }
            // The input is tried as a phone number first, then as an email; toLogin receives
            // exactly one of them, with the other left null.
            if (ToolUtil.isPhone(phone)) {
                toLogin(phone, null, psw);
            } else if (ToolUtil.isEmail(phone)) {
                toLogin(null, phone, psw);
            } else {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            }
        });
        // isOpen true means the next tap on the eye reveals the password; each tap flips it and
        // swaps both the transformation method and the icon.
        isOpen = true;
        eye_iv.setOnClickListener(v -> {
            if (isOpen) {
                isOpen = !isOpen;
                password_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eye_iv.setImageResource(R.mipmap.ic_login_invisible);
            } else {
                isOpen = !isOpen;
                password_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eye_iv.setImageResource(R.mipmap.ic_login_visible);
            }
            // Puts the cursor back at the end of the text after the transformation swap, so typing
            // continues from there.
            password_edt.setSelection(password_edt.getText().length());
        });
        String account = UserManager.getInstance().getLoginAccount();
        if (!TextUtils.isEmpty(account)) {
            phone_edt.setText(account);
        }
        // With a remembered account the password field gets focus, otherwise the account field.
        if (!TextUtils.isEmpty(account)) {
            password_edt.requestFocus();
        } else {
            phone_edt.requestFocus();
        }
        //进入DEMO界面
        logo_iv.setOnClickListener(v -> {
            demoClick++;
            if (demoClick >= 3) {
                demoClick = 0;
                // Set before MainActivity starts; the login button sets it back to false.
                Configs.DEMO = true;
                startActivity(new Intent(LinkedgoLoginIndexActivity.this, MainActivity.class));
            }
        });
    }

    private void initView() {
        logo_iv = findViewById(R.id.activity_loginindex_logo_iv);
        phone_edt = findViewById(R.id.activity_loginindex_phone_edt);
        password_edt = findViewById(R.id.activity_loginindex_password_edt);
        login_btn = findViewById(R.id.activity_loginindex_login_btn);
        eye_iv = findViewById(R.id.activity_loginindex_eye_iv);
        forget_tv = findViewById(R.id.activity_loginindex_forget_tv);
        register_tv = findViewById(R.id.activity_loginindex_register_tv);
    }

    /**
     * Kept so the dialog's cancel callback in toLogin can cancel the running authorization; each
     * call to login replaces it.
     */
    public XLinkUserAuthorizeTask authorizeTask;

    /**
     * Phone takes precedence over email; when both are empty neither credential setter runs.
     */
    private void login(String phone, String email, String psw) {
        XLinkUserAuthorizeTask.Builder builder = XLinkUserAuthorizeTask.newBuilder();
        if (!TextUtils.isEmpty(phone)) {
            login_account = phone;
            builder.setPhone(phone, psw);
        } else if (!TextUtils.isEmpty(email)) {
            login_account = email;
            builder.setEmail(email, psw);
        }
        authorizeTask = builder.setCorpId("YOUR_CORP_ID").setListener(new XLinkTaskListener<UserAuthApi.UserAuthResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(UserAuthApi.UserAuthResponse result) {
                // This is the cancelable dialog created in toLogin.
                loadingDialog.dismissAllowingStateLoss();
                // A null result closes the dialog with no message and no navigation.
                if (result != null) {
                    SharedPreferencesUtil.getInstance(LinkedgoLoginIndexActivity.this).saveString("isLogin", "1");
                    // Saves the account stored at the start of login; getUserMessage later
                    // overwrites it with the account the server returns.
                    UserManager.getInstance().setLoginAccount(login_account);
                    UserManager.getInstance().setRefresh_token(result.refreshToken); //保存登录凭证信息
                    UserManager.getInstance().setAccessToken(result.accessToken); //保存登录凭证信息
                    UserManager.getInstance().setAuthorize(result.authorize); //保存登录凭证信息
                    UserManager.getInstance().setUser_id(result.userId); //保存登录凭证信息


                    // Hands off to the profile fetch, which replaces the dialog and navigates on
                    // success.
                    getUserMessage(result.userId);
                }
            }

            @Override
            public void onError(@NonNull XLinkCoreException e) {
                loadingDialog.dismissAllowingStateLoss();
                // Falls back to the exception's error name when PasserErrorCode has no message for
                // it.
                String errMsg = PasserErrorCode.getErrMsg(e);
                showToast(TextUtils.isEmpty(errMsg) ? e.getErrorName() : errMsg);
            }

        }).build();
        XLinkSDK.startTask(authorizeTask);
    }


    /**
     * 进行默认登录, 清空用户数据
     */
    private void toLogin(String phone, String email, String psw) {
        // UserManager's user info is cleared before every attempt, including one started from
        // onActivityResult.
        cleanUserMessage();

        // Dismissing this dialog drops a login still waiting out the 500 ms start delay, and
        // cancels authorizeTask once login has built it.
        Runnable delayedLogin = () -> login(phone, email, psw);
        loadingDialog = DialogUtil.showLoadingDialog(this, true, () -> {
            handler.removeCallbacks(delayedLogin);
            if (authorizeTask != null && !authorizeTask.isCanceled()) {
                authorizeTask.cancel();
            }
        });
        // When the SDK is not running it is started and login waits 500 ms; otherwise login runs
        // at once.
        if (!XLinkSDK.isStarted()) {
            XLinkSDK.start();
            handler.postDelayed(delayedLogin, 500);
            return;
        }
        login(phone, email, psw);
    }

    /**
     * 清空用户数据
     */
    private void cleanUserMessage() {
        UserManager.getInstance().clearUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserMessage(int userId) {
        // Closes whichever dialog is showing, from toLogin or toLoginByOthers, and shows one that
        // cannot be canceled for the profile fetch.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserInfo(userId),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.UserInfoResponse>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }
                    @Override
                    public void onSucceed(XLinkService.UserInfoResponse data) {
                        // Fields are copied only when data is non-null, but MainActivity2 opens
                        // and this screen finishes in either case.
                        if (data != null) {
                            UserManager.getInstance().setNickName(data.nickname);
                            UserManager.getInstance().setLoginAccount(data.account);
                            UserManager.getInstance().setPhone(data.phone);
                            UserManager.getInstance().setEmail(data.email);
                            UserManager.getInstance().setHeadUrl(data.avatar);
                            UserManager.getInstance().setGender(data.gender);
                            UserManager.getInstance().setEmail(data.email);
                            UserManager.getInstance().setWechatId(data.wxOpenId);
                            // The birthday is taken from certificate_no.
                            UserManager.getInstance().setBirthday(data.certificate_no);//生日
                            UserManager.getInstance().setTagList((ArrayList) data.tags);
                            UserManager.getInstance().setResponse(data);
                        }
                        Intent intent = new Intent(LinkedgoLoginIndexActivity.this, MainActivity2.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack.
                        finish();
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                    }
                }, loadingDialog, true);
    }

    //第三方登录
    private void checkRegisterAccount(final String openid, final String accessToken, final XLinkRestfulEnum.UserSource source) {
        // Asks the server whether the third-party open id is registered for the corp; the callback
        // then chooses between direct login and binding.
        XLinkService.RegisterCheckadminRequest registerCheckadminRequest = new XLinkService.RegisterCheckadminRequest();
        registerCheckadminRequest.corp_id = "YOUR_CORP_ID";
        registerCheckadminRequest.open_id = openid;
        registerCheckadminRequest.access_token = accessToken;
        registerCheckadminRequest.source = source.getValue();
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).registerCheck(registerCheckadminRequest),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RegisterCheckResponse>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onSucceed(XLinkService.RegisterCheckResponse data) {
                        // Registered accounts go straight to toLoginByOthers; the others open
                        // BindWXChooseActivity with the open id and access token as extras.
                        if (data.is_register) {
                            //已经注册，直接登录
                            toLoginByOthers(openid, accessToken, source);
                        } else { //未注册，跳转到绑定选择页面
                            Intent back_bind_intent = new Intent(LinkedgoLoginIndexActivity.this, BindWXChooseActivity.class);
                            back_bind_intent.putExtra("openid", openid);
                            back_bind_intent.putExtra("accessToken", accessToken);
                            startActivity(back_bind_intent);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                    }
                }, loadingDialog);
    }

    /**
     * 第三方登录
     * 目前用于微信登录
     */
    private void toLoginByOthers(String openId, String token, XLinkRestfulEnum.UserSource source) {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        // Unlike toLogin, dismissing this dialog does not cancel the task started below.
        loadingDialog = DialogUtil.showLoadingDialog(this, true, () -> {
        });
        XLinkThirdPartyAuthorizeTask task = XLinkThirdPartyAuthorizeTask.newBuilder().setOpenId(openId)
                .setAccessToken(token)
                .setCorpId("YOUR_CORP_ID")
                .setSource(source)
                .setTimeout(30000)
                .setListener(new XLinkTaskListener<ThirdPartyAuthApi.AuthResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(ThirdPartyAuthApi.AuthResponse result) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // Stores the same tokens as the password login but no login account;
                        // getUserMessage later sets that from the profile.
                        SharedPreferencesUtil.getInstance(LinkedgoLoginIndexActivity.this).saveString("isLogin", "1");
                        UserManager.getInstance().setRefresh_token(result.refreshToken); //保存登录凭证信息
                        UserManager.getInstance().setAccessToken(result.accessToken); //保存登录凭证信息
                        UserManager.getInstance().setAuthorize(result.authorize); //保存登录凭证信息
                        UserManager.getInstance().setUser_id(result.userId); //保存登录凭证信息
                        getUserMessage(result.userId);
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        showToast("登陆失败");
                    }
                }).build();
        XLinkSDK.startTask(task);
    }


    public boolean isOpen;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 100; the returned intent supplies phone, email
        // and password, and login uses the phone when it is non-empty.
        if (requestCode == 100 && resultCode == 100) {
            toLogin(data.getStringExtra("phone"), data.getStringExtra("email"), data.getStringExtra("psw"));
        }
    }

    @Override
    public void onMessage(BaseEventBusBean msg) {
        // Event code 400 closes this screen; other codes are ignored.
        switch (msg.getEventCode()) {
            case 400:
                this.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onCreate prefill on every resume, so an account saved in UserManager while
        // another screen was on top appears on return.
        String account = UserManager.getInstance().getLoginAccount();
        if (!TextUtils.isEmpty(account)) {
            phone_edt.setText(account);
        }
        if (!TextUtils.isEmpty(account)) {
            password_edt.requestFocus();
        } else {
            phone_edt.requestFocus();
        }
    }
}
