/*
 * Screen that builds, for the current home, a zone-keyed map of device sections for setting up
 * scene triggers. onCreate looks up the mode radio group, the device RecyclerView and the
 * add-device layout, then calls initMapData and initData in that order. initMapData walks the
 * current home's zones, their rooms and each room's device ids. It gives every device it finds a
 * fixed set of seven trigger data points and files a SceneDeviceSection for it under the device's
 * zone id. The map lives in the SceneTriggerManager singleton and is cleared at the start of each
 * build, so after a call it holds only that call's sections.
 */
package com.ralralio.homecontroller.scenesetting2;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.scenesetting.SceneTriggerManager;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.scenesetting2.adapter.SceneSettingDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_scenesetting_new, title = R.string.new_scene_setting, mode = 3)
public class SceneSettingDeviceListActivity extends NavigationActivity {
    private RadioGroup mode_rg;
    private RecyclerView modelContner_rv;
    private LinearLayout add_device_llyt;
    private SceneSettingDeviceAdapter sceneSettingDeviceAdapter;
    private ArrayList<SceneDeviceSection> deviceSectionList;
    private int model;
    private String triggerName = "";

    /**
     * 初始化数据建立MAP 重新整理
     */
    private void initMapData() {
        // Clearing comes before the null check, so when no homes response is loaded the map is
        // left empty rather than keeping sections from an earlier build.
        SceneTriggerManager.getInstance().getMap().clear();
        if (FamilyManager.getInstance().getHomesResponse() != null) {
            for (XLinkService.HomesResponse.Home h : FamilyManager.getInstance().getHomesResponse().list) {
                // Only the home whose id matches the current home id is scanned, and the break
                // after its zones stops the search at the first match.
                if (h.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    List<XLinkService.HomesResponse.Home.Zones> zonses = h.zones;
                    for (int i = 0; i < zonses.size(); i++) {
                        // Rooms are reached through each zone's roomIds and matched by id against
                        // the home's room list. A room id with no matching room adds nothing, and
                        // a room listed in two zones has its devices reset and added twice.
                        for (String id : zonses.get(i).roomIds) {
                            for (XLinkService.HomesResponse.Home.Rooms r : h.rooms) {
                                if (!id.equals(r.id)) {
                                    continue;
                                }
                                for (int ID : r.deviceIds) {
                                    Device d=DeviceManager.getInstance().getDevice(ID);
                                    if(d==null)//设备可能已不存在，跳过
                                    {
                                        continue;
                                    }
                                    d.dataPointsClear();//先清空，再初始化再添加
                                    // Seven string points are added in a fixed order: indices
                                    // 0x03, 0x01, 0x04, 0x06 and 0x07, then 0x02 twice with
                                    // different values. The JSON texts are set as given, and
                                    // nothing here parses them.
                                    XLinkDataPoint p = new XLinkDataPoint(0x03, DataPointValueType.STRING);
                                    p.setValue("{\"v\":0,\"s\":2,\"ud\":0}");
                                    d.addTriggerDataPoint(p);
                                    XLinkDataPoint p2=new XLinkDataPoint(0X01,DataPointValueType.STRING);
                                    p2.setValue("{\"v\":26, \"t\":1,\"u\":0,\"ud\":26}");
                                    d.addTriggerDataPoint(p2);
                                    XLinkDataPoint p3 = new XLinkDataPoint(0x04, DataPointValueType.STRING);
                                    p3.setValue("{\"v\":0,\"s\":2,\"ud\":0}");
                                    d.addTriggerDataPoint(p3);
                                    XLinkDataPoint p4 = new XLinkDataPoint(0x06, DataPointValueType.STRING);
                                    p4.setValue("{\"v\":0,\"s\":2,\"ud\":0}");
                                    d.addTriggerDataPoint(p4);
                                    XLinkDataPoint p5 = new XLinkDataPoint(0x07, DataPointValueType.STRING);
                                    p5.setValue("{\"v\":1,\"ud\":4}");
                                    d.addTriggerDataPoint(p5);

                                    XLinkDataPoint p6=new XLinkDataPoint(0x02,DataPointValueType.STRING);
                                    p6.setValue("{\"v\":5,\"ud\":0}");
                                    d.addTriggerDataPoint(p6);
                                    XLinkDataPoint p7=new XLinkDataPoint(0x02,DataPointValueType.STRING);
                                    p7.setValue("{\"v\":2,\"ud\":0}");
                                    d.addTriggerDataPoint(p7);
                                    SceneDeviceSection section=new SceneDeviceSection(d);
                                    // Each new section starts unchosen.
                                    section.setChoose(false);
                                    // The key is the zone id the device itself reports, not the
                                    // zone being looped over. The first section for a key creates
                                    // its list and later ones append to it; for example, devices A
                                    // then B both reporting zone 5 give 5 -> [A, B].
                                    if(SceneTriggerManager.getInstance().getMap().containsKey(section.t.getZoneId())){//按分组归类
                                        SceneTriggerManager.getInstance().getMap().get(section.t.getZoneId()).add(section);
                                    }else{
                                        ArrayList list=new ArrayList<SceneDeviceSection>();
                                        list.add(section);
                                        SceneTriggerManager.getInstance().getMap().put(section.t.getZoneId(),list);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    private void initView() {
        // The casts expect these ids to be a RadioGroup, a RecyclerView and a LinearLayout in the
        // layout; any other view type there throws ClassCastException.
        mode_rg=(RadioGroup)findViewById(R.id.activity_scenesetting_mode_rg);
        modelContner_rv=(RecyclerView)findViewById(R.id.activity_scenesetting_model_contner_rv);
        add_device_llyt=(LinearLayout)findViewById(R.id.activity_scenesetting_add_device_llyt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightText(getString(R.string.save), view -> {
        });
        // initView runs after super.onCreate because findViewById finds nothing before the
        // activity has a content view.
        initView();
        // The list is created before the map build, but the build writes only to
        // SceneTriggerManager's map.
        deviceSectionList=new ArrayList<SceneDeviceSection>();
        initMapData();
        initData();
    }

    private void initData() {
    }
}
