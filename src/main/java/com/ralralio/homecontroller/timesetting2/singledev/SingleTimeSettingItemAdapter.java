/*
 * Binds each timer entry into a list row; the entry's t carries name, status, timer and actions. A
 * row shows the name, the first action's time shifted by the phone's time zone, either repeat days
 * or a one-off date, up to four device icons, and an enable switch. Status "1" greys the text and
 * unchecks the switch. Switch toggles, delete taps and content taps are forwarded to an
 * UpDateXLinkTriggerListener.
 */
package com.ralralio.homecontroller.timesetting2.singledev;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SingleTimeSettingItemAdapter extends BaseQuickAdapter<TimeSettingSection, BaseViewHolder> {


    /**
     * May be null, and each forwarded click checks for that.
     */
    private UpDateXLinkTriggerListener listener;

    public SingleTimeSettingItemAdapter(ArrayList<TimeSettingSection> data, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_singletimingsetting, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, TimeSettingSection item) {

        //cb
        SwitchButton chb = helper.getView(R.id.adapter_item_timesetting_timeseting_choose_cb);

        //设定名
        TextView tv_time_setting_name = helper.getView(R.id.adapter_item_timesetting_timesetingname_tv);

        //时间显示
        TextView tv_name_time = helper.getView(R.id.adapter_item_timesetting_time_tv);

        // disabled timers are shown greyed out
        int textColor = mContext.getResources().getColor(item.t.status.equals("1") ? R.color.HALF_BLACK : R.color.BLACK);
        tv_time_setting_name.setTextColor(textColor);
        tv_name_time.setTextColor(textColor);
        ((TextView) helper.getView(R.id.adapter_item_timesetting_weeks_tv)).setTextColor(textColor);

        tv_time_setting_name.setText(item.t.name);
        ArrayList<XLinkService.Action> actionList = item.t.actions;
        tv_name_time.setText("");
        // Only the first action's moment is shown. It must be "H:m" digits, or parseInt or the
        // array access throws.
        if (actionList.size() > 0) {
            XLinkService.Action actions = actionList.get(0);
            String time = actions.moment;
            if (!TextUtils.isEmpty(time)) {
                String splitME[] = time.split(":");
                int h = Integer.parseInt(splitME[0]);
                int m = Integer.parseInt(splitME[1]);

                // The hour moves back by 8 minus ToolUtil.getTimeZone(). For example, with
                // getTimeZone() returning 0 the shift is 8, so "03:15" gives h = -5, which wraps
                // to 19 and shows "19:15".
                int timeZone =8- ToolUtil.getTimeZone();
                h-=timeZone;
                // One wrap in each direction is enough while the shift stays within 24 hours. For
                // example, h = 26 becomes 2.
                if (h>=24){
                    h%=24;
                }else if (h<0){
                    h+=24;
                }

                // Zero-pads both fields, so 7 and 5 become "07:05".
                time =(h<10?("0"+h):(""+h))+":"+(m<10?("0"+m):(""+m));
                tv_name_time.setText(time);
            }

        }


        // Type 2 timers take their label from schedule weekdays, and every other type shows the
        // first execution date.
        if (item.t.timer.type == 2) {
            chb.setChecked(item.t.status.equals("1") ? false : true);
            helper.getView(R.id.adapter_item_timesetting_weeks_tv).setVisibility(View.VISIBLE);
            //获取周几

            //周一至周日
            int weeks[] = {0, 0, 0, 0, 0, 0, 0};

            int i = 0;
            if (item.t.timer.schedule != null && item.t.timer.schedule.include_weekday != null && item.t.timer.schedule.include_weekday.size() > 0) {
                for (String weekday : item.t.timer.schedule.include_weekday) {
                    switch (weekday) {
                        case "1":
                            weeks[6] = 1;
                            i++;
                            break;
                        case "2":
                            weeks[0] = 1;
                            i++;
                            break;
                        case "3":
                            weeks[1] = 1;
                            i++;
                            break;
                        case "4":
                            weeks[2] = 1;
                            i++;
                            break;
                        case "5":
                            weeks[3] = 1;
                            i++;
                            break;
                        case "6":
                            weeks[4] = 1;
                            i++;
                            break;
                        case "7":
                            weeks[5] = 1;
                            i++;
                            break;
                    }
                }
            }
            StringBuilder repetitionTime = new StringBuilder();
            // Matches are checked in order. Seven entries show "every day", and exactly Saturday
            // plus Sunday (["7","1"]) shows "weekend". Exactly Monday to Friday shows "weekday".
            // Any other set lists the day names joined by "、", so ["2","4"] gives
            // Monday、Wednesday.
            if (i == 7) {
                repetitionTime.append(mContext.getString(R.string.situation_timer_choose_everyday));
            } else if (i == 2 && weeks[5] == 1 && weeks[6] == 1) {
                repetitionTime.append(mContext.getString(R.string.timesetting_weekend));
            } else if (i == 5 && weeks[0] == 1 && weeks[1] == 1 && weeks[2] == 1 && weeks[3] == 1 && weeks[4] == 1) {
                repetitionTime.append(mContext.getString(R.string.timesetting_weekday));
            } else {
                for (int index = 0; index < weeks.length; index++) {
                    if (weeks[index] > 0) {
                        if (repetitionTime.length() > 0) {
                            repetitionTime.append("、");
                        }
                        if (index == 0) {
                            repetitionTime.append(mContext.getString(R.string.monday));
                        }
                        if (index == 1) {
                            repetitionTime.append(mContext.getString(R.string.tuesday));
                        }
                        if (index == 2) {
                            repetitionTime.append(mContext.getString(R.string.wednesday));
                        }
                        if (index == 3) {
                            repetitionTime.append(mContext.getString(R.string.thursday));
                        }
                        if (index == 4) {
                            repetitionTime.append(mContext.getString(R.string.friday));
                        }
                        if (index == 5) {
                            repetitionTime.append(mContext.getString(R.string.saturday));
                        }
                        if (index == 6) {
                            repetitionTime.append(mContext.getString(R.string.sunday));
                        }
                    }
                }
            }

            helper.setText(R.id.adapter_item_timesetting_weeks_tv, repetitionTime);

        } else {
            TextView tvweek = helper.getView(R.id.adapter_item_timesetting_weeks_tv);
            // For non-type-2 timers, status "4" also counts as switched off, as well as "1".
            if ((item.t.status.equals("1") || item.t.status.equals("4"))) {
                chb.setChecked(false);
            } else {
                chb.setChecked(true);
            }

            String nextTime = item.t.timer.first_execute_time;
            int year = 0, month = 0, day = 0;

            // The timestamp is parsed without a zone, so it is read in the phone's default zone.
            // On a parse failure the label shows "0/0/0".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date date = dateFormat.parse(nextTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, hence the +1, so a July date reads 6 and shows 7.
                year = cal.get(1);
                month = cal.get(2) + 1;
                day = cal.get(5);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            helper.setText(R.id.adapter_item_timesetting_weeks_tv, year + "/" + month + "/" + day);
        }

        ImageView imgView = helper.getView(R.id.adapter_item_situation_mode_iv);
        //定时模式图片
        imgView.setImageResource(R.mipmap.icon_situation_timer);


        //设备
        ImageView iv_device1 = helper.getView(R.id.adapter_item_situation_device1_iv);
        ImageView iv_device2 = helper.getView(R.id.adapter_item_situation_device2_iv);
        ImageView iv_device3 = helper.getView(R.id.adapter_item_situation_device3_iv);
        ImageView iv_device4 = helper.getView(R.id.adapter_item_situation_device4_iv);
        // Slot order here fixes which icon shows the first, second, third and fourth action.
        ImageView[] deviceImageArr = {iv_device1, iv_device2, iv_device3, iv_device4};

        //更多
        View moreDevice = helper.getView(R.id.adapter_item_situation_more_iv);
        if (actionList.size() > 0) {
            int index = 0;
            // index counts every action, but only the first four fill a slot. An action whose
            // device id is not known to DeviceManager gets the empty icon, and a known device gets
            // its product's situation icon.
            for (int num = 0; num < actionList.size(); num++) {
                XLinkService.Action action = actionList.get(num);
                if (index < 4) {
                    ImageView deviceImage = deviceImageArr[index];
                    deviceImage.setVisibility(View.VISIBLE);
                    int xLinkDeviceId = action.config.device_id;
                    Device device = DeviceManager.getInstance().getDevice(xLinkDeviceId);
                    if (device == null) {
                        deviceImage.setImageResource(R.mipmap.icon_situation_empty);
                    } else {
                        String pid = device.getXDevice().getProductId();
                        deviceImage.setImageResource(SituationManager.getDevSituationTypeImg(pid));
                    }
                }
                index++;
            }
            // With five or more actions all four slots are already visible and the "more" marker
            // appears. Otherwise slots past the last action are hidden explicitly, because a
            // recycled row may still show icons from an earlier binding.
            if (index > 4) {
                moreDevice.setVisibility(View.VISIBLE);
            } else {
                for (int i = index; i < 4; i++) {
                    ImageView deviceImage = deviceImageArr[i];
                    deviceImage.setVisibility(View.GONE);
                }
                moreDevice.setVisibility(View.GONE);
            }
        } else {
            iv_device1.setVisibility(View.GONE);
            iv_device2.setVisibility(View.GONE);
            iv_device3.setVisibility(View.GONE);
            iv_device4.setVisibility(View.GONE);
            moreDevice.setVisibility(View.GONE);
        }


        // Passes the switch's state at click time and the holder's current adapter position. The
        // listener decides what to do with the change.
        chb.setOnClickListener(v -> {
            if (listener != null)
                listener.itemSwitch(item, chb.isChecked(), helper.getAdapterPosition());

        });

        helper.getView(R.id.adapter_item_timesetting_delete_tv).setOnClickListener(view -> {
            if (listener != null)
                listener.delete(item);
        });

        // A tap on the row's content area reports the whole entry through itemClick.
        helper.getView(R.id.adapter_item_timesetting_content_llyt).setOnClickListener(view -> {
            if (listener != null)
                listener.itemClick(item);
        });
    }

    //点击事件
    public interface UpDateXLinkTriggerListener {
        void itemSwitch(TimeSettingSection item, boolean isCheck, int position);

        void upDate(TimeSettingSection item);

        void delete(TimeSettingSection item);

        void itemClick(TimeSettingSection item);
    }
}
