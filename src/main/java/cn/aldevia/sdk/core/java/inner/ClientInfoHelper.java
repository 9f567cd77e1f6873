/*
 * Singleton that tracks one device-info fetch Task per client ip:port connected to the local MQTT
 * broker. startObtainClientInfo issues operation request 1 through the SDK operation handler with
 * a ClientInfoTaskListener and caches the returned task, cancelling any earlier task for that
 * address. On completion the listener drops the entry and hands the device to
 * XLinkCoreDeviceManager. On most errors it waits and retries while the client is still connected
 * and deinit has not run. init clears the stopping flag; deinit sets it, cancels every cached task
 * and empties the cache.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.Filterable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.XLinkOperationHandlerAdapter;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClientInfoHelper {
    private static final String TAG = "ClientInfoHelper";

    /**
     * 持续尝试获取client info的界限区分
     */
    private volatile boolean mIsStoping = false;
    /**
     * ipPort map task对应关系，
     * 有些client可能在获取设备information阶段，若此时client已连接断开，需要cancel对应获取task
     */
    private Map<String, Task> mAddrMapInfoTaskCache = new ConcurrentHashMap<>();

    private ClientInfoHelper() {
    }


    public static ClientInfoHelper getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        private static final ClientInfoHelper INSTANCE = new ClientInfoHelper();

        private Holder() {
        }
    }

    /**
     * 初始化
     */
    public void init() {
        mIsStoping = false;
    }

    /**
     * 取消操作以及cache清除
     */
    public void deinit() {
        // The flag is set before cancelling, so any onError retry check that runs afterwards sees
        // the helper stopping and does not start a new fetch.
        mIsStoping = true;
        for (Task task : mAddrMapInfoTaskCache.values()) {
            if (task != null) {
                task.cancel();
            }
        }
        mAddrMapInfoTaskCache.clear();
    }

    @Nullable
    private Task obtainClientInfo(@NotNull String ipPort) {
        XLinkCoreSDK sdk = XLinkCoreSDK.getInstance();
        XLinkOperationHandlerAdapter operationHandler = sdk.getOperationHandler();
        // Without an operation handler, or when the broker reports the address as disconnected, no
        // request is sent and the caller caches nothing.
        if (operationHandler == null || !XLinkLocalMqttBroker.getInstance().isClientConnected(ipPort)) {
            return null;
        }
        XLog.d(TAG, "obtain client info for:" + ipPort);
        ClientInfoTaskListener taskListener = new ClientInfoTaskListener(ipPort);
        // The address is the request's single object and the listener receives the result; the
        // response is recycled right after its task is read, so it must not be used afterwards.
        OperationResponse response = operationHandler.handleOperationRequest(1, OperationRequest.obtain().setTaskListener(taskListener).setSingleObject(ipPort));
        Task task = response.task;
        response.recycle();
        return task;
    }

    /**
     * 判断是否已经开始获取
     */
    public boolean isClientObtainingInfo(String ipPort) {
        // Null or empty addresses report false instead of being looked up.
        return StringUtil.isEmpty(ipPort) ? false : mAddrMapInfoTaskCache.containsKey(ipPort);
    }

    public boolean startObtainClientInfo(String ipPort) {
        Task task = obtainClientInfo(ipPort);
        if (task != null) {
            // put returns the task previously cached for this address, which is cancelled so that
            // at most one fetch per address stays cached.
            Task oldTask = mAddrMapInfoTaskCache.put(ipPort, task);
            if (oldTask != null) {
                oldTask.cancel();
            }
            return true;
        }
        return false;
    }

    /**
     * 停止获取
     */
    public void stopObtainClientInfo(String ipPort) {
        // An address with no cached task is a no-op.
        Task task = mAddrMapInfoTaskCache.get(ipPort);
        if (task != null) {
            task.cancel();
            mAddrMapInfoTaskCache.remove(ipPort);
        }
    }

    /**
     * Listener bound to one ip:port; isMatch lets Filterable lookups find it by that address.
     */
    public static class ClientInfoTaskListener extends TaskListenerAdapter<XLinkCoreDevice> implements Filterable<String> {

        public String mAddrInfo;

        public ClientInfoTaskListener(@NotNull String addr) {
            super();
            mAddrInfo = addr;
        }

        @Override
        public void onError(Task<XLinkCoreDevice> task, Throwable e) {
            XLinkCoreException exception = XLinkErrorCodeHelper.wrapXLinkCoreException(e);
            int errorCode = exception.getErrorCode();
            // Code 400207, logged as a publish failure, keeps the cache entry and does not retry;
            // 300102 is ignored. Any other code removes the entry, sleeps 500 ms on the callback
            // thread and then either retries or stops.
            if (errorCode == 400207) {
                XLog.w(TAG, exception, "try get client info fail cause topic publish fail");
            } else if (errorCode != 300102) {
                ClientInfoHelper.getInstance().mAddrMapInfoTaskCache.remove(mAddrInfo);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }

                // Retries only while the broker still reports the client as connected and deinit
                // has not run; otherwise stopObtainClientInfo cancels any task cached for the
                // address in the meantime.
                if (!(XLinkLocalMqttBroker.getInstance().isClientConnected(mAddrInfo) && !ClientInfoHelper.getInstance().mIsStoping)) {
                    //无效clientId, 就不需要任何操作
                    XLog.d(TAG, "[ip:port] = " + mAddrInfo + ",client not exist and do nothing");
                    ClientInfoHelper.getInstance().stopObtainClientInfo(mAddrInfo);
                } else {
                    // If the client disconnects between the check and this call, the start returns
                    // false and nothing is cached; that result is ignored here.
                    ClientInfoHelper.getInstance().startObtainClientInfo(mAddrInfo);
                    XLog.d(TAG, "[ip:port] = " + mAddrInfo + ",client for getting device fail and try restart getting again");
                }
            }
        }

        @Override
        public boolean isMatch(String s) {
            return mAddrInfo.equals(s);
        }

        @Override
        public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice coreDevice) {
            XLog.d(TAG, "success get [ip:port] = " + mAddrInfo + " \n" + "deviceInfo = " + coreDevice);
            // The cache entry is removed before the device is handed on, so isClientObtainingInfo
            // is already false when the manager is notified.
            ClientInfoHelper.getInstance().stopObtainClientInfo(mAddrInfo);
            XLinkCoreDeviceManager.getInstance().notifyClientInfoObtained(mAddrInfo, coreDevice);
        }

    }


}
