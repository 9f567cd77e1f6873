/*
 * Edits which channels of a two-channel light a scene should switch on. onCreate looks up the
 * device from the "deviceId" extra, sets a two-line title and binds views. It then loads the
 * stored trigger points into switchValue1 and switchValue2 and wires the listeners. Each check box
 * toggles its channel's value and halo image, and the finish button writes both channels back as
 * two trigger points and returns result code 101.
 */
package com.ralralio.homecontroller.scenesetting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 双路灯控制
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_light_double_devicecontrol, mode = 0)
public class SceneDoubleLightControlActivity extends NavigationActivity {

    private ImageView back_img;

    private TextView right_text;

    private ImageView right_iv;
    //第一路灯名称
    private TextView name1_tv;
    //第二路灯名称
    private TextView name2_tv;
    //第一路光晕
    private ImageView halo1_iv;
    //第二路光晕
    private ImageView halo2_iv;
    //第一路是否打开的状态
    private AppCompatCheckBox switch1_cb;
    //第二路是否打开的状态
    private AppCompatCheckBox switch2_cb;

    private Device device;

    public int deviceId;

    /**
     * Channel states are kept as 0 for off or 1 for on. initData turns any stored value above 0
     * into 1.
     */
    private int switchValue1 = 0;

    private int switchValue2 = 0;

