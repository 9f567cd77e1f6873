/*
 * A retrying task that sends one operation to a device over the local or the cloud channel, picked
 * from the send policy and the device's current connection state. execute calls checkTaskTrying to
 * set mTryingTask, then asks the subclass's doLocal or doCloud for an inner task and starts it
 * through XLinkSDK. If neither channel qualifies, it registers a device-state listener, which
 * calls execute again once this device's state changes. onRetry chooses by error code whether to
 * try again, and onStop cancels the inner task and removes the listener.
 */
package cn.aldevia.sdk.v5.module;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkSendDataPolicy;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class XLinkSendPolicyTask<T> extends XLinkRetryUntilTimeoutTask<T> {
    private static final String TAG = "XLinkSendPolicyTask";
    /**
     * Values stored in mTryingTask; TASK_UNKNOWN also means the task is waiting for a device state
     * change.
     */
    public static final int TASK_UNKNOWN = 0;
    public static final int TASK_LOCAL = 1;
    public static final int TASK_CLOUD = 2;

    private XLinkDeviceStateListener mStateListener;
    private XLinkSendDataPolicy mPolicy;
    private XDevice mXDevice;
    /**
     * When true, cloud validity is taken from the manager's inner cloud session instead of
     * requiring the device's cloud state to be CONNECTED.
     */
    private boolean tryCloudCache;
    private int mTryingTask = TASK_UNKNOWN;
    /**
     * The inner task now running; each new attempt cancels it first, so this task runs at most one
     * inner task at a time.
     */
    private Task mCurrentTask;

    /**
     * Re-runs execute only while no channel has been chosen; once mTryingTask is local or cloud,
     * later state changes are ignored. Exceptions from execute are reported through setError.
     */
    public class DeviceStateChangedListenerImpl implements XLinkDeviceStateListener {

        private DeviceStateChangedListenerImpl() {}

        @Override
        public void onDeviceStateChanged(XDevice device, XDevice.State connectState) {
            if(device.getDeviceTag().equals(mXDevice.getDeviceTag())) {
                if(mTryingTask == TASK_UNKNOWN) {
                    try {
                        execute();
                    } catch (Exception e) {
                        setError(e);
                    }
                }
            }
        }

        @Override
        public void onDeviceChanged(XDevice device, XDevice.Event event) {
        }
    }

    public XLinkSendPolicyTask(Builder builder) {
        super(builder);
        mXDevice = builder.mDevice;
        mPolicy = builder.mPolicy;
        tryCloudCache = builder.tryCloudCacahe;

        // The support check runs in the constructor, so an unsupported task throws during build
        // and is never started.
        XLinkCoreException exception = isTaskNotSupport();
        if(exception != null) {
            throw exception;
        }
    }

    @Nullable
    public abstract Task doCloud(@NotNull XLinkCoreDevice device);

    @Nullable
    public abstract Task doLocal(@NotNull XLinkCoreDevice device);

    @Nullable
    public XLinkCoreException isTaskNotSupport() {
        return null;
    }

    private void cancelCurrentTask() {
        if(mCurrentTask != null) {
            mCurrentTask.cancel();
            mCurrentTask = null;
        }
    }

    /**
     * Example: with AUTO and both channels connected, cloud RTT 80 and local RTT 120 gives
     * TASK_CLOUD, and equal RTTs also favour cloud; CLOUD_ONLY with no cloud connection falls to
     * TASK_UNKNOWN, so execute waits rather than failing.
     */
    private void checkTaskTrying(XLinkSendDataPolicy policy) {
        boolean hasCloudPermission = checkDeviceCloudStateValid();
        boolean hasLocalPermission = checkDeviceLocalStateValid();
        if(policy == XLinkSendDataPolicy.CLOUD_ONLY && hasCloudPermission) {
            mTryingTask = TASK_CLOUD;
        } else if(policy == XLinkSendDataPolicy.LOCAL_ONLY && hasLocalPermission) {
            mTryingTask = TASK_LOCAL;
        } else if(policy == XLinkSendDataPolicy.AUTO) {
            // A channel that is not usable keeps Integer.MAX_VALUE, so with only local connected
            // the cloud check fails and local is chosen.
            int cloudRtt = Integer.MAX_VALUE;
            if(hasCloudPermission) {
                cloudRtt = CloudMQTTClientManager.getInstance().getRTTs();
            }
            int localRtt = Integer.MAX_VALUE;
            if(hasLocalPermission) {
                localRtt = LocalMQTTClientManager.getInstance().getRTTs();
            }
            XLog.i(getTaskName(), null, "task using cloudRtt = ", cloudRtt , ",localRtt = ", localRtt);
            if(!hasCloudPermission && !hasLocalPermission){
                mTryingTask = TASK_UNKNOWN;
            }else if((cloudRtt <= localRtt && hasCloudPermission)){
                mTryingTask = TASK_CLOUD;
            }else {
                mTryingTask = TASK_LOCAL;
            }
        } else if(policy == XLinkSendDataPolicy.LOCAL_FIRST) {
            if(hasLocalPermission) {
                mTryingTask = TASK_LOCAL;
            } else {
                if(hasCloudPermission) {
                    mTryingTask = TASK_CLOUD;
                } else {
                    mTryingTask = TASK_UNKNOWN;
                }
            }
        } else if(policy == XLinkSendDataPolicy.CLOUD_FIRST) {
            if(hasCloudPermission) {
                mTryingTask = TASK_CLOUD;
            } else {
                if(hasLocalPermission) {
                    mTryingTask = TASK_LOCAL;
                } else {
                    mTryingTask = TASK_UNKNOWN;
                }
            }
        } else {
            mTryingTask = TASK_UNKNOWN;
        }
    }

    /**
     * Overloads the abstract doCloud; a null inner task from the subclass fails the whole task
     * with 400105 instead of waiting.
     */
    private void doCloud() {
        XLog.d(getTaskName(), "do cloud request for " + mXDevice.getDeviceTag());
        cancelCurrentTask();
        Task task = doCloud(mXDevice);
        mCurrentTask = task;
        if(task != null) {
            mTryingTask = TASK_CLOUD;
            XLinkSDK.startTask(task);
        } else {
            setError(new XLinkCoreException("can't handle cloud task", 400105));
        }
    }

    private void doLocal() {
        XLog.d(getTaskName(), "do local request for " + mXDevice.getDeviceTag());
        cancelCurrentTask();
        Task task = doLocal(mXDevice);
        mCurrentTask = task;
        if(task != null) {
            mTryingTask = TASK_LOCAL;
            XLinkSDK.startTask(task);
        } else {
            setError(new XLinkCoreException("can't handle local task", 400105));
        }
    }

    public boolean checkDeviceCloudStateValid(){
        if (tryCloudCache){
            // Skips the device's reported cloud state and relies only on whether the manager has
            // an inner cloud session open for this tag.
            return XLinkDeviceManager.getInstance().isDeviceInnerCloudSessionOpened(getDevice().getDeviceTag());
        }
        return mXDevice.getCloudConnectionState() == XDevice.State.CONNECTED;
    }

    public boolean checkDeviceLocalStateValid(){
        return  mXDevice.getLocalConnectionState() == XDevice.State.CONNECTED;
    }

    @Override
    public void execute() throws Exception {
        checkTaskTrying(mPolicy);
        switch (mTryingTask) {
            case TASK_CLOUD:
                doCloud();
                break;
            case TASK_LOCAL:
                doLocal();
                break;
            case TASK_UNKNOWN:
                if(mStateListener == null) {
                    mStateListener = new DeviceStateChangedListenerImpl();
                    XLinkDeviceManager.getInstance().addDeviceStateListener(mStateListener);
                }
                XLog.d(getTaskName(), "task type is unknown and waiting for device state changed");
                break;
            default:
                setError(new XLinkCoreException("unknown task executed way for trying", 400105));
        }
    }

    @Nullable
    public Task getCurrentTask() {
        return mCurrentTask;
    }

    public int getCurrentTaskType() {
        return mTryingTask;
    }

    public XDevice getDevice() {
        return mXDevice;
    }

    @Override
    public boolean onRetry(Task.Result<T> result) {
        // Code 300101 retries until the total timeout; the listed channel codes never retry under
        // a null or single-channel policy; any other code is left to the parent's rule.
        int errorCode = XLinkErrorCodeHelper.getErrorCodeFromException(result.error);
        switch (errorCode) {
            case 300101:
                return !isTotalTimeout();
            case 400202:
            case 400203:
            case 400207:
            case 400208:
            case 400312:
            case 400315:
            case 400316:
                if(mPolicy == null || mPolicy == XLinkSendDataPolicy.LOCAL_ONLY || mPolicy == XLinkSendDataPolicy.CLOUD_ONLY) {
                    return false;
                }
                // 当前通道失败且另一通道不可用时不再重试
                if((mTryingTask == TASK_LOCAL && !checkDeviceCloudStateValid()) || (mTryingTask == TASK_CLOUD && !checkDeviceLocalStateValid())) {
                    return false;
                }
                return true;
            default:
                return super.onRetry(result);
        }
    }

    @Override
    public void onStart(Task<T> task) {
        super.onStart(task);
        if(mXDevice == null) {
            // The error is set but the method carries on, so the policy default below is still
            // applied.
            setError(new XLinkCoreException("device is null", 400405));
        }
        if(mPolicy == null) {
            // A policy not set on the builder is taken from the SDK config when the task starts.
            mPolicy = XLinkSDK.getConfig().getSendDataPolicy();
        }
    }

    @Override
    public void onStop(Task<T> task, Task.Result<T> result) {
        super.onStop(task, result);
        cancelCurrentTask();
        XLinkDeviceManager.getInstance().removeDeviceStateListener(mStateListener);
    }

    public static abstract class Builder<T extends XLinkSendPolicyTask<V>, B extends Builder, V>
            extends RetryUntilTimeoutTask.Builder<T, B, V>{
        private XLinkSendDataPolicy mPolicy;
        private boolean tryCloudCacahe;
        private XDevice mDevice;

        @Override
        @Deprecated
        public B setTimeout(int timeout) {
            // Deprecated alias for setTotalTimeout; for example setTimeout(5000) gives a total of
            // 5000 and a per-attempt timeout of 5100.
            setTotalTimeout(timeout);
            return (B) this;
        }

        /**
         * 设置总超时时间，单次超时时间为总超时时间加100
         */
        @Override
        public B setTotalTimeout(int totalTimeout) {
            // Calls super.setTimeout directly, because this class's setTimeout calls
            // setTotalTimeout and the two would recurse without end.
            super.setTimeout(totalTimeout + 100);
            return super.setTotalTimeout(totalTimeout);
        }

        /**
         * 操作发送策略，若为null则使用SDK当前的策略，参考XLinkSDK的getSendDataPolicy和关联的类。
         */
        public B setSendPolicy(@NotNull XLinkSendDataPolicy policy) {
            mPolicy = policy;
            return (B) this;
        }

        /**
         * 不判断设备云端连接状态下发云请求
         */
        public B setTryCloudOperationWithoutSureOnline(boolean tryCloudOperation) {
            // Copied into the task's tryCloudCache field, which switches
            // checkDeviceCloudStateValid to the inner-session check.
            tryCloudCacahe = tryCloudOperation;
            return (B) this;
        }

        public B setXDevice(XDevice device) {
            // Like setTargetDevice in the gateway builder, it stores the DeviceHelper lookup
            // result, not the argument.
            mDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(device);
            return (B) this;
        }
    }
}
