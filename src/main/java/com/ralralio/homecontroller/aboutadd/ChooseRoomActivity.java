/*
 * Lets the user pick, create, rename or delete rooms on one floor (zone) of a home, and assign a
 * device to the chosen room. Intent extras read in setData select the mode. Entrance 5001 reports
 * the chosen room back through EventBus. Entrance 5002 is room management, where the right button
 * is blank and, for role 1, tapping a room renames it. Any other entrance binds deviceId to the
 * chosen room through the REST service. Each server change is copied into the cached data of
 * FamilyManager and DeviceManager, and the choose flags on xLinkRooms decide which room the
 * confirm actions use.
 */
package com.ralralio.homecontroller.aboutadd;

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

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.ChooseRoomAdapter;
import com.ralralio.homecontroller.aboutadd.bean.ChooseRoomBean;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.data.DataBean;
import com.ralralio.homecontroller.data.WrappedDataBean;
import com.ralralio.homecontroller.devicemanage.gateway.ui.add.GatewayAddActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.CRC16;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.FRUtils;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Mode 3 and the layout and title resources are handed to the NavigationActivity base, which
 * builds the screen before onCreate continues.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_chooseroom, mode = 3, title = R.string.chooseroom)
public class ChooseRoomActivity extends NavigationActivity implements ChooseRoomAdapter.OnItemChooseListener {

