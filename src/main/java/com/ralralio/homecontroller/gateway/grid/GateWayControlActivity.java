/*
 * Shows the gateway control screen and works out which gateway is the main one. On creation it
 * requests data points from every gateway in FamilyManager's temporary gateway list that has an
 * XDevice. Each reply stores that gateway's type and UUID, and the gateway becomes mainDevice if
 * its type equals Device.mainGateName. All three action rows depend on mainDevice: binding and the
 * sub-device list also need its raw type to contain "a", while manual add scans for sub-devices
 * through it. Because the replies arrive asynchronously, a row tapped before they return sees
 * mainDevice as null and only shows a toast.
 */
package com.ralralio.homecontroller.gateway.grid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.SearchSubDevicesListener;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveAddByHandActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.GatewaySubDevicesActivity;
import com.ralralio.homecontroller.guide.GateWayGridFAQActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gatewaycontrol, mode = 2, title = R.string.device_management_gateway_conrol)
public class GateWayControlActivity extends NavigationActivity {
    private View setMain;
    private View bindcon_llyt;
    private View devicelist_llyt;
    private View addbyhand_llyt;
    private String homeid;
    /**
     * Set only by setGatWayMessage when a gateway's data point reply carries the main type, so it
     * stays null until such a reply arrives; a later main reply replaces an earlier one.
     */
    private Device mainDevice;
    /**
     * Blocks a second scan while one is flagged as running; it is set true in onStart and cleared
     * by the search result, completion and error callbacks.
     */
    private boolean mScanning = false;
    public XLinkGatewayScanSubDevicesTask scanSubDevTask;

