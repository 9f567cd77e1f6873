/*
 * Drives a gateway screen through two phases: first it tracks each sub-gateway entry passed in the
 * launching intent until the gateway reports it synced, then it scans the gateway for Z-Wave
 * sub-devices and subscribes each new one and binds it to the current home. Pass-through events
 * reaching onMessage update each entry's status and the success counter. Once every entry has
 * succeeded, the state moves to success, and that state's handler schedules the scan. curType is
 * the single state value that setViewType renders into the header views. addErrDeviceList is both
 * the adapter's backing list and the collector of failed items, and resultChoose is counted
 * against totalChoose so checkSubResult can pick the final state.
 */
package com.ralralio.homecontroller.gateway.grid;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.SearchSubDevicesListener;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkGatewayAddSubDeviceTask;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveSubDeviceItem;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.gateway.adapter.GateGridingAdapter;
import com.ralralio.homecontroller.gateway.bean.SubGateWayBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

@NavigationActivity.ActivityParams(title = R.string.device_management_gateway_device_grid, layout = R.layout.activity_gridconnection, mode = 1)
public class GridConnectionActivity extends NavigationActivity {
    /**
     * Current screen state; it starts at BING_WANG_ING, so the first setViewType call in onCreate
     * shows the in-progress header. Besides the switch, onMessage compares it numerically against
     * BING_WANG_SUC, so the relative order of the state codes matters.
     */
    private int curType = 100;
    public int deviceId;
    public TextView tip_tv;
    public ImageView statue_iv;
    public TextView statue_tv;
    public SimpleDraweeView loadingImage_iv;
    public TextView faildeivce_tv;
    private RecyclerView data_rv;
    private Button confirm_btn;
    public View headView;
    /**
     * sucBingCount counts entries of msg that have reached status 2, and totalBingCount is msg's
     * size, fixed in onCreate. When the two are equal, the first phase ends.
     */
    private int sucBingCount;
    private int totalBingCount;
    /**
     * State codes: 100 to 102 cover the first phase, 200 to 204 the scan and subscription phase,
     * and 301 a scan error.
     */
    private final int BING_WANG_ING = 100;
    private final int BING_WANG_FAIL = 101;
    private final int BING_WANG_SUC = 102;
    private final int SER_SUB_DEVICE = 200;
    private final int SUB_DEVICE_ING = 201;
    private final int SUB_DEVICE_NO_DEV = 202;
    private final int SUB_DEVICE_FAIL = 203;
    private final int SUB_DEVICE_SUC = 204;
    private final int GATEWAY_SER_ERR = 301;

    private String curHomeId = "";
    public Device device;
    /**
     * Entries passed in the intent; incoming sync events are matched to them by uid.
     */
    public ArrayList<SubGateWayBean> msg;
    /**
     * Gate for onMessage. It is true from onCreate until onDestroy, so events arriving after
     * teardown are ignored.
     */
    public boolean isCheckGateWay = false;
    /**
     * Backing list of gateGridingAdapter. It first holds the msg entries and is cleared when
     * scanning starts; after that, only items whose subscription or home binding failed are added,
     * so the list shows the failures.
     */
    public ArrayList<MultiItemEntity> addErrDeviceList;
    private GateGridingAdapter gateGridingAdapter;
    /**
     * New sub-devices found by the latest scan; the list is rebuilt on every scan.
     */
    public ArrayList<ZwaveSubDeviceItem> titalDeviceList;
    public XLinkGatewayScanSubDevicesTask scanSubDevTask;
    /**
     * True between the scan task's onStart and its result or error; it stops a second scan from
     * starting while one is running.
     */
    private boolean mScanning = false;

    /**
     * totalChoose is the number of devices being subscribed, and resultChoose counts those that
     * reached a final outcome. Each terminal path of an item increments resultChoose once.
     */
    private int totalChoose = 0;
    private int resultChoose = 0;

