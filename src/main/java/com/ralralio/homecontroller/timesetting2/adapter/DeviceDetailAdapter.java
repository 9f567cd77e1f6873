/*
 * Binds a multi-type list of device rows on which the user chooses devices and sets, per device, a
 * switch state and mode values. The controls write into the row entity's switchValue and modeValue
 * to modeValue4, where -1 means not set. An entity's first bind seeds those fields from the
 * device's simple data points, decoded by product ID, and later binds redraw the controls from
 * them. INTE_WATERHEATER_LAYOUT and ENGER_PUMP_LAYOUT rows show or hide boxes from the full data
 * points, querying them through the XLink SDK when that list is empty, and LIGHT_LAYOUT rows fetch
 * position names over REST.
 */
package com.ralralio.homecontroller.timesetting2.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.DeviceDetailEntity;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.SwitchButton;
import com.ralralio.homecontroller.view.indicatorseekbar.IndicatorSeekBar;
import com.ralralio.homecontroller.view.indicatorseekbar.OnSeekChangeListener;
import com.ralralio.homecontroller.view.indicatorseekbar.SeekParams;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each item type has its own branch in convert, but all of them share the header views: room text,
 * choose box and main switch. The only state the adapter keeps itself is the loaded set;
 * everything else lives on the entities and their devices.
 */
public class DeviceDetailAdapter extends BaseMultiItemQuickAdapter<DeviceDetailEntity, BaseViewHolder> {
    /**
     * Remembers which entity objects have been bound at least once. It compares by reference
     * (IdentityHashMap), so an entity's equals and hashCode play no part. A new object with the
     * same contents counts as unbound and is reset and decoded again on its first bind, while the
     * same object bound again keeps its values.
     */
    private final Set<DeviceDetailEntity> loaded = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Registers one layout per item type with the multi-item base adapter. WENKONGQI_LAYOUT,
     * WENKONGQI_LITE_LAYOUT and NEWAIR_LAYOUT all inflate the same wenkongqi layout, which is why
     * a single branch of convert handles the three and looks up the same view IDs for each.
     */
    public DeviceDetailAdapter(List<DeviceDetailEntity> data) {
        super(data);
        addItemType(DeviceDetailEntity.BASE_LAYOUT, R.layout.adapter_devicedetail_item_base);
        addItemType(DeviceDetailEntity.WENKONGQI_LAYOUT, R.layout.adapter_devicedetail_item_wenkongqi);
        addItemType(DeviceDetailEntity.WENKONGQI_LITE_LAYOUT, R.layout.adapter_devicedetail_item_wenkongqi);
        addItemType(DeviceDetailEntity.NEWAIR_LAYOUT, R.layout.adapter_devicedetail_item_wenkongqi);
        addItemType(DeviceDetailEntity.BAMBOO_NEWAIR_LAYOUT, R.layout.adapter_devicedetail_item_bamboo_newair);
        addItemType(DeviceDetailEntity.CURTAINS_LAYOUT, R.layout.adapter_devicedetail_item_curtains);
        addItemType(DeviceDetailEntity.LIGHT_LAYOUT, R.layout.adapter_devicedetail_item_light);
        addItemType(DeviceDetailEntity.ENGER_PUMP_LAYOUT, R.layout.adapter_devicedetail_item_engerpump);
        addItemType(DeviceDetailEntity.INTE_WATERHEATER_LAYOUT, R.layout.adapter_devicedetail_item_int_waterheater);

    }

