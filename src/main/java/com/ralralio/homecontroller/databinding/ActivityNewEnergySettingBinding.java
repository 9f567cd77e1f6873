package com.ralralio.homecontroller.databinding;

import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * Exposes the views of activity_new_energy_setting as fields. Each field is assigned once in the
 * constructor and is annotated non-null.
 */
public abstract class ActivityNewEnergySettingBinding extends ViewDataBinding {

    @NonNullAnnotation
    public final android.widget.TextView activityDevicesettingDeviceMacCopyTv;
    @NonNullAnnotation
    public final android.widget.TextView activityDevicesettingDeviceMacTv;
    @NonNullAnnotation
    public final android.widget.LinearLayout activityDevicesettingDeviceNameLlyt;
    @NonNullAnnotation
    public final android.widget.LinearLayout activityDevicesettingZoneandroomLlyt;
    @NonNullAnnotation
    public final android.widget.TextView activityDevicesettingZoneandroomTv;
    @NonNullAnnotation
    public final android.widget.TextView deleteDevice;
    @NonNullAnnotation
    public final android.widget.TextView deviceName;
    @NonNullAnnotation
    public final android.widget.LinearLayout itemMode;
    @NonNullAnnotation
    public final android.widget.TextView itemModeName;
    @NonNullAnnotation
    public final android.widget.ImageView navigationBackImg;
    @NonNullAnnotation
    public final android.widget.RelativeLayout navigationBar;
    @NonNullAnnotation
    public final android.widget.TextView navigationClose;
    @NonNullAnnotation
    public final android.widget.LinearLayout navigationLeft;
    @NonNullAnnotation
    public final android.widget.FrameLayout navigationRight;
    @NonNullAnnotation
    public final android.widget.Button navigationRightBack;
    @NonNullAnnotation
    public final android.widget.ImageView navigationRightFront;
    @NonNullAnnotation
    public final android.widget.TextView navigationTitle;
    @NonNullAnnotation
    public final android.widget.ImageView navigationTitleChanger;

    /**
     * The implementation passes views by position in exactly this order. Two swapped parameters of
     * the same type would still compile but would give each field the wrong view. For example,
     * deviceName and itemModeName are both TextViews.
     */
    public ActivityNewEnergySettingBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.TextView activityDevicesettingDeviceMacCopyTv
        , android.widget.TextView activityDevicesettingDeviceMacTv
        , android.widget.LinearLayout activityDevicesettingDeviceNameLlyt
        , android.widget.LinearLayout activityDevicesettingZoneandroomLlyt
        , android.widget.TextView activityDevicesettingZoneandroomTv
        , android.widget.TextView deleteDevice
        , android.widget.TextView deviceName
        , android.widget.LinearLayout itemMode
        , android.widget.TextView itemModeName
        , android.widget.ImageView navigationBackImg
        , android.widget.RelativeLayout navigationBar
        , android.widget.TextView navigationClose
        , android.widget.LinearLayout navigationLeft
        , android.widget.FrameLayout navigationRight
        , android.widget.Button navigationRightBack
        , android.widget.ImageView navigationRightFront
        , android.widget.TextView navigationTitle
        , android.widget.ImageView navigationTitleChanger
    ) {
        // localFieldCount sets how many observable-field slots the base class keeps. The
        // implementation passes 0.
        super(bindingComponent, root, localFieldCount);
        this.activityDevicesettingDeviceMacCopyTv = activityDevicesettingDeviceMacCopyTv;
        this.activityDevicesettingDeviceMacTv = activityDevicesettingDeviceMacTv;
        this.activityDevicesettingDeviceNameLlyt = activityDevicesettingDeviceNameLlyt;
        this.activityDevicesettingZoneandroomLlyt = activityDevicesettingZoneandroomLlyt;
        this.activityDevicesettingZoneandroomTv = activityDevicesettingZoneandroomTv;
        this.deleteDevice = deleteDevice;
        this.deviceName = deviceName;
        this.itemMode = itemMode;
        this.itemModeName = itemModeName;
        this.navigationBackImg = navigationBackImg;
        this.navigationBar = navigationBar;
        this.navigationClose = navigationClose;
        this.navigationLeft = navigationLeft;
        this.navigationRight = navigationRight;
        this.navigationRightBack = navigationRightBack;
        this.navigationRightFront = navigationRightFront;
        this.navigationTitle = navigationTitle;
        this.navigationTitleChanger = navigationTitleChanger;
    }

    @NonNullAnnotation
    public static ActivityNewEnergySettingBinding inflate(@NonNullAnnotation android.view.LayoutInflater inflater) {
        // Uses the default component, which may be null; the nullable overloads accept a null
        // component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNullAnnotation
    public static ActivityNewEnergySettingBinding inflate(@NonNullAnnotation android.view.LayoutInflater inflater, @NullableAnnotation android.view.ViewGroup root, boolean attachToRoot) {
        // If root is non-null and attachToRoot is false, root only supplies layout params, and the
        // new view is not added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNullAnnotation
    @Deprecated
    public static ActivityNewEnergySettingBinding inflate(@NonNullAnnotation android.view.LayoutInflater inflater, @NullableAnnotation android.view.ViewGroup root, boolean attachToRoot, @NullableAnnotation Object bindingComponent) {
        // The cast holds because the layout id is fixed to activity_new_energy_setting, whose
        // binding extends this class.
        return (ActivityNewEnergySettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_energy_setting, root, attachToRoot, bindingComponent);
    }
    @NonNullAnnotation
    @Deprecated
    public static ActivityNewEnergySettingBinding inflate(@NonNullAnnotation android.view.LayoutInflater inflater, @NullableAnnotation Object bindingComponent) {
        // With no parent, the layout params of the XML root are not applied until the view is
        // added to a parent.
        return (ActivityNewEnergySettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_energy_setting, null, false, bindingComponent);
    }
    public static ActivityNewEnergySettingBinding bind(@NonNullAnnotation android.view.View view) {
        // The view must be the root of activity_new_energy_setting. The layout id passed to bind
        // selects the binding type.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityNewEnergySettingBinding bind(@NonNullAnnotation android.view.View view, @NullableAnnotation Object bindingComponent) {
        // If the view already carries a binding on its root tag, that binding is returned.
        // Otherwise a new one is created for this layout.
        return (ActivityNewEnergySettingBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_new_energy_setting);
    }
}
