package com.ralralio.homecontroller.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of ItemData that stops at both ends and shows offset rows above and below the chosen
 * one. The listener gets the chosen index plus the offset, with the item; setSeletion takes the
 * plain index and does not call the listener.
 */
public class WheelView extends LoopView {

    /** An entry of the wheel; getItemData is the text shown. */
    public interface ItemData {
        String getItemData();
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, ItemData item);
    }

    private int offset = 1;
    private List<? extends ItemData> items = new ArrayList<>();
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCanLoop(false);
        setVisibleItemCount(offset * 2 + 1);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        setVisibleItemCount(offset * 2 + 1);
    }

    public void setItems(List<? extends ItemData> list) {
        items = list;
        List<String> texts = new ArrayList<>();
        for (ItemData item : list) {
            texts.add(item.getItemData());
        }
        setDataList(texts);
    }

    public void setSeletion(int position) {
        setInitPosition(position);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }

    @Override
    protected void onItemSelected(int index) {
        super.onItemSelected(index);
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(index + offset, items.get(index));
        }
    }
}