    /**
     * Called by the base adapter for each row it binds. It first seeds the five values, which
     * happens only on the entity's first bind, then fills the header views every layout shares. It
     * then runs the branch for the item type, which reads the values into that branch's controls
     * and sets listeners that write user choices back into them. Because a view holder can be
     * reused for another item, the listeners a branch sets are replaced on every bind so they
     * capture this item and helper.
     */
    @Override
    public void convert(BaseViewHolder helper, DeviceDetailEntity item) {
        // An item's first bind resets all five values to -1, which this adapter treats as "not
        // set", and the parsing below rebuilds them only from the device's reported data points.
        // Later binds skip both, so the values the user set on the row are kept.
        boolean firstBind = loaded.add(item);
        if (firstBind) {
            item.switchValue = -1;
            item.modeValue = -1;
            item.modeValue2 = -1;
            item.modeValue3 = -1;
            item.modeValue4 = -1;
        }

        Device device = item.getDevice();
        boolean online = device.getXDevice().isOnline();
        LogUtils.e(TAG, "convert: online=" + device.getXDevice().getMacAddress() + online);

        // The product ID picks both the decoding below and some view choices further down. It must
        // not be null, because a switch on a null String and the equals calls later both throw
        // NullPointerException.
        String productId = device.getXDevice().getProductId();
        List<EventNotifyHelper.DataPoints> simpleDataPoints = device.getSimpleDataPoints();
        // Decoding runs only on the first bind and only when simple data points exist. With an
        // empty list, or with a product ID that no case below matches (the switch has no default),
        // all five values stay at -1. Several cases read the whole list themselves, so they repeat
        // that work for each outer point and end with the same values.
        if (firstBind && simpleDataPoints.size() > 0) {
            for (EventNotifyHelper.DataPoints dataPoint : simpleDataPoints) {
                switch (productId) {
                    // For these five product IDs each point's value is parsed as JSON text and
                    // only its value field decides the outcome. Unparsable text is logged and
                    // counts as 0, and a missing field also gives 0 from optInt.
                    case "160fa8b8366303e9160fa8b836633801"://2孔灯
                    case "160fa8b7225003e9160fa8b72250fe01"://2孔灯
                    case "160fa2b8366403e9160fa2b836641802": //4孔灯
                    case "160002bb752503e9160002bb75252601":
                    case "160002bb752603e9160002bb75260601": {
                        int value = 0;
                        try {
                            String valueStr = dataPoint.value.toString();
                            JSONObject jsonObject = new JSONObject(valueStr);
                            value = jsonObject.optInt("value");
                            int ep = jsonObject.optInt("ep");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Indexes 101 to 104 fill modeValue to modeValue4 in order, as 1 when the
                        // value is positive and 0 otherwise. Example: a point at index 102 whose
                        // value field is 2 sets modeValue2 to 1, while a point at any other index
                        // changes nothing.
                        if (dataPoint.index == 101) {
                            if (value > 0)
                                item.modeValue = 1;
                            else
                                item.modeValue = 0;

                        }
                        if (dataPoint.index == 102) {
                            if (value > 0)
                                item.modeValue2 = 1;
                            else
                                item.modeValue2 = 0;
                        }

                        if (dataPoint.index == 103) {
                            if (value > 0)
                                item.modeValue3 = 1;
                            else
                                item.modeValue3 = 0;
                        }

                        if (dataPoint.index == 104) {
                            if (value > 0)
                                item.modeValue4 = 1;
                            else
                                item.modeValue4 = 0;

                        }
                        break;
                    }
                    // Values come as an Integer or as a numeric String, and any other type gives
                    // -1. A String that isn't a whole number makes Integer.valueOf throw
                    // NumberFormatException, which nothing here catches. Index 1 sets modeValue
                    // and index 2 sets switchValue, so the switch is drawn on only when index 2
                    // reports exactly 1.
                    case "160fa2b7a07d03e9160fa2b7a07d9601": {
                        int value1;
                        Object obj = dataPoint.value;
                        if (obj instanceof Integer)
                            value1 = (int) dataPoint.value;
                        else if (obj instanceof String) {
                            String str = obj.toString();
                            value1 = Integer.valueOf(str);
                        } else
                            value1 = -1;

                        if (dataPoint.index == 1) {
                            item.modeValue = value1;
                        } else if (dataPoint.index == 2) {
                            item.switchValue = value1;
                        }
                        break;
                    }
                    // Uses the same conversion as the case above, with index 0 going to
                    // switchValue and indexes 1, 2 and 3 going to modeValue, modeValue2 and
                    // modeValue3. The raw number is stored, so a value of 5 at index 1 leaves
                    // modeValue at 5.
                    case "160fa8b8cd3803e9160fa8b8cd388601":

                        int value1 = 0;
                        Object obj = dataPoint.value;
                        if (obj instanceof Integer)
                            value1 = (int) dataPoint.value;
                        else if (obj instanceof String) {
                            String str = obj.toString();
                            value1 = Integer.valueOf(str);
                        } else
                            value1 = -1;

                        if (dataPoint.index == 0) {
                            item.switchValue = value1;
                        } else if (dataPoint.index == 1) {
                            item.modeValue = value1;
                        } else if (dataPoint.index == 2) {
                            item.modeValue2 = value1;
                        } else if (dataPoint.index == 3) {
                            item.modeValue3 = value1;
                        }
                        break;
                    // Only index 1 matters for these three IDs. Its JSON value field becomes
                    // switchValue 1 when positive and 0 otherwise, so a reported 100 and a
                    // reported 1 both draw the switch on. The mode values stay at -1.
                    case "160fa8b718ff03e9160fa8b718fff201":
                    case "160fa2b8365e03e9160fa2b8365ee401":
                    case "160042bb729403e9160042bb72949601":
                        int s = 0;
                        try {
                            String valueStr = dataPoint.value.toString();
                            JSONObject jsonObject = new JSONObject(valueStr);
                            s = jsonObject.optInt("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (dataPoint.index == 1) {
                            if (s > 0)
                                item.switchValue = 1;
                            else
                                item.switchValue = 0;
                        }
                        break;
                    // This case reads every point in an inner pass into locals that start at -1
                    // and copies only the locals that were set, so a value missing from the list
                    // keeps the item's -1. The locals are created afresh each time the outer loop
                    // comes back here, so repeating the pass gives the same result.
                    case "160fa8b4d04e03e9160fa8b4d04ee001":

                        int switchvalue = -1;
                        int modevalue = -1;
                        int modevalue2 = -1;
                        int modevalue4 = -1;

                        for (EventNotifyHelper.DataPoints points : simpleDataPoints) {
                            int v = 0;
                            try {
                                String valueStr = points.value.toString();
                                JSONObject jsonObject = new JSONObject(valueStr);
                                v = jsonObject.optInt("value");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Index 1 is stored raw for modeValue4, and index 3 is reduced to 1 or
                            // 0 for modeValue.
                            if (points.index == 1) {
                                modevalue4 = v;

                            } else if (points.index == 2) {
                                // Index 2 has three outcomes. A value of 0 sets switchValue to 0;
                                // a value of 8 leaves the switch unset and marks modeValue2 as 8;
                                // any other value sets switchValue to 1. Example: a value of 8
                                // with no other points leaves switchValue at -1 and sets
                                // modeValue2 to 8.
                                if (v == 0) {
                                    switchvalue = 0;
                                } else if (v == 8) {
                                    modevalue2 = 8;
                                } else {
                                    switchvalue = 1;
                                }
                            } else if (points.index == 3) {
                                if (v > 0)
                                    modevalue = 1;
                                else
                                    modevalue = 0;
                            }
                        }

                        // Only values that were found are copied. modeValue2 and modeValue4 need a
                        // positive value, so index 1 reporting 0 leaves modeValue4 at -1 rather
                        // than 0, while switchValue and modeValue accept 0.
                        if (switchvalue >= 0)
                            item.switchValue = switchvalue;

                        if (modevalue2 > 0)
                            item.modeValue2 = 8;

                        if (modevalue >= 0)
                            item.modeValue = modevalue;

                        if (modevalue4 > 0)
                            item.modeValue4 = modevalue4;
                        break;
                    // Index 180 carries a String. The digit two places after the first A becomes
                    // switchValue, and the digit two places after the first B becomes modeValue.
                    // Example: in A:3,B:5 the A is at 0 and the B at 4, so substring(2, 3) gives 3
                    // and substring(6, 7) gives 5.
                    case "160fa2b9042303e9160fa2b904237201":
                    case "160fa2b738da03e9160fa2b738dafa01":
                        for (EventNotifyHelper.DataPoints points : simpleDataPoints) {
                            if (points.index == 180) {
                                Object value1s = points.value;
                                if (value1s instanceof String) {
                                    String value = (String) value1s;
                                    if (value.contains("A")) {
                                        int a = value.indexOf("A");
                                        // Exactly one character is read, so a two-digit field
                                        // yields only its first digit. A string that ends less
                                        // than three characters after A or B makes substring
                                        // throw, and a non-digit at that place makes parseInt
                                        // throw.
                                        int recoveryTime = Integer.parseInt(value.substring(a + 2, a + 3));
                                        item.switchValue = recoveryTime;
                                    }

                                    if (value.contains("B")) {
                                        int a = value.indexOf("B");
                                        int recoveryTemp = Integer.parseInt(value.substring(a + 2, a + 3));
                                        item.modeValue = recoveryTemp;
                                    }
                                }
                            }
                        }
                        break;
                    // Index 1's JSON value field is mapped to modeValue by subtracting one below
                    // 100 and capping at 100 from 100 up. Example: 51 gives 50, 100 and 120 give
                    // 100, and 0 gives -1, which this adapter reads as not set.
                    case "160fa2b71c8803e9160fa2b71c888c01":
                        for (EventNotifyHelper.DataPoints points : simpleDataPoints) {
                            int progress = 0;
                            try {
                                String valueStr = points.value.toString();
                                JSONObject jsonObject = new JSONObject(valueStr);
                                progress = jsonObject.optInt("value");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (points.index == 1) {
                                if (progress >= 100)
                                    progress = 100;
                                else
                                    progress = progress - 1;
                                item.modeValue = progress;
                            }
                        }

                        break;
                    // Values are converted as in the earlier Integer-or-String cases. Index 0 goes
                    // to switchValue, index 2 to modeValue2 and index 6 to modeValue. Index 1 is
                    // divided by ten with integer division into modeValue4, so 255 gives 25 and 9
                    // gives 0. A value of another type gives -1, which index 1 turns into 0
                    // because -1 / 10 is 0 in Java.
                    case "160fa8b5470d03e9160fa8b5470d5601":
                        for (EventNotifyHelper.DataPoints points : simpleDataPoints) {
                            int mode = 0;
                            Object object = points.value;
                            if (object instanceof Integer)
                                mode = (int) points.value;
                            else if (object instanceof String) {
                                String str = object.toString();
                                mode = Integer.valueOf(str);
                            } else
                                mode = -1;

                            if (points.index == 0) {
                                item.switchValue = mode;
                            } else if (points.index == 1) {
                                int progress = mode / 10;
                                item.modeValue4 = progress;
                            } else if (points.index == 2) {
                                item.modeValue2 = mode;
                            } else if (points.index == 6) {
                                item.modeValue = mode;
                            }
                        }
                        break;
                    // For this product, index 0 carries the on state and index 5 carries a mode.
                    // Both are read again for each outer point, with the same result.
                    case "160fa2b60cc203e9160fa2b60cc23201":
                        for (EventNotifyHelper.DataPoints points : simpleDataPoints) {
                            if (points.index == 0) {
                                boolean result = true;
                                Object object = points.value;
                                if (object instanceof Boolean)
                                    result = (boolean) points.value;
                                else if (object instanceof String) {
                                    String str = object.toString();
                                    // Boolean.valueOf yields true only for the text true in any
                                    // letter case, so any other String, including 1, sets
                                    // switchValue to 0.
                                    result = Boolean.valueOf(str);
                                } else
                                    result = (boolean) points.value;

                                if (result == true)
                                    item.switchValue = 1;
                                else
                                    item.switchValue = 0;
                            } else if (points.index == 5) {
                                // Index 5 is read as a Byte or a numeric String, and otherwise
                                // cast to int. The resulting number then picks between the two
                                // modes below.
                                int mode = 2;
                                Object object = points.value;
                                if (object instanceof Byte)
                                    mode = (byte) points.value;
                                else if (object instanceof String) {
                                    String str = object.toString();
                                    mode = Integer.valueOf(str);
                                } else
                                    mode = (int) points.value;

                                // Mode 2 sets modeValue to 1 and clears modeValue2, mode 4 does
                                // the reverse, and any other mode leaves both as they were. The
                                // WENKONGQI layout branch, which tests for this product ID, draws
                                // these two fields on sleep_btn and chushi_btn, so each mode
                                // checks one of those boxes.
                                if (mode == 2) {
                                    item.modeValue = 1;
                                    item.modeValue2 = -1;
                                } else if (mode == 4) {
                                    item.modeValue = -1;
                                    item.modeValue2 = 1;
                                }
                            }
                        }
                        break;

                }

            }
        }
        // Header shared by all layouts: the zone and room names joined by a space.
        helper.setText(R.id.adapter_devicedetail_item_base_device_room_tv, item.getDevice().getZoneName() + " " + item.getDevice().getRoomName());
        AppCompatCheckBox choose_iv = helper.getView(R.id.adapter_devicedetail_item_base_choose_iv);//选择按钮
        SwitchButton switchButton = helper.getView(R.id.adapter_devicedetail_item_base_switch_btn);//开关按钮

        // The choose box and the switch are set from the device and the item before the type
        // branch runs. Several branches then read choose_iv.isChecked() and
        // switchButton.isChecked() as the row's state, so these lines must stay ahead of the
        // switch. The switch is enabled only while the device is chosen, except that the WENKONGQI
        // branch enables it regardless.
        choose_iv.setChecked(item.getDevice().isChoose());
        switchButton.setEnabled(item.getDevice().isChoose());

        // The switch is drawn on only for the value 1. Any other number, such as a 3 decoded from
        // an index-180 string, draws it off.
        switchButton.setChecked(item.switchValue == 1);
        // The on/off text is not set here for the four listed product IDs. Every other row shows
        // on for switchValue 1 and off for anything else, including -1.
        if (!productId.equals("160fa2b71c8803e9160fa2b71c888c01") && !productId.equals("160fa8b8366303e9160fa8b836633801") &&
                !productId.equals("160fa8b7225003e9160fa8b72250fe01") && !productId.equals("160fa2b8366403e9160fa2b836641802"))
            helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));//开关状态文字
        // One branch per registered item type. Each branch reads the item's values into its own
        // controls and installs listeners that write back into the same item.
        switch (helper.getItemViewType()) {
            case DeviceDetailEntity.BASE_LAYOUT:
                // switchValue follows the switch after the click has toggled it. The status text
                // is refreshed here because nothing in this listener rebinds the row.
                switchButton.setOnClickListener(view -> {
                    if (switchButton.isChecked()) {
                        item.switchValue = 1;
                    } else {
                        item.switchValue = 0;
                    }
                    helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));//开关状态文字
                });
                // Toggles the device's chosen flag from its stored state rather than from the box,
                // then forces the box and the switch's enabled state to match. Either way the
                // switch is drawn off. switchValue becomes 0 when the device is now chosen and -1
                // when it is not, so an unchosen row carries no switch value.
                choose_iv.setOnClickListener(view -> {
                    item.getDevice().setChoose(!item.getDevice().isChoose());
                    switchButton.setEnabled(item.getDevice().isChoose());
                    choose_iv.setChecked(item.getDevice().isChoose());
                    if (item.getDevice().isChoose()) {
                        item.switchValue = 0;
                        switchButton.setChecked(false);
                    } else {
                        item.switchValue = -1;
                        switchButton.setChecked(false);
                    }
                });
                break;
            // Five boxes share three fields. modeValue holds 0, 1 or 2 for btn_jieneng,
            // btn_pangtong or btn_auto; modeValue2 is positive while btn_sleep is on; modeValue3
            // is positive while btn_awayhome is on. Each field is -1 when unset.
            case DeviceDetailEntity.BAMBOO_NEWAIR_LAYOUT://新风空气净化机
                AppCompatCheckBox btn_jieneng = helper.getView(R.id.adapter_devicedetail_item_bamboo_jieneng_cb);
                AppCompatCheckBox btn_pangtong = helper.getView(R.id.adapter_devicedetail_item_bamboo_pangtong_cb);
                AppCompatCheckBox btn_auto = helper.getView(R.id.adapter_devicedetail_item_bamboo_auto_cb);
                AppCompatCheckBox btn_awayhome = helper.getView(R.id.adapter_devicedetail_item_bamboo_awayhome_cb);
                AppCompatCheckBox btn_sleep = helper.getView(R.id.adapter_devicedetail_item_bamboo_sleep_cb);

                // Mode boxes are usable only when the row is chosen and switched on, both read
                // from the widgets set above. All five boxes are cleared first, then the stored
                // values check at most one of the first three boxes plus sleep or away-home.
                if (choose_iv.isChecked() && switchButton.isChecked()) {

                    btn_jieneng.setEnabled(true);
                    btn_pangtong.setEnabled(true);
                    btn_auto.setEnabled(true);
                    btn_awayhome.setEnabled(true);
                    btn_sleep.setEnabled(true);
                    btn_jieneng.setClickable(true);
                    btn_pangtong.setClickable(true);
                    btn_auto.setClickable(true);
                    btn_awayhome.setClickable(true);
                    btn_sleep.setClickable(true);
                    btn_jieneng.setChecked(false);
                    btn_pangtong.setChecked(false);
                    btn_auto.setChecked(false);
                    btn_awayhome.setChecked(false);
                    btn_sleep.setChecked(false);
                    if (item.modeValue == 0) {
                        btn_jieneng.setChecked(true);
                    } else if (item.modeValue == 1) {
                        btn_pangtong.setChecked(true);
                    } else if (item.modeValue == 2) {
                        btn_auto.setChecked(true);
                    }

                    if (item.modeValue2 > 0) {
                        btn_sleep.setChecked(true);
                    }

                    // Away-home wins over sleep. When modeValue3 is set, sleep is unchecked and
                    // disabled and modeValue2 drops to -1, so after a bind the two are not both
                    // stored as set.
                    if (item.modeValue3 > 0) {
                        btn_awayhome.setChecked(true);
                        btn_sleep.setChecked(false);
                        btn_sleep.setEnabled(false);
                        item.modeValue2 = -1;
                    }

                } else {
                    // A row that is not both chosen and switched on has its mode boxes disabled
                    // and modeValue to modeValue3 reset to -1, which discards any values decoded
                    // from the device on this bind.
                    btn_jieneng.setEnabled(false);
                    btn_pangtong.setEnabled(false);
                    btn_auto.setEnabled(false);
                    btn_awayhome.setEnabled(false);
                    btn_sleep.setEnabled(false);

                    btn_jieneng.setClickable(false);
                    btn_pangtong.setClickable(false);
                    btn_auto.setClickable(false);
                    btn_awayhome.setClickable(false);
                    btn_sleep.setClickable(false);
                    item.modeValue = -1;
                    item.modeValue2 = -1;
                    item.modeValue3 = -1;
                }

                // Runs after the click has toggled the box, so the box's new state becomes the
                // device's chosen flag. Choosing enables the switch and turns an unset switchValue
                // into 0. A positive switchValue then restores the mode boxes exactly as the bind
                // does, while 0 leaves them cleared and disabled.
                choose_iv.setOnClickListener(view -> {
                    item.getDevice().setChoose(choose_iv.isChecked());

                    if (choose_iv.isChecked()) {
                        switchButton.setEnabled(true);
                        switchButton.setClickable(true);

                        if (item.switchValue < 0)
                            item.switchValue = 0;
                        if (item.switchValue > 0) {
                            switchButton.setChecked(true);
                            btn_jieneng.setEnabled(true);
                            btn_pangtong.setEnabled(true);
                            btn_auto.setEnabled(true);
                            btn_awayhome.setEnabled(true);
                            btn_sleep.setEnabled(true);
                            btn_jieneng.setClickable(true);
                            btn_pangtong.setClickable(true);
                            btn_auto.setClickable(true);
                            btn_awayhome.setClickable(true);
                            btn_sleep.setClickable(true);
                            btn_jieneng.setChecked(false);
                            btn_pangtong.setChecked(false);
                            btn_auto.setChecked(false);
                            btn_awayhome.setChecked(false);
                            btn_sleep.setChecked(false);
                            if (item.modeValue == 0) {
                                btn_jieneng.setChecked(true);
                            } else if (item.modeValue == 1) {
                                btn_pangtong.setChecked(true);
                            } else if (item.modeValue == 2) {
                                btn_auto.setChecked(true);
                            }

                            if (item.modeValue2 > 0) {
                                btn_sleep.setChecked(true);
                            }

                            if (item.modeValue3 > 0) {
                                btn_awayhome.setChecked(true);
                                btn_sleep.setChecked(false);
                                btn_sleep.setEnabled(false);
                                item.modeValue2 = -1;
                            }
                        } else {
                            switchButton.setChecked(false);
                            btn_jieneng.setEnabled(false);
                            btn_pangtong.setEnabled(false);
                            btn_auto.setEnabled(false);
                            btn_awayhome.setEnabled(false);
                            btn_sleep.setEnabled(false);
                            btn_jieneng.setClickable(false);
                            btn_pangtong.setClickable(false);
                            btn_auto.setClickable(false);
                            btn_awayhome.setClickable(false);
                            btn_sleep.setClickable(false);
                            btn_jieneng.setChecked(false);
                            btn_pangtong.setChecked(false);
                            btn_auto.setChecked(false);
                            btn_awayhome.setChecked(false);
                            btn_sleep.setChecked(false);
                        }
                    } else {
                        // Unchoosing clears switchValue and the three mode fields to -1 and
                        // disables every control on the row, matching what a later bind of an
                        // unchosen row shows.
                        item.switchValue = -1;
                        item.modeValue = -1;
                        item.modeValue2 = -1;
                        item.modeValue3 = -1;
                        switchButton.setChecked(false);
                        switchButton.setEnabled(false);
                        switchButton.setClickable(false);
                        btn_jieneng.setEnabled(false);
                        btn_pangtong.setEnabled(false);
                        btn_auto.setEnabled(false);
                        btn_awayhome.setEnabled(false);
                        btn_sleep.setEnabled(false);
                        btn_jieneng.setClickable(false);
                        btn_pangtong.setClickable(false);
                        btn_auto.setClickable(false);
                        btn_awayhome.setClickable(false);
                        btn_sleep.setClickable(false);
                        btn_jieneng.setChecked(false);
                        btn_pangtong.setChecked(false);
                        btn_auto.setChecked(false);
                        btn_awayhome.setChecked(false);
                        btn_sleep.setChecked(false);
                    }
                });

                // Switching on stores 1 and redraws the mode boxes from the stored values, using
                // the same away-home-over-sleep rule as the bind. Switching off stores 0, disables
                // the boxes and clears modeValue to modeValue3, so modes picked earlier are lost.
                switchButton.setOnClickListener(view -> {
                    if (switchButton.isChecked()) {
                        item.switchValue = 1;

                        btn_jieneng.setEnabled(true);
                        btn_pangtong.setEnabled(true);
                        btn_auto.setEnabled(true);
                        btn_awayhome.setEnabled(true);
                        btn_sleep.setEnabled(true);

                        btn_jieneng.setClickable(true);
                        btn_pangtong.setClickable(true);
                        btn_auto.setClickable(true);
                        btn_awayhome.setClickable(true);
                        btn_sleep.setClickable(true);

                        btn_jieneng.setChecked(false);
                        btn_pangtong.setChecked(false);
                        btn_auto.setChecked(false);
                        btn_awayhome.setChecked(false);
                        btn_sleep.setChecked(false);
                        if (item.modeValue == 0) {
                            btn_jieneng.setChecked(true);
                        } else if (item.modeValue == 1) {
                            btn_pangtong.setChecked(true);
                        } else if (item.modeValue == 2) {
                            btn_auto.setChecked(true);
                        }

                        if (item.modeValue2 > 0) {
                            btn_sleep.setChecked(true);
                        }

                        if (item.modeValue3 > 0) {
                            btn_awayhome.setChecked(true);
                            btn_sleep.setChecked(false);
                            btn_sleep.setEnabled(false);
                            item.modeValue2 = -1;
                        }

                    } else {
                        item.switchValue = 0;
                        btn_jieneng.setEnabled(false);
                        btn_pangtong.setEnabled(false);
                        btn_auto.setEnabled(false);
                        btn_awayhome.setEnabled(false);
                        btn_sleep.setEnabled(false);

                        btn_jieneng.setClickable(false);
                        btn_pangtong.setClickable(false);
                        btn_auto.setClickable(false);
                        btn_awayhome.setClickable(false);
                        btn_sleep.setClickable(false);
                        item.modeValue = -1;
                        item.modeValue2 = -1;
                        item.modeValue3 = -1;
                    }
                    helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));//开关状态文字
                });

