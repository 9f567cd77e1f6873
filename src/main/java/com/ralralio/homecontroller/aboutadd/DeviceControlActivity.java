/*
 * Shows a device control panel whose title comes from the "title" extra and whose temperature
 * labels are filled with fixed text. The layout is set with setContentPanel before initView, which
 * the view lookups depend on. Tapping the centre area opens DataChartActivity.
 */
package com.ralralio.homecontroller.aboutadd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 控制逻辑*
 *
 */
public class DeviceControlActivity  extends NavigationActivity {

    private RecyclerView btnList_rv;
    private LinearLayout center_llyt;
    private TextView temperature_tv, indoorTemperature_tv, outdoorTemperature_tv;
    private ImageView reduce_iv, plus_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity has no ActivityParams annotation, so the content is set here; it must come
        // before initView or the lookups find no views.
        setContentPanel(R.layout.activity_devicecontrol);
        Intent intent = getIntent();
        setTitleText(intent.getStringExtra("title"));
        setRightButton(getString(R.string.setting), v -> {

        });
        initView();
        initListener();
        initData();

    }

    private void initData() {
        // Fixed display text, not read from any device.
        temperature_tv.setText("90°");
        indoorTemperature_tv.setText("色内温度---888°");
        outdoorTemperature_tv.setText("色歪温度---666°");
    }

    private void initListener() {
        // The centre area opens the chart screen.
        center_llyt.setOnClickListener(v -> startActivity(new Intent(DeviceControlActivity.this,DataChartActivity.class)));
        reduce_iv.setOnClickListener(v -> {

        });
        plus_iv.setOnClickListener(v -> {

        });
    }

    private void initView() {
        center_llyt=findViewById(R.id.activity_devicecontrol_center);
        temperature_tv=findViewById(R.id.activity_devicecontrol_temperature);
        indoorTemperature_tv=findViewById(R.id.activity_devicecontrol_indoor_temperature);
        outdoorTemperature_tv=findViewById(R.id.activity_devicecontrol_outdoor_temperature);
        reduce_iv=findViewById(R.id.activity_devicecontrol_reduce);
        plus_iv=findViewById(R.id.activity_devicecontrol_plus);
    }
}
