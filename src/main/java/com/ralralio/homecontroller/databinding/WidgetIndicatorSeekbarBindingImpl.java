/*
 * Binds the seekbar widget layout, whose root is a LinearLayout holding a progress TextView and a
 * CustomSeekBar. The public constructor has mapBindings collect the tree into three slots, placing
 * id-tagged views by the table in sViewsWithIds. The private constructor casts those slots into
 * the base fields. Dirty tracking is a single bit set by the constructor and invalidateAll and
 * cleared by executeBindings, since no variables exist.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.CustomSeekBar;

public class WidgetIndicatorSeekbarBindingImpl extends WidgetIndicatorSeekbarBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers: tv_progress goes to 1 and seekbar to 2, with the root in slot 0, so
    // mapBindings needs a size of 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_progress, 1);
    sViewsWithIds.put(R.id.seekbar, 2);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public WidgetIndicatorSeekbarBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private WidgetIndicatorSeekbarBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base takes the seekbar first, so slot 2 comes before slot 1 here; swapping them would
    // fail the casts.
    super(bindingComponent, root, 0, (CustomSeekBar) bindings[2], (TextView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's layout tag before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value reports pending, and 0x1 is the only bit used.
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
     // Returns true for any id and stores nothing, as the class holds no variable fields.
     boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered, so this never requests a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flag makes hasPendingBindings false; no views are updated.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
