/*
 * Connects the item_footer_loadmore layout to a ViewDataBinding subtype that exposes no child
 * views. The inflate overloads build a new view tree from the layout, and the bind overloads wrap
 * a view tree that already exists. In each pair, the overload without a component argument
 * supplies DataBindingUtil's default component and hands off to the overload that takes one.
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

public abstract class ItemFooterLoadmoreBinding extends ViewDataBinding {

    public ItemFooterLoadmoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemFooterLoadmoreBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed here, so the returned root is detached and must be added to a
        // container by the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFooterLoadmoreBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ItemFooterLoadmoreBinding>inflateInternal(inflater, R.layout.item_footer_loadmore, null, false, component);
    }

    @NonNull
    public static ItemFooterLoadmoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // When root is non-null and attachToRoot is false, the parent is used for layout
        // parameters only, and the view is not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFooterLoadmoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemFooterLoadmoreBinding>inflateInternal(inflater, R.layout.item_footer_loadmore, root, attachToRoot, component);
    }

    /**
     * The view must be the root of an item_footer_loadmore tree, since the result is cast to this
     * type.
     */
    public static ItemFooterLoadmoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemFooterLoadmoreBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemFooterLoadmoreBinding)bind(component, view, R.layout.item_footer_loadmore);
    }
}
