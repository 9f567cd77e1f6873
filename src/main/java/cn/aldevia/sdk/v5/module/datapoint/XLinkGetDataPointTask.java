/*
 * Reads the current data point values of one device through XLinkSendPolicyTask, which supplies
 * the base execute. doLocal and doCloud each build an operation request that is flagged as not to
 * execute, and each returns the task that the operation handler provides. Before that, execute
 * makes sure the product template is known and fetches it if needed. The base execute runs whether
 * that fetch succeeds or fails. The shared TaskListenerImpl applies the template to the returned
 * points, tagged with where they came from, and sets them as the result.
 */
package cn.aldevia.sdk.v5.module.datapoint;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.module.XLinkSendPolicyTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 获取指定设备的数据点状态
 */
public class XLinkGetDataPointTask extends XLinkSendPolicyTask<List<XLinkDataPoint>> {
    private static final String TAG = "XLinkGetDataPointTask";

    public XLinkGetDataPointTask(Builder builder) {
        super(builder);
        setTaskName("XLinkGetDataPointTask");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public @NotNull
    Task doCloud(@NotNull XLinkCoreDevice device) {
        // The request carries the device and a listener tagged 2; setRequestNotExecute(true) flags
        // it not to execute here, and the task comes back in the response.
        OperationRequest request = OperationRequest.obtain()
                .setXLinkCoreDevice(device)
                .setTaskListener(new TaskListenerImpl(2))
                .setRequestNotExecute(true);

        OperationResponse response = XLinkCoreSDK.getInstance()
                .getOperationHandler().handleOperationRequest(11, request);

        // The task is read out before recycle(), after which the response is not used again.
        Task task = response.task;
        response.recycle();
        return task;
    }

    @Override
    public @NotNull
    Task doLocal(@NotNull XLinkCoreDevice device) {
        // Same as doCloud except for the operation code and the listener tag 1, so the template
        // step can tell local results from cloud results.
        OperationRequest request = OperationRequest.obtain()
                .setXLinkCoreDevice(device)
                .setTaskListener(new TaskListenerImpl(1))
                .setRequestNotExecute(true);

        OperationResponse response = XLinkCoreSDK.getInstance()
                .getOperationHandler().handleOperationRequest(5, request);

        Task task = response.task;
        response.recycle();
        return task;
    }


    @Override
    public void execute() throws Exception {
        //可以走云和本地, 需要模板

        if (!XLinkDataPointManager.getInstance().hasTemplate(getDevice().getProductId())) {
            XLinkDataPointManager.getInstance().getDataPointMetaInfo(getDevice().getProductId(), new TaskListenerAdapter<List<XLinkDataPoint>>() {
                @Override
                public void onError(Task<List<XLinkDataPoint>> task, Throwable e) {
                    //模板拉取失败, 不影响上层流程
                    XLog.d(TAG, "getDataPointMetaInfo onError: " + e.getMessage());
                    try {
                        // The qualified super call is needed because this code runs inside an
                        // anonymous class.
                        XLinkGetDataPointTask.super.execute();
                    } catch (Exception ex) {
                        // Only an exception thrown by the base execute fails the task, after being
                        // wrapped as an XLinkCoreException; a failed template fetch on its own
                        // does not.
                        XLinkCoreException exception = XLinkErrorCodeHelper.wrapXLinkCoreException(ex);
                        setError(exception);
                    }
                }

                @Override
                public void onComplete(Task<List<XLinkDataPoint>> task, List<XLinkDataPoint> dataPoints) {
                    //拉取成功
                    XLog.d(TAG, "getDataPointMetaInfo onComplete: " + dataPoints.size());
                    try {
                        XLinkGetDataPointTask.super.execute();
                    } catch (Exception ex) {
                        XLinkCoreException exception = XLinkErrorCodeHelper.wrapXLinkCoreException(ex);
                        setError(exception);
                    }
                }
            });
        } else {
            super.execute();
        }
    }

    public class TaskListenerImpl extends TaskListenerAdapter<List<XLinkDataPoint>> {

        /**
         * Source tag, 1 for doLocal and 2 for doCloud, passed on to applyDataPointsTemplate.
         */
        public int from;

        public TaskListenerImpl(int from) {
            this.from = from;
        }


        @Override
        public void onError(Task<List<XLinkDataPoint>> task, Throwable e) {

            XLog.d(TAG, null, task.getTaskName(), " do set fail:", e.getMessage());
            // Errors from either the local or the cloud path end the task with that same
            // throwable.
            setError(e);
        }

        @Override
        public void onComplete(Task<List<XLinkDataPoint>> task, List<XLinkDataPoint> result) {

            XLog.d(TAG, null, task.getTaskName(), " do get success");

            /**
             * 应用数据点模板后, 作为Task的返回值.
             */
            XLinkDataPointManager.getInstance().applyDataPointsTemplate(getDevice(), this.from, result);

            setResult(result);
        }
    }

    public static final class Builder extends XLinkSendPolicyTask.Builder<XLinkGetDataPointTask, Builder, List<XLinkDataPoint>> {


        private Builder() {
            // Total timeout of 10000 ms by default.
            setTotalTimeout(10000);
            /**
             * 默认允许在未确认设备在线时尝试从云端获取
             */
            setGetCloudCache(true);
        }


        @Deprecated
        public Builder setGetCloudCache(boolean isGetCache) {
            // Deprecated alias that sets the same flag as setTryCloudOperationWithoutSureOnline.
            return setTryCloudOperationWithoutSureOnline(isGetCache);
        }

        @Override
        public XLinkGetDataPointTask build() {
            return new XLinkGetDataPointTask(this);
        }
    }
}
