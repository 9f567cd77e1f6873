/*
 * Turns device data-point reports into short, human-readable status strings for timer settings,
 * and holds shared in-memory lists for the timer screens. The list-based getDeviceMode picks a
 * decoding branch by exact product id. Depending on the branch, it reads each point's value as
 * JSON with a "value" key, as a raw number, or as lettered text, and appends localized open/close
 * and mode labels to one StringBuilder. The two single-point methods handle one product id and
 * return labels chosen by point index. The singleton carries the section list, the current section
 * and the detail-type list, which callers read and replace through plain getters and setters.
 */
package com.ralralio.homecontroller.timesetting2.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerDeviceContralManager {
    /**
     * The class initializer creates INSTANCE on the first getInstance call, which gives a lazily
     * built, thread-safe single instance.
     */
    public static class LazyHolder {
        private static final TimerDeviceContralManager INSTANCE = new TimerDeviceContralManager();

        private LazyHolder() {
        }
    }

    public static TimerDeviceContralManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Shared between screens through the singleton; starts empty and is only emptied by
     * clearDviceSectionList or replaced wholesale by its setter.
     */
    private ArrayList<TimeSettingSection> deviceSectionList = new ArrayList<>();
    /**
     * Null until setCurrentTimeSettingSection is called.
     */
    private TimeSettingSection currentTimeSettingSection;

    /**
     * Public and replaceable through setDevicedetailList, so callers may keep a reference that a
     * later set makes stale.
     */
    public ArrayList<Integer> devicedetailList = new ArrayList<>();

    public void addDevicedetail(Integer type) {
        devicedetailList.add(type);
    }

    /**
     * The Integer argument selects List.remove(Object), so the first element equal to type is
     * removed, not the one at that index.
     */
    public void removeDevicedetail(Integer type) {
        devicedetailList.remove(type);
    }

    public void cleardevicedetailList() {
        devicedetailList.clear();
    }

    public ArrayList<Integer> getDevicedetailList() {
        return devicedetailList;
    }

    /**
     * Swaps the reference, so later adds and removes act on the caller's list object.
     */
    public void setDevicedetailList(ArrayList<Integer> devicedetailList) {
        this.devicedetailList = devicedetailList;
    }

    /**
     * Builds a short state summary of the device from its data points.
     */
    public static String getDeviceMode(Device device, String productId, List<EventNotifyHelper.DataPoints> dataPoints, Context context) {
        // A null list is logged and yields an empty string before any branch runs.
        if (dataPoints == null) {
            LogUtils.e("TAG", "getDeviceMode:productId " + productId + "数据异常");
            return "";
        }
        // An empty list is logged here and then also returns an empty string.
        if (dataPoints.size() == 0) {
            LogUtils.e("TAG", "getDeviceMode:productId " + productId + "数据数量异常");
        }
        if (dataPoints.size() == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Matching is exact on the whole id string, and ids not listed fall to default and return
        // an empty string. A null productId throws NullPointerException from the string switch.
        switch (productId) {
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201": {
                // Each point's value text is parsed as JSON, and its integer "value" field is
                // taken; a parse failure leaves 0, which reads as close. Only index 1 is shown,
                // and it is appended again for every index-1 point in the list.
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    int value = 0;
                    try {
                        String olddateStr = point.value.toString();
                        JSONObject json = null;
                        json = new JSONObject(olddateStr);
                        value = json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (point.index == 1) {

                        stringBuilder.append(value > 0 ? context.getString(R.string.open) :
                                context.getString(R.string.close));
                    }
                }

            }
            break;
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801": {
                // -1 means the channel was not reported, so that channel is skipped. Example:
                // index 101 value 1 and index 102 value 0 give name1 + " " + open + ":" + name2 +
                // " " + close. Only 102 gives name2 with no leading colon, because the builder is
                // still empty.
                int value2 = -1;
                int close = -1;
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    int value = 0;
                    try {
                        String olddateStr = point.value.toString();
                        JSONObject json = null;
                        json = new JSONObject(olddateStr);
                        value = json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (point.index == 101) {
                        close = value;
                    }
                    if (point.index == 102) {
                        value2 = value;
                    }

                }
                if (close >= 0) {

                    // A custom device name is used when non-empty; otherwise the default channel
                    // label resource is used.
                    stringBuilder.append(TextUtils.isEmpty(device.getName1()) ? context.getString(R.string.device_management_device_double_light1)
                            : device.getName1());
                    stringBuilder.append(" " + (context.getString(close > 0 ? R.string.open : R.string.close)));
                }
                if (value2 >= 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(":");
                    }
                    stringBuilder.append(TextUtils.isEmpty(device.getName2()) ? context.getString(R.string.device_management_device_double_light2)
                            : device.getName2());
                    stringBuilder.append(" " + (context.getString(value2 > 0 ? R.string.open : R.string.close)));
                }

            }
            break;
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601": {
                int value2 = -1;
                int close = -1;
                int close3 = -1;
                int close4 = -1;
                // Four channels come from indexes 101 to 104 and are appended in the order 101,
                // 102, 103, 104, joined by colons. Index 102 uses getName2 with the fourth_light3
                // fallback, and index 103 uses getName3 with the fourth_light2 fallback.
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    int value = 0;
                    try {
                        String olddateStr = point.value.toString();
                        JSONObject json = null;
                        json = new JSONObject(olddateStr);
                        value = json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (point.index == 101) {
                        close = value;
                    }
                    if (point.index == 102) {
                        close3 = value;
                    }
                    if (point.index == 103) {
                        value2 = value;
                    }
                    if (point.index == 104) {
                        close4 = value;
                    }

                }
                if (close >= 0) {

                    stringBuilder.append(TextUtils.isEmpty(device.getName1()) ? context.getString(R.string.device_management_device_fourth_light1)
                            : device.getName1());
                    stringBuilder.append(" " + (context.getString(close > 0 ? R.string.open : R.string.close)));
                }
                if (close3 >= 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(":");
                    }
                    stringBuilder.append(TextUtils.isEmpty(device.getName2()) ? context.getString(R.string.device_management_device_fourth_light3)
                            : device.getName2());
                    stringBuilder.append(" " + (context.getString(close3 > 0 ? R.string.open : R.string.close)));
                }
                if (value2 >= 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(":");
                    }
                    stringBuilder.append(TextUtils.isEmpty(device.getName3()) ? context.getString(R.string.device_management_device_fourth_light2)
                            : device.getName3());
                    stringBuilder.append(" " + (context.getString(value2 > 0 ? R.string.open : R.string.close)));
                }
                if (close4 >= 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(":");
                    }
                    stringBuilder.append(TextUtils.isEmpty(device.getName4()) ? context.getString(R.string.device_management_device_fourth_light4)
                            : device.getName4());
                    stringBuilder.append(" " + (context.getString(close4 > 0 ? R.string.open : R.string.close)));
                }
            }
            break;
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201": {
                int pumpSwitch = -1;
                int pumpMode = -1;
                // Only the first string data point with index 180 is read
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    if (point.index != 180 || !(point.value instanceof String)) {
                        continue;
                    }
                    String valueStr = (String) point.value;
                    // The digit two characters after the first A is the switch, and the one after
                    // the first B is the mode. A non-digit or too-short text throws.
                    if (valueStr.contains("A")) {
                        int index = valueStr.indexOf("A");
                        pumpSwitch = Integer.parseInt(valueStr.substring(index + 2, index + 3));
                    }
                    if (valueStr.contains("B")) {
                        int index = valueStr.indexOf("B");
                        pumpMode = Integer.parseInt(valueStr.substring(index + 2, index + 3));
                    }
                    break;
                }
                // Modes 0 to 4 map to the five labels. Any other mode, or no index-180 string
                // point, leaves modeStr empty, so only open or close is shown. Example: switch 1
                // and mode 2 give open + ":" + hot-water label.
                String modeStr = "";
                if (pumpMode == 0) {
                    modeStr = context.getString(R.string.engerpumpcontrolactivity_refrigeration);
                } else if (pumpMode == 1) {
                    modeStr = context.getString(R.string.engerpumpcontrolactivity_heating);
                } else if (pumpMode == 2) {
                    modeStr = context.getString(R.string.engerpumpcontrolactivity_hotwater);
                } else if (pumpMode == 3) {
                    modeStr = context.getString(R.string.engerpumpcontrolactivity_refrigeration_hotwater);
                } else if (pumpMode == 4) {
                    modeStr = context.getString(R.string.engerpumpcontrolactivity_heating_hotwater);
                }
                stringBuilder.append(context.getString(pumpSwitch > 0 ? R.string.open : R.string.close) + (TextUtils.isEmpty(modeStr) ? "" : ":" + modeStr));
            }
            break;
            case "160fa8b8cd3803e9160fa8b8cd388601": {
                int convervation = -1;
                int power = -1;
                int sleep = -1;
                int awayhome = -1;
                // String values are parsed, and anything else is cast to int. A non-numeric string
                // throws NumberFormatException, and a non-Integer object throws
                // ClassCastException.
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    int value = 0;
                    Object objt = point.value;
                    if (objt instanceof String) {
                        value = Integer.valueOf(objt.toString());
                    } else {
                        value = (int) objt;
                    }
                    int index = point.index;
                    switch (index) {
                        case 0:
                            power = value;
                            break;
                        case 1://模式
                            convervation = value;
                            break;
                        case 2://睡眠
                            sleep = value;
                            break;
                        case 3://不在家
                            awayhome = value;
                            break;
                        default:
                            break;
                    }

                }
                // Power is always shown first. Mode 0, 1 or 2 adds its label, and any other mode
                // adds nothing. Sleep and away are added only if reported, and their off state is
                // shown as the label plus the literal suffix 关.
                stringBuilder.append((power > 0 ? context.getString(R.string.open) : context.getString(R.string.close)));
                if (convervation == 0) {
                    stringBuilder.append("/" + context.getString(R.string.bamboo_newair_conservation));
                } else if (convervation == 1) {
                    stringBuilder.append("/" + context.getString(R.string.bamboo_newair_bypass));

                } else if (convervation == 2) {
                    stringBuilder.append("/" + context.getString(R.string.bamboo_newair_intellage));
                }
                if (sleep >= 0) {
                    stringBuilder.append("/" + (sleep > 0 ? context.getString(R.string.bamboo_newair_sleep)
                            : context.getString(R.string.bamboo_newair_sleep) + "关"));
                }
                if (awayhome >= 0) {
                    stringBuilder.append("/" + (awayhome > 0 ? context.getString(R.string.bamboo_newair_awayhome) : context.getString(R.string.bamboo_newair_awayhome) + "关"));
                }
            }
            break;

            case "160fa2b71c8803e9160fa2b71c888c01":
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    int value = 0;
                    try {
                        String olddateStr = point.value.toString();
                        JSONObject json = null;
                        json = new JSONObject(olddateStr);
                        value = json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (point.index == 1) {

                        // Reported values of 1 and above are shown reduced by one, and 0 is shown
                        // as is. For example, 1 shows 0% and 100 shows 99%.
                        stringBuilder.append(context.getString(R.string.zwave_curtains_expansion_degree) + " " + ((value >= 1) ? (value - 1) : value) + "%");
                    }
                }
                break;
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                int water_switch = -1;
                int water_mode = -1;
                // Index 1 carries the mode code and index 2 the switch. Values are parsed from
                // strings or cast to int, and a value of any other type throws ClassCastException.
                for (EventNotifyHelper.DataPoints point : dataPoints) {

                    Object objt = point.value;
                    int value = 0;
                    if (objt instanceof String) {
                        value = Integer.parseInt(objt.toString());
                    } else {
                        value = (int) objt;
                    }

                    int index = point.index;
                    switch (index) {
                        case 1:
                            water_mode = value;
                            break;
                        case 2:
                            water_switch = value;
                            break;
                        default:
                            break;
                    }

                }

                // Only the codes 0, 0x20, 0x40, 0x30 and 0x80 have labels. Any other code, or no
                // index-1 point, shows just open or close. Example: switch 1 and code 0x40 give
                // open + ":" + rapid-heating label.
                String modestr = "";
                if (water_mode == 0) {
                    modestr = context.getString(R.string.intergralwaterheatercontrolactivity_mode_intelligence);
                } else if (water_mode == 0x20) {
                    modestr = context.getString(R.string.intergralwaterheatercontrolactivity_mode_conservatione);
                } else if (water_mode == 0x40) {
                    modestr = context.getString(R.string.intergralwaterheatercontrolactivity_mode_rapidheating);
                } else if (water_mode == 0x30) {
                    modestr = context.getString(R.string.intergralwaterheatercontrolactivity_mode_standard);
                } else if (water_mode == 0x80) {
                    modestr = context.getString(R.string.intergralwaterheatercontrolactivity_mode_lengqi);
                }
                stringBuilder.append(context.getString(water_switch > 0 ? R.string.open : R.string.close) + (TextUtils.isEmpty(modestr) ? "" : ":" + modestr));

                break;

            case "160fa8b5470d03e9160fa8b5470d5601": {
                int temp_power = -1;
                int temp_temp = -1;
                int temp_chushi = -1;
                int temp_sleep = -1;
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    // A value that is neither Integer nor String stays -1, so it counts as not set
                    // or off for whichever index carries it.
                    int value = -1;
                    Object objt = point.value;
                    if (objt instanceof Integer) {
                        value = (int) point.value;
                    } else if (objt instanceof String) {
                        value = Integer.valueOf(point.value.toString());
                    }
                    switch (point.index) {
                        case 0:
                            temp_power = value;

                            break;
                        case 1:
                            // Temperature arrives in tenths and is truncated by integer division.
                            // For example, 255 becomes 25 and is shown as "/Temperature:25°C".
                            // Values of 9 or less become 0 and are not shown.
                            temp_temp = value / 10;
                            break;
                        case 2:
                            temp_chushi = value;
                            break;
                        case 6:
                            temp_sleep = value;
                            break;

                        default:
                            break;
                    }


                }
                stringBuilder.append(context.getString(temp_power > 0 ? R.string.open : R.string.close));
                if (temp_temp > 0) {
                    stringBuilder.append("/" + context.getString(R.string.temperature) + ":" + temp_temp + "°C");
                }
                if (temp_sleep > 0) {
                    stringBuilder.append("/" + context.getString(R.string.device_control_sleep));
                }
                if (temp_chushi == 4) {
                    stringBuilder.append("/" + context.getString(R.string.device_control_chushi));
                }

            }
            break;
            case "160fa2b60cc203e9160fa2b60cc23201": {
                // Power is taken from a Boolean, from a String through Boolean.valueOf (true only
                // for "true", ignoring case), or from an Integer equal to 1. Anything else is
                // false.
                boolean power = false;
                int mode = -1;
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    Object objt = point.value;
                    switch (point.index) {
                        case 0:
                            if (objt instanceof Boolean) {
                                power = ((Boolean) objt).booleanValue();
                            } else if (objt instanceof String) {
                                power = Boolean.valueOf(objt.toString()).booleanValue();
                            } else {
                                power = objt instanceof Integer && ((Integer) objt).intValue() == 1;
                            }
                            break;
                        case 5:
                            // The mode comes from a Byte, a String parsed as a byte, or an
                            // Integer. A string outside the byte range throws
                            // NumberFormatException.
                            if (objt instanceof Byte) {
                                mode = ((Byte) objt).byteValue();
                            } else if (objt instanceof String) {
                                mode = Byte.valueOf(objt.toString()).byteValue();
                            } else if (objt instanceof Integer) {
                                mode = (int) objt;
                            }
                            break;
                        default:
                            break;
                    }
                }
                stringBuilder.append(context.getString(power ? R.string.open : R.string.close));
                // Only mode 2 (sleep) and mode 4 (auto) add a suffix after the power label.
                if (mode == 2) {
                    stringBuilder.append("/" + context.getString(R.string.device_control_sleep));
                } else if (mode == 4) {
                    stringBuilder.append("/" + context.getString(R.string.add_device_new_air_auto));
                }
            }
            break;
            case "160fa8b4d04e03e9160fa8b4d04ee001": {
                int temp_power = -1;
                int temp_model1 = -1;
                int temp_model2 = -1;
                int temp_sleep = -1;
                for (EventNotifyHelper.DataPoints point : dataPoints) {
                    int value = 0;
                    try {
                        String olddateStr = point.value.toString();
                        JSONObject json = null;
                        json = new JSONObject(olddateStr);
                        value = json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Index 2 drives both the open/close prefix and chushi. 0 sets closed, 8 sets
                    // only the chushi flag, and any other value sets open.
                    switch (point.index) {
                        case 1:
                            temp_power = value;
                            break;
                        case 2:
                            if (value == 0) {
                                temp_model2 = 0;//关闭状态
                            } else if (value == 8) {
                                temp_model1 = 8;
                            } else {
                                temp_model2 = 1;//开启状态
                            }
                            break;
                        case 3://睡眠
                            temp_sleep = value;
                            break;

                        default:
                            break;
                    }
                }
                // The prefix is written only when index 2 reported something other than 8.
                // Example: index 2 = 8 and index 1 = 26 give "/Temperature:26°C/chushi", with no
                // open/close at the start.
                if (temp_model2 >= 0) {
                    if (temp_model2 == 0) {
                        stringBuilder.append(context.getString(R.string.close));
                    } else {
                        stringBuilder.append(context.getString(R.string.open));
                    }
                }
                if (temp_power > 0) {
                    // Unlike the other temperature branch, index 1 is shown as reported, with no
                    // division by 10.
                    stringBuilder.append("/" + context.getString(R.string.temperature) + ":" + temp_power + "°C");
                }
                if (temp_model1 == 8) {
                    stringBuilder.append("/" + context.getString(R.string.device_control_chushi));
                }
                if (temp_sleep > 0) {
                    stringBuilder.append("/" + context.getString(R.string.device_control_sleep));
                }

            }
            break;
            default:
                break;

        }

        // Branches that found no matching index return an empty string.
        return stringBuilder.toString();
    }

    /**
     * Resource ids of the open and close labels, exposed as instance fields.
     */
    public int open = R.string.open;
    public int close = R.string.close;

    public void clearDviceSectionList() {
        deviceSectionList.clear();
    }

    public ArrayList<TimeSettingSection> getDeviceSectionList() {
        return deviceSectionList;
    }

    public void setDeviceSectionList(ArrayList<TimeSettingSection> deviceSectionList) {
        this.deviceSectionList = deviceSectionList;
    }

    public TimeSettingSection getCurrentTimeSettingSection() {
        return currentTimeSettingSection;
    }

    public void setCurrentTimeSettingSection(TimeSettingSection currentTimeSettingSection) {
        this.currentTimeSettingSection = currentTimeSettingSection;
    }

    /**
     * Handles one point for one product id and returns fixed literal strings, not resources. Index
     * 1 gives the socket on/off text, index 2 the night-light on/off text, and anything else an
     * empty string. A JSON parse failure leaves 0, which reads as off.
     */
    public static String getDeviceMode(String productId, EventNotifyHelper.DataPoints dataPoints, Context context) {

        switch (productId) {
            case "160042bb72a003e9160042bb72a03201":
                int modelSwitch = 0;
                try {
                    String olddateStr = dataPoints.value.toString();
                    JSONObject json = null;
                    json = new JSONObject(olddateStr);
                    modelSwitch = json.optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (dataPoints.index == 1) {
                    return modelSwitch > 0 ? "插座开" : "插座关";
                } else if (dataPoints.index == 2) {
                    return modelSwitch > 0 ? "夜灯开" : "夜灯关";

                }
                break;
            default:

                break;
        }


        return "";

    }

    /**
     * Returns the plain channel label for the same product id: index 1 gives the socket label and
     * index 2 the night-light label. Any other index or product gives an empty string. A JSON
     * parse failure is only printed and does not change the result.
     */
    public static String getDeviceModeName(String productId, EventNotifyHelper.DataPoints dataPoints, Context context) {
        switch (productId) {
            case "160042bb72a003e9160042bb72a03201":
                try {
                    String olddateStr = dataPoints.value.toString();
                    JSONObject json = null;
                    json = new JSONObject(olddateStr);
                    json.optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (dataPoints.index == 1) {
                    return "插座";
                } else if (dataPoints.index == 2) {
                    return "夜灯";

                }
                break;
            default:

                break;
        }
        return "";

    }
}
