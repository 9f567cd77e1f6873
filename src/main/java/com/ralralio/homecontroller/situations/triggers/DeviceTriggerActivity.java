/*
 * Lists the trigger options for one device type and forwards the chosen one. onCreate reads back,
 * deviceId and pid from the intent, titles the screen from pid, lets
 * SituationManager.devTriggerData fill the list for that pid, and shows the list in a vertical
 * RecyclerView. A tapped item is sent to DeviceTriggerDataActivity along with the same three
 * extras.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.adapter.DeviceTriggerAdapter;
import com.ralralio.homecontroller.situations.bean.TriggerDeviceBean;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_situation_devicetrigger1, mode = 1, title = R.string.app_name)
public class DeviceTriggerActivity extends NavigationActivity implements DeviceTriggerAdapter.OnItemClickListener{

    private RecyclerView data_rv;
    public String pid;
    public int deviceId;
    public boolean back;
    private ArrayList<TriggerDeviceBean> data;

    /**
     * The bean travels as the "data" extra; this screen is not finished, so it stays on the back
     * stack under the detail screen.
     */
    @Override
    public void itemClick(TriggerDeviceBean bean) {
        Intent intent = new Intent(this, DeviceTriggerDataActivity.class);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("pid",pid);
        intent.putExtra("back",back);
        intent.putExtra("data",bean);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back = getIntent().getBooleanExtra("back",false);
        // A missing deviceId extra defaults to 0 and a missing back extra to false; pid is null
        // when absent.
        deviceId = getIntent().getIntExtra("deviceId", 0);
        pid = getIntent().getStringExtra("pid");
        setTitleText(Configs.getDevTypeName(pid));
        data = new ArrayList<>();
        data_rv = findViewById(R.id.activity_situation_devicetrigger1_data_rv);
        // The list is filled before the adapter is created, so the adapter receives the populated
        // list.
        SituationManager.devTriggerData(this,data,pid);
        DeviceTriggerAdapter adapter = new DeviceTriggerAdapter(data, this);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(adapter);
    }
}
