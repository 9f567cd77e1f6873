/*
 * Offers two exhaust choices, standard and anti-haze, and returns the pick through the "ex" extra.
 * The caller's "ex" value marks the current row: 0 for standard, 1 for anti-haze. A tap on either
 * row sets result 201 with "ex" 0 or 1 and finishes.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 排气设置
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_exhaustair, mode = 1,title = R.string.add_device_new_air_device_exhaust_setting)
public class ExhaustAirActivity  extends NavigationActivity {


    private LinearLayout standard_llyt,antiHaze_llyt;
    private ImageView standard_iv,antiHaze_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Holds the "ex" value despite its name; -1 when the extra is absent, and any value other
        // than 0 or 1 leaves both icons as the layout sets them.
        int masterSlave = intent.getIntExtra("ex",-1);
        standard_llyt = findViewById(R.id.acitivty_exhaust_air_setting_standard_llyt);
        standard_iv = findViewById(R.id.acitivty_exhaust_air_standard_iv);
        antiHaze_llyt = findViewById(R.id.acitivty_exhaust_air_anti_haze_llyt);
        antiHaze_iv = findViewById(R.id.acitivty_exhaust_air_anti_haze_iv);
        if(masterSlave == 0){
            standard_iv.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden icon's space, so the row does not reflow when the mark
            // moves.
            antiHaze_iv.setVisibility(View.INVISIBLE);
        }else if(masterSlave == 1){
            standard_iv.setVisibility(View.INVISIBLE);
            antiHaze_iv.setVisibility(View.VISIBLE);
        }
        standard_llyt.setOnClickListener(v->{
            Intent intent1 = new Intent();
            intent1.putExtra("ex",0);
            setResult(201,intent1);
            finish();
        });
        antiHaze_llyt.setOnClickListener(v->{
            Intent intent1 = new Intent();
            intent1.putExtra("ex",1);
            setResult(201,intent1);
            finish();
        });

    }
}
