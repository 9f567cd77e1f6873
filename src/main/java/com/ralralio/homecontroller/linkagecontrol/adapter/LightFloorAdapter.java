/*
 * Renders zones as selectable tabs. The chosen zone gets bold black text on a white background,
 * and the others get grey text on a grey background. Taps only report the item and its position to
 * the caller's listener. The adapter never changes isChoose itself, so the caller must update the
 * flags and refresh the list.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;

import java.util.List;

public class LightFloorAdapter extends BaseQuickAdapter<LightFloorBean, BaseViewHolder> {

    private OnClickListener listener;

    /**
     * Receives taps on a row, with the item and its current layout position.
     */
    public interface OnClickListener {
        public void setOnClickListener(LightFloorBean item, int position);
    }


    /**
     * The listener may be null, in which case taps are ignored.
     */
    public LightFloorAdapter(int layoutResId, List<LightFloorBean> data, OnClickListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, LightFloorBean item) {

        TextView floorTv = helper.itemView.findViewById(R.id.item_lightlink_floor_tv);
        floorTv.setText(item.getZoneName());
        // Both branches set the bold flag, color and background, so a recycled row never keeps the
        // previous row's styling.
        if (item.isChoose()) {
            floorTv.getPaint().setFakeBoldText(true);
            floorTv.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            helper.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lightlink_item_w));

        } else {
            floorTv.getPaint().setFakeBoldText(false);
            floorTv.setTextColor(mContext.getResources().getColor(R.color.text_7Fcolor));

            helper.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lightlink_item_grey));
        }

        helper.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The position is read when the tap happens, so it reflects the row's current
                // place rather than its place at bind time.
                listener.setOnClickListener(item, helper.getLayoutPosition());
            }
        });
    }
}
