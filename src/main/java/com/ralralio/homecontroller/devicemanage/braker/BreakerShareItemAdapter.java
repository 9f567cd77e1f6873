/*
 * Binds CircuitBreakerDataBean items to rows of the month share layout, one bean per row; convert
 * looks up the month data and data_pg views from each row.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.bean.CircuitBreakerDataBean;

import java.util.ArrayList;

public class BreakerShareItemAdapter extends BaseQuickAdapter<CircuitBreakerDataBean, BaseViewHolder> {


    public BreakerShareItemAdapter( ArrayList<CircuitBreakerDataBean> data) {
        // The row layout is fixed, and data is the list of beans handed to the base adapter.
        super(R.layout.adapter_item_circuitbreaker_monthshare, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CircuitBreakerDataBean item) {

        TextView monthdata_tv = helper.getView(R.id.adapter_item_circuitbreaker_monthshare_month_data_tv);
        TextView data_pg = helper.getView(R.id.adapter_item_circuitbreaker_monthshare_data_pg);
    }
}
