/*
 * Drives the control screen for a single mixed-water controller device. It looks up the layout's
 * views, connects to the device and turns incoming data points into texts, icons and alpha levels.
 * refreshView decodes each point by its index and keeps the mode and method flags in fields. After
 * its loop, it uses those flags to choose which target temperature and which valve reading to
 * show. Clicks on the cooling, heating and temperature views ask for confirmation and then write
 * one USHORT data point through setModeDelayDataPoint. initCreate runs initView before
 * initListener and initData because both use the views that initView looks up.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.MixedWaterSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.pickerview.popwindow.WaterPumpTemperatureSettingPopWin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen state lives in the fields below. refreshView fills them from device data points, and the
 * click handlers read model, refrigeratingMethod, heatingMethod and currentTemperature to decide
 * what they may write.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_mixed_water_control, mode = 0)
public class MixedWaterControllerActivity extends BaseDeviceControlActivity implements View.OnClickListener {
    private TextView outdoor_temperature_tv, return_water_temperature_tv, proportional_valve_tv, supply_water_temperature_tv, tank_temperature_tv, outdoor_temperature_tilte, return_water_temperature_tilte,
            activity_status_tv, errorTv;
    private ImageView outdoor_temperature_iv, return_water_temperature_iv, floor_water_pump_iv, air_conditioning_pump_iv, host_input_iv, indoor_input_iv, supply_water_temperature_iv,
            refrigeration_iv, heating_iv, mixedLineIv, deviceStatusIv, devicesOnLineStatusIv, navigation_back_img, floor_water_pump_online_iv, air_conditioning_pump_online_iv, host_input_online_iv, indoor_input_online_iv, errorIv;
    private RelativeLayout tank_temperature_rlyt, errorMsgRlyt;
    private LinearLayout secondary_pump_llyt, air_conditioning_pump_llyt, host_input_llyt, indoor_input_llyt;

    /**
     * Mode from data point 24. Value 0 lights the refrigeration icon and 1 lights the heating
     * icon, and the mode buttons do nothing when tapped while already in that mode.
     */
    private int model;
    private ImageView navigation_right_iv;
    /**
     * Set to true when the error banner's close icon is tapped. No shown code resets it, so later
     * error updates keep the banner hidden for the life of the screen.
     */
    private boolean isHideTips;
    /**
     * refrigeratingMethod and heatingMethod come from points 54 and 55. Together with model they
     * decide which setpoint the tank row shows and which index its dialog writes.
     */
    private int pumpStatus, airConditioningPumpStatus, hostInput, indoorInput, refrigeratingMethod, heatingMethod;
    /**
     * currentTemperature is the setpoint currently shown in the tank row, and it is passed to the
     * picker as its starting value.
     */
    private float outdoorTemperature, returnWaterTemperature, supplyWaterTemperature, cryogenicTemperature, waterRefrigerationTemperature, heatingTemperature, waterheatingTemperature, currentTemperature;
    /**
     * Holds the last list passed to refreshView for a non-full update. Full updates leave it
     * unchanged.
     */
    private List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
    /**
     * Comes from point 47. At 0 the valve row shows proportionalValveRaw as volts, and at any
     * other value it shows proportionalValvePercent with a percent sign.
     */
    private int valveControlMode = 0;
    /**
     * Kept as strings because the raw and percent values arrive in separate points and are
     * formatted only after the loop. An empty raw value means nothing has been received yet and is
     * shown as "-- v".
     */
    private String proportionalValveRaw = "", proportionalValvePercent = "";

    /**
     * Wraps one value as a single-element USHORT point list and hands it, with the index and
     * value, to the base class's setDataPoiont together with the delay flag. For example,
     * confirming heating calls this with index 24 and value 1.
     */
    private void setModeDelayDataPoint(int index, Object newValue, boolean isDelay) {
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + index + "value=" + newValue);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint ecoDataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        ecoDataPoint.setValue(newValue);
        dataPoints.add(ecoDataPoint);
        setDataPoiont(index, newValue, dataPoints, true, isDelay);
    }


    /**
     * Resets every reading to a "--" placeholder and sets the offline dot and grey icon resources
     * without touching the device.
     */
    @Override
    public void demoView() {
        outdoor_temperature_tv.setText("--℃");
        return_water_temperature_tv.setText("--℃");
        outdoor_temperature_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
        return_water_temperature_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
        floor_water_pump_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
        air_conditioning_pump_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
        host_input_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
        indoor_input_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
        floor_water_pump_iv.setBackgroundResource(R.mipmap.ic_secondary_pump_unline);
        air_conditioning_pump_iv.setBackgroundResource(R.mipmap.ic_hot_water_pump_unline);
        host_input_iv.setBackgroundResource(R.mipmap.ic_host_machine_unline);
        indoor_input_iv.setBackgroundResource(R.mipmap.ic_indoor_input_enable);
        supply_water_temperature_iv.setBackgroundResource(R.mipmap.ic_hot_water_circulation_unline);
        refrigeration_iv.setBackgroundResource(R.mipmap.ic_refrigeration_unline1);
        heating_iv.setBackgroundResource(R.mipmap.ic_hydraulic_hotmode3);
        proportional_valve_tv.setText("-- v");
        supply_water_temperature_tv.setText("--");
        tank_temperature_tv.setText("--℃");
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * pid must be set before initData, because initData calls connectDevice, which runs for this
     * product.
     */
    @Override
    public void initCreate() {
        pid = Configs.MIXED_WATER_CONTROLLER;
        initView();
        initListener();
        initData();
    }

    public void initData() {
        // The listener is assigned before connectDevice so the base class has it when the
        // connection result comes back.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                outdoor_temperature_tv.setText("--℃");
                return_water_temperature_tv.setText("--℃");
                outdoor_temperature_iv.setBackgroundResource(R.mipmap.ic_mixed_ouline2);
                return_water_temperature_iv.setBackgroundResource(R.mipmap.ic_mixed_huishui2);
                floor_water_pump_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
                air_conditioning_pump_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
                host_input_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
                indoor_input_online_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point);
                floor_water_pump_iv.setBackgroundResource(R.mipmap.ic_secondary_pump_unline);
                air_conditioning_pump_iv.setBackgroundResource(R.mipmap.ic_hot_water_pump_unline);
                host_input_iv.setBackgroundResource(R.mipmap.ic_host_machine_unline);
                indoor_input_iv.setBackgroundResource(R.mipmap.ic_secondary_pump_unline);
                supply_water_temperature_iv.setBackgroundResource(R.mipmap.ic_hot_water_circulation_unline);
                refrigeration_iv.setBackgroundResource(R.mipmap.ic_refrigeration_unline1);
                heating_iv.setBackgroundResource(R.mipmap.ic_hydraulic_hotmode3);
                mixedLineIv.setBackgroundResource(R.mipmap.ic_mixed_line_grey);
                deviceStatusIv.setBackgroundResource(R.mipmap.ic_mixed_line_grey);
                devicesOnLineStatusIv.setBackground(getResources().getDrawable(R.drawable.circle_device_offline_cb_point));
                proportional_valve_tv.setText("-- v");
                supply_water_temperature_tv.setText("--");
                tank_temperature_tv.setText("--℃");
                activity_status_tv.setText(getString(R.string.offline));
                refrigeration_iv.setEnabled(false);
                heating_iv.setEnabled(false);
                tank_temperature_rlyt.setEnabled(false);
            }

            @Override
            public void onComplete(XDevice xdevice) {
                activity_status_tv.setText(getString(R.string.online));
                refrigeration_iv.setEnabled(true);
                heating_iv.setEnabled(true);
                tank_temperature_rlyt.setEnabled(true);
                mixedLineIv.setBackgroundResource(R.mipmap.ic_mixed_line_bule);
                deviceStatusIv.setBackgroundResource(R.mipmap.ic_mixed_line_bule);
                devicesOnLineStatusIv.setBackground(getResources().getDrawable(R.drawable.circle_device_online_blue_point));
                // The icons that onError greys out take the layout's own look, without a
                // background, again.
                for (ImageView icon : new ImageView[]{outdoor_temperature_iv, return_water_temperature_iv, supply_water_temperature_iv, floor_water_pump_iv, air_conditioning_pump_iv, host_input_iv, indoor_input_iv,
                        floor_water_pump_online_iv, air_conditioning_pump_online_iv, host_input_online_iv, indoor_input_online_iv}) {
                    icon.setBackgroundResource(0);
                }
            }
        };
        connectDevice();
    }

    public void initListener() {
        // The early return skips a write when the device is already cooling (model 0). Confirming
        // writes 0 to index 24.
        refrigeration_iv.setOnClickListener(view -> {
            if (model == 0) {
                return;
            }
            DialogUtil.showDialog(this, getString(R.string.device_management_device_choose_mode_tips), getString(R.string.device_management_device_choose_cool_mode_tips),
                    getString(R.string.confirm), () -> {
                        setModeDelayDataPoint(24, 0, true);
                    }, getString(R.string.cancel), () -> {
                    });
        });
        // Same pattern as cooling: no write when model is already 1, otherwise confirming writes 1
        // to index 24.
        heating_iv.setOnClickListener(view -> {
            if (model == 1) {
                return;
            }
            DialogUtil.showDialog(this, getString(R.string.device_management_device_choose_mode_tips), getString(R.string.device_management_device_choose_hot_mode_tips),
                    getString(R.string.confirm), () -> {
                        setModeDelayDataPoint(24, 1, true);
                    }, getString(R.string.cancel), () -> {
                    });
        });
        navigation_back_img.setOnClickListener(view -> finish());
        // In demo configuration the settings screen is blocked with a toast. Otherwise it opens
        // with this deviceId under request code 103.
        navigation_right_iv.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(this, MixedWaterSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 103);
        });
        // The branch follows method and mode. Cooling with refrigeratingMethod 0 edits index 0 in
        // the range 10–25, and heating with heatingMethod 0 edits index 1 in the range 25–55.
        // Every other combination only shows a hint dialog. The picked value is multiplied by 10,
        // so 18 is written as 180, which refreshView divides back to 18.0.
        tank_temperature_rlyt.setOnClickListener(view -> {
            if (refrigeratingMethod == 0 && heatingMethod == 1 && model == 0) {
                showTemperatureSettingDialog(0, getString(R.string.device_management_device_supply_water_temperature_executor), 25f, 10f, currentTemperature, 10, true);
            } else if (refrigeratingMethod == 0 && model == 0) {
                showTemperatureSettingDialog(0, getString(R.string.device_management_device_supply_water_temperature_executor), 25f, 10f, currentTemperature, 10, true);
            } else if (heatingMethod == 0 && model == 1) {
                showTemperatureSettingDialog(1, getString(R.string.device_management_device_supply_water_temperature_executor), 55f, 25f, currentTemperature, 10, true);
            } else {
                DialogUtil.showDialog(MixedWaterControllerActivity.this, getString(R.string.dialog_title), getString(R.string.device_management_device_choose_mode));
            }
        });
        // The flag is set as well as hiding the banner; otherwise the next error point would show
        // it again.
        errorIv.setOnClickListener(view -> {
            isHideTips = true;
            errorMsgRlyt.setVisibility(View.GONE);
        });
    }

    /**
     * Looks up every view field. These must be set before initListener or refreshView touch them.
     */
    public void initView() {
        outdoor_temperature_tv = findViewById(R.id.outdoor_temperature_tv);
        return_water_temperature_tv = findViewById(R.id.return_water_temperature_tv);
        proportional_valve_tv = findViewById(R.id.proportional_valve_tv);
        supply_water_temperature_tv = findViewById(R.id.supply_water_temperature_tv);
        tank_temperature_tv = findViewById(R.id.tank_temperature_tv);
        outdoor_temperature_iv = findViewById(R.id.outdoor_temperature_iv);
        outdoor_temperature_tilte = findViewById(R.id.outdoor_temperature_tilte);
        return_water_temperature_tilte = findViewById(R.id.return_water_temperature_tilte);
        activity_status_tv = findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_tv);
        errorTv = findViewById(R.id.error_msg_contenr_tv);
        errorIv = findViewById(R.id.error_msg_close_iv);
        return_water_temperature_iv = findViewById(R.id.return_water_temperature_iv);
        floor_water_pump_iv = findViewById(R.id.floor_water_pump_iv);
        floor_water_pump_online_iv = findViewById(R.id.floor_water_pump_online_iv);
        air_conditioning_pump_iv = findViewById(R.id.air_conditioning_pump_iv);
        air_conditioning_pump_online_iv = findViewById(R.id.air_conditioning_pump_online_iv);
        host_input_iv = findViewById(R.id.host_input_iv);
        host_input_online_iv = findViewById(R.id.host_input_online_iv);
        indoor_input_iv = findViewById(R.id.indoor_input_iv);
        indoor_input_online_iv = findViewById(R.id.indoor_input_online_iv);
        supply_water_temperature_iv = findViewById(R.id.supply_water_temperature_iv);
        refrigeration_iv = findViewById(R.id.refrigeration_iv);
        heating_iv = findViewById(R.id.heating_iv);
        mixedLineIv = findViewById(R.id.ic_mixed_line);
        deviceStatusIv = findViewById(R.id.device_status_iv);
        devicesOnLineStatusIv = findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_iv);
        navigation_back_img = findViewById(R.id.navigation_back_img);
        navigation_right_iv = findViewById(R.id.navigation_right_iv);

        tank_temperature_rlyt = findViewById(R.id.tank_temperature_rlyt);
        errorMsgRlyt = findViewById(R.id.error_msg_rylt);

        secondary_pump_llyt = findViewById(R.id.secondary_pump_llyt);
        air_conditioning_pump_llyt = findViewById(R.id.air_conditioning_pump_llyt);
        host_input_llyt = findViewById(R.id.host_input_llyt);
        indoor_input_llyt = findViewById(R.id.indoor_input_llyt);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isAllUpdate) {
        // Only partial updates replace the stored list. The loop below applies every point in the
        // list either way.
        if (!isAllUpdate) xLinkDataPoints = dataPoints;
        DecimalFormat df = new DecimalFormat("0.0");
        for (XLinkDataPoint dataPoint : dataPoints) {
            String value = "1";
            if (dataPoint.getValue() instanceof Integer) {
                value = String.valueOf(dataPoint.getValue());
            } else if (dataPoint.getValue() instanceof Float) {
                value = String.valueOf((Float) dataPoint.getValue());
            }
            switch (dataPoint.getIndex()) {
                case 21:
                    // Temperatures come as tenths offset by 30. A raw 550 gives 55.0 − 30 = 25.0℃,
                    // and a raw 1300 gives 100 and is shown as "--℃". Raw 0 gives exactly −30,
                    // which passes the strict check and is shown.
                    outdoorTemperature = Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30;
                    if (outdoorTemperature < -30 || outdoorTemperature > 99) {
                        outdoor_temperature_tv.setText("--℃");
                    } else {
                        outdoor_temperature_tv.setText(df.format(Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30).toString() + "℃");
                    }
                    break;
                case 20:
                    // Same decoding and range check as the outdoor temperature.
                    returnWaterTemperature = Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30;
                    if (returnWaterTemperature < -30 || returnWaterTemperature > 99) {
                        return_water_temperature_tv.setText("--℃");
                    } else {
                        return_water_temperature_tv.setText(df.format(Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30).toString() + "℃");
                    }
                    break;
                case 19:
                    // Same decoding, but the supply-water text carries no unit.
                    supplyWaterTemperature = Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30;
                    if (supplyWaterTemperature < -30 || supplyWaterTemperature > 99) {
                        supply_water_temperature_tv.setText("--");
                    } else {
                        supply_water_temperature_tv.setText(df.format(Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30).toString());
                    }
                    break;
                case 24:
                    // Parsed as an int, so a non-integer value would throw here.
                    model = Integer.parseInt(dataPoint.getValue().toString());
                    refrigeration_iv.setBackgroundResource(model == 0 ? R.mipmap.ic_refrigeration_online : R.mipmap.ic_refrigeration_unline);
                    heating_iv.setBackgroundResource(model == 1 ? R.mipmap.ic_heating_online : R.mipmap.ic_heating_unline);
                    break;
                case 43:
                    // Points 43 and 44 replace the two reading titles with the text sent by the
                    // device.
                    outdoor_temperature_tilte.setText(dataPoint.getValue().toString());
                    break;
                case 44:
                    return_water_temperature_tilte.setText(dataPoint.getValue().toString());
                    break;
                case 0:
                    // Indexes 0 and 1 are plain tenths with no offset, so 180 becomes 18.0. This
                    // is the same scale that the tank dialog writes with multiple 10.
                    cryogenicTemperature = Float.parseFloat(dataPoint.getValue().toString()) / 10f;
                    break;
                case 29:
                    // Indexes 29 and 30 use the offset decoding, then pass through the "0.0"
                    // format and back, which rounds the value to one decimal place.
                    waterRefrigerationTemperature = Float.parseFloat(df.format(Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30).toString());
                    break;
                case 1:
                    heatingTemperature = Float.parseFloat(dataPoint.getValue().toString()) / 10f;
                    break;
                case 30:
                    waterheatingTemperature = Float.parseFloat(df.format(Float.parseFloat(dataPoint.getValue().toString()) * 0.1f - 30).toString());
                    break;
                case 22:
                    pumpStatus = Integer.parseInt(dataPoint.getValue().toString());
                    // A status of 0 dims the row to half opacity. Any other value shows it fully
                    // opaque, and the same rule applies to the next three rows.
                    secondary_pump_llyt.setAlpha(pumpStatus == 0 ? 0.5f : 1f);

                    break;
                case 33:
                    airConditioningPumpStatus = Integer.parseInt(dataPoint.getValue().toString());
                    air_conditioning_pump_llyt.setAlpha(airConditioningPumpStatus == 0 ? 0.5f : 1f);
                    break;
                case 26:
                    hostInput = Integer.parseInt(dataPoint.getValue().toString());
                    host_input_llyt.setAlpha(hostInput == 0 ? 0.5f : 1f);
                    break;
                case 23:
                    indoorInput = Integer.parseInt(dataPoint.getValue().toString());
                    indoor_input_llyt.setAlpha(indoorInput == 0 ? 0.5f : 1f);
                    break;
                case 54:
                    refrigeratingMethod = Integer.parseInt(dataPoint.getValue().toString());
                    break;
                case 55:
                    heatingMethod = Integer.parseInt(dataPoint.getValue().toString());
                    break;
                case 25:
                    proportionalValveRaw = dataPoint.getValue().toString();
                    break;
                case 47:
                    valveControlMode = Integer.parseInt(dataPoint.getValue().toString());
                    break;
                case 61:
                    proportionalValvePercent = dataPoint.getValue().toString();
                    break;
                case 34:
                    // The positions of the array from Tools.formatErrorCode are checked in the
                    // order 0, 1, 2, 3, 5, 6. The first one holding 1 picks the only message
                    // shown, so when several are set only the earliest appears.
                    int errorValue = Integer.parseInt(dataPoint.getValue().toString());
                    int[] errorRead = Tools.formatErrorCode(errorValue, 16);
                    StringBuilder errorMarquee = new StringBuilder();
                    if (errorRead[0] == 1) {
                        errorMarquee.append("供水传感器故障，请立即检查NTC1传感器工作状态！");
                    } else if (errorRead[1] == 1) {
                        errorMarquee.append("回水传感器故障，请立即检查NTC2传感器工作状态！");
                    } else if (errorRead[2] == 1) {
                        errorMarquee.append("室外/缓冲水箱传感器故障，请立即检查NTC3传感器工作状态！");
                    } else if (errorRead[3] == 1) {
                        errorMarquee.append("RS485未连接，请立即检查RS485接线状态！");
                    } else if (errorRead[5] == 1) {
                        errorMarquee.append("水温异常警告，请检查传感器情况！");
                    } else if (errorRead[6] == 1) {
                        errorMarquee.append("水温过低，水泵防冻运行中！");
                    }
                    // The banner is shown only when it has not been dismissed and a message was
                    // chosen. An error value with none of the checked positions set hides it.
                    if (!isHideTips && !TextUtils.isEmpty(errorMarquee.toString())) {
                        errorMsgRlyt.setVisibility(View.VISIBLE);
                        errorTv.setText(errorMarquee.toString());
                        // The close icon is tinted red whenever the banner is shown.
                        int color = androidx.core.content.ContextCompat.getColor(this, R.color.text_red_color_F54444);
                        errorIv.setBackgroundTintList(ColorStateList.valueOf(color));
                    } else {
                        errorMsgRlyt.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
        // Show the target temperature that belongs to the current mode and method
        if (refrigeratingMethod == 0) {
            // Method 0 shows the index 0 setpoint whatever the mode. The heating checks run
            // afterwards and overwrite the text in heating mode. For example, with both methods 0
            // and model 1, the cooling setpoint is written first and then replaced by
            // heatingTemperature.
            currentTemperature = cryogenicTemperature;
            tank_temperature_tv.setText(currentTemperature + "℃");
        } else if ((refrigeratingMethod == 1 || refrigeratingMethod == 3) && model == 0) {
            tank_temperature_tv.setText(waterRefrigerationTemperature + "℃");
        }
        if (heatingMethod == 0 && model == 1) {
            currentTemperature = heatingTemperature;
            tank_temperature_tv.setText(currentTemperature + "℃");
        } else if ((heatingMethod == 1 || heatingMethod == 2) && model == 1) {
            currentTemperature = waterheatingTemperature;
            tank_temperature_tv.setText(currentTemperature + "℃");
        }
        if (valveControlMode == 0) {
            // The raw valve value is in tenths of a volt, so 45 is shown as "4.5 v". The percent
            // text is shown as received.
            proportional_valve_tv.setText(TextUtils.isEmpty(proportionalValveRaw) ? "-- v" : df.format(Float.parseFloat(proportionalValveRaw) * 0.1f) + " v");
        } else {
            proportional_valve_tv.setText(proportionalValvePercent + " %");
        }
    }

    @Override
    public void setDeviceNewData(int index, Object valueObj, boolean isSuccessful) {
        if (isSuccessful) {
            switch (index) {
                case 24:
                    model = Integer.parseInt(valueObj.toString());
                    refrigeration_iv.setBackgroundResource(model == 0 ? R.mipmap.ic_refrigeration_online : R.mipmap.ic_refrigeration_unline);
                    heating_iv.setBackgroundResource(model == 1 ? R.mipmap.ic_heating_online : R.mipmap.ic_heating_unline);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The starting value is converted from double to Float through its string form. After the user
     * picks a value and confirms, it is multiplied by multiple and written to modeIndex, so 18.5
     * with multiple 10 is sent as 185.
     */
    public void showTemperatureSettingDialog(int modeIndex, String title, float temperatureMax, float temperatureMin, double temperatureValue, int multiple, boolean isSupportF) {
        WaterPumpTemperatureSettingPopWin waterPumpTemperatureSettingPopWin = new WaterPumpTemperatureSettingPopWin.Builder(this, title,
                temperatureMax, temperatureMin, Float.valueOf(String.valueOf(temperatureValue)), temperature -> {
            DialogUtil.showDialog(MixedWaterControllerActivity.this, getString(R.string.device_management_device_choose_mode_tips),
                    getString(R.string.device_management_device_set_temperature_tips) + temperature + "℃？", getString(R.string.confirm),
                    () -> {
                        setModeDelayDataPoint(modeIndex, temperature * multiple, true);
                    }, getString(R.string.cancel), () -> {
                    });
        }, isSupportF).build();
        waterPumpTemperatureSettingPopWin.showPopWin(MixedWaterControllerActivity.this);
    }

    @Override
    public void onClick(View view) {
    }
}
