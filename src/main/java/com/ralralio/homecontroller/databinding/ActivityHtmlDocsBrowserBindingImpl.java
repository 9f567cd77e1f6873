/*
 * Concrete binding for activity_html_docs_browser. It fills a three-slot array through
 * mapBindings, with the root FrameLayout in slot 0, and passes slots 1 and 2 to the parent as the
 * container and the progress bar. No variables are bound, so rebinding only resets the dirty flag.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityHtmlDocsBrowserBindingImpl extends ActivityHtmlDocsBrowserBinding {
  @Nullable
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static {
    // Slot 1 becomes layoutContainer and slot 2 becomes progressBar in the private constructor.
    sViewsWithIds.put(R.id.layout_container, 1);
    sViewsWithIds.put(R.id.progressBar, 2);
  }
  
  @NonNull
  
  private final FrameLayout mboundView0;
  
  /**
   * Every bit starts dirty; invalidateAll in the constructor then sets it to 1.
   */
  private long mDirtyFlags = -1L;
  
  public ActivityHtmlDocsBrowserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root and the two ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  
  private ActivityHtmlDocsBrowserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (FrameLayout)bindings[1], (ProgressBar)bindings[2]);
    this.mboundView0 = (FrameLayout)bindings[0];
    // Clears the root's plain tag before setRootTag stores this binding on root.
    this.mboundView0.setTag(null);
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
    // Marks the binding clean, which is all a rebind does here.
    synchronized (this) {
      this.mDirtyFlags = 0L;
    } 
  }
}
