/*
 * Gives typed access to the root LinearLayout, TabLayout and ViewPager2 of activity_log, and
 * provides inflate and bind factories for that layout. Each factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_log, using
 * DataBindingUtil's default component unless one is passed. Unlike the other bindings in this
 * package, one of its fields, listView, is the layout's root view itself.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.ralralio.homecontroller.R;

public abstract class ActivityLogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout listView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager2;

    /**
     * listView receives the root view; tabLayout and viewPager2 follow in that order, matching the
     * subclass's call.
     */
    public ActivityLogBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout listView,
                                 TabLayout tabLayout, ViewPager2 viewPager2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.tabLayout = tabLayout;
        this.viewPager2 = viewPager2;
    }

    @NonNull
    public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component, so this call behaves like the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent; the caller attaches the returned root itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot,
                                             @Nullable Object component) {
        return ViewDataBinding.<ActivityLogBinding>inflateInternal(inflater, R.layout.activity_log, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable Object component) {
        // The null root and false attachToRoot leave the inflated tree detached.
        return ViewDataBinding.<ActivityLogBinding>inflateInternal(inflater, R.layout.activity_log, null, false, component);
    }

    public static ActivityLogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view being the root of activity_log.
        return (ActivityLogBinding)bind(component, view, R.layout.activity_log);
    }
}
