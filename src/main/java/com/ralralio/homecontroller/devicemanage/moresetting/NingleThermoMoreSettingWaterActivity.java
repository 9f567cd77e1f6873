/*
 * Water-side settings screen for a device, covering three data points: index 15 (a pressure
 * differential stored in hundredths), index 19 (a return-water temperature stored in tenths) and
 * index 26 (a cycle time in seconds). onCreate attaches views and click handlers, fills labels
 * from the device's cached data points through initData, then requests a fresh read; refreshView
 * sends every later update back through initData. Index 15 is edited with a scrolling picker and
 * indices 19 and 26 with a text dialog. Each chosen value is scaled to an integer and written back
 * as an unsigned short with setModeDataPoint2. The String fields keep the last values read, so
 * pickers open on them and dialogs are prefilled with them.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * device, showToast, setModeDataPoint2 and getDeviceDataPoint are inherited; this class only maps
 * its three indices onto views and dialogs.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_more_setting_water, mode = 1, title = R.string.setting_ningle_waterparams)
public class NingleThermoMoreSettingWaterActivity extends DeviceSettingActivity {


    private LinearLayout zidongyachazhi_llyt;
    private TextView zidongyachazhi_tv;
    private LinearLayout reshuihuishuiTemp_llyt;
    private TextView reshuihuishuiTemp_tv;
    private LinearLayout xunhuan_llyt;
    private TextView xunhuan_tv;

    /**
     * Last read index-15 value as a two-decimal string such as "0.35", matched against picker
     * entries to choose the opening row; null until index 15 arrives.
     */
    private String zidongyachazhi;
    /**
     * Last read index-19 temperature in degrees, e.g. "45.5", used as the dialog's prefilled text.
     */
    private String reshuihuishuiTemp;
    /**
     * Last read index-26 cycle time in whole seconds, used to prefill its dialog.
     */
    private String xunhuan;
    /**
     * Holds the open edit dialog so the confirm callback can read its message_edt; each show call
     * replaces it.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;


    /**
     * Must run before initListener and initData, both of which dereference these view fields.
     */
    public void initView() {
        zidongyachazhi_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_zidongyachazhi_llyt);
        zidongyachazhi_tv = (TextView) findViewById(R.id.activity_devicesetting_zidongyachazhi_tv);
        reshuihuishuiTemp_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_reshuihuishuiTemp_llyt);
        reshuihuishuiTemp_tv = (TextView) findViewById(R.id.activity_devicesetting_reshuihuishuiTemp_tv);
        xunhuan_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_xunhuan_llyt);
        xunhuan_tv = (TextView) findViewById(R.id.activity_devicesetting_xunhuan_tv);


    }

    private void initListener() {

        // The picker's entries run from "0.00" upward in 0.01 steps; showPopWin multiplies the
        // chosen entry by 100 before writing to index 15.
        zidongyachazhi_llyt.setOnClickListener(v -> {
            ArrayList<String> arrayList = buildNumberArray(0, 1, 0.01f);
            int current = arrFindSelRow(arrayList, zidongyachazhi);
            showPopWin(zidongyachazhi_tv, "自动压差设定值(Mpa)", arrayList, 15, 0, 100, current, "Mpa");
        });


        reshuihuishuiTemp_llyt.setOnClickListener(v -> {
            // mul 10 turns typed degrees into tenths, so 45.5 is written to index 19 as 455;
            // accepted range is 0 to 80 inclusive.
            showEditControllerPopwn1(reshuihuishuiTemp_tv, "热水回水温度设定(℃)", reshuihuishuiTemp, 10, 0, 80, 19, "℃");
        });


        xunhuan_llyt.setOnClickListener(v -> {
            // Cycle time is written unscaled, accepting integers from 0 to 3600.
            showEditControllerPopwn(xunhuan_tv, "循环时间(s)", xunhuan, 0, 3600, 26, "s");
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // With no bound device the labels keep their layout text, though the listeners are already
        // attached.
        if (device == null) {
            return;
        }
        // Cached values fill the labels first, before the fresh device read is requested.
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }


    /**
     * Each pass adds step to i and then formats i minus a fixed 0.01, so with step 0.01 the first
     * entry is "0.00" and the second "0.01". The loop stops once the float sum reaches max, so the
     * last entry depends on float rounding. DecimalFormat follows the default locale, so the
     * separator may be a comma.
     */
    public ArrayList<String> buildNumberArray(int min, int max, float step) {
        ArrayList<String> list = new ArrayList<>();
        for (float i = min; i < max; ) {
            i = i + step;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            String p = decimalFormat.format(i - 0.01f);
            list.add(p);
        }
        return list;
    }

    /**
     * Returns the row holding str, or 0 when str is absent, including null before any value has
     * been read.
     */
    private int arrFindSelRow(ArrayList<String> arrayList, String str) {
        if (!arrayList.isEmpty() && arrayList.contains(str)) {
            return arrayList.indexOf(str);
        }
        return 0;
    }


    /**
     * 设置默认数值
     */
    public void initData(List<XLinkDataPoint> dataPoints) {
        String s = "";

        // Each value is narrowed to a short: a Short is used as is, an Integer keeps its low 16
        // bits through shortValue, a String only goes into s, and any other type leaves temp at 0.
        // Only indices 15, 19 and 26 touch the screen.
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            short temp = 0;

            if (xLinkDataPoint.getValue() instanceof Short) {
                temp = (Short) xLinkDataPoint.getValue();
            } else if (xLinkDataPoint.getValue() instanceof String) {
                s = (String) xLinkDataPoint.getValue();

            } else if (xLinkDataPoint.getValue() instanceof Integer) {
                temp = ((Integer) xLinkDataPoint.getValue()).shortValue();
            }


            int index = xLinkDataPoint.getIndex();
            switch (index) {
                case 15:
                    // Hundredths: 35 shows as 0.35Mpa. String.format and the picker's
                    // DecimalFormat both use the default locale, so the stored string can match a
                    // picker entry.
                    zidongyachazhi_tv.setText(String.format("%.2fMpa", ((double) temp / 100)));
                    zidongyachazhi = String.format("%.2f", ((double) temp / 100));
                    break;
                case 19:
                    // Tenths: 455 shows as 45.5℃, and 450 shows as 45.0℃ because double-to-string
                    // keeps at least one decimal.
                    reshuihuishuiTemp_tv.setText(((double) temp / 10) + "℃");
                    reshuihuishuiTemp = ((double) temp / 10) + "";
                    break;
                case 26:
                    xunhuan_tv.setText(temp + "s");
                    xunhuan = temp + "";
                    break;
                default:
            }
        }

    }


    /**
     * Integer dialog, prefilled with dataPos, whose hint shows num1 and num2. On confirm, text
     * that does not parse as an int, or lies outside num1..num2 inclusive, shows an error toast
     * and writes nothing. Otherwise the value is written unscaled to address as USHORT.
     */
    public void showEditControllerPopwn(final TextView textView, String str, String dataPos, int num1, int num2, int address, String unit) {
        // The lambda reads the field rather than a local because it runs only on confirm, after
        // the assignment has finished.
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog_fq(this, str, dataPos, "请输入" + num1 + "-" + num2 + "之间的整数", InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {

            String showStr = twoButtonEdtAlertDialog.message_edt.getText().toString();
            int showTemp;
            try {
                showTemp = Integer.parseInt(showStr);
            } catch (NumberFormatException e) {
                showToast("输入值不合法");
                return;
            }


            if (showTemp < num1 || showTemp > num2) {
                showToast("输入值不合法");
                return;
            }

            setModeDataPoint2(address, showTemp, DataPointValueType.USHORT, new XLinkTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object o) {
                    showToast("设置成功");
                    // Shows the raw typed text, so "060" is written as 60 but displayed as 060s;
                    // the cached String field is not changed here.
                    textView.setText(showStr + unit);
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {

                }
            });
        }, getString(R.string.cancel), () -> {

        });
    }


    /**
     * Decimal dialog for scaled values; the hint shows the float bounds, e.g. 0.0 and 80.0. The
     * typed value is multiplied by mul and cast to int, which truncates, so 45.56 with mul 10 is
     * written as 455.
     */
    public void showEditControllerPopwn1(final TextView textView, String str, String dataPos, int mul, float num1, float num2, int address, String unit) {

        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog_fq(this, str, dataPos, "请输入" + num1 + "-" + num2 + "之间的数", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getString(R.string.confirm), () -> {

            float showTemp;
            try {
                showTemp = Float.parseFloat(twoButtonEdtAlertDialog.message_edt.getText().toString());
            } catch (NumberFormatException e) {
                showToast("输入值不合法");
                return;
            }
            int user = (int) (mul * showTemp);

            // The range is checked on the unscaled value; the negated form also rejects NaN, since
            // every comparison with NaN is false.
            if (!(showTemp >= num1 && showTemp <= num2)) {
                showToast("输入值不合法");
                return;
            }
            setModeDataPoint2(address, user, DataPointValueType.USHORT, new XLinkTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object o) {
                    // On success only a toast appears; the label keeps its old text until initData
                    // runs again.
                    showToast("设置成功");
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {

                }
            });
        }, getString(R.string.cancel), () -> {

        });
    }


    /**
     * The picker opens at row current. A selection shows the entry plus unit, parses the entry
     * back to a number and writes (int)(entry * mul + bias), so "0.35" with mul 100 and bias 0
     * writes 35.
     */
    public void showPopWin(final TextView textView, String title, ArrayList<String> info, int address, int bias, int mul, int current, String unit) {
        ModeChoosseModePopWin mPopWin = new ModeChoosseModePopWin.Builder(this, info, position -> {
            // The label is set before parsing, so it changes even when parsing fails and nothing
            // is written.
            textView.setText(info.get(position) + unit);
            float entry;
            try {
                // Entries are built with the default locale's separator, so parse them the same way.
                entry = new DecimalFormat("0.00").parse(info.get(position)).floatValue();
            } catch (ParseException e) {
                return;
            }
            int user = (int) (entry * mul + bias);
            String showVal = info.get(position);
            // This write has no task listener, so no toast or error handling follows it.
            setModeDataPoint2(address, user, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm)).setDataPos(current).setTitleName(title).build();
        mPopWin.showPopWin(this);
    }


    @Override
    public String intToString(int num, Object args) {
        // Returns null for every input.
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isAll) {

        // Both branches call initData, so with a partial list only the labels whose index appears
        // in it change.
        if (isAll) {
            initData(dataPoints);
        } else {
            initData(dataPoints);
        }
    }
}