                // btn_jieneng, btn_pangtong and btn_auto act as one single choice written to
                // modeValue as 0, 1 or 2, and unchecking the active box gives -1. Picking any of
                // them also ends away-home: btn_awayhome is unchecked, modeValue3 becomes -1 and
                // btn_sleep is enabled again.
                btn_jieneng.setOnClickListener(view -> {
                    item.modeValue = btn_jieneng.isChecked() ? 0 : -1;

                    btn_pangtong.setChecked(false);
                    btn_auto.setChecked(false);

                    btn_awayhome.setChecked(false);
                    btn_sleep.setEnabled(true);

                    item.modeValue3 = -1;
                });

                btn_pangtong.setOnClickListener(view -> {
                    item.modeValue = btn_pangtong.isChecked() ? 1 : -1;
                    btn_jieneng.setChecked(false);
                    btn_auto.setChecked(false);

                    btn_awayhome.setChecked(false);
                    btn_sleep.setEnabled(true);

                    item.modeValue3 = -1;
                });

                btn_auto.setOnClickListener(view -> {
                    item.modeValue = btn_auto.isChecked() ? 2 : -1;
                    btn_jieneng.setChecked(false);
                    btn_pangtong.setChecked(false);

                    btn_awayhome.setChecked(false);
                    btn_sleep.setEnabled(true);

                    item.modeValue3 = -1;
                });

