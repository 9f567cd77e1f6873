/*
 * Settings screen for one device showing signal, rate, node id, hardware type and firmware
 * version, with upgrade, more-settings and delete actions. onCreate binds views, wires listeners
 * and paints the device's cached data points through refreshView. refreshView also drives two
 * pieces of state. A hardware type of 1 hides the more-settings entry. When no positive firmware
 * version has been seen, it asks the device once by writing 1 to mode data point 85, guarded by
 * initH88. The upgrade action sends that same write with a listener that only shows a toast.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.HostExecutorMoreSetting;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_hostexecutorsetting,mode = 1,title = R.string.setting)
public class HostExecutorSettingActivity extends DeviceSettingActivity {

    private LinearLayout upgrade_llyt;
    private LinearLayout moreSettings_llyt;
    private LinearLayout nodeid_llyt;
    private TextView nodeId_tv;
    private TextView hardVersion_tv;
    private TextView delete_tv;

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * Starts at -1, so until index 88 reports a positive value the first refreshView sends the
     * version request.
     */
    private int firmwareVersion = -1;

    //是否已经读取H88
    private boolean initH88 = false;
    /**
     * Last index 87 value; 1 hides the more-settings entry.
     */
    private int hardType = 0;


    @Override
    public String intToString(int dataPointindex, Object value) {
        switch (dataPointindex) {
            case 85:
                return "{\"index\":83,\"value\":2 ,\"size\":2}";
            default:
                return "{\"value\":" + value + ",\"size\":2}";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
        if (device!=null){
            List<XLinkDataPoint> listDate = device.getDataPoints();
            refreshView(listDate,false);
        }
    }

    private void initData() {
    }

    private void initListener() {
        delete_tv.setOnClickListener(v->{
            DialogUtil.showDialog(HostExecutorSettingActivity.this,getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                EquipmentRetreating();
            }, getString(R.string.cancel), ()->{});
        });
        upgrade_llyt.setOnClickListener(v->{
            // Writes 1 to data point 85 through the base helper; the toasts report only whether
            // the task completed or failed.
            setModeDataPoint(85,1, new XLinkTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object data) {
                    showToast("数据请求成功");
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    showToast("数据请求失败");
                }
            });
        });
        moreSettings_llyt.setOnClickListener(v->{
            Intent intent = new Intent(HostExecutorSettingActivity.this,HostExecutorMoreSetting.class);
            // The next screen gets only deviceId.
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });

    }

    private void initView() {
        rssi_tv = (TextView) findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = (TextView) findViewById(R.id.activity_devicesetting_device_rate_tv);
        delete_tv = (TextView) findViewById(R.id.activity_devicesetting_delete_tv);
        moreSettings_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_more_settings_llyt);
        upgrade_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_upgrade_llyt);
        nodeid_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_nodeid_llyt);
        nodeId_tv = (TextView) findViewById(R.id.activity_devicesetting_nodeid_tv);
        hardVersion_tv = (TextView) findViewById(R.id.activity_devicesetting_hard_version_tv);
        }

    @Override
    public void refreshView(List<XLinkDataPoint> listDate, boolean force) {
        for (XLinkDataPoint dataPoint : listDate) {
            int msgvalue = 0;
            String value = "";
            try {
                if (dataPoint.getValue() != null) {
                    value = dataPoint.getValue().toString();
                }
                // An empty or non-JSON value throws, is caught and leaves msgvalue at 0.
                JSONObject object = new JSONObject(value);
                msgvalue = object.optInt("value");
                LogUtils.e("阿青测试日志1","refreshView: ="+dataPoint.getIndex()+"value="+msgvalue);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (dataPoint.getValue() != null) {
                value = dataPoint.getValue().toString();
            }

            switch (dataPoint.getIndex()){
                case 120:
                    setRssi(rssi_tv,value);
                    break;
                case 121:
                    setRate(rate_tv,value);
                    break;
                case 89:
                    nodeId_tv.setText(msgvalue+"");
                    break;
                case 87:
                    hardType = msgvalue;
                    hardVersion_tv.setText(msgvalue+"");
                    // Visibility is set again on every index 87 update, so a later type other than
                    // 1 shows the entry again.
                    if (hardType==1){
                        moreSettings_llyt.setVisibility(View.GONE);
                    }else {
                        moreSettings_llyt.setVisibility(View.VISIBLE);
                    }
                    break;
                case 88:
                    // Stored so the check after the loop can tell whether a version has been
                    // reported.
                    firmwareVersion = msgvalue;
                    version_tv.setText(msgvalue+"");
                    break;

                default:
            }
        }
        // Runs after all points, so an index 88 in the same list counts. For example, a first
        // refresh without index 88 leaves -1, sends the request and sets initH88. Later refreshes
        // send nothing more, even if the version is still missing. A reported 0 also counts as
        // missing.
        if (firmwareVersion<=0&&!initH88){
            initH88 = true;
            setModeDataPoint(85,1);
        }
    }
}
