/*
 * Keeps a cache of data point templates for each product, fetched from the server, and uses it to
 * stamp incoming device data points with their source and template metadata before passing updates
 * to listeners on a handler thread. Template requests go through getDataPointMetaInfo, which
 * queues each caller's listener in mRequestPids under the product id and starts a fetch only when
 * no listener is already waiting for that product; ProductTemplateListener then merges the result
 * and serves every queued listener. updateDataPoints merges templates into the given points under
 * mLock and posts a message that HandleAction later delivers. init must run before any update is
 * posted, because notifyDataListeners sends through the handler that init creates.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.listener.XLinkDataListener;
import cn.aldevia.sdk.v5.listener.XLinkDataPointObserver;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkGetDataPointTemplateTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备数据点管理类
 */
public class XLinkDataPointManager {
    private static final String TAG = "XLinkDataPointManager";
    /**
     * Message id posted by notifyDataListeners and matched in HandleAction.handleMessage.
     */
    private static final int MSG_NOTIFY_DATA_POINT_UPDATE = 100;

    /**
     * Product id to a map of data point index to template point; only handleDataPointMetaData
     * fills it, and applyDataPointsTemplate reads it to add metadata to incoming points.
     */
    private final Map<String, Map<Integer, XLinkDataPoint>> mDataPointInfoMap = new ConcurrentHashMap<>();
    /**
     * Observer to the set of indexes it wants; adding the same observer again replaces its earlier
     * index set.
     */
    private final Map<XLinkDataPointObserver, ObserverObject> mDataPointObservers = new ConcurrentHashMap<>();
    /**
     * Product id to the listeners waiting on a template fetch; a non-empty list means a fetch is
     * in progress. Guarded by synchronizing on this map itself, not on mLock.
     */
    private final Map<String, List<TaskListener>> mRequestPids = new HashMap<>();
    /**
     * Serializes template merging in handleDataPointMetaData with template application in
     * updateDataPoints and applyDataPointsTemplate.
     */
    private final Object mLock = new Object();

    /**
     * Single listener kept alongside the list; HandleAction notifies it before the list.
     */
    private XLinkDataListener mDataListener;
    /**
     * Copy-on-write, so the handler thread can iterate while other threads add or remove
     * listeners.
     */
    private List<XLinkDataListener> mDataListeners = new CopyOnWriteArrayList<>();
    private XLinkDataPointPolicy mDefaultListenerPolicy = XLinkDataPointPolicy.NOTIFY_ALL;
    /**
     * Created by init and null until then; every update notification is sent through it.
     */
    private XHandlerable mHandler;

    private XLinkDataPointManager() {
        super();
    }

    public static XLinkDataPointManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void init(XLooperable xLooperable) {
        // Gets a handler for the given looper, installs HandleAction to process its messages, then
        // prepares the looper so posted messages are handled.
        mHandler = XLinkHandlerHelper.getInstance().getHandlerable(xLooperable);
        mHandler.setXHandleMsgAction(new HandleAction());
        XLinkHandlerHelper.getInstance().prepareLooperable(mHandler, mHandler.getXLooper());
    }

    /**
     * 初始化并设置默认的监听策略
     */
    public void init(XLooperable xLooperable, XLinkDataPointPolicy defaultListenerPolicy) {
        init(xLooperable);
        mDefaultListenerPolicy = defaultListenerPolicy;
    }

    /**
     * Clears the caches, pending request lists, observers and listeners but keeps mHandler, so
     * later updates are still posted and simply reach no receiver.
     */
    public void deinit() {
        mRequestPids.clear();
        mDataPointInfoMap.clear();
        mDataPointObservers.clear();
        mDataListener = null;
        mDataListeners.clear();
    }

    @Deprecated
    public void setDataListener(XLinkDataListener dataListener) {
        mDataListener = dataListener;
    }

    public void addDataListener(XLinkDataListener dataListener) {
        if (dataListener != null) {
            mDataListeners.add(dataListener);
        }
    }

    public void removeDataListener(XLinkDataListener dataListener) {
        if (dataListener != null) {
            mDataListeners.remove(dataListener);
        }
    }

