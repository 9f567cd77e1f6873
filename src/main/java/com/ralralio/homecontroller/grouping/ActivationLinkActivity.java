package com.ralralio.homecontroller.grouping;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * Shown after a multi-control, extension or fan-coil link group was saved and sent to the
 * gateway: tells how the group is activated on the devices. Layout and title come from this
 * annotation.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_activation_link,
        title = R.string.activation_link_title, mode = 1)
public class ActivationLinkActivity extends NavigationActivity {

}
