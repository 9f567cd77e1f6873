/*
 * Binds BrakerDeviceBean items to circuit breaker rows, each showing a name and a switch state.
 * The adapter-wide isOnline flag, set through setOnLine, is read on every bind: when it is false,
 * every row shows the offline text, and otherwise the binary switch value picks the label and
 * colour. A row tap is forwarded to the listener's itemClick.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;

import java.util.ArrayList;

public class BreakerDeviceItemAdapter extends BaseQuickAdapter<BrakerDeviceBean, BaseViewHolder> {

    /**
     * Shared by all rows and read at bind time, so rows already bound keep their text until they
     * are bound again.
     */
    private boolean isOnline = false;

    public BreakerDeviceItemAdapter(ArrayList<BrakerDeviceBean> data, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_circuitbreaker_deviceitem, data);
        this.listener = listener;
    }

    private UpDateXLinkTriggerListener listener;

    public void setOnLine(boolean isOnline) {
        this.isOnline = isOnline;
    }

    @Override
    public void convert(BaseViewHolder helper, BrakerDeviceBean item) {

        // An empty or null device name falls back to 设备 followed by the position, so position 3
        // gives 设备3.
        helper.setText(R.id.adapter_item_circuitbreaker_deviceitem_name_tv, TextUtils.isEmpty(item.getDeviceName()) ? "设备" + item.getPosition() + "" : item.getDeviceName());
        TextView switch_text = (TextView) helper.getView(R.id.adapter_item_circuitbreaker_deviceitem_switch_tv);

        //0-断开，1-闭合，2-手动断开，大于2-闭合
        if (isOnline) {
            // A value of 1 or above 2 reads 闭合 in blue, and 2 reads 手动断开. A value of 0 or any
            // negative value reaches a 断开 branch in grey.
            if (item.getBinary_switch() == 0) {
                switch_text.setText("断开");
                switch_text.setTextColor(mContext.getResources().getColor(R.color.text_grey99_color));
            } else if (item.getBinary_switch() == 1) {
                switch_text.setText("闭合");
                switch_text.setTextColor(mContext.getResources().getColor(R.color.BLUE_20));
            } else if (item.getBinary_switch() > 2) {
                switch_text.setText("闭合");
                switch_text.setTextColor(mContext.getResources().getColor(R.color.BLUE_20));
            } else if (item.getBinary_switch() == 2) {
                switch_text.setText("手动断开");
                switch_text.setTextColor(mContext.getResources().getColor(R.color.text_grey99_color));
            } else {
                switch_text.setText("断开");
                switch_text.setTextColor(mContext.getResources().getColor(R.color.text_grey99_color));
            }
        } else {
            switch_text.setText(R.string.offline);
            switch_text.setTextColor(mContext.getResources().getColor(R.color.text_grey99_color));
        }


        helper.itemView.setOnClickListener(v -> {
            // With a null listener, taps do nothing.
            if (listener != null) {
                listener.itemClick(item);
            }
        });
    }


    public interface UpDateXLinkTriggerListener {


        void itemClick(BrakerDeviceBean item);

        void delete(BrakerDeviceBean item);

        void upDate(BrakerDeviceBean item);


    }
}
