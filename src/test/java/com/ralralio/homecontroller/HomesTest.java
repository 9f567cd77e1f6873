/*
 * Drives the app's home and device screens through AppDriver against the cloud that CloudSession
 * logs into, one test per user flow. Each test starts from setUp's fresh install and a newly
 * created, logged-in account, seeds homes and devices through session.cloud before app.launch() so
 * the first load finds them, then taps through the screens and waits with app.await on screen
 * state or on the FamilyManager, DeviceManager and UserManager singletons. The private helpers
 * hold the shared tap sequences: opening home management, typing into a two-button dialog,
 * confirming a popup and choosing common devices. tearDown closes each test's driver.
 */
package com.ralralio.homecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkAuthProvider;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.ApplicationApiProxy;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;

import com.ralralio.homecontroller.devicemanage.braker.ElectricQuantityDetectorShareActivity;
import com.ralralio.homecontroller.devicemanage.device.NewEnergyActivity;
import com.ralralio.homecontroller.devicemanage.setting.NewEnergySettingActivity;
import com.ralralio.homecontroller.housemanage.AddHouseActivity;
import com.ralralio.homecontroller.housemanage.HouseManageActivity;
import com.ralralio.homecontroller.index.ChooseCommonActivity;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The homes as a user manages them from the main screen against the cloud stand-in: a home
 * added in home management becomes the main screen's current home; a common device renamed in its
 * settings shows its new name on the home page; another user's invitation shows up there; the
 * common devices can be chosen again; a renamed home heads the home list; a common device's card and
 * device row follow its online state; a home's saved area reaches the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class HomesTest {
    /**
     * Made anew for each test in setUp and closed in tearDown.
     */
    private AppDriver app;
    /**
     * A new account per test: session.cloud lives for the whole JVM, so its userId is what each
     * test seeds homes and devices under.
     */
    private CloudSession session;

    @Before
    public void setUp() throws Exception {
        // The reset and the new driver come first; login afterwards stores the new user's tokens
        // and profile in UserManager and initialises the SDK if it is not yet initialised.
        AppDriver.freshInstall();
        app = new AppDriver();
        // newPhone hands out a number no earlier test used, so createAccount never meets a
        // duplicate; the invitation test relies on this phone being the one Bob invites.
        session = CloudSession.login(CloudSession.newPhone(), "secret12", "Ann");
        // Set before any test calls app.launch(), so the launched screens read it.
        UserManager.getInstance().setAcceptPolicy(1);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's fresh install starts without this
        // driver.
        app.close();
    }

    /**
     * Fills the edit text of the dialog opened from add's screen, then confirms it; used for both
     * the name and the area of a new home.
     */
    private void typeInDialog(AddHouseActivity add, String text) {
        AppDriver.type(add, R.id.dialog_alert_two_edt, text);
        app.tap(add, R.id.dialog_alert_two_confirm);
    }

    /**
     * Goes through the Mine tab to its home management row, and returns the management screen once
     * AppDriver finds it started.
     */
    private HouseManageActivity openHomeManagement(MainActivity2 main) {
        app.tap(main, R.id.main2_tab_mine_rb);
        app.tap(main, R.id.view_mine_housing_management_llyt);
        return app.await(HouseManageActivity.class);
    }

    /**
     * Clicks a view inside the popup window the app showed last, as Robolectric's shadow records
     * it, then settles so the choice takes effect before the next tap.
     */
    private void confirmPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        app.settle();
    }

    @Test
    public void homeAddedInHomeManagementBecomesTheMainScreensHome() throws Exception {
        // With one seeded home, the main screen must make it current; lake holds its id for the
        // checks below.
        String lake = session.cloud.createHome(session.userId, "湖边的家");
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        app.await("the home", () -> lake.equals(FamilyManager.getInstance().getCurrentHomeID()));
        HouseManageActivity manage = openHomeManagement(main);
        app.tap(manage, R.id.activity_housemanage_add_house_btn);
        AddHouseActivity add = app.await(AddHouseActivity.class);
        app.tap(add, R.id.activity_addhouse_house_name_llyt);
        typeInDialog(add, "小木屋");
        app.tap(add, R.id.activity_addhouse_house_type_llyt);
        // Accepts the house-type picker's default with its confirm button.
        confirmPopup(R.id.btn_confirm);
        app.tap(add, R.id.activity_addhouse_area_llyt);
        typeInDialog(add, "80");
        app.tap(add, R.id.activity_addhouse_address_dis_llyt);
        // Accepts the region wheel's default selection.
        confirmPopup(R.id.view_region_wheel_finish);
        AppDriver.type(add, R.id.activity_addhouse_address_edt, "海边路2号");
        // The right navigation text saves the new home.
        app.tap(add, R.id.navigation_right_text);

        // Saving returns to home management, which must be on top before the checks below.
        app.await("back in home management", () -> app.top() == manage);
        // the main screen behind chose the new home once its home list, reloaded from the cloud, had it
        app.await("the new home chosen", () -> !lake.equals(FamilyManager.getInstance().getCurrentHomeID()));
        // The first home plus the one just added: two.
        assertEquals(2, FamilyManager.getInstance().getHomesResponse().list.size());
        assertEquals("小木屋", FamilyManager.getInstance().findhome(FamilyManager.getInstance().getCurrentHomeID()).name);
        app.tap(manage, R.id.navigation_back_img);
        app.await("back on the main screen", () -> app.top() == main);
        // The main screen's header shows the new home's name once the user is back there.
        assertEquals("小木屋", ((TextView) AppDriver.view(main, R.id.main2_home_name_tv)).getText().toString());
        // The main screen must still count its UI as alive after the round trip.
        assertTrue(main.isUIAlive);
    }

    @Test
    public void commonDeviceRenamedInItsSettingsShowsItsNewNameOnTheHomePage() {
        String home = session.cloud.createHome(session.userId, "我的家");
        // A device must exist, be subscribed by the user and belong to the home before the chooser
        // lists it.
        int pump = session.cloud.addDevice(Configs.NEW_ENERGY_DEVICE, "ACCF23000301", "客厅热泵");
        session.cloud.subscribe(session.userId, pump);
        session.cloud.addHomeDevice(home, pump);
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        // getChooseIds stays null until the home's common device choice has loaded; the empty
        // entry is only tapped after that.
        app.await("the common devices", () -> FamilyManager.getInstance().getChooseIds() != null);
        app.tap(main, R.id.main2_common_empty_tv);
        ChooseCommonActivity choose = app.await(ChooseCommonActivity.class);
        RecyclerView list = AppDriver.view(choose, R.id.activity_choose_common_data_rv);
        // The home has one device, so the chooser shows one row.
        app.await("the home's device", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        app.tap(choose, R.id.navigation_right_text);
        // The card shows the device's name as seeded, before the rename.
        app.await("its card", () -> app.top() == main && AppDriver.describe(main).contains("客厅热泵"));

        ((ViewGroup) AppDriver.view(main, R.id.main2_common_container)).getChildAt(0).performClick();
        // Clicking the first common card opens the device's control screen, and its right icon
        // opens the settings.
        NewEnergyActivity control = app.await(NewEnergyActivity.class);
        app.tap(control, R.id.navigation_right_iv);
        NewEnergySettingActivity setting = app.await(NewEnergySettingActivity.class);
        app.tap(setting, R.id.activity_devicesetting_device_name_llyt);
        AppDriver.type(setting, R.id.dialog_alert_two_edt, "书房热泵");
        app.tap(setting, R.id.dialog_alert_two_confirm);
        // The rename counts as saved once DeviceManager's copy of the device carries the new name.
        app.await("the new name saved", () -> "书房热泵".equals(DeviceManager.getInstance().getDevice(pump).getXDevice().getDeviceName()));
        app.tap(setting, R.id.navigation_left);
        app.await("back on the device screen", () -> app.top() == control);
        app.tap(control, R.id.navigation_back_img);

        app.await("back on the main screen", () -> app.top() == main);
        String shown = AppDriver.describe(main);
        // The described screen text is the failure message; the new name must appear and the old
        // one must be gone.
        assertTrue(shown, shown.contains("书房热泵") && !shown.contains("客厅热泵"));
    }

    @Test
    public void invitationFromAnotherUserShowsItsDialogOnTheMainScreen() throws Exception {
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        // Bob's invitation is sent only after XLinkCloudConnectionManager reports the cloud
        // connected.
        app.await("the cloud connection", XLinkCloudConnectionManager.getInstance()::isCloudConnected);
        String bob = CloudSession.newPhone();
        // Bob is created directly in session.cloud and owns the Lake house home.
        String lake = session.cloud.createHome(session.cloud.createAccount(bob, "secret12", "Bob"), "Lake house");

        // on Bob's phone the app's REST client invites Ann as the member screen does
        OtherPhone phone = new OtherPhone();
        // The app's REST client is built with OtherPhone as its token source, so its requests
        // carry Bob's token, not Ann's from UserManager.
        ApplicationApiProxy api = new ApplicationApiProxy.Builder(session.cloud.httpUrl(), phone, null, false).build();
        UserAuthApi.UserAuthRequest login = new UserAuthApi.UserAuthRequest();
        login.corpId = "YOUR_CORP_ID";
        login.phone = bob;
        login.password = "secret12";
        // The token from Bob's login goes into OtherPhone, where the proxy reads it for the invite
        // below.
        phone.accessToken = api.authorizeUser(login).execute().body().accessToken;
        HomeApi.UserInviteRequest invite = new HomeApi.UserInviteRequest();
        // Ann is invited by the phone UserManager holds, as an admin, with the USER_ID invitation
        // mode.
        invite.account = UserManager.getInstance().getPhone();
        invite.role = XLinkRestfulEnum.HomeUserType.ADMIN;
        invite.mode = XLinkRestfulEnum.InvitationType.USER_ID;
        assertTrue(api.inviteHomeUser(lake, invite).execute().isSuccessful());

        // the main screen's own dialog: screens other test classes left open in this sandbox hear the invitation too
        app.await("the invitation dialog", () -> AppDriver.showingDialogs().stream().anyMatch(d -> d.getOwnerActivity() == main
                && String.join(" | ", AppDriver.texts(d.getWindow().getDecorView())).contains("提示 | Bob邀请您加入家庭Lake house一起管理")));
    }

    @Test
    public void commonDevicesChosenAgainReplaceTheFirstChoice() throws Exception {
        String home = session.cloud.createHome(session.userId, "我的家");
        // Each row gives addDevice its three arguments, the device's name last; the names are what
        // the cards are checked for.
        String[][] devices = {{"160fa8b5470d03e9160fa8b5470d5601", "ACCF23000311", "客厅温控器"},
                {"160fa8b8cd3803e9160fa8b8cd388601", "ACCF23000312", "新风机"}};
        for (String[] d : devices) {
            int device = session.cloud.addDevice(d[0], d[1], d[2]);
            session.cloud.subscribe(session.userId, device);
            session.cloud.addHomeDevice(home, device);
        }
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        app.await("the home", () -> home.equals(FamilyManager.getInstance().getCurrentHomeID()));
        app.await("the common devices", () -> FamilyManager.getInstance().getChooseIds() != null);
        // First choice: only row 0, the thermostat.
        chooseCommon(main, R.id.main2_common_empty_tv, 0);
        app.await("the thermostat's card", () -> AppDriver.describe(main).contains("客厅温控器"));

        // the second save updates the vendor service's record of the home
        chooseCommon(main, R.id.main2_common_edit_tv, 0, 1);
        // Tapping row 0 again and row 1 must leave the fresh air unit chosen and drop the
        // thermostat, as the following assertion requires.
        app.await("the fresh air's card", () -> AppDriver.describe(main).contains("新风机"));
        assertFalse(AppDriver.describe(main), AppDriver.describe(main).contains("客厅温控器"));
    }

    @Test
    public void commonDeviceCardFollowsItsOnlineState() throws Exception {
        String home = session.cloud.createHome(session.userId, "我的家");
        int thermostat = session.cloud.addDevice("160fa8b5470d03e9160fa8b5470d5601", "ACCF23000321", "客厅温控器");
        session.cloud.subscribe(session.userId, thermostat);
        session.cloud.addHomeDevice(home, thermostat);
        int freshAir = session.cloud.addDevice("160fa8b8cd3803e9160fa8b8cd388601", "ACCF23000322", "新风机");
        session.cloud.subscribe(session.userId, freshAir);
        session.cloud.addHomeDevice(home, freshAir);
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        app.await("the common devices", () -> FamilyManager.getInstance().getChooseIds() != null);
        chooseCommon(main, R.id.main2_common_empty_tv, 0);
        app.await("its card", () -> AppDriver.describe(main).contains("客厅温控器"));
        // The first card in the common container is the thermostat's, the only one chosen; its
        // offline layout and power switch are kept to check its state.
        View card = ((ViewGroup) AppDriver.view(main, R.id.main2_common_container)).getChildAt(0);
        View offline = card.findViewById(R.id.index_device_view_type_first_offline_llyt);
        View power = card.findViewById(R.id.index_device_view_type_first_switch_cb);
        // Online means the offline layout is hidden and the switch can be used.
        app.await("the card online", () -> !offline.isShown() && power.isEnabled());

        // Taking the device offline in session.cloud must reach the card without any tap.
        session.cloud.setOnline(thermostat, false);
        app.await("the card offline", () -> offline.isShown() && !power.isEnabled());
        app.tap(main, R.id.main2_tab_device_rb);
        // The device tab's row shows the name and its state joined by " | ".
        app.await("its row offline", () -> AppDriver.describe(main).contains("客厅温控器 | 离线"));
        session.cloud.setOnline(thermostat, true);
        app.await("its row online", () -> AppDriver.describe(main).contains("客厅温控器 | 在线"));
        // Back online, the card recovers as well as the row.
        assertTrue(!offline.isShown() && power.isEnabled());
    }

    /** The environment cards drop the readings of a common device that is no longer chosen. */
    @Test
    public void environmentCardsDropTheReadingsOfADeviceNoLongerChosen() throws Exception {
        String home = session.cloud.createHome(session.userId, "我的家");
        int thermostat = session.cloud.addDevice("160fa8b5470d03e9160fa8b5470d5601", "ACCF23000331", "客厅温控器");
        int freshAir = session.cloud.addDevice("160fa8b8cd3803e9160fa8b8cd388601", "ACCF23000332", "新风机");
        for (int device : new int[]{thermostat, freshAir}) {
            session.cloud.subscribe(session.userId, device);
            session.cloud.addHomeDevice(home, device);
        }
        // Gives the fresh air unit a reading of 812 before launch, so the first load can show it.
        session.cloud.setDataPoint(freshAir, 20, 8, (short) 812);
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        app.await("the home", () -> home.equals(FamilyManager.getInstance().getCurrentHomeID()));
        app.await("the common devices", () -> FamilyManager.getInstance().getChooseIds() != null);
        View environment = AppDriver.view(main, R.id.main2_environment_llyt);
        // Row 1 alone is chosen, so the environment cards show the fresh air unit's 812.
        chooseCommon(main, R.id.main2_common_empty_tv, 1);
        app.await("the fresh air's CO₂", () -> AppDriver.texts(environment).contains("812"));

        // Tapping rows 0 and 1 adds the thermostat and drops the fresh air unit, so its 812 must
        // leave the environment cards.
        chooseCommon(main, R.id.main2_common_edit_tv, 0, 1);
        app.await("the thermostat's card", () -> AppDriver.describe(main).contains("客厅温控器"));
        app.await("the CO₂ card cleared", () -> !AppDriver.texts(environment).contains("812"));
    }

    /** The device page's sort button, tapped through every order before its first load has answered. */
    @Test
    public void devicePageSortsBeforeItsFirstLoadAnswers() throws Exception {
        String home = session.cloud.createHome(session.userId, "我的家");
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        app.await("the home", () -> home.equals(FamilyManager.getInstance().getCurrentHomeID()));
        // Built directly on the main screen, with no looper run between construction and the
        // clicks, so every sort tap lands before the page's first load has answered.
        DeviceView page = new DeviceView(main, 0);
        View sort = page.findViewById(R.id.index_device_type_select_iv);
        assertEquals(View.VISIBLE, sort.getVisibility());
        // Three taps step the sort button through its orders.
        for (int i = 0; i < 3; i++) {
            sort.performClick();
        }
        // The home has no devices, so after the taps the page shows its empty view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_situation_include_emptyview_llyt).getVisibility());
    }

    /** Taps the rows in the common device list, then confirms and waits for the main screen. */
    private void chooseCommon(MainActivity2 main, int entry, int... rows) {
        // Expects exactly two rows, so it serves only homes with two devices; rows are clicked in
        // the order given, and clicking a chosen row again unchooses it.
        app.tap(main, entry);
        ChooseCommonActivity choose = app.await(ChooseCommonActivity.class);
        RecyclerView list = AppDriver.view(choose, R.id.activity_choose_common_data_rv);
        app.await("the home's devices", () -> list.getChildCount() == 2);
        for (int row : rows) {
            list.getChildAt(row).performClick();
        }
        app.tap(choose, R.id.navigation_right_text);
        app.await("back on the main screen", () -> app.top() == main);
    }

    @Test
    public void areaSavedInHomeManagementShowsOnTheShareScreen() {
        String home = session.cloud.createHome(session.userId, "我的家");
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        app.await("the home", () -> home.equals(FamilyManager.getInstance().getCurrentHomeID()));
        HouseManageActivity manage = openHomeManagement(main);
        // The area row opens the same two-button dialog as a new home's area.
        app.tap(manage, R.id.adapter_item_housearea_llyt);
        AppDriver.type(manage, R.id.dialog_alert_two_edt, "120");
        app.tap(manage, R.id.dialog_alert_two_confirm);
        // The check waits until FamilyManager holds "120", which the label says is read back after
        // saving.
        app.await("the area saved and read back", () -> "120".equals(FamilyManager.getInstance().getArea()));

        // A share screen built fresh reads the saved area during setup, with no further waiting.
        ElectricQuantityDetectorShareActivity share = Robolectric.buildActivity(ElectricQuantityDetectorShareActivity.class).setup().get();
        assertEquals("120", ((TextView) share.findViewById(R.id.activity_braker_itemdata_homearea_tv)).getText().toString());
    }

    @Test
    public void renamedCurrentHomeHeadsTheHomeList() throws Exception {
        // Two homes; the first one created is expected to be current after launch.
        String lake = session.cloud.createHome(session.userId, "湖边的家");
        session.cloud.createHome(session.userId, "小木屋");
        app.launch();
        MainActivity2 main = app.await(MainActivity2.class);
        app.await("the home", () -> lake.equals(FamilyManager.getInstance().getCurrentHomeID()));
        HouseManageActivity manage = openHomeManagement(main);
        // Renames the current home through its name row in home management.
        app.tap(manage, R.id.adapter_item_housename_llyt);
        AppDriver.type(manage, R.id.dialog_alert_two_edt, "湖畔小屋");
        app.tap(manage, R.id.dialog_alert_two_confirm);
        app.tap(manage, R.id.navigation_back_img);
        app.await("back on the main screen", () -> app.top() == main);

        app.tap(main, R.id.main2_tab_home_rb);
        // Tapping the header's home name opens the home list, whose tv_home entry must show the
        // new name.
        app.tap(main, R.id.main2_home_name_tv);
        assertEquals("湖畔小屋", ((TextView) AppDriver.view(main, R.id.tv_home)).getText().toString());
    }

    /**
     * A token source for Bob's REST client that keeps only the access token: it reports no refresh
     * token, and ignores refresh tokens and reauthorization.
     */
    private static class OtherPhone implements XLinkAuthProvider {
        String accessToken;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return null;
        }

        @Override
        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public void setRefreshToken(String refreshToken) {
        }

        @Override
        public void onReauthorization() {
        }
    }
}
