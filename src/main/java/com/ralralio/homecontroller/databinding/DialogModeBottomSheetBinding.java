/*
 * Declares the typed handle for the `dialog_mode_bottom_sheet` layout. It exposes a close button,
 * a `RecyclerView` and a title text view, with static factories that inflate or bind that layout
 * and cast the result to this type. Overloads without a component argument use `DataBindingUtil`'s
 * default component and delegate to the deprecated component-taking overloads.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class DialogModeBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Keeps the three views that the concrete binding passes in from its mapped array;
   * `_localFieldCount` is forwarded unchanged to `ViewDataBinding`.
   */
  public DialogModeBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton ibClose, RecyclerView recyclerView, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibClose = ibClose;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with `attachToRoot` false, so layout parameters from a parent are not
    // applied here.
    return (DialogModeBottomSheetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_mode_bottom_sheet, null, false, component);
  }

  /**
   * With `attachToRoot` true, the inflated tree is added to `root`, so `root` must then be
   * non-null.
   */
  @NonNull
  public static DialogModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (DialogModeBottomSheetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_mode_bottom_sheet, root, attachToRoot, component);
  }

  /**
   * Binds to an already inflated view of this layout rather than creating new views.
   */
  public static DialogModeBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogModeBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passing the layout id tells the library which binding class to build for the view.
    return (DialogModeBottomSheetBinding)bind(component, view, R.layout.dialog_mode_bottom_sheet);
  }
}
