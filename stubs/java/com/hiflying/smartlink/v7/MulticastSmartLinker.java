// Stand-in for the HF SmartLink jar (com.hiflying.smartlink: the router's SSID and password are
// multicast to a Wi-Fi module waiting to be linked), which no registry serves: the multicast linker.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

/**
 * The module waiting to be linked is the setting homecontroller.WAITING_DEVICE (its MAC): when it
 * is set, the module takes the settings LINK_TIME after start() and the listener gets onLinked
 * with it, then onCompleted. Unset, no module answers: after the timeout period the listener gets
 * onTimeOut. Either way linking stops then, and stop() before cancels it.
 */
public class MulticastSmartLinker implements ISmartLinker {
    private static MulticastSmartLinker instance;
    private static final long LINK_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private int timeoutPeriod = 60000;
    private boolean linking;

    private final Runnable timeout = () -> {
        linking = false;
        if (listener != null) {
            listener.onTimeOut();
        }
    };

    private final Runnable linked = () -> {
        linking = false;
        handler.removeCallbacks(timeout);
        if (listener != null) {
            SmartLinkedModule module = new SmartLinkedModule();
            module.setMac(System.getProperty("homecontroller.WAITING_DEVICE"));
            listener.onLinked(module);
            listener.onCompleted();
        }
    };

    private MulticastSmartLinker() {
    }

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    /** How the settings are encoded in the multicast packets. */
    public void setMixType(int mixType) {
    }

    @Override
    public void setTimeoutPeriod(int timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Context context, String password, String ssid) throws Exception {
        linking = true;
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(linked);
        handler.postDelayed(timeout, timeoutPeriod);
        if (System.getProperty("homecontroller.WAITING_DEVICE") != null) {
            handler.postDelayed(linked, LINK_TIME);
        }
    }

    @Override
    public void stop() {
        linking = false;
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(linked);
    }

    @Override
    public boolean isSmartLinking() {
        return linking;
    }
}
