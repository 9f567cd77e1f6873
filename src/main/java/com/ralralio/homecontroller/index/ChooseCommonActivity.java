/*
 * Screen for picking the current home's common devices and saving that choice to the cloud
 * service. onCreate builds a three-column grid and an empty view, copies the saved id list from
 * FamilyManager, then loads the home's device list. ChooseDeviceAdapter flips each device's choose
 * flag and reports back through itemClick, which keeps chooseIds in step. The confirm button calls
 * toSave, which builds a JSON-like string and either modifies the stored record (when
 * FamilyManager holds a positive msgId) or creates a new one. On success the id list is written
 * back to FamilyManager, result 301 is set and the screen closes.
 */
package com.ralralio.homecontroller.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zennelin.base.permission.MyPermissions;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.AddDeviceActivity3;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.RecycleViewDivider;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NavigationActivity.ActivityParams(layout = R.layout.acitivity_choose_common
        , mode = 3,
        title = R.string.common_device)
public class ChooseCommonActivity extends NavigationActivity implements ChooseDeviceAdapter.OnItemClickListener {

    private ChooseDeviceAdapter chooseDeviceAdapter;
    private RecyclerView data_rv;
    public TextView tv_right;
    public android.view.View ex_message_llyt;
    /**
     * Devices shown in the grid. The adapter is built on this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    public ArrayList<Device> currentList;
    /**
     * Ids of ticked devices. It starts as a copy of FamilyManager's list and is handed back to
     * FamilyManager only after a save succeeds.
     */
    public ArrayList<Integer> chooseIds;

