/*
 * Maps the app's 42 data-bound layouts to their ViewDataBinding classes under the androidx data
 * binding DataBinderMapper contract. A static SparseIntArray turns each R.layout ID into a dense
 * local number from 1 to 42. getDataBinder switches on that number, checks the root view's tag
 * against the expected "layout/<name>_0" string, and builds the matching binding. getLayoutId goes
 * the other way through a string-keyed HashMap. convertBrIdToString names the three binding
 * variable IDs, and collectDependencies supplies two further mappers. The tables are filled in
 * static initializers when the class loads.
 */
package com.ralralio.homecontroller;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralralio.homecontroller.databinding.ActivityAbouthotwatercirculationBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityBindDeviceBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityFindnearbyBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityFunctionguideBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewayAddBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewayAutoBindingBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewayCheckBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewayDebugBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewayDetailsBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewayJilianBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewayLinkageBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewaySelectBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewaySettingBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityGatewaySubDevicesBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityHtmlDocsBrowserBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityLogBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityNewAirLiteControllerVc301BindingImpl;
import com.ralralio.homecontroller.databinding.ActivityNewEnergyBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityNewEnergySettingBindingImpl;
import com.ralralio.homecontroller.databinding.ActivitySleepingCurveBindingImpl;
import com.ralralio.homecontroller.databinding.ActivityWaterPumpControlBindingImpl;
import com.ralralio.homecontroller.databinding.DialogHomeListBindingImpl;
import com.ralralio.homecontroller.databinding.DialogModeBottomSheetBindingImpl;
import com.ralralio.homecontroller.databinding.ItemFooterLoadmoreBindingImpl;
import com.ralralio.homecontroller.databinding.ItemFooterTipsBindingImpl;
import com.ralralio.homecontroller.databinding.ItemFunctionBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewayAddBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewayAddFooterBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewayAddHeaderBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewayBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewayLeftBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewayRightBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewaySubDeviceBindingImpl;
import com.ralralio.homecontroller.databinding.ItemGatewaySubscribeBindingImpl;
import com.ralralio.homecontroller.databinding.ItemHeaderSectionBindingImpl;
import com.ralralio.homecontroller.databinding.ItemLogBindingImpl;
import com.ralralio.homecontroller.databinding.ItemLogPageBindingImpl;
import com.ralralio.homecontroller.databinding.ItemModeBindingImpl;
import com.ralralio.homecontroller.databinding.ItemSubDeviceMacLineBindingImpl;
import com.ralralio.homecontroller.databinding.WidgetFaultBannerBindingImpl;
import com.ralralio.homecontroller.databinding.WidgetIndicatorSeekbarBindingImpl;
import com.ralralio.homecontroller.databinding.WidgetOnlineStateBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no instance state. Every method reads the static tables, so any number of instances behave
 * alike.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 and run without gaps to 42 because getDataBinder treats 0 as "not one
   * of ours". SparseIntArray.get returns 0 for a key it does not hold, so a constant of 0 could
   * not be told apart from an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYABOUTHOTWATERCIRCULATION = 1;

  private static final int LAYOUT_ACTIVITYBINDDEVICE = 2;

  private static final int LAYOUT_ACTIVITYFINDNEARBY = 3;

  private static final int LAYOUT_ACTIVITYFUNCTIONGUIDE = 4;

  private static final int LAYOUT_ACTIVITYGATEWAYADD = 5;

  private static final int LAYOUT_ACTIVITYGATEWAYAUTOBINDING = 6;

  private static final int LAYOUT_ACTIVITYGATEWAYCHECK = 7;

  private static final int LAYOUT_ACTIVITYGATEWAYDEBUG = 8;

  private static final int LAYOUT_ACTIVITYGATEWAYDETAILS = 9;

  private static final int LAYOUT_ACTIVITYGATEWAYJILIAN = 10;

  private static final int LAYOUT_ACTIVITYGATEWAYLINKAGE = 11;

  private static final int LAYOUT_ACTIVITYGATEWAYSELECT = 12;

  private static final int LAYOUT_ACTIVITYGATEWAYSETTING = 13;

  private static final int LAYOUT_ACTIVITYGATEWAYSUBDEVICES = 14;

  private static final int LAYOUT_ACTIVITYHTMLDOCSBROWSER = 15;

  private static final int LAYOUT_ACTIVITYLOG = 16;

  private static final int LAYOUT_ACTIVITYNEWAIRLITECONTROLLERVC301 = 17;

  private static final int LAYOUT_ACTIVITYNEWENERGY = 18;

  private static final int LAYOUT_ACTIVITYNEWENERGYSETTING = 19;

  private static final int LAYOUT_ACTIVITYSLEEPINGCURVE = 20;

  private static final int LAYOUT_ACTIVITYWATERPUMPCONTROL = 21;

  /**
   * Values follow the alphabetical order of the layout names, activities first, then dialogs,
   * items and widgets. Within this class, the only requirement is that each value is unique and
   * positive.
   */
  private static final int LAYOUT_DIALOGHOMELIST = 22;

  private static final int LAYOUT_DIALOGMODEBOTTOMSHEET = 23;

  private static final int LAYOUT_ITEMFOOTERLOADMORE = 24;

  private static final int LAYOUT_ITEMFOOTERTIPS = 25;

  private static final int LAYOUT_ITEMFUNCTION = 26;

  private static final int LAYOUT_ITEMGATEWAY = 27;

  private static final int LAYOUT_ITEMGATEWAYADD = 28;

  private static final int LAYOUT_ITEMGATEWAYADDFOOTER = 29;

  private static final int LAYOUT_ITEMGATEWAYADDHEADER = 30;

  private static final int LAYOUT_ITEMGATEWAYLEFT = 31;

  private static final int LAYOUT_ITEMGATEWAYRIGHT = 32;

  private static final int LAYOUT_ITEMGATEWAYSUBDEVICE = 33;

  private static final int LAYOUT_ITEMGATEWAYSUBSCRIBE = 34;

  private static final int LAYOUT_ITEMHEADERSECTION = 35;

  private static final int LAYOUT_ITEMLOG = 36;

  private static final int LAYOUT_ITEMLOGPAGE = 37;

  private static final int LAYOUT_ITEMMODE = 38;

  private static final int LAYOUT_ITEMSUBDEVICEMACLINE = 39;

  /**
   * The bindings for layouts 40 and 42 are built from a View array, while 41 takes a single view
   * like the rest.
   */
  private static final int LAYOUT_WIDGETFAULTBANNER = 40;

  private static final int LAYOUT_WIDGETINDICATORSEEKBAR = 41;

  private static final int LAYOUT_WIDGETONLINESTATE = 42;

  /**
   * Keyed by R.layout resource ID and valued by the local numbers above. The initial capacity of
   * 42 matches the number of puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Each pair here must agree with the case for the same constant in both getDataBinder
    // overloads and with the tag string in InnerLayoutIdLookup, so adding or removing a layout
    // means changing all of them together.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_abouthotwatercirculation, LAYOUT_ACTIVITYABOUTHOTWATERCIRCULATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_device, LAYOUT_ACTIVITYBINDDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_findnearby, LAYOUT_ACTIVITYFINDNEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_functionguide, LAYOUT_ACTIVITYFUNCTIONGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_add, LAYOUT_ACTIVITYGATEWAYADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_auto_binding, LAYOUT_ACTIVITYGATEWAYAUTOBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_check, LAYOUT_ACTIVITYGATEWAYCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_debug, LAYOUT_ACTIVITYGATEWAYDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_details, LAYOUT_ACTIVITYGATEWAYDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_jilian, LAYOUT_ACTIVITYGATEWAYJILIAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_linkage, LAYOUT_ACTIVITYGATEWAYLINKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_select, LAYOUT_ACTIVITYGATEWAYSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_setting, LAYOUT_ACTIVITYGATEWAYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gateway_sub_devices, LAYOUT_ACTIVITYGATEWAYSUBDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_html_docs_browser, LAYOUT_ACTIVITYHTMLDOCSBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_log, LAYOUT_ACTIVITYLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_air_lite_controller_vc301, LAYOUT_ACTIVITYNEWAIRLITECONTROLLERVC301);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_energy, LAYOUT_ACTIVITYNEWENERGY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_energy_setting, LAYOUT_ACTIVITYNEWENERGYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sleeping_curve, LAYOUT_ACTIVITYSLEEPINGCURVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_water_pump_control, LAYOUT_ACTIVITYWATERPUMPCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_home_list, LAYOUT_DIALOGHOMELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_mode_bottom_sheet, LAYOUT_DIALOGMODEBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_footer_loadmore, LAYOUT_ITEMFOOTERLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_footer_tips, LAYOUT_ITEMFOOTERTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_function, LAYOUT_ITEMFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway, LAYOUT_ITEMGATEWAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway_add, LAYOUT_ITEMGATEWAYADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway_add_footer, LAYOUT_ITEMGATEWAYADDFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway_add_header, LAYOUT_ITEMGATEWAYADDHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway_left, LAYOUT_ITEMGATEWAYLEFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway_right, LAYOUT_ITEMGATEWAYRIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway_sub_device, LAYOUT_ITEMGATEWAYSUBDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gateway_subscribe, LAYOUT_ITEMGATEWAYSUBSCRIBE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_section, LAYOUT_ITEMHEADERSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_log, LAYOUT_ITEMLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_log_page, LAYOUT_ITEMLOGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mode, LAYOUT_ITEMMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sub_device_mac_line, LAYOUT_ITEMSUBDEVICEMACLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_fault_banner, LAYOUT_WIDGETFAULTBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_indicator_seekbar, LAYOUT_WIDGETINDICATORSEEKBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_online_state, LAYOUT_WIDGETONLINESTATE);
  }

  /**
   * Single-root-view entry point. It returns null for any layout ID missing from the table,
   * leaving that layout to other mappers.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked example: R.layout.activity_log yields 16 and goes on to the tag check. A layout
    // outside the table yields the SparseIntArray default of 0, and the method falls straight
    // through to return null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is recognised, so untagged views from unrelated
      // layouts never reach the check below.
      final Object tag = view.getTag();
      // For a recognised layout, an untagged root throws here rather than producing a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // All 42 local numbers have a case, and each case either returns a binding or throws. So
      // once a layout is recognised and its tag is non-null, this method never returns null.
      switch(localizedLayoutId) {
        // Each case has the same shape: exact equals against "layout/<name>_0", build on a match,
        // otherwise throw an IllegalArgumentException that names the layout.
        case  LAYOUT_ACTIVITYABOUTHOTWATERCIRCULATION: {
          // The constant string sits on the left of equals, so a tag of any type can be compared.
          // A non-String tag, or a String with a different suffix, fails the match and reaches the
          // throw.
          if ("layout/activity_abouthotwatercirculation_0".equals(tag)) {
            return new ActivityAbouthotwatercirculationBindingImpl(component, view);
          }
          // The message quotes the received tag's string form. For example, a root tagged
          // "layout/activity_log_0" reaching this case reads "... Received:
          // layout/activity_log_0", which shows a view from another layout was passed with this
          // layout ID.
          throw new IllegalArgumentException("The tag for activity_abouthotwatercirculation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDDEVICE: {
          if ("layout/activity_bind_device_0".equals(tag)) {
            return new ActivityBindDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDNEARBY: {
          if ("layout/activity_findnearby_0".equals(tag)) {
            return new ActivityFindnearbyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_findnearby is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFUNCTIONGUIDE: {
          if ("layout/activity_functionguide_0".equals(tag)) {
            return new ActivityFunctionguideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_functionguide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYADD: {
          if ("layout/activity_gateway_add_0".equals(tag)) {
            return new ActivityGatewayAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYAUTOBINDING: {
          if ("layout/activity_gateway_auto_binding_0".equals(tag)) {
            return new ActivityGatewayAutoBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_auto_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYCHECK: {
          if ("layout/activity_gateway_check_0".equals(tag)) {
            return new ActivityGatewayCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYDEBUG: {
          if ("layout/activity_gateway_debug_0".equals(tag)) {
            return new ActivityGatewayDebugBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_debug is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYDETAILS: {
          if ("layout/activity_gateway_details_0".equals(tag)) {
            return new ActivityGatewayDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYJILIAN: {
          if ("layout/activity_gateway_jilian_0".equals(tag)) {
            return new ActivityGatewayJilianBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_jilian is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYLINKAGE: {
          if ("layout/activity_gateway_linkage_0".equals(tag)) {
            return new ActivityGatewayLinkageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_linkage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYSELECT: {
          if ("layout/activity_gateway_select_0".equals(tag)) {
            return new ActivityGatewaySelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYSETTING: {
          if ("layout/activity_gateway_setting_0".equals(tag)) {
            return new ActivityGatewaySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEWAYSUBDEVICES: {
          if ("layout/activity_gateway_sub_devices_0".equals(tag)) {
            return new ActivityGatewaySubDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gateway_sub_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHTMLDOCSBROWSER: {
          if ("layout/activity_html_docs_browser_0".equals(tag)) {
            return new ActivityHtmlDocsBrowserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_html_docs_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOG: {
          if ("layout/activity_log_0".equals(tag)) {
            return new ActivityLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWAIRLITECONTROLLERVC301: {
          if ("layout/activity_new_air_lite_controller_vc301_0".equals(tag)) {
            return new ActivityNewAirLiteControllerVc301BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_air_lite_controller_vc301 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWENERGY: {
          if ("layout/activity_new_energy_0".equals(tag)) {
            return new ActivityNewEnergyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_energy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWENERGYSETTING: {
          if ("layout/activity_new_energy_setting_0".equals(tag)) {
            return new ActivityNewEnergySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_energy_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSLEEPINGCURVE: {
          if ("layout/activity_sleeping_curve_0".equals(tag)) {
            return new ActivitySleepingCurveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sleeping_curve is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWATERPUMPCONTROL: {
          if ("layout/activity_water_pump_control_0".equals(tag)) {
            return new ActivityWaterPumpControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_water_pump_control is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHOMELIST: {
          if ("layout/dialog_home_list_0".equals(tag)) {
            return new DialogHomeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_home_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMODEBOTTOMSHEET: {
          if ("layout/dialog_mode_bottom_sheet_0".equals(tag)) {
            return new DialogModeBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_mode_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOOTERLOADMORE: {
          if ("layout/item_footer_loadmore_0".equals(tag)) {
            return new ItemFooterLoadmoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_footer_loadmore is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOOTERTIPS: {
          if ("layout/item_footer_tips_0".equals(tag)) {
            return new ItemFooterTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_footer_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFUNCTION: {
          if ("layout/item_function_0".equals(tag)) {
            return new ItemFunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_function is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAY: {
          if ("layout/item_gateway_0".equals(tag)) {
            return new ItemGatewayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAYADD: {
          if ("layout/item_gateway_add_0".equals(tag)) {
            return new ItemGatewayAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAYADDFOOTER: {
          if ("layout/item_gateway_add_footer_0".equals(tag)) {
            return new ItemGatewayAddFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway_add_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAYADDHEADER: {
          if ("layout/item_gateway_add_header_0".equals(tag)) {
            return new ItemGatewayAddHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway_add_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAYLEFT: {
          if ("layout/item_gateway_left_0".equals(tag)) {
            return new ItemGatewayLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway_left is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAYRIGHT: {
          if ("layout/item_gateway_right_0".equals(tag)) {
            return new ItemGatewayRightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway_right is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAYSUBDEVICE: {
          if ("layout/item_gateway_sub_device_0".equals(tag)) {
            return new ItemGatewaySubDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway_sub_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGATEWAYSUBSCRIBE: {
          if ("layout/item_gateway_subscribe_0".equals(tag)) {
            return new ItemGatewaySubscribeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gateway_subscribe is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADERSECTION: {
          if ("layout/item_header_section_0".equals(tag)) {
            return new ItemHeaderSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOG: {
          if ("layout/item_log_0".equals(tag)) {
            return new ItemLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOGPAGE: {
          if ("layout/item_log_page_0".equals(tag)) {
            return new ItemLogPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_log_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMODE: {
          if ("layout/item_mode_0".equals(tag)) {
            return new ItemModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBDEVICEMACLINE: {
          if ("layout/item_sub_device_mac_line_0".equals(tag)) {
            return new ItemSubDeviceMacLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sub_device_mac_line is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETFAULTBANNER: {
          if ("layout/widget_fault_banner_0".equals(tag)) {
            // This binding class takes an array of root views, so the single view is wrapped in a
            // one-element array. The View[] overload builds the same class from the caller's whole
            // array.
            return new WidgetFaultBannerBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for widget_fault_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETINDICATORSEEKBAR: {
          if ("layout/widget_indicator_seekbar_0".equals(tag)) {
            // Unlike its two neighbours, this binding takes one view, and it has no case in the
            // View[] overload.
            return new WidgetIndicatorSeekbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_indicator_seekbar is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETONLINESTATE: {
          if ("layout/widget_online_state_0".equals(tag)) {
            // Wrapped in a one-element array for the same reason as widget_fault_banner above.
            return new WidgetOnlineStateBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for widget_online_state is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout IDs absent from INTERNAL_LAYOUT_ID_LOOKUP, since every recognised
    // layout has returned or thrown above.
    return null;
  }

  /**
   * Variant for bindings built from several root views. Only widget_fault_banner and
   * widget_online_state have cases here, the same two layouts the single-view overload wraps in an
   * array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first view to take the tag from, so it yields null before any
    // lookup instead of failing on views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: 0 for an unknown layout, 1 to 42 for a known one.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. The remaining views in the array go to the binding
      // constructor unchecked.
      final Object tag = views[0].getTag();
      // This check runs for any recognised layout. A known layout whose views[0] has no tag
      // therefore throws even when it has no case in the switch below.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // The caller's array is passed through as-is rather than a single wrapped view.
        case  LAYOUT_WIDGETFAULTBANNER: {
          if ("layout/widget_fault_banner_0".equals(tag)) {
            return new WidgetFaultBannerBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for widget_fault_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETONLINESTATE: {
          if ("layout/widget_online_state_0".equals(tag)) {
            return new WidgetOnlineStateBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for widget_online_state is invalid. Received: " + tag);
        }
      }
    }
    // Unlike the single-view overload, this path can return null for a recognised layout. For
    // example, activity_log with a correctly tagged first view has no case here and falls out of
    // the switch.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: it turns a root-view tag string back into its
   * R.layout ID, with 0 standing for unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null gets 0, the same value an unrecognised tag gets below.
    if (tag == null) {
      return 0;
    }
    // Exact string match. "layout/item_log_0" gives R.layout.item_log, while "layout/item_log_1"
    // or "item_log" finds nothing and gives null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a miss is turned into 0 before
    // the int is returned.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a binding variable ID. Only 0, 1 and 2 are known; any other ID gives null, because
   * SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists further mappers whose layouts are also handled alongside these. Each call builds a fresh
   * list holding new instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The mapper shipped with the androidx data binding base adapters library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A second mapper from another base package, referenced by its full name and added after the
    // androidx one.
    result.add(new cn.zennelin.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the variable-name table read by convertBrIdToString. The private constructor leaves the
   * static field as its only use.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // In androidx data binding, ID 0 is "_all", which signals that every property changed. IDs 1
      // and 2 name the variables activity and listener.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "listener");
    }

    private InnerBrLookup() {}
  }

  /**
   * Maps tag strings to R.layout IDs for getLayoutId. Each key is the same literal getDataBinder
   * compares the root tag against, so the two must be edited together.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Every key is "layout/" plus the layout file name plus "_0". The value is the full R.layout
      // ID, not the local number from INTERNAL_LAYOUT_ID_LOOKUP; for example, this entry gives
      // R.layout.activity_abouthotwatercirculation, not 1.
      sKeys.put("layout/activity_abouthotwatercirculation_0", com.ralralio.homecontroller.R.layout.activity_abouthotwatercirculation);
      sKeys.put("layout/activity_bind_device_0", com.ralralio.homecontroller.R.layout.activity_bind_device);
      sKeys.put("layout/activity_findnearby_0", com.ralralio.homecontroller.R.layout.activity_findnearby);
      sKeys.put("layout/activity_functionguide_0", com.ralralio.homecontroller.R.layout.activity_functionguide);
      sKeys.put("layout/activity_gateway_add_0", com.ralralio.homecontroller.R.layout.activity_gateway_add);
      sKeys.put("layout/activity_gateway_auto_binding_0", com.ralralio.homecontroller.R.layout.activity_gateway_auto_binding);
      sKeys.put("layout/activity_gateway_check_0", com.ralralio.homecontroller.R.layout.activity_gateway_check);
      sKeys.put("layout/activity_gateway_debug_0", com.ralralio.homecontroller.R.layout.activity_gateway_debug);
      sKeys.put("layout/activity_gateway_details_0", com.ralralio.homecontroller.R.layout.activity_gateway_details);
      sKeys.put("layout/activity_gateway_jilian_0", com.ralralio.homecontroller.R.layout.activity_gateway_jilian);
      sKeys.put("layout/activity_gateway_linkage_0", com.ralralio.homecontroller.R.layout.activity_gateway_linkage);
      sKeys.put("layout/activity_gateway_select_0", com.ralralio.homecontroller.R.layout.activity_gateway_select);
      sKeys.put("layout/activity_gateway_setting_0", com.ralralio.homecontroller.R.layout.activity_gateway_setting);
      sKeys.put("layout/activity_gateway_sub_devices_0", com.ralralio.homecontroller.R.layout.activity_gateway_sub_devices);
      sKeys.put("layout/activity_html_docs_browser_0", com.ralralio.homecontroller.R.layout.activity_html_docs_browser);
      sKeys.put("layout/activity_log_0", com.ralralio.homecontroller.R.layout.activity_log);
      sKeys.put("layout/activity_new_air_lite_controller_vc301_0", com.ralralio.homecontroller.R.layout.activity_new_air_lite_controller_vc301);
      sKeys.put("layout/activity_new_energy_0", com.ralralio.homecontroller.R.layout.activity_new_energy);
      sKeys.put("layout/activity_new_energy_setting_0", com.ralralio.homecontroller.R.layout.activity_new_energy_setting);
      sKeys.put("layout/activity_sleeping_curve_0", com.ralralio.homecontroller.R.layout.activity_sleeping_curve);
      sKeys.put("layout/activity_water_pump_control_0", com.ralralio.homecontroller.R.layout.activity_water_pump_control);
      sKeys.put("layout/dialog_home_list_0", com.ralralio.homecontroller.R.layout.dialog_home_list);
      sKeys.put("layout/dialog_mode_bottom_sheet_0", com.ralralio.homecontroller.R.layout.dialog_mode_bottom_sheet);
      sKeys.put("layout/item_footer_loadmore_0", com.ralralio.homecontroller.R.layout.item_footer_loadmore);
      sKeys.put("layout/item_footer_tips_0", com.ralralio.homecontroller.R.layout.item_footer_tips);
      sKeys.put("layout/item_function_0", com.ralralio.homecontroller.R.layout.item_function);
      sKeys.put("layout/item_gateway_0", com.ralralio.homecontroller.R.layout.item_gateway);
      sKeys.put("layout/item_gateway_add_0", com.ralralio.homecontroller.R.layout.item_gateway_add);
      sKeys.put("layout/item_gateway_add_footer_0", com.ralralio.homecontroller.R.layout.item_gateway_add_footer);
      sKeys.put("layout/item_gateway_add_header_0", com.ralralio.homecontroller.R.layout.item_gateway_add_header);
      sKeys.put("layout/item_gateway_left_0", com.ralralio.homecontroller.R.layout.item_gateway_left);
      sKeys.put("layout/item_gateway_right_0", com.ralralio.homecontroller.R.layout.item_gateway_right);
      sKeys.put("layout/item_gateway_sub_device_0", com.ralralio.homecontroller.R.layout.item_gateway_sub_device);
      sKeys.put("layout/item_gateway_subscribe_0", com.ralralio.homecontroller.R.layout.item_gateway_subscribe);
      sKeys.put("layout/item_header_section_0", com.ralralio.homecontroller.R.layout.item_header_section);
      sKeys.put("layout/item_log_0", com.ralralio.homecontroller.R.layout.item_log);
      sKeys.put("layout/item_log_page_0", com.ralralio.homecontroller.R.layout.item_log_page);
      sKeys.put("layout/item_mode_0", com.ralralio.homecontroller.R.layout.item_mode);
      sKeys.put("layout/item_sub_device_mac_line_0", com.ralralio.homecontroller.R.layout.item_sub_device_mac_line);
      sKeys.put("layout/widget_fault_banner_0", com.ralralio.homecontroller.R.layout.widget_fault_banner);
      sKeys.put("layout/widget_indicator_seekbar_0", com.ralralio.homecontroller.R.layout.widget_indicator_seekbar);
      sKeys.put("layout/widget_online_state_0", com.ralralio.homecontroller.R.layout.widget_online_state);
    }

    /**
     * Private constructor, so only the static sKeys map is used.
     */
    private InnerLayoutIdLookup() {}
  }
}
