/*
 * Adds one device to the current user by one of two flows and ends with the device connected or an
 * error. The 601 flow pairs locally if no pairing session is valid, opens a local session, then
 * either subscribes through a core operation or connects straight away. The 602 flow listens for
 * the device on UDP and asks the cloud for a sub code. It sends that code to the device's IP, then
 * waits for an MQTT push or a local sub-code-state packet. The flow-state byte, the current sub
 * task and the stop flag are shared by all callbacks. Listeners are added in onStart or
 * doNewAddDevice and removed in onStop.
 */
package cn.aldevia.sdk.v5.module.subscription;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.DeviceConnectionChangedListener;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.advertiser.AbsDeviceDiscoverListener;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudRequestSubCodeTask;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.local.XLinkLocalOpenSessionTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalSendSubCodeTask;
import cn.aldevia.sdk.core.java.model.cloud.SubCodeStatePacket;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.model.local.TlvSubCodeState;
import cn.aldevia.sdk.core.java.mqtt.CMCloudCommonListener;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpDataListener;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.core.model.XLinkCoreSubCode;
import cn.aldevia.sdk.core.model.XLinkCoreSubscribeResult;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.manager.CloudConnectionState;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkGetDeviceListTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

/**
 * Each attempt runs execute; the result is set through setResult or setError. Because build sets
 * the per-attempt timeout to 0, the task as a whole is bounded by the total timeout, 45 seconds by
 * default.
 */
public class XLinkAddDeviceTask extends XLinkRetryUntilTimeoutTask<XDevice> {
    private static final String TAG = "XLinkAddDeviceTask";
    // 流程状态
    private byte mFlowState = STATE_WAITING_DEVICE_INFO;
    /** 阻塞操作 */
    private static final byte STATE_WAITING_DEVICE_INFO = 0;
    /** 阻塞操作 等待MQTT连接成功重试请求子码 */
    private static final byte STATE_WAITING_CM_CONNECTED = 1;
    /** Task操作 */
    private static final byte STATE_GETTING_SUBCODE = 2;
    /** Task操作 */
    private static final byte STATE_SENDING_SUBCODE = 3;
    /** 等待MQTT推送通知 */
    private static final byte STATE_WAITING_NOTIFICATION = 4;
    /** Task操作 */
    private static final byte STATE_CHECKING_SUBSCRIPTION = 5;

    /** Task操作 */
    private static final byte STATE_PAIRING = 0x10;
    /** Task操作 */
    private static final byte STATE_CREATING_SESSION = 0x20;
    /** Task操作 */
    private static final byte STATE_SUBSCRIBING = 0x30;

    /**
     * 601 selects the local pair, open-session and subscribe flow in doAddDevice; 602 selects the
     * discovery and sub-code flow in doNewAddDevice.
     */
    private static final int SUBSCRIPTION_VERSION_601 = 601;
    private static final int SUBSCRIPTION_VERSION_602 = 602;
    /**
     * Only a starting value; checkCurrentConnection overwrites it on every attempt before any flow
     * starts.
     */
    private int mSubscribedVersion = SUBSCRIPTION_VERSION_601;
    /**
     * When true, each attempt first deletes the pairing session for the device's MAC, so the 601
     * flow has to pair again.
     */
    private boolean mIsClearCache;
    /**
     * Becomes bit 1 of the connection flags passed to connectDevice in doConnectDevice.
     */
    private final boolean mConnectLocal;
    private XDevice mXDevice;
    /**
     * The sub code last sent to the device; SubscriptionResultListener accepts a cloud push only
     * when its sub code equals this array.
     */
    private byte[] mSubCode = null;
    private byte[] mPinCode;
    private byte[] mTicket;
    /**
     * Saved when a sub code is needed while the cloud is down, so CloudStateListener can resume
     * the request for the same IP.
     */
    private String mDeviceIp = null;
    /**
     * Set in onStart and used in doRequestSubCode to work out how many seconds of the total
     * timeout are left.
     */
    private long mStartTimestamp = 0L;
    /**
     * The pairing, open-session or subscribe task that is running now; resetTask cancels it and
     * doSubscribeDevice cancels it before starting its own.
     */
    private Task mCurrentTask;
    /**
     * Counts resends of one sub code in doSendSubCode; set back to 0 each time the cloud hands out
     * a new sub code.
     */
    private int mRetryCount;
    /**
     * Runs the late subscription check once; onStop cancels it and sets the field to null, since a
     * cancelled Timer cannot schedule again.
     */
    private Timer mTimer = new Timer();
    /**
     * Created once in onStart and reused; registered with the core SDK there and removed in
     * onStop.
     */
    private DeviceConnectionChangedListener mStateCallback = null;
    // 只创建一次，之后复用
    private XLinkUdpDataListener mDiscoverDeviceListener = null;
    /**
     * Created on the first 602 attempt and reused, so removing it once in onStop also unregisters
     * it.
     */
    private CMCloudCommonListener mSubscriptionResultListener = null;
    /**
     * Created lazily only when a sub code is needed while the cloud is disconnected.
     */
    private XLinkCloudListener mCloudStateListener = null;
    /**
     * Non-null only while the device-list query is in flight, so onStop knows whether there is
     * something to cancel.
     */
    private Task mCheckSubscribedStateTask;
    /**
     * Stops doAddDevice from starting the 601 flow a second time; it is cleared only when the
     * device's local connection drops.
     */
    private boolean mIsStartAdd;
    /**
     * Set by onStop and by a local disconnect; checked at the top of the flow steps so that
     * callbacks arriving late do nothing. A reconnect clears it again.
     */
    private boolean mIsStopTrying;
    /**
     * Defaults to true in the Builder; it decides between subscribing and just connecting, and it
     * allows version 602 for a connected device.
     */
    private boolean mNeedSubscription;

