/*
 * Gets a device ticket and then subscribes to the device with it, running each step as a child
 * task on the executor's task queue. The fetch is skipped when a ticket was supplied or kept from
 * an earlier attempt. Every execute() cancels any children left from the last attempt and starts
 * again from doGetTicket. Child errors other than cancellation go to setError, and a subscribe
 * error with code 201603 first clears the stored ticket so the next attempt fetches a new one. On
 * success the subscribed device id is written onto the device and the result is set; onStop
 * cancels any children still running.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.local.XLinkLocalGetTicketTask;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreSubscribeResult;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.task.exception.CancellationException;

import java.util.Random;

/**
 * 获取票据和连接设备二合一任务
 */

public class XLinkCoreSubscribeCombineTask extends XLinkRetryUntilTimeoutTask<XLinkCoreSubscribeResult> {

    private static final String TAG = "XLinkCoreSubscribeCombineTask";

    private XLinkCoreDevice mCoreDevice;
    /**
     * Comes from the builder or from a successful fetch; it is reused across attempts until a
     * 201603 subscribe error clears it.
     */
    private byte[] mTicket;
    /**
     * A random value from 0 to 9999, fixed at construction and exposed through getMsgId.
     */
    private int mMsgId;

    /**
     * Kept so execute and onStop can cancel the child from a previous attempt.
     */
    private XLinkLocalGetTicketTask mGetTicketTask;
    private XLinkCoreSubscribeDeviceTask mSubscribeDeviceTask;

    public XLinkCoreSubscribeCombineTask(Builder builder) {
        super(builder);
        mCoreDevice = builder.mCoreDevice;
        mTicket = builder.mTicket;
        mMsgId = new Random().nextInt(10000);
        setTaskName(TAG);
    }

    private void doGetTicket() {
        // A null or zero-length ticket counts as missing and triggers a fetch.
        if (mTicket != null && mTicket.length > 0) {
            XLog.d(TAG, "ticket already get and try subscribe directly");
            doSubscribe(mTicket);
        } else {
            XLog.d(TAG, "doGetTicket:");
            mGetTicketTask = XLinkLocalGetTicketTask.newBuilder()
                    .setCoreDevice(mCoreDevice)
                    .setListener(new TaskListenerAdapter<byte[]>() {
                        @Override
                        public void onError(Task<byte[]> task, Throwable error) {
                            // Cancellation errors are ignored because this task cancels its own
                            // children in execute and onStop; reporting them would fail the task
                            // after a deliberate cancel.
                            if (!(error instanceof CancellationException)) {
                                setError(error);
                            }
                        }

                        @Override
                        public void onComplete(Task<byte[]> task, byte[] result) {
                            if (ByteUtil.isEmpty(result)) {
                                XLog.d(TAG, "ticket is empty and try get ticket again");
                                // An empty ticket is reported as error 400101, so retrying it goes
                                // through the normal error path.
                                setError(new XLinkCoreException("get ticket result emtpy", 400101));
                            } else {
                                XLog.d(TAG, "do get ticket success: " + ByteUtil.bytesToHex(result));
                                mTicket = result;
                                doSubscribe(result);
                            }
                        }
                    }).build();
            getExecutor().getTaskQueue().submit(mGetTicketTask);
        }
    }

    private void doSubscribe(byte[] ticket) {
        XLog.d(TAG, "doSubscribe: ticket=" + ByteUtil.bytesToHex(ticket) + " depTimeout=" + getDependenceTimeout());
        // The pairing session id and key are looked up by the device's MAC address before each
        // subscribe.
        short pairingId = CoreDeviceHelper.getPairingSessionId(mCoreDevice.getMacAddress());
        byte[] pairingKey = CoreDeviceHelper.getPairingSessionKey(mCoreDevice.getMacAddress());
        mSubscribeDeviceTask = XLinkCoreSubscribeDeviceTask.newBuilder()
                .setTicket(ticket)
                .setCoreDevice(mCoreDevice)
                .setPairingId(pairingId)
                .setPairingKey(pairingKey)
                .setListener(new TaskListenerAdapter<XLinkCoreSubscribeResult>() {
                    @Override
                    public void onError(Task<XLinkCoreSubscribeResult> task, Throwable error) {
                        if (!(error instanceof CancellationException)) {
                            // ticket invalid: drop it so the next retry fetches a new one
                            if (XLinkErrorCodeHelper.getErrorCodeFromException(error) == 201603){
                                XLog.d(TAG, "ticket invalid or error, get ticket again and retry");
                                mTicket = null;
                            }
                            XLog.d(TAG, "do subscribe device fail with cloud state: " + CloudMQTTClientManager.getInstance().getCMConnectionState());
                            setError(error);
                        }
                    }

                    @Override
                    public void onComplete(Task<XLinkCoreSubscribeResult> task, XLinkCoreSubscribeResult result) {
                        if (result != null) {
                            // The device id is copied onto the device before setResult, so
                            // anything that reacts to the result sees the updated device.
                            mCoreDevice.setDeviceId(result.getDeviceId());
                            setResult(result);
                        }
                    }
                }).build();
        getExecutor().getTaskQueue().submit(mSubscribeDeviceTask);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void execute() throws Exception {
        // With no device there is nothing to fetch or subscribe, so the task fails at once with
        // code 400405.
        if (mCoreDevice == null) {
            setError(new XLinkCoreException("device is null", 400405));
            return;
        }
        // Any child from the previous attempt is cancelled first, so two fetches or subscribes
        // never run at once; their cancellation callbacks are ignored.
        if (mSubscribeDeviceTask != null) {
            mSubscribeDeviceTask.cancel();
            mSubscribeDeviceTask = null;
        }
        if (mGetTicketTask != null) {
            mGetTicketTask.cancel();
            mGetTicketTask = null;
        }
        doGetTicket();
    }

    public XLinkCoreDevice getCoreDevice() {
        return mCoreDevice;
    }

    public int getMsgId() {
        return mMsgId;
    }

    @Override
    public void onStop(Task<XLinkCoreSubscribeResult> task, Task.Result<XLinkCoreSubscribeResult> obj) {
        // The parent's stop handling runs first, then any children still running are cancelled so
        // they cannot report into a finished task.
        super.onStop(task, obj);
        if (mSubscribeDeviceTask != null) {
            mSubscribeDeviceTask.cancel();
            mSubscribeDeviceTask = null;
        }
        if (mGetTicketTask != null) {
            mGetTicketTask.cancel();
            mGetTicketTask = null;
        }
    }

    public static class Builder extends RetryUntilTimeoutTask.Builder<XLinkCoreSubscribeCombineTask, Builder, XLinkCoreSubscribeResult> {

        private XLinkCoreDevice mCoreDevice;
        private byte[] mTicket;

        /**
         * Both timeouts default to 0; callers may change them through the inherited builder
         * setters.
         */
        private Builder() {
            setTimeout(0);
            setTotalTimeout(0);
        }

        public Builder setCoreDevice(XLinkCoreDevice mCoreDevice) {
            this.mCoreDevice = mCoreDevice;
            return this;
        }

        public Builder setTicket(byte[] mTicket) {
            this.mTicket = mTicket;
            return this;
        }

        @Override
        public XLinkCoreSubscribeCombineTask build() {
            return new XLinkCoreSubscribeCombineTask(this);
        }
    }
}
