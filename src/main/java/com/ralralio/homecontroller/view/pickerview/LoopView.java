package com.ralralio.homecontroller.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings that wraps around by default. The position it rests on after a scroll goes to
 * the LoopScrollListener; setInitPosition moves it without telling the listener.
 */
public class LoopView extends WheelView {

    private LoopScrollListener loopListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new StringAdapter(new ArrayList<>()));
    }

    /**
     * The list is shown as it is, not copied. The position is kept, or moved to the last entry
     * when the new list is shorter.
     */
    public void setDataList(List<String> list) {
        setAdapter(new StringAdapter(list));
    }

    public void setInitPosition(int position) {
        setCurrentItem(position);
    }

    public void setLoopListener(LoopScrollListener listener) {
        this.loopListener = listener;
    }

    protected void setCanLoop(boolean canLoop) {
        setCyclic(canLoop);
    }

    @Override
    protected void onItemSelected(int index) {
        super.onItemSelected(index);
        if (loopListener != null) {
            loopListener.onItemSelect(index);
        }
    }

    private static class StringAdapter implements WheelAdapter<String> {
        private final List<String> items;

        StringAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(String o) {
            return items.indexOf(o);
        }
    }
}
