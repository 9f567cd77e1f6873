/*
 * Abstract data-binding base for the activity_bind_device layout. It exposes eleven views as final
 * fields: a navigation bar group, an EditText for a code and a scan button. It also holds one
 * bindable variable, an OnClickListener, whose setter the generated subclass implements. The
 * static inflate and bind factories pass the layout id to ViewDataBinding, using DataBindingUtil's
 * default component unless one is given.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ActivityBindDeviceBinding extends ViewDataBinding {
  /**
   * Bindable listener variable. It is null until setListener is called, and getListener returns it
   * unchanged.
   */
  @Bindable
  public View.OnClickListener mListener;

  @NonNull
  public final Button btnGotoScan;

  @NonNull
  public final EditText etIotCode;

  @NonNull
  public final ImageView navigationBackImg;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final TextView navigationClose;

  @NonNull
  public final LinearLayout navigationLeft;

  @NonNull
  public final FrameLayout navigationRight;

  @NonNull
  public final Button navigationRightBack;

  @NonNull
  public final ImageView navigationRightFront;

  @NonNull
  public final TextView navigationTitle;

  @NonNull
  public final ImageView navigationTitleChanger;

  /**
   * The subclass passes the views in this parameter order; it must match the order of the
   * constructor arguments in the Impl class or the fields will hold the wrong views.
   */
  public ActivityBindDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnGotoScan, EditText etIotCode, ImageView navigationBackImg,
      RelativeLayout navigationBar, TextView navigationClose, LinearLayout navigationLeft,
      FrameLayout navigationRight, Button navigationRightBack, ImageView navigationRightFront,
      TextView navigationTitle, ImageView navigationTitleChanger) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGotoScan = btnGotoScan;
    this.etIotCode = etIotCode;
    this.navigationBackImg = navigationBackImg;
    this.navigationBar = navigationBar;
    this.navigationClose = navigationClose;
    this.navigationLeft = navigationLeft;
    this.navigationRight = navigationRight;
    this.navigationRightBack = navigationRightBack;
    this.navigationRightFront = navigationRightFront;
    this.navigationTitle = navigationTitle;
    this.navigationTitleChanger = navigationTitleChanger;
  }

  /**
   * Implemented by the generated subclass, which is also where setVariable sends the listener
   * variable id.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  /**
   * May return null when no listener has been set.
   */
  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached view with the default component, by way of the deprecated overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The cast depends on the binding created for activity_bind_device being of this type.
    return (ActivityBindDeviceBinding)inflateInternal(inflater, R.layout.activity_bind_device, null, false, component);
  }

  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Lets a parent supply layout parameters and, if attachToRoot is true, adds the view to that
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The same path as the two-argument form, with the parent and the attach choice passed on.
    return (ActivityBindDeviceBinding)inflateInternal(inflater, R.layout.activity_bind_device, root, attachToRoot, component);
  }

  /**
   * For a view that is already inflated from activity_bind_device.
   */
  public static ActivityBindDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBindDeviceBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Passes the layout id so the lookup returns a binding of this class.
    return (ActivityBindDeviceBinding)bind(bindingComponent, view, R.layout.activity_bind_device);
  }
}
