/*
 * Connects the item_gateway_add_footer layout and exposes its two captured children: a ProgressBar
 * and a tvScanState text view. The inflate overloads produce a new view tree, and the bind
 * overloads attach to a root that already exists. Overloads without a component argument pass
 * DataBindingUtil's default component and hand off to the explicit form. The constructor stores
 * the two views, already found by the concrete subclass, in final fields.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemGatewayAddFooterBinding extends ViewDataBinding {

    public ItemGatewayAddFooterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar, TextView tvScanState
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        // The fields are final, so they keep pointing at the views from this one tree.
        this.tvScanState = tvScanState;
    }

    @NonNull
    public static ItemGatewayAddFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemGatewayAddFooterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // The new root has no parent because the parent is null and attachToRoot is false.
        return ViewDataBinding.<ItemGatewayAddFooterBinding>inflateInternal(inflater, R.layout.item_gateway_add_footer, null, false, component);
    }

    @NonNull
    public static ItemGatewayAddFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // A non-null root supplies the layout parameters; attachToRoot alone decides whether the
        // view is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemGatewayAddFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemGatewayAddFooterBinding>inflateInternal(inflater, R.layout.item_gateway_add_footer, root, attachToRoot, component);
    }

    public static ItemGatewayAddFooterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemGatewayAddFooterBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an item_gateway_add_footer tree for the cast to hold.
        return (ItemGatewayAddFooterBinding)bind(component, view, R.layout.item_gateway_add_footer);
    }

    // views
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvScanState;
}
