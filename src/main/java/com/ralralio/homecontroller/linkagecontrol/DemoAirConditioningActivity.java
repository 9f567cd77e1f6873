/*
 * Demo screen for linked air conditioning that lists three floors and six rooms and lets the user
 * set all units to cool, heat or off, or turn off one floor. The device for each row is built
 * locally. The per-device state lives in beans fetched from DemoLinkManager, so
 * DemoLinkManager.init must have run before this screen opens. Every confirmed dialog edits those
 * shared beans and then asks the adapter to redraw.
 */
package com.ralralio.homecontroller.linkagecontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.linkagecontrol.adapter.AirConditionBean;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoAirConditioningAdapter;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动地暖 Activity
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_air_conditioning_heating,
        title = R.string.index_device_heating, mode = 1)
public class DemoAirConditioningActivity extends NavigationActivity implements DemoAirConditioningAdapter.SetOnCloseListener {
    
    private SwipeRefreshLayout srf;
    private RecyclerView container_rv;
    
    /**
     * Built in onCreate and null before it, so any refresh must come after onCreate.
     */
    public DemoAirConditioningAdapter airConditioningAdapter;
    
    /**
     * Rows in display order: a floor header (first constructor flag true), followed by the rooms
     * on that floor (flag false).
     */
    private ArrayList<AirConditionBean> list;
    /**
     * State beans for device ids 1 to 6, where index i holds id i + 1; onCloseListener relies on
     * this index mapping. They are the same objects held by DemoLinkManager, so edits outlive this
     * activity.
     */
    private ArrayList<DemoDataBean> demoDataBeans;
    
    /**
     * Devices attached to room rows, in id order 1 to 6.
     */
    private ArrayList<Device> demoList;
    
    private ImageView heat_iv, cool_iv, closeall_iv;
    private LinearLayout cool_llyt, hot_llyt, closeall_llyt;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and click handlers set before the lists exist. This works because the
        // handlers read demoDataBeans only when clicked.
        initView();
        initListener();
        list = new ArrayList<>();
        demoList = new ArrayList<>();
        demoDataBeans = new ArrayList<>();
        // Throws NullPointerException if DemoLinkManager.init has not run, because the map is
        // created there.
        demoDataBeans.add(DemoLinkManager.getInstance().getDemoData(1));
        demoDataBeans.add(DemoLinkManager.getInstance().getDemoData(2));
        demoDataBeans.add(DemoLinkManager.getInstance().getDemoData(3));
        demoDataBeans.add(DemoLinkManager.getInstance().getDemoData(4));
        demoDataBeans.add(DemoLinkManager.getInstance().getDemoData(5));
        demoDataBeans.add(DemoLinkManager.getInstance().getDemoData(6));
        container_rv.setLayoutManager(new LinearLayoutManager(this));
        // The room list is still empty here; rows are added below and shown once onResume calls
        // notifyDataSetChanged.
        airConditioningAdapter = new DemoAirConditioningAdapter(R.layout.adapter_item_aircondition_room, R.layout.adapter_item_aircondition_floor, list, demoDataBeans, this);
        container_rv.setAdapter(airConditioningAdapter);
        // Device ids 1, 4 and 5 use one product id and ids 2, 3 and 6 use another; the cool action
        // splits on that same set of ids.
        XDevice device1 = new XDevice();
        device1.setDeviceName(Configs.getDevTypeName("160fa8b4d04e03e9160fa8b4d04ee001"));
        device1.setProductId("160fa8b4d04e03e9160fa8b4d04ee001");
        device1.setDeviceId(1);
        Device tmpairdevice1 = new Device(device1);
        tmpairdevice1.setRoomName("客厅");
        demoList.add(tmpairdevice1);
        
        XDevice device2 = new XDevice();
        device2.setDeviceName(Configs.getDevTypeName("160fa8b5470d03e9160fa8b5470d5601"));
        device2.setProductId("160fa8b5470d03e9160fa8b5470d5601");
        device2.setDeviceId(2);
        tmpairdevice1 = new Device(device2);
        tmpairdevice1.setRoomName("客房");
        demoList.add(tmpairdevice1);
        
