/*
 * Lets a user who arrives with a WeChat openid and access token sign in to an existing phone or
 * email account and then attach that WeChat identity to it. The confirm button checks the two
 * fields, picks phone or email by format, and calls toLogin, which clears stored user data and
 * starts the SDK if needed before running the authorize task. When authorization succeeds, the
 * tokens and user id are written to UserManager, and then the bind request and the user-info
 * request are both sent. Only a successful bind opens MainActivity2 and closes this screen.
 */
package com.ralralio.homecontroller.login.bandwx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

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

import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 绑定微信以及快速登陆界面
 */
@NavigationActivity.ActivityParams(mode = 1, title = R.string.activity_bind_wx_account, layout = R.layout.acitivity_bindandlogin)
public class BindAndLoginActivity extends NavigationActivity {

    /**
     * Read from the launching Intent extras and passed unchanged to xLinkBind, where the token
     * goes into the bind request's accessToken field.
     */
    public String openid;
    public String accessToken;
    private String wechatName;
    /**
     * Kept in a field so the loading dialog's cancel callback can cancel the running authorize
     * task; each login call replaces it.
     */
    public XLinkUserAuthorizeTask authorizeTask;
    /**
     * Set in login to whichever phone or email was used, and stored as the login account once
     * authorization completes; getUserMessage may later overwrite it with the server's account
     * value.
     */
    private String login_account;
    private EditText account_edt, password_edt;
    private Button confirm_btn;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openid = getIntent().getStringExtra("openid");
        accessToken = getIntent().getStringExtra("accessToken");
        // Read here, before any login, so onComplete can store it again after toLogin has called
        // clearUserInfo.
        wechatName = UserManager.getInstance().getWechatName();
        // Created in onCreate, so its callbacks run on the main thread; it is used only to delay
        // the login after starting the SDK.
        handler = new Handler();

        account_edt = findViewById(R.id.acitivity_bindandlogin_account_edt);
        password_edt = findViewById(R.id.acitivity_bindandlogin_password_edt);
        confirm_btn = findViewById(R.id.acitivity_bindandlogin_confirm_btn);

        confirm_btn.setOnClickListener(view -> {
            String account = account_edt.getText().toString();
            String password = password_edt.getText().toString();
            if (TextUtils.isEmpty(account)) {
                showToast("帐号不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.registeractivity_input_password_not_null));
                return;
            }
            // The phone check runs first, so a string that matches both formats is treated as a
            // phone number; a string that matches neither shows the phone tip and starts no login.
            if (ToolUtil.isPhone(account)) {
                toLogin(account, null, password);
            } else if (ToolUtil.isEmail(account)) {
                toLogin(null, account, password);
            } else {
                showToast(getString(R.string.registeractivity_input_phone_tip));
            }
        });
    }

    /**
     * 清除用户信息
     */
    private void cleanUserMessage() {
        UserManager.getInstance().clearUserInfo();
    }

    /**
     * 登录
     */
    private void toLogin(String phone, String email, String password) {
        /**
         * 登录之前先清空数据
         */
        cleanUserMessage();
        // If the SDK is not running, it is started and login runs 500 ms later with no loading
        // dialog shown; otherwise a cancelable dialog is shown and login runs at once.
        if (!XLinkSDK.isStarted()) {
            XLinkSDK.start();
            handler.postDelayed(() -> login(phone, email, password), 500);
        } else {
            loadingDialog = DialogUtil.showLoadingDialog(this, true, () -> {
                // Cancelling the dialog stops the authorize task only if one exists and has not
                // already been cancelled.
                if (authorizeTask != null && !authorizeTask.isCanceled()) {
                    authorizeTask.cancel();
                }
            });
            login(phone, email, password);
        }
    }