    /**
     * Private, so instances come only from Builder.build; the device held here is the one the
     * Builder stored from setXDevice.
     */
    private XLinkAddDeviceTask(Builder builder) {
        super(builder);
        mPinCode = builder.mPinCode;
        mTicket = builder.mTicket;
        mIsClearCache = builder.mIsClear;
        mConnectLocal = builder.mConnectLocal;
        mXDevice = builder.mXDevice;
        mNeedSubscription = builder.mNeedSubscription;
        setTaskName(TAG);
    }

    /**
     * A null device fails at once with error 400405. Otherwise the core layer's device info is
     * updated from the XDevice before a flow is chosen.
     */
    @Override
    public void execute() throws Exception {
        if (mXDevice == null) {
            setError(new XLinkCoreException("xDevice is null", 400405));
            return;
        }
        XLinkDeviceManager.getInstance().updateLocalCoreDeviceInfo(mXDevice);
        checkCurrentConnection();
    }

    /**
     * Picks the flow for this attempt. A device whose client is not connected always goes to 602.
     * A connected device goes to 602 only if its supported flags report subscription support and
     * subscription is wanted; otherwise it goes to 601.
     */
    private void checkCurrentConnection(){
        if (mIsStopTrying) {
            return;
        }
        // Runs before the flow is chosen, so the 601 path sees no valid pairing session and pairs
        // again.
        if (mIsClearCache) {
            XLog.d(TAG, null, mXDevice.getDeviceTag(), "clear pairing cache before add device");
            clearPairSession();
        }
        // Asks for a cloud reconnect early because the 602 path needs the cloud both for the sub
        // code and for the MQTT result push.
        if (mNeedSubscription && XLinkCloudConnectionManager.getInstance().getConnectionState() == CloudConnectionState.DISCONNECTED) {
            XLinkCloudConnectionManager.getInstance().retryCloudConnectionImmediately();
        }
        if (XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(mXDevice.getDeviceTag())) {
            XLog.d(TAG, mXDevice.getDeviceTag() + " " + "find the device client connected and try add device ");
            mSubscribedVersion = getSubscriptionVersion(mXDevice);
        } else {
            // A device with no client connection cannot be paired locally here, so it waits for
            // UDP discovery in the 602 flow.
            mSubscribedVersion = SUBSCRIPTION_VERSION_602;
        }
        XLog.d(TAG, null, "process subscription way in ", mSubscribedVersion, " with " +
                "subscription=", mNeedSubscription, " connectLocal=", mConnectLocal);
        if (mSubscribedVersion == SUBSCRIPTION_VERSION_601) {
            doAddDevice();
        } else if (mSubscribedVersion == SUBSCRIPTION_VERSION_602) {
            doNewAddDevice();
        }
    }

    /**
     * Queries the user's subscribed devices and connects the device if a list entry has the same
     * MAC and product ID. It is called by the timer 5 seconds before the total timeout and when
     * the device reports sub-code success over UDP.
     */
    private void checkIfDeviceSubscribed() {
        mFlowState = STATE_CHECKING_SUBSCRIPTION;
        mCheckSubscribedStateTask = XLinkGetDeviceListTask.newBuilder()
                .setUserId(XLinkUserManager.getInstance().getUid())
                .setFilter(DeviceHelper.FILTER)
                .setListener(new TaskListenerAdapter<DeviceApi.SubscribeDevicesResponse>() {
                    @Override
                    public void onError(Task<DeviceApi.SubscribeDevicesResponse> task, Throwable e) {
                        // A failed query does not end the task; it keeps waiting for the other
                        // paths or the overall timeout.
                        XLog.w(TAG, "check device subscription state fail and ignore :" + e.getMessage());
                        mCheckSubscribedStateTask = null;
                    }

                    @Override
                    public void onComplete(Task<DeviceApi.SubscribeDevicesResponse> task, DeviceApi.SubscribeDevicesResponse response) {
                        mCheckSubscribedStateTask = null;
                        // Another path, such as the MQTT push, may already have set the result, so
                        // the device is not connected twice.
                        if (resultHasSet()) {
                            return;
                        }
                        // An empty list or a list without a match changes nothing; the task keeps
                        // running until another path finishes it or time runs out.
                        if (response.list != null && response.list.size() > 0) {
                            for (DeviceApi.SubscribeDevicesResponse.Device device : response.list) {
                                if (mXDevice.getMacAddress().equals(device.mac) &&
                                        mXDevice.getProductId().equals(device.productId)) {
                                    doConnectDevice(mXDevice);
                                    return;
                                }
                            }
                        }
                    }
                })
                .build();
        XLinkSDK.startTask(mCheckSubscribedStateTask);

    }

