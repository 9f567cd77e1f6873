/*
 * Explains two gateway modes with a pair of check boxes used as a toggle: tapping either one
 * checks it, unchecks the other and swaps the illustration to match.
 */
package com.ralralio.homecontroller.guide;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 网关的常规模式串联模式说明
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_guide_aboutgateway, mode = 1,
        title = R.string.device_management_gateway_device_grid_faq)
public class GateWayGridFAQActivity extends NavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppCompatCheckBox checkBox_changgui = (AppCompatCheckBox) findViewById(R.id.activity_guide_aboutgateway_changgui_cb);
        final AppCompatCheckBox checkBox_bingwang = (AppCompatCheckBox) findViewById(R.id.activity_guide_aboutgateway_bingwang_cb);
        final ImageView iv = (ImageView) findViewById(R.id.activity_guide_aboutgateway_iv);
        // Only the picture is preset here; the check boxes keep the checked state the layout gives
        // them until one is tapped.
        iv.setImageResource(R.mipmap.pic_wg_changgui);
        checkBox_changgui.setOnClickListener(view -> {
            // Setting the state explicitly overrides the box's own toggle, so tapping an already
            // checked box leaves it checked instead of clearing both.
            checkBox_changgui.setChecked(true);
            checkBox_bingwang.setChecked(false);
            iv.setImageResource(R.mipmap.pic_wg_changgui);
        });
        checkBox_bingwang.setOnClickListener(view -> {
            checkBox_bingwang.setChecked(true);
            checkBox_changgui.setChecked(false);
            iv.setImageResource(R.mipmap.pic_wg_bingwang);
        });
    }
}
