/*
 * Lists the current home's floors vertically and shows the devices of the selected floor in a
 * three-column grid, keeping only devices whose product ID is in a fixed set. onCreate wires each
 * RecyclerView to its adapter and backing list. initData rebuilds the floor list, from two
 * built-in floors in demo mode or from FamilyManager zones and rooms resolved through
 * DeviceManager otherwise, then fills the grid from the floor at currentFloor. The floor adapter
 * calls setOnClickListener when a floor is tapped, and that method updates currentFloor. Demo data
 * is loaded once in onCreate, while live data is rebuilt on every onResume.
 */
package com.ralralio.homecontroller.linkagecontrol;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.linkagecontrol.adapter.LightDeviceAdapter;
import com.ralralio.homecontroller.linkagecontrol.adapter.LightFloorAdapter;
import com.ralralio.homecontroller.linkagecontrol.adapter.LightFloorBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_lightlink, mode = 1, title = R.string.link_newair_title)
public class NewAirLinkActivity extends NavigationActivity implements LightFloorAdapter.OnClickListener {


    private RecyclerView floor_rv;
    private RecyclerView devices_rv;

    public LightFloorAdapter floorAdapter;

    /**
     * One bean per floor shown, holding the zone ID and name, the room IDs, every device ID found
     * in those rooms, and the filtered devices shown in the grid.
     */
    private ArrayList<LightFloorBean> LightFloorList;

    /**
     * Always holds the device list of a single floor; it is cleared and refilled in place before
     * the device adapter is notified.
     */
    public List<Device> devicesList;

    /**
     * Index into LightFloorList of the selected floor; taps set it, and initData resets it to 0
     * when it falls out of range.
     */
    public int currentFloor = 0;// 默认选择第一楼层

    private LightDeviceAdapter lightDeviceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views and adapters must exist before initData runs, because initData only fills the
        // lists and notifies the adapters.
        super.onCreate(savedInstanceState);
        floor_rv = (RecyclerView) findViewById(R.id.activity_lightlink_floor_rv);
        devices_rv = (RecyclerView) findViewById(R.id.activity_lightlink_rv);

        LightFloorList = new ArrayList<LightFloorBean>();
        // RecycleView的加载中心
        floorAdapter = new LightFloorAdapter(R.layout.item_lightlink_floor, LightFloorList, this);
        floor_rv.setLayoutManager(new LinearLayoutManager(this));
        floor_rv.setAdapter(floorAdapter);

        devicesList = new ArrayList<>();
        devices_rv.setLayoutManager(new GridLayoutManager(this, 3));  //设置每行显示为3列
        lightDeviceAdapter = new LightDeviceAdapter(devicesList);
        devices_rv.setAdapter(lightDeviceAdapter);

