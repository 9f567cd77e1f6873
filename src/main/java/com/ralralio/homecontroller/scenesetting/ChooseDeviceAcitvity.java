/*
 * Lists scene devices grouped by zone so the user can pick one, and returns result code 101 when
 * the screen closes. initMapData reads the shared zone-to-devices map held by SceneTriggerManager.
 * It flattens the map into one section list with a header row before each zone's devices, and the
 * RecyclerView adapter draws that list.
 */
package com.ralralio.homecontroller.scenesetting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.scenesetting.adapter.ChooseDeviceListAdapter;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

@NavigationActivity.ActivityParams(layout = R.layout.activity_choosedevice, title = R.string.scene_setting_choose_device, mode = 1)
public class ChooseDeviceAcitvity extends NavigationActivity {

    private RecyclerView container_rv;

    /**
     * Flat list the adapter shows: each zone contributes one header section followed by its device
     * sections.
     */
    private ArrayList<SceneDeviceSection> deviceSectionList;

    private ChooseDeviceListAdapter chooseDeviceListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation left button closes the screen with result code 101, the same code the
        // back key sets in onKeyUp.
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(101);
                finish();
            }
        });
        container_rv = (RecyclerView) findViewById(R.id.activity_choosedevice_container_rv);
        deviceSectionList = new ArrayList<>();
        chooseDeviceListAdapter = new ChooseDeviceListAdapter(deviceSectionList);
        container_rv.setLayoutManager(new LinearLayoutManager(this));
        container_rv.setAdapter(chooseDeviceListAdapter);
        initMapData();
    }

    private void initData() {

    }

    /**
     * Rebuilds the section list from scratch. A map with zone A holding 2 devices and zone B
     * holding 1 yields 5 rows: header A, 2 devices, header B, 1 device. Zones keep the map's own
     * iteration order.
     */
    private void initMapData() {
        Map<String, ArrayList<SceneDeviceSection>> map = SceneTriggerManager.getInstance().getMap();
        Iterator<Map.Entry<String, ArrayList<SceneDeviceSection>>> iterator = map.entrySet().iterator();
        // The list is cleared and refilled in place rather than replaced, because the adapter was
        // constructed with this same list object.
        deviceSectionList.clear();
        LogUtils.e("TAG", "initMapData: " + SceneTriggerManager.getInstance().getMap().size());
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<SceneDeviceSection>> entry = iterator.next();
            ArrayList<SceneDeviceSection> list = entry.getValue();
            // Null or empty lists are skipped, so a zone without devices gets no header. The
            // header text comes from the first device's zone name.
            if (list != null && list.size() > 0) {
                SceneDeviceSection header = new SceneDeviceSection(true, list.get(0).t.getZoneName());
                deviceSectionList.add(header);
                deviceSectionList.addAll(list);
            }
        }
        chooseDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before calling super so the result is already in place when the default back
            // handling closes the activity.
            setResult(101);
        }
        return super.onKeyUp(keyCode, event);
    }
}
