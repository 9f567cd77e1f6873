/*
 * Opens the data-chart layout, makes the back arrow finish the screen, and looks up the title,
 * floor title and radio group views; the graph fields are not bound here.
 */
package com.ralralio.homecontroller.aboutadd;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.view.chart.graph.JcoolGraph;

/**
 * Description 数据图表
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_datachart, mode = 0)
public class DataChart2Activity extends NavigationActivity {

    private TextView title_tv, titleFloor_tv;
    private RadioGroup radioGroup;
    private JcoolGraph jgraph1_chart;
    private JcoolGraph jgraph2_chart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initChart() {
    }


    private void initView() {
        // The back arrow in the layout closes this screen.
        findViewById(R.id.activity_datachart_left).setOnClickListener(v -> finish());
        title_tv = findViewById(R.id.activity_datachart_title);
        titleFloor_tv = findViewById(R.id.activity_datachart_title_floor);
        radioGroup = findViewById(R.id.activity_datachart_rg);
    }

    public void changedata(final JcoolGraph jcoolGraph1) {
    }
}
