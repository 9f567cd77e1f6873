/*
 * Lists the gateway's linkage groups of one type and lets the user open, add or delete them.
 * onCreate reads the gateway MAC, gateway type, gateway device list and link type from the
 * launching intent. It then calls getData, which fetches groups over RxJava, keeps those whose
 * groupType equals linkType, and stores them in mGroupBeanList (the adapter's backing list) and in
 * the GroupManager singleton. After each load, dudgeoldData finds groups holding certain products
 * with multiType 0 and deletes them once the user acknowledges. The sync button and every
 * successful delete call notiftGateWay, which writes a data point to the gateway, and a 203 result
 * from GroupDeviceActivity reloads the list.
 */
package com.ralralio.homecontroller.grouping;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.grouping.adapter.GroupListItemAdapter;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;

@NavigationActivity.ActivityParams(layout = R.layout.activity_grouplist,
        mode = 3,
        title = R.string.grouplistactivity_title_linklist)
public class GroupListActivity extends NavigationActivity implements GroupListItemAdapter.GroupListListener {
    private LinearLayout parent_llyt;
    private RecyclerView groupData_rv;
    private View addData_tv;
    /**
     * Gateway MAC from the launching intent; it is the only field set on the group-list request.
     */
    private String gwMac;
    /**
     * Replaced in onCreate by the intent extra and passed unchanged to every GroupDeviceActivity
     * launch.
     */
    private List<Device> gateWayDevices = new ArrayList<>();
    /**
     * Set in onSubscribe of the latest list request so onDestroy can cancel it; each getData call
     * overwrites it.
     */
    public io.reactivex.disposables.Disposable disposable;
    /**
     * Backing list of groupListItemAdapter; reassigned once in onCreate before the adapter is
     * built, and afterwards only changed in place so the adapter keeps seeing the same instance.
     */
    private ArrayList<PhnixService.GroupBean> mGroupBeanList = new ArrayList<>();
    private GroupListItemAdapter groupListItemAdapter;
    /**
     * Group type this screen shows; groups of any other groupType are dropped in onNext. Defaults
     * to GroupManager.TYPE_LIGHT_DEVICE (0).
     */
    private int linkType;
    private int gateWayType = 0;

