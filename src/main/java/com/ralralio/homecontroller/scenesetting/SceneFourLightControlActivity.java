/*
 * Lets the user choose the on/off state of a device's four light channels as scene trigger data,
 * then writes those choices back onto the shared Device object. onCreate looks the device up in
 * DeviceManager by the intent's id and sets a two-line title. It then runs initView, initData and
 * initListener in that order, because initData and the listeners use views that initView binds.
 * Each channel's state lives in its switchValue field; checkboxes and halo images are redrawn from
 * that field. Pressing the finish text replaces the device's trigger data points with four JSON
 * string points and closes with result code 101.
 */
package com.ralralio.homecontroller.scenesetting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout and mode are handed to NavigationActivity through this annotation rather than through
 * a setContentView call in this class.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_light_fourth_devicecontrol, mode = 0)
public class SceneFourLightControlActivity  extends NavigationActivity {

    private Device device;
    /**
     * Intent extra key for the device id; a missing extra reads as 0, which skips the lookup and
     * leaves device null.
     */
    private final static String DEVICEID = "deviceId";
    public int deviceId;
    private ImageView back_img;

    private TextView right_text;
    private ImageView right_iv;

    private TextView name1_tv;
    private TextView name2_tv;
    private TextView name3_tv;
    private TextView name4_tv;

    private ImageView halo1_iv;
    private AppCompatCheckBox switch1_cb;

    private ImageView halo2_iv;
    private AppCompatCheckBox switch2_cb;

    private ImageView halo3_iv;
    private AppCompatCheckBox switch3_cb;

    private ImageView halo4_iv;
    private AppCompatCheckBox switch4_cb;

    /**
     * Custom channel labels filled by getName from the device property response; an empty value
     * falls back to a default string.
     */
    private String keyA;
    private String keyB;
    private String keyC;
    private String keyD;

    /**
     * Per-channel state, kept at 0 (off) or 1 (on) by initData and the click listeners; the
     * checkbox and halo for each channel are always set from these fields.
     */
    private int switchValue1 = 0;
    private int switchValue2 = 0;
    private int switchValue3 = 0;
    private int switchValue4 = 0;


    public ArrayList<String> array;

    public Device gateXDevice = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only positive ids are looked up, so 0 or a negative id falls through to the null check
        // below.
        deviceId = getIntent().getIntExtra(DEVICEID, 0);
        if(deviceId>0){
            device = DeviceManager.getInstance().getDevice(deviceId);
        }
        // Returning here skips initView and initListener, so the screen shows only the toast and
        // has no working controls.
        if(device==null||device.getXDevice()==null){
            showToast(getString(R.string.data_error));
            return;
        }

