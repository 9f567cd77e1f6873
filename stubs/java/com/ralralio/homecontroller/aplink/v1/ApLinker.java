// Stand-in for the AP-mode Wi-Fi linking library (a device in access-point mode is given the
// router's SSID and password), vendored into the app under this package, which no registry
// serves: the linker.
package com.ralralio.homecontroller.aplink.v1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralralio.homecontroller.aplink.LinkedModule;
import com.ralralio.homecontroller.aplink.LinkingError;
import com.ralralio.homecontroller.aplink.LinkingProgress;
import com.ralralio.homecontroller.aplink.OnLinkListener;

/**
 * Gives a device in AP mode (access point apSsid/apPassword) the router's ssid and password.
 * start() reports START. The device waiting to be linked is the setting homecontroller.WAITING_DEVICE
 * (its MAC): when it is set, it takes the settings LINK_TIME later and the listener gets onLinked
 * with it, then onFinished. Unset, no device answers: after the timeout period onError(TIMEOUT)
 * and onFinished. stop() or destroy() before cancels either.
 */
public class ApLinker {
    private static ApLinker instance;
    private static final long LINK_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLinkListener onLinkListener;
    private ConnectLog connectLog;
    private int timeoutPeriod = 60000;
    private String ssid, apSsid;

    private final Runnable timeout = () -> {
        log("no device answered on " + apSsid);
        if (onLinkListener != null) {
            onLinkListener.onError(LinkingError.TIMEOUT);
            onLinkListener.onFinished();
        }
    };

    private final Runnable linked = () -> {
        handler.removeCallbacks(timeout);
        String mac = System.getProperty("homecontroller.WAITING_DEVICE");
        log("device " + mac + " joined " + ssid);
        if (onLinkListener != null) {
            LinkedModule module = new LinkedModule();
            module.setMac(mac);
            onLinkListener.onLinked(module);
            onLinkListener.onFinished();
        }
    };

    /** Receives the linker's log lines. */
    public interface ConnectLog {
        void getLog(String logInfo);
    }

    private ApLinker() {
    }

    public static synchronized ApLinker getInstance(Context context) {
        if (instance == null) {
            instance = new ApLinker();
        }
        return instance;
    }

    public void init() {
        stop();
    }

    public void setOnLinkListener(OnLinkListener listener) {
        onLinkListener = listener;
    }

    public void setOnConnectLogListener(ConnectLog log) {
        connectLog = log;
    }

    public void setTimeoutPeriod(int timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public void setApPassword(String apPassword) {
    }

    public void start() {
        log("start: " + apSsid + " -> " + ssid);
        if (onLinkListener != null) {
            onLinkListener.onProgress(LinkingProgress.START);
        }
        stop();
        handler.postDelayed(timeout, timeoutPeriod);
        if (System.getProperty("homecontroller.WAITING_DEVICE") != null) {
            handler.postDelayed(linked, LINK_TIME);
        }
    }

    public void stop() {
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(linked);
    }

    public void destroy() {
        stop();
        onLinkListener = null;
        connectLog = null;
    }

    private void log(String line) {
        if (connectLog != null) {
            connectLog.getLog(line);
        }
    }
}
