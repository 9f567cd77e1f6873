/*
 * Shows a fresh-air controller's live state and turns taps into data-point writes. getCodes lists
 * the data point indexes the screen uses. onDataPointChanged redraws every widget from current
 * values, calling its setters in a fixed order. refreshView also runs the private initData(List),
 * which caches the machine type, linkage flag, the index-150 state, the anti-freeze warning and
 * P12 into fields that the click handlers check before sending anything. Mode and fan-speed menus
 * are filtered from two static pools by the machine type and the speed-type data points. The
 * warning banner shares errArray and currentErrorBit between setWarningTips, showWarningTips and
 * the close button, so that a dismissed error stays hidden.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityNewAirLiteControllerVc301Binding;
import com.ralralio.homecontroller.devicemanage.base.BassDetailsActivity;
import com.ralralio.homecontroller.devicemanage.setting.NewAirLiteWanderLeadSettingActivity;
import com.ralralio.homecontroller.dialog.ModeOptionsDialog;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 新风控制器 VC301 详情页
 */

@NavigationActivity.ActivityParams(layout = R.layout.activity_new_air_lite_controller_vc301,
        ignore = true, mode = 7)
public class NewAirLiteControllerVC301Activity extends BassDetailsActivity<ActivityNewAirLiteControllerVc301Binding> {

    /**
     * 电源
     * 1：开 0：关
     */
    private static final short dp_power = 0x00;

    /**
     * 出风口温度
     * 读取值/10（℃）
     */
    private static final short dp_outlet_temp = 0x75;

    /**
     * 出风口湿度
     */
    private static final short dp_outlet_humidity = 0x76;

    /**
     * 风速档位类型，决定可选的风速
     */
    private static final short dp_speed_type = 0x0E;

    /**
     * 机型类型，决定可选的模式
     */
    private static final short dp_mode = 0x01;

    /**
     * 室内温度
     * 读取值/10（℃）
     */
    private static final short dp_indoor_temp = 0x1D;

    /**
     * 运行状态 只读
     */
    private static final short dp_run_state = 0x02;

    /**
     * 室内湿度
     * 读取值/10（%RH），超出 0-100 显示“--”
     */
    private static final short dp_indoor_humidity = 0x1E;

    /**
     * TVOC
     * 读取值/100
     */
    private static final short dp_tvoc = 0x1F;

    /**
     * CO2
     */
    private static final short dp_co2 = 0x20;


    /**
     * 紫外线状态
     * 1 时显示杀菌按钮
     */
    private static final short dp_disinfect_on = 0x03;

    /**
     * 当前错误码
     * 每个bit对应一种错误，见 ERROR_MSG
     */
    private static final short dp_error_bits = 0x28;

    /**
     * 童锁
     * 1：开启，0：关闭
     */
    private static final short dp_child_lock = 0x2D;

    /**
     * 是否为华氏度单位
     * 0：摄氏度，1：华氏度
     */

    private static final short dp_fahrenheit_unit = 0x04;


    /**
     * 目标湿度
     * 范围：30-90
     */
    private static final short dp_target_humidity = 0x36;

    /**
     * 风速
     * 1	静音
     * 2	低风速
     * 3	中风速
     * 4	高风速
     * 5	强劲风速
     * 6	自动风速
     */
    private static final short dp_speed = 0x05;


    /**
     * PM2.5
     */
    private static final short dp_pm25 = 0x3F;


    /**
     * 模式序号，对应 modePool 下标
     */
    private static final short dp_mode_index = 0x06;


    /**
     * 杀菌
     * 0：关闭，1：开启
     */
    private static final short dp_degerming = 0x07;

    /**
     * 目标温度
     * 读取值/10（℃），范围：5.0-35.0
     */
    private static final short dp_target_temp = 0x5D;


    /**
     * 风口切换
     * 1：显示风口温湿度，否则显示室内温湿度
     */
    private static final short dp_wind_outlet_flag = 0x62;

    /**
     * 智能联动开关
     */
    private static final short dp_linkage_flag = 0x93;

    /**
     * 警告信息二
     * 1：防冻保护
     */
    private static final short dp_waring2 = 0x91;

    /**
     * P12
     */
    private static final short dp_P12 = 0x8C;

    /**
     * Indexed by error-bit position: the keys of errArray are indexes into the bit array built in
     * setWarningTips, so this table needs one message per index, and its 16 entries match the
     * width of 16 passed there. Bit 12 is forced to 0 before use, so its entry is never shown
     * through that path.
     */
    private static final String[] ERROR_MSG = {
            "内置温湿度传感器故障",
            "内置TVOC传感器故障",
            "请清洗滤网",
            "液晶控制器通讯异常",
            "风阀异常",
            "EA电机异常",
            "SA电机异常",
            "本体回路异常",
            "主子机间通讯异常",
            "本体回路异常（子机）",
            "EA电机异常（子机）",
            "SA电机异常（子机）",
            "RS485-1通讯故障",
            "5合一传感器故障",
            "风口传感器故障",
            "风压差传感器故障"};

    private static final String[] ERROR_MSG2 = { "进入防冻保护！"};


