/*
 * Base for a request and reply exchange over MQTT: a subclass supplies the host, the request, the
 * reply topic and an optional two-byte reply type, and parses the reply in onResponse. Queuing
 * injects a client and builds a dependence tag from the host; onStart attaches a listener to that
 * client and onStop removes it. execute subscribes to the reply topic only when it differs from
 * the last one, then publishes. Replies come through the listener's onPublish, which filters by
 * topic and type before calling onResponse. An RTT id links this task's publishes, replies and
 * timeouts to the client's round-trip marks.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;

import java.util.Arrays;
import java.util.Random;

import org.jetbrains.annotations.Nullable;

public abstract class XLinkMQTTRepReqTask<T> extends XLinkRetryUntilTimeoutTask<T> {

    private static final String TAG = "XLinkMQTTRepReqTask";

    public static final String TASK_TAG_PREFIX_MQTT_CLIENT = "TASK_TAG_PREFIX_MQTT_CLIENT_";

    /**
     * Client used to subscribe and publish; injected in onAddedToQueue or
     * handleDependenceTaskNotify, and stays null while injectClient returns null, its default.
     */
    private BaseMQTTClient mMQTTClientTask;
    private String mConnectionDependenceTag;
    /**
     * Reply topic subscribed most recently; execute skips re-subscribing when it matches, and
     * onPublish ignores every other topic.
     */
    private String mPendingResponseTopic;
    /**
     * Expected leading short of a reply payload; zero or negative turns the check off, and the
     * default from responseTopicType is -1.
     */
    private short mPendingResponseTopicType;
    /**
     * Random per task instance and may be any int, including negative; passed to the client's
     * resetRTT and markCurrentRTT.
     */
    private int mRTTId;

    public XLinkMQTTRepReqTask(Builder builder) {
        super(builder);
        mRTTId = new Random().nextInt();
    }

    private void doPublish() {
        // The request is built again on every publish, so each retry sends what provideRequest and
        // interceptRequest return at that moment.
        Request request = interceptRequest(provideRequest());
        if(request == null) {
            // A null request becomes an error only if no result is set yet, so a subclass may
            // return null once it has completed the task itself.
            if(!resultHasSet()) {
                XLog.d(TAG, "request is null and stop mqtt request");
                setError(new XLinkCoreException("request is null", 400315));
            }
            return;
        }
        mMQTTClientTask.publish(request.topic, request.payload, request.qos, request.retain, new MqttClientInterface.PublishCallback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                XLog.d(TAG, "publish success");
                // A successful publish resets this task's RTT mark but does not finish the task,
                // which still waits for the reply.
                mMQTTClientTask.resetRTT(mRTTId);
                onPublishResult(true, null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                XLog.d(TAG, "publish fail: " + throwable);
                // The subclass hook runs before the error is set, so it sees the unwrapped
                // throwable.
                onPublishResult(false, throwable);
                setError(throwable);
            }
        });
    }

    public boolean checkIfClientConnected(BaseMQTTClient client) {
        return client != null && client.isConnected();
    }

    /**
     * {@link #injectClient()} 方法用于注入 MQTTClient
     */
    @Override
    public void execute() throws Exception {
        BaseMQTTClient client = mMQTTClientTask;
        // A missing or disconnected client ends the task at once; waiting for a client is handled
        // through the dependence tag, not here.
        if (client == null || !client.isConnected()) {
            setError(new XLinkCoreException("mqtt client not connected to broker", 400203));
            return;
        }
        String responseTopic = responseTopic();
        // The reply type is refreshed on every execute, before either branch, so it also holds
        // when no subscribe is needed.
        this.setPendingResponseTopicType(responseTopicType());
        // An empty topic publishes without subscribing, and a topic equal to the stored one reuses
        // the earlier subscription; e.g. a retry with "a/b" after "a/b" was subscribed goes
        // straight to doPublish.
        if(StringUtil.isEmpty(responseTopic) || responseTopic.equals(mPendingResponseTopic)) {
            doPublish();
        } else {
            // The topic is stored before subscribing, so a later retry skips subscribing to it
            // again even if this subscribe reports failure.
            setPendingResponseTopic(responseTopic);
            XLog.d(TAG, "subscribe topic:" + mPendingResponseTopic);
            mMQTTClientTask.subscribeTopic(new String[]{mPendingResponseTopic}, MQTTQoS.AT_LEAST_ONCE, new MqttClientInterface.SubscribeCallback() {
                @Override
                public void onSuccess(@Nullable Object data) {
                    doPublish();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    setError(throwable);
                }
            });
        }
    }

    public BaseMQTTClient getMQTTClientTask() {
        return mMQTTClientTask;
    }

    @Override
    public boolean handleDependenceTaskNotify(String dependTag, Task.Result<?> lastResult) {
        XLog.d(TAG, "checking dependence: tag=" + dependTag + " result=" + lastResult);

        // Injection is tried again on each dependence notification in case it returned null when
        // the task was queued.
        if (mMQTTClientTask == null) {
            mMQTTClientTask = injectClient();
        }
        if (mMQTTClientTask != null) {
            XLog.d(TAG, "check dependence: tag=" + dependTag + " result=" + (lastResult.data != null ? lastResult.data.hashCode() : null) + " client=" + mMQTTClientTask.hashCode());
            // Any injected client satisfies the dependence, connected or not; execute checks the
            // connection itself.
            return true;
        }
        XLog.d(TAG, "check dependence: null mMQTTClientTask");
        return super.handleDependenceTaskNotify(dependTag, lastResult);
    }

    @Override
    public synchronized void markTimeout(boolean checkMode) {
        // Records the timed-out round trip on the client before the base class handles the
        // timeout.
        mMQTTClientTask.markCurrentRTT(mRTTId);
        super.markTimeout(checkMode);
    }

    @Override
    public void onAddedToQueue() {
        super.onAddedToQueue();
        if (mMQTTClientTask == null) {
            mMQTTClientTask = injectClient();
        }
        // Tag built from provideHost, e.g. host "h1" gives "TASK_TAG_PREFIX_MQTT_CLIENT_h1";
        // provideDependenceTag returns it while no client is injected.
        mConnectionDependenceTag = TASK_TAG_PREFIX_MQTT_CLIENT + provideHost();
    }

    /**
     * Hook to rewrite or replace the request before publishing; returning null makes doPublish
     * stop and set an error unless a result exists.
     */
    public Request interceptRequest(Request request) {
        return request;
    }

    /**
     * Hook applied to a reply payload before the type check and onResponse.
     */
    public byte[] interceptResponse(byte[] response) {
        return response;
    }


    private BaseMQTTClient.ClientListener mClientListener = new BaseMQTTClient.ClientListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int errorCode) {
            // Any disconnect of the client ends this task with an error, whatever the error code.
            setError(new XLinkCoreException("mqtt client disconnected", 400203));
        }

        @Override
        public void onPublish(int msgId, String topic, byte[] payload) {
            // The listener receives every publish the client gets, so only the pending reply topic
            // is handled.
            if(mPendingResponseTopic == null || !mPendingResponseTopic.equals(topic)) {
                return;
            }
            // The RTT is marked as soon as a reply arrives on the topic, before the payload is
            // checked, so replies of the wrong type still count.
            mMQTTClientTask.markCurrentRTT(mRTTId);
            payload = interceptResponse(payload);

            // Payloads shorter than two bytes or of another type are dropped silently and the task
            // keeps waiting.
            if(!isResponseTopicTypeValid(payload)) {
                return;
            }

            try {
                onResponse(payload);
                // The task's result is set inside onResponse; this only logs when it was.
                if (resultHasSet()) {
                    XLog.d(TAG, null, XLinkMQTTRepReqTask.this.getTaskName(), " already handled topic=", topic, ",payload after intercept:", ByteUtil.bytesToHex(payload));
                }
            } catch (Exception e) {
                // Exceptions from onResponse are logged and swallowed, so the task goes on
                // waiting, retrying or timing out.
                XLog.e(TAG, "error in onResponse:", e);
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    public void setPendingResponseTopic(String pendingResponseTopic) {
        mPendingResponseTopic = pendingResponseTopic;
    }

    public void setPendingResponseTopicType(short pendingResponseTopicType) {
        this.mPendingResponseTopicType = pendingResponseTopicType;
    }

    @Override
    public void onStart(Task<T> task) {
        super.onStart(task);
        // Without a client the task ends at start and no listener is attached.
        if (mMQTTClientTask == null) {
            XLog.d(TAG, "client task not injected");
            setError(new XLinkCoreException("client task is null", 400202));
            return;
        }
        mMQTTClientTask.addClientListener(mClientListener);
    }

    @Override
    public void onStop(Task<T> task, Task.Result<T> result) {
        super.onStop(task, result);
        if (mMQTTClientTask != null) {
            mMQTTClientTask.removeClientListener(mClientListener);
        }
    }

    @Override
    public String provideDependenceTag() {
        boolean connected = checkIfClientConnected(mMQTTClientTask);
        String tag = null;
        // A tag is returned only when the client is both disconnected and not injected; an
        // injected but disconnected client yields null, so execute runs and sets its own error.
        if (!connected) {
            if (mMQTTClientTask == null) {
                tag = mConnectionDependenceTag;
            }
            if(StringUtil.isNotEmpty(tag)) {
                XLog.e(TAG, "client not connected and waiting provideDependenceTag tag=" + tag);
            }
        }
        return tag;
    }
    @Override
    public void setError(Throwable throwable) {
       // Every error raised in this class, including publish and subscribe failures, passes
       // through XLinkErrorCodeHelper before reaching the base.
       super.setError(XLinkErrorCodeHelper.wrapXLinkCoreException(throwable));
    }

    public void setSimpleError(int module, short topicType, String description) {
        // The code combines the module, this task's reply type and the given topic type.
        int errorCode = XLinkErrorCodeHelper.generateErrorCode(module, responseTopicType(), topicType);
        setError(new XLinkCoreException(description, errorCode));
    }

    private boolean isResponseTopicTypeValid(byte[] payload) {
        // At least two bytes are needed because the type is read from the start of the payload.
        if(payload == null || payload.length < 2) {
            return false;
        }
        if(mPendingResponseTopicType <= 0) {
            return true;
        }
        // The type is read with ByteUtil.byteToShort, whose byte order decides which leading bytes
        // match.
        return mPendingResponseTopicType == ByteUtil.byteToShort(payload);
    }

    public abstract String provideHost();

    public abstract Request provideRequest();

    public abstract void onResponse(byte[] payload);

    public abstract String responseTopic();

    /**
     * The default of -1 turns the reply type check off.
     */
    public short responseTopicType() { return -1;}

    public abstract static class Builder<T extends XLinkMQTTRepReqTask<V>, B extends Builder, V> extends RetryUntilTimeoutTask.Builder<T, B, V> {

    }

    public static class Request {
        public String topic;
        public byte[] payload;
        public MQTTQoS qos;
        public boolean retain;

        @Override
        public String toString() {
            return "Request{" +
                    "topic='" + topic + '\'' +
                    ", eventPayload=" + Arrays.toString(payload) +
                    ", qos=" + qos +
                    ", retain=" + retain +
                    '}';
        }
    }

    public void onPublishResult(boolean success, Throwable throwable) {

    }

    /**
     * The default returns null, so a subclass must override it or the task ends with an error in
     * onStart.
     */
    public BaseMQTTClient injectClient() {
        return null;
    }
}
