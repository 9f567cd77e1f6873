package com.ralralio.homecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.manager.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

/**
 * Drives the app under Robolectric as a user would: starts the launcher that the manifest names,
 * opens each activity the app starts, lets the main looper and the network threads run, taps and
 * types by view id, and tells what a screen shows.
 * <p>
 * Its users run with {@code @GraphicsMode(NATIVE)}, which gives them a Robolectric sandbox of their
 * own; CloudSettingsPlugin starts that sandbox's stand-in before anything there reads Configs,
 * which reads its settings once.
 */
public final class AppDriver {
    final CloudStandIn cloud;
    /** The activities opened, oldest first; those under the top one are stopped, as on a phone. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();

    public AppDriver() throws IOException {
        cloud = CloudStandIn.shared();
        assertEquals("Configs must be read after the stand-in started", cloud.httpUrl(), Configs.XLINK_HOST);
        assertEquals("Retrofit must call back on the main thread", "retrofit2.Platform$Android", retrofitPlatform());
    }

    static {
        // Retrofit tells Android from a plain JVM by the VM's name and calls back on the main
        // thread only on Android; it decides once per class loader, when it first loads
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            retrofitPlatform();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static String retrofitPlatform() {
        try {
            Method get = Class.forName("retrofit2.Platform").getDeclaredMethod("get");
            get.setAccessible(true);
            return get.invoke(null).getClass().getName();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A first start: no consent, nobody logged in (the app's store outlives a test, as on a phone). */
    static void freshInstall() {
        UserManager.getInstance().clearUserInfo();
        UserManager.getInstance().setAcceptPolicy(-1);
    }

    /** The activity that the launcher starts: the manifest's MAIN/LAUNCHER one. */
    Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, launchers.size());
        intent.setClassName(app(), launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return open(intent);
    }

    /** Opens the screen with the intent, as the screen that starts it does (for one that no menu opens). */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        return type.cast(open(intent.setClass(app(), type)));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            for (ActivityController<? extends Activity> below : opened) {
                if (!below.get().isDestroyed() && stopped.add(below.get())) {
                    below.pause().stop();
                }
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs until the app starts an activity of the class, opens it and returns it. */
    public <T extends Activity> T await(Class<T> type) {
        List<String> started = new ArrayList<>();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            step();
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
                started.add(name);
                if (name.equals(type.getName())) {
                    return type.cast(open(next));
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started; started: " + started + "; last toast: " + lastToast());
    }

    /**
     * The activity on top once the finished ones are gone; the one below a finished one comes
     * back to the front.
     */
    public Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            Activity activity = controller.get();
            if (activity.isDestroyed()) {
                continue;
            }
            if (activity.isFinishing()) {
                destroy(controller);
                deliverResult(activity, i);
                continue;
            }
            if (stopped.remove(activity)) {
                controller.restart().resume();
                settle();
            }
            return activity;
        }
        throw new AssertionError("no activity left");
    }

    /** The finished activity's result goes to the one below, when that one started it for a result. */
    private void deliverResult(Activity finished, int index) {
        for (int i = index - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                try {
                    shadowOf(opened.get(i).get()).receiveResult(finished.getIntent(),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing comes back
                }
                return;
            }
        }
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        if (stopped.remove(controller.get())) {
            controller.destroy();
        } else {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper (with its clock) and the app's threads until the condition holds. */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited in vain for " + what + "; last toast: " + lastToast() + "; on top: " + describe(top()), System.currentTimeMillis() < end);
            step();
        }
    }

    /** About a second of the app's time, for what runs on its own. */
    void settle() {
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What the phone's Bluetooth scan sees of a device waiting to be provisioned: its name, and its
     * MAC as the manufacturer data of its advertisement (BlueToothDeviceBean reads it there).
     */
    public static ScanResult advertisement(BluetoothAdapter adapter, String name, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice("02:00:00:00:" + mac.substring(8, 10) + ":" + mac.substring(10));
        shadowOf(device).setName(name);
        byte[] record = ByteBuffer.allocate(2 + mac.length()).put((byte) (1 + mac.length())).put((byte) 0xFF)
                .put(mac.getBytes(StandardCharsets.US_ASCII)).array();
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
    }

    /** The view with the id in the newest showing dialog, else in the activity. */
    static <V extends View> V view(Activity activity, int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        V view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id) + " on " + describe(activity), view);
        return view;
    }

    public void tap(Activity activity, int id) {
        View view = view(activity, id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " is shown", view.isShown());
        view.performClick();
        settle();
    }

    static void type(Activity activity, int id, String text) {
        EditText edit = view(activity, id);
        edit.setText(text);
    }

    /** Taps the shown text, or the row that holds it. */
    public static void tapText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                // a radio button checks itself for its group's listener, with no click listener of its own
                (view.hasOnClickListeners() || view instanceof CompoundButton ? view : (View) view.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts(toast.getView()));
    }

    /** The texts of the shown views in drawing order; fields as [hint: text], switches with ✓/✗. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            if (view instanceof EditText) {
                out.add("[" + (tv.getHint() == null ? "" : tv.getHint()) + ": " + text + "]");
            } else if (view instanceof CompoundButton) {
                out.add((((CompoundButton) view).isChecked() ? "✓ " : "✗ ") + text);
            } else if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** What the screen shows: the activity's texts, then those of each dialog over it. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n  "
                + String.join(" | ", texts(activity.getWindow().getDecorView())));
        for (Dialog dialog : showingDialogs()) {
            sb.append("\n  [dialog] ").append(String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        return sb.toString();
    }

    static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        Set<Dialog> seen = new HashSet<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seen.add(dialog)) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /**
     * The activity's window, with the showing dialogs' windows drawn over it, as a PNG under
     * target/screens; false when nothing but one colour could be drawn.
     */
    static boolean savePng(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : showingDialogs()) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.save();
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        int first = bitmap.getPixel(0, 0);
        boolean drawn = false;
        for (int y = 0; y < bitmap.getHeight() && !drawn; y += 7) {
            for (int x = 0; x < bitmap.getWidth() && !drawn; x += 7) {
                drawn = bitmap.getPixel(x, y) != first;
            }
        }
        if (drawn) {
            File file = new File("target/screens", name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return drawn;
    }

    /**
     * The app's process ends and starts again: the activities close and the SDK stops; the store
     * keeps its values and, with consent stored, the Application starts the SDK as its onCreate does.
     */
    void restart() {
        closeActivities();
        if (XLinkSDK.isInitialized()) {
            XLinkSDK.deinit();
        }
        if (UserManager.getInstance().getAcceptPolicy() == 1) {
            PxIotApplication.getApplication().initSDK();
        }
    }

    /** Closes what the test opened, newest first, and stops the SDK, so the next test starts clean. */
    public void close() {
        closeActivities();
        if (XLinkSDK.isInitialized()) {
            XLinkSDK.deinit();
        }
        freshInstall();
    }

    private void closeActivities() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                destroy(opened.get(i));
            }
        }
        opened.clear();
        stopped.clear();
        settle();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the closing screens started is gone with them
        }
    }
}
