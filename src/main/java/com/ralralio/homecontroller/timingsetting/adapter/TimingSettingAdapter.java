/*
 * Binds a sectioned list of triggers. Header rows show only a title. Each item row shows the
 * trigger's name, its start time, the devices its data-point actions drive grouped by zone and
 * room, and the scene a linkage action points to. In edit mode a row offers only delete; otherwise
 * a tap opens EditTimingActivity and the switch enables or disables the trigger. Each trigger is
 * changed in place before the UpDateXLinkTriggerListener is called, and device and scene data come
 * from the DeviceManager and TriggerManager singletons.
 */
package com.ralralio.homecontroller.timingsetting.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDateCondition;
import cn.aldevia.sdk.core.model.XLinkDelayCondition;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.model.XLinkTriggerAction;
import cn.aldevia.sdk.core.model.XLinkTriggerCondition;
import cn.aldevia.sdk.core.model.XLinkTriggerDataPointAction;
import cn.aldevia.sdk.core.model.XLinkTriggerLinkageAction;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.DeviceTypeContralManager;
import com.ralralio.homecontroller.timingsetting.EditTimingActivity;
import com.ralralio.homecontroller.timingsetting.TimingSettingActivity;
import com.ralralio.homecontroller.timingsetting.TriggerManager;
import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimingSettingAdapter extends BaseSectionQuickAdapter<TriggerSection, BaseViewHolder> {

    /**
     * Receives delete and enable-change events and is called on each such tap, so it must be
     * non-null whenever rows can be clicked.
     */
    private UpDateXLinkTriggerListener listener;

    public interface UpDateXLinkTriggerListener {
        /**
         * Called after the trigger's enable flag has already been changed in place.
         */
        void upDate(int gateWay , XLinkTrigger trigger);
        /**
         * This adapter does not remove the trigger from its own list, so the implementer is left
         * to do that.
         */
        void delete(int gateWay,XLinkTrigger trigger);
    }

    public TimingSettingAdapter(ArrayList<TriggerSection> trigger,UpDateXLinkTriggerListener listener) {
        // The first layout is used for item rows and the second for section headers.
        super(R.layout.adapter_item_timingsetting, R.layout.adapter_item_timingsetting_title, trigger);
        this.listener = listener;
    }

    @Override
    public void convertHead(BaseViewHolder helper, TriggerSection item) {
        helper.setText(R.id.adapter_item_timingsetting_title_tv,item.header);
    }

    @Override
    public void convert(BaseViewHolder helper, TriggerSection item) {
        // disabled triggers are drawn in gray
        int color = -0x1000000;

        if (!item.t.isEnable()) {
            color = 0xFF888888;
        }
        TextView title = helper.getView(R.id.adapter_item_timingsetting_title_tv);
        title.setTextColor(color);
        // Drops the first two characters of the name, so "1-Lights" becomes "Lights". A name
        // shorter than two characters throws.
        String deviceName = item.t.getName().substring(2);
        title.setText(deviceName);
        TextView textView = helper.getView(R.id.adapter_item_timingsetting_choose_scene_tv);
        textView.setTextColor(color);

        SwitchButton sw = helper.getView(R.id.adapter_item_timingsetting_sw);
        // Recycled holders keep the listeners from their previous binding. In edit mode the row
        // click is replaced with a no-op and the switch is disabled; otherwise the delete click is
        // replaced with a no-op.
        if (item.isEdit()) {
            // With this holder, true makes the delete icon visible and false hides it.
            helper.setGone(R.id.adapter_item_timingsetting_delete_iv,true);
            View delete = helper.getView(R.id.adapter_item_timingsetting_delete_iv);
            // Uses the gateway stored on the section item.
            delete.setOnClickListener(v -> listener.delete(item.getGateWayId(),item.t));
            helper.itemView.setOnClickListener(v -> {});
            sw.setEnabled(false);
        } else {
            helper.getView(R.id.adapter_item_timingsetting_delete_iv).setOnClickListener(v -> {});
            helper.setGone(R.id.adapter_item_timingsetting_delete_iv,false);

            helper.itemView.setOnClickListener(v -> {
                // mContext must be a TimingSettingActivity for the cast below, and the result
                // comes back there under request code 100.
                Intent intent= new Intent(mContext, EditTimingActivity.class);
                // Unlike the delete and switch callbacks, this gateway comes from TriggerManager's
                // current gateway, not from the item.
                intent.putExtra("gateWay",TriggerManager.getInstance().getCurrentGateWayId());
                intent.putExtra("triggerId",item.t.getId());
                ((TimingSettingActivity)mContext).startActivityForResult(intent,100);
            });
            sw.setEnabled(true);
            sw.setChecked(item.t.isEnable());
            sw.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    item.t.setEnable(isChecked);
                    listener.upDate(item.getGateWayId(),item.t);
                }
            });
        }

        // only the first delay or date condition is shown as start time
        StringBuilder builder = new StringBuilder();
        // Cleared first so that a recycled row does not keep the previous trigger's time when no
        // matching condition exists.
        helper.setText(R.id.adapter_item_timingsetting_start_tv, "");
        for (XLinkTriggerCondition trigCondition :
                item.t.getConditions()) {
            if (trigCondition.getConditionType() == 1) {
                // Type 1 conditions are cast to a delay counted in seconds: 5400 gives hour 1 and
                // minute 30, which is shown as "01:30".
                XLinkDelayCondition linkDelayCondition = (XLinkDelayCondition) trigCondition;
                int delay = linkDelayCondition.getDelay();
                int minute = delay % 3600 / 60;
                int hour = delay / 3600;
                String data = (minute < 10) ? "0" + minute : "" + minute;
                String time = (hour < 10) ? "0" + hour : "" + hour;
                if (builder.length() > 3) {
                    builder.append("/" + time + ":" + data);
                } else {
                    builder.append(time + ":" + data);
                }
                helper.setText(R.id.adapter_item_timingsetting_start_tv, builder.toString());
                TextView timestart = helper.getView(R.id.adapter_item_timingsetting_start_tv);
                timestart.setTextColor(color);
                break;
            } else if (trigCondition.getConditionType() == 5) {
                XLinkDateCondition dateCondition = ((XLinkDateCondition) trigCondition);
                // getWhen is treated as epoch seconds and scaled to milliseconds. getHours and
                // getMinutes read it in the device's default time zone.
                long congfiTime = dateCondition.getWhen() * 1000L;
                Date date = new Date(congfiTime);
                int i = date.getHours();
                int minute = date.getMinutes();
                String data = (minute < 10) ? "0" + minute : "" + minute;

                String time = (i < 10) ? "0" + i : "" + i;
                builder.append(time + ":" + data);
                helper.setText(R.id.adapter_item_timingsetting_start_tv, builder.toString());

                TextView timestart = helper.getView(R.id.adapter_item_timingsetting_start_tv);
                timestart.setTextColor(color);
                break;
            }
        }

        //执行结果
        ArrayList<Device> devicelist = new ArrayList<Device>();
        // Only type 1 actions, cast to data-point actions, add devices here.
        for (XLinkTriggerAction action : item.t.getActions()) {
            if (action.getActionType() == 1) {
                    XLinkTriggerDataPointAction dataPointtAction = (XLinkTriggerDataPointAction) action;
                    Device deviceD = DeviceManager.getInstance().getDevice(dataPointtAction.getDeviceMac());
                    List dataPoints = dataPointtAction.getDataPoints();
                    if (deviceD!=null&&dataPoints != null){
                        // This overwrites the trigger data points on the shared Device held by
                        // DeviceManager, so a device used by several triggers carries whichever
                        // trigger was bound last.
                        deviceD.dataPointsClear();
                        deviceD.setTriggerDataPoints(dataPoints);
                        devicelist.add(deviceD);
                    }else {
                        // An action whose MAC matches no device, or that carries no data points,
                        // is only logged and left out.
                        LogUtils.e("TAG", "convert: "+deviceD);
                        LogUtils.e("TAG", "convert: "+dataPoints);
                    }
            }
        }
        // Groups devices by a "zoneId-roomId" key, so zone 2 room 5 gives "2-5". HashMap iteration
        // order is unspecified, so the groups can appear in any order.
        HashMap<String, ArrayList<Device>> devicelistHash = new HashMap<>();
        for (Device device : devicelist) {
            if (!devicelistHash.containsKey(device.getZoneId()+"-"+device.getRoomId())) {
                ArrayList<Device> list1 = new ArrayList<>();
                list1.add(device);
                devicelistHash.put(device.getZoneId()+"-"+device.getRoomId(), list1);
            } else {
                devicelistHash.get(device.getZoneId()+"-"+device.getRoomId()).add(device);
            }
        }
        // Each group becomes a header line of zone and room names, then one line of all its
        // devices with modes in parentheses, then an empty line, as in
        // "ZoneRoom\nLamp(m1)Fan(m2)\n\n".
        StringBuilder builder1 = new StringBuilder();
        for (Map.Entry<String, ArrayList<Device>> integerArrayListEntry : devicelistHash.entrySet()) {
            ArrayList<Device> ditem = integerArrayListEntry.getValue();
            builder1.append(ditem.get(0).getZoneName()+ditem.get(0).getRoomName()+"\n");
            for (Device device : ditem) {
                builder1.append(device.getXDevice().getDeviceName()+"("+ DeviceTypeContralManager.getDeviceMode(mContext,device.getXDevice().getProductId(),device.getTriggerDataPoints(),true)+")");
            }
            builder1.append("\n\n");
        }

        String laststring = builder1.toString();
        // split drops trailing empty strings, so the lines run header, devices, empty, header and
        // so on. With no devices the result is a single empty string and nothing is styled.
        String[] deviceNames = laststring.split("\n");
        SpannableString spanstring = new SpannableString(builder1);
        int s = 0;
        if (deviceNames.length > 0) {
            for (int i = 0; i < deviceNames.length; i++) {
                // i % 3 gives each line its role: 0 is a header (20dp, row color), 1 is the device
                // line (12dp, gray) and 2 is the blank separator.
                switch (i % 3) {
                    case 0:
                        if (deviceNames[i].length()>0) {
                            spanstring.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(mContext,20)), s, s + deviceNames[i].length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spanstring.setSpan(new ForegroundColorSpan(color),s,s+deviceNames[i].length()+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    case 1:
                        if (deviceNames[i].length()>0) {
                            spanstring.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(mContext,12)), s, s + deviceNames[i].length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spanstring.setSpan(new ForegroundColorSpan(0xFF888888),s,s+deviceNames[i].length()+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    default:
                        break;

                }
                // Adds back the newline that split removed, which keeps s aligned with offsets in
                // the original string.
                s += deviceNames[i].length() + 1;


            }
        }
        helper.setText(R.id.adapter_item_timingsetting_container_tv, spanstring);

        // the first linkage action decides the scene
        int mode_id = 0;
        for (XLinkTriggerAction action : item.t.getActions()) {
            if (action.getActionType() == 3) {
                    XLinkTriggerLinkageAction triggerLinkageAction = (XLinkTriggerLinkageAction) action;
                    List<Integer> triggerIds = triggerLinkageAction.getTriggerIds();
                    if (triggerIds!=null&&triggerIds.size()>0){
                        mode_id = triggerIds.get(0);
                    }
                    // The loop stops at the first type 3 action even when its id list is empty, so
                    // later linkage actions are never looked at.
                    break;
            }
        }
        // mode_id is still 0 when no linkage id was found, and that 0 is passed to the lookup
        // unchanged.
        XLinkTrigger modeTrigger = TriggerManager.getInstance().getSceneXLinkTrigger(mode_id);
        if (modeTrigger != null) {
            // The scene row is shown only when a scene trigger is found and is hidden otherwise.
            helper.setGone(R.id.adapter_item_timingsetting_choose_scene_llyt, true);
            String modename = "";
            String n = modeTrigger.getName();
            // The label is chosen by the name prefixes "1-" to "4-", and any other prefix leaves
            // it empty.
            if (n.startsWith("1-")){
                modename = "回家";
            }else if (n.startsWith("2-")){
                modename = "离家";
            }else if (n.startsWith("3-")){
                modename = "睡眠";
            }else if (n.startsWith("4-")){
                modename = "假期";
            }
            helper.setText(R.id.adapter_item_timingsetting_choose_scene_tv, modename);
        } else {
            helper.setGone(R.id.adapter_item_timingsetting_choose_scene_llyt, false);
        }
    }
}
