/*
 * Exposes the three views of activity_gateway_sub_devices, a RecyclerView plus a LinearLayout and
 * TextView for the empty case, through final fields. It also supplies inflate and bind factories
 * for that layout. Each factory resolves to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_gateway_sub_devices, using DataBindingUtil's default
 * component unless one is given.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

/**
 * Abstract, so instances come from a subclass that has already found the three views.
 */
public abstract class ActivityGatewaySubDevicesBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final RecyclerView rvSubDevices;

    @NonNull
    public final TextView tvEmptyTxt;

    /**
     * Argument order matters: layoutEmpty, rvSubDevices, tvEmptyTxt, matching the positional call
     * made by the concrete subclass.
     */
    public ActivityGatewaySubDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               LinearLayout layoutEmpty, RecyclerView rvSubDevices, TextView tvEmptyTxt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutEmpty = layoutEmpty;
        this.rvSubDevices = rvSubDevices;
        this.tvEmptyTxt = tvEmptyTxt;
    }

    @NonNull
    public static ActivityGatewaySubDevicesBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot) {
        // Same result as the four-argument overload, with the default component supplied.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGatewaySubDevicesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so attaching the returned root is left to the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityGatewaySubDevicesBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot,
                                                           @Nullable Object component) {
        // Inflation of this layout with a parent ends here; attachToRoot only has an effect when
        // root is non-null.
        return ViewDataBinding.<ActivityGatewaySubDevicesBinding>inflateInternal(inflater, R.layout.activity_gateway_sub_devices, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityGatewaySubDevicesBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable Object component) {
        return ViewDataBinding.<ActivityGatewaySubDevicesBinding>inflateInternal(inflater, R.layout.activity_gateway_sub_devices, null, false, component);
    }

    public static ActivityGatewaySubDevicesBinding bind(@NonNull View view) {
        // For a view tree that already exists; uses the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGatewaySubDevicesBinding bind(@NonNull View view,
                                                        @Nullable Object component) {
        // The cast succeeds only if the view is the root of activity_gateway_sub_devices.
        return (ActivityGatewaySubDevicesBinding)bind(component, view, R.layout.activity_gateway_sub_devices);
    }
}
