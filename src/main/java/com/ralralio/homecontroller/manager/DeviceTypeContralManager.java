/*
 * Translates device type identifiers, given as strings, into what the UI and control code need: an
 * integer category, a JSON switch command, an image position and a localized status summary. Every
 * method is static and keeps no state, and each one branches on the same identifier strings with a
 * switch. An identifier missing from a switch gets that switch's starting or default value.
 * getDeviceMode parses each data point's value as JSON, picks fields by data point index, and
 * joins labels taken from the Context's string resources. A switch on a String calls hashCode, so
 * a null type throws NullPointerException in every method.
 */
package com.ralralio.homecontroller.manager;

import android.content.Context;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 具体的设备类型判断和设置的出来
 */

public class DeviceTypeContralManager {

    /**
     * Category codes returned by getDeviceType; 0 from that method means the identifier matched
     * none of these.
     */
    public static final int GATEWAY = 1;
    public static final int REMOTE_CONTROL = 2;
    public static final int THERMOSTAT = 3;
    public static final int BT_CONTREL = 4;


    /**
     * Maps an identifier to a category by exact string match. For example, "7" yields BT_CONTREL
     * (4), and any unlisted string yields 0.
     */
    public static int getDeviceType(String type) {

        int mType = 0;
        switch (type) {
            case "1":
                mType = REMOTE_CONTROL;
                break;
            case "160fa2b4cf9f03e9160fa2b4cf9fee01":
                mType = GATEWAY;
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                mType = THERMOSTAT;
                break;
            case  "7":
                mType = BT_CONTREL;
                break;

        }
        return mType;
    }

