/*
 * Shows and edits the advanced settings of a thermostat. Device data points come in through
 * refreshView, which passes them to initData; initData stores each value in a field and updates
 * its label. Tapping a row opens a pop-up picker. Confirming a choice updates the label and the
 * field, then sends the new value with setModeDataPoint2. The model string at index 134 decides
 * which options the fan and ground-valve mode pickers offer. The same fields both fill the labels
 * and set where each picker starts, so values received from the device and values the user picks
 * stay in step.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.WaterPumpTemperatureSettingPopWin2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen built from the annotated layout. The base activity supplies setModeDataPoint2,
 * getDeviceDataPoint and the refreshView callback that this class fills in.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_thermostatbluetoothmore, mode = 1, title = R.string.more_setting)
public class DirectThermostatToothMoreSetting extends DeviceSettingActivity {
    private final static String TAG = "青春版蓝牙温控器测试1";
    private TextView hotStyle_tv, coolStyle_tv, modeLimit_tv, ground_valve_constant_temperature_operation_mode_tv;
    private LinearLayout  ground_valve_constant_temperature_operation_mode_llyt, priority_of_heating_air_disk_llyt;
    private View v_div;
    private SwitchCompat priority_of_heating_air_disk_sw;
    private View viewspeed,viewspeed2;
    /**
     * Raw heating/cooling style code. It starts at -1, which setHotAndColdStyle turns into two
     * blank labels until the intent or index 2 gives a value.
     */
    private int hotAndColdStyleValue = -1;
    /**
     * Mode limit code. -1 means not yet known and shows "--"; 0, 1 and 2 choose a string resource.
     */
    private int modeLimitValue = -1;
    /**
     * Bit-packed load state from index 130 or the intent extra. setLoadState expands it into one
     * row per LOAD_STATE_NAME entry.
     */
    private int loadStateValue;
    /**
     * Calibration in degrees, decoded from index 73 as (raw - 50) / 10.
     */
    private  float currentTemperatureWinter= 0.0f;
    private  float currentTemperatureSummer= 0.0f;
    private  float currentTemperatureSummer2= 0.0f;
    /**
     * Ground-valve intermittent off time in minutes (index 40). 0 means not yet received, and the
     * picker then starts at its first entry.
     */
    private  int turnOffTime=0;
    private  int openTime=0;
    /**
     * Fan intermittent off and on times in minutes (indexes 34 and 33), handled like turnOffTime
     * and openTime.
     */
    private  int turnOffTime2=0;
    private  int openTime2=0;
    private TextView winter_temperature_calibration_tv,  summer_temperature_calibration_tv,ground_valve_constant_temperature_operation_mode_tv2,ground_valve_constant_temperature_operation_mode_tv3;
    private RecyclerView recyclerView;
    private ImageView iv_arrow;
    private LinearLayout winter_temperature_calibration_llyt, summer_temperature_calibration_llyt,ground_valve_constant_temperature_operation_mode_llyt2,ground_valve_constant_temperature_operation_mode_llyt3,ground_valve_judgment;

    /**
     * Selected position in difahengwenOptions. It is sent as index 39 and used to preselect the
     * ground-valve picker.
     */
    private int difahengwenValue = 0;
    /**
     * Selected position in constantSpeedOptions. It is sent as index 32 and used to preselect the
     * fan mode picker.
     */
    private int SspeedValue = 0;

    /**
     * Ground-valve mode labels, indexed by the value of data point 39. Case 134 in initData fills
     * it with two or four entries; otherwise getDifahengwenOptions supplies the two defaults.
     */
    private ArrayList<String> difahengwenOptions = new ArrayList<>();
    /**
     * Fan constant-temperature mode labels, indexed by the value of data point 32. It stays empty
     * until ConstantSpeed sees a matching model, and until then setSpeedValue shows "--".
     */
    private ArrayList<String> constantSpeedOptions = new ArrayList<>();

    /**
     * Parallel to STATE: row i of STATE holds the labels for states 0 and 1 of entry i here. Both
     * arrays have nine entries.
     */
    private static final String[] LOAD_STATE_NAME = {"高速", "中速", "低速", "天阀", "地阀", "干触点", "制冷状态", "制热状态", "直流输出"};
    private static final String[][] STATE = {{"断开", "闭合"}, {"断开", "闭合"}, {"断开", "闭合"}, {"断开", "闭合"}, {"断开", "闭合"},
            {"断开", "闭合"}, {"非恒温", "恒温"}, {"非恒温", "恒温"}, {"无", "有"}};

    private LinearLayout parameterSettings;
    private LinearLayout speedLit,speedAllTimeLlt;
    private TextView speedName;
    private LinearLayout speedNoTime,speedPoenTime;
    private TextView speedNoTimeName,speedPoenTimeName;

    /**
     * These camelCase fields are bound in initView to the same view ids as the snake_case fields
     * declared above.
     */
    private LinearLayout groundValveConstantTemperatureOperationModeLlyt,groundValveConstantTemperatureOperationModeLlyt2,groundValveConstantTemperatureOperationModeLlyt3,groundValveJudgment;
    private TextView groundValveConstantTemperatureOperationModeTv,groundValveConstantTemperatureOperationModeTv2,groundValveConstantTemperatureOperationModeTv3;


    private LinearLayout priorityOfHeatingAirDiskLlyt;
    private SwitchCompat priorityOfHeatingAirDiskSw;


    private LinearLayout summerTemperatureCalibrationLlyt,winterTemperatureCalibrationLlyt;
    private TextView summerTemperatureCalibrationTv,winterTemperatureCalibrationTv;

    private LinearLayout activityDevicesettingThermostatcontrolHotStyleLlyt,activityDevicesettingThermostatcontrolCoolStyleLlyt,activityDevicesettingThermostatcontrolModeLimitLlyt;
    private TextView activityDevicesettingThermostatcontrolHotStyleTv,activityDevicesettingThermostatcontrolCoolStyleTv,activityDevicesettingThermostatcontrolModeLimitTv;

    private LinearLayout itemLoadStatus;
    private ImageView ivArrow;
    private View vDiv;

    /**
     * Shows the fan mode row and fills its option list from the model string. Models containing
     * 830, 835, ST2000 or ST2001 get seven options. Models containing 833 get the first four of
     * those. The first branch is tested first, so a string containing both 833 and 835 gets seven.
     * For any other model the row is hidden and the list is left as it was.
     */
    private void ConstantSpeed(String model) {
        speedAllTimeLlt.setVisibility(View.VISIBLE);
        if (model.contains("830") || model.contains("835") || model.contains("ST2000") || model.contains("ST2001")) {
            constantSpeedOptions.clear();
            constantSpeedOptions.add("停风机(除风盘&地冷)");
            constantSpeedOptions.add("制冷维持");
            constantSpeedOptions.add("间歇运行");
            constantSpeedOptions.add("停风机");
            constantSpeedOptions.add("制热维持");
            constantSpeedOptions.add("持续运行");
            constantSpeedOptions.add("开机输出");
        } else if (model.contains("833")) {
            constantSpeedOptions.clear();
            constantSpeedOptions.add("停风机(除风盘&地冷)");
            constantSpeedOptions.add("制冷维持");
            constantSpeedOptions.add("间歇运行");
            constantSpeedOptions.add("停风机");
        } else {
            speedAllTimeLlt.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the ground-valve mode label, not a field. The on/off time rows appear only when that
     * text is exactly "间歇运行". Callers must set the label before calling this.
     */
    private void GroundValveJudgment(){
        if (ground_valve_constant_temperature_operation_mode_tv.getText().toString().equals("间歇运行")) {
            ground_valve_judgment.setVisibility(View.VISIBLE);
        }else {
            ground_valve_judgment.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the two default options on first use when the list is empty or null. Once initData has
     * filled it from index 134, the list is returned unchanged.
     */
    private ArrayList<String> getDifahengwenOptions() {
        if (difahengwenOptions == null) {
            difahengwenOptions = new ArrayList<>();
            difahengwenOptions.add("间歇运行");
            difahengwenOptions.add("断开");
        } else {
            if (difahengwenOptions.isEmpty()) {
                difahengwenOptions.add("间歇运行");
                difahengwenOptions.add("断开");
            }
        }
        return difahengwenOptions;
    }

    private void getSpeed() {
        if (constantSpeedOptions == null) {
            constantSpeedOptions.add("停风机(除风盘&地冷)");
            constantSpeedOptions.add("制冷维持");
            constantSpeedOptions.add("间歇运行");
            constantSpeedOptions.add("停风机");
            constantSpeedOptions.add("制热维持");
            constantSpeedOptions.add("持续运行");
            constantSpeedOptions.add("开机输出");
        }
    }

    /**
     * Binds every view and installs the click and switch listeners. onCreate calls this before any
     * setter touches a view.
     */
    @SuppressLint("CutPasteId")
    private void initView() {
        hotStyle_tv = findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_tv);
        coolStyle_tv = findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_tv);
        modeLimit_tv = findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_tv);
//        地阀恒温运行模式
        ground_valve_constant_temperature_operation_mode_llyt = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt);
        ground_valve_constant_temperature_operation_mode_llyt2 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt2);
        ground_valve_constant_temperature_operation_mode_llyt3 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt3);
        ground_valve_constant_temperature_operation_mode_tv = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv);
        priority_of_heating_air_disk_llyt=findViewById(R.id.priority_of_heating_air_disk_llyt);
        // These rows are made visible here regardless of model. Only the fan mode row depends on
        // the model, through ConstantSpeed.
        priority_of_heating_air_disk_llyt.setVisibility(View.VISIBLE);
        priority_of_heating_air_disk_sw = findViewById(R.id.priority_of_heating_air_disk_sw);
        viewspeed = findViewById(R.id.viewspeed);// 风机恒温运行方式下面的那条线
        viewspeed2= findViewById(R.id.viewspeed2);

        winter_temperature_calibration_llyt=findViewById(R.id.winter_temperature_calibration_llyt);//冬季温度校准
        winter_temperature_calibration_llyt.setVisibility(View.VISIBLE);
        winter_temperature_calibration_tv=findViewById(R.id.winter_temperature_calibration_tv);
        summer_temperature_calibration_llyt=findViewById(R.id.summer_temperature_calibration_llyt);//夏季温度校准
        ground_valve_judgment=findViewById(R.id.ground_valve_judgment);//间歇运行开关时间
        summer_temperature_calibration_llyt.setVisibility(View.VISIBLE);
        summer_temperature_calibration_tv=findViewById(R.id.summer_temperature_calibration_tv);
        ground_valve_constant_temperature_operation_mode_tv2=findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv2);
        ground_valve_constant_temperature_operation_mode_tv3=findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv3);
        // The load status header stays hidden, so its click handler only runs if something else
        // makes it visible.
        View item_load_status = findViewById(R.id.item_load_status); // 负载状态
        item_load_status.setVisibility(View.GONE);//默认不显示
        iv_arrow = findViewById(R.id.iv_arrow);// 点击负载状态的箭头
        v_div = findViewById(R.id.v_div);// 点击负载状态下面的那条灰色的线
        v_div.setVisibility(View.VISIBLE);// 默认显示
        recyclerView = findViewById(R.id.recyclerView);
        // The header's activated flag records whether the list is expanded. It starts false, so
        // the first click shows the list, turns the arrow 90 degrees and hides the divider; the
        // next click undoes that.
        item_load_status.setOnClickListener(v -> {
            if(v.isActivated()){
                recyclerView.setVisibility(View.GONE);
                iv_arrow.setRotation(0);
                v_div.setVisibility(View.VISIBLE);
            }else {
                recyclerView.setVisibility(View.VISIBLE);
                iv_arrow.setRotation(90);
                v_div.setVisibility(View.GONE);
            }
            v.setActivated(!v.isActivated());
        });
        ground_valve_constant_temperature_operation_mode_llyt.setVisibility(View.VISIBLE);
        ground_valve_constant_temperature_operation_mode_llyt.setOnClickListener(v -> showDifahengwenOptions());

        // isPressed is true only for a touch by the user. When initData calls setChecked for index
        // 177, the listener fires but writes nothing back to the device. The state is sent as 1 or
        // 0.
        priority_of_heating_air_disk_sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                setModeDataPoint2(177, isChecked ? 1 : 0, DataPointValueType.USHORT);
            }
        });

