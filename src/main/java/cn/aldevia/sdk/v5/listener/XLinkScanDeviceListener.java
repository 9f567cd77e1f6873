package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.model.XDevice;

/**
 * XLinkScanDeviceTask 的监听：每扫描到一个设备回调一次 onScanResult（主线程）。
 */
public abstract class XLinkScanDeviceListener extends XLinkTaskListener<Void> {

    public abstract void onScanResult(XDevice device);

    /**
     * Called by the scan task on its own thread for each device found.
     */
    public void handleScanResult(final XDevice device) {
        post(new Runnable() {
            @Override
            public void run() {
                onScanResult(device);
            }
        });
    }
}
