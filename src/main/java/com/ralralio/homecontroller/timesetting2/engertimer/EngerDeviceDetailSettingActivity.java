/*
 * Builds a selectable list of the sub-devices that one device reports and, on save, turns the
 * chosen rows into timer actions before returning to the timer setting screen. onCreate finds the
 * device by the id in the intent and reads data point 172 as two bit masks, creating one row per
 * set bit. It then names each row from the data point whose index is 136 plus that row's position.
 * The adapter holds the same list, so rows are added in place and the adapter is notified once at
 * the end. The save button runs updateData before navigating, so the actions are rebuilt before
 * the timer screen comes back to the front.
 */
package com.ralralio.homecontroller.timesetting2.engertimer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.DeviceDetailEntity;
import com.ralralio.homecontroller.timesetting2.engertimer.adapter.EngerDeviceDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user choose sub-devices of a device and stores them as timer actions.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_devicedetailsetting, title = R.string.select_scene, mode = 3)
public class EngerDeviceDetailSettingActivity extends NavigationActivity {
    private RecyclerView recyclerView;
    private ArrayList<DeviceDetailEntity> list;
    private int deviceId;
    private Device device;
    private EngerDeviceDetailAdapter deviceDetailAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id defaults to 0 when the extra is missing. The device found here is used below
        // without a null check, so the id must name a known device.
        deviceId = getIntent().getIntExtra("deviceId",0);
        device = DeviceManager.getInstance().getDevice(deviceId);
        setTitleText(getString(R.string.device_type_thermostatlite));
        // Saving first rebuilds the actions. CLEAR_TOP together with SINGLE_TOP then brings an
        // existing EngerTimerSettingActivity back to the front instead of stacking a new one, and
        // finish closes this screen.
        setRightText(getString(R.string.save), v -> {
            updateData();
            Intent intent = new Intent(this, EngerTimerSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
        recyclerView = findViewById(R.id.activity_devicedetailsetting_container_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        // The adapter keeps a reference to this list, so the list is filled in place below and
        // refreshed once at the end.
        deviceDetailAdapter = new EngerDeviceDetailAdapter(list);
        recyclerView.setAdapter(deviceDetailAdapter);
        List<XLinkDataPoint> dpList = device.getDataPoints();
        if(dpList != null && dpList.size() > 0) {
            for (XLinkDataPoint dataPoint : dpList) {
                // Only the first data point with index 172 is used, because the break after
                // parsing ends the search.
                if (dataPoint.getIndex() == 172) {
                    // Two bit masks of connected sub-devices: positions 1..16 and 17 onwards
                    String value = dataPoint.getValue().toString().replace("A:", "");
                    // After the A: prefix is removed, the value must hold two comma-separated
                    // integers; for example, A:5,3 gives 5 and 3.
                    String[] x = value.split(",");
                    int aValue = Integer.parseInt(x[0]);
                    int bValue = Integer.parseInt(x[1]);
                    int aIndex = 1;
                    int aBits = aValue;
                    // Each pass shifts the original mask right by the growing index and tests the
                    // low bit, so bit k (counting from 0) gives position k+1. For 5 (binary 101):
                    // 5 is odd, giving position 1; 5>>1=2 is even; 5>>2=1 gives position 3; 5>>3=0
                    // ends the loop. A mask of 0 adds no rows.
                    while (true) {
                        if ((aBits % 2) == 1) {
                            // Every row is built with the two-argument constructor and this id,
                            // which gives it the lite thermostat view type.
                            DeviceDetailEntity deviceDetailEntity = new DeviceDetailEntity(device, "160fa2b738da03e9160fa2b738dafa01");
                            deviceDetailEntity.setSub_position(aIndex);
                            list.add(deviceDetailEntity);
                        }
                        aBits = aValue >> aIndex++;
                        if (aBits <= 0) break;
                    }
                    int bIndex = 17;
                    int bBits = bValue;
                    // The second mask is walked the same way, but positions start at 17, and
                    // bIndex++ - 16 binds as a shift by bIndex-16. For 3: 3 is odd, giving
                    // position 17; 3>>1=1 gives position 18; 3>>2=0 ends the loop.
                    while (true) {
                        if ((bBits % 2) == 1) {
                            DeviceDetailEntity deviceDetailEntity = new DeviceDetailEntity(device, "160fa2b738da03e9160fa2b738dafa01");
                            deviceDetailEntity.setSub_position(bIndex);
                            list.add(deviceDetailEntity);
                        }
                        bBits = bValue >> bIndex++ - 16;
                        if (bBits <= 0) break;
                    }
                    break;
                }
            }
            for (XLinkDataPoint dataPoint : dpList) {
                // Indices 137 to 168 map to positions 1 to 32 by subtracting 136; for example,
                // index 139 names the row at position 3.
                if (dataPoint.getIndex() >= 137 && dataPoint.getIndex() <= 168) {
                    int position = dataPoint.getIndex() - 136;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSub_position() == position) {
                            String value = dataPoint.getValue().toString();
                            StringBuilder stringBuffer = new StringBuilder();
                            if (!TextUtils.isEmpty(value)) {
                                try {
                                    // The value is JSON with rn and dn strings; optString yields
                                    // an empty string when a key is missing.
                                    JSONObject jsonObject = new JSONObject(value);
                                    String rn = jsonObject.optString("rn");
                                    // Names longer than 7 characters are cut to their first 6, so
                                    // an 8-character name becomes 6 characters, while a name of
                                    // exactly 7 is kept whole.
                                    if(rn.length() > 7){
                                        rn = rn.substring(0,6);
                                    }
                                    String dn = jsonObject.optString("dn");
                                    if(dn.length() > 7){
                                        dn = dn.substring(0,6);
                                    }
                                    // The room and device names are joined by /-/. When dn is
                                    // empty, the thermostat label is added as a further /-/ part.
                                    stringBuffer.append(rn + "/-/" + dn);
                                    if(TextUtils.isEmpty(dn)){
                                        stringBuffer.append("/-/" + getString(R.string.device_type_thermostat));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unparseable JSON falls back, like an empty value, to a blank
                                    // room part followed by the thermostat label.
                                    stringBuffer = new StringBuilder("  /-/" + getString(R.string.device_type_thermostat));
                                }
                            } else {
                                stringBuffer.append("  /-/" + getString(R.string.device_type_thermostat));
                            }
                            list.get(i).setSub_roomName(stringBuffer.toString());
                        }
                    }
                }
            }
        }
        // One refresh after both loops shows all rows with their names already set.
        deviceDetailAdapter.notifyDataSetChanged();
    }

    private void updateData() {
        List<XLinkService.Action> simpleAction = device.getSimpleAction();
        // Clears the list returned by getSimpleAction, so only the current choices remain as
        // actions after the loop.
        simpleAction.clear();
        for (DeviceDetailEntity deviceDetailEntity : list) {
            if (deviceDetailEntity.isChoose()) {
                StringBuffer stringBuffer = new StringBuffer();
                EventNotifyHelper.DataPoints dataPoints = new EventNotifyHelper.DataPoints();
                // Each sub-device position owns data point index position*4; for example, position
                // 3 writes index 12.
                dataPoints.index = (deviceDetailEntity.getSub_position()) * 4;
                // The command string is A:1 when switchValue is above 0 and A:0 otherwise. G:2 and
                // B:4 are added when modeValue and modeValue2 are above 0, and a semicolon ends
                // it. For example, switch on and the first mode on give A:1 G:2;.
                stringBuffer.append("A:" + (deviceDetailEntity.switchValue > 0 ? 1 : 0));
                if (deviceDetailEntity.modeValue > 0) {
                    stringBuffer.append(" G:2");
                }
                if (deviceDetailEntity.modeValue2 > 0) {
                    stringBuffer.append(" B:4");
                }
                dataPoints.value = stringBuffer.append(";");
                XLinkService.Action action = new XLinkService.Action();
                // The action is named after the room/device text built in onCreate, and its config
                // targets this device's id with the single data point.
                action.name = deviceDetailEntity.getSub_roomName();
                XLinkService.Config config = new XLinkService.Config();
                config.device_id = deviceId;
                config.datapoint = new ArrayList<>();
                config.datapoint.add(dataPoints);
                action.config = config;
                simpleAction.add(action);
            }
        }
    }
}
