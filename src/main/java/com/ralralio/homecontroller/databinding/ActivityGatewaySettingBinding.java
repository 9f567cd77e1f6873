/*
 * Holds typed references to the views of the activity_gateway_setting layout and offers static
 * factories that produce them. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_gateway_setting, and DataBindingUtil's default component is filled in when the
 * caller gives none. The bind overloads attach in the same way to a view tree that already exists.
 * A concrete subclass finds the views and hands them to the constructor, which stores each in a
 * final field, so callers reach them without findViewById.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

/**
 * Abstract, so an instance only comes from a subclass that has already located the views; each
 * field below is set once in the constructor and never reassigned.
 */
public abstract class ActivityGatewaySettingBinding extends ViewDataBinding {
    @NonNull
    public final TextView activityDevicesettingDeviceFindNewVersionTv;

    @NonNull
    public final TextView activityDevicesettingDeviceMacCopyTv;

    @NonNull
    public final TextView activityDevicesettingDeviceMacTv;

    @NonNull
    public final LinearLayout activityDevicesettingDeviceNameLlyt;

    @NonNull
    public final ImageView activityDevicesettingDeviceVersionDotIv;

    @NonNull
    public final LinearLayout activityDevicesettingGatewayUpgradeLlyt;

    @NonNull
    public final TextView activityDevicesettingVersionTv;

    @NonNull
    public final LinearLayout activityDevicesettingZoneandroomLlyt;

    @NonNull
    public final TextView activityDevicesettingZoneandroomTv;

    @NonNull
    public final Button btnDelete;

    /**
     * _localFieldCount goes straight to ViewDataBinding. The views must arrive in exactly this
     * order: several arguments share the type TextView or LinearLayout, so a swap at the call site
     * would still compile and would silently store the wrong view in a field.
     */
    public ActivityGatewaySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            TextView activityDevicesettingDeviceFindNewVersionTv, TextView activityDevicesettingDeviceMacCopyTv,
                                            TextView activityDevicesettingDeviceMacTv, LinearLayout activityDevicesettingDeviceNameLlyt,
                                            ImageView activityDevicesettingDeviceVersionDotIv,
                                            LinearLayout activityDevicesettingGatewayUpgradeLlyt, TextView activityDevicesettingVersionTv,
                                            LinearLayout activityDevicesettingZoneandroomLlyt, TextView activityDevicesettingZoneandroomTv,
                                            Button btnDelete) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityDevicesettingDeviceFindNewVersionTv = activityDevicesettingDeviceFindNewVersionTv;
        this.activityDevicesettingDeviceMacCopyTv = activityDevicesettingDeviceMacCopyTv;
        this.activityDevicesettingDeviceMacTv = activityDevicesettingDeviceMacTv;
        this.activityDevicesettingDeviceNameLlyt = activityDevicesettingDeviceNameLlyt;
        this.activityDevicesettingDeviceVersionDotIv = activityDevicesettingDeviceVersionDotIv;
        this.activityDevicesettingGatewayUpgradeLlyt = activityDevicesettingGatewayUpgradeLlyt;
        this.activityDevicesettingVersionTv = activityDevicesettingVersionTv;
        this.activityDevicesettingZoneandroomLlyt = activityDevicesettingZoneandroomLlyt;
        this.activityDevicesettingZoneandroomTv = activityDevicesettingZoneandroomTv;
        this.btnDelete = btnDelete;
    }

    @NonNull
    public static ActivityGatewaySettingBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with DataBindingUtil's default component, so this overload and the
        // four-argument one inflate identically.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGatewaySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the two-argument overload, which inflates with a null parent and
        // attachToRoot false, so the caller must add the returned root to a hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityGatewaySettingBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot,
                                                        @Nullable Object component) {
        // All inflation with a parent ends here. With a non-null root and attachToRoot true, the
        // inflated tree is added to root, as LayoutInflater.inflate does.
        return ViewDataBinding.<ActivityGatewaySettingBinding>inflateInternal(inflater, R.layout.activity_gateway_setting, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityGatewaySettingBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable Object component) {
        return ViewDataBinding.<ActivityGatewaySettingBinding>inflateInternal(inflater, R.layout.activity_gateway_setting, null, false, component);
    }

    public static ActivityGatewaySettingBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated, for example one passed to setContentView, using
        // the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGatewaySettingBinding bind(@NonNull View view,
                                                     @Nullable Object component) {
        // The cast holds only when the view is the root of activity_gateway_setting, because
        // ViewDataBinding.bind picks the binding class by that layout id.
        return (ActivityGatewaySettingBinding)bind(component, view, R.layout.activity_gateway_setting);
    }
}
