/*
 * Robolectric tests of the base library's helpers against a live activity. The tests cover a
 * warning dialog that highlights part of its text and closes on its button, Tools' bit, time and
 * version decoding, FileUtils' weekly cache clearing keyed by a time stored in SPUtils, CLog
 * writing daily and per-tag files, and MyPermissions passing each outcome to an
 * OnPermissionsResult. The IO scheduler is swapped for a trampoline before each test and restored
 * after it, so background work has finished by the time a call returns. Result records each
 * callback by name, in order.
 */
package cn.zennelin.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.zennelin.base.dialog.DeleteWarningTipsDialog;
import cn.zennelin.base.log.CLog;
import cn.zennelin.base.log.FileUtils;
import cn.zennelin.base.permission.MyPermissions;
import cn.zennelin.base.utils.SPUtils;
import cn.zennelin.base.utils.Tools;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.EasyPermissions;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // background work (FileUtils' weekly cleanup) runs at once, in order
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // setup() runs the activity through create, start and resume, so it can host dialogs and
        // receive permission requests.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the default scheduler handlers so the trampoline does not carry over into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void deleteWarningDialogShowsItsBoundLayoutAndClosesOnItsButton() {
        DeleteWarningTipsDialog.showDialog(activity);
        // Runs the tasks posted to the main looper so the dialog is actually shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_tips);
        Spanned text = (Spanned) tips.getText();
        // Exactly one coloured span must exist, and it must cover the expected phrase and nothing
        // more.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("手动进行设备重置", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        dialog.findViewById(R.id.btn_i_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolsDecodeBitFieldsTimesAndVersions() {
        // Element i holds bit i, least significant first: 0b0101 gives bit0=1, bit1=0, bit2=1,
        // bit3=0.
        assertArrayEquals(new int[]{1, 0, 1, 0}, Tools.formatErrorCode(0b0101, 4));
        assertEquals(1, Tools.formatErrorCode(1 << 14, 15)[14]);

        // Hour in the high byte, minute in the low byte: 7 << 8 | 30 is 1822, which splits back to
        // {7, 30} and formats zero-padded as 07:30.
        int halfPastSeven = 7 << 8 | 30;
        assertArrayEquals(new int[]{7, 30}, Tools.splitTime(halfPastSeven));
        assertEquals("07:30", Tools.formatTime(halfPastSeven));

        // The digits of the version string are joined into one number, here 1, 9, 4 becoming 194;
        // the trailing newline must not break parsing.
        assertEquals(194, Tools.formatCurrentVerToInt("V1.9.4\n"));
        // nothing read yet: the callers take -1 as "no version known"
        assertEquals(-1, Tools.formatCurrentVerToInt(""));
    }

    @Test
    public void cacheIsClearedOnceAWeekByTheTimeKeptInSPUtils() throws Exception {
        FileUtils.init(activity);
        // init performs the first clear at once and stores its time; the default 0 would mean no
        // time was ever stored.
        long firstClear = SPUtils.getInstance().getLong("clear_cache_time", 0L);
        assertTrue(firstClear > 0);

        // A file created after the first clear shows whether a later call cleared the directory
        // again.
        File kept = new File(FileUtils.getCrashDir(), "error-kept.txt");
        assertTrue(kept.createNewFile());
        FileUtils.clearCacheFile();
        assertTrue("cleared again within the week", kept.exists());

        // Moves the stored time back 8 days (691,200,000 ms), past the one-week limit, so the next
        // call clears.
        SPUtils.getInstance().putLong("clear_cache_time", firstClear - 8 * 24 * 60 * 60 * 1000L);
        FileUtils.clearCacheFile();
        assertFalse(kept.exists());
    }

    @Test
    public void clogWritesTheFilesTheLogScreenLists() throws Exception {
        FileUtils.init(activity);

        // i and e write to the dated daily file, while l writes to a file named after its tag,
        // which is why exactly two files are expected.
        CLog.i("Splash", "checkLogin: isLogin = false");
        CLog.e("Splash", "autoLogin: ", new IllegalStateException("no sdk"));
        CLog.l("BleManager", "scan: starting");

        File[] logs = FileUtils.getLogDir().listFiles();
        assertEquals(2, logs.length);
        String daily = read(new File(FileUtils.getLogDir(), "log-" + cn.zennelin.base.log.DateUtils.getDateString() + ".txt"));
        assertTrue(daily.contains("<----机型信息--->"));
        assertTrue(daily.contains("Splash --> checkLogin: isLogin = false\n"));
        // e writes the message, a newline, then the exception's class and message.
        assertTrue(daily.contains("Splash --> autoLogin: \njava.lang.IllegalStateException: no sdk"));
        assertTrue(read(new File(FileUtils.getLogDir(), "BleManager.txt")).contains("BleManager --> scan: starting"));
    }

    @Test
    public void permissionsHeldSucceedAtOnceAndAnswersDecideTheRest() {
        Result result = new Result();
        // setRationale and setPerms take string resource ids; android.R.string.ok is simply a
        // valid one.
        MyPermissions helper = MyPermissions.newBuilder(activity).build();
        helper.setRationale(android.R.string.ok);
        helper.setPerms(new int[]{android.R.string.ok});

        // With CAMERA already granted, check reports success straight away without issuing a
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.setPermissions(new String[]{Manifest.permission.CAMERA});
        helper.check(result);
        assertEquals("[success]", result.calls.toString());

        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        helper.setPermissions(location);
        // Neither location permission is held, so check requests both together.
        helper.check(result);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(location, request.requestedPermissions);

        // one of two granted: not a success
        EasyPermissions.onRequestPermissionsResult(request.requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, helper);
        assertEquals("[success, cancel]", result.calls.toString());

        // The same request code is answered again, this time with both granted, which adds a
        // success.
        EasyPermissions.onRequestPermissionsResult(request.requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, helper);
        assertEquals("[success, cancel, success]", result.calls.toString());
    }

    /**
     * Reads the whole file as UTF-8 so the non-ASCII log header compares correctly.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Keeps callbacks in call order, so one toString comparison checks the whole sequence.
     */
    private static class Result implements MyPermissions.OnPermissionsResult {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPermissionSuccess() {
            calls.add("success");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    }
}
