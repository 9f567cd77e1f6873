// Stand-in for the QR scan library that NewCaptureActivity names, which no registry serves, and
// whose camera cannot be had here: only the members this tree calls, written from its callers.
package scanview;

import android.view.View;

/** Wires the custom view laid over the scan screen, once it is inflated. */
public interface ScanViewBinder {
    void onBindView(View view);
}
