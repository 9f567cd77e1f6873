/*
 * Binds thermostat channel rows where the user picks which channels a timer acts on and with what
 * switch and mode values. On an entity's first bind its choose flag, switchValue, modeValue (sleep
 * box) and modeValue2 (chushi box) are parsed from the device's saved actions; after that the
 * entity itself carries the user's edits. Each bind draws the controls from those fields and
 * attaches click listeners that write changes back, so the entities, not the views, hold the
 * state. The switch works only while the row is chosen, the two mode boxes only while it is chosen
 * and switched on, and at most one of the two boxes can be checked.
 */
package com.ralralio.homecontroller.timesetting2.engertimer.adapter;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.DeviceDetailEntity;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class EngerDeviceDetailAdapter extends BaseMultiItemQuickAdapter<DeviceDetailEntity, BaseViewHolder> {
   /**
    * Keyed by object identity, so two equal entities are each parsed once, and an entity replaced
    * by a new object is parsed again. Entries are never removed.
    */
   private final Set<DeviceDetailEntity> loaded = Collections.newSetFromMap(new IdentityHashMap<>());


   public EngerDeviceDetailAdapter(List<DeviceDetailEntity> data) {
      super(data);
      // Only the thermostat row type is registered with a layout.
      addItemType(DeviceDetailEntity.WENKONGQI_LITE_LAYOUT, R.layout.adapter_devicedetail_item_wenkongqi);
   }

   @Override
   public void convert(BaseViewHolder helper, DeviceDetailEntity item) {
      // Choice, switch and modes are built from the device's saved actions on an item's first
      // bind only, so later binds keep the user's choices. -1 means unset.
      if (loaded.add(item)) {
      item.switchValue = -1;
      item.modeValue = -1;
      item.modeValue2 = -1;
      item.setChoose(false);
      ArrayList<XLinkService.Action> actions = item.getDevice().getSimpleAction();
      // Sub position 2 gives datapoint index 8; an action is matched only by the index of its
      // first datapoint.
      int index = item.getSub_position() * 4;//温控器通道是4的倍数
      for (XLinkService.Action action : actions) {
         ArrayList<EventNotifyHelper.DataPoints> datapoint = action.config.datapoint;
         if (datapoint != null && datapoint.size() > 0) {
            EventNotifyHelper.DataPoints dataPoints = datapoint.get(0);
            // The first action whose first datapoint has this index decides the row, and the break
            // below skips the rest.
            if (dataPoints.index != index) continue;
            item.setChoose(true);
            String value = dataPoints.value.toString();
            // The single digit two characters after the first letter is read, so a value "A:1"
            // gives pos 0 + 2 = 2 and switchValue 1; a character there that is not a digit makes
            // parseInt throw.
            if (value.contains("A")) {
               int pos = value.indexOf("A") + 2;
               int v = Integer.parseInt(value.substring(pos, pos + 1));
               item.switchValue = v;
            }
            if (value.contains("B")) {
               int pos = value.indexOf("B") + 2;
               int v = Integer.parseInt(value.substring(pos, pos + 1));
               item.modeValue2 = v;
            }
            if (value.contains("G")) {
               int pos = value.indexOf("G") + 2;
               int v = Integer.parseInt(value.substring(pos, pos + 1));
               item.modeValue = v;
            }
            break;
         }
      }
      }
      //房间名称
      String roomName = item.getSub_roomName();
      // A missing room name falls back to the thermostat type name; "/-/" separators are shown as
      // spaces.
      if (!TextUtils.isEmpty(roomName)) {
         roomName = roomName.replace("/-/", " ");
         if (TextUtils.isEmpty(roomName))
            roomName = mContext.getString(R.string.device_type_thermostat);
      } else {
         roomName = mContext.getString(R.string.device_type_thermostat);
      }
      helper.setText(R.id.adapter_devicedetail_item_base_device_room_tv, roomName);
      AppCompatCheckBox cb_choose = helper.getView(R.id.adapter_devicedetail_item_base_choose_iv);
      SwitchButton switchButton = helper.getView(R.id.adapter_devicedetail_item_base_switch_btn);
      cb_choose.setChecked(item.isChoose());
      switchButton.setEnabled(item.isChoose());
      // Only exactly 1 counts as on; 0 and the unset -1 both show off.
      switchButton.setChecked(item.switchValue == 1);
      helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));
      AppCompatCheckBox sleep_cb = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_sleep_cb);
      AppCompatCheckBox chushi_cb = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_chushi_cb);
      // When the row is unchosen or off, both modes are reset to -1 so the entity keeps no mode
      // for a channel that will not run.
      if (cb_choose.isChecked() && switchButton.isChecked()) {
         sleep_cb.setEnabled(true);
         sleep_cb.setClickable(true);
         chushi_cb.setEnabled(true);
         chushi_cb.setClickable(true);
         sleep_cb.setChecked(item.modeValue > 0);
         chushi_cb.setChecked(item.modeValue2 > 0);
      } else {
         sleep_cb.setEnabled(false);
         chushi_cb.setEnabled(false);
         item.modeValue = -1;
         item.modeValue2 = -1;
      }
      // Listeners are set again on every bind because row views are recycled; each one closes over
      // this bind's item and views.
      cb_choose.setOnClickListener(v -> {
         item.setChoose(cb_choose.isChecked());
         if (cb_choose.isChecked()) {
            switchButton.setEnabled(true);
            switchButton.setClickable(true);
            sleep_cb.setClickable(true);
            sleep_cb.setEnabled(true);
            chushi_cb.setClickable(true);
            chushi_cb.setEnabled(true);
            // Re-choosing a row restores the controls from the values the entity still holds.
            if (item.switchValue > 0) {
               switchButton.setChecked(true);
            } else {
               switchButton.setChecked(false);
            }
            if (item.modeValue > 0) {
               sleep_cb.setChecked(true);
            } else {
               sleep_cb.setChecked(false);
            }
            if (item.modeValue2 > 0) {
               chushi_cb.setChecked(true);
            } else {
               chushi_cb.setChecked(false);
            }
         } else {
            // Only switchValue is cleared here; the mode fields are reset to -1 on the next bind
            // by the unchosen branch above.
            item.switchValue = -1;
            switchButton.setChecked(false);
            switchButton.setEnabled(false);
            switchButton.setClickable(false);
            sleep_cb.setChecked(false);
            sleep_cb.setClickable(false);
            sleep_cb.setEnabled(false);
            chushi_cb.setChecked(false);
            chushi_cb.setClickable(false);
            chushi_cb.setEnabled(false);
         }
      });
      switchButton.setOnClickListener(v -> {
         if (switchButton.isChecked()) {
            item.switchValue = 1;
            sleep_cb.setClickable(true);
            sleep_cb.setEnabled(true);
            chushi_cb.setClickable(true);
            chushi_cb.setEnabled(true);
            if (item.modeValue > 0) {
               sleep_cb.setChecked(true);
            } else {
               sleep_cb.setChecked(false);
            }
            if (item.modeValue2 > 0) {
               chushi_cb.setChecked(true);
            } else {
               chushi_cb.setChecked(false);
            }
         } else {
            // An explicit off is stored as 0, unlike the unset -1, and every mode field,
            // modeValue3 included, is cleared.
            item.switchValue = 0;
            item.modeValue = -1;
            item.modeValue2 = -1;
            item.modeValue3 = -1;
            sleep_cb.setChecked(false);
            sleep_cb.setClickable(false);
            sleep_cb.setEnabled(false);
            chushi_cb.setChecked(false);
            chushi_cb.setClickable(false);
            chushi_cb.setEnabled(false);
         }
         helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));
      });
      // Checking sleep clears the chushi value and box so the two modes never hold together;
      // unchecking stores 0.
      sleep_cb.setOnClickListener(v -> {
         item.modeValue = sleep_cb.isChecked() ? 1 : 0;
         item.modeValue2 = -1;
         chushi_cb.setChecked(false);
      });
      chushi_cb.setOnClickListener(v -> {
         // Mirror of the sleep listener: chushi set to 1 or 0, sleep cleared to -1.
         item.modeValue2 = chushi_cb.isChecked() ? 1 : 0;
         item.modeValue = -1;
         sleep_cb.setChecked(false);
      });
   }

}