    /**
     * A non-null result is never retried. On an error, a valid pairing session is deleted first,
     * so the next attempt pairs again instead of reusing it; the parent decides whether to retry.
     */
    @Override
    public boolean onRetry(Task.Result<XDevice> result) {
        if (result.data != null) {
            return false;
        }

        if (result.error != null) {
            if (mXDevice != null && CoreDeviceHelper.isPairingSessionValid(mXDevice.getMacAddress())) {
                XLog.d(TAG, null, "add device fail with device already paired and remove pairing info for ", mXDevice.getDeviceTag());
                clearPairSession();
            }
            XLog.d(TAG, null, "add device fail cause " + XLinkErrorCodeHelper.wrapXLinkCoreException(result.error).toString());
        }
        return super.onRetry(result);
    }

    /**
     * Registers the connection listener, records the start time and schedules the late
     * subscription check. For example, the default total of 45000 ms gives a check at 40000 ms; a
     * total of 5000 ms or less schedules no check at all.
     */
    @Override
    public void onStart(Task<XDevice> task) {
        super.onStart(task);
        if (mStateCallback == null) {
            mStateCallback = new DeviceStateListenerImpl();
        }
        XLinkCoreSDK.getInstance().addCoreSDKListener(mStateCallback);
        mStartTimestamp = System.currentTimeMillis();
        int delay = getTotalTimeout() - 5000;
        if (delay > 0) {
            XLog.d(TAG, "check subscription result delay = " + delay);
            mTimer.schedule(new CheckSubscriptionResultTask(), delay);
        }
        if (mXDevice != null) {
            // Reset again in onStop, so the subscribing mark lasts only as long as the task.
            XLinkDeviceManager.getInstance().markDeviceSubscribingState(mXDevice.getDeviceTag());
        }
    }

    /**
     * Runs on the Timer's own thread rather than on the task's, and only calls
     * checkIfDeviceSubscribed.
     */
    public class CheckSubscriptionResultTask extends TimerTask {
        private CheckSubscriptionResultTask() {}

        @Override
        public void run() {
            checkIfDeviceSubscribed();
        }
    }

    /**
     * Sets the stop flag first so pending callbacks that check it return early. It then cancels
     * the running sub task and the device-list query, and unregisters every listener. Discovery is
     * cancelled with the same MAC, product ID and argument 2 that started it.
     */
    @Override
    public void onStop(Task<XDevice> task, Task.Result<XDevice> result) {
        super.onStop(task, result);
        if (mXDevice != null) {
            XLinkDeviceManager.getInstance().resetDeviceSubscribedState(mXDevice.getDeviceTag());
        }
        mIsStopTrying = true;
        resetTask();
        if (mCheckSubscribedStateTask != null) {
            XLog.d(TAG, "checking subscribed state task running and cancel it");
            mCheckSubscribedStateTask.cancel();
            mCheckSubscribedStateTask = null;
        }

        XLinkCoreSDK.getInstance().removeCoreSDKListener(mStateCallback);
        XLinkUdpServerManager.getInstance().removeUdpDataListener(mDiscoverDeviceListener);
        CloudMQTTClientManager.getInstance().removeCMCloudCommonListener(mSubscriptionResultListener);
        XLinkCloudConnectionManager.getInstance().removeCloudListener(mCloudStateListener);
        if (mXDevice != null) {
            XLinkAdvertiser.getInstance().cancelDiscoverDevice(mXDevice.getMacAddress(), mXDevice.getProductId(), 2);
        }
        mTimer.cancel();
        mTimer = null;
    }

    /**
     * Pairing sessions are keyed by MAC address, while local sessions elsewhere are keyed by
     * device tag.
     */
    private void clearPairSession() {
        XLinkCoreDeviceManager.getInstance().deletePairingSession(mXDevice.getMacAddress());
    }

    /**
     * Entry of the 601 flow, reached from checkCurrentConnection or from a CONNECTED event. With a
     * valid pairing session it goes straight to opening a session; otherwise it pairs first.
     */
    private void doAddDevice() {
        if (mIsStartAdd) {
            XLog.d(TAG, null, mXDevice.getDeviceTag(), "device already adding operation and didn't disconnect, don't try add again");
            return;
        }
        mIsStartAdd = true;
        XLog.d(TAG, "doAddDevice:" + mXDevice.getDeviceTag());
        if (CoreDeviceHelper.isPairingSessionValid(mXDevice.getMacAddress())) {
            XLog.d(TAG, "paired,now do open session");
            doOpenLocalSession(mXDevice);
        } else {
            XLog.d(TAG, "unpaired, now do pair");
            doPair(mXDevice);
        }
    }

    /**
     * Entry of the 602 flow. Resetting the flow state lets the next discovery of the device start
     * a sub-code request. The listeners are registered before discovery starts, so the first reply
     * from the device is not missed.
     */
    private void doNewAddDevice() {
        mFlowState = STATE_WAITING_DEVICE_INFO;
        if (mDiscoverDeviceListener == null) {
            mDiscoverDeviceListener = new DeviceDiscoverListener(mXDevice.getMacAddress(), mXDevice.getProductId());
        }
        if (mSubscriptionResultListener == null) {
            mSubscriptionResultListener = new SubscriptionResultListener();
        }
        XLinkUdpServerManager.getInstance().addUdpDataListener(mDiscoverDeviceListener);
        CloudMQTTClientManager.getInstance().addCMCloudCommontListener(mSubscriptionResultListener);
        XLinkAdvertiser.getInstance().discoverDevice(mXDevice.getMacAddress(), mXDevice.getProductId(), 2);
    }

