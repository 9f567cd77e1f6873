/*
 * Binds situation rows for a simpler list with no display modes, where swiping is always allowed.
 * One-tap situations show a run label and the rest an on/off switch. For non one-tap rows the
 * first trigger sets the item type, the icon and a text line, including a readable label for
 * condition triggers. Run, switch and delete taps go to the ItemClickListener. Tapping the row
 * content loads the situation into SituationManager and opens CreatSituationActivity for editing.
 */
package com.ralralio.homecontroller.situations.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.SituationBean;
import com.ralralio.homecontroller.view.SwitchButton;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class SituationSimpleListAdapter extends BaseQuickAdapter<SituationBean, BaseViewHolder> {
    private static final String TAG = "场景数据测试";
    /**
     * Same three callbacks as the full list adapter: switch toggle, one-tap run and swipe delete.
     */
    public interface ItemClickListener {
        void triggerPeriod(int position, SituationBean bean, SwitchButton switchButton);
        void triggerExecute(SituationBean bean);
        void itemDelete(int position, SituationBean bean);
    }

    private ItemClickListener listener;

    /**
     * Uses the simple row layout. listener may be null, which turns run, switch and delete taps
     * into no-ops.
     */
    public SituationSimpleListAdapter(List<SituationBean> data, ItemClickListener listener) {
        super(R.layout.adapter_situation_simpleitem, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, SituationBean data) {
        EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.adapter_item_esmllyt);
        easySwipeMenuLayout.setCanLeftSwipe(true);
        easySwipeMenuLayout.setCanRightSwipe(true);


        helper.setText(R.id.adapter_item_situation_name_tv, data.t.name);
        // Type "2" rows show the run label, which is itself the click target here, and store
        // SHORTCUT as the item type.
        if(data.t.type.equals("2")){//定义为一键执行
            helper.setGone(R.id.adapter_item_situation_time_tv, false);
            helper.setGone(R.id.adapter_item_situation_execute_tv, true);
            helper.setGone(R.id.adapter_item_situation_switch_btn, false);
            helper.getView(R.id.adapter_item_situation_execute_tv).setOnClickListener(v -> {
                if (this.listener != null) {
                    listener.triggerExecute(data);
                }
            });
            data.setItemType(SituationManager.SHORTCUT);
            helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_onekey3);
        }else{
            helper.setGone(R.id.adapter_item_situation_time_tv, false);
            helper.setGone(R.id.adapter_item_situation_execute_tv, false);
            helper.setGone(R.id.adapter_item_situation_switch_btn, true);
            SwitchButton switchButton = helper.getView(R.id.adapter_item_situation_switch_btn);
            // The switch is checked when status is above zero. Its tap reports the layout
            // position, the bean and the switch to triggerPeriod.
            switchButton.setChecked(data.t.status > 0);

            switchButton.setOnClickListener(v -> {
                if (this.listener != null) {
                    listener.triggerPeriod(helper.getLayoutPosition(), data, switchButton);
                }
            });

            if (data.t.triggers != null && data.t.triggers.size() > 0) {
                XLinkService.TriggersEntity triggersEntity = data.t.triggers.get(0);
                // Reading the trigger is wrapped so that any exception only hides the time text
                // instead of failing the bind. An icon and item type set before the exception stay
                // in place.
                try {
                    if (triggersEntity.type.equals("timer")) {//明确定义定时情境:定时模式
                        helper.setGone(R.id.adapter_item_situation_time_tv, true);
                        data.setItemType(SituationManager.TIMEING);
                        helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_timing3);
                        if (triggersEntity.parms != null) {
                            String cron = triggersEntity.parms.cron;
                            helper.setText(R.id.adapter_item_situation_time_tv, SituationManager.getCronPeriod(mContext, cron) + " " + SituationManager.getCronTime(cron));
                        }
                    }else if (triggersEntity.type.equals("tml")) {//条件触发
                        helper.setGone(R.id.adapter_item_situation_time_tv, true);
                        data.setItemType(SituationManager.SMART);
                        helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_smart);

                        String stateLabel = "";
                        String typeLabel = "";
                        ArrayList<XLinkService.AdditionalCondition> conditions = triggersEntity.extra.condition;
                        if(conditions != null && conditions.size() > 0){
                            XLinkService.AdditionalCondition originBean = conditions.get(0);
                            // Field O20 yields the window label, with a state for compare values
                            // 0, 1 or 2. O21 yields the motion-sensing label, with 0 or 1. Any
                            // other field or value leaves that label empty. For example, O21 with
                            // 1 gives the motion label followed by the someone-present text.
                            if(originBean.field.equals("O20")){
                                typeLabel = "窗户 ";
                                switch (originBean.compare_value) {
                                    case "0": stateLabel = "开窗"; break;
                                    case "1": stateLabel = "关窗"; break;
                                    case "2": stateLabel = "超时未关"; break;
                                    default:
                                        break;
                                }
                            }else if(originBean.field.equals("O21")){
                                typeLabel = "人体感应 ";
                                if(originBean.compare_value.equals("0")){
                                    stateLabel = "无人";
                                }else if(originBean.compare_value.equals("1")) {
                                    stateLabel = "有人";
                                }
                            }
                        }

                        helper.setText(R.id.adapter_item_situation_time_tv, typeLabel + stateLabel);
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
                } catch (Exception e) {
                    // 数据异常时忽略
                    helper.setGone(R.id.adapter_item_situation_time_tv, false);
                }
            } else {
                // Without triggers only the empty icon is set, and the item type keeps whatever
                // value the bean already had.
                helper.setImageResource(R.id.adapter_item_situation_mode_iv, R.mipmap.icon_situation_empty);
            }
        }

        helper.getView(R.id.adapter_item_content_llyt).setOnClickListener(v -> {
            // Resets the chosen scene, device and data state, then loads this situation's id, bean
            // and item type. It then opens the editor in edit mode.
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
        });

        helper.getView(R.id.adapter_item_delete_tv).setOnClickListener(v -> {
            if (this.listener != null) {
                // The adapter position is read at tap time, so the reported index matches the
                // current data after earlier removals.
                listener.itemDelete(helper.getAdapterPosition(), data);

            }
        });
    }
}
