/*
 * Routes integer operation codes arriving through the bridge to handlers that either build a cloud
 * or local task into the response, put an exception on the response, or carry out the operation
 * directly. handleOperationRequest is the entry point. Each handler pulls the device, the single
 * object, named params and a typed listener from the OperationRequest and writes response.task or
 * response.exception. Cloud session open and close expand the presubscribed topic set into
 * per-device MQTT topics and report through the nested subscribe and unsubscribe callbacks, which
 * also maintain the SDK's set of cloud open-session devices. Local close session and those
 * callbacks notify listeners themselves rather than returning a task.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.SimpleEventBus;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudGetTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudGetTicketTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudProbeTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudSetTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudTMLServiceInvokTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCoreSubscribeCombineTask;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.local.XLinkLocalGetClientInfoTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalGetTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalGetTicketTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalOpenSessionTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalPairingCombineTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalProbeTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalSetTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalTMLServiceInvokeTask;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.MqttClientInterface;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.core.model.XLinkCoreSubscribeResult;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.TaskListener;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance state, so one instance can serve any number of requests; all shared state
 * lives in the SDK singletons it calls.
 */
public class XLinkCoreOperationHandlerInterceptor implements OperationHandlerInterceptor {
    /**
     * Also used by the nested static callback classes for their log lines.
     */
    private static final String TAG = "CoreOperationHandlerInterceptor";

    /**
     * 检测物模型执行是否支持，不支持则回错误回调
     */
    public boolean checkIfTMLFeatureSupported(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response,
            @NotNull String tmlserviceName) {

        // The device check below runs only when the SDK-wide feature flag with id 1 is on; with it
        // off the method returns true without looking at the device's flags.
        boolean isSupportFeatureTSM = XLinkCoreSDK.getInstance().getFeatureSupportConfig().hasFeatureSupport(1);

        XLinkCoreDevice coreDevice = request.getXLinkCoreDevice();
        if (isSupportFeatureTSM) {
            // The device's supported flag is reduced to its data-encode part, and bit value 2 must
            // be set. For example an encode value of 3 (binary 11) passes, while 1 (binary 01)
            // fails.
            int devEncode = CoreDeviceHelper.getSupportedFlag4DataEncode(coreDevice.getSupportedFlag());
            if ((devEncode & 2) == 0) {
                // The failure is written onto the response so the caller sees it; no task is
                // built, and the false return tells the caller to stop.
                response.exception = new XLinkCoreException("device does not support thing model control", 400105);
                return false;
            }
        }
        return true;
    }

    public void handleCloudCloseSession(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // The device is dropped from the cloud open-session set and the close event is posted
        // before unsubscribing, so both happen even if the unsubscribe later fails.
        XLinkCoreSDK.getInstance().removeCloudOpenSessionDevice(request.getXLinkCoreDevice());
        SimpleEventBus.getInstance().post("cloud_session_closed", request.getXLinkCoreDevice());

        // Builds one device topic per presubscribed topic in the set's iteration order; for
        // example two topics and device id 42 give a two-element array, each from
        // buildDeviceTopic(topic, 42). An empty set gives an empty array.
        Set<String> presubscribeTopics = ProtocolManager.getInstance().getPresubscribedCloudTopics();
        String[] array = new String[presubscribeTopics.size()];
        int index = 0;
        for (String topic : presubscribeTopics) {
            array[index] = ProtocolConstant.buildDeviceTopic(topic, request.getXLinkCoreDevice().getDeviceId());
            index++;
        }

        // The outcome reaches the caller only through the listener wrapped in
        // UnsubscribedCallbackImpl; the response is left with neither task nor exception.
        CloudMQTTClientManager.getInstance().unsubscribedTopics(
                array,
                new UnsubscribedCallbackImpl(request.getXLinkCoreDevice(),
                        request.getSingleTypeTaskListener(XLinkCoreDevice.class)));
    }

    /**
     * Bridges the MQTT unsubscribe result to the close-session listener. A null listener only logs
     * a warning.
     */
    public static class UnsubscribedCallbackImpl implements MqttClientInterface.UnsubscribeCallback {

        /**
         * Device handed back to the listener on success; public and mutable, set only by the
         * constructor here.
         */
        public XLinkCoreDevice device;
        public TaskListener<XLinkCoreDevice> listener;

