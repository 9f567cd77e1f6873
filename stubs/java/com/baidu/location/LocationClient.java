// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves, and whose
// location device cannot be had here: only the members this tree calls, written from its callers.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports, on the main thread, the position that the settings give it in place of a location
 * device: the system properties homecontroller.LOCATION_COUNTRY, homecontroller.LOCATION_PROVINCE
 * and homecontroller.LOCATION_CITY, read at each report. Unset, a part is null (a position without
 * an address). After start() it reports at once, then every scan span until stop().
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(System.getProperty("homecontroller.LOCATION_COUNTRY"),
                    System.getProperty("homecontroller.LOCATION_PROVINCE"),
                    System.getProperty("homecontroller.LOCATION_CITY"));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
