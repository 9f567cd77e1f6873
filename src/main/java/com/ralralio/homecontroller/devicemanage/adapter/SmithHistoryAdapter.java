/*
 * Draws one row per SmithDataBean in a water-usage history chart: a total-water bar and a
 * purified-water bar on a shared scale, a date label, and a marker on the row whose key matches
 * currentDate. The setters for period type, maxima and date do not refresh the list, so callers
 * rebind afterwards. Tapping a row stores its key and passes the bean to OnClickListener.
 */
package com.ralralio.homecontroller.devicemanage.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.bean.SmithDataBean;
import com.ralralio.homecontroller.view.VerticalBarView;

import java.util.List;

public class SmithHistoryAdapter extends BaseQuickAdapter<SmithDataBean, BaseViewHolder> {
    private OnClickListener l;
    private String currentDate;
    /**
     * Period codes, also read by LightHistoryAdapter; they are public static and not final.
     */
    public static int DATATYPE_DAY = 1;
    public static int DATATYPE_WEEK = 2;
    public static int DATATYPE_MONTH = 3;
    private int dataType;
    private int maxDayValue = 1;
    private int maxWeekValue = 1;
    private int maxMonthValue = 1;


    public SmithHistoryAdapter(List<SmithDataBean> data, OnClickListener l) {
        super(R.layout.adapter_smith_history_item, data);
        this.l = l;
        dataType = DATATYPE_DAY;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }


    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMaxDayValue(int maxValue) {
        this.maxDayValue = maxValue;
    }

    public void setMaxMonthValue(int maxValue) {
        this.maxMonthValue = maxValue;
    }

    public void setMaxWeekValue(int maxValue) {
        this.maxWeekValue = maxValue;
    }

    @Override
    public void convert(BaseViewHolder helper, SmithDataBean item) {
        VerticalBarView barAll = helper.getView(R.id.adapter_smith_history_item_vbar_all);
        VerticalBarView barPurified = helper.getView(R.id.adapter_smith_history_item_vbar_purified);
        // 2000 is used only when dataType matches none of the three codes. Otherwise the chosen
        // maximum gets 10 percent headroom: a week maximum of 200 gives 220, so a total of 200
        // fills about 90.9 percent.
        float max = 2000;

        if (dataType == DATATYPE_DAY) {
            max = maxDayValue * 1.1f;
        } else if (dataType == DATATYPE_WEEK) {
            max = maxWeekValue * 1.1f;
        } else if (dataType == DATATYPE_MONTH) {
            max = maxMonthValue * 1.1f;
        }
        // Both bars divide by the same max, so their heights compare directly.
        barAll.setProgress(item.getTotal_water() * 100 / max);
        barPurified.setProgress(item.getPurified_water() * 100 / max);
        helper.setText(R.id.adapter_smith_history_item_data_tv, item.getShowDate());
        View instructionsIconIv = helper.getView(R.id.adapter_smith_history_item_instructions_iv);

        if (item.getKey().equals(currentDate)) {
            instructionsIconIv.setVisibility(View.VISIBLE);
        } else {
            instructionsIconIv.setVisibility(View.INVISIBLE);
        }
        helper.itemView.setOnClickListener(lisnter -> {
            currentDate = item.getKey();
            if (l != null) {
                l.setOnClikListener(item);
            }

        });
    }

    public interface OnClickListener {
        void setOnClikListener(SmithDataBean item);
    }
}
