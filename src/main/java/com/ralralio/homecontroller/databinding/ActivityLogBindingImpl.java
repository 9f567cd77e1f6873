/*
 * Concrete binding for activity_log. mapBindings fills a three-slot array, and because slot 0, the
 * root, is stored as the parent's listView field, no separate root field is kept here. Slots 1 and
 * 2 become the TabLayout and the ViewPager2. With no variables bound, rebinding only clears the
 * dirty flag.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.ralralio.homecontroller.R;

public class ActivityLogBindingImpl extends ActivityLogBinding {
  @Nullable
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static {
    // Slot 0 is left for the root, so the ids start at 1.
    sViewsWithIds.put(R.id.tabLayout, 1);
    sViewsWithIds.put(R.id.viewPager2, 2);
  }
  
  /**
   * All bits set initially, so the binding reports pending bindings until executeBindings first
   * runs.
   */
  private long mDirtyFlags = -1L;
  
  public ActivityLogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root plus tabLayout and viewPager2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  
  private ActivityLogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout)bindings[0], (TabLayout)bindings[1], (ViewPager2)bindings[2]);
    // listView is the root, so its plain tag is cleared here before setRootTag registers this
    // binding on it.
    this.listView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 1L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0L) {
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
    // Nothing is bound, so only the flag is reset.
    synchronized (this) {
      this.mDirtyFlags = 0L;
    } 
  }
}
