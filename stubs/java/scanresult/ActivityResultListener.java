// Stand-in for the QR scan library that NewCaptureActivity names, which no registry serves, and
// whose camera cannot be had here: only the members this tree calls, written from its callers.
package scanresult;

import android.content.Intent;

/**
 * Told once how a scan ended: ScanController.RESULT_SUCCESS (0) with the texts under
 * ScanController.INTENT_KEY_RESULT_SUCCESS, or RESULT_CANCEL (2). The library's error result (1)
 * never comes from the stand-in: a picture without a code leaves the scan screen open.
 */
public interface ActivityResultListener {
    void onActivityResult(int resultCode, Intent data);
}
