/*
 * Lets the user create or edit one device linkage group of type curtype by picking main devices,
 * sub devices and a name, then saves the group through a create or update request. onCreate sets
 * every home device's group and groupNet slot arrays to -2 and refills them from all existing
 * groups of that type. For an edit (groupId > 0) it loads the group's members into the shared main
 * and sub ID lists held by GroupManager. Chooser screens change those shared lists and report back
 * through onActivityResult, which rebuilds the adapter rows and the sub rows, and setSaveBtnEnable
 * gates the confirm button. For switch and alarm types, getSubDevices asks the gateway for its
 * device list, and onMessage with solve joins the reply, which may span several packets, into
 * devicesList for the chooser. toSave turns the shared lists and slot arrays into GDeviceBean
 * entries.
 */
package com.ralralio.homecontroller.grouping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zennelin.base.log.CLog;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.gateway.utils.Cmd;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.grouping.adapter.GroupDeviceLinkAdapter;
import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.PhnixService.GDeviceBean;
import com.ralralio.homecontroller.retrofitinterface.PhnixService.GroupBean;
import com.ralralio.homecontroller.retrofitinterface.PhnixService.GroupRespond;
import com.ralralio.homecontroller.retrofitinterface.PhnixService.NewCloudGroupRequest;
import com.ralralio.homecontroller.retrofitinterface.PhnixService.NewGroupRequest;
import com.ralralio.homecontroller.retrofitinterface.PhnixService.UpdateGroupRequest;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The annotation gives the base NavigationActivity the layout, title and mode. Implementing
 * UpDateListener lets the adapter report a main row's deletion through delete and a row tap
 * through itemClick.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_groupdetail, title = R.string.groupdetailactivity_device_link_title, mode = 3)
public class GroupDeviceActivity extends NavigationActivity implements GroupDeviceLinkAdapter.UpDateListener {
    /**
     * The group being edited, looked up in GroupManager by curtype and groupId in onCreate. It
     * stays null when a new group is being created.
     */
    public GroupBean groupBean;

    private RecyclerView detaiData_rv;
    private GroupDeviceLinkAdapter groupDeviceLinkAdapter;
    /**
     * Main-device rows shown by the adapter. The adapter holds this same list, so setMainView and
     * delete change it in place, and setSaveBtnEnable counts it.
     */
    private ArrayList<DevcieLinkSection> mainDataList;
    /**
     * Sub devices built by setSubView from GroupManager's sub ID list. They are shown as rows
     * inflated by hand into subContain_llyt, not through the adapter, and setSaveBtnEnable counts
     * them.
     */
    private ArrayList<DevcieLinkSection> subDataList;
    /**
     * 0, the intent default, means a new group and makes toSave send create requests. A positive
     * value means editing that group; slots whose groupNet value equals it count as belonging to
     * this group.
     */
    private int groupId;
    private String homeId;
    private TextView title_edt;
    private View result_tv;
    /**
     * Group type from the intent, compared with GroupManager's TYPE_ constants. It chooses the
     * title, which footer rows show, whether the gateway is queried and how toSave fills each
     * entry.
     */
    private int curtype;
    private LinearLayout subContain_llyt;
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * Name typed in the name dialog, or the loaded group's name when editing. While it is empty,
     * setSaveBtnEnable keeps confirm disabled.
     */
    private String name = "";
    /**
     * Picks which query command getSubDevices sends and through which device: 0, 1 or 2. It is
     * also forwarded to the chooser screen.
     */
    private int gateWayType = 0;
    public TextView tv_right;
    /**
     * Devices passed in by the intent; getMainDevice searches it when gateWayType is 2.
     */
    private List<Device> gateWayDevices = new ArrayList<>();
    /**
     * Device IDs as text, filled by solve from the gateway's reply and passed to both chooser
     * screens as the "devicesList" extra.
     */
    private List<String> devicesList = new ArrayList<>();
    /**
     * Device the last query was sent to. onMessage drops events whose device ID differs, so only
     * that device's reply is assembled.
     */
    private int gatewayId = 0;
    /**
     * getSubDevices posts this for 10 seconds, and solve removes it once the whole reply is in. If
     * it runs, loading ends and a dialog offers to retry the query or leave the screen.
     */
    private final Runnable getSubDevicesTimeout = () -> {
        hideLoading();
        DialogUtil.showDialog(GroupDeviceActivity.this, "提示", "获取子设备超时，点击重试", "重试", this::getSubDevices, "退出", this::onBackPressed);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The confirm text starts grey and unclickable, so nothing can be saved until
        // setSaveBtnEnable finds enough devices and a name.
        tv_right = findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        setRightText(R.string.confirm, v -> toSave());
        tv_right.setClickable(false);
        // homeId keys the cloud linkage requests and is passed to the chooser. A missing groupId
        // extra reads as 0, which means create.
        homeId = getIntent().getStringExtra("homeid");
        groupId = getIntent().getIntExtra("groupId", 0);
        curtype = getIntent().getIntExtra("curtype", 0);
        gateWayType = getIntent().getIntExtra("gateWayType", 0);
        // Unchecked cast of the serializable extra; getMainDevice iterates this list.
        gateWayDevices = (List<Device>) getIntent().getSerializableExtra("gateWayDevices");
        result_tv = findViewById(R.id.groupdetailactivity_detaildata_result_tv);
        // Titles tell add from edit by groupId. The result view opens LinkResultActivity and is
        // visible only when editing a light, fenjishuiqi or fengpan group; it is never shown for
        // main-device or cloud linkage groups.
        if (curtype == GroupManager.TYPE_LIGHT_DEVICE) {
            if (groupId > 0) {
                setTitleText(R.string.groupdetailactivity_device_link_light_title_edit);
                result_tv.setVisibility(View.VISIBLE);
            } else {
                setTitleText(R.string.groupdetailactivity_device_link_light_title);
                result_tv.setVisibility(View.GONE);
            }
        } else if (curtype == GroupManager.TYPE_MAIN_DEVICE) {
            result_tv.setVisibility(View.GONE);
            if (groupId > 0) {
                setTitleText(R.string.groupdetailactivity_device_link_title_edit);
            } else {
                setTitleText(R.string.groupdetailactivity_device_link_title);
            }
        }else if (curtype==GroupManager.TYPE_FENJISHIUQI){
            if (groupId>0){
                setTitleText(R.string.groupdetailactivity_device_link_light_title_edit_fenjishuiqi);
                result_tv.setVisibility(View.VISIBLE);
            }else{
                setTitleText(R.string.groupdetailactivity_device_link_title_add_fenjishuiqi);
                result_tv.setVisibility(View.GONE);
            }
        }else if (curtype==GroupManager.TYPE_FENGPAN_SUB){
            if (groupId>0){
                setTitleText(R.string.groupdetailactivity_device_link_light_title_edit_fengpan);
                result_tv.setVisibility(View.VISIBLE);
            }else{
                setTitleText(R.string.groupdetailactivity_device_link_title_add_fengpan);
                result_tv.setVisibility(View.GONE);
            }
        }else if (curtype==GroupManager.TYPE_CLOUD_LINKAGE){
            if (groupId>0){
                setTitleText(R.string.groupdetailactivity_device_link_light_title_edit_cloud_linkage);
                result_tv.setVisibility(View.GONE);
            }else{
                setTitleText(R.string.groupdetailactivity_device_link_title_add_cloud_linkage);
                result_tv.setVisibility(View.GONE);
            }
        }

        mainDataList = new ArrayList<DevcieLinkSection>();
        subDataList = new ArrayList<DevcieLinkSection>();
        detaiData_rv = findViewById(R.id.groupdetailactivity_detaildata_rv);
        detaiData_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets mainDataList itself. Clearing and refilling that list, then calling
        // notifyDataSetChanged, is how the main rows change on screen.
        groupDeviceLinkAdapter = new GroupDeviceLinkAdapter(mainDataList, groupId, curtype, this);
        detaiData_rv.setAdapter(groupDeviceLinkAdapter);

        View headview = LayoutInflater.from(this).inflate(R.layout.layout_grouplink_device_head, null);
        title_edt = headview.findViewById(R.id.activity_grouplink_title_edt);
        // Tapping the header opens an input dialog. On confirm the typed text becomes name, the
        // confirm state is re-checked and the header shows the text; cancel changes nothing.
        title_edt.setOnClickListener(v -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(GroupDeviceActivity.this, getString(R.string.groupdetailactivity_device_link_name), null, getString(R.string.groupdetailactivity_device_link_input_name), getString(R.string.confirm), () -> {
                name = twoButtonEdtAlertDialog.message_edt.getText().toString();
                setSaveBtnEnable();
                title_edt.setText(name);
            }, getString(R.string.cancel), () -> {

            });
        });
        groupDeviceLinkAdapter.addHeaderView(headview);
        /**
         *增加footer
         * **/
        View footview = LayoutInflater.from(this).inflate(R.layout.layout_grouplink_device_footer, null);
        // Footer holding the add rows and the container that setSubView fills. For light groups
        // only the add row stays, retitled to add sub, because toSave and setSaveBtnEnable use
        // only main entries for that type.
        View addmain_llyt = footview.findViewById(R.id.activity_grouplink_add_main_llyt);
        TextView titile = footview.findViewById(R.id.activity_grouplink_add_main_tv);
        View addmaindevice_llyt = footview.findViewById(R.id.activity_grouplink_add_maindevice_llyt);
        subContain_llyt = footview.findViewById(R.id.activity_grouplink_sub_contain_llyt);
        View addsub_llyt = footview.findViewById(R.id.activity_grouplink_add_sub_llyt);
        if (curtype == GroupManager.TYPE_LIGHT_DEVICE) {
            addmaindevice_llyt.setVisibility(View.GONE);
            addsub_llyt.setVisibility(View.GONE);
            titile.setText(R.string.groupdetailactivity_device_link_add_sub);
        }
        groupDeviceLinkAdapter.addFooterView(footview);

