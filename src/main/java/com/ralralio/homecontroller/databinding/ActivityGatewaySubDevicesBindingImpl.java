/*
 * Concrete binding for activity_gateway_sub_devices. mapBindings fills a four-slot array, with
 * slot 0 the root FrameLayout and slots 1 to 3 taken from sViewsWithIds, and the private
 * constructor casts those slots into the parent's fields. The layout binds no variables, so the
 * dirty flag only records whether a rebind is pending, and executeBindings clears it.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityGatewaySubDevicesBindingImpl extends ActivityGatewaySubDevicesBinding {
  @Nullable
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static {
    // The constructor reads these slots out of order: layout_empty from slot 2 comes first, then
    // rv_sub_devices from slot 1, then tv_empty_txt from slot 3.
    sViewsWithIds.put(R.id.rv_sub_devices, 1);
    sViewsWithIds.put(R.id.layout_empty, 2);
    sViewsWithIds.put(R.id.tv_empty_txt, 3);
  }
  
  @NonNull
  
  private final FrameLayout mboundView0;
  
  /**
   * All bits set at creation, so hasPendingBindings is true until the first executeBindings.
   */
  private long mDirtyFlags = -1L;
  
  public ActivityGatewaySubDevicesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: the root plus the three ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  
  private ActivityGatewaySubDevicesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout)bindings[2], (RecyclerView)bindings[1], (TextView)bindings[3]);
    this.mboundView0 = (FrameLayout)bindings[0];
    // Removes the root's plain tag so that setRootTag can register this binding on root for later
    // bind lookups.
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
    // Accepts any id without keeping the value.
    boolean variableSet = true;
    return variableSet;
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  public void executeBindings() {
    // Clearing the flag is the whole rebind, since no view values come from expressions.
    synchronized (this) {
      this.mDirtyFlags = 0L;
    } 
  }
}
