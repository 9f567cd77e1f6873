/*
 * Binds each SituationBean row of a situation list in one of three display modes chosen by the
 * constructor's int. Mode 0 shows section headers, a run control for one-tap situations and an
 * on/off switch for the rest. Mode 1 shows an arrow and hands the tapped row to
 * OpenSituationActivity. Mode 2 turns one-tap rows into a single-choice checkbox list. convert
 * works out the row's item type from its first trigger, draws up to four action icons, and wires
 * clicks either to the ItemClickListener or to SituationManager state before starting an activity.
 * setTextView must supply tv_right before a mode 2 row is tapped.
 */
package com.ralralio.homecontroller.situations.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.SituationBean;
import com.ralralio.homecontroller.situations.triggers.OpenSituationActivity;
import com.ralralio.homecontroller.view.SwitchButton;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.List;

public class SituationListAdapter extends BaseQuickAdapter<SituationBean, BaseViewHolder> {
    /**
     * Display mode set by the constructor. convert branches on 0, 1 and 2; any other value keeps
     * only the shared parts of the row.
     */
    private int type = 0;
    /**
     * Id of the situation chosen in mode 2 or last tapped in mode 1; empty means nothing is
     * chosen. convert compares it with each row id to restore the checkbox after rebinding.
     */
    private String currentChoose = "";
    private String currentName = "";
    /**
     * Checkbox of the currently checked mode 2 row, kept so that a new tap can uncheck it. It is
     * set to null when the view it points to is rebound to a row that is not chosen.
     */
    public AppCompatCheckBox lastChoose_cb;
    /**
     * Text view outside the list, supplied through setTextView. It is enabled and turned blue when
     * a mode 2 row is chosen, and greyed out and disabled when the choice is cleared.
     */
    public TextView tv_right;

    /**
     * Callbacks for actions the adapter does not handle itself: toggling a non one-tap situation's
     * switch, running a one-tap situation, and the swipe menu's delete button.
     */
    public interface ItemClickListener {
        void triggerPeriod(int position, SituationBean bean, SwitchButton switchButton);
        void triggerExecute(SituationBean bean);
        void itemDelete(int position, SituationBean bean);
    }

    private ItemClickListener listener;



    /**
     * The data list and row layout go to BaseQuickAdapter. choose sets the display mode. listener
     * may be null, in which case switch, run and delete taps do nothing.
     */
    public SituationListAdapter(List<SituationBean> data, int choose, ItemClickListener listener) {
        super(R.layout.adapter_situation_item, data);
        type = choose;
        this.listener = listener;
    }

