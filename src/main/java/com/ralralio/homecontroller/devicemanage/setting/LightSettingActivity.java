/*
 * Settings screen for a light device. It shows signal strength and rate from data points 120 and
 * 121, opens a lamp-name screen with four key extras, and runs a timed series of data-point writes
 * for internal processing. Deleting the device goes through EquipmentRetreating. Every write goes
 * setDataValue, then setDataPoiont, then an XLinkSDK task whose listener dismisses the shared
 * loadingDialog. Keys changed on the name screen are sent back to this screen's caller with result
 * code 103. onCreate needs a non-null device before it reads the keys and the product id, and
 * listeners are attached only after that.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.LightNameActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_singlelightsetting,
        mode = 1,
        title = R.string.setting)
public class LightSettingActivity extends DeviceSettingActivity {
    //lamp name (light)
    private LinearLayout subname_llyt;
    //lamp division line (light)
    private View subname_line;
    //Device internal processing (light)
    private LinearLayout synchronization_llyt;
    
    //remove devices
    private TextView delete_tv;
    
    /**
     * keyA to keyD start as extras of the launching intent, go to LightNameActivity, and are
     * replaced only by non-empty values that come back from it.
     */
    private String keyA;
    private String keyB;
    private String keyC;
    private String keyD;
    /**
     * Set in onCreate from the device's XDevice. It is compared against fixed product ids to
     * choose the extra sync writes and to hide the name row. The listeners read it, so they are
     * attached only after it is assigned.
     */
    private String productId;
    
    private void initData(){
    }


    private void initListener(){

        delete_tv.setOnClickListener(v ->
            DialogUtil.showDialog(LightSettingActivity.this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                EquipmentRetreating();
            }, getString(R.string.cancel), () -> {}));

        subname_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, LightNameActivity.class);
            intent.putExtra("pid",productId);
            intent.putExtra("deviceId",deviceId);
            intent.putExtra("keyA",keyA);
            intent.putExtra("keyB",keyB);
            intent.putExtra("keyC",keyC);
            intent.putExtra("keyD",keyD);
            // Request code 108 pairs with the check in onActivityResult, which also needs result
            // code 108.
            startActivityForResult(intent,108);
        });

        //Internal processing (lamp)
        synchronization_llyt.setOnClickListener(v -> {
            // All runnables are posted at once, so they fire at fixed offsets (100, 1000, 1500 and
            // 2000 ms) and none waits for the previous write to finish. This first one replaces
            // any open loading dialog with a new one before writing 252. Each task's completion
            // dismisses loadingDialog, so the first write to finish closes it.
            handler.postDelayed(()->{
                if (loadingDialog!=null){
                    loadingDialog.dismissAllowingStateLoss();
                }
                loadingDialog = DialogUtil.showLoadingDialog(LightSettingActivity.this);
                // The value is JSON text sent as a STRING data point, here value 0 with size 1.
                setDataValue(252, "{\"value\":0,\"size\":1}",device.getXDevice());
            },100);
            //synchronize data
            handler.postDelayed(()->{
                // Completion of this index-80 write is the only one that shows the sync success
                // toast.
                setDataValue(80, "{\"value\":2,\"size\":1}",device.getXDevice());
            },1000);
            //extra data points for these two products only
            if (productId.equals("160042bb729403e9160042bb72949601")||productId.equals("160002bb752503e9160002bb75252601")){
                // Index 250 gets a value that depends on the product: 1 for the first id and 6144
                // for the second. The 251 write at 2000 ms is the same for both.
                handler.postDelayed(()->{
                    if (productId.equals("160042bb729403e9160042bb72949601")){
                        setDataValue(250, "{\"index\": 101, \"size\": 4, \"value\": 1}",device.getXDevice());
                    }
                    if (productId.equals("160002bb752503e9160002bb75252601")){
                        setDataValue(250, "{\"index\": 101, \"size\": 4, \"value\": 6144}",device.getXDevice());
                    }
                },1500);
                handler.postDelayed(()->{
                    setDataValue(251, "{\"index\": 111, \"size\": 4, \"value\": 14400}",device.getXDevice());
                },2000);
            }
        });
    }
    private void initView(){
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);
        subname_llyt = findViewById(R.id.activity_devicesetting_subname_llyt);
        subname_line = findViewById(R.id.activity_devicesetting_subname_line);
        synchronization_llyt = findViewById(R.id.activity_devicesetting_synchronization_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
    }

    /**
     * Wraps one STRING data point whose value is the JSON text. The XDevice is read when the
     * delayed runnable runs, not when the click happens.
     */
    private void setDataValue(int index,String setDataStr,XDevice device){
        List<XLinkDataPoint> dataPointList = new ArrayList<>();
        XLinkDataPoint mDataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        mDataPoint.setValue(setDataStr);
        dataPointList.add(mDataPoint);
        setDataPoiont(dataPointList, device);
    }

    private void setDataPoiont(List<XLinkDataPoint> list, XDevice device) {
        // With no XDevice, no task starts and the loading dialog is not dismissed here.
        if (device==null)
            return;
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(device)
                .setDataPoints(list).setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        if (loadingDialog!=null){
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // Checks only the first point of the list, so of the writes in this class
                        // only the index-80 sync reports success to the user.
                        if (list!=null&&list.size()>0&&list.get(0)!=null&&list.get(0).getIndex()==80)
                            showToast(getString(R.string.lightnameactivity_synchronous_success));
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("小白测试日志1", "onError: "+e.getMessage());
                        // The SDK exception is turned into a message for the user by
                        // PasserErrorCode before it is shown.
                        String errorMsg = PasserErrorCode.getErrMsg(e);
                        showToast(errorMsg);
                        if (loadingDialog!=null){
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                }).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==108&&resultCode==108&&data!=null){
            String newKeyA = data.getStringExtra("keyA");
            String newKeyB = data.getStringExtra("keyB");
            String newKeyC = data.getStringExtra("keyC");
            String newKeyD = data.getStringExtra("keyD");
            // Empty or missing returned keys keep the current value. For example, if only keyB
            // comes back non-empty, keyA, keyC and keyD stay unchanged.
            if (!TextUtils.isEmpty(newKeyA)){
                keyA = newKeyA;
            }
            if (!TextUtils.isEmpty(newKeyB)){
                keyB = newKeyB;
            }
            if (!TextUtils.isEmpty(newKeyC)){
                keyC = newKeyC;
            }
            if (!TextUtils.isEmpty(newKeyD)){
                keyD = newKeyD;
            }
            // All four current keys are returned with code 103, including ones that did not
            // change.
            Intent intent = new Intent();
            intent.putExtra("keyA",keyA);
            intent.putExtra("keyB",keyB);
            intent.putExtra("keyC",keyC);
            intent.putExtra("keyD",keyD);
            setResult(103,intent);
        }
    }

    @Override
    public String intToString(int value, Object index) {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView has already run, so with no device the views are bound but no listeners are
        // attached and the data stays empty.
        if (device == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        keyA = getIntent().getStringExtra("keyA");
        keyB = getIntent().getStringExtra("keyB");
        keyC = getIntent().getStringExtra("keyC");
        keyD = getIntent().getStringExtra("keyD");
        productId = device.getXDevice().getProductId();

        initListener();
        initData();
        //these products have no lamp name item, so hide it
        if (productId.equals("160fa8b718ff03e9160fa8b718fff201")||productId.equals("160fa2b8365e03e9160fa2b8365ee401")||productId.equals("160042bb729403e9160042bb72949601")){
            subname_llyt.setVisibility(View.GONE);
            subname_line.setVisibility(View.GONE);
        }
        if (device != null){
            // The first fill uses the cached data points, with isUpated false.
            refreshView(device.getDataPoints(),false);
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> updateDataPoints, boolean isUpated) {
        // Each value becomes a string ("" when null). Only index 120 (signal, via setRssi) and
        // index 121 (rate, via setRate) change the screen; other indices are ignored.
        for (XLinkDataPoint mDataPoint:updateDataPoints){
            String str = "";
            if (mDataPoint.getValue() != null) {
                str = mDataPoint.getValue().toString();
            }
            int index = mDataPoint.getIndex();
            switch (index){
                case 120:
                    setRssi(rssi_tv,str);
                    break;
                case 121:
                    setRate(rate_tv,str);
                    break;
            }
        }
    }
}