    /**
     * Only the task stored in mCurrentTask is cancelled; sub-code tasks and the device-list query
     * are not tracked here.
     */
    private void resetTask() {
        if(mCurrentTask != null){
            XLog.d(TAG, null, mCurrentTask.getTaskName(), " keeps running and does not cancelled, now try cancel it with flow state:", mFlowState);
            mCurrentTask.cancel();
            mCurrentTask = null;
        }
    }

    /**
     * Sends the pairing operation, code 2, with the ticket and pin code. Success moves on to
     * opening a session. The listed error codes end the task; any other error starts pairing again
     * at once, with no count, until the stop flag is set.
     */
    private void doPair(final XDevice device) {
        if (mIsStopTrying) {
            XLog.i(TAG, "stop trying : doPair");
            return;
        }
        mFlowState = STATE_PAIRING;
        OperationRequest pairingRequest = OperationRequest.obtain()
                .setXLinkCoreDevice(device)
                .putParam("KEY_TICKET", mTicket)
                .putParam("KEY_PINCODE", mPinCode)
                .setTaskListener(new TaskListenerAdapter<XLinkCorePairingResult>() {
                    @Override
                    public void onError(final Task<XLinkCorePairingResult> task, Throwable error) {
                        final XLinkCoreException xlinkException = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
                        XLog.e(TAG, "doPair fail: " + xlinkException);
                        mCurrentTask = null;
                        if (XLinkErrorCodeHelper.isFatalErrorCode(xlinkException.getErrorCode(),
                                100401,
                                100404,
                                100403,
                                100402,
                                300101)) {
                            setError(error);
                        } else {
                            doPair(device);
                        }
                    }

                    @Override
                    public void onComplete(Task<XLinkCorePairingResult> task, XLinkCorePairingResult result) {
                        XLog.d(TAG, "doPair success: " + result);
                        mCurrentTask = null;
                        doOpenLocalSession(device);
                    }
                });
        OperationResponse response = XLinkCoreSDK.getInstance()
                .getOperationHandler()
                .handleOperationRequest(2, pairingRequest);
        // The operation handler can fail synchronously; its exception ends the task, otherwise the
        // returned task is kept so it can be cancelled.
        if (response.hasException()) {
            setError(response.exception);
        } else {
            mCurrentTask = response.task;
        }
        // Both the exception and the task are read before the response is recycled.
        response.recycle();
    }

    /**
     * A session that is still valid for the device tag is reused, so no new session task starts.
     * Otherwise the open-session task runs and OpenSessionTaskListenerImpl continues the flow.
     */
    private void doOpenLocalSession(final XDevice device) {
        if (mIsStopTrying) {
            XLog.d(TAG, "stop trying : doOpenLocalSession");
            return;
        }
        mFlowState = STATE_CREATING_SESSION;
        if (CoreDeviceHelper.isSessionValid(device.getDeviceTag())) {
            if (mNeedSubscription) {
                doSubscribeDevice(device);
            } else {
                doConnectDevice(device);
            }
        } else {
            mCurrentTask = XLinkLocalOpenSessionTask.newBuilder()
                    .setCoreDevice(device)
                    .setListener(new OpenSessionTaskListenerImpl())
                    .build();
            XLinkSDK.startTask(mCurrentTask);
        }
    }

    /**
     * Builds the connection flags on top of the flags the manager already holds for the device.
     * Bit 1 means connect locally, bit 2 means subscription was wanted, bit 4 means a valid local
     * session. For example, existing flags 0 with local connection on, subscription on and no
     * session give 3. setResult then completes the task.
     */
    private void doConnectDevice(XDevice device) {
        int flags = XLinkDeviceManager.getInstance().getDeviceConnectionFlag(mXDevice.getDeviceTag());
        if (mConnectLocal) {
            flags |= 1;
        }
        if (mNeedSubscription) {
            flags |= 2;
        }
        if (CoreDeviceHelper.isSessionValid(mXDevice.getDeviceTag())) {
            flags |= 4;
        }

        XLinkDeviceManager.getInstance().connectDevice(device, flags);
        setResult(device);
    }

    /**
     * Used only after a successful local subscription, so the pairing info goes up after the
     * connect call has been made.
     */
    private void doConnectDeviceWithUploadInfo(XDevice device) {
        doConnectDevice(device);
        XLinkDeviceManager.getInstance().uploadDevicesPairingInfo(device.getDeviceTag());
    }

