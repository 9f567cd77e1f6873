/*
 * Connects the item_gateway_add_header layout to a ViewDataBinding subtype that exposes no child
 * views, so the constructor takes only the component, the root and the local field count. The
 * inflate overloads create a new tree from the layout, while the bind overloads wrap an existing
 * root. The overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemGatewayAddHeaderBinding extends ViewDataBinding {

    public ItemGatewayAddHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemGatewayAddHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated header is returned without being attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemGatewayAddHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ItemGatewayAddHeaderBinding>inflateInternal(inflater, R.layout.item_gateway_add_header, null, false, component);
    }

    @NonNull
    public static ItemGatewayAddHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // The parent and attach flag pass straight through; only the component is defaulted.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemGatewayAddHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemGatewayAddHeaderBinding>inflateInternal(inflater, R.layout.item_gateway_add_header, root, attachToRoot, component);
    }

    public static ItemGatewayAddHeaderBinding bind(@NonNull View view) {
        // The view must be the root of an item_gateway_add_header tree, because the result is cast
        // to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemGatewayAddHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemGatewayAddHeaderBinding)bind(component, view, R.layout.item_gateway_add_header);
    }
}
