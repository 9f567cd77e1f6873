// Stand-in for the QR scan library that NewCaptureActivity names, which no registry serves, and
// whose camera cannot be had here: only the members this tree calls, written from its callers.
package scanoptions;

import scanview.ScanViewBinder;

/**
 * How the scan screen looks. With no camera there is no preview to draw the frame, line, corners,
 * hint, zoom or light button on, nor a code to sound or vibrate for as it is seen: the stand-in
 * uses the full-screen choice and the custom view, and takes the rest as given.
 */
public class ScanOptions {
    public enum ScanStyle {
        Line
    }

    private final boolean fullScreen;
    private final int customViewLayout;
    private final ScanViewBinder customViewBinder;

    private ScanOptions(ScanOptionsBuilder builder) {
        fullScreen = builder.fullScreen;
        customViewLayout = builder.customViewLayout;
        customViewBinder = builder.customViewBinder;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The layout laid over the scan screen, or 0 for none. */
    public int getCustomViewLayout() {
        return customViewLayout;
    }

    public ScanViewBinder getCustomViewBinder() {
        return customViewBinder;
    }

    public static class ScanOptionsBuilder {
        private boolean fullScreen;
        private int customViewLayout;
        private ScanViewBinder customViewBinder;

        public ScanOptionsBuilder setPlaySound(boolean playSound) {
            return this;
        }

        public ScanOptionsBuilder setVibrate(boolean vibrate) {
            return this;
        }

        public ScanOptionsBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public ScanOptionsBuilder setLightButtonVisible(boolean visible) {
            return this;
        }

        public ScanOptionsBuilder setHint(String hint) {
            return this;
        }

        public ScanOptionsBuilder setTextColor(String color) {
            return this;
        }

        public ScanOptionsBuilder setBorderColor(String color) {
            return this;
        }

        public ScanOptionsBuilder setCornerEnabled(boolean enabled) {
            return this;
        }

        public ScanOptionsBuilder setScanStyle(ScanStyle style) {
            return this;
        }

        public ScanOptionsBuilder setLineColor(String color) {
            return this;
        }

        public ScanOptionsBuilder setAutoZoom(boolean autoZoom) {
            return this;
        }

        public ScanOptionsBuilder setCornerStyle(int length, int width, int margin, String color, String fillColor) {
            return this;
        }

        public ScanOptionsBuilder setCustomView(int layout, ScanViewBinder binder) {
            customViewLayout = layout;
            customViewBinder = binder;
            return this;
        }

        public ScanOptions build() {
            return new ScanOptions(this);
        }
    }
}
