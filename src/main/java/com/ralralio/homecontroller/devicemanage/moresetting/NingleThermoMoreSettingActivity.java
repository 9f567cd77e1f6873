/*
 * Presents a menu of further thermostat settings for one device: five rows each open a sub-screen
 * with the current deviceId as an extra, and two rows send a one-shot command after a confirmation
 * dialog. onCreate finds the views before attaching listeners, because the listeners are set on
 * the views that initView assigns. Commands go through the inherited setModeDataPoint2 with a task
 * listener that closes the shared loadingDialog and shows a toast on success or failure.
 * refreshView passes each new data point list to initData.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_more_setting, mode = 1, title = R.string.more_setting)
public class NingleThermoMoreSettingActivity extends DeviceSettingActivity {

    private LinearLayout shui_param_llyt_llyt;
    /**
     * Clickable rows from the layout, each assigned once in initView; they must be non-null before
     * initListener attaches handlers.
     */
    private LinearLayout windparams_llyt,temphumparams_llyt,modelparams_llyt,stateparams_llyt,warnreset_llyt,datainit_llyt;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById in initView runs after super.onCreate, so it expects the layout named in
        // the annotation to be in place by then.
        initView();
        initListener();
        // Listeners are attached before this check, so the rows still respond without a device;
        // only the data point read and the fetch are skipped.
        if (device == null) {
            return;
        }
        // Cached data points are shown first, and getDeviceDataPoint then asks the device for
        // current values.
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isSuccessed) {
        // isSuccessed is not checked, so the list is processed whether or not the read succeeded.
        initData(dataPointList);
    }

    public void initView() {
        shui_param_llyt_llyt=findViewById(R.id.activity_devicesetting_ningle_shui_param_llyt_llyt);
        windparams_llyt=findViewById(R.id.activity_devicesetting_ningle_windparams_llyt);
        temphumparams_llyt=findViewById(R.id.activity_devicesetting_ningle_temphumparams_llyt);
        modelparams_llyt=findViewById(R.id.activity_devicesetting_ningle_modelparams_llyt);
        stateparams_llyt=findViewById(R.id.activity_devicesetting_ningle_stateparams_llyt);
        warnreset_llyt=findViewById(R.id.activity_devicesetting_ningle_warnreset_llyt);
        datainit_llyt=findViewById(R.id.activity_devicesetting_ningle_datainit_llyt);
    }

    public void initListener() {
        // Each of the five navigation rows passes only deviceId, so the target activity receives
        // no data point values through the intent.
        shui_param_llyt_llyt.setOnClickListener(v -> {
            Intent intent=new Intent(this,NingleThermoMoreSettingWaterActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        });
        windparams_llyt.setOnClickListener(v -> {
            Intent intent=new Intent(this,NingleThermoMoreSettingWindActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        });
        temphumparams_llyt.setOnClickListener(v -> {
            Intent intent=new Intent(this,NingleThermoMoreSettingTemphumActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        });
        modelparams_llyt.setOnClickListener(v -> {
            Intent intent=new Intent(this,NingleThermoMoreSettingModelActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        });
        stateparams_llyt.setOnClickListener(v -> {
            Intent intent=new Intent(this,NingleThermoMoreSettingStateActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        });

        // These two rows do not navigate; each sends a command only after the user confirms.
        warnreset_llyt.setOnClickListener(v -> {
            warnreset();
        });

        datainit_llyt.setOnClickListener(v -> {
            datainit();
        });

    }

    /**
     * Each value is turned into a short: a Short is used as is, an Integer is narrowed by
     * shortValue (65537 becomes 1), and a String or any other type leaves it at 0.
     */
    public void initData(List<XLinkDataPoint> datas) {
        for (XLinkDataPoint item : datas) {
            short value=0;
            if (item.getValue() instanceof Short) {
                value= (short) item.getValue();
            }else  if (item.getValue() instanceof String) {
                String text = (String) item.getValue();
            }else  if (item.getValue() instanceof Integer) {
                value= ((Integer) item.getValue()).shortValue();
            }
            item.getIndex();
        }
    }

    @Override
    public String intToString(int index, Object param) {
        return null;
    }


    /**
     * Asks for confirmation, then writes 1 as an unsigned short to data point 7; the cancel
     * callback is empty, so nothing is sent on cancel.
     */
    public void datainit(){
        DialogUtil.showDialog(this, this.getString(R.string.dialog_title),
                 this.getString(R.string.setting_ningle_datainit_tip),
                this.getString(R.string.confirm), () -> {
                    // The loading dialog goes into the inherited field so the callbacks below can
                    // close it; dismissAllowingStateLoss avoids the exception a plain dismiss
                    // raises once the activity's state has been saved.
                    loadingDialog = DialogUtil.showLoadingDialog(this);
                    setModeDataPoint2(7, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener<Object>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(Object data) {
                            showToast("数据初始化发送成功");
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            // On failure the dialog is closed before the toast, the reverse of the
                            // success path, and the exception's details are not shown to the user.
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            showToast("数据初始化发送失败");
                        }
                    });
                }, this.getString(R.string.cancel), () -> {
                });
    }

    /**
     * Same flow as datainit, but it writes 1 to data point 8 and uses its own prompt and toast
     * texts.
     */
    public void warnreset(){
        DialogUtil.showDialog(this, this.getString(R.string.dialog_title),
                this.getString(R.string.setting_ningle_warnreset_tip),
                this.getString(R.string.confirm), () -> {
                    loadingDialog = DialogUtil.showLoadingDialog(this);
                    setModeDataPoint2(8, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener<Object>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(Object data) {
                            showToast("报警复位发送成功");
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            showToast("报警复位发送失败");
                        }
                    });
                }, this.getString(R.string.cancel), () -> {
                });
    }
}