    /**
     * Asks for coarse and fine location through the helper. The runnable runs only when the check
     * succeeds; cancel does nothing, so callers get no signal when the user refuses.
     */
    public void checkPermissions(Runnable runnable) {
        getHelper().setRationale(R.string.perm_location_intro);
        getHelper().setPerms(new int[]{R.string.perm_location});
        getHelper().setPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"
                , "android.permission.ACCESS_FINE_LOCATION"});
        getHelper().check(new MyPermissions.OnPermissionsResult() {
            @Override
            public void onPermissionSuccess() {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right = findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        // Confirm stays grey and disabled until itemClick records a tap on some device.
        tv_right.setEnabled(false);
        data_rv = findViewById(R.id.activity_choose_common_data_rv);
        data_rv.setLayoutManager(new GridLayoutManager(this, 3));
        currentList = new ArrayList<>();
        chooseDeviceAdapter = new ChooseDeviceAdapter(currentList, this);
        // A shallow clone means ticking and unticking here leaves FamilyManager's list untouched
        // until a save succeeds; with no stored list the screen starts with nothing ticked.
        ArrayList<Integer> chooseIdsTemp = FamilyManager.getInstance().getChooseIds();
        if (chooseIdsTemp != null) {
            this.chooseIds = (ArrayList<Integer>) chooseIdsTemp.clone();
        } else {
            this.chooseIds = new ArrayList<>();
        }
        data_rv.setAdapter(chooseDeviceAdapter);
        data_rv.addItemDecoration(new RecycleViewDivider(this,
                GridLayoutManager.VERTICAL, ToolUtil.dip2px(20f), -1));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_situation_emptyview
                , data_rv, false);
        TextView tipTv = (TextView) emptyView.findViewById(R.id.layout_empty_tip_tv);
        ImageView iconIv = (ImageView) emptyView.findViewById(R.id.layout_empty_icon_iv);
        ex_message_llyt = emptyView.findViewById(R.id.layout_empty_ex_message_llyt);
        TextView exmsgTv = (TextView) emptyView.findViewById(R.id.layout_empty_ex_msg_tv);
        iconIv.setImageResource(R.mipmap.icon_situation_device_empty);
        tipTv.setText(R.string.index_deivce_empty_data);
        exmsgTv.setText("前往添加");
        chooseDeviceAdapter.setEmptyView(emptyView);
        if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {
            ex_message_llyt.setVisibility(View.VISIBLE);
        } else {
            ex_message_llyt.setVisibility(View.VISIBLE);
        }
        // The add link first needs location permission. After that it opens the add-device screen
        // only when the current home role is 1, so other roles see the prompt and then nothing
        // happens.
        ex_message_llyt.setOnClickListener(v -> {
            checkPermissions(() -> {
                if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                    return;
                }
                startActivity(new Intent(this, AddDeviceActivity3.class));
            });
        });
        setRightText(R.string.confirm, v -> {
            toSave();
        });
        // Loads the devices after chooseIds is ready, because onSucceed reads chooseIds to set
        // each device's ticked state.
        getxLinkDeviceList();
        // A title tap deletes the stored record, and only when getIsLog() returns 1.
        setTitleListener(view -> {
            if (UserManager.getInstance().getIsLog() == 1) {
                deletsTestDevice();
            }
        });
    }

    /**
     * Deletes the user's common-device record for the current home. On success msgId is reset to
     * 0, so the next toSave creates a new record instead of modifying the deleted one. Failures
     * show a toast, and API errors are ignored.
     */
    private void deletsTestDevice() {
        PhnixService.DeleteCommonDeviceRequest messageRequest = new PhnixService.DeleteCommonDeviceRequest();
        messageRequest.homeId = FamilyManager.getInstance().getCurrentHomeID();
        messageRequest.userId = UserManager.getInstance().getUser_id();
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class)
                        .deleteUserCommmonData(messageRequest)
                , new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<String> response) {
                        FamilyManager.getInstance().setMsgId(0);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onApiError() {

                    }
                }, null, false);
    }

    private void getxLinkDeviceList() {
        // The dialog is passed to enqueue along with the call, and the request is made for the
        // current home id.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(FamilyManager.getInstance().getCurrentHomeID())
                , new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error msg) {
                        LogUtils.e("TAG", "getHomeDevice onApiError: " + msg.msg);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        LogUtils.e("TAG", "onFail: code" + code + message);
                    }

                    @Override
                    public void onSucceed(HomeApi.HomeDevicesResponse response) {
                        // Clearing first keeps repeated loads from adding the same devices twice.
                        currentList.clear();
                        FamilyManager.getInstance().setSingleHome(response);
                        // Only devices that DeviceManager knows and that have an XDevice are
                        // shown. Entries in the response without such a local match are dropped.
                        for (HomeApi.HomeDevicesResponse.Device device : response.list) {
                            Device deviceSingle = DeviceManager.getInstance().getDevice(device.id);
                            if (deviceSingle != null && deviceSingle.getXDevice() != null) {
                                // The flag is cleared before the lookup, so only devices whose id
                                // is in chooseIds end up ticked, whatever state the Device object
                                // carried in.
                                deviceSingle.setChoose(false);
                                Integer did = deviceSingle.getXDevice().getDeviceId();
                                if (chooseIds != null && chooseIds.contains(did)) {
                                    deviceSingle.setChoose(true);
                                }
                                currentList.add(deviceSingle);
                            }
                        }
                        // With nothing to choose from, the confirm text is hidden.
                        if (currentList.size() == 0) {
                            tv_right.setVisibility(View.GONE);
                        } else {
                            tv_right.setVisibility(View.VISIBLE);
                        }
                        chooseDeviceAdapter.notifyDataSetChanged();
                    }
                }, loadingDialog, true);
    }

    /**
     * The adapter has already flipped the flag before calling this, so true means the device was
     * just ticked. Integer.valueOf makes the call remove(Object) and not remove(int index); for id
     * 5, an int would instead remove whatever sits at position 5.
     */
    @Override
    public void itemClick(Device baseEntity, int position) {
        if (baseEntity.isChoose()) {
            chooseIds.add(Integer.valueOf(baseEntity.getXDevice().getDeviceId()));
        } else {
            chooseIds.remove(Integer.valueOf(baseEntity.getXDevice().getDeviceId()));
        }
        // Any tap enables confirm, even one that brings the selection back to where it started.
        tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
        tv_right.setEnabled(true);
    }

    /**
     * Builds the record text from chooseIds and sends it. For example, ids [12, 34] become the
     * string "12,34", and the deviceId value becomes "[12,34]".
     */
    private void toSave() {
        StringBuffer stringBufferId = new StringBuffer();
        if (chooseIds.size() > 0) {
            for (int i = 0; i < chooseIds.size(); i++) {
                // The comma goes in before each id except the first, so no comma trails the list.
                if (stringBufferId.length() > 0) {
                    stringBufferId.append(",");
                }
                String deviceId = chooseIds.get(i) + "";
                stringBufferId.append(deviceId);
            }
        }
        String result = "";
        HashMap<String, Object> commDataMap = FamilyManager.getInstance().getCommDataAllData();
        if (commDataMap != null) {
            // Sets (or replaces) the deviceId entry in the map returned by FamilyManager before
            // that map is written out.
            commDataMap.put("deviceId", "[" + stringBufferId.toString() + "]");
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            stringBuilder.append("{");
            // Each entry is written as "key":value, using the value's string form with no added
            // quotes, so deviceId comes out as an array. A comma follows every entry except the
            // last, counted by i against the map size. Order follows HashMap iteration.
            for (Map.Entry<String, Object> mapEntry : commDataMap.entrySet()) {
                stringBuilder.append("\"" + mapEntry.getKey() + "\":" + mapEntry.getValue());
                i++;
                if (i < commDataMap.size()) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append("}");
            result = stringBuilder.toString();
        } else {
            // With no stored data the text is only the id array. For ids [12, 34] it is
            // {"deviceId": [ 12,34]}, and with nothing ticked it is {"deviceId": [ ]}.
            result = "{\"deviceId\": [ " + stringBufferId.toString() + "]}";
        }
        // A positive msgId means a record already exists and is modified. Zero or less means a new
        // record is created.
        if (FamilyManager.getInstance().getMsgId() > 0) {
            toSetModifyUserCommonDevice(FamilyManager.getInstance().getMsgId(), UserManager.getInstance().getUser_id(), FamilyManager.getInstance().getCurrentHomeID(), result);
        } else {
            toSetNewUserCommonDevice(UserManager.getInstance().getUser_id(), FamilyManager.getInstance().getCurrentHomeID(), result);
        }
    }

    /**
     * Sends the full record text under the existing record id. Only success stores chooseIds and
     * closes the screen; a failure leaves the screen open with the selection intact.
     */
    private void toSetModifyUserCommonDevice(int id, int userId, String homeId, String information) {
        PhnixService.ModifyNewUserCommonDeviceRequest messageRequest = new PhnixService.ModifyNewUserCommonDeviceRequest();
        messageRequest.id = id;
        messageRequest.homeId = homeId;
        messageRequest.userId = userId;
        messageRequest.information = information;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class)
                        .modifyNewUserCommmonData(messageRequest)
                , new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<String> response) {
                        FamilyManager.getInstance().setChooseIds(chooseIds);
                        // Result 301 is set before finish so the calling screen receives it.
                        setResult(301);
                        ChooseCommonActivity.this.finish();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onApiError() {

                    }
                }, null, false);
    }

    /**
     * Creates the record and stores the id the server returns as msgId, so later saves from this
     * or another visit take the modify path.
     */
    private void toSetNewUserCommonDevice(int userId, String homeId, String information) {
        PhnixService.NewUserCommonDeviceRequest messageRequest = new PhnixService.NewUserCommonDeviceRequest();
        messageRequest.homeId = homeId;
        messageRequest.userId = userId;
        messageRequest.information = information;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class)
                        .setNewUserCommmonData(messageRequest)
                , new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<PhnixService.CommonDeviceRespond>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<PhnixService.CommonDeviceRespond> response) {
                        FamilyManager.getInstance().setMsgId(response.getData().id);
                        FamilyManager.getInstance().setChooseIds(chooseIds);
                        setResult(301);
                        ChooseCommonActivity.this.finish();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onApiError() {

                    }
                }, null, false);
    }
}
