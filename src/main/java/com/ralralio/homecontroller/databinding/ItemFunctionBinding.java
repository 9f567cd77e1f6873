/*
 * Connects the item_function layout and exposes two captured children: ivIcon, an image view, and
 * tvFunctionName, a text view. The inflate overloads create a new tree, and the bind overloads
 * wrap one that already exists. Overloads without a component argument fill in DataBindingUtil's
 * default and hand off to the explicit form. The constructor stores the views already found by the
 * concrete subclass, in the order it receives them.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemFunctionBinding extends ViewDataBinding {

    public ItemFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivIcon, TextView tvFunctionName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Both fields are set once here and stay final for the life of the binding.
        this.ivIcon = ivIcon;
        this.tvFunctionName = tvFunctionName;
    }

    @NonNull
    public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the new root is returned unattached.
        return ViewDataBinding.<ItemFunctionBinding>inflateInternal(inflater, R.layout.item_function, null, false, component);
    }

    @NonNull
    public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // When root is non-null, attachToRoot decides whether the new view is added to that parent
        // straight away.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemFunctionBinding>inflateInternal(inflater, R.layout.item_function, root, attachToRoot, component);
    }

    public static ItemFunctionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemFunctionBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an item_function tree for the cast to succeed.
        return (ItemFunctionBinding)bind(component, view, R.layout.item_function);
    }

    // views
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvFunctionName;
}
