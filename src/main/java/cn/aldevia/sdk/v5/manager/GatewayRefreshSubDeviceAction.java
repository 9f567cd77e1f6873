/*
 * Runs a one-shot search for a gateway's sub-devices and reports each outcome to a
 * RefreshSubDeviceResultListener. startRefreshSubDevices starts the search task only when the
 * gateway is known and connected and no task is running; mRefreshSubDeviceTask is the guard
 * against a second search. On success each found sub-device is merged into its matching inner
 * device and connected locally. On a non-fatal error the action waits five seconds and starts
 * again, while a fatal error ends the retries. stopRefreshSubDevices cancels the running task and
 * clears the guard.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewaySearchSubDevicesOnceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 用于网关刷新子设备列表的操作
 */
public class GatewayRefreshSubDeviceAction {
    private static final String TAG = "GatewayRefreshSubDeviceAction";
    private String mGatewayTag;
    /**
     * Non-null only while a search is in flight; both callbacks clear it first, so a retry can
     * build a new task.
     */
    private Task mRefreshSubDeviceTask;
    private RefreshSubDeviceResultListener mRefreshListener;

    public GatewayRefreshSubDeviceAction(@NotNull String gatewayTag, @NotNull RefreshSubDeviceResultListener listener) {
        this.mGatewayTag = gatewayTag;
        this.mRefreshListener = listener;
    }

    public void startRefreshSubDevices() {
        XLinkInnerDevice refreshDevice = XLinkDeviceManager.getInstance().getInnerDevice(mGatewayTag);
        // A gateway the device manager no longer holds stops any running search instead of
        // starting one.
        if (refreshDevice == null) {
            stopRefreshSubDevices();
            return;
        }

        // A search already running is left alone, and the listener is not notified for this call.
        if (mRefreshSubDeviceTask != null) {
            return;
        }

        // When the gateway is not connected nothing starts and the guard stays null, so a later
        // call can try again.
        if (!refreshDevice.isConnected()) {
            return;
        }

        XLog.d(TAG, null, "start refresh subDevices for gateway:", mGatewayTag);

        mRefreshSubDeviceTask = XLinkGatewaySearchSubDevicesOnceTask
                .newBuilder()
                .setXDevice(refreshDevice)
                .setFlag(1)
                .setListener(new TaskListenerAdapter<List<XLinkCoreDevice>>() {
                    @Override
                    public void onError(Task<List<XLinkCoreDevice>> task, Throwable ex) {
                        // The guard is cleared and the failure reported before the retry decision,
                        // so the restart below is not blocked by the finished task.
                        mRefreshSubDeviceTask = null;
                        mRefreshListener.onRefreshResult(false, mGatewayTag);

                        XLinkCoreException xLinkCoreException = XLinkErrorCodeHelper.wrapXLinkCoreException(ex);
                        int errorCode = xLinkCoreException.getErrorCode();
                        // Only errors the helper rates as non-fatal, with 300101 passed as the
                        // second argument, lead to a retry, and the number of retries has no cap.
                        boolean isFatal = XLinkErrorCodeHelper.isFatalErrorCode(errorCode, 300101);
                        if (!isFatal) {
                            XLog.d(TAG, null, "refresh subDevices for gateway fail and retry:", mGatewayTag,
                                    " with errorCode=", Integer.valueOf(errorCode), " and errorDesc=",
                                    xLinkCoreException.getErrorDescStr());
                            // The retry goes back through every check in startRefreshSubDevices,
                            // so it does nothing if the gateway has vanished or disconnected
                            // during the pause.
                            try {
                                Thread.sleep(5000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // On interrupt the flag is restored and no retry is made.
                                Thread.currentThread().interrupt();
                                return;
                            }
                            // 继续进行重试
                            startRefreshSubDevices();
                        } else {
                            XLog.w(TAG, null, "refresh subDevices for gateway fail but unable to retry:", mGatewayTag,
                                    " with errorCode=", Integer.valueOf(errorCode), " and errorDesc=",
                                    xLinkCoreException.getErrorDescStr());
                        }


                    }

                    @Override
                    public void onComplete(Task<List<XLinkCoreDevice>> task, List<XLinkCoreDevice> result) {
                        XLog.d(TAG, null, "refresh subDevices for gateway success:", mGatewayTag);
                        mRefreshSubDeviceTask = null;
                        mRefreshListener.onRefreshResult(true, mGatewayTag);
                        for (XLinkCoreDevice coreDevice : result) {
                            // cancelNewDeviceConnected is called with each found sub-device's MAC
                            // and product id. Only sub-devices already held as inner devices are
                            // then merged and connected locally; the rest are skipped.
                            XLinkCoreDeviceManager.getInstance().cancelNewDeviceConnected(coreDevice.getMacAddress(), coreDevice.getProductId());
                            XLinkCoreDevice inner = XLinkDeviceManager.getInstance().getInnerDevice(coreDevice.getDeviceTag());
                            if (inner != null) {
                                // 合并此信息
                                inner.mergeWithCoreDevice(coreDevice);
                                // connect device local
                                XLinkDeviceManager.getInstance().connectDeviceLocal(coreDevice.getDeviceTag());
                            }
                        }
                    }
                }).build();
        // The task is stored in the guard before it starts, so a callback that fires right away
        // still finds and clears it.
        XLinkSDK.startTask(mRefreshSubDeviceTask);
    }

    public void stopRefreshSubDevices() {
        if (mRefreshSubDeviceTask != null) {
            mRefreshSubDeviceTask.cancel();
        }
        // The guard is cleared even when no task exists, so this can be called any number of
        // times.
        mRefreshSubDeviceTask = null;
    }
}
