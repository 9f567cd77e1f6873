/*
 * Drives SettingActivity under Robolectric against a CloudSession that is logged in afresh for
 * each test. One test publishes a newer app version, taps the update row and waits for the upgrade
 * popup. It then checks that confirming the popup queues a single download of that version's apk.
 * The other test taps the desktop-shortcut row and inspects the shortcut intent that the screen
 * broadcasts. setUp logs in and grants the storage permissions before any screen starts, and
 * tearDown logs out so that no session leaks into the next test.
 */
package com.ralralio.homecontroller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Settings against the cloud stand-in: the update check offers the newer version and downloads
 * it; the desktop shortcut opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingScreensTest {
    static {
        // the update offer is a popup that its reply shows, on the main thread as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    /**
     * Opened in setUp and logged out in tearDown.
     */
    private CloudSession session;

    @Before
    public void setUp() throws Exception {
        session = CloudSession.login(CloudSession.newPhone(), "secret12", "Ann");
        // Granted on the application's shadow, so every activity started later sees the
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Runs after each test whether it passed or failed.
        session.logout();
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // Publishes version name 2.4.8, with release notes and an apk body, on the session's cloud
        // before the screen starts.
        session.cloud.setAppVersion(247, "2.4.8", 0, "fixes", "apk".getBytes(StandardCharsets.UTF_8));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The check's reply arrives asynchronously, so the next line waits until some popup has
        // been shown.
        setting.findViewById(R.id.activity_setting_checkupdate_llyt).performClick();

        assertTrue(CloudSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView title = offer.getContentView().findViewById(R.id.layout_app_upgrade_alert_dialog_title_tv);
        // The title ends with the version name prefixed by v, so 2.4.8 shows as v2.4.8.
        assertTrue(title.getText().toString().endsWith("v2.4.8"));
        offer.getContentView().findViewById(R.id.layout_app_upgrade_alert_dialog_confirm_btn).performClick();
        DownloadManager downloads = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the offer queues exactly one request with the system DownloadManager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Robolectric's download manager numbers its requests from 0
        assertEquals(session.cloud.httpUrl() + "/apk/app-2.4.8.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void desktopShortcutOpensTheMainScreen() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The row sends a shortcut broadcast; the newest recorded broadcast is taken to be the one
        // it sent.
        setting.findViewById(R.id.activity_setting_todesk_llyt).performClick();

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // EXTRA_SHORTCUT_INTENT carries the intent that the desktop icon will launch.
        Intent shortcut = broadcasts.get(broadcasts.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // A non-null result means the launched component is declared for this package.
        assertNotNull(setting.getPackageManager().resolveActivity(shortcut, 0));
        assertEquals(MainActivity2.class.getName(), shortcut.getComponent().getClassName());
    }
}
