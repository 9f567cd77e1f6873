/*
 * Creates the data-binding object for a view inflated from one of this package's five bound
 * layouts. getDataBinder maps the platform layout id to a private index, checks the root view's
 * tag and constructs the matching binding class. getLayoutId maps a tag back to its layout id.
 * Layouts outside the table give null or 0, and collectDependencies adds the base adapters mapper
 * of the data-binding library.
 */
package cn.zennelin.base;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.zennelin.base.databinding.DialogBottomAlert1BindingImpl;
import cn.zennelin.base.databinding.DialogDeleteWarningTipsBindingImpl;
import cn.zennelin.base.databinding.DialogForceUpgradeBindingImpl;
import cn.zennelin.base.databinding.LayoutGuideBindingImpl;
import cn.zennelin.base.databinding.LayoutToastBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps this library's bound layouts to their binding classes. A layout's root view carries the
 * tag "layout/&lt;name&gt;_0"; a view of another layout, or another tag, is refused.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private indexes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout of another module.
   */
  private static final int LAYOUT_DIALOGBOTTOMALERT1 = 1;

  private static final int LAYOUT_DIALOGDELETEWARNINGTIPS = 2;

  private static final int LAYOUT_DIALOGFORCEUPGRADE = 3;

  private static final int LAYOUT_LAYOUTGUIDE = 4;

  private static final int LAYOUT_LAYOUTTOAST = 5;

  /**
   * Capacity 5, one entry per bound layout, filled once in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_alert1, LAYOUT_DIALOGBOTTOMALERT1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_warning_tips, LAYOUT_DIALOGDELETEWARNINGTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_force_upgrade, LAYOUT_DIALOGFORCEUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_guide, LAYOUT_LAYOUTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toast, LAYOUT_LAYOUTTOAST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // E.g. a layout id of another module is absent, so get gives 0 and the method falls through to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view from one of these layouts without a tag is an error, not a miss: it throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGBOTTOMALERT1: {
          // The tag must name the same layout as layoutId; a view of another layout passed with
          // this id throws with the tag it received.
          if ("layout/dialog_bottom_alert1_0".equals(tag)) {
            return new DialogBottomAlert1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_alert1 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETEWARNINGTIPS: {
          if ("layout/dialog_delete_warning_tips_0".equals(tag)) {
            return new DialogDeleteWarningTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_warning_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFORCEUPGRADE: {
          if ("layout/dialog_force_upgrade_0".equals(tag)) {
            return new DialogForceUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_force_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGUIDE: {
          if ("layout/layout_guide_0".equals(tag)) {
            return new LayoutGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOAST: {
          if ("layout/layout_toast_0".equals(tag)) {
            return new LayoutToastBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toast is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * None of this library's layouts has a {@code <merge>} root.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the value for no layout, since switching on a null String would throw
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/dialog_bottom_alert1_0":
        return R.layout.dialog_bottom_alert1;
      case "layout/dialog_delete_warning_tips_0":
        return R.layout.dialog_delete_warning_tips;
      case "layout/dialog_force_upgrade_0":
        return R.layout.dialog_force_upgrade;
      case "layout/layout_guide_0":
        return R.layout.layout_guide;
      case "layout/layout_toast_0":
        return R.layout.layout_toast;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for every id: this mapper names no binding variables.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
