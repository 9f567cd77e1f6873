/*
 * Base for request/reply tasks on the local MQTT channel. It always uses the local MQTT client
 * manager's client and the fixed "local_host" host. Its builder defaults to no retries and the
 * configured local task timeout. onStart fails the task when no core device is set, unless the
 * check is disabled. It also subscribes a listener that cancels the running task when that
 * device's local session closes, and registers a connection listener while the device is not yet
 * connected. onStop removes both listeners again.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.SimpleEventBus;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.DeviceConnectionChangedListener;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.mqtt.BaseMQTTClient;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;

/**
 * 设备本地MQTT通道任务的基类，建立了MQTT通道与设备状态的关联
 *
 */
public abstract class XLinkLocalMQTTTask<T> extends XLinkMQTTRepReqTask<T> {

    private static final String TAG = XLinkLocalMQTTTask.class.getSimpleName();

    private XLinkCoreDevice mCoreDevice;
    private SimpleEventBus.EventListener mEventListener;
    private DeviceConnectionChangedListener mConnectionListener;
    /**
     * When true, onStart neither requires a core device nor waits on its connection state.
     */
    private boolean mIgnoreCheckDevice = false;

    public XLinkLocalMQTTTask(Builder builder) {
        super(builder);
        mCoreDevice = builder.mCoreDevice;
    }

    public XLinkCoreDevice getCoreDevice() {
        return mCoreDevice;
    }

    @Override
    public BaseMQTTClient injectClient() {
        return LocalMQTTClientManager.getInstance().getMQTTClient();
    }

    @Override
    public void onStart(Task<T> task) {
        super.onStart(task);
        // 判断设备连接状态
        if (!mIgnoreCheckDevice && getCoreDevice() == null) {
            setError(new XLinkCoreException("device is null", 400405));
            return;
        }
        // Each listener is made once and kept, so starting the same task again subscribes the same
        // objects rather than new ones.
        if (mEventListener == null) {
            mEventListener = new EventBusListener();
        }
        if (mConnectionListener == null) {
            mConnectionListener = new Connectionlistener();
        }
        SimpleEventBus.getInstance().subscribeEvent("local_session_closed", mEventListener);
        // A disconnected device does not fail the task; the task keeps running with a listener
        // attached until the device reports CONNECTED.
        if (!mIgnoreCheckDevice && !XLinkCoreSDK.getInstance().isCoreDeviceConnected(mCoreDevice.getDeviceTag())) {
            XLinkCoreSDK.getInstance().addCoreSDKListener(mConnectionListener);
            XLog.d(TAG,"device not connected,keep schedule advertise and waiting for device connect");
        }
    }

    @Override
    public void onStop(Task<T> task, Result<T> result) {
        super.onStop(task, result);
        // 取消EventBus订阅
        SimpleEventBus.getInstance().unsubscribeEvent("local_session_closed", mEventListener);
        if (mConnectionListener != null) {
            XLinkCoreSDK.getInstance().removeCoreSDKListener(mConnectionListener);
        }
    }


    /**
     * 是否忽略校验设备连接状态
     */
    public void setDisableCheckDevice(boolean flag) {
        mIgnoreCheckDevice = flag;
    }

    @Override
    public String provideHost() {
        return "local_host";
    }

    public abstract static class Builder<T extends XLinkLocalMQTTTask<V>, B extends XLinkLocalMQTTTask.Builder, V> extends XLinkMQTTRepReqTask.Builder<T, B, V> {
        private XLinkCoreDevice mCoreDevice;

        /**
         * Local tasks default to no retries and take their timeout from the SDK's local task
         * timeout setting; subclasses and callers may override both.
         */
        public Builder() {
            setMaxRetryCount(0);
            setTimeout(XLinkCoreSDK.getInstance().getXLinkCoreConfig().getLocalTaskTimeout());
        }

        public XLinkCoreDevice getCoreDevice() {
            return mCoreDevice;
        }

        public B setCoreDevice(XLinkCoreDevice coreDevice) {
            mCoreDevice = coreDevice;
            return (B) this;
        }
    }

    public class EventBusListener implements SimpleEventBus.EventListener {
        private EventBusListener() {
        }

        @Override
        public void onEvent(String event, Object obj) {
            XLog.d(TAG,"recv event:" + event);
            // Events for other devices are ignored, and so is every event when the task has no
            // core device.
            if (mCoreDevice == null || !mCoreDevice.equals(obj)) {
                return;
            }
            // Only a task still running is cancelled, so a late session-closed event after
            // completion does nothing.
            if (event.equals("local_session_closed")
                    && getState() == State.RUNNING) {
                // cancel任务
                cancel();
            }
        }
    }

    public class Connectionlistener implements DeviceConnectionChangedListener{
        private Connectionlistener() {
        }

        @Override
        public void onDeviceConnectionStateChanged(@NotNull XLinkCoreLocalConnectionState deviceLocalState, @NotNull XLinkCoreDevice device) {
            if (deviceLocalState == XLinkCoreLocalConnectionState.CONNECTED) {
                // Connections of other devices are ignored; once this device connects, the
                // listener removes itself and stays registered no longer.
                if (!mCoreDevice.equals(device)) {
                    return;
                }
                XLinkCoreSDK.getInstance().removeCoreSDKListener(mConnectionListener);
            }
        }
    }
}