//        冬季温度校准
        winter_temperature_calibration_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker spans -25 to 25 in steps of 0.1. On confirm the value is encoded as
                // temperature * 10 + 50 (for example 1.2 becomes 62), the inverse of the decoding
                // in initData, and the label shows one decimal place.
                WaterPumpTemperatureSettingPopWin2 T = new WaterPumpTemperatureSettingPopWin2.Builder(DirectThermostatToothMoreSetting.this, "冬季温度校准",25F,-25F, Float.valueOf(String.valueOf(currentTemperatureWinter*50/10)), temperature -> {
                    setModeDataPoint2(73, (temperature * 10 + 50F), DataPointValueType.USHORT);
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String p = decimalFormat.format(temperature);
                    winter_temperature_calibration_tv.setText(p+"℃");
                }, true).setAccuracy(0.1F).build();
                T.showPopWin(DirectThermostatToothMoreSetting.this);
            }
        });
//        夏季温度校准
        summer_temperature_calibration_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaterPumpTemperatureSettingPopWin2 T = new WaterPumpTemperatureSettingPopWin2.Builder(DirectThermostatToothMoreSetting.this, "夏季温度校准",25F,-25F, Float.valueOf(String.valueOf(currentTemperatureSummer*50/10)), temperature -> {
                    // Same encoding as the winter calibration, written to index 74. For example
                    // -2.5 becomes 25.
                    setModeDataPoint2(74, (temperature * 10 + 50F), DataPointValueType.USHORT);
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String p = decimalFormat.format(temperature);
                    summer_temperature_calibration_tv.setText(p+"℃");
                }, true).setAccuracy(0.1F).build();
                T.showPopWin(DirectThermostatToothMoreSetting.this);
            }
        });
        //        间歇运行开关时间
        ground_valve_constant_temperature_operation_mode_llyt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
        ground_valve_constant_temperature_operation_mode_llyt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show2();
            }
        });

        parameterSettings = findViewById(R.id.parameter_settings);// 参数设置
        speedLit = findViewById(R.id.speed_lit);//恒温风机运行方式
        speedName = findViewById(R.id.speed_name);
        speedAllTimeLlt = findViewById(R.id.speed_all_time_llt);
        speedNoTime = findViewById(R.id.speed_no_time);//风机间歇运行断开时间
        speedNoTimeName = findViewById(R.id.speed_no_time_name);
        speedPoenTime = findViewById(R.id.speed_open_time);//风机间歇运行开启时间
        speedPoenTimeName= findViewById(R.id.speed_open_time_name);

        groundValveConstantTemperatureOperationModeLlyt = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt);//地阀恒温运行方式
        groundValveConstantTemperatureOperationModeTv = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv);
        groundValveJudgment = findViewById(R.id.ground_valve_judgment);//地阀间歇运行方式开关时间
        groundValveConstantTemperatureOperationModeLlyt2 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt2);//地阀间歇运行断开时间
        groundValveConstantTemperatureOperationModeTv2 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv2);
        groundValveConstantTemperatureOperationModeLlyt3 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt3);//地阀间歇运行开启时间
        groundValveConstantTemperatureOperationModeTv3 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv3);

        priorityOfHeatingAirDiskLlyt = findViewById(R.id.priority_of_heating_air_disk_llyt);//风盘供热优先
        priorityOfHeatingAirDiskSw = findViewById(R.id.priority_of_heating_air_disk_sw);

        summerTemperatureCalibrationLlyt = findViewById(R.id.summer_temperature_calibration_llyt);//夏季温度校准
        summerTemperatureCalibrationTv = findViewById(R.id.summer_temperature_calibration_tv);
        winterTemperatureCalibrationLlyt = findViewById(R.id.winter_temperature_calibration_llyt);//冬季温度校准
        winterTemperatureCalibrationTv = findViewById(R.id.winter_temperature_calibration_tv);

        activityDevicesettingThermostatcontrolHotStyleLlyt = findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_llyt);//热控制
        activityDevicesettingThermostatcontrolHotStyleTv = findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_tv);
        activityDevicesettingThermostatcontrolCoolStyleLlyt = findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_llyt);//冷控制
        activityDevicesettingThermostatcontrolCoolStyleTv = findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_tv);
        activityDevicesettingThermostatcontrolModeLimitLlyt = findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_llyt);//模式限制
        activityDevicesettingThermostatcontrolModeLimitTv = findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_tv);

        itemLoadStatus = findViewById(R.id.item_load_status);//负载状态
        ivArrow = findViewById(R.id.iv_arrow);
        vDiv = findViewById(R.id.v_div);


        speedLit.setOnClickListener(v ->
                showSpeedOptions()
        );

        speedPoenTime.setOnClickListener(v -> {
            speedShow2();
        });

        speedNoTime.setOnClickListener(v -> {
            speedShow();
        });
    }



    /**
     * Stores the index and shows its label. An index outside the current option list shows "--".
     * The label is not refreshed later if index 134 changes the list afterwards.
     */
    private void setDifahengwenValue(int value) {
        this.difahengwenValue = value;
        if (value < 0 || value >= getDifahengwenOptions().size()) {
            ground_valve_constant_temperature_operation_mode_tv.setText("--");
        } else {
            ground_valve_constant_temperature_operation_mode_tv.setText(getDifahengwenOptions().get(value));
        }
    }
    /**
     * Same as setDifahengwenValue but for the fan mode list. While that list is still empty, every
     * value shows "--".
     */
    private void setSpeedValue(int value) {
        this.SspeedValue = value;
        if (value < 0 || value>=constantSpeedOptions.size()) {
            speedName.setText("--");
        } else {
            speedName.setText(constantSpeedOptions.get(value));
        }
    }

    /**
     * Maps the style code to a heating label and a cooling label. Codes 5 and 15, and codes 8 and
     * 16, share a result, and code 80 gives the same labels as 0. Any unlisted code, including the
     * initial -1, gives two empty strings.
     */
    private void setHotAndColdStyle() {
        String hotStyle, coolStyle;
        switch (hotAndColdStyleValue) {
            case 0:
                hotStyle = "交流风盘";
                coolStyle = "交流风盘";
                break;
            case 1:
                hotStyle = "直流风盘";
                coolStyle = "直流风盘";
                break;
            case 2:
                hotStyle = "地暖";
                coolStyle = "--";
                break;
            case 3:
                hotStyle = "地暖";
                coolStyle = "交流风盘";
                break;
            case 4:
                hotStyle = "交流风盘&地暖";
                coolStyle = "交流风盘";
                break;
            case 5:
            case 15:
                hotStyle = "交流风盘&地暖";
                coolStyle = "交流风盘&地冷";
                break;
            case 6:
                hotStyle = "地暖";
                coolStyle = "直流风盘";
                break;
            case 7:
                hotStyle = "直流风盘&地暖";
                coolStyle = "直流风盘";
                break;
            case 8:
            case 16:
                hotStyle = "直流风盘&地暖";
                coolStyle = "直流风盘&地冷";
                break;
            case 9:
                hotStyle = "地暖";
                coolStyle = "顶冷";
                break;
            case 10:
                hotStyle = "顶暖+地暖";
                coolStyle = "顶冷+地冷";
                break;
            case 11:
                hotStyle = "地暖";
                coolStyle = "顶冷+地冷";
                break;
            case 80:
                hotStyle = "交流风盘";
                coolStyle = "交流风盘";
                break;
            case 12:
                hotStyle = "地暖";
                coolStyle = "地冷";
                break;
            case 13:
                hotStyle = "顶暖";
                coolStyle = "顶冷";
                break;
            case 14:
                hotStyle = "顶暖+地暖";
                coolStyle = "顶冷";
                break;
            case 18:
                hotStyle = "交流风盘&地暖";
                coolStyle = "交流风盘&地冷";
                break;
            case 19:
                hotStyle = "直流风盘&地暖";
                coolStyle = "直流风盘&地冷";
                break;
            default:
                hotStyle = "";
                coolStyle = "";
        }
        hotStyle_tv.setText(hotStyle);
        coolStyle_tv.setText(coolStyle);
    }

    /**
     * Chooses the string resource for codes 0 to 2 and shows "--" for negative codes.
     */
    private void setModeLimit() {
        if (modeLimitValue < 0) {
            modeLimit_tv.setText("--");
        } else {
            int textId = 0;
            if (modeLimitValue == 0) {
                textId = R.string.thermostatcontrol_mode_limit_coolhot;
            } else if (modeLimitValue == 1) {
                textId = R.string.thermostatcontrol_mode_limit_cool;
            } else if (modeLimitValue == 2) {
                textId = R.string.thermostatcontrol_mode_limit_hot;
            }
            modeLimit_tv.setText(textId);
        }
    }

    /**
     * Rebuilds the list from loadStateValue on every call. Tools.formatErrorCode is asked for one
     * value per LOAD_STATE_NAME entry, and each value is paired with the name at the same
     * position. The loop runs over the returned length, so that length must not exceed nine, and
     * each value must be 0 or 1 for STATE lookups in the adapter.
     */
    private void setLoadState() {
        List<LoadState> loadStates = new ArrayList<>();
        int[] errorCode = Tools.formatErrorCode(loadStateValue, LOAD_STATE_NAME.length);
        for (int i = 0, length = errorCode.length; i < length; i++) {
            loadStates.add(new LoadState(LOAD_STATE_NAME[i], errorCode[i]));
        }
        LoadStateAdapter adapter = new LoadStateAdapter(loadStates);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 0 shows "--"; any other number shows as minutes. The pickers always pass 5 or more.
     */
    private void setTemperatureSetting(TextView tvTemperatureSetting, int temperatureSetting) {
        tvTemperatureSetting.setText(temperatureSetting == 0 ? "--" : String.format("%s分钟", temperatureSetting));
    }
    /**
     * Handles data points in list order, so the order matters. If index 39 or 32 comes before
     * index 134 in a batch, its label is resolved against the option list that existed before the
     * model was applied.
     */
    private void initData(List<XLinkDataPoint> dataList) {
        for (XLinkDataPoint dataPoint : dataList) {
            // Only Short values are read, and sign-extended. Any other type gives 0, so index 134
            // reads its String separately below.
            int value = dataPoint.getValue() instanceof Short ? (int) (short) (Short) dataPoint.getValue() : 0;
            switch (dataPoint.getIndex()) {
                case 2://热控制
                    hotAndColdStyleValue = value;
                    setHotAndColdStyle();
                    break;
                case 5://模式限制
                    modeLimitValue = value;
                    setModeLimit();
                    break;
                case 32: // 恒温风机运行方式
                    setSpeedValue(value);
                    break;
                case 34:
                    turnOffTime2 =value;
                    speedNoTimeName.setText(turnOffTime2+"分钟");
                    break;
                case 33:
                    openTime2=value;
                    speedPoenTimeName.setText(openTime2+"分钟");
                    break;
                case 40://地阀间歇运行断开时间
                    turnOffTime=value;
                    ground_valve_constant_temperature_operation_mode_tv2.setText(turnOffTime+"分钟");
                    break;
                case 41://地阀间歇运行开启时间
                    openTime=value;
                    ground_valve_constant_temperature_operation_mode_tv3.setText(openTime+"分钟");
                    break;
                case 73: // 冬季温度校准
                    // Example: raw 45 gives (45 - 50) / 10 = -0.5, shown as "-0.5℃".
                    currentTemperatureWinter = (value - 50) / 10F;
                    winter_temperature_calibration_tv.setText(currentTemperatureWinter + "℃");
                    break;
                case 74: // 夏季温度校准
                    currentTemperatureSummer = (value - 50) / 10F;
                    summer_temperature_calibration_tv.setText(currentTemperatureSummer + "℃");
                    break;
                case 177: // 风盘供热优先
                    priority_of_heating_air_disk_sw.setChecked(value == 1);
                    break;

                case 130: // 负载状态
                    loadStateValue = value;
                    setLoadState();
                    break;
                case 39: // 地阀恒温运行方式
                    setDifahengwenValue(value);
                    // Runs after setDifahengwenValue because GroundValveJudgment reads the label
                    // that call has just written.
                    GroundValveJudgment();
                    break;

                case 134:
                    // Models containing 833 or ST2001 get two ground-valve options; every other
                    // model gets four. The fan mode list is then rebuilt separately by
                    // ConstantSpeed.
                    if(dataPoint.getValue() instanceof String){
                        String model = (String) dataPoint.getValue();
                        if (model.contains("833") || model.contains("ST2001")) {
                            difahengwenOptions.clear();
                            difahengwenOptions.add("间歇运行");
                            difahengwenOptions.add("断开");
                        } else {
                            difahengwenOptions.clear();
                            difahengwenOptions.add("间歇运行");
                            difahengwenOptions.add("断开");
                            difahengwenOptions.add("温度维持(制热)");
                            difahengwenOptions.add("温度维持(制冷)");
                        }
                        ConstantSpeed(model);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Opens at the current SspeedValue. The confirmed position is shown, stored and sent as index
     * 32, then the ground-valve time rows are re-checked.
     */
    private void showSpeedOptions() {
        new ModeChoosseModePopWin
                .Builder(this, constantSpeedOptions, temperature -> {
            speedName.setText(constantSpeedOptions.get(temperature));
            SspeedValue = temperature;
            setModeDataPoint2(32, temperature, DataPointValueType.USHORT);
            GroundValveJudgment();
        })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(SspeedValue)
                .setTitleName("恒温风机运行方式")
                .build()
                .showPopWin(this);
    }
    /**
     * Opens at difahengwenValue. The confirmed position is shown from the current option list,
     * stored and sent as index 39. The on/off time rows then appear or disappear to match the new
     * label.
     */
    private void showDifahengwenOptions() {
        new ModeChoosseModePopWin
                .Builder(this, getDifahengwenOptions(), temperature -> {
            ground_valve_constant_temperature_operation_mode_tv.setText(getDifahengwenOptions().get(temperature));
            difahengwenValue = temperature;
            setModeDataPoint2(39, temperature, DataPointValueType.USHORT);
            GroundValveJudgment();
        })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(difahengwenValue)
                .setTitleName("地阀恒温运行方式")
                .build()
                .showPopWin(this);
    }
    /**
     * Intent extras seed the style, mode limit and load state so the labels have values before any
     * data point arrives. The whole parameter section is hidden from the start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        Intent intent = getIntent();
        hotAndColdStyleValue = intent.getIntExtra("H2", -1);
        modeLimitValue = intent.getIntExtra("H5", -1);
        loadStateValue = intent.getIntExtra("dp_130_O14", 0);
        parameterSettings.setVisibility(View.GONE);
        setHotAndColdStyle();
        setModeLimit();
        setLoadState();
        getDeviceDataPoint();
    }
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isReset) {
        initData(dataPoints);
    }
    /**
     * The picker lists 5 to 60 minutes, 56 entries, so a value maps to position value - 5. For
     * example, a stored 20 opens at position 15, and confirming position 0 stores and sends 5 as
     * SHORT to index 40. A stored 0 opens at position 0.
     */
    private void show() {
        ArrayList<String> hour = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            hour.add(i + "");
        }
        CommonPickerPopWin build = new CommonPickerPopWin
                .Builder(this, selectPos -> {
            setTemperatureSetting(ground_valve_constant_temperature_operation_mode_tv2, selectPos + 5);
            turnOffTime = selectPos + 5;
            setModeDataPoint2(40, selectPos + 5, DataPointValueType.SHORT);
        })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(hour).viewTextTitle("地阀间歇运行断开时间")
                .setCommonPos(turnOffTime==0?0: turnOffTime-5)
                .build();
        build.showPopWin(this);
    }

    /**
     * Same picker and mapping as show, for the ground-valve on time: it updates openTime and sends
     * index 41.
     */
    private void show2() {
        ArrayList<String> hour = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            hour.add(i + "");
        }
        CommonPickerPopWin build = new CommonPickerPopWin
                .Builder(this, selectPos -> {
            setTemperatureSetting(ground_valve_constant_temperature_operation_mode_tv3, selectPos + 5);
            openTime = selectPos + 5;
            setModeDataPoint2(41, selectPos + 5, DataPointValueType.SHORT);
        })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(hour).viewTextTitle("地阀间歇运行开启时间")
        .setCommonPos(openTime==0?0: openTime-5)
                .build();
        build.showPopWin(this);
    }
    /**
     * Same 5-to-60-minute picker for the fan off time: it updates turnOffTime2 and sends index 34.
     */
    private void speedShow() {
        ArrayList<String> hour = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            hour.add(i + "");
        }
        CommonPickerPopWin build = new CommonPickerPopWin
                .Builder(this, selectPos -> {
            setTemperatureSetting(speedNoTimeName, selectPos + 5);
            turnOffTime2 = selectPos + 5;
            setModeDataPoint2(34, selectPos + 5, DataPointValueType.SHORT);
        })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(hour).viewTextTitle("风机间歇运行断开时间")
                .setCommonPos(turnOffTime2==0?0: turnOffTime2-5)
                .build();
        build.showPopWin(this);
    }

    /**
     * Same 5-to-60-minute picker for the fan on time: it updates openTime2 and sends index 33.
     */
    private void speedShow2() {
        ArrayList<String> hour = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            hour.add(i + "");
        }
        CommonPickerPopWin build = new CommonPickerPopWin
                .Builder(this, selectPos -> {
            setTemperatureSetting(speedPoenTimeName, selectPos + 5);
            openTime2 = selectPos + 5;
            setModeDataPoint2(33, selectPos + 5, DataPointValueType.SHORT);
        })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(hour).viewTextTitle("风机间歇运行开启时间")
                .setCommonPos(openTime2==0?0: openTime2-5)
                .build();
        build.showPopWin(this);
    }

    @Override
    public String intToString(int value, Object depth) {
        return "";
    }

    /**
     * Binds each LoadState to a row of item_load_details.
     */
    public static class LoadStateAdapter extends BaseQuickAdapter<LoadState, BaseViewHolder> {

        public LoadStateAdapter(List<LoadState> loadStates) {
            super(R.layout.item_load_details, loadStates);
        }

        @Override
        public void convert(BaseViewHolder viewHolder, LoadState item) {
            viewHolder.setText(R.id.tv_name, item.name);
            // The row's adapter position picks the STATE row, so list order must match
            // LOAD_STATE_NAME. item.state picks the column, so it must be 0 or 1, or the lookup
            // throws ArrayIndexOutOfBoundsException.
            viewHolder.setText(R.id.tv_value, STATE[viewHolder.getAdapterPosition()][item.state]);
        }
    }

    /**
     * One load-status row: a label from LOAD_STATE_NAME and its 0 or 1 state from setLoadState.
     */
    public static class LoadState {
        public String name;
        public int state;

        public LoadState(String name, int state) {
            this.name = name;

            this.state = state;
        }
    }


}
