/*
 * Air-side settings screen for nine device data points. Indices 22 to 25 are chosen from integer
 * picker lists, and indices 27 to 31 are typed into an integer dialog, each with its own limits.
 * onCreate attaches views and listeners, fills labels from the device's cached data points through
 * initData, and requests fresh values; refreshView routes every update back through initData. Each
 * choice is written unscaled as an unsigned short with setModeDataPoint2. Picker writes carry no
 * listener, while dialog writes update their label only when the write completes. The String
 * fields keep the last values read, so pickers open on them and dialogs are prefilled with them.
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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * All values on this screen are raw integers with no scaling in either direction, unlike the
 * hundredths and tenths on the water screen.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_more_setting_wind, mode = 1, title = R.string.setting_ningle_windparams)
public class NingleThermoMoreSettingWindActivity extends DeviceSettingActivity {

    private LinearLayout songfeng_llyt;
    private TextView songfeng_tv;
    private LinearLayout paifeng_llty;
    private TextView paifeng_tv;
    private LinearLayout fengfa_llyt;
    private TextView fengfa_tv;
    private LinearLayout shoudong_llyt;
    private TextView shoudong_tv;
    private LinearLayout guolvwang_llyt;
    private TextView guolvwang_tv;
    private LinearLayout bianfengliang_llyt;
    private TextView bianfengliang_tv;
    private LinearLayout fengliangjiaozhun_llyt;
    private TextView fengliangjiaozhun_tv;
    private LinearLayout zhongaoxiao_llyt;
    private TextView zhongaoxiao_tv;
    private LinearLayout paifengguolvwang_llyt;
    private TextView paifengguolvwang_tv;

    /**
     * These nine fields hold last read values as plain integer text, e.g. "45". Each stays null
     * until its index arrives; arrFindSelRow then falls back to row 0, and the dialog gets null as
     * its prefill.
     */
    private String songfeng;
    private String paifeng;
    private String fengfa;
    private String shoudong;
    private String guolvwang;
    private String bianfengliang;
    private String fengliangjiaozhun;
    private String zhongaoxiao;
    private String paifengguolvwang;
    /**
     * Current edit dialog, read inside the confirm callback to fetch the typed text; replaced on
     * each show.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;


    /**
     * All eighteen rows and labels are looked up here; initListener and initData dereference them,
     * so this must run first.
     */
    public void initView() {
        songfeng_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_songfeng_llyt);
        songfeng_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_songfeng_tv);
        paifeng_llty = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_paifeng_llty);
        paifeng_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_paifeng_tv);
        fengfa_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_fengfa_llyt);
        fengfa_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_fengfa_tv);
        shoudong_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_shoudong_llyt);
        shoudong_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_shoudong_tv);
        guolvwang_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_guolvwang_llyt);
        guolvwang_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_guolvwang_tv);
        bianfengliang_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_bianfengliang_llyt);
        bianfengliang_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_bianfengliang_tv);
        fengliangjiaozhun_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_fengliangjiaozhun_llyt);
        fengliangjiaozhun_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_fengliangjiaozhun_tv);
        zhongaoxiao_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_zhongaoxiao_llyt);
        zhongaoxiao_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_zhongaoxiao_tv);

        paifengguolvwang_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_ningle_paifengguolvwang_llyt);
        paifengguolvwang_tv = (TextView) findViewById(R.id.activity_devicesetting_ningle_paifengguolvwang_tv);


    }

    /**
     * Indices 22 to 25 get picker rows and indices 27 to 31 get dialog rows; each handler builds
     * its list or dialog fresh on every click.
     */
    private void initListener() {

        songfeng_llyt.setOnClickListener(v -> {
            // buildNumberArray(0, 100, 1) yields "0" to "100", so row i holds value i and a read
            // value of 45 opens row 45.
            ArrayList<String> arrayList = buildNumberArray(0, 100, 1);
            int current = arrFindSelRow(arrayList, songfeng);
            showPopWin(songfeng_tv, "送风运行频率", arrayList, 22, current);
        });
        paifeng_llty.setOnClickListener(v -> {
            ArrayList<String> arrayList = buildNumberArray(0, 100, 1);
            int current = arrFindSelRow(arrayList, paifeng);
            showPopWin(paifeng_tv, "排风运行频率", arrayList, 23, current);
        });
        fengfa_llyt.setOnClickListener(v -> {
            ArrayList<String> arrayList = buildNumberArray(0, 100, 1);
            int current = arrFindSelRow(arrayList, fengfa);
            showPopWin(fengfa_tv, "风阀校准值", arrayList, 24, current);
        });
        shoudong_llyt.setOnClickListener(v -> {
            // This list stops at "50", so a stored value above 50 is not found and the picker
            // opens at row 0.
            ArrayList<String> arrayList = buildNumberArray(0, 50, 1);
            int current = arrFindSelRow(arrayList, shoudong);
            showPopWin(shoudong_tv, "手动频率", arrayList, 25, current);
        });

        guolvwang_llyt.setOnClickListener(v -> {
            // Dialog rows pass inclusive limits and a target index: 27 and 31 take 0 to 500 Pa, 28
            // and 29 take 0 to 9999 m³/h, and 30 takes 0 to 800 Pa.
            showEditControllerPopwn(guolvwang_tv, "过滤网报警压差值(Pa)", guolvwang, 0, 500, 27, "Pa");
        });

        bianfengliang_llyt.setOnClickListener(v -> {
            showEditControllerPopwn(bianfengliang_tv, "变风量设定值(m³/h)", bianfengliang, 0, 9999, 28, "m³/h");
        });
        fengliangjiaozhun_llyt.setOnClickListener(v -> {
            showEditControllerPopwn(fengliangjiaozhun_tv, "风量校准值(m³/h)", fengliangjiaozhun, 0, 9999, 29, "m³/h");
        });
        zhongaoxiao_llyt.setOnClickListener(v -> {
            showEditControllerPopwn(zhongaoxiao_tv, "中高效过滤网报警压差值(Pa)", zhongaoxiao, 0, 800, 30, "Pa");
        });
        paifengguolvwang_llyt.setOnClickListener(v -> {
            showEditControllerPopwn(paifengguolvwang_tv, "排风过滤网报警压差值(Pa)", paifengguolvwang, 0, 500, 31, "Pa");
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // With no bound device the labels keep their layout text, though clicks still open pickers
        // and dialogs.
        if (device == null) {
            return;
        }
        // Cached values fill the labels first, then a fresh read is requested.
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    /**
     * Adds one entry per integer from min to max inclusive, each equal to i + offset - 1. With
     * offset 1 the entries equal i, so (0, 100, 1) gives 101 entries from "0" to "100"; offset 2
     * would shift them to "1" through "101".
     */
    public ArrayList<String> buildNumberArray(int min, int max, int offset) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = min; i <= max; i = i + 1) {
            list.add((i + offset - 1) + "");
        }
        return list;
    }

    /**
     * Returns the row holding str, or 0 when str is absent or null.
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

        // Values are narrowed to a short: a Short is used directly, an Integer keeps its low 16
        // bits, so 40000 would become -25536, a String only lands in s, and any other type leaves
        // temp at 0.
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
            // Indices 22 to 25 show bare numbers, as the picker labels do, while 27 to 31 append
            // Pa or m³/h; every other index, 26 included, is ignored.
            switch (index) {
                case 22:
                    songfeng_tv.setText(temp + "");
                    songfeng = temp + "";
                    break;
                case 23:
                    paifeng_tv.setText(temp + "");
                    paifeng = temp + "";
                    break;
                case 24:
                    fengfa_tv.setText(temp + "");
                    fengfa = temp + "";
                    break;
                case 25:
                    shoudong_tv.setText(temp + "");
                    shoudong = temp + "";
                    break;
                case 27:
                    guolvwang_tv.setText(temp + "Pa");
                    guolvwang = temp + "";
                    break;
                case 28:
                    bianfengliang_tv.setText(temp + "m³/h");
                    bianfengliang = temp + "";
                    break;
                case 29:
                    fengliangjiaozhun_tv.setText(temp + "m³/h");
                    fengliangjiaozhun = temp + "";
                    break;
                case 30:
                    zhongaoxiao_tv.setText(temp + "Pa");
                    zhongaoxiao = temp + "";
                    break;
                case 31:
                    paifengguolvwang_tv.setText(temp + "Pa");
                    paifengguolvwang = temp + "";
                    break;
                default:
            }
        }

    }

    /**
     * Integer dialog whose hint shows num1 and num2. On confirm, unparsable text or a value
     * outside num1..num2 inclusive gets an error toast and no write. Otherwise the value goes
     * unscaled to address as USHORT.
     */
    public void showEditControllerPopwn(final TextView textView, String str, String dataPos, int num1, int num2, int address, String unit) {
        // The lambda reads the field because it runs only on confirm, after the dialog has been
        // stored.
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog_fq(this, str, dataPos, "请输入" + num1 + "-" + num2 + "之间的整数", InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {

            String showStr = twoButtonEdtAlertDialog.message_edt.getText().toString();
            int showTemp;
            try {
                showTemp = Integer.parseInt(showStr);
            } catch (NumberFormatException e) {
                showToast("输入值不合法");
                return;
            }


            // Both limits are inclusive, so 0 and 500 pass for index 27 while -1 and 501 are
            // refused.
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
                    // Only the label changes; the String field keeps the older value, so reopening
                    // the dialog prefills it until initData runs again.
                    textView.setText(showStr + unit);
                }

                // A failed write leaves the label unchanged and shows nothing.
                @Override
                public void onError(@NotNull XLinkCoreException e) {

                }
            });
        }, getString(R.string.cancel), () -> {

        });
    }


    /**
     * The picker opens at row current. A selection sets the label to the entry text, parses it
     * with Integer.valueOf and writes that integer unscaled to address. Every caller passes a list
     * from buildNumberArray, whose entries are plain integers.
     */
    public void showPopWin(final TextView textView, String title, ArrayList<String> info, int address, int current) {
        ModeChoosseModePopWin mPopWin = new ModeChoosseModePopWin.Builder(this, info, position -> {
            textView.setText(info.get(position));
            int user = Integer.valueOf(info.get(position));
            String showVal = info.get(position);
            // This write has no task listener, so no toast follows it.
            setModeDataPoint2(address, user, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm)).setDataPos(current).setTitleName(title).build();
        mPopWin.showPopWin(this);
    }

    @Override
    public String intToString(int num, Object args) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isAll) {

        // Both branches call initData, so a partial list changes only the labels whose index
        // appears in it.
        if (isAll) {
            initData(dataPoints);
        } else {
            initData(dataPoints);
        }
    }
}
