/*
 * Lets the user pick a threshold for an outdoor weather trigger. The incoming "weather" code (301,
 * 302 or 303) picks the title, the two option labels and the wheel values that onCreate builds.
 * Ticking either checkbox opens showDataWindow, a full-window popup with a WheelView. Submitting
 * turns the wheel index back into a number, stores it in value and shows it with a unit. toCheck
 * enables the confirm text only while a box is ticked, and ticking one box clears the other.
 * Confirm passes back, weather, the comparison code com and value to WeatherAddressActivity.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_situation_chooseweather2, mode = 3,
        title = R.string.situation_timer_choose_time)
public class Weather2Activity extends NavigationActivity {
    private View first_llyt;
    private AppCompatCheckBox first_cb;
    private TextView firstName_tv,first_tv,secondName_tv,second_tv;
    private View second_llyt;
    private AppCompatCheckBox second_cb;
    /**
     * Wheel items, built once in onCreate for the current weather code; every popup opened by
     * showDataWindow gets this same list.
     */
    public ArrayList<WheelView.ItemData> data;
    /**
     * dialogTitle is set by a checkbox handler just before showDataWindow reads it. tempIndex is
     * the zero-based position in data of the last wheel selection; it is reset to 0 on each popup,
     * so submitting without scrolling picks the first item.
     */
    public int dialogTitle,tempIndex;
    public LinearLayout root;
    /**
     * com is 2 when the first box is ticked and 3 when the second is; value holds the converted
     * number and keeps its last result across popups.
     */
    public int com,weather,value;
    /**
     * Read from the intent and only passed on to the next screen.
     */
    public boolean back;
    public TextView tv_right;
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        back=getIntent().getBooleanExtra("back",false);
        weather=getIntent().getIntExtra("weather",0);
        root = findViewById(R.id.navigation_root);
        tv_right=findViewById(R.id.navigation_right_text);
        // Confirm starts greyed and disabled until toCheck sees a ticked box.
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        tv_right.setEnabled(false);
        first_llyt=findViewById(R.id.activity_situation_chooseweather2_first_llyt);
        firstName_tv=findViewById(R.id.activity_situation_chooseweather2_first_name_tv);
        first_tv=findViewById(R.id.activity_situation_chooseweather2_first_tv);
        first_cb=findViewById(R.id.activity_situation_chooseweather2_first_cb);
        second_llyt=findViewById(R.id.activity_situation_chooseweather2_second_llyt);
        secondName_tv=findViewById(R.id.activity_situation_chooseweather2_second_name_tv);
        second_tv=findViewById(R.id.activity_situation_chooseweather2_second_tv);
        second_cb=findViewById(R.id.activity_situation_chooseweather2_second_cb);
        data = new ArrayList<>();
        first_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click listener runs, so true here
                // means the user just ticked it.
                if(first_cb.isChecked()){
                    if(weather==301) {
                        dialogTitle = R.string.situation_timer_choose_weather_outdoor_temperature_high;
                    }else if(weather==302){
                        dialogTitle = R.string.situation_timer_choose_weather_outdoor_humility_high;
                    }else if(weather==303){
                        dialogTitle = R.string.situation_timer_choose_weather_outdoor_pm_high;
                    }
                    // Clearing the other box and its text right after opening the popup keeps a
                    // single comparison and a single displayed value.
                    showDataWindow(first_cb, first_tv);
                    second_cb.setChecked(false);
                    second_tv.setText("");
                }else {
                    // Only the displayed text is cleared; the value field keeps its old number,
                    // but toCheck disables confirm if neither box is ticked.
                    first_tv.setText("");
                    toCheck();
                }
            }
        });
        second_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(second_cb.isChecked()){
                    if(weather==301) {
                        dialogTitle = R.string.situation_timer_choose_weather_outdoor_temperature_low;
                    }else if(weather==302){
                        dialogTitle = R.string.situation_timer_choose_weather_outdoor_humility_low;
                    }else if(weather==303){
                        dialogTitle = R.string.situation_timer_choose_weather_outdoor_pm_low;
                    }
                    showDataWindow(second_cb, second_tv);
                    first_cb.setChecked(false);
                    first_tv.setText("");
                }else {
                    second_tv.setText("");
                    toCheck();
                }
            }
        });
        // A code outside 301–303 matches no case and leaves data empty and the labels unchanged.
        switch (weather){
            case 301:
                setTitleText(R.string.situation_timer_choose_weather_outdoor_temperature);
                firstName_tv.setText(R.string.situation_timer_choose_weather_outdoor_temperature_high);
                secondName_tv.setText(R.string.situation_timer_choose_weather_outdoor_temperature_low);
                // 50 items, "5" to "54" in steps of 1; submit maps index i back to 5+i.
                for (int i=0;i<50;i++){
                    data.add(new ExtendString((i+5)+""));
                }
                break;
            case 302:
                setTitleText(R.string.situation_timer_choose_weather_outdoor_humility);
                firstName_tv.setText(R.string.situation_timer_choose_weather_outdoor_humility_high);
                secondName_tv.setText(R.string.situation_timer_choose_weather_outdoor_humility_low);
                // Ten items, 50 to 95 in steps of 5; submit maps index i back to (i+10)*5.
                for (int i=10;i<20;i++){
                    data.add(new ExtendString((i*5)+""));
                }
                break;
            case 303:
                setTitleText(R.string.situation_timer_choose_weather_outdoor_pm);
                firstName_tv.setText(R.string.situation_timer_choose_weather_outdoor_pm_high);
                secondName_tv.setText(R.string.situation_timer_choose_weather_outdoor_pm_low);
                // Fifteen items, 50 to 190 in steps of 10; submit maps index i back to (i+5)*10.
                for (int i=5;i<20;i++){
                    data.add(new ExtendString((i*10)+""));
                }
                break;
        }

        setRightText(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is enabled only while a box is ticked, so one branch normally runs; if
                // neither does, com keeps its earlier value.
                if(first_cb.isChecked()){
                    com=2;
                }else if(second_cb.isChecked()){
                    com=3;
                }
                Intent intent = new Intent(Weather2Activity.this,WeatherAddressActivity.class);
                intent.putExtra("back",back);
                intent.putExtra("weather",weather);
                intent.putExtra("com",com);
                intent.putExtra("value",value);
                startActivity(intent);
            }
        });
    }
    private int type=-1;
    /**
     * Builds and shows the picker for checkbox cb and writes the formatted choice into tv on
     * submit. Every way of closing re-runs toCheck. A close that leaves tv empty unticks cb.
     */
    private void showDataWindow(final AppCompatCheckBox cb, final TextView tv) {
        tempIndex=0;
        View contentView = LayoutInflater.from(Weather2Activity.this).inflate(R.layout.layout_common_choose_item, null);
        View parent = contentView.findViewById(R.id.poupwindow_container_picker);
        View cancel = contentView.findViewById(R.id.layout_common_choose_cancel_tv);
        TextView title = (TextView) contentView.findViewById(R.id.layout_common_choose_title_tv);
        View submit = contentView.findViewById(R.id.layout_common_choose_confirm_tv);
        final WheelView wheelView = (WheelView) contentView.findViewById(R.id.layout_common_choose_data);
        title.setText(dialogTitle);

        // The same 3 is subtracted in onSelected below, so both places must change together.
        wheelView.setOffset(3);
        wheelView.setItems(data);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                // selected index includes the wheel's offset of 3
                tempIndex=selectedIndex-3;
            }
        });

        final PopupWindow pop = new PopupWindow(contentView, root.getWidth(),root.getHeight(),true);

        // The size taken from root is overridden to MATCH_PARENT so the popup covers the whole
        // window; the true flag in the constructor makes it focusable.
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Slides the picker container up from one full height of itself below its final place to
        // its resting position over 400 ms; the backdrop does not move.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        parent.startAnimation(animation);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this the dismiss listener runs too, calling toCheck a second time.
                cb.setChecked(false);
                pop.dismiss();
                toCheck();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked examples: temperature index 10 gives 15°C, humidity index 3 gives
                // (3+10)*5 = 65%, and PM index 2 gives (2+5)*10 = 70μg/m³.
                if (weather== 301){
                    value=5+tempIndex;
                    tv.setText(value+"°C");
                }else if(weather==302){
                    value=(tempIndex+10)*5;
                    tv.setText(value+"%");
                }else if(weather==303){
                    value=(tempIndex+5)*10;
                    tv.setText(value+"μg/m³");
                }
                pop.dismiss();
                toCheck();
            }
        });

        // A tap on the backdrop around the picker acts like cancel.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.setChecked(false);
                pop.dismiss();
                toCheck();
            }
        });
        // This empty listener consumes taps on the picker itself, so they never reach the
        // backdrop's cancel handler.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Runs on every dismissal, the back key included. An empty tv means nothing was submitted,
        // so the box is unticked. After a submit tv has text and the box stays ticked.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(tv.getText().length()==0){
                    cb.setChecked(false);
                }
                toCheck();
            }
        });
    }

    /**
     * Turns confirm blue and enabled if either checkbox is ticked, or grey and disabled if none
     * is.
     */
    private void toCheck(){
        if(first_cb.isChecked() ||second_cb.isChecked()){
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setEnabled(true);
        }else {
            tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
            tv_right.setEnabled(false);
        }
    }

}
