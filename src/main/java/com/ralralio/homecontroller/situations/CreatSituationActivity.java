/*
 * Screen for creating or editing a scene, which is one trigger condition (timer, weather,
 * smart-device state or device attribute) plus a list of actions (device attribute sets and at
 * most one other scene). All choices live in the SituationManager singleton, which chooser screens
 * such as ChooseTimeActivity, ChooseDeviceActivity and ChooseExecuteActivity also write. Each time
 * this screen receives a new intent it calls notifyDataSetChanged to rebuild the header and list
 * from that singleton. When an existing SceneBean is present, onCreate decodes it into the
 * singleton. toSave does the reverse: it encodes the singleton into a SceneBean and sends a create
 * or modify request. onDestroy resets the shared fields so the next session starts from sentinel
 * values.
 */
package com.ralralio.homecontroller.situations;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.Gson;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.index.SceneView;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.adapter.CreatSituatiomAdapter;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.situations.bean.ShortCutBean;
import com.ralralio.homecontroller.situations.triggers.ChooseTimeActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.text.DecimalFormat;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建/修改快捷方式/场景的界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_creatshortcut, title = R.string.situation_new_shortcut, mode = 3)
public class CreatSituationActivity extends NavigationActivity implements CreatSituatiomAdapter.ItemContralListener {
    /**
     * Codes compared against SituationManager.getCurrentType() in isTimerSet and
     * notifyDataSetChanged. In those methods, 2 selects the timer-style header and the time check,
     * and 3 selects the header for the selected device. Code 1 is not read in this class.
     */
    public static final int ENFORCEMENT_TYPE_SWITCH = 1;
    public static final int ENFORCEMENT_TYPE_EXECUTE = 2;
    public static final int ENFORCEMENT_TYPE_EQUIPMENT = 3;

    /**
     * Filled from the Serializable "selectedDevice" in the intent's "bundle" extra during
     * onCreate. It stays null when the intent carries no bundle.
     */
    private Device chooseDevice;
    private RecyclerView content_rv;
    /**
     * parent_llyt is the navigation root. showPopWindow uses it as both the anchor and the initial
     * size of the type-choice popup, so it must be found before any popup is shown.
     */
    private LinearLayout emptyview_llyt,parent_llyt;
    private CreatSituatiomAdapter creatShortAdapter;
    /**
     * Measured header height, filled only inside the header's post callback after layout. It
     * becomes the top margin of the empty view so the placeholder sits below the list header
     * instead of under it.
     */
    private int headTitle_Height;
    private LinearLayout name_llyt;
    private TextView name_tv,condition_setting_tv;
    public TextView headTip1_tv;
    /**
     * Kept as a field because the confirm callback of the name dialog reads message_edt from this
     * instance after the dialog has been created and shown.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * Scene name. It stays empty until the name dialog accepts 1 to 10 characters or an edited
     * scene's name is loaded. A non-empty name is required to enable saving, and needFinish counts
     * it as an unsaved change.
     */
    public String name = "";
    /**
     * The three header TextViews below are written by notifyDataSetChanged and by the decoding in
     * onCreate. isTimerSet reads back the visibility and text of the value and type views, so
     * their state doubles as a record of whether a time was chosen.
     */
    public TextView conditionValue_tv;
    public TextView conditionType_tv;
    public TextView conditionName_tv;
    /**
     * 是否为编辑已有场景
     */
    public boolean edit = false;

    /**
     * Header row for adding a condition. Its click handler opens the time chooser for TIMEING
     * scenes and the device chooser for SMART scenes, and does nothing for any other type.
     */
    public View addingConditions_llyt;
    public ImageView headImg_iv;
    /**
     * The same list instance is handed to CreatSituatiomAdapter, so changes here become visible
     * after an adapter notify. notifyDataSetChanged rebuilds it with at most one scene entry
     * first, followed by one entry per chosen device.
     */
    private ArrayList<ShortCutBean> dataList;
    private View addDevice_llyt;
    private View condition_next_iv;
    public Button save_llyt;
    /**
     * Set to true by a valid rename, by onNewIntent and by itemDelete. needFinish consults it only
     * in edit mode, where it alone decides whether leaving asks for confirmation.
     */
    public boolean isChange = false;
    //弹窗选择类型：0未选 1设备 2执行
    public int type = 0;