    /**
     * Each item's position equals the mode number passed to create, 0 to 11. setMode indexes this
     * array directly with dp_mode_index, and the menu posts item.mode, so inserting or reordering
     * entries would show the wrong icon for a device value.
     */
    private static final ModeOptionsDialog.ModeOptionItem[] modePool =
            { ModeOptionsDialog.create(0,                                //0
                    R.string.add_device_new_air_outside_loop,
                    R.mipmap.ic_outsideloop_default,
                    R.mipmap.ic_outsideloop_enable,
                    R.mipmap.ic_outsideloop_selected),
                    ModeOptionsDialog.create(1,                                //1
                            R.string.add_device_new_air_internal_loop,
                            R.mipmap.ic_innerloop_default,
                            R.mipmap.ic_innerloop_enable,
                            R.mipmap.ic_innerloop_selected),
                    ModeOptionsDialog.create(2,                                //2
                            R.string.add_device_new_air_auto,
                            R.mipmap.ic__clean_switch1,
                            R.mipmap.ic__clean_switch3,
                            R.mipmap.ic__clean_switch2),
                    ModeOptionsDialog.create(3,                                //3
                            R.string.add_device_new_air_dehumidifier,
                            R.mipmap.ic_chushi_switch1,
                            R.mipmap.ic_chushi_switch3,
                            R.mipmap.ic_chushi_switch2),
                    ModeOptionsDialog.create(4,                                //4
                            R.string.add_device_new_air_dehumidifier_outside_loop,
                            R.mipmap.ic_incirculationchushi_switch1,
                            R.mipmap.ic_incirculationchushi_switch3,
                            R.mipmap.ic_incirculationchushi_switch2),
                    ModeOptionsDialog.create(5,                                //5
                            R.string.add_device_new_air_dehumidifier_internal_loop,
                            R.mipmap.ic_circulationchushi_switch1,
                            R.mipmap.ic_circulationchushi_switch3,
                            R.mipmap.ic_circulationchushi_switch2),
                    ModeOptionsDialog.create(6,                                //6
                            R.string.add_device_new_air_dehumidifier_purify,
                            R.mipmap.ic_chushijinghua_switch1,
                            R.mipmap.ic_chushijinghua_switch3,
                            R.mipmap.ic_chushijinghua_switch2),
                    ModeOptionsDialog.create(7,                                //7
                            R.string.add_device_new_air_dehumidifier_cold,
                            R.mipmap.ic_xinfengi_cold_switch1,
                            R.mipmap.ic_xinfengi_cold_switch3,
                            R.mipmap.ic_xinfengi_cold_switch2),
                    ModeOptionsDialog.create(8,                                //8
                            R.string.add_device_new_air_dehumidifier_hot,
                            R.mipmap.ic_xinfengi_heat_switch1,
                            R.mipmap.ic_xinfengi_heat_switch3,
                            R.mipmap.ic_xinfengi_heat_switch2),
                    ModeOptionsDialog.create(9,                                //9
                            R.string.add_device_new_air_dehumidifier_air,
                            R.mipmap.ic_xinfengi_tongfeng_switch1,
                            R.mipmap.ic_xinfengi_tongfeng_switch3,
                            R.mipmap.ic_xinfengi_tongfeng_switch2),
                    ModeOptionsDialog.create(10,                                //10
                            R.string.leng_chu,
                            R.mipmap.zhileng_chushi_swtch1,
                            R.mipmap.zhileng_chushi_swtch3,
                            R.mipmap.zhileng_chushi_swtch2),
                    ModeOptionsDialog.create(11,                                //11
                            R.string.re_chu,
                            R.mipmap.zhire_chushi_swtch1,
                            R.mipmap.zhire_chushi_swtch3,
                            R.mipmap.zhire_chushi_swtch2)
            };
    /**
     * Position is the speed value minus one: setSpeedMode decrements dp_speed before indexing, and
     * the menu posts item.mode (1 to 6) back to dp_speed. For example, value 3 reads
     * speedModePool[2], the mid-speed item.
     */
    private static final ModeOptionsDialog.ModeOptionItem[] speedModePool =
            {
                    ModeOptionsDialog.create(1,                                //1
                            R.string.add_device_new_air_mute,
                            R.mipmap.ic_bamboonewair_wind_mute_default,
                            R.mipmap.ic_bamboonewair_wind_mute_enabled,
                            R.mipmap.ic_bamboonewair_wind_mute_selected),
                    ModeOptionsDialog.create(2,                                //2
                            R.string.add_device_new_air_low,
                            R.mipmap.ic_bamboonewair_wind_low,
                            R.mipmap.ic_bamboonewair_wind_low_enabled,
                            R.mipmap.ic_bamboonewair_wind_low_selected),
                    ModeOptionsDialog.create(3,                                //3
                            R.string.add_device_new_air_mid,
                            R.mipmap.ic_bamboonewair_wind_mid,
                            R.mipmap.ic_bamboonewair_wind_mid_enabled,
                            R.mipmap.ic_bamboonewair_wind_mid_selected),
                    ModeOptionsDialog.create(4,                                //4
                            R.string.add_device_new_air_high,
                            R.mipmap.ic_bamboonewair_wind_high,
                            R.mipmap.ic_bamboonewair_wind_high_enabled,
                            R.mipmap.ic_bamboonewair_wind_high_selected),
                    ModeOptionsDialog.create(5,                                //5
                            R.string.add_device_new_air_shigh1,
                            R.mipmap.ic_bamboonewair_wind_max,
                            R.mipmap.ic_bamboonewair_wind_max_enabled,
                            R.mipmap.ic_bamboonewair_wind_max_selected),
                    ModeOptionsDialog.create(6,                                //6
                            R.string.add_device_new_air_auto,
                            R.mipmap.ic_auto_switch1,
                            R.mipmap.ic_auto_switch3,
                            R.mipmap.ic_auto_switch2)
            };

    /**
     * The same list instances are cleared and refilled each time a menu opens, so a menu always
     * receives the freshly filtered items.
     */
    private List<ModeOptionsDialog.ModeOptionItem> modeOptionItems;
    private List<ModeOptionsDialog.ModeOptionItem> speedModeOptionItems;

    /**
     * Machine type copied from dp_mode by initData(List) during refreshView; the handlers compare
     * it with 5 and 6. setMode declares a local variable with the same name that hides this field.
     */
    private int modeValue = 0;

