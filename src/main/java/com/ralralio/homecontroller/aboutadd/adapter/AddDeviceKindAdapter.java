/*
 * Shows device kinds as a list in which exactly one row, the one at cuurentPosition, shows its
 * background image and blue text while the others use black text. Tapping a row moves the
 * selection to it, redraws every row and reports the tapped kind to the listener.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.DeviceTypeBean;

import java.util.List;

/**
 * 设备适配器
 */

public class AddDeviceKindAdapter extends BaseQuickAdapter<DeviceTypeBean, BaseViewHolder> {

    /**
     * When this is null, taps do nothing at all, and the highlight does not move either.
     */
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row. It starts at the position given to the constructor, so that
     * kind is highlighted on first display.
     */
    private int cuurentPosition = 0;

    public AddDeviceKindAdapter(List<DeviceTypeBean> data, int currentPosition, OnItemClickListener listener) {
        super(R.layout.adapter_device_kind, data);
        this.listener = listener;
        this.cuurentPosition = currentPosition;
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceTypeBean item) {
        View bg_iv = helper.getView(R.id.adapter_device_kind_bg_iv);
        TextView name_tv = helper.getView(R.id.adapter_device_kind_name_tv);
        // Both branches set the background and the text colour, because a recycled row may still
        // show the other state.
        if (helper.getLayoutPosition() == cuurentPosition) {
            bg_iv.setVisibility(View.VISIBLE);
            name_tv.setTextColor(mContext.getResources().getColor(R.color.BLUE_20));
        } else {
            bg_iv.setVisibility(View.GONE);
            name_tv.setTextColor(mContext.getResources().getColor(R.color.BLACK33));
        }
        name_tv.setText(item.getName());
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The layout position is read when the row is clicked, not when it was bound, so
                // it matches where the row sits at that moment.
                cuurentPosition = helper.getLayoutPosition();
                // Every row is redrawn so that the row highlighted before loses its highlight and
                // the tapped row gains it.
                notifyDataSetChanged();
                listener.setOnItemClickListenr(item);
            }
        });
    }

    /**
     * Receives the kind the user tapped, after the highlight has moved to it.
     */
    public interface OnItemClickListener {
        void setOnItemClickListenr(DeviceTypeBean bean);
    }
}
