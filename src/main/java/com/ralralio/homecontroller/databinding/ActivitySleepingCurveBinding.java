/*
 * Declares the typed view fields of the sleeping-curve layout and the factories that inflate it or
 * bind an existing view. The constructor stores twelve views once, among them library widgets such
 * as a LineChart, a SeekBarAndText and a SwitchCompat. The inflate and bind overloads without a
 * component fill in DataBindingUtil's default component and forward to the deprecated overloads.
 * Those pass the layout id to ViewDataBinding and cast what it returns to this type.
 */
package com.ralralio.homecontroller.databinding;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ActivitySleepingCurveBinding extends ViewDataBinding {

    @NonNull
    public final androidx.cardview.widget.CardView btnResetAll;
    @NonNull
    public final androidx.cardview.widget.CardView layoutEditSlider;
    @NonNull
    public final android.widget.LinearLayout layoutLegend;
    /**
     * layoutRoot is the layout's root view itself, exposed as a field rather than held separately
     * by the subclass.
     */
    @NonNull
    public final android.widget.FrameLayout layoutRoot;
    @NonNull
    public final cn.zennelin.charting.charts.LineChart lineChart;
    @NonNull
    public final cn.zennelin.base.widget.SeekBarAndText sbTemperature;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat swSleepMode;
    @NonNull
    public final android.widget.TextView tvAdjustRange;
    @NonNull
    public final android.widget.TextView tvDesc;
    @NonNull
    public final android.widget.TextView tvLineType;
    @NonNull
    public final android.widget.TextView tvUnit;
    @NonNull
    public final androidx.cardview.widget.CardView vLineType;

    /**
     * Views must be passed in declaration order; the four TextViews and three CardViews are told
     * apart only by position.
     */
    public ActivitySleepingCurveBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , androidx.cardview.widget.CardView btnResetAll
        , androidx.cardview.widget.CardView layoutEditSlider
        , android.widget.LinearLayout layoutLegend
        , android.widget.FrameLayout layoutRoot
        , cn.zennelin.charting.charts.LineChart lineChart
        , cn.zennelin.base.widget.SeekBarAndText sbTemperature
        , androidx.appcompat.widget.SwitchCompat swSleepMode
        , android.widget.TextView tvAdjustRange
        , android.widget.TextView tvDesc
        , android.widget.TextView tvLineType
        , android.widget.TextView tvUnit
        , androidx.cardview.widget.CardView vLineType
    ) {
        // The base is set up before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.btnResetAll = btnResetAll;
        this.layoutEditSlider = layoutEditSlider;
        this.layoutLegend = layoutLegend;
        this.layoutRoot = layoutRoot;
        this.lineChart = lineChart;
        this.sbTemperature = sbTemperature;
        this.swSleepMode = swSleepMode;
        this.tvAdjustRange = tvAdjustRange;
        this.tvDesc = tvDesc;
        this.tvLineType = tvLineType;
        this.tvUnit = tvUnit;
        this.vLineType = vLineType;
    }

    /**
     * Inflates detached from any parent, using the default component.
     */
    @NonNull
    public static ActivitySleepingCurveBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * root supplies layout parameters when given; attachToRoot decides whether the view is added
     * to it.
     */
    @NonNull
    public static ActivitySleepingCurveBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySleepingCurveBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast assumes the library returns this type for the sleeping-curve layout.
        return (ActivitySleepingCurveBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sleeping_curve, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static ActivitySleepingCurveBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivitySleepingCurveBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sleeping_curve, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated view using the default component.
     */
    public static ActivitySleepingCurveBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySleepingCurveBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The layout id selects which binding the library creates or returns for the view.
        return (ActivitySleepingCurveBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_sleeping_curve);
    }
}