    public String getCurrentChoose() {
        return currentChoose;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setTextView(TextView view) {
        tv_right = view;
    }

    /**
     * convert resets every view it controls on each bind, because row views are recycled and would
     * otherwise keep another row's state.
     */
    @Override
    public void convert(BaseViewHolder helper, SituationBean data) {
        TextView tv_title = helper.getView(R.id.adapter_item_situation_title_tv);
        // Section headers are shown only in mode 0. The header text is read through SectionEntity,
        // and non-header rows hide the title.
        if(type == 0 ){
            tv_title.setVisibility(data.isHeader? View.VISIBLE : View.GONE);
            tv_title.setText(data.isHeader ? ((SectionEntity)data).header :"");
        }else{
            tv_title.setVisibility(View.GONE);
        }


        EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.adapter_item_esmllyt);
        // Swiping to reveal delete is allowed when the home role is 1 or the user's log value is
        // positive. Modes 1 and 2 turn swiping off again further down for the rows they handle.
        if( FamilyManager.getInstance().getCurrentHomeRole() == 1 || UserManager.getInstance().getIsLog() > 0){//只有管理员才能删除
            easySwipeMenuLayout.setCanLeftSwipe(true);
            easySwipeMenuLayout.setCanRightSwipe(true);
        }else{
            easySwipeMenuLayout.setCanLeftSwipe(false);
            easySwipeMenuLayout.setCanRightSwipe(false);
        }

        helper.setText(R.id.adapter_item_situation_name_tv, data.t.name);
        // Every type other than "2" falls to the else branch, which classifies the row by its
        // first trigger.
        if(data.t.type.equals("2")){//定义为一键执行
            if(type == 0) {
                // Mode 0 hides the time and switch and shows the run label and the click overlay;
                // tapping the overlay hands the bean to triggerExecute.
                helper.setGone(R.id.adapter_item_situation_time_tv, false);
                helper.setGone(R.id.adapter_item_situation_execute_tv, true);
                helper.setGone(R.id.adapter_item_situation_click_view, true);
                helper.setGone(R.id.adapter_item_situation_switch_btn, false);
                helper.setGone(R.id.adapter_item_situation_angle_iv, false);
                helper.setGone(R.id.adapter_item_situation_choose_cb, false);
                helper.getView(R.id.adapter_item_situation_click_view).setOnClickListener(v -> {
                    if (this.listener != null) {
                        listener.triggerExecute(data);
                    }
                });
            }else if(type == 2){
                // Mode 2 turns swiping off and replaces the run label with the checkbox, so only
                // one-tap situations can be chosen here.
                easySwipeMenuLayout.setCanRightSwipe(false);
                easySwipeMenuLayout.setCanLeftSwipe(false);
                helper.setGone(R.id.adapter_item_situation_time_tv, false);
                helper.setGone(R.id.adapter_item_situation_execute_tv, false);
                helper.setGone(R.id.adapter_item_situation_click_view, true);
                helper.setGone(R.id.adapter_item_situation_switch_btn, false);
                helper.setGone(R.id.adapter_item_situation_angle_iv, false);
                helper.setGone(R.id.adapter_item_situation_choose_cb, true);
                AppCompatCheckBox cb = helper.getView(R.id.adapter_item_situation_choose_cb);
                // Rebinding restores the checkbox from currentChoose. lastChoose_cb is dropped
                // when its view now shows another row, so a later tap does not uncheck an
                // unrelated row.
                if(data.t.id.equals(currentChoose)){
                    cb.setChecked(true);
                    lastChoose_cb = cb;
                }else{
                    cb.setChecked(false);
                    if(lastChoose_cb == cb){
                        lastChoose_cb = null;
                    }
                }
                helper.getView(R.id.adapter_item_situation_click_view).setOnClickListener(v -> {
                    // The tap toggles the box itself, and the resulting state then decides between
                    // selecting and clearing.
                    cb.setChecked(!cb.isChecked());

                    // Selecting unchecks the previously chosen box, stores this row's id and name,
                    // and enables tv_right. For example, choosing row B after row A unchecks A and
                    // sets currentChoose to B's id.
                    if(cb.isChecked()){
                        if(lastChoose_cb != null){
                            lastChoose_cb.setChecked(false);
                        }
                        lastChoose_cb = cb;
                        currentChoose = data.t.id;
                        currentName = data.t.name;
                        tv_right.setTextColor( (mContext.getResources().getColor(R.color.BLUE_20)));
                        tv_right.setEnabled(true);
                    }else{
                        // Unchecking the chosen row empties the id and name and disables tv_right.
                        currentChoose = "";
                        lastChoose_cb = null;
                        currentName = "";
                        tv_right.setTextColor( (mContext.getResources().getColor(R.color.text_time_cc_color)));
                        tv_right.setEnabled(false);
                    }
                });
            }

            // The item type is stored on the bean so that the mode 0 content click can pass it to
            // SituationManager.setCurrentType.
            data.setItemType(SituationManager.SHORTCUT);
            helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_onekey);
        }else{
            // Mode 0 shows only the switch for non one-tap rows, checked when status is above
            // zero. Its tap passes the layout position, the bean and the switch to triggerPeriod.
            if(type == 0) {
                helper.setGone(R.id.adapter_item_situation_time_tv, false);
                helper.setGone(R.id.adapter_item_situation_execute_tv, false);
                helper.setGone(R.id.adapter_item_situation_click_view, false);
                helper.setGone(R.id.adapter_item_situation_switch_btn, true);
                helper.setGone(R.id.adapter_item_situation_angle_iv, false);
                helper.setGone(R.id.adapter_item_situation_choose_cb, false);
                SwitchButton switchButton = helper.getView(R.id.adapter_item_situation_switch_btn);
                switchButton.setChecked(data.t.status > 0);

                switchButton.setOnClickListener(v -> {
                    if (this.listener != null) {
                        listener.triggerPeriod(helper.getLayoutPosition(), data, switchButton);
                    }
                });
            }else if(type ==1 ){
                // Mode 1 shows only the arrow and disables swiping, so the row is used through the
                // content click alone.
                helper.setGone(R.id.adapter_item_situation_time_tv, false);
                helper.setGone(R.id.adapter_item_situation_execute_tv, false);
                helper.setGone(R.id.adapter_item_situation_click_view, false);
                helper.setGone(R.id.adapter_item_situation_switch_btn, false);
                helper.setGone(R.id.adapter_item_situation_angle_iv, true);
                helper.setGone(R.id.adapter_item_situation_choose_cb, false);

                easySwipeMenuLayout.setCanRightSwipe(false);
                easySwipeMenuLayout.setCanLeftSwipe(false);

            }

            // Only the first trigger sets the item type and mode icon. A timer trigger also shows
            // its cron text. Otherwise the trigger's xnms path chooses weather, device, or type 5
            // with an empty icon. Without triggers the item type is left unchanged.
            if (data.t.triggers != null && data.t.triggers.size() > 0) {
                    XLinkService.TriggersEntity triggersEntity = data.t.triggers.get(0);
                    if (triggersEntity.type.equals("timer")) {//明确定义定时情境:定时模式
                        helper.setGone(R.id.adapter_item_situation_time_tv, true);
                        data.setItemType(SituationManager.TIMEING);
                        helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_timing2);
                        if (triggersEntity.parms != null) {
                            String cron = triggersEntity.parms.cron;
                            // The time text is the cron's period followed by its time, both
                            // rendered by SituationManager.
                            helper.setText(R.id.adapter_item_situation_time_tv, SituationManager.getCronPeriod(mContext, cron) + " " + SituationManager.getCronTime(cron));
                        }
                    } else if (triggersEntity.xnms.contains("xlink/weather")) { //天气情境
                        data.setItemType(SituationManager.WEATHER);
                        helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_by_weather);
                    } else if (triggersEntity.xnms.contains("xlink/corp")) { //设备情境
                        data.setItemType(SituationManager.BYDEVICE);
                        helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_by_device);
                    } else {
                        // 其他情境
                        data.setItemType(5);
                        helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_empty);
                    }
            } else {
                helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_empty);
            }
        }
        //行为的处理
        ImageView adapter_item_situation_device1_iv = helper.getView(R.id.adapter_item_situation_device1_iv);
        ImageView adapter_item_situation_device2_iv = helper.getView(R.id.adapter_item_situation_device2_iv);
        ImageView adapter_item_situation_device3_iv = helper.getView(R.id.adapter_item_situation_device3_iv);
        ImageView adapter_item_situation_device4_iv = helper.getView(R.id.adapter_item_situation_device4_iv);
        // The four icon slots are filled in order, and a scene action claims slot 0 before any
        // device.
        ImageView[] imageViews = {
                adapter_item_situation_device1_iv,
                adapter_item_situation_device2_iv,
                adapter_item_situation_device3_iv,
                adapter_item_situation_device4_iv
        };
        View moreIv = helper.getView(R.id.adapter_item_situation_more_iv);
        // showDevice counts the slots used. The first scene or scene_enable action takes slot 0.
        // Each invoke_service action then takes the next slot while fewer than four are used, but
        // is counted either way.
        if (data.t.actions != null && data.t.actions.list.size() > 0) {
            int showDevice = 0;
            for (int i = 0; i < data.t.actions.list.size(); i++) {
                XLinkService.ListEntity listEntity = data.t.actions.list.get(i);
                if (listEntity.type.equals("scene") || listEntity.type.equals("scene_enable")) {//情景模式，只显示第一个，占用第一个图标
                    ImageView adapter_item_situation_scene_iv = adapter_item_situation_device1_iv;
                    adapter_item_situation_scene_iv.setVisibility(View.VISIBLE);
                    String sceneId = listEntity.scene_id;
                    // The scene icon shows whether the referenced scene has triggers; an unknown
                    // scene id gets the empty icon.
                    SectionEntity<XLinkService.SceneBean> sceneBean = SituationManager.getInstance().getSceneBean(sceneId);
                    if (sceneBean != null && sceneBean.t != null) {//对应的场景存在
                        if (sceneBean.t.triggers != null && sceneBean.t.triggers.size() > 0) {//有触发条件
                            adapter_item_situation_scene_iv.setImageResource(R.mipmap.icon_situation_by_mgzn);
                        } else {
                            adapter_item_situation_scene_iv.setImageResource(R.mipmap.icon_situation_onekey);
                        }
                    } else {
                        adapter_item_situation_scene_iv.setImageResource(R.mipmap.icon_situation_empty);
                    }
                    showDevice = 1;
                    break;
                }
            }

            for (int i = 0; i < data.t.actions.list.size(); i++) {
                XLinkService.ListEntity listEntity = data.t.actions.list.get(i);
                if (listEntity.type.equals("invoke_service")) {
                    if (showDevice < 4) {
                        ImageView adapter_item_situation_dev_iv = imageViews[showDevice];
                        adapter_item_situation_dev_iv.setVisibility(View.VISIBLE);
                        String xDeviceId = listEntity.thing_id;
                        // thing_id is parsed as an int to look up the device. A missing device
                        // gets the empty icon; otherwise the icon comes from the device's product
                        // id.
                        Device device = DeviceManager.getInstance().getDevice(Integer.parseInt(xDeviceId));
                        if (device == null) {
                            adapter_item_situation_dev_iv.setImageResource(R.mipmap.icon_situation_empty);
                        } else {
                            adapter_item_situation_dev_iv.setImageResource(SituationManager.getDevSituationTypeImg(device.getXDevice().getProductId()));
                        }
                    }
                    showDevice++;
                }
            }
            // A count above four shows the more icon and leaves the slots as set; otherwise unused
            // slots are hidden. For example, one scene and two devices give 3, so slot 3 is
            // hidden. One scene and four devices give 5, which shows the more icon.
            if (showDevice > 4) {
                moreIv.setVisibility(View.VISIBLE);
            } else {
                moreIv.setVisibility(View.GONE);
                for (int i = showDevice; i < imageViews.length; i++) {
                    imageViews[i].setVisibility(View.GONE);
                }
            }
        } else {
            // With no actions, every slot and the more icon are hidden so a recycled view does not
            // keep another row's icons.
            adapter_item_situation_device1_iv.setVisibility(View.GONE);
            adapter_item_situation_device2_iv.setVisibility(View.GONE);
            adapter_item_situation_device3_iv.setVisibility(View.GONE);
            adapter_item_situation_device4_iv.setVisibility(View.GONE);
            moreIv.setVisibility(View.GONE);
        }

        // The content tap depends on the mode. Mode 2 does nothing here, because its selection
        // lives on the click overlay.
        helper.getView(R.id.adapter_item_content_llyt).setOnClickListener(v -> {
            if (type == 0) {//编辑情景
                // Mode 0 resets SituationManager's chosen scene, device and data state, then loads
                // this situation's id, bean and item type. It then opens the editor with edit set
                // to true.
                SituationManager.getInstance().clearChooseDataMap();
                SituationManager.getInstance().setChooseSenceId("");
                SituationManager.getInstance().setChooseSenceName("");
                SituationManager.getInstance().clearChooseDeviceList();
                SituationManager.getInstance().setCurrentID(data.t.id);
                SituationManager.getInstance().setCurrentSceneBean(data.t);
                SituationManager.getInstance().setCurrentType(data.getItemType());
                Intent intent = new Intent(mContext, CreatSituationActivity.class);
                intent.putExtra("edit", true);
                mContext.startActivity(intent);
            } else if (type == 1) {
                // Mode 1 records this row as the current choice before starting
                // OpenSituationActivity for result with request code 200, so the getters then
                // return this row's id and name.
                currentChoose = data.t.id;
                currentName = data.t.name;
                Intent intent = new Intent(mContext, OpenSituationActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 200);
            }
        });

        // Delete reads the adapter position at tap time rather than at bind time, so the index
        // reflects insertions and removals made since binding.
        helper.getView(R.id.adapter_item_delete_tv).setOnClickListener(v -> {
            if (this.listener != null) {
                listener.itemDelete(helper.getAdapterPosition(), data);

            }
        });
    }
}
