/*
 * Gives typed access to the container FrameLayout and the ProgressBar of
 * activity_html_docs_browser, along with factories that create or attach the binding. The inflate
 * overloads use ViewDataBinding.inflateInternal with R.layout.activity_html_docs_browser, and the
 * bind overloads use ViewDataBinding.bind with the same layout id. Where no component is passed,
 * DataBindingUtil's default is used.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ActivityHtmlDocsBrowserBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout layoutContainer;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * The container comes before the progress bar, matching the subclass's positional call.
     */
    public ActivityHtmlDocsBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             FrameLayout layoutContainer, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutContainer = layoutContainer;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ActivityHtmlDocsBrowserBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so the result is the same as the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityHtmlDocsBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and attachToRoot false via the two-argument overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityHtmlDocsBrowserBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot,
                                                         @Nullable Object component) {
        // With a non-null root and attachToRoot true, the inflated views are added to root.
        return ViewDataBinding.<ActivityHtmlDocsBrowserBinding>inflateInternal(inflater, R.layout.activity_html_docs_browser, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityHtmlDocsBrowserBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable Object component) {
        return ViewDataBinding.<ActivityHtmlDocsBrowserBinding>inflateInternal(inflater, R.layout.activity_html_docs_browser, null, false, component);
    }

    public static ActivityHtmlDocsBrowserBinding bind(@NonNull View view) {
        // Binds to views that were already inflated, for instance through setContentView.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityHtmlDocsBrowserBinding bind(@NonNull View view,
                                                      @Nullable Object component) {
        // The cast assumes the view is the root of activity_html_docs_browser.
        return (ActivityHtmlDocsBrowserBinding)bind(component, view, R.layout.activity_html_docs_browser);
    }
}
