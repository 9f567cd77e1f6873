/*
 * Lets the user pick a protection temperature range on a range seek bar and returns it to the
 * caller. The range starts from the "min" and "max" extras. The bar's listener keeps minTem and
 * maxTem in step with the thumbs, and the save button hands both back with result code 202.
 */
package com.ralralio.homecontroller.scenesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.view.RangeSeekBar;

@NavigationActivity.ActivityParams(layout = R.layout.activity_protecttemp, title = R.string.scene_message_protecttemperature, mode = 3)
public class ProtectTemperatureActivity extends NavigationActivity {

    private RangeSeekBar<Integer> rangeSeekBar;
    private LinearLayout container_llyt;

    /**
     * Defaults of 10 and 28 apply when the intent carries no "min" or "max" extra.
     */
    private int minTem = 10;
    private int maxTem = 28;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightText(getString(R.string.preservation), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("min", minTem);
                intent.putExtra("max", maxTem);
                // For example, if the screen starts with min 15 and max 25 and the lower thumb is
                // dragged to 12, the caller gets extras min 12 and max 25. Thumbs that are never
                // moved return the incoming values unchanged.
                setResult(202, intent);
                finish();
            }
        });
        Intent intent = getIntent();
        int id = intent.getIntExtra("deviceid", 0);
        minTem = getIntent().getIntExtra("min", 10);
        maxTem = getIntent().getIntExtra("max", 28);
        DeviceManager.getInstance().getDevice(id);
        container_llyt = (LinearLayout) findViewById(R.id.activity_protecttemp_container_llyt);
        // The bar covers 4 to 36. Its thumbs are placed from minTem and maxTem only after the
        // change listener is attached.
        rangeSeekBar = new RangeSeekBar<>(4, 36, this,
                getResources().getColor(R.color.yellow),
                getResources().getColor(R.color.gery),
                getResources().getColor(R.color.red),
                R.mipmap.button_warmer,
                R.mipmap.button_colder);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                 // The listener is the only place the fields change after onCreate, so the save
                 // button always sends the last thumb positions.
                 minTem = minValue;
                 maxTem = maxValue;
            }
        });
        rangeSeekBar.setSelectedMinValue(minTem);
        rangeSeekBar.setSelectedMaxValue(maxTem);
        container_llyt.addView(rangeSeekBar);

    }
}