        String name = device.getXDevice().getDeviceName();
        // Zone and room names are joined with no separator to form the title's second line.
        String zoneRoomName = device.getZoneName() + device.getRoomName();
        SpannableString spannableString = new SpannableString(name +"\n"+zoneRoomName);
        // The first span covers the name plus the newline at 18dp; the second starts at the
        // newline and runs to the end at 12dp. For the name "Lamp" (length 4), 18dp spans 0 to 5
        // and 12dp spans 4 to the end, so both spans cover index 4.
        spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18)), 0,name.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12)), name.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        setTitleText(spannableString);

        initView();

        initData();

        initListener();
    }


    private void initView(){
        back_img = findViewById(R.id.navigation_back_img);

        right_text = findViewById(R.id.navigation_right_tt);
        right_iv = findViewById(R.id.navigation_right_text);

        name1_tv = findViewById(R.id.activity_zwave_light_fourth_1_poi_tv);
        name2_tv = findViewById(R.id.activity_zwave_light_fourth_2_poi_tv);
        name3_tv = findViewById(R.id.activity_zwave_light_fourth_3_poi_tv);
        name4_tv = findViewById(R.id.activity_zwave_light_fourth_4_poi_tv);

        halo1_iv = findViewById(R.id.activity_zwave_light_fourth_halo_1_iv);
        switch1_cb = findViewById(R.id.activity_zwave_light_fourth_1_switch_cb);

        halo2_iv = findViewById(R.id.activity_zwave_light_fourth_halo_2_iv);
        switch2_cb = findViewById(R.id.activity_zwave_light_fourth_2_switch_cb);

        halo3_iv = findViewById(R.id.activity_zwave_light_fourth_halo_3_iv);
        switch3_cb = findViewById(R.id.activity_zwave_light_fourth_3_switch_cb);

        halo4_iv = findViewById(R.id.activity_zwave_light_fourth_halo_4_iv);
        switch4_cb = findViewById(R.id.activity_zwave_light_fourth_4_switch_cb);

        // The navigation bar's right icon is hidden and replaced by a black "finish" text, which
        // initListener makes the save action.
        right_iv.setVisibility(View.GONE);

        right_text.setText(getString(R.string.finish));
        right_text.setVisibility(View.VISIBLE);
        right_text.setTextColor(getResources().getColor(R.color.BLACK));
    }

    private void initData(){
        if(device==null||device.getXDevice()==null){
            DialogUtil.showDialog(this,getString(R.string.data_error));
        }else{
            // Previously saved trigger points seed the switches; a null or empty list leaves all
            // four values at 0 and the halos as the layout defines them.
            List<XLinkDataPoint> datapointTest = device.getTriggerDataPoints();

            if(datapointTest != null && datapointTest.size() > 0) {
                for (XLinkDataPoint dataPoint : datapointTest) {

                    int value = 0;
                    try {
                        // Each point's value is expected to be JSON text such as {"value":1,
                        // "ep":1}, the shape intToString produces; a JSONException is caught and
                        // value stays 0, so the channel shows as off.
                        String intValue = dataPoint.getValue().toString();
                        JSONObject json = new JSONObject(intValue);
                        // optInt yields 0 when "value" is absent, which also reads as off.
                        value = json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int dataPointIndex = dataPoint.getIndex();

                    // Indices 101 to 104 map to channels 1 to 4, and any other index is ignored.
                    // Any positive value counts as on, so a stored value of 255 sets switchValue1
                    // to 1.
                    switch (dataPointIndex){
                        case 101:
                            if (value > 0) {
                                switchValue1 = 1;
                            } else {
                                switchValue1 = 0;
                            }
                            switch1_cb.setChecked(switchValue1>0);

                            if(switchValue1>0){
                                halo1_iv.setVisibility(View.VISIBLE);
                            }else{
                                halo1_iv.setVisibility(View.GONE);
                            }

                            break;
                        case 102:
                            if (value > 0) {
                                switchValue2 = 1;
                            } else {
                                switchValue2 = 0;
                            }
                            switch2_cb.setChecked(switchValue2>0);

                            if(switchValue2>0){
                                halo2_iv.setVisibility(View.VISIBLE);
                            }else{
                                halo2_iv.setVisibility(View.GONE);
                            }

                            break;
                        case 103:
                            if (value > 0) {
                                switchValue3 = 1;
                            } else {
                                switchValue3 = 0;
                            }
                            switch3_cb.setChecked(switchValue3>0);

                            if(switchValue3>0){
                                halo3_iv.setVisibility(View.VISIBLE);
                            }else{
                                halo3_iv.setVisibility(View.GONE);
                            }

                            break;
                        case 104:
                            if (value > 0) {
                                switchValue4 = 1;
                            } else {
                                switchValue4 = 0;
                            }
                            switch4_cb.setChecked(switchValue4>0);

                            if(switchValue4>0){
                                halo4_iv.setVisibility(View.VISIBLE);
                            }else{
                                halo4_iv.setVisibility(View.GONE);
                            }

                            break;
                    }

                }
            }
        }
    }

    private void initListener(){

        back_img.setOnClickListener(v -> {
            finish();
        });

        // The click flips the field, and setChecked then forces the checkbox to match it, so the
        // field stays the single source of truth for the channel.
        switch1_cb.setOnClickListener(v -> {

            if(switchValue1>0){
                switchValue1 = 0;
            }else{
                switchValue1 = 1;
            }
            switch1_cb.setChecked(switchValue1>0);

            if(switchValue1>0){
                halo1_iv.setVisibility(View.VISIBLE);
            }else{
                halo1_iv.setVisibility(View.GONE);
            }
        });
        switch2_cb.setOnClickListener(v -> {
            if(switchValue2>0){
                switchValue2 = 0;
            }else{
                switchValue2 = 1;
            }
            switch2_cb.setChecked(switchValue2>0);

            if(switchValue2>0){
                halo2_iv.setVisibility(View.VISIBLE);
            }else{
                halo2_iv.setVisibility(View.GONE);
            }
        });
        switch3_cb.setOnClickListener(v -> {
            if(switchValue3>0){
                switchValue3 = 0;
            }else{
                switchValue3 = 1;
            }
            switch3_cb.setChecked(switchValue3>0);

            if(switchValue3>0){
                halo3_iv.setVisibility(View.VISIBLE);
            }else{
                halo3_iv.setVisibility(View.GONE);
            }
        });
        switch4_cb.setOnClickListener(v -> {
            if(switchValue4>0){
                switchValue4 = 0;
            }else{
                switchValue4 = 1;
            }
            switch4_cb.setChecked(switchValue4>0);

            if(switchValue4>0){
                halo4_iv.setVisibility(View.VISIBLE);
            }else{
                halo4_iv.setVisibility(View.GONE);
            }
        });


        // The device's data points are cleared first, then all four channels are written on every
        // save, including channels that are off.
        right_text.setOnClickListener(v -> {
            device.dataPointsClear();

            XLinkDataPoint xDataPoint1 = new XLinkDataPoint(101,DataPointValueType.STRING);
            // For channel 1 switched on, this stores the string {"value":1, "ep":1}.
            xDataPoint1.setValue(intToString(101,switchValue1,"1"));
            device.addTriggerDataPoint(xDataPoint1);

            XLinkDataPoint xDataPoint2 = new XLinkDataPoint(102,DataPointValueType.STRING);
            xDataPoint2.setValue(intToString(102,switchValue2,"2"));
            device.addTriggerDataPoint(xDataPoint2);

            XLinkDataPoint xDataPoint3 = new XLinkDataPoint(103,DataPointValueType.STRING);
            xDataPoint3.setValue(intToString(103,switchValue3,"3"));
            device.addTriggerDataPoint(xDataPoint3);

            XLinkDataPoint xDataPoint4 = new XLinkDataPoint(104,DataPointValueType.STRING);
            xDataPoint4.setValue(intToString(104,switchValue4,"4"));
            device.addTriggerDataPoint(xDataPoint4);

            // Result code 101 reports a save to the caller; the back button closes without setting
            // a result.
            setResult(101);
            finish();

        });

    }

    /**
     * Requests the device property for this product id and deviceId, and on success shows the four
     * stored labels or their default strings.
     */
    private void getName(){
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getDeviceProperty(device.getXDevice().getProductId(), deviceId), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
            @Override
            public void onSucceed(XLinkService.DevicePropertyRequest devicePropertyRequest) {
                // A null response leaves the current labels unchanged.
                if(devicePropertyRequest!=null){
                    keyA = devicePropertyRequest.keyA;
                    keyB = devicePropertyRequest.keyB;
                    keyC = devicePropertyRequest.keyC;
                    keyD = devicePropertyRequest.keyD;

                    name1_tv.setText(TextUtils.isEmpty(keyA)?getString(R.string.device_management_device_fourth_light1):keyA);
                    // keyB fills name3_tv and keyC fills name2_tv; each is paired with the default
                    // string of the same number (light2 and light3).
                    name3_tv.setText(TextUtils.isEmpty(keyB)?getString(R.string.device_management_device_fourth_light2):keyB);
                    name2_tv.setText(TextUtils.isEmpty(keyC)?getString(R.string.device_management_device_fourth_light3):keyC);
                    name4_tv.setText(TextUtils.isEmpty(keyD)?getString(R.string.device_management_device_fourth_light4):keyD);
                }
            }

            // API errors and network failures do nothing, so the labels stay as they were.
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, null, false);
    }

    /**
     * Builds the JSON text that initData parses back: value is 1 when the Integer is positive and
     * 0 otherwise, and ep is inserted without quotes, so it is read as a JSON number. For example,
     * intToString(103, 0, "3") returns {"value":0, "ep":3}.
     */
    private String intToString(int index, Object value, String ep){

        String string_value;
        // The cast requires an Integer argument; every call here passes a switchValue int, which
        // is boxed.
        if ((Integer) value > 0)
            string_value = "1";
        else
            string_value = "0";
        return "{\"value\":" + string_value + ", " + "\"ep\":" + ep + "}";
    }

}