    /**
     * Collects each group that has at least one device whose productId is one of three fixed ids
     * and whose multiType is 0; a group is added at most once because the inner loop breaks on its
     * first match. A null or empty list does nothing. If matches exist, a dialog appears, and only
     * when it is acknowledged are those groups removed from the given list, the adapter refreshed
     * and a delete sent for each.
     */
    private void dudgeoldData(ArrayList<PhnixService.GroupBean> allGroupBean) {
        if(allGroupBean != null && allGroupBean.size() > 0) {
            ArrayList<PhnixService.GroupBean> deleteGroupBeans = new ArrayList<>();
            for(PhnixService.GroupBean groupBean : allGroupBean) {
                if (groupBean.deviceList != null && groupBean.deviceList.size() > 0) {
                    for (int i = 0; i < groupBean.deviceList.size(); i++) {
                        PhnixService.GDeviceBean deviceBean = groupBean.deviceList.get(i);
                        if ((deviceBean.productId.equals("160fa8b718ff03e9160fa8b718fff201") || deviceBean.productId.equals("160fa2b8365e03e9160fa2b8365ee401") || deviceBean.productId.equals("160042bb729403e9160042bb72949601"))
                                && deviceBean.multiType == 0) {
                            deleteGroupBeans.add(groupBean);
                            break;
                        }
                    }
                }
            }

            if(deleteGroupBeans.size() > 0) {
                // The list is trimmed here rather than in toDelete because these deletes pass
                // bshow false, and toDelete then leaves the list alone.
                DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.groupdetailactivity_deleteold_tip), getString(R.string.i_known), () -> {
                    allGroupBean.removeAll(deleteGroupBeans);
                    groupListItemAdapter.notifyDataSetChanged();
                    for(int i = 0; i < deleteGroupBeans.size(); i++) {
                        toDelete(deleteGroupBeans.get(i), false);
                    }
                });
            }
        }
    }

    /**
     * Requests the gateway's groups on an IO thread and handles the response on the main thread.
     * onSubscribe shows the loading dialog, onNext filters and publishes the groups, onComplete
     * runs the old-data check and then dismisses the dialog, and onError only dismisses it.
     */
    private void getData() {
        PhnixService.GroupListRequest groupListReqest = new PhnixService.GroupListRequest();
        groupListReqest.gwMac = gwMac;
        PhnixService phnixService = PhnixYunNetworkUtil.getHttpRestService(PhnixService.class);
        phnixService.getRxGroupList(groupListReqest)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseAppHttpResult<PhnixService.GateWayBean>>() {

                @Override
                public void onComplete() {
                    // Runs after onNext has refilled mGroupBeanList, so the check sees the fresh
                    // groups; if onNext returned early, it sees the previous contents.
                    dudgeoldData(mGroupBeanList);
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    loadingDialog = DialogUtil.showLoadingDialog(GroupListActivity.this, loadingDialog);
                    disposable = d;
                }

                @Override
                public void onNext(BaseAppHttpResult<PhnixService.GateWayBean> gateWayBeanBaseAppHttpResult) {
                    // When isUIAlive is false the response is dropped, and neither the list nor
                    // the adapter is touched.
                    if (!isUIAlive)
                        return;

                    if (gateWayBeanBaseAppHttpResult != null && gateWayBeanBaseAppHttpResult.getData() != null) {
                        ArrayList<PhnixService.GroupBean> groupBeans = new ArrayList<>();
                        // Example: with linkType 1 and groups of types 0, 1, 1 and 4, only the two
                        // type-1 groups are kept.
                        for (PhnixService.GroupBean groupBean : gateWayBeanBaseAppHttpResult.getData().groupDtoList) {
                            if (groupBean.groupType != linkType) {
                                continue;
                            }
                            groupBeans.add(groupBean);
                        }

                        // The singleton gets only the filtered list, so after this call its
                        // buckets for types other than linkType hold no groups.
                        GroupManager.getInstance().setAllGroupTypeListData(groupBeans);
                        // Cleared and refilled in place rather than reassigned, because the
                        // adapter holds this exact list instance.
                        mGroupBeanList.clear();
                        mGroupBeanList.addAll(groupBeans);
                        groupListItemAdapter.notifyDataSetChanged();
                    }
                }
            });
    }

    /**
     * Opens the editor for a new group. curtype is 0 when linkType is 0 and 1 for any other value,
     * so linkType 3 still sends 1. Request code 200 is the one onActivityResult checks.
     */
    private void redirectTo() {
        Intent intent = new Intent(this, GroupDeviceActivity.class);
        intent.putExtra("curtype", (this.linkType == 0) ? 0 : 1);
        intent.putExtra("gateWayType", gateWayType);
        intent.putExtra("gateWayDevices", (Serializable)gateWayDevices);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sync button: the loading dialog shown here is dismissed by notiftGateWay on a missing
        // gateway, or by its task listener.
        setRightText(R.string.grouplistactivity_synchronization, v-> {
            loadingDialog = DialogUtil.showLoadingDialog(GroupListActivity.this, loadingDialog);
            notiftGateWay();
        });
        Intent intent = getIntent();
        this.gwMac = intent.getStringExtra("gwMac");
        this.gateWayType = intent.getIntExtra("gateWayType", 0);
        this.gateWayDevices = (List<Device>)intent.getSerializableExtra("gateWayDevices");
        this.linkType = intent.getIntExtra("linkType", GroupManager.TYPE_LIGHT_DEVICE);
        this.parent_llyt = findViewById(R.id.navigation_root);
        this.groupData_rv = findViewById(R.id.activity_grouplist_linkgroup_data_rv);
        this.addData_tv = findViewById(R.id.layout_empty_tip_tv);
        // Created before the adapter so that the adapter and this field share one list.
        this.mGroupBeanList = new ArrayList<>();
        this.groupData_rv.setLayoutManager(new LinearLayoutManager(this));
        this.groupListItemAdapter = new GroupListItemAdapter(this.mGroupBeanList, this);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_grouplist_emptyview, this.groupData_rv, false);
        this.groupListItemAdapter.setEmptyView(view);
        this.groupData_rv.setAdapter(this.groupListItemAdapter);
        this.addData_tv.setOnClickListener((v) -> redirectTo());
        // Loading starts at once; the loading dialog appears from onSubscribe.
        getData();
    }

    /**
     * Cancels a pending list request and nulls mHandler so onActivityResult posts no further
     * reloads. It also empties the singleton's group buckets and its main and sub link lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(disposable != null) {
            disposable.dispose();
        }
        this.mHandler = null;
        GroupManager.getInstance().clearGroupBeanList();
        GroupManager.getInstance().clearMainList();
        GroupManager.getInstance().clearSubList();
    }

    /**
     * Full-screen picker for the type of group to create; width and height -1 are MATCH_PARENT and
     * the background is transparent. It fades in over 400 ms with an accelerate-decelerate curve
     * and closes on cancel or on a tap anywhere on its layout. Each option launches
     * GroupDeviceActivity with its own curtype and request code 200, then closes the popup.
     */
    private void showPopWindow() {
        final View pickLayout = LayoutInflater.from(this).inflate(R.layout.layout_gateway_group, null);
        pickLayout.findViewById(R.id.poupwindow_gateway_group_container_picker);
        final View cancelBtn = pickLayout.findViewById(R.id.poupwindow_gateway_group_cancel_tv);
        final View scene_tv = pickLayout.findViewById(R.id.poupwindow_gateway_group_water_collector_linkage_tv);
        final View alarm_tv = pickLayout.findViewById(R.id.poupwindow_gateway_group_windwireless_linkage_tv);
        final View normal_tv = pickLayout.findViewById(R.id.poupwindow_gateway_group_light_tv);
        final View power_tv = pickLayout.findViewById(R.id.poupwindow_gateway_group_link_tv);
        final PopupWindow pop = new PopupWindow(pickLayout, this.parent_llyt.getWidth(), this.parent_llyt.getHeight(), true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setWidth(-1);
        pop.setHeight(-1);
        final AlphaAnimation start = new AlphaAnimation(0.0f, 1.0f);
        pop.showAtLocation(this.parent_llyt, 0, 0, 0);
        start.setDuration(400L);
        start.setInterpolator(new AccelerateDecelerateInterpolator());
        pickLayout.startAnimation(start);
        // For a TYPE_FENJISHIUQI gateway, the option that creates a TYPE_MAIN_DEVICE group is
        // hidden.
        if(gateWayType == GroupManager.TYPE_FENJISHIUQI) {
            power_tv.setVisibility(View.GONE);
        }

        alarm_tv.setOnClickListener(v -> {
            Intent intent = new Intent(this, GroupDeviceActivity.class);
            intent.putExtra("curtype", GroupManager.TYPE_FENGPAN_SUB);
            intent.putExtra("gateWayType", gateWayType);
            intent.putExtra("gateWayDevices", (Serializable)gateWayDevices);
            startActivityForResult(intent, 200);
            pop.dismiss();
        });
        scene_tv.setOnClickListener(v -> {
            Intent intent = new Intent(this, GroupDeviceActivity.class);
            intent.putExtra("curtype", GroupManager.TYPE_FENJISHIUQI);
            intent.putExtra("gateWayType", gateWayType);
            intent.putExtra("gateWayDevices", (Serializable)gateWayDevices);
            startActivityForResult(intent, 200);
            pop.dismiss();
        });
        normal_tv.setOnClickListener(v -> {
            Intent intent = new Intent(this, GroupDeviceActivity.class);
            intent.putExtra("curtype", GroupManager.TYPE_LIGHT_DEVICE);
            intent.putExtra("gateWayType", gateWayType);
            intent.putExtra("gateWayDevices", (Serializable)gateWayDevices);
            startActivityForResult(intent, 200);
            pop.dismiss();
        });
        power_tv.setOnClickListener(view -> {
            Intent intent = new Intent(this, GroupDeviceActivity.class);
            intent.putExtra("curtype", GroupManager.TYPE_MAIN_DEVICE);
            intent.putExtra("gateWayType", gateWayType);
            intent.putExtra("gateWayDevices", (Serializable)gateWayDevices);
            startActivityForResult(intent, 200);
            pop.dismiss();
        });
        cancelBtn.setOnClickListener(v -> pop.dismiss());
        pickLayout.setOnClickListener(view -> pop.dismiss());
    }

    @Override
    public void itemClick(PhnixService.GroupBean bean) {
        Intent intent = new Intent(this, GroupDeviceActivity.class);
        intent.putExtra("curtype", bean.groupType);
        intent.putExtra("groupId", bean.groupId);
        intent.putExtra("gateWayType", gateWayType);
        intent.putExtra("gateWayDevices", (Serializable)gateWayDevices);
        startActivityForResult(intent, 200);
    }

    /**
     * Sends a delete request for one group, with loadingDialog handed to the network helper. On
     * success it calls notiftGateWay, and when bshow is true it also removes the bean from the
     * shown list. bshow is false for the batch in dudgeoldData, whose list was already trimmed.
     * onFail and onApiError do nothing here.
     */
    private void toDelete(PhnixService.GroupBean bean, final boolean bshow) {
        PhnixService.DeleteGroupRequest deleteGroupRequest = new PhnixService.DeleteGroupRequest();
        deleteGroupRequest.groupId = bean.groupId;
        deleteGroupRequest.delete = true;
        PhnixYunNetworkUtil.enqueue(
                PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).setDeleteGroup(deleteGroupRequest),
                new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<PhnixService.GroupRespond>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<PhnixService.GroupRespond> data) {
                        // Each successful delete makes its own gateway write, so deleting three
                        // old groups sends three writes.
                        notiftGateWay();
                        if(bshow){
                            mGroupBeanList.remove(bean);
                            groupListItemAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }

                    @Override
                    public void onApiError() {

                    }
                }, loadingDialog
        );
    }

    @Override
    public void delete(PhnixService.GroupBean bean) {
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.grouplistactivity_delete_link),
                getString(R.string.confirm), () -> toDelete(bean, true),
                getString(R.string.cancel), () -> { });
    }

    /**
     * Writes short value 1 to data point 12 on the current gateway's XDevice, dismissing the
     * loading dialog when the write completes or fails. If the gateway id from GroupManager maps
     * to no device, or the device has no XDevice, it shows a data-error toast, dismisses the
     * dialog and returns.
     */
    public void notiftGateWay() {
        final int currentGateWayId = GroupManager.getInstance().getCurrentGateWayId();
        Device currentGateWayDevice = DeviceManager.getInstance().getDevice(currentGateWayId);
        if (currentGateWayDevice == null || currentGateWayDevice.getXDevice() == null) {
            showToast(getString(R.string.data_error));
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
            return;
        }

        // For a TYPE_FENJISHIUQI gateway, the target becomes a device in the single home that has
        // a fixed product id and whose gateway type equals Device.mainGateName. If several match,
        // the last one in home.list wins; if none match, the current gateway stays the target.
        if(gateWayType == GroupManager.TYPE_FENJISHIUQI) {
            HomeApi.HomeDevicesResponse home = FamilyManager.getInstance().getSingleHome();
            if(home != null) {
                for (HomeApi.HomeDevicesResponse.Device device1 : home.list) {
                    Device device2 = DeviceManager.getInstance().getDevice(device1.id);
                    if (device2 != null && device2.getXDevice() != null) {
                        if (device2.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                            if (Device.mainGateName.equals(device2.getGateWayType())) {
                                currentGateWayDevice = device2;
                            }
                        }
                    }
                }
            }
        }

        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint mDataPoint = new XLinkDataPoint(12, DataPointValueType.SHORT);
        mDataPoint.setValue((short) 1);
        dataPoints.add(mDataPoint);
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                        .setXDevice(currentGateWayDevice.getXDevice())
                .setDataPoints(dataPoints)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice data) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                })
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 returning result 203 reloads the list after 1000 ms. The reload is not
        // posted if mHandler was nulled in onDestroy.
        if (requestCode == 200 && resultCode == 203) {
            loadingDialog = DialogUtil.showLoadingDialog(this, loadingDialog);
            if (this.mHandler != null) {
                this.mHandler.postDelayed(() -> {
                    getData();
                }, 1000L);
            }
        }
    }

    /**
     * Writes one data point with the given index, value and value type to the current gateway
     * device and logs the outcome. It returns without doing anything when the gateway id maps to
     * no device. Unlike notiftGateWay, it neither switches to the main gateway nor touches the
     * loading dialog.
     */
    public void setModeDataPoint(int drid, short value, DataPointValueType dpvalue) {
        final int currentGateWayId = GroupManager.getInstance().getCurrentGateWayId();
        Device currentGateWayDevice = DeviceManager.getInstance().getDevice(currentGateWayId);
        if (currentGateWayDevice == null) {
            return;
        }

        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint mDataPoint = new XLinkDataPoint(drid, dpvalue);
        mDataPoint.setValue(value);
        dataPoints.add(mDataPoint);

        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                .setXDevice(currentGateWayDevice.getXDevice())
                .setDataPoints(dataPoints)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice data) {
                        LogUtils.e(TAG, "onComplete: " + data.getDeviceName());

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        LogUtils.e(TAG, "onError: " + e.getMessage());

                    }
                })
                .build());
    }
}
