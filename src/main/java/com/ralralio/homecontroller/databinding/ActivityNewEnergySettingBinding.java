/*
 * Declares the typed view fields of the new-energy settings layout and the static factories that
 * inflate it or bind an existing view. The constructor stores the eighteen views that a subclass
 * resolves from the inflated tree. The inflate and bind overloads pass the layout id to
 * ViewDataBinding, which builds the concrete binding, and the result is cast to this type. The
 * overloads without a component argument fill in DataBindingUtil's default component and delegate
 * to the deprecated ones, which do the actual work.
 */
package com.ralralio.homecontroller.databinding;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

/**
 * Abstract, so instances come from inflate or bind, or from a subclass constructor.
 */
public abstract class ActivityNewEnergySettingBinding extends ViewDataBinding {

    /**
     * Every view field is final and annotated non-null, and its value is fixed by the constructor
     * for the life of the binding.
     */
    @NonNull
    public final android.widget.TextView activityDevicesettingDeviceMacCopyTv;
    @NonNull
    public final android.widget.TextView activityDevicesettingDeviceMacTv;
    @NonNull
    public final android.widget.LinearLayout activityDevicesettingDeviceNameLlyt;
    @NonNull
    public final android.widget.LinearLayout activityDevicesettingZoneandroomLlyt;
    @NonNull
    public final android.widget.TextView activityDevicesettingZoneandroomTv;
    @NonNull
    public final android.widget.TextView deleteDevice;
    @NonNull
    public final android.widget.TextView deviceName;
    @NonNull
    public final android.widget.LinearLayout itemMode;
    @NonNull
    public final android.widget.TextView itemModeName;
    @NonNull
    public final android.widget.ImageView navigationBackImg;
    @NonNull
    public final android.widget.RelativeLayout navigationBar;
    @NonNull
    public final android.widget.TextView navigationClose;
    @NonNull
    public final android.widget.LinearLayout navigationLeft;
    @NonNull
    public final android.widget.FrameLayout navigationRight;
    @NonNull
    public final android.widget.Button navigationRightBack;
    @NonNull
    public final android.widget.ImageView navigationRightFront;
    @NonNull
    public final android.widget.TextView navigationTitle;
    @NonNull
    public final android.widget.ImageView navigationTitleChanger;

    /**
     * The argument order is fixed. A subclass must pass views in exactly this order, because views
     * of the same type, such as the several TextViews, are told apart only by position.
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
        // The base class is set up with the component, root and observable field count before any
        // view is stored.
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

    /**
     * Uses no parent and the default component: this calls the two-argument overload, which
     * inflates detached.
     */
    @NonNull
    public static ActivityNewEnergySettingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The parent, when given, supplies layout parameters; attachToRoot decides whether the new
     * view is added to it.
     */
    @NonNull
    public static ActivityNewEnergySettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNewEnergySettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the settings layout and returns the binding the library built for it; the cast
        // assumes that binding is of this type.
        return (ActivityNewEnergySettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_energy_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static ActivityNewEnergySettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with no parent and no attaching.
        return (ActivityNewEnergySettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_energy_setting, null, false, bindingComponent);
    }
    /**
     * Binds a view that is already inflated, using the default component.
     */
    public static ActivityNewEnergySettingBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityNewEnergySettingBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The layout id tells the library which binding to create or return for the given view.
        return (ActivityNewEnergySettingBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_new_energy_setting);
    }
}
