/*
 * Concrete binding for the online-state widget, built from an array of root views that mapBindings
 * flattens into two slots. With no id table, both views are found by their binding tags: slot 0
 * becomes the CardView and slot 1 the TextView. A single dirty bit is set on construction and by
 * invalidateAll, which also requests a rebind, and executeBindings clears it without binding
 * anything.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WidgetOnlineStateBindingImpl extends WidgetOnlineStateBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  public WidgetOnlineStateBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }

  private WidgetOnlineStateBindingImpl(DataBindingComponent bindingComponent, View[] roots,
      Object[] bindings) {
    // roots[0] serves as the base root; slot order here matches the parameter order, unlike the
    // fault banner.
    super(bindingComponent, roots[0], 0, (CardView) bindings[0], (TextView) bindings[1]);
    // Removes the tags used to find each view during mapBindings.
    this.cardState.setTag(null);
    this.tvState.setTag(null);
    // Attaches this binding to each root in the array.
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the single bit this binding tracks.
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
     // Every id reports success while nothing is stored, since no variable fields exist.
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
      // Resetting to 0 is the whole rebind, as no expressions are bound.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
