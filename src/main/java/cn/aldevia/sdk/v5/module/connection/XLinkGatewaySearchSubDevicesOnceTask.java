/*
 * Runs one sub-device search on a gateway, over the cloud in doCloud or over the local link in
 * doLocal, both overriding XLinkGatewaySendPolicyTask. Each path builds a protocol search task and
 * fills its optional flag frame and JSON parameter frame through wrapSearchOptionParams. It gives
 * that task this task's total timeout and forwards its error, or its list of core devices, to this
 * task.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudMQTTTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudSearchDeviceTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalSearchDeviceTask;
import cn.aldevia.sdk.core.java.local.XLinkLocalMQTTTask;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchFlagFrame;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkGatewaySearchSubDevicesOnceTask extends XLinkGatewaySendPolicyTask<List<XLinkCoreDevice>> {
    private static final String TAG = "XLinkGatewaySearchSubDevicesOnceTask";
    private Builder mBuilder;

    public XLinkGatewaySearchSubDevicesOnceTask(Builder builder) {
        super(builder);
        this.mBuilder = builder;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only flags 0 to 4 produce a flag frame; the default -1 or any other value leaves it null.
     * The parameter frame carries a JSON object with "sgw_macs" and/or "pids", each only when its
     * list is non-empty, and is null when both are empty. Example: no MACs and pids ["p1"] give a
     * frame with only the "pids" key.
     */
    private void wrapSearchOptionParams(@NotNull Task.Builder builder) {
        GatewaySearchFlagFrame flagFrame = null;
        if (mBuilder.mFlag == 0
                || mBuilder.mFlag == 1
                || mBuilder.mFlag == 2
                || mBuilder.mFlag == 3
                || mBuilder.mFlag == 4) {
            flagFrame = new GatewaySearchFlagFrame().setFlag((byte) mBuilder.mFlag);
        }
        XLog.d("XLinkGatewaySearchSubDevicesOnceTask",
                "start schedule search subDevice: timeout=" + getTotalTimeout() + " gateway device:" + getDevice().getDeviceTag());
        GatewaySearchPTPFrame optionFrame = null;
        boolean hasSubMac = false, hasProductId = false;
        List<String> macs = mBuilder.mMacs;
        List<String> pids = mBuilder.mPids;
        hasSubMac = macs != null && macs.size() > 0;
        hasProductId = pids != null && pids.size() > 0;
        if (hasSubMac || hasProductId) {
            JsonBuilder opBuilder = JsonBuilder.newJsonBuilder();
            if (hasSubMac) {
                opBuilder.put("sgw_macs", macs);
            }
            if (hasProductId) {
                opBuilder.put("pids", pids);
            }
            String opJson = opBuilder.toString();
            optionFrame = new GatewaySearchPTPFrame()
                    .setJsonParam(opJson);
        }

        // Frames are attached only to the local or cloud search builders; a builder of any other
        // type is left unchanged.
        if (builder instanceof XLinkGatewayLocalSearchDeviceTask.Builder) {
            ((XLinkGatewayLocalSearchDeviceTask.Builder) builder)
                    .setFlagFrame(flagFrame)
                    .setPTPFrame(optionFrame);
        } else if (builder instanceof XLinkGatewayCloudSearchDeviceTask.Builder) {
            ((XLinkGatewayCloudSearchDeviceTask.Builder) builder)
                    .setFlagFrame(flagFrame)
                    .setPTPFrame(optionFrame);
        }
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice device) {
        XLinkCloudMQTTTask.Builder taskBuilder = XLinkGatewayCloudSearchDeviceTask.newBuilder();
        wrapSearchOptionParams(taskBuilder);
        // The child search gets this task's total timeout, so it ends within the same window as
        // this task.
        return ((XLinkGatewayCloudSearchDeviceTask.Builder) (taskBuilder.setCoreDevice(device)).setTotalTimeout(getTotalTimeout()))
                .setListener(new TaskListenerAdapter<List<XLinkCoreDevice>>() {
                    @Override
                    public void onError(Task<List<XLinkCoreDevice>> task, Throwable error) {
                        // Child errors pass through unchanged; the scan task maps error codes.
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<List<XLinkCoreDevice>> task, List<XLinkCoreDevice> coreDevices) {
                        // Qualified with the outer class so the device list becomes this task's
                        // result.
                        XLinkGatewaySearchSubDevicesOnceTask.this.setResult(coreDevices);
                    }
                })
                .build();
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice device) {
        XLinkLocalMQTTTask.Builder taskBuilder = XLinkGatewayLocalSearchDeviceTask.newBuilder();
        wrapSearchOptionParams(taskBuilder);
        // Same setup as doCloud, but built on the local search task's builder.
        return ((XLinkGatewayLocalSearchDeviceTask.Builder) (taskBuilder.setCoreDevice(device)
                .setTotalTimeout(getTotalTimeout())))
                .setListener(new TaskListenerAdapter<List<XLinkCoreDevice>>() {
                    @Override
                    public void onError(Task<List<XLinkCoreDevice>> task, Throwable error) {
                        setError(error);
                    }

                    @Override
                    public void onComplete(Task<List<XLinkCoreDevice>> task, List<XLinkCoreDevice> coreDevices) {
                        XLinkGatewaySearchSubDevicesOnceTask.this.setResult(coreDevices);
                    }
                })
                .build();
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewaySearchSubDevicesOnceTask, Builder, List<XLinkCoreDevice>> {
        private int mFlag = -1;
        /**
         * Null by default; wrapSearchOptionParams treats null and empty lists alike and omits them
         * from the JSON.
         */
        private List<String> mPids = null;
        private List<String> mMacs = null;

        private Builder() {
        }

        public Builder setFlag(int flag) {
            mFlag = flag;
            return this;
        }

        public Builder setSubDevicesPid(List<String> pids) {
            this.mPids = pids;
            return this;
        }

        public Builder setSubGatewayMacs(List<String> macs) {
            this.mMacs = macs;
            return this;
        }

        @Override
        public XLinkGatewaySearchSubDevicesOnceTask build() {
            return new XLinkGatewaySearchSubDevicesOnceTask(this);
        }
    }
}