        XDevice device3 = new XDevice();
        device3.setDeviceName(Configs.getDevTypeName("160fa8b5470d03e9160fa8b5470d5601"));
        device3.setProductId("160fa8b5470d03e9160fa8b5470d5601");
        device3.setDeviceId(3);
        tmpairdevice1 = new Device(device3);
        tmpairdevice1.setRoomName("主卧");
        demoList.add(tmpairdevice1);
        
        XDevice device4 = new XDevice();
        device4.setDeviceName(Configs.getDevTypeName("160fa8b4d04e03e9160fa8b4d04ee001"));
        device4.setProductId("160fa8b4d04e03e9160fa8b4d04ee001");
        device4.setDeviceId(4);
        tmpairdevice1 = new Device(device4);
        tmpairdevice1.setRoomName("客厅");
        demoList.add(tmpairdevice1);
        
        XDevice device5 = new XDevice();
        device5.setDeviceName(Configs.getDevTypeName("160fa8b4d04e03e9160fa8b4d04ee001"));
        device5.setProductId("160fa8b4d04e03e9160fa8b4d04ee001");
        device5.setDeviceId(5);
        tmpairdevice1 = new Device(device5);
        tmpairdevice1.setRoomName("家庭活动室");
        demoList.add(tmpairdevice1);
        
        XDevice device6 = new XDevice();
        device6.setDeviceName(Configs.getDevTypeName("160fa8b5470d03e9160fa8b5470d5601"));
        device6.setProductId("160fa8b5470d03e9160fa8b5470d5601");
        device6.setDeviceId(6);
        tmpairdevice1 = new Device(device6);
        tmpairdevice1.setRoomName("家庭影院");
        demoList.add(tmpairdevice1);
        // Floor one: a header with room id "1", then the room row for device 1.
        AirConditionBean item = new AirConditionBean(true, "一楼");
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add("1");
        item.setRoomids(ids);
        list.add(item);
        item = new AirConditionBean(false, "客厅");
        item.setDevice(demoList.get(0));
        list.add(item);
        
        // Floor two holds devices 2, 3 and 4, which are the indices 1 to 3 that onCloseListener
        // switches off for room id "2".
        item = new AirConditionBean(true, "二楼");
        ids = new ArrayList<>(1);
        ids.add("2");
        item.setRoomids(ids);
        list.add(item);
        item = new AirConditionBean(false, "客房");
        item.setDevice(demoList.get(1));
        list.add(item);
        
        item = new AirConditionBean(false, "主卧");
        item.setDevice(demoList.get(2));
        list.add(item);
        
        item = new AirConditionBean(false, "客厅");
        item.setDevice(demoList.get(3));
        list.add(item);
        
        // Floor three holds devices 5 and 6, at indices 4 and 5 in demoDataBeans.
        item = new AirConditionBean(true, "三楼");
        ids = new ArrayList<>(1);
        ids.add("3");
        item.setRoomids(ids);
        list.add(item);
        item = new AirConditionBean(false, "家庭活动室");
        item.setDevice(demoList.get(4));
        list.add(item);
        
