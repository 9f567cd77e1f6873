/*
 * Lets the user choose the on or off state of one light as a scene action and hands it back to the
 * caller. onCreate loads the device named by the "deviceId" extra and titles the screen with its
 * name and location. It then shows the state stored in the device's trigger data points. Tapping
 * the switch only flips switchValue and the on/off images. The finish text replaces the device's
 * trigger data points with a single index 1 point and returns result code 101.
 */
package com.ralralio.homecontroller.scenesetting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_light_single_devicecontrol, mode = 0)
public class SceneSingleLightControlActivity extends NavigationActivity {

	// views
	private TextView right_text;
	private ImageView switchBg_iv, bubble_iv, halo_iv, right_iv;
	private AppCompatCheckBox switch_cb;
	private ImageView back_img;


	public int deviceId;
	private Device device;

	/**
	 * Light state being edited: 1 for on, 0 for off. Index 1 data points and switch taps set it,
	 * and the finish tap saves it.
	 */
	private int switchValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra yields 0, which skips the lookup. device then stays null, and only the
		// error toast appears, with no views, listeners or data set up.
		deviceId = getIntent().getIntExtra("deviceId", 0);
		if (deviceId > 0) {
			device = DeviceManager.getInstance().getDevice(deviceId);
		}
		if (device == null || device.getXDevice() == null) {
			showToast(getString(R.string.data_error));
		} else {
			String deviceName = device.getXDevice().getDeviceName();
			String sceneand = device.getZoneName() + device.getRoomName();

			// Title example: the name "Lamp" gets 18dp over characters 0 to 5 (the name and the
			// newline), and 12dp from 4 to the end. The newline carries both spans, and the zone
			// and room line shows smaller.
			SpannableString deviceNameString = new SpannableString(deviceName
					+ "\n" + sceneand);
			deviceNameString.setSpan(
					new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18)), 0,
					deviceName.length() + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			deviceNameString.setSpan(
					new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12)),
					deviceName.length(), deviceNameString.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			setTitleText(deviceNameString);

			initView();
			initListener();
			initData();
		}

	}

	/**
	 * statement:初始化
	 */
	private void initView() {
		back_img = (ImageView) findViewById(R.id.navigation_back_img);
		right_text = (TextView) findViewById(R.id.navigation_right_tt);
		right_iv = (ImageView) findViewById(R.id.navigation_right_text);
		switchBg_iv = (ImageView) findViewById(R.id.activity_zwave_light_simple_switchbg_iv);
		bubble_iv = (ImageView) findViewById(R.id.activity_zwave_light_simple_bubble_iv);
		halo_iv = (ImageView) findViewById(R.id.activity_zwave_light_simple_halo_iv);
		switch_cb = (AppCompatCheckBox) findViewById(R.id.activity_zwave_light_simple_devicecontrol_switch_cb);

		right_iv.setVisibility(View.GONE);
		right_text.setText(getString(R.string.finish));
		right_text.setVisibility(View.VISIBLE);

	}

	private void initData() {
		// Each data point value is parsed as JSON and its "value" key is read. A parse failure or
		// a missing key leaves 0, which shows the light as off.
		List<XLinkDataPoint> dataPoints = device.getTriggerDataPoints();
		if (dataPoints != null && dataPoints.size() > 0) {

			for (XLinkDataPoint point : dataPoints) {

			    int value = 0;
			    try{
                    String valueString = point.getValue().toString();
                    JSONObject jsonObject = new JSONObject(valueString);
                    value = jsonObject.optInt("value");
                }catch (JSONException e){
			        e.printStackTrace();
                }


				int index = point.getIndex();

				// Only index 1, the on/off switch, changes the screen; other indexes are ignored.
				switch (index) {
					case 1:
						switchValue = value > 0 ? 1 : 0;
						switch_cb.setChecked(switchValue > 0);
						if (switchValue > 0) {
							switchBg_iv
									.setImageResource(R.mipmap.bg_light_on);
							bubble_iv.setVisibility(View.VISIBLE);
							halo_iv.setVisibility(View.VISIBLE);
						} else {
							switchBg_iv
									.setImageResource(R.mipmap.bg_light_off);
							bubble_iv.setVisibility(View.GONE);
							halo_iv.setVisibility(View.GONE);
						}
						break;

					default:
						break;
				}
			}
		}

	}

	/**
	 * statement:初始化监听
	 */
	private void initListener() {

		back_img.setOnClickListener(view -> finish());

		// The checkbox has already toggled itself on click. switchValue is flipped and the
		// checkbox is set to match it, so the box, the value and the images stay in step.
		switch_cb.setOnClickListener(v -> {

			if (switchValue > 0) {
				switchValue = 0;
			} else {
				switchValue = 1;
			}

			switch_cb.setChecked(switchValue > 0);
			if (switchValue > 0) {
				switchBg_iv.setImageResource(R.mipmap.bg_light_on);
				bubble_iv.setVisibility(View.VISIBLE);
				halo_iv.setVisibility(View.VISIBLE);
			} else {
				switchBg_iv.setImageResource(R.mipmap.bg_light_off);
				bubble_iv.setVisibility(View.GONE);
				halo_iv.setVisibility(View.GONE);
			}
		});

		right_text.setOnClickListener(v -> {
			// Clearing first means the device ends up with exactly this one trigger data point.
			// Result 101 tells the caller the action was saved.
			device.dataPointsClear();
			XLinkDataPoint dataPoint = new XLinkDataPoint(1, DataPointValueType.STRING);
			// With switchValue 1 this gives the string {"value":1, "ep":0}.
			String intString = intToString(1, switchValue,"0");
			dataPoint.setValue(intString);
			device.addTriggerDataPoint(dataPoint);
			setResult(101);
			finish();
		});
	}

	/**
	 * Builds the JSON text for a data point. Only index 1 is handled; any other index gives an
	 * empty string. value must be an Integer for the cast, and ep is inserted as raw JSON text.
	 */
	private String intToString(int index, Object value,String ep) {
		String result = "";
		switch (index) {

			case 1:
				result = "{\"value\":" + ((Integer)value > 0 ? "1" : "0")  + ", \"ep\":" + ep +"}";
				break;
			default:
				break;
		}
		return result;
	}

}
