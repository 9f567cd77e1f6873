/*
 * Renders one timer rule per row: its name, the time of its first action adjusted by
 * ToolUtil.getTimeZone(), a weekday summary for type 2 or a one-time label otherwise, an enable
 * checkbox, and a collapsible block listing target devices grouped by zone and room. Row events
 * leave through UpDateXLinkTriggerListener: the header reports itemClick in edit mode, the
 * checkbox reports itemSwitch with its new state and position, and the delete view reports delete.
 * Each device found through DeviceManager is marked chosen as a side effect of binding.
 */
package com.ralralio.homecontroller.timesetting2.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.ExpandIconView;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimeSettingItemAdapter extends BaseQuickAdapter<TimeSettingSection, BaseViewHolder> {


    /**
     * Callbacks supplied by the hosting screen; convert calls itemClick, itemSwitch and delete
     * from row clicks.
     */
    public interface UpDateXLinkTriggerListener{
        void upDate(TimeSettingSection section);

        void delete(TimeSettingSection section);

        void itemClick(TimeSettingSection section);

        void itemSwitch(TimeSettingSection section, boolean check,int postion);
    }

    /**
     * May be null; every call site in convert checks it before use.
     */
    private UpDateXLinkTriggerListener listener;

    public TimeSettingItemAdapter(ArrayList<TimeSettingSection> list, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_timesetting, list);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, TimeSettingSection item) {
        EasySwipeMenuLayout mEasySwipeMenu = helper.getView(R.id.adapter_item_timesetting_easyswipe);
        ExpandIconView epv = helper.getView(R.id.adapter_item_timesetting_time_icon_epv);
        LinearLayout llyt = helper.getView(R.id.adapter_item_timesetting_time_icon_llyt);
        AppCompatCheckBox cb = helper.getView(R.id.adapter_item_timesetting_timeseting_choose_cb);
        TextView timesetingtv = helper.getView(R.id.adapter_item_timesetting_timesetingname_tv);
        TextView tv_time = helper.getView(R.id.adapter_item_timesetting_time_tv);
        // Status "1" dims the name and time to HALF_BLACK; every other status uses BLACK.
        int abledColor;
        if (item.t.status.equals("1")) {
            abledColor = mContext.getResources().getColor(R.color.HALF_BLACK);
        } else {
            abledColor = mContext.getResources().getColor(R.color.BLACK);
        }
        timesetingtv.setTextColor(abledColor);
        tv_time.setTextColor(abledColor);
        timesetingtv.setText(item.t.name);

        ArrayList<XLinkService.Action> actions = item.t.actions;
        //设置时间
        tv_time.setText("");
        // Records whether the hour conversion crossed midnight: 1 past it, -1 before it, 0
        // otherwise. The weekday marks are later rotated by this value.
        int dayShift = 0;
        // Only the first action's moment sets the time; an empty list or empty moment leaves the
        // text blank. The moment must be "H:M" with numeric parts, or parseInt throws.
        if (actions.size() > 0) {
            XLinkService.Action action = actions.get(0);
            String moment = action.moment;
            if (!TextUtils.isEmpty(moment)) {
                String[] split = moment.split(":");
                int hour = Integer.parseInt(split[0]);
                int minate = Integer.parseInt(split[1]);
                // Example: hour 2 with getTimeZone() 0 gives 2 - 8 = -6, which wraps to 18 with
                // dayShift -1. Hour 23 with getTimeZone() 9 gives 24, which wraps to 0 with
                // dayShift 1.
                int savedHour = hour - (8 - ToolUtil.getTimeZone());
                if (savedHour >= 24) {
                    savedHour %= 24;
                    dayShift = 1;
                } else if (savedHour < 0) {
                    savedHour += 24;
                    dayShift = -1;
                }
                // Pads both fields to two digits, so 18 and 5 show as "18:05".
                tv_time.setText((savedHour < 10 ? "0" + savedHour : savedHour) + ":" + (minate < 10 ? "0" + minate : minate));
            }
        }
        //设置一次性还是周期性定时
        if (item.t.timer.type == 2) {
            // For recurring timers the box is checked unless status is "1".
            cb.setChecked(!item.t.status.equals("1"));
            helper.getView(R.id.adapter_item_timesetting_weeks_tv).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.adapter_item_timesetting_weeks_tv)).setTextColor(mContext.getResources().getColor(R.color.BLACK));
            // Indexed Monday = 0 through Sunday = 6, matching the label order used below.
            int[] chooseDays = {
                    0, 0, 0, 0,
                    0, 0, 0
            };
            int chooseCnt = 0;
            if (item.t.timer.schedule != null && item.t.timer.schedule.include_weekday != null && item.t.timer.schedule.include_weekday.size() > 0) {
                for (String weekday : item.t.timer.schedule.include_weekday) {
                    // Stored codes treat "1" as Sunday and "2" to "7" as Monday to Saturday; any
                    // other string is ignored. Each matching entry adds one to chooseCnt.
                    switch (weekday) {
                        case "1":
                            chooseDays[6] = 1;
                            chooseCnt += 1;
                            break;
                        case "2":
                            chooseDays[0] = 1;
                            chooseCnt += 1;
                            break;
                        case "3":
                            chooseDays[1] = 1;
                            chooseCnt += 1;
                            break;
                        case "4":
                            chooseDays[2] = 1;
                            chooseCnt += 1;
                            break;
                        case "5":
                            chooseDays[3] = 1;
                            chooseCnt += 1;
                            break;
                        case "6":
                            chooseDays[4] = 1;
                            chooseCnt += 1;
                            break;
                        case "7":
                            chooseDays[5] = 1;
                            chooseCnt += 1;
                            break;
                    }
                }
            }
            // A wrapped hour moves the stored days with it, as the editor stores them.
            if (dayShift != 0) {
                int[] shifted = new int[7];
                for (int d = 0; d < 7; d++) {
                    // Rotates every mark by dayShift. With -1, a Monday mark at index 0 moves to
                    // index 6 (Sunday); with 1, Sunday at 6 moves to Monday at 0. Rotation leaves
                    // chooseCnt unchanged.
                    shifted[(d + dayShift + 7) % 7] = chooseDays[d];
                }
                chooseDays = shifted;
            }
            StringBuilder sb=new StringBuilder();
            // Exactly Saturday and Sunday shows the weekend label, and exactly Monday to Friday
            // shows the weekday label. Any other set lists day names in Monday-first order, joined
            // by "、".
            if(chooseCnt==2&&(chooseDays[5]==1&&chooseDays[6]==1)){
                sb.append(mContext.getString(R.string.timesetting_weekend));
            }else if(chooseCnt==5&&(chooseDays[0]==1&&chooseDays[1]==1&&chooseDays[2]==1&&chooseDays[3]==1&&chooseDays[4]==1)){
                sb.append(mContext.getString(R.string.timesetting_weekday));
            }else{
                for(int i=0;i<chooseDays.length;i++){
                    if(chooseDays[i]>0){
                        if(sb.length()>0){
                            sb.append("、");
                        }
                        if(i==0){
                            sb.append(mContext.getString(R.string.monday));
                        }
                        if(i==1){
                            sb.append(mContext.getString(R.string.tuesday));
                        }
                        if(i==2){
                            sb.append(mContext.getString(R.string.wednesday));
                        }
                        if(i==3){
                            sb.append(mContext.getString(R.string.thursday));
                        }
                        if(i==4){
                            sb.append(mContext.getString(R.string.friday));
                        }
                        if(i==5){
                            sb.append(mContext.getString(R.string.saturday));
                        }
                        if(i==6){
                            sb.append(mContext.getString(R.string.sunday));
                        }
                    }
                }
            }
            helper.setText(R.id.adapter_item_timesetting_weeks_tv, sb);
        } else {
            // For one-time timers, status "1" or "4" dims the weekday text and unchecks the box;
            // any other status shows black and checked.
            TextView tv_weeks = helper.getView(R.id.adapter_item_timesetting_weeks_tv);
            int color = mContext.getResources().getColor(R.color.BLACK);
            if (item.t.status.equals("1") || item.t.status.equals("4")) {
                color = mContext.getResources().getColor(R.color.HALF_BLACK);
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
            tv_weeks.setTextColor(color);
            helper.setText(R.id.adapter_item_timesetting_weeks_tv, mContext.getString(R.string.timesetting_once));
        }

        // Resolves each action's device_id and skips unknown ids. setChoose(true) changes the
        // Device object held by DeviceManager, not just this row.
        ArrayList<Device> deviceList = new ArrayList<>();
        for (XLinkService.Action action : actions) {
            Device device = DeviceManager.getInstance().getDevice(action.config.device_id);
            if (device == null) {
                continue;
            }
            deviceList.add(device);
            device.setChoose(true);
        }
        // With no known devices, the name is dimmed and the block shows the click-to-edit hint
        // instead of a device list.
        if(deviceList.size()==0){
            timesetingtv.setTextColor(mContext.getResources().getColor(R.color.HALF_BLACK));
            timesetingtv.setText(item.t.name);
            helper.setText(R.id.adapter_item_timingsetting_container_tv,mContext.getString(R.string.timesetting_click_edit));
        }else{
            // Groups devices under a "zoneId-roomId" key. HashMap iteration order means the order
            // of groups in the text is not fixed.
            HashMap<String, ArrayList<Device>> map = new HashMap<>();
            for(Device device:deviceList){
                if(map.containsKey(device.getZoneId()+"-"+device.getRoomId())){
                    ArrayList<Device> devices=map.get(device.getZoneId()+"-"+device.getRoomId());
                    devices.add(device);
                }else{
                    ArrayList<Device> devices=new ArrayList<>();
                    devices.add(device);
                    map.put(device.getZoneId()+"-"+device.getRoomId(),devices);
                }
            }
            // Each group writes two lines: a zone-plus-room header, then "name(mode)" entries each
            // followed by two spaces. Headers therefore fall on even lines and device lines on odd
            // ones.
            StringBuilder sb=new StringBuilder();
            for(Map.Entry<String,ArrayList<Device>> entry:map.entrySet()){
                ArrayList<Device> value=entry.getValue();
                sb.append(value.get(0).getZoneName()+value.get(0).getRoomName()+"\n");
                for(Device device:value){
                    ArrayList dp = null;
                    for(XLinkService.Action action: actions) {
                        // Takes the datapoints of the first action whose device_id matches this
                        // device. If none match, dp stays null and is passed to getDeviceMode as
                        // null.
                        if (device.getXDevice().getDeviceId() == action.config.device_id) {
                            dp = action.config.datapoint;
                            break;
                        }
                    }
                    String deviceMode = TimerDeviceContralManager.getDeviceMode(device, device.getXDevice().getProductId(), dp, mContext);
                    sb.append(device.getXDevice().getDeviceName()+"("+deviceMode+")  ");
                }
                sb.append("\n");
            }

            int zoneColor = mContext.getResources().getColor(R.color.BLACK);
            // Splitting on "\n" drops the trailing empty piece, so every element is a header or a
            // device line.
            String[] stringArray = sb.toString().split("\n");
            SpannableString s =new SpannableString(sb);
            if(stringArray.length>0){
                int offset=0;
                for(int i=0;i<stringArray.length;i++){
                    if(i%2==0){
                        if(stringArray[i].length()>0){
                            AbsoluteSizeSpan stringSpan = new AbsoluteSizeSpan(ToolUtil.dp2px(mContext, 14f));
                            // Each span covers a line plus its newline. For "A\nB  \n", the header
                            // span is [0,2) at 14dp black and the device span is [2,6) at 12dp
                            // gray.
                            s.setSpan(stringSpan,offset,offset+stringArray[i].length()+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(zoneColor);
                            s.setSpan(colorSpan,offset,offset+stringArray[i].length()+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }else if(i%2==1){
                        if(stringArray[i].length()>0){
                            AbsoluteSizeSpan stringSpan = new AbsoluteSizeSpan(ToolUtil.dp2px(mContext, 12f));
                            s.setSpan(stringSpan,offset,offset+stringArray[i].length()+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
                            s.setSpan(colorSpan,offset,offset+stringArray[i].length()+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // The +1 accounts for the newline that split removed, which keeps offset
                    // aligned with positions in sb.
                    offset+=stringArray[i].length()+1;
                }

            }
            helper.setText(R.id.adapter_item_timingsetting_container_tv,s);
        }
        View viewById = helper.getView(R.id.adapter_item_timingsetting_container_llyt);
        // In edit mode a header click reports itemClick and collapses the block. Otherwise it
        // toggles the block, switching the icon between state 0 and LESS.
        llyt.setOnClickListener(view -> {
            if (item.isEdit()) {
                if (listener != null) listener.itemClick(item);
                viewById.setVisibility(View.GONE);
                epv.setState(0, true);
            } else {
                if (viewById.getVisibility() == View.VISIBLE) {
                    viewById.setVisibility(View.GONE);
                    epv.setState(0, true);
                } else {
                    viewById.setVisibility(View.VISIBLE);
                    epv.setState(ExpandIconView.LESS, true);
                }
            }

        });
        // Edit mode always starts collapsed on bind. Outside edit mode, the block keeps whatever
        // visibility the view last had.
        if (item.isEdit()) {
            viewById.setVisibility(View.GONE);
            epv.setState(0, true);
            cb.setVisibility(View.VISIBLE);
        } else {
            cb.setVisibility(View.VISIBLE);
        }
        // A checkbox toggles before its click listener runs, so isChecked() is the new state. The
        // adapter position is read at click time, not at bind time.
        cb.setOnClickListener(view -> {
            if (listener != null) {
                listener.itemSwitch(item, cb.isChecked(), helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.adapter_item_timesetting_delete_tv).setOnClickListener(view -> {
            if (listener != null) listener.delete(item);
        });
    }
}