        /**
         * 增加设备
         * **/
        addmain_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(GroupDeviceActivity.this, GroupChooseDeviceActivity.class);
            intent.putExtra("curtype", curtype);
            intent.putExtra("groupId", groupId);
            intent.putExtra("slave", 1);
            intent.putExtra("gateWayType", gateWayType);
            intent.putExtra("homeid", homeId);
            intent.putStringArrayListExtra("devicesList", (ArrayList<String>) devicesList);
            startActivityForResult(intent, 200);
        });

        // Opens the chooser for sub devices (slave 0) with request code 210. onActivityResult
        // rebuilds the sub rows when the chooser returns result 211.
        addsub_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(GroupDeviceActivity.this, GroupChooseDeviceActivity.class);
            intent.putExtra("curtype", curtype);
            intent.putExtra("groupId", groupId);
            intent.putExtra("slave", 0);
            intent.putExtra("homeid", homeId);
            intent.putExtra("gateWayType", gateWayType);
            intent.putStringArrayListExtra("devicesList", (ArrayList<String>) devicesList);
            startActivityForResult(intent, 210);
        });

        //先清空再加入临时会话
        mainDataList.clear();
        // GroupManager is a singleton whose main and sub ID lists outlive this screen. They are
        // emptied here so that IDs left by an earlier session are not saved with this group.
        subDataList.clear();
        subContain_llyt.removeAllViews();
        GroupManager.getInstance().getMainData().clear();
        GroupManager.getInstance().getSubData().clear();

        // 先把设备中级联信息全部清空 再赋值
        clearDevicGroupData();
        // Slots taken by any group of this type get that group's ID, and slots no such group uses
        // stay -2. These arrays later decide which slots a chooser, delete and toSave treat as
        // taken.
        initDevicGroupData(GroupManager.getInstance().getmGroupBeanList(curtype));

        // Editing: the group's saved entries are loaded into the shared lists and slot arrays so
        // the screen starts from the saved state.
        if (groupId > 0) {
            groupBean = GroupManager.getInstance().getGroupBean(curtype, groupId);
            // If GroupManager no longer has the group, onCreate ends here, before the result
            // view's click listener and the gateway query are set up.
            if (groupBean == null)
                return;
            name = groupBean.groupName;
            title_edt.setText(name);
            ArrayList<GDeviceBean> deviceList = groupBean.deviceList;
            if (deviceList.size() > 0) {
                for (GDeviceBean gDeviceBean : deviceList) {
                    Device device = DeviceManager.getInstance().getDevice(gDeviceBean.xlinkId);
                    if (device == null)
                        continue;
                    // Entries with slave 1 or 2 are main devices; toSave writes 2 for light groups
                    // and 1 for the other types. Slave 0 marks a sub device. Both kinds write this
                    // group's ID into the entry's slot in group and groupNet.
                    if (gDeviceBean.slave == 1 || gDeviceBean.slave == 2) {
                        int i = gDeviceBean.multiType;
                        if (groupBean.groupType == GroupManager.TYPE_FENJISHIUQI) {
                            // For fenjishuiqi groups the slot comes from xlinkIndex: 1021 gives
                            // slot 1 and 1022 gives slot 2, the reverse of toSave's 1020 + slot.
                            // Any other index marks no slot.
                            if (gDeviceBean.xlinkIndex == 1021) {
                                device.getGroup()[1] = groupBean.groupId;
                                device.getGroupNet()[1] = groupBean.groupId;
                            } else if (gDeviceBean.xlinkIndex == 1022) {
                                device.getGroup()[2] = groupBean.groupId;
                                device.getGroupNet()[2] = groupBean.groupId;
                            }
                        } else {
                            device.getGroup()[i] = groupBean.groupId;
                            device.getGroupNet()[i] = groupBean.groupId;
                        }
                        // One device can have several entries, one per slot, so the contains check
                        // keeps one row per device. For example, a switch saved with slots 1 and 2
                        // has two entries but gets a single main row.
                        if (!GroupManager.getInstance().getMainData().contains(gDeviceBean.xlinkId)) {
                            GroupManager.getInstance().getMainData().add(gDeviceBean.xlinkId);
                            DevcieLinkSection devcieLinkSection = new DevcieLinkSection(device);
                            mainDataList.add(devcieLinkSection);
                        }
                    } else if (gDeviceBean.slave == 0) {
                        if (!GroupManager.getInstance().getSubData().contains(gDeviceBean.xlinkId)) {
                            GroupManager.getInstance().getSubData().add(gDeviceBean.xlinkId);
                        }
                        int i = gDeviceBean.multiType;
                        device.getGroup()[i] = groupBean.groupId;
                        device.getGroupNet()[i] = groupBean.groupId;
                    }
                }
                groupDeviceLinkAdapter.notifyDataSetChanged();
                // Sub rows are built only after the whole entry list has marked its slots, because
                // the fenjishuiqi index buttons read those slots.
                setSubView();
            }

            // Re-checked here because the loaded name and lists may already meet the save rule,
            // enabling confirm at once.
            setSaveBtnEnable();
        }
        // Shows the link result for this gateway MAC, group and type.
        result_tv.setOnClickListener(v -> {
            Intent intent = new Intent(GroupDeviceActivity.this, LinkResultActivity.class);
            intent.putExtra("mac", GroupManager.getInstance().gwMac);
            intent.putExtra("groupId", groupId);
            intent.putExtra("curtype", curtype);
            startActivity(intent);
        });

        // Only switch and alarm group types query the gateway; for the other types devicesList
        // stays empty.
        if (curtype == GroupManager.TYPE_LIGHT_DEVICE || curtype == GroupManager.TYPE_MAIN_DEVICE) {
            getSubDevices();
        }


    }

    /***
     * 将当前家庭下所有设备的群组值重置为-2
     */
    private void clearDevicGroupData() {
        // Runs only once home data is loaded. It walks every device of the current home and sets
        // slots 0 to 6 of both group and groupNet to -2, so both arrays need at least seven
        // entries.
        if (FamilyManager.getInstance().getHomesResponse() != null) {
            FamilyManager.getInstance().getCurrentHomeID();
            for (HomeApi.HomeDevicesResponse.Device device
                    : FamilyManager.getInstance().getSingleHome().list) {
                if (null != device) {
                    Device deviceOfCurrentHome = DeviceManager.getInstance().getDevice(device.id);
                    // Devices listed for the home but unknown to DeviceManager are skipped.
                    if (null == deviceOfCurrentHome) continue;
                    deviceOfCurrentHome.getGroup()[0] = -2;
                    deviceOfCurrentHome.getGroup()[1] = -2;
                    deviceOfCurrentHome.getGroup()[2] = -2;
                    deviceOfCurrentHome.getGroup()[3] = -2;
                    deviceOfCurrentHome.getGroup()[4] = -2;
                    deviceOfCurrentHome.getGroup()[5] = -2;
                    deviceOfCurrentHome.getGroup()[6] = -2;
                    // 网络群组 结构同上群组
                    deviceOfCurrentHome.getGroupNet()[0] = -2;
                    deviceOfCurrentHome.getGroupNet()[1] = -2;
                    deviceOfCurrentHome.getGroupNet()[2] = -2;
                    deviceOfCurrentHome.getGroupNet()[3] = -2;
                    deviceOfCurrentHome.getGroupNet()[4] = -2;
                    deviceOfCurrentHome.getGroupNet()[5] = -2;
                    deviceOfCurrentHome.getGroupNet()[6] = -2;
                }
            }
        }
    }
    /**
     * count and devicesArray hold one reply that may span several packets. getSubDevices resets
     * both before each query, so a retry starts a fresh reply.
     */
    private int count = 0;
    private String devicesArray = "";
    private void getSubDevices() {
        int gateWayId = GroupManager.getInstance().getCurrentGateWayId();
        Device device = DeviceManager.getInstance().getDevice(gateWayId);
        // Without a gateway device or its SDK device, only a toast is shown. No command is sent
        // and no timeout is posted.
        if (device == null || device.getXDevice() == null) {
            showToast(getString(R.string.data_error));
            return;
        }

        // Loading stays up until solve completes or the timeout dialog appears.
        showLoading();
        devicesArray = "";
        count = 0;
        // Each case stores in gatewayId the device the command goes to, and each sends its command
        // to datapoint 15 through GManager. Type 1 picks a command by group type and the gateway's
        // MAC, and type 0 sends a query with no MAC. Type 2 sends through the main device from
        // gateWayDevices, but the command carries the current gateway's MAC.
        switch (gateWayType) {
            case 1:
                if (curtype == GroupManager.TYPE_MAIN_DEVICE) {
                    gatewayId = device.getXDevice().getDeviceId();
                    GManager.getInstance().setModeDataPoint(device, 15, Cmd.getQueryGatewayMSDeviceCmd(device.getXDevice().getMacAddress()), null);
                } else if (curtype == GroupManager.TYPE_LIGHT_DEVICE) {
                    gatewayId = device.getXDevice().getDeviceId();
                    GManager.getInstance().setModeDataPoint(device, 15, Cmd.getQueryGatewayDeviceCmd(device.getXDevice().getMacAddress()), null);
                }
                break;
            case 0:
                gatewayId = device.getXDevice().getDeviceId();
                GManager.getInstance().setModeDataPoint(device, 15, Cmd.getQueryDeviceCmd(), null);
                break;
            case 2:
                Device main = getMainDevice();
                gatewayId = main.getXDevice().getDeviceId();
                GManager.getInstance().setModeDataPoint(main, 15, Cmd.getQueryGatewayDeviceCmd(device.getXDevice().getMacAddress()), null);
                break;
        }

        // The timeout is armed after the command is sent; solve removes it when the last packet
        // arrives.
        mHandler.postDelayed(getSubDevicesTimeout, 10000);
    }

    /**
     * 初始化设备group信息
     */
    private void initDevicGroupData(ArrayList<GroupBean> mGroupBeanList) {
        // A null list marks nothing. Otherwise every member entry of every group of this type
        // marks one slot on its device, if DeviceManager knows the device.
        if (mGroupBeanList != null) {
            for (GroupBean groupBean : mGroupBeanList) {
                for (GDeviceBean gDeviceBean : groupBean.deviceList) {
                    Device device = DeviceManager.getInstance().getDevice(gDeviceBean.xlinkId);
                    if (device != null) {
                        // The xlinkIndex mapping applies only to fenjishuiqi groups and the two
                        // listed product IDs. Every other entry uses multiType as the slot index;
                        // for example, multiType 3 writes the group ID into slot 3 of both arrays.
                        if (groupBean.groupType == GroupManager.TYPE_FENJISHIUQI && (device.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001") || device.getXDevice().getProductId().equals("1603bec104eb03e91603bec104eb2401"))) {
                            if (gDeviceBean.xlinkIndex == 1021) {
                                device.getGroup()[1] = groupBean.groupId;
                                device.getGroupNet()[1] = groupBean.groupId;
                            } else if (gDeviceBean.xlinkIndex == 1022) {
                                device.getGroup()[2] = groupBean.groupId;
                                device.getGroupNet()[2] = groupBean.groupId;
                            }

                        } else {
                            device.getGroup()[gDeviceBean.multiType] = groupBean.groupId;
                            device.getGroupNet()[gDeviceBean.multiType] = groupBean.groupId;
                        }
                        // Stores the entry on the device. When a device is in several groups, the
                        // entry processed last remains.
                        device.setgDeviceBean(gDeviceBean);
                    }
                }
            }
        }
    }


    /**
     * 设置子view
     */
    private void setSubView() {
        // Rebuilds the sub rows from scratch. IDs without a device in DeviceManager are skipped,
        // the container is emptied, and one inflated row per device is added.
        subDataList.clear();
        for (Integer integer : GroupManager.getInstance().getSubData()) {
            Device device = DeviceManager.getInstance().getDevice(integer);
            if (device == null)
                continue;
            DevcieLinkSection dataSection = new DevcieLinkSection(device);
            subDataList.add(dataSection);
        }

        subContain_llyt.removeAllViews();
        if (subDataList.size() > 0) {
            for (final DevcieLinkSection devcieLinkSection : subDataList) {
                final View view = LayoutInflater.from(this).inflate(R.layout.adapter_item_grouplink_device, null);
                ImageView img = view.findViewById(R.id.adapter_item_grouplink_device_img_iv);
                final TextView name = view.findViewById(R.id.adapter_item_grouplink_device_name_tv);
                TextView roomname = view.findViewById(R.id.adapter_item_grouplink_device_roomname_tv);
                final TextView delete = view.findViewById(R.id.adapter_item_grouplink_device_delete_tv);
                LinearLayout plane_llyt = view.findViewById(R.id.adapter_item_grouplink_index_plane_llyt);
                View index_first_btn = view.findViewById(R.id.adapter_item_grouplink_index_first_btn);
                View index_second_btn = view.findViewById(R.id.adapter_item_grouplink_index_second_btn);
                View index_third_btn = view.findViewById(R.id.adapter_item_grouplink_index_third_btn);
                View index_fourth_btn = view.findViewById(R.id.adapter_item_grouplink_index_fourth_btn);
                View index_fifth_btn = view.findViewById(R.id.adapter_item_grouplink_index_fifth_btn);
                View index_sixth_btn = view.findViewById(R.id.adapter_item_grouplink_index_sixth_btn);
                roomname.setText(devcieLinkSection.getDevice().getZoneName() + " " + devcieLinkSection.getDevice().getRoomName());
                Device device = devcieLinkSection.getDevice();
                String productId = device.getXDevice().getProductId();
                // The icon depends on the product ID. The first and last branches use the same
                // executor icon, so only the product listed in the middle gets the pump icon.
                if (productId.equals("162afaba232503e9162afaba23259e01") || productId.equals("160fa8b9ba6903e9160fa8b9ba695401")) {
                    img.setImageResource(R.mipmap.icon_group_link_sub_executor);
                } else if (productId.equals("1603bcc0b84603e91603bcc0b8462601")) {
                    img.setImageResource(R.mipmap.icon_group_link_waterpumpcontrol);
                } else {
                    img.setImageResource(R.mipmap.icon_group_link_sub_executor);
                }
                // For fenjishuiqi groups, index buttons 1 to 6 are made visible for slots that
                // belong to this group (groupNet equals groupId) or whose group value is -1. This
                // code never hides a button, so the other buttons keep the layout's default
                // visibility.
                if (curtype == GroupManager.TYPE_FENJISHIUQI) {
                    plane_llyt.setVisibility(View.VISIBLE);
                    if (device.getGroupNet()[1] == groupId || device.getGroup()[1] == -1) {
                        index_first_btn.setVisibility(View.VISIBLE);
                    }
                    if (device.getGroupNet()[2] == groupId || device.getGroup()[2] == -1) {
                        index_second_btn.setVisibility(View.VISIBLE);
                    }
                    if (device.getGroupNet()[3] == groupId || device.getGroup()[3] == -1) {
                        index_third_btn.setVisibility(View.VISIBLE);
                    }
                    if (device.getGroupNet()[4] == groupId || device.getGroup()[4] == -1) {
                        index_fourth_btn.setVisibility(View.VISIBLE);
                    }
                    if (device.getGroupNet()[5] == groupId || device.getGroup()[5] == -1) {
                        index_fifth_btn.setVisibility(View.VISIBLE);
                    }
                    if (device.getGroupNet()[6] == groupId || device.getGroup()[6] == -1) {
                        index_sixth_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    plane_llyt.setVisibility(View.GONE);
                }
                name.setText(devcieLinkSection.getDevice().getXDevice().getDeviceName());
                // Deleting a row removes the ID by value from GroupManager's sub list, which
                // toSave reads, then removes the row and the list entry. setSaveBtnEnable then
                // disables confirm if no sub device remains.
                delete.setOnClickListener(v -> {
                    Device device1 = devcieLinkSection.getDevice();
                    XLinkCoreDevice xDevice = device1.getXDevice();
                    GroupManager.getInstance().getSubData().remove(Integer.valueOf(xDevice.getDeviceId()));
                    subContain_llyt.removeView(view);
                    subDataList.remove(devcieLinkSection);
                    setSaveBtnEnable();
                });
                subContain_llyt.addView(view);
            }
        }
    }


    /**
     * 设置主view
     */
    private void setMainView() {
        // Rebuilds the adapter rows from GroupManager's main ID list, which the chooser has
        // changed, then refreshes the list.
        mainDataList.clear();
        for (Integer integer : GroupManager.getInstance().getMainData()) {
            Device device = DeviceManager.getInstance().getDevice(integer);
            DevcieLinkSection devcieLinkSection = new DevcieLinkSection(device);
            mainDataList.add(devcieLinkSection);
        }
        groupDeviceLinkAdapter.notifyDataSetChanged();
    }


    @Override
    public void delete(DevcieLinkSection devcieLinkSection) {
        // The ID leaves the shared main list first, so toSave drops the device whichever branch
        // follows. Integer.valueOf makes remove work by value, not by position.
        GroupManager.getInstance().getMainData().remove(Integer.valueOf(devcieLinkSection.getDevice().getXDevice().getDeviceId()));
        if (curtype == GroupManager.TYPE_LIGHT_DEVICE) {
            // Checked before removal: a size of 2 or less means fewer than two remain, so the
            // confirm button is greyed out here.
            if (mainDataList.size() <= 2) {
                tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
                tv_right.setClickable(false);
            }
            // The row leaves the adapter's list, and the refresh redraws the rows.
            mainDataList.remove(devcieLinkSection);
            groupDeviceLinkAdapter.notifyDataSetChanged();
            Device device = devcieLinkSection.getDevice();
            String productId = device.getXDevice().getProductId();
            //根据productId进行重置群组值
            if (productId.equals("160fa2b8365e03e9160fa2b8365ee401") || productId.equals("160042bb729403e9160042bb72949601") || productId.equals("160fa8b718ff03e9160fa8b718fff201")) {
                if (device.getGroupNet()[0] == groupId || device.getGroup()[0] == -1) {
                    device.getGroup()[0] = -2;
                }
            } else if (productId.equals("160fa8b8366303e9160fa8b836633801") || productId.equals("160002bb752503e9160002bb75252601") || productId.equals("160fa8b7225003e9160fa8b72250fe01")) {
                if (device.getGroupNet()[1] == groupId || device.getGroup()[1] == -1) {
                    device.getGroup()[1] = -2;
                }
                if (device.getGroupNet()[2] == groupId || device.getGroup()[2] == -1) {
                    device.getGroup()[2] = -2;
                }
            } else if (productId.equals("160fa2b8366403e9160fa2b836641802") || productId.equals("160002bb752603e9160002bb75260601")) {
                if (device.getGroupNet()[1] == groupId || device.getGroup()[1] == -1) {
                    device.getGroup()[1] = -2;
                }
                if (device.getGroupNet()[2] == groupId || device.getGroup()[2] == -1) {
                    device.getGroup()[2] = -2;
                }
                if (device.getGroupNet()[3] == groupId || device.getGroup()[3] == -1) {
                    device.getGroup()[3] = -2;
                }
                if (device.getGroupNet()[4] == groupId || device.getGroup()[4] == -1) {
                    device.getGroup()[4] = -2;
                }
            }
        }else if (curtype==GroupManager.TYPE_FENJISHIUQI){
            // For fenjishuiqi a size of 1 before removal means the list is now empty, so confirm
            // is greyed out.
            if (mainDataList.size() == 1) {
                tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
                tv_right.setClickable(false);
            }
            mainDataList.remove(devcieLinkSection);
            groupDeviceLinkAdapter.notifyDataSetChanged();
            Device device = devcieLinkSection.getDevice();
            String productId = device.getXDevice().getProductId();
            //根据productId进行重置群组值
             if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                 if (device.getGroupNet()[1] == groupId || device.getGroup()[1] == -1) {
                     device.getGroup()[1] = -2;
                 }
                 if (device.getGroupNet()[2] == groupId || device.getGroup()[2] == -1) {
                     device.getGroup()[2] = -2;
                 }
            }
        } else {
            // Other types simply drop the row and re-check the save rule against the remaining
            // lists.
            mainDataList.remove(devcieLinkSection);
            groupDeviceLinkAdapter.notifyDataSetChanged();
            setSaveBtnEnable();
        }
    }



    /**
     * Row taps from the adapter need no action on this screen.
     */
    @Override
    public void itemClick(DevcieLinkSection devcieLinkSection) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's result code, not the request code, decides which list is rebuilt. Any
        // other code, such as a cancelled chooser, changes nothing.
        if (resultCode == 201 || resultCode == 203) {
            setMainView();
            setSaveBtnEnable();
        } else if (resultCode == 211) {
            setSubView();
            setSaveBtnEnable();
        }
    }

    private void setSaveBtnEnable() {

        // Light groups need at least two main devices and a name. For example, two devices and the
        // name "Hall" enable confirm, while one device disables it. Other types need at least one
        // main device, one sub device and a name; blue clickable text marks the enabled state.
        if (curtype == GroupManager.TYPE_LIGHT_DEVICE) {
            if (mainDataList.size() > 1 && name.length() > 0) {
                tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                tv_right.setClickable(true);
            } else {
                tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
                tv_right.setClickable(false);
            }
        } else {
            if (mainDataList.size() == 0 || subDataList.size() == 0 || name.length() == 0) {
                tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
                tv_right.setClickable(false);
            } else {
                tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                tv_right.setClickable(true);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Save callbacks check mHandler before posting their delayed finish, so responses that
        // arrive after this point skip it.
        mHandler = null;
    }

    /**
     * packages 0 means the whole list arrived in one message. Otherwise each call increments
     * count: the first call sets devicesArray and later calls append after a comma. Processing
     * goes on only when count reaches packages; for example, with packages 3 the third call
     * completes "a,b,c".
     */
    private void solve(JSONObject msg) {
        JSONObject params = msg.getJSONObject("params");
        int packages = msg.getIntValue("packages");
        int index = msg.getIntValue("index");

        // A message without params or devices is ignored and leaves count unchanged, so it does
        // not count toward packages.
        if (params == null) {
            return;
        }

        String devices = params.getString("devices");
        if (devices == null) {
            return;
        }
        // Strips brackets and double quotes, so array text such as ["1","2"] becomes 1,2 and can
        // be split on commas.
        devices = devices.replaceAll("[\\[\\]\"]", "");
        new StringBuilder().append("solve: packages = ").append(packages).append(", index = ").append(index).append(" -> \n").append(devices);

        if (packages == 0) {
            devicesArray = devices;
        }else{
            count++;
            if (count == 1){
                devicesArray = devices;
            }else if (count <= packages) {
                devicesArray = devicesArray + "," + devices;
            }

            if (count < packages) return;
        }


        // Reached only with a complete reply: loading ends and the timeout is cancelled before the
        // IDs are stored.
        hideLoading();
        mHandler.removeCallbacks(getSubDevicesTimeout);

        // Each comma-separated ID becomes one entry. An empty devicesArray adds a single empty
        // string, because splitting "" yields one empty element.
        devicesList.addAll(Arrays.asList(devicesArray.split(",")));
        new StringBuilder().append("solve: ").append(devicesList.toString());
    }

    @Override
    public void onMessage(BaseEventBusBean baseEventBusBean) {
        super.onMessage(baseEventBusBean);
        // Event 107 carries a pass-through message as the first item of its data list. Only events
        // from the queried device (gatewayId) are read.
        if (baseEventBusBean.getEventCode() == 107) {
            if (baseEventBusBean.getDeviceId() != gatewayId)
                return;
            List list = (List) baseEventBusBean.getData();
            XLinkPassThrough xLinkPassThrough = (XLinkPassThrough) list.get(0);
            try {
                String penetrateStr = xLinkPassThrough.getPayload();
                new StringBuilder().append("onPenetrateResponse: ").append(penetrateStr);
                if (TextUtils.isEmpty(penetrateStr))
                    return;

                JSONObject penetrate = JSON.parseObject(penetrateStr);
                String source = penetrate.getString("source");
                // Only messages whose source is "Android" and whose name matches one of the three
                // query commands sent by getSubDevices reach solve. A JSON parse error or a cast
                // error is caught and logged instead of ending the activity.
                if (!"Android".equals(source))
                    return;
                // This local name hides the group-name field, which stays unchanged here.
                String name = penetrate.getString("name");
                if (TextUtils.isEmpty(name))
                    return;
                switch (name) {
                    case "mainhost.query_all_gateway_device":
                    case "mainhost.query_gateway_device":
                    case "common.query_device":
                        solve(penetrate);
                        break;
                }
            } catch (Exception e) {
                CLog.e("网关级联测试","onPenetrateResponse: " + getClass().getSimpleName(), e);
            }

        }
    }

    /**
     * Returns the last device in gateWayDevices whose raw type text contains "main", or null when
     * none does. getSubDevices uses it only when gateWayType is 2.
     */
    public Device getMainDevice() {
        Device device1 = null;
        for (Device device : gateWayDevices) {
            if ((device.getGateWayRawType()).contains("main")) {
                device1 = device;
            }
        }
        return device1;
    }

    /**
     * 通知网关信息
     */
    public void notiftGateWay() {
        // Finds the current gateway the same way getSubDevices does; without it only a toast is
        // shown.
        int gateWayId = GroupManager.getInstance().getCurrentGateWayId();
        Device device = DeviceManager.getInstance().getDevice(gateWayId);
        if (device == null || device.getXDevice() == null) {
            showToast(getString(R.string.data_error));
            return;
        }

        List<XLinkDataPoint> dpList = new ArrayList<>();

        // 将数据端点12设置为1
        XLinkDataPoint gatewayMac = new XLinkDataPoint(12, DataPointValueType.SHORT);
        gatewayMac.setValue((short) 1);
        dpList.add(gatewayMac);

        // The task writes dpList to the gateway's SDK device. Its listener does nothing on start,
        // error or completion, so the save flow neither waits for the write nor reacts to its
        // outcome.
        XLinkSetDataPointTask setDataPointTask = XLinkSetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setDataPoints(dpList).setListener(new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(XLinkCoreException e) {
                /**
                 * 设置节点失败
                 */

            }

            @Override
            public void onComplete(XDevice xDevice) {

                /**
                 * 设置节点成功
                 */
            }
        }).build();
        // The task runs asynchronously, so notiftGateWay returns before the write finishes.
        XLinkSDK.startTask(setDataPointTask);
    }

    private void toSave() {
        // Any earlier loading dialog is closed before a new one opens, so a repeated tap leaves
        // one dialog. Every request callback below closes it.
        if (loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        ArrayList<GDeviceBean> datas = new ArrayList<>();
        for (Integer proData : GroupManager.getInstance().getMainData()) {
            Device device = DeviceManager.getInstance().getDevice(proData);
            if (device != null) {
                // Light groups get one entry per qualifying slot, with slave 2 and multiType set
                // to the slot. A slot qualifies when its group value is not -2 and is either -1 or
                // its groupNet value equals groupId. For example, group [-2,-1,5,...] with
                // groupNet 5 in slot 2 and groupId 5 yields slots 1 and 2.
                if (curtype == GroupManager.TYPE_LIGHT_DEVICE) { //多控开关
                    GDeviceBean gDeviceBean = null;
                    int[] group = device.getGroup();
                    int[] groupNet = device.getGroupNet();
                    for (int i = 0; i < group.length; i++) {
                        int face = group[i];
                        int faceNet = groupNet[i];
                        if (face != -2 && (face == -1 || faceNet == groupId)) {
                            gDeviceBean = new GDeviceBean();
                            String productId = device.getXDevice().getProductId();
                            gDeviceBean.devMac = device.getXDevice().getMacAddress();
                            gDeviceBean.slave = 2;
                            gDeviceBean.groupId = groupId;
                            gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                            gDeviceBean.multiType = i;
                            gDeviceBean.productId = productId;
                            // The light entry's xlinkIndex comes from GroupManager's table, looked
                            // up by product and slot.
                            int xlinkindex = GroupManager.getInstance().getDevicexlinkIndex(productId, i);
                            gDeviceBean.xlinkIndex = xlinkindex;
                            datas.add(gDeviceBean);
                        }
                    }

                } else if (curtype == GroupManager.TYPE_MAIN_DEVICE) { //声光报警器
                    // Alarm groups get one entry per main device, with slave 1 and slot 0;
                    // xlinkIndex is not set.
                    GDeviceBean gDeviceBean = new GDeviceBean();
                    gDeviceBean.devMac = device.getXDevice().getMacAddress();
                    gDeviceBean.slave = 1;
                    gDeviceBean.groupId = groupId;
                    gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                    gDeviceBean.multiType = 0;
                    gDeviceBean.productId = device.getXDevice().getProductId();
                    datas.add(gDeviceBean);
                } else if (curtype == GroupManager.TYPE_FENJISHIUQI) {//分机水气
                    GDeviceBean gDeviceBean = new GDeviceBean();
                    gDeviceBean.devMac = device.getXDevice().getMacAddress();
                    gDeviceBean.slave = 1;
                    gDeviceBean.groupId = groupId;
                    gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                    gDeviceBean.multiType = 0;
                    gDeviceBean.productId = device.getXDevice().getProductId();
                    // Fenjishuiqi main devices get one entry, with only slots 1 and 2 checked by
                    // the same rule. xlinkIndex becomes 1020 + slot, and if both slots qualify the
                    // later one wins, giving 1022. If neither qualifies, xlinkIndex keeps the
                    // bean's default.
                    int[] group = device.getGroup();
                    int[] groupNet = device.getGroupNet();
                    for (int i = 1; i < 3; i++) {
                        int face = group[i];
                        int faceNet = groupNet[i];
                        if (face != -2 && (face == -1 || faceNet == groupId)) {
                            gDeviceBean.xlinkIndex = 1020 + i;
                        }
                    }
                    datas.add(gDeviceBean);
                } else if (curtype == GroupManager.TYPE_FENGPAN_SUB) {//风盘
                    GDeviceBean gDeviceBean = new GDeviceBean();
                    gDeviceBean.devMac = device.getXDevice().getMacAddress();
                    gDeviceBean.slave = 1;
                    gDeviceBean.groupId = groupId;
                    gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                    gDeviceBean.multiType = 0;
                    gDeviceBean.productId = device.getXDevice().getProductId();
                    // Fengpan main devices always use xlinkIndex 1023, whatever their slots hold.
                    gDeviceBean.xlinkIndex = 1023;
                    datas.add(gDeviceBean);
                }else if (curtype==GroupManager.TYPE_CLOUD_LINKAGE){
                    // Cloud linkage main devices carry no xlinkIndex.
                    GDeviceBean gDeviceBean = new GDeviceBean();
                    gDeviceBean.devMac = device.getXDevice().getMacAddress();
                    gDeviceBean.slave = 1;
                    gDeviceBean.groupId = groupId;
                    gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                    gDeviceBean.multiType = 0;
                    gDeviceBean.productId = device.getXDevice().getProductId();
                    datas.add(gDeviceBean);
                }
            }
        }

        // Sub devices: there is no light branch here, so a light group's sub list adds nothing to
        // the request.
        for (Integer proData : GroupManager.getInstance().getSubData()) {
            Device device = DeviceManager.getInstance().getDevice(proData);
            if (device != null) {
                if (curtype == GroupManager.TYPE_MAIN_DEVICE) { //声光报警器
                    // Alarm sub devices get one entry each, with slave 0 and a fixed xlinkIndex of
                    // 1.
                    GDeviceBean gDeviceBean = new GDeviceBean();
                    gDeviceBean.devMac = device.getXDevice().getMacAddress();
                    gDeviceBean.slave = 0;
                    gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                    gDeviceBean.multiType = 0;
                    gDeviceBean.groupId = groupId;
                    gDeviceBean.productId = device.getXDevice().getProductId();
                    gDeviceBean.xlinkIndex = 1;
                    datas.add(gDeviceBean);
                } else if (curtype == GroupManager.TYPE_FENJISHIUQI) {//分机水气
                    // Fenjishuiqi sub devices get one entry per qualifying slot from 1 to the end
                    // of the array, with xlinkIndex set to slot + 11. For example, slot 1 gives 12
                    // and slot 6 gives 17.
                    GDeviceBean gDeviceBean = null;
                    int[] group = device.getGroup();
                    int[] groupNet = device.getGroupNet();
                    for (int i = 1; i < group.length; i++) {
                        int face = group[i];
                        int faceNet = groupNet[i];
                        if (face != -2 && (face == -1 || faceNet == groupId)) {
                            gDeviceBean = new GDeviceBean();
                            gDeviceBean.devMac = device.getXDevice().getMacAddress();
                            gDeviceBean.slave = 0;
                            gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                            gDeviceBean.multiType = i;
                            gDeviceBean.groupId = groupId;
                            gDeviceBean.productId = device.getXDevice().getProductId();
                            gDeviceBean.xlinkIndex = i + 11;
                            datas.add(gDeviceBean);
                        }
                    }

                }
                else if (curtype == GroupManager.TYPE_FENGPAN_SUB) {//风盘
                    // Fengpan sub devices get one entry each, with a fixed xlinkIndex of 1.
                    GDeviceBean gDeviceBean = new GDeviceBean();
                    gDeviceBean.devMac = device.getXDevice().getMacAddress();
                    gDeviceBean.slave = 0;
                    gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                    gDeviceBean.multiType = 0;
                    gDeviceBean.groupId = groupId;
                    gDeviceBean.productId = device.getXDevice().getProductId();
                    gDeviceBean.xlinkIndex = 1;
                    datas.add(gDeviceBean);
                }else if (curtype == GroupManager.TYPE_CLOUD_LINKAGE) {
                    GDeviceBean gDeviceBean = new GDeviceBean();
                    gDeviceBean.devMac = device.getXDevice().getMacAddress();
                    gDeviceBean.slave = 0;
                    gDeviceBean.xlinkId = device.getXDevice().getDeviceId();
                    gDeviceBean.multiType = 0;
                    gDeviceBean.groupId = groupId;
                    gDeviceBean.productId = device.getXDevice().getProductId();
                    datas.add(gDeviceBean);
                }
            }
        }


        // Cloud linkage groups use the home-level create and update calls keyed by home. Every
        // other type uses gateway group calls keyed by the gateway's MAC and ID, and in both cases
        // groupId 0 picks create.
        if (curtype == GroupManager.TYPE_CLOUD_LINKAGE) {
            if (groupId == 0) {
                NewCloudGroupRequest createNewCloudRequest = new NewCloudGroupRequest();
                createNewCloudRequest.groupName = name;
                createNewCloudRequest.groupType = curtype;
                // The home name comes from FamilyManager's record for homeId, so that home must be
                // known to FamilyManager.
                createNewCloudRequest.homeName = FamilyManager.getInstance().findhome(homeId).name;
                createNewCloudRequest.homeXlinkId = homeId;
                createNewCloudRequest.deviceList = datas;
                PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).createHomeClouldLinkageGroup(createNewCloudRequest), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {

                    @Override
                    public void onFail(int status, String message) {
                        // Failures only close the loading dialog; the screen stays open with its
                        // selections so the user can save again.
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onApiError() {
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSucceed(BaseAppHttpResult<String> newgroup) {
                        // On success a toast appears and the dialog closes. After 500 ms the
                        // screen sets result 203 and finishes, unless onDestroy has already
                        // cleared mHandler.
                        showToast(getString(R.string.groupchoosedeviceaactivity_save_suc));
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                        if (mHandler != null){
                            mHandler.postDelayed(() -> {
                                setResult(203);
                                finish();
                            }, 500);

                        }
                    }
                },null);
            } else {
                PhnixService.NewCloudGroupRequest updateNewCloudRequest = new NewCloudGroupRequest();
                updateNewCloudRequest.groupName = name;
                updateNewCloudRequest.deviceList = datas;
                updateNewCloudRequest.groupId = groupId;
                // The update sends parentId 0 with the group ID, name and full entry list.
                updateNewCloudRequest.parentId=0;
                PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).updateHomeClouldLinkageGroup(updateNewCloudRequest), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
                    @Override
                    public void onFail(int status, String message) {
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onApiError() {
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSucceed(BaseAppHttpResult<String> saveRespond) {

                        showToast(getString(R.string.groupchoosedeviceaactivity_save_suc));
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();

                        if (mHandler != null) {
                            mHandler.postDelayed(() -> {
                                setResult(203);
                                finish();
                            }, 500);
                        }
                    }
                },null);
            }
        } else {

            if (groupId == 0) {
                NewGroupRequest createnewgroup = new NewGroupRequest();
                createnewgroup.gwMac = GroupManager.getInstance().gwMac;
                createnewgroup.groupName = name;
                createnewgroup.groupType = curtype;
                createnewgroup.xlinkId = GroupManager.getInstance().currentGateWayId;
                createnewgroup.deviceList = datas;
                PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).setNewGroup(createnewgroup), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {

                    @Override
                    public void onFail(int status, String message) {
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onApiError() {
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSucceed(BaseAppHttpResult<String> newgroup) {
                        String groupID = newgroup.getData();
                        showToast(getString(R.string.groupchoosedeviceaactivity_save_suc));
                        // After a gateway group is created, notiftGateWay signals the gateway
                        // without waiting. Light, fenjishuiqi and fengpan groups also open
                        // ActivationLinkActivity, while this screen finishes 500 ms later with
                        // result 203.
                        notiftGateWay();
                        if (curtype == GroupManager.TYPE_LIGHT_DEVICE || curtype == GroupManager.TYPE_FENJISHIUQI || curtype == GroupManager.TYPE_FENGPAN_SUB) {
                            Intent intent = new Intent(GroupDeviceActivity.this, ActivationLinkActivity.class);
                            startActivity(intent);
                        }

                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                        if (mHandler != null) {
                            mHandler.postDelayed(() -> {
                                setResult(203);
                                finish();
                            }, 500);
                        }

                    }
                },null);
            } else {
                // The update sends the group ID, name and full entry list, replacing the entries
                // saved before; its response type is GroupRespond rather than String.
                PhnixService.UpdateGroupRequest updateGroup = new UpdateGroupRequest();
                updateGroup.groupId = groupId;
                updateGroup.groupName = name;
                updateGroup.deviceList = datas;
                PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).setUpdateGroup(updateGroup), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<GroupRespond>>() {
                    @Override
                    public void onFail(int status, String message) {
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onApiError() {
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSucceed(BaseAppHttpResult<GroupRespond> saveRespond) {

                        showToast(getString(R.string.groupchoosedeviceaactivity_save_suc));
                        // The success path matches the create case: notify the gateway, open
                        // ActivationLinkActivity for the same three types, then finish with result
                        // 203 after 500 ms.
                        notiftGateWay();
                        if (curtype == GroupManager.TYPE_LIGHT_DEVICE || curtype == GroupManager.TYPE_FENJISHIUQI || curtype == GroupManager.TYPE_FENGPAN_SUB) {
                            Intent intent = new Intent(GroupDeviceActivity.this, ActivationLinkActivity.class);
                            startActivity(intent);
                        }
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();

                        if (mHandler != null) {
                            mHandler.postDelayed(() -> {
                                setResult(203);
                                finish();
                            }, 500);
                        }
                    }
                },null);
            }
        }
    }


}
