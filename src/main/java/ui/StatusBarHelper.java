package ui;

import android.view.Window;

/**
 * The status bar helper under the name some screens import.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** light: dark status bar icons; otherwise light ones. */
    public static void setLightStatusBar(Window window, boolean light) {
        statusbar.StatusBarHelper.setLightMode(window, light);
    }
}
