package com.ralralio.homecontroller.view.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one view per data item for a SimpleMarqueeView to flip through.
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected final Context mContext;
    private final List<T> views = new ArrayList<>();

    public MarqueeFactory(Context context) {
        this.mContext = context;
    }

    protected abstract T generateMarqueeItemView(E data);

    /** Replaces the views with one for each item. */
    public void setData(List<E> data) {
        views.clear();
        for (E item : data) {
            views.add(generateMarqueeItemView(item));
        }
    }

    public List<T> getMarqueeViews() {
        return views;
    }
}
