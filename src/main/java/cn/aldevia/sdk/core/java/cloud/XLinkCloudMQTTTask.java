/*
 * Base for cloud request/response tasks sent through the shared cloud MQTT client. Subclasses
 * supply the request, the response topic and the reply parsing; this class holds the target
 * device, the host and the builder defaults. If isUsingDeviceTopics returns true, a listener on
 * the event bus for "cloud_session_closed" is added in onStart and removed in onStop, and it
 * cancels the task when the event's device equals its own.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.SimpleEventBus;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.mqtt.BaseMQTTClient;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;

public abstract class XLinkCloudMQTTTask<T> extends XLinkMQTTRepReqTask<T> {

    private static final String TAG = "XLinkCloudMQTTTask";

    private XLinkCoreDevice mCoreDevice;

    /**
     * Cancels only when the event data equals this task's device and the task is still RUNNING. A
     * session closing for another device, or an event arriving after the task has finished, is
     * ignored.
     */
    private SimpleEventBus.EventListener mEventListener = new SimpleEventBus.EventListener() {
        @Override
        public void onEvent(String event, Object data) {
            XLog.d(TAG, "recv event:" + event);
            if (mCoreDevice != null && mCoreDevice.equals(data)) {
                if (event.equals("cloud_session_closed")
                        && getState() == Task.State.RUNNING) {
                    cancel();
                }
            }
        }
    };

    public XLinkCloudMQTTTask(Builder builder) {
        super(builder);
        mCoreDevice = builder.mCoreDevice;
    }

    public XLinkCoreDevice getCoreDevice() {
        return mCoreDevice;
    }

    @Override
    public BaseMQTTClient injectClient() {
        // Every cloud task uses the single client held by CloudMQTTClientManager, not a connection
        // of its own.
        return CloudMQTTClientManager.getInstance().getCloudClientTask();
    }

    @Override
    public void onAddedToQueue() {
        super.onAddedToQueue();
    }

    @Override
    public void onStart(Task<T> task) {
        super.onStart(task);
        if (isUsingDeviceTopics()) {
            // This must stay paired with the unsubscribe in onStop; otherwise the listener stays
            // registered after the task ends.
            SimpleEventBus.getInstance().subscribeEvent("cloud_session_closed", mEventListener);
        }
    }

    @Override
    public void onStop(Task<T> task, Result<T> result) {
        super.onStop(task, result);
        if (isUsingDeviceTopics()) {
            SimpleEventBus.getInstance().unsubscribeEvent("cloud_session_closed", mEventListener);
        }
    }

    @Override
    public String provideHost() {
        return XLinkCoreSDK.getInstance().getXLinkCoreConfig().getCMRegisterHost();
    }

    /**
     * Whether the task uses device topics. If true, the task subscribes to the cloud session closed event
     * while running and is cancelled when the session of its device closes.
     * <p>Default implementation returns true, subclasses override it if needed.</p>
     */
    public boolean isUsingDeviceTopics() {
        return true;
    }

    public static abstract class Builder<T extends XLinkCloudMQTTTask<V>, B extends Builder, V> extends XLinkMQTTRepReqTask.Builder<T, B, V> {

        private XLinkCoreDevice mCoreDevice;

        public Builder() {
            // Defaults are no retries and the configured cloud task timeout. They are set in the
            // constructor, so setters called later on a subclass builder override them.
            setMaxRetryCount(0);
            setTimeout(XLinkCoreSDK.getInstance().getXLinkCoreConfig().getCloudTaskTimeout());
        }

        /**
         * Subclasses build their topics from this device's id, so it must be set before the task
         * runs.
         */
        public B setCoreDevice(XLinkCoreDevice coreDevice) {
            this.mCoreDevice = coreDevice;
            return (B)this;
        }
    }

}
