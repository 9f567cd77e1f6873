/*
 * Builds a picker of device types for the current home. A fixed table of product ids, split into
 * two groups, is checked against the devices found in every room of every zone of that home, and
 * each id seen at least once becomes a tile in its group's container. onCreate fills the two maps
 * through initData, walks zones, rooms and device ids through FamilyManager and DeviceManager, and
 * marks matching table entries as shown. It then sets the visibility of the two group sections and
 * the empty view from the match counts before inflating the tiles. Tapping a tile opens
 * DeviceDetailSettingActivity with that tile's product id in the "pid" extra.
 */
package com.ralralio.homecontroller.timesetting2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.DevicePIDBean;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.adapter.DeviceTypeItemAdapter;
import com.ralralio.homecontroller.view.EachThreeLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NavigationActivity.ActivityParams(title = R.string.new_scene_setting_adddevice,
        mode = 1,
        layout = R.layout.activity_homedevicetype)
public class HomeDeviceTypeActivity extends NavigationActivity {
    /**
     * Product id to bean table for the first group; each key equals the id given to its bean, and
     * the bean's show flag starts false and is set once a device with that id is found in the
     * home. Keys here must also appear in the first case group of the switch in onCreate: an id
     * missing from either place never yields a tile.
     */
    public HashMap<String, DevicePIDBean> zwaveMap = new HashMap<>();
    /**
     * Same kind of table for the second group, matched by the second case group of the switch in
     * onCreate.
     */
    public HashMap<String, DevicePIDBean> wifiMap = new HashMap<>();
    /**
     * Grid containers that receive the inflated tiles, one per group.
     */
    private EachThreeLinearLayout zwaveContainer_llyt,wifiContainer_llyt;
    /**
     * Section wrappers for each group, plus the view left visible when neither group has a match.
     */
    private LinearLayout zwave_llyt,wifi_llyt,empty_llyt;
    public DeviceTypeItemAdapter deviceTypeItemAdapter;
    /**
     * Seeds both maps with every known product id, each bean starting hidden. It must run before
     * the device scan in onCreate, because the scan looks beans up by id and skips any id it does
     * not find. Calling it again puts fresh beans under the same keys and so resets every show
     * flag.
     */
    private void initData() {
        DevicePIDBean bean36 = new DevicePIDBean("160fa8b4d04e03e9160fa8b4d04ee001", false);
        zwaveMap.put("160fa8b4d04e03e9160fa8b4d04ee001", bean36);
        DevicePIDBean bean33 = new DevicePIDBean("160fa8b718ff03e9160fa8b718fff201", false);
        zwaveMap.put("160fa8b718ff03e9160fa8b718fff201", bean33);

        DevicePIDBean bean39 = new DevicePIDBean("160fa8b7225003e9160fa8b72250fe01", false);
        zwaveMap.put("160fa8b7225003e9160fa8b72250fe01", bean39);
        DevicePIDBean bean41 = new DevicePIDBean("160fa2b8365e03e9160fa2b8365ee401", false);
        zwaveMap.put("160fa2b8365e03e9160fa2b8365ee401", bean41);

        DevicePIDBean bean38 = new DevicePIDBean("160fa8b8366303e9160fa8b836633801", false);
        zwaveMap.put("160fa8b8366303e9160fa8b836633801", bean38);
        DevicePIDBean bean36b = new DevicePIDBean("160fa2b8366403e9160fa2b836641802", false);
        zwaveMap.put("160fa2b8366403e9160fa2b836641802", bean36b);

        DevicePIDBean bean51 = new DevicePIDBean("160042bb729403e9160042bb72949601", false);
        zwaveMap.put("160042bb729403e9160042bb72949601", bean51);
        DevicePIDBean bean2 = new DevicePIDBean("160002bb752503e9160002bb75252601", false);
        zwaveMap.put("160002bb752503e9160002bb75252601", bean2);

        DevicePIDBean bean1 = new DevicePIDBean("160002bb752603e9160002bb75260601", false);
        zwaveMap.put("160002bb752603e9160002bb75260601", bean1);
        DevicePIDBean bean35 = new DevicePIDBean("160fa2b71c8803e9160fa2b71c888c01", false);
        zwaveMap.put("160fa2b71c8803e9160fa2b71c888c01", bean35);

        DevicePIDBean bean61 = new DevicePIDBean("160fa8b5470d03e9160fa8b5470d5601", false);
        wifiMap.put("160fa8b5470d03e9160fa8b5470d5601", bean61);
        DevicePIDBean bean51a = new DevicePIDBean("160fa2b60cc203e9160fa2b60cc23201", false);
        wifiMap.put("160fa2b60cc203e9160fa2b60cc23201", bean51a);
        DevicePIDBean bean70b = new DevicePIDBean("160fa8b8cd3803e9160fa8b8cd388601", false);
        wifiMap.put("160fa8b8cd3803e9160fa8b8cd388601", bean70b);
        DevicePIDBean bean50b = new DevicePIDBean("160fa2b7a07d03e9160fa2b7a07d9601", false);
        wifiMap.put("160fa2b7a07d03e9160fa2b7a07d9601", bean50b);
        DevicePIDBean bean55b = new DevicePIDBean("160fa2b738da03e9160fa2b738dafa01", false);
        wifiMap.put("160fa2b738da03e9160fa2b738dafa01", bean55b);
        DevicePIDBean bean52b = new DevicePIDBean("160fa2b9042303e9160fa2b904237201", false);
        wifiMap.put("160fa2b9042303e9160fa2b904237201", bean52b);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tables must exist before the scan below marks their entries.
        initData();
        empty_llyt = (LinearLayout) findViewById(R.id.activity_homedevicetype_empty_llyt);
        zwaveContainer_llyt = (EachThreeLinearLayout) findViewById(R.id.activity_homedevicetype_zwave_container_llyt);
        zwave_llyt = (LinearLayout) findViewById(R.id.activity_homedevicetype_zwave_llyt);
        wifi_llyt = (LinearLayout) findViewById(R.id.activity_homedevicetype_wifi_llyt);
        wifiContainer_llyt = (EachThreeLinearLayout) findViewById(R.id.activity_homedevicetype_wifi_container_llyt);
        // Zones of the currently selected home; a null answer aborts with an error toast before
        // any section visibility is set or any tile is added.
        ArrayList<XLinkService.HomesResponse.Home.Zones> zonesList = FamilyManager.getInstance().getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());
        int zwaveCount = 0, wifiCount = 0;
        if (zonesList == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        for (int i = 0; i < zonesList.size(); i++) {
            List<String> roomIds = zonesList.get(i).roomIds;
            //房间列表
            ArrayList<RoomBean> roomBeanList = FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(), (ArrayList<String>) roomIds);
            // Each room's deviceIds are resolved to Device objects; ids with no known device, and
            // devices with an empty product id, are skipped.
            for (int j = 0; j < roomBeanList.size(); j++) {
                List<Integer> devicesAllList = roomBeanList.get(j).getRooms().deviceIds;
                for (int k = 0; k < devicesAllList.size(); k++) {
                    Device device = DeviceManager.getInstance().getDevice(devicesAllList.get(k));
                    if(device == null){
                        continue;
                    }
                    String pid = device.getXDevice().getProductId();
                    if (TextUtils.isEmpty(pid)) {
                        continue;
                    }
                    // Matching is by exact product id string, and a device whose id is in neither
                    // case group falls through the switch and is ignored. The continue inside a
                    // case moves on to the next device id of the room.
                    switch (pid) {
                        case "160fa8b718ff03e9160fa8b718fff201":
                        case "160fa2b8365e03e9160fa2b8365ee401":
                        case "160fa8b8366303e9160fa8b836633801":
                        case "160fa2b8366403e9160fa2b836641802":
                        case "160fa8b4d04e03e9160fa8b4d04ee001":
                        case "160fa8b7225003e9160fa8b72250fe01":
                        case "160fa2b71c8803e9160fa2b71c888c01":
                        case "160002bb752503e9160002bb75252601":
                        case "160002bb752603e9160002bb75260601":
                        case "160042bb729403e9160042bb72949601":
                            DevicePIDBean zwaveBean = zwaveMap.get(pid);
                            if (zwaveBean == null) {
                                continue;
                            }
                            // Several devices with the same id all set the same flag, so the tile
                            // appears once while the count grows per device; the count is only
                            // compared with zero below.
                            zwaveBean.setShow(true);
                            zwaveCount++;
                            break;

                        case "160fa2b738da03e9160fa2b738dafa01":
                        case "160fa2b9042303e9160fa2b904237201":
                        case "160fa8b5470d03e9160fa8b5470d5601":
                        case "160fa2b60cc203e9160fa2b60cc23201":
                        case "160fa8b8cd3803e9160fa8b8cd388601":
                        case "160fa2b7a07d03e9160fa2b7a07d9601":
                            DevicePIDBean wifiBean = wifiMap.get(pid);
                            if (wifiBean == null) {
                                continue;
                            }
                            wifiBean.setShow(true);
                            wifiCount++;
                            break;
                    }

                }
            }
        }
        // The empty view starts visible and is hidden as soon as either group has a match, so it
        // stays only when both counts are zero. Example: one matching device of the second group
        // and none of the first gives that section shown, the first section gone and the empty
        // view gone.
        empty_llyt.setVisibility(View.VISIBLE);
        if (zwaveCount > 0) {
            zwave_llyt.setVisibility(View.VISIBLE);
            empty_llyt.setVisibility(View.GONE);
        } else {
            zwave_llyt.setVisibility(View.GONE);
        }