    /**
     * 通过网关添加并订阅子设备
     */
    private void XLinkAddSubByHandDevice(final ZwaveSubDeviceItem zwaveSubDeviceItem) {
        // Asks the gateway (device) to add targetDevice with subscription, over the cloud rather
        // than locally, with a 5 s timeout. Success does not count the item yet; the count happens
        // after the home binding in xLinkSetDecviceHomeIDByHand.
        XDevice targetDevice = zwaveSubDeviceItem.getDevice().getXDevice();
        XLinkSDK.startTask(XLinkGatewayAddSubDeviceTask
                .newBuilder()
                .setXDevice(device.getXDevice())
                .setTargetDevice(targetDevice)
                .setNeedSubscription(true)
                .setConnectLocal(false)
                .setTimeout(5 * 1000)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask getValue" + (e.getErrorCode()));
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask name" + e.getErrorName());
                        // Error code 201605 is handled like success: the item gets subSuc 1 and
                        // the already-subscribed message, and it is still bound to the home. Any
                        // other error is final: subSuc is set to -1, and the item is added to the
                        // failure list and counted.
                        if (e.getErrorCode() == 201605) {
                            zwaveSubDeviceItem.setSubSuc(1);
                            zwaveSubDeviceItem.setSubErrmsg(getString(R.string.smartlinkactivity_device_subscribed));
                            xLinkSetDecviceHomeIDByHand(zwaveSubDeviceItem);
                        } else{
                            zwaveSubDeviceItem.setSubSuc(-1);
                            zwaveSubDeviceItem.setSubErrmsg(e.getMessage());
                            addErrDeviceList.add(zwaveSubDeviceItem);
                            resultChoose++;
                            checkSubResult();
                        }
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        LogUtils.e(TAG, "onComplete: " + xDevice.getMacAddress() + xDevice.getDeviceName());
                        // Stores the returned XDevice in the shared manager and on the item, so
                        // the home binding uses the returned device's id.
                        DeviceManager.getInstance().updateXDevice(xDevice);
                        zwaveSubDeviceItem.getDevice().setXDevice(xDevice);
                        zwaveSubDeviceItem.setSubSuc(1);
                        xLinkSetDecviceHomeIDByHand(zwaveSubDeviceItem);
                    }
                }).build());
    }

    /**
     * Refreshes the list on every outcome, but picks the final state only once the last item has
     * reported. Example: with three devices and one failed binding, after the third outcome
     * resultChoose is 3 and addErrDeviceList has one entry, so SUB_DEVICE_FAIL is shown.
     */
    private void checkSubResult(){
        gateGridingAdapter.notifyDataSetChanged();
        if (totalChoose == resultChoose) {
            if(addErrDeviceList.size()==0){
                curType = SUB_DEVICE_SUC;
                setViewType();
            } else {
                curType = SUB_DEVICE_FAIL;
                setViewType();
            }
        }
    }

    /**
     * Starts the second phase. Setting SER_SUB_DEVICE first clears the first-phase entries from
     * the list before any results arrive.
     */
    private void scanThrowGateWay(){
        if(mScanning) return;
        titalDeviceList = new ArrayList<>();
        curType = SER_SUB_DEVICE;
        setViewType();
        // Keeps the task in scanSubDevTask and scans for all configured Z-Wave product ids with a
        // 5 s total timeout.
        XLinkSDK.startTask(scanSubDevTask = XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setTotalTimeout(5 * 1000)
                .setProductIds(Configs.getAllZwavePid())
                .setFlag(0)
                .setSearchSubDevicesListener(new SearchSubDevicesListener() {
                    @Override
                    public void onSearchResult(List<XDevice> list) {
                        // Only the flag is reset here; the device list is handled in onComplete.
                        mScanning = false;
                    }
                }).setListener(new XLinkTaskListener<List<XDevice>>() {
                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorCode());
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorName());
                        mScanning = false;
                        curType = GATEWAY_SER_ERR;
                        setViewType();
                    }

                    @Override
                    public void onStart() {
                        mScanning = true;
                    }

                    @Override
                    public void onComplete(List<XDevice> xDevice) {
                        mScanning = false;
                        LogUtils.e("TAG", "onComplete() xDevice = [" + xDevice.size() + "]");
                        // An empty result and a result holding only already-known devices both end
                        // in SUB_DEVICE_NO_DEV.
                        if(xDevice.size()==0){
                            curType = SUB_DEVICE_NO_DEV;
                            setViewType();
                        } else {
                            curType = SUB_DEVICE_ING;
                            setViewType();
                            for (XDevice device2 : xDevice) {
                                // Devices that DeviceManager already knows by id are skipped, so
                                // only new devices are subscribed. Example: a scan that returns 4
                                // devices, 1 of them known, gives totalChoose 3.
                                if (DeviceManager.getInstance().getDevice(device2.getDeviceId()) == null) {
                                    Device newDevice = new Device(device2);
                                    newDevice.setChoose(false);
                                    ZwaveSubDeviceItem zwaveSubDeviceItem = new ZwaveSubDeviceItem(newDevice);
                                    titalDeviceList.add(zwaveSubDeviceItem);
                                }
                            }
                            // The counters are reset before the tasks start, so checkSubResult
                            // compares against this scan's total.
                            totalChoose = titalDeviceList.size();
                            resultChoose = 0;
                            if (totalChoose == 0) {
                                curType = SUB_DEVICE_NO_DEV;
                                setViewType();
                            } else {
                                // Clears earlier failures, so the final state reflects only this
                                // round.
                                addErrDeviceList.clear();
                                for (ZwaveSubDeviceItem item : titalDeviceList) {
                                    XLinkAddSubByHandDevice(item);
                                }
                            }
                        }
                    }
                })
                .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras: deviceid selects the gateway in DeviceManager, homeid is the home that new
        // devices are bound to, and msg is the entry list. A missing msg becomes an empty list.
        deviceId = getIntent().getIntExtra("deviceid", 0);
        curHomeId = getIntent().getStringExtra("homeid");
        msg = (ArrayList<SubGateWayBean>) getIntent().getSerializableExtra("msg");
        addErrDeviceList = new ArrayList<>();
        device = DeviceManager.getInstance().getDevice(deviceId);
        data_rv = findViewById(R.id.activity_gridconnection_data_rv);
        confirm_btn = findViewById(R.id.activity_gridconnection_confirm_btn);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        if (msg == null) {
            msg = new ArrayList<>();
        }
        sucBingCount=0;
        // With an empty msg, no sync event can match an entry, so the state stays BING_WANG_ING.
        totalBingCount = msg.size();
        if(msg!=null) {
            addErrDeviceList.addAll(msg);
        }
        // The adapter uses addErrDeviceList itself, so later add and clear calls change what it
        // shows once notifyDataSetChanged runs.
        gateGridingAdapter = new GateGridingAdapter(addErrDeviceList);
        data_rv.setAdapter(gateGridingAdapter);
        isCheckGateWay = true;

        // 头部视图处理
        headView = LayoutInflater.from(this).inflate(R.layout.layout_gridcon_head_view, null);
        // setViewType dereferences these header views, so its first call must come after these
        // assignments.
        tip_tv = headView.findViewById(R.id.activity_gridconnection_title_tv);
        statue_iv = headView.findViewById(R.id.activity_gridconnection_statue_iv);
        statue_tv = headView.findViewById(R.id.activity_gridconnection_statue_tv);
        loadingImage_iv = headView.findViewById(R.id.activity_gridconnection_loading_image_iv);
        faildeivce_tv = headView.findViewById(R.id.activity_gridconnection_faildeivce_tv);

        // A res URI with the mipmap id as its path lets Fresco load the animated loading image
        // from app resources; auto-play starts the animation when the image is shown.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.mipmap.pic_wg_jindu))
                .build();

        controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();

        loadingImage_iv.setController(controller);
        // Adding the header to the adapter makes the status block scroll as the first row of the
        // list.
        gateGridingAdapter.addHeaderView(headView);
        // The confirm button only closes the screen; it is made visible when a sync failure
        // arrives.
        confirm_btn.setOnClickListener((view) -> finish());
        setTitleText("并网");
        setViewType();
        setTitleListener(view -> {

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCheckGateWay = false;
    }

    @Override
    public void onMessage(BaseEventBusBean eventBusBean) {
        super.onMessage(eventBusBean);
        // Handles events with code 107 for this gateway only, and only while the screen is active.
        // The first pass-through payload is parsed as JSON; only messages named
        // mainhost.sync_coredb that carry params are used, and the uid in params selects the msg
        // entry.
        if (eventBusBean.getEventCode() == 107) {
            if (eventBusBean.getDeviceId() != deviceId) return;
            if(!isCheckGateWay) return;
            List<XLinkPassThrough> xLinkPassThroughs = (List<XLinkPassThrough>) eventBusBean.getData();
            try {
                if (xLinkPassThroughs != null && xLinkPassThroughs.size() > 0) {
                    String payload = xLinkPassThroughs.get(0).getPayload();
                    JSONObject jsonObject = new JSONObject(payload);
                    if (jsonObject.optString("name").equals("mainhost.sync_coredb")) {
                        JSONObject params = jsonObject.optJSONObject("params");
                        if (params != null) {
                            int code = params.optInt("code");
                            String uid = params.optString("uid");
                            SubGateWayBean item = null;
                            if (msg != null) {
                                for(SubGateWayBean bean:msg){
                                    if(bean.getUid().equals(uid)){
                                        item = bean;
                                        break;
                                    }
                                }
                            }
                            // Events whose uid is not in msg are ignored.
                            if (item == null) return;
                            if (code == 0) {//成功
                                // An entry counts once, so repeated success events for an entry
                                // already at status 2 do not raise sucBingCount. An entry that
                                // failed earlier (status -1) is counted when it later succeeds.
                                if(item.getStatue()!=2){
                                    sucBingCount++;
                                }
                                item.setStatue(2);
                                runOnUiThread(() -> {
                                    gateGridingAdapter.notifyDataSetChanged();
                                    // curType < BING_WANG_SUC holds only in states 100 and 101. So
                                    // success is applied once even if more events come, and an
                                    // earlier failure can still be replaced. Example: with a msg
                                    // of 3 entries, the third distinct success gives 3 == 3.
                                    if(sucBingCount==totalBingCount && curType < BING_WANG_SUC){
                                        curType = BING_WANG_SUC;
                                        setViewType();
                                    }
                                });
                            } else if (code < 0) {//失败
                                // Any negative code marks the entry failed and shows the failure
                                // header and the confirm button. A later full success can still
                                // replace this state.
                                item.setStatue(-1);
                                runOnUiThread(() -> {
                                    curType = BING_WANG_FAIL;
                                    confirm_btn.setVisibility(View.VISIBLE);
                                    setViewType();
                                    gateGridingAdapter.notifyDataSetChanged();
                                });
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed payloads are only logged.
                e.printStackTrace();
            }
        }
    }


    /**
     * Renders curType into the header. Each case changes only the views it names, so views it
     * leaves alone keep their values from earlier states. The BING_WANG_SUC case also starts the
     * scan 500 ms later, and SER_SUB_DEVICE empties the list.
     */
    private void setViewType() {
        switch (curType) {
            case BING_WANG_ING:
                tip_tv.setText("并网流程");
                statue_iv.setVisibility(View.GONE);
                statue_tv.setText("并网中");
                loadingImage_iv.setVisibility(View.VISIBLE);
                faildeivce_tv.setVisibility(View.GONE);
                break;
            case BING_WANG_FAIL:
                statue_iv.setVisibility(View.VISIBLE);
                statue_iv.setImageResource(R.mipmap.ic_wg_defeat);
                statue_tv.setText("并网失败！");
                loadingImage_iv.setVisibility(View.GONE);
                break;
            case BING_WANG_SUC:
                statue_iv.setVisibility(View.VISIBLE);
                statue_iv.setImageResource(R.mipmap.icon_zwave_add_suc);
                statue_tv.setText("并网完成！");
                loadingImage_iv.setVisibility(View.GONE);
                // The delay runs on mHandler. If a scan is already running, scanThrowGateWay's own
                // mScanning check makes it return early.
                mHandler.postDelayed(() -> {
                    scanThrowGateWay();
                }, 500);
                break;
            case SER_SUB_DEVICE:
                // Removes the first-phase entries, so the list can later show only subscription
                // failures.
                addErrDeviceList.clear();
                gateGridingAdapter.notifyDataSetChanged();
                statue_iv.setVisibility(View.VISIBLE);
                statue_iv.setImageResource(R.mipmap.icon_zwave_add_suc);
                statue_tv.setText("并网完成！");
                loadingImage_iv.setVisibility(View.GONE);
                break;
            case SUB_DEVICE_ING:
                tip_tv.setText("手动订阅流程");
                setTitleText(R.string.zwave_subscription_byhang_sub_byhand);
                statue_iv.setVisibility(View.GONE);
                statue_tv.setText("手动订阅中");
                loadingImage_iv.setVisibility(View.VISIBLE);
                break;
            case SUB_DEVICE_NO_DEV:
                statue_iv.setVisibility(View.VISIBLE);
                statue_iv.setImageResource(R.mipmap.ic_bluetooth_failure);
                statue_tv.setText("该网关下无设备");
                loadingImage_iv.setVisibility(View.GONE);
                break;
            case GATEWAY_SER_ERR:
                tip_tv.setText("手动订阅流程");
                setTitleText(R.string.zwave_subscription_byhang_sub_byhand);
                statue_iv.setVisibility(View.VISIBLE);
                statue_iv.setImageResource(R.mipmap.ic_bluetooth_failure);
                statue_tv.setText("搜索设备报错");
                loadingImage_iv.setVisibility(View.GONE);
                break;
            case SUB_DEVICE_FAIL:
                statue_iv.setVisibility(View.VISIBLE);
                statue_iv.setImageResource(R.mipmap.ic_bluetooth_failure);
                statue_tv.setText("部分设备订阅失败！");
                loadingImage_iv.setVisibility(View.GONE);
                faildeivce_tv.setVisibility(View.VISIBLE);
                break;
            case SUB_DEVICE_SUC:
                statue_iv.setVisibility(View.VISIBLE);
                statue_iv.setImageResource(R.mipmap.icon_zwave_add_suc);
                statue_tv.setText("手动订阅完成！");
                loadingImage_iv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fresco controller for the loading animation, built in onCreate.
     */
    public DraweeController controller;

    /**
     * Adds the subscribed device to curHomeId as a USER with read-write authority. Every callback
     * ends the item: a failure sets subSuc -2 and adds the item to the failure list, while success
     * sets subSuc 2 and stores the home id on the device. Each callback increments resultChoose
     * and calls checkSubResult.
     */
    private void xLinkSetDecviceHomeIDByHand(final ZwaveSubDeviceItem zwaveSubDeviceItem) {
        HomeApi.DeviceAddRequest homeAddDeviceParams = new HomeApi.DeviceAddRequest();
        homeAddDeviceParams.deviceId = zwaveSubDeviceItem.getDevice().getXDevice().getDeviceId();
        homeAddDeviceParams.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        homeAddDeviceParams.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        Call<String> stringCall = XLinkRestful.getApplicationApi().addHomeDevice(curHomeId, homeAddDeviceParams);
        XLinkNetworkUtil.enqueue(stringCall, new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                zwaveSubDeviceItem.setSubSuc(-2);
                zwaveSubDeviceItem.setSubErrmsg(error.msg);
                resultChoose++;
                addErrDeviceList.add(zwaveSubDeviceItem);
                checkSubResult();
            }

            @Override
            public void onFail(int httpCode, String errorMessage) {
                zwaveSubDeviceItem.setSubSuc(-2);
                zwaveSubDeviceItem.setSubErrmsg(errorMessage);
                resultChoose++;
                addErrDeviceList.add(zwaveSubDeviceItem);
                checkSubResult();
            }

            @Override
            public void onSucceed(String s) {
                zwaveSubDeviceItem.getDevice().setBelongHomeID(curHomeId);
                zwaveSubDeviceItem.setSubSuc(2);
                resultChoose++;
                checkSubResult();
            }
        }, null, false);
    }
}