    /**
     * Copied from dp_linkage_flag; a value of 1 together with machine type 6 lets the power button
     * only switch the unit off.
     */
    private int linkageFlag = 0;
    /**
     * Read from data point index 150, which has no named constant and is not in getCodes; a value
     * of 1 or 2 with machine type 5 blocks manual power and mode changes.
     */
    private int linkedIndoorState = 0;
    /**
     * Anti-freeze warning from dp_waring2; 1 keeps the anti-freeze banner up when no error bit is
     * pending. The close button resets it to 0.
     */
    private int warValue = 0;
    /**
     * Copied from dp_P12; a value of 1 with machine type 5 blocks the fan-speed menu.
     */
    private int P12Value = 0;

    /**
     * Builds the mode menu from the machine type. Example: type 2 yields seven items in the order
     * 0, 1, 2, 4, 5, 6, 3, so the menu order differs from pool order. Types 3, 4 and 81 share one
     * set, and type 5 adds modes 10 and 11. Any other type, such as 6, gives an empty list.
     */
    private List<ModeOptionsDialog.ModeOptionItem> getModeOptionItems() {
        // 根据机型类型列出可选模式

        if (modeOptionItems == null) {
            modeOptionItems = new ArrayList<>();
        } else {
            modeOptionItems.clear();
        }

        switch (getShortValue(dp_mode)) {
            case 0:
                modeOptionItems.add(modePool[0]);
                break;
            case 1:
                modeOptionItems.add(modePool[0]);
                modeOptionItems.add(modePool[1]);
                modeOptionItems.add(modePool[2]);
                break;
            case 2:
                modeOptionItems.add(modePool[0]);
                modeOptionItems.add(modePool[1]);
                modeOptionItems.add(modePool[2]);
                modeOptionItems.add(modePool[4]);
                modeOptionItems.add(modePool[5]);
                modeOptionItems.add(modePool[6]);
                modeOptionItems.add(modePool[3]);
                break;
            case 3:
            // 81 is 0x51, the same type for which setMode hides the air-quality layout and the
            // speed item.
            case 81:
            case 4:
                modeOptionItems.add(modePool[3]);
                modeOptionItems.add(modePool[7]);
                modeOptionItems.add(modePool[8]);
                modeOptionItems.add(modePool[9]);
                break;
            case 5:
                modeOptionItems.add(modePool[7]);
                modeOptionItems.add(modePool[8]);
                modeOptionItems.add(modePool[9]);
                modeOptionItems.add(modePool[10]);
                modeOptionItems.add(modePool[11]);
                break;
        }
        return modeOptionItems;
    }

    /**
     * Builds the speed menu from dp_speed_type. Type 1 offers only strong speed (value 5). Type 2
     * adds mute, and type 6 offers all six. Values without a case, including 0, give an empty
     * menu.
     */
    private List<ModeOptionsDialog.ModeOptionItem> getSpeedModeOptionItems() {
        if (speedModeOptionItems == null) {
            speedModeOptionItems = new ArrayList<>();
        } else {
            speedModeOptionItems.clear();
        }
        // Cases select pool positions, so for example type 3 offers values 1, 3 and 5.
        switch (getShortValue(dp_speed_type)) {
            case 2:
                speedModeOptionItems.add(speedModePool[0]);
                speedModeOptionItems.add(speedModePool[4]);
                break;
            case 3:
                speedModeOptionItems.add(speedModePool[0]);
                speedModeOptionItems.add(speedModePool[2]);
                speedModeOptionItems.add(speedModePool[4]);
                break;
            case 4:
                speedModeOptionItems.add(speedModePool[0]);
                speedModeOptionItems.add(speedModePool[1]);
                speedModeOptionItems.add(speedModePool[2]);
                speedModeOptionItems.add(speedModePool[3]);
                speedModeOptionItems.add(speedModePool[4]);
                break;
            case 5:
                speedModeOptionItems.add(speedModePool[0]);
                speedModeOptionItems.add(speedModePool[2]);
                speedModeOptionItems.add(speedModePool[4]);
                speedModeOptionItems.add(speedModePool[5]);
                break;
            case 6:
                speedModeOptionItems.add(speedModePool[0]);
                speedModeOptionItems.add(speedModePool[1]);
                speedModeOptionItems.add(speedModePool[2]);
                speedModeOptionItems.add(speedModePool[3]);
                speedModeOptionItems.add(speedModePool[4]);
                speedModeOptionItems.add(speedModePool[5]);
                break;
            case 1:
                speedModeOptionItems.add(speedModePool[4]);
                break;
        }
        return speedModeOptionItems;
    }

    /**
     * Child lock counts only an exact 1, while isDegermingOn and isOn accept any positive value.
     */
    private boolean isChildLockOn() {
        return getShortValue(dp_child_lock) == 1;
    }

    private boolean isDegermingOn() {
        return getShortValue(dp_degerming) > 0;
    }

    /**
     * Filled by initData(); until then both are 0 and any text colored with them stays
     * transparent.
     */
    private int color_active;
    private int color_inactive;

    private boolean isOn() {
        return getShortValue(dp_power) > 0;
    }

