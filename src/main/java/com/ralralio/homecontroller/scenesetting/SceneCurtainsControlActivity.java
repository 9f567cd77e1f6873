/*
 * Edits the curtain opening level, as a percentage, that a scene should trigger for one device.
 * onCreate looks the device up by the "deviceId" extra, builds a two-line title, binds views and
 * wires the navigation buttons. It then reads the stored trigger point into rotateValue before
 * drawing the arc seek bar and text from it. The switch and the seek bar both change rotateValue,
 * and the finish button replaces the device's trigger points with one point carrying that value,
 * returning result code 101.
 */
package com.ralralio.homecontroller.scenesetting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.ArcSeekBar;
import com.ralralio.homecontroller.view.ExpandIconView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_window_curtains_devicecontrol, mode = 0)
public class SceneCurtainsControlActivity extends NavigationActivity {

    private ImageView back_img;

    private TextView right_text;

    private ImageView right_iv;

    private LinearLayout title_llyt;

    private ExpandIconView middle_eiv;

    private ArcSeekBar arcseekbar;

    private AppCompatCheckBox switch_btn;

    private LinearLayout bgwave_llyt;
    //当前角度文本
    private TextView rotate_tv;
    //当前打开程度
    private TextView rotateTip_tv;

    private Device device;

    public int deviceId;

    /**
     * Opening percentage from 0 to 100, and the value the finish button saves. initData loads it
     * from trigger point index 1; otherwise it stays 0.
     */
    private int rotateValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deivceName0 = getIntent().getStringExtra("title");
        String addredd = getIntent().getStringExtra("floor");
        deviceId = getIntent().getIntExtra("deviceId", 0);
        device = DeviceManager.getInstance().getDevice(deviceId);
        // With no device the method returns after the dialog, before any view is bound or listener
        // is set.
        if (device == null) {
            DialogUtil.showDialog(this, getString(R.string.data_error));
            return;
        }
        // Only when the "floor" extra is empty are both the name and the address taken from the
        // device, replacing any "title" extra.
        if (TextUtils.isEmpty(addredd)) {
            deivceName0 = device.getXDevice().getDeviceName();
            addredd = device.getZoneName() + device.getRoomName();
        }
        SpannableString title = new SpannableString(deivceName0 + "\n" + addredd);
        // The device name line is drawn at 18dp and the address line below it at 12dp.
        // ToolUtil.dp2px converts both sizes to pixels.
        if (title.length() > 0) {
            title.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18)),
                    0, deivceName0.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12)),
                    deivceName0.length(), title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setTitleText(title);
        }
        // initData must run after initView and before the state setup below, because the seek bar
        // and percentage text are drawn from the value it loads.
        initView();
        initListener();
        initData();
        //状态初始化
        int green = getResources().getColor(R.color.curtains_green);
        bgwave_llyt.setBackgroundResource(R.mipmap.bg_curtains_wave_on);
        rotate_tv.setTextColor(green);
        rotate_tv.setText(rotateValue + "%");
        rotateTip_tv.setTextColor(green);
        arcseekbar.setProgress(rotateValue);
        arcseekbar.setEnabled(true);
        arcseekbar.setThumbImage(R.mipmap.bg_curtains_seekbar_trumb_on);
        switch_btn.setChecked(true);
        switch_btn.setEnabled(true);
        // Works as an all-or-nothing toggle: any opening above 0 drops to 0, and 0 jumps to 100.
        // For example, 40 becomes 0, and a second tap makes it 100.
        switch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotateValue > 0) {
                    rotateValue = 0;
                } else {
                    rotateValue = 100;
                }
                rotate_tv.setText(rotateValue + "%");
                arcseekbar.setProgress(rotateValue);
            }
        });
        arcseekbar.setOnProgressChangeListener(new ArcSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(ArcSeekBar arcseekbar) {
            }

            @Override
            public void onStopTrackingTouch(ArcSeekBar arcseekbar) {
                // rotateValue changes only when the drag ends. onProgressChanged below just
                // updates the percentage text while the thumb moves.
                rotateValue = arcseekbar.getProgress();
            }

            @Override
            public void onProgressChanged(ArcSeekBar arcseekbar, int progress, boolean isFromUser) {
                rotate_tv.setText(progress + "%");
            }
        });
    }

    /**
     * Reads each trigger point's value as JSON and keeps the "value" field of index 1. For
     * example, {"value":60, "type":2} sets rotateValue to 60. A point that fails to parse counts
     * as 0, and a missing field also gives 0 through optInt.
     */
    private void initData() {
        List<XLinkDataPoint> triggerPoints = device.getTriggerDataPoints();
        for (XLinkDataPoint point : triggerPoints) {
            int value = 0;
            try {
                String json = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(json);
                value = jsonObject.optInt("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (point.getIndex() == 1) {
                rotateValue = value;
            }
        }
    }

    private void initListener() {
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means the saved scene holds exactly one point, index 1, whatever
                // was stored before.
                device.dataPointsClear();
                XLinkDataPoint point = new XLinkDataPoint(1, DataPointValueType.STRING);
                point.setValue(intToString(1, rotateValue));
                device.addTriggerDataPoint(point);
                setResult(101);
                finish();
            }
        });
    }

    /**
     * Binds the navigation bar and curtain controls. The right icon and middle expander are hidden
     * so only the finish text shows.
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        right_text = (TextView) findViewById(R.id.navigation_right_tt);
        title_llyt = (LinearLayout) findViewById(R.id.navigation_title_llyt);
        middle_eiv = (ExpandIconView) findViewById(R.id.navigation_middle_eiv);
        right_iv = (ImageView) findViewById(R.id.navigation_right_text);
        arcseekbar = (ArcSeekBar) findViewById(R.id.activity_window_curtains_devicecontrol_arcseekbar);
        bgwave_llyt = (LinearLayout) findViewById(R.id.activity_window_curtains_devicecontrol_bgwave_llyt);
        rotate_tv = (TextView) findViewById(R.id.activity_window_curtains_rotate_tv);
        rotateTip_tv = (TextView) findViewById(R.id.activity_window_curtains_rotate_tip_tv);
        switch_btn = (AppCompatCheckBox) findViewById(R.id.activity_window_curtains_devicecontrol_switch_btn);
        right_iv.setVisibility(View.GONE);
        right_text.setText(getString(R.string.finish));
        right_text.setVisibility(View.VISIBLE);
        middle_eiv.setVisibility(View.GONE);
    }

    /**
     * Builds the point value JSON. Type 1 with value 45 gives {"value":45, "type":2}. Any other
     * type falls through the switch and returns an empty string.
     */
    private String intToString(int type, int value) {
        String result = "";
        switch (type) {
            case 1:
                result = "{\"value\":" + value + ", \"type\":2}";
        }
        return result;
    }
}
