// Stand-in for the QR scan library that NewCaptureActivity names, which no registry serves, and
// whose camera cannot be had here: only the members this tree calls, written from its callers.
package scan;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import scanoptions.ScanOptions;
import scanresult.ActivityResultListener;

/**
 * Opens the scan screen (ScanActivity) and acts on the one that is open. There is no camera: a
 * code is read from a picture chosen from the gallery.
 */
public final class ScanController {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 2;
    public static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";

    static ScanOptions options;
    static ActivityResultListener listener;
    static WeakReference<ScanActivity> current = new WeakReference<>(null);
    private static boolean flashOn;

    private ScanController() {
    }

    /** Opens the scan screen; the listener is told once how it ended. */
    public static void startScan(Activity activity, ScanOptions options, ActivityResultListener listener) {
        ScanController.options = options;
        ScanController.listener = listener;
        flashOn = false;
        activity.startActivity(new Intent(activity, ScanActivity.class));
    }

    /** Closes the open scan screen as cancelled. */
    public static void close() {
        ScanActivity activity = current.get();
        if (activity != null) {
            activity.finishWith(RESULT_CANCEL, new Intent());
        }
    }

    public static boolean isFlashOn() {
        return flashOn;
    }

    /** With no camera there is no light to switch: only the state is kept, for the button. */
    public static void turnOnFlash() {
        flashOn = true;
    }

    public static void turnOffFlash() {
        flashOn = false;
    }

    /** Lets the user choose a picture from the gallery; a code found in it ends the scan. */
    public static void openGallery() {
        ScanActivity activity = current.get();
        if (activity != null) {
            activity.openGallery();
        }
    }
}
