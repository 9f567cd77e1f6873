/*
 * Lets the user set a device-value trigger condition. One of two mutually exclusive checkboxes is
 * ticked, and a bottom popup with a WheelView lists the values from the TriggerDeviceBean passed
 * in the "data" extra. The chosen entry's text plus unit is then shown beside that box. toCheck
 * enables the navigation confirm only while a box is ticked. Tapping confirm copies the comparison
 * symbol, value, pid, device id, unit and data type into the SituationManager singleton, opens
 * CreatSituationActivity and finishes this screen.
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
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.TriggerDeviceBean;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_situation_chooseweather2,
        mode = 3,
        title = R.string.situation_timer_choose_time)
public class DeviceTriggerDataActivity extends NavigationActivity {
    private View first_llyt;
    private TextView first_tv;
    private TextView firstName_tv;
    private AppCompatCheckBox first_cb;
    private View second_llyt;
    private TextView second_tv;
    private TextView secondName_tv;
    private AppCompatCheckBox second_cb;
    public LinearLayout root;
    public boolean back;
    public int deviceId;
    public TextView tv_right;
    /**
     * Wheel position picked in the open popup; reset to 0 each time the popup opens, so if no
     * onSelected arrives before confirm, the first entry of getValueData() is used.
     */
    public int tempIndex;
    public String pid;
    public TriggerDeviceBean triggerDeviceBean;
    public ArrayList<WheelView.ItemData> data;
    /**
     * Integer of the last confirmed ExtendString entry, copied into SituationManager when the
     * navigation confirm is tapped.
     */
    public int value;
    /**
     * Set to 2 when the first row is ticked at confirm and 3 when the second is, then stored in
     * SituationManager as the comparison symbol.
     */
    public int comSymbol;
    private int type = -1;

    /**
     * Opens a full-screen popup for choosing a value for the row whose checkbox cb and text tv are
     * passed in; every button and callback writes back into those two views and then refreshes the
     * confirm state through toCheck.
     */
    private void showDataWindow(final AppCompatCheckBox cb, final TextView tv) {
        tempIndex = 0;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_common_choose_item, null, false);
        final View mContainer = view.findViewById(R.id.poupwindow_container_picker);
        final View cancel = view.findViewById(R.id.layout_common_choose_cancel_tv);
        final TextView title = (TextView) view.findViewById(R.id.layout_common_choose_title_tv);
        final View confirm = view.findViewById(R.id.layout_common_choose_confirm_tv);
        WheelView wheelView = (WheelView) view.findViewById(R.id.layout_common_choose_data);
        title.setText(triggerDeviceBean.getShowName1());
        wheelView.setOffset(3);
        wheelView.setItems(triggerDeviceBean.getValueData());
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                // Subtracts the 3 given to setOffset, turning the wheel's index into the index
                // used on getValueData() at confirm; e.g. selectedIndex 5 yields tempIndex 2, the
                // third entry.
                tempIndex = selectedIndex - 3;
            }
        });

        // Created focusable, so the popup takes key input and the back key can close it; the size
        // taken from root is then replaced by MATCH_PARENT so the outer view fills the screen and
        // catches taps outside the picker.
        final PopupWindow window = new PopupWindow(view, root.getWidth(), root.getHeight(), true);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Slides the picker container up from one full own height below its final place to that
        // place.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        //设置动画执行时间
        ta.setDuration(400);
        //设置动画的变化速度
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        mContainer.startAnimation(ta);
        // Cancelling unticks the row, leaving its text as it was, then closes the popup.
        cancel.setOnClickListener(v -> {
            cb.setChecked(false);
            window.dismiss();
            toCheck();
        });
        confirm.setOnClickListener(v -> {
            // The cast requires the picked entry of getValueData() to be an ExtendString; the
            // shown text joins the entry's item data with the bean's unit, e.g. item "30" and unit
            // "%" give "30%".
            value = ((ExtendString)triggerDeviceBean.getValueData().get(tempIndex)).getIntValue();
            tv.setText(triggerDeviceBean.getValueData().get(tempIndex).getItemData() + triggerDeviceBean.getUnit());
            window.dismiss();
            toCheck();
        });
        // A tap on the full-screen backdrop outside the picker acts like cancel.
        view.setOnClickListener(v -> {
            cb.setChecked(false);
            window.dismiss();
            toCheck();
        });
        // Consume clicks on the picker so they don't reach the outer dismiss handler
        mContainer.setOnClickListener(v -> {
        });
        // Runs on every dismissal, including the back key, so a row still without value text is
        // unticked rather than left ticked with nothing shown.
        window.setOnDismissListener(() -> {
            if (tv.getText().length() == 0) {
                cb.setChecked(false);
            }
            toCheck();
        });
    }

    /**
     * Enables the navigation confirm text and colours it BLUE_20 while either box is ticked;
     * otherwise greys it out and disables it.
     */
    private void toCheck() {
        if (!first_cb.isChecked() && !second_cb.isChecked()) {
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
        // triggerDeviceBean must be present in the extras, because the title and both row labels
        // are built from it straight away.
        back = getIntent().getBooleanExtra("back", false);
        deviceId = getIntent().getIntExtra("deviceId", 0);
        pid = getIntent().getStringExtra("pid");
        triggerDeviceBean = (TriggerDeviceBean) getIntent().getSerializableExtra("data");
        root = (LinearLayout) findViewById(R.id.navigation_root);
        tv_right = (TextView) findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        tv_right.setEnabled(false);
        first_llyt = findViewById(R.id.activity_situation_chooseweather2_first_llyt);
        firstName_tv = (TextView) findViewById(R.id.activity_situation_chooseweather2_first_name_tv);
        first_tv = (TextView) findViewById(R.id.activity_situation_chooseweather2_first_tv);
        first_cb = (AppCompatCheckBox) findViewById(R.id.activity_situation_chooseweather2_first_cb);
        second_llyt = findViewById(R.id.activity_situation_chooseweather2_second_llyt);
        secondName_tv = (TextView) findViewById(R.id.activity_situation_chooseweather2_second_name_tv);
        second_tv = (TextView) findViewById(R.id.activity_situation_chooseweather2_second_tv);
        second_cb = (AppCompatCheckBox) findViewById(R.id.activity_situation_chooseweather2_second_cb);
        setTitleText(triggerDeviceBean.getShowName1());
        firstName_tv.setText(triggerDeviceBean.getShowName2() + getString(R.string.situation_timer_choose_weatherhigh));
        secondName_tv.setText(triggerDeviceBean.getShowName2() + getString(R.string.situation_timer_choose_weatherlow));
        // Ticking a row opens its picker and clears the other row, so at most one condition is
        // kept; unticking clears the row's value and refreshes confirm.
        first_cb.setOnClickListener(v -> {
            if (first_cb.isChecked()) {
                showDataWindow(first_cb, first_tv);
                second_cb.setChecked(false);
                second_tv.setText("");
            } else {
                first_tv.setText("");
                toCheck();
            }
        });
        second_cb.setOnClickListener(v -> {
            if (second_cb.isChecked()) {
                showDataWindow(second_cb, second_tv);
                first_cb.setChecked(false);
                first_tv.setText("");
            } else {
                second_tv.setText("");
                toCheck();
            }
        });
        // Confirm is enabled only with a box ticked, so comSymbol is set to 2 or 3 here, and value
        // holds the number from the last confirmed popup.
        setRightText(R.string.confirm, v -> {
            if (first_cb.isChecked()) {
                comSymbol = 2;
            } else if (second_cb.isChecked()) {
                comSymbol = 3;
            }
            // The condition is handed over only through the SituationManager singleton; the Intent
            // below carries no extras.
            SituationManager.getInstance().comSymbls_dev = comSymbol;
            SituationManager.getInstance().comValue_dev = value;
            SituationManager.getInstance().comPid_dev = pid;
            SituationManager.getInstance().comDid_dev = deviceId;
            SituationManager.getInstance().comUnit_dev = triggerDeviceBean.getUnit();
            SituationManager.getInstance().comType_dev = triggerDeviceBean.getDataType();
            startActivity(new Intent(this, CreatSituationActivity.class));
            finish();
        });
    }
}