    /**
     * Sends the subscribe operation, code 16, after cancelling any task still running. A
     * BadPaddingException cause or error 400303 or 400302 deletes the local session and pairs
     * again. Codes 300101 and 201603 end the task, and any other error reopens the session.
     */
    private void doSubscribeDevice(final XDevice device) {
        XLog.d(TAG, "subscribe device begin: device = [" + device.getMacAddress() + "]");
        if (mCurrentTask != null && !mCurrentTask.isCanceled()) {
            mCurrentTask.cancel();
        }
        mFlowState = STATE_SUBSCRIBING;
        OperationRequest subscribeDeviceRequest = OperationRequest.obtain()
                .setXLinkCoreDevice(device)
                .setTaskListener(new TaskListenerAdapter<XLinkCoreSubscribeResult>() {

                    @Override
                    public void onError(Task<XLinkCoreSubscribeResult> task, Throwable error) {
                        XLinkCoreException xlinkException = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
                        XLog.d(TAG, "subscribe device fail: " + error.toString());
                        mCurrentTask = null;
                        Throwable realCause = xlinkException.getSrcThrowable();
                        int errorCode = xlinkException.getErrorCode();
                        // 解密失败时删除配对信息并重新配对
                        boolean maybeDeviceSwitch = realCause instanceof BadPaddingException
                                || errorCode == 400303
                                || errorCode == 400302;
                        if (maybeDeviceSwitch) {
                            XLog.d(TAG, "subscribe device fail because of decrypt so delete pairing info and try repair");
                            XLinkCoreDeviceManager.getInstance().deleteSession(device.getDeviceTag());
                            doPair(device);
                        } else if (XLinkErrorCodeHelper.isFatalErrorCode(errorCode, 300101, 201603)) {
                            setError(xlinkException);
                        } else {
                            XLog.d(TAG, "subscribe fail and exception:" + xlinkException.toString());
                            doOpenLocalSession(device);
                        }
                    }

                    @Override
                    public void onComplete(Task<XLinkCoreSubscribeResult> task, XLinkCoreSubscribeResult result) {
                        XLog.d(TAG, "subscribe device success with deviceMac=" + device.getMacAddress() + ",deviceId=" + result);
                        // The data point template request is started without a listener and the
                        // flow does not wait for it, so a failure there does not affect adding the
                        // device.
                        if (!XLinkDataPointManager.getInstance().hasTemplate(device.getProductId()))  {
                            XLog.d(TAG, "devices has no dp template and try get dp template(ignore the result even fail)");
                            XLinkDataPointManager.getInstance().getDataPointMetaInfo(device.getProductId(), null);
                        }
                        mCurrentTask = null;
                        // The cloud assigns the device ID in the subscribe result; it is set
                        // before connecting so the connection and upload use it.
                        device.setDeviceId(result.getDeviceId());
                        doConnectDeviceWithUploadInfo(device);
                    }
                });
        OperationResponse response = XLinkCoreSDK.getInstance()
                .getOperationHandler()
                .handleOperationRequest(16, subscribeDeviceRequest);
        if (response.hasException()) {
            setError(response.exception);
        } else {
            mCurrentTask = response.task;
        }
        response.recycle();
    }

    /**
     * When the cloud is connected, asks it for a sub code that expires in the seconds left of the
     * total timeout. For example, with 45000 ms total and 12000 ms elapsed the expiry is 33.
     * Otherwise the IP is saved and the flow waits for CloudStateListener.
     */
    private void doRequestSubCode(@NotNull final String ip) {
        if (XLinkCloudConnectionManager.getInstance().isCloudConnected()) {
            mFlowState = STATE_GETTING_SUBCODE;

            XLog.d(TAG, "do request sub code for device:" + mXDevice.getDeviceTag());
            int expiredTime = (int) ((getTotalTimeout() - (System.currentTimeMillis() - mStartTimestamp)) / 1000);
            // Cleared so a push that still carries the previous sub code no longer matches while
            // the new one is requested.
            mSubCode = null;  // 清空上次的
            XLinkCloudRequestSubCodeTask requestSubCodeTask = XLinkCloudRequestSubCodeTask.newBuilder()
                    .setMacAddress(mXDevice.getMacAddress())
                    .setProductId(mXDevice.getProductId())
                    .setPinCode(mPinCode)
                    .setUserId(XLinkUserManager.getInstance().getUid())
                    .setExpiredTime(expiredTime)
                    .setTimeout(10000)
                    .setListener(new TaskListenerAdapter<XLinkCoreSubCode>() {
                        @Override
                        public void onError(Task<XLinkCoreSubCode> task, Throwable error) {
                            XLinkCoreException xlinkException = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
                            XLog.d(TAG, null, "do request subcode fail ", xlinkException.toString());
                            // Error 300101 requests a new sub code again unless the task has
                            // stopped; any other error ends the task.
                            if (xlinkException.getErrorCode() == 300101) {
                                if (!mIsStopTrying) {
                                    doRequestSubCode(ip);
                                }
                            } else {
                                setError(xlinkException);
                            }
                        }

                        @Override
                        public void onComplete(Task<XLinkCoreSubCode> task, XLinkCoreSubCode result) {
                            XLog.d(TAG, null, "request subCode successfully and try send subCode to device,subcode = ", ByteUtil.bytesToHex(result.getSubCode()));
                            mRetryCount = 0;
                            // The expiry sent to the device is the one returned by the cloud, not
                            // the value computed above.
                            doSendSubCode(ip, result.getSubCode(), result.getExpiredTime());
                        }
                    }).build();
            XLinkSDK.startTask(requestSubCodeTask);
        } else {
            XLog.d(TAG, "request subCode but CM disconnected and waiting for CM connected");
            if (mCloudStateListener == null) {
                mCloudStateListener = new CloudStateListener();
            }
            // Registered only here and removed only in onStop, so the listener can stay attached
            // after the flow has moved past waiting.
            XLinkCloudConnectionManager.getInstance().addCloudListener(mCloudStateListener);
            mFlowState = STATE_WAITING_CM_CONNECTED;
            mDeviceIp = ip;
        }

    }