    /**
     * Returns the JSON command that switches a device on or off. Only the identifier that
     * getDeviceType maps to THERMOSTAT gets a real command. The other listed identifiers keep the
     * empty object "{}", and an unlisted identifier returns an empty string, so callers can tell a
     * known type with no payload from an unknown one.
     */
    public static String getSwitchOrder(boolean isOpen, String type) {
        String result = "{}";
        switch (type) {
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                result = getC3SwitchOrder(isOpen);
                break;
            case "160fa2b4cf9f03e9160fa2b4cf9fee01":
            case "1":
            case "7":
            case "162afaba232503e9162afaba23259e01":
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * 温控的开关的指令
     *
     * @param isOpen true 开   false 关
     * @return 拼接的字符串
     */
    private static String getC3SwitchOrder(boolean isOpen) {
        // Both payloads set ud to 0 and differ only in v: 5 when opening and 0 when closing.
        return isOpen ? "{\"v\":5,\"ud\":0}" : "{\"v\":0,\"ud\":0}";
    }

    /**
     * 设备的image的所在position ，如果为 -1 说明不予显示
     */
    public static int getSwitchPosition(String type) {
        // Unlisted identifiers get 0, the gateway identifier and "1" get -1, and the thermostat
        // identifier gets 2.
        int result = 0;
        switch (type) {
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                result = 2;
                break;
            case "160fa2b4cf9f03e9160fa2b4cf9fee01":
            case "1":
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Builds a one-line or two-line state summary from a device's data points. isFah only changes
     * which JSON key is read, and only in the thermostat branch. An unlisted identifier returns an
     * empty string.
     */
    public static String getDeviceMode(Context context, String type,List<XLinkDataPoint> datas,boolean isFah){
        StringBuilder result=new StringBuilder();
        switch (type){
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                // -1 marks a channel with no data point, so its label is left out entirely instead
                // of being shown as closed.
                int dl_1=-1;
                int dl_2=-1;
                for(XLinkDataPoint data:datas){
                    int value=0;
                    try {

                        // If the value is not valid JSON, value stays 0, so that point reads as
                        // closed instead of being skipped. optInt also yields 0 when the key is
                        // absent.
                        JSONObject json=new JSONObject(data.getValue().toString());
                        value=json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(data.getIndex()==101){
                        dl_1=value;
                    }
                    if(data.getIndex()==102){
                        dl_2=value;
                    }
                }
                if(dl_1>=0){
                    result.append(context.getString(R.string.device_management_device_double_light1)
                            +":"+ context.getString(dl_1>0?R.string.open:R.string.close));
                }
                if(dl_2>=0){
                    // The separator is added only when the first channel produced text, so a lone
                    // second channel gets no leading slash.
                    if(result.length()>0)result.append("/");
                    result.append(context.getString(R.string.device_management_device_double_light2)
                            +":"+ context.getString(dl_2>0?R.string.open:R.string.close));
                }
                break;
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                int fl_1=-1;
                int fl_2=-1;
                int fl_3=-1;
                int fl_4=-1;
                for(XLinkDataPoint data:datas){
                    int value=0;
                    try {

                        JSONObject json=new JSONObject(data.getValue().toString());
                        value=json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(data.getIndex()==101){
                        fl_1=value;
                    }
                    // Index 102 feeds fl_3 and index 103 feeds fl_2. The output therefore lists
                    // channels in index order 101, 102, 103, 104, labelled light1, light3, light2,
                    // light4.
                    if(data.getIndex()==102){
                        fl_3=value;
                    }
                    if(data.getIndex()==103){
                        fl_2=value;
                    }
                    if(data.getIndex()==104){
                        fl_4=value;
                    }
                }
                if(fl_1>=0){
                    result.append(context.getString(R.string.device_management_device_fourth_light1)
                            +":"+ context.getString(fl_1>0?R.string.open:R.string.close));
                }
                if(fl_3>=0){
                    if(result.length()>0)result.append("/");
                    result.append(context.getString(R.string.device_management_device_fourth_light3)
                            +":"+ context.getString(fl_3>0?R.string.open:R.string.close));
                }
                if(fl_2>=0){
                    // The line break before this separator splits four channels into two rows of
                    // two, for example "L1:on/L3:off" and then "/L2:on/L4:off".
                    if(result.length()>0)result.append("\n/");
                    result.append(context.getString(R.string.device_management_device_fourth_light2)
                            +":"+ context.getString(fl_2>0?R.string.open:R.string.close));
                }
                if(fl_4>=0){
                    if(result.length()>0)result.append("/");
                    result.append(context.getString(R.string.device_management_device_fourth_light4)
                            +":"+ context.getString(fl_4>0?R.string.open:R.string.close));
                }
                break;
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                // Unlike the light branches, status starts at 0. A device with no index-1 point
                // therefore still reports closed.
                int status=0;
                for(XLinkDataPoint data:datas){
                    int value=0;
                    try {

                        JSONObject json=new JSONObject(data.getValue().toString());
                        value=json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(data.getIndex()==1){
                        status=value;

                    }
                }
                result.append(context.getString(status>0?R.string.open:R.string.close));
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                // -1 means the field was not reported. Each field is filled from the data point
                // whose index matches the switch below, and a later point with the same index
                // overwrites an earlier one.
                int power=-1;
                int mode=-1;
                int windSpeed=-1;
                int mandamp=-1;
                float temperature=-1.0F;
                int sleep=-1;
                for(XLinkDataPoint data:datas){
                    int value=0;
                    String text="";
                    try {

                        JSONObject json=new JSONObject(data.getValue().toString());
                        // With isFah set, the reading comes from key v instead of value. text
                        // keeps the raw string so the temperature can be parsed as a float.
                        if(isFah){
                            value=json.optInt("v");
                            text=json.optString("v");
                        }else{
                            value=json.optInt("value");
                            text=json.optString("value");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (data.getIndex()){
                        case 1:
                            // falls back to 26 when the value cannot be parsed
                            temperature=26.0F;
                            try {
                                // Doubled quote pairs are stripped before parsing, so a text of
                                // ""21.5"" becomes 21.5.
                                temperature=Float.parseFloat(text.replaceAll("\"\"",""));
                            } catch (Exception e) {
                            }
                            break;
                        case 2:
                            power=value;
                            break;
                        case 3:
                            sleep=value;
                            break;
                        case 4:
                            mode=value;
                            break;
                        case 6:
                            mandamp=value;
                            break;
                        case 7:
                            windSpeed=value;
                            break;
                    }
                }
                // power selects the label: 0 gives closed, 1 gives a heating label chosen by mode
                // (0, 1, 2, or any other value), 2 and 8 each have their own label, and any other
                // non-negative value gives plain open.
                if(power>=0){
                    if(power==0){
                        result.append(context.getString(R.string.close));
                    }else if(power==1){
                        if(mode==0){
                            result.append(context.getString(R.string.device_control_nuanfeng));
                        }else if(mode==1){
                            result.append(context.getString(R.string.device_control_dinuan) );
                        }else if(mode==2){
                            result.append(context.getString(R.string.device_control_nuanfenganddinuan));
                        }else{
                            result.append(context.getString(R.string.link_heating) );
                        }
                    }else if(power==2){
                        result.append(context.getString(R.string.device_control_lengfeng));
                    }else if(power==8){
                        result.append(context.getString(R.string.device_control_chushi));
                    }else{
                        result.append(context.getString(R.string.open));
                    }
                }
                if(temperature>0){
                    // Temperature is shown only after a power label. For example, power 0 with
                    // 22.5 gives the close text followed by (22.5). Without a power point the
                    // temperature is dropped, even when it was reported.
                    if(result.length()>0)result.append("("+temperature+")");

                }
                // Wind speed, quiet and sleep each get a leading slash only when text already
                // exists and their own condition holds.
                if(result.length()>0&&windSpeed>0) result.append("/");
                // Only wind speeds 4, 1, 5 and 3 map to labels: auto, low, mid and high.
                if(windSpeed==4){
                    result.append( context.getString(R.string.scene_devicecontral_auto));
                }else if(windSpeed==1){
                    result.append( context.getString(R.string.scene_devicecontral_low));
                }else if(windSpeed==5){
                    result.append(context.getString(R.string.scene_devicecontral_mid));
                }else if(windSpeed==3){
                    result.append(context.getString(R.string.scene_devicecontral_high));
                }
                if(result.length()>0&&mandamp==1) result.append("/");
                if(mandamp==1){
                    result.append( context.getString(R.string.scene_devicecontral_quiet));
                }
                if(result.length()>0&&sleep>0){
                    result.append("/");
                }
                if(sleep>0){
                    result.append( context.getString(R.string.device_control_sleep));
                }
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                // Unlike the other branches, this one always shows a number, which is 0 when no
                // index-1 point is present.
                int degree=0;
                for(XLinkDataPoint data:datas){
                    int value=0;
                    try {

                        JSONObject json=new JSONObject(data.getValue().toString());
                        value=json.optInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(data.getIndex()==1){
                        degree=value;
                    }
                }
                result.append(context.getString(R.string.zwave_curtains_expansion_degree)+" "+degree);
                break;
        }
        return result.toString();
    }
}
