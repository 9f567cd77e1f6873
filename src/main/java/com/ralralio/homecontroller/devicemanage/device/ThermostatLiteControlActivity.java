/*
 * Drives a thermostat's control screen: it shows the device's data points and turns taps into
 * single-value data point writes. Device reports arrive through refreshView, which copies each
 * indexed value into a field and redraws the affected views. Taps change those fields first, then
 * send one data point, and setDeviceNewData either keeps the sent value or redraws from the stored
 * fields. Two handler-driven windows hold back remote temperature and wind speed updates while a
 * local change is still settling. In demo mode, demoView loads state from the demo manager and
 * onPause writes it back.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.ThermostatLiteSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.timesetting2.singledev.SingleTimerSettingListActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.SwitchButton;
import com.ralralio.homecontroller.view.pickerview.popwindow.THermostatModePickerPopWin2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The base class supplies the layout through this annotation, plus the device state used
 * throughout: device, deviceId, pid, online, initData, the log buffer and the data point send
 * methods.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_devicecontrol, mode = 0)
public class ThermostatLiteControlActivity extends BaseDeviceControlActivity {

    /**
     * Label for mode 1. refreshView switches it between two strings based on data point 55, and
     * setHotStyle displays it.
     */
    private  String nuanFengName;

    //头部
    private View right_text;
    private ImageView back_img;

    //中部
    private RelativeLayout center_llyt;
    private ImageView reduce_iv;
    private ImageView plus_iv;
    private TextView temperature_tv;
    public THermostatModePickerPopWin2 tHermostatModePickerPopWin;

    //底部
    private LinearLayout windSpeed_llyt;
    private TextView windSpeedTitle;
    private RadioGroup windSpeed_rg;
    private RadioButton windSpeedAuto;
    private RadioButton windSpeedHigh;
    private RadioButton windSpeedMid;
    private RadioButton windSpeedLow;

    private LinearLayout quiet_llyt;
    private TextView quietTitle_tv;
    private SwitchButton quiet_sw;
    private LinearLayout mode_llyt;
    private ImageView mode_iv;
    private TextView modeName_tv;
    private AppCompatCheckBox switchBtn_cb;
    private AppCompatCheckBox sleepMode_cb;
    private ImageView offlineIv;
    private TextView offlineTv;
    private LinearLayout timer_llyt;//定时器

    private TextView close_tv;//关机文字

    private TextView indoorTemperature_tv;//室温文字
    private TextView indoorHumidity_tv;//湿度文字

    private RelativeLayout background_rllyt;//背景

    private ImageView on_btn;//开关控制


    /**
     * Each short field mirrors one device data point and holds the raw value, except the
     * temperatures. Those are kept in degrees and converted to and from tenths when read or sent.
     */
    private short switchMachine=0;  //开关机[0-关机,1-开机]   index=0
    /**
     * Set from data point 14 as tenths divided by 10, so 50 becomes 5.0. The plus and minus
     * handlers reset this to 5 if it falls outside 0..27.
     */
    private float minTep=5;       //最小口设置温度值为  index=14
    private float maxTep=35;       //最大口设置温度值为  index=15
   
    /**
     * The target temperature in degrees, in steps of 0.5. It goes to the device as a tenths
     * integer, so 26.5 is sent as 265.
     */
    private float CurrentTemperature=26;//当前温度index=1
    private short mode=0;           //设置的模式[0-制冷,1-制热,2-地暖,3-混合模式] index=2
    private short hotMode=2;          //开机时设置的模式[0-制冷,1-制热,2-地暖,3-混合模式] index=3
    private short hotStyle=-1;      //制热模式[0-散热器,1-地暖,3-混合模式]        index=4
    private short coolStyle=-1;      //制冷模式 index=5
    private short sleepMode=0;      //睡眠模式[0-关,1-开],开机后[制冷,制热,地暖模式显示]         index=6
    private short windSpeed=1;       //风速[0-自动,1-低,2-中,3-高]： 只有制冷，制热，和 地暖时 显示      index=7
    private short modelimit=-1;      //模式限制(制冷和制热的时候(混合)该限制生效) [0-无限制,1-只制冷,2-只制热]         index=8
    private short quite=1;          //静音开关[0-关,1-开]
    private short radiation;//0.散热器 , 1.地暖 index=55
    /**
     * Kept after the value is range-filtered or formatted, so demoView and the snapshot lookup can
     * show the same number they stored.
     */
    private float indoorTemperature=0;  //室内温度         index=31
    private float humidity=0;  //湿度  index=32

    /**
     * These two protection limits are initialised here and not read or written anywhere else in
     * this class.
     */
    private short antiFreezing_temp=5;//防冻保护温度
    private short thermalProtection_temp=35;//过热保护温度


    /**
     * Looks up the newest in-range reading of one data point in the stored device snapshots and
     * writes it into textView. When tempOrHum is 1, it accepts a temperature from 0.1 to 50 and
     * stores it in indoorTemperature. When it is 2, it accepts a humidity from 5 to 100 and stores
     * it in humidity.
     */
    private void getTemperatureOrHumiture(final String index, final TextView textView, final int tempOrHum){
        final DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.offset = 0;
        // Newest first with a limit of 2000, so the first acceptable value found is the most
        // recent one within that page of results.
        request.limit = 2000;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "5be2a210a493ae1ea5e3fe0a";
        // The window is the last 270 days. The L suffix keeps the product in long arithmetic:
        // 270*24*60*60*1000 is 23,328,000,000 ms, which overflows an int.
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(System.currentTimeMillis()-270*24*60*60*1000L, System.currentTimeMillis());
        // Both failure callbacks are empty, so on a network or API error the text view keeps
        // whatever it showed before.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, request), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceSnapshotResponse response) {
                // The return inside the loop ends the whole callback at the first accepted value.
                // Out-of-range values, such as a temperature of 60, are skipped and the search
                // moves on to older snapshots.
                for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : response.list) {
                    Map<String, String> map = snapshot.dataPoints;
                    for (String key : map.keySet()) {
                        String value = map.get(key);
                        // Keys are compared with the index string exactly, and empty values are
                        // skipped before parsing.
                        if (key.equals(index) && !TextUtils.isEmpty(value)) {
                            try {
                                float val = Float.parseFloat(value.toString());
                                if (0.1f<=val && val<=50f && tempOrHum==1) {
                                    indoorTemperature=val;
                                    textView.setText(getString(R.string.thermostatcontrol_room_temperature) + val + "℃");
                                    return;
                                } else if (5f<=val && val<=100f && tempOrHum==2) {
                                    humidity=val;
                                    textView.setText(getString(R.string.thermostatcontrol_humidity) + val + "%");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }

            // No error handling is done here, so the indoor labels keep their current text.
            @Override
            public void onFail(int httpCode, String errorMsg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        });
    }


    /**
     * 初始化监听连接状态回调
     */
    private void initData() {
        // The listener must be assigned before connectDevice runs, because it is what updates the
        // online indicator when the connection attempt completes or fails.
        xLinkTaskListener=new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice data) {
                // On a successful connection the status shows online. close_tv gets its power-off
                // text, replacing the unconnected text that onError sets.
                close_tv.setText(R.string.add_device_new_air_off);
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }

            @Override
            public void onError(XLinkCoreException e) {
                close_tv.setText(getString(R.string.device_management_unconnected));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
            }
        };
        // Starts the connection using the listener set just above.
        connectDevice();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Wires every interactive view. It depends on initView having run first, since each lambda
        // captures a field that initView fills.
        back_img.setOnClickListener(v -> finish());
        //右上角设置按钮
        right_text.setOnClickListener(v -> {
            // In demo mode the settings screen is not opened and a toast is shown instead.
            if(Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent=new Intent(ThermostatLiteControlActivity.this, ThermostatLiteSettingActivity.class);
            intent.putExtra("deviceId",deviceId);
            // Request code 103 identifies this launch if a result comes back.
            startActivityForResult(intent,103);
        });
        //减号按钮
        reduce_iv.setOnClickListener(v -> {
        	// Steps the target down by 0.5 before clamping. With minTep 5 and a current value of
        	// 5.0, the new 4.5 is pulled back to 5.0 and the minimum toast is shown.
        	CurrentTemperature-=0.5f;
        	// The limits are sanitised on every tap, so a bad value from data point 14 or 15
        	// cannot lock the range. Here a minTep of 30 becomes 5 and a maxTep of 60 becomes 50.
        	if(minTep >27|| minTep <0){
        		minTep =5;
        	}
        	if(maxTep>50 || maxTep<0){
        		maxTep=50;
        	}
        	// The minimum is clamped before the maximum, so if minTep is above maxTep the result
        	// ends up at maxTep.
        	if (CurrentTemperature<minTep) {
				CurrentTemperature=minTep;
				showToast(getString(R.string.thermostatcontrol_set_min_toast));
			}
        	if (CurrentTemperature>maxTep) {
        		CurrentTemperature=maxTep;
			}
        	temperature_tv.setText(CurrentTemperature+"℃");
            // The new target is only shown here. The actual write happens later, after the
            // debounce in delaySetData, so repeated taps produce one send.
            delaySetData();
        });
        //加号按钮
        plus_iv.setOnClickListener(v -> {
            // Same sanitising as the minus button, done before stepping so the clamp compares
            // against valid limits.
            if(minTep >27|| minTep <0){
                minTep =5;
            }
            if(maxTep>50 || maxTep<0){
                maxTep=50;
            }
            // With maxTep 35 and a current value of 35.0, the sum 35.5 is pulled back to 35.0 and
            // the maximum toast is shown.
            CurrentTemperature+=0.5f;
            if (CurrentTemperature>maxTep) {
                CurrentTemperature=maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            if (CurrentTemperature<minTep) {
                CurrentTemperature=minTep;
            }
            temperature_tv.setText(CurrentTemperature+"℃");
            delaySetData();
        });
        //安静模式开关
		quiet_sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
				// Sends only when the switch differs from the stored quite value. This keeps
				// setChecked calls made elsewhere to match the stored value from producing a
				// write.
				if (online) {
					if ((quiet_sw.isChecked() && quite==0) || (!quiet_sw.isChecked() && quite==1)) {   //[0-关,1-开]
						setModeDataPoint(7, quiet_sw.isChecked() ? (short)1 : (short)0, false);
					}	
				}else {
					// When offline the switch is forced off. That setChecked call re-enters this
					// listener, which takes the same offline branch again.
					quiet_sw.setChecked(false);
	                showToast(getString(R.string.device_management_contral_after_con));
				}
		});
        // Each wind button stores its level locally, opens the 2.5 s window in which refreshView
        // keeps this local level, and sends the level on data point 7.
        windSpeedAuto.setOnClickListener(v -> {
            windSpeed=0;
            delayWindData();
            setModeDelayDataPoint(7, (short)0, false);
        });
        windSpeedHigh.setOnClickListener(v -> {
            windSpeed=3;
            delayWindData();
            setModeDelayDataPoint(7, (short)3, false);
        });
        windSpeedMid.setOnClickListener(v -> {
            windSpeed=2;
            delayWindData();
            setModeDelayDataPoint(7, (short)2, false);
        });
        windSpeedLow.setOnClickListener(v -> {
            windSpeed=1;
            delayWindData();
            setModeDelayDataPoint(7, (short)1, false);
        });
        // The checkbox has already toggled when the click fires, so its new state is what gets
        // sent as data point 6.
        sleepMode_cb.setOnClickListener(v -> {
            if(online) {
                setModeDataPoint(6, sleepMode_cb.isChecked() ? (short) 1 : (short) 0, false);
            }else{
            // When offline the box is unchecked again, so it does not show a state the device
            // never received.
            sleepMode_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
		});
        //设置协议log
        setTitleListener(v -> {
            // The title opens the protocol log only when logging was enabled at creation. The
            // clear action swaps in a new empty buffer.
            if(isLogOpen){
                DialogUtil.showLogDialog(ThermostatLiteControlActivity.this, getString(R.string.dialog_title), logsB.toString(), getString(R.string.confirm), null, "清除", () -> logsB = new StringBuilder());
            }
        });
        // Opens the timer list with this device and a fixed product id. initView hides this row.
        timer_llyt.setOnClickListener(v -> {
            Intent intent=new Intent(ThermostatLiteControlActivity.this, SingleTimerSettingListActivity.class);
            intent.putExtra("deviceid",deviceId);
            // The product id here is hard-coded and does not come from the base-class pid field.
            intent.putExtra("pid","160fa8b5470d03e9160fa8b5470d5601");
            startActivity(intent);
        });
        // Toggles power locally and redraws straight away, before the device confirms.
        // setDeviceNewData later keeps the value or redraws from the fields.
        switchBtn_cb.setOnClickListener(v -> {
            if(online) {
                // Any positive value counts as on, so the toggle always produces 0 or 1.
                if (switchMachine > 0) {
                    switchMachine = 0;
                } else {
                    switchMachine = 1;
                }
                // Power goes out through the other send overload, which passes an extra true flag.
                setModeDelayDataPoint(0, switchMachine, false);
                // Redrawing the power state and then the mode row makes the wind buttons end up
                // enabled only when powered and not in mode 2, because setHotStyle overrides the
                // blanket enable done in setViewMode.
                setViewMode();
                setHotStyle();
            }else{
                switchBtn_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds every view field. It must run before initListener and initData, because both
        // dereference these fields.
        background_rllyt=findViewById(R.id.activity_thermostat_background_rllyt);
        right_text = findViewById(R.id.navigation_right_iv);
        back_img = findViewById(R.id.navigation_back_img);
        center_llyt =findViewById(R.id.activity_thermostat_center);
        reduce_iv=findViewById(R.id.activity_thermostat_reduce);
        plus_iv=findViewById(R.id.activity_thermostat_plus);
        temperature_tv=findViewById(R.id.activity_thermostat_temperature);
        indoorTemperature_tv=findViewById(R.id.activity_thermostat_indoor_temperature_tv);
        indoorHumidity_tv=findViewById(R.id.activity_thermostat_indoor_humidity_tv);
        close_tv=findViewById(R.id.activity_thermostat_close_tv);
        windSpeed_llyt =findViewById(R.id.activity_thermostat_windspeed_llyt);
        windSpeed_rg=findViewById(R.id.activity_thermostat_windspeed_rg);
        windSpeedAuto=findViewById(R.id.activity_thermostat_windspeed_auto_rb);
        windSpeedHigh=findViewById(R.id.activity_thermostat_windspeed_high_rb);
        windSpeedMid=findViewById(R.id.activity_thermostat_windspeed_mid_rb);
        windSpeedLow=findViewById(R.id.activity_thermostat_windspeed_low_rb);
        windSpeedTitle=findViewById(R.id.activity_thermostat_windspeed_title_tv);
        quiet_llyt =findViewById(R.id.activity_thermostat_quiet_llyt);
        quiet_sw=findViewById(R.id.activity_thermostat_quiet_sw);
        quietTitle_tv=findViewById(R.id.activity_thermostat_quiet_title_tv);
        mode_llyt =findViewById(R.id.activity_thermostat_mode_llyt);
        mode_iv=findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv=findViewById(R.id.activity_thermostat_mode_name_tv);
        switchBtn_cb = findViewById(R.id.activity_thermostat_on_cb);
        sleepMode_cb=findViewById(R.id.activity_thermostat_sleepmode_cb);
        timer_llyt =findViewById(R.id.activity_thermostat_timer_llyt);
        // The timer row starts hidden, so its click listener only matters if something later makes
        // it visible.
        timer_llyt.setVisibility(View.GONE);
        offlineIv=findViewById(R.id.activity_thermostat_offline_status_iv);
        offlineTv=findViewById(R.id.activity_thermostat_offline_status_tv);

    }

    /**
     * Fills the screen from saved demo data instead of a device. Mode, temperature, power, sleep
     * and speed come from the demo bean, while mode limit, quiet and hot style are fixed. Room
     * temperature, humidity and title are hard-coded for device ids 2, 3 and 6.
     */
    @Override
    public void demoView() {
        //演示数据，每次重新进来把之前的值显示
        DemoDataBean thermostat = DemoLinkManager.getInstance().getDemoData(deviceId);
        // Each demo getter is narrowed to short so it matches the device-value fields used by the
        // redraw methods.
        mode = (short) thermostat.getMode();
        modelimit=(short) 0;
        quite = (short) 1;
        hotStyle=(short) 2;
        CurrentTemperature= thermostat.getTemperature();
        switchMachine = (short) thermostat.getSwitchVale();
        sleepMode = (short) thermostat.getSleep();
        windSpeed = (short) thermostat.getSpeed();
    	// Ids other than 2, 3 and 6 keep the current indoor values and title.
    	switch (deviceId) {
                case 2:
                    setDeviceTitle(Configs.getDevTypeName("160fa8b5470d03e9160fa8b5470d5601"),"二楼客房");
                    indoorTemperature=27.1f;
                    humidity=62.9f;
                    break;
                case 3:
                    setDeviceTitle(Configs.getDevTypeName("160fa8b5470d03e9160fa8b5470d5601"),"二楼主卧");
                    indoorTemperature=34.8f;
                    humidity=50.2f;
                    break;
                case 6:
                    setDeviceTitle(Configs.getDevTypeName("160fa8b5470d03e9160fa8b5470d5601"),"三楼家庭影院");
                    indoorTemperature=23.6f;
                    humidity=78.5f;
                    break;
    	}

        // Views are redrawn in the same order as a live power update, so the demo screen matches
        // the live one.
        temperature_tv.setText(CurrentTemperature+"℃");
        setViewMode();
        setHotStyle();
        // hotMode is 1 only when setHotStyle's demo branch derived it from a heating mode, which
        // picks the heater background.
        if(switchMachine==0){               //演示背景
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
        }else{
            if(hotMode==1){
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            }else if(hotMode==0){
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }else{
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }
        }
        sleepMode_cb.setChecked(sleepMode>0);
        // Only speeds 0 to 3 select a button. Any other value leaves the group's selection
        // unchanged.
        if (windSpeed==0) windSpeedAuto.setChecked(true);
        else if (windSpeed==1) windSpeedLow.setChecked(true);
        else if (windSpeed==2) windSpeedMid.setChecked(true);
        else if (windSpeed==3) windSpeedHigh.setChecked(true);
        // Demo values are shown with plain float concatenation, for example 27.1 becomes room
        // label plus "27.1℃".
        indoorTemperature_tv.setText(getString(R.string.thermostatcontrol_room_temperature)+indoorTemperature+"℃");
        indoorHumidity_tv.setText(getString(R.string.thermostatcontrol_humidity)+humidity+"%");

        //点击开机按钮 （centerllyt）
        switchBtn_cb.setOnClickListener(v -> {
            // This replaces the live power listener. In demo mode, power is sent at once through
            // the immediate overload with isConfirm true, without an online check.
            if(switchMachine > 0){
                switchMachine=0;
            }else{
                switchMachine=1;
            }
            setModeDataPoint(0, switchMachine, true);
        });
    }

    /**
     * 初始创建
     */
    @Override
    public void initCreate() {
        // Views, then listeners, then the connection, so the connection callbacks find their views
        // already bound.
        initView();
        initListener();
        initData();
        // Read once at creation, so changing the log setting takes effect only when the screen is
        // opened again.
        isLogOpen = UserManager.getInstance().getIsLog() == 1;
    	// Starts with the radiator-style label until data point 55 reports otherwise.
    	nuanFengName=getString(R.string.device_control_nuanfeng);
    }

    /**
     * Shows the mode picker seeded with the current hot style, cool style, power-on mode and
     * radiation type. The picked mode is sent as data point 2 with isConfirm true.
     */
    private void showPopWindow2(){

        tHermostatModePickerPopWin = new THermostatModePickerPopWin2(this,hotStyle,coolStyle,hotMode,radiation, new THermostatModePickerPopWin2.OnModePickListener() {
            @Override
            public void onMOdePickCompleted(short mode) {
                setModeDataPoint(2, mode, true);

            }
            @Override
            public void onWindowDismiss() {
            }
        });
        tHermostatModePickerPopWin.showPopWin(this);
    }

    /**
     * Wraps one value as an unsigned-short data point and sends it through the base class's
     * four-value-plus-list overload. The value must be a Short, because setDeviceNewData casts it
     * back.
     */
    private void setModeDataPoint(int index, Object value, boolean isConfirm){
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index="+index+"value="+value);
        List<XLinkDataPoint> values = new ArrayList<>();
        // Every write here is typed USHORT, so temperatures must already be scaled to tenths, for
        // example 26.5 becomes 265.
        XLinkDataPoint indexDataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        indexDataPoint.setValue(value);
        values.add(indexDataPoint);
        setDataPoiont(index, value, values, isConfirm);
    }

    /**
     * Same single data point wrapping as setModeDataPoint, but it calls the overload that takes an
     * extra flag and passes true for it.
     */
    private void setModeDelayDataPoint(int index, Object value, boolean isConfirm){
        List<XLinkDataPoint> values = new ArrayList<>();
        XLinkDataPoint indexDataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        indexDataPoint.setValue(value);
        values.add(indexDataPoint);
        setDataPoiont(index, value, values, true, isConfirm);
    }

    /**
     * Shows or hides the wind speed row from radiation type, mode limit and the cool and hot
     * styles. Floor-heating radiation (1) always hides it.
     */
    private void setSpeedView(){
    	if (radiation==1) {
    		windSpeed_llyt.setVisibility(View.GONE);
		}else {
			// With no limit (0), the row hides when both styles are 1, or when the style for the
			// current power-on mode is 1. With a cooling-only (1) or heating-only (2) limit, only
			// that mode's style decides.
			if (modelimit==0) {
				//制冷是风机盘管且开机模式是制热	
				if (coolStyle==1 && hotStyle==1) {
					windSpeed_llyt.setVisibility(View.GONE);
				}else if(hotMode==0){ //开机模式是制冷
					//制冷是风机盘管
					if (coolStyle==1) {
						windSpeed_llyt.setVisibility(View.GONE);
					}else {
						windSpeed_llyt.setVisibility(View.VISIBLE);
					}
				}else if (hotMode==1) {
					//开机模式是制热
					if (hotStyle==1) {
						windSpeed_llyt.setVisibility(View.GONE);
					}else {
						windSpeed_llyt.setVisibility(View.VISIBLE);
					}
				}
			}else if(modelimit==1){
				//制冷是风机盘管
				if (coolStyle==1) {
					windSpeed_llyt.setVisibility(View.GONE);
				}else {
					windSpeed_llyt.setVisibility(View.VISIBLE);
				}
			}else if(modelimit==2){
				//开机模式是制热
				if (hotStyle==1) {
					windSpeed_llyt.setVisibility(View.GONE);
				}else {
					windSpeed_llyt.setVisibility(View.VISIBLE);
				}
			}
		}
	}
    /**
     * Sets the mode icon and label from mode 0 to 5. When powered it uses the selected icons and
     * blue text, otherwise the disabled icons and grey text. Any other mode leaves the icon and
     * label as they were.
     */
    private void setHotStyle(){
        // getColor(int) resolves against the current theme's resources; the colour choice depends
        // only on power.
        modeName_tv.setTextColor(switchMachine>0?getResources().getColor(R.color.BLUE_20):getResources().getColor(R.color.text_grey_color));
        if(mode==0){
            mode_iv.setImageResource(switchMachine>0?R.mipmap.icon_lengfeng_sel : R.mipmap.icon_lengfeng_unable);
            modeName_tv.setText(getString(R.string.device_control_zhileng));
        }else if(mode==1){
            mode_iv.setImageResource(switchMachine>0?R.mipmap.icon_nuanfeng_sel : R.mipmap.icon_nuanfeng_unable);
            modeName_tv.setText(nuanFengName);
        }else if(mode==2){
            mode_iv.setImageResource(switchMachine>0?R.mipmap.icon_dinuan_sel : R.mipmap.icon_dinuan_unable);
            modeName_tv.setText(getString(R.string.device_control_dinuan));
        }else if(mode==3){
            mode_iv.setImageResource(switchMachine>0?R.mipmap.icon_nuanfengdinuan_sel : R.mipmap.icon_nuanfengdinuan_unable);
            modeName_tv.setText(getString(radiation == 0 ? R.string.device_control_nuanfenganddinuan : R.string.device_control_dingnuananddinuan));
        }else if(mode==4){
            mode_iv.setImageResource(switchMachine>0?R.mipmap.icon_chushi_sel : R.mipmap.icon_chushi_unable);
            modeName_tv.setText(getString(R.string.device_control_chushi));
        }else if(mode==5){
            mode_iv.setImageResource(switchMachine>0?R.mipmap.icon_tongfeng_sel : R.mipmap.icon_tongfeng_unable);
            modeName_tv.setText(getString(R.string.device_control_huanqi));
            background_rllyt.setBackgroundResource(switchMachine>0?R.mipmap.bg_kaiji:R.mipmap.bg_guanji);
        }
        // Wind buttons are enabled only while powered and not in mode 2. For example, power on in
        // mode 2 leaves them disabled.
        if(switchMachine>0&&mode!=2){
            windSpeedyXian(true);
        }else {
        	windSpeedyXian(false);
		}
        // The demo has no data point 3, so hotMode is derived here from the mode: 1, 2 or 3 count
        // as heating (hotMode 1, heater background), and anything else gives hotMode 0.
        if (Configs.DEMO) {
            if(switchMachine==0){               //演示背景
                background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            }else{
                if(mode==1 || mode==2  || mode==3){
                    hotMode = 1;
                    background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                }else{
                    background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                    hotMode = 0;
                }
            }
        }
    }
	/**
	 * Enables or disables all four wind speed buttons together.
	 */
	private void windSpeedyXian(boolean b) {
        windSpeedAuto.setEnabled(b);
        windSpeedHigh.setEnabled(b);
        windSpeedMid.setEnabled(b);
        windSpeedLow.setEnabled(b);
	}
    /**
     * 根据开关机状态刷新界面
     */
    private void setViewMode(){
        // Power off hides the setpoint arrows, shows the closed text, disables wind and sleep
        // controls, and detaches the mode picker so it cannot be opened.
        if(switchMachine==0){
            switchBtn_cb.setChecked(false);
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            reduce_iv.setVisibility(View.INVISIBLE);
            plus_iv.setVisibility(View.INVISIBLE);
            close_tv.setVisibility(View.VISIBLE);
            temperature_tv.setVisibility(View.GONE);
            windSpeedyXian(false);
            sleepMode_cb.setEnabled(false);
            // Removing the listener blocks mode changes while off. The power-on branch attaches it
            // again.
            mode_llyt.setOnClickListener(null);
        }else{
            switchBtn_cb.setChecked(true);
            // Only hotMode 1 picks the heater background. 0 and every other value use the default
            // powered-on background.
            if(hotMode==1){
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            }else if(hotMode==0){
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }else{
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }
            reduce_iv.setVisibility(View.VISIBLE);
            plus_iv.setVisibility(View.VISIBLE);
            close_tv.setVisibility(View.GONE);
            temperature_tv.setVisibility(View.VISIBLE);
            windSpeedyXian(true);
            sleepMode_cb.setEnabled(true);
            //模式：
            mode_llyt.setOnClickListener(v -> showPopWindow2());

        }
    }

    /**
     * Copies each reported data point into its field and redraws the views it affects. Indexes not
     * handled here are ignored.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean response) {
        for (XLinkDataPoint d : dataPoints) {
            // Any value that is not a Short is read as 0, so an unexpected type behaves like an
            // off or zero reading.
            short value1 = d.getValue() instanceof Short ? (Short) d.getValue() : 0;
            LogUtils.e("TAG", "onComplete: getIndex=" + d.getIndex() + "getValue=" + d.getValue());
            switch (d.getIndex()) {
                case 0:
                    switchMachine=value1;
                    setViewMode();
                    setHotStyle();
                    break;
                case 14:
                    // Values of 1 or less are ignored and the previous minimum is kept. A report
                    // of 50 gives 5.0.
                    if (value1 > 1) {
                        minTep = (float) value1 / 10;
                    }
                    break;
                case 15:
                    // Values of 10 or less are ignored. A report of 350 gives a maximum of 35.0.
                    if (value1 > 10) {
                        maxTep = (float) value1 / 10;
                    }
                    break;
                case 1:

                    // While a debounced setpoint change is pending, the device value is not
                    // applied, so the user's newer target stays on screen. The label is still
                    // refreshed from the local value.
                    if (!isRunning) {
                        CurrentTemperature = (float) value1 / 10;

                    }
                    temperature_tv.setText(CurrentTemperature + "℃");

                    break;
                case 2:
                    mode=value1;
                    setHotStyle();
                    break;
                case 3:
                    hotMode=value1;
                    if(switchMachine==0){
                        background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
                    }else{
                        if(value1==1){
                            background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                        }else if(value1==0){
                            background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        }else{
                            background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        }
                    }

                    break;
                case 4:
                    hotStyle=value1;
                   	setSpeedView();
                    setHotStyle();
                    break;
                case 5:
                    coolStyle=value1;
                   	setSpeedView();
                    setHotStyle();
                    break;
                case 6:
                    sleepMode = value1;
                    sleepMode_cb.setChecked(sleepMode > 0);
                    break;
                case 7:
                    // During the 2.5 s wind window the local choice wins, and the buttons are
                    // re-checked from it so a stale report does not move the selection.
                    if (!isWindRunning) {
						windSpeed = value1;
					}
                    if (windSpeed==0) windSpeedAuto.setChecked(true);
                    else if (windSpeed==1) windSpeedLow.setChecked(true);
                    else if (windSpeed==2) windSpeedMid.setChecked(true);
                    else if (windSpeed==3) windSpeedHigh.setChecked(true);
                    break;
                case 8:
                    modelimit=value1;	
                   	setSpeedView();
                    break;
                // Radiation changes the heating label and the wind row. Both redraws run after
                // nuanFengName is updated so the new label is used.
                case 55:
                    radiation=value1;
                    if (value1==0) nuanFengName=getString(R.string.device_control_nuanfeng);
                    else nuanFengName=getString(R.string.device_control_headnuan);
                    setSpeedView();
                    setHotStyle();
                    break;
                case 31:
                    // Readings come in tenths: 265 becomes 26.5 before the LTools formatter
                    // adjusts it, and it is then shown with one decimal.
                    indoorTemperature = LTools.formatIndoorTemp((float) value1/10);
                    indoorTemperature_tv.setText(String.format(Locale.CHINA,"室温%.1f℃", indoorTemperature));
                    break;
                case 32:
                    humidity = LTools.formatIndoorHumidity((float) value1/10);
                    indoorHumidity_tv.setText(String.format(Locale.CHINA,"湿度%.1f%%", humidity));
                    break;

            }
        }
    }

    /**
     * Called after a send, with the index and value that were written. On success the value is
     * stored in its field. On failure the views are redrawn from the fields, which still hold the
     * last accepted state.
     */
    @Override
    public void setDeviceNewData(int index, Object value, boolean success) {
        // Each cast requires the value to be a Short. Every send in this class passes a short.
        if (success) {
            //下发成功，保存新值
            switch (index) {
                case 0:
                    switchMachine = (Short) value;
                    setViewMode();
                    setHotStyle();
                    break;
                case 1:
                    // Converts the sent tenths back to degrees, so 265 becomes 26.5.
                    CurrentTemperature = (Short) value / 10f;
                    break;
                case 2:
                    mode = (Short) value;
                    setHotStyle();
                    break;
                case 3:
                    hotMode = (Short) value;
                    break;
                case 4:
                    hotStyle = (Short) value;
                    break;
                case 5:
                    coolStyle = (Short) value;
                    break;
                case 6:
                    sleepMode = (Short) value;
                    break;
                case 7:
                    windSpeed = (Short) value;
                    // Medium and high speed turn quiet off. quite is cleared before the switch is
                    // unchecked, so the quiet listener sees no difference and does not send.
                    if (windSpeed == 2 || windSpeed == 3) {
                        quite = 0;
                        quiet_sw.setChecked(false);
                    }
                    break;
                default:break;
            }
        } else {
            //下发失败，按原值恢复界面
            switch (index) {
                // Failure handling covers only indexes 0, 1, 2, 6 and 7. For other indexes the
                // views keep the unsent choice.
                case 0:
                    setViewMode();
                    setHotStyle();
                    break;
                case 1:
                    temperature_tv.setText(CurrentTemperature + "℃");
                    break;
                case 2:
                    setHotStyle();
                    break;
                case 6:
                    sleepMode_cb.setChecked(sleepMode > 0);
                    break;
                case 7:
                    if (windSpeed==0) windSpeedAuto.setChecked(true);
                    else if (windSpeed==1) windSpeedLow.setChecked(true);
                    else if (windSpeed==2) windSpeedMid.setChecked(true);
                    else if (windSpeed==3) windSpeedHigh.setChecked(true);
                    break;
                default:break;
            }
        }
    }

    /**
     * 延时下发温度
     */
    public volatile int counting = 3;
    /**
     * True from the first setpoint tap until the delayed send fires. delaySetData uses it to avoid
     * scheduling a second chain, and refreshView uses it to hold off device temperature reports.
     */
    private boolean isRunning =false;
    /**
     * Created on the thread that builds the activity, so both runnables post back to that thread's
     * looper.
     */
    public Handler handler = new Handler();
    /**
     * Counts down once every 500 ms and sends when the counter goes below zero. After delaySetData
     * sets 2, the runs see 2, 1, 0, then -1, so the send fires 1.5 to 2 s after the last tap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                isRunning=false;
                //温度乘10转成整数下发
                short value = (short) (CurrentTemperature*10);
                // The flag is cleared before the send, so device reports that arrive after this
                // point update the setpoint again.
                setModeDataPoint(1, value, false);
            } else {
                counting--;
                handler.postDelayed(this, 500);
            }

        }
    };

    /**
     * Restarts the countdown on every tap but only starts the runnable chain once. Taps during the
     * chain only extend it.
     */
    private void delaySetData(){
        // Resetting to 2 while a chain is running pushes the send later. This is what merges a
        // burst of taps into one write.
        counting=2;
        if(!isRunning){
            isRunning=true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * True for 2.5 s after the latest wind speed tap. refreshView reads it to ignore device wind
     * reports during that window.
     */
    private boolean isWindRunning =false;
    private Runnable widnRunnable = new Runnable() {
        @Override
        public void run() {
            isWindRunning=false;
        }
    };


    /**
     * Removing the pending callback before posting restarts the 2.5 s window, so the flag clears
     * 2.5 s after the last tap rather than the first.
     */
    private void delayWindData(){
        isWindRunning=true;
        handler.removeCallbacks(widnRunnable);
        handler.postDelayed(widnRunnable, 2500);
    }


    /**
     * Closes the screen when the base class reports the device as deleted.
     */
    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * Saves the current state when leaving: in demo mode into the demo bean, and for a live device
     * into its cached data points, so the next screen starts from what this one showed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The demo bean stores power, temperature, mode, speed and sleep. demoView reads these
        // back and fixes the other fields itself.
        if(Configs.DEMO){
            DemoDataBean thermostatDataBean = DemoLinkManager.getInstance().getDemoData(deviceId);
            thermostatDataBean.setSwitchVale(switchMachine);
            thermostatDataBean.setTemperature(CurrentTemperature);

            thermostatDataBean.setMode(mode);
            thermostatDataBean.setSpeed(windSpeed);
            thermostatDataBean.setSleep(sleepMode);
        }
        // Runs only after the base class has marked the data as initialised and the device has
        // data points. Indexes 0 to 4, 6 and 7 are overwritten, and the rest keep their cached
        // values.
        if (initData && device!=null && device.getDataPoints()!=null){
            for(XLinkDataPoint dataPoint: device.getDataPoints()) {
                switch (dataPoint.getIndex()) {
                    case 0:
                        dataPoint.setValue(switchMachine);
                        break;
                    case 1:
                        // Stored in tenths like the device reports, so 26.5 is cached as 265.
                        dataPoint.setValue((short) (CurrentTemperature * 10));
                        break;
                    case 2:
                        dataPoint.setValue(mode);
                        break;
                    case 3:
                        dataPoint.setValue(hotMode);
                        break;
                    case 4:
                        dataPoint.setValue(hotStyle);
                        break;
                    case 6:
                        dataPoint.setValue(sleepMode);
                        break;
                    case 7:
                        dataPoint.setValue(windSpeed);
                        break;
                    default:break;
                }
            }
        }
    }
}