    /**
     * Returns true for every type other than ENFORCEMENT_TYPE_EXECUTE. For that type, it returns
     * true only when notifyDataSetChanged has made both condition views visible and filled them
     * with text. When Hour or Min is still -1, the type view is GONE, so the result is false. With
     * 07:30 and weekday labels shown, the result is true.
     */
    private boolean isTimerSet() {
        int currentType = SituationManager.getInstance().getCurrentType();
        //非定时场景无需检查时间
        if (currentType != ENFORCEMENT_TYPE_EXECUTE) {
            return true;
        } else {
            // Both checks are needed. notifyDataSetChanged hides the type view when no time is
            // set, and it leaves the type text empty when weeks is null (count2 is -1 and the
            // buffer is empty).
            if ((conditionType_tv.getVisibility() == View.VISIBLE && conditionValue_tv.getVisibility() == View.VISIBLE)
                    && (!(TextUtils.isEmpty(conditionType_tv.getText()) || TextUtils.isEmpty(conditionValue_tv.getText()))
            )) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 弹窗关闭提示
     */
    private boolean needFinish() {
        /**
         * 编辑时仅在有修改时提示
         */
        if (edit) {
            // When editing, the scene already has saved values loaded into the singleton, so the
            // -1 sentinel checks below would report changes that were never made. Only isChange
            // counts.
            if (isChange) {
                return true;
            } else {
                return false;
            }
        } else {
            // For a new scene, any chosen action or any singleton field moved away from its unset
            // marker counts as unsaved work. The markers are -1 for the numeric fields and an
            // empty string for the text fields. onCreate resets Hour to -1, so picking 08:30 sets
            // Hour to 8 and makes this return true.
            if (dataList.size() > 0) {
                return true;
            }
            if (SituationManager.getInstance().Hour >= 0) {
                return true;
            }
            if (SituationManager.getInstance().Min >= 0) {
                return true;
            }
            if (SituationManager.getInstance().getWindowOpen() >= 0) {
                return true;
            }
            if (SituationManager.getInstance().getPersonScene() >= 0) {
                return true;
            }
            if (SituationManager.getInstance().comSymbls >= 0) {
                return true;
            }
            if (SituationManager.getInstance().comValue >= 0) {
                return true;
            }
            if (!TextUtils.isEmpty(SituationManager.getInstance().province)) {
                return true;
            }
            if (!TextUtils.isEmpty(SituationManager.getInstance().comPid_dev)) {
                return true;
            }
            if (!TextUtils.isEmpty(name)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Renders everything from the SituationManager singleton. It fills the header for the current
     * condition type, rebuilds dataList from the chosen scene and devices, toggles the empty view,
     * sets the save button, and then tells the adapter. It runs at the end of onCreate and on
     * every onNewIntent, so chooser screens only need to update the singleton.
     */
    private void notifyDataSetChanged() {
        int currentType = SituationManager.getInstance().getCurrentType();
        /**
         * 最上面的条件设置UI
         */
        // 定时条件
        if (currentType == ENFORCEMENT_TYPE_EXECUTE) {
            // 已设置时间
            if (SituationManager.getInstance().Hour >= 0 && SituationManager.getInstance().Min >= 0) {
                // weeks index 0 is collected separately through count1 and appended last. Indexes
                // 1 to 6 are joined in order with "/". For example,
                // {true,true,false,true,false,false,false} gives label1, then "/label3", then
                // "/label0", and count2 ends at 3.
                boolean[] weeks = SituationManager.getInstance().weeks;
                String pString = "/";
                int count1 = 0;
                int count2 = 0;
                StringBuffer count = new StringBuffer();
                if (weeks != null) {
                    for (int i = 0; i < weeks.length; i++) {
                        if (weeks[i]) {
                            if (i == 0) {
                                count1 = 1;
                            } else {
                                count2++;
                                count.append((count2 > 1 ? pString : "") + getString(SituationManager.getInstance().weekId2[i]));
                            }
                        }
                    }

                    // count2 is increased for index 0 only after the loop, so that a selection of
                    // all seven days reaches exactly 7 and is shown as every day.
                    if (count1 != 0) {
                        count.append(pString + getString(SituationManager.getInstance().weekId2[0]));
                        count2++;
                    } else {
                        //周一到周五全选时显示工作日
                        if (count2 == 5) {
                            if (weeks[1] && weeks[2] && weeks[3] && weeks[4] && weeks[5]) {
                                count = new StringBuffer(getString(R.string.situation_timer_choose_workingday));
                            }
                        }
                    }
                } else {
                    // A null weeks array gives count2 = -1, which matches neither the once nor the
                    // everyday case. The empty buffer then becomes the type text, and isTimerSet
                    // later reads that empty text as not set.
                    count2 = -1;
                }
                String conditionTypeString = "";
                // count2 is 0 when no weekday is selected, which shows the one-time label. It is 7
                // when every day is selected, which shows the every-day label. Any other count
                // shows the joined labels built above.
                if (count2 == 0) {
                    conditionTypeString = getString(R.string.timesetting_once);
                } else if (count2 == 7) {
                    conditionTypeString = getString(R.string.situation_timer_choose_everyday);
                } else {
                    conditionTypeString = count.toString();
                }
                conditionValue_tv.setVisibility(View.VISIBLE);
                conditionType_tv.setVisibility(View.VISIBLE);
                conditionType_tv.setText(conditionTypeString);
                StringBuilder timeSb = new StringBuilder();
                // Hour and Min are zero-padded below 10. For example, Hour 8 and Min 5 render as
                // "08:05", while 14 and 30 render as "14:30".
                timeSb.append(SituationManager.getInstance().Hour < 10 ?
                        "0" + SituationManager.getInstance().Hour
                        : SituationManager.getInstance().Hour);
                timeSb.append(":");
                timeSb.append(SituationManager.getInstance().Min < 10 ?
                        "0" + SituationManager.getInstance().Min
                        : SituationManager.getInstance().Min);
                conditionValue_tv.setText(timeSb.toString());
            } else {
                // With no time chosen, only the value view stays visible and it shows the
                // set-prompt string. This is the hidden type view that isTimerSet checks.
                conditionType_tv.setVisibility(View.GONE);
                //未设置时间时提示去设置
                conditionValue_tv.setVisibility(View.VISIBLE);
                conditionValue_tv.setText(R.string.smartlinksetwifiactivity_to_set);
            }
        } else if (SituationManager.getInstance().getCurrentType() == ENFORCEMENT_TYPE_EQUIPMENT) {//条件依赖：选择设备
            //获得用户选择的设备ID
            Integer selectedDeviceId = SituationManager.getInstance().getSelectedDeviceId();
            Device device = DeviceManager.getInstance().getDevice(selectedDeviceId);
            if (device != null) {
                System.out.println("执行此步骤: " + new Gson().toJson(device));
                conditionName_tv.setText(device.getXDevice().getDeviceName());
            }
            // Both values at -1 means no window or presence condition has been chosen yet, so the
            // setting prompt is shown instead of a condition.
            if (SituationManager.getInstance().getPersonScene() == -1 && SituationManager.getInstance().getWindowOpen() == -1) {
                condition_setting_tv.setVisibility(View.VISIBLE);
            } else {
                condition_setting_tv.setVisibility(View.GONE);
                //人体感应
                if (SituationManager.getInstance().getPersonScene() != -1) {
                    conditionType_tv.setText("人体感应");
                    if (SituationManager.getInstance().getPersonScene() == 0) {
                        conditionValue_tv.setText("无人");
                    } else if (SituationManager.getInstance().getPersonScene() == 1) {
                        conditionValue_tv.setText("有人");
                    }
                }
                //窗户
                if (SituationManager.getInstance().getWindowOpen() != -1) {
                    conditionType_tv.setText("窗户");
                    if (SituationManager.getInstance().getWindowOpen() == 0) {
                        conditionValue_tv.setText("开窗");
                    } else if (SituationManager.getInstance().getWindowOpen() == 1) {
                        conditionValue_tv.setText("关窗");
                    } else if (SituationManager.getInstance().getWindowOpen() == 2) {
                        conditionValue_tv.setText("超时未关");
                    }
                }
            }
        } else {
            //天气条件
            if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_TEMP
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_HUM
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_PM) {
                // Every weather subtype shares the weather icon. setBackground(null) drops any
                // background the layout gave the image view.
                headImg_iv.setImageResource(R.mipmap.icon_situation_by_weather);
                headImg_iv.setBackground(null);
                String city = "";

                // When province and city hold the same text, it is shown once; otherwise the two
                // are concatenated. For example, "A"/"A" shows "A", and "P"/"C" shows "PC".
                if (SituationManager.getInstance().province.equals(SituationManager.getInstance().city)) {
                    city = SituationManager.getInstance().city;
                } else {
                    city = SituationManager.getInstance().province + SituationManager.getInstance().city;
                }
                conditionType_tv.setText(city);
                String symblsS = "";
                // Only the greater and less symbol codes have text. Any other comSymbls value
                // leaves the comparison word empty, giving "temperature30°C".
                if (SituationManager.getInstance().comSymbls == SituationManager.COM_SYMBOLS_DAYU) {
                    symblsS = getString(R.string.situation_timer_choose_weatherhigh);
                } else if (SituationManager.getInstance().comSymbls == SituationManager.COM_SYMBOLS_XIAOYU) {
                    symblsS = getString(R.string.situation_timer_choose_weatherlow);
                }
                conditionValue_tv.setVisibility(View.VISIBLE);
                // The plain WEATHER type matches none of these branches, so the condition name and
                // value text keep their earlier content. With WEATHER_TEMP, DAYU and comValue 30,
                // the value reads temperature + high-word + "30°C".
                if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_TEMP) {
                    conditionName_tv.setText(R.string.situation_timer_choose_weather_outdoor_temperature);
                    conditionValue_tv.setText(getString(R.string.temperature) + symblsS + SituationManager.getInstance().comValue + "°C");
                } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_HUM) {
                    conditionName_tv.setText(R.string.situation_timer_choose_weather_outdoor_humility);
                    conditionValue_tv.setText(getString(R.string.humidity) + symblsS + SituationManager.getInstance().comValue + "%");
                } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_PM) {
                    conditionName_tv.setText(R.string.situation_timer_choose_weather_outdoor_pm);
                    conditionValue_tv.setText(getString(R.string.pm25) + symblsS + SituationManager.getInstance().comValue + "μg/m³");
                }
            } else if (SituationManager.getInstance().getCurrentType() == SituationManager.BYDEVICE
                    && !TextUtils.isEmpty(SituationManager.getInstance().comPid_dev)) {
                //设备触发
                Device device = DeviceManager.getInstance().getDevice(SituationManager.getInstance().comDid_dev);
                String productid = null;
                // productid stays null when the device has been removed. The value text further
                // down is then not rewritten, while the name shows the removed label and the icon
                // falls back to the empty image.
                if (device != null) {
                    productid = device.getXDevice().getProductId();
                    //显示设备对应的特定图片
                    headImg_iv.setImageResource(SituationManager.getDevSituationTypeImg(SituationManager.getInstance().comPid_dev));
                } else {
                    headImg_iv.setImageResource(R.mipmap.icon_situation_empty);
                }
                conditionName_tv.setText(device != null ? device.getXDevice().getDeviceName() : "设备已移除");
                //单路灯
                if (SituationManager.getInstance().comPid_dev.equals("160fa2b8365e03e9160fa2b8365ee401")
                        || SituationManager.getInstance().comPid_dev.equals("160042bb729403e9160042bb72949601")
                        || SituationManager.getInstance().comPid_dev.equals("160fa8b718ff03e9160fa8b718fff201")) {
                    conditionType_tv.setText(getString(R.string.situation_deivce_single_light_click));
                    conditionValue_tv.setVisibility(View.GONE);
                } else if (SituationManager.getInstance().comPid_dev.equals("160fa8b8366303e9160fa8b836633801")
                        || SituationManager.getInstance().comPid_dev.equals("160002bb752503e9160002bb75252601")
                        || SituationManager.getInstance().comPid_dev.equals("160fa8b7225003e9160fa8b72250fe01")) {

                    //双路灯
                    if (SituationManager.getInstance().comType_dev == 101) {
                        conditionType_tv.setText(getString(R.string.situation_deivce_double_light_left_click));
                    } else if (SituationManager.getInstance().comType_dev == 102) {
                        conditionType_tv.setText(getString(R.string.situation_deivce_double_light_right_click));
                    }
                    conditionValue_tv.setVisibility(View.GONE);
                } else if (SituationManager.getInstance().comPid_dev.equals("160fa2b8366403e9160fa2b836641802")
                        || SituationManager.getInstance().comPid_dev.equals("160002bb752603e9160002bb75260601")) {
                    //四路灯
                    if (SituationManager.getInstance().comType_dev == 101) {
                        conditionType_tv.setText(getString(R.string.situation_deivce_fourth_light_topleft_click));
                    } else if (SituationManager.getInstance().comType_dev == 102) {
                        conditionType_tv.setText(getString(R.string.situation_deivce_fourth_light_topright_click));
                    } else if (SituationManager.getInstance().comType_dev == 103) {
                        conditionType_tv.setText(getString(R.string.situation_deivce_fourth_light_bottomleft_click));
                    } else if (SituationManager.getInstance().comType_dev == 104) {
                        conditionType_tv.setText(getString(R.string.situation_deivce_fourth_light_bottomright_click));
                    }
                    conditionValue_tv.setVisibility(View.GONE);
                } else {
                    //非灯

                    String symblsS1 = "";
                    // Products outside the three groups get a label from devTriggerDataMean plus a
                    // comparison word. Greater and less map to the weather comparison strings;
                    // other symbol codes add nothing.
                    if (SituationManager.getInstance().comSymbls_dev == SituationManager.COM_SYMBOLS_DAYU) {
                        symblsS1 = getString(R.string.situation_timer_choose_weatherhigh);
                    } else if (SituationManager.getInstance().comSymbls_dev == SituationManager.COM_SYMBOLS_XIAOYU) {
                        symblsS1 = getString(R.string.situation_timer_choose_weatherlow);
                    }
                    conditionValue_tv.setVisibility(View.VISIBLE);
                    conditionType_tv.setText(SituationManager.devTriggerDataMean(this, SituationManager.getInstance().comType_dev) + symblsS1);
                    int comValue_dev = SituationManager.getInstance().comValue_dev;
                    //按产品换算显示的数值
                    if (!TextUtils.isEmpty(productid)) {
                        String valueString = "";
                        // Both of these products show hundredths with two decimals. For example,
                        // 2345 * 0.01f is formatted by "0.00" as "23.45", and 7 as "0.07".
                        if (productid.equals("160fa8b80f1103e9160fa8b80f111001")) {
                            DecimalFormat format1603bebffd1f03e91603bebffd1f1c01 = new DecimalFormat("0.00");
                            valueString = format1603bebffd1f03e91603bebffd1f1c01.format(comValue_dev * 0.01f);
                        } else if (productid.equals("1603bebffd1f03e91603bebffd1f1c01")) {
                            DecimalFormat format = new DecimalFormat("0.00");
                            valueString = format.format(comValue_dev * 0.01f);
                        } else if (productid.equals("160fa8b8cd3803e9160fa8b8cd388601")) {
                            String num160fa8b8cd3803e9160fa8b8cd388601 = "";
                            // For this product, attribute type 7 is divided by 1000 as a float, so
                            // 1500 gives "1.5". Every other attribute type is shown as the raw
                            // integer.
                            switch (SituationManager.getInstance().comType_dev) {
                                case 7:
                                    num160fa8b8cd3803e9160fa8b8cd388601 = comValue_dev / 1000f + "";
                                    break;
                                default:
                                    num160fa8b8cd3803e9160fa8b8cd388601 = comValue_dev + "";
                                    break;
                            }
                            valueString = num160fa8b8cd3803e9160fa8b8cd388601;

                        } else if (productid.equals("160fa8b5470d03e9160fa8b5470d5601")
                                || productid.equals("160042bed58403e9160042bed5842801")
                                || productid.equals("160898c835f003e9160898c835f0d601")
                                || productid.equals("16048cc3241303e916048cc324135c01")
                                || productid.equals("1603bec104eb03e91603bec104eb2401")
                                || productid.equals("16048cc1ca2303e916048cc1ca238201")
                                || productid.equals("1603bec1cd5903e91603bec1cd599801")) {
                            // Integer division by 10 drops the remainder, so 255 is shown as "25"
                            // and 9 as "0".
                            valueString = comValue_dev / 10 + "";
                        } else if (productid.equals("160fa2b60cc203e9160fa2b60cc23201")) {
                            // Integer division by 100, so 1234 is shown as "12".
                            valueString = comValue_dev / 100 + "";
                        } else {
                            valueString = comValue_dev + "";
                        }
                        // comUnit_dev is appended exactly as stored in the singleton, so its
                        // content decides the suffix.
                        conditionValue_tv.setText(valueString + SituationManager.getInstance().comUnit_dev);
                    }
                }
            }
        }


        /**
         * 根据已选的场景和设备刷新列表
         */
        dataList.clear();
        // The chosen scene, if any, is added before the devices, so it always occupies the first
        // data row. Its item type comes from getSenceType.
        if (!TextUtils.isEmpty(SituationManager.getInstance().getChooseSenceId())) {
            dataList.add(new ShortCutBean(
                            SituationManager.getInstance().getChooseSenceId(),
                            SituationManager.getInstance().getChooseSenceName(),
                            SituationManager.getInstance().getSenceType()
                    )
            );
        }
        // One row per device id, in the order of getChooseDeviceList, each carrying the field list
        // stored for that device.
        for (Integer key : SituationManager.getInstance().getChooseDeviceList()) {
            ArrayList<DeviceField> datas = SituationManager.getInstance().getDeviceChooseModeData(key);
            dataList.add(new ShortCutBean(key, datas));
        }
        /**
         * 空布局显示消失
         */
        if (dataList.size() > 0) {
            emptyview_llyt.setVisibility(View.GONE);
        } else {
            emptyview_llyt.setVisibility(View.VISIBLE);
        }

        /**
         * 保存按钮控制
         */
        if (SituationManager.getInstance().getCurrentType() == SituationManager.SMART) {
            if (dataList.size() > 0 && name.length() > 0) {
                if (SituationManager.getInstance().getWindowOpen() == -1 && SituationManager.getInstance().getPersonScene() == -1) {
                    save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
                    save_llyt.setEnabled(false);
                } else {
                    save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                    save_llyt.setEnabled(true);
                }
            } else {
                save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
                save_llyt.setEnabled(false);
            }
        } else {
            if (dataList.size() > 0 && name.length() > 0 && isTimerSet()) {
                save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                save_llyt.setEnabled(true);
            } else {
                save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
                save_llyt.setEnabled(false);
            }
        }
        // A full notify is used because dataList was cleared and rebuilt in place, so row
        // positions may all have shifted.
        creatShortAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the header, the list and the buttons, then shapes the screen for the current type.
     * When a scene is being edited, it decodes that scene into the singleton and finally renders
     * once through notifyDataSetChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent_llyt = (LinearLayout) findViewById(R.id.navigation_root);
        //是否是编辑保存
        Intent intent = getIntent();
        // Chooses between edit and create behaviour for needFinish and for the title prefix. A
        // missing extra means create.
        edit = intent.getBooleanExtra("edit", false);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            this.chooseDevice = (Device) bundle.getSerializable("selectedDevice");
        }


        // The save button starts disabled. Only notifyDataSetChanged, the name dialog or
        // itemDelete change it afterwards.
        save_llyt = findViewById(R.id.activity_creatshortcut_save_llyt);
        save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
        save_llyt.setEnabled(false);
        //按钮默认
        save_llyt.setVisibility(View.VISIBLE);
        content_rv = findViewById(R.id.activity_creatshortcut_content_rv);
        emptyview_llyt = findViewById(R.id.activity_creatshortcut_emptyview_llyt);
        content_rv.setLayoutManager(new LinearLayoutManager(this));
        // dataList must exist before the adapter is built, because the adapter keeps this instance
        // and never receives a replacement list.
        dataList = new ArrayList<>();
        creatShortAdapter = new CreatSituatiomAdapter(dataList, this);
        content_rv.setAdapter(creatShortAdapter);
        // The header is inflated with no parent and then added to the adapter as a header view, so
        // it scrolls with the rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_creatsituation_head, null);
        name_llyt = headView.findViewById(R.id.activity_creatshortcut_name_llyt);
        name_tv = headView.findViewById(R.id.activity_createtemplate_headview_situation_name_tv);
        View nameIconIv = headView.findViewById(R.id.activity_createtemplate_headview_situation_name_icon_iv);
        addingConditions_llyt = headView.findViewById(R.id.activity_situation_adding_conditions_llyt);
        headImg_iv = headView.findViewById(R.id.activity_createtemplate_headview_conditions_iv);
        conditionName_tv = headView.findViewById(R.id.activity_createtemplate_headview_conditions_name_tv);
        conditionType_tv = headView.findViewById(R.id.activity_createtemplate_headview_conditiontype_tv);
        conditionValue_tv = headView.findViewById(R.id.activity_createtemplate_headview_conditionvalue_tv);
        condition_next_iv = headView.findViewById(R.id.activity_createtemplate_headview_condition_next_iv);
        condition_setting_tv = headView.findViewById(R.id.activity_createtemplate_headview_setting_tv);
        headTip1_tv = headView.findViewById(R.id.layout_creatsituation_head_tip1_tv);
        addDevice_llyt = headView.findViewById(R.id.activity_creatshortcut_add_llyt);

        // post defers the work until the header has been laid out. Before that, getMeasuredHeight
        // would return 0 and the empty view would overlap the header.
        headView.post(() -> {
            headTitle_Height = headView.getMeasuredHeight();
            //空布局放在头部下方
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) emptyview_llyt.getLayoutParams();
            lp.setMargins(0, headTitle_Height, 0, 0);
            emptyview_llyt.setLayoutParams(lp);

            if (dataList.size() > 0) {
                emptyview_llyt.setVisibility(View.GONE);
            } else {
                emptyview_llyt.setVisibility(View.VISIBLE);
            }
        });

