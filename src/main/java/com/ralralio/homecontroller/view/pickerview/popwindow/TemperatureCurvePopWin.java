/*
 * Shows a full-screen popup that plots three temperature series from MixedWaterDataBean lists on
 * one line chart, with a tap-to-toggle switch for each series. The Builder gathers the context and
 * the three lists, and build() passes them to the constructor, which calls initView() at once to
 * inflate the layout, set up the window and fill the chart. showPopWin() then places the window
 * and slides the container up, and dismissPopWin() slides it back down before closing. The switch
 * listeners share the chart, the LineChartManager and the three lists set at construction.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.bean.MixedWaterDataBean;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.components.AxisBase;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;
import com.ralralio.homecontroller.view.charting.utils.LineChartManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class TemperatureCurvePopWin extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private View contentView;

    private LineChartManager lineChartManager;

    private ImageView disIv,outdoorTemperatureIv,supplyWaterTemperatureIv,returnWaterTemperatureIv;
    /**
     * The three series are kept as given by the Builder and reused by the switch listeners to
     * rebuild a line; the second list, indoorTemperatures, is the one plotted and toggled as the
     * supply-water line.
     */
    private List<MixedWaterDataBean> outdoorTemperatures,indoorTemperatures,returnWaterTemperatures;

    private LinearLayout outdoor_temperature_llyt,supply_water_temperature_llyt,return_water_temperature_llyt;
    private LineChart mChart;
    /**
     * 选择器的边栏
     */
    private View pickerContainer;


    /**
     * The lists must be filled before build(), because initView() reads them here, once, to decide
     * whether the chart gets any data.
     */
    public TemperatureCurvePopWin(Builder builder) {
        this.mContext = builder.context;
        this.outdoorTemperatures = builder.outdoorTemperatures;
        this.indoorTemperatures = builder.indoorTemperatures;
        this.returnWaterTemperatures = builder.returnWaterTemperatures;
        initView();
    }


    /**
     * dismiss() is called only from onAnimationEnd, so the slide-out plays in full before the
     * window closes; calling dismiss() directly would close it without the animation.
     */
    public void dismissPopWin() {
        // The Y target of 1f is relative to the container's own height, so a container 800 px tall
        // ends 800 px below its start, out of view.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f);

        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        // Only the picker container moves; the window itself stays in place until dismiss() runs.
        pickerContainer.startAnimation(trans);
    }


    /**
     * 初始化布局文件
     */
    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // No parent is passed, so the inflated view is not attached to anything until
        // setContentView below.
        contentView = layoutInflater.inflate(R.layout.layout_temperature_curve, null);
        mChart = contentView.findViewById(R.id.chart);
        disIv = contentView.findViewById(R.id.share_popwindow_braker_layout_dis_iv);
        outdoor_temperature_llyt = contentView.findViewById(R.id.outdoor_temperature_llyt);
        supply_water_temperature_llyt = contentView.findViewById(R.id.supply_water_temperature_llyt);
        return_water_temperature_llyt = contentView.findViewById(R.id.return_water_temperature_llyt);
        pickerContainer = contentView.findViewById(R.id.poupwindow_container_common_picker);
        outdoorTemperatureIv = contentView.findViewById(R.id.outdoor_temperature_iv);
        supplyWaterTemperatureIv = contentView.findViewById(R.id.supply_water_temperature_iv);
        returnWaterTemperatureIv = contentView.findViewById(R.id.return_water_temperature_iv);
        // All three switches start selected, matching the state in which every line is drawn.
        outdoorTemperatureIv.setSelected(true);
        supplyWaterTemperatureIv.setSelected(true);
        returnWaterTemperatureIv.setSelected(true);

        disIv.setOnClickListener(v ->{
           dismissPopWin();
        });
        // Every later chart call in this class goes through this manager, which stays bound to
        // mChart.
        lineChartManager = new LineChartManager(mChart, 72);
        this.setTouchable(true);
        // Being focusable lets the popup take input, and together with the background drawable
        // below it allows an outside tap to close it.
        this.setFocusable(true);
        // 设置弹出窗体的背景,这是用来设置点击popwindow外屏幕其他地方弹出层消失，
        // 不设置的话点击其他地方不会消失
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

        // The chart gets data only when all three lists are non-null and non-empty; otherwise it
        // stays empty and the switch listeners below return at their guard.
        if(outdoorTemperatures != null && outdoorTemperatures.size() > 0 && indoorTemperatures != null && indoorTemperatures.size() > 0
                && returnWaterTemperatures != null && returnWaterTemperatures.size() > 0) {
            List<Float> temperatures = new ArrayList<>();
            temperatures.addAll(outdoorTemperatures.stream().map(MixedWaterDataBean::getTemperature).collect(Collectors.toList()));
            temperatures.addAll(indoorTemperatures.stream().map(MixedWaterDataBean::getTemperature).collect(Collectors.toList()));
            temperatures.addAll(returnWaterTemperatures.stream().map(MixedWaterDataBean::getTemperature).collect(Collectors.toList()));
            // The extremes are taken over every point of all three series. For example, with
            // readings 3, 45 and 38 the maximum is 45 and the minimum is 3, so showLineChart
            // receives 50 and 3.
            float max = Collections.max(temperatures);
            float min = Collections.min(temperatures);
            // showLineChart adds the outdoor series first, then addLine adds supply and return,
            // and this order matches the indexes 0, 1 and 2 that the switch listeners pass to
            // resetLine.
            lineChartManager.showLineChart(outdoorTemperatures, "室外温度", mContext.getResources().getColor(R.color.chart_outdoor),max + 5,min);
            lineChartManager.addLine(indoorTemperatures, "供水温度", mContext.getResources().getColor(R.color.chart_indoor));
            lineChartManager.addLine(returnWaterTemperatures, "回水温度", mContext.getResources().getColor(R.color.chart_return));
            AxisBase leftAxis = mChart.getAxisLeft();

            // These calls come after the lines are added, so the left axis ends up spanning -50 to
            // 150 as the last setting made here.
            leftAxis.setAxisMaximum(150);
            leftAxis.setAxisMinimum(-50);

            // Area fill is turned off for every data set now in the chart, so only the lines are
            // drawn.
            List<ILineDataSet> sets = mChart.getData().getDataSets();
            sets.forEach(iLineDataSet -> {
                iLineDataSet.setDrawFilled(false);
            });

        }
        // The marker view is set whether or not any data was added above.
        lineChartManager.setMarkerView(mContext);
        outdoor_temperature_llyt.setOnClickListener(view ->{
            // Without chart data there is no line to reset, so the tap does nothing and the switch
            // keeps its state.
            if(mChart.getData() == null || mChart.getData().getDataSets() == null ) return;
            outdoorTemperatureIv.setSelected(!outdoorTemperatureIv.isSelected());
            // The icon follows the new selected state, orange when on and gray when off.
            outdoorTemperatureIv.setBackgroundResource(outdoorTemperatureIv.isSelected() ? R.mipmap.ic_mixed_orange : R.mipmap.ic_mixed_gray);
            // Index 0 pairs with the outdoor series, the first one given to showLineChart in
            // initView.
            lineChartManager.resetLine(0,outdoorTemperatures,"室外温度", mContext.getResources().getColor(R.color.chart_outdoor));
        });

        supply_water_temperature_llyt.setOnClickListener(view ->{
            if(mChart.getData() == null || mChart.getData().getDataSets() == null ) return;
            supplyWaterTemperatureIv.setSelected(!supplyWaterTemperatureIv.isSelected());
            supplyWaterTemperatureIv.setBackgroundResource(supplyWaterTemperatureIv.isSelected() ? R.mipmap.ic_mixed_blue : R.mipmap.ic_mixed_gray);
            // Index 1 is the second line added, built from indoorTemperatures under the
            // supply-water label.
            lineChartManager.resetLine(1,indoorTemperatures,"供水温度", mContext.getResources().getColor(R.color.chart_indoor));
        });

        return_water_temperature_llyt.setOnClickListener(view ->{
            if(mChart.getData() == null || mChart.getData().getDataSets() == null ) return;
            returnWaterTemperatureIv.setSelected(!returnWaterTemperatureIv.isSelected());
            returnWaterTemperatureIv.setBackgroundResource(returnWaterTemperatureIv.isSelected() ? R.mipmap.ic_mixed_green : R.mipmap.ic_mixed_gray);
            // Index 2 is the third line added, the return-water series.
            lineChartManager.resetLine(2,returnWaterTemperatures,"回水温度", mContext.getResources().getColor(R.color.chart_return));

        });
    }



    /**
     * A null activity is ignored and nothing is shown.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {

            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f
            );

            // The window is shown at the bottom of the activity's decor view before the animation
            // starts, so the container has a place to slide into.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            // The container starts one full height below its final place and eases up into view
            // over 400 ms.
            pickerContainer.startAnimation(trans);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Holds the context and the three lists as given, and build() hands them to a new popup whose
     * constructor inflates and fills the chart at once.
     */
    public static class Builder {
        private Context context;
        private List<MixedWaterDataBean> outdoorTemperatures,indoorTemperatures,returnWaterTemperatures;

        public Builder(Context context, List<MixedWaterDataBean> outdoorTemperatures, List<MixedWaterDataBean> indoorTemperatures, List<MixedWaterDataBean> returnWaterTemperatures) {
            this.context = context;
            this.outdoorTemperatures = outdoorTemperatures;
            this.indoorTemperatures = indoorTemperatures;
            this.returnWaterTemperatures = returnWaterTemperatures;
        }

        public TemperatureCurvePopWin build() {
            return new TemperatureCurvePopWin(this);
        }
    }

}
