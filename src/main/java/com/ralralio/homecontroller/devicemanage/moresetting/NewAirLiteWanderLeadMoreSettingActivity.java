/*
 * Shows a device's advanced settings and live readings and lets the user change the settings. Each
 * setting row opens a list picker, a number picker or a text dialog, converts the choice to the
 * raw integer the device uses (often tenths or an offset) and passes it with a data point index to
 * the inherited setModeDataPoint2. refreshView goes through incoming data points by index, decodes
 * each raw value into display text and caches setting values in fields. Those fields set the
 * initial selection of the matching picker, so a picker opened before its data point arrives
 * starts from the field's zero default. After each batch, the cached run status and error code
 * decide the RS485-2 normal/abnormal label.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@NavigationActivity.ActivityParams(mode = 1, layout = R.layout.activity_new_air_vc301_more_setting, title = R.string.more_setting)
public class NewAirLiteWanderLeadMoreSettingActivity extends DeviceSettingActivity {
    /**
     * Unit suffixes added after displayed numbers; setUnitValueFloat always appends
     * UNIT_TEMPERATURE, so every value shown through it reads in degrees.
     */
    private static final String UNIT_PM25 = "μg/m³";
    private static final String UNIT_CO2 = "ppm";
    private static final String UNIT_TEMPERATURE = "℃";
    private static final String UNIT_HUMIDITY = "%";
    private TextView tv_humidity, tv_summer_hum, tv_winter_hum, tv_all_air;
    private TextView tv_loudian, tv_co2, tv_pm25, tv_cold_hot_temp, tv_aux_temp, out_speed, pai_speed;
    private TextView tv_status_1, tv_status_2, tv_status_3, tv_status_4, tv_status_5, tv_status_6, tv_status_7, tv_status_8, tv_status_9, tv_status_10,
    tv_status_11, tv_status_12, tv_status_13, tv_status_14, tv_status_15, tv_status_16, tv_bit2, tv_bit3, tv_bit4, tv_bit5, tv_bit6, tv_bit7,
            tv_rs485_1_protocol, tv_rs485_1_bit, tv_rs485_1_master, tv_rs485_1_address, tv_rs485_2_protocol, tv_rs485_2_bit, tv_rs485_2_master, tv_rs485_2_address;
    private TextView tv_rs485_1_state, tv_rs485_2_state;
    private TextView tv_mixed_water_loudian, tv_shuiwenliandong_suanfa, tv_dehumidifier_sensor, tv_dehumidifier_control;
    private TextView tv_temp_calibration, tv_hum_calibration;
    private LinearLayout speed_status;

    /**
     * Resolved in initView; blue marks a normal RS485 state and red an abnormal one.
     */
    private int color_blue;
    private int color_red;

    /**
     * Last run status from index 35. refreshView treats any value other than 1 as abnormal, so the
     * starting 0 shows RS485-2 as abnormal until index 35 reports 1.
     */
    private short runStatus = 0;
    /**
     * Last raw error code from index 40, decoded after each refreshView batch.
     */
    private short errorCode = 0;
    /**
     * Last raw values reported for the RS485 ports. The protocol, baud rate and master fields
     * preselect their pickers, which works because each raw value equals a list position; for
     * example, baud rate 1 is the 9600 entry.
     */
    private int rs485Protocol1 = 0;
    private int rs485BaudRate1 = 0;
    private int rs485Master1 = 0;
    private int rs485Address1 = 0;
    private int rs485Protocol2 = 0;
    private int rs485BaudRate2 = 0;
    private int rs485Master2 = 0;
    private int rs485Address2 = 0;
    /**
     * Holds decoded degrees from mapValue, not the raw value, because showTempCalibrationSetting
     * computes its position from degrees.
     */
    private double tempCalibrationValue = 0;  //温度校准值
    /**
     * Summer and winter fields hold raw tenths as received, for example 120 for 12.0.
     */
    private double summerHumValue = 0;  //夏季温含湿量
    private double winterHumValue = 0;  //冬季温含湿量
    /**
     * Holds the raw value 0–20, which is also the calibration picker's position.
     */
    private int humCalibrationValue = 0;  //湿度校准值

    /**
     * Raw value of index 150 and also the preselected position in the all-air picker.
     */
    private int allAirMode = 0;

    /**
     * Resolves colors, binds every view field and attaches the click handlers. refreshView writes
     * to these fields, so this must run before any data point is processed.
     */
    private void initView() {
        color_blue=ContextCompat.getColor(this,R.color.text_blue_color);
        color_red=ContextCompat.getColor(this,R.color.text_red_color);
        findViewById(R.id.item_humidity).setOnClickListener(v -> showHumiditySetting());
        findViewById(R.id.item_loudian).setOnClickListener(v -> showLoudianSetting());
        findViewById(R.id.item_co2).setOnClickListener(v -> showCO2Setting());
        findViewById(R.id.item_pm25).setOnClickListener(v -> showPM25Setting());
        findViewById(R.id.item_cold_hot_temp).setOnClickListener(v -> showColdHotTempSetting());
        findViewById(R.id.item_aux_temp).setOnClickListener(v -> showAuxTempSetting());
        tv_humidity = findViewById(R.id.tv_humidity);
        tv_summer_hum = findViewById(R.id.tv_summer_hum);
        tv_winter_hum = findViewById(R.id.tv_winter_hum);
        tv_all_air = findViewById(R.id.tv_all_air);
        tv_loudian = findViewById(R.id.tv_loudian);
        tv_co2 = findViewById(R.id.tv_co2);
        speed_status= findViewById(R.id.speed_status);
        tv_pm25 = findViewById(R.id.tv_pm25);
        tv_cold_hot_temp = findViewById(R.id.tv_cold_hot_temp);
        tv_aux_temp = findViewById(R.id.tv_aux_temp);
        out_speed = findViewById(R.id.out_speed_film);
        pai_speed = findViewById(R.id.pai_speed_film);
        tv_temp_calibration = findViewById(R.id.tv_temp_calibration);
        tv_hum_calibration = findViewById(R.id.tv_humidity_calibration);
        findViewById(R.id.item_dehumidifier_sensor).setOnClickListener(v -> showDehumidifierSensorSetting());
        findViewById(R.id.item_dehumidifier_control).setOnClickListener(v -> showDehumidifierControlSetting());
        tv_dehumidifier_sensor = findViewById(R.id.tv_dehumidifier_sensor);
        tv_dehumidifier_control = findViewById(R.id.tv_dehumidifier_control);
        findViewById(R.id.item_shuiwenliandong_suanfa).setOnClickListener(v -> showShuiwenliandongSetting());
        findViewById(R.id.item_all_air).setOnClickListener(v -> setAllAirSetting());
        findViewById(R.id.item_mixed_water_loudian).setOnClickListener(v -> showMixedWaterSetting());
        findViewById(R.id.item_temp_calibration).setOnClickListener(v -> showTempCalibrationSetting());
        findViewById(R.id.item_humidity_calibration).setOnClickListener(v -> showHumCalibrationSetting());
        findViewById(R.id.item_summer_hum).setOnClickListener(v -> showSummerHumSetting());
        findViewById(R.id.item_winter_hum).setOnClickListener(v -> showWinterHumSetting());
        tv_shuiwenliandong_suanfa = findViewById(R.id.tv_shuiwenliandong_suanfa);
        tv_mixed_water_loudian = findViewById(R.id.tv_mixed_water_loudian);
        tv_status_1 = findViewById(R.id.tv_status_1);
        tv_status_2 = findViewById(R.id.tv_status_2);
        tv_status_3 = findViewById(R.id.tv_status_3);
        tv_status_4 = findViewById(R.id.tv_status_4);
        tv_status_5 = findViewById(R.id.tv_status_5);
        tv_status_6 = findViewById(R.id.tv_status_6);
        tv_status_7 = findViewById(R.id.tv_status_7);
        tv_status_8 = findViewById(R.id.tv_status_8);
        tv_status_9 = findViewById(R.id.tv_status_9);
        tv_status_10 = findViewById(R.id.tv_status_10);
        tv_status_11 = findViewById(R.id.tv_status_11);
        tv_status_12 = findViewById(R.id.tv_status_12);
        tv_status_13 = findViewById(R.id.tv_status_13);
        tv_status_14 = findViewById(R.id.tv_status_14);
        tv_status_15 = findViewById(R.id.tv_status_15);
        tv_status_16 = findViewById(R.id.tv_status_16);
        tv_bit2 = findViewById(R.id.tv_bit2);
        tv_bit3 = findViewById(R.id.tv_bit3);
        tv_bit4 = findViewById(R.id.tv_bit4);
        tv_bit5 = findViewById(R.id.tv_bit5);
        tv_bit6 = findViewById(R.id.tv_bit6);
        tv_bit7 = findViewById(R.id.tv_bit7);
        tv_rs485_1_state=findViewById(R.id.tv_rs485_1_state);
        tv_rs485_1_protocol = findViewById(R.id.tv_rs485_1_protocol);
        tv_rs485_1_bit = findViewById(R.id.tv_rs485_1_bit);
        tv_rs485_1_master = findViewById(R.id.tv_rs485_1_master);
        tv_rs485_1_address = findViewById(R.id.tv_rs485_1_address);
        tv_rs485_2_state = findViewById(R.id.tv_rs485_2_state);
        tv_rs485_2_protocol = findViewById(R.id.tv_rs485_2_protocol);
        tv_rs485_2_bit = findViewById(R.id.tv_rs485_2_bit);
        tv_rs485_2_master = findViewById(R.id.tv_rs485_2_master);
        tv_rs485_2_address = findViewById(R.id.tv_rs485_2_address);
        //RS485-1协议
        findViewById(R.id.item_rs485_1).setOnClickListener(v -> {
            // The list order is the encoding: the picked position is written to index 28
            // unchanged, and refreshView maps the same numbers 0–4 back to these labels.
            final ArrayList<String> list = new ArrayList<>();
            list.add("零狗开放协议(从机)");
            list.add("零狗协议3.0");
            list.add("松下新风家用协议");
            list.add("松下新风商用协议");
            list.add("零狗协议3.0+新风除湿机");
            // Preselects the last reported protocol; a value outside 0–4 is passed to the picker
            // as is.
            showPDataSetting(list, tv_rs485_1_protocol, rs485Protocol1, 28, "RS485-1协议");
        });
        //RS485-1波特率
        findViewById(R.id.item_rs485_2).setOnClickListener(v -> {
            final ArrayList<String> list = new ArrayList<>();
            list.add("4800");
            list.add("9600");
            // Position 0 is written for 4800 and 1 for 9600, matching how refreshView decodes
            // index 26.
            showPDataSetting(list, tv_rs485_1_bit, rs485BaudRate1, 26, "RS485-1波特率");
        });
        //RS485-1主从
        findViewById(R.id.item_rs485_3).setOnClickListener(v -> {
            final ArrayList<String> list = new ArrayList<>();
            list.add("从机");
            list.add("主机");
            // Position 0 means slave and 1 means master, written to index 52.
            showPDataSetting(list, tv_rs485_1_master, rs485Master1, 52, "RS485-1主从");
        });
        //RS485-1地址
        findViewById(R.id.item_rs485_4).setOnClickListener(v -> {
            // The confirm lambda reads dialog1 when it runs, not when it is created, so it uses
            // the dialog returned by showEdtDialog and stored here.
            dialog1 = DialogUtil.showEdtDialog(this, "RS485-1从机地址", null, "请输入1-255之间的数字", InputType.TYPE_CLASS_NUMBER, "确定", () -> {
                int v1;
                try {
                    // Empty text, non-numeric text or a number beyond int range throws
                    // NumberFormatException; only the toast is shown and nothing is written.
                    v1 = Integer.parseInt(dialog1.message_edt.getText().toString());
                } catch (NumberFormatException e) {
                    showToast("请输入1-255之间的数字");
                    return;
                }
                // Values such as 0 or 256 get the same toast. Accepted values are written to index
                // 27 unchanged.
                if (v1 < 1 || v1 > 255) {
                    showToast("请输入1-255之间的数字");
                    return;
                }
                setModeDataPoint2(27, v1, DataPointValueType.USHORT);
                }, "取消", null);
        });
        //RS485-2协议
        findViewById(R.id.item_rs485_5).setOnClickListener(v -> {
            // Positions 0–2 are written to index 51, in the same order refreshView's case 51
            // decodes them.
            final ArrayList<String> list = new ArrayList<>();
            list.add("五合一传感器+风口传感器");
            list.add("零狗开放协议");
            list.add("5IN1+风口传感器+风压差");
            showPDataSetting(list, tv_rs485_2_protocol, rs485Protocol2, 51, "RS485-2协议");
        });
        //RS485-2波特率
        findViewById(R.id.item_rs485_6).setOnClickListener(v -> {
            final ArrayList<String> list = new ArrayList<>();
            list.add("4800");
            list.add("9600");
            // Same 4800/9600 encoding as port 1, written to index 49.
            showPDataSetting(list, tv_rs485_2_bit, rs485BaudRate2, 49, "RS485-2波特率");
        });
        //RS485-2主从
        findViewById(R.id.item_rs485_7).setOnClickListener(v -> {
            final ArrayList<String> list = new ArrayList<>();
            list.add("从机");
            list.add("主机");
            // Same slave/master encoding as port 1, written to index 53.
            showPDataSetting(list, tv_rs485_2_master, rs485Master2, 53, "RS485-2主从");
        });
        //RS485-2地址
        findViewById(R.id.item_rs485_8).setOnClickListener(v -> {
            // Same validation as the RS485-1 address; it uses dialog2 so the two dialogs' lambdas
            // read different fields. It writes to index 50.
            dialog2 = DialogUtil.showEdtDialog(this, "RS485-2从机地址", null, "请输入1-255之间的数字", InputType.TYPE_CLASS_NUMBER, "确定", () -> {
                int v1;
                try {
                    v1 = Integer.parseInt(dialog2.message_edt.getText().toString());
                } catch (NumberFormatException e) {
                    showToast("请输入1-255之间的数字");
                    return;
                }
                if (v1 < 1 || v1 > 255) {
                    showToast("请输入1-255之间的数字");
                    return;
                }
                setModeDataPoint2(50, v1, DataPointValueType.USHORT);
            }, "取消", null);
        });
    }

    //全空气模式同步
    private void setAllAirSetting() {
        // Positions 0–2 are written to index 150. refreshView maps 0 and 1 to the first two labels
        // and any other value to the third.
        final ArrayList<String> list = new ArrayList<>();
        list.add("不同步");
        list.add("同步关机");
        list.add("同步通风");
        // The label, allAirMode and the device write are updated together, so reopening the picker
        // preselects the last choice without waiting for refreshView.
        ModeChoosseModePopWin singlePicker = new ModeChoosseModePopWin.Builder(this, list, (position) -> {
            tv_all_air.setText(list.get(position));
            allAirMode = position;
            setModeDataPoint2(150, position, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(allAirMode)
                .setTitleName("全空气模式同步")
                .build();
        singlePicker.showPopWin(this);
    }

    //除湿目标控制
    public void showDehumidifierControlSetting() {
        // The cached list gives both the label and the encoding: the selected position is the raw
        // value written to index 47. It is also stored so the next opening preselects it.
        ModeChoosseModePopWin singlePicker = new ModeChoosseModePopWin.Builder(this, getDehumidifierControlList(), (position) -> {
            tv_dehumidifier_control.setText(getDehumidifierControlList().get(position));
            dehumidifierControlValue = position;
            setModeDataPoint2(47, position, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(dehumidifierControlValue)
                .setTitleName("除湿目标控制")
                .build();
        singlePicker.showPopWin(this);
    }

    //除湿模式传感器
    public void showDehumidifierSensorSetting() {
        // Four sensor choices; the position 0–3 is stored and written to index 46.
        ModeChoosseModePopWin singlePicker = new ModeChoosseModePopWin.Builder(this, getDehumidifierSensorList(), (position) -> {
            tv_dehumidifier_sensor.setText(getDehumidifierSensorList().get(position));
            dehumidifierSensorValue = position;
            setModeDataPoint2(46, position, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(dehumidifierSensorValue)
                .setTitleName("除湿模式传感器")
                .build();
        singlePicker.showPopWin(this);
    }

    //混水变水温是否跟随露点
    public void showMixedWaterSetting() {
        // Two choices; the position is stored and written to index 82.
        ModeChoosseModePopWin singlePicker = new ModeChoosseModePopWin.Builder(this, getMixedWaterList(), (position) -> {
            tv_mixed_water_loudian.setText(getMixedWaterList().get(position));
            mixedWaterValue = position;
            setModeDataPoint2(82, position, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(mixedWaterValue)
                .setTitleName("混水变水温是否跟随露点")
                .build();
        singlePicker.showPopWin(this);
    }

    //水温联动算法  0-不启用 1-水利变水温 2-混水变水温 3-水利+混水变水温
    public void showShuiwenliandongSetting() {
        // Four algorithm choices, as listed in the comment above; the position is stored and
        // written to index 68.
        ModeChoosseModePopWin singlePicker = new ModeChoosseModePopWin.Builder(this, getShuiwenliandongList(), (position) -> {
            tv_shuiwenliandong_suanfa.setText(getShuiwenliandongList().get(position));
            shuiwenliandongValue = position;
            setModeDataPoint2(68, position, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(shuiwenliandongValue)
                .setTitleName("水温联动算法")
                .build();
        singlePicker.showPopWin(this);
    }

    //PM2.5
    private int pm25Value = 0;

    /**
     * The list holds 0–100, so the position equals the value. Picking 35 writes 35 to index 59 and
     * shows "35μg/m³". Picking 0 shows "--" because setUnitValue treats zero as no reading.
     */
    private void showPM25Setting() {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            data.add(i + "");
        }
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                setUnitValue(tv_pm25, position, UNIT_PM25);
                setModeDataPoint2(59, position, DataPointValueType.USHORT);
            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle(String.format("PM2.5设置(%s)", UNIT_PM25))
                .setCommonPos(pm25Value)
                .build();
        singlePicker.showPopWin(this);
    }

    //CO2
    private int co2Value = 0;
    /**
     * Kept in a field so the confirm lambda can read the dialog's EditText when it runs.
     */
    private TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * Accepts 400–999 and writes the number unchanged to index 58. No field or label changes here;
     * tv_co2 changes only when refreshView receives index 58.
     */
    private void showCO2Setting() {
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, "CO2设置(PPM)", null, "请输入400-999之间的数字", InputType.TYPE_CLASS_NUMBER, "确定", () -> {
            int v1;
            try {
                v1 = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
            } catch (NumberFormatException e) {
                showToast("请输入400-999之间的数字");
                return;
            }
            if (v1 < 400 || v1 > 999) {
                showToast("请输入400-999之间的数字");
                return;
            }
            setModeDataPoint2(58, v1, DataPointValueType.USHORT);
        }, "取消", null);
    }

    //湿度
    private int humidityValue = 0;

    /**
     * The list holds 30–90, 61 entries, so value = position + 30. Reopening maps back with
     * humidityValue − 30, for example 55 to position 25. A stored 0 means no reading yet and
     * selects position 0, which is 30.
     */
    private void showHumiditySetting() {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 30; i <= 90; i++) {
            data.add(i + "");
        }
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                int value = position + 30;
                setUnitValue(tv_humidity, value, UNIT_HUMIDITY);
                setModeDataPoint2(54, value, DataPointValueType.USHORT);
            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle(String.format("湿度设置(%s)", UNIT_HUMIDITY))
                .setCommonPos(humidityValue == 0 ? 0 : (humidityValue - 30))
                .build();
        singlePicker.showPopWin(this);
    }

    //露点
    private int loudianValue = 0;

    /**
     * Builds 31 entries from 10.0 to 25.0 in steps of 0.5, with whole numbers shown without
     * decimals ("10", "10.5", "11"). Locale.CHINA formats with a dot, so Float.parseFloat can read
     * the label back.
     */
    private void showLoudianSetting() {
        ArrayList<String> data = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i <= 30; i++) {
            float value1 = 10.0f + 0.5f * i;
            int digits = value1 % 1 == 0 ? 0 : 1;
            String format2 = String.format(Locale.CHINA, "%." + digits + "f", value1);
            data.add(format2);
        }
        // loudianValue is in raw tenths. For example, 165 gives 16.5, then (16.5 − 10) × 2 = 13,
        // the "16.5" entry. Zero keeps position 0.
        if (loudianValue != 0) {
            pos = (int) ((loudianValue / 10.0f - 10) * 2);
        }
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                String s = data.get(position);
                float value = Float.parseFloat(s);
                setUnitValueFloat(tv_loudian, value);
                // Sent in tenths: 16.5 becomes 165.0, passed as a float with USHORT type to index
                // 56.
                setModeDataPoint2(56, value * 10, DataPointValueType.USHORT);

            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("露点设置" + "(℃)")
                .setCommonPos(pos)
                .build();
        singlePicker.showPopWin(this);
    }

    //制冷制热设定温度
    private int coldHotValue = 0;

    /**
     * 61 entries from 5.0 to 35.0 in steps of 0.5. For example, coldHotValue 260 gives 26.0, then
     * (26 − 5) × 2 = 42, the "26" entry.
     */
    private void showColdHotTempSetting() {
        ArrayList<String> data = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i <= 60; i++) {
            float value1 = 5.0f + 0.5f * i;
            int digits = value1 % 1 == 0 ? 0 : 1;
            String format2 = String.format(Locale.CHINA, "%." + digits + "f", value1);
            data.add(format2);
        }
        if (coldHotValue != 0) {
            pos = (int) ((coldHotValue / 10.0f - 5) * 2);
        }
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                String s = data.get(position);
                float value = Float.parseFloat(s);
                setUnitValueFloat(tv_cold_hot_temp, value);
                // Written in tenths to index 93; 26.5 becomes 265.0.
                setModeDataPoint2(93, value * 10, DataPointValueType.USHORT);

            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("制冷制热设定温度" + "(℃)")
                .setCommonPos(pos)
                .build();
        singlePicker.showPopWin(this);
    }

    //辅热设定温度
    private int auxTempValue = 0;

    /**
     * Same 5.0–35.0 list and position formula as the cooling/heating setting, but it uses
     * auxTempValue and index 95.
     */
    private void showAuxTempSetting() {
        ArrayList<String> data = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i <= 60; i++) {
            float value1 = 5.0f + 0.5f * i;
            int digits = value1 % 1 == 0 ? 0 : 1;
            String format2 = String.format(Locale.CHINA, "%." + digits + "f", value1);
            data.add(format2);
        }
        if (auxTempValue != 0) {
            pos = (int) ((auxTempValue / 10.0f - 5) * 2);
        }
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                String s = data.get(position);
                float value = Float.parseFloat(s);
                setUnitValueFloat(tv_aux_temp, value);
                setModeDataPoint2(95, value * 10, DataPointValueType.USHORT);

            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("辅热设定温度" + "(℃)")
                .setCommonPos(pos)
                .build();
        singlePicker.showPopWin(this);
    }

    //夏季温含湿量
    private void showSummerHumSetting() {
        // The double loop does not drift because 0.5 is exact in binary; it yields 31 entries from
        // 3.0 to 18.0.
        ArrayList<String> data = new ArrayList<>();
        for (double i = 3.0; i <= 18.0; i += 0.5) {
            String formattedValue = String.format(Locale.CHINA, "%.1f", i); // 格式化为一位小数
            data.add(formattedValue);
        }
        // summerHumValue holds raw tenths. For example, 120 gives 12.0, then (12 − 3) × 2 = 18,
        // the "12.0" entry. Math.round absorbs floating error before the int cast.
        int defaultPos = (int) Math.round((summerHumValue / 10.0 - 3.0) * 2);
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                String s = data.get(position);
                float value = Float.parseFloat(s);
                // Shows the bare number, such as "12.0", whereas refreshView's case 151 appends
                // g/kg. The value goes in tenths to index 151. summerHumValue is not changed here.
                tv_summer_hum.setText(value+"");
                setModeDataPoint2(151, value * 10, DataPointValueType.USHORT);

            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("夏季温含湿量")
                .setCommonPos(defaultPos)
                .build();

        singlePicker.showPopWin(this);
    }

    //冬季温含湿量
    private void showWinterHumSetting() {
        // Same 3.0–18.0 list as the summer setting.
        ArrayList<String> data = new ArrayList<>();
        for (double i = 3.0; i <= 18.0; i += 0.5) {
            String formattedValue = String.format(Locale.CHINA, "%.1f", i); // 格式化为一位小数
            data.add(formattedValue);
        }
        // Same position formula as the summer setting, applied to the raw tenths from index 153.
        int defaultPos = (int) Math.round((winterHumValue / 10.0 - 3.0) * 2);
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                String s = data.get(position);
                float value = Float.parseFloat(s);
                tv_winter_hum.setText(value+"");
                // Written in tenths to index 153; winterHumValue is left as last reported by
                // refreshView.
                setModeDataPoint2(153, value * 10, DataPointValueType.USHORT);

            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("冬季温含湿量")
                .setCommonPos(defaultPos)
                .build();

        singlePicker.showPopWin(this);
    }

    //温度校准
    private void showTempCalibrationSetting() {
        // 21 entries from −5.0 to 5.0. tempCalibrationValue is already in degrees, so −1.5 gives
        // round((−1.5 + 5) × 2) = 7, the "−1.5" entry. The starting 0 gives position 10, "0.0".
        ArrayList<String> data = new ArrayList<>();
        for (double i = -5.0; i <= 5.0; i += 0.5) {
            String formattedValue = String.format(Locale.CHINA, "%.1f", i); // 格式化为一位小数
            data.add(formattedValue);
        }
        int defaultPos = (int) Math.round((tempCalibrationValue + 5.0) * 2);
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                String s = data.get(position);
                float value = Float.parseFloat(s);
                tv_temp_calibration.setText(value+"");
                // The offset keeps the raw value non-negative: −1.5 becomes (−1.5 + 5) × 10 = 35,
                // and mapValue turns 35 back into −1.5.
                setModeDataPoint2(12, (value + 5.0f) * 10, DataPointValueType.USHORT);

            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("温度校准")
                .setCommonPos(defaultPos)
                .build();
        singlePicker.showPopWin(this);
    }

    //湿度校准,-10,~10
    private void showHumCalibrationSetting() {
        // 21 entries, with position i showing the number i − 10.
        ArrayList<String> data = new ArrayList<>();
        for (int i = -10; i <= 10; i++) {
            data.add(i+"");
        }
        CommonPickerPopWin singlePicker = new CommonPickerPopWin.Builder(this, new CommonPickerPopWin.OnCommonPickerSelectedListener() {
            @Override
            public void onCommonSelectedListener(int position) {
                String s = data.get(position);
                float value = Float.parseFloat(s);
                tv_hum_calibration.setText(value+"");
                // Adding 10 moves the range to 0–20, for example −3 to 7. refreshView stores that
                // raw number in humCalibrationValue, which then serves directly as the picker
                // position.
                setModeDataPoint2(13, value + 10, DataPointValueType.USHORT);

            }
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .dataList(data)
                .viewTextTitle("湿度校准")
                .setCommonPos(humCalibrationValue)
                .build();
        singlePicker.showPopWin(this);
    }

    /**
     * Held so each RS485 address dialog's confirm lambda can read its own EditText.
     */
    private TwoButtonEdtAlertDialog dialog1, dialog2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before getDeviceDataPoint so that every view refreshView writes to is
        // already bound.
        super.onCreate(savedInstanceState);
        initView();
        getDeviceDataPoint();
    }

    @Override
    public String intToString(int index, Object value) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isInit) {
        for (XLinkDataPoint dataPoint : dataPoints) {
            switch (dataPoint.getIndex()) {
                case 12:
                    // mapValue decodes tenths offset by 5 degrees: raw 35 gives 3.5 − 5 = −1.5,
                    // shown as "−1.5°C" and cached in degrees.
                    tv_temp_calibration.setText(mapValue((short) dataPoint.getValue()) + "°C");
                    tempCalibrationValue = mapValue((short) dataPoint.getValue());
                    break;
                case 13:
                    // The subtraction runs before the string concatenation, so raw 13 shows "3%".
                    // The raw 0–20 value is cached because it equals the picker position.
                    tv_hum_calibration.setText((short) dataPoint.getValue() - 10 + UNIT_HUMIDITY);
                    humCalibrationValue = (short) dataPoint.getValue();
                    break;
                case 26:
                    //rs485-1波特率
                    short value26 = (short) dataPoint.getValue();
                    // The cached raw value doubles as the picker position. 0 shows 4800, 1 shows
                    // 9600 and anything else shows "--".
                    rs485BaudRate1 = (short) dataPoint.getValue();
                    switch (value26) {
                        case 0:
                            tv_rs485_1_bit.setText(String.format("%s", 4800));
                            break;
                        case 1:
                            tv_rs485_1_bit.setText(String.format("%s", 9600));
                            break;
                        default:
                            tv_rs485_1_bit.setText("--");
                    }
                    break;
                case 27:
                    //rs485-1地址
                    short value27 = (short) dataPoint.getValue();
                    rs485Address1 = (short) dataPoint.getValue();
                    tv_rs485_1_address.setText(String.format("%s", value27));
                    break;
                case 28:
                    //rs485-1协议
                    short value28 = (short) dataPoint.getValue();
                    // 0–4 map to the same labels, in the same order, as the RS485-1 protocol list
                    // in initView; other values show "--".
                    rs485Protocol1 = (short) dataPoint.getValue();
                    switch (value28) {
                        case 0:
                            tv_rs485_1_protocol.setText("零狗开放协议(从机)");
                            break;
                        case 1:
                            tv_rs485_1_protocol.setText("零狗协议3.0");
                            break;
                        case 2:
                            tv_rs485_1_protocol.setText("松下新风家用协议");
                            break;
                        case 3:
                            tv_rs485_1_protocol.setText("松下新风商用协议");
                            break;
                        case 4:
                            tv_rs485_1_protocol.setText("零狗协议3.0+新风除湿机");
                            break;
                        default:
                            tv_rs485_1_protocol.setText("--");
                    }
                    break;
                case 33:
                    short value33 = (short) dataPoint.getValue();
                    // Shown as a whole number followed by the hours suffix.
                    tv_status_9.setText(String.format("%s小时", value33));
                    break;
                case 34:
                    short value34 = (short) dataPoint.getValue();
                    // 1 shows the normal label in blue; any other value shows the abnormal label
                    // in red.
                    tv_rs485_1_state.setText(value34 == 1 ? "正常" : "异常");
                    tv_rs485_1_state.setTextColor(value34 == 1 ? color_blue : color_red);
                    break;
                case 35:
                    // Not displayed directly; it is read after the loop to set the RS485-2 state.
                    runStatus = (short) dataPoint.getValue();
                    break;
                case 38:
                    short value38 = (short) dataPoint.getValue();
                    // Tenths: 235 shows "23.5°C".
                    tv_status_1.setText(String.format(Locale.CHINA, "%.1f°C", value38 / 10.0f));
                    break;
                case 39:
                    short value39 = (short) dataPoint.getValue();
                    tv_status_2.setText(String.format(Locale.CHINA, "%.1fg/kg", value39 / 10.0f));
                    break;
                case 40:
                    // Only cached here; it is decoded after the loop.
                    errorCode = (short) dataPoint.getValue();
                    break;
                case 43:
                    // setJiDianQiStatus decodes this value into open/closed labels.
                    setJiDianQiStatus((short) dataPoint.getValue());
                    break;
                case 46:
                    // The setter caches the value and range-checks it against the sensor list.
                    setDehumidifierSensorValue((short) dataPoint.getValue());
                    break;
                case 47:
                    // The setter caches the value and range-checks it against the control list.
                    setDehumidifierControlValue((short) dataPoint.getValue());
                    break;
                case 49:
                    //rs485-2波特率
                    short value49 = (short) dataPoint.getValue();
                    // Same 0/1 baud rate decoding as index 26, for port 2.
                    rs485BaudRate2 = (short) dataPoint.getValue();
                    switch (value49) {
                        case 0:
                            tv_rs485_2_bit.setText(String.format("%s", 4800));
                            break;
                        case 1:
                            tv_rs485_2_bit.setText(String.format("%s", 9600));
                            break;
                        default:
                            tv_rs485_2_bit.setText("--");
                    }
                    break;
                case 50:
                    //rs485-2地址
                    short value50 = (short) dataPoint.getValue();
                    // Shown as the raw number, without range checks.
                    rs485Address2 = (short) dataPoint.getValue();
                    tv_rs485_2_address.setText(String.format("%s", value50));
                    break;
                case 51:
                    //rs485-2协议
                    short value51 = (short) dataPoint.getValue();
                    // 0–2 map to the port 2 protocol labels in initView's order; other values show
                    // "--".
                    rs485Protocol2 = (short) dataPoint.getValue();
                    switch (value51) {
                        case 0:
                            tv_rs485_2_protocol.setText("五合一传感器+风口传感器");
                            break;
                        case 1:
                            tv_rs485_2_protocol.setText("零狗开放协议");
                            break;
                        case 2:
                            tv_rs485_2_protocol.setText("5IN1+风口传感器+风压差");
                            break;
                        default:
                            tv_rs485_2_protocol.setText("--");
                    }
                    break;
                case 52:
                    //rs485-1主从
                    short value52 = (short) dataPoint.getValue();
                    // 0 shows slave and 1 shows master; other values show "--".
                    rs485Master1 = (short) dataPoint.getValue();
                    switch (value52) {
                        case 0:
                            tv_rs485_1_master.setText("从机");
                            break;
                        case 1:
                            tv_rs485_1_master.setText("主机");
                            break;
                        default:
                            tv_rs485_1_master.setText("--");
                    }
                    break;
                case 53:
                    //rs485-2主从
                    short value53 = (short) dataPoint.getValue();
                    rs485Master2 = (short) dataPoint.getValue();
                    switch (value53) {
                        case 0:
                            tv_rs485_2_master.setText("从机");
                            break;
                        case 1:
                            tv_rs485_2_master.setText("主机");
                            break;
                        default:
                            tv_rs485_2_master.setText("--");
                    }
                    break;
                case 54:
                    //湿度
                    int value54 = (short) dataPoint.getValue();
                    humidityValue = value54;
                    setUnitValue(tv_humidity, value54, UNIT_HUMIDITY);
                    break;
                case 56:
                    //露点
                    int value56 = (short) dataPoint.getValue();
                    loudianValue = value56;
                    // Raw tenths: 165 shows "16.5℃"; 0 shows "--".
                    setUnitValueFloat(tv_loudian, value56 / 10.0f);
                    break;
                case 58:
                    //CO2
                    int value58 = (short) dataPoint.getValue();
                    // Shown with the ppm suffix; the raw value is cached in co2Value.
                    co2Value = value58;
                    setUnitValue(tv_co2, value58, UNIT_CO2);
                    break;
                case 59:
                    //PM2.5
                    int value59 = (short) dataPoint.getValue();
                    pm25Value = value59;
                    setUnitValue(tv_pm25, value59, UNIT_PM25);
                    break;

                case 64:
                    short value313 = (short) dataPoint.getValue();
                    // "%.1f%%" prints one decimal and a literal percent sign: 456 shows "45.6%".
                    tv_status_6.setText(String.format(Locale.CHINA, "%.1f%%", value313 / 10.0f));
                    break;
                case 65:
                    short value65 = (short) dataPoint.getValue();
                    tv_status_7.setText(String.format(Locale.CHINA, "%.1f°C", value65 / 10.0f));
                    break;
                case 66:
                    short value66 = (short) dataPoint.getValue();
                    // Raw millivolts are shown without scaling.
                    out_speed.setText(String.format("%smV", value66));
                    break;
                case 67:
                    short value67 = (short) dataPoint.getValue();
                    pai_speed.setText(String.format("%smV", value67));
                    break;
                case 68:
                    setShuiwenliandongValue((short) dataPoint.getValue());
                    break;
                case 82:
                    setMixedWaterValue((short) dataPoint.getValue());
                    break;
                case 85:
                    short value85 = (short) dataPoint.getValue();
                    // Indexes 85–87 are shown as whole degrees without dividing by ten, unlike 38,
                    // 65 and 88.
                    tv_status_5.setText(String.format("%s°C", value85));
                    break;
                case 86:
                    short value86 = (short) dataPoint.getValue();
                    tv_status_3.setText(String.format("%s°C", value86));
                    break;
                case 87:
                    short value87 = (short) dataPoint.getValue();
                    tv_status_4.setText(String.format("%s°C", value87));
                    break;
                case 88:
                    short value88 = (short) dataPoint.getValue();
                    tv_status_8.setText(String.format(Locale.CHINA, "%.1f°C", value88 / 10.0f));
                    break;
                case 93:
                    //制冷制热设定温度
                    int value93 = (short) dataPoint.getValue();
                    coldHotValue = value93;
                    setUnitValueFloat(tv_cold_hot_temp, value93 / 10.0f);
                    break;
                case 95:
                    //辅热设定温度
                    int value95 = (short) dataPoint.getValue();
                    auxTempValue = value95;
                    setUnitValueFloat(tv_aux_temp, value95 / 10.0f);
                    break;
                case 120:
                    short value120 = (short) dataPoint.getValue();
                    tv_status_11.setText(String.format(Locale.CHINA, "%.1f°C", value120 / 10.0f));
                    break;
                case 140:
                    short value140 = (short) dataPoint.getValue();
                    //值为1时显示，否则隐藏
                    speed_status.setVisibility(value140==1 ? View.VISIBLE : View.GONE);
                    break;
                case 144:
                    short value144 = (short) dataPoint.getValue();
                    // Integer division drops the last digit: 1234 shows "123Pa".
                    tv_status_10.setText(String.format("%sPa", value144 / 10));
                    break;
                case 150:
                    //全空气模式同步
                    if ((short) dataPoint.getValue() == 0) {
                        tv_all_air.setText("不同步");
                    } else if ((short) dataPoint.getValue() == 1) {
                        tv_all_air.setText("同步关机");
                    } else {
                        tv_all_air.setText("同步通风");
                    }
                    allAirMode = (short) dataPoint.getValue();
                    break;
                case 151:
                    //夏季温含湿量
                    tv_summer_hum.setText(((short) dataPoint.getValue())/10.0f+"g/kg");
                    summerHumValue = (short) dataPoint.getValue();
                    break;
                case 153:
                    //冬季温含湿量
                    tv_winter_hum.setText(((short) dataPoint.getValue())/10.0f+"g/kg");
                    winterHumValue = (short) dataPoint.getValue();
                    break;
                case 154:
                    short value154 = (short) dataPoint.getValue();
                    // Indexes 154–158 are all tenths with one decimal; 157 and 158 likewise use
                    // g/kg and 156 a percent sign.
                    tv_status_12.setText(String.format(Locale.CHINA, "%.1fg/kg", value154 / 10.0f));
                    break;
                case 155:
                    short value155 = (short) dataPoint.getValue();
                    tv_status_13.setText(String.format(Locale.CHINA, "%.1f°C", value155 / 10.0f));
                    break;
                case 156:
                    short value156 = (short) dataPoint.getValue();
                    tv_status_14.setText(String.format(Locale.CHINA, "%.1f%%", value156 / 10.0f));
                    break;
                case 157:
                    short value157 = (short) dataPoint.getValue();
                    tv_status_15.setText(String.format(Locale.CHINA, "%.1fg/kg", value157 / 10.0f));
                    break;
                case 158:
                    short value158 = (short) dataPoint.getValue();
                    tv_status_16.setText(String.format(Locale.CHINA, "%.1fg/kg", value158 / 10.0f));
                    break;
            }
        }
        //错误码解析
        int[] format = Tools.formatErrorCode(errorCode, 15);
        String sb = "errorBits: " +
                Arrays.toString(format);
        boolean abnormal = false;
        // Abnormal when the run status is anything but 1, or when entry 13 or 14 equals 1. Only
        // otherwise does the label read normal in blue.
        if (runStatus != 1) {
            abnormal = true;
        } else if (format[13] == 1 || format[14] == 1) {
            abnormal = true;
        }
        tv_rs485_2_state.setText(abnormal ? "异常" : "正常");
        tv_rs485_2_state.setTextColor(abnormal ? color_red : color_blue);
    }

    /**
     * Zero counts as no reading and shows "--", so a real reading of 0 also appears as "--".
     */
    private void setUnitValue(TextView textView, int value, String unit) {
        String format1 = String.format("%s%s", value, unit);
        textView.setText(value == 0 ? "--" : format1);
    }

    /**
     * Whole values drop the decimals: 26.0 shows "26℃" and 16.5 shows "16.5℃". Zero shows "--".
     */
    private void setUnitValueFloat(TextView textView, float value) {
        int digits = value % 1 == 0 ? 0 : 1;
        String format2 = String.format("%." + digits + "f%s", value, UNIT_TEMPERATURE);
        textView.setText(value == 0 ? "--" : format2);
    }

    /**
     * Shared list picker for the RS485 rows. It preselects pos, and on confirm shows the chosen
     * label and writes to the given index. A list longer than 100 would send position − 1. Every
     * list passed in this class has at most five entries, so the position is sent unchanged.
     */
    private void showPDataSetting(ArrayList<String> data, TextView textView, int pos, int index, String title) {
        ModeChoosseModePopWin singlePicker = new ModeChoosseModePopWin.Builder(this, data, (position) -> {
            textView.setText(data.get(position));
            setModeDataPoint2(index, data.size() > 100 ? (position - 1) : position, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(pos)
                .setTitleName(title)
                .build();
        singlePicker.showPopWin(this);
    }

    /**
     * Cached raw values for the four list settings, set by refreshView's setters or by picker
     * selections, and used to preselect the pickers.
     */
    private int shuiwenliandongValue;
    private int mixedWaterValue;
    private int dehumidifierSensorValue;
    private int dehumidifierControlValue;

    /**
     * value × 10 / 100.0 equals value / 10, minus 5. This reverses the (x + 5) × 10 encoding in
     * showTempCalibrationSetting: raw 0 gives −5.0 and raw 100 gives 5.0.
     */
    public static double mapValue(int value) {
        double temperature = (value * 10 / 100.0) - 5.0;
        return temperature;
    }

    /**
     * Caches the raw value even when it is out of range, then shows the matching label, or "--"
     * for negative values and values past the list end.
     */
    private void setDehumidifierSensorValue(int value) {
        dehumidifierSensorValue = value;
        if (value >= 0 && value < getDehumidifierSensorList().size()) {
            tv_dehumidifier_sensor.setText(getDehumidifierSensorList().get(value));
        } else {
            tv_dehumidifier_sensor.setText("--");
        }
    }

    /**
     * Same range rule as the sensor setter, against the two-entry control list.
     */
    private void setDehumidifierControlValue(int value) {
        dehumidifierControlValue = value;
        if (value >= 0 && value < getDehumidifierControlList().size()) {
            tv_dehumidifier_control.setText(getDehumidifierControlList().get(value));
        } else {
            tv_dehumidifier_control.setText("--");
        }
    }

    /**
     * Same range rule, against the two-entry mixed-water list.
     */
    private void setMixedWaterValue(int value) {
        mixedWaterValue = value;
        if (value >= 0 && value < getMixedWaterList().size()) {
            tv_mixed_water_loudian.setText(getMixedWaterList().get(value));
        } else {
            tv_mixed_water_loudian.setText("--");
        }
    }

    /**
     * Same range rule, against the four-entry algorithm list.
     */
    private void setShuiwenliandongValue(int value) {
        shuiwenliandongValue = value;
        if (value >= 0 && value < getShuiwenliandongList().size()) {
            tv_shuiwenliandong_suanfa.setText(getShuiwenliandongList().get(value));
        } else {
            tv_shuiwenliandong_suanfa.setText("--");
        }
    }

    /**
     * Splits the value into an array of 8 entries and shows only entries 2 to 7: 0 shows the open
     * label and any other value the closed label.
     */
    private void setJiDianQiStatus(int value) {
        int[] format = Tools.formatErrorCode(value, 8);
        tv_bit2.setText(format[2] == 0 ? "断开" : "闭合");
        tv_bit3.setText(format[3] == 0 ? "断开" : "闭合");
        tv_bit4.setText(format[4] == 0 ? "断开" : "闭合");
        tv_bit5.setText(format[5] == 0 ? "断开" : "闭合");
        tv_bit6.setText(format[6] == 0 ? "断开" : "闭合");
        tv_bit7.setText(format[7] == 0 ? "断开" : "闭合");
    }

    /**
     * Built lazily and then reused, so the pickers and the refreshView setters use the same
     * instance; list order is the raw encoding.
     */
    private ArrayList<String> mixedWaterList;
    private ArrayList<String> dehumidifierSensorList;
    private ArrayList<String> dehumidifierControlList;
    private ArrayList<String> shuiwenliandongList;

    /**
     * Built on the first call; positions 0 and 1 are the raw values of index 47.
     */
    public ArrayList<String> getDehumidifierControlList() {
        if (dehumidifierControlList == null) {
            dehumidifierControlList = new ArrayList<>();
            dehumidifierControlList.add("湿度");
            dehumidifierControlList.add("露点");
        }
        return dehumidifierControlList;
    }

    /**
     * Positions 0–3 are the raw values of index 46.
     */
    public ArrayList<String> getDehumidifierSensorList() {
        if (dehumidifierSensorList == null) {
            dehumidifierSensorList = new ArrayList<>();
            dehumidifierSensorList.add("内置温湿度");
            dehumidifierSensorList.add("5IN1传感器");
            dehumidifierSensorList.add("RS485联动温控器");
            dehumidifierSensorList.add("风口温湿度传感器");
        }
        return dehumidifierSensorList;
    }

    /**
     * Positions 0 and 1 are the raw values of index 82.
     */
    public ArrayList<String> getMixedWaterList() {
        if (mixedWaterList == null) {
            mixedWaterList = new ArrayList<>();
            mixedWaterList.add("跟随室内露点");
            mixedWaterList.add("跟随室内温度");
        }
        return mixedWaterList;
    }

    /**
     * Positions 0–3 are the raw values of index 68, matching the comment on
     * showShuiwenliandongSetting.
     */
    public ArrayList<String> getShuiwenliandongList() {
        if (shuiwenliandongList == null) {
            shuiwenliandongList = new ArrayList<>();
            shuiwenliandongList.add("不启用");
            shuiwenliandongList.add("水利变水温");
            shuiwenliandongList.add("混水变水温");
            shuiwenliandongList.add("水利+混水变水温");
        }
        return shuiwenliandongList;
    }
}
