/*
 * Lets the user pick days of the week with seven checkboxes. The boxes are filled from the boolean
 * array passed in the "week" extra, and an array in the same order is returned. The confirm text
 * in the navigation bar stays grey and disabled while no day is checked, and toCheck re-evaluates
 * this after the boxes are filled and after every click. Confirming returns the array with result
 * code 101 and closes the screen.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_situation_chooseweek ,title = R.string.situation_timer_choose_custom_time,mode = 3)
public class ChooseWeekActivty extends NavigationActivity {

    public TextView tv_right;
    public AppCompatCheckBox monday_cb;
    public AppCompatCheckBox tuesday_cb;
    public AppCompatCheckBox wednesday_cb;
    public AppCompatCheckBox thursday_cb;
    public AppCompatCheckBox friday_cb;
    public AppCompatCheckBox saturday_cb;
    public AppCompatCheckBox sunday_cb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler reads the checkbox fields only when clicked, so it can be registered before
        // those fields are assigned below.
        setRightText(getString(R.string.confirm), v->{

            // index 0 is Sunday, then Monday through Saturday
            boolean[] week={ sunday_cb.isChecked(), monday_cb.isChecked(), tuesday_cb.isChecked(), wednesday_cb.isChecked(),
                    thursday_cb.isChecked(), friday_cb.isChecked(), saturday_cb.isChecked()};

            Intent intent=new Intent();
            // The caller gets the array back under the same "week" key it passed in.
            intent.putExtra("week",week);
            setResult(101,intent);
            finish();
        });

         // Read as seven entries in the same Sunday-first order the confirm handler writes, so a
         // returned array can be passed back in unchanged.
         boolean[] booleanArrayExtra = getIntent().getBooleanArrayExtra("week");
        tv_right=findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        // Starts disabled; the toCheck call after the boxes are filled enables it if any incoming
        // day is true.
        tv_right.setEnabled(false);

        monday_cb=findViewById(R.id.activity_situation_chooseweek_monday_cb);
        tuesday_cb=findViewById(R.id.activity_situation_chooseweek_tuesday_cb);
        wednesday_cb=findViewById(R.id.activity_situation_chooseweek_wednesday_cb);
        thursday_cb=findViewById(R.id.activity_situation_chooseweek_thursday_cb);
        friday_cb=findViewById(R.id.activity_situation_chooseweek_friday_cb);
        saturday_cb=findViewById(R.id.activity_situation_chooseweek_saturday_cb);
        sunday_cb=findViewById(R.id.activity_situation_chooseweek_sunday_cb);
        sunday_cb.setChecked(booleanArrayExtra[0]);
        monday_cb.setChecked(booleanArrayExtra[1]);
        tuesday_cb.setChecked(booleanArrayExtra[2]);
        wednesday_cb.setChecked(booleanArrayExtra[3]);
        thursday_cb.setChecked(booleanArrayExtra[4]);
        friday_cb.setChecked(booleanArrayExtra[5]);
        saturday_cb.setChecked(booleanArrayExtra[6]);
        toCheck();
        // A checkbox toggles its state before its click listener runs, so toCheck sees the new
        // state.
        monday_cb.setOnClickListener(v->{toCheck();});
        tuesday_cb.setOnClickListener(v->{toCheck();});
        wednesday_cb.setOnClickListener(v->{toCheck();});
        thursday_cb.setOnClickListener(v->{toCheck();});
        friday_cb.setOnClickListener(v->{toCheck();});
        saturday_cb.setOnClickListener(v->{toCheck();});
        sunday_cb.setOnClickListener(v->{toCheck();});

    }

    /**
     * For example, with only Friday checked the confirm text is blue and enabled; unchecking
     * Friday greys and disables it again, so an empty week cannot be confirmed.
     */
    private  void  toCheck(){
        if (!monday_cb.isChecked()&&!tuesday_cb.isChecked()&&!wednesday_cb.isChecked()&&!thursday_cb.isChecked()&&!friday_cb.isChecked()&&!saturday_cb.isChecked()
            &&!sunday_cb.isChecked()){
            tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
            tv_right.setEnabled(false);
        }else {
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setEnabled(true);
        }
    }
}
