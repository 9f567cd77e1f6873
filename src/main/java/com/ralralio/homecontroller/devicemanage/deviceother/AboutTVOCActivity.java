/*
 * Shows a fixed screen set by its ActivityParams layout, mode and title; it holds no state or
 * logic, and onCreate only passes to the NavigationActivity base.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.os.Bundle;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 关于TVOC
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_ablouttvoc, mode = 1,title = R.string.avtivity_abouttvoc_title)
public class AboutTVOCActivity extends NavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
