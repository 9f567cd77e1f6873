/*
 * Removes a sub device from its gateway, sending the unpair request through either the cloud or
 * the local unpair task. The two paths are built the same way. Both set the sub device taken from
 * the builder as this task's result on success, not the device the protocol task reports. onRetry
 * also treats error 602502 as success and stops retrying.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudUnpairDeviceTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalUnpairDeviceTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.XLinkGatewayWithTargetDeviceSendPolicyTask;

import org.jetbrains.annotations.NotNull;

public class XLinkGatewayUnpairSubDeviceTask extends XLinkGatewayWithTargetDeviceSendPolicyTask<XDevice> {
    private static final String TAG = "XLinkGatewayUnpairSubDeviceTask";

    /**
     * Sub device to unpair; used both as the request target and as the result.
     */
    private XDevice mSubDevice;

    public XLinkGatewayUnpairSubDeviceTask(Builder builder) {
        super(builder);
        // Read once at construction, so later changes to the builder do not affect this task.
        mSubDevice = builder.getTargetDevice();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @NotNull
    @Override
    public Task doCloud(@NotNull XLinkCoreDevice device) {
        return XLinkGatewayCloudUnpairDeviceTask.newBuilder()
                .setCoreDevice(device)
                .setTargetDevice(mSubDevice)
                .setListener(new TaskListenerAdapter<XLinkCoreDevice>() {
                    @Override
                    public void onError(Task<XLinkCoreDevice> task, Throwable error) {
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice coreDevice) {
                        // The core device passed in is ignored; callers always get back the sub
                        // device they asked to unpair.
                        setResult(mSubDevice);
                    }
                })
                .build();
    }

    @NotNull
    @Override
    public Task doLocal(@NotNull XLinkCoreDevice device) {
        return XLinkGatewayLocalUnpairDeviceTask.newBuilder()
                .setCoreDevice(device)
                .setTargetDevice(mSubDevice)
                .setListener(new TaskListenerAdapter<XLinkCoreDevice>() {
                    @Override
                    public void onError(Task<XLinkCoreDevice> task, Throwable error) {
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice coreDevice) {
                        // As in doCloud, the result is the target sub device, not the reported
                        // core device.
                        setResult(mSubDevice);
                    }
                })
                .build();
    }

    @Override
    public boolean onRetry(Result<XDevice> result) {
        // The code is read from the wrapped exception in result.error and compared against the one
        // value handled here.
        int errorCode = XLinkErrorCodeHelper.getErrorCodeFromException(result.error);
        if (errorCode == 602502) {
            // error 602502 ends the task with the sub device as its result
            setResult(mSubDevice, true);
            return false;
        }
        // Every other error follows the base send-policy retry rules.
        return super.onRetry(result);
    }

    public static final class Builder extends XLinkGatewayWithTargetDeviceSendPolicyTask.Builder<XLinkGatewayUnpairSubDeviceTask, Builder, XDevice> {

        private Builder() {
        }

        @Override
        public XLinkGatewayUnpairSubDeviceTask build() {
            return new XLinkGatewayUnpairSubDeviceTask(this);
        }
    }
}