        item = new AirConditionBean(false, "家庭影院");
        item.setDevice(demoList.get(5));
        list.add(item);
    }
    
    private void initView() {
        cool_llyt = (LinearLayout) findViewById(R.id.activity_air_conditioning_cool_llyt);
        cool_iv = (ImageView) findViewById(R.id.activity_air_conditioning_cool_iv);
        hot_llyt = (LinearLayout) findViewById(R.id.activity_air_conditioning_hot_llyt);
        heat_iv = (ImageView) findViewById(R.id.activity_air_conditioning_heat_iv);
        closeall_llyt = (LinearLayout) findViewById(R.id.activity_air_conditioning_closeall_llyt);
        closeall_iv = (ImageView) findViewById(R.id.activity_air_conditioning_closeall_iv);
        srf = (SwipeRefreshLayout) findViewById(R.id.activity_air_conditioning_srf_rv);
        // Pull-to-refresh is turned off, so the swipe gesture never triggers a reload; the layout
        // only wraps the list.
        srf.setEnabled(false);
        container_rv = (RecyclerView) findViewById(R.id.activity_air_conditioning_heating_devicecontainer_rv);
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the shared beans each time the screen comes back, so any change made to
        // them while away is shown.
        initData();
    }
    
    private void initData() {
        airConditioningAdapter.notifyDataSetChanged();
    }
    
    private void initListener() {
        
        cool_llyt.setOnClickListener((View view) -> {
    
            // Nothing changes until the user confirms; the cancel callback is empty and leaves
            // every bean as it was.
            DialogUtil.showCirPicDialog(DemoAirConditioningActivity.this, R.mipmap.icon_cold_sel, getString(R.string.link_refrigeration_dialog), getString(R.string.confirm), () -> {
                        for (DemoDataBean demoDataBean : demoDataBeans) {
                            // Example: ids 2, 3 and 6 get mode 0, while ids 1, 4 and 5 get mode 2.
                            if (demoDataBean.getDeviceId() == 2 || demoDataBean.getDeviceId() == 3 || demoDataBean.getDeviceId() == 6) {
                                demoDataBean.setMode(0);
                            } else {
                                demoDataBean.setMode(2);
                            }
                        }
                        setAllData(2, 2, false);
                    }
                    , getString(R.string.cancel), () -> {
                    }
            );
        });
        hot_llyt.setOnClickListener((View view) -> {
            DialogUtil.showCirPicDialog(DemoAirConditioningActivity.this, R.mipmap.icon_heat_sel, getString(R.string.link_heating_dialog), getString(R.string.confirm), () -> {
                        for (DemoDataBean demoDataBean : demoDataBeans) {
                            // Every bean gets mode 1, whatever its product id.
                            demoDataBean.setMode(1);
                        }
                        setAllData(2, 1, false);
                    }
                    , getString(R.string.cancel), () -> {
                    }
            );
        });
        closeall_llyt.setOnClickListener((View view) -> {
    
            DialogUtil.showCirPicDialog(DemoAirConditioningActivity.this, R.mipmap.icon_kaiguan_guanji, getString(R.string.link_simjet_soft_dialog), getString(R.string.confirm), () -> {
                        for (DemoDataBean demoDataBean : demoDataBeans) {
                            // Only the switch value is cleared; mode and temperatures stay as they
                            // were.
                            demoDataBean.setSwitchVale(0);
                        }
                        setAllData(2, 0, true);
                    }
                    , getString(R.string.cancel), () -> {
                    }
            );
        });
        
    }
    
    /**
     * Only redraws the list, so callers must update the beans before calling it.
     */
    private void setAllData(int power, int mode, boolean maxWind) {
        airConditioningAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemListener(AirConditionBean item) {
        
    }
    
    @Override
    public void onCloseListener(AirConditionBean item) {
        
        // Meant for floor header rows: it reads the first entry of the row's room ids, and in
        // onCreate only headers are given room ids.
        DialogUtil.showCirPicDialog(DemoAirConditioningActivity.this, R.mipmap.icon_swith_sel, getString(R.string.link_refrigeration_close_floor_dialog), getString(R.string.confirm), () -> {
                    List<String> ids = item.getRoomids();
                    String roomid = ids.get(0);
                    // Example: room id "2" clears the switch at indices 1, 2 and 3, which are
                    // device ids 2, 3 and 4. Any other id changes nothing but still redraws.
                    if (roomid.equals("1")) {
                        demoDataBeans.get(0).setSwitchVale(0);
                    } else if (roomid.equals("2")) {
                        demoDataBeans.get(1).setSwitchVale(0);
                        demoDataBeans.get(2).setSwitchVale(0);
                        demoDataBeans.get(3).setSwitchVale(0);
                    } else if (roomid.equals("3")) {
                        demoDataBeans.get(4).setSwitchVale(0);
                        demoDataBeans.get(5).setSwitchVale(0);
                    }
                    
                    airConditioningAdapter.notifyDataSetChanged();
                }
                , getString(R.string.cancel), () -> {
                }
        );
    }
}
