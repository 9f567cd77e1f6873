/*
 * Reads the values of selected data point indexes from one device through XLinkSendPolicyTask. The
 * builder gathers the indexes, and getIndexs turns them into an int array with null entries left
 * out. doLocal and doCloud put that array and a template flag of 1 or 0 into a request flagged as
 * not to execute. Each returns the task that the operation handler gives back, with a listener
 * tagged 1 for local or 2 for cloud. onStart fails the task when no usable index remains, and the
 * listener applies the template before setting the result.
 */
package cn.aldevia.sdk.v5.module.datapoint;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.module.XLinkSendPolicyTask;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 读取设备指定 index 的多个数据点
 */
public class XLinkProbeDataPointTask extends XLinkSendPolicyTask<List<XLinkDataPoint>> {
    public static final String TAG = "XLinkProbeDataPointTask";

    /**
     * getIndexs is called again in onStart, doCloud and doLocal, so each call rebuilds the array
     * from the builder's current collection.
     */
    public Builder mBuilder;

    public XLinkProbeDataPointTask(Builder builder) {
        super(builder);
        this.mBuilder = builder;
        setTaskName("XLinkProbeDataPointTask");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice device) {
        // The index array is the request's single object, and the template flag is sent as arg 1
        // when true and 0 when false.
        OperationRequest request = OperationRequest.obtain()
                .setSingleObject(this.mBuilder.getIndexs())
                .setArg(this.mBuilder.mIsDpTemplate ? 1 : 0)
                .setTaskListener(new TaskListenerImpl(2))
                .setXLinkCoreDevice(getDevice())
                .setRequestNotExecute(true);

        OperationResponse response = XLinkCoreSDK.getInstance().getOperationHandler()
                .handleOperationRequest(12, request);
        // The task is taken from the response before recycle(), after which the response is not
        // used.
        Task task = response.task;
        response.recycle();
        return task;
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice device) {
        // Same request as doCloud, with a different operation code and the local tag 1.
        OperationRequest request = OperationRequest.obtain()
                .setSingleObject(this.mBuilder.getIndexs())
                .setArg(this.mBuilder.mIsDpTemplate ? 1 : 0)
                .setTaskListener(new TaskListenerImpl(1))
                .setXLinkCoreDevice(getDevice())
                .setRequestNotExecute(true);

        OperationResponse response = XLinkCoreSDK.getInstance().getOperationHandler()
                .handleOperationRequest(6, request);
        Task task = response.task;
        response.recycle();
        return task;
    }

    @Override
    public void onStart(Task<List<XLinkDataPoint>> task) {
        super.onStart(task);
        // A collection that holds only nulls also ends up here, because getIndexs drops them;
        // super.onStart has already run by then.
        if (this.mBuilder.getIndexs().length == 0) {
            setError(new XLinkCoreException("indexs is not exist", 400602));
        }
    }

    public class TaskListenerImpl extends TaskListenerAdapter<List<XLinkDataPoint>> {

        public int from;

        public TaskListenerImpl(int from) {
            this.from = from;
        }

        @Override
        public void onError(Task<List<XLinkDataPoint>> task, Throwable e) {

            // Errors from either path end the task with the same throwable.
            setError(e);
        }

        @Override
        public void onComplete(Task<List<XLinkDataPoint>> task, List<XLinkDataPoint> result) {

            /**
             * 应用数据点模板后, 作为Task的返回值.
             */
            XLinkDataPointManager.getInstance().applyDataPointsTemplate(getDevice(), this.from, result);

            setResult(result);
        }
    }

    public static class Builder extends XLinkSendPolicyTask.Builder<XLinkProbeDataPointTask, Builder, List<XLinkDataPoint>> {

        /**
         * Sent as request arg 1 when true and 0 when false.
         */
        public boolean mIsDpTemplate = false;
        public boolean mIsSetUnix = false;
        /**
         * The default HashSet collapses duplicates, so calling addIndex(3) twice stores 3 once.
         */
        public Collection<Integer> mIndexs = new HashSet<>();

        private Builder() {
            // Total timeout of 10000 ms by default.
            setTotalTimeout(10000);
        }

        public Builder addIndex(int index) {
            this.mIndexs.add(index);
            return this;
        }

        /**
         * A null collection is ignored, and the current indexes stay unchanged.
         */
        public Builder addIndexs(Collection<Integer> indexs) {
            if (indexs != null) {
                this.mIndexs.addAll(indexs);
            }
            return this;
        }


        /**
         * 返回所有非空的 index
         */
        public int[] getIndexs() {

            // The array is sized for every element, nulls included, and i counts only the values
            // actually written.
            int[] ints = new int[this.mIndexs.size()];
            int i = 0;
            for (Integer b : this.mIndexs)
                if (b != null) {
                    ints[i++] = b;
                }

            // Trims the array when nulls were skipped; for example, {1, null, 5} gives an array of
            // 3, i ends at 2, and a 2-element copy is returned. The order follows the collection's
            // iteration order.
            if (i < ints.length) {
                int[] copy = new int[i];
                System.arraycopy(ints, 0, copy, 0, i);
                return copy;
            }

            return ints;
        }

        /**
         * 是否使用数据点模板
         */
        public Builder setDpTemplate(boolean isDpTemplate) {
            this.mIsDpTemplate = isDpTemplate;
            return this;
        }

        /**
         * index字段,也可以用 addIndex
         */
        public Builder setIndexs(Collection<Integer> indexs) {
            if (indexs != null) {
                // The caller's collection replaces the set directly, so a List passed here keeps
                // its duplicates, and getIndexs copies them into the array.
                this.mIndexs = indexs;
            } else {
                // Null clears whatever collection is currently held.
                this.mIndexs.clear();
            }
            return this;
        }

        /**
         * 是否设置unix时间
         */
        public Builder setUnixTimezone(boolean isSetUnix) {
            this.mIsSetUnix = isSetUnix;
            return this;
        }

        @Override
        public XLinkProbeDataPointTask build() {
            return new XLinkProbeDataPointTask(this);
        }
    }
}