    private String keyA, keyB, keyC, keyD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceId = getIntent().getIntExtra("deviceId", 0);
        // A non-positive id skips the lookup and leaves device null, so the check below ends
        // onCreate.
        if (deviceId > 0) {
            device = DeviceManager.getInstance().getDevice(deviceId);
        }
        // On missing data only a toast is shown, and the method returns before views are bound and
        // listeners are set.
        if (device == null || device.getXDevice() == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        String title = device.getXDevice().getDeviceName();
        String address = device.getZoneName() + device.getRoomName();
        SpannableString deviceId = new SpannableString(title + "\n" + address);
        deviceId.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18)),
                0, title.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        deviceId.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12)),
                title.length(), deviceId.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setTitleText(deviceId);
        initView();
        // initData runs after initView because it checks boxes and shows halos, and it runs before
        // initListener.
        initData();
        initListener();

    }

    private void getName() {
        Call<XLinkService.DevicePropertyRequest> call =
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).getDeviceProperty(device.getXDevice().getProductId(), deviceId);
        XLinkNetworkUtil.XLinkCallResponse callResponse = new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
            @Override
            public void onSucceed(XLinkService.DevicePropertyRequest value) {
                if (value != null) {
                    keyA = value.keyA;
                    keyB = value.keyB;
                    keyC = value.keyC;
                    keyD = value.keyD;
                    if (!TextUtils.isEmpty(keyA)) {
                        name1_tv.setText(keyA);
                    } else {
                        name1_tv.setText(getString(R.string.device_management_device_double_light1));
                    }
                    if (!TextUtils.isEmpty(keyB)) {
                        name2_tv.setText(keyB);
                    } else {
                        name2_tv.setText(getString(R.string.device_management_device_double_light2));
                    }
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int errCode, String errMag) {

            }
        };
        XLinkNetworkUtil.enqueue(call, callResponse, null, false);
    }

    /**
     * Reads each stored point's value as JSON. Index 101 drives the first channel and index 102
     * the second; other indices are ignored. For example, a point at index 102 holding {"value":1,
     * "ep":2,"next_get":0} checks the second box and shows its halo.
     */
    private void initData() {
        if (device == null || device.getXDevice() == null) {
            DialogUtil.showDialog(this, getString(R.string.data_error));
            return;
        }
        List<XLinkDataPoint> pointList = device.getTriggerDataPoints();
        // A null or empty list leaves both channels off, as set in the field initialisers.
        if (pointList != null && pointList.size() > 0) {
            for (XLinkDataPoint dataPoint : pointList) {
                int value = 0;
                // A value that is not valid JSON, or that lacks the "value" field, reads as 0 and
                // so turns that channel off.
                try {
                    String json = dataPoint.getValue().toString();
                    JSONObject jsonObject = new JSONObject(json);
                    value = jsonObject.optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (dataPoint.getIndex()) {
                    case 101: {
                        if (value > 0) {
                            switchValue1 = 1;
                        } else {
                            switchValue1 = 0;
                        }
                        switch1_cb.setChecked(switchValue1 > 0);
                        if (switchValue1 > 0) {
                            halo1_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo1_iv.setVisibility(View.GONE);
                        }
                    }
                    break;
                    case 102: {
                        if (value > 0) {
                            switchValue2 = 1;
                        } else {
                            switchValue2 = 0;
                        }
                        switch2_cb.setChecked(switchValue2 > 0);
                        if (switchValue2 > 0) {
                            halo2_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo2_iv.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void initListener() {
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Flips the channel state and re-applies it to the check box, so the box, the halo and
        // switchValue1 cannot disagree.
        switch1_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchValue1 > 0) {
                    switchValue1 = 0;
                } else {
                    switchValue1 = 1;
                }
                switch1_cb.setChecked(switchValue1 > 0);
                if (switchValue1 > 0) {
                    halo1_iv.setVisibility(View.VISIBLE);
                } else {
                    halo1_iv.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle as the first channel, applied to the second channel's state and halo.
        switch2_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchValue2 > 0) {
                    switchValue2 = 0;
                } else {
                    switchValue2 =  1;
                }
                switch2_cb.setChecked(switchValue2 > 0);
                if (switchValue2 > 0) {
                    halo2_iv.setVisibility(View.VISIBLE);
                } else {
                    halo2_iv.setVisibility(View.GONE);
                }
            }
        });
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old trigger points are cleared so the scene stores exactly these two points, one
                // per channel. Both are written even when a channel is off.
                device.dataPointsClear();
                XLinkDataPoint point1 = new XLinkDataPoint(101, DataPointValueType.STRING);
                point1.setValue(intToString(101, switchValue1, "1"));
                device.addTriggerDataPoint(point1);

                XLinkDataPoint point2 = new XLinkDataPoint(102, DataPointValueType.STRING);
                point2.setValue(intToString(102, switchValue2, "2"));
                device.addTriggerDataPoint(point2);
                setResult(101);
                finish();
            }
        });

    }
    /**
     * Binds the navigation bar and both channel rows. The right icon is hidden and the finish text
     * shown, so the bar offers finish.
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        right_text = (TextView) findViewById(R.id.navigation_right_tt);
        right_iv = (ImageView) findViewById(R.id.navigation_right_text);

        name1_tv = (TextView) findViewById(R.id.activity_zwave_light_double_1_poi_tv);
        name2_tv = (TextView) findViewById(R.id.activity_zwave_light_double_2_poi_tv);
        halo1_iv = (ImageView) findViewById(R.id.activity_zwave_light_double_halo_1_iv);
        switch1_cb = (AppCompatCheckBox) findViewById(R.id.activity_zwave_light_double_1_switch_cb);
        halo2_iv = (ImageView) findViewById(R.id.activity_zwave_light_double_halo_2_iv);
        switch2_cb = (AppCompatCheckBox) findViewById(R.id.activity_zwave_light_double_2_switch_cb);

        right_iv.setVisibility(View.GONE);
        right_text.setText(getString(R.string.finish));
        right_text.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a point's JSON value. With value 1 and ep "2" it gives {"value":1,
     * "ep":2,"next_get":0}, and any value of 0 or below writes 0. The value must hold an Integer,
     * as the cast requires.
     */
    private String intToString(int dataPointIndex, Object value, String ep) {
        int state = (Integer) value;
        return "{\"value\":" + (state > 0 ? "1" : "0") + ", \"ep\":" + ep + ",\"next_get\":" + 0
                + "}";
    }
}
