/*
 * Exposes the views of the activity_findnearby layout as typed final fields and offers static
 * factories that inflate that layout or bind a view already inflated from it. Each factory without
 * a component argument passes DataBindingUtil.getDefaultComponent() to the overload that takes
 * one. That overload calls into ViewDataBinding with R.layout.activity_findnearby, and the data
 * binding runtime returns the matching concrete subclass. No bindable variable is declared here,
 * so the binding only holds view references.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ActivityFindnearbyBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flLine;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibHelp;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final ScrollView layoutEmpty;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final Button tvHelpLine;

  /**
   * Only stores the view references, which the subclass supplies already cast from the array it
   * maps out of the root view; _localFieldCount is the number of observable fields the binding
   * tracks, and the subclass passes 0.
   */
  public ActivityFindnearbyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flLine, ImageButton ibBack, ImageButton ibHelp, ImageView ivGuide,
      ScrollView layoutEmpty, RecyclerView rvDevices, Button tvHelpLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flLine = flLine;
    this.ibBack = ibBack;
    this.ibHelp = ibHelp;
    this.ivGuide = ivGuide;
    this.layoutEmpty = layoutEmpty;
    this.rvDevices = rvDevices;
    this.tvHelpLine = tvHelpLine;
  }

  @NonNull
  public static ActivityFindnearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFindnearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false inflates the layout detached, so the caller must
    // itself place getRoot() in a window or view hierarchy.
    return ViewDataBinding.<ActivityFindnearbyBinding>inflateInternal(inflater,R.layout.activity_findnearby, null, false, component);
  }

  @NonNull
  public static ActivityFindnearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFindnearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // Even when attachToParent is false, a non-null parent lets LayoutInflater give the root
    // layout params that match that parent.
    return ViewDataBinding.<ActivityFindnearbyBinding>inflateInternal(inflater,R.layout.activity_findnearby, parent, attachToParent, component);
  }

  public static ActivityFindnearbyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFindnearbyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the runtime check that the view came from activity_findnearby and pick
    // the implementation that matches it.
    return bind(component, view, R.layout.activity_findnearby);
  }
}
