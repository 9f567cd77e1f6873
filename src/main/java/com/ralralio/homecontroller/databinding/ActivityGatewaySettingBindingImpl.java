/*
 * Concrete binding for activity_gateway_setting: it locates the layout's views, passes them to the
 * parent constructor and tracks a dirty flag. sViewsWithIds gives each view id a slot in the array
 * that mapBindings fills, with slot 0 holding the root LinearLayout, and the private constructor
 * casts each slot to its widget type. No variables or observable fields are bound, so a rebind
 * only clears the flag.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityGatewaySettingBindingImpl extends ActivityGatewaySettingBinding {
  @Nullable
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static {
    // The slot numbers must match the indexes read in the private constructor. For example,
    // btn_delete maps to 10, and bindings[10] is cast to Button and passed as btnDelete.
    sViewsWithIds.put(R.id.activity_devicesetting_device_name_llyt, 1);
    sViewsWithIds.put(R.id.activity_devicesetting_zoneandroom_llyt, 2);
    sViewsWithIds.put(R.id.activity_devicesetting_zoneandroom_tv, 3);
    sViewsWithIds.put(R.id.activity_devicesetting_device_mac_copy_tv, 4);
    sViewsWithIds.put(R.id.activity_devicesetting_device_mac_tv, 5);
    sViewsWithIds.put(R.id.activity_devicesetting_version_tv, 6);
    sViewsWithIds.put(R.id.activity_devicesetting_gateway_upgrade_llyt, 7);
    sViewsWithIds.put(R.id.activity_devicesetting_device_version_dot_iv, 8);
    sViewsWithIds.put(R.id.activity_devicesetting_device_find_new_version_tv, 9);
    sViewsWithIds.put(R.id.btn_delete, 10);
  }
  
  @NonNull
  
  private final LinearLayout mboundView0;
  
  /**
   * Starts with every bit set, so the binding counts as pending from the start; invalidateAll in
   * the constructor then sets it to 1.
   */
  private long mDirtyFlags = -1L;
  
  public ActivityGatewaySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 is the array size: the root in slot 0 plus the ten ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  
  private ActivityGatewaySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView)bindings[9], (TextView)bindings[4], (TextView)bindings[5], (LinearLayout)bindings[1], (ImageView)bindings[8], (LinearLayout)bindings[7], (TextView)bindings[6], (LinearLayout)bindings[2], (TextView)bindings[3], (Button)bindings[10]);
    this.mboundView0 = (LinearLayout)bindings[0];
    // Clears the root's plain tag before setRootTag links this binding to root, so a later bind on
    // root finds this same instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules its first executeBindings through requestRebind.
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    // The flag is read and written only while holding this, so threads that invalidate and execute
    // see a consistent value.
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
    // Stores nothing and reports true for every id.
    boolean variableSet = true;
    return variableSet;
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  public void executeBindings() {
    // With nothing to bind, executing just marks the binding clean, and hasPendingBindings then
    // returns false until the next invalidateAll.
    synchronized (this) {
      this.mDirtyFlags = 0L;
    } 
  }
}
