/*
 * Shows a thermostat's configuration as read-only text. onCreate reads a style code from the
 * intent extra "H2" and maps it to a pair of heating and cooling labels. It also reads a mode
 * limit from the intent extra "H5". Each later data-point refresh can overwrite the mode-limit
 * label from index 8.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_thermostatbluetoothmore, mode = 1,title = R.string.more_setting)
public class PhnixThermostatMoreSetting extends DeviceSettingActivity {
	private TextView hotStyle_tv;
	private TextView coolStyle_tv;
	private TextView modeLimit_tv;
	/**
	 * -1 marks a value not yet received; neither -1 nor any value outside 0..2 changes a label.
	 */
	private int styleCode = -1;
	private int modeLimit = -1;

	/**
	 * Only data point index 8 is handled; any other index is ignored.
	 */
	private void initData(List<XLinkDataPoint> dp_list ) {
		for(XLinkDataPoint dp:dp_list) {
			int indexID = dp.getIndex(); 
			// A value that is not a Short is read as 0, which selects the cool-and-hot label.
			int value = (dp.getValue() instanceof Short) ? ((Short) dp.getValue()) : 0;
			switch (indexID) {
				case 8:
					modeLimit = (short)value;
					// Example: Short 1 shows the cool-only label. Short 3 is still stored in
					// modeLimit, but the label keeps its previous text.
					if (value >= 0 && value <= 2) modeLimit_tv.setText(value == 0 ? R.string.thermostatcontrol_mode_limit_coolhot : value == 1 ? R.string.thermostatcontrol_mode_limit_cool: R.string.thermostatcontrol_mode_limit_hot);
					break;
			}
		}
	}

	private void initView() {
		hotStyle_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_hot_style_tv);
		coolStyle_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_cool_style_tv);
		modeLimit_tv = (TextView) findViewById(R.id.activity_devicesetting_thermostatcontrol_mode_limit_tv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which matches no case below, so both style labels stay empty.
		styleCode = getIntent().getIntExtra("H2",-1);
		modeLimit = getIntent().getIntExtra("H5", -1);
		initView();
		initListener();
		String hotStyle = "";
		String coolStyle = "";
		// Map the style code to the heating and cooling terminal descriptions
		switch (styleCode) {
			// Several codes share one label pair, e.g. 80 and 0 here, and 5, 15 and 18 further
			// down.
			case 80: case 0:
				hotStyle = "交流风盘";
				coolStyle = "交流风盘";
			break;
			case 1:
				hotStyle = "直流风盘";
				coolStyle = "直流风盘";
				break;
			case 2:
				hotStyle = "地暖";
				coolStyle = "--";
				break;
			case 3:
				hotStyle = "地暖";
				coolStyle = "交流风盘";
				break;
			case 8:case 16:
				hotStyle = "直流风盘&地暖";
				coolStyle = "直流风盘&地冷";
				break;
			case 6:
				hotStyle = "地暖";
				coolStyle = "直流风盘";
				break;
			case 9:
				hotStyle = "地暖";
				coolStyle = "顶冷";
				break;
			case 10:
				hotStyle = "顶暖+地暖";
				coolStyle = "顶冷+地冷";
				break;
			case 4:
				hotStyle = "交流风盘&地暖";
				coolStyle = "交流风盘";
				break;
			case 5:
				hotStyle = "交流风盘&地暖";
				coolStyle = "交流风盘&地冷";
				break;
			case 15:
				hotStyle = "交流风盘&地暖";
				coolStyle = "交流风盘&地冷";
				break;
			case 7:
				hotStyle = "直流风盘&地暖";
				coolStyle = "直流风盘";
				break; 
			case 18:
				hotStyle = "交流风盘&地暖";
				coolStyle = "交流风盘&地冷";
				break;
			case 19:
				hotStyle = "直流风盘&地暖";
				coolStyle = "直流风盘&地冷";
				break;  
			case 11:
				hotStyle = "地暖";
				coolStyle = "顶冷+地冷";
				break;
			case 12:
				hotStyle = "地暖";
				coolStyle = "地冷";
				break;
			case 13:
				hotStyle = "顶暖";
				coolStyle = "顶冷";
				break;
			case 14:
				hotStyle = "顶暖+地暖";
				coolStyle = "顶冷";
				break;
		}
		hotStyle_tv.setText(hotStyle);
		coolStyle_tv.setText(coolStyle);
		// Same 0..2 mapping as initData, applied once to the value passed in the intent.
		if(modeLimit >= 0 && modeLimit <= 2){
			modeLimit_tv.setText(modeLimit == 0 ? R.string.thermostatcontrol_mode_limit_coolhot : modeLimit == 1 ? R.string.thermostatcontrol_mode_limit_cool: modeLimit == 2 ? R.string.thermostatcontrol_mode_limit_hot : 0);
		}
	}

	private void initListener() {
	}

	@Override
	public void refreshView(List<XLinkDataPoint> datalist,boolean first) {
		// The first flag is not used; every refresh goes through initData.
		initData(datalist);
	}

	@Override
	public String intToString(int index, Object value){
		// Returns an empty string for any index and value.
		return "";
	}
}