    /**
     * A null or empty index list registers nothing, and duplicate indexes collapse into the set. A
     * null observer makes the ConcurrentHashMap throw NullPointerException.
     */
    public void addXLinkDataPointObserver(List<Integer> indexes, XLinkDataPointObserver xlinkDatapointObserver) {
        if (indexes == null || indexes.size() == 0) return;
        Set<Integer> set = new HashSet<>(indexes);
        ObserverObject o = new ObserverObject(set);
        mDataPointObservers.put(xlinkDatapointObserver, o);
    }

    public void removeXLinkDataPointObserver(XLinkDataPointObserver xlinkDatapointObserver) {
        mDataPointObservers.remove(xlinkDatapointObserver);
    }

    /**
     * 设备数据点信息更新，会合并数据点模版数据
     * 包括以下元信息：
     * 属性名
     * 最小/最大值
     * 是否可写可读
     */
    public void updateDataPoints(@NotNull XDevice xDevice, int fromWhere, @NotNull Collection<? extends XLinkDataPoint> dataPointList) {
        synchronized (mLock) {
            // Changes the passed points in place, so the points the listeners receive carry
            // fromWhere and the template metadata.
            applyDataPointsTemplate(xDevice,fromWhere, dataPointList);

            int size = dataPointList.size();
            // An empty collection is still stamped, which changes nothing, and no notification is
            // posted.
            if (size > 0) {
                XLog.d(TAG, null, "updateDataPoints from=", fromWhere, " for ", xDevice.getDeviceTag(), " dps=", Arrays.toString(dataPointList.toArray()));
                // Copies into a new list so the queued message keeps its own list; the point
                // objects themselves are shared with the caller.
                List<XLinkDataPoint> notifyData = new ArrayList<>(dataPointList);
                notifyDataListeners(xDevice, fromWhere, notifyData);
            }
        }
    }

    /**
     * Takes mLock again, which Java allows when called from updateDataPoints on the same thread. A
     * null device returns without touching the points. With no template for the product, only
     * fromWhere is set. Example: with a template holding indexes 0 and 1, a point with index 1
     * gets fromWhere and the metadata of template 1.
     */
    public void applyDataPointsTemplate(XDevice xDevice, int fromWhere, Collection<? extends XLinkDataPoint> dataPointList) {
        if (xDevice == null) return;
        synchronized (mLock) {
            Map<Integer, XLinkDataPoint> infoMap = mDataPointInfoMap.get(xDevice.getProductId());
            if (infoMap == null || infoMap.size() == 0) {
                for (XLinkDataPoint dataPoint : dataPointList) {
                    dataPoint.setFromWhere(fromWhere);
                }
            } else {
                for (XLinkDataPoint dataPoint : dataPointList) {
                    dataPoint.setFromWhere(fromWhere);
                    XLinkDataPoint info = infoMap.get(dataPoint.getIndex());
                    dataPoint.applyInfo(info);
                }
            }
        }
    }

    @Deprecated
    @Nullable
    public Collection<XLinkDataPoint> getDataPoints(XDevice xDevice) {
        if (xDevice != null) {
            return getProductTemplate(xDevice.getProductId());
        }
        return null;
    }

    @Nullable
    public Collection<XLinkDataPoint> getProductTemplate(String productId) {
        if (!StringUtil.isEmpty(productId)) {
            Map<Integer, XLinkDataPoint> infoMap = mDataPointInfoMap.get(productId);
            if (infoMap != null) {
                // values() is a live view of the cached map, so later template fetches for this
                // product show through it.
                return infoMap.values();
            }
        }
        return null;
    }

    @Nullable
    public Map<Integer, XLinkDataPoint> getProductTemplateDps(String productId) {
        if (!StringUtil.isEmpty(productId)) {
            Map<Integer, XLinkDataPoint> infoMap = mDataPointInfoMap.get(productId);
            // Returns the cached map itself, so changes made by the caller change the cache.
            return infoMap;
        }
        return null;
    }

    @Nullable
    public XLinkDataPoint getTemplate(String productId, int index) {
        if (!StringUtil.isEmpty(productId)) {
            Map<Integer, XLinkDataPoint> infoMap = mDataPointInfoMap.get(productId);

            if (infoMap != null) {
                return infoMap.get(index);
            }
        }
        return null;
    }

