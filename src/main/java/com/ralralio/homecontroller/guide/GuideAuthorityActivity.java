/*
 * Static guide page: the ActivityParams annotation supplies layout and title, and onCreate adds no
 * behaviour of its own beyond super.
 */
package com.ralralio.homecontroller.guide;

import android.os.Bundle;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 权限管理
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_guide_authority, mode = 1,
        title = R.string.function_guide_authority_management)
public class GuideAuthorityActivity extends NavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
