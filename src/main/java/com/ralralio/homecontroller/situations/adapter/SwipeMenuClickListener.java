/*
 * Carries one row's adapter, field list, field, swipe menu, holder and bean, all captured at
 * construction. On click it forwards them, with the clicked view, to the static
 * CreatSituatiomAdapter.handleConvertClick. That way a single handler serves every row, each with
 * its own state.
 */
package com.ralralio.homecontroller.situations.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.situations.bean.ShortCutBean;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.ArrayList;

public final class SwipeMenuClickListener implements View.OnClickListener {
    public final CreatSituatiomAdapter adapter;
    /**
     * Raw list, passed through untouched to the handler.
     */
    public final ArrayList fieldList;
    public final DeviceField deviceField;
    public final EasySwipeMenuLayout swipeMenuLayout;
    public final BaseViewHolder holder;
    public final ShortCutBean shortCutBean;

    public SwipeMenuClickListener(CreatSituatiomAdapter creatSituatiomAdapter, ArrayList arrayList, DeviceField deviceField, EasySwipeMenuLayout easySwipeMenuLayout, BaseViewHolder baseViewHolder, ShortCutBean shortCutBean) {
        this.adapter = creatSituatiomAdapter;
        this.fieldList = arrayList;
        this.deviceField = deviceField;
        this.swipeMenuLayout = easySwipeMenuLayout;
        this.holder = baseViewHolder;
        this.shortCutBean = shortCutBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // All work happens in the adapter's handler; this class only keeps the row state from bind
        // time.
        CreatSituatiomAdapter.handleConvertClick(this.adapter, this.fieldList, this.deviceField, this.swipeMenuLayout, this.holder, this.shortCutBean, view);
    }
}