    /**
     * Stores the sub code first, so the MQTT listener can match a push even if it arrives before
     * this task reports completion. The expiry goes through ByteUtil.intSubLastShort before it is
     * sent to the device at the given IP.
     */
    private void doSendSubCode(@NotNull final String ip, @NotNull final byte[] subCode, final int expiredTime) {
        mFlowState = STATE_SENDING_SUBCODE;
        mSubCode = subCode;
        XLog.d(TAG, null, "do send sub code ", ByteUtil.bytesToHex(subCode), " to device " + mXDevice.getMacAddress());
        XLinkLocalSendSubCodeTask sendSubCodeTask = XLinkLocalSendSubCodeTask.newBuilder()
                .setPinCode(mPinCode)
                .setTargetIp(ip)
                .setSubCode(subCode)
                .setExpiredTime(ByteUtil.intSubLastShort(expiredTime))
                .setListener(new TaskListenerAdapter<Boolean>() {
                    @Override
                    public void onError(Task<Boolean> task, Throwable error) {
                        XLinkCoreException xlinkException = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
                        int errorCode = xlinkException.getErrorCode();
                        // Errors 300101 and 600603 resend the same code. The count goes 0, 1, 2
                        // before each resend, so at most three resends follow the first send, and
                        // the fourth failure ends the task.
                        boolean needRetry = errorCode == 300101 || errorCode == 600603;
                        if (needRetry) {
                            if (mRetryCount < 3) {
                                XLog.d(TAG, null, "send subCode timeout and try send again with error:", xlinkException.toString());
                                mRetryCount++;
                                doSendSubCode(ip, subCode, expiredTime);
                            } else {
                                XLog.d(TAG, "send subCode retry count reach limit and no more try");
                                setError(xlinkException);
                            }
                        } else {
                            setError(xlinkException);
                        }
                    }

                    @Override
                    public void onComplete(Task<Boolean> task, Boolean result) {
                        XLog.d(TAG, "send subCode successfully and waiting for CM pushes result");
                        // Sending only delivers the code; the outcome comes later as an MQTT push
                        // or as a local sub-code-state packet.
                        mFlowState = STATE_WAITING_NOTIFICATION;
                    }
                })
                .build();
        XLinkSDK.startTask(sendSubCodeTask);
    }

    /**
     * Drives the 601 flow from local connection events for this device only. Devices resolved to
     * version 602 are ignored. A disconnect stops the current attempt, allows doAddDevice again
     * and restarts discovery if no client is connected. A connect merges the fresh core info and
     * starts the add again.
     */
    public class DeviceStateListenerImpl implements DeviceConnectionChangedListener {
        private DeviceStateListenerImpl() {}

        @Override
        public void onDeviceConnectionStateChanged(@NotNull XLinkCoreLocalConnectionState state, @NotNull XLinkCoreDevice device) {
            if (!device.getDeviceTag().equals(mXDevice.getDeviceTag())) {
                XLog.i(TAG, "ignore this device or client state");
                return;
            }
            if (getSubscriptionVersion(device) == SUBSCRIPTION_VERSION_602) {
                XLog.d(TAG, "device support 602 subscription version ignore device connection state changed");
                return;
            }
            if (state == XLinkCoreLocalConnectionState.DISCONNECTED) {
                mIsStartAdd = false;
                mIsStopTrying = true;
                resetTask();
                // Discovery is restarted only when no client connection remains for the device
                // tag, so a device that is still connected is not rediscovered.
                if (!XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(mXDevice.getDeviceTag())) {
                    XLinkAdvertiser.getInstance().discoverDevice(mXDevice.getMacAddress(), mXDevice.getProductId(), 2);
                }
            } else if (state == XLinkCoreLocalConnectionState.CONNECTED) {
                // Cleared before doAddDevice because the pair and open-session steps return early
                // while the flag is set.
                mIsStopTrying = false;
                XLog.i(TAG, null, "device connected and update base info to " + device.toJson());
                mXDevice.mergeWithCoreDevice(device);
                XLinkCoreDeviceManager.getInstance().cancelNewDeviceConnected(mXDevice.getMacAddress(), mXDevice.getProductId());
                doAddDevice();
            } else {
                XLog.i(TAG, "ignore this device or client state");
            }
        }
    }

    /**
     * UDP discovery listener for the 602 flow; its MAC and product ID go to the superclass
     * constructor.
     */
    public class DeviceDiscoverListener extends AbsDeviceDiscoverListener {

        public DeviceDiscoverListener(String mac, String pid) {
            super(mac, pid);
        }

        /**
         * A device already connected by tag needs no connect request.
         */
        private boolean isNeed2ConnectDevice(@NotNull String mac, @NotNull String pid) {
            String deviceTag = CoreDeviceHelper.generateDeviceTag(mac, pid);
            boolean connected = XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(deviceTag);
            return !connected;
        }

        @Override
        public boolean onDeviceDiscover(@NotNull String mac, @NotNull String pid, @NotNull String ip, int mqttPort, @NotNull TlvDeviceNotify notify) {
            // Bit 0 of the reserved field, together with a wanted subscription, starts the
            // sub-code path. The flow-state check lets only the first discovery start it, so
            // repeated announcements don't send parallel requests. Otherwise an unconnected device
            // gets a connect request.
            if ((notify.reserved & 1) > 0 && mNeedSubscription) {
                if (mFlowState == STATE_WAITING_DEVICE_INFO) {
                    doRequestSubCode(ip);
                }
            }
            else if (isNeed2ConnectDevice(mac, pid)) {
                XLinkAdvertiser.getInstance().requestConnectDevice(ip, mac, pid, notify);
            }
            return true;
        }

