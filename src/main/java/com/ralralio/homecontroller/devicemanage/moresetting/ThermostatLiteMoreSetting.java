/*
 * Shows a thermostat's read-only extra settings as labels: heating type, cooling type, mode limit
 * and a radiation mode. onCreate reads the starting codes from intent extras, binds the four
 * TextViews in initView, and only then writes labels, because every setText needs the bound views.
 * Later, refreshView passes device data points to initData, which rewrites the heating, cooling
 * and mode-limit labels and their stored codes. The radiation label is set only at creation. For
 * the three data-point-driven labels, a code outside the known options leaves the text as it was.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_thermostatlitemore, mode = 1, title = R.string.more_setting)

public class ThermostatLiteMoreSetting extends DeviceSettingActivity {
    /**
     * Last code seen for each setting; -1 until an intent extra or data point supplies one.
     */
    private int hotStyleValue = -1;
    private int coolStyleValue = -1;
    private int modeLimitValue = -1;
    private int radiationValue = -1;
    private TextView hotStyle_tv, coolStyle_tv, modeLimit_tv, radiation_tv;

    /**
     * Walks every data point but handles only indices 4, 5 and 8. Each matching code is stored,
     * mapped to a string resource, and shown only when it maps. For example, code 3 at index 4
     * updates hotStyleValue but keeps the old text.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {
        for (XLinkDataPoint dataPoint : dataPoints) {
            // Values that are not Short are read as 0, so they show the first option's label.
            short value = dataPoint.getValue() instanceof Short ? (Short) dataPoint.getValue() : 0;
            int index = dataPoint.getIndex();
            switch (index) {
                case 4://热供暖类型
                    hotStyleValue = value;
                    int hotStyleStr = 0;
                    if (value == 0) {//风机
                        hotStyleStr = R.string.thermostatcontrol_hot_style_wind;
                    } else if (value == 1) {//地暖
                        hotStyleStr = R.string.thermostatcontrol_hot_style_dinuan;
                    } else if (value == 2) {//风机&地暖
                        hotStyleStr = R.string.thermostatcontrol_hot_style_wd;
                    }
                    if (hotStyleStr != 0) {
                        hotStyle_tv.setText(hotStyleStr);
                    }
                    break;
                case 5://冷供暖类型
                    coolStyleValue = value;
                    int coolStyleStr = 0;
                    if (value == 0) {//风机
                        // Cooling code 0 reuses the heating fan string resource, so both types
                        // show the same fan label.
                        coolStyleStr = R.string.thermostatcontrol_hot_style_wind;
                    } else if (value == 1) {//地冷
                        coolStyleStr = R.string.thermostatcontrol_cool_style_dileng;
                    } else if (value == 2) {//风机&地冷
                        coolStyleStr = R.string.thermostatcontrol_cool_style_wd;
                    }
                    if (coolStyleStr != 0) {
                        coolStyle_tv.setText(coolStyleStr);
                    }
                    break;
                case 8://模式限定
                    modeLimitValue = value;
                    int modeLimitStr = 0;
                    if (value == 0) {//冷热
                        modeLimitStr = R.string.thermostatcontrol_mode_limit_coolhot;
                    } else if (value == 1) {//仅制冷
                        modeLimitStr = R.string.thermostatcontrol_mode_limit_cool;
                    } else if (value == 2) {//仅制热
                        modeLimitStr = R.string.thermostatcontrol_mode_limit_hot;
                    }
                    if (modeLimitStr != 0) {
                        modeLimit_tv.setText(modeLimitStr);
                    }
                    break;
            }
        }
    }

    /**
     * The init flag is not used, so the first and later updates take the same path through
     * initData.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean init) {
        initData(dataPoints);
    }

    /**
     * Gives an empty string for every state and param.
     */
    @Override
    public String intToString(int state, Object param) {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获得intent传过来的所有信息
        hotStyleValue = getIntent().getIntExtra("H4", -1);
        // Each extra defaults to -1 when absent, which fails every range check below, so that
        // label stays as the layout set it.
        coolStyleValue = getIntent().getIntExtra("H5", -1);
        modeLimitValue = getIntent().getIntExtra("H8", -1);
        radiationValue = getIntent().getIntExtra("H43", -1);
        // initView must run before any setText below; otherwise the TextView fields are still
        // null.
        initView();
        initListener();

        //热供暖类型
        if (hotStyleValue >= 0 && hotStyleValue <= 2) {
            // The 0..2 range check guarantees that one branch sets a nonzero resource id before
            // setText.
            int hotStyleStr = 0;
            if (hotStyleValue == 0) {//风机
                hotStyleStr = R.string.thermostatcontrol_hot_style_wind;
            } else if (hotStyleValue == 1) {//地暖
                hotStyleStr = R.string.thermostatcontrol_hot_style_dinuan;
            } else if (hotStyleValue == 2) {//风机&地暖
                hotStyleStr = R.string.thermostatcontrol_hot_style_wd;
            }
            hotStyle_tv.setText(hotStyleStr);
        }
        //冷供暖类型
        if (coolStyleValue >= 0 && coolStyleValue <= 2) {
            int coolStyleStr = 0;
            if (coolStyleValue == 0) {//风机
                coolStyleStr = R.string.thermostatcontrol_hot_style_wind;
            } else if (coolStyleValue == 1) {//地冷
                coolStyleStr = R.string.thermostatcontrol_cool_style_dileng;
            } else if (coolStyleValue == 2) {//风机&地冷
                coolStyleStr = R.string.thermostatcontrol_cool_style_wd;
            }
            coolStyle_tv.setText(coolStyleStr);
        }
        //模式限定
        if (modeLimitValue >= 0 && modeLimitValue <= 2) {
            int modeLimitStr = 0;
            if (modeLimitValue == 0) {//冷热
                modeLimitStr = R.string.thermostatcontrol_mode_limit_coolhot;
            } else if (modeLimitValue == 1) {//仅制冷
                modeLimitStr = R.string.thermostatcontrol_mode_limit_cool;
            } else if (modeLimitValue == 2) {//仅制热
                modeLimitStr = R.string.thermostatcontrol_mode_limit_hot;
            }
            modeLimit_tv.setText(modeLimitStr);
        }
        //辐射模式
        if (radiationValue >= 0) {
            // Radiation code 0 and code 1 each pick their own string.
            int radiationStr = 0;
            if (radiationValue == 0) {
                radiationStr = R.string.thermostatcontrol_mode_radiation0;
            } else if (radiationValue == 1) {
                radiationStr = R.string.thermostatcontrol_mode_radiation1;
            }
            radiation_tv.setText(radiationStr);
        }
    }
        /**
         * Binds the four label views from the layout. onCreate calls this before writing any text.
         */
        private void initView() {
        hotStyle_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_tv);
        coolStyle_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_tv);
        modeLimit_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_tv);
        radiation_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_radiation_tv);
    }
    /**
     * Empty, so no listeners are attached and the screen only displays values.
     */
    private void initListener() {}}
