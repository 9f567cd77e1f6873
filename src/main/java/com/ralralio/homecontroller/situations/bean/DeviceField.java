/*
 * Represents one controllable setting of a device: an index key, a value, a display string and a
 * display type. The type and display string both come from SituationManager when the object is
 * built. toField parses a device's status string into a list of these. toInput turns such a list
 * back into a command string. Both methods use a special "Pump" text format for two device ids and
 * a key/value form for all others.
 */
package com.ralralio.homecontroller.situations.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.pickerview.LoopBeanWithString;

import java.util.ArrayList;

import com.contrarywind.interfaces.IPickerViewData;

public class DeviceField implements LoopBeanWithString, IPickerViewData {

    /**
     * Holds an Integer, a String or a raw parsed object, depending on which device-id group
     * toField matched.
     */
    private Object value;
    private String index;
    private String showStr;
    /**
     * Fixed at construction; getModeImage and getModeName map it to resources.
     */
    private int fieldType;

    public DeviceField(String index, Object value, String deviceId) {
        this.index = index;
        this.value = value;
        // fieldType is set before showStr here. So when SituationManager builds the display
        // string, this object already carries its type. The Context constructor below does the
        // reverse order.
        this.fieldType = SituationManager.getDeviceShowType(deviceId,this);
        // Uses the application context, so this constructor works without an Activity at hand.
        this.showStr = SituationManager.getDeviceShowStr(PxIotApplication.getApplication(),deviceId, this);
    }

    public DeviceField(String index, Object value, String deviceId, Context context) {
        this.index = index;
        this.value = value;
        // Here showStr is computed while fieldType is still 0.
        this.showStr = SituationManager.getDeviceShowStr(context,deviceId, this);
        this.fieldType = SituationManager.getDeviceShowType(deviceId,this);

    }

    public int getFieldType() {
        return fieldType;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }


    public Object getValue() {
        return value;
    }

    @Override
    public String getPickerViewText() {
        return showStr;
    }

