/*
 * Shows a Z-Wave thermostat's extra settings as read-only labels: heating type, cooling type and
 * mode limit. onCreate reads two intent extras, binds the views in initView, hides the parameter
 * settings section, then fills the labels. One combined code picks both the heating and the
 * cooling text, and the mode-limit code picks a string resource. Afterwards refreshView hands
 * device data points to initData, which only updates the mode limit from data point index 8. The
 * heating and cooling labels keep their startup text.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;

import java.util.List;

/**
 * ZWAVE温控器更多设置
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_thermostatbluetoothmore, mode = 1, title = R.string.more_setting)
public class ThermostatZWAVEMoreSetting extends DeviceSettingActivity {
    /**
     * hotCoolStyleValue comes only from extra H2; modeLimitValue comes from extra H5 or data point
     * index 8. Both stay -1 until supplied.
     */
    private int hotCoolStyleValue = -1;
    private int modeLimitValue = -1;
    private TextView hotStyle_tv, coolStyle_tv, modeLimit_tv;

    /**
     * Container hidden in onCreate; nothing in this class shows it again.
     */
    private LinearLayout parameter_settings;

    /**
     * Scans every data point but reacts only to index 8, storing its code and showing the matching
     * label.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {
        for (XLinkDataPoint dataPoint : dataPoints) {
            // Values that are not Short are read as 0, which maps to the cool-and-heat label.
            short value = dataPoint.getValue() instanceof Short ? (Short) dataPoint.getValue() : 0;
            int index = dataPoint.getIndex();
            switch (index) {
                case 8:// 模式限定
                    modeLimitValue = value;
                    int modeLimitStr = 0;
                    if (value == 0) {// 冷热
                        modeLimitStr = R.string.thermostatcontrol_mode_limit_coolhot;
                    } else if (value == 1) {// 仅支持制冷
                        modeLimitStr = R.string.thermostatcontrol_mode_limit_cool;
                    } else if (value == 2) {// 仅支持制热
                        modeLimitStr = R.string.thermostatcontrol_mode_limit_hot;
                    }
                    modeLimit_tv.setText(modeLimitStr);
                    break;
            }
        }
    }

    /**
     * The init flag is ignored, so every refresh goes through initData the same way.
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
        // 获得intent传过来的所有信息
        hotCoolStyleValue = getIntent().getIntExtra("H2", -1);
        // The startup mode limit comes from extra H5, while later updates come from data point
        // index 8.
        modeLimitValue = getIntent().getIntExtra("H5", -1);
        // Views are bound here, before the GONE call and the setText calls below that need them.
        initView();
        initListener();

        parameter_settings.setVisibility(View.GONE);

        // 供暖制冷类型
        String hotStyleStr = "顶暖+地暖";
        String coolStyleStr = "顶冷+地冷";
        // Both labels start from the combined defaults set just above, and cases that assign
        // nothing keep them. Code 10 keeps both, 14 keeps the heating default and sets cooling,
        // and 11 sets heating and keeps the cooling default. Any unlisted code, including -1 when
        // extra H2 is absent, blanks both labels.
        switch (hotCoolStyleValue) {
            case 1:
                hotStyleStr = "直流风盘";
                coolStyleStr = "直流风盘";
                break;
            // Codes 0 and 80 share one pair of labels; likewise 5, 15, 18 and 8, 16, 19 below.
            case 0:
            case 80:
                hotStyleStr = "交流风盘";
                coolStyleStr = "交流风盘";
                break;
            case 2:
                hotStyleStr = "地暖";
                // Code 2 has no cooling type, so the cooling label shows a dash pair.
                coolStyleStr = "--";
                break;
            case 3:
                hotStyleStr = "地暖";
                coolStyleStr = "交流风盘";
                break;
            case 4:
                hotStyleStr = "交流风盘&地暖";
                coolStyleStr = "交流风盘";
                break;
            case 6:
                hotStyleStr = "地暖";
                coolStyleStr = "直流风盘";
                break;
            case 7:
                hotStyleStr = "直流风盘&地暖";
                coolStyleStr = "直流风盘";
                break;
            case 9:
                hotStyleStr = "地暖";
                coolStyleStr = "顶冷";
                break;
            case 12:
                hotStyleStr = "地暖";
                coolStyleStr = "地冷";
                break;
            case 13:
                hotStyleStr = "顶暖";
                coolStyleStr = "顶冷";
                break;
            case 14:
                coolStyleStr = "顶冷";
                break;
            case 10:
                break;
            case 11:
                hotStyleStr = "地暖";
                break;
            case 15:
            case 5:
            case 18:
                hotStyleStr = "交流风盘&地暖";
                coolStyleStr = "交流风盘&地冷";
                break;
            case 8:
            case 16:
            case 19:
                hotStyleStr = "直流风盘&地暖";
                coolStyleStr = "直流风盘&地冷";
                break;
            default:
                hotStyleStr = "";
                coolStyleStr = "";
                break;
        }

        hotStyle_tv.setText(hotStyleStr);
        coolStyle_tv.setText(coolStyleStr);

        // 模式限定
        if (modeLimitValue >= 0) {
            int modeLimitStr = 0;
            if (modeLimitValue == 0) {// 冷热
                modeLimitStr = R.string.thermostatcontrol_mode_limit_coolhot;
            } else if (modeLimitValue == 1) {// 仅支持制冷
                modeLimitStr = R.string.thermostatcontrol_mode_limit_cool;
            } else if (modeLimitValue == 2) {// 仅支持制热
                modeLimitStr = R.string.thermostatcontrol_mode_limit_hot;
            }
            modeLimit_tv.setText(modeLimitStr);
        }
    }

    /**
     * Binds the three labels and the parameter container; onCreate calls this before using any of
     * them.
     */
    private void initView() {
        hotStyle_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_tv);
        coolStyle_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_tv);
        modeLimit_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_tv);
        parameter_settings = (LinearLayout) findViewById(R.id.parameter_settings);
    }

    /**
     * Empty, so the screen attaches no listeners and only displays values.
     */
    private void initListener() {
    }
}
