/*
 * Edits a home's district and street address and returns them to the caller with result code 205.
 * The district comes from an area picker popup whose onFinish sets the shown district text, the
 * city and the code kept in weatherCode. The confirm button is enabled only when both the district
 * and the address are non-empty, and both checkConfirmBtn and the text watcher enforce that. On
 * confirm, the cached city code and city are updated when the edited home is the current one. The
 * code is also sent to the home's first gateway as a pass-through payload built from the ZW_CITY
 * template.
 */
package com.ralralio.homecontroller.housemanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.AreaPopupWindow;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_modify_house_address,mode = 3,title = R.string.house_management_modift_house_address)
public class ModifyAddressActivity extends NavigationActivity {
    /**
     * Echoed back to the caller unchanged, -1 when the extra is missing.
     */
    private int position;
    private String address;
    /**
     * Shown district text; being non-empty is one of the two conditions for enabling confirm.
     */
    private String dis;
    private String homeid;
    private TextView district_tv;
    private View parent_llyt;

    private EditText address_edt;
    private  AreaPopupWindow areaPopupWindow;
    public TextView tv_right;
    /**
     * Starts as the "weatherCode" extra and is replaced by the picker's adcode, so the original
     * code is returned if no new district is picked.
     */
    private String weatherCode;
    /**
     * Stays empty until the picker finishes, and an empty value leaves the cached city untouched
     * on confirm.
     */
    private String currentCity = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right = findViewById(R.id.navigation_right_text);
        // Confirm starts disabled; checkConfirmBtn at the end of onCreate sets its real state from
        // the incoming extras.
        tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
        tv_right.setClickable(false);

        setRightText(R.string.confirm,v -> {

            // Checks the edit field directly as well, so an empty address never produces a result
            // even if the button was left clickable.
            if(TextUtils.isEmpty(address_edt.getText().toString())){

                showToast("null");
                return;
            }

             Intent intent  = new Intent();
             intent.putExtra("position",position);
             intent.putExtra("dis",district_tv.getText().toString());
             intent.putExtra("address",address_edt.getText().toString());
             intent.putExtra("homeid",homeid);
             intent.putExtra("weatherCode", weatherCode);

            // The cached city code is updated for the current home. toPenetrate sends the code
            // held by this screen, so the edited home's gateway gets that home's code.
            if(!TextUtils.isEmpty(homeid)){
                if(homeid.equals(FamilyManager.getInstance().getCurrentHomeID())){
                    FamilyManager.getInstance().setCurrentCityCode(weatherCode);
                    if(!TextUtils.isEmpty(currentCity))
                        FamilyManager.getInstance().setCurrentCity(currentCity);
                }

                // Only the first gateway of the home is used; with no gateways nothing is sent,
                // but the result is still returned.
                ArrayList<Integer> deviceIds = DeviceManager.getInstance().getHomeGatewayIds(homeid);
                if(deviceIds.size() > 0){
                    int id = deviceIds.get(0);
                    Device device = DeviceManager.getInstance().getDevice(id);
                    // A missing device or one without an XDevice is skipped silently.
                    if(device!=null&&device.getXDevice()!=null)
                        toPenetrate(device.getXDevice());
                }
            }



            setResult(205,intent);
             finish();
        });

        // The extras are read after the confirm handler is registered; the handler runs only on a
        // click, by which time these fields are filled.
        Intent intent =  getIntent();
        position  =  intent.getIntExtra("position",-1);
        dis = intent.getStringExtra("dis");
        address = intent.getStringExtra("address");
        homeid = intent.getStringExtra("homeid");
        weatherCode = intent.getStringExtra("weatherCode");

        parent_llyt = findViewById(R.id.activity_modify_house_address_parent_llyt);
        district_tv = findViewById(R.id.activity_modify_house_address_dis_tv);
        address_edt = findViewById(R.id.activity_modify_house_address_edt);
        // With no district, a placeholder text is shown, but dis stays empty, so confirm remains
        // disabled until a district is picked.
        district_tv.setText(TextUtils.isEmpty(dis)?getString(R.string.house_management_addhouse_dis):dis);
        address_edt.setText(address);

        initData();

        // The soft keyboard is hidden first so it does not cover the picker popup.
        district_tv.setOnClickListener(v -> {
            //隐藏键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
             areaPopupWindow.show();
        });

        address_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // For example, typing "a" with a district already set turns confirm blue and
                 // clickable; clearing the field greys it and disables it again.
                 address = s.toString();
                 if(s.length()>0&&!TextUtils.isEmpty(dis)){
                     tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                     tv_right.setClickable(true);
                 }else{
                     tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
                     tv_right.setClickable(false);
                 }
            }
        });

        checkConfirmBtn();
    }

    private void checkConfirmBtn() {
        if (TextUtils.isEmpty(dis) || TextUtils.isEmpty(address)) {
            tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
            tv_right.setClickable(false);
        } else {
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setClickable(true);
        }
    }

    /**
     * Builds the area picker once, anchored in the screen's parent layout; cancel only hides it
     * and keeps the previous district and code.
     */
    private void initData() {
        View parentView = View.inflate(this,R.layout.view_region_wheel,null);
        areaPopupWindow  = new AreaPopupWindow(this, parent_llyt, parentView, true, new AreaPopupWindow.Callback() {
            @Override
            public void onCancel(String district, String city, String citycode, String adcode) {
                areaPopupWindow.hide();
            }

            @Override
            public void onRoll(String name, String code, String wea, String time) {

            }

            @Override
            public void onXlinData(String data, String weatherCode) {

            }

            @Override
            public void onFinish(String district, String city, String citycode, String adcode) {

                // The district text joins three fields with two spaces each, for example "X  Y  Z"
                // from district "X", city "Y" and citycode "Z", while the adcode, not the
                // citycode, is saved as weatherCode.
                String location =  district+"  "+city+"  "+citycode;
                dis = location;
                district_tv.setText(location);

                currentCity = city;
                weatherCode = adcode;

                checkConfirmBtn();
                areaPopupWindow.hide();
            }

        });
    }


    /**
     * Builds the payload by replacing every "cityvalue" in the ZW_CITY template with weatherCode
     * and sends it as a type 0 pass-through to the given gateway; all three listener callbacks are
     * empty.
     */
    private void toPenetrate(XDevice device) {
        String penstr = ZWConfigs.ZW_CITY;

        // No payload is sent when the code is empty or contains the text "null".
        if(TextUtils.isEmpty(weatherCode) || weatherCode.contains("null")){
            return;
        }

        String penetratestr = penstr.replace("cityvalue",weatherCode);
        LogUtils.e(TAG, "toPenetrate: " + penetratestr);
        XLinkPassThrough passThroughData = new XLinkPassThrough().setType(0)
                .setPayload(penetratestr);
        XLinkSDK.startTask(XLinkGatewayPassthroughTask.newBuilder().
                setPassThrough(passThroughData).setXDevice(device).
                setListener(new XLinkTaskListener<XLinkPassThrough>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(XLinkPassThrough passThrough) {

                    }

                    @Override
                    public void onError(XLinkCoreException e) {

                    }
                }).build());
    }


}
