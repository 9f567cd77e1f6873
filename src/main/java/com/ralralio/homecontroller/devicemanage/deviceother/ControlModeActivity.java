/*
 * Lets the user pick host or slave and hands the choice back to the caller as an activity result.
 * The incoming "masterSlave" extra decides which row shows the check icon. Tapping a row returns
 * result code 201 with "masterSlave" set to 1 for host or 0 for slave, then closes the screen.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 通讯模式设置
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_contralmode, mode = 1, title = R.string.device_management_contralmode)
public class ControlModeActivity extends NavigationActivity {

    private LinearLayout host_llyt,slave_llyt;
    private ImageView host_iv,slave_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read as the int the callers put, with -1 when absent. 1 (host) and 0 (slave), as this screen
        // returns them, move the check mark; any other value leaves both icons as the layout sets them.
        int masterSlave = intent.getIntExtra("masterSlave", -1);

        host_llyt = findViewById(R.id.acitivty_contralmode_host_llyt);
        host_iv = findViewById(R.id.acitivty_contralmode_host_iv);
        slave_llyt = findViewById(R.id.acitivty_contralmode_slave_llyt);
        slave_iv = findViewById(R.id.acitivty_contralmode_slave_iv);
        if(masterSlave == 1){
            // GONE removes the hidden icon from layout, so the row's contents can shift as the
            // mark moves.
            host_iv.setVisibility(View.VISIBLE);
            slave_iv.setVisibility(View.GONE);
        }else if(masterSlave == 0){
            host_iv.setVisibility(View.GONE);
            slave_iv.setVisibility(View.VISIBLE);
        }
        // Both rows use result code 201, so the caller tells them apart only by the extra's value.
        host_llyt.setOnClickListener(v->{
            Intent intent1 = new Intent();
            intent1.putExtra("masterSlave",1);
            setResult(201,intent1);
            finish();
        });
        slave_llyt.setOnClickListener(v->{
            Intent intent1 = new Intent();
            intent1.putExtra("masterSlave",0);
            setResult(201,intent1);
            finish();
        });

    }
}
