/*
 * Shows and edits settings for one device: a key-light switch, a sync action and a delete action,
 * on top of the base settings screen that supplies device, handler, loadingDialog and the signal
 * and rate views. onCreate binds views, reads the starting switch state from the intent, wires
 * listeners and paints the device's cached data points through refreshView. Every write goes
 * through setDataValue, which wraps one JSON string into a single string-typed data point. It then
 * goes through setDataPoiont, which runs that point as an SDK task and closes the loading dialog
 * when the task finishes or fails. The sync action spaces four such writes out in time on the
 * shared handler.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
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
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_fiveholdsetting,mode = 1,title = R.string.setting)
public class FiveHoldSocketSettingActivity extends DeviceSettingActivity {

    public SwitchButton keylight_sb;

    private LinearLayout subname_llyt;

    private LinearLayout synchronization_llyt;

    private TextView delete_tv;

    /**
     * Last known data point 81 value on this screen; 0 means the key-light switch shows checked,
     * the same mapping refreshView uses.
     */
    private int keylightMode = 0;

    private String productId;

    /**
     * Returns an empty string for any index and value.
     */
    @Override
    public String intToString(int state, Object value) {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // With no device the listeners are never attached and nothing is read, so the screen only
        // shows the error toast.
        if (device==null){
            showToast(getString(R.string.data_error));
            return;
        }
        // The starting switch state comes from the "H81" extra, defaulting to 0 (checked). The
        // refreshView call below passes force false, so the cached index 81 value does not
        // override it.
        keylightMode = getIntent().getIntExtra("H81",0);
        productId = device.getXDevice().getProductId();
        initListener();
        initData();
        keylight_sb.setChecked(keylightMode==0?true:false);
        if (device!=null){
            List<XLinkDataPoint> listDate = device.getDataPoints();
            refreshView(listDate,false);
            // This screen checks the online state only here: an online device gets a usable
            // switch, an offline one a disabled, non-clickable switch.
            if (device.getXDevice().isOnline()){
                keylight_sb.setEnabled(true);
                keylight_sb.setClickable(true);
            }else {
                keylight_sb.setEnabled(false);
                keylight_sb.setClickable(false);
            }

        }
    }

    private void initData() {
    }

    private void initListener() {
        keylight_sb.setOnClickListener(v->{
            // Checked maps to 0 and unchecked to 2, matching refreshView where 0 shows checked.
            // For example, unchecked sends {"value":2,"index":81,"size":1} to index 81.
            String value_81 = keylight_sb.isChecked()?"0":"2";
            value_81 = "{\"value\":"+value_81+",\"index\":81,\"size\":1}";
            setDataValue(81, value_81, device.getXDevice());
        });
        delete_tv.setOnClickListener(v->{
            DialogUtil.showDialog(FiveHoldSocketSettingActivity.this,getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                EquipmentRetreating();
            }, getString(R.string.cancel), ()->{});
        });
        synchronization_llyt.setOnClickListener(v->{
            // Closes any loading dialog already open so only one is shown; the new one stays until
            // a write below finishes or fails.
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = DialogUtil.showLoadingDialog(this);
            // The four writes are posted at 100, 1000, 1500 and 2000 ms so they go out one after
            // another, not at once. Each runs as its own task, and its own completion or error
            // closes the loading dialog.
            handler.postDelayed(()->{
                String value_252 = "{\"value\":0,\"size\":1}";
                setDataValue(252, value_252,device.getXDevice());
            },100);
            handler.postDelayed(()->{
                String value_80 = "{\"value\":"+2+",\"size\":1}";
                setDataValue(80, value_80,device.getXDevice());
            },1000);
            handler.postDelayed(()->{
                // The JSON carries its own inner index and size besides the data point index 250
                // it is written to.
                String value_250 = "{\"index\": 101, \"size\": 4, \"value\": 15}";
                setDataValue(250, value_250, device.getXDevice());
            },1500);
            handler.postDelayed(()->{
                String value_251 = "{\"index\": 111, \"size\": 4, \"value\": 14400}";
                setDataValue(251, value_251,device.getXDevice());
            },2000);

        });
    }




    private void initView() {
        rssi_tv = (TextView) findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = (TextView) findViewById(R.id.activity_devicesetting_device_rate_tv);
        keylight_sb = (SwitchButton) findViewById(R.id.activity_devicesetting_keylight_sb);
        synchronization_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_synchronization_llyt);
        delete_tv = (TextView) findViewById(R.id.activity_devicesetting_delete_tv);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> listDate, boolean force) {
        // An empty list updates nothing.
        for (XLinkDataPoint dataPoint : listDate) {
            String value = "";
            int msgvalue = 0;
            // A null value leaves value as "", which new JSONObject rejects with a JSONException.
            // The catch leaves msgvalue at 0, so under force index 81 would then show checked.
            if (dataPoint.getValue() != null) {
                value = dataPoint.getValue().toString();
            }
            try {
                JSONObject object = new JSONObject(value);
                msgvalue = object.optInt("value");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            switch (dataPoint.getIndex()){
                case 81:
                    // Without force the switch keeps its current state, whatever index 81 holds.
                    if (force){
                        keylight_sb.setChecked(msgvalue==0?true:false);
                    }
                    break;
                case 120:
                    // The signal and rate views get the raw value string, not the parsed number.
                    setRssi(rssi_tv,value);
                    break;
                case 121:
                    setRate(rate_tv,value);
                    break;
                default:
            }
        }

    }

    private void setDataPoiont(List<XLinkDataPoint> dataPoints, XDevice device) {
        // With a null device nothing is sent and no listener fires, so an open loading dialog is
        // not closed here.
        if (device!=null){
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                    .setXDevice(device)
                    .setDataPoints(dataPoints)
                    .setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            LogUtils.e("阿青测试日志1","onError: "+e.getMessage());
                            String errMsg = PasserErrorCode.getErrMsg(e);
                            showToast(errMsg);
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(XDevice data) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            // Only a write whose first data point has index 80 shows the success
                            // toast; in the sync sequence that is the second write, at 1000 ms.
                            if (dataPoints != null && dataPoints.size()>0 && dataPoints.get(0) != null &&dataPoints.get(0).getIndex()==80) {
                                showToast(getString(R.string.lightnameactivity_synchronous_success));
                            }
                        }
                    })
                    .build());
        }
    }

    private void setDataValue(int index, String value, XDevice device) {
        List<XLinkDataPoint> listDate = new ArrayList<>();
        // Each write is one string-typed data point holding the whole JSON text at the given
        // index.
        XLinkDataPoint dataDx_86 = new XLinkDataPoint(index , DataPointValueType.STRING);
        dataDx_86.setValue(value);
        listDate.add(dataDx_86);
        setDataPoiont(listDate,device);
    }

}
