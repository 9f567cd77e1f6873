/*
 * Shows and edits a thermostat's extended settings: heating and cooling terminal types, the mode
 * limit, a collapsible list of load output states, summer and winter calibration offsets, the
 * ground valve constant-temperature mode with its interval times, and the fan running mode with
 * its interval times. onCreate binds the views and seeds H2, H5 and the load-state word from
 * intent extras. It renders those values and then calls getDeviceDataPoint. Data points passed to
 * refreshView go through initData, which switches on each point's index to update the matching
 * field and label. Picker edits update the label and field at once and send the value with
 * setModeDataPoint2 under the same index that initData reads, so fields such as turnOffTime and
 * difahengwenValue also set each picker's starting position. The model string in data point 134
 * decides which option lists the two mode pickers offer.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_thermostatbluetoothmore, mode = 1, title = R.string.more_setting)
public class ThermostatBlueToothMoreSetting extends DeviceSettingActivity {
    private static final String TAG = "青春版蓝牙温控器测试1";

    /**
     * Labels for the nine load-status rows, in the same order as the nine values that setLoadState
     * gets from Tools.formatErrorCode(dp_130_O14, 9).
     */
    private static final String[] LOAD_STATE_NAME = {
            "高速", "中速", "低速", "天阀", "地阀", "干触点", "制冷状态", "制热状态", "直流输出"
    };
    /**
     * State labels for each load row, indexed first by the row's adapter position and then by its
     * 0 or 1 state. Rows 6 and 7 read as non-constant/constant temperature and row 8 as
     * none/present, instead of open/closed.
     */
    private static final String[][] STATE = {
            {"断开", "闭合"},
            {"断开", "闭合"},
            {"断开", "闭合"},
            {"断开", "闭合"},
            {"断开", "闭合"},
            {"断开", "闭合"},
            {"非恒温", "恒温"},
            {"非恒温", "恒温"},
            {"无", "有"},
    };
    private LinearLayout parameterSettings;

    /**
     * initView assigns these camelCase widget fields to the same view ids as the snake_case fields
     * declared further down, so both names refer to the same view objects.
     */
    private TextView speedName, speedNoTimeName, speedPoenTimeName, summerTemperatureCalibrationTv, winterTemperatureCalibrationTv, groundValveConstantTemperatureOperationModeTv, groundValveConstantTemperatureOperationModeTv2, groundValveConstantTemperatureOperationModeTv3, activityDevicesettingThermostatcontrolHotStyleTv,
            activityDevicesettingThermostatcontrolCoolStyleTv, activityDevicesettingThermostatcontrolModeLimitTv;

    private SwitchCompat priorityOfHeatingAirDiskSw;
    private LinearLayout speedLit, speedAllTimeLlt, speedNoTime, speedPoenTime, priorityOfHeatingAirDiskLlyt, summerTemperatureCalibrationLlyt, winterTemperatureCalibrationLlyt,
            groundValveConstantTemperatureOperationModeLlyt, groundValveConstantTemperatureOperationModeLlyt2, groundValveConstantTemperatureOperationModeLlyt3, activityDevicesettingThermostatcontrolHotStyleLlyt,
            activityDevicesettingThermostatcontrolCoolStyleLlyt, activityDevicesettingThermostatcontrolModeLimitLlyt,
            groundValveJudgment;
    private TextView hotStyle_tv;
    private TextView coolStyle_tv;
    private TextView modeLimit_tv;
    /**
     * Values of data points 2 and 5. A value of -1 means not yet known: setHotAndColdStyle then
     * clears its labels and setModeLimit shows "--".
     */
    private int H2 = -1;
    private int H5 = -1;
    /**
     * Calibration offsets in degrees, decoded in initData as (raw - 50) / 10.
     */
    private float currentTemperatureWinter = 0.0f;
    private float currentTemperatureSummer = 0.0f;
    private float currentTemperatureSummer2 = 0.0f;
    /**
     * Ground valve interval off and on minutes (points 40 and 41). The fields with suffix 2 hold
     * the fan interval off and on minutes (points 34 and 33). A value of 0 means not yet known and
     * makes the pickers open at their first row.
     */
    private int turnOffTime = 0;
    private int openTime = 0;
    private int turnOffTime2 = 0;
    private int openTime2 = 0;
    /**
     * Last value of data point 32, used as an index into constantSpeedOptions.
     */
    private int constantSpeedIndex = 0;//定速风机运行方式
    /**
     * Selected indexes into difahengwenOptions and constantSpeedOptions. They are stored even when
     * out of range and are passed to the option pickers as the starting position.
     */
    private int difahengwenValue = 0;
    private int SspeedValue = 0;

    /**
     * Option lists for the ground valve mode (point 39) and the fan mode (point 32). Both start
     * empty; getDifahengwenOptions fills the first with two entries on demand, and data point 134
     * rebuilds both according to the model string.
     */
    private ArrayList<String> difahengwenOptions = new ArrayList<>();
    private ArrayList<String> constantSpeedOptions = new ArrayList<>();


    private LinearLayout summer_temperature_calibration_llyt, winter_temperature_calibration_llyt, ground_valve_judgment,
            ground_valve_constant_temperature_operation_mode_llyt,
            ground_valve_constant_temperature_operation_mode_llyt2,
            ground_valve_constant_temperature_operation_mode_llyt3
            , itemLoadStatus, priority_of_heating_air_disk_llyt;

    private SwitchCompat priority_of_heating_air_disk_sw;

    private ImageView ivArrow, iv_arrow;
    private View viewspeed2, v_div, viewspeed, vDiv;


    private TextView summer_temperature_calibration_tv, winter_temperature_calibration_tv, ground_valve_constant_temperature_operation_mode_tv, ground_valve_constant_temperature_operation_mode_tv3, ground_valve_constant_temperature_operation_mode_tv2;

    /**
     * Binds every widget and registers the click and check handlers. It has to run before anything
     * that writes to views, which is why onCreate calls it first. Each picker handler sends its
     * value with setModeDataPoint2 under the same index that initData decodes.
     */
    @SuppressLint("CutPasteId")
    private void initView() {
        hotStyle_tv = findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_tv);
        coolStyle_tv = findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_tv);
        modeLimit_tv = findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_tv);
        ground_valve_constant_temperature_operation_mode_llyt = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt);
        ground_valve_constant_temperature_operation_mode_llyt2 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt2);
        ground_valve_constant_temperature_operation_mode_llyt3 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt3);
        ground_valve_constant_temperature_operation_mode_tv = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv);
        priority_of_heating_air_disk_llyt = findViewById(R.id.priority_of_heating_air_disk_llyt);
        priority_of_heating_air_disk_llyt.setVisibility(View.VISIBLE);
        priority_of_heating_air_disk_sw = findViewById(R.id.priority_of_heating_air_disk_sw);
        viewspeed = findViewById(R.id.viewspeed);
        viewspeed2 = findViewById(R.id.viewspeed2);
        winter_temperature_calibration_llyt = findViewById(R.id.winter_temperature_calibration_llyt);
        winter_temperature_calibration_llyt.setVisibility(View.VISIBLE);
        winter_temperature_calibration_tv = findViewById(R.id.winter_temperature_calibration_tv);
        summer_temperature_calibration_llyt = findViewById(R.id.summer_temperature_calibration_llyt);
        ground_valve_judgment = findViewById(R.id.ground_valve_judgment);
        summer_temperature_calibration_llyt.setVisibility(View.VISIBLE);
        summer_temperature_calibration_tv = findViewById(R.id.summer_temperature_calibration_tv);
        ground_valve_constant_temperature_operation_mode_tv2 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv2);
        ground_valve_constant_temperature_operation_mode_tv3 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv3);
        itemLoadStatus = findViewById(R.id.item_load_status);
        itemLoadStatus.setVisibility(View.VISIBLE);
        iv_arrow = findViewById(R.id.iv_arrow);
        v_div = findViewById(R.id.v_div);
        v_div.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerView);

        // Uses the row's activated flag as the expanded state. When the flag is not yet set, the
        // list is shown, the arrow turns 90 degrees and the divider is hidden. The flag is then
        // flipped, so the next tap reverses all three.
        itemLoadStatus.setOnClickListener(v -> {
            if (v.isActivated()) {
                recyclerView.setVisibility(View.GONE);
                iv_arrow.setRotation(0);
                v_div.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                iv_arrow.setRotation(90);
                v_div.setVisibility(View.GONE);
            }
            v.setActivated(!v.isActivated());
        });
        //地阀恒温运行方式
        ground_valve_constant_temperature_operation_mode_llyt.setVisibility(View.VISIBLE);
        ground_valve_constant_temperature_operation_mode_llyt.setOnClickListener(view -> {
            showDifahengwenOptions();
        });
        //优先供暖的开关-恒温风机
        priority_of_heating_air_disk_sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked in initData case 177 also fires this listener. The isPressed check sends
            // point 177 only for a user's touch, so a value received from the device is not sent
            // back.
            if (buttonView.isPressed()) {
                setModeDataPoint2(177,//优先供暖的开关-恒温风机
                        isChecked ? 1 : 0, DataPointValueType.USHORT);
            }
        });
        //冬季温度校准-恒温风机
        winter_temperature_calibration_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker spans 25 to -25 in steps of 0.1. The chosen offset is encoded as temp
                // * 10 + 50 for point 73, the inverse of initData's decoding: for example, -2.5
                // becomes 25 and 1.5 becomes 65.
                new WaterPumpTemperatureSettingPopWin2.Builder(ThermostatBlueToothMoreSetting.this, "冬季温度校准", 25, -25,
                        Float.valueOf(String.valueOf(currentTemperatureWinter * 50 / 10)), temp -> {
                    setModeDataPoint2(73,//冬季温度校准
                            temp * 10 + 50, DataPointValueType.USHORT);
                    DecimalFormat format = new DecimalFormat("0.0");
                    String result = format.format(temp);

                    winter_temperature_calibration_tv.setText(result + "℃");
                }, true)
                        .setAccuracy(0.1f)
                        .build().showPopWin(ThermostatBlueToothMoreSetting.this);

            }
        });
        //夏季温度校准-恒温风机
        summer_temperature_calibration_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same range and encoding as the winter calibration, but written to point 74.
                new WaterPumpTemperatureSettingPopWin2.Builder(ThermostatBlueToothMoreSetting.this, "夏季温度校准", 25, -25,
                        Float.valueOf(String.valueOf(currentTemperatureSummer * 50 / 10)), temp -> {
                    setModeDataPoint2(74,//夏季温度校准
                            temp * 10 + 50, DataPointValueType.USHORT);
                    DecimalFormat format = new DecimalFormat("0.0");
                    String result = format.format(temp);
                    summer_temperature_calibration_tv.setText(result + "℃");
                }, true)
                        .setAccuracy(0.1f)
                        .build().showPopWin(ThermostatBlueToothMoreSetting.this);
            }
        });

        //地阀间歇驱动关闭时长-恒温风机
        ground_valve_constant_temperature_operation_mode_llyt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();

            }
        });
        //地阀间歇工作开启时长-恒温风机
        ground_valve_constant_temperature_operation_mode_llyt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show2();

            }
        });

        // The lookups below repeat ids already bound above, such as item_load_status, iv_arrow and
        // v_div, so these fields hold the same views under other names.
        parameterSettings = findViewById(R.id.parameter_settings);

        speedLit = findViewById(R.id.speed_lit);
        speedName = findViewById(R.id.speed_name);
        speedAllTimeLlt = findViewById(R.id.speed_all_time_llt);
        speedNoTime = findViewById(R.id.speed_no_time);
        speedNoTimeName = findViewById(R.id.speed_no_time_name);
        speedPoenTime = findViewById(R.id.speed_open_time);
        speedPoenTimeName = findViewById(R.id.speed_open_time_name);

        groundValveConstantTemperatureOperationModeLlyt = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt);
        groundValveConstantTemperatureOperationModeTv = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv);
        groundValveJudgment = findViewById(R.id.ground_valve_judgment);
        groundValveConstantTemperatureOperationModeLlyt2 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt2);
        groundValveConstantTemperatureOperationModeTv2 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv2);
        groundValveConstantTemperatureOperationModeLlyt3 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_llyt3);
        groundValveConstantTemperatureOperationModeTv3 = findViewById(R.id.ground_valve_constant_temperature_operation_mode_tv3);
        priorityOfHeatingAirDiskLlyt = findViewById(R.id.priority_of_heating_air_disk_llyt);
        priorityOfHeatingAirDiskSw = findViewById(R.id.priority_of_heating_air_disk_sw);
        summerTemperatureCalibrationLlyt = findViewById(R.id.summer_temperature_calibration_llyt);
        summerTemperatureCalibrationTv = findViewById(R.id.summer_temperature_calibration_tv);
        winterTemperatureCalibrationLlyt = findViewById(R.id.winter_temperature_calibration_llyt);
        winterTemperatureCalibrationTv = findViewById(R.id.winter_temperature_calibration_tv);
        activityDevicesettingThermostatcontrolHotStyleLlyt = findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_llyt);
        activityDevicesettingThermostatcontrolHotStyleTv = findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_tv);
        activityDevicesettingThermostatcontrolCoolStyleLlyt = findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_llyt);
        activityDevicesettingThermostatcontrolCoolStyleTv = findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_tv);
        activityDevicesettingThermostatcontrolModeLimitLlyt = findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_llyt);
        activityDevicesettingThermostatcontrolModeLimitTv = findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_tv);
        itemLoadStatus = findViewById(R.id.item_load_status);
        ivArrow = findViewById(R.id.iv_arrow);
        vDiv = findViewById(R.id.v_div);
        speedLit.setOnClickListener(view -> {
            showSpeedOptions();
        });

        speedPoenTime.setOnClickListener(view -> {
            speedShow2();
        });

        speedNoTime.setOnClickListener(view -> {
            speedShow();
        });
    }

    /**
     * Chooses the fan-mode options by model substring. Models containing 830, 835, ST2000 or
     * ST2001 get seven options, models containing 833 get the first four, and any other model
     * hides the fan-mode section and leaves the list unchanged. The first test wins, so a string
     * that matches both groups gets seven. Index 2 is "间歇运行" in both lists, which matches the
     * value == 2 check in initData.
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
     * Shows the ground valve interval rows only while the mode label reads "间歇运行", which is index
     * 0 of difahengwenOptions. It reads the label text, so it must run after the label is set, as
     * it does in initData case 39 and in showDifahengwenOptions.
     */
    private void GroundValveJudgment() {
        String speedName = ground_valve_constant_temperature_operation_mode_tv.getText().toString();
        if (speedName.equals("间歇运行")) {
            ground_valve_judgment.setVisibility(View.VISIBLE);
        } else {
            ground_valve_judgment.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the shared list. If the list is empty, it first adds the two base options, so the
     * picker and setDifahengwenValue have entries before point 134 arrives. A non-empty list, such
     * as the four entries set for non-833 models, is returned as it is.
     */
    private ArrayList<String> getDifahengwenOptions() {
        if (difahengwenOptions == null) {
            difahengwenOptions = new ArrayList<>();
            difahengwenOptions.add("间歇运行");
            difahengwenOptions.add("断开");
            difahengwenOptions.add("温度维持(制热)");
            difahengwenOptions.add("温度维持(制冷)");
        } else if (difahengwenOptions.isEmpty()) {
            difahengwenOptions.add("间歇运行");
            difahengwenOptions.add("断开");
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
     * Stores the index even when it is out of range and shows "--" in that case. For example,
     * value 3 shows "--" while only the two base options exist, and shows the fourth option once
     * point 134 has supplied four.
     */
    private void setDifahengwenValue(int difahengwenValue) {
        this.difahengwenValue = difahengwenValue;
        if (difahengwenValue >= 0 && difahengwenValue < getDifahengwenOptions().size()) {
            ground_valve_constant_temperature_operation_mode_tv.setText(getDifahengwenOptions().get(difahengwenValue));
        } else {
            ground_valve_constant_temperature_operation_mode_tv.setText("--");
        }
    }

    /**
     * Same pattern for the fan mode, checked against constantSpeedOptions. That list stays empty
     * until point 134 fills it, so until then every index shows "--".
     */
    private void setSpeedValue(int SspeedValue) {
        this.SspeedValue = SspeedValue;
        if (SspeedValue >= 0 && SspeedValue < constantSpeedOptions.size()) {
            speedName.setText(constantSpeedOptions.get(SspeedValue));
        } else {
            speedName.setText("--");
        }
    }

    /**
     * Maps the H2 code to heating and cooling terminal labels. Several codes share labels (5, 15
     * and 18; 8, 16 and 19; 0 and 80), and any code not listed, including -1, clears both labels.
     * For example, H2 = 3 shows 地暖 for heating and 交流风盘 for cooling.
     */
    private void setHotAndColdStyle() {
        String hotStyle;
        String coolStyle;
        switch (H2) {
            case 0:
                hotStyle = "交流风盘";
                coolStyle = hotStyle;
                break;
            case 1:
                hotStyle = "直流风盘";
                coolStyle = hotStyle;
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
            case 20:
                hotStyle = "全空气&风盘&地暖";
                coolStyle = "全空气";
                break;
            case 21:
                hotStyle = "全空气&风盘&地暖";
                coolStyle = "全空气&风盘&地冷";
                break;
            case 22:
                hotStyle = "全空气&地暖";
                coolStyle = "全空气";
                break;
            case 23:
                hotStyle = "全空气&地暖";
                coolStyle = "全空气&地冷";
                break;
            case 80:
                hotStyle = "交流风盘";
                coolStyle = hotStyle;
                break;
            case 8:
            case 16:
            case 19:
                hotStyle = "直流风盘&地暖";
                coolStyle = "直流风盘&地冷";
                break;
            case 82:
                hotStyle = "全空气";
                coolStyle = hotStyle;
                break;
            default:
                hotStyle = "";
                coolStyle = hotStyle;
                break;
        }

        hotStyle_tv.setText(hotStyle);
        coolStyle_tv.setText(coolStyle);
    }

    /**
     * A negative H5 shows "--". Only 0, 1 and 2 have strings, picking the cool-and-heat, cool-only
     * and heat-only limit resources.
     */
    private void setModeLimit() {
        if (H5 >= 0) {
            int resId = 0;
            if (H5 == 0) {
                resId = R.string.thermostatcontrol_mode_limit_coolhot;
            } else if (H5 == 1) {
                resId = R.string.thermostatcontrol_mode_limit_cool;
            } else if (H5 == 2) {
                resId = R.string.thermostatcontrol_mode_limit_hot;
            }
            modeLimit_tv.setText(resId);
        } else {
            modeLimit_tv.setText("--");
        }
    }

    /**
     * Packed load status from data point 130 or from the intent extra; setLoadState splits it into
     * nine values.
     */
    private int dp_130_O14;

    private RecyclerView recyclerView;

    /**
     * Builds a new adapter on each call, so every update of point 130 replaces the whole list. The
     * loop reads LOAD_STATE_NAME with the same index as each value. Each value later serves as a
     * column index into STATE, so it has to be 0 or 1.
     */
    private void setLoadState() {
        List<LoadState> list = new ArrayList<>();
        int[] loadArray = Tools.formatErrorCode(dp_130_O14, 9);
        for (int i = 0; i < loadArray.length; i++) {
            list.add(new LoadState(LOAD_STATE_NAME[i], loadArray[i]));
        }
        LoadStateAdapter adapter = new LoadStateAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before the setters below because they write to views. The intent extras
        // give H2, H5 and the load word their first values (-1, -1 and 0 when absent), and later
        // data points passing through initData overwrite them.
        super.onCreate(savedInstanceState);
        initView();
        H2 = getIntent().getIntExtra("H2", -1);
        H5 = getIntent().getIntExtra("H5", -1);
        dp_130_O14 = getIntent().getIntExtra("dp_130_O14", 0);

        setHotAndColdStyle();

        setModeLimit();

        setLoadState();


        // Called last, after the views and initial labels are in place.
        getDeviceDataPoint();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean b) {
        initData(dataPoints);
    }

    @Override
    public String intToString(int key, Object value) {
        return "";
    }

    /**
     * Each point's index selects the field and label it updates, and indexes not listed are
     * ignored. A value that is not a Short leaves value at 0, so such numeric points are read as
     * 0. Point 134 reads its String value directly instead.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {
        for (XLinkDataPoint dataPoint : dataPoints) {
            int value = 0;
            if (dataPoint.getValue() instanceof Short) {
                value = (short) dataPoint.getValue();
            }
            switch (dataPoint.getIndex()) {
                case 2:
                    H2 = value;
                    setHotAndColdStyle();
                    break;
                case 5:
                    H5 = value;
                    setModeLimit();
                    break;
                case 130:
                    dp_130_O14 = value;
                    setLoadState();
                    break;

                case 177://优先供暖的开关-恒温风机
                    priority_of_heating_air_disk_sw.setChecked(value == 1);
                    break;


                case 73:
                    //冬季温度校准
                    currentTemperatureWinter = (value - 50) / 10.0f;
                    winter_temperature_calibration_tv.setText(currentTemperatureWinter + "℃");
                    break;

                case 74:
                    //夏季温度校准
                    currentTemperatureSummer = (value - 50) / 10.0f;
                    summer_temperature_calibration_tv.setText(currentTemperatureSummer + "℃");
                    break;
                case 40://地阀恒温间歇断开时间-恒温风机
                    turnOffTime = value;
                    ground_valve_constant_temperature_operation_mode_tv2.setText(turnOffTime + "分钟");
                    break;
                case 41://地阀恒温间歇开启时间-恒温风机
                    openTime = value;
                    ground_valve_constant_temperature_operation_mode_tv3.setText(openTime + "分钟");
                    break;

                case 39://地阀恒温运行方式-恒温风机
                    setDifahengwenValue(value);
                    // The visibility check reads the label that setDifahengwenValue just wrote, so
                    // these two calls must stay in this order.
                    GroundValveJudgment();
                    break;
                // The model string rebuilds the ground valve options (two for 833 models, four
                // otherwise) and, through ConstantSpeed, the fan options. A mode index received
                // earlier keeps the label it got from the old list until its own point is
                // processed again.
                case 134:
                    if (dataPoint.getValue() instanceof String) {
                        String userData = (String) dataPoint.getValue();
                        if (userData.contains("833")) {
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

                        ConstantSpeed(userData);
                    }

                    break;

                case 32://恒温风机运行方式
                    // setSpeedValue sets the label, and the in-range check below writes the same
                    // text again. Value 2 ("间歇运行" in either list) shows the fan interval rows and
                    // their dividers; any other value hides them.
                    constantSpeedIndex = value;
                    setSpeedValue(value);
                    getSpeed();
                    if (constantSpeedIndex >= 0 && constantSpeedIndex < constantSpeedOptions.size()) {
                        speedName.setText(constantSpeedOptions.get(constantSpeedIndex));
                    }
                    if (value == 2) {
                        speedNoTime.setVisibility(View.VISIBLE);
                        speedPoenTime.setVisibility(View.VISIBLE);
                        viewspeed.setVisibility(View.VISIBLE);
                        viewspeed2.setVisibility(View.VISIBLE);

                    } else {
                        speedNoTime.setVisibility(View.GONE);
                        speedPoenTime.setVisibility(View.GONE);
                        viewspeed.setVisibility(View.GONE);
                        viewspeed2.setVisibility(View.GONE);

                    }

                    break;
                case 33://风机间歇运行开启时长
                    openTime2 = value;
                    speedPoenTimeName.setText((openTime2) + "分钟");
                    break;
                case 34://风机间歇运行关闭时长
                    turnOffTime2 = value;
                    speedNoTimeName.setText((turnOffTime2) + "分钟");
                    break;

            }
        }
    }

    /**
     * The picker rows are the strings 5 to 60, so a confirmed row index becomes minutes by adding
     * 5 (row 0 gives 5, row 55 gives 60). The picker opens at the stored minutes minus 5, or at
     * row 0 while the value is unknown. The result goes to point 40 as SHORT.
     */
    private void show() {
        //地阀间歇运行断开时间
        ArrayList<String> data = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            data.add("" + i);
        }
        new CommonPickerPopWin.Builder(this, value -> {
                    setTemperatureSetting(ground_valve_constant_temperature_operation_mode_tv2, value + 5);
                    turnOffTime = value + 5;
                    setModeDataPoint2(
                            40,
                            value + 5, DataPointValueType.SHORT);
                }
        )
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("地阀间歇运行断开时间")
                .setCommonPos(turnOffTime == 0 ? 0 : turnOffTime - 5)
                .build()
                .showPopWin(this);
    }

    /**
     * Same row-to-minutes mapping as show, but it writes openTime and sends point 41.
     */
    private void show2() {
        //地阀间歇运行开启时间
        ArrayList<String> data = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            data.add("" + i);
        }
        new CommonPickerPopWin.Builder(this, value -> {
                    setTemperatureSetting(ground_valve_constant_temperature_operation_mode_tv3, value + 5);
                    openTime = value + 5;
                    setModeDataPoint2(
                            41,
                            value + 5, DataPointValueType.SHORT);
                }
        )
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("地阀间歇运行开启时间")
                .setCommonPos(openTime == 0 ? 0 : openTime - 5)
                .build()
                .showPopWin(this);
    }


    /**
     * Picks a ground valve mode from the current option list. The chosen index is sent as point
     * 39, and the interval rows are shown or hidden from the new label. The picker opens at the
     * stored difahengwenValue.
     */
    private void showDifahengwenOptions() {
        new ModeChoosseModePopWin.Builder(this, getDifahengwenOptions(),
                value -> {
                    ground_valve_constant_temperature_operation_mode_tv.setText(getDifahengwenOptions().get(value));
                    difahengwenValue = value;
                    setModeDataPoint2(
                            39,
                            value, DataPointValueType.USHORT);
                    GroundValveJudgment();
                }
        )
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(difahengwenValue)
                .setTitleName("地阀恒温运行方式")
                .build()
                .showPopWin(this);
    }

    /**
     * Picks a fan mode from constantSpeedOptions and sends the index as point 32. The fan interval
     * rows are not toggled here; only initData case 32 changes them. The GroundValveJudgment call
     * re-checks the ground valve rows from their own label.
     */
    private void showSpeedOptions() {
        new ModeChoosseModePopWin.Builder(this, constantSpeedOptions,
                value -> {
                    speedName.setText(constantSpeedOptions.get(value));
                    SspeedValue = value;
                    setModeDataPoint2(
                            32,
                            value, DataPointValueType.USHORT);
                    GroundValveJudgment();
                }
        )
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(SspeedValue)
                .setTitleName("恒温风机运行方式")
                .build()
                .showPopWin(this);
    }

    /**
     * Same 5 to 60 row-to-minutes mapping as show, for the fan off time; it writes turnOffTime2
     * and sends point 34.
     */
    private void speedShow() {
        //风机间歇断开时间
        ArrayList<String> data = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            data.add("" + i);
        }
        new CommonPickerPopWin.Builder(this, value -> {
                    setTemperatureSetting(speedNoTimeName, value + 5);
                    turnOffTime2 = value + 5;
                    setModeDataPoint2(
                            34,
                            value + 5, DataPointValueType.SHORT);
                }
        )
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("风机间歇运行断开时间")
                .setCommonPos(turnOffTime2 == 0 ? 0 : turnOffTime2 - 5)
                .build()
                .showPopWin(this);
    }

    /**
     * Same mapping for the fan on time; it writes openTime2 and sends point 33.
     */
    private void speedShow2() {
        //风机间歇运行开启时间
        ArrayList<String> data = new ArrayList<>();
        for (int i = 5; i <= 60; i++) {
            data.add("" + i);
        }
        new CommonPickerPopWin.Builder(this, value -> {
                    setTemperatureSetting(speedPoenTimeName, value + 5);
                    openTime2 = value + 5;
                    setModeDataPoint2(
                            33,
                            value + 5, DataPointValueType.SHORT);
                }
        )
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("风机间歇运行开启时间")
                .setCommonPos(openTime2 == 0 ? 0 : openTime2 - 5)
                .build()
                .showPopWin(this);
    }

    /**
     * Shows "--" for 0 and otherwise the minutes followed by 分钟. The pickers always pass at least
     * 5, so calls from them always show minutes.
     */
    private void setTemperatureSetting(TextView tv, int value) {
        tv.setText(value == 0 ? "--" : String.format("%s分钟", value));
    }

    /**
     * One row of the load-status list: a label from LOAD_STATE_NAME and its 0 or 1 state.
     */
    public static class LoadState {
        public String name;
        public int state;

        public LoadState(String name, int state) {
            this.name = name;
            this.state = state;
        }
    }

    /**
     * Renders the load rows with the item_load_details layout.
     */
    public static class LoadStateAdapter extends BaseQuickAdapter<LoadState, BaseViewHolder> {
        public LoadStateAdapter(List<LoadState> data) {
            super(R.layout.item_load_details, data);
        }

        @Override
        public void convert(BaseViewHolder helper, LoadState item) {
            helper.setText(R.id.tv_name, item.name);
            // The row's adapter position selects the STATE row, so rows must stay in
            // LOAD_STATE_NAME order; the item's state selects the column.
            helper.setText(R.id.tv_value, STATE[helper.getAdapterPosition()][item.state]);
        }
    }
}
