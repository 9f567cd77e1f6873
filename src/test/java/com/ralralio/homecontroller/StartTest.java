/*
 * Drives the app end to end under Robolectric through AppDriver, which launches, taps, types and
 * waits on conditions, against the cloud held in app.cloud. Each test creates its own accounts,
 * homes and devices there. Every test starts from AppDriver.freshInstall and a new driver, and
 * ends with close. The helpers chain the common path: agreeToLogin accepts consent, logIn fills
 * and submits the form, and logInToMain does both and waits for the main screen. Assertions read
 * what the screens leave behind in UserManager, FamilyManager and TokenUtils.
 */
package com.ralralio.homecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.login.activity.ForgetPasswordActivity;
import com.ralralio.homecontroller.login.activity.InputNewPasswordActivity;
import com.ralralio.homecontroller.login.activity.LinkedgoLoginIndexActivity;
import com.ralralio.homecontroller.login.activity.RegisterActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.settings.SettingActivity;
import com.ralralio.homecontroller.utils.TokenUtils;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as a user meets it, from the launcher against the cloud stand-in: consent, login,
 * register, a forgotten password, the main screen with the account's homes and devices, logout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class StartTest {
    /**
     * Passed as the first argument to app.cloud.addDevice for the two devices of the main-screen
     * test, used as given.
     */
    private static final String THERMOSTAT = "160fa8b5470d03e9160fa8b5470d5601";
    private static final String LIGHT = "160fa2b8366403e9160fa2b836641802";
    /**
     * Static, so the count goes on from test to test and each test gets its own phone number.
     */
    private static int accounts;

    private AppDriver app;
    private String phone;

    @Before
    public void setUp() throws IOException {
        // Runs before the driver is built; every test then meets the consent dialog on launch, as
        // the first test checks.
        AppDriver.freshInstall();
        app = new AppDriver();
        // %04d pads the count to four digits, so the third account is 13900000003, eleven digits
        // long.
        phone = String.format("1390000%04d", ++accounts);
    }

    @After
    public void tearDown() {
        // @After runs after a failed test too, so the driver is always closed.
        app.close();
    }

    /** A first start up to the login screen: the consent dialog, agreed. */
    private LinkedgoLoginIndexActivity agreeToLogin() {
        // The consent dialog is the two-button alert, and its confirm id leads on to the login
        // screen.
        Activity splash = app.launch();
        app.tap(splash, R.id.dialog_alert_two_confirm);
        return app.await(LinkedgoLoginIndexActivity.class);
    }

    private void logIn(Activity login, String account, String password) {
        AppDriver.type(login, R.id.activity_loginindex_phone_edt, account);
        AppDriver.type(login, R.id.activity_loginindex_password_edt, password);
        app.tap(login, R.id.activity_loginindex_login_btn);
    }

    /**
     * Used by tests that need a logged-in main screen; it returns once MainActivity2 is the screen
     * awaited.
     */
    private MainActivity2 logInToMain(String account, String password) {
        logIn(agreeToLogin(), account, password);
        return app.await(MainActivity2.class);
    }

    @Test
    public void firstStartAsksConsentWithBothLinksThenOpensLogin() {
        Activity splash = app.launch();
        // The consent message must hold exactly two clickable spans, read in order: the user
        // agreement first, then the privacy policy.
        TextView message = AppDriver.view(splash, R.id.dialog_alert_two_message);
        Spanned text = (Spanned) message.getText();
        List<ClickableSpan> links = List.of(text.getSpans(0, text.length(), ClickableSpan.class));
        assertEquals(2, links.size());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links.get(0)), text.getSpanEnd(links.get(0))).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links.get(1)), text.getSpanEnd(links.get(1))).toString());
        // Consent has not been given yet, so the SDK is still down while the dialog shows.
        assertFalse(XLinkSDK.isInitialized());

        app.tap(splash, R.id.dialog_alert_two_confirm);

        app.await(LinkedgoLoginIndexActivity.class);
        assertTrue(splash.isFinishing());
        // Confirming stores 1, the value PxIotApplicationTest's Start uses for stored consent.
        assertEquals(1, UserManager.getInstance().getAcceptPolicy());
        // The SDK is waited for rather than asserted at once, so it may finish starting after the
        // login screen appears.
        app.await("the SDK", XLinkSDK::isInitialized);
    }

    @Test
    public void declinedConsentClosesTheApp() {
        Activity splash = app.launch();
        app.tap(splash, R.id.dialog_alert_two_cancel);
        assertTrue(splash.isFinishing());
        // Cancelling stores -1 and leaves the SDK down, the same as a start without consent.
        assertEquals(-1, UserManager.getInstance().getAcceptPolicy());
        assertFalse(XLinkSDK.isInitialized());
    }

    @Test
    public void laterStartWithStoredLoginGoesStraightToMain() {
        app.cloud.createAccount(phone, "secret123", "Ann");
        logInToMain(phone, "secret123");
        // No login happens between this restart and the launch, so the launch must rely on the
        // stored login.
        app.restart();

        Activity splash = app.launch();

        // Consent was stored by the first run, so no dialog shows.
        assertTrue(AppDriver.showingDialogs().isEmpty());
        app.await(MainActivity2.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLoginWithExpiredTokenReturnsToLogin() {
        // A stored consent, a user id and a refresh token that no login issued, written before the
        // restart so the launch treats them as a saved login.
        UserManager.getInstance().setAcceptPolicy(1);
        UserManager.getInstance().setUser_id(999);
        UserManager.getInstance().setRefresh_token("expired");
        app.restart();

        app.launch();

        LinkedgoLoginIndexActivity login = app.await(LinkedgoLoginIndexActivity.class);
        // describe gives the screen's text. It is also the failure message, so a miss shows what
        // the screen did show.
        assertTrue(AppDriver.describe(login), AppDriver.describe(login).contains("登录已过期，请重新登录！"));
        assertFalse(TokenUtils.isLogin());
    }

    @Test
    public void loginWithTheRightPasswordOpensMain() {
        app.cloud.createAccount(phone, "secret123", "Ann");
        MainActivity2 main = logInToMain(phone, "secret123");
        // The typed account and the nickname kept on the cloud both end up in UserManager.
        assertEquals(phone, UserManager.getInstance().getLoginAccount());
        assertEquals("Ann", UserManager.getInstance().getNickName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginWithAWrongPasswordStaysWithTheError() {
        app.cloud.createAccount(phone, "secret123", "Ann");
        LinkedgoLoginIndexActivity login = agreeToLogin();
        logIn(login, phone, "wrong-one");
        // The wrong-password text arrives as a toast, so it is waited for rather than read at
        // once.
        app.await("the error", () -> "密码错误".equals(AppDriver.lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(TokenUtils.isLogin());
    }

    @Test
    public void registerByPhoneLogsTheNewAccountIn() {
        LinkedgoLoginIndexActivity login = agreeToLogin();
        app.tap(login, R.id.activity_loginindex_register_tv);
        RegisterActivity register = app.await(RegisterActivity.class);
        AppDriver.type(register, R.id.activity_register_accountid_edt, phone);
        // Once the account is typed, a captcha for that phone appears on the cloud. The test reads
        // it from app.cloud, not from the screen.
        app.await("the captcha", () -> app.cloud.captcha(phone) != null);
        AppDriver.type(register, R.id.activity_register_code_edt, app.cloud.captcha(phone));
        // The SMS code is asked for after the captcha is typed, then read from the cloud's last
        // code for that phone.
        app.tap(register, R.id.activity_register_getphonecode_tv);
        app.await("the SMS code", () -> app.cloud.lastCode(phone) != null);
        AppDriver.type(register, R.id.activity_register_phonecode_edt, app.cloud.lastCode(phone));
        AppDriver.type(register, R.id.activity_register_accountpw_edt, "newpass123");
        AppDriver.type(register, R.id.activity_register_nickname_edt, "Bob");
        app.tap(register, R.id.activity_register_readlaw_cb);
        app.tap(register, R.id.activity_register_commit_btn);

        // A finished registration goes straight to the main screen, logged in with that phone.
        app.await(MainActivity2.class);
        assertEquals(phone, UserManager.getInstance().getPhone());
        assertTrue(TokenUtils.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        app.cloud.createAccount(phone, "oldpass123", "Cid");
        LinkedgoLoginIndexActivity login = agreeToLogin();
        app.tap(login, R.id.activity_loginindex_forget_tv);
        ForgetPasswordActivity forget = app.await(ForgetPasswordActivity.class);
        AppDriver.type(forget, R.id.activity_forgetpassword_accountid_edt, phone);
        app.await("the captcha", () -> app.cloud.captcha(phone) != null);
        AppDriver.type(forget, R.id.activity_forgetpassword_code_edt, app.cloud.captcha(phone));
        app.tap(forget, R.id.activity_forgetpassword_getphonecode_tv);
        app.await("the SMS code", () -> app.cloud.lastCode(phone) != null);
        AppDriver.type(forget, R.id.activity_forgetpassword_phonecode_edt, app.cloud.lastCode(phone));
        app.tap(forget, R.id.activity_forgetpassword_commit_btn);
        // Both new-password fields must carry the same value before confirming.
        InputNewPasswordActivity input = app.await(InputNewPasswordActivity.class);
        AppDriver.type(input, R.id.activity_inputnewpassword_newpassword1_edt, "newpass456");
        AppDriver.type(input, R.id.activity_inputnewpassword_newpassword2_edt, "newpass456");
        app.tap(input, R.id.activity_inputnewpassword_confirm_btn);

        LinkedgoLoginIndexActivity again = app.await(LinkedgoLoginIndexActivity.class);
        // Reaching main with the new password shows the reset took effect.
        logIn(again, phone, "newpass456");
        app.await(MainActivity2.class);
    }

    /**
     * Under an English locale, the forgotten-password screen takes a mail address in its own
     * field. One commit makes the cloud record a code for that address, with no captcha or SMS
     * step.
     */
    @Test
    @Config(qualifiers = "en")
    public void forgottenPasswordOutsideChineseIsResetByMail() {
        // Derived from the test's phone number, so each test's address is different too.
        String mail = "u" + phone + "@example.com";
        app.cloud.createAccount(mail, "oldpass123", "Fay");
        LinkedgoLoginIndexActivity login = agreeToLogin();
        app.tap(login, R.id.activity_loginindex_forget_tv);
        ForgetPasswordActivity forget = app.await(ForgetPasswordActivity.class);
        AppDriver.type(forget, R.id.activity_fogetpassword_email_edt, mail);
        app.tap(forget, R.id.activity_forgetpassword_commit_btn);

        app.await("the reset mail", () -> app.cloud.lastCode(mail) != null);
    }

    @Test
    public void mainScreenShowsTheAccountsHomesAndDevices() {
        // Two homes are made, and both devices are subscribed by the user but placed only in the
        // first home. The second home is checked only in the home list.
        int user = app.cloud.createAccount(phone, "secret123", "Dee");
        String home = app.cloud.createHome(user, "我的家");
        app.cloud.createHome(user, "办公室");
        // Each row gives addDevice's three arguments; the third is the name the device tab must
        // show.
        for (String[] d : new String[][]{{THERMOSTAT, "ACCF23000101", "客厅温控器"}, {LIGHT, "ACCF23000102", "卧室灯"}}) {
            int device = app.cloud.addDevice(d[0], d[1], d[2]);
            app.cloud.subscribe(user, device);
            app.cloud.addHomeDevice(home, device);
        }
        MainActivity2 main = logInToMain(phone, "secret123");
        // Waits until FamilyManager has made the first home current before any tab is read.
        app.await("the home", () -> home.equals(FamilyManager.getInstance().getCurrentHomeID()));
        app.tap(main, R.id.main2_tab_device_rb);
        app.await("the devices", () -> AppDriver.describe(main).contains("卧室灯") && AppDriver.describe(main).contains("客厅温控器"));
        assertEquals("我的家", ((TextView) AppDriver.view(main, R.id.main2_home_name_tv)).getText().toString());

        app.tap(main, R.id.main2_tab_home_rb);
        // Tapping the home name lists the homes, so the screen text must then hold both names.
        app.tap(main, R.id.main2_home_name_tv);
        String homes = AppDriver.describe(main);
        assertTrue(homes, homes.contains("我的家") && homes.contains("办公室"));
    }

    @Test
    public void logoutReturnsToLogin() {
        app.cloud.createAccount(phone, "secret123", "Eve");
        MainActivity2 main = logInToMain(phone, "secret123");
        app.tap(main, R.id.main2_tab_mine_rb);
        // Logout asks for confirmation in the same two-button alert as consent, so the same
        // confirm id is tapped.
        app.tap(main, R.id.view_mine_setting_llyt);
        SettingActivity setting = app.await(SettingActivity.class);
        app.tap(setting, R.id.activity_setting_logout_btn);
        app.tap(setting, R.id.dialog_alert_two_confirm);

        app.await(LinkedgoLoginIndexActivity.class);
        // Main is finished, not just covered, and TokenUtils no longer reports a login.
        assertTrue(main.isFinishing());
        assertFalse(TokenUtils.isLogin());
    }
}
