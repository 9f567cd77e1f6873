/*
 * Draws one row per LightDataBean in a history chart: one or two vertical bars scaled against a
 * per-period maximum, a date label, and a marker on the row whose key matches currentDate. Callers
 * set the period type, maxima and current date through setters before rows bind, and only
 * setLightVisibility refreshes the list itself. Tapping a row records its key as currentDate and
 * hands the bean to OnClickListener.
 */
package com.ralralio.homecontroller.devicemanage.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.bean.LightDataBean;
import com.ralralio.homecontroller.view.VerticalBarView;

import java.util.List;

public class LightHistoryAdapter extends BaseQuickAdapter<LightDataBean, BaseViewHolder> {
    private OnClickListener l;
    private String currentDate;
    private int dataType;
    private float maxDayValue = 1;
    private float maxWeekValue = 1;
    private float maxMonthValue = 1;

    /**
     * 1 shows only the first bar; any other value shows two bars, controlled by showFirst and
     * showSecond.
     */
    private int adapterType = 1;// 1 单路

    private boolean showFirst = true;
    private boolean showSecond = true;

    // adapter_type 1 单路
    public LightHistoryAdapter(List<LightDataBean> data, int adapter_type, OnClickListener l) {
        super(R.layout.adapter_light_history_item, data);
        this.l = l;
        // Period codes are shared with SmithHistoryAdapter's DATATYPE constants.
        dataType = SmithHistoryAdapter.DATATYPE_DAY;
        adapterType = adapter_type;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setLightVisibility(boolean first, boolean second) {
        showFirst = first;
        showSecond = second;
        notifyDataSetChanged();
    }

    public void setMaxDayValue(float maxValue) {
        this.maxDayValue = maxValue;
    }

    public void setMaxMonthValue(float maxValue) {
        this.maxMonthValue = maxValue;
    }

    public void setMaxWeekValue(float maxValue) {
        this.maxWeekValue = maxValue;
    }

    @Override
    public void convert(BaseViewHolder helper, LightDataBean item) {
        VerticalBarView barFirst = helper.getView(R.id.adapter_light_history_item_first_vbar);
        VerticalBarView barSecond = helper.getView(R.id.adapter_light_history_item_second_vbar);
        // The period maximum gets 10 percent headroom so the largest value fills about 91 percent
        // of the bar: a day maximum of 50 gives 55, and a range of 50 draws 50*100/55 ≈ 90.9. An
        // unknown dataType keeps 100.
        float max = 100;
        if (dataType == SmithHistoryAdapter.DATATYPE_DAY) {
            max = maxDayValue * 1.1f;
        } else if (dataType == SmithHistoryAdapter.DATATYPE_WEEK) {
            max = maxWeekValue * 1.1f;
        } else if (dataType == SmithHistoryAdapter.DATATYPE_MONTH) {
            max = maxMonthValue * 1.1f;
        }
        // A zero maximum would divide by zero, so it falls back to 100.
        if (max == 0) {
            max = 100;
        }
        if(adapterType == 1){
            // Each bar's height is the spread between the item's max and min reading, as a
            // percentage of max.
            barFirst.setProgress((item.getMaxFirst_value()-item.getMinFirst_value()) * 100 / max);
            barSecond.setVisibility(View.GONE);
        }else{
            if(showFirst){
                barFirst.setVisibility(View.VISIBLE);
                barFirst.setProgress((item.getMaxFirst_value()-item.getMinFirst_value()) * 100 / max);
            }else{
                barFirst.setVisibility(View.GONE);
            }
            if(showSecond){
                barSecond.setVisibility(View.VISIBLE);
                barSecond.setProgress((item.getMaxSecond_value()-item.getMinSecond_value()) * 100 / max);
            }else{
                barSecond.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.adapter_light_history_item_data_tv, item.getShowDate());
        View instructionsIconIv = helper.getView(R.id.adapter_light_history_item_instructions_iv);

        if (item.getKey().equals(currentDate)) {
            instructionsIconIv.setVisibility(View.VISIBLE);
        } else {
            instructionsIconIv.setVisibility(View.INVISIBLE);
        }
        helper.itemView.setOnClickListener(lisnter -> {
            // The new currentDate shows its marker only when rows are next bound.
            currentDate = item.getKey();
            if (l != null) {
                l.setOnClikListener(item);
            }

        });
    }

    public interface OnClickListener {
        void setOnClikListener(LightDataBean item);
    }
}
