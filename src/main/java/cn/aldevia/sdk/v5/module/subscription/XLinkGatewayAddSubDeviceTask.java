/*
 * Adds a sub device behind a gateway as one retrying task: it pairs the sub device through the
 * gateway, optionally fetches a ticket and subscribes to the sub device in the cloud, then hands
 * it to the device manager to connect and reports it as the result. Each step runs as a child task
 * started through XLinkSDK, and that child's listener starts the next step, so control moves pair,
 * ticket, subscribe, connect through callbacks rather than inside execute. A non-fatal failure
 * restarts the failed step, and a failed subscribe goes back to fetching a ticket. onStop sets a
 * flag that the pair, ticket and subscribe steps check before they start, and it cancels every
 * pending child.
 */
package cn.aldevia.sdk.v5.module.subscription;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.XLinkCoreSubscribeCombineTask;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.model.XLinkCoreSubscribeResult;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayGetSubDeviceTicketTask;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayPairSubDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

public class XLinkGatewayAddSubDeviceTask extends XLinkRetryUntilTimeoutTask<XDevice> {
    private static final String TAG = "XLinkGatewayAddSubDeviceTask";

    /**
     * The builder itself is kept, not a copy, and every step reads its devices and flags from it
     * at the moment the step runs.
     */
    public XLinkGatewayAddSubDeviceTask.Builder mBuilder;
    /**
     * Each of these three fields holds the pending child task of one step, or null when that step
     * has none; a retry cancels the old task before it replaces it.
     */
    private Task mPairTask;
    private Task mGetTicketTask;
    private Task mSubscribeTask;
    /**
     * Only onStop sets this. Once it is true, the pair, ticket and subscribe steps cancel all
     * children and return instead of starting.
     */
    private boolean mIsStopTrying;

    private boolean checkIfStopTrying() {
        if (mIsStopTrying) {
            resetTasks();
            return true;
        }
        return false;
    }

    private void doConnectDevice() {
        // The flag starts from what the manager already holds for this device, so bits set by
        // other connections are kept and this task only adds its own.
        int connectionFlag = XLinkDeviceManager.getInstance().getDeviceConnectionFlag(mBuilder.mTargetDevice.getDeviceTag());
        // bit 1: local connection, bit 2: cloud subscription
        if(mBuilder.mConnectLocal){
            // Example: a stored flag of 0 with both options on gives 0|1|2 = 3. With subscription
            // off it ends as 1.
            connectionFlag |= 1;
        }
        if(mBuilder.mNeedSubscription){
            connectionFlag |= 2;
        }
        XLinkDeviceManager.getInstance().connectDevice(mBuilder.mTargetDevice, connectionFlag);
        // The result is the target device from the builder; the device that the pair listener
        // receives is not used.
        setResult(mBuilder.mTargetDevice);
    }

    private void doGetSubDeviceTicket() {
        if (checkIfStopTrying()) {
            return;
        }
        // A retry can run while an earlier ticket task is still live, so that task is cancelled
        // first and only the newest one stays in the field.
        if (mGetTicketTask != null && !mGetTicketTask.isCanceled()) {
            mGetTicketTask.cancel();
        }
        mGetTicketTask = XLinkGatewayGetSubDeviceTicketTask.newBuilder()
                .setXDevice(mBuilder.mXDevice)
                .setTargetDevice(mBuilder.mTargetDevice)
                .setListener(new TaskListenerAdapter<byte[]>() {
                    @Override
                    public void onError(Task<byte[]> task, Throwable error) {
                        int code = XLinkErrorCodeHelper.getErrorCodeFromException(error);
                        // An error code that the helper treats as fatal, judged against 300101,
                        // ends the whole task with this error. Any other error requests a new
                        // ticket at once.
                        if (XLinkErrorCodeHelper.isFatalErrorCode(code, 300101)) {
                            setError(error);
                        } else {
                            doGetSubDeviceTicket();
                        }
                    }

                    @Override
                    public void onComplete(Task<byte[]> task, byte[] result) {
                        // The field is cleared before the next step, so a later resetTasks does
                        // not cancel a ticket task that has already finished.
                        mGetTicketTask = null;
                        doSubscribeSubDevice(result);
                    }
                })
                .build();
        XLinkSDK.startTask(mGetTicketTask);
    }

    private void doPair() {
        if (checkIfStopTrying()) {
            return;
        }
        if (mPairTask != null && !mPairTask.isCanceled()) {
            mPairTask.cancel();
        }
        mPairTask = XLinkGatewayPairSubDeviceTask.newBuilder()
                .setXDevice(mBuilder.mXDevice)
                .setTargetDevice(mBuilder.mTargetDevice)
                .setListener(new TaskListenerAdapter<XDevice>() {

                    @Override
                    public void onError(Task<XDevice> task, Throwable error) {
                        int code = XLinkErrorCodeHelper.getErrorCodeFromException(error);
                        // A non-fatal pairing error starts pairing again from the beginning, and
                        // this listener keeps no count of attempts.
                        if (XLinkErrorCodeHelper.isFatalErrorCode(code, 300101)) {
                            setError(error);
                        } else {
                            doPair();
                        }
                    }

                    @Override
                    public void onComplete(Task<XDevice> task, XDevice result) {
                        mPairTask = null;
                        // When subscription is off, the ticket and subscribe steps are skipped and
                        // the device is connected straight after pairing.
                        if (mBuilder.mNeedSubscription) {
                            doGetSubDeviceTicket();
                        } else {
                            doConnectDevice();
                        }
                    }
                })
                .build();
        XLinkSDK.startTask(mPairTask);
    }

