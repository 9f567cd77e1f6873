/*
 * Horizontal-style selector adapter where exactly one position is marked current by enabling its
 * text view. A tap moves the mark, redraws every row and reports the item and its position to the
 * listener.
 */
package com.ralralio.homecontroller.index;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.index.bean.DeviceViewKindBean;

import java.util.List;

public class KindFloorAdapter extends BaseQuickAdapter<DeviceViewKindBean, BaseViewHolder> {

    /**
     * Position of the highlighted item, 0 at start. setCurrentPosition does not redraw, so callers
     * must notify the adapter themselves.
     */
    private int currentPosition = 0;
    private final OnItemClickListener clickListener;

    public KindFloorAdapter(List<DeviceViewKindBean> data, OnItemClickListener clickListener) {
        super(R.layout.layout_device_view_type_name, data);
        this.clickListener = clickListener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceViewKindBean item) {
        TextView nameTv = helper.getView(R.id.layout_device_view_type_name_tv);
        // Only the row at currentPosition is enabled; all others show the disabled state.
        nameTv.setEnabled(helper.getLayoutPosition() == currentPosition);
        nameTv.setText(item.getName());
        helper.itemView.setOnClickListener(v -> {
            // Without a listener, taps neither move the highlight nor redraw.
            if (clickListener != null) {
                currentPosition = helper.getLayoutPosition();
                notifyDataSetChanged();
                clickListener.setOnItemClickListener(item, currentPosition);
            }
        });
    }

    public interface OnItemClickListener {
        void setOnItemClickListener(DeviceViewKindBean deviceViewKindBean, int position);
    }
}
