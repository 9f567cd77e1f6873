/*
 * Binds each timer rule (TimeSettingSection) to one list row: its name, the first action's time,
 * either its repeat days or a one-time label, an on/off checkbox, and a collapsible summary of its
 * actions. Text colour and checkbox state come from the rule's status string. The rule's timer
 * type decides which labels apply. The rule's edit flag decides whether a header tap expands the
 * summary or is handed to the listener. Checkbox, header and delete taps are reported through the
 * optional UpDateXLinkTriggerListener. Binding also marks each action's device as chosen in the
 * shared DeviceManager.
 */
package com.ralralio.homecontroller.timesetting2.engertimer.adapter;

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
import com.ralralio.homecontroller.timesetting2.manager.EngerTimerDeviceContralManager;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.ExpandIconView;

import java.util.ArrayList;

public class EngerTimeSettingItemAdapter extends BaseQuickAdapter<TimeSettingSection, BaseViewHolder> {

    /**
     * Optional callback target; every click handler checks it for null before calling it.
     */
    private UpDateXLinkTriggerListener listener;

    public EngerTimeSettingItemAdapter(ArrayList<TimeSettingSection> data, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_timesetting, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, TimeSettingSection item) {
        final ExpandIconView timeExpandIconView = helper.getView(R.id.adapter_item_timesetting_time_icon_epv);
        final LinearLayout timeInfoLinearLayout = helper.getView(R.id.adapter_item_timesetting_time_icon_llyt);
        final AppCompatCheckBox timeSettingCheckBox = helper.getView(R.id.adapter_item_timesetting_timeseting_choose_cb);
        final TextView timeSettingName = helper.getView(R.id.adapter_item_timesetting_timesetingname_tv);
        final TextView timeSettingTime = helper.getView(R.id.adapter_item_timesetting_time_tv);

        int color;

        // Status "1" dims the name and time to half black; the action-list branch below may dim
        // the name again.
        if (item.t.status.equals("1")) {
            color = mContext.getResources().getColor(R.color.HALF_BLACK);
        } else {
            color = mContext.getResources().getColor(R.color.BLACK);
        }
        timeSettingName.setTextColor(color);
        timeSettingTime.setTextColor(color);

        timeSettingName.setText(item.t.name);
        ArrayList<XLinkService.Action> actionList = item.t.actions;
        // Cleared first because row views are recycled; without this a rule with no usable time
        // would show the previous row's time.
        timeSettingTime.setText("");
        if (actionList.size() > 0) {
            // Only the first action's moment is shown; it must be "hour:minute" with two integer
            // parts, or parsing throws.
            String time = actionList.get(0).moment;
            if (!TextUtils.isEmpty(time)) {
                String[] times = time.split(":");
                int hour = Integer.parseInt(times[0]);
                int minStr = Integer.parseInt(times[1]);
                // Pads each part to two digits, e.g. "7:5" becomes "07:05" and "12:30" stays
                // "12:30".
                time = (hour < 10 ? "0" + hour : hour) + ":" + (minStr < 10 ? "0" + minStr : minStr) + "";
                timeSettingTime.setText(time);
            }
        }

        // Type 2 rules show weekdays; the checkbox is checked for any status other than "1".
        if (item.t.timer.type == 2) {
            timeSettingCheckBox.setChecked(!item.t.status.equals("1"));

            helper.getView(R.id.adapter_item_timesetting_weeks_tv).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.adapter_item_timesetting_weeks_tv)).setTextColor(mContext.getResources().getColor(R.color.BLACK));
             /*0 mon
            1 tues
            2 wed
            3 theeswd
            4 frid
            5 sat
            6 sunday
        */
            int[] state = new int[]{0, 0, 0, 0, 0, 0, 0};

