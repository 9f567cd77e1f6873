/*
 * Fetches a gateway's sub-device list over either a cloud or a local MQTT channel. doCloud and
 * doLocal each build a child task for one channel. Both attach the search frame built by
 * wrapSearchOptionParams and forward the child's list or error to this task unchanged. The builder
 * holds an optional list of sub-gateway MACs, which becomes the frame's JSON parameter.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudMQTTTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudGetDeviceListTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalGetDeviceListTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalMQTTTask;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkGatewayGetSubDeviceListTask extends XLinkGatewaySendPolicyTask<List<XLinkCoreDevice>> {

    private static final String TAG = "XLinkGatewayGetSubDeviceListTask";

    /**
     * Kept so wrapSearchOptionParams can read mMacs each time a channel task is built, after
     * construction.
     */
    private Builder mBuilder;

    public XLinkGatewayGetSubDeviceListTask(Builder builder) {
        super(builder);
        mBuilder = builder;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    @Override
    @NotNull
    public Task doCloud(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        XLinkCloudMQTTTask.Builder builder = XLinkGatewayCloudGetDeviceListTask.newBuilder();
        wrapSearchOptionParams(builder);
        // The cloud child's error becomes this task's error and its list becomes this task's
        // result, with nothing filtered.
        return (((XLinkGatewayCloudGetDeviceListTask.Builder) builder.setCoreDevice(xLinkCoreDevice)).setListener(new TaskListenerAdapter<List<XLinkCoreDevice>>() {
            public void onError(Task<List<XLinkCoreDevice>> task, Throwable error) {
                XLog.d("XLinkGatewayGetSubDeviceListTask", "getSubDevicesCloud onFail:" + error.getMessage());
                XLinkGatewayGetSubDeviceListTask.this.setError(error);
            }

            public void onComplete(Task<List<XLinkCoreDevice>> task, List<XLinkCoreDevice> result) {
                XLog.d("XLinkGatewayGetSubDeviceListTask", "getSubDevicesCloud success: result = [" + Arrays.toString(result.toArray()) + "]");
                XLinkGatewayGetSubDeviceListTask.this.setResult(result);
            }
        })).build();
    }

    @Override
    @NotNull
    public Task doLocal(@NotNull final XLinkCoreDevice xLinkCoreDevice) {
        XLinkLocalMQTTTask.Builder builder = XLinkGatewayLocalGetDeviceListTask.newBuilder();
        wrapSearchOptionParams(builder);
        // The local path mirrors the cloud one, so callers get the same list type from either
        // channel.
        return (((XLinkGatewayLocalGetDeviceListTask.Builder) builder.setCoreDevice(xLinkCoreDevice)).setListener(new TaskListenerAdapter<List<XLinkCoreDevice>>() {
            public void onError(Task<List<XLinkCoreDevice>> task, Throwable error) {
                XLog.d("XLinkGatewayGetSubDeviceListTask", "getSubDevicesLocal onFail:" + error.getMessage());
                XLinkGatewayGetSubDeviceListTask.this.setError(error);
            }

            public void onComplete(Task<List<XLinkCoreDevice>> task, List<XLinkCoreDevice> result) {
                XLog.d("XLinkGatewayGetSubDeviceListTask", "getSubDevicesLocal success: result = [" + Arrays.toString(result.toArray()) + "]");
                XLinkGatewayGetSubDeviceListTask.this.setResult(result);
            }
        })).build();
    }

    /**
     * 封装搜索帧的参数
     */
    private void wrapSearchOptionParams(Task.Builder builder) {
        // A frame is built only when at least one MAC was set. With a null or empty list
        // searchPTPFrame stays null, and null is what the child builder receives.
        JsonBuilder jsonBuilder = JsonBuilder.newJsonBuilder();
        boolean hasParams = false;
        GatewaySearchPTPFrame searchPTPFrame = null;
        if (mBuilder.mMacs != null && mBuilder.mMacs.size() > 0) {
            hasParams = true;
            // The whole MAC list goes under the single key "sgw_macs" of the JSON parameter.
            jsonBuilder.put("sgw_macs", mBuilder.mMacs);
        }
        if (hasParams) {
            searchPTPFrame = new GatewaySearchPTPFrame().setJsonParam(jsonBuilder.toString());
        }
        // Only the local and cloud gateway list builders take the frame. Any other builder type is
        // left untouched.
        if (builder instanceof XLinkGatewayLocalGetDeviceListTask.Builder) {
            ((XLinkGatewayLocalGetDeviceListTask.Builder) builder).setPTPFrame(searchPTPFrame);
        } else if (builder instanceof XLinkGatewayCloudGetDeviceListTask.Builder) {
            ((XLinkGatewayCloudGetDeviceListTask.Builder) builder).setPTPFrame(searchPTPFrame);
        }
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayGetSubDeviceListTask, Builder, List<XLinkCoreDevice>> {

        /**
         * Stored by reference from setSubGatewayMacs. A null or empty list means no search frame
         * is attached.
         */
        private List<String> mMacs = null;

        public Builder setSubGatewayMacs(List<String> macs) {
            mMacs = macs;
            return this;
        }

        /**
         * Private, so instances come only from newBuilder.
         */
        private Builder() {}

        @Override
        public XLinkGatewayGetSubDeviceListTask build() {
            return new XLinkGatewayGetSubDeviceListTask(this);
        }
    }
}
