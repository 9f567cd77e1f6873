package com.ralralio.homecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralralio.homecontroller.AppDriver.tapText;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralralio.homecontroller.settings.SettingActivity;
import com.ralralio.homecontroller.utils.MD5Util;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.view.WeatherBackGroundView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The home screen MainActivity against the cloud stand-in: the weather of the place the location
 * setting gives, and the update it offers, installed only when the download's MD5 is the one the
 * server gave.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    static {
        // the update offer is a popup that its reply shows, on the main thread as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    private static final byte[] APK = "the new version".getBytes(StandardCharsets.UTF_8);
    private CloudSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        session = CloudSession.login(CloudSession.newPhone(), "secret12", "Ann");
        System.setProperty("homecontroller.LOCATION_CITY", "杭州");
        session.cloud.setAppVersion(247, "2.4.8", 0, "fixes", APK);
    }

    @After
    public void tearDown() {
        System.clearProperty("homecontroller.LOCATION_CITY");
        session.logout();
    }

    @Test
    public void locatedCityGetsItsWeather() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(CloudSession.await(() -> SharedPreferencesUtil.getInstance(main).getString("weahter", "").contains("杭州")));
        assertFalse(TextUtils.isEmpty(((TextView) main.findViewById(R.id.activity_mainview_quality_tv)).getText()));
    }

    @Test
    public void downloadedUpdateIsInstalledOnlyWithTheServersMd5() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // the optional update is offered once the server's version and MD5 have come
        assertTrue(CloudSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        File apk = downloadedApk();
        // a download that can't be read has no MD5 to match
        assertNull(MD5Util.getMD5(new File(apk.getPath() + ".gone")));

        shadowOf(app).clearNextStartedActivities();
        Files.write(apk.toPath(), "something else".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        CloudSession.settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        Files.write(apk.toPath(), APK);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        CloudSession.settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    }

    @Test
    public void mainScreenOffersTheNewerVersionAndInstallsItsDownload() throws Exception {
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        assertTrue(CloudSession.await(() -> shadowOf(app).getLatestPopupWindow() != null));
        TextView title = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_app_upgrade_alert_dialog_title_tv);
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("v2.4.8"));

        Files.write(downloadedApk().toPath(), APK);
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        CloudSession.settle();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(app).getNextStartedActivity().getAction());
        main.pause().stop().destroy();
    }

    /** A minimum version equal to the installed 245 is met: the update is offered, and can be closed. */
    @Test
    public void updateIsOptionalWhenTheInstalledVersionIsTheMinimum() throws Exception {
        session.cloud.setAppVersion(247, "2.4.8", 245, "fixes", APK);
        Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(CloudSession.await(() -> shadowOf(app).getLatestPopupWindow() != null));
        View cancel = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_app_upgrade_alert_dialog_cancel_btn);
        assertEquals(View.VISIBLE, cancel.getVisibility());
    }

    /** The side menu's rows are laid out, down to the last one, and a tap on a row's name opens its screen. */
    @Test
    public void sideMenuRowsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainview_back_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the menu slides in
        int[] rows = {R.id.left_message, R.id.left_family_member, R.id.left_time_set, R.id.left_scene_setting,
                R.id.left_device_management, R.id.left_housing_management, R.id.left_common_problem,
                R.id.left_installer_information, R.id.left_setting};
        for (int row : rows) {
            View view = main.menu.findViewById(row);
            assertTrue(view.isShown() && view.getHeight() > 0);
        }
        shadowOf(app).clearNextStartedActivities();
        tapText(main.menu, main.getString(R.string.setting));
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The mode list's close icon closes the list, and the modes and the icon go with it. */
    @Test
    public void closingTheModeListHidesItsModes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View close = main.findViewById(R.id.activity_mainview_mode_close_list);
        assertTrue(close.isShown());
        close.performClick();
        assertFalse(close.isShown());
        assertFalse(main.findViewById(R.id.activity_mainview_mode_backhome_iv).isShown());
    }

    /** Snow, as the weather service names it, gets the snow icon on the home screen. */
    @Test
    public void snowShowsTheSnowIcon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WeatherBackGroundView weather = main.findViewById(R.id.activity_mainview_weather_iv);
        weather.setWeatherBackGround("小雪", 12);
        assertEquals(R.mipmap.icon_snow, weather.getSmallIcon());
    }

    /** Where DownloadManager puts today's package, as the update offer names it. */
    private File downloadedApk() {
        Date date = new Date();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name) + (date.getMonth() + 1) + "-" + date.getDate() + ".apk");
        apk.getParentFile().mkdirs();
        // on a phone the public Download folder lies in the external storage that the FileProvider serves; it reads
        // that place once, and each test's folder lies in a temporary directory of its own
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("java.io.tmpdir")).toPath());
        return apk;
    }
}
