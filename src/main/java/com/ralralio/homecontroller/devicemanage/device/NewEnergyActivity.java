/*
 * Drives a device control screen that mirrors numbered data points reported by the device and
 * writes user changes back as unsigned-short points. refreshView decodes each batch into the DP_
 * fields, turning encoded temperatures back into degrees and fault bit flags into names, then
 * redraws every view from those fields. setViewMode runs last, so the powered-off state overrides
 * the values just drawn. Buttons, the mode dialog and the seekbar send points through
 * setModeDelayDataPoint, with temperature and seekbar writes held back by two separate Handler
 * countdowns. getCurrentMode, getHotMode, isRoomMode and getHotWaterMode derive the screen state
 * from DP_Mode, DP_H14 and DP_Z13.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityNewEnergyBinding;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.mode.Mode;
import com.ralralio.homecontroller.devicemanage.setting.NewEnergySettingActivity;
import com.ralralio.homecontroller.dialog.ModeOptionDialog;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_new_energy, mode = 0)
public class NewEnergyActivity extends BaseDeviceControlActivity {
    private ActivityNewEnergyBinding binding;
    private String TAG = "NewEnergyActivity_Device";
    /**
     * Reused by getModes, which clears and refills it on each call, so every caller holds the same
     * list instance.
     */
    private List<Mode> modes;
    private ModeOptionDialog modeBottomSheetDialog;
    /**
     * Set from point 4 and true when that point reports 0. The screen treats true as powered off:
     * the switch button is activated with !switchIsOn, the +/- buttons and the seekbar are
     * deactivated, and setViewMode blanks the readings.
     */
    private boolean switchIsOn = false;
    /**
     * Mode codes the device uses on point 5. getCurrentMode matches DP_Mode against this array in
     * order, and getModes offers entries of it by position. Codes 16 and 17 share a name and icon,
     * and getModes never offers the entry at position 5 (code 17).
     */
    private static final Mode[] modePool = new Mode[]{
            Mode.create(16, "热水", R.drawable.mode_llg_rsh_0),
            Mode.create(1, "制热", R.drawable.mode_llg_zhr_1),
            Mode.create(0, "制冷", R.drawable.mode_llg_zhl_2),
            Mode.create(33, "制热+热水", R.drawable.mode_llg_zhr_rsh_3),
            Mode.create(32, "制冷+热水", R.drawable.mode_llg_zhl_rsh_4),
            Mode.create(17, "热水", R.drawable.mode_llg_rsh_0),
    };
    /**
     * From point 13. 0 offers only heating and cooling, 1 adds the hot-water modes, and 1 also
     * makes getHotWaterMode report 0 for modes without hot water.
     */
    private int DP_Z13 = 0; //辅助热源总开关
    /**
     * From point 33. With switchIsOn false, 0 shows the standby label.
     */
    private int DP_2011 = 0; //运行状态
    /**
     * Setpoints and most readings travel as t*2+100 and are read back as (v-100)/2. For example,
     * 45.5 ℃ goes out as 191, and 191 reads back as 45.5. DP_R01 comes from point 20 and DP_R02
     * from point 21.
     */
    private float DP_R01; //t80模式水温设定值
    private float DP_R02; //t50模式水温设定值
    private Float DP_T01 = 0F; //回水水温
    private Float DP_T02 = 0F; //出水水温
    /**
     * A boxed Double because refreshView draws it with toString, for example "25.0".
     */
    private Double DP_T03 = 0D; //室内温度
    private float DP_T12; //水箱温度
    private float DP_R19; //室温制热设定值
    private float DP_R11; //循环设定值
    /**
     * From point 15. A value of 1 together with mode code 1 means room mode.
     */
    private int DP_H14; //是否是室温模式
    private int DP_Mode; //模式
    /**
     * The last value the user dragged the seekbar to. runnableSeekbar sends it to point 92 as
     * value*2+100, so 40 goes out as 180.
     */
    private float seekBarValue = 0;

    /**
     * The setpoint shown on the ring. The +/- buttons step it by 0.5 and the temperature countdown
     * sends it. While that countdown runs, refreshView keeps it instead of the device value.
     */
    private float currentSetTemp;
    /**
     * tempMin comes from point 91 and tempMax from point 90. They bound only the cooling
     * setpoint's lower end and the heating setpoint's upper end; the other ends are fixed at 25.
     */
    private float tempMin = 0;
    private float tempMax = 0;

    /**
     * Fault names by bit position for points 65–74, filled by faultAdd. An empty string marks a
     * position without a name, and the decoder skips it.
     */
    private List<String> faultIndex65List = new ArrayList<>();
    private List<String> faultIndex66List = new ArrayList<>();
    private List<String> faultIndex67List = new ArrayList<>();
    private List<String> faultIndex68List = new ArrayList<>();
    private List<String> faultIndex70List = new ArrayList<>();
    private List<String> faultIndex72List = new ArrayList<>();
    private List<String> faultIndex73List = new ArrayList<>();
    private List<String> faultIndex74List = new ArrayList<>();
    /**
     * A scratch buffer. Inside the loop it holds one point's names; after the loop it holds the
     * joined text of faultTexts for the banner.
     */
    private StringBuilder fault = new StringBuilder();
    /**
     * The fault names of each fault point (65–74) as last reported, so a batch without a fault
     * point keeps that point's names and a point reported clear drops them.
     */
    private final SparseArray<String> faultTexts = new SparseArray<>();

    /**
     * Fills the name lists. showFault reads them by bit position, so each list's order is the bit
     * order, and the lists must be filled before a fault point is decoded.
     */
    private void faultAdd() {
        faultIndex65List.addAll(
                Arrays.asList("IPM过温停机", "压缩机缺相", "压缩机过载", "输入电流采样故障", "PIM供电电压故障", "预充电路电压故障", "EEPROM故障(适用于EE存放系统参数机型",
                        "交流输入过压故障", "微电子故障", "压缩机机型码故障", "电流采样信号过流（硬件过流）"));
        faultIndex66List.addAll(
                Arrays.asList("主板与压机驱动板通讯故障", "主板与风机驱动板通讯故障"));
        faultIndex67List.addAll(
                Arrays.asList("IPM过流", "压机驱动失败", "压机过电流", "输入电压缺相", "IPM电流采样故障",
                        "功率部件过热停机", "PFC故障", "直流母线过压", "直流母线欠压", "交流输入欠压",
                        "交流输入过流", "输入电压采样故障", "DSP与PFC通讯故障", "温度传感器故障",
                        "DSP与通讯板通讯故障", "与主控板通讯异常"));
        faultIndex68List.addAll(
                Arrays.asList("IPM过温停机", "直流风机1故障", "直流风机2故障"));
        faultIndex70List.addAll(
                Arrays.asList("高压保护", "", "低压保护", "", "", "水流保护", "电加热保护", "", "低环温保护", "", "", "冬季防冻一级保护", "冬季防冻二级保护", "防冻保护", "", "高排气保护"));
        faultIndex72List.addAll(
                Arrays.asList("高压三次保护", "", "低压三次保护", "", "", "水流三次保护", "电加热三次保护"));
        faultIndex74List.addAll(
                Arrays.asList("进水感温故障", "出水感温故障", "热回收感温故障", "环境温度感温故障", "", "", "", "", "防冻感温故障", "", "排气感温故障", "", "", "", "热水感温故障", ""));
        faultIndex73List.addAll(
                Arrays.asList("", "", "防冻三次保护", "", "高排气三次保护"));

    }

    @Override
    public void initCreate() {
        setContentView(R.layout.activity_new_energy);
        setDeviceTitle("YOUR_DEVICE_ID", "一楼客房");

        // The binding must exist before initListener and setViewMode run, because both dereference
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_energy);
        binding.seekbar.setDisable(true);
        setDeviceTitle();
        connectDevice();

        initListener();
        setViewMode();

        // The fault lists are filled here, after the listeners are set. refreshView's fault cases
        // index into them.
        faultAdd();


    }


    @Override
    public void demoView() {

    }

    @Override
    public void deviceDelete() {

    }

    private void initListener() {

        binding.navigationRightIv.setOnClickListener(v -> {
            // Passes the device id and the current room-mode flag, computed from the last
            // refreshed points, to the settings screen.
            Intent intent = new Intent(this, NewEnergySettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("isRoomMode", isRoomMode());
            startActivityForResult(intent, 103);
        });
        binding.navigationBackImg.setOnClickListener(v -> finish());
        //开关变化
        binding.btnSwitch.setOnClickListener(s -> checkOnline(() -> {
            // Writes 1 to point 4 when switchIsOn is true and 0 otherwise, so each tap requests
            // the opposite of the last reported state. setViewMode then redraws from the cached
            // fields, which change only when the device reports point 4 again.
            setModeDelayDataPoint(4, switchIsOn ? 1 : 0, true);

            setViewMode();
        }));
        //模式变化
        binding.btnMode.setOnClickListener(s -> {
            // The mode picker opens only through checkDeviceOn, which is given whether the device
            // is on.
            checkDeviceOn(!switchIsOn, () -> showModeOptionDialog());
        });

        //循环泵
        binding.seekbar.setOnSeekBarChangedListener((indicatorSeekBar, thumbPosOnTick, value, fromUserTouch) -> {
            // Only changes flagged as from touch are stored and start the seekbar countdown.
            if (fromUserTouch) {
                seekBarValue = value;
                delaySetSeekbar();
            }

        });

        //温度减少
        binding.btnDec.setOnClickListener(v -> {
            checkDeviceOn(!switchIsOn, () -> {
                // Hot mode 2 (hot water only) has no setpoint: getSetTemp returns -1 there, and
                // setTemp would write nothing.
                if (getHotMode() == 2) {
                    showToast("该模式不能设置温度！");
                    return;
                }
                // Steps by 0.5 and clamps to getMinSetTemp. In room mode, 18.0 steps to 17.5, is
                // set back to 18, and the toast reports 18.0.
                currentSetTemp -= 0.5f;
                if (currentSetTemp < getMinSetTemp()) {
                    currentSetTemp = getMinSetTemp();
                    showToast("最小温度不能低于" + currentSetTemp + "℃");
                }
                // The ring updates at once, while the write waits for delaySetData's countdown, so
                // a burst of taps sends only the final value.
                setRingProgress(currentSetTemp);
                delaySetData();
            });
        });

        //温度增加
        binding.btnAdd.setOnClickListener(v -> {
            checkDeviceOn(!switchIsOn, () -> {
                if (getHotMode() == 2) {
                    showToast("该模式不能设置温度！");
                    return;
                }
                // The same clamp applies at the top. In heating with tempMax at 55, 55.0 steps to
                // 55.5 and is set back to 55.
                currentSetTemp += 0.5f;
                if (currentSetTemp > getMaxSetTemp()) {
                    currentSetTemp = getMaxSetTemp();
                    showToast("最大温度不能高于" + currentSetTemp + "℃");
                }
                setRingProgress(currentSetTemp);
                delaySetData();
            });
        });
    }

    /**
     * When mode is null (a DP_Mode code absent from modePool), the previous icon and name stay,
     * but the activated state is still updated.
     */
    private void setCurrentMode(Mode currentMode, boolean isOn) {
        if (currentMode != null) {
            binding.ivModeIcon.setImageResource(currentMode.getRes());
            binding.tvModeName.setText(currentMode.name);
        }
        binding.ivModeIcon.setActivated(isOn);
    }

    /**
     * Wraps the value as one unsigned-short point at index. It then passes the index, the raw
     * value and that one-element list to setDataPoiont. Every write in this activity goes through
     * here.
     */
    private void setModeDelayDataPoint(int index, Object value, boolean isSetToDevice) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> list = new ArrayList<>();
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        xLinkDataPoint.setValue(value);
        list.add(xLinkDataPoint);
        setDataPoiont(index, value, list, true, isSetToDevice);
    }

    /**
     * Stores the setpoint and draws it. A value of -1 means no value and draws progress 0. The
     * arithmetic leaves the degrees unchanged: 45.5 becomes 45.5/100*100, which is cast to the
     * color value 45.
     */
    private void setRingProgress(float currentSetTemp) {
        this.currentSetTemp = currentSetTemp;
        binding.tvTempWater.setFloatValue(currentSetTemp);
        float progress = (currentSetTemp == -1 ? 0 : currentSetTemp) - 0;
        progress = progress / 100F;
        progress = progress * 100;
        binding.ring.setColor((int) progress);
    }

    /**
     * counting and isRunning drive the temperature chain, and countingSeekbar and isSeekbarRunning
     * drive the seekbar chain, so each chain posts its own runnable and sends its own write.
     */
    public volatile int counting = 3;
    /**
     * True from the first tap until the temperature write is sent. refreshView reads it to keep
     * showing currentSetTemp.
     */
    private boolean isRunning = false;
    private volatile int countingSeekbar = 3;
    private boolean isSeekbarRunning = false;

    /**
     * Each call resets counting to 2 but posts only if no chain is running, so taps extend one
     * chain instead of starting more. Ticks go 2→1→0→-1 and the fourth tick sends, so the write
     * lands 1.5 to 2 s after the last tap, depending on where the tap fell between ticks.
     */
    private void delaySetData() {
        counting = 2;
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);//每隔0.5s执行
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, so both
     * countdown chains run on that thread alongside the click handlers.
     */
    public Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        public void run() {

            // At -1 the chain ends and sends currentSetTemp as it stands at that moment, which
            // includes every tap made in the meantime.
            if (counting < 0) {
                isRunning = false;
                setTemp(currentSetTemp);
            } else {
                counting--;
                handler.postDelayed(runnable, 500);//每隔0.5s执行
            }
        }

    };

    /**
     * The same countdown as delaySetData, with its own counter and flag, so a drag and a
     * temperature tap never reset each other.
     */
    private void delaySetSeekbar() {
        countingSeekbar = 2;
        if (!isSeekbarRunning) {
            isSeekbarRunning = true;
            handlerSeekBar.postDelayed(runnableSeekbar, 500);//每隔0.5s执行
        }
    }

    public Handler handlerSeekBar = new Handler();
    private Runnable runnableSeekbar = new Runnable() {

        public void run() {

            if (countingSeekbar < 0) {
                isSeekbarRunning = false;
                // Sends the latest seekBarValue to point 92, the point refreshView reads into
                // DP_R11.
                setModeDelayDataPoint(92, (seekBarValue * 2f + 100), true);

            } else {
                countingSeekbar--;
                handlerSeekBar.postDelayed(runnableSeekbar, 500);//每隔0.5s执行
            }
        }
    };

    /**
     * Encodes degrees as t*2+100 (45.5 becomes 191) and picks the point from the mode. Room mode
     * writes point 26, cooling-type modes write point 20, and heating-type modes write point 21;
     * hot-water-only and unknown modes write nothing. These are the same points refreshView reads
     * the setpoints from.
     */
    private void setTemp(float hotSetTemp) {
        float item = (hotSetTemp * 2f + 100f);
        if (isRoomMode()) {
            setModeDelayDataPoint(26, item, true);
            return;
        }

        switch (getHotMode()) {
            case 0:
                setModeDelayDataPoint(20, item, true);
                break;
            case 1:
                setModeDelayDataPoint(21, item, true);
                break;
            case 2:
            default:
                //无 热水
                break;
        }
    }

    /**
     * Colors the switch and +/- buttons by hot mode, and activates +/- only when online and
     * switchIsOn is false. Hot mode 2 and unknown modes keep the previous +/- backgrounds and
     * deactivate those buttons.
     */
    private void setViewMode() {
        binding.onlineState.setOnlineState(online);
        switch (getHotMode()) {
            //制冷模式
            case 0:
                binding.btnSwitch.setBackgroundResource(R.drawable.btn_llg_on_blue_selector);
                binding.btnAdd.setBackgroundResource(R.drawable.btn_llg_add_blue_selector);
                binding.btnDec.setBackgroundResource(R.drawable.btn_llg_minus_blue_selector);
                binding.btnAdd.setActivated(online && !switchIsOn);
                binding.btnDec.setActivated(online && !switchIsOn);
                break;
            //制热模式
            case 1:
                binding.btnSwitch.setBackgroundResource(R.drawable.btn_llg_on_red_selector);
                binding.btnAdd.setBackgroundResource(R.drawable.btn_llg_add_red_selector);
                binding.btnDec.setBackgroundResource(R.drawable.btn_llg_minus_red_selector);
                binding.btnAdd.setActivated(online && !switchIsOn);
                binding.btnDec.setActivated(online && !switchIsOn);
                break;
            case 2:
            default:
                binding.btnSwitch.setBackgroundResource(R.drawable.btn_llg_on_red_selector);
                binding.btnAdd.setActivated(false);
                binding.btnDec.setActivated(false);
                break;
        }
        //关机状态
        if (switchIsOn) {
            // With switchIsOn set, this blanks the water setpoint, hides the room-mode item and
            // clears the ring mode. refreshView calls setViewMode last, so these values win over
            // the ones it drew.
            binding.tvTempWater.setFloatValue(-1);
            binding.itemRoomMode.setVisibility(View.GONE);
            binding.ring.setMode(-1);
        }
    }

    private void showModeOptionDialog() {
        // The dialog is built once and reused. refreshView pushes the new mode list and the
        // current mode into it whenever it exists.
        if (modeBottomSheetDialog == null) {
            modeBottomSheetDialog = new ModeOptionDialog(this);
        }
        modeBottomSheetDialog.showDialog(getModes(), getCurrentMode(), (position, mode) -> {
            // Shows the chosen mode at once and writes its code to point 5. DP_Mode changes only
            // when the device reports point 5 back.
            setCurrentMode(mode, true);
            setModeDelayDataPoint(5, mode.mode, true);
        });
    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean isFirst) {
        // Every call with isFirst false returns at once.
        if (!isFirst) {
            return;
        }
        switch (index) {
            case 6:
                StringBuilder sb6 = new StringBuilder();
                sb6.append("value6 = ").append(value);
                break;
            case 7:
                StringBuilder sb7 = new StringBuilder();
                sb7.append("value7 = ").append(value);
                break;
            case 8:
                StringBuilder sb8 = new StringBuilder();

                sb8.append("value8 = ").append(value);

                break;


        }
    }


    @Override
    public void refreshView(List<XLinkDataPoint> list, boolean isFirst) {

        // Points are handled in list order, and each updates only its own fields. Fields absent
        // from the batch keep their last value.
        for (XLinkDataPoint xLinkDataPoint : list) {
            // fault collects the names of this point alone.
            fault.setLength(0);

            // A point whose value is not a Short decodes as 0 in the cases that use value. The
            // cases for 13, 15, 5, 4 and 33 cast getValue directly instead.
            short value;
            if (xLinkDataPoint.getValue() instanceof Short) {
                value = (short) xLinkDataPoint.getValue();
            } else {
                value = 0;
            }
            int index = xLinkDataPoint.getIndex();
            switch (index) {
                //z13 辅助热源总开关(热水)
                case 13:
                    DP_Z13 = (short) xLinkDataPoint.getValue();
                    break;
                //h14 是否是室温模式
                case 15:
                    DP_H14 = (short) xLinkDataPoint.getValue();
                    break;
                //r19 室温模式制热
                case 26:
                    // For example, 150 decodes as (150-100)/2 = 25.0 ℃.
                    this.DP_R19 = (value - 100f) / 2f;
                    break;
                //模式
                case 5:
                    StringBuilder sbValue5 = new StringBuilder();
                    sbValue5.append("value5 = ").append(xLinkDataPoint.getValue());
                    DP_Mode = (short) xLinkDataPoint.getValue();
                    break;
                //开关
                case 4:
                    // 0 sets switchIsOn, which the screen shows as powered off.
                    switchIsOn = ((short) xLinkDataPoint.getValue()) == 0;
                    break;
                //r01 t80模式水温设定值
                case 20:
                    DP_R01 = (value - 100f) / 2f;
                    break;
                //r02 t50模式水温设定值
                case 21:
                    DP_R02 = (value - 100f) / 2f;
                    break;
                //T12 水箱温度
                case 61:
                    DP_T12 = (value - 100f) / 2f;
                    break;
                //2011
                case 33:
                    DP_2011 = (short) xLinkDataPoint.getValue(); //运行状态
                    break;
                //回水水温
                case 50:
                    DP_T01 = (value - 100) / 2f;
                    // Offline, -1 is shown in place of the reading.
                    binding.tvTempIn.setFloatValue(online ? DP_T01 : -1);
                    break;
                //出水水温
                case 51:
                    DP_T02 = (value - 100) / 2f;
                    binding.tvTempOut.setFloatValue(online ? DP_T02 : -1);
                    break;
                //室内温度
                case 52:
                    // Room temperature uses an offset of 60 rather than 100, so 110 decodes as
                    // 25.0.
                    DP_T03 = (double) ((value - 60) / 2f);
                    break;
                //循环设定
                case 92:
                    DP_R11 = (value - 100f) / 2f;
                    break;
                case 90:
                    // Point 90 is the upper bound and point 91 the lower. getMinSetTemp and
                    // getMaxSetTemp decide which mode uses each.
                    tempMax = (value - 100f) / 2f;
                    break;
                case 91:
                    tempMin = (value - 100f) / 2f;
                    break;
                //故障
                case 65:
                    StringBuilder sb = new StringBuilder();
                    sb.append("NewEnergy Value 2069:").append(value);
                    // Tools.formatErrorCode is given the parsed value and the point's flag count,
                    // 11 here. The loop maps each returned entry i equal to 1 to entry i of
                    // faultIndex65List.
                    int[] errorBits = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 11);

                    sb.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits));
                    for (int i = 0; i < errorBits.length; i++) {
                        String f = showFault(65, i, errorBits[i]);
                        // Positions with an empty name add nothing. Each name is followed by three
                        // spaces as a separator.
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }
                    break;
                case 66:
                    // Points 66 to 74 repeat the decoding of point 65, each with its own flag
                    // count and name list.
                    int[] errorBits2 = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 2);
                    StringBuilder sb2 = new StringBuilder();

                    sb2.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits2));
                    for (int i = 0; i < errorBits2.length; i++) {
                        String f = showFault(66, i, errorBits2[i]);
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }

                    break;

                case 67:
                    int[] errorBits3 = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 16);
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits3));
                    for (int i = 0; i < errorBits3.length; i++) {
                        String f = showFault(67, i, errorBits3[i]);
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }
                    break;
                case 68:
                    int[] errorBits4 = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 3);
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits4));
                    for (int i = 0; i < errorBits4.length; i++) {
                        String f = showFault(68, i, errorBits4[i]);
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }
                    break;
                case 70:
                    int[] errorBits5 = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 16);
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits5));
                    for (int i = 0; i < errorBits5.length; i++) {
                        String f = showFault(70, i, errorBits5[i]);
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }
                    break;
                case 72:
                    int[] errorBits6 = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 7);
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits6));
                    for (int i = 0; i < errorBits6.length; i++) {
                        String f = showFault(72, i, errorBits6[i]);
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }
                    break;
                case 73:
                    int[] errorBits7 = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 5);
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits7));
                    for (int i = 0; i < errorBits7.length; i++) {
                        String f = showFault(73, i, errorBits7[i]);
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }
                    break;
                case 74:
                    int[] errorBits8 = Tools.formatErrorCode(Integer.parseInt(xLinkDataPoint.getValue().toString()), 15);
                    StringBuilder sb8 = new StringBuilder();
                    sb8.append("NewEnergy: errorBits = ").append(Arrays.toString(errorBits8));
                    for (int i = 0; i < errorBits8.length; i++) {
                        String f = showFault(74, i, errorBits8[i]);
                        if (f != null && !f.equals("")) {
                            fault.append(f).append("   ");
                        }
                    }
                    break;

                case 6:
                    StringBuilder sbValue6 = new StringBuilder();
                    sbValue6.append("value6 = ").append(xLinkDataPoint.getValue());

                    break;
                default:

            }
            // Any index from 65 to 74 stores this point's names, even an empty string, so a point
            // reported clear removes its earlier faults. For 69 and 71, fault stays empty.
            if (index >= 65 && index <= 74) {
                faultTexts.put(index, fault.toString());
            }
        }
        // SparseArray keeps its keys sorted, so the banner lists faults by point number, starting
        // with 65.
        fault.setLength(0);
        for (int i = 0; i < faultTexts.size(); i++) {
            fault.append(faultTexts.valueAt(i));
        }
        // Offline shows -1. getSetTemp also returns -1 when the mode has no setpoint or a room
        // setpoint lies outside 16–28.
        binding.tvTempWater.setFloatValue(online ? getSetTemp() : -1);
        binding.btnSwitch.setActivated(!switchIsOn);
        setCurrentMode(getCurrentMode(), online && !switchIsOn);
        if (modeBottomSheetDialog != null) {
            modeBottomSheetDialog.dataChanged(getModes(), getCurrentMode());
        }
        // While a temperature countdown runs, the ring keeps the user's pending value, so a
        // refresh does not jump it back to the device's older setpoint.
        setRingProgress(online && !switchIsOn ? (isRunning ? currentSetTemp : getSetTemp()) : -1);
        binding.ring.setMode(online && !switchIsOn ? getHotMode() : -1);

        //待机模式
        binding.tvStandby.setVisibility(online && isStandby() ? View.VISIBLE : View.GONE);
        //室温模式
        binding.tvTempTitle.setText(isRoomMode() ? "室内温度设定" : "水温设定");
        binding.layoutRoomTemp.setVisibility(isRoomMode() ? View.VISIBLE : View.GONE);
        binding.tvRoomTemp.setText(DP_T03.toString());
        binding.layoutInoutWaterTemp.setVisibility(isRoomMode() ? View.GONE : View.VISIBLE);

        // The fault banner is shown when at least one set flag has a name, and hidden otherwise.
        if (fault.length() != 0) {
            binding.layoutFault.showFault(true, fault.toString());
        } else {
            binding.layoutFault.showFault(false, "");
        }

        // 1 means the current mode includes hot water: the tank reading and the seekbar (35–55 in
        // steps of 0.5, at DP_R11) show, enabled only when online and switchIsOn is false. 0 means
        // hot water exists but is not in this mode, so the section is hidden and the seekbar
        // disabled. -1 hides the section.
        switch (getHotWaterMode()) {
            //辅助热源
            case 1:
                binding.tvTempHotWater.setFloatValue(online && !switchIsOn ? DP_T12 : -1);
                binding.seekbar.setParams(35, 55, 0.5f, DP_R11);
                binding.seekbar.setDisable(!online || switchIsOn);
                binding.layoutHotWater.setVisibility(View.VISIBLE);
                break;
            case 0:
                binding.tvTempHotWater.setFloatValue(online && !switchIsOn ? DP_T12 : -1);
                binding.seekbar.setParams(35, 55, 0.5f, DP_R11);
                binding.seekbar.setDisable(true);
                binding.layoutHotWater.setVisibility(View.GONE);
                break;
            default:
                binding.layoutHotWater.setVisibility(View.GONE);
                break;

        }
        // Runs last, so its powered-off blanking overrides tvTempWater and the ring mode set
        // above.
        setViewMode();

    }

    /**
     * When faultBit is 1, returns the name at position index of the list for type. Any other bit,
     * or a type without a list, returns "", which callers skip.
     */
    private String showFault(int type, int index, int faultBit) {

        if (faultBit == 1) {
            switch (type) {
                case 65:
                    return faultIndex65List.get(index);

                case 66:
                    return faultIndex66List.get(index);

                case 67:
                    return faultIndex67List.get(index);

                case 68:
                    return faultIndex68List.get(index);

                case 70:
                    return faultIndex70List.get(index);

                case 72:
                    return faultIndex72List.get(index);

                case 73:
                    return faultIndex73List.get(index);
                case 74:
                    return faultIndex74List.get(index);

            }
        }
        return "";

    }

    /**
     * Room mode returns DP_R19 only inside 16–28, so 30 gives -1. Cooling-type modes return DP_R01
     * and heating-type modes DP_R02. Hot-water-only and unknown modes return -1, which the views
     * show as no value.
     */
    public float getSetTemp() {
        if (isRoomMode()) {
            return (DP_R19 < 16 || DP_R19 > 28) ? -1 : DP_R19;
        }

        switch (getHotMode()) {
            case 0:
                return DP_R01;
            case 1:
                return DP_R02;
            case 2:
                return -1;
            default:
                return -1;
        }
    }


    /**
     * The lower clamp for the - button: 18 in room mode, tempMin for cooling-type modes, a fixed
     * 25 for heating-type modes, and -1 otherwise.
     */
    public float getMinSetTemp() {
        if (isRoomMode()) {
            return 18f;
        }
        switch (getHotMode()) {
            case 0:
                return tempMin;
            case 1:
                return 25f;
            case 2:
                return -1;
            default:
                return -1;
        }
    }

    /**
     * The upper clamp for the + button: 28 in room mode, a fixed 25 for cooling-type modes,
     * tempMax for heating-type modes, and -1 otherwise.
     */
    public float getMaxSetTemp() {
        if (isRoomMode()) {
            return 28f;
        }
        switch (getHotMode()) {
            case 0:
                return 25f;
            case 1:
                return tempMax;
            case 2:
                return -1;
            default:
                return -1;
        }
    }

    public boolean isStandby() {
        // Standby needs switchIsOn false and point 33 at 0.
        return !switchIsOn && DP_2011 == 0;
    }

    public List<Mode> getModes() {
        if (modes == null) {
            modes = new ArrayList<>();
        } else {
            modes.clear();
        }

        // DP_Z13 at 0 gives heating and cooling. At 1 it gives hot water, heating, cooling,
        // heating+hot water and cooling+hot water. Any other value leaves the list empty.
        switch (DP_Z13) {
            case 0:
                //无热水
                modes.add(modePool[1]);
                modes.add(modePool[2]);
                break;
            case 1:
                //有热水
                modes.add(modePool[0]);
                modes.add(modePool[1]);
                modes.add(modePool[2]);
                modes.add(modePool[3]);
                modes.add(modePool[4]);
                break;

        }
        return modes;
    }

    public Mode getCurrentMode() {
        // Returns the first entry of modePool whose code equals DP_Mode, or null when none has it.
        // Code 16 matches position 0, never the duplicate name at position 5.
        for (Mode mode : modePool) {
            if (DP_Mode == mode.mode) {
                return mode;
            }
        }
        return null;
    }

    public boolean isRoomMode() {
        Mode currentMode = getCurrentMode();
        if (currentMode == null) {
            return false;
        }
        // Room mode is only plain heating (code 1) with point 15 at 1. Heating+hot water (33)
        // never counts, and neither does an unknown mode.
        return currentMode.mode == 1 && DP_H14 == 1;
    }

    // 0（制冷），1（制热），16（热水），32（制冷+热水），33（制热+热水）
    public int getHotMode() {
        Mode currentMode = getCurrentMode();
        if (currentMode == null) {
            return -1;
        }
        // Folds the codes into three groups: 0 and 32 give 0 (cooling), 1 and 33 give 1 (heating),
        // and 16 gives 2 (hot water only). 17 and unknown codes give -1.
        switch (currentMode.mode) {
            case 0:
            case 32:
                return 0;
            case 1:
            case 33:
                return 1;
            case 16:
                return 2;
            default:
                return -1;
        }
    }

    //热水状态：1 当前模式含热水，0 有辅助热源但当前模式不含热水，-1 无
    public int getHotWaterMode() {
        Mode currentMode = getCurrentMode();
        if (currentMode == null) {
            return -1;
        }
        // Codes 16, 32 and 33 return 1 without checking DP_Z13. Code 17 and the plain modes fall
        // through to the DP_Z13 test.
        switch (currentMode.mode) {
            case 16:
            case 32:
            case 33:
                return 1;
        }
        if (DP_Z13 == 1) {
            return 0;
        }
        return -1;
    }

}
