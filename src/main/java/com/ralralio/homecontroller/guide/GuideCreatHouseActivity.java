/*
 * Static guide page defined by the layout and title in its ActivityParams annotation; onCreate
 * merely calls the base implementation.
 */
package com.ralralio.homecontroller.guide;

import android.os.Bundle;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 创建房屋
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_guide_creathouse, mode = 1,
        title = R.string.function_guide_creat_house)
public class GuideCreatHouseActivity extends NavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