                // Away-home excludes the other four boxes. Checking or unchecking it clears them
                // and sets modeValue and modeValue2 to -1, while modeValue3 becomes 1 or -1.
                // btn_sleep stays enabled here; only the bind disables it.
                btn_awayhome.setOnClickListener(view -> {
                    item.modeValue3 = btn_awayhome.isChecked() ? 1 : -1;

                    btn_jieneng.setChecked(false);
                    btn_pangtong.setChecked(false);
                    btn_auto.setChecked(false);
                    btn_sleep.setChecked(false);
                    item.modeValue = -1;
                    item.modeValue2 = -1;
                });
                // Sleep only unchecks btn_awayhome and stores 1 or -1 in modeValue2. It leaves
                // modeValue and the three single-choice boxes alone, so sleep combines with one of
                // them.
                btn_sleep.setOnClickListener(view -> {
                    btn_awayhome.setChecked(false);
                    item.modeValue2 = btn_sleep.isChecked() ? 1 : -1;
                });

                break;
            // modeValue holds one of five codes, one per box: 0, 64, 32, 48 or 128, with -1 when
            // none is picked.
            case DeviceDetailEntity.INTE_WATERHEATER_LAYOUT://一体热水器
                AppCompatCheckBox intelligence = helper.getView(R.id.adapter_devicedetail_item_intergralwaterheater_intelligence_cb);
                AppCompatCheckBox rapidheating = helper.getView(R.id.adapter_devicedetail_item_intergralwaterheater_rapidheating_cb);
                AppCompatCheckBox kitchen = helper.getView(R.id.adapter_devicedetail_item_intergralwaterheater_kitchen_cb);
                AppCompatCheckBox conservatione = helper.getView(R.id.adapter_devicedetail_item_intergralwaterheater_conservatione_cb);
                AppCompatCheckBox standard = helper.getView(R.id.adapter_devicedetail_item_intergralwaterheater_standard_cb);


                // With no full data points yet, an online device gets a one-off query. Its
                // completion replaces the list and, when data came back, rebinds this row, so this
                // block runs again with data. An offline device or a failed query leaves the list
                // empty, and every later bind while online asks again.
                List<XLinkDataPoint> dataPoints = device.getDataPoints();
                if (dataPoints.size() == 0) {//手动加一个查询
                    if (device.getXDevice().isOnline())
                        getDeviceDataPoint(device, helper.getAdapterPosition());
                }
                // Box visibility comes from the first full data point at index 0, whose value is
                // cast to Byte. The labelled break leaves the loop after that point, whichever
                // case matched. With no index-0 point, including an empty list while the query is
                // pending, visibility stays as the view already had it.
                out:
                for (XLinkDataPoint points : dataPoints) {
                    if (points.getIndex() == 0) {
                        Byte value = (Byte) points.getValue();
                        switch (value) {
                            // Example: a value of 19 shows four boxes and hides kitchen; 17, 18 or
                            // 33 leave only intelligence and rapidheating; 16 and every other
                            // value show all five.
                            case 16:
                                intelligence.setVisibility(View.VISIBLE);
                                rapidheating.setVisibility(View.VISIBLE);
                                conservatione.setVisibility(View.VISIBLE);
                                standard.setVisibility(View.VISIBLE);
                                kitchen.setVisibility(View.VISIBLE);
                                break out;
                            case 19:
                                intelligence.setVisibility(View.VISIBLE);
                                rapidheating.setVisibility(View.VISIBLE);
                                conservatione.setVisibility(View.VISIBLE);
                                standard.setVisibility(View.VISIBLE);
                                kitchen.setVisibility(View.GONE);
                                break out;
                            case 17:
                            case 18:
                            case 33:
                                intelligence.setVisibility(View.VISIBLE);
                                rapidheating.setVisibility(View.VISIBLE);
                                conservatione.setVisibility(View.GONE);
                                standard.setVisibility(View.GONE);
                                kitchen.setVisibility(View.GONE);
                                break out;
                            default:
                                intelligence.setVisibility(View.VISIBLE);
                                rapidheating.setVisibility(View.VISIBLE);
                                conservatione.setVisibility(View.VISIBLE);
                                standard.setVisibility(View.VISIBLE);
                                kitchen.setVisibility(View.VISIBLE);
                                break out;
                        }
                    }
                }


