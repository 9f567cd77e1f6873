/*
 * Concrete binding for the fault banner, built from an array of root views rather than from one
 * root. mapBindings flattens those roots into a two-slot array. Because sViewsWithIds is null,
 * every view is found through its binding tag: slot 0 becomes the MarqueeTextView and slot 1 the
 * ImageButton. The constructor and invalidateAll set one dirty bit and request a rebind,
 * executeBindings clears it, and no variables or observables are held.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.view.MarqueeTextView;

public class WidgetFaultBannerBindingImpl extends WidgetFaultBannerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  public WidgetFaultBannerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }

  private WidgetFaultBannerBindingImpl(DataBindingComponent bindingComponent, View[] roots,
      Object[] bindings) {
    // roots[0] becomes the base's root; the slot order is reversed against the parameter order, so
    // bindings[1] feeds ibClose.
    super(bindingComponent, roots[0], 0, (ImageButton) bindings[1], (MarqueeTextView) bindings[0]);
    // Removes the tags mapBindings used to locate each view.
    this.ibClose.setTag(null);
    this.tvFault.setTag(null);
    // Stores this binding on each root in the array, not only on roots[0].
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit 0x1 is the whole of this binding's dirty state.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
     boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Nothing is bound, so clearing the flag is all a rebind does.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
