/*
 * Device screen grouped by zone, with a list of zones beside a three-column grid of the selected
 * zone's devices. buildFloorList walks zones, then rooms, then device ids from FamilyManager's
 * data for the current home, resolves each id through DeviceManager and keeps only zones with at
 * least one resolved device. It runs once in onCreate on the data FamilyManager already holds, and
 * again after each successful fetch started from onResume. currentFloor is a position in the
 * kept-zone list, and it is updated when LightFloorAdapter reports a zone click.
 */
package com.ralralio.homecontroller.devicemanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;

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
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_lightlink, mode = 1, title = R.string.device_management )
public class DeviceManageActivity2 extends NavigationActivity implements LightFloorAdapter.OnClickListener {

    /**
     * Same values as the request and result codes in DeviceManageActivity.
     */
    public static int DELETE_DEVICE_REQUEST_CODE = 200;
    public static int DELETE_DEVICE_RESULT_CODE = 201;


    private RecyclerView devices_rv,floor_rv;
    public LightFloorAdapter floorAdapter;
    private LightDeviceAdapter lightDeviceAdapter;
    /**
     * Shared with floorAdapter and only cleared and refilled, never replaced. It holds just the
     * zones that have at least one resolved device.
     */
    private ArrayList<LightFloorBean> LightFloorList ;
    /**
     * Shared with lightDeviceAdapter. It holds the devices of the selected zone.
     */
    public List<Device> devicesList;
    /**
     * A position in LightFloorList, not a zone id. It survives reloads and is reset to 0 when it
     * falls out of range.
     */
    public int currentFloor=0;//当前楼层

    public int type = 0;

    private Handler handler;

