/*
 * Keeps the device manager in step with its device store. Every added device, single or in a
 * batch, has its online state refreshed by tag. Every removed device is passed by tag to the
 * device manage interceptor, when one is set, so it can clear its data. Changes to existing
 * entries trigger nothing.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.OnDataChangedListener;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 设备数据变更监听处理类
 */
class DeviceMgrDataChangedListenerImpl implements OnDataChangedListener<String,XDevice> {
    private final static String TAG = "DeviceMgrDataChangedListenerImpl";
    private XLinkDeviceManager xLinkDeviceManager;

    public DeviceMgrDataChangedListenerImpl (@NotNull XLinkDeviceManager xLinkDeviceManager)
    {
        this.xLinkDeviceManager = xLinkDeviceManager;
    }
    @Override
    public void onDataBatchAdd(@NotNull Collection<Map.Entry<String, XDevice>> data) {
        XLog.d(TAG, "a batch data added once and method is called");

        // Each entry is refreshed separately, so a batch of three devices makes three refresh
        // calls.
        for (Map.Entry<String, XDevice> i : data) {
            xLinkDeviceManager.refreshSingleDeviceOnlineState(i.getKey());
        }
    }

    @Override
    public void onDataBatchRemove(@NotNull Collection<Map.Entry<String, XDevice>> data) {
        XLog.d(TAG, "a batch data removed once and method is called");

        // The interceptor is checked once for the whole batch; without one, removals need no
        // further handling here.
        if (xLinkDeviceManager.mDeviceManageInterceptor != null) {
            for (Map.Entry<String, XDevice> i : data) {
                xLinkDeviceManager.mDeviceManageInterceptor.removeDevice(i.getKey());
            }
        }
    }

    /**
     * Updates to an existing entry are deliberately not acted on.
     */
    @Override
    public void onDataChanged(@NotNull String tag, XDevice device) {

    }

    @Override
    public void onDataRemove(@NotNull String tag, XDevice device) {
        if(xLinkDeviceManager.mDeviceManageInterceptor != null) {
            xLinkDeviceManager.mDeviceManageInterceptor.removeDevice(tag);
        }
    }

    @Override
    public void onDataAdd(@NotNull String tag, XDevice device) {
        xLinkDeviceManager.refreshSingleDeviceOnlineState(tag);
    }
}
