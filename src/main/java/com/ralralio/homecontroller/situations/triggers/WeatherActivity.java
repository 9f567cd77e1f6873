/*
 * Offers three outdoor weather rows and opens Weather2Activity with the code for the tapped row:
 * 301 for temperature, 302 for humidity, 303 for PM. Weather2Activity uses that code to choose its
 * labels, wheel values and unit. The back flag from the incoming intent is passed along unchanged.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_situation_chooseweather1, mode = 1,
        title = R.string.situation_timer_choose_weather_outdoor)
public class WeatherActivity extends NavigationActivity {
    private LinearLayout temp_llyt,hum_llyt,pm_llyt;
    public boolean back;
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);

        // A missing extra gives false.
        back=getIntent().getBooleanExtra("back",false);
        temp_llyt=findViewById(R.id.activity_situation_chooseweather_tempterature_llyt);
        hum_llyt=findViewById(R.id.activity_situation_chooseweather_humidity_llyt);
        pm_llyt=findViewById(R.id.activity_situation_chooseweather_pm_llyt);
        temp_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeatherActivity.this,Weather2Activity.class);
                intent.putExtra("back",back);
                // 301 makes Weather2Activity offer 5 to 54 in °C.
                intent.putExtra("weather",301);
                startActivity(intent);
            }
        });
        hum_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeatherActivity.this,Weather2Activity.class);
                intent.putExtra("back",back);
                // 302 makes Weather2Activity offer 50 to 95 in percent.
                intent.putExtra("weather",302);
                startActivity(intent);
            }
        });
        pm_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeatherActivity.this,Weather2Activity.class);
                intent.putExtra("back",back);
                // 303 makes Weather2Activity offer 50 to 190 in μg/m³.
                intent.putExtra("weather",303);
                startActivity(intent);
            }
        });
    }
}
