/*
 * Shows the gateway-offline explanation screen. The layout, navigation mode and title all come
 * from the ActivityParams annotation, and onCreate adds nothing to the base class.
 */
package com.ralralio.homecontroller.aboutadd.zwave2;

import android.os.Bundle;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gatewayoffline, mode = 1, title = R.string.zwave_addsub_devce_gateway_offline_reason)
public class GateWayOfflineReasonActivity extends NavigationActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
