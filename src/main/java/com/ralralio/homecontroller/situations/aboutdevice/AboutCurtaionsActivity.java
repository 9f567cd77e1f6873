/*
 * Curtain action screen with one row that sets the open percentage. onCreate restores an earlier
 * "rotate" choice from SituationManager and takes its percentage from the JSON value. Tapping the
 * row opens a full-screen popup with a seek bar. progress holds the committed percentage and
 * temProgress holds the one being edited, until confirm turns it into a new DeviceField. toSave
 * replaces the stored choices for this device and returns to CreatSituationActivity.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.view.indicatorseekbar.IndicatorSeekBar;
import com.ralralio.homecontroller.view.indicatorseekbar.OnSeekChangeListener;
import com.ralralio.homecontroller.view.indicatorseekbar.SeekParams;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_about_common,
        title = R.string.situation_choose_action,
        mode = 1
)
public class AboutCurtaionsActivity extends AboutCommonActivity {

    /**
     * The committed percentage; it defaults to 50. Each time the popup opens, it seeds the seek
     * bar.
     */
    private int progress = 50;
    /**
     * The pending percentage. It is copied into progress only when the popup is confirmed, so
     * cancelling discards it.
     */
    public int temProgress;

    /**
     * Both the anchor for the popup and the source of its first size.
     */
    private View parent_llyt;

    /**
     * The chosen action. It stays null until a saved choice is restored or the popup is confirmed,
     * and getCheck depends on it alone.
     */
    private DeviceField blankDeviceField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent_llyt = findViewById(R.id.navigation_root);

        first_llyt.setVisibility(View.VISIBLE);
        firstName_tv.setText(R.string.situation_about_deivce_curtains_open);
        first_llyt.setOnClickListener(v -> showPopWindow());

        ArrayList<DeviceField> deviceChooseModeData = SituationManager.getInstance().getDeviceChooseModeData(deviceId);

        if (deviceChooseModeData != null && deviceChooseModeData.size() > 0) {
            for (DeviceField con : deviceChooseModeData) {
                String index = con.getIndex();
                // Only "rotate" entries are read. If there are several, the last one wins.
                if (index.equals("rotate")) {
                    blankDeviceField = con;
                    first_tv.setText(con.getShowStr());
                    // If parsing fails, or "value" is missing so that unboxing the null Integer
                    // throws, progress keeps its earlier value. The field and its label are still
                    // kept.
                    try {
                        JSONObject jsonObject = JSON.parseObject(blankDeviceField.getValue().toString());
                        progress = jsonObject.getInteger("value");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs only when saved data exists. Otherwise the button keeps the state it had
            // before.
            toCheck();
        }

    }

    /**
     * Shows the number and a suffix for the two end values. For example, 0 shows "(all closed
     * text)", 100 shows "(all open text)", and 37 shows an empty suffix.
     */
    private void setProgressView(int progress, TextView choose_value_tv, TextView choose_valuename_tv) {
        String open_all_1 = getString(R.string.zwave_curtains_contral_all_open);
        String close_all_1 = getString(R.string.zwave_curtains_contral_all_close);

        choose_value_tv.setText(String.valueOf(progress));
        if (progress == 0) {
            choose_valuename_tv.setText(String.format("(%s)", close_all_1));
        } else if (progress == 100) {
            choose_valuename_tv.setText(String.format("(%s)", open_all_1));

        } else {
            choose_valuename_tv.setText("");
        }
    }

    private void showPopWindow() {
        View mView = LayoutInflater.from(this).inflate(R.layout.layout_situation_curtain_choose_mode, null);

        View poupwindow_cancel_tv = mView.findViewById(R.id.poupwindow_cancel_tv);
        View poupwindow_confirm_tv = mView.findViewById(R.id.poupwindow_confirm_tv);

        TextView choose_value_tv = mView.findViewById(R.id.layout_situation_curtain_choose_value_tv);
        TextView choose_valuename_tv = mView.findViewById(R.id.layout_situation_curtain_choose_valuename_tv);

        // Each opening starts the pending value from the committed one, so an earlier cancelled
        // drag does not carry over.
        temProgress = progress;

        final IndicatorSeekBar seekbar = mView.findViewById(R.id.activity_about_curtains_seekbar);
        seekbar.setProgress(progress);
        setProgressView(progress, choose_value_tv, choose_valuename_tv);

        seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // This local shadows the field, so dragging changes only the displayed text, not
                // progress or temProgress.
                int progress = seekParams.progress;
                setProgressView(progress, choose_value_tv, choose_valuename_tv);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The pending value is taken only when the finger lifts, not on each seeking
                // event.
                temProgress = seekBar.getProgress();

                choose_value_tv.setText(temProgress + "");

            }
        });

        // The root view's size is given first and then replaced with MATCH_PARENT. The last
        // argument makes the popup focusable.
        PopupWindow popWindow = new PopupWindow(mView, parent_llyt.getWidth(), parent_llyt.getHeight(), true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown first, and then its content fades in over 400 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        popWindow.showAtLocation(parent_llyt, Gravity.NO_GRAVITY, 0, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mView.startAnimation(alphaAnimation);
        //取消
        poupwindow_cancel_tv.setOnClickListener(v -> {
            popWindow.dismiss();
        });
        //确定
        poupwindow_confirm_tv.setOnClickListener(v -> {

            // The only place that commits the edit, so the next opening and the saved field use
            // this value.
            progress = temProgress;

            first_tv.setText(temProgress + "%");

            // The percentage goes into a JSON string. For example, 70 gives {"queue":3,
            // "value":70, "type":2, "next_get":0}, which onCreate reads back as 70.
            blankDeviceField = new DeviceField("rotate", "{\"queue\":3, \"value\":" + temProgress + ", \"type\":2, \"next_get\":0}", pid, this);

            toCheck();
            popWindow.dismiss();
        });

        // A tap on the popup's root view closes it like cancel, without committing.
        mView.setOnClickListener(v -> popWindow.dismiss());
    }

    @Override
    public boolean getCheck() {
        return (blankDeviceField != null);
    }

    @Override
    public void toSave() {
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        // The stored list is cleared in place and then refilled, so earlier choices for this
        // device are replaced, not appended to.
        ArrayList<DeviceField> deviceChooseModeData =SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        deviceChooseModeData.clear();
        if (blankDeviceField != null) {
            deviceChooseModeData.add(blankDeviceField);
        }
        Intent intent = new Intent(this, CreatSituationActivity.class);
        startActivity(intent);
        finish();
    }

}
