/*
 * Shows an add-breaker tip screen. On confirm it forwards the title and pid it received to
 * GatewaySelectActivity, together with isNeedGateWay set to true.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Intent;
import android.os.Bundle;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewaySelectActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_addbraker_tip, title = R.string.circuitbreaker_add_tip_title, mode = 1)
public class AddBrakerTipActivity extends NavigationActivity {
    public String title;
    public String pid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        // getStringExtra returns null when the extra is absent, so the empty default for pid does
        // not survive a missing extra.
        pid = getIntent().getStringExtra("pid");
        findViewById(R.id.circuitbreaker_add_tip_confirm_btn).setOnClickListener(view -> {
            Intent intent = new Intent(AddBrakerTipActivity.this, GatewaySelectActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("pid", pid);
            intent.putExtra("isNeedGateWay", true);
            startActivity(intent);
        });
    }
}