    /**
     * Starts an SDK scan for sub-devices under the given gateway, limited to the product ids from
     * Configs.getAllZwavePid. It shows a loading dialog, which the completion and error callbacks
     * dismiss, and returns at once while mScanning is true.
     */
    private void scanThrowGateWay(Device  gateway) {
        if (mScanning) return;
        loadingDialog = DialogUtil.showLoadingDialog(this);
        scanSubDevTask = XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(gateway.getXDevice())
                .setTotalTimeout(8000)
                .setProductIds(Configs.getAllZwavePid())
                .setFlag(0x0000)
                .setSearchSubDevicesListener(new SearchSubDevicesListener() {
                    @Override
                    public void onSearchResult(List<XDevice> xDevices) {
                        mScanning = false;
                    }
                })
                .setListener(new XLinkTaskListener<List<XDevice>>() {

                    @Override
                    public void onStart() {
                        mScanning = true;
                    }

                    @Override
                    public void onComplete(List<XDevice> xDevices) {
                        mScanning = false;
                        // An empty result ends with a toast. Otherwise the manual add screen opens
                        // with mainDevice's id; the scanned device list itself is not passed on.
                        if(xDevices.size()==0){
                            showToast("网关下暂无设备可订阅");
                        }else {
                            Intent intent = new Intent(GateWayControlActivity.this, ZwaveAddByHandActivity.class);
                            intent.putExtra("deviceId", mainDevice.getXDevice().getDeviceId());
                            startActivity(intent);
                        }
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorCode());
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorName());
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                        // Only error code 300101 gets the same toast as an empty result; any other
                        // error is only logged.
                        if (e.getErrorCode() == 300101) {
                            showToast("网关下暂无设备可订阅");
                        }
                        mScanning = false;
                    }
                })
                .build();

        XLinkSDK.startTask(scanSubDevTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeid is only forwarded to the binding screen.
        homeid = getIntent().getStringExtra("homeid");
        setMain = findViewById(R.id.activity_gatewaycontrol_set_main_llyt);
        bindcon_llyt = findViewById(R.id.activity_gatewaycontrol_bindcon_llyt);
        devicelist_llyt = findViewById(R.id.activity_gatewaycontrol_devicelist_llyt);
        addbyhand_llyt = findViewById(R.id.activity_gatewaycontrol_addbyhand_llyt);
        setRightImage(R.mipmap.water_icon_heip, view -> {
            startActivity(new Intent(GateWayControlActivity.this, GateWayGridFAQActivity.class));
        });

        // Each gateway gets its own data point request. Entries with a null Device or a null
        // XDevice are skipped because the request is built from the XDevice.
        ArrayList<Device> tempGateWayList = FamilyManager.getInstance().getTempGateWayList();
        for (
                Device gateWayDevice : tempGateWayList) {
            if (gateWayDevice == null || gateWayDevice.getXDevice() == null) {
                continue;
            }
            getDeviceDataPoint(gateWayDevice);
        }

        setMain.setOnClickListener(v -> {
            startActivity(new Intent(GateWayControlActivity.this, GateWaySetMainActivity.class));
        });
        bindcon_llyt.setOnClickListener(v -> {
            // Binding needs a known main gateway whose raw type contains "a"; failing either
            // condition shows the same toast as having no main gateway.
            if (mainDevice != null && mainDevice.getGateWayRawType().contains("a")) {
                Intent intent = new Intent(GateWayControlActivity.this, ConnectSubGateWayActivity.class);
                intent.putExtra("deviceid", mainDevice.getXDevice().getDeviceId());
                intent.putExtra("homeid", homeid);
                startActivity(intent);
            } else {
                showToast("请先设定网关关系，再进行绑定");
            }
        });
        devicelist_llyt.setOnClickListener(v -> {
            if (mainDevice != null && mainDevice.getGateWayRawType().contains("a")) {
                Intent intent = new Intent(GateWayControlActivity.this, GatewaySubDevicesActivity.class);
                intent.putExtra("deviceId", mainDevice.getXDevice().getDeviceId());
                startActivity(intent);
            } else {
                showToast("请先设定网关关系，再进行绑定");
            }
        });
        // Manual add needs only a main gateway, without the raw type check that the two rows above
        // apply.
        addbyhand_llyt.setOnClickListener(v -> {
            if (mainDevice != null) {
                scanThrowGateWay(mainDevice);
            } else {
                showToast("请先设定网关关系，再进行绑定");
            }

        });
    }

    /**
     * Reads one gateway's data point reply: index 14 is stored as its gateway type and index 8 as
     * its UUID, both via toString. A null or empty list changes nothing. Example: if the index 14
     * value equals Device.mainGateName, the gateway becomes mainDevice; with two such gateways,
     * the one whose reply arrives last wins.
     */
    private void setGatWayMessage(Device mgateWayDevice, List<XLinkDataPoint> dataPoints) {
        if (dataPoints != null && dataPoints.size() > 0) {
            for (XLinkDataPoint xLinkDataPoint : dataPoints) {
                if (xLinkDataPoint.getIndex() == 14) {
                    mgateWayDevice.setGateWayType(xLinkDataPoint.getValue().toString());
                    if (Device.mainGateName.equals(mgateWayDevice.getGateWayType())) {
                        mainDevice = mgateWayDevice;
                    }
                }
                if (xLinkDataPoint.getIndex() == 8) {
                    mgateWayDevice.setGateUUID(xLinkDataPoint.getValue().toString());
                }
            }
        }
    }

    /**
     * Fetches all data points of one gateway asynchronously. On success setGatWayMessage runs
     * first, then the device's stored data point list is replaced with the reply. Errors are only
     * logged, which leaves the gateway's type unset and mainDevice unchanged.
     */
    public void getDeviceDataPoint(Device mgateWayDevice) {
        XLinkGetDataPointTask getDataPointTask = XLinkGetDataPointTask.newBuilder()
                .setXDevice(mgateWayDevice.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getMessage() + "]");
                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> xLinkDataPoints) {
                        setGatWayMessage(mgateWayDevice, xLinkDataPoints);
                        mgateWayDevice.clearAndSetDataPoints(xLinkDataPoints);
                    }

                })
                .build();
        XLinkSDK.startTask(getDataPointTask);
    }
}