        // In demo mode the built-in floors are built only here, because onResume skips demo mode.
        if (Configs.DEMO) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live data is reloaded each time the screen resumes, and this always happens after
        // onCreate has set up the adapters.
        if (!Configs.DEMO) {
            initData();
        }
    }

    /**
     * In the live branch, the rooms of each zone are looked up by the zone's roomIds. Every device
     * ID in those rooms goes into the bean's device IDs, but only devices DeviceManager returns
     * and whose product ID matches are added to the bean's device list.
     */
    private void initData() {
        if (Configs.DEMO) {
            LightFloorList.clear();

            // Demo floors use zone IDs "100" and "200" and device IDs 1 and 2, each with one
            // device built from an XDevice that holds only a product ID and a type name.
            LightFloorBean bean = new LightFloorBean();
            bean.setZoneId("100");
            bean.setZoneName("一楼");
            bean.getDeviceIds().add(1);

            // 添加模拟数据
            XDevice xDevice = new XDevice();
            xDevice.setProductId("160fa2b60cc203e9160fa2b60cc23201");
            xDevice.setDeviceName(Configs.getDevTypeName("160fa2b60cc203e9160fa2b60cc23201"));
            Device device = new Device(xDevice);
            bean.getDeviceList().add(device);

            LightFloorList.add(bean);

            bean = new LightFloorBean();
            bean.setZoneId("200");
            bean.setZoneName("二楼");
            bean.getDeviceIds().add(2);

            // 添加模拟数据
            xDevice = new XDevice();
            xDevice.setProductId("160fa8b8cd3803e9160fa8b8cd388601");
            xDevice.setDeviceName(Configs.getDevTypeName("160fa8b8cd3803e9160fa8b8cd388601"));
            device = new Device(xDevice);
            bean.getDeviceList().add(device);

            LightFloorList.add(bean);
        } else {
            LightFloorList.clear();
            List<XLinkService.HomesResponse.Home.Zones> zones = FamilyManager.getInstance().getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());
            // With no zones the floor list stays empty and the grid is cleared. The method returns
            // before touching currentFloor, so the last index is kept for the next load.
            if (zones == null){
                showToast(getString(R.string.data_error));
                floorAdapter.notifyDataSetChanged();
                devicesList.clear();
                lightDeviceAdapter.notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < zones.size(); i++) {
                XLinkService.HomesResponse.Home.Zones zone = zones.get(i);

                LightFloorBean bean = new LightFloorBean();
                bean.setZoneId(zone.id);
                bean.setZoneName(zone.name);

                bean.getRoomIds().addAll((ArrayList<String>)zone.roomIds);

                int count = 0;
                ArrayList<RoomBean> rooms = FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(), (ArrayList<String>) zone.roomIds);
                for (int j = 0; j < rooms.size(); j++) {
                    List<Integer> deviceList = rooms.get(j).getRooms().deviceIds;

                    bean.getDeviceIds().addAll(deviceList);

                    for (int k = 0; k < deviceList.size(); k++) {
                        Device device = DeviceManager.getInstance().getDevice(deviceList.get(k));
                        // Device IDs that DeviceManager does not resolve are skipped here,
                        // although they were already added to the bean's device IDs above.
                        if (device != null) {
                            String productId = device.getXDevice().getProductId();
                            // 只保留以下产品的设备
                            if (productId.equals("160fa2b60cc203e9160fa2b60cc23201") || productId.equals("160fa8b8cd3803e9160fa8b8cd388601")
                                    || productId.equals("160fa8b80f1103e9160fa8b80f111001") || productId.equals("160042baedfa03e9160042baedfa4801")
                                    || productId.equals("160fa8b9ba6903e9160fa8b9ba695401")) {
                                bean.getDeviceList().add(device);
                                count++;
                            }
                        }
                    }
                }

                // A zone is listed only if at least one device matched; for example, a zone with 3
                // device IDs and no matching product is left out entirely.
                if (count > 0) {
                    LightFloorList.add(bean);
                }
            }
        }

        floorAdapter.notifyDataSetChanged();

        devicesList.clear();
        if (LightFloorList.size() > 0) {
            // 判断currentFloor是否已经变动（楼层被删除了，所以小于currentFloor）
            if (LightFloorList.size() <= currentFloor){
                currentFloor = 0;
            }

            devicesList.addAll(LightFloorList.get(currentFloor).getDeviceList());
            // Live beans are created fresh on each load, so this is the only floor flagged as
            // chosen after a reload.
            LightFloorList.get(currentFloor).setChoose(true);
        }

        lightDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOnClickListener(LightFloorBean bean, int currentFloor) {
        for (LightFloorBean b : LightFloorList) {
            //让设备回到正常状态
            b.setChoose(false);
        }

        //获得点击的楼层
        this.currentFloor = currentFloor;

        new StringBuilder().append("setOnClickListener: currentFloor=").append(this.currentFloor);
        // 设为选中
        bean.setChoose(true);
        floorAdapter.notifyDataSetChanged();

        devicesList.clear();
        if (LightFloorList.size() > 0) {
            devicesList.addAll(bean.getDeviceList());
        }

        lightDeviceAdapter.notifyDataSetChanged();
    }

}
