/*
 * Screen for composing a new scene from the devices of the current home. On create it rebuilds the
 * shared zone-to-devices map in SceneTriggerManager, giving each device found a fresh set of
 * default trigger data points and an unchosen entry. The add button opens ChooseDeviceAcitvity,
 * and when that picker or a control screen returns with result 101, the list is rebuilt from the
 * entries marked chosen in the map. Row taps and deletes come back through the adapter listener.
 * The save action gathers each listed device's trigger data points into data point actions after
 * checking that the current gateway is known.
 */
package com.ralralio.homecontroller.scenesetting2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkTriggerDataPointAction;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.scenesetting.ChooseDeviceAcitvity;
import com.ralralio.homecontroller.scenesetting.SThermostatControlActivity;
import com.ralralio.homecontroller.scenesetting.SceneTriggerManager;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.scenesetting2.adapter.SceneSettingAdapter;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NavigationActivity.ActivityParams(layout = R.layout.activity_scenesetting_new, mode = 3, title = R.string.new_scene_setting)
public class SceneSettingActivity extends NavigationActivity
implements SceneSettingAdapter.UpDateXLinkTriggerListener{

    private RadioGroup mode_rg;

    private RecyclerView modelContner_rv;
    private LinearLayout add_device_llyt;

    private int model;

    /**
     * Flat list shown by the adapter, rebuilt by refreshAdapter as each zone's header followed by
     * that zone's chosen devices.
     */
    private ArrayList<SceneDeviceSection> deviceSectionList;

    private SceneSettingAdapter sceneListAdapter;
    private String triggerName = "";

    private void initListener() {

        add_device_llyt.setOnClickListener(v -> {
            // Request code 100 is paired with result code 101 in onActivityResult, which decides
            // when the list is rebuilt.
            startActivityForResult(new Intent(SceneSettingActivity.this, ChooseDeviceAcitvity.class), 100);
        });
    }

    private void initMapData() {
        // The map is emptied first so that a repeated call does not append the same devices a
        // second time.
        SceneTriggerManager.getInstance().getMap()
                .clear();

        // With no homes response loaded, the map is left empty and the picker has nothing to show.
        if (FamilyManager.getInstance().getHomesResponse() != null)
            for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
                // Only the home whose id equals the current home id is walked, and the break below
                // stops the search once it is done.
                if (home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {


                    List<XLinkService.HomesResponse.Home.Zones> list = home.zones;

                    // Devices are reached through zones, then each zone's room ids, then the
                    // matching rooms' device ids, so a room listed in no zone contributes no
                    // devices.
                    for (int i = 0; i < list.size(); i++) {
                        for (String roomId : list.get(i).roomIds) {

                            for (XLinkService.HomesResponse.Home.Rooms rooms : home.rooms) {
                                if (roomId.equals(rooms.id)) {
                                    for (int id : rooms.deviceIds) {
                                        Device device = DeviceManager.getInstance().getDevice(id);
                                        // Device ids that DeviceManager does not know are skipped.
                                        if (device == null) {
                                            continue;
                                        }
                                        device.dataPointsClear();

                                        // Default trigger data points for every device of the home
                                        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(3, DataPointValueType.STRING);
                                        xLinkDataPoint.setValue("{\"v\":0,\"s\":2,\"ud\":0}");
                                        device.addTriggerDataPoint(xLinkDataPoint);

                                        xLinkDataPoint = new XLinkDataPoint(1, DataPointValueType.STRING);
                                        xLinkDataPoint.setValue("{\"v\":26, " +
                                                "\"t\":1,\"u\":0,\"ud\":26}");
                                        device.addTriggerDataPoint(xLinkDataPoint);

                                        xLinkDataPoint = new XLinkDataPoint(4, DataPointValueType.STRING);
                                        xLinkDataPoint.setValue("{\"v\":0,\"s\":2,\"ud\":0}");
                                        device.addTriggerDataPoint(xLinkDataPoint);

                                        xLinkDataPoint = new XLinkDataPoint(6, DataPointValueType.STRING);
                                        xLinkDataPoint.setValue("{\"v\":0,\"s\":2,\"ud\":0}");
                                        device.addTriggerDataPoint(xLinkDataPoint);

                                        xLinkDataPoint = new XLinkDataPoint(7, DataPointValueType.STRING);
                                        xLinkDataPoint.setValue("{\"v\":1,\"ud\":4}");
                                        device.addTriggerDataPoint(xLinkDataPoint);

                                        xLinkDataPoint = new XLinkDataPoint(2, DataPointValueType.STRING);
                                        xLinkDataPoint.setValue("{\"v\":5,\"ud\":0}");
                                        device.addTriggerDataPoint(xLinkDataPoint);

                                        xLinkDataPoint = new XLinkDataPoint(2, DataPointValueType.STRING);
                                        xLinkDataPoint.setValue("{\"v\":2,\"ud\":0}");
                                        device.addTriggerDataPoint(xLinkDataPoint);

                                        // Each device gets a new unchosen entry, filed under the
                                        // device's own zone id; the first device seen for a zone
                                        // creates that zone's list.
                                        SceneDeviceSection t = new SceneDeviceSection(device);
                                        t.setChoose(false);
                                        if (SceneTriggerManager.getInstance().getMap().containsKey(t.t.getZoneId())) {
                                            SceneTriggerManager.getInstance().getMap().get(t.t.getZoneId()).add(t);
                                        } else {
                                            ArrayList<SceneDeviceSection> temp = new ArrayList();
                                            temp.add(t);
                                            SceneTriggerManager.getInstance().getMap().put(t.t.getZoneId(), temp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
    }


    private void initView() {
        mode_rg = findViewById(R.id.activity_scenesetting_mode_rg);

        modelContner_rv = findViewById(R.id.activity_scenesetting_model_contner_rv);

        add_device_llyt = findViewById(R.id.activity_scenesetting_add_device_llyt);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Save is wired to the navigation bar's right-side text.
        this.setRightText(getString(R.string.save), v -> {
            toSaveXLinkTrigger();
        });

        initView();
        // The list must exist before the adapter is built over it, because refreshAdapter later
        // clears and refills this same object rather than making a new one.
        deviceSectionList = new ArrayList<>();
        sceneListAdapter = new SceneSettingAdapter(deviceSectionList, this);
        modelContner_rv.setAdapter(sceneListAdapter);
        modelContner_rv.setLayoutManager(new LinearLayoutManager(this));
        initListener();
        // The map is filled after the adapter is set, but the shown list stays empty until a
        // refresh, since every new entry starts unchosen.
        initMapData();

        initData();




    }



    private void initData() {

    }

    private void refreshAdapter() {
        // Zones come out in the HashMap's iteration order, which is unspecified, so header order
        // is not fixed.
        Set<Map.Entry<String, ArrayList<SceneDeviceSection>>> set = SceneTriggerManager.getInstance().getMap()
                .entrySet();
        Iterator<Map.Entry<String, ArrayList<SceneDeviceSection>>> it = set.iterator();
        deviceSectionList.clear();
        while (it.hasNext()) {
            ArrayList<SceneDeviceSection> temp = it.next().getValue();
            // Example: a zone with three devices, one of them chosen, yields its header and then
            // that one device; a zone with none chosen yields nothing.
            if (temp != null & temp.size() > 0) {
                int sum = 0;
                // The header title is the zone name of the first device, since every entry in one
                // list was filed under the same zone id.
                SceneDeviceSection section = new SceneDeviceSection(true, temp.get(0).t.getZoneName());
                deviceSectionList.add(section);
                for (SceneDeviceSection section1 : temp) {
                    if (section1.isChoose()) {
                        sum++;
                        deviceSectionList.add(section1);
                    }
                }
                // Drop the zone header when none of its devices is chosen
                if (sum == 0) {
                    deviceSectionList.remove(section);
                }

            }

        }


        // A full data-set change is signalled because the whole list may have been rebuilt.
        sceneListAdapter.notifyDataSetChanged();
    }





    private void toSaveXLinkTrigger() {
        List<XLinkTriggerDataPointAction> dataPointActions = new ArrayList<>();

        // Only device rows are collected: header entries are skipped, as are rows whose device has
        // no XDevice.
        for (int i = 0; i < deviceSectionList.size(); i++) {
            if (!deviceSectionList.get(i).isHeader) {
                Device device = deviceSectionList.get(i).t;
                if (device != null) {
                    if (device.getXDevice() == null) {
                        continue;
                    }
                    List<XLinkDataPoint> temp = device.getTriggerDataPoints();


                    // Each action carries the device's MAC address, its product id and its current
                    // trigger data point list.
                    dataPointActions.add(
                            new XLinkTriggerDataPointAction(
                                    device.getXDevice().getMacAddress(),
                                    device.getXDevice().getProductId(),
                                    temp));
                }
            }
        }
        // The loading dialog is shown before the gateway lookup and dismissed on both the
        // missing-gateway path and the normal path.
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);


        // The gateway is looked up by SceneTriggerManager's current gateway id; if DeviceManager
        // knows no device with that id, an error toast is shown and the method returns.
        int gatewayid = SceneTriggerManager.getInstance().getCurrentGateWayId();
        Device gateway = DeviceManager.getInstance().getDevice(gatewayid);
        if (gateway == null) {
            loadingDialog.dismissAllowingStateLoss();
            showToast(getString(R.string.scenemodelactivity_gateway_err));
            return;
        }

        gateway.getXDevice();
        loadingDialog.dismissAllowingStateLoss();


    }

    @Override
    public void upDate(SceneDeviceSection item) {

    }

    @Override
    public void delete(SceneDeviceSection item) {
        // Deleting only clears the chosen flag; the entry stays in the shared map and shows up
        // again once it is chosen.
        item.setChoose(false);
        refreshAdapter();

    }

    @Override
    public void itemClick(SceneDeviceSection item) {
        Intent it = null;
        // Only one product id opens a control screen here; a tap on any other device does nothing.
        switch (item.t.getXDevice().getProductId()) {
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                it = new Intent(this, SThermostatControlActivity.class);

                break;
            default:
                break;

        }
        if (it != null) {
            it.putExtra("deviceId", item.t.getXDevice().getDeviceId());
            // Started with request code 100, so coming back with result 101 rebuilds the list with
            // any changes.
            startActivityForResult(it,100);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker and the control screen use request 100, and only result 101 triggers a
        // rebuild; any other result leaves the list as it was.
        if(requestCode==100&&resultCode==101){
            refreshAdapter();
        }
    }
}