    /**
     * Fetches the current home's device list behind a loading dialog. On success the home data is
     * stored and the zone list is rebuilt from it. On failure the error is only logged and both
     * lists stay as they were.
     */
    private void getxLinkDeviceList() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(FamilyManager.getInstance().getCurrentHomeID())
                , new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
                    @Override
                    public void onSucceed(HomeApi.HomeDevicesResponse response) {
                        // FamilyManager is updated first, then the zone and device lists on this
                        // screen are rebuilt from its data.
                        FamilyManager.getInstance().setSingleHome(response);
                        buildFloorList();
                        for (HomeApi.HomeDevicesResponse.Device d : response.list) {
                            Device device = DeviceManager.getInstance().getDevice(d.id);//拿到device信息
                            if (device != null) {
                                String zoneId=device.getZoneId();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String messsage) {
                        LogUtils.e("TAG", "onFail: code" + code + messsage);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e("TAG", "getHomeDevice onApiError: " + error.msg);
                    }
                }, loadingDialog, true);
    }

    private void initData() {
        if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
            showToast(getString(R.string.device_management_add_home_first));
            return;
        }
        getxLinkDeviceList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("empty",0);
        floor_rv = findViewById(R.id.activity_lightlink_floor_rv);
        devices_rv =findViewById(R.id.activity_lightlink_rv);
        LightFloorList=new ArrayList<>();
        // This activity is passed in as the click listener, and the adapter reports a zone click
        // through setOnClickListener with the bean and a number.
        floorAdapter=new LightFloorAdapter(R.layout.item_lightlink_floor,LightFloorList,this);
        floor_rv.setLayoutManager(new LinearLayoutManager(this));
        floor_rv.setAdapter(floorAdapter);
        devicesList=new ArrayList<>();
        //加载设备列表
        devices_rv.setLayoutManager(new GridLayoutManager(this, 3));
        lightDeviceAdapter = new LightDeviceAdapter(devicesList);
        devices_rv.setAdapter(lightDeviceAdapter);

        handler=new Handler();
        // Fills both lists from whatever zone data FamilyManager already holds for the current
        // home, before any fetch from onResume completes.
        buildFloorList();
    }

    /**
     * Example: zone A has rooms r1 and r2, and zone B has room r3. r1 lists devices 5 and 6, and
     * only 5 resolves. r2 lists none. r3 lists 7, which does not resolve. A gets deviceIds [5,6],
     * deviceList [5] and billSize 1, so it is kept. B ends with billSize 0 and is dropped, leaving
     * LightFloorList = [A].
     */
    private void buildFloorList() {
        //加载楼层列表
        //1.获取所有zones,
        LightFloorList.clear();
        // A null result shows a toast and empties both lists.
        List<XLinkService.HomesResponse.Home.Zones> xLinkZones = FamilyManager.getInstance()
                .getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());//拿到所有zones信息
        if(xLinkZones==null){
            showToast(getString(R.string.data_error));
            floorAdapter.notifyDataSetChanged();
            devicesList.clear();
            lightDeviceAdapter.notifyDataSetChanged();
            return;
        }
        //2.个每一个zone获取到roomId列表
        for(int i=0;i<xLinkZones.size();i++) {
            XLinkService.HomesResponse.Home.Zones zones=xLinkZones.get(i);
            LightFloorBean bean=new LightFloorBean();
            bean.setZoneId(zones.id);//区域id
            bean.setZoneName(zones.name);
            // This cast throws ClassCastException if roomIds holds some List type other than
            // ArrayList.
            ArrayList<String> roomids= (ArrayList<String>) zones.roomIds;
            bean.getRoomIds().addAll(roomids);//房间id（多个）
            int billSize=0;
            //3.每个roomId请求对应房间下的deviceId列表
            ArrayList<RoomBean> roomBeans=FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(),roomids);
            for(int j=0;j<roomBeans.size();j++){
                RoomBean roomBean=roomBeans.get(j);
                List<Integer> deviceids=roomBean.getRooms().deviceIds;
                // deviceIds records every id the rooms list, including ones that do not resolve,
                // while deviceList receives only resolved devices.
                bean.getDeviceIds().addAll(deviceids);
                //获取设备信息，找不到的设备需滤除
                for(int k=0;k<deviceids.size();k++){
                    Integer deviceId=deviceids.get(k);
                    Device device = DeviceManager.getInstance().getDevice(deviceId);
                    if(device!=null){
                        bean.getDeviceList().add(device);
                        billSize++;
                    }
                }
            }
            //只有存在对应的设备才添加
            if(billSize>0)
                LightFloorList.add(bean);
        }
        floorAdapter.notifyDataSetChanged();
        //默认加载第一组楼层设备列表
        devicesList.clear();
        if(LightFloorList.size()>0) {
            // If zones were dropped since the last build, for example three kept zones becoming
            // two while currentFloor is 2, the selection falls back to the first zone.
            if(LightFloorList.size()<=currentFloor){
                currentFloor=0;
            }
            devicesList.addAll(LightFloorList.get(currentFloor).getDeviceList());
            // The beans are new on every build, so the selection flag has to be set again here.
            LightFloorList.get(currentFloor).setChoose(true);
        }
        lightDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Pending delayed loads are removed only here, not on pause.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same wait-and-load as the other device screen; initData fetches and then rebuilds the
        // floor list.
        if (XLinkCloudConnectionManager.getInstance().isCloudConnected())
            initData();
        else{
            showToast(getString(R.string.service_starting));
            handler.postDelayed(()->initData(),1500);
        }
    }

    @Override
    public void setOnClickListener(LightFloorBean floorBean,int num) {
        //样式进行刷新
        for(LightFloorBean lightFloorBean:LightFloorList){
            lightFloorBean.setChoose(false);
        }
        currentFloor=num;
        new StringBuilder().append("setOnClickListener: currentFloor=").append(currentFloor);
        floorBean.setChoose(true);
        floorAdapter.notifyDataSetChanged();
        //楼层设备列表刷新
        devicesList.clear();
        // The devices come from the clicked bean itself, not from LightFloorList at index num.
        if(LightFloorList.size()>0) {
            devicesList.addAll(floorBean.getDeviceList());
        }
        lightDeviceAdapter.notifyDataSetChanged();
    }
}
