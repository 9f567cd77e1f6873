/*
 * Edits a room name for a device. It takes roomIndex, deviceName and roomName from the starting
 * intent and fills the edit field with the room name. It overrides the data-point write path so
 * that any write made through setModeDataPoint2 or setDataPoiont runs one XLinkSetDataPointTask
 * against the device. When the write succeeds, it returns result code 103 with deviceName and the
 * room name currently typed, then finishes. When it fails, it shows a mapped error message and the
 * screen stays open.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_engerthermostatsetting, mode = 1, title = R.string.setting)
public class EngerThermostatSettingActivity extends DeviceSettingActivity{
    private EditText room_edt;
    private TextView roomConfirm_tv;
    private TextView modifyName_tv;

    /**
     * Defaults to 0 when the intent has no "roomIndex". The two strings below are replaced by the
     * intent extras, which may be null if those extras are absent.
     */
    private int roomIndex = 0;
    private String deviceName = "";
    private String roomName = "";


    @Override
    public String intToString(int intValue, Object type) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        roomIndex = getIntent().getIntExtra("roomIndex",0);
        deviceName = getIntent().getStringExtra("deviceName");
        roomName = getIntent().getStringExtra("roomName");
        room_edt.setText(roomName);
        // Moves the cursor to the end of the text. The check also skips a null roomName, whose
        // length() call would throw.
        if(!TextUtils.isEmpty(roomName)){
            room_edt.setSelection(roomName.length());
        }
        initListener();
        initData();
    }

    private void initView() {
        modifyName_tv = findViewById(R.id.activity_devicesetting_device_name_tv);
        room_edt = findViewById(R.id.activity_devicesetting_device_room_edt);
    }

    private void initData() {
    }

    /**
     * Needs a non-null device, because it reads device.getXDevice() before building the task. The
     * loading dialog is opened by onStart and closed by whichever of onComplete or onError runs.
     */
    @Override
    public void setDataPoiont(List<XLinkDataPoint> dataPointList) {

        XLinkSetDataPointTask task = XLinkSetDataPointTask.newBuilder().setXDevice(device.getXDevice()).
                setDataPoints(dataPointList)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onComplete(XDevice xDevice) {
                        if(loadingDialog!=null){
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        LogUtils.e("小林测试日志1", "onComplete: "+xDevice.getDeviceName());

                        Intent intent =new Intent();
                        intent.putExtra("deviceName",deviceName);
                        // Reads the edit field when the write completes, so the result carries
                        // whatever text is in the field at that moment. deviceName is returned
                        // unchanged from the intent.
                        roomName = room_edt.getText().toString();
                        intent.putExtra("roomName",roomName);
                        // The caller needs result code 103 to recognise this result.
                        setResult(103,intent);
                        finish();

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        if(loadingDialog!=null){
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // PasserErrorCode maps the SDK exception to a message for the user. The
                        // raw exception message goes only to the log.
                        String errorStr = PasserErrorCode.getErrMsg(e);
                        LogUtils.e("小林测试日志1", "onError: "+e.getMessage());
                        showToast(errorStr);
                    }

                    @Override
                    public void onStart() {
                        loadingDialog = DialogUtil.showLoadingDialog(EngerThermostatSettingActivity.this);
                    }
                }).build();

        XLinkSDK.startTask(task);
    }

    /**
     * Wraps a single point in a list and sends it through this class's setDataPoiont, so a
     * successful write also closes the screen with a result. For example, index 0x08 with value 1
     * becomes a one-element list holding point 0x08 set to 1.
     */
    @Override
    public void setModeDataPoint2(int index, Object value, DataPointValueType timestampType) {
        LogUtils.e("小林测试日志1", "setModeDataPoint: index="+index +"value="+value);
        List<XLinkDataPoint> dataPointList = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, timestampType);
        dataPoint.setValue(value);
        dataPointList.add(dataPoint);
        setDataPoiont(dataPointList);
    }

    private void initListener() {
    }
}