        public UnsubscribedCallbackImpl(XLinkCoreDevice device, @NotNull TaskListener<XLinkCoreDevice> listener) {
            this.device = device;
            this.listener = listener;
        }

        @Override
        public void onFailure(Throwable cause) {
            XLog.d(TAG, "cloud close session fail:" + cause);
            if (listener != null) {
                // The raw cause is wrapped into an XLinkCoreException; the task argument is null
                // because no task object exists for this path.
                listener.onError(null, XLinkErrorCodeHelper.wrapXLinkCoreException(cause));
            } else {
                XLog.w(TAG, "cloudCloseSession: TaskListener is null");
            }
        }

        @Override
        public void onSuccess(@Nullable Object result) {
            XLog.d(TAG, "cloud close session success");
            if (listener != null) {
                // Success reports the stored device, not the MQTT result object, which is ignored.
                listener.onComplete(null, device);
            } else {
                XLog.w(TAG, "cloudCloseSession: TaskListener is null");
            }
        }
    }

    public void handleCloudGetDataPoint(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // Like the other builder handlers, this only builds the task and stores it in
        // response.task; nothing in this class starts it. The listener receives a list of data
        // points.
        response.task = XLinkCloudGetTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getListTypeTaskListener(XLinkDataPoint.class))
                .build();
    }

    public void handleCloudGetTicket(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // The ticket is delivered to the listener as a raw byte array.
        response.task = XLinkCloudGetTicketTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getSingleTypeTaskListener(byte[].class))
                .build();
    }

    public void handleCloudOpenSession(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // A device id of 0 is rejected before the connection check or any subscription, leaving an
        // exception and no task on the response.
        if (request.getXLinkCoreDevice().getDeviceId() == 0) {
            response.exception = new XLinkCoreException(400406);
            return;
        }

        // Without a connected cloud MQTT client the request fails at once with an exception
        // instead of attempting the subscription.
        boolean connected = CloudMQTTClientManager.getInstance().isCMCloudConnected();
        if (!connected) {
            response.exception = new XLinkCoreException(400203);
            return;
        }

        // Same topic expansion as in close session, so open and close touch the same per-device
        // topics as long as the presubscribed set does not change between them.
        Set<String> presubscribeTopics = ProtocolManager.getInstance().getPresubscribedCloudTopics();
        String[] array = new String[presubscribeTopics.size()];
        int index = 0;
        for (String topic : presubscribeTopics) {
            array[index] = ProtocolConstant.buildDeviceTopic(topic, request.getXLinkCoreDevice().getDeviceId());
            index++;
        }

        // Topics are subscribed at at-least-once QoS; success or failure is reported only through
        // SubscribedCallbackImpl.
        CloudMQTTClientManager.getInstance().subscribedTopics(
                array,
                MQTTQoS.AT_LEAST_ONCE,
                new SubscribedCallbackImpl(request.getXLinkCoreDevice(),
                        request.getSingleTypeTaskListener(XLinkCoreDevice.class)));

        // Called on every pass that reaches this point, keyed by device tag rather than id,
        // whatever the subscribe callback later reports.
        CloudMQTTClientManager.getInstance().handleAllTargetTMLEventTopicsSubscription(
                true, request.getXLinkCoreDevice().getDeviceTag());
    }

    /**
     * Completes a cloud open session. On success the device is registered in the SDK's
     * open-session set before the listener runs, so the listener already sees it registered; on
     * failure nothing is registered. A null listener only logs a warning.
     */
    public static class SubscribedCallbackImpl implements MqttClientInterface.SubscribeCallback {
        public XLinkCoreDevice device;
        public TaskListener<XLinkCoreDevice> listener;

        public SubscribedCallbackImpl(XLinkCoreDevice device, @NotNull TaskListener<XLinkCoreDevice> listener) {
            this.device = device;
            this.listener = listener;
        }
        @Override
        public void onFailure(Throwable cause) {
            XLog.d(TAG, device.getDeviceTag() + " cloud open session fail:" + cause);
            if (listener != null) {
                listener.onError(null, XLinkErrorCodeHelper.wrapXLinkCoreException(cause));
            } else {
                XLog.w(TAG, "cloudOpenSession: TaskListener is null");
            }
        }

        @Override
        public void onSuccess(@Nullable Object result) {
            // Registration happens first and also happens when the listener is null.
            XLinkCoreSDK.getInstance().addCloudOpenSessionDevice(device);
            XLog.d(TAG, device.getDeviceTag() + " cloud open session success");
            if (listener != null) {
                listener.onComplete(null, device);
            } else {
                XLog.w(TAG, "cloudOpenSession: TaskListener is null");
            }
        }
    }


    public void handleCloudProbeDataPoint(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // The single object is the array of data point indexes; arg equal to exactly 1 turns
        // template mode on, and any other value, 0 included, turns it off.
        response.task = XLinkCloudProbeTask.newBuilder()
                .setDpIndexs(request.<int[]>getSingleObject())
                .setDpTemplate(request.arg == 1)
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getListTypeTaskListener(XLinkDataPoint.class))
                .build();
    }

    public void handleCloudSetDataPoint(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {
        // The single object must be the list of data points to write; the listener gets the device
        // back, not the data points.
        response.task = XLinkCloudSetTask.newBuilder()
                .setDataPoints(request.<List<XLinkDataPoint>>getSingleObject())
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getSingleTypeTaskListener(XLinkCoreDevice.class))
                .build();
    }

    public void handleCloudTmlServiceInvoke(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response,
            @NotNull String tmlServiceName) {

        // The service name comes from the dispatcher, either fixed or from a param; the single
        // object is the service content string.
        response.task = XLinkCloudTMLServiceInvokTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setServiceName(tmlServiceName)
                .setDataContent(request.<String>getSingleObject())
                .setListener(request.getSingleTypeTaskListener(XLinkTMLServiceInvoke.class))
                .build();
    }

    public void handleGetClientInfo(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // The single object is the client address string; no device is read from the request for
        // this operation.
        response.task = XLinkLocalGetClientInfoTask.newBuilder()
                .setClientAddress(request.<String>getSingleObject())
                .setListener(request.getSingleTypeTaskListener(XLinkCoreDevice.class))
                .build();
    }

    public void handleLocalCloseSession(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // The close event is posted first, before the stored session is removed and the device
        // disconnected.
        SimpleEventBus.getInstance().post("local_session_closed", request.getXLinkCoreDevice());

        String deviceTag = request.getXLinkCoreDevice().getDeviceTag();
        // When a session id is stored for the tag it is copied into the result and then deleted;
        // otherwise the result carries no session id and there is nothing to delete.
        String sessionId = CoreDeviceHelper.getSessionId(deviceTag);
        XLinkCoreOpenLocalSessionResult result = new XLinkCoreOpenLocalSessionResult();
        if (!StringUtil.isEmpty(sessionId)) {
            result.setSessionId(sessionId);
            XLinkCoreDeviceManager.getInstance().deleteSession(deviceTag);
        }

        // The disconnect runs whether or not a session existed.
        XLinkCoreDeviceManager.getInstance().disconnectDeviceByDevTag((byte) 0, deviceTag);

        // Raw-typed listener completed synchronously here; a null listener is skipped silently,
        // and the response stays without task or exception.
        TaskListener taskListener = request.getSingleTypeTaskListener(XLinkCoreOpenLocalSessionResult.class);
        if (taskListener != null) {
            taskListener.onComplete(null, result);
        }
    }

    public void handleLocalGetDataPoint(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        response.task = XLinkLocalGetTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getListTypeTaskListener(XLinkDataPoint.class))
                .build();
    }

    public void handleLocalGetTicket(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        response.task = XLinkLocalGetTicketTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getSingleTypeTaskListener(byte[].class))
                .build();
    }

    public void handleLocalOpenSession(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        String deviceTag = request.getXLinkCoreDevice().getDeviceTag();
        // The local client for this tag must already be connected; otherwise the request fails
        // with an exception and a debug log, and no task is built.
        boolean clientConnected = XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(deviceTag);
        if (!clientConnected) {
            XLog.d(TAG, "start local open session but client is not connected :" + deviceTag);
            response.exception = new XLinkCoreException(400203);
            return;
        }

        response.task = XLinkLocalOpenSessionTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getSingleTypeTaskListener(XLinkCoreOpenLocalSessionResult.class))
                .build();
    }

    public void handleLocalProbeDataPoint(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // Same index and template handling as the cloud probe, over the local task.
        response.task = XLinkLocalProbeTask.newBuilder()
                .setDpIndexs(request.<int[]>getSingleObject())
                .setDpTemplate(request.arg == 1)
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getListTypeTaskListener(XLinkDataPoint.class))
                .build();
    }

    public void handleLocalSetDataPoint(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // Local counterpart of the cloud set; the listener again receives the device rather than
        // the data points.
        response.task = XLinkLocalSetTask.newBuilder()
                .setDataPoints(request.<List<XLinkDataPoint>>getSingleObject())
                .setCoreDevice(request.getXLinkCoreDevice())
                .setListener(request.getSingleTypeTaskListener(XLinkCoreDevice.class))
                .build();

    }

    public void handleLocalTmlServiceInvoke(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response,
            @NotNull String tmlServiceName) {

        // On a false result the exception is already on the response, so returning here leaves it
        // without a task.
        if (!checkIfTMLFeatureSupported(request, response, tmlServiceName)) {
            return;
        }
        XLinkCoreDevice device = request.getXLinkCoreDevice();
        response.task = XLinkLocalTMLServiceInvokeTask.newBuilder()
                .setCoreDevice(device)
                .setServiceName(tmlServiceName)
                .setServiceContent(request.<String>getSingleObject())
                .setListener(request.getSingleTypeTaskListener(XLinkTMLServiceInvoke.class))
                .build();
    }


    @Override
    public boolean handleOperationRequest(
            final int operation,
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // Each code from 1 to 20 maps to one handler; any other code falls to default and leaves
        // the response untouched.
        switch (operation) {
            case 1:
                handleGetClientInfo(request, response);
                break;
            case 2:
                handlePairingDevice(request, response);
                break;
            case 3:
                handleUnpairingDevice(request, response);
                break;
            case 4:
                handleLocalSetDataPoint(request, response);
                break;
            case 5:
                handleLocalGetDataPoint(request, response);
                break;
            case 6:
                handleLocalProbeDataPoint(request, response);
                break;
            case 7:
                handleLocalOpenSession(request, response);
                break;
            case 8:
                handleLocalCloseSession(request, response);
                break;
            case 9:
                handleLocalGetTicket(request, response);
                break;
            case 10:
                handleCloudSetDataPoint(request, response);
                break;
            case 11:
                handleCloudGetDataPoint(request, response);
                break;
            case 12:
                handleCloudProbeDataPoint(request, response);
                break;
            case 13:
                handleCloudOpenSession(request, response);
                break;
            case 14:
                handleCloudCloseSession(request, response);
                break;
            case 15:
                handleCloudGetTicket(request, response);
                break;
            case 16:
                handleSubscribeDevice(request, response);
                break;
            case 17:
                // Codes 17 and 18 pin the service name to device_attribute_set_service, while 19
                // and 20 read it from the KEY_SERVICE_NAME param.
                handleCloudTmlServiceInvoke(request, response, "device_attribute_set_service");
                break;
            case 18:
                handleLocalTmlServiceInvoke(request, response, "device_attribute_set_service");
                break;
            case 19:
                handleCloudTmlServiceInvoke(request, response, request.getParam("KEY_SERVICE_NAME"));
                break;
            case 20:
                handleLocalTmlServiceInvoke(request, response, request.getParam("KEY_SERVICE_NAME"));
                break;
            default:
                break;
        }

        // Returns false for every code, handled or not; handlers report solely through the
        // response and listeners.
        return false;
    }

    public void handlePairingDevice(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // Ticket and pin code are read from the named params KEY_TICKET and KEY_PINCODE, not from
        // the single object.
        response.task = XLinkLocalPairingCombineTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setTicket(request.<byte[]>getParam("KEY_TICKET"))
                .setPinCode(request.<byte[]>getParam("KEY_PINCODE"))
                .setListener(request.getSingleTypeTaskListener(XLinkCorePairingResult.class))
                .build();
    }

    public void handleSubscribeDevice(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {

        // Unlike pairing, the ticket here comes from the single object; the listener receives a
        // subscribe result.
        response.task = XLinkCoreSubscribeCombineTask.newBuilder()
                .setCoreDevice(request.getXLinkCoreDevice())
                .setTicket(request.<byte[]>getSingleObject())
                .setListener(request.getSingleTypeTaskListener(XLinkCoreSubscribeResult.class))
                .build();
    }

    public void handleUnpairingDevice(
            @NotNull OperationRequest request,
            @NotNull OperationResponse response) {
        // Always sets an exception, with the same code used for the unsupported thing-model
        // failure, so unpairing never produces a task from this class.
        response.exception = new XLinkCoreException(400105);
    }
}