        // Opens a text dialog prefilled with the current name. The confirm callback validates the
        // text and, if valid, stores it and recomputes the save button.
        name_llyt.setOnClickListener(v -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialogWithData(CreatSituationActivity.this, getString(R.string.situation_set_name), name, getString(R.string.situation_input_name), getString(R.string.confirm),
                    () -> {
                        String newName = twoButtonEdtAlertDialog.message_edt.getText()
                                .toString();
                        // Length is measured on the untrimmed text. "" is rejected, an
                        // 11-character name is rejected, and "Home" or a single space is accepted.
                        if (newName.length() < 1) {
                            showToast("场景名称必须大于等于1个字符");
                        } else if (newName.length() > 10) {
                            showToast("场景名称必须小于等于10个字符！");
                        } else {
                            name = newName;
                            isChange = true;
                            /**
                             * 保存按钮状态控制
                             */
                            if (SituationManager.getInstance().getCurrentType() == SituationManager.SMART) {
                                if (dataList.size() > 0 && name.length() > 0) {
                                    if (SituationManager.getInstance().getWindowOpen() == -1 && SituationManager.getInstance().getPersonScene() == -1) {
                                        save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
                                        save_llyt.setEnabled(false);
                                    } else {
                                        save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                                        save_llyt.setEnabled(true);
                                    }
                                } else {
                                    save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
                                    save_llyt.setEnabled(false);
                                }
                            } else {
                                if (dataList.size() > 0 && name.length() > 0 && isTimerSet()) {
                                    save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                                    save_llyt.setEnabled(true);
                                } else {
                                    save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
                                    save_llyt.setEnabled(false);
                                }
                            }
                            name_tv.setText(name);
                        }
                    },
                    getString(R.string.cancel),
                    () -> {
                    });
        });
        // Reads the current type at click time rather than at setup time, because the decoding
        // below can still change the type (for example, to a weather subtype).
        addingConditions_llyt.setOnClickListener(v -> {
            if (SituationManager.getInstance().getCurrentType() == SituationManager.TIMEING) {
                Intent intent1 = new Intent(this, ChooseTimeActivity.class);
                intent1.putExtra("back", true);
                startActivity(intent1);
            } else if (SituationManager.getInstance().getCurrentType() == SituationManager.SMART) {
                Intent intent3 = new Intent(this, ChooseDeviceActivity.class);
                intent3.putExtra("type", "smartScene");
                startActivity(intent3);
            }
        });
        // The header is added after setAdapter, so it is placed before every data row and adapter
        // positions include it.
        creatShortAdapter.addHeaderView(headView);
        save_llyt.setOnClickListener(v -> {
            toSave();

        });
        addDevice_llyt.setVisibility(View.VISIBLE);
        nameIconIv.setVisibility(View.VISIBLE);
        condition_next_iv.setVisibility(View.VISIBLE);
        // TIMEING and SMART scenes first pick between a device action and a scene action in the
        // popup. Every other type goes straight to the device chooser.
        addDevice_llyt.setOnClickListener(v -> {
            if (SituationManager.getInstance().getCurrentType() == SituationManager.TIMEING
                    || SituationManager.getInstance().getCurrentType() == SituationManager.SMART) {
                //弹出选择类型界面
                showPopWindow();
            } else {
                Intent intent1 = new Intent(this, ChooseDeviceActivity.class);
                startActivity(intent1);
            }
        });
        /**
         * 根据不同类型显示不同界面
         */
        String currentTypeS;
        if (edit) {
            currentTypeS = getString(R.string.situation_set_edit);
        } else {
            currentTypeS = getString(R.string.situation_set_new);
        }
        // Hour and Min are reset to the -1 "not set" marker on every open. For a new scene, this
        // clears any earlier session; in edit mode, the TIMEING decoding below refills them.
        SituationManager.getInstance().Hour=-1;
        SituationManager.getInstance().Min=-1;
        // Temp_SHORTCUT is normalised to SHORTCUT because toSave compares only with SHORTCUT when
        // it decides to send no trigger.
        if (SituationManager.getInstance().getCurrentType() == SituationManager.SHORTCUT || SituationManager.getInstance().getCurrentType() == SituationManager.Temp_SHORTCUT) {
            SituationManager.getInstance().setCurrentType(SituationManager.SHORTCUT);
            setTitleText(currentTypeS + getString(R.string.situation_new_shortcut));
            headTip1_tv.setVisibility(View.VISIBLE);
            headTip1_tv.setText(R.string.situation_click_execute);
            conditionName_tv.setText(R.string.situation_timing_exe);
            addingConditions_llyt.setVisibility(View.VISIBLE);
            headImg_iv.setImageResource(R.mipmap.icon_situation_onekey3);
            condition_next_iv.setVisibility(View.GONE);
            condition_setting_tv.setVisibility(View.GONE);
        } else if (SituationManager.getInstance().getCurrentType() == SituationManager.TIMEING) {
            setTitleText(currentTypeS + getString(R.string.situation_timing_scene));
            headTip1_tv.setVisibility(View.VISIBLE);
            headTip1_tv.setText(R.string.situation_condition);
            headImg_iv.setImageResource(R.mipmap.icon_situation_timing3);
            addingConditions_llyt.setVisibility(View.VISIBLE);
            condition_setting_tv.setVisibility(View.GONE);
        } else if (SituationManager.getInstance().getCurrentType() == SituationManager.SMART) {
            setTitleText(currentTypeS + getString(R.string.situation_smart_scene));
            headTip1_tv.setVisibility(View.VISIBLE);
            headTip1_tv.setText(R.string.situation_creatsituation_head_tip1);
            headImg_iv.setImageResource(R.mipmap.icon_situation_smart);
            conditionName_tv.setText(R.string.situation_intelligent_equipment);
            condition_next_iv.setVisibility(View.VISIBLE);
            condition_setting_tv.setVisibility(View.VISIBLE);
        } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER
                || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_TEMP
                || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_HUM
                || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_PM) {
            setTitleText(currentTypeS + getString(R.string.situation_new_intelligent_scene));
            headTip1_tv.setVisibility(View.VISIBLE);
            headTip1_tv.setText(R.string.situation_creatsituation_head_tip1);
            addingConditions_llyt.setVisibility(View.VISIBLE);
            condition_setting_tv.setVisibility(View.GONE);
        } else if (SituationManager.getInstance().getCurrentType() == SituationManager.BYDEVICE) {
            setTitleText(currentTypeS + getString(R.string.situation_new_intelligent_scene));
            headTip1_tv.setVisibility(View.VISIBLE);
            headTip1_tv.setText(R.string.situation_creatsituation_head_tip1);
            addingConditions_llyt.setVisibility(View.VISIBLE);
            condition_setting_tv.setVisibility(View.GONE);
        }

        // A null bean means a new scene, so all decoding below is skipped and only the reset state
        // is rendered.
        XLinkService.SceneBean sceneData = SituationManager.getInstance().getCurrentSceneBean();
        System.out.println("场景数据: " + new Gson().toJson(sceneData));
        if (sceneData != null) {
            //处理设备
            HashMap<Integer, ArrayList<DeviceField>> chooseDataMap = SituationManager.getInstance().getDeviceChooseDataMap();
            name = sceneData.name;
            name_tv.setText(name);
            // SMART decoding reads only the first trigger and the first extra condition. It is the
            // reverse of the SMART branch in toSave, which writes field "O20" or "O21" with value
            // "0" to "2".
            if (SituationManager.getInstance().getCurrentType() == SituationManager.SMART) {
                //智能场景
                ArrayList<XLinkService.TriggersEntity> triggers = sceneData.triggers;
                //仅取第一个触发条件
                if (triggers != null && triggers.size() > 0) {
                    XLinkService.TriggersEntity triggersEntity = triggers.get(0);
                    // thing_id holds the device id as decimal text, matching what toSave writes
                    // with selectedDeviceId + "".
                    int deviceId = Integer.parseInt(triggersEntity.thing_id);
                    //用户选择的设备ID
                    SituationManager.getInstance().addSelectedDeviceId(deviceId);
                    Device device = DeviceManager.getInstance().getDevice(deviceId);
                    if (device != null) {
                        SituationManager.getInstance().comDid_dev = deviceId;
                        String deviceProductId = device.getXDevice().getProductId();
                        SituationManager.getInstance().comPid_dev = deviceProductId;
                        XLinkService.ExtraEntity extra = triggersEntity.extra;
                        if (extra != null) {
                            ArrayList<XLinkService.AdditionalCondition> condition = extra.condition;
                            if (condition != null) {
                                XLinkService.AdditionalCondition additionalCondition = condition.get(0);
                                String conditionT = "";
                                String valueT = "";
                                //人体感应和窗户
                                if (additionalCondition.field.equals("O20")) {
                                    conditionT = "窗户";
                                    switch (additionalCondition.compare_value) {
                                        case "0":
                                            valueT = "开窗";
                                            SituationManager.getInstance().setWindowOpen(0);
                                            SituationManager.getInstance().setPersonScene(-1);
                                            break;
                                        case "1":
                                            valueT = "关窗";
                                            SituationManager.getInstance().setWindowOpen(1);
                                            SituationManager.getInstance().setPersonScene(-1);
                                            break;
                                        case "2":
                                            valueT = "超时未关";
                                            SituationManager.getInstance().setWindowOpen(2);
                                            SituationManager.getInstance().setPersonScene(-1);
                                            break;
                                    }
                                } else if (additionalCondition.field.equals("O21")) {
                                    conditionT = "人体感应";
                                    if (additionalCondition.compare_value.equals("0")) {
                                        valueT = "无人";
                                        SituationManager.getInstance().setPersonScene(0);
                                        SituationManager.getInstance().setWindowOpen(-1);
                                    } else if (additionalCondition.compare_value.equals("1")) {
                                        valueT = "有人";
                                        SituationManager.getInstance().setPersonScene(1);
                                        SituationManager.getInstance().setWindowOpen(-1);
                                    }
                                }
                                conditionType_tv.setText(conditionT);
                                conditionValue_tv.setText(valueT);
                            }
                        }
                        //设备名称
                        conditionName_tv.setText(device.getXDevice().getDeviceName());
                    }
                }
            } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_TEMP
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_HUM
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_PM) {
                //获取地址
                String description = sceneData.description;
                if (!TextUtils.isEmpty(description)) {
                    try {
                        JSONObject jsonObject = new JSONObject(description);
                        String po = jsonObject.optString("po");
                        if (!TextUtils.isEmpty(po)) {
                            String[] split = po.split(" ");
                            SituationManager.getInstance().province = split[0];
                            SituationManager.getInstance().city = split[1];
                            SituationManager.getInstance().dist = split[2];
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayList<XLinkService.TriggersEntity> triggers = sceneData.triggers;
                if (triggers != null && triggers.size() > 0) {
                    XLinkService.TriggersEntity triggersEntity = triggers.get(0);
                    String thingId = triggersEntity.thing_id;
                    // toSave writes thing_id as "F001_" + provinceID + "_" + cityID, so a split on
                    // "_" gives three parts, where index 1 is the province id and index 2 is the
                    // city id.
                    String[] split = thingId.split("_");
                    if (split.length > 2) {
                        SituationManager.getInstance().provinceID = split[1];
                        SituationManager.getInstance().cityID = split[2];
                    }
                    ArrayList<XLinkService.AdditionalCondition> extra = triggersEntity.extra.condition;
                    if (extra != null && extra.size() > 0) {
                        XLinkService.AdditionalCondition additionalCondition = extra.get(0);
                        //触发条件
                        if (additionalCondition.field.equals("temperature")) {
                            //温度
                            SituationManager.getInstance().setCurrentType(SituationManager.WEATHER_TEMP);
                        } else if (additionalCondition.field.equals("humidity")) {
                            //湿度
                            SituationManager.getInstance().setCurrentType(SituationManager.WEATHER_HUM);
                        } else if (additionalCondition.field.equals("pm25")) {
                            //PM2.5
                            SituationManager.getInstance().setCurrentType(SituationManager.WEATHER_PM);
                        }
                        SituationManager.getInstance().comValue = Integer.parseInt(additionalCondition.compare_value);
                        String compareType = additionalCondition.compare_type;
                        // The check uses contains rather than equals, so ">=" also maps to the
                        // greater symbol and "<=" to the less symbol.
                        if (compareType.contains(">")) {
                            SituationManager.getInstance().comSymbls = SituationManager.COM_SYMBOLS_DAYU;
                        } else if (compareType.contains("<")) {
                            SituationManager.getInstance().comSymbls = SituationManager.COM_SYMBOLS_XIAOYU;
                        }
                    }
                }
            } else if (SituationManager.getInstance().getCurrentType() == SituationManager.BYDEVICE) {
                //设备条件依赖
                ArrayList<XLinkService.TriggersEntity> triggers = sceneData.triggers;
                if (triggers != null && triggers.size() > 0) {
                    XLinkService.TriggersEntity triggersEntity = triggers.get(0);
                    int deviceId = Integer.parseInt(triggersEntity.thing_id);
                    //设备本身
                    Device device = DeviceManager.getInstance().getDevice(deviceId);

                    if (device != null) {
                        SituationManager.getInstance().comDid_dev = deviceId;
                        String deviceProductId = device.getXDevice().getProductId();
                        SituationManager.getInstance().comPid_dev = deviceProductId;
                        XLinkService.ExtraEntity extra = triggersEntity.extra;
                        if (extra != null) {
                            ArrayList<XLinkService.AdditionalCondition> condition = extra.condition;
                            if (condition != null) {
                                XLinkService.AdditionalCondition additionalCondition = condition.get(0);
                                //规则类型
                                String compare_type = additionalCondition.compare_type;
                                // "!=" contains neither ">" nor "<", so it reaches the third
                                // branch. An "==" type leaves comSymbls_dev unchanged.
                                if (compare_type.contains(">")) {
                                    SituationManager.getInstance().comSymbls_dev = SituationManager.COM_SYMBOLS_DAYU;
                                } else if (compare_type.contains("<")) {
                                    SituationManager.getInstance().comSymbls_dev = SituationManager.COM_SYMBOLS_XIAOYU;
                                } else if (compare_type.equals("!=")) {
                                    SituationManager.getInstance().comSymbls_dev = SituationManager.COM_SYMBOLS_BU_DENGYU;
                                }
                                //更新条件
                                SituationManager.devTriggerTodata(deviceProductId, additionalCondition.field, additionalCondition.compare_value, SituationManager.getInstance());
                            }
                        }
                    }
                }
            } else if (SituationManager.getInstance().getCurrentType() == SituationManager.TIMEING) {
                ArrayList<XLinkService.TriggersEntity> triggers = sceneData.triggers;
                if (triggers != null && triggers.size() > 0) {
                    XLinkService.Params parms = triggers.get(0).parms;
                    String cron = parms.cron;
                    String[] timerS = cron.split(" ");
                    String mString = timerS[1];
                    String hString = timerS[2];
                    int h = Integer.parseInt(hString);
                    int m = Integer.parseInt(mString);
                    SituationManager.getInstance().Hour = h;
                    SituationManager.getInstance().Min = m;
                    // The order of checks matters, because a string ending in "* * ?" also ends in
                    // "?". Every-day is tested first, and any other string ending in "?" is read
                    // as run once.
                    if (cron.endsWith("* * ?")) {
                        //每天
                        SituationManager.getInstance().weeks = new boolean[]{true, true, true, true, true, true, true};
                    } else if (cron.endsWith("?")) {
                        //只执行一次
                        SituationManager.getInstance().weeks = new boolean[]{false, false, false, false, false, false, false};
                    } else if (cron.contains("? *")) {
                        // For the weekly form, index 5 holds comma-separated day numbers starting
                        // at 1. Each number d sets weeks[d - 1], so "1,7" marks indexes 0 and 6.
                        SituationManager.getInstance().weeks = new boolean[]{false, false, false, false, false, false, false};
                        //每周几
                        if (timerS.length > 5) {
                            String[] stringArray = timerS[5].split(",");
                            for (String s : stringArray) {
                                int day = Integer.parseInt(s);
                                SituationManager.getInstance().weeks[day - 1] = true;
                            }
                        }
                    }
                }
            }
            //处理执行动作
            XLinkService.ActionsEntity actions = sceneData.actions;
            if (actions != null) {
                List<XLinkService.ListEntity> list = actions.list;
                if (list != null) {
                    //加入设备列表
                    ArrayList<Integer> allDeviceId = SituationManager.getInstance().getChooseDeviceList();
                    for (int j = 0; j < list.size(); j++) {
                        XLinkService.ListEntity listEntity = list.get(j);
                        if (listEntity.type.equals("invoke_service")) {
                            String deviceIdS = listEntity.thing_id;
                            int deviceId = Integer.parseInt(deviceIdS);
                            Device device = DeviceManager.getInstance().getDevice(deviceId);
                            if (!allDeviceId.contains(deviceId)) {
                                allDeviceId.add(deviceId);
                            }
                            // When the device is no longer known locally, the fields are parsed
                            // with an empty product id.
                            ArrayList<DeviceField> fields = DeviceField.toField(
                                    device != null && device.getXDevice() != null ?
                                            device.getXDevice().getProductId() : "",
                                    listEntity.input.toString()
                            );
                            // A device that appears in several actions keeps one list. The fields
                            // from later actions are appended to it rather than replacing it.
                            if (chooseDataMap.get(deviceId) == null) {
                                chooseDataMap.put(deviceId, fields);
                            } else {
                                chooseDataMap.get(deviceId).addAll(fields);
                            }
                        } else if (listEntity.type.equals("scene")
                                || listEntity.type.equals("scene_enable")) {
                            String sceneID = listEntity.scene_id;
                            SectionEntity<XLinkService.SceneBean> bean
                                    = SituationManager.getInstance().getSceneBean(sceneID);
                            if (bean != null && bean.t != null) {
                                // A referenced scene that has triggers is stored as type 1
                                // together with its enable flag, which toSave turns back into
                                // "scene_enable". A scene without triggers is stored as type 2 and
                                // saved as a plain "scene" action.
                                if (bean.t.triggers != null && bean.t.triggers.size() > 0) {
                                    SituationManager.getInstance().setChooseSenceId(sceneID);
                                    //场景开关
                                    boolean enable = listEntity.enable;
                                    SituationManager.getInstance().setOpenData(enable);
                                    SituationManager.getInstance().setSenceType(1);
                                } else {
                                    //场景
                                    SituationManager.getInstance().setChooseSenceId(sceneID);
                                    SituationManager.getInstance().setSenceType(2);
                                }
                                //记录场景名字
                                SituationManager.getInstance().setChooseSenceName(bean.t.name);
                            } else {
                                // An id that no longer resolves keeps the reference with type -100
                                // and a removed-scene name, so the row still shows. Because each
                                // scene entry overwrites these fields, only the last one in the
                                // list survives.
                                SituationManager.getInstance().setChooseSenceId(sceneID);
                                SituationManager.getInstance().setSenceType(-100);
                                SituationManager.getInstance().setChooseSenceName("场景已移除");
                            }
                        }
                    }
                }
            }
        }

        // Renders the header, list and save button from the state assembled above.
        notifyDataSetChanged();
    }

    /**
     * Chooser screens come back through here. The intent's contents are not read; the change is
     * marked and the screen is re-rendered from the singleton.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isChange = true;
        notifyDataSetChanged();
    }

    //弹出PopupWindow的方法
    private void showPopWindow() {
        //获取PopupWindow中的布局，布局view
        View view = LayoutInflater.from(this).inflate(R.layout.layout_situation_choosetype, null);
        View popuwindow_cancel_tv = view.findViewById(R.id.poupwindow_cancel_tv);
        View popuwindow_confirm_tv = view.findViewById(R.id.poupwindow_confirm_tv);
        CardView layout_situation_choosetype_device_cv = view.findViewById(R.id.layout_situation_choosetype_device_cv);
        TextView layout_situation_choosetype_device_name_tv = view.findViewById(R.id.layout_situation_choosetype_device_name_tv);
        TextView layout_situation_choosetype_device_tip_tv = view.findViewById(R.id.layout_situation_choosetype_device_tip_tv);

        CardView layout_situation_choosetype_execute_cv = view.findViewById(R.id.layout_situation_choosetype_execute_cv);
        ImageView layout_situation_choosetype_execute_lock_iv = view.findViewById(R.id.layout_situation_choosetype_execute_lock_iv);
        TextView layout_situation_choosetype_execute_name_tv = view.findViewById(R.id.layout_situation_choosetype_execute_name_tv);
        TextView layout_situation_choosetype_execute_tip_tv = view.findViewById(R.id.layout_situation_choosetype_execute_tip_tv);

        View layout_situation_choosetype_content_cv = view.findViewById(R.id.layout_situation_choosetype_content_cv);

        // The lock icon appears once a scene action is chosen. The execute card's handler returns
        // early in that case, which keeps the scene action to at most one.
        if (!TextUtils.isEmpty(SituationManager.getInstance().getChooseSenceId())) {
            layout_situation_choosetype_execute_lock_iv.setVisibility(View.VISIBLE);
        } else {
            layout_situation_choosetype_execute_lock_iv.setVisibility(View.GONE);
        }

        // Reset on each popup so that the confirm button does nothing until a card has been tapped
        // in this popup.
        type = 0;
        //构造PopupWindow
        PopupWindow popupWindow = new PopupWindow(view, parent_llyt.getWidth(), parent_llyt.getHeight(), true);
        // A transparent ColorDrawable gives the popup a background without drawing anything over
        // the screen behind it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // The content fades in over 400 ms with an accelerate/decelerate curve, and the animation
        // starts after the popup is shown.
        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        popupWindow.showAtLocation(parent_llyt, Gravity.NO_GRAVITY, 0, 0);
        aa.setDuration(400);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(aa);

        // Tapping the device card highlights it, sets type to 1, closes the popup and opens the
        // device chooser straight away. The confirm button is therefore not needed for this path.
        layout_situation_choosetype_device_cv.setOnClickListener(v -> {
            layout_situation_choosetype_device_cv.setCardBackgroundColor(getResources().getColor(R.color.BLUE_20));
            layout_situation_choosetype_execute_cv.setCardBackgroundColor(getResources().getColor(R.color.WHITE));
            layout_situation_choosetype_device_name_tv.setTextColor(getResources().getColor(R.color.WHITE));
            layout_situation_choosetype_device_tip_tv.setTextColor(getResources().getColor(R.color.WHITE));
            layout_situation_choosetype_execute_name_tv.setTextColor(getResources().getColor(R.color.BLACK33));
            layout_situation_choosetype_execute_tip_tv.setTextColor(getResources().getColor(R.color.text_grey99_color));
            type = 1;
            popupWindow.dismiss();
            Intent intent = new Intent(CreatSituationActivity.this, ChooseDeviceActivity.class);
            startActivity(intent);
        });
        // The scene path is refused while a scene is already chosen. Otherwise it highlights the
        // card, sets type to 2 and opens the execute chooser.
        layout_situation_choosetype_execute_cv.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(SituationManager.getInstance().getChooseSenceId())) {
                return;
            }
            layout_situation_choosetype_device_cv.setCardBackgroundColor(getResources().getColor(R.color.WHITE));
            layout_situation_choosetype_execute_cv.setCardBackgroundColor(getResources().getColor(R.color.BLUE_20));
            layout_situation_choosetype_device_name_tv.setTextColor(getResources().getColor(R.color.BLACK33));
            layout_situation_choosetype_device_tip_tv.setTextColor(getResources().getColor(R.color.text_grey99_color));
            layout_situation_choosetype_execute_name_tv.setTextColor(getResources().getColor(R.color.WHITE));
            layout_situation_choosetype_execute_tip_tv.setTextColor(getResources().getColor(R.color.WHITE));
            type = 2;
            popupWindow.dismiss();
            Intent intent = new Intent(CreatSituationActivity.this, ChooseExecuteActivity.class);
            startActivity(intent);
        });
        popuwindow_cancel_tv.setOnClickListener(v -> {

            popupWindow.dismiss();
        });
        // Confirm opens the chooser matching the last tapped card. With type still 0, it only
        // closes the popup.
        popuwindow_confirm_tv.setOnClickListener(v -> {
            if (type == 1) {
                Intent intent2 = new Intent(CreatSituationActivity.this, ChooseDeviceActivity.class);
                startActivity(intent2);
            } else if (type == 2) {
                Intent intent2 = new Intent(CreatSituationActivity.this, ChooseExecuteActivity.class);
                startActivity(intent2);
            }

            popupWindow.dismiss();
        });
        // The empty listener consumes taps on the content card. Without it, those taps would reach
        // the root listener below and close the popup.
        layout_situation_choosetype_content_cv.setOnClickListener(v -> {

        });
        view.setOnClickListener(view1 -> {
            popupWindow.dismiss();
        });
    }


    /**
     * The override has no body, so this screen does not run the base class's own left-button setup
     * in back mode.
     */
    @Override
    public void setLeftButtonInBackMode() {

    }

    /**
     * Replaces the back arrow's action. It asks for confirmation only when needFinish reports
     * unsaved work; otherwise it closes through super.finish without returning home.
     */
    @Override
    public void setBackListener() {
        View backIv = findViewById(R.id.navigation_back_img);
        if (backIv != null) {
            backIv.setOnClickListener(v -> {
                if (needFinish()) {
                    DialogUtil.showDialog(this,
                            "确认退出",
                            "退出后修改将不保存，是否确定退出？",
                            getString(R.string.confirm),
                            () -> {
                                // backToHome runs before finish, so the app returns to its home
                                // screen instead of a chooser screen left on the stack.
                                PxIotApplication.backToHome(CreatSituationActivity.this);
                                finish();
                            },
                            getString(R.string.cancel),
                            () -> {

                            });
                } else {
                    CreatSituationActivity.super.finish();
                }
            });
        }
    }

    /**
     * Clears everything this screen and its choosers stored in the singleton. It restores type 0,
     * empty selections and -1 for the window and presence values, so the next create session and
     * needFinish start from the unset markers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SituationManager.getInstance() != null) {
            SituationManager.clearTriggerData(SituationManager.getInstance());
            SituationManager.getInstance().setCurrentType(0);
            SituationManager.getInstance().clearChooseDataMap();
            SituationManager.getInstance().clearChooseDeviceList();
            SituationManager.getInstance().getChooseDeviceList();
            SituationManager.getInstance().setChooseSenceId("");
            SituationManager.getInstance().setChooseSenceName("");
            SituationManager.getInstance().setSenceType(0);
            SituationManager.getInstance().setWindowOpen(-1);
            SituationManager.getInstance().setPersonScene(-1);
            SituationManager.getInstance().clearSelectedDeviceId();
        }
    }

    /**
     * Builds a SceneBean from the singleton and sends it. A create request is used when no current
     * scene id exists, and a modify request otherwise. Success clears trigger data, flags the
     * scene view to refresh, and returns home.
     */
    private void toSave() {
        // Any earlier loading dialog is dismissed first, so repeated taps do not stack dialogs.
        // State loss is allowed because the dialog may outlive a saved instance state.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.SceneBean sceneData = new XLinkService.SceneBean();
        // The description is assembled as JSON text. With home "h1" and province/city/district
        // "P", "C", "D" it becomes {"homeid":"h1","po":"P C D"}, which is the form onCreate splits
        // back when editing weather scenes.
        sceneData.description = "{\"homeid\":\"" + FamilyManager.getInstance().getCurrentHomeID() + "\",\"po\":\"" + SituationManager.getInstance().province + " " + SituationManager.getInstance().city + " " + SituationManager.getInstance().dist + "\"}";
        sceneData.name = name;
        ArrayList<XLinkService.TriggersEntity> triggers = null;
        //一键执行没有触发条件，只保存动作
        if (SituationManager.getInstance().getCurrentType() == SituationManager.SHORTCUT) {
            sceneData.type = "2";
        } else {
            sceneData.type = "1";
            triggers = new ArrayList<>();

            XLinkService.TriggersEntity triggersEntity = new XLinkService.TriggersEntity();
            if (SituationManager.getInstance().getCurrentType() == SituationManager.TIMEING) {
                triggersEntity.type = "timer";
                XLinkService.Params params = new XLinkService.Params();
                // The cron string comes from the weekday flags and the time. onCreate reads
                // minutes and hours back from its second and third space-separated parts.
                params.cron = SituationManager.toCloudCron(
                        SituationManager.getInstance().weeks
                        , SituationManager.getInstance().Hour
                        , SituationManager.getInstance().Min
                );
                triggersEntity.parms = params;
            } else if ((SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_TEMP
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_HUM
                    || SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_PM)) {
                //天气条件依赖
                triggersEntity.type = "tml";
                triggersEntity.xnms = "xlink/weather/F001/" + SituationManager.getInstance().provinceID + "/"
                        + SituationManager.getInstance().cityID;
                if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_TEMP) {
                    triggersEntity.event = "weather_update";
                } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_HUM) {
                    triggersEntity.event = "weather_update";
                } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_PM) {
                    triggersEntity.event = "weather_air_update";
                }
                triggersEntity.thing_id = "F001_" + SituationManager.getInstance().provinceID + "_" + SituationManager.getInstance().cityID;
                XLinkService.ExtraEntity extraEntity = new XLinkService.ExtraEntity();
                ArrayList<XLinkService.AdditionalCondition> extraList = new ArrayList<>();
                XLinkService.AdditionalCondition additionalCondition = new XLinkService.AdditionalCondition();
                additionalCondition.compare_value = SituationManager.getInstance().comValue + "";
                additionalCondition.compare_type = SituationManager.getStrSymbls(SituationManager.getInstance().comSymbls);
                if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_TEMP) {
                    additionalCondition.field = "temperature";
                } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_HUM) {
                    additionalCondition.field = "humidity";
                } else if (SituationManager.getInstance().getCurrentType() == SituationManager.WEATHER_PM) {
                    additionalCondition.field = "pm25";
                }
                extraList.add(additionalCondition);
                extraEntity.condition = extraList;
                triggersEntity.extra = extraEntity;
            } else if(SituationManager.getInstance().getCurrentType() == SituationManager.SMART){
                //智能设备条件（人体感应/窗户）
                triggersEntity.type = "tml";
                //获得用户选择的设备ID
                Integer selectedDeviceId = SituationManager.getInstance().getSelectedDeviceId();
                Device device = DeviceManager.getInstance().getDevice(selectedDeviceId);
                triggersEntity.xnms = SituationManager.getXNMS(device.getXDevice().getProductId());
                triggersEntity.thing_id = selectedDeviceId + "";
                triggersEntity.event = "device_attribute_sync_event";

                XLinkService.ExtraEntity extraEntity = new XLinkService.ExtraEntity();
                ArrayList<XLinkService.AdditionalCondition> extraList = new ArrayList<>();
                SituationManager.getInstance().comPid_dev = device.getXDevice().getProductId();
                SituationManager.getInstance().comSymbls_dev = SituationManager.COM_SYMBOLS_EQULW;
                XLinkService.AdditionalCondition additionalCondition = new XLinkService.AdditionalCondition();
                additionalCondition.compare_type = SituationManager.getStrSymbls(SituationManager.getInstance().comSymbls_dev);
                //人体感应
                if (SituationManager.getInstance().getPersonScene() != -1) {
                    additionalCondition.field = "O21";
                    if (SituationManager.getInstance().getPersonScene() == 0) {
                        additionalCondition.compare_value = "0";
                    } else if (SituationManager.getInstance().getPersonScene() == 1) {
                        additionalCondition.compare_value = "1";
                    }
                }
                //窗户
                if (SituationManager.getInstance().getWindowOpen() != -1) {
                    additionalCondition.field = "O20";
                    if (SituationManager.getInstance().getWindowOpen() == 0) {
                        additionalCondition.compare_value = "0";
                    } else if (SituationManager.getInstance().getWindowOpen() == 1) {
                        additionalCondition.compare_value = "1";
                    } else if (SituationManager.getInstance().getWindowOpen() == 2) {
                        additionalCondition.compare_value = "2";
                    }
                }
                extraList.add(additionalCondition);
                extraEntity.condition = extraList;
                triggersEntity.extra = extraEntity;
            } else if (SituationManager.getInstance().getCurrentType() == SituationManager.BYDEVICE) {
                //设备条件依赖：选择设备
                triggersEntity.type = "tml";
                triggersEntity.xnms = SituationManager.getXNMS(SituationManager.getInstance().comPid_dev);
                triggersEntity.thing_id = SituationManager.getInstance().comDid_dev + "";
                triggersEntity.event = "device_attribute_sync_event";
                XLinkService.ExtraEntity extraEntity = new XLinkService.ExtraEntity();
                ArrayList<XLinkService.AdditionalCondition> extraList = new ArrayList<>();
                XLinkService.AdditionalCondition additionalCondition = SituationManager.devTriggerField(SituationManager.getInstance().comPid_dev, SituationManager.getInstance().comType_dev, SituationManager.getInstance().comValue_dev);
                additionalCondition.compare_type = SituationManager.getStrSymbls(SituationManager.getInstance().comSymbls_dev);
                extraList.add(additionalCondition);
                extraEntity.condition = extraList;
                triggersEntity.extra = extraEntity;
            }
            triggers.add(triggersEntity);
            sceneData.triggers = triggers;
            // The conditions block is sent with type "and" and no entries, so the single trigger
            // alone decides when the scene runs.
            XLinkService.ConditionsEntity conditionsEntity = new XLinkService.ConditionsEntity();
            conditionsEntity.type = "and";
            conditionsEntity.list = new ArrayList<>();
            sceneData.conditions = conditionsEntity;
        }
        //动作
        XLinkService.ActionsEntity actionsEntity = new XLinkService.ActionsEntity();
        actionsEntity.exec = "batch";
        List<XLinkService.ListEntity> actions = new ArrayList<>();
        // One "invoke_service" action is created per chosen device that DeviceManager still knows.
        // Ids with no local device are left out of the saved actions.
        for (Integer deviceId : SituationManager.getInstance().getChooseDeviceList()) {
            Device device = DeviceManager.getInstance().getDevice(deviceId);
            if (device != null && device.getXDevice() != null) {
                String productId = device.getXDevice().getProductId();

                //设备属性设置动作
                XLinkService.ListEntity listEntity = new XLinkService.ListEntity();
                listEntity.type = "invoke_service";
                listEntity.xnms = SituationManager.getXNMS(productId);
                listEntity.thing_id = deviceId + "";
                listEntity.service = "device_attribute_set_service";

                // The chosen fields are converted to service input by DeviceField.toInput for that
                // product, then turned into a map by JTools.toMap. This is the reverse of the
                // toField parsing used when editing.
                listEntity.input = JTools.toMap(
                        DeviceField.toInput(
                                productId
                                , SituationManager.getInstance().getDeviceChooseModeData(deviceId)
                        )
                );
                actions.add(listEntity);
            }
        }
        // At most one scene action is appended, after all device actions. Type 1 becomes
        // "scene_enable" with the stored enable flag; types 2 and -100 become "scene" with enable
        // true.
        if (!TextUtils.isEmpty(SituationManager.getInstance().getChooseSenceId())) {
            //有场景类型
            XLinkService.ListEntity listEntity = new XLinkService.ListEntity();
            listEntity.scene_id = SituationManager.getInstance().getChooseSenceId();
            if (SituationManager.getInstance().getSenceType() == 1) {
                listEntity.type = "scene_enable";
                listEntity.enable = SituationManager.getInstance().isOpenData();
            } else {
                listEntity.type = "scene";
                listEntity.enable = true;
            }
            actions.add(listEntity);
        }

        actionsEntity.list = actions;
        sceneData.actions = actionsEntity;

        //保存
        System.out.println("创建场景: " + new Gson().toJson(sceneData));

        // An empty current id means a new scene, which is created with status 1. Otherwise the
        // existing scene is modified.
        if (TextUtils.isEmpty(SituationManager.getInstance().getCurrentID())) {
            sceneData.status = 1;

            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).creatHomeSecen(
                    FamilyManager.getInstance().getCurrentHomeID(),
                    UserManager.getInstance().getUser_id(),
                    2,
                    sceneData),
                    new XLinkNetworkUtil.XLinkCallResponse<String>() {
                        @Override
                        public void onSucceed(String response) {
                            // On success, the trigger fields are cleared before leaving, and
                            // SceneView.refreshOnResume is set so the list reloads. The remaining
                            // singleton fields are reset later in onDestroy.
                            SituationManager.clearTriggerData(SituationManager.getInstance());
                            SceneView.refreshOnResume = true;
                            PxIotApplication.backToHome(CreatSituationActivity.this);
                            CreatSituationActivity.this.finish();
                        }

                        @Override
                        public void onApiError(XLinkRestfulError.ErrorWrapper.Error e) {
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }
                    }, loadingDialog);
        } else {
            // The status is copied from the loaded bean, so editing does not change the stored
            // status value.
            sceneData.status = SituationManager.getInstance().getCurrentSceneBean().status;

            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).modifyHomeSecenTrigger(
                    FamilyManager.getInstance().getCurrentHomeID(),
                    SituationManager.getInstance().getCurrentID(),
                    UserManager.getInstance().getUser_id(),
                    2,
                    sceneData
            ),
                    new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SceneBean>() {
                        @Override
                        public void onSucceed(XLinkService.SceneBean bean) {
                            SituationManager.clearTriggerData(SituationManager.getInstance());
                            SceneView.refreshOnResume = true;
                            PxIotApplication.backToHome(CreatSituationActivity.this);
                            CreatSituationActivity.this.finish();
                        }

                        @Override
                        public void onApiError(XLinkRestfulError.ErrorWrapper.Error e) {
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }
                    }, loadingDialog);
        }
    }

    /**
     * 返回键：有未保存的修改时弹窗确认
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When there is unsaved work, back shows the confirmation dialog and returning true
        // consumes the key. In every other case the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needFinish()) {
                DialogUtil.showDialog(this,
                        "确认退出",
                        "退出后修改将不保存，是否确定退出？",
                        getString(R.string.confirm),
                        () -> {
                            PxIotApplication.backToHome(CreatSituationActivity.this);
                            finish();
                        },
                        getString(R.string.cancel),
                        () -> {

                        });

                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Removes a row and its selection from the singleton. A device row has its field list cleared
     * in place and its id dropped; a scene row has its id, name and type reset to empty and 0.
     */
    @Override
    public void itemDelete(int position, ShortCutBean shortCutbean) {
        isChange = true;
        if (shortCutbean.getItemType() == ShortCutBean.DEVCIE_DATA_TYPE) {
            //设备删除
            ArrayList<DeviceField> chooseDeviceDts
                    = SituationManager.getInstance().getDeviceChooseModeData(shortCutbean.getDeviceId());
            if (chooseDeviceDts != null) {
                chooseDeviceDts.clear();
            }
            SituationManager.getInstance().removeChooseDeviceList(shortCutbean.getDeviceId());
        } else if (shortCutbean.getItemType() == ShortCutBean.SECENE_TYPE) {
            //场景删除
            SituationManager.getInstance().setChooseSenceId("");
            SituationManager.getInstance().setChooseSenceName("");
            SituationManager.getInstance().setSenceType(0);
        }
        // The row is removed by object identity from dataList, and the removal is announced at the
        // adapter position the adapter passed in.
        dataList.remove(shortCutbean);
        /**
         * 按钮
         */
        if (dataList.size() == 0) {
            save_llyt.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
            save_llyt.setEnabled(false);
            emptyview_llyt.setVisibility(View.VISIBLE);
        }
        creatShortAdapter.notifyItemRemoved(position);
    }


    /**
     * Reports whether the zone's rules have daylight saving in effect at the given instant. The
     * runtime SDK check returns false below API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isDST(ZonedDateTime zonedDateTime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return zonedDateTime.getZone().getRules().isDaylightSavings(zonedDateTime.toInstant());
        }
        return false;
    }
}
