/*
 * Screen for one heat-pump device that reads the device's data points and shows power, mode,
 * setpoints and water temperatures. Changes go back as short text commands on data point 180:
 * "A:n;" for power, "B:n;" for mode, "C:n;" for the heat-pump setpoint and "D:n;" for the
 * hot-water setpoint. Temperatures travel as raw integers equal to twice the Celsius value plus
 * 60, and they are decoded with (raw - 60) / 2. The base activity calls initCreate,
 * getDeviceDataPoint, refreshView and setDeviceNewData. refreshView updates the shared fields, and
 * setViewMode redraws every widget from them. A second panel, reached by a 3D flip of the
 * background, lists up to 32 linked sub-devices whose presence, state and names come from further
 * data points; in demo mode the state comes from, and is written back to, DemoDataBean.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.EngerPumpSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.linkagecontrol.adapter.HotPumpAdapter;
import com.ralralio.homecontroller.linkagecontrol.adapter.HotPumpBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.timesetting2.engertimer.EngerTimerSettingListActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.indicatorseekbar.IndicatorSeekBar;
import com.ralralio.homecontroller.view.indicatorseekbar.OnSeekChangeListener;
import com.ralralio.homecontroller.view.indicatorseekbar.SeekParams;
import com.ralralio.homecontroller.view.pickerview.popwindow.HotPumpModePickerPopWin;
import com.ralralio.homecontroller.view.rotateanimation.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the listener to HotPumpAdapter in initCreate, so the adapter's row callbacks land in
 * onItemListener and onCloseListener below.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_engerpump_devicecontrol, mode = 0)
public class EngerPumpControlActivity extends BaseDeviceControlActivity implements HotPumpAdapter.SetOnCloseListener {

    private boolean isLogOpen = false;





    /**
     * Main control panel. The flip listeners show this panel and hide linkPlane_llyt, or the
     * reverse, at the edge-on midpoint of each flip.
     */
    private LinearLayout pumpPlane_llyt;
    /**
     * The flip animations run on this view, and its current width and height give the rotation
     * centre.
     */
    private RelativeLayout background_rllyt;
    /**
     * Navigation button with two roles. While the link panel is visible it flips back to the pump
     * panel; otherwise it opens the settings screen. Its icon is swapped to match the role.
     */
    private ImageView right_iv;


    private RelativeLayout center_llyt;
    private ImageView reduce_iv;
    private ImageView plus_iv;
    private TextView temperatureSet_tv;
    /**
     * Shows the setpoint in Celsius, or a fixed off label written by setViewMode; its colour
     * follows the mode theme.
     */
    private TextView settingTemperature_tv;
    private TextView entryTemperature_tv;
    private TextView effluentTemperature_tv;
    private TextView currnetWaterTemperature_tv;
    /**
     * Hot-water setpoint slider. Its progress is the Celsius value itself, for example 45.5, not
     * the raw wire value.
     */
    private IndicatorSeekBar hotwaterSeekbar;
    private ImageView hotwaterReduce_iv;
    private ImageView hotwaterAdd_iv;
    private ImageView lineUp_view;
    private ImageView lineDown_view;
    private ImageView mode_iv;
    private TextView modeName_tv;
    private LinearLayout hotwater_llyt;
    private ImageView switch_iv;
    private TextView switch_tv;
    private ImageView sublist_iv;//关联模式

    private ImageView blue_iv;
    private ImageView indicatorBg_iv;
    private View indicatorSeekbarView;
    private ImageView back_img;
    private LinearLayout sublist_llyt;
    private LinearLayout timer_llyt;




    /**
     * Power state. Values above zero mean on. Zero is off, and -1 is set locally when the
     * connection fails; setViewMode draws both 0 and -1 as off.
     */
    private short switchMachine = 0;//关机0

    /**
     * Operating mode code, -1 until the first report. setViewMode treats 1, 2 and 4 as the heating
     * family and 0 and 3 as the cooling family.
     */
    private short mode = -1;//模式

    /**
     * Whether the unit has a hot-water circuit. It is set from the first field of the E token,
     * shows or hides hotwater_llyt, and is passed to the mode picker and toChangeMode.
     */
    private boolean isWithHotWater = false;//   是否包括热水模式

    private float inTemperature = 0;//进水温度

    /**
     * Setpoint bounds for each mode family. hotMaxTep and coolMinTep can be replaced from
     * parameter data point 186, and one pair is copied into minTep/maxTep according to the mode.
     */
    private float hotMaxTep = 60;
    private float hotMinTep = 25;//最小温度
    private float coolMaxTep = 25;//最大温度
    private float coolMinTep = 7;
    /**
     * Active setpoint limits used by the plus and minus buttons; they change whenever the mode
     * family changes.
     */
    private float minTep = 25;
    private float maxTep = 65;

    /**
     * Fixed range for the hot-water setpoint, applied by its plus and minus buttons.
     */
    private float minTep35 = 35;//最小温度
    private float maxTep65 = 65;//最大温度

    /**
     * Heat-pump setpoint in 0.5 degree steps. The buttons edit it locally, and it is sent as
     * C:(value*2+60), so 26.0 goes out as C:112.
     */
    private float CurrentTemperature = 26;//当前温度

    /**
     * Hot-water setpoint, sent as D:(value*2+60); for example, 45.5 becomes D:151.
     */
    private float setHotWaterTemperature = 26;//设置热水温度
    private float outTemperature = 0;//出水温度
    private float hotWaterTemperature = 0;//当前热水温度



    //联动
    private LinearLayout linkPlane_llyt;
    private SwipeRefreshLayout srf;
    private RecyclerView container_rv;

    /**
     * True while the linked sub-device panel is wanted. initCreate restores it from the stored
     * device message, and while it is true onResume reloads the data points.
     */
    public boolean isShowList = false;

    public HotPumpModePickerPopWin hotPumpModePickerPopWin;

    /**
     * 设置延时
     */
    public volatile int counting = 3;
    /**
     * Prevents runnable from being posted twice. While it is true, incoming C values do not
     * overwrite CurrentTemperature, so a pending local edit survives a refresh.
     */
    private boolean isRunning = false;
    /**
     * Created during construction, so both debounce runnables post to the thread that built the
     * activity.
     */
    public Handler handler = new Handler();
    /**
     * Debounced sender for the heat-pump setpoint. Each tap resets counting, and a single C
     * command is built from the latest value only once counting has dropped below zero.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                isRunning = false;
                // Encodes Celsius onto the wire scale: 24.5 gives 24.5*2+60 = 109.
                short c =  (short) (CurrentTemperature * 2  + 60);
                // The third argument reaches setDataPoiont as isSend. The button paths use the
                // two-argument overload, which passes true.
                setStringDataPoint(180,"C:"+ c + ";" ,false);
            } else {
                counting--;
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * Restarts the countdown on every call. From 2 in 500 ms steps, the next run takes it to 1,
     * then 0, then -1, and the run after that sends. The command therefore goes out between 1.5
     * and 2 seconds after the last call.
     */
    private void delaySetData() {
        counting = 2;
        // Keeps a single chain of posts alive; a later call only resets counting, and the running
        // chain picks up the new value.
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    public volatile int counting2 = 3;
    private boolean isRunning2 = false;
    /**
     * Same debounce as runnable, but it sends the hot-water setpoint as a D command. It has its
     * own counter and flag, so both setpoints can be pending at once.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if(counting2 < 0) {
                isRunning2 = false;
                // 36.0 degrees gives 36*2+60 = 132, which is sent as D:132;.
                int c =  (int) (setHotWaterTemperature * 2 + 60);
                setStringDataPoint(180,"D:" + c + ";",false);

            } else {
                counting2--;
                handler.postDelayed(runnable2, 500);
            }
        }
    };

    private void delaySetData2() {
        counting2 = 2;
        if (!isRunning2) {
            isRunning2 = true;
            handler.postDelayed(runnable2, 500);
        }
    }


    /**
     * Packs two 8-bit fields into one 16-bit value. Address 3 puts data in the high byte and the
     * encoded heat-pump setpoint in the low byte. Address 2 puts the encoded hot-water setpoint
     * high and data low. Addresses 0 and 1 return data unchanged, and any other address returns 0.
     */
    @Deprecated
    private short getSendData(int addr,short data){
        int sendData = data;
        String sendtoInt = "";
        switch (addr) {
            case 0://查询温度数据
            case 1://查询状态数据
                break;
            case 3://温度设定
                // Left-padded to 8 bits so it forms the low byte; 26.0 encodes to 112, that is
                // 01110000.
                String value3 = Integer.toBinaryString((int) (CurrentTemperature * 2 + 60));
                while (value3.length() < 8) {
                    value3 = "0" + value3;
                }
                String value4 = Integer.toBinaryString(sendData);
                // Keeps only the lowest 8 bits of the high byte. Shorter strings need no padding
                // because they sit on the left.
                if (value4.length() > 8) {
                    value4 = value4.substring(value4.length() - 8, value4.length());
                }
                sendtoInt = value4 + value3;
                LogUtils.e(NavigationActivity.TAG, "getSendData: 热水设定=" + sendtoInt);
                // Example: data 1 with setpoint 26.0 gives "1" followed by "01110000", which
                // parses to 368. The result is narrowed to short on return.
                sendData = Integer.parseInt(sendtoInt, 2);//数据转换
                break;
            case 2://
                String value5 = Integer.toBinaryString(sendData);
                while (value5.length() < 8) {
                    value5 = "0" + value5;
                }
                String value6 = Integer.toBinaryString((int) (setHotWaterTemperature*2+60));
                if (value6.length() > 8) {
                    value6 = value6.substring(value6.length() - 8, value6.length());
                }
                sendtoInt = value6 + value5;
                LogUtils.e(NavigationActivity.TAG, "getSendData: 热泵温度=" + sendtoInt);
                sendData = Integer.parseInt(sendtoInt, 2);//数据转换

                break;
            default:
                sendData = 0;
                break;
        }
        return (short) sendData;
    }




    /**
     * Rotation centre, read from background_rllyt's size just before the animations are first
     * built.
     */
    private int mCenterX;
    private int mCenterY;
    private Rotate3dAnimation mOpenFlipAnimation;
    private Rotate3dAnimation mCloseFlipAnimation;
    /**
     * Z depth and duration in milliseconds, shared by all four flip stages.
     */
    private int depthZ = 400;
    private int duration = 600;

    /**
     * First half of the flip to the link panel: a 0 to 90 degree turn that speeds up. The panels
     * are then swapped while edge-on, and a second 270 to 360 turn slows into place.
     */
    private void initOpenAnim() {
        mOpenFlipAnimation = new Rotate3dAnimation(0, 90, mCenterX, mCenterY, depthZ, true);
        mOpenFlipAnimation.setDuration(duration);
        mOpenFlipAnimation.setFillAfter(true);
        mOpenFlipAnimation.setInterpolator(new AccelerateInterpolator());
        mOpenFlipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap happens at 90 degrees, when the view is edge-on, so the change of
                // content is not seen.
                pumpPlane_llyt.setVisibility(View.GONE);
                linkPlane_llyt.setVisibility(View.VISIBLE);
                right_iv.setImageResource(R.mipmap.btn_cool_hotpump_exchange_small);
                // The second stage starts at 270 so that it ends facing front at 360 while
                // continuing in the same turning direction.
                Animation animation1 = new Rotate3dAnimation(270, 360, mCenterX, mCenterY, depthZ, false);
                animation1.setDuration(duration);
                animation1.setFillAfter(true);
                animation1.setInterpolator(new DecelerateInterpolator());
                background_rllyt.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Mirror of initOpenAnim. It turns 360 to 270 out, restores the pump panel, and a 90 to 0 turn
     * brings it back to front.
     */
    private void initCloseAnim() {
        mCloseFlipAnimation = new Rotate3dAnimation(360, 270, mCenterX, mCenterY, depthZ, true);
        mCloseFlipAnimation.setDuration(duration);
        mCloseFlipAnimation.setFillAfter(true);
        mCloseFlipAnimation.setInterpolator(new AccelerateInterpolator());
        mCloseFlipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pumpPlane_llyt.setVisibility(View.VISIBLE);
                linkPlane_llyt.setVisibility(View.GONE);
                right_iv.setImageResource(R.mipmap.icon_device_setting);
                Animation animation1 = new Rotate3dAnimation(90, 0, mCenterX, mCenterY, depthZ, false);
                animation1.setDuration(duration);
                animation1.setFillAfter(true);
                animation1.setInterpolator(new DecelerateInterpolator());
                background_rllyt.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Assigns the inherited xLinkTaskListener first, then calls connectDevice.
     */
    private void initData() {
        xLinkTaskListener =  new XLinkTaskListener<XDevice>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice xDevice) {
                LogUtils.e("TAG", "onComplete:设备 连接成功 ");

            }

            @Override
            public void onError(XLinkCoreException errorMessage) {
                // A failed connection is drawn as powered off. -1 is not above zero, so
                // setViewMode shows the off state and isOn() blocks edits.
                switchMachine = -1;
                setViewMode();

            }
        };
        connectDevice();
    }


    /**
     * Wires every click. The temperature buttons go through checkDeviceOn(isOn(), …) and change
     * only local state before the debounced send.
     */
    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        right_iv.setOnClickListener(view -> {
            // Demo mode offers neither the settings screen nor the flip back from here.
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            // With the link panel showing, this button flips back and stores A0; as the device
            // message, so initCreate does not reopen the link panel.
            if (linkPlane_llyt.getVisibility() == View.VISIBLE) {
                isShowList = false;
                device.setDeviceMsg(deviceId + "","A0;");
                mCenterX = background_rllyt.getWidth() / 2;
                mCenterY = background_rllyt.getHeight() / 2;
                // Both animations are built together on first use, with the centre just read.
                if (mOpenFlipAnimation == null) {
                    initOpenAnim();
                    initCloseAnim();
                }
                // Ignores the tap while either flip is still running, so a half-finished rotation
                // is not restarted.
                if (mOpenFlipAnimation.hasStarted() && !mOpenFlipAnimation.hasEnded()) {
                    return;
                }
                if (mCloseFlipAnimation.hasStarted() && !mCloseFlipAnimation.hasEnded()) {
                    return;
                }
                background_rllyt.startAnimation(mCloseFlipAnimation);

            } else {
                Intent intent = new Intent(this, EngerPumpSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Request code 103 identifies the settings screen's result.
                startActivityForResult(intent, 103);
            }

        });

        reduce_iv.setOnClickListener(view ->
                checkDeviceOn(isOn(),() ->{
                    // Steps down by 0.5 and clamps into [minTep, maxTep]. The upper clamp matters
                    // after a mode change has lowered maxTep. Example: 7.0 with minTep 7 becomes
                    // 6.5, is raised back to 7.0, and a toast is shown.
                    if(  (CurrentTemperature -= 0.5) < minTep){
                        CurrentTemperature = minTep;
                        showToast(getString(R.string.thermostatcontrol_set_min_toast));
                    }
                    if( CurrentTemperature > maxTep){
                        CurrentTemperature = maxTep;
                    }
                    LogUtils.e(NavigationActivity.TAG, "initListener: maxTep="+ maxTep+"minTep="+minTep);
                    settingTemperature_tv.setText(CurrentTemperature + "°C");
                    delaySetData();

                })
        );

        plus_iv.setOnClickListener(view ->
                checkDeviceOn(isOn(),() -> {
                    if (switchMachine <= 0) {
                        return;
                    }
                    // Steps up by 0.5 and clamps. With maxTep 60, a setpoint of 60.0 becomes 60.5
                    // and is cut back to 60.0.
                    if( (CurrentTemperature += 0.5) > maxTep ){
                        CurrentTemperature = maxTep;
                        showToast(getString(R.string.thermostatcontrol_set_max_toast));
                    }
                    if( CurrentTemperature < minTep){
                        CurrentTemperature = minTep;
                    }
                    settingTemperature_tv.setText(CurrentTemperature + "°C");
                    delaySetData();
                })
        );

        hotwaterReduce_iv.setOnClickListener(view ->
                checkDeviceOn(isOn(),() -> {
                    // The hot-water setpoint moves in 0.5 steps within 35 to 65. The seekbar is
                    // moved to match before the debounced D command.
                    if( (setHotWaterTemperature -= 0.5) < minTep35){
                        setHotWaterTemperature = minTep35;
                    }
                    if( setHotWaterTemperature > maxTep65){
                        setHotWaterTemperature = maxTep65;
                    }
                    hotwaterSeekbar.setProgress(setHotWaterTemperature);
                    delaySetData2();

                })
        );

        hotwaterAdd_iv.setOnClickListener(view ->
                checkDeviceOn(isOn(),() -> {
                    if( (setHotWaterTemperature += 0.5) > maxTep65){
                        setHotWaterTemperature = maxTep65;
                    }
                    if( setHotWaterTemperature < minTep35){
                        setHotWaterTemperature = minTep35;
                    }
                    hotwaterSeekbar.setProgress(setHotWaterTemperature);
                    delaySetData2();
                })
        );

        switch_iv.setOnClickListener(view ->
                checkOnline( () -> {
                    // Toggles power: sends 0 when on, otherwise 1, so the failed-connection state
                    // -1 asks for power on. This path goes through checkOnline rather than
                    // checkDeviceOn and is not debounced.
                    int n = switchMachine > 0 ? 0 : 1;
                    setStringDataPoint(180,"A:"+ n + ";");
                })
        );


        // The picker opens only while on, and showPopWindow checks the power state again itself.
        mode_iv.setOnClickListener(view ->
                checkDeviceOn(isOn(),() -> showPopWindow() )
        );


        hotwaterSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                float progress = seekParams.progressFloat;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {


            }

            // The seekbar value is taken only when the drag ends and only while on, then sent
            // through the same debounce as the buttons.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (switchMachine > 0) {
                    setHotWaterTemperature = seekBar.getProgressFloat();
                    delaySetData2();
                }
            }
        });






        // Opens the link panel. It is refused when offline; otherwise A1; is stored as the device
        // message so that initCreate reopens this panel later.
        sublist_llyt.setOnClickListener(view -> {
            if (!online) {
                isShowList = false;
                return;
            }
            isShowList = true;
            device.setDeviceMsg(deviceId + "","A1;");
            mCenterX = background_rllyt.getWidth() / 2;
            mCenterY = background_rllyt.getHeight() / 2;
            if (mOpenFlipAnimation == null) {
                initOpenAnim();
                initCloseAnim();
            }
            if (mOpenFlipAnimation.hasStarted() && !mOpenFlipAnimation.hasEnded()) {
                return;
            }
            if (mCloseFlipAnimation.hasStarted() && !mCloseFlipAnimation.hasEnded()) {
                return;
            }
            background_rllyt.startAnimation(mOpenFlipAnimation);


        });
        // Pull to refresh reloads every data point, which also rebuilds the link list.
        srf.setOnRefreshListener(() -> getDeviceDataPoint());

        // The timer screen receives the device id and product id. In demo mode the intent is built
        // but not started.
        timer_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, EngerTimerSettingListActivity.class);
            intent.putExtra("deviceId",deviceId);
            intent.putExtra("pid",device.getXDevice().getProductId());
            if (!Configs.DEMO) {
                startActivity(intent);
            }

        });



    }

    /**
     * On only for values above zero; 0 and -1 both count as off.
     */
    private boolean isOn() {
        return switchMachine > 0;
    }

    private void setStringDataPoint(int index, String value) {
        setStringDataPoint(index,value,true);
    }

    /**
     * Wraps one string value in a single-element list of STRING data points at the given index. It
     * passes that list, the raw value and isSend to the inherited setDataPoiont.
     */
    private void setStringDataPoint(int index, String value,boolean isSend) {
        LogUtils.e(NavigationActivity.TAG, "setStringDataPoint: index="+index+"value="+value);
        List<XLinkDataPoint> inputSourceList = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(value);
        inputSourceList.add(dataPoint);
        setDataPoiont(index, value, inputSourceList,isSend);
    }

    /**
     * Decodes a binary layout in which each data point value is a Short bit field. The
     * string-based refreshView overload below handles the text layout.
     */
    @Deprecated
    private void refreshView(List<XLinkDataPoint> dataPointList){
        for (XLinkDataPoint dataPoint : dataPointList) {
        String value = "";
        // toBinaryString drops leading zeros, so a positive value is prefixed with ten zeros to
        // give the fixed offsets below enough characters. A negative short sign-extends to 32 bits
        // and is cut to its low 16.
        if (dataPoint.getValue() instanceof Short) {
            value = Integer.toBinaryString((short) (dataPoint.getValue()));
            if (value.length() > 16) {
                value = value.substring(value.length() - 16, value.length());
            } else {
                value = "0000000000"+value;
            }
        }
            LogUtils.e("TAG", "refreshView: getIndex=" + dataPoint.getIndex() + "getValue=" + dataPoint.getValue());
            switch (dataPoint.getIndex()) {
            case 180://控制
                // Field 180 holds power in bit 0, mode in bits 1 to 3, the hot-water flag in bit
                // 4, and the inlet temperature above bit 7. Example: 0111000000010011 reads as
                // power 1, mode 001 = 1, hot water on, and inlet (112 - 60)/2 = 26.0.
                switchMachine = (short) Integer.parseInt(value.substring(value.length()-1, value.length()), 2);
                mode = (short) Integer.parseInt(value.substring(value.length()-4, value.length()-1), 2);
                if (value.substring(value.length()-5, value.length()-4).equals("1") ) {
                    isWithHotWater = true;
                } else {
                    isWithHotWater = false;
                }
                inTemperature = (Integer.parseInt(value.substring(0, value.length()-8), 2) - 60)/2.0f;
                entryTemperature_tv.setText(inTemperature + "°C");
                setViewMode();
                break;
            case 181://温度
                // Field 181: the low byte is the heat-pump setpoint and the higher bits are the
                // hot-water setpoint, both on the raw scale. The heat-pump setpoint is skipped
                // while a local edit is pending.
                int currentTem = Integer.parseInt(value.substring(value.length()-8, value.length()), 2);
                if(!isRunning) {
                    currentTem = currentTem - 60;
                    CurrentTemperature = currentTem/2.0f;
                    settingTemperature_tv.setText(CurrentTemperature + "°C");
                }
                setHotWaterTemperature = (Integer.parseInt(value.substring(0, value.length()-8), 2) - 60)/2.0f;
                //热水温度
                hotwaterSeekbar.setProgress(setHotWaterTemperature);
                break;
            case 182://温度2
                // Field 182: the low byte is the outlet temperature and the higher bits are the
                // current hot-water temperature.
                outTemperature = (Integer.parseInt(value.substring(value.length()-8, value.length()), 2) - 60)/2.0f;
                effluentTemperature_tv.setText(outTemperature + "°C");
                hotWaterTemperature = (Integer.parseInt(value.substring(0, value.length()-8), 2) - 60)/2.0f;
                currnetWaterTemperature_tv.setText(hotWaterTemperature + "°C");
                break;
            case 186:
                // Field 186 text: the second space-separated field is split on commas, and its
                // last two entries are hot maximum and cool minimum. Integer division applies
                // here, so raw 221 gives 110 - 50 = 60.
                String timeVal = dataPoint.getValue().toString();
                String[] arrVals = timeVal.split(" ");
                if (arrVals.length > 2) {
                    String[] finlVal = arrVals[1].split(",");
                    if (finlVal.length > 4) {
                        String coolmin = finlVal[finlVal.length-1];
                        String hotmax = finlVal[finlVal.length-2];
                        if (!TextUtils.isEmpty(hotmax)) {
                            hotMaxTep = Integer.parseInt(hotmax)/2 - 50;
                        }
                        if (!TextUtils.isEmpty(coolmin)) {
                            coolMinTep = Integer.parseInt(coolmin)/2 - 50;
                        }
                    }
                }

                // Picks the active limits from the mode family. Any other mode code, including -1,
                // keeps the previous limits.
                if (  mode == 0 || mode == 3 ) {
                    minTep = coolMinTep;
                    maxTep = coolMaxTep;
                } else if (mode == 1 ||mode == 2 || mode == 4){
                    minTep = hotMinTep;
                    maxTep = hotMaxTep;
                }
                break;
        }
        }
    }


    /**
     * In demo mode the edited state is written back to the shared demo record, so that demoView
     * can restore it the next time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Configs.DEMO) {
            DemoDataBean dataBean = DemoLinkManager.getInstance().getDemoData(deviceId);
            dataBean.setTemperature(CurrentTemperature);
            dataBean.setMode(mode);
            dataBean.setSwitchVale(switchMachine);
            dataBean.setTemperature2(setHotWaterTemperature);
        }
    }

    /**
     * Reloads when the link panel is wanted, so returning from a sub-device screen shows fresh
     * state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isShowList) {
            getDeviceDataPoint();
        }
    }
    /**
     * Redraws every mode-dependent widget from switchMachine and mode. While on with modes 0 to 4,
     * it also sets minTep/maxTep. Colours start grey and are replaced only in the on branches, so
     * an off unit or an unknown mode code stays grey.
     */
    private void setViewMode() {
        int iconColor = getResources().getColor(R.color.text_grey99_color);
        int settingTextColor = getResources().getColor(R.color.text_grey99_color);

        int hotwaterIcon = getResources().getColor(R.color.text_grey99_color);
        int hotwaterTextColor = getResources().getColor(R.color.text_grey99_color);

        // Off state (0 or -1): grey icons, the mode shown with its unselected icon, and the
        // hot-water seekbar and its indicator disabled and hidden.
        if (switchMachine <= 0) {
            settingTemperature_tv.setText("已关机");
            switch_iv.setImageResource(R.mipmap.icon_swith_nor);
            sublist_iv.setImageResource(R.mipmap.btn_unable_hotpump_exchange);
            center_llyt.setBackgroundResource(R.mipmap.bg_hotpump_off);
            reduce_iv.setImageResource(R.mipmap.icon_reduce_tem_unable);
            plus_iv.setImageResource(R.mipmap.icon_add_tem_unable);
            hotwaterReduce_iv.setImageResource(R.mipmap.icon_reduce_tem_unable);
            hotwaterAdd_iv.setImageResource(R.mipmap.icon_add_tem_unable);
            if (mode == 1) {
                mode_iv.setImageResource(R.mipmap.btn_hotpump_heating_unsel);
                modeName_tv.setText(R.string.engerpumpcontrolactivity_heating_mode);
            } else if ( mode == 2) {
                mode_iv.setImageResource(R.mipmap.btn_hotpump_hotwater_unsel);
                modeName_tv.setText(R.string.engerpumpcontrolactivity_hotwater_mode);
            } else if ( mode == 4) {
                mode_iv.setImageResource(R.mipmap.btn_hotpump_heatinghotwater_unsel);
                modeName_tv.setText(R.string.engerpumpcontrolactivity_heating_water_mode);
            } else if ( mode == 0 ) {
                mode_iv.setImageResource(R.mipmap.btn_hotpump_refri_unsel);
                modeName_tv.setText(R.string.engerpumpcontrolactivity_refrigeration_mode);
            } else if ( mode == 3 ) {
                mode_iv.setImageResource(R.mipmap.btn_hotpump_refrihotwater_unsel);
                modeName_tv.setText(R.string.engerpumpcontrolactivity_refri_and_hot_mode);
            }
            lineUp_view.setImageResource(R.mipmap.bg_off_engerpump_line_up);
            lineDown_view.setImageResource(R.mipmap.bg_off_engerpump_line_down);
            hotwaterSeekbar.setThumbDrawable(getResources().getDrawable(R.mipmap.seekbar_hotpump_icon_unable));
            hotwaterSeekbar.setEnabled(false);
            hotwaterSeekbar.setClickable(false);
            hotwaterSeekbar.setUserSeekAble(false);
            indicatorSeekbarView.setVisibility(View.INVISIBLE);
            indicatorBg_iv.setVisibility(View.INVISIBLE);

        } else {
            // When on, the centre text shows the setpoint again, replacing the off label.
            settingTemperature_tv.setText(CurrentTemperature + "°C");
            indicatorSeekbarView.setVisibility(View.VISIBLE);
            indicatorBg_iv.setVisibility(View.VISIBLE);
            // Heating family: 1 heating, 2 hot water, 4 heating plus hot water. All three use the
            // red and orange theme and the hot limits.
            if ( mode == 1 ||mode == 2 || mode == 4) {
                sublist_iv.setImageResource(R.mipmap.btn_heating_hotpump_exchange);
                if (mode == 1) {
                    mode_iv.setImageResource(R.mipmap.btn_hotpump_heating_sel);
                    modeName_tv.setText(R.string.engerpumpcontrolactivity_heating_mode);
                } else if (mode == 2) {
                    mode_iv.setImageResource(R.mipmap.btn_hotpump_hotwater_sel);
                    modeName_tv.setText(R.string.engerpumpcontrolactivity_hotwater_mode);
                } else if (mode == 4) {
                    mode_iv.setImageResource(R.mipmap.btn_hotpump_heatinghotwater_sel);
                    modeName_tv.setText(R.string.engerpumpcontrolactivity_heating_water_mode);
                }
                // The limits switch here, so the plus and minus buttons change range as soon as a
                // new mode is drawn.
                minTep = hotMinTep;
                maxTep = hotMaxTep;
                iconColor = getResources().getColor(R.color.hot_pump_orange);
                settingTextColor = getResources().getColor(R.color.hot_pump_red);
                hotwaterIcon = getResources().getColor(R.color.hot_pump_orange);
                hotwaterTextColor = getResources().getColor(R.color.hot_pump_red);
                center_llyt.setBackgroundResource(R.mipmap.bg_hotpump_hot_on);
                switch_iv.setImageResource(R.mipmap.icon_swith_heating_sel);
                lineUp_view.setImageResource(R.mipmap.bg_hearing_engerpump_line_up);
                lineDown_view.setImageResource(R.mipmap.bg_hearing_engerpump_line_down);
                reduce_iv.setImageResource(R.mipmap.btn_rebengi_minus_red);
                plus_iv.setImageResource(R.mipmap.btn_rebengi_add_red);
                hotwaterReduce_iv.setImageResource(R.mipmap.icon_reduce_tem_hot);
                hotwaterAdd_iv.setImageResource(R.mipmap.icon_add_tem_hot);
                indicatorBg_iv.setImageResource(R.drawable.bg_hotpump_hotwater_hot);
                hotwaterSeekbar.setThumbDrawable(getResources().getDrawable(R.mipmap.seekbar_hotpump_icon_hot));
            } else if ( mode == 0 ) {
                mode_iv.setImageResource(R.mipmap.btn_hotpump_refri_sel);
                modeName_tv.setText(R.string.engerpumpcontrolactivity_refrigeration_mode);
            } else if ( mode == 3) {
                mode_iv.setImageResource(R.mipmap.btn_hotpump_refrihotwater_sel);
                modeName_tv.setText(R.string.engerpumpcontrolactivity_refri_and_hot_mode);
            }
            // Cooling family: 0 refrigeration and 3 refrigeration plus hot water. The setpoint
            // uses blue, while the hot-water controls stay orange.
            if ( mode == 0 || mode == 3) {
                sublist_iv.setImageResource(R.mipmap.btn_cool_hotpump_exchange);
                minTep = coolMinTep;
                maxTep = coolMaxTep;
                iconColor = getResources().getColor(R.color.hot_pump_blue);
                settingTextColor = getResources().getColor(R.color.hot_pump_blue);
                hotwaterIcon = getResources().getColor(R.color.hot_pump_orange);
                hotwaterTextColor = getResources().getColor(R.color.hot_pump_red);
                switch_iv.setImageResource(R.mipmap.icon_swith_sel);
                lineUp_view.setImageResource(R.mipmap.bg_refri_engerpump_line_up);
                lineDown_view.setImageResource(R.mipmap.bg_refri_engerpump_line_down);
                center_llyt.setBackgroundResource(R.mipmap.bg_hotpump_refrigeration_on);
                reduce_iv.setImageResource(R.mipmap.btn_rebengi_minus);
                plus_iv.setImageResource(R.mipmap.btn_rebengi_add);
                hotwaterReduce_iv.setImageResource(R.mipmap.icon_reduce_tem_hot);
                hotwaterAdd_iv.setImageResource(R.mipmap.icon_add_tem_hot);
                indicatorBg_iv.setImageResource(R.drawable.bg_hotpump_hotwater_hot);
                hotwaterSeekbar.setThumbDrawable(getResources().getDrawable(R.mipmap.seekbar_hotpump_icon_hot));
            }
        }
        // Applied in every case. The seekbar is enabled only while on, which matches the guards in
        // initListener.
        hotwaterSeekbar.setIndicatorViewTextColor(hotwaterTextColor);
        hotwaterSeekbar.setIndicatorTextFormat("${PROGRESS}°C");
        hotwaterSeekbar.setTrackProgressColor(hotwaterIcon);
        hotwaterSeekbar.setUserSeekAble(isOn());
        hotwaterSeekbar.setEnabled(isOn());
        hotwaterSeekbar.setClickable(isOn());
        currnetWaterTemperature_tv.setTextColor(hotwaterTextColor);
        temperatureSet_tv.setTextColor(iconColor);
        settingTemperature_tv.setTextColor(settingTextColor);
        modeName_tv.setTextColor(iconColor);
        switch_tv.setTextColor(iconColor);
    }

    //弹出选择列表
    private void showPopWindow() {
        // No picker while off. The chosen mode is sent at once as B:mode; without debouncing.
        if (switchMachine <= 0) return;
        // The hot-water flag goes to the picker.
        hotPumpModePickerPopWin = new HotPumpModePickerPopWin(this, isWithHotWater, new HotPumpModePickerPopWin.OnModePickListener() {
            @Override
            public void onMOdePickCompleted(int mode) {
                setStringDataPoint(180,"B:" + mode + ";");
            }

            @Override
            public void onWindowDismiss() {

            }
        });
        hotPumpModePickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        hotPumpModePickerPopWin.showPopWin(this);
    }

    /**
     * Steps the mode without the picker. With hot water it cycles 0 to 4 and wraps, so 4 gives
     * (4+1)%5 = 0. Without hot water it sends 0 for any mode above 0 and 1 otherwise.
     */
    private void toChangeMode() {
        if (switchMachine < 0) return;
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        if (isWithHotWater) {
            setStringDataPoint(180,"B:" + (mode + 1)%5 + ";");
        } else {
            setStringDataPoint(180,"B:" + (mode > 0 ? 0 : 1) + ";");
        }
    }

    /**
     * Demo state: fixed readings for demo id 401 or 402, then the editable values, then a full
     * redraw.
     */
    @Override
    public void demoView() {
        isWithHotWater = true;
        if (deviceId == 401) {
            setDeviceTitle(Configs.getDevTypeName("160fa2b9042303e9160fa2b904237201"), "一楼餐厅");
            inTemperature = 34;//进水温度
            outTemperature = 39;//出水温度
            hotWaterTemperature = 38.5f;//当前热水温度
        } else if (deviceId == 402) {
            setDeviceTitle(Configs.getDevTypeName("160fa2b9042303e9160fa2b904237201"), "二楼主卧");
            inTemperature = 32;//进水温度
            outTemperature = 37;//出水温度
            hotWaterTemperature = 38.5f;//当前热水温度
        }
        // Editable values come from the shared demo record that onPause writes.
        DemoDataBean dataBean = DemoLinkManager.getInstance().getDemoData(deviceId);
        CurrentTemperature = dataBean.getTemperature();
        mode = (short) dataBean.getMode();
        switchMachine = (short) dataBean.getSwitchVale();
        setHotWaterTemperature = dataBean.getTemperature2();
        entryTemperature_tv.setText(inTemperature + "°C");
        settingTemperature_tv.setText(CurrentTemperature + "°C");
        hotwaterSeekbar.setProgress(setHotWaterTemperature);
        effluentTemperature_tv.setText(outTemperature + "°C");
        currnetWaterTemperature_tv.setText(hotWaterTemperature + "°C");

        setViewMode();
    }

    /**
     * After a deletion, the device list is reloaded with isDelete true, which calls setNewDevice
     * once the list arrives.
     */
    @Override
    public void deviceDelete() {
        getDeviceList(true);
    }

    /**
     * Fetches every data point of this device; returns at once in demo mode.
     */
    @Override
    public void getDeviceDataPoint(){
        if (Configs.DEMO) {
            return;
        }
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> dataPoints) {
                        // The loading dialog is dismissed on both success and error.
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // Order matters. The points are stored on the device, the link tables are
                        // reset, and only then is the list parsed. The 172 branch of refreshView
                        // appends to list, and the other branches read beans from hashMap.
                        device.clearAndSetDataPoints(dataPoints);
                        initLinkData();
                        refreshView(dataPoints,false);
                        srf.setRefreshing(false);
                        // The adapter is notified only after list has been rebuilt.
                        hotPumpAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(XLinkCoreException errorCode) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        LogUtils.e("TAG", "XLinkGetDataPointTask onError() called with: errorCode = [" + errorCode.getMessage() + "]");
                        srf.setRefreshing(false);
                    }
                })
                .build());

    }

    /**
     * Rebuilds array with the matching devices of the current home. Each entry is zone, room and
     * device name followed by /-/ and the device id, the same form as the demo entries in
     * initCreate.
     */
    @Override
    public void getDeviceList(boolean isDelete) {
        // array is emptied before the request, so it stays empty if the request fails.
        array.clear();
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(FamilyManager.getInstance().getCurrentHomeID()),
                new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
                    // Any API error or network failure shows a data-error dialog whose confirm
                    // button closes this screen.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e("TAG", "getHomeDevice onApiError: " + error.msg);
                        DialogUtil.showDialog(EngerPumpControlActivity.this, getString(R.string.dialog_title),
                                getString(R.string.data_error), getString(R.string.confirm),
                                () -> EngerPumpControlActivity.this.finish());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtils.e("TAG", "onFail: code" + code + msg);
                        DialogUtil.showDialog(EngerPumpControlActivity.this, getString(R.string.dialog_title),
                                getString(R.string.data_error), getString(R.string.confirm),
                                () -> EngerPumpControlActivity.this.finish());
                    }

                    @Override
                    public void onSucceed(HomeApi.HomeDevicesResponse response) {
                        // Devices that DeviceManager does not return are skipped.
                        if (response != null && response.list != null) {
                            FamilyManager.getInstance().setSingleHome(response);
                            for (HomeApi.HomeDevicesResponse.Device homeDevice : FamilyManager.getInstance().getSingleHome().list) {
                                Device deviceItem = DeviceManager.getInstance().getDevice(homeDevice.id);
                                if (deviceItem != null) {
                                    String productId = deviceItem.getXDevice().getProductId();
                                    //只保留热泵类设备
                                    if (productId.equals("160fa2b738da03e9160fa2b738dafa01")
                                            || productId.equals("160fa2b9042303e9160fa2b904237201")) {
                                        array.add(deviceItem.getZoneName() + deviceItem.getRoomName()
                                                + deviceItem.getXDevice().getDeviceName() + "/-/" + deviceItem.getXDevice().getDeviceId());
                                    }
                                }
                            }
                            if (isDelete) {
                                setNewDevice();
                            }
                        } else {
                            DialogUtil.showDialog(EngerPumpControlActivity.this, getString(R.string.dialog_title),
                                    getString(R.string.data_error), getString(R.string.confirm),
                                    () -> EngerPumpControlActivity.this.finish());
                        }
                    }
                }, loadingDialog, true);
    }


    /**
     * Called by the base class to set up the screen. Views are bound first because initListener,
     * initData and the demo paths all use them.
     */
    @Override
    public void initCreate() {
        initView();
        // list and the adapter are created only outside demo mode. In demo mode getDeviceDataPoint
        // returns early, so nothing fills them.
        if (Configs.DEMO) {
            deviceId = 401;
            isShowList = false;
            pid = "160fa2b9042303e9160fa2b904237201";
        } else {
            // Restores which panel to show from the stored device message; A1 is written by the
            // sublist click, A0 by the flip back.
            String showlist = device.getDeviceMsg(deviceId + "");
            if (!TextUtils.isEmpty(showlist)) {
                if (showlist.contains("A1")) {
                    isShowList = true;
                }
            }

            // The adapter holds this list instance. refreshView fills it and initLinkData clears
            // it in place, and that content is what the adapter shows.
            list = new ArrayList<>();
            container_rv.setLayoutManager(new LinearLayoutManager(this));
            hotPumpAdapter = new HotPumpAdapter(R.layout.adapter_item_aircondition_room,R.layout.adapter_item_aircondition_floor,list,this);
            container_rv.setAdapter(hotPumpAdapter);

        }
        initListener();
        initData();
        if (Configs.DEMO) {
            array.clear();
            // Demo entries use the same name/-/id form that getDeviceList builds.
            array.add("一楼餐厅" + Configs.getDevTypeName("160fa2b9042303e9160fa2b904237201")+"/-/401");
            array.add("二楼主卧" + Configs.getDevTypeName("160fa2b9042303e9160fa2b904237201")+"/-/402");
        } else {
            getDeviceList(false);
        }
        // The hot-water seekbar starts locked until setViewMode finds the unit on.
        hotwaterSeekbar.setUserSeekAble(false);



    }

    private void initView(){
        pumpPlane_llyt = findViewById(R.id.activity_engerpump_devicecontrol_pump_llyt);
        background_rllyt = findViewById(R.id.activity_engerpump_devicecontrol_background_rllyt);
        right_iv = findViewById(R.id.navigation_right_iv);
        back_img = findViewById(R.id.navigation_back_img);
        center_llyt = findViewById(R.id.activity_engerpump_devicecontrol_center_rllyt);
        reduce_iv = findViewById(R.id.activity_engerpump_devicecontrol_reduce_iv);
        plus_iv = findViewById(R.id.activity_engerpump_devicecontrol_plus_iv);
        temperatureSet_tv = findViewById(R.id.activity_engerpump_devicecontrol_temperature_set_tv);
        settingTemperature_tv = findViewById(R.id.activity_engerpump_devicecontrol_setting_temperature_tv);
        entryTemperature_tv = findViewById(R.id.activity_engerpump_devicecontrol_entry_temperature_tv);
        effluentTemperature_tv = findViewById(R.id.activity_engerpump_devicecontrol_effluent_temperature_tv);
        currnetWaterTemperature_tv = findViewById(R.id.activity_engerpump_devicecontrol_currnet_water_temperature_tv);
        hotwaterSeekbar = findViewById(R.id.activity_engerpump_devicecontrol_hotwater_seekbar);
        hotwaterReduce_iv = findViewById(R.id.activity_engerpump_devicecontrol_hotwater_reduce_iv);
        hotwaterAdd_iv = findViewById(R.id.activity_engerpump_devicecontrol_hotwater_add_iv);
        lineUp_view = findViewById(R.id.activity_engerpump_devicecontrol_line_up_iv);
        lineDown_view = findViewById(R.id.activity_engerpump_devicecontrol_line_down_iv);
        hotwater_llyt = findViewById(R.id.activity_engerpump_devicecontrol_hotwater_llyt);
        mode_iv = findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv = findViewById(R.id.activity_thermostat_mode_name_tv);
        switch_iv =  findViewById(R.id.activity_thermostat_switch_iv);
        switch_tv =  findViewById(R.id.tv_switch_name);
        sublist_iv =  findViewById(R.id.activity_engerpump_devicecontrol_sublist_iv);


        // The seekbar's indicator content view and its background image start hidden. setViewMode
        // shows them only while the unit is on.
        indicatorSeekbarView = hotwaterSeekbar.getIndicator().getContentView();
        indicatorBg_iv = indicatorSeekbarView.findViewById(R.id.isb_background_iv);
        indicatorBg_iv.setVisibility(View.INVISIBLE);
        indicatorSeekbarView.setVisibility(View.INVISIBLE);
        sublist_llyt = findViewById(R.id.activity_engerpump_devicecontrol_sublist_llyt);

        //联动
        linkPlane_llyt = findViewById(R.id.activity_hot_pump_linkcontral_link_llyt);
        srf = findViewById(R.id.activity_hot_pump_linkcontral_srf_rv);
        container_rv = findViewById(R.id.activity_hot_pump_linkcontral_devicecontainer_rv);


        timer_llyt = findViewById(R.id.activity_hot_pump_linkcontral_timer_llyt);



    }

    //联动


    private ArrayList<HotPumpBean> list;

    private HotPumpAdapter hotPumpAdapter;

    /**
     * Placeholder beans for sub-device positions 1 to 32, rebuilt by initLinkData. refreshView
     * fills them, and list holds the ones reported as present.
     */
    public SparseArray<HotPumpBean> hashMap = new SparseArray<>(32);



    /**
     * Clears both tables and creates 32 fresh beans marked absent, so a previous fetch leaves no
     * stale rows in list.
     */
    private void initLinkData(){
        hashMap.clear();
        list.clear();
        // Keys start at 1, matching positionInParent and the positions addressed by data points 4
        // to 131, 137 to 168 and the 172 masks.
        for (int i = 1;i <= 32;i++){
            HotPumpBean hotPumpBean = new HotPumpBean("");
            hotPumpBean.setPositionInParent(i);
            hotPumpBean.setExist(false);

            hashMap.put(i, hotPumpBean);
        }
    }


    /**
     * Opens the detail screen for one sub-device, passing this device's id and the bean's 1-based
     * position.
     */
    @Override
    public void onItemListener(HotPumpBean hotPumpBean) {
        Intent intent = new Intent(this,EngerThermostatControlActivity.class);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("positionInparent",hotPumpBean.getPositionInParent());
        startActivity(intent);
    }

    /**
     * Parses the string-based data points: 4 to 131 hold per-position state, 137 to 168 names, 172
     * presence bit masks, 180 the pump's own state and 186 parameters.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isSetView) {
        for (XLinkDataPoint dataPoint : dataPointList) {

            // Four data point indexes per position, since index/4 maps 4 to 7 to position 1 and
            // 128 to 131 to position 32. Each space-separated token is tested for A, B, C, then F,
            // and only the first match is applied.
            if (  dataPoint.getIndex() > 3 && dataPoint.getIndex() < 132 ){
               HotPumpBean hotPumpBean = hashMap.get(dataPoint.getIndex()/4);
                if (dataPoint.getValue() instanceof String) {
                    String[] values = ((String) dataPoint.getValue()).split(" ");
                    if (values.length > 0) {
                        for (String v : values) {
                            if (v.contains("A") ){
                                hotPumpBean.setSwitchMachine( (short) Integer.parseInt(v.replace("A:","").trim()) );
                            } else if (v.contains("B")){
                                hotPumpBean.setMode( (short) Integer.parseInt(v.replace("B:","").trim()) );
                            } else if (v.contains("C")) {
                                hotPumpBean.setWindSpeed( (short) Integer.parseInt(v.replace("C:","").trim()));
                            } else if (v.contains("F")) {
                                // F carries the room temperature on the same scale: F:112 gives
                                // (112 - 60) * 0.5 = 26.0.
                                hotPumpBean.setCurrentTemperature( (Integer.parseInt(v.replace("F:","").trim()) - 60) * 0.5f);

                            }
                        }
                    }
                }

            } else if (dataPoint.getIndex() >= 137 && dataPoint.getIndex() <= 168) {
                // Name indexes 137 to 168 map to positions 1 to 32 by subtracting 136.
                HotPumpBean hotPumpBean = hashMap.get(dataPoint.getIndex() - 136);
                hotPumpBean.setRoomName(dataPoint.getValue().toString());


            } else if (dataPoint.getIndex() == 172) {
                // The value has the form A:first,second, two bit masks of present sub-devices. The
                // entry button is hidden when both masks are zero or below.
                String roomstr = dataPoint.getValue().toString().replace("A:","");
                String[] roomflors = roomstr.split(",");
                int room16 = Integer.parseInt(roomflors[0]);
                int floor = Integer.parseInt(roomflors[1]);

                if (room16 <= 0 && floor <= 0) {
                    sublist_llyt.setVisibility(View.GONE);
                } else {
                    sublist_llyt.setVisibility(View.VISIBLE);
                }
                // Panels are switched here only when the link panel is wanted. With both masks
                // zero an open link panel is closed and A0; is stored; otherwise the link panel is
                // shown.
                if (isShowList) {
                    if (room16 == 0 && floor == 0 ){
                        sublist_llyt.setVisibility(View.GONE);
                        pumpPlane_llyt.setVisibility(View.VISIBLE);
                        linkPlane_llyt.setVisibility(View.GONE);
                        device.setDeviceMsg(deviceId + "","A0;");
                        right_iv.setImageResource(R.mipmap.icon_device_setting);
                    } else {
                        right_iv.setImageResource(R.mipmap.btn_cool_hotpump_exchange_small);
                        sublist_llyt.setVisibility(View.VISIBLE);
                        pumpPlane_llyt.setVisibility(View.GONE);
                        linkPlane_llyt.setVisibility(View.VISIBLE);

                    }
                }

                // 按位解析已存在的子设备：低16位对应1~16，第二个值对应17~32
                int value1 = room16;
                int value2 = floor;
                // Example: first mask 5 (binary 101) marks positions 1 and 3. At i=0, 5%2 is 1.
                // Then 5>>1 = 2 is even, 5>>2 = 1 is odd at i=2, and 5>>3 = 0 ends the loop. The
                // do/while runs once even for 0, which adds nothing.
                int i = 0;
                do {
                    if (value1%2 == 1) {
                        HotPumpBean hotPumpBean = hashMap.get(i+1);
                        if (hotPumpBean != null ) {
                            hotPumpBean.setExist(true);
                            list.add(hotPumpBean);
                        } else {
                            new StringBuilder().append("initData: 16infor=null-===").append(i + 1);
                        }
                    }
                    // Shifts the original mask by the count of bits already checked, instead of
                    // shifting value1 again.
                    value1 = room16>>(1+i);
                    i++;
                } while (value1 > 0);

                // The second mask starts at j=16, so its bit 0 is position 17 and bit 15 is
                // position 32. value2 is the mask shifted by j-15, the number of bits already
                // consumed.
                int j = 16;
                do {
                    if (value2%2 == 1) {
                        HotPumpBean hotPumpBean = hashMap.get(j+1);
                        new StringBuilder().append("initData: 17inhashmap=").append(hotPumpBean.getPositionInParent());
                        new StringBuilder().append("initData: 17infor=").append(j+ 1);
                        hotPumpBean.setExist(true);
                        list.add(hotPumpBean);
                    }
                    value2 = floor>>(j-15);
                    j++;
                } while (value2 > 0);

            } else if (dataPoint.getIndex() == 180) {//温度设定
                // Tokens for the pump's own state: A power, B mode, C heat-pump setpoint, D
                // hot-water setpoint, and E a comma list of hot-water flag, inlet, outlet and
                // current hot-water temperature.
                String value = (String) dataPoint.getValue();
                LogUtils.e(NavigationActivity.TAG, "refreshView2: "+value);
                String[] values = value.split(" ");
                if (values.length > 0) {

                    for (String v : values) {
                        if (v.contains("A") ){
                            switchMachine = (short) Integer.parseInt(v.replace("A:","").trim());
                            LogUtils.e(NavigationActivity.TAG, "refreshView2: 开关机"+switchMachine);
                        }
                        if (v.contains("B") ){
                            mode = (short) Integer.parseInt(v.replace("B:","").trim());
                            LogUtils.e(NavigationActivity.TAG, "refreshView2: 模式"+mode);
                        }
                        if (v.contains("C")) {
                            int currentTem2 = Integer.parseInt(v.replace("C:","").trim());
                            // A pending local setpoint edit wins over the reported value until the
                            // debounced send has gone out.
                            if(!isRunning) {
                                currentTem2 = currentTem2 - 60;
                                CurrentTemperature = currentTem2/2.0f;
                                settingTemperature_tv.setText(CurrentTemperature + "°C");
                            }
                            LogUtils.e(NavigationActivity.TAG, "refreshView2: 当前温度="+CurrentTemperature);
                        }
                        if (v.contains("D")) {
                            setHotWaterTemperature = (Integer.parseInt(v.replace("D:","").trim()) - 60)/2.0f;

                            hotwaterSeekbar.setProgress(setHotWaterTemperature);
                            LogUtils.e(NavigationActivity.TAG, "refreshView2: 设置热水温度="+setHotWaterTemperature);
                        }
                        // Example: E:1,124,134,137 shows the hot-water row and reads inlet
                        // (124-60)/2 = 32.0, outlet 37.0 and hot water 38.5. setViewMode is called
                        // only in this branch, so a report without an E token does not redraw the
                        // power and mode widgets.
                        if (v.contains("E")) {
                             // The key and any trailing ; are stripped before splitting into four
                             // numbers.
                             String[] vs = v.replace("E:","").replace(";","").split(",");
                        if (vs[0].equals("1") ) {
                            isWithHotWater = true;
                            hotwater_llyt.setVisibility(View.VISIBLE);
                        } else {
                            isWithHotWater = false;
                            hotwater_llyt.setVisibility(View.GONE);
                        }
                        inTemperature = (Integer.parseInt(vs[1]) - 60)/2.0f;
                        entryTemperature_tv.setText(inTemperature + "°C");
                        outTemperature = (Integer.parseInt(vs[2]) - 60)/2.0f;
                        effluentTemperature_tv.setText(outTemperature + "°C");
                        hotWaterTemperature = (Integer.parseInt(vs[3]) - 60)/2.0f;
                        currnetWaterTemperature_tv.setText(hotWaterTemperature + "°C");
                        setViewMode();
                            LogUtils.e(NavigationActivity.TAG, "refreshView2: 当前热水温度="+hotWaterTemperature);
                            LogUtils.e(NavigationActivity.TAG, "refreshView2: 出水温度="+outTemperature);
                            LogUtils.e(NavigationActivity.TAG, "refreshView2: 进水温度="+inTemperature);
                    }
                    }
                }

            } else if (dataPoint.getIndex() == 186) {//参数查询
                // Parameters: the second space-separated field is a comma list, and entries 14 and
                // 15 are hot maximum and cool minimum, each raw/2 - 50. So 220 gives 60.0 and 114
                // gives 7.0. With fewer than three space fields or 16 entries, the old bounds
                // stay.
                String value = dataPoint.getValue().toString();
                LogUtils.e(NavigationActivity.TAG, "refreshView2: 参数"+value);
                String[] values = value.split(" ");
                if (values.length > 2) {
                    String[] vs2 = values[1].split(",");
                    if (vs2.length > 15) {
                        String hotmax = vs2[14];
                        String coolmin = vs2[15];
                        if (!TextUtils.isEmpty(hotmax)) {
                            hotMaxTep = Integer.parseInt(hotmax)/2.0f - 50;
                        }
                        if (!TextUtils.isEmpty(coolmin)) {
                            coolMinTep = Integer.parseInt(coolmin)/2.0f - 50;
                        }
                    }
                }
                // Re-selects the active limits because the bounds may just have changed, using the
                // same choice setViewMode makes.
                if (  mode == 0 || mode == 3 ) {
                    minTep = coolMinTep;
                    maxTep = coolMaxTep;
                } else if (mode == 1 ||mode == 2 || mode == 4){
                    minTep = hotMinTep;
                    maxTep = hotMaxTep;
                }
                LogUtils.e(NavigationActivity.TAG, "refreshView2: 最小温度"+ minTep );
                LogUtils.e(NavigationActivity.TAG, "refreshView2: 最大温度"+ maxTep );
            }



        }

    }

    /**
     * On failure, the single command string in value is parsed back into the fields and the view
     * is redrawn. For example, B:2; sets mode 2, and C:112; sets the setpoint to 26.0 unless a
     * local edit is pending. On success only index 180 triggers a redraw.
     */
    @Override
    public void setDeviceNewData(int index , Object value, boolean isFailure) {



        if (isFailure) {
            if ( index == 180) {
                // The ; is removed first, and only one letter is handled, checked in the order A,
                // B, C, D.
                String values = value.toString().replace(";","");
                if (values.contains("A")) {
                    switchMachine = (short) Integer.parseInt(values.replace("A:", "").trim());
                } else if (values.contains("B")) {
                    mode = (short) Integer.parseInt(values.replace("B:", "").trim());
                } else if (values.contains("C")) {
                    int currentTem2 = Integer.parseInt(values.replace("C:","").trim());
                    if (!isRunning) {
                        currentTem2 = currentTem2 - 60;
                        CurrentTemperature = currentTem2/2.0f;
                        settingTemperature_tv.setText(CurrentTemperature + "°C");
                    }
                } else if (values.contains("D")) {
                    setHotWaterTemperature = (Integer.parseInt(values.replace("D:","").trim()) - 60)/2.0f;
                    hotwaterSeekbar.setProgress(setHotWaterTemperature);
                }
                setViewMode();
            }
        } else {
            if ( index == 180) {
                setViewMode();
            }
        }
    }

    @Override
    public void onCloseListener(HotPumpBean hotPumpBean) {
    }


}
