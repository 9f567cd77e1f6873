/*
 * Shows a repeater's connection state and two readings. The task listener built in initData shows
 * the offline banner and grey dashes when the connection attempt fails, and hides the banner and
 * turns the text blue when it completes. refreshView fills in signal strength from data point 120
 * and rate from data point 121. initCreate binds the views first because the listeners and
 * callbacks use those fields. The settings icon opens the repeater settings screen with the device
 * id, except in demo mode.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.ralralio.homecontroller.devicemanage.setting.RepeaterSettingActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_repeater_devicecontrol, mode = 0)
public class RepeaterControlActivity extends BaseDeviceControlActivity{
    private ImageView back_img;
    private ImageView right_text;
    private View offline_llyt;
    private TextView rateValue_tv;
    private TextView strength_tv;

    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    private void initData() {
        // Assigned to the inherited field before connectDevice() is called. onComplete hides the
        // banner and recolours the text but leaves the dashes from an earlier onError until
        // refreshView writes new readings.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onError(@NotNull XLinkCoreException e) {
                offline_llyt.setVisibility(View.VISIBLE);
                int grey99 = getResources().getColor(R.color.text_grey99_color);
                rateValue_tv.setTextColor(grey99);
                strength_tv.setTextColor(grey99);
                rateValue_tv.setText("——");
                strength_tv.setText("——");
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice xDevice) {
                offline_llyt.setVisibility(View.GONE);
                int blue = getResources().getColor(R.color.BLUE_20);
                rateValue_tv.setTextColor(blue);
                strength_tv.setTextColor(blue);
            }
        };
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());

        right_text.setOnClickListener(v -> {
            // Demo mode shows a toast and returns without opening settings.
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(this, RepeaterSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 103);
        });
    }

    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        right_text = findViewById(R.id.navigation_right_iv);
        offline_llyt = findViewById(R.id.activity_repeater_offline_llyt);
        rateValue_tv = findViewById(R.id.activity_repeater_rate_value_tv);
        strength_tv = findViewById(R.id.activity_repeater_strength_tv);
    }


    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean showLoading) {
        // A null or empty list changes nothing, and indexes other than 120 and 121 are skipped.
        if (dataPoints != null && dataPoints.size() > 0) {
            for (XLinkDataPoint point : dataPoints) {
                String value = point.getValue().toString();
                switch (point.getIndex()) {
                    case 120:
                        // Strength is always shown with a leading minus: a report of "75" becomes
                        // "-75", while "-60" is shown as it is.
                        if (Integer.parseInt(value) < 0) {
                            strength_tv.setText(value);
                        } else {
                            strength_tv.setText("-" + value);
                        }
                        break;
                    case 121:
                        // Rate is the integer divided by 1000 and formatted to one decimal with US
                        // symbols, so the separator is always '.'; a trailing ".0" is then
                        // dropped. For example, 2500 gives "2.5" and 3000 gives "3.0", then "3".
                        float r = Integer.parseInt(value) / 1000f;
                        String rate = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(r).replace(".0", "");
                        rateValue_tv.setText(rate);
                        break;
                }
            }
        }

    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean isReport) {

    }

    @Override
    public void demoView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String intToString(final int INDEX,final Object value) {
        return "";
    }

    /**
     * Sends the value as a string data point at the given index.
     */
    private void setModeDataPoint(final int INDEX,final Object value) {
        // Wraps the string from intToString in a single STRING data point at INDEX and passes it,
        // with the raw value, to setDataPoiont.
        String intString = intToString(INDEX,value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint mode = new XLinkDataPoint(INDEX, DataPointValueType.STRING);
        mode.setValue(intString);
        dataPoints.add(mode);
        setDataPoiont(INDEX, value, dataPoints);
    }
}
