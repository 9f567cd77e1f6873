/*
 * Shows the live readings of one of up to six electricity meters on a single device, and lets the
 * user rename that meter. onCreate reads the meter number, device type and name from the intent,
 * binds the views in initView, fills them once from the device's current data points through
 * initData, then calls getDeviceDataPoint. refreshView sends every later list of data points
 * through the same initData. For meter n, initData reads the block of indices 16*(n-1)+3 to
 * 16*(n-1)+14 plus the name at 109+n, scales the raw numbers and writes them as text with units.
 * Renaming goes through showEditRoomNameDialog, which writes the new name back to index 109+n as a
 * string.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * Screen for one meter's parameters: it maps the device's numbered data points onto fixed rows of
 * the layout and sends name changes back as a data point.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_electricquantitydetectordeviceparameter, title = R.string.more_setting, mode = 1)
public class ElectricQuantityDetectorDeviceParameterActivity extends DeviceSettingActivity {
    /**
     * Meter number, expected 1 to 6, that picks which block of data points is shown and which name
     * index is written. It defaults to 0 when the extra is absent; then no reading case in
     * initData matches and a rename sends nothing.
     */
    private int deviceIndex;
    /**
     * When exactly "1", initView hides the energy, voltage, active power and phase sequence rows.
     * A null or empty value leaves the layout's own visibility untouched.
     */
    private String deviceType;
    /**
     * Starts as the name passed in the intent and is replaced by the value of the meter's name
     * data point once one arrives; initData shows it both in instrumentTv and as the screen title.
     */
    private String deviceName;
    private LinearLayout instrumentLlyt;//仪表
    private LinearLayout cumulativePowerLlyt;//累计电能
    private LinearLayout lineVoltage1Llyt;//线电压1
    private LinearLayout lineVoltage2Llyt;//线电压2
    private LinearLayout lineVoltage3Llyt;//线电压3
    private LinearLayout phaseVoltage1Llyt;//相电压1
    private LinearLayout phaseVoltage2Llyt;//相电压2
    private LinearLayout phaseVoltage3Llyt;//相电压3
    private LinearLayout powerPerPhase1Llyt;//有功功率A
    private LinearLayout powerPerPhase2Llyt;//有功功率B
    private LinearLayout powerPerPhase3Llyt;//有功功率C
    private LinearLayout phaseSequenceLLyt;//相序配置
    /**
     * Shows the editable meter name, which the rename dialog prefills from and writes back to; the
     * next field holds the fixed label "仪表" plus the meter number.
     */
    private TextView instrumentTv;//仪表手动命名
    private TextView instrument;//仪表
    private TextView powerFactorTv;//功率因数
    private TextView cumulativePowerTv;//累计电能
    private TextView lineVoltage1TV;//线电压1
    private TextView lineVoltage2Tv;//线电压2
    private TextView lineVoltage3Tv;//线电压3
    private TextView phaseVoltage1Tv;//相电压1
    private TextView phaseVoltage2Tv;//相电压2
    private TextView phaseVoltage3Tv;//相电压3
    private TextView powerPerPhase1Tv;//有功功率A
    private TextView powerPerPhase2Tv;//有功功率B
    private TextView powerPerPhase3Tv;//有功功率C
    private TextView phaseSequenceTv;//相序配置
    /**
     * Kept in a field because the confirm callback runs after the dialog has been shown and reads
     * the entered text from this instance.
     */
    private TwoButtonEdtAlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras decide which meter is shown, so they are read before any view or data work. A
        // name given here becomes the title at once, before any data point arrives.
        if (getIntent() != null) {
            this.deviceName = getIntent().getStringExtra("deviceName");
            this.deviceType = getIntent().getStringExtra("deviceType");
            // With no "deviceIndex" extra the value is 0, which matches none of the meters 1 to 6.
            deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
            if (!TextUtils.isEmpty(this.deviceName)) {
                setTitleText(this.deviceName);
            }
        }
        // Runs after the extras are read because it uses deviceType to choose row visibility. It
        // also runs before the device check, so the views and the name click listener exist even
        // when there is no device.
        initView();
        // device is inherited. When it is null, the rows keep their layout text and no data is
        // requested.
        if (device == null) {
            return;
        }
        // The first fill uses the data points the device object already holds; getDeviceDataPoint
        // is called only afterwards.
        List<XLinkDataPoint> dataPointList = device.getDataPoints();
        initData(dataPointList);
        getDeviceDataPoint();
    }

    /**
     * Walks every data point and updates only the views of the selected meter. A point belonging
     * to another meter, or an index not listed, passes through without effect, and an empty list
     * changes nothing. The meter blocks have a stride of 16: offset 3 is power factor, 4 is
     * cumulative energy, 5 to 7 are line voltages, 8 to 10 are phase voltages, 11 to 13 are active
     * power and 14 is phase sequence, so meter 3 uses indices 35 to 46. initView must have run
     * first, because every branch writes to a bound view.
     */
    private void initData(List<XLinkDataPoint> dataPointList) {
        for (XLinkDataPoint xLinkDataPoint : dataPointList) {
            // The "0.0" pattern always prints exactly one decimal place and at least one integer
            // digit; for example, 12 becomes "12.0".
            DecimalFormat df = new DecimalFormat("0.0");
            switch (xLinkDataPoint.getIndex()) {
                // Name indices 110 to 115 belong to meters 1 to 6, that is 109 + deviceIndex. The
                // matching point's value becomes deviceName, and the fixed label shows "仪表"
                // followed by the meter number.
                case 110:
                    if (deviceIndex == 1) {
                        deviceName = xLinkDataPoint.getValue().toString();
                        instrument.setText("仪表1");
                    }
                    break;
                // Meter 2's name lives at index 111; its value replaces any name passed in the
                // intent.
                case 111:
                    if (deviceIndex == 2) {
                        deviceName = xLinkDataPoint.getValue().toString();
                        instrument.setText("仪表2");
                    }
                    break;
                case 112:
                    if (deviceIndex == 3) {
                        deviceName = xLinkDataPoint.getValue().toString();
                        instrument.setText("仪表3");
                    }
                    break;
                case 113:
                    if (deviceIndex == 4) {
                        deviceName = xLinkDataPoint.getValue().toString();
                        instrument.setText("仪表4");
                    }
                    break;
                case 114:
                    if (deviceIndex == 5) {
                        deviceName = xLinkDataPoint.getValue().toString();
                        instrument.setText("仪表5");
                    }
                    break;
                case 115:
                    if (deviceIndex == 6) {
                        deviceName = xLinkDataPoint.getValue().toString();
                        instrument.setText("仪表6");
                    }
                    break;
                // Power factor arrives as an integer in hundredths. For example, a raw 95 gives
                // 0.01f * 95, formatted as "0.95PF"; Locale.CHINA keeps '.' as the decimal
                // separator. Integer.parseInt throws NumberFormatException for text such as
                // "95.0", and nothing here catches it, so it leaves the loop early.
                case 3:
                    if (deviceIndex == 1) {
                        powerFactorTv.setText(String.format(Locale.CHINA, "%.2fPF", 0.01f * Integer.parseInt(xLinkDataPoint.getValue().toString())));
                    }
                    break;
                // Meter 2's power factor is at 19, which is 3 + 16; the same offset repeats for
                // every later meter up to 83 for meter 6.
                case 19:
                    if (deviceIndex == 2) {
                        powerFactorTv.setText(String.format(Locale.CHINA, "%.2fPF", 0.01f * Integer.parseInt(xLinkDataPoint.getValue().toString())));
                    }
                    break;
                case 35:
                    if (deviceIndex == 3) {
                        powerFactorTv.setText(String.format(Locale.CHINA, "%.2fPF", 0.01f * Integer.parseInt(xLinkDataPoint.getValue().toString())));
                    }
                    break;
                case 51:
                    if (deviceIndex == 4) {
                        powerFactorTv.setText(String.format(Locale.CHINA, "%.2fPF", 0.01f * Integer.parseInt(xLinkDataPoint.getValue().toString())));
                    }
                    break;
                case 67:
                    if (deviceIndex == 5) {
                        powerFactorTv.setText(String.format(Locale.CHINA, "%.2fPF", 0.01f * Integer.parseInt(xLinkDataPoint.getValue().toString())));
                    }
                    break;
                case 83:
                    if (deviceIndex == 6) {
                        powerFactorTv.setText(String.format(Locale.CHINA, "%.2fPF", 0.01f * Integer.parseInt(xLinkDataPoint.getValue().toString())));
                    }
                    break;
                // Cumulative energy arrives in tenths. A raw 12345 gives 1234.5, shown as
                // "1234.5kw/h". Float.parseFloat also accepts decimal text here, unlike the
                // integer parse used for power factor.
                case 4:
                    if (deviceIndex == 1) {
                        cumulativePowerTv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "kw/h");
                    }
                    break;
                case 20:
                    if (deviceIndex == 2) {
                        cumulativePowerTv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "kw/h");
                    }
                    break;
                case 36:
                    if (deviceIndex == 3) {
                        cumulativePowerTv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "kw/h");
                    }
                    break;
                case 52:
                    if (deviceIndex == 4) {
                        cumulativePowerTv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "kw/h");
                    }
                    break;
                case 68:
                    if (deviceIndex == 5) {
                        cumulativePowerTv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "kw/h");
                    }
                    break;
                case 84:
                    if (deviceIndex == 6) {
                        cumulativePowerTv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "kw/h");
                    }
                    break;
                // First line voltage in tenths of a volt. For example, meter 1 with a raw 3805
                // shows "380.5V".
                case 5:
                    if (deviceIndex == 1) {
                        lineVoltage1TV.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                // The same reading for meter 2 sits at 21, which is 5 + 16.
                case 21:
                    if (deviceIndex == 2) {
                        lineVoltage1TV.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 37:
                    if (deviceIndex == 3) {
                        lineVoltage1TV.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 53:
                    if (deviceIndex == 4) {
                        lineVoltage1TV.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 69:
                    if (deviceIndex == 5) {
                        lineVoltage1TV.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 85:
                    if (deviceIndex == 6) {
                        lineVoltage1TV.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                // Second line voltage, offset 6 in each meter's block, scaled the same way as the
                // first.
                case 6:
                    if (deviceIndex == 1) {
                        lineVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 22:
                    if (deviceIndex == 2) {
                        lineVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 38:
                    if (deviceIndex == 3) {
                        lineVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 54:
                    if (deviceIndex == 4) {
                        lineVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 70:
                    if (deviceIndex == 5) {
                        lineVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 86:
                    if (deviceIndex == 6) {
                        lineVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                // Third line voltage, offset 7 in each meter's block; meter 6 uses 87.
                case 7:
                    if (deviceIndex == 1) {
                        lineVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 23:
                    if (deviceIndex == 2) {
                        lineVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 39:
                    if (deviceIndex == 3) {
                        lineVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 55:
                    if (deviceIndex == 4) {
                        lineVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 71:
                    if (deviceIndex == 5) {
                        lineVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 87:
                    if (deviceIndex == 6) {
                        lineVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                // First phase voltage in tenths of a volt. A raw 2203 becomes 220.3 and is shown
                // as "220.3V".
                case 8:
                    if (deviceIndex == 1) {
                        phaseVoltage1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 24:
                    if (deviceIndex == 2) {
                        phaseVoltage1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 40:
                    if (deviceIndex == 3) {
                        phaseVoltage1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 56:
                    if (deviceIndex == 4) {
                        phaseVoltage1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 72:
                    if (deviceIndex == 5) {
                        phaseVoltage1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 88:
                    if (deviceIndex == 6) {
                        phaseVoltage1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                // Second phase voltage, offset 9 in each block, with the same 0.1 scaling and "V"
                // suffix.
                case 9:
                    if (deviceIndex == 1) {
                        phaseVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 25:
                    if (deviceIndex == 2) {
                        phaseVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 41:
                    if (deviceIndex == 3) {
                        phaseVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 57:
                    if (deviceIndex == 4) {
                        phaseVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 73:
                    if (deviceIndex == 5) {
                        phaseVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 89:
                    if (deviceIndex == 6) {
                        phaseVoltage2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                // Third phase voltage, offset 10 in each block; meter 4 uses 58.
                case 10:
                    if (deviceIndex == 1) {
                        phaseVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 26:
                    if (deviceIndex == 2) {
                        phaseVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 42:
                    if (deviceIndex == 3) {
                        phaseVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 58:
                    if (deviceIndex == 4) {
                        phaseVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 74:
                    if (deviceIndex == 5) {
                        phaseVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                case 90:
                    if (deviceIndex == 6) {
                        phaseVoltage3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "V");
                    }
                    break;
                // First active power reading in tenths of a watt. A raw 15 gives 1.5, shown as
                // "1.5W".
                case 11:
                    if (deviceIndex == 1) {
                        powerPerPhase1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 27:
                    if (deviceIndex == 2) {
                        powerPerPhase1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 43:
                    if (deviceIndex == 3) {
                        powerPerPhase1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 59:
                    if (deviceIndex == 4) {
                        powerPerPhase1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 75:
                    if (deviceIndex == 5) {
                        powerPerPhase1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 91:
                    if (deviceIndex == 6) {
                        powerPerPhase1Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                // Second active power reading, offset 12 in each block, with the same scaling.
                case 12:
                    if (deviceIndex == 1) {
                        powerPerPhase2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 28:
                    if (deviceIndex == 2) {
                        powerPerPhase2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 44:
                    if (deviceIndex == 3) {
                        powerPerPhase2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 60:
                    if (deviceIndex == 4) {
                        powerPerPhase2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 76:
                    if (deviceIndex == 5) {
                        powerPerPhase2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 92:
                    if (deviceIndex == 6) {
                        powerPerPhase2Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                // Third active power reading, offset 13 in each block; meter 5 uses 77.
                case 13:
                    if (deviceIndex == 1) {
                        powerPerPhase3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 29:
                    if (deviceIndex == 2) {
                        powerPerPhase3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 45:
                    if (deviceIndex == 3) {
                        powerPerPhase3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 61:
                    if (deviceIndex == 4) {
                        powerPerPhase3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 77:
                    if (deviceIndex == 5) {
                        powerPerPhase3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                case 93:
                    if (deviceIndex == 6) {
                        powerPerPhase3Tv.setText(df.format((0.1f * Float.parseFloat(xLinkDataPoint.getValue().toString()))) + "W");
                    }
                    break;
                // Phase sequence: only the integer 0 shows "L1-L2-L3", and any other integer, such
                // as 1 or 2, shows "L1-L3-L2". Non-integer text throws from Integer.parseInt.
                case 14:
                    if (deviceIndex == 1) {
                        phaseSequenceTv.setText((Integer.parseInt(xLinkDataPoint.getValue().toString()) == 0) ? "L1-L2-L3" : "L1-L3-L2");
                    }
                    break;
                case 30:
                    if (deviceIndex == 2) {
                        phaseSequenceTv.setText((Integer.parseInt(xLinkDataPoint.getValue().toString()) == 0) ? "L1-L2-L3" : "L1-L3-L2");
                    }
                    break;
                case 46:
                    if (deviceIndex == 3) {
                        phaseSequenceTv.setText((Integer.parseInt(xLinkDataPoint.getValue().toString()) == 0) ? "L1-L2-L3" : "L1-L3-L2");
                    }
                    break;
                case 62:
                    if (deviceIndex == 4) {
                        phaseSequenceTv.setText((Integer.parseInt(xLinkDataPoint.getValue().toString()) == 0) ? "L1-L2-L3" : "L1-L3-L2");
                    }
                    break;
                case 78:
                    if (deviceIndex == 5) {
                        phaseSequenceTv.setText((Integer.parseInt(xLinkDataPoint.getValue().toString()) == 0) ? "L1-L2-L3" : "L1-L3-L2");
                    }
                    break;
                case 94:
                    if (deviceIndex == 6) {
                        phaseSequenceTv.setText((Integer.parseInt(xLinkDataPoint.getValue().toString()) == 0) ? "L1-L2-L3" : "L1-L3-L2");
                    }
                    break;
            }
            // Runs after every data point, not only name points. So a name from the intent reaches
            // instrumentTv and the title as soon as the list holds at least one point; with an
            // empty list, instrumentTv keeps its layout text.
            if (!TextUtils.isEmpty(deviceName)) {
                instrumentTv.setText(deviceName);
                setTitleText(deviceName);
            }
        }
    }

    /**
     * Binds every row and value view; initData and the click listener depend on these fields being
     * set first.
     */
    public void initView() {
        instrumentLlyt = findViewById(R.id.activity_device_instrument_llyt);
        cumulativePowerLlyt = findViewById(R.id.activity_device_cumulative_power_llyt);
        lineVoltage1Llyt = findViewById(R.id.activity_device_line_voltage1_llyt);
        lineVoltage2Llyt = findViewById(R.id.activity_device_line_voltage2_llyt);
        lineVoltage3Llyt = findViewById(R.id.activity_device_line_voltage3_llyt);
        phaseVoltage1Llyt = findViewById(R.id.activity_device_phase_voltage1_llyt);
        phaseVoltage2Llyt = findViewById(R.id.activity_device_phase_voltage2_llyt);
        phaseVoltage3Llyt = findViewById(R.id.activity_device_phase_voltage3_llyt);
        powerPerPhase1Llyt = findViewById(R.id.activity_device_power_per_phase1_llyt);
        powerPerPhase2Llyt = findViewById(R.id.activity_device_power_per_phase2_llyt);
        powerPerPhase3Llyt = findViewById(R.id.activity_device_power_per_phase3_llyt);
        phaseSequenceLLyt = findViewById(R.id.activity_device_phase_sequence_llyt);
        instrumentTv = findViewById(R.id.activity_device_instrument_tv);
        instrument = findViewById(R.id.activity_device_instrument);
        powerFactorTv = findViewById(R.id.activity_device_power_factor_tv);
        cumulativePowerTv = findViewById(R.id.activity_device_cumulative_power_tv);
        lineVoltage1TV = findViewById(R.id.activity_device_line_voltage1_tv);
        lineVoltage2Tv = findViewById(R.id.activity_device_line_voltage2_tv);
        lineVoltage3Tv = findViewById(R.id.activity_device_line_voltage3_tv);
        phaseVoltage1Tv = findViewById(R.id.activity_device_phase_voltage1_tv);
        phaseVoltage2Tv = findViewById(R.id.activity_device_phase_voltage2_tv);
        phaseVoltage3Tv = findViewById(R.id.activity_device_phase_voltage3_tv);
        powerPerPhase1Tv = findViewById(R.id.activity_device_power_per_phase1_tv);
        powerPerPhase2Tv = findViewById(R.id.activity_device_power_per_phase2_tv);
        powerPerPhase3Tv = findViewById(R.id.activity_device_power_per_phase3_tv);
        phaseSequenceTv = findViewById(R.id.activity_device_phase_sequence_tv);

        // Visibility changes only when deviceType is non-empty: "1" sets every listed row and
        // divider to GONE, and any other value sets them to VISIBLE. The name row is not in this
        // list, so it stays as laid out in both cases.
        if (!TextUtils.isEmpty(deviceType)) {
            cumulativePowerLlyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            lineVoltage1Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            lineVoltage2Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            lineVoltage3Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            phaseVoltage1Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            phaseVoltage2Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            phaseVoltage3Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            powerPerPhase1Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            powerPerPhase2Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            powerPerPhase3Llyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            phaseSequenceLLyt.setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);

            // These dividers are not kept in fields, so each is looked up by id at the moment its
            // visibility is set.
            findViewById(R.id.activity_device_power_factor_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_cumulative_power_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_line_voltage1_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_line_voltage2_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_line_voltage3_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_phase_voltage1_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_phase_voltage2_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_phase_voltage3_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_power_per_phase1_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_power_per_phase2_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_device_phase_sequence_line).setVisibility(deviceType.equals("1") ? View.GONE : View.VISIBLE);
        }

        // Tapping the name row opens the rename dialog, prefilled with the currently shown name
        // trimmed of surrounding spaces. deviceIndex is read when the tap happens.
        instrumentLlyt.setOnClickListener(v -> {
            String title = "仪表名称";
            showEditRoomNameDialog(deviceIndex, instrumentTv, title, instrumentTv.getText().toString().trim(),
                    getString(R.string.device_management_device_room_name_hint));
        });
    }

    @Override
    public String intToString(int index, Object value) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isQueryAll) {
        initData(dataPointList);
    }

    /**
     * Shows an edit dialog with the given title, prefilled value and hint. On confirm it checks
     * the text, updates mTvValue and, for index 1 to 6, writes the name to data point 109 + index
     * as a STRING through setModeDataPoint2. Cancel leaves both the view and the device unchanged.
     */
    private void showEditRoomNameDialog(final int index, final TextView mTvValue, String title, final String value, String promptMessage) {
        alertDialog = DialogUtil.showEdtDialogWithData(this,
                title,
                value,
                promptMessage,
                getString(R.string.confirm),
                () -> {
                    // Read when confirm is pressed and not trimmed, so surrounding spaces count
                    // toward the length limit, and a name made only of spaces passes the empty
                    // check.
                    String newName = alertDialog.message_edt.getText().toString();
                    // An empty name shows a toast and returns before either the view or the device
                    // is touched.
                    if (TextUtils.isEmpty(newName)) {
                        showToast(getString(R.string.devicesettingactivity_device_room_name_not_null));
                        return;
                    }
                    // Names longer than 16 characters are rejected the same way; exactly 16
                    // characters is accepted.
                    if (newName.length() > 16) {
                        showToast("房间名称不能超过8位");
                        return;
                    }
                    // The view is updated before the write is sent, so the label shows the new
                    // name whatever happens to the device call afterwards.
                    mTvValue.setText(newName);
                    // Index 1 writes to 110 and so on up to 6, which writes to 115. Any other
                    // index, such as the default 0, changes only the view.
                    switch (index) {
                        case 1:
                            setModeDataPoint2(110, newName, DataPointValueType.STRING);
                            break;
                        case 2:
                            setModeDataPoint2(111, newName, DataPointValueType.STRING);
                            break;
                        case 3:
                            setModeDataPoint2(112, newName, DataPointValueType.STRING);
                            break;
                        case 4:
                            setModeDataPoint2(113, newName, DataPointValueType.STRING);
                            break;
                        case 5:
                            setModeDataPoint2(114, newName, DataPointValueType.STRING);
                            break;
                        case 6:
                            setModeDataPoint2(115, newName, DataPointValueType.STRING);
                            break;
                    }
                }, getString(R.string.cancel),
                () -> {

                });
    }

}
