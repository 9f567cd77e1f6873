/*
 * Runs the login screen: it checks the account and password, makes sure the XLink SDK is started,
 * and runs an XLink user authorize task. A successful authorization stores the tokens in
 * UserManager, then getUserMessage fetches the profile, fills UserManager and opens MainActivity2.
 * Third-party sign-in follows a similar path, where checkRegisterAccount either logs in through
 * toLoginByOthers or hands the open id to BindWXChooseActivity. The shared handler, loadingDialog
 * and authorizeTask tie together the delayed start, the cancelable progress dialog and the running
 * task, so cancelling the dialog can stop either the pending login or the task.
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

import org.jetbrains.annotations.NotNull;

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
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.TokenUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_loginindex, mode = 0)
public class LoginIndexActivity extends NavigationActivity {

    private EditText phone_edt;

    private EditText password_edt;

    private TextView login_btn;

    private ImageView eye_iv;

    /**
     * True while the password is masked; each tap on eye_iv flips it and swaps the transformation
     * method to match.
     */
    public boolean isOpen;

    private TextView forget_tv;

    private TextView register_tv;

    /**
     * Set in login from whichever identifier was used, and written to UserManager only when
     * authorization completes.
     */
    private String login_account;//手机号或邮箱

    /**
     * Shared by the delayed SDK start and the delayed login; toLogin's cancel action must remove
     * callbacks on this same instance for a pending login to be dropped.
     */
    private Handler handler;

    /**
     * Kept so the loading dialog's cancel action can cancel an authorization still in flight;
     * replaced on each login call.
     */
    public XLinkUserAuthorizeTask authorizeTask;

    private View logo_iv;
    public String emsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TokenUtils.showLogoutExtra(LoginIndexActivity.this, getIntent());
        emsg = getIntent().getStringExtra("emsg");
        handler = new Handler();
        // If the SDK is already initialized it is started at once; otherwise one start attempt
        // runs after 1000 ms, and the isStarted check inside the runnable avoids starting it twice
        // if it is running by then.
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
        //注册
        register_tv.setOnClickListener(v -> startActivity(new Intent(LoginIndexActivity.this, RegisterActivity.class)));
        //忘记密码
        forget_tv.setOnClickListener(v -> startActivityForResult(new Intent(LoginIndexActivity.this, ForgetPasswordActivity.class), 100));
        //登录
        login_btn.setOnClickListener(v -> {
            // A real login attempt leaves demo mode, since the logo shortcut below may have set
            // Configs.DEMO to true.
            Configs.DEMO = false;
            String phone = phone_edt.getText().toString();
            String paw = password_edt.getText().toString();
            // Empty fields stop here with a toast. The account text then picks the route: a phone
            // number passes the phone with a null email, an email passes the email with a null
            // phone, and anything else only shows the format hint.
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.registeractivity_input_name_not_null));
                return;
            }
            if (TextUtils.isEmpty(paw)) {
                showToast(getString(R.string.registeractivity_input_password_not_null));
                return;
            }
            if (ToolUtil.isPhone(phone)) {
                toLogin(phone, null, paw);
            } else if (ToolUtil.isEmail(phone)) {
                toLogin(null, phone, paw);
            } else {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            }
        });
        // Starts true to match a masked password field; the first tap shows plain text via
        // HideReturnsTransformationMethod, and the second masks it again.
        isOpen = true;
        eye_iv.setOnClickListener(v -> {
            if (isOpen) {
                isOpen = !isOpen;
                password_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isOpen = !isOpen;
                password_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        // 已保存的登录账号
        String login = UserManager.getInstance().getLoginAccount();
        // A saved account is prefilled and focus goes to the password so the user only types that;
        // with none saved, focus starts on the account field.
        if (!TextUtils.isEmpty(login)) {
            phone_edt.setText(login);
        }
        if (!TextUtils.isEmpty(login)) {
            password_edt.requestFocus();
        } else {
            phone_edt.requestFocus();
        }

        // 连续点击三次标志进入演示界面
        logo_iv.setOnClickListener(v -> {
            // demoClick persists across taps, so the third tap (counts 1, 2, 3) turns demo mode on
            // and opens MainActivity, and the counter resets to 0 so three more taps are needed
            // next time.
            if (++demoClick >= 3) {
                demoClick = 0;
                Configs.DEMO = true;
                startActivity(new Intent(LoginIndexActivity.this, MainActivity.class));
            }
        });
    }

    private int demoClick = 0;

    @Override
    public void onMessage(BaseEventBusBean baseEventBusBean) {
        // Event code 400 closes this screen; every other code is ignored.
        switch (baseEventBusBean.getEventCode()) {
            case 400:
                finish();
                break;
        }
    }

    private void initView() {
        logo_iv = findViewById(R.id.activity_loginindex_goodhome_logo_iv);
        phone_edt = findViewById(R.id.activity_loginindex_phone_edt);
        password_edt = findViewById(R.id.activity_loginindex_password_edt);
        login_btn = findViewById(R.id.activity_loginindex_login_btn);
        eye_iv = findViewById(R.id.activity_loginindex_eye_iv);
        forget_tv = findViewById(R.id.activity_loginindex_forget_tv);
        register_tv = findViewById(R.id.activity_loginindex_register_tv);
    }

    /**
     * Clears the stored user info before each attempt, so a failed login leaves no earlier session
     * in UserManager.
     */
    private void toLogin(String phone, String email, String paw) {
        cleanUserMessage();
        Runnable delayedLogin = () -> login(phone, email, paw);
        // The cancelable dialog's cancel action removes a still-pending delayed login and cancels
        // authorizeTask if it exists and is not already canceled, so backing out stops whichever
        // stage is under way.
        loadingDialog = DialogUtil.showLoadingDialog(LoginIndexActivity.this, true, () -> {
            handler.removeCallbacks(delayedLogin);
            if (authorizeTask != null && !authorizeTask.isCanceled()) {
                authorizeTask.cancel();
            }
        });
        // A freshly started SDK gets 500 ms before login runs; when it is already started, login
        // runs at once and the delayed runnable is never posted.
        if (!XLinkSDK.isStarted()) {
            XLinkSDK.start();
            handler.postDelayed(delayedLogin, 500);
        } else {
            login(phone, email, paw);
        }
    }

    /**
     * Builds the authorize request from whichever of phone or email is non-empty, with phone
     * taking precedence; login_account records that value so it can be saved on success.
     */
    private void login(String phone, String email, String paw) {
        XLinkUserAuthorizeTask.Builder builder = XLinkUserAuthorizeTask.newBuilder();
        if (!TextUtils.isEmpty(phone)) {
            login_account = phone;
            builder.setPhone(phone, paw);
        } else if (!TextUtils.isEmpty(email)) {
            login_account = email;
            builder.setEmail(email, paw);
        }
        authorizeTask = builder
                .setCorpId("YOUR_CORP_ID")
                .setListener(new XLinkTaskListener<UserAuthApi.UserAuthResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(UserAuthApi.UserAuthResponse userAuthResponse) {
                        // Dismisses the dialog from toLogin, then on a non-null response marks
                        // isLogin as "1" in shared preferences and stores the tokens,
                        // authorization and user id before getUserMessage opens its own dialog for
                        // the profile load.
                        loadingDialog.dismissAllowingStateLoss();
                        if (userAuthResponse != null) {
                            SharedPreferencesUtil.getInstance(LoginIndexActivity.this).saveString("isLogin", "1");
                            UserManager.getInstance().setLoginAccount(login_account);
                            UserManager.getInstance().setRefresh_token(userAuthResponse.refreshToken);
                            UserManager.getInstance().setAccessToken(userAuthResponse.accessToken);
                            UserManager.getInstance().setAuthorize(userAuthResponse.authorize);
                            UserManager.getInstance().setUser_id(userAuthResponse.userId);
                            getUserMessage(userAuthResponse.userId);
                        }
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        loadingDialog.dismissAllowingStateLoss();
                        // A mapped message from PasserErrorCode is preferred; when that is empty,
                        // the exception's error name is shown instead.
                        String errorMsg = PasserErrorCode.getErrMsg(e);
                        showToast(TextUtils.isEmpty(errorMsg) ? e.getErrorName() : errorMsg);
                    }
                })
                .build();
        XLinkSDK.startTask(authorizeTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ForgetPasswordActivity is started with request code 100; only a result code of 100
        // triggers an immediate login with the phone, email and psw extras it returns.
        if (requestCode == 100 && resultCode == 100) {
            toLogin(data.getStringExtra("phone"), data.getStringExtra("email"), data.getStringExtra("psw"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onCreate prefill each time the screen comes back to the front, picking up an
        // account saved in UserManager in the meantime.
        String login = UserManager.getInstance().getLoginAccount();
        if (!TextUtils.isEmpty(login)) {
            phone_edt.setText(login);
        }
        if (!TextUtils.isEmpty(login)) {
            password_edt.requestFocus();
        } else {
            phone_edt.requestFocus();
        }
    }

    private void cleanUserMessage() {
        UserManager.getInstance().clearUserInfo();
    }

    /**
     * Replaces any open dialog with a non-cancelable one that is handed to
     * XLinkNetworkUtil.enqueue along with the request. On success the profile fields go into
     * UserManager, and the login account is overwritten by the server's account value;
     * MainActivity2 then opens and this screen finishes, even when the response is null.
     */
    private void getUserMessage(int user_id) {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = DialogUtil.showLoadingDialog(LoginIndexActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .getUserInfo(user_id), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.UserInfoResponse>() {
            @Override
            public void onSucceed(XLinkService.UserInfoResponse userInfoResponse) {
                if (userInfoResponse != null) {
                    UserManager.getInstance().setNickName(userInfoResponse.nickname);
                    UserManager.getInstance().setLoginAccount(userInfoResponse.account);
                    UserManager.getInstance().setPhone(userInfoResponse.phone);
                    UserManager.getInstance().setEmail(userInfoResponse.email);
                    UserManager.getInstance().setHeadUrl(userInfoResponse.avatar);
                    UserManager.getInstance().setGender(userInfoResponse.gender);
                    UserManager.getInstance().setEmail(userInfoResponse.email);
                    UserManager.getInstance().setWechatId(userInfoResponse.wxOpenId);
                    UserManager.getInstance().setBirthday(userInfoResponse.certificate_no);
                    UserManager.getInstance().setTagList((ArrayList) userInfoResponse.tags);
                    UserManager.getInstance().setResponse(userInfoResponse);
                }
                Intent intent = new Intent(LoginIndexActivity.this, MainActivity2.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int status, String error) {

            }

        }, loadingDialog, true);
    }

    // 调第三方登录接口
    private void toLoginByOthers(final String openId, final String accessToken, final XLinkRestfulEnum.UserSource source) {
        // Third-party login: replaces the current dialog, then runs an XLink third-party authorize
        // task with a 30000 ms timeout for the given open id, access token and source.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = DialogUtil.showLoadingDialog(LoginIndexActivity.this, true, () -> {

        });

        XLinkSDK.startTask(
                XLinkThirdPartyAuthorizeTask.newBuilder()
                        .setOpenId(openId)
                        .setAccessToken(accessToken)
                        .setCorpId("YOUR_CORP_ID")
                        .setSource(source)
                        .setTimeout(30000)
                        .setListener(new XLinkTaskListener<ThirdPartyAuthApi.AuthResponse>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(ThirdPartyAuthApi.AuthResponse authResponse) {
                                // Stores the tokens, authorization and user id as the password
                                // path does, but saves no login account, before getUserMessage
                                // loads the profile.
                                if (loadingDialog != null) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                                SharedPreferencesUtil.getInstance(LoginIndexActivity.this).saveString("isLogin", "1");

                                UserManager.getInstance().setRefresh_token(authResponse.refreshToken);
                                UserManager.getInstance().setAccessToken(authResponse.accessToken);
                                UserManager.getInstance().setAuthorize(authResponse.authorize);
                                UserManager.getInstance().setUser_id(authResponse.userId);

                                getUserMessage(authResponse.userId);
                            }

                            @Override
                            public void onError(@NotNull XLinkCoreException e) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                                // Failure only dismisses the dialog and shows a fixed toast,
                                // without the mapped error text.
                                showToast("登陆失败");

                            }
                        })
                        .build());
    }

    /**
     * Asks the server whether the third-party account is already registered, sending the open id,
     * access token and the source's value. A registered account goes straight to toLoginByOthers;
     * otherwise BindWXChooseActivity opens with the openid and accessToken extras so the account
     * can be bound there.
     */
    private void checkRegisterAccount(String openid, String accessToken, XLinkRestfulEnum.UserSource source) {
        XLinkService.RegisterCheckadminRequest registerCheckadminRequest = new XLinkService.RegisterCheckadminRequest();
        registerCheckadminRequest.corp_id = "YOUR_CORP_ID";
        registerCheckadminRequest.open_id = openid;
        registerCheckadminRequest.access_token = accessToken;
        registerCheckadminRequest.source = source.getValue();
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .registerCheck(registerCheckadminRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RegisterCheckResponse>() {
            @Override
            public void onSucceed(XLinkService.RegisterCheckResponse registerCheckResponse) {

                if (registerCheckResponse.is_register) {
                    toLoginByOthers(openid, accessToken, source);
                } else {
                    Intent intent = new Intent(LoginIndexActivity.this, BindWXChooseActivity.class);
                    intent.putExtra("openid", openid);
                    intent.putExtra("accessToken", accessToken);
                    startActivity(intent);
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int status, String error) {

            }
        }, loadingDialog);

    }


    /**
     * Builds a login request for the Phnix service, using the phone as the name along with the
     * given password, and enqueues it with no dialog.
     */
    private void toLoginPhnix(String phone, String password) {
        PhnixService.LoginRequestBen loginRequestBen = new PhnixService.LoginRequestBen();
        loginRequestBen.name = phone;
        loginRequestBen.password = password;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class)
                .login2(loginRequestBen), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<PhnixService.LoginObjectResult>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<PhnixService.LoginObjectResult> loginObjectResultBaseHttpRestResult) {

            }

            @Override
            public void onApiError() {

            }

            @Override
            public void onFail(int status, String error) {

            }
        }, null);
    }

}
