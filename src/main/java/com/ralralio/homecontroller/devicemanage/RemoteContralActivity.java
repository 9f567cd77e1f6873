/*
 * Screen for one device: the title comes from the "name" extra, and the "deviceId" (default 0) and
 * "roomId" extras are stored in fields. initData performs no work as written, so the RecyclerView
 * found here is given no adapter.
 */
package com.ralralio.homecontroller.devicemanage;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_remotecontral_relation, mode = 1)
public class RemoteContralActivity extends NavigationActivity {

    public String roomId;
    public int deviceId;

    private RecyclerView container_rv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String devName=getIntent().getStringExtra("name") ;
        setTitleText(devName);//设备名称

        deviceId = getIntent().getIntExtra("deviceId", 0);
        // roomId is null when the extra is absent.
        roomId=getIntent().getStringExtra("roomId");

        container_rv=(RecyclerView) findViewById(R.id.activity_remotecontral_relation_rv);
        initData();
    }

    private void initData(){
    }

}