                // As in the other mode rows, the boxes are live only when the row is chosen and
                // switched on. The stored code then checks its one box, and a code outside the
                // five, such as -1, leaves all of them clear.
                if (choose_iv.isChecked() && switchButton.isChecked()) {
                    intelligence.setEnabled(true);
                    rapidheating.setEnabled(true);
                    conservatione.setEnabled(true);
                    standard.setEnabled(true);
                    kitchen.setEnabled(true);
                    intelligence.setClickable(true);
                    rapidheating.setClickable(true);
                    conservatione.setClickable(true);
                    standard.setClickable(true);
                    kitchen.setClickable(true);
                    intelligence.setChecked(false);
                    rapidheating.setChecked(false);
                    conservatione.setChecked(false);
                    standard.setChecked(false);
                    kitchen.setChecked(false);
                    switch (item.modeValue) {
                        case 0://智能
                            intelligence.setChecked(true);
                            break;
                        case 64://快速
                            rapidheating.setChecked(true);
                            break;
                        case 32://节能
                            conservatione.setChecked(true);
                            break;
                        case 48://标准
                            standard.setChecked(true);
                            break;
                        case 128://厨房
                            kitchen.setChecked(true);
                            break;
                    }
                } else {
                    // Otherwise the boxes are disabled and modeValue is reset to -1; their checked
                    // state is not touched here.
                    intelligence.setEnabled(false);
                    rapidheating.setEnabled(false);
                    conservatione.setEnabled(false);
                    standard.setEnabled(false);
                    kitchen.setEnabled(false);
                    intelligence.setClickable(false);
                    rapidheating.setClickable(false);
                    conservatione.setClickable(false);
                    standard.setClickable(false);
                    kitchen.setClickable(false);
                    item.modeValue = -1;
                }
                // Same shape as the BAMBOO_NEWAIR_LAYOUT choose listener, using the five boxes of
                // this layout and only modeValue to restore or clear.
                choose_iv.setOnClickListener(view -> {
                    item.getDevice().setChoose(choose_iv.isChecked());

                    if (choose_iv.isChecked()) {
                        switchButton.setEnabled(true);
                        switchButton.setClickable(true);

                        if (item.switchValue < 0)
                            item.switchValue = 0;
                        if (item.switchValue > 0) {
                            switchButton.setChecked(true);
                            intelligence.setEnabled(true);
                            rapidheating.setEnabled(true);
                            conservatione.setEnabled(true);
                            standard.setEnabled(true);
                            kitchen.setEnabled(true);
                            intelligence.setClickable(true);
                            rapidheating.setClickable(true);
                            conservatione.setClickable(true);
                            standard.setClickable(true);
                            kitchen.setClickable(true);
                            intelligence.setChecked(false);
                            rapidheating.setChecked(false);
                            conservatione.setChecked(false);
                            standard.setChecked(false);
                            kitchen.setChecked(false);
                            switch (item.modeValue) {
                                case 0://智能
                                    intelligence.setChecked(true);
                                    break;
                                case 64://快速
                                    rapidheating.setChecked(true);
                                    break;
                                case 32://节能
                                    conservatione.setChecked(true);
                                    break;
                                case 48://标准
                                    standard.setChecked(true);
                                    break;
                                case 128://厨房
                                    kitchen.setChecked(true);
                                    break;
                            }
                        } else {
                            switchButton.setChecked(false);
                            intelligence.setEnabled(false);
                            rapidheating.setEnabled(false);
                            conservatione.setEnabled(false);
                            standard.setEnabled(false);
                            kitchen.setEnabled(false);
                            intelligence.setClickable(false);
                            rapidheating.setClickable(false);
                            conservatione.setClickable(false);
                            standard.setClickable(false);
                            kitchen.setClickable(false);
                            intelligence.setChecked(false);
                            rapidheating.setChecked(false);
                            conservatione.setChecked(false);
                            standard.setChecked(false);
                            kitchen.setChecked(false);
                        }
                    } else {
                        item.switchValue = -1;
                        item.modeValue = -1;
                        switchButton.setChecked(false);
                        switchButton.setEnabled(false);
                        switchButton.setClickable(false);
                        intelligence.setEnabled(false);
                        rapidheating.setEnabled(false);
                        conservatione.setEnabled(false);
                        standard.setEnabled(false);
                        kitchen.setEnabled(false);
                        intelligence.setClickable(false);
                        rapidheating.setClickable(false);
                        conservatione.setClickable(false);
                        standard.setClickable(false);
                        kitchen.setClickable(false);
                        intelligence.setChecked(false);
                        rapidheating.setChecked(false);
                        conservatione.setChecked(false);
                        standard.setChecked(false);
                        kitchen.setChecked(false);
                    }
                });
                // Switching on stores 1 and redraws the boxes from modeValue. Switching off stores
                // 0, resets modeValue to -1 and disables the boxes.
                switchButton.setOnClickListener(view -> {
                    if (switchButton.isChecked()) {
                        item.switchValue = 1;
                        intelligence.setEnabled(true);
                        rapidheating.setEnabled(true);
                        conservatione.setEnabled(true);
                        standard.setEnabled(true);
                        kitchen.setEnabled(true);
                        intelligence.setClickable(true);
                        rapidheating.setClickable(true);
                        conservatione.setClickable(true);
                        standard.setClickable(true);
                        kitchen.setClickable(true);
                        intelligence.setChecked(false);
                        rapidheating.setChecked(false);
                        conservatione.setChecked(false);
                        standard.setChecked(false);
                        kitchen.setChecked(false);
                        switch (item.modeValue) {
                            case 0://智能
                                intelligence.setChecked(true);
                                break;
                            case 64://快速
                                rapidheating.setChecked(true);
                                break;
                            case 32://节能
                                conservatione.setChecked(true);
                                break;
                            case 48://标准
                                standard.setChecked(true);
                                break;
                            case 128://厨房
                                kitchen.setChecked(true);
                                break;
                        }
                    } else {
                        item.switchValue = 0;
                        item.modeValue = -1;
                        intelligence.setEnabled(false);
                        rapidheating.setEnabled(false);
                        conservatione.setEnabled(false);
                        standard.setEnabled(false);
                        kitchen.setEnabled(false);
                        intelligence.setClickable(false);
                        rapidheating.setClickable(false);
                        conservatione.setClickable(false);
                        standard.setClickable(false);
                        kitchen.setClickable(false);

                    }
                    helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));//开关状态文字
                });
                // The five boxes form one single choice. Each click stores its own code, or -1
                // when the click unchecked the box, and clears the other four.
                intelligence.setOnClickListener(view -> {
                    item.modeValue = intelligence.isChecked() ? 0 : -1;
                    rapidheating.setChecked(false);
                    conservatione.setChecked(false);
                    standard.setChecked(false);
                    kitchen.setChecked(false);
                });
                rapidheating.setOnClickListener(view -> {
                    item.modeValue = rapidheating.isChecked() ? 64 : -1;
                    intelligence.setChecked(false);
                    conservatione.setChecked(false);
                    standard.setChecked(false);
                    kitchen.setChecked(false);
                });
                kitchen.setOnClickListener(view -> {
                    item.modeValue = kitchen.isChecked() ? 128 : -1;
                    intelligence.setChecked(false);
                    rapidheating.setChecked(false);
                    conservatione.setChecked(false);
                    standard.setChecked(false);
                });
                conservatione.setOnClickListener(view -> {
                    item.modeValue = conservatione.isChecked() ? 32 : -1;
                    intelligence.setChecked(false);
                    rapidheating.setChecked(false);
                    standard.setChecked(false);
                    kitchen.setChecked(false);
                });
                standard.setOnClickListener(view -> {
                    item.modeValue = standard.isChecked() ? 48 : -1;
                    intelligence.setChecked(false);
                    rapidheating.setChecked(false);
                    conservatione.setChecked(false);
                    kitchen.setChecked(false);
                });
                break;
            // modeValue holds 0 to 4, one code per box, with -1 for none. Three of the boxes can
            // be hidden according to the device's data points.
            case DeviceDetailEntity.ENGER_PUMP_LAYOUT:
                AppCompatCheckBox refrigerationCbs = helper.getView(R.id.adapter_devicedetail_item_enger_refrigeration_cb);
                AppCompatCheckBox heatingCb = helper.getView(R.id.adapter_devicedetail_item_enger_heating_cb);
                AppCompatCheckBox refrWaterCb = helper.getView(R.id.adapter_devicedetail_item_enger_refr_water_cb);
                AppCompatCheckBox heatingWaterCb = helper.getView(R.id.adapter_devicedetail_item_enger_heating_water_cb);
                AppCompatCheckBox hotWaterCb = helper.getView(R.id.adapter_devicedetail_item_enger_hotwater_cb);

                // Fetched the same way as for INTE_WATERHEATER_LAYOUT: an empty list on an online
                // device starts a query, and a non-empty result rebinds this row.
                List<XLinkDataPoint> dataPointsEnger = device.getDataPoints();
                if (dataPointsEnger.size() == 0) {
                    if (device.getXDevice().isOnline())
                        getDeviceDataPoint(device, helper.getAdapterPosition());
                }
                for (XLinkDataPoint points : dataPointsEnger) {
                    // The first index-180 point decides. Its value is read as a String; when it
                    // contains E:1 the refrWaterCb, heatingWaterCb and hotWaterCb boxes are shown,
                    // otherwise they are hidden. Example: a string holding E:0 hides them, and
                    // E:12 also contains E:1 and shows them. Without such a point the three boxes
                    // keep their current visibility.
                    if (points.getIndex() == 180) {
                        String value180 = (String) points.getValue();
                        if (value180.contains("E:1")) {
                            refrWaterCb.setVisibility(View.VISIBLE);
                            heatingWaterCb.setVisibility(View.VISIBLE);
                            hotWaterCb.setVisibility(View.VISIBLE);
                        } else {
                            refrWaterCb.setVisibility(View.GONE);
                            heatingWaterCb.setVisibility(View.GONE);
                            hotWaterCb.setVisibility(View.GONE);
                        }
                        break;
                    }

                }
                if (choose_iv.isChecked() && switchButton.isChecked()) {
                    refrigerationCbs.setEnabled(true);
                    heatingCb.setEnabled(true);
                    refrWaterCb.setEnabled(true);
                    heatingWaterCb.setEnabled(true);
                    hotWaterCb.setEnabled(true);
                    refrigerationCbs.setClickable(true);
                    heatingCb.setClickable(true);
                    refrWaterCb.setClickable(true);
                    heatingWaterCb.setClickable(true);
                    hotWaterCb.setClickable(true);
                    refrigerationCbs.setChecked(false);
                    heatingCb.setChecked(false);
                    refrWaterCb.setChecked(false);
                    heatingWaterCb.setChecked(false);
                    hotWaterCb.setChecked(false);
                    // Codes map to boxes as 0 refrigerationCbs, 1 heatingCb, 2 hotWaterCb, 3
                    // refrWaterCb and 4 heatingWaterCb, and any other value checks none. The same
                    // table is repeated in the two listeners below and matched by the codes the
                    // click listeners store, so all of them must change together.
                    switch (item.modeValue) {
                        case 0://制冷
                            refrigerationCbs.setChecked(true);
                            break;
                        case 1://制热
                            heatingCb.setChecked(true);
                            break;
                        case 4:
                            heatingWaterCb.setChecked(true);
                            break;
                        case 2:
                            hotWaterCb.setChecked(true);
                            break;
                        case 3:
                            refrWaterCb.setChecked(true);
                            break;
                    }
                } else {
                    refrigerationCbs.setEnabled(false);
                    heatingCb.setEnabled(false);
                    refrWaterCb.setEnabled(false);
                    heatingWaterCb.setEnabled(false);
                    hotWaterCb.setEnabled(false);
                    refrigerationCbs.setClickable(false);
                    heatingCb.setClickable(false);
                    refrWaterCb.setClickable(false);
                    heatingWaterCb.setClickable(false);
                    hotWaterCb.setClickable(false);
                    item.modeValue = -1;
                }
                // Same shape as the other mode rows' choose listeners, restoring or clearing the
                // five boxes from modeValue.
                choose_iv.setOnClickListener(view -> {
                    item.getDevice().setChoose(choose_iv.isChecked());

                    if (choose_iv.isChecked()) {
                        switchButton.setEnabled(true);
                        switchButton.setClickable(true);

                        if (item.switchValue < 0)
                            item.switchValue = 0;
                        if (item.switchValue > 0) {
                            switchButton.setChecked(true);
                            refrigerationCbs.setEnabled(true);
                            heatingCb.setEnabled(true);
                            refrWaterCb.setEnabled(true);
                            heatingWaterCb.setEnabled(true);
                            hotWaterCb.setEnabled(true);
                            refrigerationCbs.setClickable(true);
                            heatingCb.setClickable(true);
                            refrWaterCb.setClickable(true);
                            heatingWaterCb.setClickable(true);
                            hotWaterCb.setClickable(true);
                            refrigerationCbs.setChecked(false);
                            heatingCb.setChecked(false);
                            refrWaterCb.setChecked(false);
                            heatingWaterCb.setChecked(false);
                            hotWaterCb.setChecked(false);
                            switch (item.modeValue) {
                                case 0://制冷
                                    refrigerationCbs.setChecked(true);
                                    break;
                                case 1://制热
                                    heatingCb.setChecked(true);
                                    break;
                                case 4:
                                    heatingWaterCb.setChecked(true);
                                    break;
                                case 2:
                                    hotWaterCb.setChecked(true);
                                    break;
                                case 3:
                                    refrWaterCb.setChecked(true);
                                    break;
                            }
                        } else {
                            switchButton.setChecked(false);
                            refrigerationCbs.setEnabled(false);
                            heatingCb.setEnabled(false);
                            refrWaterCb.setEnabled(false);
                            heatingWaterCb.setEnabled(false);
                            hotWaterCb.setEnabled(false);
                            refrigerationCbs.setClickable(false);
                            heatingCb.setClickable(false);
                            refrWaterCb.setClickable(false);
                            heatingWaterCb.setClickable(false);
                            hotWaterCb.setClickable(false);
                            refrigerationCbs.setChecked(false);
                            heatingCb.setChecked(false);
                            refrWaterCb.setChecked(false);
                            heatingWaterCb.setChecked(false);
                            hotWaterCb.setChecked(false);
                        }
                    } else {
                        item.switchValue = -1;
                        item.modeValue = -1;
                        switchButton.setChecked(false);
                        switchButton.setEnabled(false);
                        switchButton.setClickable(false);
                        refrigerationCbs.setEnabled(false);
                        heatingCb.setEnabled(false);
                        refrWaterCb.setEnabled(false);
                        heatingWaterCb.setEnabled(false);
                        hotWaterCb.setEnabled(false);
                        refrigerationCbs.setClickable(false);
                        heatingCb.setClickable(false);
                        refrWaterCb.setClickable(false);
                        heatingWaterCb.setClickable(false);
                        hotWaterCb.setClickable(false);
                        refrigerationCbs.setChecked(false);
                        heatingCb.setChecked(false);
                        refrWaterCb.setChecked(false);
                        heatingWaterCb.setChecked(false);
                        hotWaterCb.setChecked(false);
                    }
                });
                // Switching on stores 1 and redraws the boxes from modeValue. Switching off stores
                // 0, resets modeValue to -1 and disables the boxes.
                switchButton.setOnClickListener(view -> {
                    if (switchButton.isChecked()) {
                        item.switchValue = 1;
                        refrigerationCbs.setEnabled(true);
                        heatingCb.setEnabled(true);
                        refrWaterCb.setEnabled(true);
                        heatingWaterCb.setEnabled(true);
                        hotWaterCb.setEnabled(true);
                        refrigerationCbs.setClickable(true);
                        heatingCb.setClickable(true);
                        refrWaterCb.setClickable(true);
                        heatingWaterCb.setClickable(true);
                        hotWaterCb.setClickable(true);
                        refrigerationCbs.setChecked(false);
                        heatingCb.setChecked(false);
                        refrWaterCb.setChecked(false);
                        heatingWaterCb.setChecked(false);
                        hotWaterCb.setChecked(false);
                        switch (item.modeValue) {
                            case 0://制冷
                                refrigerationCbs.setChecked(true);
                                break;
                            case 1://制热
                                heatingCb.setChecked(true);
                                break;
                            case 4:
                                heatingWaterCb.setChecked(true);
                                break;
                            case 2:
                                hotWaterCb.setChecked(true);
                                break;
                            case 3:
                                refrWaterCb.setChecked(true);
                                break;
                        }
                    } else {
                        item.switchValue = 0;
                        item.modeValue = -1;
                        refrigerationCbs.setEnabled(false);
                        heatingCb.setEnabled(false);
                        refrWaterCb.setEnabled(false);
                        heatingWaterCb.setEnabled(false);
                        hotWaterCb.setEnabled(false);
                        refrigerationCbs.setClickable(false);
                        heatingCb.setClickable(false);
                        refrWaterCb.setClickable(false);
                        heatingWaterCb.setClickable(false);
                        hotWaterCb.setClickable(false);

                    }
                    helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));//开关状态文字
                });
                // Single choice over the five boxes. Each click stores its code from the table
                // above, or -1 when it unchecked the box.
                refrigerationCbs.setOnClickListener(view -> {
                    item.modeValue = refrigerationCbs.isChecked() ? 0 : -1;
                    heatingCb.setChecked(false);
                    refrWaterCb.setChecked(false);
                    heatingWaterCb.setChecked(false);
                    hotWaterCb.setChecked(false);
                });
                heatingCb.setOnClickListener(view -> {
                    item.modeValue = heatingCb.isChecked() ? 1 : -1;
                    refrigerationCbs.setChecked(false);
                    refrWaterCb.setChecked(false);
                    heatingWaterCb.setChecked(false);
                    hotWaterCb.setChecked(false);
                });
                hotWaterCb.setOnClickListener(view -> {
                    item.modeValue = hotWaterCb.isChecked() ? 2 : -1;
                    refrigerationCbs.setChecked(false);
                    heatingCb.setChecked(false);
                    refrWaterCb.setChecked(false);
                    heatingWaterCb.setChecked(false);
                });
                refrWaterCb.setOnClickListener(view -> {
                    item.modeValue = refrWaterCb.isChecked() ? 3 : -1;
                    refrigerationCbs.setChecked(false);
                    heatingCb.setChecked(false);
                    heatingWaterCb.setChecked(false);
                    hotWaterCb.setChecked(false);
                });
                heatingWaterCb.setOnClickListener(view -> {
                    item.modeValue = heatingWaterCb.isChecked() ? 4 : -1;
                    refrigerationCbs.setChecked(false);
                    heatingCb.setChecked(false);
                    refrWaterCb.setChecked(false);
                    hotWaterCb.setChecked(false);
                });
                break;
            // Each position has a box, cbProof to cbProof4, that includes it, and a switch that
            // sets it on or off, both stored in the matching field. A value of -1 means not
            // included, 0 means included and off, and 1 means included and on. modeValue serves
            // position 1, and so on up to modeValue4 for position 4.
            case DeviceDetailEntity.LIGHT_LAYOUT:
                TextView poi_1_tv = helper.getView(R.id.adapter_devicedetail_item_light_poi_1_tv);
                TextView poi_2_tv = helper.getView(R.id.adapter_devicedetail_item_light_poi_2_tv);
                TextView poi_3_tv = helper.getView(R.id.adapter_devicedetail_item_light_poi_3_tv);
                TextView poi_4_tv = helper.getView(R.id.adapter_devicedetail_item_light_poi_4_tv);

                // setGone with false hides a view and with true shows it, so the two listed IDs
                // drop positions 3 and 4 and the next ID shows all four. Each label is the
                // device's stored name, or a default string when that name is empty. A product ID
                // matching neither branch keeps whatever rows and labels the view already had.
                if (productId.equals("160fa8b8366303e9160fa8b836633801") || productId.equals("160fa8b7225003e9160fa8b72250fe01")) {
                    helper.setGone(R.id.adapter_devicedetail_item_light_3_llyt, false);
                    helper.setGone(R.id.adapter_devicedetail_item_light_4_llyt, false);
                    poi_1_tv.setText(TextUtils.isEmpty(device.getName1()) ? mContext.getString(R.string.device_management_device_double_light1) : device.getName1());
                    poi_2_tv.setText(TextUtils.isEmpty(device.getName2()) ? mContext.getString(R.string.device_management_device_double_light2) : device.getName2());
                } else if (productId.equals("160fa2b8366403e9160fa2b836641802")) {
                    helper.setGone(R.id.adapter_devicedetail_item_light_3_llyt, true);
                    helper.setGone(R.id.adapter_devicedetail_item_light_4_llyt, true);

                    poi_1_tv.setText(TextUtils.isEmpty(device.getName1()) ? mContext.getString(R.string.device_management_device_fourth_light1) : device.getName1());
                    poi_2_tv.setText(TextUtils.isEmpty(device.getName2()) ? mContext.getString(R.string.device_management_device_fourth_light3) : device.getName2());
                    poi_3_tv.setText(TextUtils.isEmpty(device.getName3()) ? mContext.getString(R.string.device_management_device_fourth_light2) : device.getName3());
                    poi_4_tv.setText(TextUtils.isEmpty(device.getName4()) ? mContext.getString(R.string.device_management_device_fourth_light4) : device.getName4());
                }


                // An empty first name triggers a property request that fills all four names and
                // rewrites the labels when it returns. A device whose first name stays empty after
                // that asks again on every bind.
                if (TextUtils.isEmpty(device.getName1())) {
                    getName(device, productId, poi_1_tv, poi_2_tv, poi_3_tv, poi_4_tv);
                }

                AppCompatCheckBox cbProof = helper.getView(R.id.adapter_devicedetail_item_light_1_cb);
                AppCompatCheckBox cbProof2 = helper.getView(R.id.adapter_devicedetail_item_light_2_cb);
                AppCompatCheckBox cbProof3 = helper.getView(R.id.adapter_devicedetail_item_light_3_cb);
                AppCompatCheckBox cbProof4 = helper.getView(R.id.adapter_devicedetail_item_light_4_cb);

                SwitchButton poiFirstSwitch = helper.getView(R.id.adapter_devicedetail_item_light_poi_1_sw);
                SwitchButton poiSecondSwitch = helper.getView(R.id.adapter_devicedetail_item_light_poi_2_sw);
                SwitchButton poiThirdSwitch = helper.getView(R.id.adapter_devicedetail_item_light_poi_3_sw);
                SwitchButton poiFourthSwitch = helper.getView(R.id.adapter_devicedetail_item_light_poi_4_sw);

                // For a chosen device each position's box and switch follow its field. Example:
                // modeValue2 = 0 checks cbProof2 and enables poiSecondSwitch but draws it off;
                // modeValue2 = 1 also draws the switch on; -1 leaves both unchecked with the
                // switch disabled.
                if (choose_iv.isChecked()) {
                    cbProof.setEnabled(true);
                    cbProof2.setEnabled(true);
                    cbProof3.setEnabled(true);
                    cbProof4.setEnabled(true);

                    poiFirstSwitch.setEnabled(item.modeValue >= 0);
                    poiSecondSwitch.setEnabled(item.modeValue2 >= 0);
                    poiThirdSwitch.setEnabled(item.modeValue3 >= 0);
                    poiFourthSwitch.setEnabled(item.modeValue4 >= 0);

                    cbProof.setChecked(item.modeValue >= 0);
                    cbProof2.setChecked(item.modeValue2 >= 0);
                    cbProof3.setChecked(item.modeValue3 >= 0);
                    cbProof4.setChecked(item.modeValue4 >= 0);

                    poiFirstSwitch.setChecked(item.modeValue > 0);
                    poiSecondSwitch.setChecked(item.modeValue2 > 0);
                    poiThirdSwitch.setChecked(item.modeValue3 > 0);
                    poiFourthSwitch.setChecked(item.modeValue4 > 0);

                } else {
                    // An unchosen device clears and disables all eight controls and resets the
                    // four fields to -1, which also discards the positions decoded from the device
                    // on the first bind.
                    cbProof.setEnabled(false);
                    cbProof2.setEnabled(false);
                    cbProof3.setEnabled(false);
                    cbProof4.setEnabled(false);
                    cbProof.setChecked(false);
                    cbProof2.setChecked(false);
                    cbProof3.setChecked(false);
                    cbProof4.setChecked(false);
                    poiFirstSwitch.setEnabled(false);
                    poiSecondSwitch.setEnabled(false);
                    poiThirdSwitch.setEnabled(false);
                    poiFourthSwitch.setEnabled(false);
                    poiFirstSwitch.setChecked(false);
                    poiSecondSwitch.setChecked(false);
                    poiThirdSwitch.setChecked(false);
                    poiFourthSwitch.setChecked(false);
                    item.modeValue = -1;
                    item.modeValue2 = -1;
                    item.modeValue3 = -1;
                    item.modeValue4 = -1;
                }
                // Choosing only re-enables the four boxes and leaves their checked state and the
                // fields alone. Unchoosing clears and disables the controls but keeps the fields,
                // which a later bind of the unchosen row resets to -1.
                choose_iv.setOnClickListener(view -> {
                    item.getDevice().setChoose(choose_iv.isChecked());
                    if (choose_iv.isChecked()) {
                        cbProof.setEnabled(true);
                        cbProof2.setEnabled(true);
                        cbProof3.setEnabled(true);
                        cbProof4.setEnabled(true);
                    } else {
                        cbProof.setEnabled(false);
                        cbProof2.setEnabled(false);
                        cbProof3.setEnabled(false);
                        cbProof4.setEnabled(false);
                        cbProof.setChecked(false);
                        cbProof2.setChecked(false);
                        cbProof3.setChecked(false);
                        cbProof4.setChecked(false);
                        poiFirstSwitch.setEnabled(false);
                        poiSecondSwitch.setEnabled(false);
                        poiThirdSwitch.setEnabled(false);
                        poiFourthSwitch.setEnabled(false);
                        poiFirstSwitch.setChecked(false);
                        poiSecondSwitch.setChecked(false);
                        poiThirdSwitch.setChecked(false);
                        poiFourthSwitch.setChecked(false);
                    }
                });
                // Checking a position's box includes it as off (0) and enables its switch.
                // Unchecking it disables and clears the switch and stores -1. cbProof2 to cbProof4
                // below follow the same rule with their own fields.
                cbProof.setOnClickListener(view -> {
                    if (cbProof.isChecked()) {
                        item.modeValue = 0;
                        poiFirstSwitch.setEnabled(true);
                    } else {
                        poiFirstSwitch.setEnabled(false);
                        poiFirstSwitch.setChecked(false);
                        item.modeValue = -1;
                    }
                });
                cbProof2.setOnClickListener(view -> {
                    if (cbProof2.isChecked()) {
                        item.modeValue2 = 0;
                        poiSecondSwitch.setEnabled(true);
                    } else {
                        poiSecondSwitch.setEnabled(false);
                        poiSecondSwitch.setChecked(false);
                        item.modeValue2 = -1;
                    }
                });
                cbProof3.setOnClickListener(view -> {
                    if (cbProof3.isChecked()) {
                        item.modeValue3 = 0;
                        poiThirdSwitch.setEnabled(true);
                    } else {
                        poiThirdSwitch.setEnabled(false);
                        poiThirdSwitch.setChecked(false);
                        item.modeValue3 = -1;
                    }
                });
                cbProof4.setOnClickListener(view -> {
                    if (cbProof4.isChecked()) {
                        item.modeValue4 = 0;
                        poiFourthSwitch.setEnabled(true);
                    } else {
                        poiFourthSwitch.setEnabled(false);
                        poiFourthSwitch.setChecked(false);
                        item.modeValue4 = -1;
                    }
                });
                // A position's switch stores 1 or 0 and never -1. It can only be clicked while
                // enabled, and its box controls that.
                poiFirstSwitch.setOnClickListener(view -> {
                    item.modeValue = poiFirstSwitch.isChecked() ? 1 : 0;
                });
                poiSecondSwitch.setOnClickListener(view -> {
                    item.modeValue2 = poiSecondSwitch.isChecked() ? 1 : 0;
                });
                poiThirdSwitch.setOnClickListener(view -> {
                    item.modeValue3 = poiThirdSwitch.isChecked() ? 1 : 0;
                });
                poiFourthSwitch.setOnClickListener(view -> {
                    item.modeValue4 = poiFourthSwitch.isChecked() ? 1 : 0;
                });

                break;
            // modeValue is the position shown by the seek bar and the percent text. Unlike the
            // other rows, it is not reset when the device isn't chosen.
            case DeviceDetailEntity.CURTAINS_LAYOUT:
                TextView percent_tv = helper.getView(R.id.adapter_devicedetail_item_curtains_percent_tv);
                IndicatorSeekBar curtain_sb = helper.getView(R.id.adapter_devicedetail_item_curtains_percent_isb);

                // Choosing pushes modeValue to the seek bar and raises an unset value to 0 before
                // showing it. Unchoosing shows 0 and clears switchValue but keeps modeValue.
                choose_iv.setOnClickListener(view -> {
                    item.getDevice().setChoose(choose_iv.isChecked());

                    if (choose_iv.isChecked()) {
                        curtain_sb.setProgress(item.modeValue);

                        if (item.modeValue < 0)
                            item.modeValue = 0;
                        percent_tv.setText(item.modeValue + "");
                    } else {
                        percent_tv.setText("0");
                        item.switchValue = -1;
                    }
                });
                // An unset value (-1) is shown as 0 on both the seek bar and the text, without
                // changing the stored value.
                curtain_sb.setProgress(item.modeValue >= 0 ? item.modeValue : 0);
                percent_tv.setText(item.modeValue >= 0 ? item.modeValue + "" : 0 + "");
                curtain_sb.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {

                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    // Releasing the seek bar chooses the device and stores the released progress
                    // as modeValue. Example: releasing at 40 sets modeValue to 40, checks
                    // choose_iv and shows 40.
                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        item.getDevice().setChoose(true);
                        item.modeValue = seekBar.getProgress();
                        curtain_sb.setProgress(item.modeValue);
                        choose_iv.setChecked(true);
                        percent_tv.setText(item.modeValue + "");
                    }
                });
                break;
            // Shared branch for three item types. modeValue and modeValue2 back sleep_btn and
            // chushi_btn, which exclude each other. modeValue4 backs the seek bar, where values
            // below 5 are shown as the default_name text.
            case DeviceDetailEntity.NEWAIR_LAYOUT:
            case DeviceDetailEntity.WENKONGQI_LITE_LAYOUT:
            case DeviceDetailEntity.WENKONGQI_LAYOUT:
                IndicatorSeekBar pengcent_isb = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_percent_isb);
                pengcent_isb.setMinText(mContext.getString(R.string.default_name));
                // The switch is enabled here whatever the chosen state, which overrides the
                // setting made with the header. Turning the switch on also chooses the device.
                switchButton.setEnabled(true);
                AppCompatCheckBox sleep_btn = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_sleep_cb);
                TextView mode1_tv = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_mode1_tv);
                TextView chushi_tv = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_chushi_tv);
                AppCompatCheckBox chushi_btn = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_chushi_cb);
                //新风空气净化机 hidden
                View hidden_view = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_tempture_llyt);
                TextView tempture_tv = helper.getView(R.id.adapter_devicedetail_item_wenkongqi_percent_tv);
                // For this one product ID, chushi_tv gets the add_device_new_air_auto text and the
                // temperature block is hidden. Every other product shows the device_control_chushi
                // text and the block.
                if (productId.equals("160fa2b60cc203e9160fa2b60cc23201")) {
                    chushi_tv.setText(mContext.getString(R.string.add_device_new_air_auto));
                    hidden_view.setVisibility(View.GONE);
                } else {
                    chushi_tv.setText(mContext.getString(R.string.device_control_chushi));
                    hidden_view.setVisibility(View.VISIBLE);
                }

                // Only a chosen, switched-on row keeps its values and checks its boxes from them.
                // Otherwise all four fields go to -1, including the seek value in modeValue4,
                // while the boxes keep their drawn state.
                if (choose_iv.isChecked() && switchButton.isChecked()) {
                    sleep_btn.setChecked(item.modeValue > 0 ? true : false);
                    chushi_btn.setChecked(item.modeValue2 > 0 ? true : false);
                } else {
                    item.modeValue = -1;
                    item.modeValue2 = -1;
                    item.modeValue3 = -1;
                    item.modeValue4 = -1;
                }
                // Choose clicks are handled by applyChooseState, which sets the chosen flag and
                // redraws the switch and both boxes from the stored values.
                choose_iv.setOnClickListener(view -> applyChooseState(item, choose_iv, switchButton, sleep_btn, chushi_btn, view));
                // Switching on stores 1, makes both boxes clickable, redraws them from the stored
                // values and chooses the device, so turning a row on also chooses it.
                switchButton.setOnClickListener(view -> {
                    if (switchButton.isChecked()) {
                        item.switchValue = 1;
                        chushi_btn.setClickable(true);
                        sleep_btn.setClickable(true);
                        if (item.modeValue > 0) {
                            sleep_btn.setChecked(true);
                        } else {
                            sleep_btn.setChecked(false);
                        }
                        if (item.modeValue2 > 0) {
                            chushi_btn.setChecked(true);
                        } else {
                            chushi_btn.setChecked(false);
                        }
                        item.getDevice().setChoose(true);
                        choose_iv.setChecked(true);

                    } else {
                        item.switchValue = 0;
                        item.modeValue = -1;
                        item.modeValue2 = -1;
                        item.modeValue3 = -1;
                        // Switching off stores 0, clears modeValue to modeValue3 to -1 and sets
                        // modeValue4 to 4, which is below the threshold of 5. The seek bar
                        // therefore moves to 4 and the text shows default_name. Example: a row at
                        // 22 that is switched off ends with modeValue4 = 4.
                        item.modeValue4 = 4;
                        sleep_btn.setChecked(false);
                        chushi_btn.setChecked(false);
                        tempture_tv.setText(mContext.getString(R.string.default_name));
                        pengcent_isb.setProgress(item.modeValue4);
                    }
                    helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, item.switchValue == 1 ? mContext.getString(R.string.timing_switch_on) : mContext.getString(R.string.timing_switch_off));//开关状态文字
                });
                // sleep_btn and chushi_btn exclude each other: checking sleep stores modeValue 1,
                // clears modeValue2 to -1 and unchecks chushi_btn. Checking it also chooses the
                // device and turns the switch on with its text. Unchecking stores 0 and leaves the
                // switch as it is.
                sleep_btn.setOnClickListener(view -> {
                    item.modeValue = sleep_btn.isChecked() ? 1 : 0;
                    item.modeValue2 = -1;
                    chushi_btn.setChecked(false);
                    if (sleep_btn.isChecked()) {
                        item.getDevice().setChoose(true);
                        choose_iv.setChecked(true);
                        item.switchValue = 1;
                        switchButton.setChecked(true);
                        helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, mContext.getString(R.string.timing_switch_on));//开关状态文字

                    }
                });
                // Mirror of sleep_btn with the fields swapped: modeValue2 gets 1 or 0 and
                // modeValue is cleared to -1.
                chushi_btn.setOnClickListener(view -> {
                    item.modeValue2 = chushi_btn.isChecked() ? 1 : 0;
                    item.modeValue = -1;
                    sleep_btn.setChecked(false);
                    if (chushi_btn.isChecked()) {
                        item.getDevice().setChoose(true);
                        choose_iv.setChecked(true);
                        item.switchValue = 1;
                        switchButton.setChecked(true);
                        helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, mContext.getString(R.string.timing_switch_on));//开关状态文字

                    }
                });

                // Values of 5 and up are shown as numbers. Anything lower, including -1 and the 4
                // stored on switching off, shows default_name.
                if (item.modeValue4 >= 5) {
                    tempture_tv.setText("" + item.modeValue4);
                } else {
                    tempture_tv.setText(mContext.getString(R.string.default_name));

                }
                // The stored value goes to the seek bar unchanged, including -1.
                pengcent_isb.setProgress(item.modeValue4);
                pengcent_isb.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {

                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    // The released progress is always stored. At 5 or more it also chooses the
                    // device and turns the switch on. Below 5 only the text changes, so releasing
                    // at 3 stores modeValue4 = 3 and shows default_name without touching the
                    // switch.
                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        item.modeValue4 = seekBar.getProgress();
                        if (item.modeValue4 >= 5) {
                            item.getDevice().setChoose(true);
                            tempture_tv.setText("" + item.modeValue4);
                            choose_iv.setChecked(true);
                            item.switchValue = 1;
                            switchButton.setChecked(true);
                            helper.setText(R.id.adapter_devicedetail_item_base_device_switch_tv, mContext.getString(R.string.timing_switch_on));//开关状态文字
                        } else {
                            tempture_tv.setText(mContext.getString(R.string.default_name));

                        }
                    }
                });
                break;

        }
    }

    /**
     * Fetches the device's properties over the REST service. On success it stores keyA to keyD as
     * names 1 to 4 and rewrites the given labels with the same product rules and default strings
     * as the bind. Nothing is done for a null device.
     */
    private void getName(Device device, String productId, TextView poi_1_tv, TextView poi_2_tv, TextView poi_3_tv, TextView poi_4_tv) {
        if (device != null) {

            XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest> callResponse = new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
                @Override
                public void onSucceed(XLinkService.DevicePropertyRequest response) {
                    // A null response changes nothing. Names are stored on the device before the
                    // labels are updated, so a later bind uses them even for products whose labels
                    // this callback does not rewrite.
                    if (response != null) {
                        String name1 = response.keyA;
                        String name2 = response.keyB;
                        String name3 = response.keyC;
                        String name4 = response.keyD;
                        device.setName1(name1);
                        device.setName2(name2);
                        device.setName3(name3);
                        device.setName4(name4);
                        if (productId.equals("160fa8b8366303e9160fa8b836633801") || productId.equals("160fa8b7225003e9160fa8b72250fe01")) {
                            poi_1_tv.setText(TextUtils.isEmpty(device.getName1()) ? mContext.getString(R.string.device_management_device_double_light1) : device.getName1());
                            poi_2_tv.setText(TextUtils.isEmpty(device.getName2()) ? mContext.getString(R.string.device_management_device_double_light2) : device.getName2());

                        } else if (productId.equals("160fa2b8366403e9160fa2b836641802")) {
                            poi_1_tv.setText(TextUtils.isEmpty(device.getName1()) ? mContext.getString(R.string.device_management_device_fourth_light1) : device.getName1());
                            poi_2_tv.setText(TextUtils.isEmpty(device.getName2()) ? mContext.getString(R.string.device_management_device_fourth_light3) : device.getName2());
                            poi_3_tv.setText(TextUtils.isEmpty(device.getName3()) ? mContext.getString(R.string.device_management_device_fourth_light2) : device.getName3());
                            poi_4_tv.setText(TextUtils.isEmpty(device.getName4()) ? mContext.getString(R.string.device_management_device_fourth_light4) : device.getName4());
                        }
                    }
                }

                // API errors and transport failures are ignored. The names stay empty, and the
                // next bind requests them again.
                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                }

                @Override
                public void onFail(int code, String message) {

                }
            };
            // The request is keyed by the device's product ID and device ID.
            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getDeviceProperty(device.getXDevice().getProductId(), device.getXDevice().getDeviceId()), callResponse, null, false);
        }
    }

    /**
     * Static, so it works only on its arguments. It runs after the click has toggled the box, and
     * the box's state becomes the chosen flag. Choosing enables the switch and both boxes and
     * draws each from its field: the switch on for a positive switchValue, sleep for a positive
     * modeValue, chushi for a positive modeValue2.
     */
    public static void applyChooseState(DeviceDetailEntity deviceDetailEntity, AppCompatCheckBox appCompatCheckBox, SwitchButton switchBtn, AppCompatCheckBox sleepCb, AppCompatCheckBox chushiCb, View view) {
        deviceDetailEntity.getDevice().setChoose(appCompatCheckBox.isChecked());
        if (appCompatCheckBox.isChecked()) {
            switchBtn.setEnabled(true);
            switchBtn.setClickable(true);
            sleepCb.setClickable(true);
            sleepCb.setEnabled(true);
            chushiCb.setClickable(true);
            chushiCb.setEnabled(true);
            if (deviceDetailEntity.switchValue > 0)
                switchBtn.setChecked(true);
            else
                switchBtn.setChecked(false);

            if (deviceDetailEntity.modeValue > 0)
                sleepCb.setChecked(true);
            else
                sleepCb.setChecked(false);

            if (deviceDetailEntity.modeValue2 > 0)
                chushiCb.setChecked(true);
            else
                chushiCb.setChecked(false);

        } else {
            // Unchoosing sets switchValue to -1 and unchecks the three controls, but does not
            // disable them and keeps modeValue and modeValue2 as stored; the next bind of the
            // unchosen row clears those.
            deviceDetailEntity.switchValue = -1;
            switchBtn.setChecked(false);
            sleepCb.setChecked(false);
            chushiCb.setChecked(false);
        }
    }

    /**
     * 设备查询
     */
    public void getDeviceDataPoint(Device device, int position) {
        // Queries the full data points of one device. On completion it replaces the device's list
        // and, when the result is not empty, rebinds the row at the position captured when the
        // query started. Errors are ignored and leave the list as it was.
        XLinkSDK.startTask(
                XLinkGetDataPointTask
                        .newBuilder()
                        .setXDevice(device.getXDevice())
                        .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(List<XLinkDataPoint> result) {
                                // The position was read when the query started, and
                                // notifyItemChanged makes the base adapter call convert again for
                                // it. On that rebind the entity is already in loaded, so the
                                // simple-point decoding is skipped and only the layout branch
                                // reads the new list.
                                device.clearAndSetDataPoints(result);
                                if (result != null && !result.isEmpty())
                                    notifyItemChanged(position);
                            }

                            @Override
                            public void onError(@NotNull XLinkCoreException e) {
                            }
                        }).build());


    }
}
