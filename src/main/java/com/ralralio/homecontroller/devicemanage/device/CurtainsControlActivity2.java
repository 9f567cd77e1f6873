/*
 * Drives a curtain position screen: a seek bar and open, stop and close buttons send data points
 * to the device, and device reports move the seek bar back. In demo mode it fixes device 201 and a
 * hand-built list, and demoView loads the stored position from DemoLinkManager; otherwise it
 * fetches the device list and connects. The shared rotateValue holds the last known position (0 to
 * 100) and is written by both user input and device reports. Two countdown loops on one Handler
 * debounce sending and redrawing, so a burst of slider moves or reports ends in a single action.
 * Controls are wired by initOnline only after a connection succeeds or demoView runs; a failed
 * connection rewires the buttons to show a toast instead.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.CurtainsSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.view.CurtainsSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this screen to its layout through NavigationActivity's annotation.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_window_curtains_devicecontrol2, mode = 0)
public class CurtainsControlActivity2 extends BaseDeviceControlActivity {
    private ImageView back_img;
    private LinearLayout title_llyt;
    private ImageView right_iv;

    private CurtainsSeekBar seekbar;
    private View offline_view;
    private AppCompatCheckBox switchOn_btn, switchStop_btn, switchOff_btn;
    @Override
    public void initCreate() {
        // Set first because both the demo branch and demoView look up the type name from it.
        pid = "160fa2b71c8803e9160fa2b71c888c01";
        initView();
        initListener();
        if (Configs.DEMO) {
            deviceId = 201;
            // In demo mode the device list is built by hand; each entry ends with its device id
            // after "/-/".
            array.clear();
            array.add("\u4e00\u697c\u9910\u5385" + Configs.getDevTypeName(pid) + "/-/201");
            array.add("\u4e8c\u697c\u4e3b\u5367" + Configs.getDevTypeName(pid) + "/-/202");
        } else {
            getDeviceList(false);
        }
        // Runs in both branches, so connectDevice is called in demo mode too.
        initData();
    }

    /**
     * Assigned only in demoView, which setDeviceNewData relies on before writing the demo position
     * back.
     */
    public DemoDataBean demoData;

    @Override
    public void demoView() {
        if (deviceId == 201) {
            setDeviceTitle(Configs.getDevTypeName("160fa2b71c8803e9160fa2b71c888c01"), "\u4e00\u697c\u9910\u5385");
        } else if (deviceId == 202) {
            setDeviceTitle(Configs.getDevTypeName("160fa2b71c8803e9160fa2b71c888c01"), "\u4e8c\u697c\u4e3b\u5367");
        }
        demoData = DemoLinkManager.getInstance().getDemoData(deviceId);
        rotateValue = demoData.getSwitchVale1();
        seekbar.setSelectedValue(rotateValue);
        // Demo mode has no connection callback, so the controls are wired here.
        initOnline();
    }

    @Override
    public void deviceDelete() {
        getDeviceList(true);
    }

    /**
     * Last known curtain position, 0 to 100, shared by the slider, device reports and the debounce
     * runnables.
     */
    private int rotateValue = 0;
    /**
     * Countdown for the send debounce; each new slider move resets it to 2 to push the send
     * further out.
     */
    public volatile int counting = 3;
    private boolean isRunning = false;


    /**
     * Starting from 2 it reposts at 2, 1 and 0, then sends at -1: four runs of 500 ms, so the
     * position goes out about 2 s after the last change. In demo mode it sends on the first run,
     * after 500 ms.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting >= 0 && !Configs.DEMO) {
                counting--;
                handler.postDelayed(this, 500);
            } else {
                isRunning = false;
                setModeDataPoint(1, rotateValue, true);
            }
        }
    };

    private void delaySetData() {
        counting = 2;
        // The flag keeps a second copy of the runnable from being posted; later calls only reset
        // the countdown.
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Countdown for the redraw debounce, reset to 2 on each report.
     */
    public volatile int viewCounting = 3;
    private boolean isViewRunning = false;
    public Handler handler = new Handler();
    /**
     * First run comes 500 ms after delaySetView, then three 1200 ms reposts, so the seek bar
     * redraws from rotateValue about 4.1 s after the last report.
     */
    private Runnable viewRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewCounting >= 0 && !Configs.DEMO) {
                viewCounting--;
                handler.postDelayed(this, 1200);
            } else {
                isViewRunning = false;

                seekbar.setSelectedValue(rotateValue);
            }
        }
    };

    private void delaySetView() {
        viewCounting = 2;
        if (!isViewRunning) {
            isViewRunning = true;
            handler.postDelayed(viewRunnable, 500);
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean delay) {
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            int value = 0;
            try {
                String s = xLinkDataPoint.getValue().toString();
                value = new JSONObject(s).optInt("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (xLinkDataPoint.getIndex()) {
                case 1:
                    rotateValue = value >= 99 ? 100 : value;
                    // With delay the redraw is deferred through the debounce so that a burst of
                    // reports does not redraw the bar repeatedly.
                    if (delay) {
                        delaySetView();
                    } else {
                        seekbar.setSelectedValue(rotateValue);
                    }
                    break;
            }
        }
    }
    @Override
    public void setDeviceNewData(int identify, Object obj, boolean v) {
        if (v) {
            int value = (int) obj;
            switch (identify) {
                case 1:
                    rotateValue = value >= 99 ? 100 : value;
                    delaySetView();
                    if (Configs.DEMO) {
                        demoData.setSwitchVale1(rotateValue);
                    }
                    break;
            }
        } else {
            switch (identify) {
                case 1:
                    seekbar.setSelectedValue(rotateValue);
                    break;
            }
        }
    }
    private void initData() {
        // Listener passed to connectDevice through the inherited field; completion enables and
        // wires the controls and hides the offline overlay.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice xDevice) {
                seekbar.setEnabled(true);
                switchOn_btn.setEnabled(true);
                switchStop_btn.setEnabled(true);
                switchOff_btn.setEnabled(true);
                offline_view.setVisibility(View.GONE);
                initOnline();
            }

            @Override
            public void onError(XLinkCoreException e) {
                seekbar.setEnabled(false);
                seekbar.setSelectedValue(0);
                offline_view.setVisibility(View.VISIBLE);
                // While offline, taps uncheck the button and show a toast instead of sending.
                switchOn_btn.setOnClickListener(v -> {
                    switchOn_btn.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con)); });
                switchStop_btn.setOnClickListener(v -> {
                    switchStop_btn.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con)); });
                switchOff_btn.setOnClickListener(v -> {
                    switchOff_btn.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con)); });
            }
        };
        connectDevice();
    }
    private void initOnline() {
        // Open sends position 100 and close sends 0 on index 1, while stop uses index 12.
        switchOn_btn.setOnClickListener(v -> {
            setModeDataPoint(1, 100, true);
        });
        switchStop_btn.setOnClickListener(v -> {
            setModeDataPoint(12, 0, true);
        });
        switchOff_btn.setOnClickListener(v -> {
            setModeDataPoint(1, 0, true);
        });
        seekbar.setOnRangeSeekBarChangeListener(new CurtainsSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(CurtainsSeekBar bar, int minValue, int maxValue, boolean isFromUser) {
                counting = 2;
                // The bar's minimum is inverted into a position, e.g. minValue 30 gives
                // rotateValue 70.
                int valueNew = 100 - minValue;
                rotateValue = valueNew;
                delaySetData();
            }
        });
    }

    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        title_llyt = findViewById(R.id.navigation_title_llyt);
        right_iv = findViewById(R.id.navigation_right_iv);

        seekbar = findViewById(R.id.activity_window_curtains_devicecontrol_seekbar);
        offline_view = findViewById(R.id.activity_window_curtains_devicecontrol_offline_v);
        switchOn_btn = findViewById(R.id.activity_window_curtains_devicecontrol_switch_on_btn);
        switchStop_btn = findViewById(R.id.activity_window_curtains_devicecontrol_switch_stop_btn);
        switchOff_btn = findViewById(R.id.activity_window_curtains_devicecontrol_switch_off_btn);
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());
        right_iv.setOnClickListener(v -> {

            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                // Opens the settings screen for the current device, passing its deviceId.
                Intent intent = new Intent(this, CurtainsSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });
    }

    /**
     * Wraps the JSON text from intToString in a single string data point whose index is type, then
     * hands it with the raw value to setDataPoiont.
     */
    private void setModeDataPoint(int type, int value, boolean remoted) {
        String text = intToString(type, value);
        final List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(type, DataPointValueType.STRING);
        dataPoint.setValue(text);
        dataPoints.add(dataPoint);
        setDataPoiont(type, value, dataPoints, remoted);
    }

    /**
     * For index 1, values 99 and up become 100, 0 stays 0 and any other value is raised by one,
     * e.g. 50 is sent as 51. Index 12 sends a fixed stop command text.
     */
    private String intToString(int type, int value) {
        String text = "";
        switch (type) {
            case 1:
                if(value >= 99) {
                    value = 100;
                } else if(value == 0) {
                    value = 0;
                }else{
                    value = value + 1;
                }
                text = "{\"value\":" + value + ", \"type\":2, \"next_get\":0}";
                break;
            case 12:
                text = "{\"type\": \"raw_send\", \"value\":\"curtain_stop\"}";
                break;
        }
        return text;
    }
}
