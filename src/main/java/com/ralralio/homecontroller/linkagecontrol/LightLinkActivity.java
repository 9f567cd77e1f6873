/*
 * Shows lighting devices grouped by floor: a list of floors and a three-column grid of the chosen
 * floor's devices. In demo mode, onCreate runs initData once with three hard-coded floors.
 * Otherwise initData runs on every onResume and builds floors from the current home's zones. It
 * keeps only zones holding at least one device whose product id is in a fixed set. currentFloor
 * remembers the selection across rebuilds, and tapping a floor swaps the grid to that floor's
 * devices.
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_lightlink, mode = 1, title = R.string.link_light_title)
public class LightLinkActivity extends NavigationActivity implements LightFloorAdapter.OnClickListener {
    private RecyclerView floor_rv, devices_rv;
    /**
     * Backing list of floorAdapter, cleared and refilled in place by initData.
     */
    private ArrayList<LightFloorBean> LightFloorList;
    public LightFloorAdapter floorAdapter;//楼层适配器
    private LightDeviceAdapter lightDeviceAdapter;
    /**
     * Index into LightFloorList of the chosen floor; initData resets it to 0 when the list has
     * shrunk below it.
     */
    public int currentFloor = 0;
    /**
     * Backing list of lightDeviceAdapter, refilled with the chosen floor's devices whenever the
     * floor or the data changes.
     */
    public List<Device> devicesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floor_rv = findViewById(R.id.activity_lightlink_floor_rv);
        devices_rv = findViewById(R.id.activity_lightlink_rv);
        LightFloorList = new ArrayList<>();
        floorAdapter = new LightFloorAdapter(R.layout.item_lightlink_floor, LightFloorList, this);
        floor_rv.setLayoutManager(new LinearLayoutManager(this));
        floor_rv.setAdapter(floorAdapter);
        devicesList = new ArrayList<>();
        devices_rv.setLayoutManager(new GridLayoutManager(this, 3));
        lightDeviceAdapter = new LightDeviceAdapter(devicesList);
        devices_rv.setAdapter(lightDeviceAdapter);
        // Demo data never changes, so it is built once here; live data is rebuilt in onResume
        // instead.
        if (Configs.DEMO)
            initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Configs.DEMO)
            initData();
    }

    /**
     * In demo mode builds three sample floors; otherwise builds one floor per zone
     * of the current home that holds at least one supported device.
     */
    private void initData() {
        if (Configs.DEMO) {
            LightFloorList.clear();

            // Each sample floor gets placeholder device ids and XDevice objects whose names come
            // from Configs.getDevTypeName for their product id.
            LightFloorBean lightFloorBean = new LightFloorBean();
            lightFloorBean.setZoneId("100");
            lightFloorBean.setZoneName("\u4e00\u697c");
            lightFloorBean.getDeviceIds().add(1);
            lightFloorBean.getDeviceIds().add(2);
            XDevice xDevice = new XDevice();
            xDevice.setProductId("160fa2b8365e03e9160fa2b8365ee401");
            xDevice.setDeviceId(102);
            xDevice.setDeviceName(Configs.getDevTypeName("160fa2b8365e03e9160fa2b8365ee401"));
            Device device = new Device(xDevice);
            lightFloorBean.getDeviceList().add(device);


            XDevice xDevice1 = new XDevice();
            xDevice1.setProductId("160fa8b718ff03e9160fa8b718fff201");
            xDevice1.setDeviceId(101);
            xDevice1.setDeviceName(Configs.getDevTypeName("160fa8b718ff03e9160fa8b718fff201"));
            Device device1 = new Device(xDevice1);
            lightFloorBean.getDeviceList().add(device1);
            LightFloorList.add(lightFloorBean);

            LightFloorBean lightFloorBean2 = new LightFloorBean();
            lightFloorBean2.setZoneId("200");
            lightFloorBean2.setZoneName("\u4e8c\u697c");
            lightFloorBean2.getDeviceIds().add(3);
            XDevice xDevice3 = new XDevice();
            xDevice3.setDeviceId(105);
            xDevice3.setProductId("160fa2b8366403e9160fa2b836641802");
            xDevice3.setDeviceName(Configs.getDevTypeName("160fa2b8366403e9160fa2b836641802"));
            Device device3 = new Device(xDevice3);
            lightFloorBean2.getDeviceList().add(device3);
            LightFloorList.add(lightFloorBean2);

            LightFloorBean lightFloorBean3 = new LightFloorBean();
            lightFloorBean3.setZoneId("300");
            lightFloorBean3.setZoneName("\u4e09\u697c");
            lightFloorBean3.getDeviceIds().add(4);
            lightFloorBean3.getDeviceIds().add(5);

            XDevice xDevice4 = new XDevice();
            xDevice4.setDeviceId(104);
            xDevice4.setProductId("160fa8b8366303e9160fa8b836633801");
            xDevice4.setDeviceName(Configs.getDevTypeName("160fa8b8366303e9160fa8b836633801"));
            Device device4 = new Device(xDevice4);
            lightFloorBean3.getDeviceList().add(device4);

            XDevice xDevice5 = new XDevice();
            xDevice5.setProductId("160fa8b7225003e9160fa8b72250fe01");
            xDevice5.setDeviceId(103);
            xDevice5.setDeviceName(Configs.getDevTypeName("160fa8b7225003e9160fa8b72250fe01"));
            Device device5 = new Device(xDevice5);
            lightFloorBean3.getDeviceList().add(device5);

            LightFloorList.add(lightFloorBean3);
        } else {
            LightFloorList.clear();
            // A null zone list leaves both adapters empty, because LightFloorList was just cleared
            // and devicesList is cleared before the redraw.
            ArrayList<XLinkService.HomesResponse.Home.Zones> xLinkZone = FamilyManager.getInstance().getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());
            if (xLinkZone == null) {
                showToast(getString(R.string.data_error));
                floorAdapter.notifyDataSetChanged();
                devicesList.clear();
                lightDeviceAdapter.notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < xLinkZone.size(); i++) {
                // insetCount counts only supported devices, so a zone whose rooms hold none of
                // them is left out.
                int insetCount = 0;
                XLinkService.HomesResponse.Home.Zones zones = xLinkZone.get(i);
                LightFloorBean lightFloorBean = new LightFloorBean();
                lightFloorBean.setZoneId(zones.id);
                lightFloorBean.setZoneName(zones.name);
                ArrayList<String> roomIds = (ArrayList<String>) zones.roomIds;
                // Every room id and device id of the zone is recorded on the floor, including
                // devices that will not be shown.
                lightFloorBean.getRoomIds().addAll(roomIds);

                ArrayList<RoomBean> xLinkRoom = FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(), roomIds);
                for (int k = 0; k < xLinkRoom.size(); k++) {
                    RoomBean roomBean = xLinkRoom.get(k);
                    List<Integer> deviceIds = roomBean.getRooms().deviceIds;
                    lightFloorBean.getDeviceIds().addAll(deviceIds);

                    for (int j = 0; j < deviceIds.size(); j++) {
                        Device device = DeviceManager.getInstance().getDevice(deviceIds.get(j));
                        // Ids with no device in DeviceManager are skipped; the rest are kept only
                        // when their product id matches one of the listed values.
                        if (device != null) {
                            String productId = device.getXDevice().getProductId();
                            if (productId.equals("160fa8b718ff03e9160fa8b718fff201") || productId.equals("160fa8b7225003e9160fa8b72250fe01")
                                    || productId.equals("160fa8b8366303e9160fa8b836633801") || productId.equals("160002bb752503e9160002bb75252601")
                                    || productId.equals("160fa2b8366403e9160fa2b836641802") || productId.equals("160fa2b8365e03e9160fa2b8365ee401")
                                    || productId.equals("160002bb752603e9160002bb75260601")
                                    || productId.equals("160042bb729403e9160042bb72949601")
                                    || productId.equals("160042bb72a003e9160042bb72a03201")) {
                                ++insetCount;
                                lightFloorBean.getDeviceList().add(device);
                            }
                        }
                    }
                }
                if (insetCount > 0)
                    LightFloorList.add(lightFloorBean);
            }
        }
        floorAdapter.notifyDataSetChanged();
        devicesList.clear();
        // Keeps the previous selection while it is still in range: with currentFloor 2 and only
        // two floors left, the selection falls back to floor 0.
        if (LightFloorList.size() > 0) {
            if (LightFloorList.size() <= currentFloor) {
                currentFloor = 0;
            }
            devicesList.addAll(LightFloorList.get(currentFloor).getDeviceList());
            LightFloorList.get(currentFloor).setChoose(true);
        }
        lightDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOnClickListener(LightFloorBean lightFloorBean, int position) {
        // Clears every floor's flag before setting the tapped one, so exactly one floor is marked
        // as chosen.
        for (LightFloorBean bean : LightFloorList) {
            bean.setChoose(false);
        }
        // Stored so that the next initData in onResume selects the same floor again.
        currentFloor = position;
        lightFloorBean.setChoose(true);
        floorAdapter.notifyDataSetChanged();
        devicesList.clear();
        if (LightFloorList.size() > 0) {
            devicesList.addAll(lightFloorBean.getDeviceList());
        }
        lightDeviceAdapter.notifyDataSetChanged();
    }
}
