/*
 * Popup marker for line charts that shows each line's y value at the highlighted point, plus a
 * date line. refreshContent reads the host chart's line data and shows one text row per dataset,
 * up to three. It formats each value by its label and range, then takes the date from the entry's
 * attached data or from the axis formatter. getOffset places the popup above the point.
 */
package com.ralralio.homecontroller.view.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.formatter.IAxisValueFormatter;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;
import com.ralralio.homecontroller.view.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.List;

public class LineChartMarkView extends MarkerView {
    private IAxisValueFormatter xAxisValueFormatter;
    private TextView tvDate;
    private TextView tvValue0;
    private TextView tvValue1;
    private TextView tvValue2;
    public DecimalFormat df = new DecimalFormat("0.00");

    public LineChartMarkView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_markview);


        this.xAxisValueFormatter = xAxisValueFormatter;

        tvDate = findViewById(R.id.tv_date);
        tvValue0 = findViewById(R.id.tv_value0);
        tvValue1 = findViewById(R.id.tv_value1);
        tvValue2 = findViewById(R.id.tv_value2);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height so its bottom centre
        // sits on the point; a 200x80 view gets (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chart = getChartView();
        if(chart instanceof LineChart){
            List<ILineDataSet> datasets = ((LineChart)chart).getLineData().getDataSets();
            if(datasets!=null&&datasets.size()>0){
                // Row visibility follows the dataset count; with more than three datasets the rows
                // keep their previous visibility.
                if(datasets.size()==3){
                    tvValue0.setVisibility(View.VISIBLE);
                    tvValue1.setVisibility(View.VISIBLE);
                    tvValue2.setVisibility(View.VISIBLE);
                }else if(datasets.size()==2){
                    tvValue0.setVisibility(View.VISIBLE);
                    tvValue1.setVisibility(View.VISIBLE);
                    tvValue2.setVisibility(View.GONE);
                }else if(datasets.size()==1){
                    tvValue0.setVisibility(View.VISIBLE);
                    tvValue1.setVisibility(View.GONE);
                    tvValue2.setVisibility(View.GONE);
                }
            }
            for(int i=0;i<datasets.size();i++){
                com.ralralio.homecontroller.view.charting.data.LineDataSet dataSet= (com.ralralio.homecontroller.view.charting.data.LineDataSet) datasets.get(i);
                List<Entry> entries = dataSet.getValues();

                String formatValue = "" ;
                // The highlighted x is truncated to an int and used as an index into every
                // dataset's entry list, so x=3.7 reads index 3 of each line.
                float value = entries.get((int) e.getX()).getY();
                // Values outside the sensor range are shown as "--"
                if(value<-30 || value>99){
                    formatValue = "--";
                }else{
                    // Both bounds are inclusive: -30 and 99.0 print as numbers, while 99.5 becomes
                    // "--".
                    formatValue = "" + value;
                }

                if(i==0){
                    // Only the first row looks at its label. A battery label prints the raw value
                    // with no unit, a humidity label appends %, and any other label uses the
                    // range-checked text with °C, so "--" never replaces battery or humidity
                    // values.
                    if(dataSet.getLabel() != null && dataSet.getLabel().contains("当前电量")){
                        tvValue0.setText(dataSet.getLabel()+"："+ value);
                    }else if(dataSet.getLabel() != null && dataSet.getLabel().contains("湿度")){
                        tvValue0.setText(dataSet.getLabel()+"："+ value+"%");
                    }else{
                        tvValue0.setText(dataSet.getLabel()+"："+ formatValue+ "°C");
                    }
                }
                // Rows two and three always assume temperature; datasets after the third are read
                // but not shown.
                if(i==1){
                    tvValue1.setText(dataSet.getLabel()+"："+ formatValue+ "°C");
                }
                if(i==2){
                    tvValue2.setText(dataSet.getLabel()+"："+ formatValue+ "°C");
                }
            }

            // The entry's attached data is used as the date when it is non-null and either has
            // non-empty text or the first row is a battery reading; otherwise x goes through the
            // axis formatter with no axis.
            if(!TextUtils.isEmpty(tvValue0.getText().toString().trim())
                    && tvValue0.getText().toString().trim().contains("当前电量")
                    && e.getData()!=null){
                    tvDate.setText(e.getData().toString());
            }else if(e.getData()!=null && !TextUtils.isEmpty(e.getData().toString())){
                tvDate.setText(e.getData().toString());
            }else{
                tvDate.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null));
            }
        }
        // Called after all texts are set, so the base class works with the updated content.
        super.refreshContent(e, highlight);
    }
}
