/*
 * Pairs one target sub-device with a gateway over cloud or local. Each channel hook builds a
 * pairing child task for the target. On completion the result is the builder's target XDevice, not
 * the core device the child returns. Errors pass through the overridden setError, which also
 * records hardware state 4 for the target's tag when the error code is 602103.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudPairDeviceTask;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalPairDeviceTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.XLinkGatewayWithTargetDeviceSendPolicyTask;

import org.jetbrains.annotations.NotNull;

public class XLinkGatewayPairSubDeviceTask extends XLinkGatewayWithTargetDeviceSendPolicyTask<XDevice> {

    private static final String TAG = "XLinkGatewayPairSubDeviceTask";

    /**
     * Set once from the builder. The same object is sent in the pairing request and returned as
     * the result.
     */
    private XDevice mSubDevice;

    public XLinkGatewayPairSubDeviceTask(Builder builder) {
        super(builder);
        mSubDevice = builder.getTargetDevice();
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        return XLinkGatewayCloudPairDeviceTask.newBuilder()
                .setCoreDevice(xLinkCoreDevice)
                .setTargetDevice(mSubDevice)
                .setListener(new TaskListenerAdapter<XLinkCoreDevice>() {
                    @Override
                    public void onError(Task<XLinkCoreDevice> task, Throwable error) {
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice result) {
                        // The child's returned device is ignored, so the caller gets back the very
                        // target it passed in.
                        setResult(mSubDevice);
                    }
                })
                .build();
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        return XLinkGatewayLocalPairDeviceTask.newBuilder()
                .setCoreDevice(xLinkCoreDevice)
                .setTargetDevice(mSubDevice)
                .setListener(new TaskListenerAdapter<XLinkCoreDevice>() {
                    @Override
                    public void onError(Task<XLinkCoreDevice> task, Throwable error) {
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice result) {
                        // Same as the cloud path: the result is the target, regardless of what the
                        // child returns.
                        setResult(mSubDevice);
                    }
                })
                .build();
    }

    @Override
    public void setError(Throwable error) {
        // The task's error is set before the side effect below. wrapXLinkCoreException turns any
        // Throwable into an XLinkCoreException so its code can be read.
        super.setError(error);
        XLinkCoreException exception = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
        int errCode = exception.getErrorCode();
        // Only this code records a hardware state. Every other error leaves the stored state for
        // the tag as it was.
        if (errCode == 602103) {
            //记录子设备的硬件状态
            GatewayCoreDeviceHelper.putSubDeviceHardwareState(mSubDevice.getDeviceTag(),
                    (byte) 4);
        }
    }

    public static final class Builder extends XLinkGatewayWithTargetDeviceSendPolicyTask.Builder<XLinkGatewayPairSubDeviceTask, Builder, XDevice> {
        /**
         * Private, so instances come only from newBuilder.
         */
        private Builder() {}

        @Override
        public XLinkGatewayPairSubDeviceTask build() {
            return new XLinkGatewayPairSubDeviceTask(this);
        }
    }
}