            int count = 0;
            if (item.t.timer.schedule != null
                    && item.t.timer.schedule.include_weekday != null
                    && item.t.timer.schedule.include_weekday.size() > 0) {
                // Source weekdays run "1" = Sunday through "7" = Saturday, so "1" maps to index 6
                // and "2".."7" map to indices 0..5. Unknown values are ignored, and duplicates are
                // counted again, so count can exceed the number of distinct days.
                for (String include_weekday : item.t.timer.schedule.include_weekday) {
                    switch (include_weekday) {
                        case "1":
                            state[6] = 1;
                            count++;
                            break;
                        case "2":
                            state[0] = 1;
                            count++;
                            break;
                        case "3":
                            state[1] = 1;
                            count++;
                            break;
                        case "4":
                            state[2] = 1;
                            count++;
                            break;
                        case "5":
                            state[3] = 1;
                            count++;
                            break;
                        case "6":
                            state[4] = 1;
                            count++;
                            break;
                        case "7":
                            state[5] = 1;
                            count++;
                            break;
                    }
                }
            }
            StringBuilder weekStr = new StringBuilder();
            // The weekend label needs exactly Saturday and Sunday, and the weekday label exactly
            // Monday to Friday, e.g. ["2","3","4","5","6"] gives the weekday label. With no days
            // the text stays empty.
            if (count == 2 && state[5] == 1 && state[6] == 1) {
                weekStr.append(mContext.getString(R.string.timesetting_weekend));
            } else if (count == 5 && state[0] == 1 && state[1] == 1 && state[2] == 1 && state[3] == 1 && state[4] == 1) {
                weekStr.append(mContext.getString(R.string.timesetting_weekday));
            } else {
                // Other sets are listed in Monday-first order, joined by "、", e.g. ["1","3"] gives
                // Tuesday、Sunday.
                for (int day = 0; day < 7; day++) {
                    if (state[day] > 0) {
                        if (weekStr.length() > 0) {
                            weekStr.append("、");
                        }
                        if (day == 0) {
                            weekStr.append(mContext.getString(R.string.monday));
                        }
                        if (day == 1) {
                            weekStr.append(mContext.getString(R.string.tuesday));
                        }
                        if (day == 2) {
                            weekStr.append(mContext.getString(R.string.wednesday));
                        }
                        if (day == 3) {
                            weekStr.append(mContext.getString(R.string.thursday));
                        }
                        if (day == 4) {
                            weekStr.append(mContext.getString(R.string.friday));
                        }
                        if (day == 5) {
                            weekStr.append(mContext.getString(R.string.saturday));
                        }
                        if (day == 6) {
                            weekStr.append(mContext.getString(R.string.sunday));
                        }
                    }
                }
            }
            helper.setText(R.id.adapter_item_timesetting_weeks_tv, weekStr);
        } else {
            // Any type other than 2 shows the one-time label. Status "1" or "4" unchecks the box
            // and dims the label; every other status checks it.
            TextView weekText = helper.getView(R.id.adapter_item_timesetting_weeks_tv);
            int colorStr = mContext.getResources().getColor(R.color.BLACK);
            if (item.t.status.equals("1")
                    || item.t.status.equals("4")) {
                timeSettingCheckBox.setChecked(false);
                colorStr = mContext.getResources().getColor(R.color.HALF_BLACK);
            } else {
                timeSettingCheckBox.setChecked(true);
            }
            weekText.setTextColor(colorStr);
            helper.setText(R.id.adapter_item_timesetting_weeks_tv, mContext.getString(R.string.timesetting_once));
        }

        // Setting choose on the shared Device objects outlives this row; actions whose device is
        // not found are skipped.
        ArrayList<Device> deviceList = new ArrayList<>();
        for (XLinkService.Action action : actionList) {
            Device find = DeviceManager.getInstance().getDevice(action.config.device_id);
            if (find != null) {
                deviceList.add(find);
                find.setChoose(true);
            }
        }
        // A rule without actions shows an edit prompt and a dimmed name, overriding the status
        // colour chosen above.
        if (actionList.size() == 0) {
            timeSettingName.setTextColor(mContext.getResources().getColor(R.color.HALF_BLACK));
            timeSettingName.setText(item.t.name);
            helper.setText(R.id.adapter_item_timingsetting_container_tv, mContext.getString(R.string.timesetting_click_edit));
        } else {
            StringBuilder builder = new StringBuilder();
            // 设备名在循环之间保留，名称中没有设备名时沿用上一个
            String room = "";
            // Each action appends two lines: a floor line, then "room(mode)". A name like
            // "Floor1/-/Bedroom" gives "Floor1" and "Bedroom(...)". An empty name gives the
            // thermostat label and resets room to "".
            for (XLinkService.Action action : actionList) {
                String roomName = action.name;
                if (TextUtils.isEmpty(roomName)) {
                    builder.append(mContext.getString(R.string.device_type_thermostat) + "\n");
                    room = "";
                } else {
                    String[] name = roomName.split("/-/");
                    // split drops trailing empty parts, so a name made only of separators such as
                    // "/-/" yields an empty array and falls back to the fixed room text.
                    if (name.length > 0) {
                        builder.append(name[0] + "\n");
                    } else {
                        builder.append("房间\n");
                    }
                    if (name.length > 1) {
                        room = name[1];
                    }
                }
                builder.append(room + "(" + EngerTimerDeviceContralManager.getDeviceMode(action.config.datapoint, mContext) + ")" + "  \n");
            }

            int colorStr = mContext.getResources().getColor(R.color.BLACK);
            // Even lines are styled as floor lines (14dp, black) and odd lines as device lines
            // (12dp, gray). This parity holds because every action adds exactly two lines.
            String[] floorStrs = builder.toString().split("\n");
            // Spans are set on a copy of the whole text, using offsets derived from the split
            // lines.
            SpannableString spannableString = new SpannableString(builder);
            if (floorStrs.length > 0) {
                int length = 0;
                for (int m = 0; m < floorStrs.length; m++) {
                    if (m % 2 == 0) {
                        int length2 = floorStrs[m].length();
                        // Each span ends one past the line so it covers the newline. Empty lines
                        // get no span but still advance the offset.
                        if (length2 > 0) {
                            spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(mContext, 14)), length, length + length2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(colorStr), length, length + length2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                    } else if (m % 2 == 1) {
                        int length1 = floorStrs[m].length();
                        if (length1 > 0) {
                            spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(mContext, 12)), length, length + length1 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), length, length + length1 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    length = length + floorStrs[m].length() + 1;
                }
            }
            helper.setText(R.id.adapter_item_timingsetting_container_tv, spannableString);
        }
        final View containerLinearLayout = helper.getView(R.id.adapter_item_timingsetting_container_llyt);
        /**
         * 展开/收起动作列表，编辑模式下进入编辑
         */
        timeInfoLinearLayout.setOnClickListener(v -> {
            if (item.isEdit()) {
                if (listener != null) {
                    listener.itemClick(item);
                }
                containerLinearLayout.setVisibility(View.GONE);
                timeExpandIconView.setState(0, true);
            } else {
                if (containerLinearLayout.getVisibility() == View.VISIBLE) {
                    containerLinearLayout.setVisibility(View.GONE);
                    timeExpandIconView.setState(0, true);
                } else {
                    containerLinearLayout.setVisibility(View.VISIBLE);
                    timeExpandIconView.setState(ExpandIconView.LESS, true);
                }
            }
        });

        // Rebinding in edit mode always collapses the summary, so a row that was expanded earlier
        // does not stay open. The checkbox is visible in both modes.
        if (item.isEdit()) {
            containerLinearLayout.setVisibility(View.GONE);
            timeExpandIconView.setState(0, true);
            timeSettingCheckBox.setVisibility(View.VISIBLE);
        } else {
            timeSettingCheckBox.setVisibility(View.VISIBLE);
        }
        // Reports the box's state after the tap together with the row's current adapter position.
        timeSettingCheckBox.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemSwitch(item, timeSettingCheckBox.isChecked(), helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.adapter_item_timesetting_delete_tv).setOnClickListener(v -> {
            if (listener != null) listener.delete(item);


        });
    }

    /**
     * Row events for the owning screen; upDate is never called by this adapter.
     */
    public interface UpDateXLinkTriggerListener {
        void itemClick(TimeSettingSection section);

        void itemSwitch(TimeSettingSection section, boolean checked, int position);

        void upDate(TimeSettingSection section);

        void delete(TimeSettingSection section);
    }
}
