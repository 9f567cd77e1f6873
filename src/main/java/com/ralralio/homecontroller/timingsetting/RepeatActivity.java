/*
 * Shows the weekday list of a timing trigger through RepeatItemAdapter and hands the list back to
 * the caller. onCreate takes the list from the "week" extra, or builds a new one with no day
 * chosen from R.array.week when the extra is missing or holds fewer than two entries. The key-up
 * handler and the navigation back button both return the list under "week" with result 200, the
 * pair EditTimingActivity checks for request 100.
 */
package com.ralralio.homecontroller.timingsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.timingsetting.adapter.RepeatItemAdapter;
import com.ralralio.homecontroller.timingsetting.bean.WeekBean;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(mode = 1, title = R.string.timesetting_repeat, layout = R.layout.activity_repeat)
public class RepeatActivity extends NavigationActivity {
    private RecyclerView recyclerView;
    private ArrayList<WeekBean> weekList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.activity_repeat_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(RepeatActivity.this));
        weekList = (ArrayList<WeekBean>) getIntent().getSerializableExtra("week");
        // EditTimingActivity sends an empty list for a new trigger, so that case builds the
        // default list here.
        if (weekList == null || weekList.size() < 2) {
            weekList = new ArrayList<>();
            String[] weekArrays = getResources().getStringArray(R.array.week);
            for (int i = 0; i < weekArrays.length; i++) {
                WeekBean bean = new WeekBean(weekArrays[i], false, i);
                weekList.add(bean);
            }
        }
        RepeatItemAdapter repeatItemAdapter = new RepeatItemAdapter(weekList);
        recyclerView.setAdapter(repeatItemAdapter);


    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Sets the result on every key release, so it is already in place if the key closes the
        // screen.
        Intent i = new Intent();
        i.putExtra("week", weekList);
        setResult(200, i);

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setLeftButtonInBackMode() {
        // Replaces the back-button handler so the result is set before finishing;
        // RepeatActivity.super.finish calls the parent's finish directly.
        findViewById(R.id.navigation_back_img).setOnClickListener(v -> {
            Intent i = new Intent();
            i.putExtra("week", weekList);
            setResult(200, i);
            RepeatActivity.super.finish();
        });
    }
}