    /**
     * Feeds fixed sample values through setDataPoint for demonstration. With these numbers: indoor
     * temperature 10 reads 1.0, TVOC 100 reads 1.00 in the yellow band, CO2 200 falls in the first
     * quality band, and PM2.5 300 falls in the 250–999 band. Machine type 2 with speed type 6
     * makes the menus show seven modes and six speeds. Power, speed and mode index come from the
     * demo record numbered 301.
     */
    @Override
    public void demoView() {
        setDeviceTitle(Configs.getDevTypeName("1603bebffd1f03e91603bebffd1f1c01"), "一楼客房");
        DemoDataBean dataBean = DemoLinkManager.getInstance().getDemoData(301);

        setDataPoint(dp_power, (short) dataBean.getSwitchVale());
        setDataPoint(dp_mode, (short) 2);
        setDataPoint(dp_run_state, (short) 2);
        setDataPoint(dp_disinfect_on, (short) 1);
        setDataPoint(dp_fahrenheit_unit, (short) 0);
        setDataPoint(dp_speed, (short) dataBean.getSpeed());
        setDataPoint(dp_mode_index, (short) dataBean.getMode());
        setDataPoint(dp_degerming, (short) 1);
        setDataPoint(dp_speed_type, (short) 6);
        setDataPoint(dp_indoor_temp, (short) 10);
        setDataPoint(dp_indoor_humidity, (short) 10);

        setDataPoint(dp_tvoc, (short) 100);
        setDataPoint(dp_co2, (short) 200);
        setDataPoint(dp_pm25, (short) 300);
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * Lists the named data point indexes this screen reads and writes; the cached index 150 read
     * in initData(List) is not among them.
     */
    @Override
    public int[] getCodes() {
        return new int[]{
                dp_power, // 电源
                dp_mode, // 机型类型
                dp_run_state,//运行状态
                dp_disinfect_on, // 紫外线状态
                dp_fahrenheit_unit, // 0：摄氏度  1：华氏度
                dp_speed, // 风速
                dp_mode_index,//模式序号
                dp_degerming,//杀菌
                dp_speed_type,  // 风速档位类型
                dp_indoor_temp,
                dp_indoor_humidity,
                dp_tvoc, dp_co2,
                dp_error_bits, // 当前错误码
                dp_child_lock, // 童锁
                dp_target_humidity,// 目标湿度
                dp_pm25,
                dp_target_temp, /*目标温度*/
                dp_wind_outlet_flag,
                dp_outlet_temp,
                dp_outlet_humidity,
                dp_linkage_flag,
                dp_waring2,
                dp_P12,
        };
    }

    @Override
    public Class<?> getSettingActivity() {
        return NewAirLiteWanderLeadSettingActivity.class;
    }

    /**
     * Resolves the two text colors that setMode, setSpeedMode, setPowerState and setDegermingState
     * choose between.
     */
    @Override
    public void initData() {
        color_active = ContextCompat.getColor(this, R.color.BLUE_20);
        color_inactive = ContextCompat.getColor(this, R.color.GREY);
    }

    @Override
    public void initListener() {
        // Clearing warValue first stops showWarningTips from falling back to the anti-freeze
        // message. showWarningTips then marks the error currently shown as dismissed (2) and moves
        // to the next bit still at 1, if any.
        binding.ibClose.setOnClickListener(v -> {
            warValue = 0;
            showWarningTips();
        });
        // 模式
        binding.itemMode.setOnClickListener(v -> {
            if (isOnline()) {
                if (isOn()) {
                    if (!isChildLockOn()) {
                        if (getShortValue(dp_mode) == 6) {
                            showToast("该机型不支持手动切换模式");
                            return;
                        }
                        // modeValue here is the cached machine type from initData(List), not the
                        // mode index; type 5 linked to an indoor controller in state 1 or 2 is
                        // locked.
                        if (modeValue == 5 && (linkedIndoorState == 1 || linkedIndoorState == 2)) {
                            showToast("根据室内温控器联动，不可手动调节");
                            return;
                        }
                        //模式选择
                        if ((getShortValue(dp_mode_index) - 1 <= 12) && (getShortValue(dp_mode_index) > -1)) {
                            ModeOptionsDialog.show(this, getModeOptionItems(), (index, item) -> postUpdate(dp_mode_index, item.mode, DataPointValueType.USHORT));
                        } else {
                            showToast("用户模式不可设置");
                        }
                    } else {
                        showToast("童锁已开启，用户模式不可设置");
                    }
                } else {
                    showToast(R.string.device_management_contral_after_on);
                }
            } else {
                showToast(R.string.device_management_contral_after_con);
            }
        });
        // 风速模式
        binding.itemSpeedMode.setOnClickListener(v -> {
            if (isOnline()) {
                if (isOn()) {
                    if (modeValue == 5 && P12Value == 1) {
                        showToast("风压变送器控制送风机，不可手动控制");
                    } else {
                        ModeOptionsDialog.show(
                                this, getSpeedModeOptionItems(),
                                (index, item) -> postUpdate(dp_speed, item.mode, DataPointValueType.USHORT));
                    }
                } else {
                    showToast(R.string.device_management_contral_after_on);
                }
            } else {
                showToast(R.string.device_management_contral_after_con);
            }
        });
        // 电源
        binding.itemPower.setOnClickListener(v -> {
            if (isOnline()) {
                if (modeValue == 5 && (linkedIndoorState == 1 || linkedIndoorState == 2)) {
                    showToast("根据室内温控器联动，不可手动调节");
                } else if (modeValue == 6 && linkageFlag == 1) {
                    // With machine type 6 and linkage flag 1 the unit may only be switched off:
                    // when it is off a toast is shown, and when it is on the branch below always
                    // posts 0.
                    if (!isOn()) {
                        showToast("一键联动下不支持开机");
                    } else {
                        postUpdate(dp_power, isOn() ? 0 : 1, DataPointValueType.USHORT);
                    }
                } else {
                    postUpdate(dp_power, isOn() ? 0 : 1, DataPointValueType.USHORT);
                }
            } else {
                showToast(R.string.device_management_contral_after_con);
            }
        });
        // 杀菌
        binding.itemDegerming.setOnClickListener(v -> {
            if (isOnline()) {
                if (isOn()) {
                    postUpdate(dp_degerming, isDegermingOn() ? 0 : 1, DataPointValueType.USHORT);
                } else {
                    showToast(R.string.device_management_contral_after_on);
                }
            } else {
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // The decrease and increase buttons are wired separately, in setDecAddButtonListener.
        setDecAddButtonListener();
    }


    /**
     * Redraws all widgets from current values. setWarningTips resets currentErrorBit before
     * recomputing the banner. setTargetTempOrHumidity copies the device targets into humidityValue
     * and coldHotValue, replacing any value stepped locally.
     */
    @Override
    public void onDataPointChanged(SparseArray<Object> sparseArray, boolean b) {
        setDeviceBackground();
        setOnlineStatus();
        setWarningTips();
        setTVOCValue();
        setCO2Value();
        setPM25Value();
        setIndoorTemperature();
        setIndoorHumidity();
        setTargetTempOrHumidity();
        setMode();
        setSpeedMode();
        setPowerState();
        setDegermingState();
    }

    /**
     * The base class handles the list first; the scan then refreshes the cached fields the click
     * handlers check.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> datapoints, boolean isOnline) {
        super.refreshView(datapoints, isOnline);
        initData(datapoints);
    }


    /**
     * Error bit whose message the banner shows, or -1 when none is shown; showWarningTips marks
     * this bit dismissed on its next call unless it has been reset to -1.
     */
    private int currentErrorBit = -1;
    /**
     * Maps bit index to state: 0 clear, 1 active and not yet dismissed, 2 dismissed with the close
     * button. setWarningTips overwrites only entries below 2. Example: bit 2 goes to 1, the user
     * closes it so it becomes 2, and later device reports leave it at 2 even if the bit clears and
     * sets again.
     */
    private final SparseIntArray errArray = new SparseIntArray();

    private int count = 0;

    /**
     * Step buttons: in mode index 3 they move humidity by 1 within 30–90. Otherwise they move
     * temperature by 5 tenths within 50–350, which is 5.0–35.0. Example: 345 plus 5 gives 350 and
     * is posted; 350 plus 5 gives 355, is clamped to 350 and shows the limit toast. The display is
     * updated before the write is sent.
     */
    public void setDecAddButtonListener() {
        binding.ibDec.setOnClickListener(v -> {
            if (isOnline()) {
                if (isOn()) {
                    // Mode index 3 adjusts humidity; every other index adjusts
                    // temperature.
                    boolean isHumidity =
                            (getShortValue(dp_mode_index) == 3);
                    if (isHumidity) {
                        humidityValue--;
                        if (humidityValue < 30) {
                            humidityValue = 30;
                            showToast("已到最低设定值，不能再低了！");
                        }
                        setTargetHumidity(humidityValue);
                        postUpdateDelay(dp_target_humidity, humidityValue, DataPointValueType.USHORT);
                    } else {
                        // Temperature is held in tenths of a degree, so 5 is a 0.5 step.
                        coldHotValue -= 5;
                        if (coldHotValue < 50) {
                            coldHotValue = 50;
                            showToast("已到最低设定值，不能再低了！");
                        }
                        setTargetTemperature(coldHotValue);
                        postUpdateDelay(dp_target_temp, coldHotValue, DataPointValueType.USHORT);
                    }
                } else {
                    showToast(R.string.device_management_contral_after_on);
                }
            } else {
                showToast(R.string.device_management_contral_after_con);
            }
        });
        // Mirrors the decrease handler, with the upper limits 90 for humidity and 350 (35.0) for
        // temperature.
        binding.ibAdd.setOnClickListener(v -> {
            if (isOnline()) {
                if (isOn()) {
                    boolean isHumidity =
                            (getShortValue(dp_mode_index) == 3);
                    if (isHumidity) {
                        humidityValue++;
                        if (humidityValue > 90) {
                            humidityValue = 90;
                            showToast("已到最高设定值，不能再高了！");
                        }
                        setTargetHumidity(humidityValue);
                        postUpdateDelay(dp_target_humidity, humidityValue, DataPointValueType.USHORT);
                    } else {
                        coldHotValue += 5;
                        if (coldHotValue > 350) {
                            coldHotValue = 350;
                            showToast("已到最高设定值，不能再高了！");
                        }
                        setTargetTemperature(coldHotValue);
                        postUpdateDelay(dp_target_temp, coldHotValue, DataPointValueType.USHORT);
                    }
                } else {
                    showToast(R.string.device_management_contral_after_on);
                }
            } else {
                showToast(R.string.device_management_contral_after_con);
            }
        });
    }

    /**
     * -1 means no value and shows "--"; other values are shown as whole percentages.
     */
    public void setTargetHumidity(int value) {
        binding.tvSetValue.setText(value == -1 ? "--" : "" + value);
    }

    /**
     * Converts tenths to one decimal place, so 255 shows "25.5"; Locale.CHINA fixes the decimal
     * separator as a dot. -1 shows "--".
     */
    public void setTargetTemperature(int value) {
        binding.tvSetValue.setText(value == -1 ? "--" : String.format(Locale.CHINA, "%.1f", value / 10f));
    }

    @Override
    public ActivityNewAirLiteControllerVc301Binding createBinding() {
        return ActivityNewAirLiteControllerVc301Binding.inflate(getLayoutInflater());
    }


    /**
     * Target humidity in whole percent; stays -1 until setTargetTempOrHumidity copies the device
     * value, and it is the base the step buttons change.
     */
    private int humidityValue = -1;

    /**
     * Maps ppm to a quality label: 0–450, 451–1000, 1001–2000, 2001–3000 and 3001–9999 each pick a
     * string. Example: 1200 picks the third label. Offline, -1, negatives and values above 9999
     * leave quality at -1, so both fields show "--".
     */
    private void setCO2Value() {
        short co2 = getShortValue(dp_co2);
        int quality = -1;
        if (!isOnline() || co2 == -1) {
            co2 = -1;
        } else {
            if (co2 >= 0 && co2 <= 450) {
                quality = R.string.add_device_new_air_excellent;
            } else if (co2 > 450 && co2 <= 1000) {
                quality = R.string.add_device_new_air_good;
            } else if (co2 > 1000 && co2 <= 2000) {
                quality = R.string.add_device_new_air_difference;
            } else if (co2 > 2000 && co2 <= 3000) {
                quality = R.string.add_device_new_air_queyang;
            } else if (co2 > 3000 && co2 <= 9999) {
                quality = R.string.add_device_new_air_danger;
            } else {
                co2 = -1;
            }

        }
        binding.tvCo2Value.setText(co2 == -1 ? "--" : String.format("%s", co2));
        binding.tvCo2Quality.setText(quality == -1 ? "--" : getText(quality));
    }

    /**
     * The background must be a GradientDrawable for the cast to succeed; the second argument is a
     * color resource id despite its name. A null background leaves the view unchanged.
     */
    private void setCircleColor(View view, int drawable) {
        GradientDrawable background = (GradientDrawable) view.getBackground();
        if (background == null) return;
        background.setColor(ContextCompat.getColor(this, drawable));
    }

    /**
     * The sterilisation item appears only for machine types 0, 1 and 5 when the UV status is
     * exactly 1; its highlight also needs the unit online, powered and sterilising.
     */
    private void setDegermingState() {
        boolean isVisible = (getShortValue(dp_mode) == 0 || getShortValue(dp_mode) == 1 || getShortValue(dp_mode) == 5) &&
                getShortValue(dp_disinfect_on) == 1;
        binding.itemDegerming.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        binding.ivDegermingIcon.setImageResource(isOnline() && isOn() && isDegermingOn() ? R.mipmap.ic_degerming_selected : R.mipmap.ic_degerming_enable);
        binding.tvDegermingName.setTextColor(isOnline() && isOn() && isDegermingOn() ? color_active : color_inactive);
    }

    /**
     * Background is the "on" image only when the device is both online and powered.
     */
    private void setDeviceBackground() {
        setBackgroundResource(isOnline() && isOn() ? R.mipmap.bg_mozu_on : R.mipmap.bg_mozu_off);
    }

    /**
     * The outlet flag picks both the source data point and the title. The value is in tenths, and
     * 0–1000 is shown as 0.0–100.0; for example 655 shows "65.5". Anything else, or offline, shows
     * "--".
     */
    private void setIndoorHumidity() {
        // 1：风口湿度，否则室内湿度
        short mode = getShortValue(dp_wind_outlet_flag);
        // 湿度
        short indoorHumidity = getShortValue(mode == 1 ? dp_outlet_humidity : dp_indoor_humidity);
        String title = mode == 1 ? "风口湿度" : "室内湿度";
        binding.tvHumidity.setText(isOnline() && indoorHumidity >= 0 && indoorHumidity <= 1000 ? String.format(Locale.CHINA, "%.1f", indoorHumidity / 10f) : "--");
        binding.tvHumidityTitle.setText(title);
    }

    /**
     * Value is in tenths; -300 to 990 shows as -30.0 to 99.0. The fallback -1000 lies outside that
     * range, so if it is returned the display shows "--".
     */
    private void setIndoorTemperature() {
        // 1：风口温度，否则室内温度
        short mode = getShortValue(dp_wind_outlet_flag);
        //温度
        short indoorTemp = getShortValue(mode == 1 ? dp_outlet_temp : dp_indoor_temp, (short) -1000);
        String title = mode == 1 ? "风口温度" : "室内温度";
        // fahrenheitUnit 是否为华氏度单位
        // 0：摄氏度，1：华氏度
        boolean fahrenheitUnit;
        fahrenheitUnit = getShortValue(dp_fahrenheit_unit) == 1;
        // The number is shown as received; the Fahrenheit flag changes only the unit label below,
        // not the value.
        binding.tvTemperature.setText(isOnline() && indoorTemp >= -300 && indoorTemp <= 990 ? String.format(Locale.CHINA, "%.1f", indoorTemp / 10f) : "--");
        binding.tvTemperatureUnit.setText(fahrenheitUnit ? R.string.txt_unit_temp_f : R.string.txt_unit_temp);
        binding.tvTemperatureTitle.setText(title);
    }

    /**
     * The local modeValue shadows the field and holds the machine type read directly. Type 0x51
     * (81) makes the air-quality block INVISIBLE, so it keeps its space, and hides the speed item;
     * type 0x06 also hides the speed item.
     */
    private void setMode() {
        // 机型类型
        short modeValue = getShortValue(dp_mode);
        binding.layoutQuality.setVisibility(modeValue == 0x51 ? View.INVISIBLE : View.VISIBLE);
        binding.itemSpeedMode.setVisibility(modeValue == 0x51 || modeValue == 0x06? View.GONE : View.VISIBLE);
        // 模式序号
        short index = getShortValue(dp_mode_index);
        // Accepts -1 to 11, the valid modePool positions plus -1. -1 shows the outside-loop entry
        // greyed out as a placeholder, and any other value leaves the previous icon and name in
        // place.
        if ((index < 12) && (index >= -1)) {
            if (index == -1) {
                binding.ivModeIcon.setImageResource(R.mipmap.ic_outsideloop_enable);
                binding.tvModeName.setText(R.string.add_device_new_air_outside_loop);
                binding.tvModeName.setTextColor(color_inactive);
                return;
            }
            ModeOptionsDialog.ModeOptionItem optionItem = modePool[index];
            binding.ivModeIcon.setImageResource(isOnline() && isOn() ? optionItem.getActiveMode() : optionItem.getInactiveMode());
            binding.tvModeName.setText(optionItem.modeNameResId);
            binding.tvModeName.setTextColor(isOnline() && isOn() ? color_active : color_inactive);
        }
    }

    /**
     * Dot background and label both follow isOnline().
     */
    private void setOnlineStatus() {
        binding.vOnlineStatus.setBackgroundResource(isOnline() ? R.drawable.circle_device_online_green_point : R.drawable.circle_device_offline_point);
        binding.tvOnlineStatus.setText(isOnline() ? R.string.online : R.string.offline);
    }

    /**
     * PM2.5 is shown only when the run state is 0x02 or 0x04, online, and not -1; otherwise the
     * value is "--" with a grey dot. Bands: 0–35, 36–75, 76–115, 116–150, 151–250 and 251–999; for
     * example 80 gives yellow. Values outside 0–999 show "--" in grey.
     */
    private void setPM25Value() {
        // 运行状态
        short runState = getShortValue(dp_run_state);
        // 运行状态为 0x02 或 0x04 时才显示数据
        boolean isRunning = runState == 0x02 || runState == 0x04;
        int pm25Level = -1;
        short pm25Value = getShortValue(dp_pm25);
        if (!isOnline() || !isRunning || pm25Value == -1) {
            binding.tvPm25Value.setText("--");
            setCircleColor(binding.vPm25Quality, R.color.col_grey);
        } else {
            if (pm25Value >= 0 && pm25Value <= 35) {
                pm25Level = R.color.col_blue;
            } else if (pm25Value > 35 && pm25Value <= 75) {
                pm25Level = R.color.col_green;
            } else if (pm25Value > 75 && pm25Value <= 115) {
                pm25Level = R.color.col_yellow;
            } else if (pm25Value > 115 && pm25Value <= 150) {
                pm25Level = R.color.col_orange;
            } else if (pm25Value > 150 && pm25Value <= 250) {
                pm25Level = R.color.col_red;
            } else if (pm25Value > 250 && pm25Value <= 999) {
                pm25Level = R.color.col_purple;
            } else {
                pm25Level = R.color.col_grey;
                pm25Value = -1;
            }
            binding.tvPm25Value.setText(pm25Value != -1 ? String.format("%s", pm25Value) : "--");
            setCircleColor(binding.vPm25Quality, pm25Level);
        }
    }

    /**
     * The label resource is chosen opposite to the icon: the string named _off is used while the
     * unit is on, and _on while it is off.
     */
    private void setPowerState() {
        binding.ivPowerIcon.setImageResource(isOnline() && isOn() ? R.mipmap.ic_mozu_on : R.mipmap.ic_mozu_off);
        binding.tvPowerState.setText(isOnline() && isOn() ? R.string.add_device_new_air_off : R.string.add_device_new_air_on);
        binding.tvPowerState.setTextColor(isOnline() && isOn() ? color_active : color_inactive);
    }

    /**
     * Accepts -1 and 1 to 6. Zero is excluded because decrementing it would index position -1. -1
     * shows the mute entry greyed out, and for example 6 becomes position 5, the automatic speed.
     * Out-of-range values leave the previous display unchanged.
     */
    private void setSpeedMode() {
        // 风速
        short value = getShortValue(dp_speed);
        if ((value - 1 < 6) && (value >= -1) && (value != 0)) {
            if (value == -1) {
                binding.ivSpeedIcon.setImageResource(R.mipmap.ic_bamboonewair_wind_mute_enabled);
                binding.tvSpeedName.setText(R.string.add_device_new_air_mute);
                binding.tvSpeedName.setTextColor(color_inactive);
                return;
            }
            value--;
            ModeOptionsDialog.ModeOptionItem optionItem = speedModePool[value];
            binding.ivSpeedIcon.setImageResource(isOnline() && isOn() ? optionItem.getActiveMode() : optionItem.getInactiveMode());
            binding.tvSpeedName.setText(optionItem.modeNameResId);
            binding.tvSpeedName.setTextColor(isOnline() && isOn() ? color_active : color_inactive);
        }
    }

    /**
     * TVOC is in hundredths and shown with two decimals; for example 150 shows "1.50" in orange.
     * Bands: 0–30, 31–60, 61–100, 101–300 and 301–990. Offline, -1 or out-of-range values show
     * "--" with a grey dot.
     */
    private void setTVOCValue() {
        short tvoc = getShortValue(dp_tvoc);
        int quality = R.color.col_grey;
        if (!isOnline() || tvoc == -1) {
            tvoc = -1;
        } else {
            if (tvoc >= 0 && tvoc <= 30) {
                quality = R.color.col_blue;
            } else if (tvoc > 30 && tvoc <= 60) {
                quality = R.color.col_green;
            } else if (tvoc > 60 && tvoc <= 100) {
                quality = R.color.col_yellow;
            } else if (tvoc > 100 && tvoc <= 300) {
                quality = R.color.col_orange;
            } else if (tvoc > 300 && tvoc <= 990) {
                quality = R.color.col_red;
            } else {
                quality = R.color.col_grey;
                tvoc = -1;
            }
        }
        binding.tvTvocValue1.setText(tvoc != -1 ? String.format(Locale.CHINA, "%.2f", tvoc / 100f) : "--");
        setCircleColor(binding.vTvocQuality1, quality);
    }


    /**
     * Target temperature in tenths, copied from dp_target_temp by setTargetTempOrHumidity and
     * stepped by the step buttons; -1 until first set.
     */
    private int coldHotValue = -1;

    /**
     * Machine types 3 and above other than 5 show humidity for mode index 3 and temperature for 7
     * or 8, and hide the panel otherwise. Type 5 shows temperature for 7, 8, 10 and 11, hides the
     * panel for 9, and shows humidity for the rest. Types below 3 hide the panel.
     */
    private void setTargetTempOrHumidity() {
        short mode = getShortValue(dp_mode);
        short modeIndex = getShortValue(dp_mode_index);
        if (mode >= 3 && mode != 5) {
            binding.layoutSettings.setVisibility(View.VISIBLE);
            if (modeIndex == 3) {
                // 设置目标湿度
                short targetHumidity = getShortValue(dp_target_humidity);
                // The assignment inside the call also copies the device value into the step
                // buttons' working field, so the next tap starts from the reported target.
                setTargetHumidity(humidityValue = targetHumidity);
                binding.tvSetUnit.setText(R.string.txt_unit_humidity);
                binding.tvSetType.setText("设置湿度");
            } else if (modeIndex == 7 || modeIndex == 8) {
                boolean fahrenheitUnit = getShortValue(dp_fahrenheit_unit) == 1;
                //设置目标温度
                short targetTemp = getShortValue(dp_target_temp);
                setTargetTemperature(coldHotValue = targetTemp);
                binding.tvSetUnit.setText(fahrenheitUnit ? R.string.txt_unit_temp_f : R.string.txt_unit_temp);
                binding.tvSetType.setText("设置温度");
            } else {
                binding.layoutSettings.setVisibility(View.INVISIBLE);
            }
        } else if (mode == 5) {
            if (modeIndex == 7 || modeIndex == 8 || modeIndex == 10 || modeIndex == 11) {
                boolean fahrenheitUnit = getShortValue(dp_fahrenheit_unit) == 1;
                //设置目标温度
                short targetTemp = getShortValue(dp_target_temp);
                setTargetTemperature(coldHotValue = targetTemp);
                binding.tvSetUnit.setText(fahrenheitUnit ? R.string.txt_unit_temp_f : R.string.txt_unit_temp);
                binding.tvSetType.setText("设置温度");
                binding.layoutSettings.setVisibility(View.VISIBLE);
            } else {
                // 设置目标湿度
                short targetHumidity = getShortValue(dp_target_humidity);
                setTargetHumidity(humidityValue = targetHumidity);
                binding.tvSetUnit.setText(R.string.txt_unit_humidity);
                binding.tvSetType.setText("设置湿度");

                binding.layoutSettings.setVisibility(View.VISIBLE);
                if (modeIndex == 9) {
                    binding.layoutSettings.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            binding.layoutSettings.setVisibility(View.INVISIBLE);
        }
        // Checked last so that type 6, which the first branch makes visible for some mode indexes,
        // always ends with the panel hidden.
        if (mode == 6) {
            binding.layoutSettings.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Offline hides the banner and leaves errArray untouched. Online, it refreshes undismissed
     * bits from dp_error_bits, with a fallback of 0, meaning no errors.
     */
    private void setWarningTips() {
        if (isOnline()) {
            int[] errorBits = Tools.formatErrorCode(getShortValue(dp_error_bits, (short) 0), 16);
            // Bit 12 is forced clear, so it never raises the banner through this path.
            errorBits[12] = 0;
            String text = Arrays.toString(errorBits);

            for (int i = 0; i < errorBits.length; i++) {
                int value = errArray.get(i, -1);
                if (value < 2) {
                    errArray.put(i, errorBits[i]);
                }
            }
            // Reset before showWarningTips so that a routine refresh does not mark the error
            // currently on screen as dismissed; only the close button path keeps it set.
            currentErrorBit = -1;
            showWarningTips();
        } else {
            binding.layoutWarningTips.setVisibility(View.GONE);
        }
    }

    /**
     * If a bit is on screen, it is marked dismissed (2) first. The scan then picks the lowest bit
     * index still at 1, because SparseIntArray keeps keys in ascending order. With no such bit,
     * the anti-freeze message shows when warValue is 1; otherwise the banner hides.
     */
    private void showWarningTips() {

        if (currentErrorBit != -1) {
            errArray.put(currentErrorBit, 2);
            currentErrorBit = -1;
        }

        for (int i = 0; i < errArray.size(); i++) {
            int key = errArray.keyAt(i);
            int value = errArray.valueAt(i);
            boolean detect = (value == 1);
            if (detect) {
                currentErrorBit = key;
                break;
            }
        }

        if (currentErrorBit != -1) {
            binding.tvErrorMsg.setText(ERROR_MSG[currentErrorBit]);
            binding.layoutWarningTips.setVisibility(View.VISIBLE);
        } else {
            if (warValue == 1) {
                binding.tvErrorMsg.setText("进入防冻保护！");
                binding.layoutWarningTips.setVisibility(View.VISIBLE);
            } else {
                binding.layoutWarningTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scans the raw points for the values the handlers check. Values that are not Short count as
     * 0, so, for example, a missing or differently typed linkage flag reads as off.
     */
    private void initData(List<XLinkDataPoint> pointList) {
        for (XLinkDataPoint dataPoint : pointList) {
            short value = 0;
            if (dataPoint.getValue() instanceof Short) {
                value = (short) dataPoint.getValue();
            }
            switch (dataPoint.getIndex()) {
                case dp_mode: {
                    modeValue = value;
                    break;
                }
                case dp_linkage_flag: {
                    linkageFlag = value;
                    break;
                }
                case 150: {
                    linkedIndoorState = value;
                    break;
                }
                // An anti-freeze value of 1 shows its banner at once and clears currentErrorBit,
                // so closing it does not dismiss any error bit. Any other value redraws the banner
                // from the error bits.
                case dp_waring2: {
                    warValue = value;
                    if (warValue == 1) {
                        binding.tvErrorMsg.setText("进入防冻保护！");
                        binding.layoutWarningTips.setVisibility(View.VISIBLE);
                        currentErrorBit = -1;
                    } else {
                        setWarningTips();
                    }
                    break;
                }
                case dp_P12: {
                    P12Value = value;
                    break;
                }
            }
        }
    }
}