        if (wifiCount > 0) {
            wifi_llyt.setVisibility(View.VISIBLE);
            empty_llyt.setVisibility(View.GONE);
        } else {
            wifi_llyt.setVisibility(View.GONE);
        }


        // HashMap iteration order is not defined, so tile order does not follow the order of
        // entries in initData. Each shown bean inflates one item_device_type view filled with its
        // name and image.
        for (Map.Entry<String, DevicePIDBean> entry : zwaveMap.entrySet()) {
            final DevicePIDBean value = entry.getValue();
            if (value.isShow()) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.item_device_type,
                                zwaveContainer_llyt, false);
                TextView textView = (TextView) view.findViewById(R.id.item_adddevice_type_tv);
                textView.setText(value.getName());
                ImageView imageView = (ImageView) view.findViewById(R.id.item_adddevice_type_iv);
                imageView.setImageResource(value.getImageRes());
                // The lambda captures the final bean, so each tile sends its own product id under
                // the "pid" extra.
                view.setOnClickListener((View view1) ->
                {
                    Intent intent = new Intent(HomeDeviceTypeActivity.this, DeviceDetailSettingActivity.class);
                    intent.putExtra("pid", value.getPid());
                    startActivity(intent);

                });
                zwaveContainer_llyt.addView(view);
            }
        }

        // Same tile building for the second group; these tiles are added to the second container.
        for (Map.Entry<String, DevicePIDBean> entry : wifiMap.entrySet()) {
            final DevicePIDBean value = entry.getValue();
            if (value.isShow()) {

                View view = LayoutInflater.from(this)
                        .inflate(R.layout.item_device_type,
                                zwaveContainer_llyt, false);
                TextView textView = (TextView) view.findViewById(R.id.item_adddevice_type_tv);
                textView.setText(value.getName());
                ImageView imageView = (ImageView) view.findViewById(R.id.item_adddevice_type_iv);
                imageView.setImageResource(value.getImageRes());
                view.setOnClickListener((View view1) ->
                {
                    Intent intent = new Intent(HomeDeviceTypeActivity.this, DeviceDetailSettingActivity.class);
                    intent.putExtra("pid", value.getPid());
                    startActivity(intent);
                });
                wifiContainer_llyt.addView(view);
            }
        }
    }
}
