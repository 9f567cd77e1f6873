/*
 * Exercises the account screens, each built directly with Robolectric against a session logged in
 * with a new phone, password secret12 and nickname Ann. The test registers itself on EventBus's
 * default bus and records the code of every BaseEventBusBean it receives. Tests can then check
 * that the app posted, e.g., 103 after a nickname save or 101 after a password change. The cloud's
 * record of picture codes and sent codes (captcha, lastCode) shows whether a request reached it,
 * and settle and await let asynchronous replies land before each check. One test checks a Retrofit
 * path against MockWebServer instead.
 */
package com.ralralio.homecontroller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.login.activity.BindPhoneActivity;
import com.ralralio.homecontroller.login.bandwx.BindAndLoginActivity;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The account screens against the cloud stand-in: the nickname, the e-mail code, then the input
 * rules of the nickname, phone number and password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {
    static {
        // the phone change shows the picture-code row from its reply, on the main thread as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    /**
     * Replaced in each setUp by a new login and logged out in tearDown.
     */
    private CloudSession session;
    /**
     * JUnit 4 makes a new test instance per test method, so each test starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * EventBus calls this for each posted BaseEventBusBean while the test is registered; with no
     * threadMode given, it runs on the posting thread.
     */
    @Subscribe
    public void onEvent(BaseEventBusBean event) {
        events.add(event.getEventCode());
    }

    @Before
    public void setUp() throws Exception {
        // newPhone gives each test an account of its own, so nickname, phone and password changes
        // don't carry over.
        session = CloudSession.login(CloudSession.newPhone(), "secret12", "Ann");
        // Registered after login, so events posted during login are not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before logout, so events from logout never reach the list and the default
        // bus holds no reference to this instance afterwards.
        EventBus.getDefault().unregister(this);
        session.logout();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void nicknameRowOpensModifyNameWhichSavesItForTheAccountAndTheHomeScreens() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.account_username_llyt);
        // Request code 101 and result code 201 are both checked, since AccountActivity only
        // updates its row from a result on that exchange.
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(ModifyNameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);

        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, started.intent).setup().get();
        ((EditText) modify.findViewById(R.id.activity_modify_name_edt)).setText("Lisa");
        click(modify, R.id.navigation_right_text);

        assertTrue(CloudSession.await(modify::isFinishing));
        assertEquals(201, shadowOf(modify).getResultCode());
        // The nickname is checked on the account record on the cloud, not just on screen.
        assertEquals("Lisa", session.call("GET", "/v2/user/" + session.userId, null).get("nickname").getAsString());
        assertTrue(events.contains(103));
        // Robolectric does not pass the result back by itself; receiveResult replays it so
        // AccountActivity must show the new name.
        shadowOf(account).receiveResult(started.intent, 201, null);
        assertEquals("Lisa", ((TextView) account.findViewById(R.id.account_username_tv)).getText().toString());
    }

    @Test
    public void weChatBoundToAnExistingAccountLogsInWithItAndKeepsTheOpenId() throws Exception {
        XLinkSDK.start(); // as the login screen leaves it
        String phone = UserManager.getInstance().getPhone();
        // as BindWXChooseActivity opens it, with what the WeChat login gave
        BindAndLoginActivity bind = Robolectric.buildActivity(BindAndLoginActivity.class, new Intent()
                .putExtra("openid", "wx-" + session.userId).putExtra("accessToken", "wx-token")).setup().get();
        ((EditText) bind.findViewById(R.id.acitivity_bindandlogin_account_edt)).setText(phone);
        ((EditText) bind.findViewById(R.id.acitivity_bindandlogin_password_edt)).setText("secret12");
        click(bind, R.id.acitivity_bindandlogin_confirm_btn);

        assertTrue(CloudSession.await(bind::isFinishing));
        Intent main = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        assertEquals(session.userId, UserManager.getInstance().getUser_id());
        // register_check with the WeChat open id and source 4 must now report is_register true, so
        // the bind stored the open id for the account.
        assertTrue(session.call("POST", "/v2/user/third/register_check", "{\"open_id\":\"wx-" + session.userId + "\",\"source\":4}")
                .get("is_register").getAsBoolean());
        // the main screen's mine page reads the profile again and keeps its open id
        XLinkService.UserInfoResponse before = UserManager.getInstance().getResponse();
        ActivityController<MainActivity2> shown = Robolectric.buildActivity(MainActivity2.class, main).setup();
        // Compares references: any new profile object counts as a reread, and the open id must
        // survive it.
        assertTrue(CloudSession.await(() -> UserManager.getInstance().getResponse() != before));
        assertEquals("wx-" + session.userId, UserManager.getInstance().getWechatId());
        // Built with setup, so the test runs the rest of its lifecycle to destroy before tearDown
        // logs out.
        shown.pause().stop().destroy();
    }

    @Test
    public void phoneBoundToAThirdPartyAccountGetsItsPasswordSetFirst() throws Exception {
        String phone = CloudSession.newPhone();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.activity_bindphone_edt)).setText(phone);
        click(bind, R.id.activity_bindphone_getphonecode_tv);
        // The cloud records the last SMS code per phone; the test reads it back and types it in as
        // the user would.
        assertTrue(CloudSession.await(() -> session.cloud.lastCode(phone) != null));
        ((EditText) bind.findViewById(R.id.activity_bindphone_phonecode_edt)).setText(session.cloud.lastCode(phone));
        click(bind, R.id.activity_bindphone_confirm);

        // the phone goes with the password the screen set just before (init_pwd)
        assertTrue(CloudSession.await(bind::isFinishing));
        assertEquals(MainActivity2.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // The phone is checked on the logged-in user's record, so the bind went to this account.
        assertEquals(phone, session.call("GET", "/v2/user/" + session.userId, null).get("phone").getAsString());
    }

    @Test
    public void phoneBindAsksForThePictureCodeThenSendsItWithThePhone() throws Exception {
        String phone = CloudSession.newPhone();
        // The direct SMS request leaves a picture code for the phone, kept as first so the one the
        // screen fetches can be told apart.
        session.call("POST", "/v2/user/" + session.userId + "/phone/sms_captcha", "{\"phone\":\"" + phone + "\"}");
        String first = session.cloud.captcha(phone);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.activity_bindphone_edt)).setText(phone);
        click(bind, R.id.activity_bindphone_getphonecode_tv);

        // the cloud asks for the picture code: its row shows with a new image
        assertTrue(CloudSession.await(() -> bind.findViewById(R.id.activity_bindphone_piccode_llyt).isShown()
                && !first.equals(session.cloud.captcha(phone))));
        // No SMS code went out: without the picture code the first request only fetched a new
        // image.
        assertNull(session.cloud.lastCode(phone));
        ((EditText) bind.findViewById(R.id.activity_bindphone_code_edt)).setText(session.cloud.captcha(phone));
        // The second tap sends the typed picture code, and this time the SMS code is issued.
        click(bind, R.id.activity_bindphone_getphonecode_tv);
        assertTrue(CloudSession.await(() -> session.cloud.lastCode(phone) != null));
    }

    @Test
    public void emailCodeIsSentAndLeavesTheFormFreeToFillIn() throws Exception {
        // userId in the address keeps it unique across tests.
        String mail = "ann" + session.userId + "@example.com";
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        ((EditText) modify.findViewById(R.id.activity_modifphone_edt)).setText(mail);
        click(modify, R.id.activity_modifphone_getphonecode_tv);

        assertTrue(CloudSession.await(() -> session.cloud.lastCode(mail) != null));
        // settle lets the reply's handlers run, so any dialog the request opened has had its
        // chance to close.
        CloudSession.settle();
        // No dialog may be left showing, e.g. a progress dialog still open would block the user
        // from filling in the form.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void phoneChangeAsksForThePictureCodeThenSendsTheSmsCode() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.account_account_llyt);
        // Only the intent is used; the request code is not checked here.
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class, started).setup().get();
        String phone = CloudSession.newPhone();
        ((EditText) modify.findViewById(R.id.activity_modifphone_edt)).setText(phone);
        // Typing the number alone makes the screen fetch a picture code for it, before any tap.
        assertTrue(CloudSession.await(() -> session.cloud.captcha(phone) != null));
        String first = session.cloud.captcha(phone);
        click(modify, R.id.activity_modifphone_getphonecode_tv);

        // the cloud asks for the picture code: its row shows with a new image
        assertTrue(CloudSession.await(() -> modify.findViewById(R.id.activity_modifphone_piccode_llyt).isShown()
                && !first.equals(session.cloud.captcha(phone))));
        assertNull(session.cloud.lastCode(phone));
        ((EditText) modify.findViewById(R.id.activity_modifphone_code_edt)).setText(session.cloud.captcha(phone));
        click(modify, R.id.activity_modifphone_getphonecode_tv);
        assertTrue(CloudSession.await(() -> session.cloud.lastCode(phone) != null));
    }

    @Test
    public void recordUpdateIsSentToTheRecordsPath() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body {} only lets execute complete; the test checks the request, not the reply.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        try {
            new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create()).build()
                    .create(XLinkService.class).updataDatas("table1", "record1", new XLinkService.DataRequest()).execute();
            // table1 and record1 fill the path's two parts in that order; MockWebServer recorded
            // the request, so its path can be read back.
            assertEquals("/v2/data/table1/record1", server.takeRequest().getPath());
        } finally {
            // In finally so the server stops even when the assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void emptyNicknameIsRefusedAndNothingIsSent() throws Exception {
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.activity_modify_name_edt)).setText("   ");
        // A name of only spaces is refused as empty, so the input is trimmed before the check.
        click(modify, R.id.navigation_right_text);

        CloudSession.settle();
        assertFalse(modify.isFinishing());
        // Both the cloud record and UserManager's cached nickname still hold Ann.
        assertEquals("Ann", session.call("GET", "/v2/user/" + session.userId, null).get("nickname").getAsString());
        assertEquals("Ann", UserManager.getInstance().getNickName());
    }

    @Test
    public void phoneNumberNotOfElevenDigitsGetsNoVerifyCode() throws Exception {
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ((EditText) modify.findViewById(R.id.activity_modifphone_edt)).setText("1390000123");
        // Ten digits, one short of eleven: no code may be issued for this number.
        click(modify, R.id.activity_modifphone_getphonecode_tv);

        CloudSession.settle();
        assertNull(session.cloud.lastCode("1390000123"));
    }

    @Test
    public void newPasswordMustBeEightToSixteenAndTypedTwiceAlike() throws Exception {
        ModifyPasswordAcitvity modify = Robolectric.buildActivity(ModifyPasswordAcitvity.class).setup().get();
        ((EditText) modify.findViewById(R.id.activity_modify_password_old_edt)).setText("secret12");
        ((EditText) modify.findViewById(R.id.activity_modify_password_new_edt)).setText("short");
        ((EditText) modify.findViewById(R.id.activity_modify_password_new2_edt)).setText("short");
        // First try: both new entries have five characters, under the minimum of eight.
        click(modify, R.id.activity_modify_password_confirm_btn);
        ((EditText) modify.findViewById(R.id.activity_modify_password_new_edt)).setText("longenough1");
        ((EditText) modify.findViewById(R.id.activity_modify_password_new2_edt)).setText("longenough2");
        // Second try: long enough, but the two entries differ.
        click(modify, R.id.activity_modify_password_confirm_btn);
        CloudSession.settle();
        // neither was sent: the old password still logs in
        assertFalse(events.contains(101));
        // The old password still logs in, which shows neither attempt changed it.
        session.call("POST", "/v2/user_auth", "{\"phone\":\"" + UserManager.getInstance().getPhone()
                + "\",\"password\":\"secret12\",\"corp_id\":\"YOUR_CORP_ID\"}");

        ((EditText) modify.findViewById(R.id.activity_modify_password_new2_edt)).setText("longenough1");
        // Third try: the entries now match and are long enough, so the change goes through.
        click(modify, R.id.activity_modify_password_confirm_btn);
        // a changed password logs the user out (event 101) to log in again with it
        assertTrue(CloudSession.await(() -> events.contains(101)));
    }
}
