/*
 * Holds the views of the layout_guide layout: a FrameLayout root, a message box, two text views
 * and a triangle image. The static factories resolve to ViewDataBinding's bind or inflateInternal
 * with R.layout.layout_guide. The overloads without a component argument first supply
 * DataBindingUtil's default component. Callers reach the views through the five public final
 * fields, which are set once by the constructor.
 */
package cn.zennelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public abstract class LayoutGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final FrameLayout layoutGuide;

  @NonNull
  public final LinearLayout msgBox;

  @NonNull
  public final TextView tvCounterBtn;

  @NonNull
  public final TextView tvGuideTxt;

  /**
   * The views arrive already cast by the subclass. layoutGuide is the layout's root, and the other
   * four are its children that have ids.
   */
  public LayoutGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTriangle, FrameLayout layoutGuide, LinearLayout msgBox, TextView tvCounterBtn,
      TextView tvGuideTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTriangle = ivTriangle;
    this.layoutGuide = layoutGuide;
    this.msgBox = msgBox;
    this.tvCounterBtn = tvCounterBtn;
    this.tvGuideTxt = tvGuideTxt;
  }

  public static LayoutGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent lets the layout attributes of the guide's root become layout params, even
    // when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutGuideBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to an already inflated guide view; the cast assumes the binding created for
    // layout_guide is of this type.
    return (LayoutGuideBinding)bind(component, view, R.layout.layout_guide);
  }

  @Deprecated
  @NonNull
  public static LayoutGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LayoutGuideBinding)inflateInternal(inflater, R.layout.layout_guide, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component; the deprecated overload then inflates with a null
    // parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LayoutGuideBinding)inflateInternal(inflater, R.layout.layout_guide, null, false, component);
  }
}
