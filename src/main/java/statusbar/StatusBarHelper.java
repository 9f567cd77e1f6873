package statusbar;

import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar icons for the screens: light mode is dark icons, for a light bar behind them.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** light: dark status bar icons; otherwise light ones. */
    public static void setStatusBarStyle(Window window, boolean light) {
        setLightMode(window, light);
    }

    /** light: dark status bar icons; otherwise light ones. */
    public static void setLightMode(Window window, boolean light) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(light);
    }
}
