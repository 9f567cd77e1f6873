/*
 * Shows and edits one VRV indoor unit, chosen by the "position" extra from the map in
 * VRVDataManager. initView hands this activity and its views to that shared VrvItemDeviceBean,
 * which draws the current state, and the listeners then change the unit's setpoint, mode and fan
 * speed. Setpoint taps are clamped to 5–35 ℃ in 0.5 steps and debounced by a Handler loop, while
 * mode and fan choices from two popups are built at once. Each outgoing value passes through
 * setModeDataPoint, which packs position and endpoint into one data point index that
 * setDeviceNewData splits again with ep % 10.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_vrvthermostat_devicecontrol, mode = 0)
public class VRVThermostatControlActivity extends BaseDeviceControlActivity {
    private TextView close_tv, temperature_tv;
    private ImageView back_img, reduce_iv, plus_iv;
    private LinearLayout mode_llyt, wind_llyt;

    private View right_text;

    /**
     * Setpoint limits in ℃, applied by both the plus and minus buttons to the heat and cool
     * setpoints alike.
     */
    private float minTep=5f,maxTep=35f;
    /**
     * Unit number from the intent; it is the key into VRVDataManager's map, is multiplied by 10 in
     * data point indices, and is written as "ep" in every JSON payload.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any read of it during the base class's creation already
        // sees true.
        singleTitle=true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initCreate() {

        // A missing extra falls back to unit 1.
        position=getIntent().getIntExtra("position",1);
        vrvItemDeviceBean = VRVDataManager.getInstance().getHashMap().get(position);
        pid =Configs.VRV_MODULE;
        // pid is set even when no bean exists, but then no views are bound and no listeners are
        // wired, so the screen stays inert.
        if (vrvItemDeviceBean==null) return;
        initView();
        initListener();
    }
    /**
     * Shared object that holds the unit's state (setpoints, mode, fan) and, after initView,
     * references to this screen's context and views.
     */
    private VrvItemDeviceBean vrvItemDeviceBean;
    private RelativeLayout background_rllyt;
    private TextView indoorTemperature_tv, indoorHumidity_tv,modeName_tv,windName_tv;
    private ImageView mode_iv, wind_iv;

    private void initView() {
        // The bean receives this context and the views below, so its set...View methods draw
        // straight into this screen.
        vrvItemDeviceBean.setmContext(this);
        vrvItemDeviceBean.titleName_tv=  findViewById(R.id.navigation_title);
        vrvItemDeviceBean.background_rllyt=background_rllyt=  findViewById(R.id.activity_vrv_thermostat_background_rllyt);

        right_text = findViewById(R.id.navigation_right_iv);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        vrvItemDeviceBean.reduce_iv =reduce_iv = (ImageView) findViewById(R.id.activity_vrv_thermostat_reduce);
        vrvItemDeviceBean.plus_iv =plus_iv = (ImageView) findViewById(R.id.activity_vrv_thermostat_plus);
        vrvItemDeviceBean.temperature_tv =temperature_tv= (TextView) findViewById(R.id.activity_vrv_thermostat_temperature);
        vrvItemDeviceBean.indoorTemperature_tv=indoorTemperature_tv= (TextView) findViewById(R.id.activity_vrv_thermostat_indoor_temperature_tv);
        vrvItemDeviceBean.indoorHumidity_tv=indoorHumidity_tv = (TextView) findViewById(R.id.activity_vrv_thermostat_indoor_humidity_tv);
        vrvItemDeviceBean.close_tv=close_tv= (TextView) findViewById(R.id.activity_vrv_thermostat_close_tv);

        mode_llyt = (LinearLayout) findViewById(R.id.activity_vrv_thermostat_mode_llyt);
        vrvItemDeviceBean.mode_iv=mode_iv= findViewById(R.id.activity_vrv_thermostat_mode_iv);
        vrvItemDeviceBean.modeName_tv=modeName_tv= (TextView) findViewById(R.id.activity_vrv_thermostat_mode_name_tv);
        wind_llyt = (LinearLayout) findViewById(R.id.activity_vrv_thermostat_wind_llyt);
        vrvItemDeviceBean.wind_iv=wind_iv = (ImageView) findViewById(R.id.activity_vrv_thermostat_wind_iv);
        vrvItemDeviceBean.windName_tv=windName_tv = (TextView) findViewById(R.id.activity_vrv_thermostat_wind_name_tv);



        // An empty device name falls back to the position plus "号机", e.g. unit 2 shows "2号机".
        setTitleText(TextUtils.isEmpty(vrvItemDeviceBean.getDeviceName())? vrvItemDeviceBean.getPosition()+"号机" :vrvItemDeviceBean.getDeviceName());

        // Paint the setpoint, indoor temperature, humidity, mode and fan from the bean's stored
        // values before any listener exists.
        vrvItemDeviceBean.setTemp();
        vrvItemDeviceBean.setIndoorTemp();
        vrvItemDeviceBean.setHum();
        vrvItemDeviceBean.setModeView();
        vrvItemDeviceBean.setSpeedView();
    }
    /**
     * Ticks left before a pending setpoint goes out; delaySetData sets it to 2 before the runnable
     * is first posted, so the initial 3 is never counted down.
     */
    public volatile int counting = 3;
    public Handler handler = new Handler();
    /**
     * Debounce loop: each tick runs 500 ms after the last. From counting = 2 the ticks go 2→1, 1→0
     * and 0→−1, and the fourth tick sends, about 2 s after the most recent tap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                // Cleared before sending, so the next tap starts a fresh loop instead of being
                // ignored.
                vrvItemDeviceBean.isRunning = false;
                // Mode 1 sends the heat setpoint on endpoint 1; any other mode sends the cool
                // setpoint on endpoint 0, both with send set to false.
                if (vrvItemDeviceBean.getH2_mode()==1) {
                    setModeDataPoint(1,vrvItemDeviceBean.getH1_heat() , false);
                }else {
                    setModeDataPoint(0, vrvItemDeviceBean.getH0_cool(), false);
                }

                return;
            }

            --counting;
            handler.postDelayed(runnable, 500);

        }
    };

    /**
     * Every tap resets the countdown to 2, extending the wait, but only the first tap of a burst
     * posts the runnable; isRunning keeps a second loop from starting.
     */
    private void delaySetData(){
        counting=2;
        if (!vrvItemDeviceBean.isRunning){
            vrvItemDeviceBean.isRunning=true;
            handler.postDelayed(runnable,500);
        }
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());
        right_text.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            // The settings screen gets the same position, so it works on the same bean in
            // VRVDataManager's map.
            Intent intent = new Intent(this, VRVThermostatSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("position", position);
            intent.putExtra("setting", true);
            startActivity(intent);
        });
        // Lowers the setpoint of the current mode by 0.5 and shows it at once; the device value
        // waits for the debounce.
        reduce_iv.setOnClickListener(v -> {
            if (vrvItemDeviceBean.getH2_mode()==1){
                vrvItemDeviceBean.setH1_heat(vrvItemDeviceBean.getH1_heat()-0.5f,true);
                // Going below 5 snaps back to 5 and warns, e.g. 5.0 − 0.5 = 4.5 becomes 5.0.
                if (vrvItemDeviceBean.getH1_heat()<minTep){
                    vrvItemDeviceBean.setH1_heat(minTep,true);
                    showToast(getString(R.string.thermostatcontrol_set_min_toast));
                }
                // Catches a stored value that was already above 35 before the tap, pulling it down
                // to 35 without a toast.
                if (vrvItemDeviceBean.getH1_heat()>maxTep){
                    vrvItemDeviceBean.setH1_heat(maxTep,true);
                }
                // Shows the float as Java prints it, e.g. 24.5 gives "24.5℃" and 24 gives "24.0℃".
                temperature_tv.setText(vrvItemDeviceBean.getH1_heat()+"℃");
            }else {
                vrvItemDeviceBean.setH0_cool(vrvItemDeviceBean.getH0_cool()-0.5f,true);
                if (vrvItemDeviceBean.getH0_cool()<minTep){
                    vrvItemDeviceBean.setH0_cool(minTep,true);
                    showToast(getString(R.string.thermostatcontrol_set_min_toast));
                }
                if (vrvItemDeviceBean.getH0_cool()>maxTep){
                    vrvItemDeviceBean.setH0_cool(maxTep,true);
                }
                temperature_tv.setText(vrvItemDeviceBean.getH0_cool()+"℃");
            }
            delaySetData();
        });
        // Mirror of the minus button: raise by 0.5, clamp to 35 with a warning, and silently lift
        // any value still below 5.
        plus_iv.setOnClickListener(v -> {
            if (vrvItemDeviceBean.getH2_mode()==1){
                vrvItemDeviceBean.setH1_heat(vrvItemDeviceBean.getH1_heat()+0.5f,true);
                if (vrvItemDeviceBean.getH1_heat()>maxTep){
                    vrvItemDeviceBean.setH1_heat(maxTep,true);
                    showToast(getString(R.string.thermostatcontrol_set_max_toast));
                }
                if (vrvItemDeviceBean.getH1_heat()<minTep){
                    vrvItemDeviceBean.setH1_heat(minTep,true);
                }
                temperature_tv.setText(vrvItemDeviceBean.getH1_heat()+"℃");
            }else {
                vrvItemDeviceBean.setH0_cool(vrvItemDeviceBean.getH0_cool()+0.5f,true);
                if (vrvItemDeviceBean.getH0_cool()>maxTep){
                    vrvItemDeviceBean.setH0_cool(maxTep,true);
                    showToast(getString(R.string.thermostatcontrol_set_max_toast));
                }
                if (vrvItemDeviceBean.getH0_cool()<minTep){
                    vrvItemDeviceBean.setH0_cool(minTep,true);
                }
                temperature_tv.setText(vrvItemDeviceBean.getH0_cool()+"℃");
            }
            delaySetData();
        });
        mode_llyt.setOnClickListener(v -> showModePopWindow());
        // The fan picker opens only when the mode is above 0; 0 is the value the off choice sends.
        wind_llyt.setOnClickListener(v -> {
            if (vrvItemDeviceBean.getH2_mode()>0){
                showSpeedPopWindow();
            }
        });
    }

    /**
     * Wraps one value as a STRING data point and passes the endpoint, raw value, list and send
     * flag to setDataPoiont in the base class.
     */
    private void setModeDataPoint(int ep, Object obj,boolean send) {
        String mobj = intToString(ep, obj);
        List<XLinkDataPoint> datas = new ArrayList<>();
        // Index is position * 10 + ep, e.g. unit 3 heat setpoint (ep 1) becomes 31.
        XLinkDataPoint dp = new XLinkDataPoint(position * 10 + ep, DataPointValueType.STRING);
        dp.setValue(mobj);
        datas.add(dp);
        setDataPoiont(ep,obj,datas,send);
    }

    /**
     * Builds the JSON payload by string concatenation, so obj appears through its toString, e.g.
     * 24.5f as 24.5; any tag other than 0–3 yields an empty string.
     */
    private String intToString(int tag, Object obj) {
        String value = "";
        switch (tag) {
            // Cool setpoint: the same number fills both "Cool" and "value", with type 2.
            case 0:
                //制冷模式
                value = "{\"type\":2,\"Cool\":" + obj + ",\"value\":" + obj + ",\"unit\":0,\"ep\": "+position+", \"next_get\":0} ";
                break;
            // Heat setpoint: the same number fills both "Heat" and "value", with type 1.
            case 1:
                //制热模式
                value = "{\"type\":1,\"Heat\":" + obj + ",\"value\":" + obj + ",\"unit\":0,\"ep\": "+position+",\"next_get\":0}";
                break;
            // Run mode and fan speed share one shape, differing only in the endpoint used in the
            // index.
            case 2:
                //运行模式
                value = "{\"value\": " + obj + ",\"ep\": "+position+"}";
                break;
            case 3:
                //风速
                value = "{\"value\": " + obj + ",\"ep\": "+position+"}";
                break;
            default:
                break;
        }
        return value;
    }
    private void showModePopWindow() {
        // Inflated against background_rllyt for layout params only; the popup, not the layout,
        // owns the view.
        View markview = LayoutInflater.from(this).inflate(R.layout.layout_vrv_thermostmode, background_rllyt, false);
        View view = markview.findViewById(R.id.poupwindow_vrv_thermostat_container_picker);
        RadioGroup cleartypeRg = (RadioGroup) markview.findViewById(R.id.poupwindow_vrv_thermostat_hot_rg);
        // Sized to the background minus 10 px wide and full height, and focusable so it takes
        // touches until dismissed.
        final PopupWindow mPopupWindow = new PopupWindow(markview, background_rllyt.getWidth() - 10, background_rllyt.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The fade-in runs on the picker container only, over 400 ms, after the popup is shown.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        mPopupWindow.showAtLocation(background_rllyt, Gravity.BOTTOM, 0, 0);
        aa.setDuration(400);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(aa);
        // A tap on the root outside the picker closes the popup without changing anything.
        markview.setOnClickListener(v -> mPopupWindow.dismiss());
        cleartypeRg.setOnCheckedChangeListener((group, checkedId) -> {
            // The icon and label change before anything is sent, so the screen shows the choice at
            // once.
            switch (group.getCheckedRadioButtonId()) {

                case R.id.poupwindow_vrv_thermostat_cool_rb:
                    mode_iv.setImageResource(R.mipmap.icon_engerpump_refrigeration_sel);
                    modeName_tv.setText(R.string.public_mode_cool);
                    // Cool sends two points in order: value 5 with send false, then value 2 with
                    // send true; heat follows the same order with 1.
                    setModeDataPoint( 2,5,false);
                    setModeDataPoint(2,2,true);
                    break;
                case R.id.poupwindow_vrv_thermostat_heat_rb:
                    mode_iv.setImageResource(R.mipmap.icon_mode_heat_sel);
                    modeName_tv.setText(R.string.public_mode_heat);
                    setModeDataPoint( 2,5,false);
                    setModeDataPoint(2,1,true);
                    break;

                case R.id.poupwindow_vrv_thermostat_off_rb:
                    mode_iv.setImageResource(R.mipmap.ic_mozu_off);
                    modeName_tv.setText(R.string.situation_about_deivce_off);
                    // Off sends a single point, value 0, with send true.
                    setModeDataPoint(2,0,true);
                    break;
            }
            // Runs for any checked button, so each choice closes the popup.
            mPopupWindow.dismiss();
        });
    }
    /**
     * Same popup setup as the mode picker, with the fan speed layout.
     */
    private void showSpeedPopWindow() {
        View markview = LayoutInflater.from(this).inflate(R.layout.layout_vrv_thermostwind, background_rllyt, false);
        View view = markview.findViewById(R.id.poupwindow_vrv_thermostat_container_picker);
        RadioGroup speedRg = markview.findViewById(R.id.poupwindow_vrv_thermostat_speed_rg);
        final PopupWindow mPopupWindow = new PopupWindow(markview, background_rllyt.getWidth() - 10, background_rllyt.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        mPopupWindow.showAtLocation(background_rllyt, Gravity.BOTTOM, 0, 0);
        aa.setDuration(400);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(aa);
        markview.setOnClickListener(v -> mPopupWindow.dismiss());
        speedRg.setOnCheckedChangeListener((group, checkedId) -> {
            // Each speed sends one endpoint 3 point with send true: high 3, mid 5, low 1.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_vrv_thermostat_high_rb:
                    wind_iv.setImageResource(R.mipmap.ic_bamboonewair_wind_high_selected);
                    windName_tv.setText(R.string.add_device_new_air_high);
                    setModeDataPoint( 3,3,true);
                    break;
                case R.id.poupwindow_vrv_thermostat_mid_rb:
                    wind_iv.setImageResource(R.mipmap.ic_bamboonewair_wind_mid_selected);
                    windName_tv.setText(R.string.add_device_new_air_mid);
                    setModeDataPoint(3,5,true);
                    break;
                case R.id.poupwindow_vrv_thermostat_low_rb:
                    wind_iv.setImageResource(R.mipmap.ic_bamboonewair_wind_low_selected);
                    windName_tv.setText(R.string.add_device_new_air_low);
                    setModeDataPoint(3,1,true);
                    break;
            }
            mPopupWindow.dismiss();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-reads the name from the bean, with the same "号机" fallback as initView.
        setTitleText(TextUtils.isEmpty(vrvItemDeviceBean.getDeviceName())? vrvItemDeviceBean.getPosition()+"号机" :vrvItemDeviceBean.getDeviceName());
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean allrefresh) {

    }

    @Override
    public void demoView() {

    }

    private void initData() {
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice xDevice) {

            }

            @Override
            public void onError(XLinkCoreException e) {
                close_tv.setText(getString(R.string.device_management_unconnected));
            }
        };
    }

    @Override
    public void deviceDelete() {
        // A deleted device leaves nothing to control, so the screen closes.
        finish();
    }

    @Override
    public void setDeviceNewData(int ep, Object obj, boolean send) {
        switch (ep%10) {
            case 0:
                //制冷模式
                break;
            case 1:
                //制热模式
                break;
            case 2:
                //运行模式
                if (send){
                    // obj must be an Integer; the popups pass int literals, which box to Integer.
                    vrvItemDeviceBean.setH2_mode((Integer)obj);
                }else {
                    vrvItemDeviceBean.setModeView();
                    // A mode change also redraws the fan view, since the fan picker depends on
                    // whether the mode is above 0.
                    vrvItemDeviceBean.setSpeedView();
                }
                break;
            case 3:
                //风速
                if (send){
                    vrvItemDeviceBean.setH3_fan((Integer)obj);
                }else {
                    vrvItemDeviceBean.setSpeedView();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers an early return in initCreate; otherwise the shared bean still holds
        // this activity's views when clearView is called.
        if (vrvItemDeviceBean!=null) vrvItemDeviceBean.clearView();
    }
}
