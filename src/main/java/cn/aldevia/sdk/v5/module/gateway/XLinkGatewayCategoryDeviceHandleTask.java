/*
 * Adds devices to a gateway category, removes devices from it, or lists its devices, and mirrors
 * each outcome in the category's MAC-to-product-id map. onStart checks the parameters, then
 * doCloud or doLocal hands the chosen action to dispatchAction, which builds a matching core task
 * with a listener for the cloud or local path. When that inner task completes, the listener
 * updates the shared XLinkCategory in place and sets it as this task's result; on failure it
 * forwards the error. The category is thus both input and output, and its map is changed only
 * after the inner task reports success.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudCategoryAddDeviceTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudCategoryGetDeviceListTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudCategoryRemoveDeviceTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalCategoryAddDeviceTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalCategoryRemoveDeviceTask;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoFrame;
import cn.aldevia.sdk.core.model.XLinkCategory;
import cn.aldevia.sdk.core.model.XLinkCategoryDeviceInfo;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkGatewayCategoryDeviceHandleTask extends XLinkGatewaySendPolicyTask<XLinkCategory> {

    private static final String TAG = "XLinkGatewayCategoryDeviceHandleTask";

    /**
     * Decides both which inner task is built and which listener branch reports an outcome.
     */
    private HandleDeviceCategoryAction mAction;
    /**
     * Its id is sent to the gateway, and its device map is edited and returned as the result.
     */
    private XLinkCategory mCategory;
    /**
     * Iterated by the add and remove handlers only; the list sync never reads it, so onStart
     * requires it just for other actions.
     */
    private List<XDevice> mTargetDevices;

    public XLinkGatewayCategoryDeviceHandleTask(Builder builder) {
        super(builder);
        this.mCategory = builder.mCategory;
        this.mTargetDevices = builder.mTargetDevices;
        this.mAction = builder.mAction;
        setTaskName(TAG);
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        return dispatchAction(xLinkCoreDevice, mAction, false);
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice xLinkCoreDevice) {
        return dispatchAction(xLinkCoreDevice, mAction, true);
    }

    /**
     * isLocal selects the local or the cloud variant of the inner task; an action outside the
     * three cases yields null instead of a task.
     */
    private Task dispatchAction(XLinkCoreDevice xLinkCoreDevice, @NotNull HandleDeviceCategoryAction action, boolean isLocal) {
        XLog.d(TAG, action + "device into category=" + mCategory.getName() + " from gateway = " + xLinkCoreDevice.getDeviceTag());
        switch (action) {
            case ADD:
                return doAdd(isLocal);
            case REMOVE:
                return doRemove(isLocal);
            case SYNC_LIST:
                return doSyncList(isLocal);
            default:
                return null;
        }
    }

    /**
     * Local and cloud variants receive the same core device, category id, target devices and an
     * ADD listener.
     */
    private Task doAdd(boolean isLocal) {
        if (isLocal) {
            return XLinkGatewayLocalCategoryAddDeviceTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setTargetDevices(mTargetDevices)
                    .setListener(new CategoryDeviceModifyTaskListener(HandleDeviceCategoryAction.ADD))
                    .build();
        } else {
            return XLinkGatewayCloudCategoryAddDeviceTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setTargetDevices(mTargetDevices)
                    .setListener(new CategoryDeviceModifyTaskListener(HandleDeviceCategoryAction.ADD))
                    .build();
        }
    }

    private Task doRemove(boolean isLocal) {
        if (isLocal) {
            return XLinkGatewayLocalCategoryRemoveDeviceTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setTargetDevices(mTargetDevices)
                    .setListener(new CategoryDeviceModifyTaskListener(HandleDeviceCategoryAction.REMOVE))
                    .build();
        } else {
            return XLinkGatewayCloudCategoryRemoveDeviceTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setTargetDevices(mTargetDevices)
                    .setListener(new CategoryDeviceModifyTaskListener(HandleDeviceCategoryAction.REMOVE))
                    .build();
        }
    }

    /**
     * Both branches build the cloud device-list task, so the sync runs the same way on either
     * path; the listener converts and merges the returned frames.
     */
    private Task doSyncList(boolean isLocal) {
        if (isLocal) {
            return XLinkGatewayCloudCategoryGetDeviceListTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setListener(new CategoryDeviceSyncListener())
                    .build();
        } else {
            return XLinkGatewayCloudCategoryGetDeviceListTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setListener(new CategoryDeviceSyncListener())
                    .build();
        }
    }

    /**
     * The response value is not used. checkIfDeviceMapExist(true) is called before the map is read
     * without a guard. Only MACs missing from the map are added, so an existing entry keeps its
     * product id: a map {A:1} with targets A (pid 2) and B (pid 3) becomes {A:1, B:3}.
     */
    private void handleAddDeviceResult(Integer response) {
        mCategory.checkIfDeviceMapExist(true);
        for (XDevice device : mTargetDevices) {
            String mac = device.getMacAddress();
            if (!mCategory.getDeviceMacPidMap().containsKey(mac)) {
                mCategory.getDeviceMacPidMap().put(mac, device.getProductId());
            }
        }
    }

    /**
     * Runs only when checkIfDeviceMapExist(false) reports a map; target MACs that are not in the
     * map are skipped by remove, and the response value is unused.
     */
    private void handleRemoveDeviceResult(Integer response) {
        if (mCategory.checkIfDeviceMapExist(false)) {
            for (XDevice device : mTargetDevices) {
                mCategory.getDeviceMacPidMap().remove(device.getMacAddress());
            }
        }

    }

    /**
     * Merges rather than replaces: entries already present keep their pid, and entries the gateway
     * no longer lists stay. For example, {X:5} with a list of X (pid 7) and Y (pid 8) becomes
     * {X:5, Y:8}. Keys from the add path come from getMacAddress and keys here from bytesToHex, so
     * the two strings must match for a device to be recognised as the same.
     */
    private void handleSyncDeviceListResult(@NotNull List<XLinkCategoryDeviceInfo> deviceInfos) {
        mCategory.checkIfDeviceMapExist(true);
        for (XLinkCategoryDeviceInfo deviceInfo : deviceInfos) {
            String mac = ByteUtil.bytesToHex(deviceInfo.mac);
            if (!mCategory.getDeviceMacPidMap().containsKey(mac)) {
                mCategory.getDeviceMacPidMap().put(mac, deviceInfo.pid);
            }
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayCategoryDeviceHandleTask, Builder, XLinkCategory> {

        private HandleDeviceCategoryAction mAction;
        private XLinkCategory mCategory;
        private List<XDevice> mTargetDevices;

        private Builder() {
        }

        public Builder setAction(HandleDeviceCategoryAction action) {
            this.mAction = action;
            return this;
        }

        public Builder setCategory(XLinkCategory category) {
            this.mCategory = category;
            return this;
        }

        public Builder setTargetDevices(List<XDevice> targetDevices) {
            this.mTargetDevices = targetDevices;
            return this;
        }

        @Override
        public XLinkGatewayCategoryDeviceHandleTask build() {
            return new XLinkGatewayCategoryDeviceHandleTask(this);
        }

    }

    public class CategoryDeviceModifyTaskListener extends TaskListenerAdapter<Integer> {

        private HandleDeviceCategoryAction mAction;

        public CategoryDeviceModifyTaskListener(@NotNull HandleDeviceCategoryAction action) {
            this.mAction = action;
        }

        /**
         * Only ADD and REMOVE forward the error; any other action leaves the outer task without an
         * outcome from this listener.
         */
        @Override
        public void onError(Task<Integer> voidTask, Throwable error) {
            switch (mAction) {
                case ADD:
                    XLog.d(TAG, "add device fail:" + error);
                    setError(error);
                    break;
                case REMOVE:
                    XLog.d(TAG, "remove device fail:" + error);
                    setError(error);
                    break;
                default:
                    break;
            }
        }

        /**
         * Each branch updates the map before setResult, so the returned category already reflects
         * the change.
         */
        @Override
        public void onComplete(Task<Integer> voidTask, Integer object) {
            switch (mAction) {
                case ADD:
                    XLog.d(TAG, "add device success");
                    handleAddDeviceResult(object);
                    setResult(mCategory);
                    break;
                case REMOVE:
                    XLog.d(TAG, "remove device success");
                    handleRemoveDeviceResult(object);
                    setResult(mCategory);
                    break;
                default:
                    break;
            }
        }
    }

    public class CategoryDeviceSyncListener extends TaskListenerAdapter<List<CategoryDeviceInfoFrame>> {
        /**
         * Private constructor, so only this class creates the listener, for the list sync.
         */
        private CategoryDeviceSyncListener() {
        }

        @Override
        public void onError(Task<List<CategoryDeviceInfoFrame>> voidTask, Throwable error) {
            XLog.d(TAG, "sync device list fail:" + error);
            setError(error);
        }

        @Override
        public void onComplete(Task<List<CategoryDeviceInfoFrame>> voidTask, List<CategoryDeviceInfoFrame> object) {
            XLog.d(TAG, "sync device list success:" + object.size());
            // The frames are converted to XLinkCategoryDeviceInfo and merged into the category
            // map, and then the category becomes the result.
            List<XLinkCategoryDeviceInfo> deviceInfos = parseCategoryDeviceInfo(object);
            handleSyncDeviceListResult(deviceInfos);
            setResult(mCategory);
        }
    }

    @NotNull
    private List<XLinkCategoryDeviceInfo> parseCategoryDeviceInfo(@Nullable List<CategoryDeviceInfoFrame> object) {
        List<XLinkCategoryDeviceInfo> deviceInfos = new ArrayList<>();
        if (object != null) {
            for (CategoryDeviceInfoFrame frame : object) {
                deviceInfos.add(XLinkCategoryDeviceInfo.fromCategoryDeviceInfo(frame));
            }
        }
        return deviceInfos;
    }

    @Override
    public void onStart(Task<XLinkCategory> task) {
        super.onStart(task);
        if (mAction != HandleDeviceCategoryAction.SYNC_LIST) {
            if (mTargetDevices == null) {
                setError(new XLinkCoreException("target device is null", 400405));
                return;
            }
        }
        if (mCategory == null) {
            setError(new XLinkCoreException("param category is null", 400602));
        }
    }
}