    private void doSubscribeSubDevice(byte[] ticket) {
        if (checkIfStopTrying()) {
            return;
        }
        if (mSubscribeTask != null && !mSubscribeTask.isCanceled()) {
            mSubscribeTask.cancel();
        }
        mSubscribeTask = XLinkCoreSubscribeCombineTask.newBuilder()
                .setCoreDevice(mBuilder.mTargetDevice)
                .setTicket(ticket)
                .setListener(new TaskListenerAdapter<XLinkCoreSubscribeResult>() {
                    @Override
                    public void onError(Task<XLinkCoreSubscribeResult> task, Throwable error) {
                        int code = XLinkErrorCodeHelper.getErrorCodeFromException(error);
                        // Only the subscribe step also gives up once the total timeout has passed.
                        // Otherwise it goes back one step and fetches a new ticket rather than
                        // reusing the same one.
                        if (XLinkErrorCodeHelper.isFatalErrorCode(code, 300101)
                                || isTotalTimeout()) {
                            setError(error);
                        } else {
                            doGetSubDeviceTicket();
                        }
                    }

                    @Override
                    public void onComplete(Task<XLinkCoreSubscribeResult> task, XLinkCoreSubscribeResult result) {
                        doConnectDevice();
                    }
                })
                .build();
        XLinkSDK.startTask(mSubscribeTask);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onStart(Task<XDevice> task) {
        super.onStart(task);
        // The checks run in this order and the first failure sets the error. A missing device
        // fails with 400405, an unregistered gateway also with 400405, and a target tag whose type
        // is not 2 with 400601.
        if (mBuilder.mXDevice == null
                || mBuilder.mTargetDevice == null) {
            setError(new XLinkCoreException("sub device is null", 400405));
            return;
        }
        if (!XLinkDeviceManager.getInstance().containsKey(mBuilder.mXDevice.getDeviceTag())) {
            setError(new XLinkCoreException("gateway device can't be found in device-list", 400405));
            return;
        }
        if (GatewayCoreDeviceHelper.getDeviceTypeByDevTag(mBuilder.mTargetDevice.getDeviceTag()) != 2) {
            setError(new XLinkCoreException("device is not a sub device", 400601));
            return;
        }
    }

    @Override
    public void onStop(Task<XDevice> task, Task.Result<XDevice> result) {
        super.onStop(task, result);
        // The flag is set before the children are cancelled, so a child callback that still
        // arrives reaches a step that returns instead of starting new work.
        mIsStopTrying = true;
        resetTasks();
    }

    /**
     * This cancels whichever children exist and then drops all three references; null fields are
     * skipped.
     */
    private void resetTasks() {
        if (mPairTask != null) {
            mPairTask.cancel();
        }
        if (mGetTicketTask != null) {
            mGetTicketTask.cancel();
        }
        if (mSubscribeTask != null) {
            mSubscribeTask.cancel();
        }
        mPairTask = null;
        mGetTicketTask = null;
        mSubscribeTask = null;
    }

    @Override
    public void execute() throws Exception {
        // This only starts pairing. The rest of the chain, and the setResult or setError call,
        // happen in the child listeners.
        doPair();
    }

    public static class Builder extends RetryUntilTimeoutTask.Builder<XLinkGatewayAddSubDeviceTask, XLinkGatewayAddSubDeviceTask.Builder, XDevice> {
        /**
         * Subscription is on by default. Local auto-connection follows the SDK config and is off
         * when no config is set.
         */
        private boolean mNeedSubscription = true;
        private boolean mConnectLocal = XLinkSDK.getConfig() != null ? XLinkSDK.getConfig().isEnableLocalNetworkAutoConnection() : false;
        private XDevice mXDevice;
        private XDevice mTargetDevice;

        private Builder() {
            // This call goes through the overridden setTimeout below, so 45000 ms becomes the
            // total timeout for all attempts together.
            setTimeout(45000);
        }

        public XLinkGatewayAddSubDeviceTask.Builder setConnectLocal(boolean connectLocal){
            mConnectLocal = connectLocal;
            return this;
        }

        public XLinkGatewayAddSubDeviceTask.Builder setNeedSubscription(boolean needSubscription){
            this.mNeedSubscription = needSubscription;
            return this;
        }

        public XLinkGatewayAddSubDeviceTask.Builder setTargetDevice(XDevice device) {
            mTargetDevice = device;
            return this;
        }

        public XLinkGatewayAddSubDeviceTask.Builder setXDevice(XDevice XDevice) {
            // The gateway passes through DeviceHelper.getDeviceIfExistInDeviceMgr before it is
            // stored; setTargetDevice stores its argument as given.
            this.mXDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(XDevice);
            return this;
        }

        @Override
        public XLinkGatewayAddSubDeviceTask build() {
            // the per-attempt timeout is cleared; only the total timeout applies
            super.setTimeout(0);
            return new XLinkGatewayAddSubDeviceTask(this);
        }

        @Override
        public XLinkGatewayAddSubDeviceTask.Builder setTimeout(int timeout) {
            // A caller's timeout becomes the total timeout, so setTimeout(30000) gives 30 s for
            // the whole chain from pairing to connecting. build calls super.setTimeout directly to
            // bypass this redirect.
            setTotalTimeout(timeout);
            return this;
        }
    }

    private XLinkGatewayAddSubDeviceTask(XLinkGatewayAddSubDeviceTask.Builder builder) {
        super(builder);
        mBuilder = builder;
    }
}
