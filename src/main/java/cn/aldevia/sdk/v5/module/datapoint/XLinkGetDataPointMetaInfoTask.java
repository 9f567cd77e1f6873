/*
 * Returns the data point definitions (template) for one product id. execute hands back the copy
 * cached by XLinkDataPointManager, unless force refresh is set or no cache exists. In those cases
 * it fetches through getDataPointMetaInfo, and the task finishes asynchronously when that listener
 * reports. A cached result is returned as a new list of new XLinkDataPoint objects built from each
 * cached entry, not as the cached collection itself.
 */
package cn.aldevia.sdk.v5.module.datapoint;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.task.XLinkTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkGetDataPointMetaInfoTask extends XLinkTask<List<XLinkDataPoint>> {
    public static final String TAG = "XLinkGetDataPointMetaInfoTask";

    /**
     * The builder is kept, and its product id and refresh flag are read when onStart and execute
     * run.
     */
    private Builder mBuilder;

    public XLinkGetDataPointMetaInfoTask(Builder builder) {
        super(builder);
        this.mBuilder = builder;
        setTaskName("XLinkGetDataPointMetaInfoTask");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void refreshDataPointTemplate() {
        // The fetch's outcome is passed straight through: an error fails this task and a list
        // becomes its result.
        XLinkDataPointManager.getInstance().getDataPointMetaInfo(mBuilder.mProductId, new TaskListenerAdapter<List<XLinkDataPoint>>() {
            @Override
            public void onError(Task<List<XLinkDataPoint>> task, Throwable e) {
                setError(e);
            }

            @Override
            public void onComplete(Task<List<XLinkDataPoint>> task, List<XLinkDataPoint> result) {
                setResult(result);
            }
        });
    }

    @Override
    public void execute() throws Exception {
        // A forced refresh skips the cache even when it holds a template.
        if (mBuilder.mIsForceRefresh) {
            refreshDataPointTemplate();
        } else {
            Collection<XLinkDataPoint> xLinkDataPoints = XLinkDataPointManager.getInstance().getProductTemplate(mBuilder.mProductId);
            //如果模板为空,则刷新一次
            if (xLinkDataPoints == null) {
                refreshDataPointTemplate();
            } else {
                //如果有值,则返回模板的副本
                List<XLinkDataPoint> dataPoints = new ArrayList<>(xLinkDataPoints.size());
                for (XLinkDataPoint point : xLinkDataPoints) {
                    dataPoints.add(new XLinkDataPoint(point));
                }
                setResult(dataPoints);
            }
        }
    }

    @Override
    public void onStart(Task<List<XLinkDataPoint>> task) {
        // An empty product id sets the error before super.onStart runs.
        if (StringUtil.isEmpty(mBuilder.mProductId)) {
            setError(new XLinkCoreException("productId is null", 400602));
        }
        super.onStart(task);
    }

    public static final class Builder extends Task.Builder<XLinkGetDataPointMetaInfoTask, Builder, List<XLinkDataPoint>> {
        private String mProductId;
        private boolean mIsForceRefresh;

        private Builder() {
            // Default timeout of 15000 ms.
            setTimeout(15000);
        }

        /**
         * 使用productId来获取型号模板
         */
        public Builder setProductId(String id) {
            this.mProductId = id;
            return this;
        }

        /**
         * 强制刷新优先级高. 如果设置为true, 无论是否已经获取过模板, 那么都会刷新模板
         */
        public Builder setForceRefresh(boolean isForce) {
            this.mIsForceRefresh = isForce;
            return this;
        }

        @Deprecated
        public Builder setXDevice(@NotNull XDevice device) {
            // Only the device's product id is taken from the device.
            return setProductId(device.getProductId());
        }

        @Override
        public XLinkGetDataPointMetaInfoTask build() {
            return new XLinkGetDataPointMetaInfoTask(this);
        }
    }
}
