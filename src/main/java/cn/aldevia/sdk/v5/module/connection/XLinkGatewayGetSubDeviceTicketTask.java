/*
 * Requests a ticket byte array for one target sub-device through a gateway, over cloud or local.
 * Each channel hook builds a child task that names only the target. The child's error is
 * forwarded, and its info list goes to setTaskResult. setTaskResult parses the list with
 * GatewayCoreDeviceHelper and takes the ticket from the entry whose MAC and product id match the
 * target. The target is read from the builder once, at construction.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudGetSubDeviceTicketTask;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalGetSubDeviceTicketTask;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceTicketInfo;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreSubDeviceTicketResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.module.XLinkGatewayWithTargetDeviceSendPolicyTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkGatewayGetSubDeviceTicketTask extends XLinkGatewayWithTargetDeviceSendPolicyTask<byte[]> {

    private static final String TAG = "XLinkGatewayGetSubDeviceTicketTask";

    /**
     * Used both to address the request and to match the reply in setTaskResult.
     */
    private XLinkCoreDevice mSubDevice;

    public XLinkGatewayGetSubDeviceTicketTask(Builder builder) {
        super(builder);
        mSubDevice = builder.getTargetDevice();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * errorCodeIfFail is the code reported when the reply holds no usable ticket. Both callers
     * pass 400316.
     */
    private void setTaskResult(List<SubDeviceTicketInfo> infoList, int errorCodeIfFail) {
        List<XLinkCoreSubDeviceTicketResult> resultList = GatewayCoreDeviceHelper.parseSubDeviceTicketPacket(infoList);

        if (infoList.size() != 0) {//表示本次返回有数据
            for (XLinkCoreSubDeviceTicketResult result : resultList) {
                // Arrays.equals compares MAC contents. Both MAC and product id must match, so an
                // entry with the same MAC under another product id is skipped.
                if (Arrays.equals(result.getMac(), mSubDevice.getMac())
                        && result.getPid().equals(mSubDevice.getProductId())) {
                    //需要判空
                    if (!CommonUtil.isEmpty(result.getTicket())) {
                        setResult(CommonUtil.emptyByteArrayIfNull(result.getTicket()));
                        return;
                    }
                    // A match ends the search either way. A non-empty ticket becomes the result;
                    // an empty one falls through to the error below.
                    break;
                }
            }
        }
        // Reached when the list is empty, no entry matches the target, or the matching ticket is empty.
        setError(new XLinkCoreException("get ticket success but result is null", errorCodeIfFail));
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        // singletonList makes the request carry exactly the device that setTaskResult later
        // matches against.
        return XLinkGatewayCloudGetSubDeviceTicketTask.newBuilder()
                .setTargetDevices(Collections.singletonList(mSubDevice))
                .setCoreDevice(xLinkCoreDevice)
                .setListener(new TaskListenerAdapter<List<SubDeviceTicketInfo>>() {
                    @Override
                    public void onError(Task<List<SubDeviceTicketInfo>> task, Throwable error) {
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<List<SubDeviceTicketInfo>> task, List<SubDeviceTicketInfo> result) {
                        // A successful child can still end this task in error if no entry yields a
                        // ticket.
                        setTaskResult(result, 400316);
                    }
                })
                .build();
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        // The local path uses the same failure code as the cloud path, so the code does not reveal
        // which channel failed.
        return XLinkGatewayLocalGetSubDeviceTicketTask.newBuilder()
                .setTargetDevices(Collections.singletonList(mSubDevice))
                .setCoreDevice(xLinkCoreDevice)
                .setListener(new TaskListenerAdapter<List<SubDeviceTicketInfo>>() {
                    @Override
                    public void onError(Task<List<SubDeviceTicketInfo>> task, Throwable error) {
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<List<SubDeviceTicketInfo>> task, List<SubDeviceTicketInfo> result) {
                        setTaskResult(result, 400316);
                    }
                })
                .build();
    }

    public static final class Builder extends XLinkGatewayWithTargetDeviceSendPolicyTask.Builder<XLinkGatewayGetSubDeviceTicketTask, Builder, byte[]> {
        /**
         * Private, so instances come only from newBuilder.
         */
        private Builder() {}

        @Override
        public XLinkGatewayGetSubDeviceTicketTask build() {
            return new XLinkGatewayGetSubDeviceTicketTask(this);
        }
    }
}
