/*
 * Connects the item_footer_tips layout and exposes its single captured child, the tvTips text
 * view, as a public final field. The inflate overloads create a new tree from the layout, while
 * the bind overloads attach to a root that already exists. The overloads without a component
 * argument pass DataBindingUtil's default component. The constructor receives the text view
 * already found by the concrete subclass and only stores it.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemFooterTipsBinding extends ViewDataBinding {

    public ItemFooterTipsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvTips
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // The view is stored once, so callers read tvTips directly instead of calling
        // findViewById.
        this.tvTips = tvTips;
    }

    @NonNull
    public static ItemFooterTipsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFooterTipsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passing a null parent with attachToRoot false returns a root that has no parent.
        return ViewDataBinding.<ItemFooterTipsBinding>inflateInternal(inflater, R.layout.item_footer_tips, null, false, component);
    }

    @NonNull
    public static ItemFooterTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // The caller's parent and attach choice pass through unchanged, together with the default
        // component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFooterTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemFooterTipsBinding>inflateInternal(inflater, R.layout.item_footer_tips, root, attachToRoot, component);
    }

    public static ItemFooterTipsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemFooterTipsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an item_footer_tips tree, or the cast to this type does not
        // hold.
        return (ItemFooterTipsBinding)bind(component, view, R.layout.item_footer_tips);
    }

    // views
    @NonNull
    public final TextView tvTips;
}
