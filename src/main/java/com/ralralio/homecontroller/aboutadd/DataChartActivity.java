/*
 * Fills two line graphs with seven random points each, labelled by weekday, on a fixed three-value
 * y axis, and redraws a graph when its parent frame is tapped. initView must run first because it
 * binds both graph fields that every later call uses. changedata builds twenty random points on a
 * worker thread and posts the animated update back through the graph's own post queue.
 */
package com.ralralio.homecontroller.aboutadd;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.view.chart.graph.JcoolGraph;
import com.ralralio.homecontroller.view.chart.models.Jchart;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Description 数据图表
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_datachart, mode = 0)
public class DataChartActivity extends NavigationActivity {

    private TextView title_tv, titleFloor_tv;
    private RadioGroup radioGroup;
    private JcoolGraph jgraph1_chart;
    private JcoolGraph jgraph2_chart;
    /**
     * X-axis labels read by index up to chartNum - 1, so chartNum above 7 would throw on week[i].
     */
    public String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Number of points fed to each graph.
     */
    public int chartNum = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        jgraph1_chart.setYaxisValues(new String[]{"20","30","40"});
        List<Jchart> jcharts = new ArrayList<>();
        for (int i = 0; i < chartNum; i++) {
            // nextInt(50) yields 0..49, and subtracting 10 gives -10..39; for example 0 becomes
            // -10 and 49 becomes 39.
            int num = new SecureRandom().nextInt(50) - 10;
            Jchart jchart = new Jchart(0, num, week[i]);
            jcharts.add(jchart);
        }
        jgraph1_chart.feedData(jcharts);
        // The point radius is set to the line width, truncated to int.
        jgraph1_chart.setLinePointRadio((int) jgraph1_chart.getLineWidth());
        jgraph1_chart.setSelectedMode(1);
        ((FrameLayout) jgraph1_chart.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jgraph1_chart.postInvalidate();
            }
        });

        // The second graph repeats the same steps with its own data list.
        jgraph2_chart.setYaxisValues(new String[]{"20","30","40"});
        List<Jchart> jcharts1 = new ArrayList<>();
        for (int i = 0; i < chartNum; i++) {
            int num = new SecureRandom().nextInt(50) - 10;
            Jchart jchart = new Jchart(0, num, week[i]);
            jcharts1.add(jchart);
        }
        jgraph2_chart.feedData(jcharts1);
        jgraph2_chart.setLinePointRadio((int) jgraph2_chart.getLineWidth());
        jgraph2_chart.setSelectedMode(1);
        ((FrameLayout) jgraph2_chart.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jgraph2_chart.postInvalidate();
            }
        });
    }

    private void initChart() {
        // Passes null for both shader colour sets; onCreate does not call this method.
        jgraph1_chart.setShaderAreaColors(null);
        jgraph1_chart.setPaintShaderColors(null);

    }


    private void initView() {
        findViewById(R.id.activity_datachart_left).setOnClickListener(v -> finish());
        title_tv = findViewById(R.id.activity_datachart_title);
        titleFloor_tv = findViewById(R.id.activity_datachart_title_floor);
        radioGroup = findViewById(R.id.activity_datachart_rg);
        jgraph1_chart = findViewById(R.id.activity_datachart_jgraph1);
        jgraph2_chart = findViewById(R.id.activity_datachart_jgraph2);

    }

    /**
     * @Description 更改值
     */
    public void changedata(final JcoolGraph jcoolGraph1) {
        // Points are built on a new thread, and only the post below touches the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Jchart> newAddtHistoContainer = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    int min = 15;
                    int max = 20;
                    // num2 is 0..19, so num is 15..34; for example 4 gives 19, because max bounds
                    // only the random part.
                    int num2 = new SecureRandom().nextInt(max);
                    int num = num2 + min;
                    Jchart jchart = null;
                    // The first value is a random 0..29; the third argument is passed unchanged to
                    // Jchart.
                    jchart = new Jchart(new SecureRandom().nextInt(30), num, 0xB8E986);
                    newAddtHistoContainer.add(jchart);
                }
                // post runs the animated data change on the view's thread.
                jcoolGraph1.post(new Runnable() {
                    @Override
                    public void run() {
                        jcoolGraph1.aniChangeData(newAddtHistoContainer);
                    }
                });

            }
        }).start();
    }
}
