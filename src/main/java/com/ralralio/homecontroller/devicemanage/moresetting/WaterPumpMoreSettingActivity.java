/*
 * Shows and edits the advanced settings of a water pump device, reading each setting from a list
 * of indexed data points and writing user choices back by index. initView binds the views and
 * wires the click and switch listeners. initData decodes each point by index into text, switch
 * state, row visibility and remembered values that later set where each picker starts; it runs at
 * creation with the device's cached points and again on every refreshView. Each picker or switch
 * writes its choice through setModeDataPoint2 with the data point index, the value and its type,
 * and updates its own label at once. Numeric pickers turn a list position into a value by a fixed
 * offset, while mode pickers send the position itself.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation supplies the layout and title resources for this screen.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_waterpumpmoresetting, mode = 1,
        title = R.string.more_setting)
public class WaterPumpMoreSettingActivity extends DeviceSettingActivity {
    private final static String TAG = "水利中心测试";
    // 二次泵联动控制
    private LinearLayout secondary_pump_linkage_llyt;
    private TextView secondary_pump_linkage_tv;
    private SwitchCompat secondary_pump_circuit_sw;
    /**
     * Last known secondary pump linkage mode from data point 53, used as that picker's start
     * position; confirming a choice in the picker also stores it here.
     */
    private int secondary_pump_linkage;

    private SwitchCompat hotwater_circulation_loop_sw;

    // 联动输入状态
    private TextView linkage_input_state_tv;
    // 水温联动
    private TextView water_temperature_linkage_tv;
    private LinearLayout water_temperature_linkage_llyt;
    /**
     * Last known water temperature linkage mode from data point 48. Positions 0 to 3 match the
     * four picker entries, and 3 also reveals the floor temperature row.
     */
    private int temperature_linkage;
    // 水泵系统
    private TextView waterpump_system1_tv;
    private TextView waterpump_system2_tv;
    // 制冷回差
    private TextView tv_cold_setting;

    private TextView tv_hot_setting;

    private LinearLayout floor_layout;
    private TextView floor_setting;

    private LinearLayout heat_water_layout;
    private TextView heat_water_setting;

    private TextView tv_twice_pump_control;

    private SwitchCompat sc_bshf_switch;

    private View item_bshf_switch;

    /**
     * Last return-difference and floor temperatures read from the device, kept so each picker
     * opens on the current value. A value of 0 means nothing has been read, and the picker then
     * opens at its first entry.
     */
    private int cold_value = 0;
    private int hot_value = 0;
    private int heat_water_value = 0;
    private int floor_value = 0;
    /**
     * Mode positions for the two dry contacts, read from data points 43 and 44 and replaced when a
     * choice is confirmed; they set where the mode pickers start.
     */
    private int s1g1Value = 0;
    private int s2g2Value = 0;
    private int secodaryPump = 0;
    private int secodaryLinkage = 0;
    private int waterTemperatureLinkage = 0;
    /**
     * Start position for the secondary pump control picker, set from data point 78 or from the
     * user's last confirmed choice.
     */
    private int twicePumpControlValue = 0;

    private int hotwaterCirculationLoop;

    private View div_bshf;


    /**
     * Built on first use by getS1G1List and reused, so the same list backs both the label text and
     * the picker entries.
     */
    private ArrayList<String> s1g1List;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the device check, so the screen still has its listeners when no
        // device is attached. Without a device nothing is read.
        initView();
        if (null == device) {
            return;
        }
        // Fills the screen at once from the data points the device object already holds, before
        // calling the inherited getDeviceDataPoint.
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    public void initView() {
        secondary_pump_linkage_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_secondary_pump_linkage_llyt);
        secondary_pump_linkage_tv = (TextView) findViewById(R.id.activity_devicesetting_secondary_pump_linkage_tv);

        secondary_pump_circuit_sw = (SwitchCompat) findViewById(R.id.secondary_pump_circuit_sw);

        hotwater_circulation_loop_sw = (SwitchCompat) findViewById(R.id.hotwater_circulation_loop_sw);

        linkage_input_state_tv = (TextView) findViewById(R.id.activity_devicesetting_linkage_input_state_tv);

        water_temperature_linkage_tv = (TextView) findViewById(R.id.activity_devicesetting_water_temperature_linkage_tv);
        waterpump_system1_tv = (TextView) findViewById(R.id.activity_devicesetting_waterpump_system1_tv);
        waterpump_system2_tv = (TextView) findViewById(R.id.activity_devicesetting_waterpump_system2_tv);

        water_temperature_linkage_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_water_temperature_linkage_llyt);

        tv_cold_setting = (TextView) findViewById(R.id.tv_cold_setting);
        tv_hot_setting = (TextView) findViewById(R.id.tv_hot_setting);

        tv_twice_pump_control = (TextView) findViewById(R.id.tv_twice_pump_control);

        div_bshf = findViewById(R.id.div_bshf);
        item_bshf_switch = findViewById(R.id.item_bshf_switch);
        sc_bshf_switch = (SwitchCompat) findViewById(R.id.sc_bshf_switch);

        heat_water_setting = (TextView) findViewById(R.id.heat_water_setting);
        heat_water_layout = (LinearLayout) findViewById(R.id.heat_water_layout);

        floor_setting = (TextView) findViewById(R.id.floor_setting);
        floor_layout = (LinearLayout) findViewById(R.id.floor_layout);

        secondary_pump_linkage_llyt.setOnClickListener(view -> showLinkagePopWin());

        secondary_pump_circuit_sw.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // initData calls setChecked, which also fires this listener. Only a touch-driven
            // change leaves the button pressed, so only a user toggle writes data point 14, and a
            // refresh never echoes a value back.
            if (compoundButton.isPressed()) {
                setModeDataPoint2(14, isChecked ? 1 : 0, DataPointValueType.USHORT);
            }
        });

        hotwater_circulation_loop_sw.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                setModeDataPoint2(11, isChecked ? 1 : 0, DataPointValueType.USHORT);
            }
        });

        sc_bshf_switch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                // Same guard as the switches above. This switch writes data point 79, and its row
                // is visible only while the S2G2 contact mode is 5.
                setModeDataPoint2(79, isChecked ? 1 : 0, DataPointValueType.USHORT);
            }
        });

        water_temperature_linkage_llyt.setOnClickListener(view -> showPopWin());

        findViewById(R.id.activity_devicesetting_waterpump_system1_llyt).setOnClickListener(
                view -> showS1G1Setting());
        findViewById(R.id.activity_devicesetting_waterpump_system2_llyt).setOnClickListener(
                view -> showS2G2Setting());

        findViewById(R.id.layout_cold_setting).setOnClickListener(view -> showColdSetting());
        findViewById(R.id.layout_hot_setting).setOnClickListener(view -> showHotSetting());
        findViewById(R.id.floor_layout).setOnClickListener(view -> showFloorSetting());
        findViewById(R.id.heat_water_layout).setOnClickListener(view -> showHeatWaterSetting());

        findViewById(R.id.item_twice_pump_control).setOnClickListener(view -> showTwicePumpSetting());
    }

    /**
     * Shows 0 as "--", meaning no value, and any other number with a degree sign, so 5 becomes
     * "5℃".
     */
    private void setTemperatureSetting(TextView textView, int value) {
        textView.setText(value == 0 ? "--" : String.format("%s℃", value));
    }

    /**
     * Opens a two-entry mode picker at the last known position. Confirming updates the label and
     * the stored position at once and writes the position itself to data point 78 as an unsigned
     * short.
     */
    private void showTwicePumpSetting() {
        new ModeChoosseModePopWin.Builder(this, getTwicePumpList(),
                options -> {
                    tv_twice_pump_control.setText(getTwicePumpList().get(options));
                    twicePumpControlValue = options;
                    setModeDataPoint2(78, options, DataPointValueType.USHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(twicePumpControlValue)
                .setTitleName("二次泵控制方式")
                .build()
                .showPopWin(this);
    }

    /**
     * Offers 1 to 15 degrees, and picker position p stands for the value p + 1, so position 4
     * writes 5 to data point 37 as a signed short. The start position reverses that mapping from
     * cold_value and falls back to the first entry when no value is known.
     */
    private void showColdSetting() {
        ArrayList<String> coldList = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            coldList.add(i + "");
        }

        new CommonPickerPopWin.Builder(this,
                options -> {
                    setTemperatureSetting(tv_cold_setting,
                            options + 1);
                    setModeDataPoint2(37, options + 1, DataPointValueType.SHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(coldList)
                .viewTextTitle("制冷回差设置(℃)")
                .setCommonPos(
                        cold_value == 0 ? 0 :
                                cold_value - 1)
                .build()
                .showPopWin(this);

    }

    /**
     * Same mapping as the cooling picker, over 1 to 20 degrees and writing data point 39. A stored
     * 12 opens the picker at position 11.
     */
    private void showHotSetting() {
        ArrayList<String> hotList = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            hotList.add(i + "");
        }

        new CommonPickerPopWin.Builder(this,
                options -> {
                    setTemperatureSetting(tv_hot_setting, options + 1);
                    setModeDataPoint2(39, options + 1, DataPointValueType.SHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(hotList)
                .viewTextTitle("制热回差设置(℃)")
                .setCommonPos(
                        hot_value == 0 ? 0 :
                                hot_value - 1)
                .build()
                .showPopWin(this);
    }

    /**
     * Offers 25 to 35 degrees with an offset of 25, so position 5 shows "30℃" and writes 30 to
     * data point 92. A stored 30 opens at position 5 and a stored 0 at the first entry. This label
     * is built from the list text, not through setTemperatureSetting.
     */
    private void showFloorSetting() {
        ArrayList<String> floorList = new ArrayList<>();
        for (int i = 25; i <= 35; i++) {
            floorList.add(i + "");
        }

        new CommonPickerPopWin.Builder(this,
                options -> {
                    floor_setting.setText(floorList.get(options) + "℃");
                    setModeDataPoint2(92, options + 25, DataPointValueType.SHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(floorList)
                .viewTextTitle("地板温度设定")
                .setCommonPos(
                        floor_value == 0 ? 0 :
                                floor_value - 25)
                .build()
                .showPopWin(this);
    }

    /**
     * Offers 1 to 10 degrees, with position p meaning p + 1, and writes data point 41. For
     * example, position 2 writes 3.
     */
    private void showHeatWaterSetting() {
        ArrayList<String> heatList = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            heatList.add(i + "");
        }

        new CommonPickerPopWin.Builder(this,
                options -> {
                    setTemperatureSetting(heat_water_setting, options + 1);
                    setModeDataPoint2(41, options + 1, DataPointValueType.SHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(heatList)
                .viewTextTitle("热水回差设定(℃)")
                .setCommonPos(
                        heat_water_value == 0 ? 0 :
                                heat_water_value - 1)
                .build()
                .showPopWin(this);
    }

    private ArrayList<String> s2g2List;

    /**
     * Builds the three S1G1 mode names on first use. List positions are the values sent to and
     * read from data point 43.
     */
    private ArrayList<String> getS1G1List() {
        if (s1g1List == null) {
            s1g1List = new ArrayList<>();
            String[] s1g1Str = {
                    "室内开关联动",
                    "水温联动第一级",
                    "制冷联动"
            };
            for (String str : s1g1Str) {
                s1g1List.add(str);
            }
        }
        return s1g1List;
    }

    /**
     * Seven S2G2 mode names, built once. Position 5 is the mode that reveals the extra switch row
     * in switchBshfaLayout.
     */
    private ArrayList<String> getS2G2List() {
        if (s2g2List == null) {
            s2g2List = new ArrayList<>();
            String[] s2g2Str = {
                    "室内模式联动",
                    "水温联动第二级",
                    "冬季辅助热源",
                    "地源侧地冷",
                    "定时补水",
                    "补水阀",
                    "制热联动",
            };
            for (String str : s2g2Str) {
                s2g2List.add(str);
            }
        }
        return s2g2List;
    }

    private ArrayList<String> twicePumpList;

    /**
     * Two secondary pump control names, built once. Their positions are the values of data point
     * 78.
     */
    private ArrayList<String> getTwicePumpList() {
        if (twicePumpList == null) {
            twicePumpList = new ArrayList<>();
            String[] twicePumpStr = {
                    "仅一个二次泵",
                    "顶地二次泵独立运行"
            };
            for (String str : twicePumpStr) {
                twicePumpList.add(str);
            }
        }
        return twicePumpList;
    }

    /**
     * Stores the raw value even when it has no name, so the picker start position follows the
     * device. Values outside the list, such as -1 or 3, show "--".
     */
    private void setS1G1Value(int value) {
        s1g1Value = value;
        if (value >= 0 && value < getS1G1List().size()) {
            waterpump_system1_tv.setText(getS1G1List().get(value));
        } else {
            waterpump_system1_tv.setText("--");
        }
    }

    /**
     * Same as setS1G1Value for the seven S2G2 entries, so a value of 7 or more shows "--".
     */
    private void setS2G2Value(int value) {
        s2g2Value = value;
        if (value >= 0 && value < getS2G2List().size()) {
            waterpump_system2_tv.setText(getS2G2List().get(value));
        } else {
            waterpump_system2_tv.setText("--");
        }
    }

    /**
     * Same pattern for the two control modes, so any value other than 0 or 1 shows "--".
     */
    private void setTwicePumpValue(int value) {
        twicePumpControlValue = value;
        if (value >= 0 && value < getTwicePumpList().size()) {
            tv_twice_pump_control.setText(getTwicePumpList().get(value));
        } else {
            tv_twice_pump_control.setText("--");
        }
    }

    /**
     * Writes the chosen position to data point 43 as an unsigned short and updates the label
     * without waiting for a device refresh.
     */
    private void showS1G1Setting() {
        new ModeChoosseModePopWin.Builder(this, getS1G1List(),
                options -> {
                    waterpump_system1_tv.setText(getS1G1List().get(options));
                    s1g1Value = options;
                    setModeDataPoint2(43, options, DataPointValueType.USHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(s1g1Value)
                .setTitleName("干触点S1G1")
                .build()
                .showPopWin(this);
    }

    /**
     * Like showS1G1Setting, but for data point 44. The extra switch row changes visibility only
     * when initData reads data point 44, not here.
     */
    private void showS2G2Setting() {
        new ModeChoosseModePopWin.Builder(this, getS2G2List(),
                options -> {
                    waterpump_system2_tv.setText(getS2G2List().get(options));
                    s2g2Value = options;
                    setModeDataPoint2(44, options, DataPointValueType.USHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(s2g2Value)
                .setTitleName("干触点S2G2")
                .build()
                .showPopWin(this);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> mXLinkDataPoints, boolean refresh) {
        initData(mXLinkDataPoints);
    }

    /**
     * Updates only the views each index owns and skips indexes it does not list. Because each
     * index is handled on its own, a partial list or any order of points works.
     */
    public void initData(List<XLinkDataPoint> mXLinkDataPoints) {
        for (XLinkDataPoint mXLinkDataPoint : mXLinkDataPoints) {

            // The value type decides the number. Shorts are used as they are, Integers are cut to
            // 16 bits (70000 becomes 4464), and Strings or any other type count as 0.
            short value = 0;
            if (mXLinkDataPoint.getValue() instanceof Short) {
                value = (Short) mXLinkDataPoint.getValue();
            } else if (mXLinkDataPoint.getValue() instanceof String) {
                String str = (String) mXLinkDataPoint.getValue();
                value = 0;
            } else if (mXLinkDataPoint.getValue() instanceof Integer) {
                value = ((Integer) mXLinkDataPoint.getValue()).shortValue();
            }

            switch (mXLinkDataPoint.getIndex()) {
                case 11:
                    // These setChecked calls fire the switch listeners, but because the buttons
                    // are not pressed they send nothing back.
                    hotwater_circulation_loop_sw.setChecked(value == 1);
                    break;
                case 14:
                    secondary_pump_circuit_sw.setChecked(value == 1);
                    break;
                case 26:
                    // 0 shows the open text, and any non-zero value shows the closed text.
                    linkage_input_state_tv.setText(value == 0 ? "断开" : "闭合");
                    break;
                case 37:
                    cold_value = value;
                    setTemperatureSetting(tv_cold_setting, value);
                    break;
                case 53:
                    // Reads the raw value's text as an int instead of using the short, so a String
                    // holding digits is parsed here. Only 0 and 1 change the label; other values
                    // keep the previous text but are still stored.
                    secondary_pump_linkage = Integer.parseInt(mXLinkDataPoint.getValue().toString());
                    if (value == 0) {
                        secondary_pump_linkage_tv.setText("有线联动");
                    } else if (value == 1) {
                        secondary_pump_linkage_tv.setText("无线联动");
                    }
                    break;
                case 39:
                    hot_value = value;
                    setTemperatureSetting(tv_hot_setting, value);
                    break;
                case 41:
                    heat_water_value = value;
                    setTemperatureSetting(heat_water_setting, value);
                    break;
                case 43:
                    setS1G1Value(value);
                    break;
                case 44:
                    setS2G2Value(value);
                    // The S2G2 value also decides whether the extra switch row is shown.
                    switchBshfaLayout(value);
                    break;
                case 92:
                    floor_value = value;
                    setTemperatureSetting(floor_setting, value);
                    break;
                case 48:
                    // Stored from the raw text, like data point 53, so it can differ from the
                    // decoded short.
                    temperature_linkage = Integer.parseInt(mXLinkDataPoint.getValue().toString());
                    // Only mode 3 shows the floor temperature row. Modes 0 to 2 hide it, and any
                    // other value leaves both the text and the row as they were.
                    if (value == 0) {
                        water_temperature_linkage_tv
                                .setText(getString(R.string.device_management_device_setting_water_temperature_linkage_not_enabled));
                        floor_layout.setVisibility(View.GONE);
                    } else if (value == 1) {
                        water_temperature_linkage_tv
                                .setText(getString(R.string.device_management_device_setting_water_temperature_linkage_follow_room_temperature));
                        floor_layout.setVisibility(View.GONE);
                    } else if (value == 2) {
                        water_temperature_linkage_tv
                                .setText(getString(R.string.device_management_device_setting_water_temperature_linkage_follow_outdoor_temperature));
                        floor_layout.setVisibility(View.GONE);
                    } else if (value == 3) {
                        water_temperature_linkage_tv
                                .setText(getString(R.string.device_management_device_setting_water_temperature_linkage_follow_floor_temperature));
                        // 地板温度设置项
                        floor_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 78:
                    setTwicePumpValue(value);
                    break;
                case 79:
                    sc_bshf_switch.setChecked(value == 1);
                    break;

            }
        }
    }

    /**
     * Shows the divider and the switch row together only for S2G2 mode 5 and hides both otherwise,
     * so a device change away from 5 removes the row.
     */
    private void switchBshfaLayout(int value) {
        int visiable = value == 5 ? View.VISIBLE : View.GONE;
        div_bshf.setVisibility(visiable);
        item_bshf_switch.setVisibility(visiable);
    }

    @Override
    public String intToString(int index, Object value) {
        return null;
    }

    /**
     * Builds the two linkage names fresh on each call. The chosen position is sent as the value of
     * data point 53 and kept as the next start position.
     */
    public void showLinkagePopWin() {
        final ArrayList<String> secondaryPumpLinkageMode = new ArrayList<String>();
        secondaryPumpLinkageMode.add("有线联动");
        secondaryPumpLinkageMode.add("无线联动");

        ModeChoosseModePopWin.Builder builder = new ModeChoosseModePopWin.Builder(this, secondaryPumpLinkageMode,
                options -> {
                    secondary_pump_linkage_tv.setText(secondaryPumpLinkageMode.get(options));
                    secondary_pump_linkage = options;
                    setModeDataPoint2(53, options, DataPointValueType.USHORT);
                })
                .textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm));

        builder
                .setDataPos(secondary_pump_linkage)
                .setTitleName(getString(R.string.setting_secondary_pump_linkage_mode))
                .build()
                .showPopWin(this);
    }


    /**
     * Positions 0 to 3 match the modes decoded from data point 48. A stored value outside 0 to 3
     * opens the picker on the first entry. The chosen position is written back as an unsigned
     * short.
     */
    public void showPopWin() {
        ArrayList<String> mode = new ArrayList<String>();
        mode.add(getString(R.string.device_management_device_setting_water_temperature_linkage_not_enabled));
        mode.add(getString(R.string.device_management_device_setting_water_temperature_linkage_follow_room_temperature));
        mode.add(getString(R.string.device_management_device_setting_water_temperature_linkage_follow_outdoor_temperature));
        mode.add(getString(R.string.device_management_device_setting_water_temperature_linkage_follow_floor_temperature));

        ModeChoosseModePopWin.Builder builder = new ModeChoosseModePopWin.Builder(this, mode,
                options -> {
                    water_temperature_linkage_tv.setText(mode.get(options));
                    temperature_linkage = options;
                    setModeDataPoint2(48, options, DataPointValueType.USHORT);
                });

        builder.textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm));
        builder
                .setDataPos(temperature_linkage < 0 || temperature_linkage >= mode.size() ? 0 : temperature_linkage)
                .setTitleName(getString(R.string.setting_water_temperature_linkage)).
                build().showPopWin(this);

    }
}
