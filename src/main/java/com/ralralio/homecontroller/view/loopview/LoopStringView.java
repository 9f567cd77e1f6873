/*
 * Adds a second selection listener and simpler setter names over `LoopView`. `setItems` passes the
 * list to `setDataList`, and `setNotLoop` turns off wrapping. `onItemSelected` forwards the rest
 * index both to `LoopView`'s scroll listener and to this class's listener.
 */
package com.ralralio.homecontroller.view.loopview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.List;

/**
 * Wheel of strings for the option pickers. It wraps around until setNotLoop is called.
 */
public class LoopStringView extends LoopView {

    private OnItemSelectedListener listener;

    public LoopStringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        setDataList(items);
    }

    public void setNotLoop() {
        setCanLoop(false);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemSelected(int index) {
        // The super call comes first, so the `LoopScrollListener` hears the index before
        // `OnItemSelectedListener` does.
        super.onItemSelected(index);
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