    public boolean hasTemplate(String pid){
        // The null check is needed because ConcurrentHashMap.containsKey throws on a null key. The
        // result is true once any fetch for the pid has completed, even one that returned no
        // points, because handleDataPointMetaData always stores a map.
        return pid != null && mDataPointInfoMap.containsKey(pid);
    }

    /**
     * A null pid is ignored and the listener is never called. A null listener is still queued and
     * skipped when results are delivered.
     */
    public void getDataPointMetaInfo(@Nullable String pid, @Nullable TaskListener<List<XLinkDataPoint>> listener) {
        if (pid != null) {
            boolean ignoreRequested;
            synchronized (mRequestPids) {
                List<TaskListener> listeners = mRequestPids.get(pid);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    mRequestPids.put(pid, listeners);
                    ignoreRequested = false;
                } else {
                    // An existing but empty list means an earlier fetch has finished, because its
                    // lists are cleared on completion or error, so a new fetch is started.
                    if (listeners.size() > 0) {
                        ignoreRequested = true;
                        XLog.d(TAG, "getDataPointMetaInfo() called with exist pid and ignore = [" + pid + "]");
                    } else {
                        ignoreRequested = false;
                    }
                }
                // Added before the task is started, so the onStart and onComplete of a new task
                // find this listener.
                listeners.add(listener);
            }

            if (!ignoreRequested) {
                XLog.d(TAG, "getDataPointMetaInfo() called to handle pid = [" + pid + "]");
                // One ProductTemplateListener per fetch serves every listener queued for this pid
                // while the fetch runs.
                XLinkSDK.startTask(XLinkGetDataPointTemplateTask.newBuilder().setProductId(pid)
                        .setListener(new ProductTemplateListener(pid)).build());
            }
        }
    }

    /**
     * Merges a server template response for pid into mDataPointInfoMap and is called under mLock
     * from ProductTemplateListener.onComplete. Without a cached map, a new HashMap is registered
     * and filled. Otherwise existing points are updated in place and new indexes are added, while
     * cached indexes missing from the response are kept. Each returned point is built from its
     * cached point and has applyInfo called with it, so callers get objects separate from the
     * cache.
     */
    @NotNull
    private List<XLinkDataPoint> handleDataPointMetaData(@NotNull String pid, @NotNull List<DeviceApi.DataPointsResponse> list) {
        // 更新缓存的模板数据点，返回的是数据点的副本
        Map<Integer, XLinkDataPoint> infoMap = mDataPointInfoMap.get(pid);
        List<XLinkDataPoint> result = new ArrayList<>(list.size());
        if (infoMap == null) {
            Map<Integer, XLinkDataPoint> dataPointMap = new HashMap<>();
            mDataPointInfoMap.put(pid, dataPointMap);
            for (DeviceApi.DataPointsResponse dp : list) {
                short index = dp.index;
                XLinkDataPoint dataPoint = new XLinkDataPoint(index, 1);
                handleSingleDatapointMetaData(dp, dataPoint);
                // The short index is widened to an int key so lookups with getIndex() match; for
                // example, index 5 is stored under the Integer 5.
                dataPointMap.put((int) index, dataPoint);

                XLinkDataPoint result0 = new XLinkDataPoint(dataPoint);
                result0.applyInfo(dataPoint);
                result.add(result0);
            }

        } else {
            for (DeviceApi.DataPointsResponse dp : list) {
                short index = dp.index;
                XLinkDataPoint dataPoint = infoMap.get((int) index);
                if (dataPoint == null) {
                    dataPoint = new XLinkDataPoint(index, 1);
                    infoMap.put((int) index, dataPoint);
                }
                handleSingleDatapointMetaData(dp, dataPoint);

                XLinkDataPoint result0 = new XLinkDataPoint(dataPoint);
                result0.applyInfo(dataPoint);
                result.add(result0);
            }
        }
        XLog.d(TAG, "-------> product template:" + pid);
        return result;
    }

    /**
     * Copies one server data point definition onto dataPoint. A null server type returns before
     * anything is set, leaving the point without metadata.
     */
    private void handleSingleDatapointMetaData(@NotNull DeviceApi.DataPointsResponse dp, @NotNull XLinkDataPoint dataPoint) {
        XLinkRestfulEnum.DataPointType dpType = dp.type;
        if (dpType == null) return;

        // Kept for any server type that is not listed in the switch.
        DataPointValueType type = DataPointValueType.BYTE;
        switch (dpType) {
            case BOOLEAN:
                type = DataPointValueType.BOOL;
                break;
            case SHORT:
                type = DataPointValueType.SHORT;
                break;
            case INT:
                type = DataPointValueType.INT;
                break;
            case FLOAT:
                type = DataPointValueType.FLOAT;
                break;
            case STRING:
                type = DataPointValueType.STRING;
                break;
            case BYTE_ARRAY:
                type = DataPointValueType.BYTE_ARRAY;
                break;
            case U_SHORT:
                type = DataPointValueType.USHORT;
                break;
            case U_INT:
                type = DataPointValueType.UINT;
                break;
        }
        dataPoint.setType(type);
        dataPoint.setId(dp.id);
        dataPoint.setName(dp.name);
        dataPoint.setMax(dp.max);
        dataPoint.setMin(dp.min);
        dataPoint.setDescription(dp.description);
        dataPoint.setSymbol(dp.symbol);
        dataPoint.setCollect(dp.isCollect);
        dataPoint.setReadable(dp.isRead);
        dataPoint.setWritable(dp.isWrite);
        dataPoint.setIsSystem(dp.isSystem);
        dataPoint.setDefaultValue(dp.defaultValue);
        dataPoint.setExpression(dp.expression);
        // A missing source is stored as the ordinal of UNKNOWN; stored values depend on the
        // declaration order of the enum.
        dataPoint.setSource((dp.source != null ? dp.source : XLinkRestfulEnum.DataPointSource.UNKNOWN).ordinal());
        dataPoint.setFieldName(dp.fieldName);

        // When absent from the response, the earlier UiVisible of a cached point is left
        // unchanged.
        if (dp.uiVisible != null) {
            XLinkDataPoint.UiVisible uiVisible = new XLinkDataPoint.UiVisible();
            uiVisible.mControl = dp.uiVisible.control;
            uiVisible.mState = dp.uiVisible.state;
            dataPoint.setUiVisible(uiVisible);
        }

        // Boolean points also start with the value FALSE.
        if (dp.type == XLinkRestfulEnum.DataPointType.BOOLEAN) {
            dataPoint.setType(DataPointValueType.BOOL);
            dataPoint.setValue(Boolean.FALSE);
        }
    }

    private void notifyDataListeners(@NotNull XDevice xDevice, int fromWhere, @NotNull List<XLinkDataPoint> dataPointList) {
        // Listeners run later on the handler's looper, after updateDataPoints has returned and
        // outside mLock.
        XMessageable xMessageable = XLinkHandlerHelper.getInstance().getMessageable(MSG_NOTIFY_DATA_POINT_UPDATE, new MsgObject(xDevice, fromWhere, dataPointList));
        mHandler.sendXMessage(xMessageable);
    }


    /**
     * Class initialization of this holder creates the singleton the first time getInstance is
     * called.
     */
    public static class LazyHolder {
        private static final XLinkDataPointManager INSTANCE = new XLinkDataPointManager();

        private LazyHolder() {
        }
    }

    public static class ObserverObject {
        public Set<Integer> dataPoints;

        public ObserverObject(Set<Integer> dataPoints) {
            this.dataPoints = dataPoints;
        }
    }

    /**
     * Runs on the handler thread. For an update it calls the single listener first, then each
     * listener in the list, then each observer with only the points it asked for.
     */
    public static class HandleAction implements XMsgHandleAction {

        private HandleAction() {
        }

        @Override
        public boolean handleMessage(@NotNull XHandlerable xHandlerable, @NotNull XMessageable xMessageable) {
            XLinkDataPointManager manager = getInstance();
            switch (xMessageable.getMsgId()) {
                case MSG_NOTIFY_DATA_POINT_UPDATE:
                    MsgObject obj = (MsgObject) xMessageable.getObj();
                    XLog.d(TAG,null,"notify dps update for ",obj.device.getDeviceTag()," dps = ",Arrays.toString(obj.dataPoints.toArray()));
                    if (manager.mDataListener != null) {
                        manager.mDataListener.onDataPointUpdate(obj.device, obj.dataPoints);
                    }

                    for (XLinkDataListener xlinkDatapointObserver : manager.mDataListeners) {
                        xlinkDatapointObserver.onDataPointUpdate(obj.device, obj.dataPoints);
                    }

                    if (manager.mDataPointObservers.size() != 0) {
                        for (XLinkDataPointObserver observer : manager.mDataPointObservers.keySet()) {
                            ObserverObject observerObject = manager.mDataPointObservers.get(observer);
                            // An observer removed between reading the key set and this get yields
                            // null and is skipped.
                            if (observerObject == null) {
                                continue;
                            }
                            List<XLinkDataPoint> filterDps = new ArrayList<>();
                            for (XLinkDataPoint dp : obj.dataPoints) {
                                if (observerObject.dataPoints.contains(dp.getIndex())) {
                                    filterDps.add(dp);
                                }
                            }
                            // An observer is called only when at least one index matches; for
                            // example, an observer of {1, 3} given points 1 and 2 receives only
                            // point 1.
                            if (filterDps.size() != 0) {
                                observer.onDataPointUpdate(obj.device, obj.fromSource, filterDps);
                            }
                        }
                    }
                    break;
            }
            // Returns true for every message id, including ids it does not handle.
            return true;
        }
    }

    /**
     * Payload of an update message, carrying the device, the source value and the list of points
     * to send.
     */
    public static class MsgObject {
        public XDevice device;
        public int fromSource;
        public List<XLinkDataPoint> dataPoints;

        public MsgObject(@NotNull XDevice device, int fromSource, @NotNull List<XLinkDataPoint> dataPoints) {
            this.dataPoints = dataPoints;
            this.device = device;
            this.fromSource = fromSource;
        }
    }

    /**
     * Receives the template fetch for one product and passes the outcome to every listener queued
     * under productId.
     */
    public static class ProductTemplateListener extends TaskListenerAdapter<List<DeviceApi.DataPointsResponse>> {
        public final String productId;

        public ProductTemplateListener(@NotNull String productId) {
            this.productId = productId;
        }

        @Override
        public void onComplete(Task<List<DeviceApi.DataPointsResponse>> task, List<DeviceApi.DataPointsResponse> result) {
            List<XLinkDataPoint> dataPoints;
            // The merge runs under mLock before listeners are notified, so hasTemplate and
            // getTemplate already see the new data when listeners run.
            synchronized (getInstance().mLock) {
                dataPoints = getInstance().handleDataPointMetaData(productId, result);
            }
            synchronized (getInstance().mRequestPids) {
                // Listeners run while the mRequestPids monitor is held, so a getDataPointMetaInfo
                // call from another thread waits until they return.
                List<TaskListener> listeners = XLinkDataPointManager.getInstance().mRequestPids.get(productId);
                if (listeners != null && listeners.size() > 0) {
                    for (TaskListener listener : listeners) {
                        if (listener != null) {
                            listener.onComplete(task, dataPoints);
                        }
                    }
                    // The list is emptied, not removed, and an empty list lets the next request
                    // start a new fetch.
                    listeners.clear();
                }
            }
        }

        @Override
        public void onError(Task<List<DeviceApi.DataPointsResponse>> task, Throwable throwable) {
            // On failure every waiting listener gets onError and the cache is left untouched;
            // clearing the list lets the next request retry.
            synchronized (getInstance().mRequestPids) {
                List<TaskListener> listeners = getInstance().mRequestPids.get(productId);
                if (listeners != null && listeners.size() > 0) {
                    for (TaskListener listener : listeners) {
                        if (listener != null) {
                            listener.onError(task, throwable);
                        }
                    }
                    listeners.clear();
                }
            }
        }

        @Override
        public void onStart(Task<List<DeviceApi.DataPointsResponse>> task) {
            // Only forwards the start; the list is kept so that completion or error can still
            // reach these listeners.
            synchronized (getInstance().mRequestPids) {
                List<TaskListener> listeners = getInstance().mRequestPids.get(productId);
                if (listeners != null && listeners.size() > 0) {
                    for (TaskListener listener : listeners) {
                        if (listener != null) {
                            listener.onStart(task);
                        }
                    }
                }
            }
        }
    }
}
