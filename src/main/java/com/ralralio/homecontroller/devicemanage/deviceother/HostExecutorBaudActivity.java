/*
 * Lists eleven fixed baud rates, 1200 through 256000, and returns the user's pick. Each BaudBean
 * is built unchosen with a number from 1 to 11 and its rate label. The bean whose getSendValue()
 * equals the incoming "index" extra is marked chosen before the list goes to HostBaudAdapter. The
 * adapter calls back setOnClikListener, which returns result code 205 and closes the screen.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.adapter.HostBaudAdapter;
import com.ralralio.homecontroller.devicemanage.bean.BaudBean;

import java.util.ArrayList;

/**
 * 485波特率
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_hostexecutor_setbaud, mode = 1, title = R.string.device_management_device_485baud_host_executor)
public class HostExecutorBaudActivity extends NavigationActivity implements HostBaudAdapter.OnClickListener{

    private RecyclerView content_rv;

    private ArrayList<BaudBean> list = new ArrayList<>();
    private HostBaudAdapter hostBaudAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content_rv = findViewById(R.id.activity_hostexecutour_setbaud_item_rv);
        content_rv.setLayoutManager(new LinearLayoutManager(this));

        // Defaults to 0 when the caller passes no "index".
        int index = getIntent().getIntExtra("index", 0);

        BaudBean baudBeanR1 = new BaudBean(false,1,"1200");
        BaudBean baudBeanR2 = new BaudBean(false,2,"2400");
        BaudBean baudBeanR3 = new BaudBean(false,3,"4800");
        BaudBean baudBeanR4 = new BaudBean(false,4,"9600");
        BaudBean baudBeanR5 = new BaudBean(false,5,"19200");
        BaudBean baudBeanR6 = new BaudBean(false,6,"38400");
        BaudBean baudBeanR7 = new BaudBean(false,7,"56000");
        BaudBean baudBeanR8 = new BaudBean(false,8,"57600");
        BaudBean baudBeanR9 = new BaudBean(false,9,"115200");
        BaudBean baudBeanR10 = new BaudBean(false,10,"230400");
        BaudBean baudBeanR11 = new BaudBean(false,11,"256000");

        list.add(baudBeanR1);
        list.add(baudBeanR2);
        list.add(baudBeanR3);
        list.add(baudBeanR4);
        list.add(baudBeanR5);
        list.add(baudBeanR6);
        list.add(baudBeanR7);
        list.add(baudBeanR8);
        list.add(baudBeanR9);
        list.add(baudBeanR10);
        list.add(baudBeanR11);

        // Every bean is compared, so a match marks it and no match leaves the list with nothing
        // chosen.
        for(BaudBean bean : list){
            if(bean.getSendValue() == index){
                bean.setChoose(true);
            }
        }

        // The list must be fully built and marked before it is handed over, as the adapter is
        // given this exact list.
        hostBaudAdapter = new HostBaudAdapter(list,this);
        content_rv.setAdapter(hostBaudAdapter);


    }

    @Override
    public void setOnClikListener(int position) {
        Intent intent = new Intent();
        // The position is sent back exactly as HostBaudAdapter passed it, under the same "index"
        // key the caller uses to open this screen.
        intent.putExtra("index", position);
        setResult(205,intent);
        finish();
    }
}
