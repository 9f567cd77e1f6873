// Stand-in for the HF SmartLink jar (com.hiflying.smartlink: the router's SSID and password are
// multicast to a Wi-Fi module waiting to be linked), which no registry serves: the multicast linker.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;

/**
 * No module can be reached here: start() links nothing, and after the timeout period the
 * listener gets onTimeOut and linking stops, unless stop() came first.
 */
public class MulticastSmartLinker implements ISmartLinker {
    private static MulticastSmartLinker instance;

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
        handler.postDelayed(timeout, timeoutPeriod);
    }

    @Override
    public void stop() {
        linking = false;
        handler.removeCallbacks(timeout);
    }

    @Override
    public boolean isSmartLinking() {
        return linking;
    }
}
