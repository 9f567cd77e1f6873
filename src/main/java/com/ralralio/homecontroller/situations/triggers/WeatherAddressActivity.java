/*
 * Last step of the weather trigger flow. It takes the weather code, comparison code and value from
 * Weather2Activity and lets the user pick a region through AreaPopupWindow. On confirm it writes
 * everything into the SituationManager singleton, opens CreatSituationActivity and finishes.
 * initData creates the popup, whose callbacks fill the region fields. checkConfirmBtn keeps
 * confirm disabled until a province has been chosen.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.view.AreaPopupWindow;

@NavigationActivity.ActivityParams(layout = R.layout.activity_weather_address, mode = 3,
        title = R.string.house_management_modift_house_address)
public class WeatherAddressActivity extends NavigationActivity {
    public int com_2,weather,value;
    public boolean back;
    public TextView tv_right;
    /**
     * The names start as empty strings, which keeps confirm disabled. The two IDs start as null
     * and are set only by onXlinData.
     */
    private String
            currentProvince = "",//省
            currentCity = "",//市
            currentDis = "",//区县
            currentPovId,currentCityId;
    public LinearLayout address_llyt;
    public TextView address_tv;
    private View parent_llyt;
    private AreaPopupWindow areaPopupWindow;
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Each extra falls back to its field's own default, false or 0.
        back = intent.getBooleanExtra("back",back);
        weather = intent.getIntExtra("weather",weather);
        com_2 = intent.getIntExtra("com",com_2);
        value = intent.getIntExtra("value",value);
        parent_llyt=findViewById(R.id.activity_weather_address_parent_llyt);
        tv_right=findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
        tv_right.setEnabled(false);
        address_llyt=findViewById(R.id.activity_weather_address_llyt);
        address_tv=findViewById(R.id.activity_weather_address_tv);
        setRightText(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trigger fields are written after the clear call, so that call cannot wipe
                // the new values.
                SituationManager.clearTriggerData(SituationManager.getInstance());
                SituationManager.getInstance().setCurrentType(weather);
                SituationManager.getInstance().comSymbls = com_2;
                SituationManager.getInstance().comValue = value;
                SituationManager.getInstance().province = currentProvince;
                SituationManager.getInstance().city = currentCity;
                SituationManager.getInstance().dist = currentDis;

                // If onXlinData was never called, null IDs are stored here.
                SituationManager.getInstance().provinceID = currentPovId;
                SituationManager.getInstance().cityID = currentCityId;

                startActivity(new Intent(WeatherAddressActivity.this,CreatSituationActivity.class));
                // Finishing removes this screen, so going back from CreatSituationActivity does
                // not return to the address picker.
                finish();
            }
        });
        // Must run before the address row can be tapped, because the click handler calls show on
        // the popup created here.
        initData();
        address_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopupWindow.show();
            }
        });
        // The province is still empty at this point, so confirm starts disabled.
        checkConfirmBtn();
    }
    private void checkConfirmBtn() {
        // TextUtils.isEmpty treats both null and "" as empty; only the province is checked, not
        // the city or district.
        if (!TextUtils.isEmpty(currentProvince)) {
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setEnabled(true);
        } else {
            tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
            tv_right.setEnabled(false);
        }
    }
    private void initData() {
        View wheel = View.inflate(this, R.layout.view_region_wheel, null);
        areaPopupWindow = new AreaPopupWindow(this, parent_llyt, wheel, true, new AreaPopupWindow.Callback() {
            @Override
            public void onCancel(String province, String city, String area, String zip) {
                // Hides the popup and keeps any region chosen earlier.
                areaPopupWindow.hide();
            }

            @Override
            public void onFinish(String province, String city, String area, String zip) {
                // Shows the three names separated by two spaces, e.g. "P  C  A".
                String result = province + "  " + city + "  " + area;
                address_tv.setText(result);
                currentProvince = province;
                currentCity = city;
                currentDis = area;
                checkConfirmBtn();
                areaPopupWindow.hide();
            }

            @Override
            public void onXlinData(String provinceId, String cityId) {
                currentPovId = provinceId;
                currentCityId = cityId;
            }

            @Override
            public void onRoll(String province, String city, String area, String zip) {

            }
        });

    }
}
