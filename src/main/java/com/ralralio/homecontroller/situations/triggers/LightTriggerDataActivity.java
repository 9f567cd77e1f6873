/*
 * Lets the user choose which key press of a device with one, two or four keys triggers a
 * situation. The pid extra decides how many rows are visible and how they are labelled. The four
 * checkboxes are kept mutually exclusive, and toCheck enables confirm while any of them is ticked.
 * On confirm the trigger is written into the SituationManager singleton with the
 * COM_SYMBOLS_BU_DENGYU symbol, value 1, an empty unit and a comType_dev code from 100 to 104.
 * That code is picked by pid group and ticked key, after which CreatSituationActivity opens and
 * this screen finishes.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_situation_trigger_light,
        mode = 3)
public class LightTriggerDataActivity extends NavigationActivity {
    private RelativeLayout first_llyt;
    private TextView firstName_tv;
    private AppCompatCheckBox first_cb;
    private RelativeLayout second_llyt;
    private TextView secondName_tv;
    private AppCompatCheckBox second_cb;
    private RelativeLayout third_llyt;
    private TextView thirdName_tv;
    private AppCompatCheckBox third_cb;
    private RelativeLayout fourth_llyt;
    private TextView fourthName_tv;
    private AppCompatCheckBox fourth_cb;
    public LinearLayout root;
    public boolean back;
    public int deviceId;
    public TextView tv_right;

    public String pid;
    public int value;
    public int comSymbol;

    /**
     * Confirm is enabled and coloured BLUE_20 while any of the four boxes is ticked, and greyed
     * out and disabled when none is.
     */
    private void toCheck() {
        if (!first_cb.isChecked() && !second_cb.isChecked() && !third_cb.isChecked() && !fourth_cb.isChecked()) {
            tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
            tv_right.setEnabled(false);
        } else {
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back = getIntent().getBooleanExtra("back", false);
        deviceId = getIntent().getIntExtra("deviceId", 0);
        pid = getIntent().getStringExtra("pid");
        // pid is read before both switches, which depend on it; switching on a null String throws
        // NullPointerException, so the launching Intent must supply it.
        setTitleText(Configs.getDevTypeName(pid));
        root = (LinearLayout) findViewById(R.id.navigation_root);
        tv_right = (TextView) findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        tv_right.setEnabled(false);
        first_llyt = (RelativeLayout) findViewById(R.id.activity_situation_trigger_light_first_llyt);
        firstName_tv = (TextView) findViewById(R.id.activity_situation_trigger_light_first_name_tv);
        first_cb = (AppCompatCheckBox) findViewById(R.id.activity_situation_trigger_light_first_cb);
        second_llyt = (RelativeLayout) findViewById(R.id.activity_situation_trigger_light_second_llyt);
        secondName_tv = (TextView) findViewById(R.id.activity_situation_trigger_light_second_name_tv);
        second_cb = (AppCompatCheckBox) findViewById(R.id.activity_situation_trigger_light_second_cb);
        third_llyt = (RelativeLayout) findViewById(R.id.activity_situation_trigger_light_third_llyt);
        thirdName_tv = (TextView) findViewById(R.id.activity_situation_trigger_light_third_name_tv);
        third_cb = (AppCompatCheckBox) findViewById(R.id.activity_situation_trigger_light_third_cb);
        fourth_llyt = (RelativeLayout) findViewById(R.id.activity_situation_trigger_light_fourth_llyt);
        fourthName_tv = (TextView) findViewById(R.id.activity_situation_trigger_light_fourth_name_tv);
        fourth_cb = (AppCompatCheckBox) findViewById(R.id.activity_situation_trigger_light_fourth_cb);
        // Rows not needed for the pid are set GONE so their boxes cannot be tapped; a pid matching
        // no case leaves the layout's own visibility and labels.
        switch (pid) {
            // single-key devices
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                firstName_tv.setText(getString(R.string.situation_deivce_single_light_click));
                first_llyt.setVisibility(View.VISIBLE);
                second_llyt.setVisibility(View.GONE);
                third_llyt.setVisibility(View.GONE);
                fourth_llyt.setVisibility(View.GONE);
                break;
            // two-key devices
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                firstName_tv.setText(getString(R.string.situation_deivce_double_light_left_click));
                secondName_tv.setText(getString(R.string.situation_deivce_double_light_right_click));
                first_llyt.setVisibility(View.VISIBLE);
                second_llyt.setVisibility(View.VISIBLE);
                third_llyt.setVisibility(View.GONE);
                fourth_llyt.setVisibility(View.GONE);
                break;
            // four-key devices
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                firstName_tv.setText(getString(R.string.situation_deivce_fourth_light_topleft_click));
                secondName_tv.setText(getString(R.string.situation_deivce_fourth_light_topright_click));
                thirdName_tv.setText(getString(R.string.situation_deivce_fourth_light_bottomleft_click));
                fourthName_tv.setText(getString(R.string.situation_deivce_fourth_light_bottomright_click));
                first_llyt.setVisibility(View.VISIBLE);
                second_llyt.setVisibility(View.VISIBLE);
                third_llyt.setVisibility(View.VISIBLE);
                fourth_llyt.setVisibility(View.VISIBLE);
                break;
        }

        // Each listener unticks the other three when its own box becomes ticked, so at most one
        // key is chosen, then refreshes confirm; unticking a box leaves the others as they are.
        first_cb.setOnClickListener(v -> {
            if (first_cb.isChecked()) {
                second_cb.setChecked(false);
                third_cb.setChecked(false);
                fourth_cb.setChecked(false);
            }
            toCheck();
        });
        second_cb.setOnClickListener(v -> {
            if (second_cb.isChecked()) {
                first_cb.setChecked(false);
                third_cb.setChecked(false);
                fourth_cb.setChecked(false);
            }
            toCheck();
        });
        third_cb.setOnClickListener(v -> {
            if (third_cb.isChecked()) {
                first_cb.setChecked(false);
                second_cb.setChecked(false);
                fourth_cb.setChecked(false);
            }
            toCheck();
        });
        fourth_cb.setOnClickListener(v -> {
            if (fourth_cb.isChecked()) {
                first_cb.setChecked(false);
                second_cb.setChecked(false);
                third_cb.setChecked(false);
            }
            toCheck();
        });
        // Runs only while toCheck has enabled confirm, so one visible box is ticked at this point.
        setRightText(R.string.confirm, v -> {
            // Every light trigger stores the same symbol, value 1 and no unit; only comType_dev
            // tells the keys apart.
            SituationManager.getInstance().comSymbls_dev = SituationManager.COM_SYMBOLS_BU_DENGYU;
            SituationManager.getInstance().comValue_dev = 1;
            SituationManager.getInstance().comPid_dev = pid;
            SituationManager.getInstance().comDid_dev = deviceId;
            SituationManager.getInstance().comUnit_dev = "";
            // These pid groups must match the ones in onCreate that decide the visible rows: a
            // two-key device can only yield 101 or 102, a four-key device any of 101 to 104, e.g.
            // ticking the third row gives 103.
            switch (pid) {
                // two-key and four-key devices
                case "160fa2b8366403e9160fa2b836641802":
                case "160002bb752503e9160002bb75252601":
                case "160002bb752603e9160002bb75260601":
                case "160fa8b7225003e9160fa8b72250fe01":
                case "160fa8b8366303e9160fa8b836633801":
                    if (first_cb.isChecked()) {
                        SituationManager.getInstance().comType_dev = 101;
                    } else if (second_cb.isChecked()) {
                        SituationManager.getInstance().comType_dev = 102;
                    } else if (third_cb.isChecked()) {
                        SituationManager.getInstance().comType_dev = 103;
                    } else if (fourth_cb.isChecked()) {
                        SituationManager.getInstance().comType_dev = 104;
                    }
                    break;
                // single-key devices
                case "160042bb729403e9160042bb72949601":
                case "160fa2b8365e03e9160fa2b8365ee401":
                case "160fa8b718ff03e9160fa8b718fff201":
                    // A single-key device shows only the first row, so 100 is stored when that box
                    // is ticked.
                    if (first_cb.isChecked()) {
                        SituationManager.getInstance().comType_dev = 100;
                    }
                    break;
            }
            // A pid in neither group leaves comType_dev at whatever value the singleton already
            // held; the Intent carries no extras, so the trigger travels only through
            // SituationManager.
            startActivity(new Intent(this, CreatSituationActivity.class));
            finish();
        });
    }
}
