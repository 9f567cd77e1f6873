/*
 * Lists the Z-Wave sub-devices a gateway can find and subscribes the ones the user ticks. onCreate
 * looks up the gateway Device from the "deviceId" extra, wires up the adapter and confirm button,
 * and starts a gateway scan whose results become unchecked list items. The confirm button is
 * enabled only while some item is chosen. Pressing it starts one add task per chosen item, and
 * each success is followed by a REST call that binds the device to the current home. totalChoose
 * and resultChoose count started and finished items, so the list is refreshed once, when the last
 * result arrives.
 */
package com.ralralio.homecontroller.aboutadd.zwave;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.SearchSubDevicesListener;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkGatewayAddSubDeviceTask;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(title = R.string.zwave_subscription_byhang_sub_byhand, layout = R.layout.activity_zwave_add_byhand, mode = 1)
public class ZwaveAddByHandActivity extends NavigationActivity {

    /**
     * Gateway whose XDevice is used by the scan and by every add task. It is looked up once in
     * onCreate.
     */
    public Device gateXDevice = null;
    public ArrayList<ZwaveSubDeviceItem> titalDeviceList;
    public XLinkGatewayScanSubDevicesTask scanSubDevTask;
    /**
     * Product IDs passed to the scan, taken from Configs.getAllZwavePid().
     */
    public ArrayList<String> pids;
    private DeviceListAdapter deviceListAdapter;
    private RecyclerView deviceList_rv;
    private TextView subconfrim_tv;
    /**
     * Items started and items finished in the current confirm round. notifyListAdapter refreshes
     * only when resultChoose reaches totalChoose. For example, with 3 chosen items the first two
     * results do not notify the adapter, and the third one does.
     */
    private int totalChoose = 0;
    private int resultChoose = 0;
    /**
     * Posts the delayed data-point writes. It is created along with the activity, on the
     * activity's thread.
     */
    private Handler handler = new Handler();
    /**
     * Set in the scan task's onStart and cleared on search result, error or completion.
     * scanThrowGateWay returns at once while it is true.
     */
    private boolean mScanning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化
        int deviceId = getIntent().getIntExtra("deviceId", 0);
        gateXDevice = DeviceManager.getInstance().getDevice(deviceId);
        titalDeviceList = new ArrayList<>();
        pids = Configs.getAllZwavePid();
        deviceListAdapter = new DeviceListAdapter(titalDeviceList);
        deviceList_rv = findViewById(R.id.activity_addzwavesubdevice_device_data_rv);
        subconfrim_tv = findViewById(R.id.activity_addzwavesubdevice_device_subconfrim_tv);
        deviceList_rv.setAdapter(deviceListAdapter);
        deviceList_rv.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView is passed as parent only to supply layout params. With attachToRoot
        // false, the view is not attached and is handed to the adapter instead.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_grouplist_emptyview, deviceList_rv, false);
        ImageView iconView = emptyView.findViewById(R.id.layout_empty_icon_iv);
        TextView tipView = emptyView.findViewById(R.id.layout_empty_tip_tv);
        iconView.setImageResource(R.mipmap.pic_equipment_empty);
        tipView.setText("没有可订阅的设备");
        deviceListAdapter.setEmptyView(emptyView);
        // Runs after each checkbox click. It enables the confirm button as soon as one chosen item
        // is found and disables it when none is.
        deviceListAdapter.setCheckAction(() -> {
            //  有才能订阅
            boolean hasChose = false;
            for (ZwaveSubDeviceItem item : titalDeviceList) {
                if (item.getDevice().isChoose()) {
                    hasChose = true;
                    break;
                }
            }
            subconfrim_tv.setEnabled(hasChose);
        });
        subconfrim_tv.setOnClickListener(v -> {
            // Both counters are reset first, so results left from an earlier round cannot satisfy
            // resultChoose >= totalChoose early.
            totalChoose = 0;
            resultChoose = 0;
            for (ZwaveSubDeviceItem item : titalDeviceList) {
                if (item.getDevice().isChoose()) {
                    totalChoose++;
                    XLinkAddSubByHandDevice(item);
                }
            }
        });
        scanThrowGateWay();
    }

    /**
     * Adds and subscribes one sub-device through the gateway with connectLocal false and a 5000 ms
     * timeout. An item counts as finished either in the non-201605 error branch here or in a
     * callback of xLinkSetDecviceHomeIDByHand, which every other path reaches.
     */
    private void XLinkAddSubByHandDevice(ZwaveSubDeviceItem item) {
        XLinkSDK.startTask(XLinkGatewayAddSubDeviceTask.newBuilder()
                .setXDevice(gateXDevice.getXDevice())
                .setTargetDevice(item.getDevice().getXDevice())
                .setNeedSubscription(true)
                .setConnectLocal(false)
                .setTimeout(5000)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask getValue" + e.getErrorCode());
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask name" + e.getErrorName());
                        // Error code 201605 is not treated as a failure. The item is set to 1 with
                        // the subscribed message and still goes on to home binding, as on success.
                        if (e.getErrorCode() == 201605) {
                            item.setSubSuc(1);
                            item.setSubErrmsg(getString(R.string.smartlinkactivity_device_subscribed));//   编辑homeid
                            xLinkSetDecviceHomeIDByHand(item);
                        } else {
                            // Any other error ends this item: it is set to -1 with the exception
                            // message and counted as finished.
                            item.setSubSuc(-1);//订阅失败
                            item.setSubErrmsg(e.getMessage());
                            resultChoose++;
                            notifyListAdapter();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        LogUtils.e(TAG, "onComplete: " + xDevice.getMacAddress() + xDevice.getDeviceName());
                        //绑定一下返回的xdevice，之后的api调用
                        DeviceManager.getInstance().updateXDevice(xDevice);
                        item.getDevice().setXDevice(xDevice);
                        // 1 marks the subscribe step as done. Home binding later sets 2 or -2.
                        item.setSubSuc(1);
                        xLinkSetDecviceHomeIDByHand(item);
                        // 部分型号订阅后需要写入初始数据点
                        String productId = xDevice.getProductId();
                        // These eight products get data point 252 written at once and data point
                        // 80 500 ms later, each as a JSON string value.
                        if (productId.equals("160fa2b8365e03e9160fa2b8365ee401")
                                || productId.equals("160fa8b8366303e9160fa8b836633801")
                                || productId.equals("160fa2b8366403e9160fa2b836641802")
                                || productId.equals("160042bb729403e9160042bb72949601")
                                || productId.equals("160002bb752503e9160002bb75252601")
                                || productId.equals("160002bb752603e9160002bb75260601")
                                || productId.equals("160fa8b718ff03e9160fa8b718fff201")
                                || productId.equals("160fa8b7225003e9160fa8b72250fe01")
                        ) {
                            setDataValue(252, "{\"value\":0,\"size\":1}", xDevice);
                            handler.postDelayed(() -> setDataValue(80, "{\"value\":2,\"size\":1}", xDevice), 500);
                        }
                        // Two of those products also get points 250 and 251. Both delays are
                        // counted from now, so the writes land 3000 ms and 3100 ms after
                        // completion, 100 ms apart.
                        if (productId.equals("160042bb729403e9160042bb72949601")
                                || productId.equals("160002bb752503e9160002bb75252601")
                        ) {
                            handler.postDelayed(() -> setDataValue(250, "{\"index\": 101, \"size\": 4, \"value\": 1}", xDevice), 3000);
                            handler.postDelayed(() -> setDataValue(251, "{\"index\": 111, \"size\": 4, \"value\": 14400}", xDevice), 3100);
                        }
                        //添加玩后需要修改名称一下
                        editDeviceName(xDevice);
                        // One further product gets point 142 written at once.
                        if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                            setDataValue(142, "{\"value\":1,\"size\":2,\"use_default\":0}", xDevice);
                        }
                    }
                }).build());
    }

    /**
     * Renames the device on the server to Configs.getDevTypeName(productId). On success, it copies
     * the name the server returns into the XDevice; API errors and failures are ignored.
     */
    private void editDeviceName(XDevice xDevice) {
        DeviceApi.DeviceRequest deviceRequest = new DeviceApi.DeviceRequest();
        deviceRequest.name = Configs.getDevTypeName(xDevice.getProductId());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updateDeviceInfo(xDevice.getProductId(), xDevice.getDeviceId(), deviceRequest), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceResponse baseXLinkHttpResult) {
                xDevice.setDeviceName(baseXLinkHttpResult.name);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int i, String s) {
            }
        }, loadingDialog, true);
    }

    /**
     * The adapter is notified once per round rather than once per item.
     */
    private void notifyListAdapter() {
        if (resultChoose >= totalChoose) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans through the gateway for up to 5000 ms for sub-devices with the listed product IDs,
     * showing the loading dialog meanwhile.
     */
    private void scanThrowGateWay() {
        if (mScanning) {
            return;
        }
        loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
        scanSubDevTask = XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(gateXDevice.getXDevice())
                .setTotalTimeout(5000)
                .setProductIds(pids)
                .setFlag(0)
                .setSearchSubDevicesListener(new SearchSubDevicesListener() {
                    @Override
                    public void onSearchResult(List<XDevice> foundDevices) {
                        // Only clears the flag; items are added in onComplete.
                        mScanning = false;
                    }
                })
                .setListener(new XLinkTaskListener<List<XDevice>>() {
                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorCode());
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorName());
                        if (loadingDialog != null) {
                            // dismissAllowingStateLoss closes the dialog even if the activity
                            // state has already been saved.
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        mScanning = false;
                    }

                    @Override
                    public void onStart() {
                        mScanning = true;
                    }

                    @Override
                    public void onComplete(List<XDevice> xDevice) {
                        mScanning = false;
                        //把数据添加一下,都显示复选框未选中,默认情况下都是未订阅的
                        LogUtils.e("TAG", "onComplete() xDevice = [" + xDevice.size() + "]");
                        Device device;
                        for (XDevice xDevice1 : xDevice) {
                            // A device DeviceManager already knows is reused; otherwise a new
                            // Device wraps the scan result. In both cases choose is reset to
                            // false, so every row starts unchecked.
                            device = DeviceManager.getInstance().getDevice(xDevice1.getDeviceId());
                            if (device != null) {
                                //更新
                                device.setChoose(false);
                            } else {
                                device = new Device(xDevice1);
                                device.setChoose(false);
                            }
                            LogUtils.e("TAG", "onComplete() xDevice = [" + device.getXDevice().getDeviceName() + device.getXDevice().getMacAddress() + device.getBelongHomeID() + "]");
                            //订阅状态由item里的bean里返回
                            titalDeviceList.add(new ZwaveSubDeviceItem(device));
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        deviceListAdapter.notifyDataSetChanged();
                    }
                }).build();
        XLinkSDK.startTask(scanSubDevTask);
    }


    /**
     * Starts one task that writes the given data points to xDevice. It does nothing when xDevice
     * is null, and errors are only logged.
     */
    private void setDataPoiont(List<XLinkDataPoint> list, XDevice xDevice) {
        if (xDevice != null) {
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(xDevice)
                    .setDataPoints(list)
                    .setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onError(@NotNull XLinkCoreException error) {
                            LogUtils.e(TAG, "onError: " + error.getMessage());
                        }

                        @Override
                        public void onComplete(XDevice xDevice) {
                        }

                        @Override
                        public void onStart() {
                        }
                    })
                    .build());
        }
    }

    /**
     * Wraps a single STRING-typed data point with the given id and JSON text and sends it. For
     * example, id 80 is sent with {"value":2,"size":1}.
     */
    private void setDataValue(int id, String data, XDevice xDevice) {
        List<XLinkDataPoint> list = new ArrayList<>();
        XLinkDataPoint dataPoint16 = new XLinkDataPoint(id, DataPointValueType.STRING);
        dataPoint16.setValue(data);
        list.add(dataPoint16);
        setDataPoiont(list, xDevice);
    }

    /**
     * Sends deleteGroupDevice through PhnixService with the device's MAC address and product ID,
     * and ignores every outcome. It is called after a successful home binding.
     */
    private void toRemoveTeam(String devMac, String productId) {
        PhnixService.DeleteDeviceRequest request = new PhnixService.DeleteDeviceRequest();
        request.devMac = devMac;
        request.productId = productId;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteGroupDevice(request), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<String> stringBaseAppHttpResult) {
            }

            @Override
            public void onApiError() {
            }

            @Override
            public void onFail(int i, String s) {
            }
        }, null, false);
    }

    /**
     * Adds the device to the current home with the USER subscribe role and RW authority. Each of
     * the three callbacks increments resultChoose and calls notifyListAdapter, closing this item's
     * part of the round.
     */
    private void xLinkSetDecviceHomeIDByHand(ZwaveSubDeviceItem item) {
        HomeApi.DeviceAddRequest addRequest = new HomeApi.DeviceAddRequest();
        addRequest.deviceId = item.getDevice().getXDevice().getDeviceId();
        addRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        addRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), addRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String stringBaseXLinkHttpResult) {
                // The manager's Device and the item's Device can be different objects, since the
                // item's may be new from the scan, so both get the home ID and name.
                Device device = DeviceManager.getInstance().getDevice(item.getDevice().getXDevice().getDeviceId());
                if (device != null) {
                    device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                    device.setHomeName(FamilyManager.getInstance().getcurrentHomeName());
                }
                item.getDevice().setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                item.getDevice().setHomeName(FamilyManager.getInstance().getcurrentHomeName());
                // 2 makes the adapter show subscription success for this row.
                item.setSubSuc(2);//订阅成功
                resultChoose++;
                notifyListAdapter();
                //添加玩了之后
                toRemoveTeam(item.getDevice().getXDevice().getMacAddress(), item.getDevice().getXDevice().getProductId());
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // -2 marks a home-binding failure, and the adapter appends the stored message.
                item.setSubSuc(-2);//订阅失败
                item.setSubErrmsg(error.msg);
                resultChoose++;
                notifyListAdapter();
            }

            @Override
            public void onFail(int i, String s) {
                item.setSubSuc(-2);//订阅失败
                item.setSubErrmsg(s);
                resultChoose++;
                notifyListAdapter();
            }
        }, null, false);
    }

}
