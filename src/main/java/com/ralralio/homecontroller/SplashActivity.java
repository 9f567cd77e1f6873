/*
 * Gates app start: it asks the user to accept the policy unless acceptance is already stored, then
 * checks the stored login, the network, SDK readiness and the token before opening the main screen
 * or the login screen. Control runs onCreate → toGetPolicyAccept → checkLogin → checkNetwork →
 * autoLogin → checkRefreshToken → redirectTo. retryCount is shared by autoLogin's polling and
 * checkRefreshToken, which resets it. The network error dialog and the return from Wi-Fi settings
 * both loop back to checkNetwork.
 */
package com.ralralio.homecontroller;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import org.jetbrains.annotations.Nullable;

import cn.zennelin.base.log.CLog;
import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.TokenUtils;

public class SplashActivity extends NavigationActivity {

    private static final String TAG = "启动页";
    /**
     * Counts the 500 ms polls of SDK readiness in autoLogin; checkRefreshToken resets it to 0 so a
     * later retry starts a fresh count.
     */
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toGetPolicyAccept();
    }

    private void autoLogin() {
        CLog.i(TAG, "autoLogin: 自动登录 -> XLinkSDK.isInitialized = " + XLinkSDK.isInitialized() + ", retryCount = " + retryCount);
        // 等待 SDK 初始化完成, 最多重试 3 次
        getWindow().getDecorView().postDelayed(() -> {
            if (XLinkSDK.isInitialized()) {
                // A failing start is only logged, so the token check still runs.
                try {
                    XLinkSDK.start();
                } catch (Exception e) {
                    CLog.e(TAG, "autoLogin: ", e);
                }
                checkRefreshToken();
            } else {
                retryCount++;
                // With retryCount starting at 0, readiness is checked at about 500, 1000 and 1500
                // ms; the third miss makes retryCount 3, and checkRefreshToken then runs without
                // XLinkSDK.start.
                if (retryCount < 3) {
                    autoLogin();
                } else {
                    checkRefreshToken();
                }
            }
        }, 500);
    }


    private void checkLogin() {
        boolean isLogin = TokenUtils.isLogin();
        CLog.i(TAG, "checkLogin: isLogin = " + isLogin);
        if (isLogin) {
            checkNetwork();
        } else {
            redirectTo(false);
        }
    }

    private void checkNetwork() {
        if (Tools.isNetworkAvailable()) {
            CLog.i(TAG, "checkNetwork: 网络可用");
            showLoading();
            autoLogin();
        } else {
            showNetworkError();
        }
    }

    private void checkRefreshToken() {
        retryCount = 0;
        // The loading shown in checkNetwork stays until this callback; when isValid is false
        // nothing more happens here, so the splash stays open.
        TokenUtils.checkRefreshToken(isValid -> {
            hideLoading();
            if (isValid) {
                redirectTo(true);
            }
        });
    }

    private void redirectTo(boolean isLogin) {
        CLog.i(TAG, "redirectTo: isLogin = " + isLogin);
        Intent intent = isLogin ?
                // 跳转主界面
                new Intent(SplashActivity.this, MainActivity2.class) :
                // 跳转登录界面
                Configs.getLoginIntent(SplashActivity.this);
        startActivity(intent);
        finish();
        // Called right after startActivity and finish so the launch animations replace the default
        // transition.
        overridePendingTransition(R.anim.activity_launch_enter, R.anim.activity_launch_exit);
        XLinkUserManager.getInstance().getAccessToken();
    }

    private void showNetworkError() {
        CLog.i(TAG, "showNetworkError: 网络不可用");
        // The dialog can't be cancelled by back or an outside touch, so the user must choose exit,
        // retry or Wi-Fi settings, and request code 100 ties the settings launch to
        // onActivityResult.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("自动登录失败")
                .setMessage("请检查当前网络是否可用")
                .setCancelable(false)
                .setNegativeButton("退出", (d, i) -> finish())
                .setPositiveButton("重试", (d, i) -> checkNetwork())
                .setNeutralButton("设置网络", (d, i) -> startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 100)).create().show();
    }

    /**
     * Intentionally empty: this screen renders nothing itself.
     */
    @Override
    public void renderActivity() {
    }

    private void toGetPolicyAccept() {
        CLog.i(TAG, "toGetPolicyAccept: 检测用户协议");
        // Any stored value other than 1 counts as not accepted; declining closes the activity.
        if (UserManager.getInstance().getAcceptPolicy() != 1) {
            DialogUtil.twoButtonContentShowDialog(this, getString(R.string.setting_polivt_short_content),
                    71, 77, 78, 84, () -> {
                        // Saving the flag and initSDK run on another thread while checkLogin
                        // continues at once, so autoLogin polls XLinkSDK.isInitialized instead of
                        // assuming the SDK is ready.
                        Tools.runOnSub(() -> {
                            UserManager.getInstance().setAcceptPolicy(1);
                            PxIotApplication.getApplication().initSDK();
                        });
                        checkLogin();
                    }, this::finish);
        } else {
            checkLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; coming back from Wi-Fi settings always re-runs the network check.
        if (requestCode == 100) {
            checkNetwork();
        }
    }
}
