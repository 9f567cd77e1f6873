/*
 * Lets the user pick which devices of one product type a timer should control, and what state each
 * should be set to, then turns those picks into data points for each device. onCreate walks the
 * current home's zones, their rooms and each room's device ids. It keeps the devices whose product
 * id matches the "pid" extra, restores their chosen flag from the id list held by
 * TimerDeviceContralManager, and shows them through DeviceDetailAdapter over a shared list.
 * Pressing save runs updateData, which brings that id list in line with the chosen flags and
 * rebuilds each chosen device's data points in a layout set by its product. If a multi-channel
 * device ends up with no points a dialog is shown; otherwise control returns to
 * DeviceTimerSettingActivity.
 */
package com.ralralio.homecontroller.timesetting2;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.adapter.DeviceDetailAdapter;
import com.ralralio.homecontroller.timesetting2.bean.DeviceDetailEntity;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout, mode and a default title come from this annotation; onCreate then replaces the title
 * with the device type name for the product id.
 */
@NavigationActivity.ActivityParams(
        layout = R.layout.activity_devicedetailsetting,
        mode = 3, title = R.string.new_scene_setting_adddevice )
public class DeviceDetailSettingActivity extends NavigationActivity {
    private RecyclerView recyclerView;
    /**
     * Built over the same list instance as the field below, so entries added to list only appear
     * after notifyDataSetChanged.
     */
    private DeviceDetailAdapter deviceDetailAdapter;
    /**
     * One entry per matching device, filled once in onCreate; updateData reads each entry's
     * device, chosen flag and switch and mode values.
     */
    private ArrayList<DeviceDetailEntity> list;
    /**
     * Reset at the start of every updateData run and set by any entity in the multi-channel cases;
     * one failing entity blocks navigation for the whole save.
     */
    public  boolean isError = false;
    /**
     * Runs on each save press. Unchosen devices are dropped from the shared id list and left with
     * no points. Chosen ones are added to it once and get fresh data points; a negative switch or
     * mode value generally means leave that point out.
     */
    private void updateData() {
        isError = false;
        for ( DeviceDetailEntity entity: list) {
            Device device = entity.getDevice();
            String productId = device.getXDevice().getProductId();
            // Cleared up front so each save starts the device from an empty set of points before
            // the switch below appends to the list just fetched.
            device.clearSimpleDataPoints();
            List<EventNotifyHelper.DataPoints> simpleDataPoints = device.getSimpleDataPoints();
            Integer integer = device.getXDevice().getDeviceId();
            if (!entity.getDevice().isChoose()) {
                // integer is a boxed Integer, so the device id is removed as a value, not used as
                // a position.
                TimerDeviceContralManager.getInstance().getDevicedetailList().remove(integer);
                device.clearSimpleDataPoints();
                continue;
            }
            // The contains check keeps the id list free of duplicates when save is pressed more
            // than once.
            if (!TimerDeviceContralManager.getInstance().getDevicedetailList().contains(integer)) {
                TimerDeviceContralManager.getInstance().getDevicedetailList().add(integer);
            }
            // build the data points to send, depending on the product
            switch (productId) {
                case "160fa8b8cd3803e9160fa8b8cd388601": {
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    dataPoint.index = 0;
                    // Switch goes out raw at index 0; modes 1 to 3 go to indexes 1 to 3, each only
                    // when its value is 0 or more.
                    dataPoint.value = entity.switchValue;
                    simpleDataPoints.add(dataPoint);
                    //模式
                    if (entity.modeValue >= 0) {
                        dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 1;
                        dataPoint.value = entity.modeValue;
                        simpleDataPoints.add(dataPoint);
                    }
                    if (entity.modeValue2 >= 0) {
                        dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 2;
                        dataPoint.value = entity.modeValue2;
                        simpleDataPoints.add(dataPoint);
                    }
                    if (entity.modeValue3 >= 0) {
                        dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 3;
                        dataPoint.value = entity.modeValue3;
                        simpleDataPoints.add(dataPoint);
                    }
                    break;
                }
                case "160fa2b8366403e9160fa2b836641802":
                case "160002bb752603e9160002bb75260601":
                {
                    // Each channel is sent as a JSON string at index 100 plus its ep number; any
                    // positive mode value becomes 1 and 0 stays 0, so modeValue 3 gives "value":1
                    // with "ep":1.
                    if (entity.modeValue >= 0) {
                        EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 101;
                        dataPoint.value = "{\"value\":" + (entity.modeValue > 0 ? "1" : "0") + ", \"ep\":1,\"next_get\":0}";
                        simpleDataPoints.add(dataPoint);
                    }

                    if (entity.modeValue2 >= 0) {
                        EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 102;
                        dataPoint.value = "{\"value\":" + (entity.modeValue2 > 0 ? "1" : "0") + ", \"ep\":2,\"next_get\":0}";
                        simpleDataPoints.add(dataPoint);
                    }

                    if (entity.modeValue3 >= 0) {
                        EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 103;
                        dataPoint.value = "{\"value\":" + (entity.modeValue3 > 0 ? "1" : "0") + ", \"ep\":3,\"next_get\":0}";
                        simpleDataPoints.add(dataPoint);
                    }

                    if (entity.modeValue4 >= 0) {
                        EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 104;
                        dataPoint.value = "{\"value\":" + (entity.modeValue4 > 0 ? "1" : "0") + ", \"ep\":4,\"next_get\":0}";
                        simpleDataPoints.add(dataPoint);
                    }
                    // Points are counted per device after the clear above, so this fires when all
                    // four mode values are negative, meaning no channel was picked.
                    if (simpleDataPoints.size() == 0) {
                        isError = true;
                    }
                    break;
                }
                case "160002bb752503e9160002bb75252601":
                case "160fa8b7225003e9160fa8b72250fe01":
                case "160fa8b8366303e9160fa8b836633801":
                {
                    // Same JSON layout as the four-channel case above, but only ep 1 and ep 2 are
                    // built.
                    if (entity.modeValue >= 0) {
                        EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 101;
                        dataPoint.value = "{\"value\":" + (entity.modeValue > 0 ? "1" : "0") + ", \"ep\":1,\"next_get\":0}";
                        simpleDataPoints.add(dataPoint);
                    }

                    if (entity.modeValue2 >= 0) {
                        EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                        dataPoint.index = 102;
                        dataPoint.value = "{\"value\":" + (entity.modeValue2 > 0 ? "1" : "0") + ", \"ep\":2,\"next_get\":0}";
                        simpleDataPoints.add(dataPoint);
                    }
                    // With only two channels, the error means both modeValue and modeValue2 are
                    // negative.
                    if (simpleDataPoints.size() == 0) {
                        isError = true;
                    }
                    break;
                }

                case "160fa2b71c8803e9160fa2b71c888c01":
                {
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    dataPoint.index = 1;
                    // Mode values from 1 up are shifted by one, so 0 stays 0, 1 becomes 2 and 3
                    // becomes 4; the value 1 is never sent.
                    int value = entity.modeValue;
                    if (value >= 1) {
                        value++;
                    }
                    //  {"value":0, "type":2}
                    dataPoint.value = "{\"value\":" + value + ", \"type\":2}";
                    simpleDataPoints.add(dataPoint);
                    break;
                }
                case "160fa2b7a07d03e9160fa2b7a07d9601": {
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    // The switch value always goes to index 2; the mode goes to index 1 only when
                    // it is 0 or more.
                    dataPoint.index = 2;
                    dataPoint.value = entity.switchValue;
                    simpleDataPoints.add(dataPoint);
                    if (entity.modeValue >= 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 1;
                        dataPoint2.value = entity.modeValue;
                        simpleDataPoints.add(dataPoint2);
                    }
                    break;
                }
                case "160fa2b60cc203e9160fa2b60cc23201": {
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    dataPoint.index = 0;
                    // Index 0 gets a boolean here, true for any positive switch value, instead of
                    // the raw number.
                    dataPoint.value = entity.switchValue > 0;
                    simpleDataPoints.add(dataPoint);
                    // Both flags write index 5: with modeValue and modeValue2 both positive, two
                    // index-5 points are added, value 2 then value 4, in that order.
                    if (entity.modeValue > 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 5;
                        dataPoint2.value = 2;
                        simpleDataPoints.add(dataPoint2);
                    }
                    if (entity.modeValue2 > 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 5;
                        dataPoint2.value = 4;
                        simpleDataPoints.add(dataPoint2);
                    }
                    break;
                }
                case "160fa8b5470d03e9160fa8b5470d5601":
                {
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    dataPoint.index = 0;
                    // The switch is reduced to 1 or 0; positive modeValue adds index 6 = 2 and
                    // positive modeValue2 adds index 2 = 4.
                    dataPoint.value = entity.switchValue > 0 ? 1 : 0;
                    simpleDataPoints.add(dataPoint);
                    if (entity.modeValue > 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 6;
                        dataPoint2.value = 2;
                        simpleDataPoints.add(dataPoint2);
                    }
                    if (entity.modeValue2 > 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 2;
                        dataPoint2.value = 4;
                        simpleDataPoints.add(dataPoint2);
                    }
                    if (entity.modeValue4 > 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 1;
                        // The level is scaled by ten, so modeValue4 3 sends 30; zero or negative
                        // sends no point.
                        dataPoint2.value = entity.modeValue4 * 10;
                        simpleDataPoints.add(dataPoint2);
                    }
                    break;
                }
                case "160042bb729403e9160042bb72949601":
                case "160fa2b8365e03e9160fa2b8365ee401":
                case "160fa8b718ff03e9160fa8b718fff201": {
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    //{index=1, value={"ep":0,"value":0}
                    dataPoint.index = 1;
                    // Only the switch is sent, as {"value":1, "ep":0} for a positive value and 0
                    // otherwise; the mode values are ignored for these products.
                    dataPoint.value = "{\"value\":" + (entity.switchValue > 0 ? 1 : 0) + ", \"ep\":0}";
                    simpleDataPoints.add(dataPoint);
                    break;
                }
                case "160fa2b738da03e9160fa2b738dafa01":
                case "160fa2b9042303e9160fa2b904237201": {
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    dataPoint.index = 180;
                    // The text is assembled from parts: switchValue 1 with modeValue -1 gives
                    // "A:1;", switchValue -1 with modeValue 2 gives " B:2;", and both negative
                    // leave just ";".
                    StringBuilder idex180 = new StringBuilder();
                    if (entity.switchValue >= 0) {
                        idex180.append("A:" + entity.switchValue);
                    }
                    if (entity.modeValue >= 0) {
                        idex180.append(" B:" + entity.modeValue);
                    }
                    idex180.append(";");
                    dataPoint.value = idex180.toString();
                    simpleDataPoints.add(dataPoint);
                    break;
                }
                case "160fa8b4d04e03e9160fa8b4d04ee001": {
                    //{index=2, value={"value":0, "type":1,"unit":0,"use_default":22}}
                    EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
                    dataPoint.index = 2;
                    // Any positive switch value sends 5, otherwise 0, in a JSON string at index 2.
                    dataPoint.value = "{\"value\":" + (entity.switchValue > 0 ? 5 : 0) + ", \"type\":1,\"unit\":0,\"use_default\":22}";
                    simpleDataPoints.add(dataPoint);

                    if (entity.modeValue > 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 3;
                        // The ternary always yields 2 here, since the enclosing check already
                        // requires modeValue above 0.
                        dataPoint2.value = "{\"value\":" + (entity.modeValue > 0 ? 2 : 0) + ",\"size\":2,\"use_default\":0}";
                        simpleDataPoints.add(dataPoint2);
                    }
                    if (entity.modeValue2 > 0) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 2;
                        // This adds a second index-2 point after the switch one, with value 8 when
                        // modeValue2 is positive.
                        dataPoint2.value = "{\"value\":" + (entity.modeValue2 > 0 ? 8 : 0) + ", \"type\":1,\"unit\":0,\"use_default\":22}";
                        simpleDataPoints.add(dataPoint2);
                    }

                    // Only levels above 4 are sent: modeValue4 5 adds index 1 with "value":5,
                    // while 4 or less adds nothing.
                    if (entity.modeValue4 > 4) {
                        EventNotifyHelper.DataPoints dataPoint2 = new EventNotifyHelper.DataPoints();
                        dataPoint2.index = 1;
                        dataPoint2.value = "{\"value\":" + entity.modeValue4 + ", \"type\":1,\"unit\":0,\"use_default\":22}";
                        simpleDataPoints.add(dataPoint2);
                    }
                    break;
                }
                default:
                    break;
            }
            new StringBuilder().append("updateData: ").append(simpleDataPoints.size());
        }
        // Runs after every entity has been handled, so the id list has already been changed for
        // all of them even when the dialog is shown. The message asks for at least one channel on
        // each switch panel.
        if (isError) {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), "每个开关面板，请选择至少一路开关");
        } else {
            Intent intent = new Intent(this, DeviceTimerSettingActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to the DeviceTimerSettingActivity already on the
            // back stack, clearing what sits above it and handing it the intent instead of
            // creating a new one.
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP );
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "pid" extra picks which product's devices are listed; if it is missing, equals below
        // never matches and the list stays empty.
        String productId = getIntent().getStringExtra("pid");
        setTitleText(Configs.getDevTypeName(productId));
        // The right-hand save text runs updateData; its lambda parameter is not used.
        setRightText(getString(R.string.save), updateData -> {
                updateData();
        });
        recyclerView = findViewById(R.id.activity_devicedetailsetting_container_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        deviceDetailAdapter = new DeviceDetailAdapter(list);
        recyclerView.setAdapter(deviceDetailAdapter);
        //获取当前家庭的Zones
        ArrayList<XLinkService.HomesResponse.Home.Zones> xLinkZones = FamilyManager.getInstance().getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());
        // With no zones for the current home, a toast is shown and the list stays empty, and
        // notifyDataSetChanged below is skipped.
        if (xLinkZones == null) {
            // ToDo： 数据错误，此时应按照逻辑，不应该为null,如果为null代表数据已经被损坏了.
            showToast(getString(R.string.data_error));
            return;
        }
        for (int zonesLoop = 0; zonesLoop < xLinkZones.size(); zonesLoop++) {
            XLinkService.HomesResponse.Home.Zones each_exist_zone = xLinkZones.get(zonesLoop);
            ArrayList<String> roomIds = (ArrayList<String>) each_exist_zone.roomIds;
            //从每一个房间中去查找设备
            ArrayList<RoomBean> xLinkRooms = FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(), roomIds);
            for (int roomsLoop = 0; roomsLoop < xLinkRooms.size(); roomsLoop++) {
                XLinkService.HomesResponse.Home.Rooms each_exist_room = xLinkRooms.get(roomsLoop).getRooms();
                List<Integer> deviceIds = each_exist_room.deviceIds;
                for (int deviceIdsLoop = 0; deviceIdsLoop < deviceIds.size(); deviceIdsLoop++) {
                    int i = deviceIds.get(deviceIdsLoop);
                    // Ids with no entry in DeviceManager are skipped.
                    Device device = DeviceManager.getInstance().getDevice(i);
                    if (device != null) {
                        if (device.getXDevice().getProductId().equals(productId)) {
                            // Each matching device starts unchosen and is marked chosen only if
                            // its id is already in the shared timer id list, so earlier picks show
                            // again when the screen reopens.
                            device.setChoose(false);
                            // Zone and room names and ids are stored on the device itself, so the
                            // adapter can show where each entry lives.
                            device.setZoneId(each_exist_zone.id);
                            device.setZoneName(each_exist_zone.name);
                            device.setRoomName(each_exist_room.name);
                            device.setRoomId(each_exist_room.id);
                            for ( Integer deviceID : TimerDeviceContralManager.getInstance().getDevicedetailList()) {
                                if (device.getXDevice().getDeviceId() == deviceID ) {
                                    device.setChoose(true);
                                    break;
                                }
                            }
                            list.add(new DeviceDetailEntity(device));
                        }
                    }
                }
            }
        }
        // Needed because entries were added to the adapter's list after it was attached to the
        // RecyclerView.
        deviceDetailAdapter.notifyDataSetChanged();
    }
}
