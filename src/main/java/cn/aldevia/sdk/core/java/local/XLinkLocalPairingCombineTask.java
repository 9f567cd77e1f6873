/*
 * Pairs with a device locally in two chained child tasks. A handshake task runs first with the
 * ticket, PIN code and device, and once it completes with a non-null string, a pairing task runs
 * whose result becomes this task's result. Both children are submitted to this task's executor
 * queue and kept in fields, so execute can cancel leftovers from an earlier run and onStop can
 * cancel whatever is still running. Errors from either child are copied onto this task unless they
 * are cancellations, so cancelling a child does not fail this task.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.core.task.XLinkTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.task.exception.CancellationException;

public class XLinkLocalPairingCombineTask extends XLinkTask<XLinkCorePairingResult> {

    public static final String TAG = "XLinkLocalPairingCombineTask";

    /**
     * Child tasks of the current run; null before they start and after they are cancelled.
     */
    private XLinkLocalPairingHandshakeTask mHandshakeTask;
    private XLinkLocalPairingTask mPairingTask;
    private byte[] mTicket;
    private byte[] mPinCode;
    private XLinkCoreDevice mCoreDevice;

    private XLinkLocalPairingCombineTask(Builder builder) {
        super(builder);
        mTicket = builder.mTicket;
        mPinCode = builder.mPinCode;
        mCoreDevice = builder.mCoreDevice;
        setTaskName(TAG);
    }

    /**
     * Second step, started only from the handshake's completion. A null pairing result is not
     * forwarded, which leaves this run without a result from the pairing task.
     */
    private void doPairing() {
        mPairingTask = XLinkLocalPairingTask.newBuilder()
                .setCoreDevice(mCoreDevice)
                .setListener(new TaskListenerAdapter<XLinkCorePairingResult>() {
                    @Override
                    public void onError(Task<XLinkCorePairingResult> task, Throwable throwable) {
                        if (!(throwable instanceof CancellationException)) {
                            setError(throwable);
                        }
                    }

                    @Override
                    public void onComplete(Task<XLinkCorePairingResult> task, XLinkCorePairingResult xLinkCorePairingResult) {
                        if (xLinkCorePairingResult != null) {
                            setResult(xLinkCorePairingResult);
                        }
                    }
                })
                .build();
        getExecutor().getTaskQueue().submit(mPairingTask);
    }

    /**
     * First step. A null handshake string ends the chain: pairing does not start, and no result or
     * error is set here.
     */
    private void doPairingHandshake() {
        mHandshakeTask = XLinkLocalPairingHandshakeTask.newBuilder()
                .setTicket(mTicket)
                .setPinCode(mPinCode)
                .setCoreDevice(mCoreDevice)
                .setListener(new TaskListenerAdapter<String>() {
                    @Override
                    public void onError(Task<String> task, Throwable throwable) {
                        if (!(throwable instanceof CancellationException)) {
                            setError(throwable);
                        }
                    }

                    @Override
                    public void onComplete(Task<String> task, String s) {
                        if (s != null) {
                            doPairing();
                        }
                    }
                })
                .build();
        getExecutor().getTaskQueue().submit(mHandshakeTask);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reports error 400405 when no device was given. Otherwise it cancels any children left from
     * an earlier execution before starting a new handshake, so two chains never feed results into
     * this task at once.
     */
    @Override
    public void execute() throws Exception {
        if (mCoreDevice == null) {
            setError(new XLinkCoreException("device is null", 400405));
            return;
        }
        if (mHandshakeTask != null) {
            mHandshakeTask.cancel();
            mHandshakeTask = null;
        }
        if (mPairingTask != null) {
            mPairingTask.cancel();
            mPairingTask = null;
        }
        doPairingHandshake();
    }

    public XLinkCoreDevice getCoreDevice() {
        return mCoreDevice;
    }

    public byte[] getTicket() {
        return mTicket;
    }

    /**
     * Cancels both children however this task stops; the resulting cancellation errors are ignored
     * by the listeners.
     */
    @Override
    public void onStop(Task<XLinkCorePairingResult> task, Result<XLinkCorePairingResult> response) {
        super.onStop(task, response);
        if (mHandshakeTask != null) {
            mHandshakeTask.cancel();
            mHandshakeTask = null;
        }
        if (mPairingTask != null) {
            mPairingTask.cancel();
            mPairingTask = null;
        }

    }

    /**
     * The ticket and PIN code reach only the handshake task, while the device is passed to both
     * children.
     */
    public static class Builder extends Task.Builder<XLinkLocalPairingCombineTask, Builder, XLinkCorePairingResult> {

        private byte[] mTicket;
        private byte[] mPinCode;
        private XLinkCoreDevice mCoreDevice;

        public Builder setTicket(byte[] ticket) {
            mTicket = ticket;
            return this;
        }

        public Builder setPinCode(byte[] pinCode) {
            mPinCode = pinCode;
            return this;
        }

        public Builder setCoreDevice(XLinkCoreDevice device) {
            mCoreDevice = device;
            return this;
        }

        /**
         * The combined task starts with a timeout of 0; the child tasks are built with their own
         * builders.
         */
        private Builder() {
            setTimeout(0);
        }

        @Override
        public XLinkLocalPairingCombineTask build() {
            return new XLinkLocalPairingCombineTask(this);
        }
    }
}