    public ChooseRoomAdapter chooseRoomAdapter;
    /**
     * The home being edited; every REST call here is scoped by it.
     */
    public String homeId;
    /**
     * Device to bind to a room; 0 when the caller passed no "deviceid" extra.
     */
    public int deviceId;
    /**
     * Display name of the floor, shown in floor_tv and replaced after a successful rename.
     */
    public String floor;
    private LinkedList<ChooseRoomBean> list;
    /**
     * True when this screen is reached from the gateway add flow; it changes where the user goes
     * after a device is bound.
     */
    private boolean isGatewayAdd;
    private TextView floor_tv;
    private LinearLayout floor_llyt;
    private RecyclerView chooseRoom_rv;
    private LinearLayout addRoom_llyt;
    /**
     * Number of gateways in the add flow; a value of 1 sends the user straight home instead of
     * offering another gateway.
     */
    private int gatewayItemSize;
    private String zoneid;
    /**
     * Chooses the mode: 5001 picks a room for the caller, 5002 manages rooms, and any other value
     * binds a device.
     */
    public int entrance;
    /**
     * Rooms of this floor, each carrying a choose flag; at most one is left chosen by
     * setOnItemChoose and onActivityResult.
     */
    private ArrayList<RoomBean> xLinkRooms;
    /**
     * Role 1 is the only value that lets room taps open the rename dialog in management mode.
     */
    public int role;
    public TwoButtonEdtAlertDialog edtAlertDialog;
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because entrance, role and xLinkRooms are read by the branches and the
        // adapter below.
        setData();
        if (entrance == 5001) {
            setRightText(R.string.confirm, (view) -> {
                setNewRoom();
            });
        } else if (entrance == 5002) {
            setTitleText(R.string.room_management);
            // Management mode shows no confirm text, and the empty listener ignores clicks.
            setRightText("", view -> {
            });
        } else {
            setRightText(R.string.confirm, (view) -> {
                roomAddDevice();
            });
        }
        floor_tv = findViewById(R.id.activity_chooseroom_floor_tv);
        floor_tv.setText(floor);
        floor_llyt = findViewById(R.id.activity_chooseroom_floor_llyt);
        chooseRoom_rv = findViewById(R.id.activity_chooseroom_rv);
        chooseRoom_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives entrance and role so it can vary its rows, and reports clicks back
        // through this activity as the listener.
        chooseRoomAdapter = new ChooseRoomAdapter(this, xLinkRooms, entrance, role, this);
        // Inflated without attaching, so the adapter can show it only when the room list is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_grouplist_emptyview, chooseRoom_rv, false);
        ImageView iconView = (ImageView) emptyView.findViewById(R.id.layout_empty_icon_iv);
        TextView tipTextView = (TextView) emptyView.findViewById(R.id.layout_empty_tip_tv);
        iconView.setImageResource(R.mipmap.apartment_icon_empty);
        tipTextView.setText(getString(R.string.room_empty_tip));
        chooseRoomAdapter.setEmptyView(emptyView);
        chooseRoom_rv.setAdapter(chooseRoomAdapter);
        addRoom_llyt = (LinearLayout) findViewById(R.id.activity_choosefloor_addroom_llyt);
        addRoom_llyt.setVisibility(View.VISIBLE);
        addRoom_llyt.setOnClickListener((view) -> {
            Intent intent = new Intent(ChooseRoomActivity.this, CustomRoomActivity.class);
            intent.putExtra("zoneid", zoneid);
            intent.putExtra("homeid", homeId);
            // Request code 100 is matched in onActivityResult, which adds the new room when the
            // result code is 200.
            ChooseRoomActivity.this.startActivityForResult(intent, 100);
        });
        floor_llyt.setOnClickListener((view) -> {
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.chooseflooractivity_floor_name_modify), null, getString(R.string.floor_input_name_hint), getString(R.string.confirm), () -> {
                // Newlines are stripped and the text trimmed before checking, so a name made only
                // of spaces counts as empty and is rejected.
                String floor_name = twoButtonEdtAlertDialog.message_edt.getText().toString().replaceAll("\n", "").trim();
                // Names must be 1 to 12 characters after trimming; for example "Ground floor" (12
                // characters) passes and "Ground floor A" (14) shows the length toast.
                if (TextUtils.isEmpty(floor_name) || floor_name.length() > 12) {
                    showToast(getString(R.string.chooseflooractivity_floor_name_length));
                } else {
                    // The rename request is sent only from the callback, i.e. after
                    // FRUtils.checkZoneExist lets the name through.
                    FRUtils.checkZoneExist(this, homeId, floor_name, () -> {
                        xLinkModifyZoneName(floor_name);
                    });
                }
            }, getString(R.string.cancel), () -> {
            })).setErrorBtnTxt(getString(R.string.floor_inputname_err_tip), 10);
        });
    }

    /**
     * Binds the device to the first chosen room only; if nothing is chosen, the confirm button
     * does nothing.
     */
    private void roomAddDevice() {
        for (RoomBean choose : xLinkRooms) {
            if (choose.isChoose()) {
                xLinkSetDevice(choose);
                break;
            }
        }
    }

    private void setData() {
        floor = getIntent().getStringExtra("zonename");
        zoneid = getIntent().getStringExtra("zoneid");
        // The default of 0 stands for "no device"; later lookups with it find nothing, so no
        // device fields are updated.
        deviceId = getIntent().getIntExtra("deviceid", 0);
        homeId = getIntent().getStringExtra("homeid");
        role = getIntent().getIntExtra("role", 0);
        entrance = getIntent().getIntExtra("entrance", 0);
        isGatewayAdd = getIntent().getBooleanExtra("isGatewayAdd", false);
        gatewayItemSize = getIntent().getIntExtra("gatewayItemSize", 0);
        LogUtils.e("TAG", "setData: " + deviceId);
        ArrayList<String> roomList = getIntent().getStringArrayListExtra("roomlist");
        // The room beans come from FamilyManager's cached home data, filtered by the room list the
        // caller passed.
        xLinkRooms = FamilyManager.getInstance().getXLinkRoom(homeId, roomList);
    }


    /**
     * Writes data points to the device through the SDK; if DeviceManager has no device for
     * deviceId, nothing is sent. Completion is only logged and errors are ignored, so callers get
     * no result.
     */
    private void setDataPoiont(List<XLinkDataPoint> list) {
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null) return;
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setDataPoints(list).setListener(new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice data) {
                LogUtils.e(TAG, "onComplete: " + data.getDeviceName());
            }

            @Override
            public void onError(XLinkCoreException e) {

            }
        }).build());
    }

    /**
     * Wraps one integer value as a single INT data point at index id and sends it through
     * setDataPoiont.
     */
    private void setModeDataPoint(int id, int mode) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + id + "value=" + mode);
        List<XLinkDataPoint> list = new ArrayList<>();
        XLinkDataPoint roomId = new XLinkDataPoint(id, DataPointValueType.INT);
        roomId.setValue(mode);
        list.add(roomId);
        setDataPoiont(list);
    }

    private void setNewRoom() {
        for (RoomBean choose : xLinkRooms) {
            if (choose.isChoose()) {
                // Fields are joined with "/-/" so a receiver can split them; for example zone
                // "z1", floor "1F", room "r9" named "Kitchen" gives "z1/-/1F/-/r9/-/Kitchen".
                BaseEventBusBean eventBusBean = new BaseEventBusBean(5001, zoneid + "/-/" + floor + "/-/" + choose.getRooms().id + "/-/" + choose.getRooms().name);
                LogUtils.e(TAG, "setNewRoom: " + eventBusBean.getData());
                EventBus.getDefault().post(eventBusBean);
                // The screen closes only once a chosen room has been posted; with no choice it
                // stays open.
                finish();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the CustomRoomActivity launch (request 100) with result code 200 is
        // handled, so a cancelled creation adds nothing.
        if (requestCode == 100 && resultCode == 200) {
            for (RoomBean xLinkRoom : xLinkRooms) {
                // Earlier choices are cleared so that the new room, marked chosen below, is the
                // only selection.
                xLinkRoom.setChoose(false);
            }
            String roomname = data.getStringExtra("roomname");
            String roomid = data.getStringExtra("roomid");
            RoomBean bean = new RoomBean();
            XLinkService.HomesResponse.Home.Rooms rooms = new XLinkService.HomesResponse.Home.Rooms();
            rooms.id = roomid;
            rooms.name = roomname;
            // A new room starts with an empty device list, which also lets setOnItemDeleteClick
            // allow deleting it straight away.
            rooms.deviceIds = new ArrayList<>();
            bean.setRooms(rooms);
            bean.setChoose(true);
            chooseRoomAdapter.getData().add(bean);
            chooseRoomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Has no effect outside the gateway add flow; in that flow it decides whether to go home or
     * offer adding another gateway.
     */
    private void showNextStep(boolean isSuccess) {
        if (!isGatewayAdd) {
            return;
        }
        if (gatewayItemSize == 1) {
            PxIotApplication.backToHome(this);
        } else {
            // Two-button dialog: continuing opens GatewayAddActivity again, and declining returns
            // to the home screen.
            DialogUtil.showDialog(this, "提示", "是否继续添加下一个网关？", "继续添加", () -> {
                Intent intent = new Intent(this, GatewayAddActivity.class);
                startActivity(intent);
            }, "不添加", () -> {

                PxIotApplication.backToHome(this);
            });
        }
    }


    /**
     * Turns a room id string into a 16-bit value. Each byte (platform default charset) becomes two
     * uppercase hex digits, and CRC16.calcCrc16 runs over the ASCII bytes of that hex text. For
     * example "ab" has bytes 0x61 0x62, giving the text "6162", whose four bytes are what get
     * checksummed.
     */
    private int toChangeRoomId(String s) {
        byte[] bytes = s.getBytes();
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            int i1 = bytes[i] & 0xFF;
            String tmp = Integer.toHexString(i1);
            // Integer.toHexString drops leading zeros, so a byte such as 0x0A would give "a";
            // padding keeps every byte at exactly two digits.
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            result = result + tmp.toUpperCase();
        }
        return CRC16.calcCrc16(result.getBytes());
    }

    @Override
    public void setOnItemChoose(int position, RoomBean bean) {
        new StringBuilder().append("setOnItemChoose:position= ").append(position);
        // Only management mode with role 1 turns a tap into a rename; every other case treats the
        // tap as a selection.
        if (entrance == 5002 && role == 1) {
            (edtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.customroom_modify_room_name), null, getString(R.string.floor_inputroom_nam_hint), getString(R.string.confirm), () -> {
                String s = edtAlertDialog.message_edt.getText().toString().replaceAll("\n", "").trim();
                if (TextUtils.isEmpty(s) || s.length() > 12) {
                    showToast(getString(R.string.chooseflooractivity_room_name_length));
                } else {
                    // The rename request is sent only from the callback, after
                    // FRUtils.checkRoomExist lets the new name through for this zone.
                    FRUtils.checkRoomExist(ChooseRoomActivity.this, homeId, zoneid, s, () -> {
                        xLinkModifyRoomName(position, bean, s);
                    });
                }
            }, getString(R.string.cancel), () -> {
            })).setErrorBtnTxt(getString(R.string.floor_inputname_err_tip), 10);
        } else {
            // Single selection: the tapped room toggles and every other room is cleared. Tapping
            // the already chosen room therefore leaves none chosen.
            for (int i = 0; i < xLinkRooms.size(); i++) {
                if (bean.getRooms().id.equals(xLinkRooms.get(i).getRooms().id)) {
                    bean.toggle();
                } else {
                    xLinkRooms.get(i).setChoose(false);
                }
            }
            chooseRoomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemDeleteClick(int position, RoomBean bean) {
        List<Integer> deviceIds = bean.getRooms().deviceIds;
        // A room that still holds devices cannot be deleted; the user only sees a notice.
        if (deviceIds != null && deviceIds.size() > 0) {
            DialogUtil.showDialog(this, getString(R.string.chooseflooractivity_floor_room_delete_can_not_tip2));
        } else {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.chooseflooractivity_floor_room_delete_tip), getString(R.string.confirm), () -> {
                loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
                XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteRoom(homeId, bean.getRooms().id), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RoomResponse>() {
                    @Override
                    public void onSucceed(XLinkService.RoomResponse response) {
                        // The room leaves the visible list only after the server confirms the
                        // delete.
                        chooseRoomAdapter.getData().remove(bean);
                        String roomid = bean.getRooms().id;
                        new Thread(() -> {
                            // The cached home rooms are updated on a background thread so that
                            // other screens reading FamilyManager no longer see the deleted room.
                            ArrayList<XLinkService.HomesResponse.Home.Rooms> rawXLinkRoom = FamilyManager.getInstance().getRawXLinkRoom(homeId);
                            for (XLinkService.HomesResponse.Home.Rooms rawXLinkRoom1 : rawXLinkRoom) {
                                if (rawXLinkRoom1.id.equals(roomid)) {
                                    rawXLinkRoom.remove(rawXLinkRoom1);
                                    // Stops at the first match; the loop must not continue after
                                    // remove changes the list.
                                    break;
                                }
                            }
                        }).start();
                        chooseRoomAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e("TAG", "onApiError: " + error.msg);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        LogUtils.e("TAG", "onFail: " + errorMessage);
                    }
                }, loadingDialog, true);
            }, getString(R.string.cancel), null);
        }
    }

    @Override
    public void setOnItemLongClick(int position, RoomBean bean) {

    }

    /**
     * Renames the current zone on the server; failures are ignored apart from the loading dialog
     * handled by XLinkNetworkUtil.
     */
    private void xLinkModifyZoneName(String message) {
        XLinkService.ZoneRequest zoneRequest = new XLinkService.ZoneRequest();
        zoneRequest.name = message;
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).modifyZone(homeId, zoneid, zoneRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.ZoneResponse>() {
            @Override
            public void onSucceed(XLinkService.ZoneResponse response) {
                // The floor label is updated from the entered text once the server accepts it.
                floor = message;
                floor_tv.setText(floor);
                ChooseRoomActivity.this.showToast(getString(R.string.modified_success));
                new Thread(() -> {
                    for (XLinkService.HomesResponse.Home.Zones zone : FamilyManager.getInstance().getXLinkZone(homeId)) {
                        if (zone.id.equals(zoneid)) {
                            // The cached zone takes the name returned by the server, while device
                            // records below take the entered text.
                            zone.name = response.name;
                            break;
                        }
                    }
                    for (Device allDevice : DeviceManager.getInstance().getAllDevices()) {
                        if (allDevice.getZoneId().equals(zoneid)) {
                            allDevice.setZoneName(message);
                        }
                    }

                }).start();
                // Result code 202 tells the caller that the floor name changed.
                setResult(202);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        }, loadingDialog, true);
    }

    /**
     * Binds deviceId to the chosen room on the server. On success it updates the cached device and
     * room data, then moves on in the navigation flow.
     */
    private void xLinkSetDevice(RoomBean choose) {
        XLinkService.RoomDeviceRequest deviceRequest = new XLinkService.RoomDeviceRequest();
        deviceRequest.device_id = deviceId;
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).roomAddDevice(homeId, choose.getRooms().id, deviceRequest), new XLinkNetworkUtil.XLinkCallResponse<WrappedDataBean<DataBean>>() {
            @Override
            public void onSucceed(WrappedDataBean wrappedDataBean) {
                ChooseRoomActivity.this.showToast(getString(R.string.chooseroomactivity_addroom_succsess));
                Device device = DeviceManager.getInstance().getDevice(deviceId);
                // Stays empty when the device is not cached, so the product check below cannot
                // match.
                String productId = "";
                if (device != null) {
                    productId = device.getXDevice().getProductId();
                    device.setZoneId(zoneid);
                    device.setZoneName(floor);
                    device.setRoomId(choose.getRooms().id);
                    device.setRoomName(choose.getRooms().name);
                }

                // Only devices of this one product id also get the room written to them, as data
                // point index 156.
                if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                    int i = toChangeRoomId(choose.getRooms().id);
                    // The device receives the CRC of the room id from toChangeRoomId, not the id
                    // string itself.
                    setModeDataPoint(156, i);
                }
                ArrayList<XLinkService.HomesResponse.Home.Rooms> xLinkRoom = null;
                // Finds this home's room list in the cached homes response, creating an empty list
                // when the home has none, so the device can be recorded under its room.
                for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
                    if (home.id.equals(homeId)) {
                        xLinkRoom = home.rooms;
                        if (xLinkRoom == null) {
                            xLinkRoom = new ArrayList<>();
                            home.rooms = xLinkRoom;
                        }
                        break;
                    }
                }

                for (XLinkService.HomesResponse.Home.Rooms rooms : xLinkRoom) {
                    if (rooms.id.equals(choose.getRooms().id)) {
                        // Recording the device id here means setOnItemDeleteClick will refuse to
                        // delete this room afterwards.
                        rooms.deviceIds.add(deviceId);
                        LogUtils.e(TAG, "onSucceed: 把设备添加都本地的room中");
                        break;
                    }
                }
                // Makes the device list reload when it is shown again, so the new room assignment
                // appears.
                DeviceView.refreshOnResume = true;
                if (!isGatewayAdd) {
                    PxIotApplication.backToHome(ChooseRoomActivity.this);
                    ChooseRoomActivity.this.finish();
                } else {
                    // In the gateway flow the user is not sent home at once; showNextStep decides.
                    showNextStep(true);
                }

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e("TAG", "onApiError: " + error.msg);
                // Failures also go through showNextStep, so the gateway flow still moves on after
                // an error.
                showNextStep(false);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtils.e("TAG", "onFail: " + errorMessage);
                showNextStep(false);
            }
        }, loadingDialog, true);
    }

    /**
     * Renames one room on the server. On success it updates the bean, the cached devices' room
     * names and the single adapter row at position.
     */
    private void xLinkModifyRoomName(int position, RoomBean bean, String roomName) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkService.RoomRequest roomRequest = new XLinkService.RoomRequest();
        roomRequest.name = roomName;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).modifyRoom(homeId, bean.getRooms().id, roomRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RoomResponse>() {
            @Override
            public void onSucceed(XLinkService.RoomResponse roomResponse) {
                // The bean is updated before its device list is walked, so the list row redraws
                // with the new name.
                bean.getRooms().name = roomName;
                //同步修改该房间下所有设备的房间名
                if (bean.getRooms() != null && bean.getRooms().deviceIds != null && bean.getRooms().deviceIds.size() > 0)
                    for (Integer integer : bean.getRooms().deviceIds) {
                        Device device = DeviceManager.getInstance().getDevice(integer);
                        // Devices that are not cached are skipped, since there is no local record
                        // to update.
                        if (device == null) continue;
                        device.setRoomName(roomName);
                    }
                // Only the renamed row is redrawn, not the whole list.
                chooseRoomAdapter.notifyItemChanged(position);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e("TAG", "onApiError: " + error.msg);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtils.e("TAG", "onFail: " + errorMessage);
            }
        }, loadingDialog, true);
    }
}
