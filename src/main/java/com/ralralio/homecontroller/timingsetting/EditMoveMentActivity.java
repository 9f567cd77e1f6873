/*
 * Lets the user pick one of four scenes and a set of devices, then hands both back to the caller.
 * The caller's device ids and scene arrive as intent extras. initData builds one header per zone
 * of the current home, followed by a row for each known device in that zone's rooms, and marks the
 * rows whose id is in the list. Tapping a row toggles the device and adds or removes its id in
 * that same list, and tapping a scene toggles it. Confirm returns the list and the scene with
 * result code 201 and closes the screen.
 */
package com.ralralio.homecontroller.timingsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(title = R.string.timesetting_choose_movement, layout = R.layout.activity_editmovement, mode = 3)
public class EditMoveMentActivity extends NavigationActivity {

    private LinearLayout backHome_llyt, goout_llyt, sleep_llyt, holiday_llyt;
    private LinearLayout container_llyt;
    private ImageView backHome_iv;
    private ImageView goout_iv;
    private ImageView sleep_iv;
    private ImageView holiday_iv;
    private int secene; // 1 在家 2 离家 3睡眠  4假日
    /**
     * Ids of the chosen devices, read from the intent, edited in place by row taps and returned on
     * confirm.
     */
    private ArrayList<Integer> devicedetailList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result code 201 carries the edited id list and the scene, which is 0 when no scene is
        // selected.
        setRightText(getString(R.string.confirm), v -> {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("devicedetailList", devicedetailList);
            intent.putExtra("secene", secene);
            setResult(201, intent);
            finish();
        });
        // Read before initData, which checks each device against this list and appends to it when
        // rows are tapped.
        devicedetailList = getIntent().getIntegerArrayListExtra("devicedetailList");
        int defaultSecene = getIntent().getIntExtra("secene", 0);
        initView();
        initListener();
        initData();
        // secene is still 0 here, so a default of 0 leaves all four icons unselected, and any
        // other default selects that scene.
        chooseScene(defaultSecene);
    }

    /**
     * Toggles a scene. All four icons are first reset to unselected; choosing the active scene
     * then clears it to 0, while any other value from 1 to 4 becomes the scene and its icon is
     * highlighted. A value outside 1 to 4 is stored but highlights nothing.
     */
    private void chooseScene(int defaultSecene) {
        backHome_iv.setImageResource(R.mipmap.icon_house_unselected);
        goout_iv.setImageResource(R.mipmap.icon_awayhome_unselected);
        sleep_iv.setImageResource(R.mipmap.icon_sleep_unselected);
        holiday_iv.setImageResource(R.mipmap.icon_holiday_unselected);
        if (secene == defaultSecene) {// 取消选择
            secene = 0;
        } else {
            secene = defaultSecene;
            if (defaultSecene == 1) {
                backHome_iv.setImageResource(R.mipmap.icon_backhome);
            } else if (defaultSecene == 2) {
                goout_iv.setImageResource(R.mipmap.icon_awayhome);
            } else if (defaultSecene == 3) {
                sleep_iv.setImageResource(R.mipmap.icon_sleep);
            } else if (defaultSecene == 4) {
                holiday_iv.setImageResource(R.mipmap.icon_holiday);
            }
        }
    }

    private void initData() {
        // Zones of the current home; a null result shows a toast and leaves the container without
        // rows.
        ArrayList<XLinkService.HomesResponse.Home.Zones> zones_list = FamilyManager.getInstance().getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());
        if (zones_list == null) {
            showToast("获取数据出错");
            return;
        }
        for (int i = 0; i < zones_list.size(); i++) {
            XLinkService.HomesResponse.Home.Zones zones = zones_list.get(i);
            // The zone header is added first and removed afterwards if none of its rooms had a
            // known device.
            View item_floor = LayoutInflater.from(this).inflate(R.layout.item_editmovement_floor, container_llyt, false);
            TextView item_editmovenment_floorname_tv = item_floor.findViewById(R.id.item_editmovenment_floorname_tv);
            item_editmovenment_floorname_tv.setText(zones.name);
            container_llyt.addView(item_floor);
            ArrayList<String> room_list = (ArrayList<String>) zones.roomIds;
            // Rooms are looked up from the zone's room ids within the current home.
            ArrayList<RoomBean> roomBeans = FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(), room_list);
            int room_num = 0;
            for (int j = 0; j < roomBeans.size(); j++) {
                XLinkService.HomesResponse.Home.Rooms rooms = roomBeans.get(j).getRooms();
                List<Integer> deviceid_list = rooms.deviceIds;
                for (int k = 0; k < deviceid_list.size(); k++) {
                    // Ids that DeviceManager does not know are skipped and get no row.
                    Device device = DeviceManager.getInstance().getDevice(deviceid_list.get(k));
                    if (device != null) {
                        // The choice flag lives on the Device object, so it is cleared first and
                        // then set only for ids found in devicedetailList.
                        device.setChoose(false);
                        View item_room = LayoutInflater.from(this).inflate(R.layout.item_editmovement_room, container_llyt, false);
                        TextView item_editmovement_room_devicename_tv = item_room.findViewById(R.id.item_editmovement_room_devicename_tv);
                        TextView item_editmovement_room_room_tv = item_room.findViewById(R.id.item_editmovement_room_room_tv);
                        item_editmovement_room_devicename_tv.setText(device.getXDevice().getDeviceName());
                        item_editmovement_room_room_tv.setText(rooms.name);
                        device.setZoneId(zones.id);
                        device.setRoomName(zones.name);
                        device.setRoomName(rooms.name);
                        device.setRoomId(rooms.id);
                        // Each list entry is unboxed for the comparison, so devices are matched by
                        // id value.
                        for (Integer deviceid : devicedetailList) {
                            if (device.getXDevice().getDeviceId() == deviceid) {
                                device.setChoose(true);
                            }
                        }
                        ImageView item_editmovement_room_choose_iv = item_room.findViewById(R.id.item_editmovement_room_choose_iv);
                        // 选择状态图标
                        item_editmovement_room_choose_iv.setImageResource(device.isChoose() ? R.mipmap.icon_selected_small : R.mipmap.icon_unselected_small);
                        item_room.setOnClickListener(v -> {
                            // The tap toggles the device's flag and keeps the id list in step with
                            // it.
                            device.setChoose(!device.isChoose());
                            if (device.isChoose()) {
                                devicedetailList.add(device.getXDevice().getDeviceId());
                            } else { // 选择状态移除
                                if (devicedetailList.contains(device.getXDevice().getDeviceId())) {
                                    // Integer.valueOf makes this remove(Object), which deletes the
                                    // first entry equal to the id; a plain int would be taken as
                                    // an index.
                                    devicedetailList.remove(Integer.valueOf(device.getXDevice().getDeviceId()));
                                }
                            }
                            item_editmovement_room_choose_iv.setImageResource(device.isChoose() ? R.mipmap.icon_selected_small : R.mipmap.icon_unselected_small);
                        });
                        // Counts device rows for this zone, not rooms; a count of 0 drops the zone
                        // header below.
                        room_num++;
                        container_llyt.addView(item_room);
                    }
                }
            }
            if (room_num == 0) {
                container_llyt.removeView(item_floor);
            }
        }
    }

    private void initListener() {
        // Each scene button goes through chooseScene, so a second tap on the selected scene clears
        // it.
        backHome_llyt.setOnClickListener(v -> {
            chooseScene(1);
        });
        goout_llyt.setOnClickListener(v -> {
            // 先取消已有的选中状态
            chooseScene(2);
        });
        sleep_llyt.setOnClickListener(v -> {
            // 先取消已有的选中状态
            chooseScene(3);
        });
        holiday_llyt.setOnClickListener(v -> {
            // 先取消已有的选中状态
            chooseScene(4);
        });
    }

    private void initView() {
        //场景
        backHome_llyt = findViewById(R.id.activity_editmovement_backhome_llyt);
        goout_llyt = findViewById(R.id.activity_editmovement_goout_llyt);
        sleep_llyt = findViewById(R.id.activity_editmovement_sleep_llyt);
        holiday_llyt = findViewById(R.id.activity_editmovement_holiday_llyt);
        container_llyt = findViewById(R.id.activity_editmovement_container_llyt);
        backHome_iv = findViewById(R.id.activity_editmovement_backhome_iv);
        goout_iv = findViewById(R.id.activity_editmovement_goout_iv);
        sleep_iv = findViewById(R.id.activity_editmovement_sleep_iv);
        holiday_iv = findViewById(R.id.activity_editmovement_holiday_iv);
    }
}