        @Override
        public boolean handleUdpData(short source, @NotNull String sourceIp, int sourcePort, @NotNull Object dataPacket) {
            // The device reports the sub-code result locally. Success is checked against the cloud
            // device list before connecting; failure builds an error code from 6, the packet type
            // and the device's code, and ends the task.
            if (source == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SUBCODE_STATE) {
                TlvSubCodeState data = (TlvSubCodeState) dataPacket;
                if (data.isSuccess()) {
                    checkIfDeviceSubscribed();
                } else {
                    int errorCode = XLinkErrorCodeHelper.generateErrorCode(6, source, (short) data.code);
                    setError(new XLinkCoreException(errorCode));
                }
                return true;
            }

            // Every other packet type is left to the superclass.
            return super.handleUdpData(source, sourceIp, sourcePort, dataPacket);
        }
    }

    /**
     * Handles the cloud's sub-code-state push. Only a push whose sub code equals the one last sent
     * is used. Success stores the device ID, creates a pairing session from the pushed pairing ID
     * and key, and connects. Failure ends the task with an error code built from 2, the packet
     * type and the pushed code.
     */
    public class SubscriptionResultListener implements CMCloudCommonListener {
        private SubscriptionResultListener() {}

        @Override
        public void onCloudPushed(@NotNull String topic, int extra, short commandId, @NotNull Object packet) {
            if (commandId == ProtocolConstant.PACKET_TYPE_CLOUD_SUBCODE_STATE) {
                SubCodeStatePacket data = (SubCodeStatePacket) packet;
                if (Arrays.equals(data.subCode, mSubCode)) {
                    if (data.isSuccess()) {
                        short pairingId = data.pairingId;
                        byte[] pairingKey = data.pairingKey;
                        XLog.d(TAG, null, "subscribed device successfully, pairing id=", ByteUtil.unshortToInt(pairingId));
                        mXDevice.setDeviceId(data.deviceId);
                        XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(mXDevice.getMacAddress(), pairingId, pairingKey);
                        doConnectDevice(mXDevice);
                    } else {
                        int errorCode = XLinkErrorCodeHelper.generateErrorCode(2, ProtocolConstant.PACKET_TYPE_CLOUD_SUBCODE_STATE, (short) data.code);
                        setError(new XLinkCoreException(errorCode));
                    }
                }
            }
        }
    }

    /**
     * Resumes the sub-code request with the saved IP once the cloud connects, but only while the
     * flow is still waiting for it; later CONNECTED events do nothing.
     */
    public class CloudStateListener implements XLinkCloudListener {
        private CloudStateListener() {}

        @Override
        public void onCloudStateChanged(CloudConnectionState state) {
            if (state == CloudConnectionState.CONNECTED) {
                if (mFlowState == STATE_WAITING_CM_CONNECTED) {
                    doRequestSubCode(mDeviceIp);
                }
            }
        }

        @Override
        public void onEventNotify(EventNotify eventNotify) {

        }
    }

    /**
     * The error codes listed first send the flow back to pairing, code 300101 ends the task, and
     * any other error opens the session again without limit. Success subscribes or connects,
     * depending on mNeedSubscription.
     */
    public class OpenSessionTaskListenerImpl extends TaskListenerAdapter<XLinkCoreOpenLocalSessionResult> {
        private OpenSessionTaskListenerImpl() {}

        @Override
        public void onError(Task<XLinkCoreOpenLocalSessionResult> task, Throwable error) {
            XLinkCoreException xlinkException = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
            XLog.d(TAG, "connect device fail: " + xlinkException);
            int errorCode = xlinkException.getErrorCode();
            if (errorCode == 400311
                    || errorCode == 100901
                    || errorCode == 100902
                    || errorCode == 100903
                    || errorCode == 100904
                    || errorCode == 400304
                    || errorCode == 400305) {
                doPair(mXDevice);
            } else if (XLinkErrorCodeHelper.isFatalErrorCode(errorCode, 300101)) {
                setError(xlinkException);
            } else {
                doOpenLocalSession(mXDevice);
            }
        }

        @Override
        public void onComplete(Task<XLinkCoreOpenLocalSessionResult> task, XLinkCoreOpenLocalSessionResult result) {
            XLog.d(TAG, "connect device success: " + result);
            if (mNeedSubscription) {
                doSubscribeDevice(mXDevice);
            } else {
                doConnectDevice(mXDevice);
            }
        }
    }

    /**
     * Returns 602 only when the subscription support flag read from the device's supported flags
     * equals 1 and subscription is wanted; every other case gives 601.
     */
    private int getSubscriptionVersion(@NotNull XLinkCoreDevice device) {
        int hasSubscribeFlag4R3 = CoreDeviceHelper.getSupportedFlag4Subscription(device.getSupportedFlag());
        if (hasSubscribeFlag4R3 == 1 && mNeedSubscription){
            return SUBSCRIPTION_VERSION_602;
        }
        return SUBSCRIPTION_VERSION_601;
    }

