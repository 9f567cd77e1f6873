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

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import cn.zennelin.base.R;

/**
 * Binding for layout_guide. The layoutGuide field is the root FrameLayout itself, not a child
 * view.
 */
public abstract class LayoutGuideBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final ImageView ivTriangle;

  @NonNullAnnotation
  public final FrameLayout layoutGuide;

  @NonNullAnnotation
  public final LinearLayout msgBox;

  @NonNullAnnotation
  public final TextView tvCounterBtn;

  @NonNullAnnotation
  public final TextView tvGuideTxt;

  /**
   * All five views arrive already found in the inflated tree. This class only stores them.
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

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static LayoutGuideBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  public static LayoutGuideBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    // Without attachToRoot, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutGuideBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The cast assumes the view came from layout_guide.
    return (LayoutGuideBinding)bind(component, view, R.layout.layout_guide);
  }

  @Deprecated
  @NonNullAnnotation
  public static LayoutGuideBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object component) {
    return (LayoutGuideBinding)inflateInternal(inflater, R.layout.layout_guide, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static LayoutGuideBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    // Inflates with no parent and does not attach. The caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static LayoutGuideBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // A null root gives the layout root no parent-derived layout params.
    return (LayoutGuideBinding)inflateInternal(inflater, R.layout.layout_guide, null, false, component);
  }
}
