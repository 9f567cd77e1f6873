/*
 * Connects one device under a bit-flag policy and completes with that device once the channels the
 * policy asks for are connected. execute resolves the policy through handleConnectedResult, which
 * either sets the result at once or asks XLinkDeviceManager to connect, and then stores the
 * resolved flag in the manager under the device tag. Between onStart and onStop a state listener
 * is registered with the manager. Each CONNECTED event for the same device tag reruns the check
 * with the builder's flag. The builder carries the flag and the device, and starts with an invalid
 * flag and a 30000 ms timeout.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.task.XLinkTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import org.jetbrains.annotations.NotNull;

public class XLinkConnectDeviceTask extends XLinkTask<XDevice> {

    private static final String TAG = "XLinkConnectDeviceTask";
    /**
     * Kept in a field so the same instance that onStart adds is the one onStop removes.
     */
    private final DeviceStateListenerImpl mListener = new DeviceStateListenerImpl();

    /**
     * Sentinel for "no policy given", which makes handleConnectedResult look up the flag stored
     * for the device or fall back to 12.
     */
    private static final int FLAG_POLICY_INVALID = -1;


    /**
     * 处理连接好的结果
     *
     * @param connectionPolicyFlag 连接策略
     * @param xDevice              设备
     * @return 当前可用的策略
     */
    private int handleConnectedResult(final int connectionPolicyFlag, @NotNull final XDevice xDevice) {
        // Returns the flag it actually used so execute can store it. Example: an input of -1 for a
        // device tag the manager does not know resolves to 12, and 12 is returned.
        int finalPolicyFlag = connectionPolicyFlag;
        //默认策略
        if (finalPolicyFlag == FLAG_POLICY_INVALID) {
            // A flag the manager already holds for this tag wins over the fallback. execute stores
            // flags there, so a later run reuses the earlier policy.
            if (XLinkDeviceManager.getInstance().containsKey(xDevice.getDeviceTag()))
                finalPolicyFlag = XLinkDeviceManager.getInstance().getDeviceConnectionFlag(xDevice.getDeviceTag());
            else
                finalPolicyFlag = 12;
        }
        //根据策略 判断需要连接的通道是什么
        final boolean needReqLocal = (finalPolicyFlag & 4) > 0 ||
                (finalPolicyFlag & 1) > 0;
        // Example: 12 has bits 4 and 8 set, so both channels are required. A flag of 1 requires
        // local only, and 0 requires neither, which falls to the overall-state branch.
        final boolean needReqCloud = (finalPolicyFlag & 8) > 0 ||
                (finalPolicyFlag & 2) > 0;
        XLog.d(TAG, null, xDevice.getDeviceTag(), " requests to connect with localConnected=", needReqLocal, ",cloudConnected=", needReqCloud);
        // Both channel states must be CONNECTED for an early result. If only one is, control falls
        // through to connectDevice.
        if (needReqLocal && needReqCloud) {
            if (xDevice.getCloudConnectionState() == XDevice.State.CONNECTED && xDevice.getLocalConnectionState() == XDevice.State.CONNECTED) {
                setResult(xDevice);
                return finalPolicyFlag;
            }
        } else if (needReqLocal) {
            if (xDevice.getLocalConnectionState() == XDevice.State.CONNECTED) {
                setResult(xDevice);
                return finalPolicyFlag;
            }
        } else if (needReqCloud) {
            if (xDevice.getCloudConnectionState() == XDevice.State.CONNECTED) {
                setResult(xDevice);
                return finalPolicyFlag;
            }
        } else {
            // With no channel bits set, the device's overall connection state decides.
            if (xDevice.getConnectionState() == XDevice.State.CONNECTED) {
                setResult(xDevice);
                return finalPolicyFlag;
            }
        }
        // Reached whenever the required channels are not yet connected. The task then waits for
        // the listener to see a CONNECTED event that makes one of the checks above pass.
        XLinkDeviceManager.getInstance().connectDevice(xDevice, finalPolicyFlag);
        return finalPolicyFlag;
    }

    @Override
    public void execute() throws Exception {
        Builder builder = (Builder) getBuilder();
        final int finalPolicyFlag = handleConnectedResult(builder.mConnectionPolicyFlag, builder.mXDevice);
        // The resolved flag is stored even when the result was set immediately, so the lookup in
        // handleConnectedResult finds it for this tag later.
        XLinkDeviceManager.getInstance().setDeviceConnectionFlags(builder.mXDevice.getDeviceTag(), finalPolicyFlag);
    }

    @Override
    public void onStart(Task<XDevice> task) {
        super.onStart(task);
        // Without a device the task records error 400405 here. The listener is registered either
        // way.
        if (((Builder) getBuilder()).mXDevice == null) {
            setError(new XLinkCoreException(400405));
        }

        XLinkDeviceManager.getInstance().addDeviceStateListener(mListener);
    }

    @Override
    public void onStop(Task<XDevice> task, Task.Result<XDevice> result) {
        // Unregistering here ties the listener to a single task run.
        XLinkDeviceManager.getInstance().removeDeviceStateListener(mListener);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public class DeviceStateListenerImpl implements XLinkDeviceStateListener {
        private DeviceStateListenerImpl() {}

        @Override
        public void onDeviceStateChanged(XDevice xDevice, XDevice.State state) {
            Builder builder = (Builder) getBuilder();
            // Events for other devices are ignored by tag. The recheck uses the builder's flag, so
            // an unset flag is resolved again from the value execute stored.
            if (builder.mXDevice.getDeviceTag().equals(xDevice.getDeviceTag())) {
                if (state == XDevice.State.CONNECTED) {
                    handleConnectedResult(builder.mConnectionPolicyFlag, builder.mXDevice);
                }
            }
        }

        @Override
        public void onDeviceChanged(XDevice xDevice, XDevice.Event event) {

        }
    }

    private XLinkConnectDeviceTask(Builder builder) {
        super(builder);
    }

    public static class Builder extends Task.Builder<XLinkConnectDeviceTask, Builder, XDevice> {
        /**
         * Left at FLAG_POLICY_INVALID unless setConnectionFlags is called, which triggers the
         * default lookup.
         */
        private int mConnectionPolicyFlag = FLAG_POLICY_INVALID;
        private XDevice mXDevice;

        public Builder() {
            setTimeout(30000); //30秒
        }

        public Builder setConnectionFlags(int flags) {
            mConnectionPolicyFlag = flags;
            return this;
        }

        public Builder setXDevice(XDevice xDevice) {
            // The task works on the device returned by DeviceHelper.getDeviceIfExistInDeviceMgr,
            // so every state check reads that object's connection states.
            mXDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(xDevice);
            return this;
        }

        @Override
        public XLinkConnectDeviceTask build() {
            return new XLinkConnectDeviceTask(this);
        }
    }
}
