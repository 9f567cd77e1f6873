/*
 * Sends a list of data points to a device over the cloud or local path, whichever the inherited
 * XLinkSendPolicyTask calls through doCloud or doLocal. Each path wraps the core device and the
 * data points in an OperationRequest, passes it to the core SDK's operation handler, and returns
 * the task carried by the response. A listener bound to the outer task turns that inner task's
 * outcome into this task's error or result, and the result is always this task's own device.
 */
package cn.aldevia.sdk.v5.module.datapoint;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.XLinkSendPolicyTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkSetDataPointTask extends XLinkSendPolicyTask<XDevice> {

    private static final String TAG = "XLinkSetDataPointTask";

    /**
     * Sent as the request's single object on both paths; taken from the builder as given.
     */
    private List<XLinkDataPoint> mDataPoints;

    public XLinkSetDataPointTask(Builder builder) {
        super(builder);
        this.mDataPoints = builder.mDataPoints;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        OperationRequest request = OperationRequest.obtain()
                .setXLinkCoreDevice(xLinkCoreDevice)
                .setSingleObject(mDataPoints)
                .setRequestNotExecute(true)
                .setTaskListener(new TaskListenerImpl("cloud"));

        // 10: cloud operation code for setting data points
        OperationResponse response = XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(10, request);
        // The task is copied into a local before recycle(), so nothing is read from the response
        // after it is handed back.
        Task returnTask = response.task;
        response.recycle();
        return returnTask;
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        // Same request as in doCloud apart from the listener tag and the operation code.
        OperationRequest request = OperationRequest.obtain()
                .setXLinkCoreDevice(xLinkCoreDevice)
                .setSingleObject(mDataPoints)
                .setRequestNotExecute(true)
                .setTaskListener(new TaskListenerImpl("local"));
        // 4: local operation code for setting data points
        OperationResponse response = XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(4, request);
        Task returnTask = response.task;
        response.recycle();
        return returnTask;
    }

    public static final class Builder extends XLinkSendPolicyTask.Builder<XLinkSetDataPointTask, Builder, XDevice> {

        private List<XLinkDataPoint> mDataPoints;

        private Builder() {
            // Every builder starts with a total timeout of 10000.
            setTotalTimeout(10000);
        }

        public Builder setDataPoints(List<XLinkDataPoint> dataPoints) {
            this.mDataPoints = dataPoints;
            return this;
        }

        @Override
        public XLinkSetDataPointTask build() {
            return new XLinkSetDataPointTask(this);
        }
    }

    /**
     * Non-static inner class, so setError and setResult act on the enclosing task; the tag is only
     * stored here.
     */
    public class TaskListenerImpl extends TaskListenerAdapter<XLinkCoreDevice> {

        public String tag;

        public TaskListenerImpl(@NotNull String tag) {
            this.tag = tag;
        }

        @Override
        public void onError(Task<XLinkCoreDevice> voidTask, Throwable error) {
            XLog.d(TAG, null, voidTask.getTaskName(), " do set fail:", error.getMessage());
            setError(error);
        }

        @Override
        public void onComplete(Task<XLinkCoreDevice> voidTask, XLinkCoreDevice coreDevice) {
            XLog.d(TAG, null, voidTask.getTaskName(), " do set success");
            // The core device passed in is ignored; the result is the outer task's own device.
            setResult(getDevice());
        }
    }

}
