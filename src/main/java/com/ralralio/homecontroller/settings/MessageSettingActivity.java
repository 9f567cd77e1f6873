/*
 * Settings screen for a do-not-disturb switch and an hour range, both saved in SharedPreferences
 * under the keys "disturb" and "during". onCreate wires the listeners, then restores the saved
 * values into the views. The picker stores the hours as a "start-end" string, for example "22-7",
 * which is shown as "22:00～7:00".
 */
package com.ralralio.homecontroller.settings;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.view.SwitchButton;
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin3;

/**
 * 消息设置页面
 */
@NavigationActivity.ActivityParams(title = R.string.setting_messagesetting, mode = 1, layout = R.layout.activity_messagesetting)
public class MessageSettingActivity extends NavigationActivity {
    private SwitchButton disturb_sw;
    private LinearLayout during_llyt;
    private TextView during_tv;
    /**
     * Only hours are kept; the picker's minutes are ignored and always shown as :00.
     */
    private int startHour,endHour;

    private void initListener() {
        during_llyt.setOnClickListener(v -> {
            // The lambda parameters shadow the fields, which is why the assignments use this.
            TimePickerPopWin3 pickerPopWin = new TimePickerPopWin3.Builder(this, (startHour, startMin, endHour, endMin, start, end) -> {
                this.startHour=startHour;
                this.endHour=endHour;
                String text=this.startHour+":00～"+this.endHour+":00";
                // Saved as "start-end", for example 22 and 7 become "22-7", which onCreate splits
                // on '-'.
                SharedPreferencesUtil.getInstance(this).saveString("during",this.startHour+"-"+this.endHour);
                during_tv.setText(text);
            }).textConfirm(getString(R.string.confirm))
                    .textCancel(getString(R.string.cancel)).build();
            pickerPopWin.showPopWin(this);
        });
        disturb_sw.setOnCheckedChangeListener((sw, ischecked)->{
            // Written on every change of the switch, with no confirm step.
            SharedPreferencesUtil.getInstance(this).saveBoolean("disturb",ischecked);
        });
    }

    private void initView() {
        disturb_sw=findViewById(R.id.activity_setting_messagesetting_sw);
        during_llyt=findViewById(R.id.activity_setting_messagesetting_during_llyt);
        during_tv=findViewById(R.id.activity_setting_messagesetting_during_tv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Defaults to off when nothing has been saved.
        Boolean disturb=SharedPreferencesUtil.getInstance(this).getBoolean("disturb",Boolean.FALSE);
        String during=SharedPreferencesUtil.getInstance(this).getString("during","");
        disturb_sw.setChecked(disturb);
        // The empty default splits into a single element, so the label keeps its layout text until
        // a range has been saved.
        String[] temp=during.split("-");
        if(temp.length>=2)
            during_tv.setText(temp[0]+":00～"+temp[1]+":00");
    }
}