    private void login(String phone, String email, String password) {
        XLinkUserAuthorizeTask.Builder builder = XLinkUserAuthorizeTask.newBuilder();
        // Phone wins over email; toLogin passes exactly one of the two as non-null.
        if (!TextUtils.isEmpty(phone)) {
            login_account = phone;
            builder.setPhone(phone, password);
        } else if (!TextUtils.isEmpty(email)) {
            login_account = email;
            builder.setEmail(email, password);
        }
        authorizeTask = builder.setCorpId("YOUR_CORP_ID")
                .setListener(new XLinkTaskListener<UserAuthApi.UserAuthResponse>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(@NonNull XLinkCoreException e) {
                        // Null-checked because the delayed path in toLogin never creates a dialog.
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        String errorInfo = PasserErrorCode.getErrMsg(e);
                        // The app's mapped message is preferred, and the SDK's error name is used
                        // when that mapping comes back empty.
                        showToast(TextUtils.isEmpty(errorInfo) ? e.getErrorName() : errorInfo);
                    }

                    @Override
                    public void onComplete(UserAuthApi.UserAuthResponse response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // With a null response the dialog is still dismissed, but nothing is
                        // stored and no further request is made.
                        if (response != null) {
                            SharedPreferencesUtil.getInstance(BindAndLoginActivity.this).saveString("isLogin", "1");
                            UserManager.getInstance().setLoginAccount(login_account);
                            UserManager.getInstance().setWechatName(wechatName);
                            UserManager.getInstance().setRefresh_token(response.refreshToken);
                            UserManager.getInstance().setAccessToken(response.accessToken);
                            UserManager.getInstance().setAuthorize(response.authorize);
                            UserManager.getInstance().setUser_id(response.userId);
                            // xLinkBind reads the user id from UserManager, so setUser_id above
                            // must run first; the bind and user-info requests are then sent
                            // without waiting for each other.
                            xLinkBind(openid, accessToken);
                            getUserMessage(response.userId);
                        }
                    }
                })
                .build();
        // The task runs asynchronously, and its result arrives only through the listener built
        // above.
        XLinkSDK.startTask(authorizeTask);
    }

    /**
     * 获取用户信息
     */
    private void getUserMessage(int user_id) {
        // This non-cancelable dialog replaces the loadingDialog field after xLinkBind has already
        // read that field, so the two requests are handed different dialog references.
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .getUserInfo(user_id), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.UserInfoResponse>() {
            @Override
            public void onSucceed(XLinkService.UserInfoResponse userInfoResponse) {
                if (userInfoResponse != null) {
                    UserManager.getInstance().setNickName(userInfoResponse.nickname);
                    // Overwrites the account set in onComplete with the one the server returns.
                    UserManager.getInstance().setLoginAccount(userInfoResponse.account);
                    UserManager.getInstance().setPhone(userInfoResponse.phone);
                    UserManager.getInstance().setEmail(userInfoResponse.email);
                    UserManager.getInstance().setHeadUrl(userInfoResponse.avatar);
                    UserManager.getInstance().setGender(userInfoResponse.gender);
                    UserManager.getInstance().setEmail(userInfoResponse.email);
                    UserManager.getInstance().setBirthday(userInfoResponse.certificate_no);
                    UserManager.getInstance().setTagList((ArrayList) userInfoResponse.tags);
                    // The full response is kept alongside the individual fields copied above.
                    UserManager.getInstance().setResponse(userInfoResponse);
                }
            }

            // On failure nothing is stored, so UserManager keeps only the token and id fields set
            // in onComplete.
            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, loadingDialog, true);
    }

    /**
     * 绑定微信帐号
     */
    private void xLinkBind(String openid, String code) { // 绑定
        // The code parameter carries the WeChat access token from the Intent; source marks the
        // request as a WeChat binding.
        ThirdPartyApi.BindThirdRequest request = new ThirdPartyApi.BindThirdRequest();
        request.accessToken = code;
        request.openId = openid;
        request.source = XLinkRestfulEnum.UserSource.WEIXIN;

        // The user id comes from UserManager, where onComplete stored it just before this call.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi()
                .bindThirdUser(UserManager.getInstance().getUser_id(), request), new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String msg) {
                        // A BaseEventBusBean carrying 400 is posted on the default EventBus before
                        // the openid is stored and navigation starts.
                        EventBus.getDefault().post(new BaseEventBusBean<>(400));
                        UserManager.getInstance().setWechatId(openid);
                        Intent intent = new Intent(BindAndLoginActivity.this, MainActivity2.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so going back from
                        // MainActivity2 does not return here.
                        finish();
                        showToast("绑定成功");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Both failure paths show the same toast and leave the user on this
                        // screen, with the login data from onComplete still stored.
                        showToast("绑定失败");
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        showToast("绑定失败");
                    }
                }, BindAndLoginActivity.this.loadingDialog, true);
    }
}