    /**
     * 设备可能已被订阅时，先向云端查询设备在线状态；查询成功找到该设备则直接连接，否则走正常的添加流程。
     *
     * @param xDevice 要添加的设备
     * @return 是否已发起在线状态查询
     */
    private boolean isDeviceMaybeSubscribed(@NotNull XDevice xDevice) {
        // The online-state query is made only when subscription is wanted, the device already has
        // a non-zero ID and its subscription source is OUTER_NET_SCAN; otherwise the caller goes
        // the normal way.
        if (!mNeedSubscription || xDevice.getDeviceId() == 0) {
            XLog.d(TAG, "do normal subscribing way to subscribe this device without checking online state first");
            return false;
        }
        if (xDevice.getSubscriptionSource() != XLinkRestfulEnum.SubscribeSource.OUTER_NET_SCAN.getValue()) {
            XLog.d(TAG, "do normal subscribing way to subscribe this device without checking online state first");
            return false;
        }

        // Captured as a final local so the asynchronous callback compares against the ID at query
        // time.
        final int deviceId = xDevice.getDeviceId();
        DeviceApi.DeviceOnlineStateRequest request = new DeviceApi.DeviceOnlineStateRequest();
        request.devices = Collections.singletonList(xDevice.getDeviceId());
        XLinkRestful.getApplicationApi()
                .postQueryDevicesOnlineState(XLinkUserManager.getInstance().getUid(), request)
                .enqueue(new Callback<DeviceApi.DeviceOnlineStateResponse>() {
                    @Override
                    public void onFailure(Call<DeviceApi.DeviceOnlineStateResponse> call, Throwable throwable) {
                        // A failed query falls back to choosing a flow; checkCurrentConnection
                        // itself returns early if the task has stopped.
                        checkCurrentConnection();
                    }

                    @Override
                    public void onResponse(Call<DeviceApi.DeviceOnlineStateResponse> call, Response<DeviceApi.DeviceOnlineStateResponse> response) {
                        // A response arriving after the task has stopped is dropped.
                        if (mIsStopTrying) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().devices != null && response.body().devices.size() > 0) {
                                for (DeviceApi.DeviceOnlineState state : response.body().devices) {
                                    if (state != null && state.id == deviceId) {
                                        XLog.d(TAG, null, mXDevice.getDeviceTag(), "has been subscribed and do connect device directly with id=" + state.id);
                                        doConnectDevice(mXDevice);
                                        return;
                                    }
                                }
                            }
                        }
                        // A failed status, an empty list or a list without the device's ID all
                        // fall back to the normal flow choice.
                        checkCurrentConnection();
                    }
                });
        XLog.d(TAG, null, xDevice.getDeviceTag(), " may be subscribed already and check the device's online state");
        // Returns true as soon as the query is queued, before any response, so the caller must not
        // start a flow itself.
        return true;
    }

    /**
     * The only way to obtain a Builder, since its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder of {@link XLinkAddDeviceTask}.
     * <p>
     * The pin code for pairing is set with {@link Builder#setPinCode(byte[])} or
     * {@link Builder#setPinCode(short)}, the pairing ticket with {@link Builder#setTicket(byte[])}.
     */
    public static class Builder extends RetryUntilTimeoutTask.Builder<XLinkAddDeviceTask, Builder, XDevice> {
        /**
         * Stored by reference; the same array goes to pairing, the sub-code request and the send
         * task.
         */
        private byte[] mPinCode;
        private byte[] mTicket;
        private boolean mIsClear;
        private boolean mConnectLocal;
        private XDevice mXDevice;
        /**
         * Subscription is on unless setNeedSubscription(false) is called.
         */
        private boolean mNeedSubscription = true;

        /**
         * Sets the 45-second total timeout. Local auto connection follows the SDK config and is
         * false when no config is present.
         */
        private Builder() {
            setTotalTimeout(45 * 1000);
            mConnectLocal = XLinkSDK.getConfig() != null ? XLinkSDK.getConfig().isEnableLocalNetworkAutoConnection() : false;
        }

        @Override
        public XLinkAddDeviceTask build() {
            // Per-attempt timeout 0, so only the total timeout bounds the task and its retries.
            super.setTimeout(0);
            return new XLinkAddDeviceTask(this);
        }

        public Builder setClearCache(boolean isClear) {
            mIsClear = isClear;
            return this;
        }

        public Builder setConnectLocal(boolean connectLocal) {
            this.mConnectLocal = connectLocal;
            return this;
        }

        public Builder setNeedSubscription(boolean needSubscription){
            mNeedSubscription = needSubscription;
            return this;
        }

        @Deprecated
        public Builder setPinCode(short pinCode) {
            // The short is turned into bytes by ByteUtil.shortToByte and then handled like the
            // byte-array form.
            mPinCode = ByteUtil.shortToByte(pinCode);
            return this;
        }

        public Builder setPinCode(byte[] pinCode) {
            mPinCode = pinCode;
            return this;
        }

        public Builder setTicket(byte[] ticket) {
            mTicket = ticket;
            return this;
        }

        public Builder setXDevice(XDevice xDevice) {
            // Stores whatever DeviceHelper.getDeviceIfExistInDeviceMgr returns for the given
            // device, so the task works on that returned instance.
            xDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(xDevice);
            this.mXDevice = xDevice;
            return this;
        }

        @Override
        public Builder setTimeout(int millis) {
            // Overridden so that a caller's timeout sets the total timeout; the per-attempt
            // timeout is always fixed to 0 in build.
            setTotalTimeout(millis);
            return this;
        }
    }
}
