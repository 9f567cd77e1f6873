/*
 * Gives typed access to the RecyclerView of the item_log_page layout. The inflate overloads build
 * that layout and the bind overloads wrap an existing view made from it. The shorter forms supply
 * the default binding component, or no parent and no attachment, and then the layout id is passed
 * to ViewDataBinding.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemLogPageBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * recyclerView comes from the subclass already cast; the other arguments pass unchanged to
   * ViewDataBinding.
   */
  public ItemLogPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ItemLogPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the page to root; false uses root, which may be null, only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemLogPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the page is inflated without attaching and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLogPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLogPageBinding>inflateInternal(inflater, R.layout.item_log_page, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemLogPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the two-argument form, and both use the item_log_page
    // layout id with inflateInternal.
    return ViewDataBinding.<ItemLogPageBinding>inflateInternal(inflater, R.layout.item_log_page, root, attachToRoot, component);
  }

  public static ItemLogPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLogPageBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's binding for a view already inflated from item_log_page.
    return (ItemLogPageBinding)bind(component, view, R.layout.item_log_page);
  }
}
