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

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * Typed view holder for R.layout.activity_findnearby. Each final field is one view from that
 * layout, set once in the constructor and never reassigned.
 */
public abstract class ActivityFindnearbyBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final FrameLayout flLine;

  @NonNullAnnotation
  public final ImageButton ibBack;

  @NonNullAnnotation
  public final ImageButton ibHelp;

  @NonNullAnnotation
  public final ImageView ivGuide;

  @NonNullAnnotation
  public final ScrollView layoutEmpty;

  @NonNullAnnotation
  public final RecyclerView rvDevices;

  @NonNullAnnotation
  public final Button tvHelpLine;

  /**
   * The subclass passes views in this exact order. ibBack and ibHelp share a type, so swapping
   * them still compiles but binds the wrong button.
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

  @NonNullAnnotation
  public static ActivityFindnearbyBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    // Uses the default binding component; the deprecated overload below lets a caller supply its
    // own.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityFindnearbyBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // Inflates with no parent and without attaching, so the root's layout params are not resolved
    // against any container.
    return ViewDataBinding.<ActivityFindnearbyBinding>inflateInternal(inflater,R.layout.activity_findnearby, null, false, component);
  }

  @NonNullAnnotation
  public static ActivityFindnearbyBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityFindnearbyBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup parent, boolean attachToParent,
      @NullableAnnotation Object component) {
    return ViewDataBinding.<ActivityFindnearbyBinding>inflateInternal(inflater,R.layout.activity_findnearby, parent, attachToParent, component);
  }

  public static ActivityFindnearbyBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFindnearbyBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // Binds a view that is already inflated; the layout id tells the binding library which layout
    // the view came from.
    return bind(component, view, R.layout.activity_findnearby);
  }
}