    @Override
    public String getShowStr() {
        return showStr;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getModeImage() {
        return SituationManager.getDeviceFieldTypeImage(fieldType);
    }

    public int getModeName() {
        return SituationManager.getDeviceFieldTypeName(fieldType);
    }

    private DeviceField() {
    }

    /**
     * Returns an empty list when a JSON parse fails. Fields parsed before the failure are kept.
     */
    public static ArrayList<DeviceField> toField(String deviceId, String input) {
        ArrayList<DeviceField> fieldList = new ArrayList<>();
        try {
            // These two devices report the text form "{Pump=A:x B:x C:x D:x;}" rather than JSON.
            if (deviceId.equals("160fa2b738da03e9160fa2b738dafa01") || deviceId.equals("160fa2b9042303e9160fa2b904237201")) {
                // Pump content looks like "{Pump=A:x B:x C:x D:x;}"
                input = input.replace("{Pump=", "");
                // After both replaces, "{Pump=A:1 B:2 C:100 D:120;}" becomes "A:1 B:2 C:100
                // D:120".
                input = input.replace(";}", "");
                LogUtils.e("TAG", "refreshView2: " + input);
                String[] values = input.split(" ");
                if (values.length>0){
                    for (String keyValue : values) {
                        if (keyValue.contains("A")){
                            // A non-numeric value throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            int index = Integer.parseInt(keyValue.replace("A:","").trim());
                            LogUtils.e("TAG", "refreshView2: 开关机"+index);
                            fieldList.add(new DeviceField("A",  index, deviceId));
                        }
                        if (keyValue.contains("B")){
                            int index = Integer.parseInt(keyValue.replace("B:","").trim());
                            LogUtils.e("TAG", "refreshView2: 模式"+index);
                            fieldList.add(new DeviceField("B",  index, deviceId));
                        }
                        if (keyValue.contains("C")){
                            int index = Integer.parseInt(keyValue.replace("C:","").trim());
                            // The raw reading is stored scaled as (raw-60)/2; for example, C:100
                            // gives 20. toInput applies the inverse 60+2*value.
                            index = (index-60)/2;
                            fieldList.add(new DeviceField("C",  index, deviceId));
                            LogUtils.e("TAG", "refreshView2: 当前温度="+index);
                        }
                        if (keyValue.contains("D")){
                            int index = Integer.parseInt(keyValue.replace("D:","").trim());
                            // Same scaling as C: D:120 is stored as 30.
                            index = (index-60)/2;
                            LogUtils.e("TAG", "refreshView2: 设置热水温度="+index);
                            fieldList.add(new DeviceField("D",  index, deviceId));
                        }
                    }
                }
            }else {
                // Turns pairs like "{power=1}" into "{power:1}" before parsing. Every '=' is
                // replaced, including any inside values.
                JSONObject jsonObject = JSON.parseObject(input.replaceAll("=",":"));
                for (String key : jsonObject.keySet()) {
                    Object value = null;

                    // The device id decides the value's Java type: a raw object, a String or an
                    // int. For an id not listed, value stays null, but the field is still added.
                    switch (deviceId) {
                        case "160fa2b60cc203e9160fa2b60cc23201":
                            value = jsonObject.get(key);
                            break;
                        case "160fa8b4d04e03e9160fa8b4d04ee001":
                        case "162afaba232503e9162afaba23259e01":
                        case "160fa8b9ba6903e9160fa8b9ba695401":
                        case "160fa2b71c8803e9160fa2b71c888c01":
                        case "160fa8b718ff03e9160fa8b718fff201":
                        case "160fa2b8365e03e9160fa2b8365ee401":
                        case "160042bb729403e9160042bb72949601":
                        case "160fa8b7225003e9160fa8b72250fe01":
                        case "160fa8b8366303e9160fa8b836633801":
                        case "160002bb752503e9160002bb75252601":
                        case "160fa2b8366403e9160fa2b836641802":
                        case "160002bb752603e9160002bb75260601":
                        case "160042bb72a003e9160042bb72a03201":
                        case "1603bec104eb03e91603bec104eb2401":
                            value = jsonObject.getString(key);
                            break;
                        case "160fa8b5470d03e9160fa8b5470d5601":
                        case "160042bed58403e9160042bed5842801":
                        case "160898c835f003e9160898c835f0d601":
                        case "16048cc3241303e916048cc324135c01":
                        case "16048cc1ca2303e916048cc1ca238201":
                        case "1603bec1cd5903e91603bec1cd599801":
                        case "160fa8b8cd3803e9160fa8b8cd388601":
                        case "160fa2b7a07d03e9160fa2b7a07d9601":
                        case "160fa8b9858c03e9160fa8b9858c6801":
                        case "160042baedfa03e9160042baedfa4801":
                        case "160fa8b80f1103e9160fa8b80f111001":
                        case "1603bebffd1f03e91603bebffd1f1c01":
                        case "1603bcc0b84603e91603bcc0b8462601":
                            value = jsonObject.getIntValue(key);
                            break;
                    }

                    LogUtils.e("TAG", "toField:key "+key+"value="+value );
                    fieldList.add(new DeviceField(key, value, deviceId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldList;
    }

    /**
     * Builds a command string, the reverse of toField. For the pump devices it writes {Pump:"A:1
     * B:2 C:100 D:120;"}. For others it writes {key:value,...}.
     */
    public static String toInput(String deviceId,ArrayList<DeviceField> fieldList) {
        StringBuffer input = new StringBuffer();
        input.append("{");
        if (deviceId.equals("160fa2b738da03e9160fa2b738dafa01")||deviceId.equals("160fa2b9042303e9160fa2b904237201")){
            for (int i = 0; i < fieldList.size(); i++) {
                DeviceField deviceField = fieldList.get(i);
                if (deviceField != null) {
                    switch (deviceField.getIndex()) {
                        case "A":
                            // Only the A entry writes the opening Pump:" prefix, so A must come
                            // first in the list for the string to form correctly.
                            input.append("Pump:\"A:" + deviceField.getValue());
                            break;
                        case "B":
                            input.append(" B:" + deviceField.getValue());
                            break;
                        case "C":
                            // Converts the stored value back to the raw scale: 20 becomes
                            // 60+40=100. The value must be an Integer, or the cast throws
                            // ClassCastException.
                            input.append(" C:" + (60+2*((int) deviceField.getValue())));
                            break;
                        case "D":
                            input.append(" D:" + (60+2*((int) deviceField.getValue())));
                            break;
                    }
                }
            }
            input.append(";\"");
        }else {
            for (int i = 0; i < fieldList.size(); i++) {
                DeviceField deviceField = fieldList.get(i);
                if (deviceField != null) {
                    // Each value is written through JTools.toJson, while the key is appended
                    // as-is, without quotes.
                    input.append(deviceField.getIndex() + ":" + JTools.toJson(fieldList.get(i).getValue()));
                    if (i < fieldList.size() - 1) {
                        input.append(",");
                    }
                }
            }
        }

        input.append("}");
        return input.toString();
    }

}
