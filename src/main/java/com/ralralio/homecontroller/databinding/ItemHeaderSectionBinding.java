/*
 * Gives typed access to the single title text view of the item_header_section layout. The inflate
 * overloads create a new tree from that layout and the bind overloads wrap one that already
 * exists. The short forms add the default binding component, or no parent and no attachment, and
 * then call the four-argument or two-argument form, which hands the layout id to ViewDataBinding.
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

public abstract class ItemHeaderSectionBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  /**
   * tvTitle comes in already found and cast by the subclass; the other arguments go to
   * ViewDataBinding unchanged.
   */
  public ItemHeaderSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemHeaderSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated header to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHeaderSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the header is inflated unattached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHeaderSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHeaderSectionBinding>inflateInternal(inflater, R.layout.item_header_section, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemHeaderSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end in inflateInternal with the item_header_section layout id.
    return ViewDataBinding.<ItemHeaderSectionBinding>inflateInternal(inflater, R.layout.item_header_section, root, attachToRoot, component);
  }

  public static ItemHeaderSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHeaderSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated item_header_section view and casts the library's result to this
    // type.
    return (ItemHeaderSectionBinding)bind(component, view, R.layout.item_header_section);
  }
}
