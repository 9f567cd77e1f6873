/*
 * Runs the control screen for a heat-pump executor device: it binds views, sends data-point writes
 * when switches are clicked, and repaints the screen from data points that the base class delivers
 * to refreshView. initCreate calls initView, then initListener, then initData, which assigns the
 * inherited xLinkTaskListener and then calls connectDevice. Clicks build a JSON string in
 * intToString and pass it to setDataPoiont through setModeDataPoint. Incoming points update the
 * cached fields recycle_swtich, mode and pumpLinkage and a dataCount counter. While dataCount is
 * below four, each non-default response triggers a write on index 85.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.HostExecutorSettingActivity;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivityParams names the layout whose view ids initView looks up.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_hotpumpexecutor_devicecontrol, mode = 0)
public class HotPumpExecutorControlActivity extends BaseDeviceControlActivity {

    /**
     * Bound in initView. The backgrounds of bg_llyt and the panel layouts are swapped between
     * online and offline images by demoView and the listener callbacks.
     */
    private LinearLayout bg_llyt;
    private ImageView back_img;
    private TextView title_text;
    private ImageView right_iv;
    private ImageView lineStatus_iv;
    private TextView lineStatus_tv;
    private LinearLayout waterTemp_llyt;
    private TextView temp_tv;
    private LinearLayout waterpump_llyt;
    private TextView waterpumpStatus_tv;
    private ImageView waterpump_iv;
    /**
     * Animated image set up in initView. It is shown in place of waterpump_iv while the pump loop
     * (index 4) is on, and hidden when the device goes offline.
     */
    private SimpleDraweeView waterpump_sdv;
    private AppCompatCheckBox waterpumpSwitch_iv;
    private LinearLayout down_llyt;
    private LinearLayout hotpump_llyt;
    private TextView hotpumpStatus_tv;
    private ImageView hotpump_iv;
    private SimpleDraweeView hotpump_sdv;
    private LinearLayout mode_llyt;
    private TextView modeStatus_tv;
    private ImageView mode_iv;
    private SimpleDraweeView mode_sdv;
    private LinearLayout switch_llyt;
    private AppCompatCheckBox hotpumpSwitch_iv;
    private AppCompatCheckBox heatingSwitch_iv;
    private AppCompatCheckBox refSwitch_iv;

    /**
     * Counts parsed values seen at indices 7, 8, 9 and 46 across all refreshView calls. Only
     * initCreate resets it, and refreshView keeps requesting index 85 while it is below four.
     */
    private int dataCount = 0;

    /**
     * Paints the online look and enables all four checkboxes without contacting the device,
     * matching what onComplete does on a successful connection.
     */
    @Override
    public void demoView() {
        bg_llyt.setBackgroundResource(R.mipmap.bg_hotpumpexecutor_on);
        lineStatus_iv.setImageResource(R.drawable.circle_device_online_point);
        lineStatus_tv.setText(R.string.online);

        waterpump_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral);

        down_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online);
        hotpump_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online_1);
        mode_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online_1);
        switch_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online_2);

        waterpumpSwitch_iv.setEnabled(true);
        hotpumpSwitch_iv.setEnabled(true);
        heatingSwitch_iv.setEnabled(true);
        refSwitch_iv.setEnabled(true);
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * Views must be bound first, because initListener attaches handlers to them and the initData
     * callbacks repaint them.
     */
    @Override
    public void initCreate() {
        dataCount = 0;
        initView();
        initListener();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The listener only switches the screen between its online and offline looks. Point values
     * such as temperature, pump state and mode are painted later by refreshView.
     */
    private void initData() {
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            // Offline look: hides the three animations, shows the offline icons and sets every
            // status text to "--". The checkboxes' enabled state is not changed here.
            @Override
            public void onError(@NotNull XLinkCoreException e) {
                bg_llyt.setBackgroundResource(R.mipmap.bg_hotpumpexecutor_off);
                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_point);
                lineStatus_tv.setText(R.string.offline);

                waterpump_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral_offline);
                waterpump_sdv.setVisibility(View.GONE);
                hotpump_sdv.setVisibility(View.GONE);
                mode_sdv.setVisibility(View.GONE);


                waterpump_iv.setImageResource(R.mipmap.icon_hotpump_executor_waterpump_offline);
                hotpump_iv.setImageResource(R.mipmap.icon_hotpump_executor_hotpump_offline);
                mode_iv.setImageResource(R.mipmap.icon_hotpump_executor_mode_offline);

                waterpumpStatus_tv.setText("--");
                hotpumpStatus_tv.setText("--");
                modeStatus_tv.setText("--");

                down_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_offline);
                hotpump_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_offline_1);
                mode_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_offline_1);
                switch_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_offline_2);

            }

            // Restores the online backgrounds and enables the four checkboxes. Status texts and
            // animations are left as they are until refreshView receives points.
            @Override
            public void onComplete(XDevice data) {
                bg_llyt.setBackgroundResource(R.mipmap.bg_hotpumpexecutor_on);
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_point);
                lineStatus_tv.setText(R.string.online);

                waterpump_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral);

                down_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online);
                hotpump_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online_1);
                mode_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online_1);
                switch_llyt.setBackgroundResource(R.mipmap.bg_hotpump_executor_contral2_online_2);

                waterpumpSwitch_iv.setEnabled(true);
                hotpumpSwitch_iv.setEnabled(true);
                heatingSwitch_iv.setEnabled(true);
                refSwitch_iv.setEnabled(true);

            }
        };
        // Called after the listener field is assigned.
        connectDevice();
    }


    /**
     * Mirrors the last index 4 value as 0 or 1. The water pump click sends the opposite of this
     * value.
     */
    private int recycle_swtich;
    /**
     * Last index 2 (run mode) value received, including -1 when parsing failed.
     */
    private int mode;
    /**
     * Last index 9 value received, including -1 when parsing failed.
     */
    private int pumpLinkage;
    private void initListener() {
        back_img.setOnClickListener(v -> {
            finish();
        });

        // Opens the settings screen for the same device, using request code 103.
        right_iv.setOnClickListener(view -> {
            Intent i = new Intent(HotPumpExecutorControlActivity.this, HostExecutorSettingActivity.class);
            i.putExtra("deviceId", deviceId);
            startActivityForResult(i, 103);
        });

        // Sends 0 if the loop is currently on, otherwise 1. The checkbox is set to the confirmed
        // state when index 4 comes back through refreshView. When offline, it is only unchecked,
        // with no toast, unlike the mode switches.
        waterpumpSwitch_iv.setOnClickListener(v -> {
            if (online) {
                setModeDataPoint(4, recycle_swtich > 0 ? 0 : 1);
            }else {
                waterpumpSwitch_iv.setChecked(false);
            }
        });
        // The three mode checkboxes act as a radio group. Each one writes index 2 with its own
        // value: 0 here, 1 for heating, 2 for cooling, as the failure toasts in setDeviceNewData
        // name them. The clicked box is forced checked before the write.
        hotpumpSwitch_iv.setOnClickListener(v -> {
            if (online) {
                hotpumpSwitch_iv.setChecked(true);
                setModeDataPoint(2, 0);
            }else {
                hotpumpSwitch_iv.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
            // These two run in both branches, so a click while offline leaves all three mode boxes
            // unchecked.
            heatingSwitch_iv.setChecked(false);
            refSwitch_iv.setChecked(false);
        });
        // Writes index 2 = 1 (heating) and clears the other two mode boxes.
        heatingSwitch_iv.setOnClickListener(v -> {
            if (online) {
                heatingSwitch_iv.setChecked(true);
                setModeDataPoint(2, 1);
            }else {
                heatingSwitch_iv.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
            hotpumpSwitch_iv.setChecked(false);
            refSwitch_iv.setChecked(false);

        });
        // Writes index 2 = 2 (cooling) and clears the other two mode boxes.
        refSwitch_iv.setOnClickListener(v -> {
            if (online) {
                refSwitch_iv.setChecked(true);
                setModeDataPoint(2, 2);
            }else {
                refSwitch_iv.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
            hotpumpSwitch_iv.setChecked(false);
            heatingSwitch_iv.setChecked(false);
        });
    }

    /**
     * Binds every view field. It must run before any listener or callback touches them.
     */
    private void initView() {
        bg_llyt = findViewById(R.id.activity_hotpump_executor_devicecontrol_llyt);
        right_iv = findViewById(R.id.navigation_right_text);
        back_img = findViewById(R.id.navigation_back_img);
        title_text = findViewById(R.id.navigation_title);

        lineStatus_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_iv);
        lineStatus_tv = findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_tv);

        waterTemp_llyt = findViewById(R.id.activity_zwave_hotpumpexecutor_water_temp_llyt);
        temp_tv = findViewById(R.id.activity_zwave_hotpumpexecutor_water_temp_tv);

        waterpump_llyt = findViewById(R.id.activity_zwave_hotpumpexecutor_waterpump_llyt);
        waterpumpStatus_tv = findViewById(R.id.activity_zwave_hotpumpexecutor_waterpump_status_tv);
        waterpump_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_waterpump_sdv_iv);
        waterpump_sdv = findViewById(R.id.activity_zwave_hotpumpexecutor_waterpump_sdv);
        waterpumpSwitch_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_waterpump_switch_cb);

        down_llyt = findViewById(R.id.activity_zwave_hotpumpexecutor_down_llyt);
        hotpump_llyt = findViewById(R.id.activity_zwave_hotpumpexecutor_hotpump_llyt);
        hotpumpStatus_tv = findViewById(R.id.activity_zwave_hotpumpexecutor_hotpump_status_tv);
        hotpump_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_hotpump_sdv_iv);
        hotpump_sdv = findViewById(R.id.activity_zwave_hotpumpexecutor_hotpump_sdv);

        mode_llyt = findViewById(R.id.activity_zwave_hotpumpexecutor_mode_llyt);
        modeStatus_tv = findViewById(R.id.activity_zwave_hotpumpexecutor_mode_status_tv);
        mode_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_mode_sdv_iv);
        mode_sdv = findViewById(R.id.activity_zwave_hotpumpexecutor_mode_sdv);

        switch_llyt = findViewById(R.id.activity_zwave_hotpumpexecutor_switch_llyt);
        hotpumpSwitch_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_hotpump_switch_cb);
        heatingSwitch_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_heating_switch_cb);
        refSwitch_iv = findViewById(R.id.activity_zwave_hotpumpexecutor_ref_switch_cb);



        // Each animation is loaded through Fresco from a local resource URI whose path is the
        // resource id. Autoplay is on, so the animation runs whenever its view is visible.
        Uri uri1 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.mipmap.icon_hotpump_executor_waterpump_on)).build();
        AbstractDraweeController imageController1 = Fresco.newDraweeControllerBuilder().setUri(uri1).setAutoPlayAnimations(true).build();
        waterpump_sdv.setController(imageController1);
        Uri uri2 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.mipmap.icon_hotpump_executor_mode_on)).build();
        AbstractDraweeController imageController2 = Fresco.newDraweeControllerBuilder().setUri(uri2).setAutoPlayAnimations(true).build();
        mode_sdv.setController(imageController2);
        Uri uri3 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.mipmap.icon_hotpump_executor_hotpump_on)).build();
        AbstractDraweeController imageController3 = Fresco.newDraweeControllerBuilder().setUri(uri3).setAutoPlayAnimations(true).build();
        hotpump_sdv.setController(imageController3);
    }


    /**
     * Builds the JSON text stored in the data point for a write. Index 2 carries no "index" key.
     * Indices 3, 4 and 6 add index 1, 2 and 4. Any other index gives an empty string. Example:
     * intToString(4, 1) yields {"value":1,"index":2, "size":2}.
     */
    private String intToString(int index,Object value) {
        String resault = "";
        switch (index) {
            case 2:
                resault = "{\"value\":"+value+", \"size\":2}";
                break;
            case 3:
                resault = "{\"value\":"+value+",\"index\":1, \"size\":2}";
                break;
            case 4:
                resault = "{\"value\":"+value+",\"index\":2, \"size\":2}";
                break;
            case 6:
                resault = "{\"value\":"+value+",\"index\":4, \"size\":2}";
                break;
            // Ignores value and always produces index 83 with value 2. It falls into default,
            // which only breaks, so the string is kept.
            case 85:
                resault = "{\"index\":83, \"value\":2,\"size\":2}";
      default:
                break;
        }

        return resault;
    }

    /**
     * Wraps the encoded string in one STRING data point at the same index. The raw value travels
     * alongside it, and setDeviceNewData casts that value to int for indices 2 and 4. Example:
     * setModeDataPoint(2, 1) sends point 2 with text {"value":1, "size":2}.
     */
    private void  setModeDataPoint(int index,Object value) {
        String pmhValueString = intToString(index,value);
        LogUtils.e(TAG, "setModeDataPoint: index=" +index + "valueStr=" +pmhValueString);
        List<XLinkDataPoint> mhdataList = new ArrayList<>();
        XLinkDataPoint mode = new XLinkDataPoint(index, DataPointValueType.STRING);
        mode.setValue(pmhValueString);
        mhdataList.add(mode);
        setDataPoiont(index, value, mhdataList, false);
    }


    /**
     * Each point's value is parsed as a JSON object. value comes from optInt and valueString from
     * optString on the "value" key. If parsing throws, value stays -1 and valueString stays empty,
     * and the switch still runs with those defaults.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> pointList, boolean isDefultRsp) {
        if (pointList != null && pointList.size() > 0) {
            for (XLinkDataPoint point : pointList) {

                int value = -1;
                String valueString = "";
                try {
                    JSONObject jsonObject = new JSONObject(point.getValue().toString());
                    value = jsonObject.optInt("value");
                    valueString = jsonObject.optString("value");
                    LogUtils.e(TAG, "refreshView: =" +point.getIndex() + "value=" +value);
                    LogUtils.e(TAG, "refreshView: =" +point.getIndex() + "valueStr=" +valueString);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (point.getIndex()) {
                    // Shows the raw value text followed by ℃. On a parse failure it shows only ℃.
                    case 1:  // 水温
                        temp_tv.setText(valueString + "℃");
                        break;
                    case 4:  // 水泵回路开关状态
                        // Any positive value counts as on. For example, {"value":1} caches 1,
                        // shows the pump animation and checks the switch.
                        if (value > 0) {
                            recycle_swtich = 1;
                            waterpump_sdv.setVisibility(View.VISIBLE);
                            waterpump_iv.setVisibility(View.GONE);
                            waterpumpSwitch_iv.setChecked(true);
                            waterpumpStatus_tv.setText(R.string.device_management_device_host_executor_status_close);
                            waterpumpStatus_tv.setText(R.string.device_management_device_host_executor_status_close);
                        } else {
                            recycle_swtich = 0;
                            waterpumpStatus_tv.setText(R.string.device_management_device_host_executor_status_break);
                            waterpumpSwitch_iv.setChecked(false);
                            waterpump_sdv.setVisibility(View.GONE);
                            waterpump_iv.setVisibility(View.VISIBLE);
                            waterpump_iv.setImageResource(R.mipmap.icon_hotpump_executor_waterpump_off);
                        }
                        break;
                    // Indices 7, 8 and 46 only feed dataCount. No view changes for them.
                    case 7:
                        if (value != -1) {
                            dataCount++;
                        }
                        break;
                    case 8:
                        if (value != -1) {
                            dataCount++;
                        }
                        break;
                    case 9:
                        if (value != -1) {
                            dataCount++;
                        }
                        // Stored even when parsing failed. The temperature row is visible only for
                        // 3 or 6. INVISIBLE keeps its space in the layout.
                        pumpLinkage = value;
                        if (value == 3 || value == 6) {
                            waterTemp_llyt.setVisibility(View.VISIBLE);
                        } else {
                            waterTemp_llyt.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 46:
                        if (value != -1) {
                            dataCount++;
                        }
                        break;
                    // Value 0 checks the off box and shows both off icons. Value 1 (heating) shows
                    // both animations. Value 2 (cooling) animates only the heat pump and shows the
                    // mode icon as off. Any other value changes only the cached mode.
                    case 2: //运行模式
                        mode = value;
                        if (value == 0) {
                            hotpumpSwitch_iv.setChecked(true);
                            heatingSwitch_iv.setChecked(false);
                            refSwitch_iv.setChecked(false);
                            modeStatus_tv.setText(R.string.device_management_device_host_executor_status_break);
                            hotpumpStatus_tv.setText(R.string.device_management_device_host_executor_status_break);

                            mode_sdv.setVisibility(View.GONE);
                            mode_iv.setVisibility(View.VISIBLE);
                            mode_iv.setImageResource(R.mipmap.icon_hotpump_executor_mode_off);
                            hotpump_sdv.setVisibility(View.GONE);
                            hotpump_iv.setVisibility(View.VISIBLE);
                            hotpump_iv.setImageResource(R.mipmap.icon_hotpump_executor_hotpump_off);
                        } else if (value == 1) {
                            modeStatus_tv.setText(R.string.device_management_device_host_executor_status_close);
                            hotpumpStatus_tv.setText(R.string.device_management_device_host_executor_status_close);
                            hotpumpSwitch_iv.setChecked(false);
                            heatingSwitch_iv.setChecked(true);
                            refSwitch_iv.setChecked(false);
                            mode_sdv.setVisibility(View.VISIBLE);
                            mode_iv.setVisibility(View.GONE);
                            hotpump_sdv.setVisibility(View.VISIBLE);
                            hotpump_iv.setVisibility(View.GONE);
                        } else if (value == 2) {
                            modeStatus_tv.setText(R.string.device_management_device_host_executor_status_break);
                            hotpumpStatus_tv.setText(R.string.device_management_device_host_executor_status_close);
                            hotpumpSwitch_iv.setChecked(false);
                            heatingSwitch_iv.setChecked(false);
                            refSwitch_iv.setChecked(true);
                            mode_sdv.setVisibility(View.GONE);
                            mode_iv.setVisibility(View.VISIBLE);
                            mode_iv.setImageResource(R.mipmap.icon_hotpump_executor_mode_off);
                            hotpump_sdv.setVisibility(View.VISIBLE);
                            hotpump_iv.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
        // The check runs after the whole list, and only for non-default responses. Example: a
        // response carrying 7, 8 and 9 leaves dataCount at 3, so index 85 is requested. A later
        // one carrying 46 brings it to 4, and the requests stop.
        if (!isDefultRsp) {
            if (dataCount < 4) {
                setModeDataPoint(85, 2);
            }
        }
    }

    /**
     * Reacts only to failed writes, with a toast. Successful writes change nothing here, because
     * the screen updates when refreshView receives the new values.
     */
    @Override
    public void setDeviceNewData(int index, Object value, boolean success) {
        if (!success) {
            switch (index) {
                case 4:  // 水泵回路开关
                    // A value above 0 was a start request, so a pump-start failure is shown.
                    // Otherwise the toast reports a pump-stop failure.
                    if ((int)value > 0) {
                        showToast("水泵开机操作执行失败！");
                    } else {
                        showToast("水泵关机操作执行失败！");
                    }

                    break;
                case 2:
                    // Values 0, 1 and 2 report heat-pump shutdown, heating-switch and
                    // cooling-switch failures. Other values show nothing.
                    if ((int)value == 0) {
                        showToast("热泵关机操作执行失败！");
                    } else if ((int)value == 1) {
                        showToast("制热模式切换失败！");
                    } else if ((int)value == 2) {
                        showToast("制冷模式切换失败！");
                    }
                    break;
            }
        }


    }
}
