/*
 * Forwards a click on a popup item to the static device-type handler on CreatSituationActivity. It
 * passes along the activity, the two cards, the four text views and the popup window captured at
 * construction, so the handler can update them together with the clicked view.
 */
package com.ralralio.homecontroller.situations;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class PopupItemClickListener implements View.OnClickListener {
    public final CreatSituationActivity activity;
    public final CardView timeCardView;
    public final TextView titleView;
    public final CardView typeCardView;
    public final TextView valueView;
    public final TextView subtitleView;
    public final TextView hintView;
    public final PopupWindow popupWindow;

    public PopupItemClickListener(CreatSituationActivity activity, CardView typeCardView, CardView timeCardView, TextView titleView, TextView subtitleView, TextView valueView, TextView hintView, PopupWindow popupWindow) {
        this.activity = activity;
        this.typeCardView = typeCardView;
        this.timeCardView = timeCardView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
        this.hintView = hintView;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, and the other arguments follow the handler's parameter
        // order, which is not the order the fields are declared in.
        CreatSituationActivity.onDeviceTypeCardClick(activity, typeCardView, timeCardView, titleView, subtitleView, valueView, hintView, popupWindow, view);
    }
}
