/*
 * Holds the shared state of the scene being built or edited, and converts between stored scene
 * data and the text, icons and screens the app shows. getInstance always returns one lazily
 * created object. One screen fills in the chosen devices, each device's chosen fields, the timer
 * period and the trigger condition, and a later screen reads them back. clearTriggerData,
 * clearPeriod and the clear methods reset that state between edits. Static helpers turn weekday
 * flags and a time into a cron string and back into labels. They also map product IDs and field
 * indexes to trigger conditions, labels, icons and detail screens, and build the field that
 * switches a device.
 */
package com.ralralio.homecontroller.situations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.aboutdevice.AboutAirLiteWanderLeadActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutBamBooActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutCurtaionsActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutDehumifierActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutEngerPumpActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutFiveHoldSocketActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutHotPumpExecutorActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutIntergralWaterHeaterActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutLightActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutLowEndThermostatActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutNewAirExecutorActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutNewAirLiteActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutNewEnergyActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutPhnixThermostatBluetoothActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutSeveralDegreeSpaceThermostatActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutTCLWaterHeaterActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutThermostatActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutThermostatBlueToothActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutThermostatLiteActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutThermostatZwaweActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutWaterPumpActivity;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.situations.bean.SituationBean;
import com.ralralio.homecontroller.situations.bean.TriggerDeviceBean;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every product table below is keyed by the same product ID strings. Supporting another product
 * means adding a case to each switch that should know it: devTriggerData, devTriggerField,
 * devTriggerTodata, getDevAboutClazz, getDevSituationTypeImg, getDeviceMode, getDeviceShowType,
 * getDeviceShowStr, getDeviceCloseFiedl and isSupportDevTrigger. A product missing from one switch
 * falls silently to that switch's default, which differs per method: nothing added, an empty
 * string, 0, null or false.
 */
public class SituationManager {
    /**
     * These are string resource IDs stored as instance fields, not resolved text. The static
     * helpers further down use R.string.open and R.string.close directly instead of these fields.
     */
    public int open = R.string.open;
    public int close = R.string.close;
    public static final int  SHORTCUT    = 1;   //快捷方式
    /**
     * Weekday label resource IDs in Monday-first order. weekId2 below holds the same days in
     * Sunday-first order, which is the order the local array in getCronPeriod uses for cron day
     * numbers.
     */
    public   int []  weekId  = {R.string.week_monday,R.string.week_tuesday,
            R.string.week_wednesday, R.string.week_thursday,
            R.string.week_friday,    R.string.week_saturday,
            R.string.week_sunday}; // 星期
    /**
     * Sunday-first weekday labels. Cron day n corresponds to index n - 1 in this order, so day 1
     * is Sunday and day 2 is Monday.
     */
    public   int []  weekId2 = {R.string.sunday,     R.string.monday,
            R.string.tuesday,    R.string.wednesday,
            R.string.thursday,   R.string.friday,
            R.string.saturday};
    public static final int    TIMEING   = 2;   //定时
    public static final int    SMART     = 3;   //智能
    public static final int TEMPLATE_TIMEING    = 200;  //定时模板
    public static final int BYDEVICE         = 400;  //设备触发
    /**
     * Comparison operator codes 1..6. getStrSymbls turns each code into its operator text. Any
     * other number, including the -1 that clearTriggerData writes, gives an empty string.
     */
    public static final int COM_SYMBOLS_EQULW = 1;      //=
    public static final int COM_SYMBOLS_DAYU = 2;       //大于
    public static final int COM_SYMBOLS_XIAOYU = 3;     //小于
    public static final int COM_SYMBOLS_XIAOYU_DENGYU = 4;  //小于等于
    public static final int COM_SYMBOLS_DAYU_DENGYU = 5;    //大于等于
    public static final int COM_SYMBOLS_BU_DENGYU = 6;      //不等于

    /**
     * Light trigger type codes 100..104. devTriggerField maps ONE..FOUR to the channel fields
     * H12..H15, and devTriggerTodata maps those fields back. devTriggerTodata produces ZERO for
     * products with a single light. The value 100 is shared with Temp_SHORTCUT, so these codes
     * must not be mixed with the sensor or shortcut codes in one switch.
     */
    public static final int DEVICE_LIGHT_ZERO = 100;//灯光打开
    public static final int DEVICE_LIGHT_ONE = 101;
    public static final int DEVICE_LIGHT_TWO = 102;
    public static final int DEVICE_LIGHT_THREE = 103;
    public static final int DEVICE_LIGHT_FOUR = 104;

    /**
     * Both fields are public and start at -1. Their getters and setters near the end of the class
     * only read and replace them, with no validation.
     */
    public int personScene = -1;
    public int  windowOpen  = -1;

    /**
     * Field display type codes. getDeviceShowType returns them as bare literals rather than by
     * name, and getDeviceFieldTypeName and getDeviceFieldTypeImage turn a code into a label and an
     * icon. A number added in getDeviceShowType therefore needs a matching constant and a case in
     * both lookups, or it shows the error label and icon.
     */
    public static final int FIELD_MODE_SWITCH = 1;
    public static final int FIELD_MODE_MODE = 2;
    public static final int FIELD_MODE_WIND = 3;
    public static final int FIELD_MODE_TEMP = 4;
    public static final int FIELD_MODE_CURTAIN = 5;
    public static final int FIELD_MODE_HOTPUMP = 6;
    public static final int FIELD_MODE_WATERPUMP = 7;
    public static final int FIELD_MODE_FIVEHOLDSOCKET_SWITCH = 8;

    /**
     * The five-hole socket has two switchable outputs. getDeviceShowType gives 8 for its H1 field
     * and 9 for its H2 field.
     */
    public static final int FIELD_MODE_FIVEHOLDSOCKET_LIGHT = 9;

    /**
     * 10 is a single light. 11..14 are the channels of multi-channel panels, so channel n of a
     * panel maps to 10 + n: getDeviceShowType turns channel1 into 11 and channel4 into 14.
     */
    public static final int FIELD_MODE_LIGHT0 = 10;
    public static final int FIELD_MODE_LIGHT1 = 11;//(左灯)灯
    public static final int FIELD_MODE_LIGHT2 = 12;//(右灯)灯
    public static final int FIELD_MODE_LIGHT3 = 13;//第3灯
    public static final int FIELD_MODE_LIGHT4 = 14;//第4灯
    /**
     * Heat pump and water pump codes. getDeviceShowType gives 15 for a heat pump's D field, and
     * 16, 17, 19 and 20 for the water pump product's H00, L15, H01 and L07 fields.
     */
    public static final int FIELD_MODE_WATER_TEMP = 15;//热泵出水温
    public static final int FIELD_MODE_HOTWATER_CIRCULATION = 16;//热泵热水循环
    public static final int FIELD_MODE_HOTWATER_SWITCH = 17;//热泵开关
    public static final int FIELD_MODE_HUMIDITY = 18;//湿度
    public static final int FIELD_MODE_HOTWATER_SWITCH_MODE = 19;
    public static final int FIELD_MODE_HOTWATER_CIRCULATION_MODE = 20;

    /**
     * The new energy product's three temperatures. getDeviceShowType maps Z20 to 21, Z21 to 22 and
     * Z09 to 23. getDeviceShowStr decodes all three with the same (data - 100) / 2 rule.
     */
    public static final int FIELD_NEW_ENERGY_DEVICE = 21;//新能源-制冷温度
    public static final int FIELD_NEW_ENERGY_DEVICE_HOT = 22;//新能源-制热温度
    public static final int FIELD_NEW_ENERGY_DEVICE_HOT_WATER = 23;//新能源-热水温度

    public static final int PID = 30;

        /*天气数据类型*/
    public static final int WEATHER      = 300;
    public static final int WEATHER_TEMP = 301;
    public static final int WEATHER_HUM  = 302;
    public static final int WEATHER_PM   = 303;
    /**
     * 5 is also the value of FIELD_MODE_CURTAIN, COM_SYMBOLS_DAYU_DENGYU and PM_INDOOR. Which
     * meaning applies depends entirely on the method that reads the number.
     */
    public static final int NONE         = 5;

    /**
     * General comparison chosen for a scene: a COM_SYMBOLS_* code. -1 is both its start value and
     * the value clearTriggerData writes back.
     */
    public  int comSymbls    = -1;
    /**
     * Device trigger condition. devTriggerTodata fills comType_dev (a TEMP_INDOOR-style or
     * DEVICE_LIGHT_* code), comUnit_dev and comValue_dev from a stored field and value. comPid_dev
     * and comDid_dev are only reset in this class, by clearTriggerData, which sets numbers to -1
     * and strings to null.
     */
    public  String comPid_dev;
    public  int comValue_dev;
    public  String comUnit_dev;
    public  int comType_dev;
    public  int comDid_dev;
    public int comSymbls_dev;
    /**
     * Compared value for the general condition. It starts at -1 and clearTriggerData restores -1,
     * together with comSymbls.
     */
    public int comValue = -1;
    /**
     * Seven-entry weekday flags, in the form toCloudCron takes: index i becomes cron day number i
     * + 1. clearPeriod sets the array to null, and toCloudCron returns an empty string for a null
     * array.
     */
    public boolean []  weeks; //周期
    /**
     * The location names start as empty strings, but clearTriggerData sets province, city and dist
     * to null. Readers must therefore accept both null and empty.
     */
    public String province = "";  //省
    public String city     = "";  //市
    public String dist     = "";  //区
    /**
     * Location IDs. clearTriggerData does not reset these, so they keep their values across a
     * trigger reset.
     */
    public String provinceID = "";  //省
    public String cityID     = "";  //市



    /**
     * Sensor trigger type codes. devTriggerData tags each value list with an INDOOR code, and
     * devTriggerDataMean labels any of the ten codes. devTriggerField and devTriggerTodata convert
     * between a code and the product's own field name. The OUTDOOR codes appear only in
     * devTriggerDataMean.
     */
    public static final int TEMP_INDOOR  = 1;
    public static final int TEMP_OUTDOOR = 2;
    public static final int HUM_INDOOR   = 3;
    public static final int HUM_OUTDOOR  = 4;
    public static final int PM_INDOOR    = 5;
    public static final int PM_OUTDOOR   = 6;
    public static final int TVOC_INDOOR  = 7;
    public static final int TVOC_OUTDOOR = 8;
    public static final int CO2_INDOOR   = 9;
    public static final int CO2_OUTDOOR  = 10;
    public static final int Temp_SHORTCUT  = 100;
    /**
     * 按设备ID保存的已选字段数据集合
     */
    private HashMap<Integer, ArrayList<DeviceField>> deviceChooseDataMap = new HashMap<>();
    /**
     * Scene list supplied by setSceneBeanList. It stays null until then, and getSceneBean iterates
     * it without a null check, so it must be set before any lookup.
     */
    private ArrayList<SituationBean> SceneBeanList;
    /**
     * 当前选中的设备ID集合
     */
    public  ArrayList<Integer> chooseDeviceList = new ArrayList<>();
    /**
     * Initialization-on-demand holder. The JVM creates INSTANCE when LazyHolder is first used,
     * which happens inside getInstance, and class initialization runs exactly once even if several
     * threads call getInstance together. The object itself has no locking, so its fields are plain
     * shared mutable state.
     */
    public static class  LazyHolder{
        private static  final SituationManager INSTANCE = new SituationManager();

        private LazyHolder() {}
    }
    /**
     * All getInstance callers receive the same object and share its fields. The class still has an
     * implicit public constructor, so an instance created with new is separate from this one.
     */
    public static SituationManager getInstance() {
        return  LazyHolder.INSTANCE;
    }
    /**
     * The single device chosen on a screen; clearSelectedDeviceId writes -1. The field is a boxed
     * Integer, so compare it with equals: == on boxed values above 127 compares object identity,
     * not the number.
     */
    public Integer selectedDeviceId = -1;
    private String chooseSenceId = "";
    private String chooseSenceName = "";
    /**
     * Timer hour and minute. clearPeriod writes -1 to both, and toCloudCron returns an empty
     * string for any negative hour or minute, so -1 in either field means no time is set.
     */
    public  int Hour = -1;
    public  int Min  = -1;

    /**
     * The scene currently being edited, as the service's bean type. It is set and read only
     * through setCurrentSceneBean and getCurrentSceneBean.
     */
    private XLinkService.SceneBean currentSceneBean;
    /**
     * Plain flag with a getter and setter; nothing else in this class reads or writes it.
     */
    private boolean openData;
    /*当前修改或新建场景的类型*/
    private int   SenceType;
    private String   currentID;
    private int currentName = 0;
    private int currentType = 0;
    /**
     * Resets the timer part of the state: hour and minute to -1, and the weekday flags to null.
     * clearTriggerData calls this first, so a full trigger reset also clears the period.
     */
    public void clearPeriod() {
        Min = Hour  = -1;
        weeks = null;
    }

    /** 获取script字段
     *
     */
    public static String  toCloudCron(boolean[] weeks, int hour, int min) {

        // Builds a six-field cron string: seconds, minutes, hours, day of month, month, day of
        // week. The seconds field is always 0. Null flags, or a negative hour or minute, return an
        // empty string instead of a schedule, which is how an unset period from clearPeriod is
        // reported.
        if(weeks == null || hour <0 || min < 0) {
            return  "";
        }

        // Collects the 1-based positions of the set flags as a comma-separated list and counts
        // them. weeks[0] becomes 1, so flags {true,false,true,false,false,false,false} give "1,3"
        // with count 2. The array length is not checked; only positions that are set are used.
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // A comma goes in only before the second and later entries, so the list has no leading or
        // trailing separator.
        for(int i = 0; i < weeks.length; i ++ ) {
            if(weeks[i]) {
                count ++;
                if(sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(i + 1);
            }
        }

        //一次性
        if(count == 0) {
            // No weekday chosen means a one-shot run. The schedule pins a concrete day of month
            // and month, taken from today unless the requested time has already passed.
            Calendar calendar = Calendar.getInstance();
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);

            // Today's month and day are read first, so they stand when the requested time is still
            // ahead today.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            //如果小时比当前小时小或时间比当前时间小,加1天
            if(hour < h || (hour == h && min < m)) {
                // Calendar.add rolls over month and year. For example, 07:30 requested at 08:00 on
                // 31 January targets 1 February. month and day are read again after the shift for
                // that reason.
                calendar.add(Calendar.DAY_OF_MONTH,1);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
            // Calendar.MONTH is 0-based, hence month + 1. Example: hour 7, minute 30, target 6
            // March gives "0 30 7 6 3 ?". No year is written, and the day-of-week field is "?"
            // because the day of month is fixed.
            return "0 " + min + " " + hour + " " + day + " " + (month + 1) + " ?";
        }

        // All seven flags set collapses to every day: hour 7, minute 30 gives "0 30 7 * * ?".
        // getCronPeriod tests for this "* * ?" suffix before anything else.
        if(count == 7) {
            return "0 " + min + " " + hour  + " * * ?";
        }
        // Some weekdays chosen: day of month is "?", any month, then the list built above, for
        // example "0 30 7 ? * 1,3". getCronPeriod recognises this form by its "? *" part and reads
        // the list from the sixth token.
        return "0 " + min + " " + hour  + " ? * " + sb.toString();
    }
    /**
     * Returns a path made of a fixed prefix, the given pid and a "/device" suffix. pid is inserted
     * as given, with no check, so a null pid becomes the text null.
     */
    public static String getXNMS(String pid) {
        return "xlink/corp/YOUR_CORP_ID/product/" + pid + "/device";
    }

    //获取场景的自定义名称显示
    public  static   int   getDeviceFieldTypeName(int type) {
        // Maps a FIELD_MODE_* code (the same numbers getDeviceShowType returns) to a label string
        // resource ID. Any code without a case keeps data_error, including 0, which
        // getDeviceShowType returns when it recognises nothing.
        int id = R.string.data_error;
        switch(type) {
            // Each case only replaces id and breaks, so the order of the cases does not matter and
            // no case falls through into another.
            case FIELD_MODE_SWITCH:
                id = R.string.device_control_switch;
                break;
            case FIELD_MODE_MODE:
                //模式
                id = R.string.situation_about_deivce_mode;
                break;
            case FIELD_MODE_LIGHT0:
                id = R.string.situation_about_deivce_light2;
                break;
            case FIELD_MODE_LIGHT1:
                id = R.string.situation_about_deivce_light_left;
                break;
            case FIELD_MODE_LIGHT2:
                id = R.string.situation_about_deivce_light_right;
                break;
            case FIELD_MODE_LIGHT3:
                id = R.string.situation_about_deivce_light_3;
                break;
            case FIELD_MODE_LIGHT4:
                id = R.string.situation_about_deivce_light_4;
                break;
            case FIELD_MODE_TEMP:
                //温度
                id = R.string.situation_about_deivce_set_tem;
                break;
            case FIELD_MODE_WIND:
                //风速
                id = R.string.situation_about_deivce_bamboo_wind;
                break;
            case FIELD_MODE_CURTAIN:
                //窗帘
                id = R.string.situation_about_deivce_curtains_open;
                break;
            case FIELD_MODE_HOTPUMP:
                //热泵
                id = R.string.index_device_hotpump;
                break;
            case FIELD_MODE_WATERPUMP:
                //水泵
                id = R.string.situation_about_deivce_hotpumpexecutor_pump;
                break;
            case FIELD_MODE_WATER_TEMP:
                //热泵出水温
                id = R.string.situation_about_deivce_engerpump_set_water;
                break;
            case FIELD_MODE_HOTWATER_CIRCULATION:
                //热泵循环
                id = R.string.device_management_device_hot_water_pump_xunhuan;
                break;
            case FIELD_MODE_HOTWATER_SWITCH:
                //热泵开关
                id = R.string.device_management_device_hot_pump_switch;
                break;
            case FIELD_MODE_HUMIDITY:
                //湿度
                id = R.string.situation_about_deivce_set_humidity;
                break;
            case FIELD_MODE_HOTWATER_SWITCH_MODE:
                id = R.string.device_management_device_hot_water_pump_xunhuan_model;
                break;
            case FIELD_MODE_HOTWATER_CIRCULATION_MODE:
                id = R.string.device_management_device_hot_pump_model;
                break;
            case FIELD_NEW_ENERGY_DEVICE:
                //新能源-制冷温度
                id = R.string.ref_temp_name;
                break;
            case FIELD_NEW_ENERGY_DEVICE_HOT:
                //新能源-制热温度
                id = R.string.hot_temp_name;
                break;
            case FIELD_NEW_ENERGY_DEVICE_HOT_WATER:
                //新能源-热水温度
                id = R.string.hot_water_temp_name;
                break;
            case FIELD_MODE_FIVEHOLDSOCKET_SWITCH:
                //五孔取电开关
                id = R.string.new_time_setting_fiveholesocket_socketswich;
                break;
            case FIELD_MODE_FIVEHOLDSOCKET_LIGHT:
                //五孔夜灯开关
                id = R.string.new_time_setting_fiveholesocket_lightswich;
                break;
        }

        // This is a resource ID, not text; callers resolve it with a Context.
        return id;
    }
    /**
     * Icon counterpart of getDeviceFieldTypeName for the same codes. Several codes share one icon:
     * every switch code, every mode code, every light code, and every temperature-like value
     * including humidity.
     */
    public static int  getDeviceFieldTypeImage(int type) {
        // Fallback icon kept for any code without a case, including 0.
        int id = R.mipmap.icon_zwave_add_device_err;
        switch(type) {
            case FIELD_MODE_SWITCH:
            case FIELD_MODE_HOTWATER_SWITCH:
            case FIELD_MODE_FIVEHOLDSOCKET_SWITCH:
                //开关
                id = R.mipmap.ic_scene_off;
                break;
            case FIELD_MODE_MODE:
            case FIELD_MODE_HOTWATER_SWITCH_MODE:
            case FIELD_MODE_HOTWATER_CIRCULATION_MODE:
                //模式
                id = R.mipmap.ic_scene_moshi;
                break;
            case FIELD_MODE_LIGHT0:
            case FIELD_MODE_LIGHT1:
            case FIELD_MODE_LIGHT2:
            case FIELD_MODE_LIGHT3:
            case FIELD_MODE_LIGHT4:
            case FIELD_MODE_FIVEHOLDSOCKET_LIGHT:
                id = R.mipmap.ic_scene_light;
                break;
            case FIELD_MODE_TEMP:
            case FIELD_NEW_ENERGY_DEVICE:
            case FIELD_NEW_ENERGY_DEVICE_HOT:
            case FIELD_NEW_ENERGY_DEVICE_HOT_WATER:

            case FIELD_MODE_WATER_TEMP:
            case FIELD_MODE_HUMIDITY:
                //温度
                id = R.mipmap.ic_scene_wendu;
                break;
            case FIELD_MODE_WIND:
                //风速
                id = R.mipmap.ic_scene_fengsu;
                break;
            case FIELD_MODE_CURTAIN:
                //窗帘
                id = R.mipmap.ic_scene_chuanglian;
                break;
            case FIELD_MODE_HOTPUMP:
                //热泵
                id = R.mipmap.ic_scene_rebeng;
                break;
            case FIELD_MODE_WATERPUMP:
                //水泵
                id = R.mipmap.ic_scene_shuibeng;
                break;
            // The circulation code reuses the switch icon instead of having its own.
            case FIELD_MODE_HOTWATER_CIRCULATION:
                //热泵循环
                id = R.mipmap.ic_scene_off;
                break;
        }

        return id;
    }

    /**
     * Appends to list the sensor values this product can be triggered on, as one TriggerDeviceBean
     * per measurement. Each bean gets a type code, two label texts, a value list and a unit.
     * Products without a case add nothing. The list is only appended to, never cleared, so calling
     * twice with the same list duplicates entries.
     */
    public static void devTriggerData(Context context, ArrayList<TriggerDeviceBean> list, String pid) {
        // Switching on a String calls hashCode on it, so a null pid throws NullPointerException
        // before any case runs.
        switch (pid) {
            case "160fa8b8cd3803e9160fa8b8cd388601": {
                // PM2.5 choices: "1", then 10 to 200 in steps of 10, 21 entries in total. For
                // these entries the integer argument equals the shown number.
                ArrayList pmValues = new ArrayList<>();
                pmValues.add(new ExtendString("1", 1));
                for (int i = 1; i <= 20; i++) {
                    int value = i * 10;
                    pmValues.add(new ExtendString("" + value, value));
                }
                list.add(new TriggerDeviceBean(PM_INDOOR,
                        context.getString(R.string.pm25) + context.getString(R.string.situation_trigger_change),
                        context.getString(R.string.pm25)
                        + context.getString(R.string.situation_trigger_concentration), pmValues, "ug/m\u00b3"));
                // TVOC choices "0.0" to "0.9" plus "1.0". The integer argument is 1000 times the
                // shown value, so "0.3" goes with 300. The two other TVOC products below use a
                // factor of 100 instead, so the scale depends on the product.
                ArrayList tvocValues = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    tvocValues.add(new ExtendString("0." + i, i * 100));
                }
                tvocValues.add(new ExtendString("1.0", 1000));
                list.add(new TriggerDeviceBean(TVOC_INDOOR,
                        context.getString(R.string.tvoc) + context.getString(R.string.situation_trigger_change),
                        context.getString(R.string.tvoc)
                        + context.getString(R.string.situation_trigger_concentration), tvocValues, "mg/m\u00b3"));
                // CO2 choices 400 to 1500 ppm in steps of 100: i runs 0..11, giving 12 entries.
                // Shown text and integer are the same number.
                ArrayList co2Values = new ArrayList<>();
                for (int i = 0; i <= 11; i++) {
                    int value = i * 100 + 400;
                    co2Values.add(new ExtendString("" + value, value));
                }
                list.add(new TriggerDeviceBean(CO2_INDOOR,
                        context.getString(R.string.co2) + context.getString(R.string.situation_trigger_change),
                        context.getString(R.string.co2)
                        + context.getString(R.string.situation_trigger_concentration), co2Values, "ppm"));
                break;
            }
            // These seven products share one temperature and humidity list. For both measurements
            // the integer argument is ten times the shown number.
            case "16048cc1ca2303e916048cc1ca238201":
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601":
            case "160fa8b5470d03e9160fa8b5470d5601":
            case "1603bec104eb03e91603bec104eb2401":
            case "1603bec1cd5903e91603bec1cd599801": {
                // The same text serves as both labels of the bean.
                String tempTitle = context.getString(R.string.situation_trigger_indoordoor)
                        + context.getString(R.string.temperature);
                ArrayList tempValues = new ArrayList<>();
                // i from 0 to 60 gives -15 to 45 degrees shown, with an integer ten times larger.
                // For example, i = 0 gives "-15" with -150, and i = 40 gives "25" with 250.
                for (int i = 0; i <= 60; i++) {
                    int value = i - 15;
                    tempValues.add(new ExtendString("" + value, value * 10));
                }
                list.add(new TriggerDeviceBean(TEMP_INDOOR, tempTitle, tempTitle, tempValues, "\u00b0C"));
                String humTitle = context.getString(R.string.situation_trigger_indoordoor)
                        + context.getString(R.string.humidity);
                ArrayList humValues = new ArrayList<>();
                // Humidity 10 to 100 percent in steps of 2 (46 entries), with the integer again
                // ten times the shown number. For example, i = 0 gives "10" with 100, and i = 45
                // gives "100" with 1000.
                for (int i = 0; i <= 45; i++) {
                    humValues.add(new ExtendString("" + (i * 2 + 10), i * 20 + 100));
                }
                list.add(new TriggerDeviceBean(HUM_INDOOR, humTitle, humTitle, humValues, "%"));
                break;
            }
            // This product offers only TVOC, with the integer 100 times the shown value: "0.5"
            // goes with 50 and "1.0" with 100.
            case "1603bebffd1f03e91603bebffd1f1c01": {
                ArrayList tvocValues = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    tvocValues.add(new ExtendString("0." + i, i * 10));
                }
                tvocValues.add(new ExtendString("1.0", 100));
                list.add(new TriggerDeviceBean(TVOC_INDOOR,
                        context.getString(R.string.tvoc) + context.getString(R.string.situation_trigger_change),
                        context.getString(R.string.tvoc)
                        + context.getString(R.string.situation_trigger_concentration), tvocValues, "mg/m\u00b3"));
                break;
            }
            // Same TVOC list and scale as the case above, written out separately.
            case "160fa8b80f1103e9160fa8b80f111001": {
                ArrayList tvocValues = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    tvocValues.add(new ExtendString("0." + i, i * 10));
                }
                tvocValues.add(new ExtendString("1.0", 100));
                list.add(new TriggerDeviceBean(TVOC_INDOOR,
                        context.getString(R.string.tvoc) + context.getString(R.string.situation_trigger_change),
                        context.getString(R.string.tvoc)
                        + context.getString(R.string.situation_trigger_concentration), tvocValues, "mg/m\u00b3"));
                break;
            }
            // Same ranges as the seven-product case, but unscaled: the integer equals the shown
            // number, so "25" goes with 25, not 250.
            case "160fa8b4d04e03e9160fa8b4d04ee001": {
                String tempTitle = context.getString(R.string.situation_trigger_indoordoor)
                        + context.getString(R.string.temperature);
                ArrayList tempValues = new ArrayList<>();
                for (int i = 0; i <= 60; i++) {
                    int value = i - 15;
                    tempValues.add(new ExtendString("" + value, value));
                }
                list.add(new TriggerDeviceBean(TEMP_INDOOR, tempTitle, tempTitle, tempValues, "\u00b0C"));
                String humTitle = context.getString(R.string.situation_trigger_indoordoor)
                        + context.getString(R.string.humidity);
                ArrayList humValues = new ArrayList<>();
                for (int i = 0; i <= 45; i++) {
                    int value = i * 2 + 10;
                    humValues.add(new ExtendString("" + value, value));
                }
                list.add(new TriggerDeviceBean(HUM_INDOOR, humTitle, humTitle, humValues, "%"));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a label from the indoor or outdoor prefix plus the measurement name, for any of the
     * ten sensor codes. Unlike devTriggerData, this method needs no product ID, because the code
     * alone decides the text.
     */
    public static String devTriggerDataMean(Context context, int type) {
        String mean;
        // The five measurements each have an indoor and an outdoor case, and only the prefix
        // resource differs between the two.
        switch (type) {
            case TEMP_INDOOR:
                mean = context.getString(R.string.situation_trigger_indoordoor) + context.getString(R.string.temperature);
                break;
            case TEMP_OUTDOOR:
                mean = context.getString(R.string.situation_trigger_outdoor) + context.getString(R.string.temperature);
                break;
            case HUM_INDOOR:
                mean = context.getString(R.string.situation_trigger_indoordoor) + context.getString(R.string.humidity);
                break;
            case HUM_OUTDOOR:
                mean = context.getString(R.string.situation_trigger_outdoor) + context.getString(R.string.humidity);
                break;
            case PM_INDOOR:
                mean = context.getString(R.string.situation_trigger_indoordoor) + context.getString(R.string.pm25);
                break;
            case PM_OUTDOOR:
                mean = context.getString(R.string.situation_trigger_outdoor) + context.getString(R.string.pm25);
                break;
            case TVOC_INDOOR:
                mean = context.getString(R.string.situation_trigger_indoordoor) + context.getString(R.string.tvoc);
                break;
            case TVOC_OUTDOOR:
                mean = context.getString(R.string.situation_trigger_outdoor) + context.getString(R.string.tvoc);
                break;
            case CO2_INDOOR:
                mean = context.getString(R.string.situation_trigger_indoordoor) + context.getString(R.string.co2);
                break;
            case CO2_OUTDOOR:
                mean = context.getString(R.string.situation_trigger_outdoor) + context.getString(R.string.co2);
                break;
            // Any other code, including -1 from clearTriggerData and the DEVICE_LIGHT_* codes,
            // gives an empty label.
            default:
                mean = "";
                break;
        }
        return mean;
    }

    /**
     * Converts a chosen trigger (product, type code, value) into a condition, filling only field
     * and compare_value. An unknown product, or a type its case does not test, leaves field at
     * whatever the new condition object starts with. In some cases compare_value is still filled
     * even then.
     */
    public static XLinkService.AdditionalCondition devTriggerField(String pid, int type, int value) {
        XLinkService.AdditionalCondition condition = new XLinkService.AdditionalCondition();
        switch (pid) {
            // Air quality product: S0 is CO2, S1 TVOC and S2 PM2.5, the same mapping
            // devTriggerTodata reverses. A type outside these three leaves both members untouched.
            case "160fa8b8cd3803e9160fa8b8cd388601":
                if (type == PM_INDOOR) {
                    condition.field = "S2";
                    condition.compare_value = "" + value;
                } else if (type == TVOC_INDOOR) {
                    condition.field = "S1";
                    condition.compare_value = "" + value;
                } else if (type == CO2_INDOOR) {
                    condition.field = "S0";
                    condition.compare_value = "" + value;
                }
                break;
            // Light panels: the condition compares a channel field against "1", and value is
            // ignored.
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752503e9160002bb75252601":
            case "160002bb752603e9160002bb75260601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                // DEVICE_LIGHT_ONE selects H12, and so on up to FOUR and H15. DEVICE_LIGHT_ZERO,
                // or any other code, matches none of these branches.
                if (type == DEVICE_LIGHT_ONE) {
                    condition.field = "H12";
                } else if (type == DEVICE_LIGHT_TWO) {
                    condition.field = "H13";
                } else if (type == DEVICE_LIGHT_THREE) {
                    condition.field = "H14";
                } else if (type == DEVICE_LIGHT_FOUR) {
                    condition.field = "H15";
                }
                // Set after the branches, so even an unmatched type produces compare_value "1"
                // with no field.
                condition.compare_value = "1";
                break;
            // Temperature and humidity products: O00 is temperature and O01 humidity.
            case "16048cc1ca2303e916048cc1ca238201":
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601":
            case "1603bec104eb03e91603bec104eb2401":
            case "1603bec1cd5903e91603bec1cd599801":
                // value is written as decimal text, unchanged. With the scaled lists from
                // devTriggerData, a chosen 25 degrees arrives as 250 and is sent as "250".
                if (type == TEMP_INDOOR) {
                    condition.field = "O00";
                } else if (type == HUM_INDOOR) {
                    condition.field = "O01";
                }
                // Written even when type matched neither field, so compare_value can be set while
                // field is not.
                condition.compare_value = "" + value;
                break;
            // TVOC-only products share field S5. Another type leaves the condition empty.
            case "1603bebffd1f03e91603bebffd1f1c01":
            case "160fa8b80f1103e9160fa8b80f111001":
                if (type == TVOC_INDOOR) {
                    condition.field = "S5";
                    condition.compare_value = "" + value;
                }
                break;
            // This product, and the single-switch cases further down, trigger on one fixed field
            // equal to "1", whatever type and value are passed.
            case "1603bcc0b84603e91603bcc0b8462601":
                condition.field = "H00";
                condition.compare_value = "1";
                break;
            // Fixed field H12, compared against "1".
            case "160042bb729403e9160042bb72949601":
                condition.field = "H12";
                condition.compare_value = "1";
                break;
            // Indoor temperature and humidity on S1 and S2. For the air quality product above,
            // those same names mean TVOC and PM2.5, so a field name only has meaning together with
            // its product.
            case "160fa8b5470d03e9160fa8b5470d5601":
                if (type == TEMP_INDOOR) {
                    condition.field = "S1";
                } else if (type == HUM_INDOOR) {
                    condition.field = "S2";
                }
                condition.compare_value = "" + value;
                break;
            // Fixed field H11, compared against "1".
            case "160fa2b8365e03e9160fa2b8365ee401":
                condition.field = "H11";
                condition.compare_value = "1";
                break;
            // S110 is temperature and S111 humidity. devTriggerData lists this product's values
            // unscaled, so a chosen 25 is sent as "25".
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                if (type == TEMP_INDOOR) {
                    condition.field = "S110";
                } else if (type == HUM_INDOOR) {
                    condition.field = "S111";
                }
                condition.compare_value = "" + value;
                break;
            // Same fixed H11 rule as the earlier single-switch product.
            case "160fa8b718ff03e9160fa8b718fff201":
                condition.field = "H11";
                condition.compare_value = "1";
                break;
            default:
                break;
        }
        return condition;
    }

    /**
     * Reverse of devTriggerField: from a stored condition's field and value it writes comType_dev,
     * comUnit_dev and, for numeric sensors, comValue_dev on the given manager. A field a case does
     * not recognise leaves those members as they were, so values from an earlier call remain
     * unless clearTriggerData ran first.
     */
    public static void devTriggerTodata(String pid, String field, String value, SituationManager manager) {
        switch (pid) {
            // Air quality product: the parse happens before the field is checked, so comValue_dev
            // is stored even when the field is none of S0..S2.
            case "160fa8b8cd3803e9160fa8b8cd388601":
                // Only this case catches a failed parse; the exception is printed and comValue_dev
                // keeps its old value. In the other numeric cases a non-numeric value throws
                // NumberFormatException out of the method.
                try {
                    manager.comValue_dev = Integer.parseInt(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // S0, S1 and S2 give CO2, TVOC and PM2.5 with their units, mirroring
                // devTriggerField.
                if (field.equals("S0")) {
                    manager.comType_dev = CO2_INDOOR;
                    manager.comUnit_dev = "ppm";
                } else if (field.equals("S1")) {
                    manager.comType_dev = TVOC_INDOOR;
                    manager.comUnit_dev = "mg/m\u00b3";
                } else if (field.equals("S2")) {
                    manager.comType_dev = PM_INDOOR;
                    manager.comUnit_dev = "\u03bcg/m\u00b3";
                }
                break;
            // Four-channel panels: H12..H15 map back to DEVICE_LIGHT_ONE..FOUR with an empty unit.
            // Light cases never touch comValue_dev.
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                if (field.equals("H12")) {
                    manager.comType_dev = DEVICE_LIGHT_ONE;
                    manager.comUnit_dev = "";
                } else if (field.equals("H13")) {
                    manager.comType_dev = DEVICE_LIGHT_TWO;
                    manager.comUnit_dev = "";
                } else if (field.equals("H14")) {
                    manager.comType_dev = DEVICE_LIGHT_THREE;
                    manager.comUnit_dev = "";
                } else if (field.equals("H15")) {
                    manager.comType_dev = DEVICE_LIGHT_FOUR;
                    manager.comUnit_dev = "";
                }
                break;
            // Temperature and humidity products: O00 maps to TEMP_INDOOR and O01 to HUM_INDOOR.
            case "16048cc1ca2303e916048cc1ca238201":
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601":
            case "1603bec104eb03e91603bec104eb2401":
            case "1603bec1cd5903e91603bec1cd599801":
                // The field sets type and unit; the value is parsed afterwards whichever field
                // matched, and nothing catches a parse failure here.
                if (field.equals("O00")) {
                    manager.comType_dev = TEMP_INDOOR;
                    manager.comUnit_dev = "\u00b0C";
                } else if (field.equals("O01")) {
                    manager.comType_dev = HUM_INDOOR;
                    manager.comUnit_dev = "%";
                }
                // The stored text is the scaled number that devTriggerField wrote, so "250"
                // becomes comValue_dev 250, not 25.
                manager.comValue_dev = Integer.parseInt(value);
                break;
            // TVOC only. Nothing is changed unless the field is S5, and the value is parsed only
            // in that case.
            case "1603bebffd1f03e91603bebffd1f1c01":
                if (field.equals("S5")) {
                    manager.comType_dev = TVOC_INDOOR;
                    manager.comUnit_dev = "mg/m\u00b3";
                    manager.comValue_dev = Integer.parseInt(value);
                }
                break;
            // Two-channel panels accept only H12 and H13, so any other field from these products
            // leaves type and unit unchanged.
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                if (field.equals("H12")) {
                    manager.comType_dev = DEVICE_LIGHT_ONE;
                    manager.comUnit_dev = "";
                } else if (field.equals("H13")) {
                    manager.comType_dev = DEVICE_LIGHT_TWO;
                    manager.comUnit_dev = "";
                }
                break;
            // Single-light product: H12 maps to DEVICE_LIGHT_ZERO, with no unit and no value.
            case "160042bb729403e9160042bb72949601":
                if (field.equals("H12")) {
                    manager.comType_dev = DEVICE_LIGHT_ZERO;
                    manager.comUnit_dev = "";
                }
                break;
            // Same TEMP and HUM mapping as the O00/O01 group, but read from S1 and S2, with the
            // value parsed unguarded afterwards.
            case "160fa8b5470d03e9160fa8b5470d5601":
                if (field.equals("S1")) {
                    manager.comType_dev = TEMP_INDOOR;
                    manager.comUnit_dev = "\u00b0C";
                } else if (field.equals("S2")) {
                    manager.comType_dev = HUM_INDOOR;
                    manager.comUnit_dev = "%";
                }
                manager.comValue_dev = Integer.parseInt(value);
                break;
            case "160fa8b80f1103e9160fa8b80f111001":
                if (field.equals("S5")) {
                    manager.comType_dev = TVOC_INDOOR;
                    manager.comUnit_dev = "mg/m\u00b3";
                    manager.comValue_dev = Integer.parseInt(value);
                }
                break;
            // These two products keep their single light on H11, also mapped to DEVICE_LIGHT_ZERO.
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                if (field.equals("H11")) {
                    manager.comType_dev = DEVICE_LIGHT_ZERO;
                    manager.comUnit_dev = "";
                }
                break;
            // S110 and S111 map to temperature and humidity, and the value is parsed afterwards
            // whichever field matched.
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                if (field.equals("S110")) {
                    manager.comType_dev = TEMP_INDOOR;
                    manager.comUnit_dev = "\u00b0C";
                } else if (field.equals("S111")) {
                    manager.comType_dev = HUM_INDOOR;
                    manager.comUnit_dev = "%";
                }
                manager.comValue_dev = Integer.parseInt(value);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a cron string produced by toCloudCron back into a period label. A null cron throws,
     * since endsWith is called on it directly.
     */
    public static String getCronPeriod(Context context,String cron) {
        // Tested first because an every-day string such as "0 30 7 * * ?" also ends with "?" and
        // would otherwise be labelled as one-shot.
        if(cron.endsWith("* * ?")) { //每天
            return context.getString(R.string.situation_timer_choose_everyday);
        }

        // What remains and ends with "?" is the one-shot form, such as "0 30 7 6 3 ?". trim
        // tolerates trailing spaces here only.
        if(cron.trim().endsWith("?")) {//一次
            return context.getString(R.string.timesetting_once);
        }

        // A weekly form contains "? *", as in "0 30 7 ? * 1,3".
        if(cron.contains("? *")) { //周循环
            int weeksId[] = new int[]{
                    R.string.sunday,R.string.monday,
                    R.string.tuesday,R.string.wednesday,
                    R.string.thursday,R.string.friday,
                    R.string.saturday};
            // Split on single spaces. The sixth token, at index 5, holds the day list.
            String spls[] = cron.split(" ");
            // With fewer than six tokens the method falls through and returns an empty string.
            if(spls.length  > 5) {
                String week = spls[5];
                String weekSpls[] = week.split(",");
                boolean isSunday = false;

                StringBuilder sb = new StringBuilder();

                // Cron day 1 is Sunday. It is held back and added last, so the text starts with
                // Monday. Any other number n maps to weeksId[n - 1], so 2 gives Monday.
                for(String wd : weekSpls) {
                    // A token that is not a number makes parseInt throw. A number above 7 or below
                    // 1 makes the array index fail.
                    int i = Integer.parseInt(wd);
                    if(i == 1) {
                        isSunday = true;
                    }else {
                        if(sb.length() > 0) {
                            sb.append("、");
                        }
                        i --;
                        sb.append(context.getString(weeksId[i]));
                    }
                }
                // Example: "1,2,3" yields Monday and Tuesday joined by the separator, then Sunday
                // at the end.
                if(isSunday) {
                    if(sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(context.getString(weeksId[0]));
                }else {
                    // Only the exact list "2,3,4,5,6" is replaced by the working-day label.
                    // "2,3,4,5,6,7", or the same days in another order, stays a joined day list.
                    if(week.equals("2,3,4,5,6")) {
                        sb = new StringBuilder(context.getString(R.string.situation_timer_choose_workingday));
                    }
                }

                return sb.toString();
            }
        }

        // Reached for strings in none of the three forms, and for weekly strings with fewer than
        // six tokens.
        return "";
    }
    /**
     * Reads minute and hour from tokens 1 and 2 of the cron string. The string needs at least
     * three space-separated tokens, or the array index fails.
     */
    public static String getCronTime(String cron) {
        String spls[] = cron.split(" ");
        String minute = spls[1];
        String hour = spls[2];

        // Each part is zero-padded to two digits: "0 5 7 * * ?" gives "07:05". Values that already
        // have two digits are kept as they are.
        if(minute.length() < 2) {
            minute = "0" + minute;
        }

        if(hour.length() < 2) {
            hour = "0" + hour;
        }

        return hour + ":" + minute;
    }

    /**
     * Picks the detail screen class for a product.
     */
    public static  Class  getDevAboutClazz(String pid) {
        // The light panel products keep this initial class, because their case only breaks.
        Class cls = AboutLightActivity.class;
        switch (pid) {
            case "160fa8b8cd3803e9160fa8b8cd388601":
                cls = AboutBamBooActivity.class;
                break;
            // These eight IDs share one case whose only effect is to keep the initial light
            // screen.
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752503e9160002bb75252601":
            case "160002bb752603e9160002bb75260601":
            case "160042bb729403e9160042bb72949601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                //灯光面板
                break;
            case "16048cc1ca2303e916048cc1ca238201":
                cls = AboutSeveralDegreeSpaceThermostatActivity.class;
                break;
            case "1603bebffd1f03e91603bebffd1f1c01":
                cls = AboutAirLiteWanderLeadActivity.class;
                break;
            case "1603bcc0b84603e91603bcc0b8462601":
                cls = AboutWaterPumpActivity.class;
                break;
            case "160042bed58403e9160042bed5842801":
            case "160898c835f003e9160898c835f0d601":
                cls = AboutThermostatBlueToothActivity.class;
                break;
            case "160042baedfa03e9160042baedfa4801":
                cls = AboutDehumifierActivity.class;
                break;
            case "16048cc3241303e916048cc324135c01":
                cls = AboutPhnixThermostatBluetoothActivity.class;
                break;
            case "160042bb72a003e9160042bb72a03201":
                cls = AboutFiveHoldSocketActivity.class;
                break;
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201":
                cls = AboutEngerPumpActivity.class;
                break;
            case "160fa8b5470d03e9160fa8b5470d5601":
                cls = AboutThermostatLiteActivity.class;
                break;
            case "160fa8b80f1103e9160fa8b80f111001":
                cls = AboutNewAirLiteActivity.class;
                break;
            case "161940cd0a2603e9161940cd0a266a01":
                cls = AboutNewEnergyActivity.class;
                break;
            case "1603bec104eb03e91603bec104eb2401":
                cls = AboutThermostatZwaweActivity.class;
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                cls = AboutCurtaionsActivity.class;
                break;
            case "160fa8b9858c03e9160fa8b9858c6801":
                cls = AboutTCLWaterHeaterActivity.class;
                break;
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                cls = AboutIntergralWaterHeaterActivity.class;
                break;
            case "160fa8b9ba6903e9160fa8b9ba695401":
                cls = AboutNewAirExecutorActivity.class;
                break;
            case "1603bec1cd5903e91603bec1cd599801":
                cls = AboutLowEndThermostatActivity.class;
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                cls = AboutThermostatActivity.class;
                break;
            case "162afaba232503e9162afaba23259e01":
                cls = AboutHotPumpExecutorActivity.class;
                break;
            // Every product not listed returns null, so callers must check the result before
            // starting a screen with it.
            default:
                cls = null;
                break;
        }
        return  cls;
    }

    /**
     * Chooses a list icon for a product.
     */
    public  static   int  getDevSituationTypeImg(@NonNull String pid) {
        // This initial icon is only kept for the two products whose case just breaks.
        int typeImg = R.mipmap.situation_icon_moudle;

        switch (pid) {
            case "160fa8b8cd3803e9160fa8b8cd388601":
                typeImg = R.mipmap.situation_icon_bamboo_newair;
                break;
            case "160fa2b8366403e9160fa2b836641802":
                typeImg = R.mipmap.situation_icon_fourth_plane;
                break;
            case "16048cc1ca2303e916048cc1ca238201":
            case "1603bebffd1f03e91603bebffd1f1c01":
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601":
            case "160fa8b5470d03e9160fa8b5470d5601":
            case "160fa8b80f1103e9160fa8b80f111001":
            case "1603bec104eb03e91603bec104eb2401":
            case "1603bec1cd5903e91603bec1cd599801":
                typeImg = R.mipmap.situation_icon_wengkongqi_lite;
                break;
            case "160042baedfa03e9160042baedfa4801":
                typeImg = R.mipmap.situation_icon_dehumidifier;
                break;
            case "160002bb752503e9160002bb75252601":
                typeImg = R.mipmap.situation_icon_double_plane_s2;
                break;
            case "160002bb752603e9160002bb75260601":
                typeImg = R.mipmap.situation_icon_fourth_plane_s4;
                break;
            case "160042bb729403e9160042bb72949601":
                typeImg = R.mipmap.situation_icon_single_plane_s1;
                break;
            case "160042bb72a003e9160042bb72a03201":
                typeImg = R.mipmap.situation_icon_five_holdsocket;
                break;
            case "160fa2b738da03e9160fa2b738dafa01":
                typeImg = R.mipmap.situation_icon_hotpump;
                break;
            // Empty case: these two products keep the module icon set before the switch.
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b718ff03e9160fa8b718fff201":
                break;
            case "160042bc254803e9160042bc25482601":
                typeImg = R.mipmap.situation_icon_circuitbreaker;
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                typeImg = R.mipmap.situation_icon_curtaions;
                break;
            case "160fa2b9042303e9160fa2b904237201":
                typeImg = R.mipmap.situation_icon_chotpump;
                break;
            case "160fa8b9858c03e9160fa8b9858c6801":
                typeImg = R.mipmap.situation_icon_tcl_water_heater;
                break;
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                typeImg = R.mipmap.situation_icon_integral_water_heater;
                break;
            case "160fa8b8366303e9160fa8b836633801":
                typeImg = R.mipmap.situation_icon_double_plane;
                break;
            case "160fa2b60cc203e9160fa2b60cc23201":
                typeImg = R.mipmap.situation_icon_newair;
                break;
            case "160fa8b9ba6903e9160fa8b9ba695401":
            case "162afaba232503e9162afaba23259e01":
                typeImg = R.mipmap.situation_icon_hotpump_executor;
                break;
            case "160042ba979903e9160042ba97995801":
                typeImg = R.mipmap.situation_icon_vrv_module;
                break;
            case "160fa2b8365e03e9160fa2b8365ee401":
                typeImg = R.mipmap.situation_icon_single_plane;
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                typeImg = R.mipmap.situation_icon_wengkongqi;
                break;
            // Unknown products get the launcher icon.
            default:
                typeImg = R.mipmap.ic_launcher;
                break;
        }
        return typeImg;
    }
    /**
     * Returns the operator text for a COM_SYMBOLS_* code, for example 4 gives "<=". Any other
     * number gives an empty string.
     */
    public static  String getStrSymbls(int comValue) {
        String sym = "";
        switch(comValue) {
            case COM_SYMBOLS_EQULW:
                sym = "=";
                break;
            case COM_SYMBOLS_DAYU:
                sym = ">";
                break;
            case COM_SYMBOLS_XIAOYU:
                sym = "<";
                break;
            case COM_SYMBOLS_XIAOYU_DENGYU:
                sym = "<=";
                break;
            case COM_SYMBOLS_DAYU_DENGYU:
                sym = ">=";
                break;
            case COM_SYMBOLS_BU_DENGYU:
                sym = "!=";
                break;

        }

        // Both the result and the input are logged at error level on every call, including normal
        // ones.
        LogUtils.e("TAG","getStrSymbls: sym=" + sym);
        LogUtils.e("TAG","getStrSymbls: comValue=" + comValue);
        return sym;
    }


    /**
     * Builds the descriptive text for a chosen device field. It picks the product by pid, reads
     * the field index, decodes the value by the product's value form, and maps the code to a
     * string resource or a formatted number. Every branch skips a null value. Any product, index
     * or code without a rule yields an empty string. getDeviceShowStr decodes the same fields but
     * returns the shorter value-only text.
     */
    public static String getDeviceMode(Device device,String pid,DeviceField field,Context context) {
        // Stays empty unless a branch below assigns it, so callers need to handle "".
        String mode = "";
        switch(pid) {
            // Bamboo-style product: H0 is the switch, H1 the mode with codes 0..2, H2 and H3 fixed
            // mode labels, and H4 the wind speed with codes 0..5.
            case "160fa8b8cd3803e9160fa8b8cd388601": {
                String index = field.getIndex();
                if(field.getValue() != null) {

                    // Values may arrive as Integer or Short. Any other type leaves data at 0,
                    // which then reads as the first entry of each code list, off for H0.
                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }

                    if(index.equals("H0")) { //开关
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_off);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_open);
                        }
                    }else if(index.equals("H1")) { //模式
                        // Mode codes 0, 1 and 2 each map to one label; any other code leaves the
                        // text empty.
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_conservation);
                        }else  if (data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_bypass);
                        } else if (data == 2) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_intellage);
                        }
                    }else if(index.equals("H2")) {
                        //睡眠模式
                        mode = context.getString(R.string.situation_about_deivce_bamboo_sleep);
                    }else if(index.equals("H3")) {
                        //离家模式
                        mode = context.getString(R.string.situation_about_deivce_bamboo_awayhome);
                    }else if(index.equals("H4")) {
                        //风速
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_auto);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_slow);
                        }else if(data == 2) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_low);
                        }  else if (data == 3) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_mid);
                        }else if(data == 4) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_high);
                        }else if(data == 5) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_shigh);
                        }
                    }
                }
                break;
            }
            // Four-channel panels: values are JSON text in the form getDeviceCloseFiedl writes,
            // such as {"value":0, "ep":1}.
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601": {
                //四联面板
                String index = field.getIndex();
                // toString is used, so the value object only has to print as JSON.
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // optInt returns 0 when the key is missing or not numeric, so such a value
                        // reads as closed. Any positive number reads as open.
                        boolean data = jsonObject.optInt("value") > 0;
                        if (index.equals("channel1")) {
                            mode = context.getString(R.string.situation_about_deivce_light_topleft) + (data ? context.getString(R.string.open) : context.getString(R.string.close));
                        }else if (index.equals("channel2")) {
                            mode = context.getString(R.string.situation_about_deivce_light_topright) + (data ? context.getString(R.string.open) : context.getString(R.string.close));
                        }else if (index.equals("channel3")) {
                            mode = context.getString(R.string.situation_about_deivce_light_leftbottom) + (data ? context.getString(R.string.open) : context.getString(R.string.close));
                        }else if (index.equals("channel4")) {
                            mode = context.getString(R.string.situation_about_deivce_light_rightbottom) + (data ? context.getString(R.string.open) : context.getString(R.string.close));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // This product stores a bare number rather than JSON.
            case "16048cc1ca2303e916048cc1ca238201": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        // This product stores a bare number, so the code is parsed from the value
                        // text.
                        int data = Integer.parseInt(result);
                        if (index.equals("H00")) {
                            //开关
                            if (data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_off);
                            } else if (data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_open);
                            }
                        } else if (index.equals("H05")) {
                            // H05 is shown as the raw number with a degree sign, with no scaling:
                            // 26 gives "26" followed by the unit.
                            mode = data + "\u00b0C";
                        } else if (index.equals("H02")) {
                            //工作模式
                            if (data == 0) {
                                mode = context.getString(R.string.device_control_zhileng);
                            } else if (data == 1) {
                                mode = context.getString(R.string.device_control_zhire);
                            } else if (data == 2) {
                                mode = context.getString(R.string.device_control_chushi);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Only H0 and the H05 wind speed get text here; any other index, such as H06, returns
            // an empty string.
            case "1603bebffd1f03e91603bebffd1f1c01": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // Any value type other than Integer or Short leaves 0, which reads as off for
                    // H0 and matches no wind code.
                    int data = 0;
                    if (field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    } else if (field.getValue() instanceof Short) {
                        data = ((Short) field.getValue()).shortValue();
                    }
                    if (index.equals("H0")) {
                        //开关
                        if (data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_off);
                        } else if (data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_open);
                        }
                    } else if (index.equals("H05")) {
                        //风速
                        if (data == 1) {
                            // Wind codes here start at 1; code 0 has no label.
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.add_device_new_air_mute);
                        } else if (data == 2) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.add_device_new_air_low);
                        } else if (data == 3) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.add_device_new_air_mid);
                        } else if (data == 4) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.add_device_new_air_high);
                        } else if (data == 5) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.add_device_new_air_shigh1);
                        }
                    }
                }
                break;
            }
            // Bluetooth thermostats: H00 switch, H03 work mode, H04 a fixed sleep label, H07 set
            // temperature.
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601": {
                //蓝牙恒温器
                String index = field.getIndex();
                if(field.getValue() != null) {

                    // data starts at -1, so a value of another type matches none of the codes. H04
                    // and H07 do not test the code and still produce text.
                    int data = -1;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }
                    // Switching on index calls hashCode, so a null index throws here. The if/else
                    // branches elsewhere call equals on index, which throws on null as well.
                    switch(index) {
                        case "H00":
                            //开关
                            if(data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_off);
                            }else if(data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_open);
                            }
                            break;
                        // Work mode codes 0..11 map to resources, and 13 and 14 to fixed literals.
                        // Code 12 has no text in this method.
                        case "H03":
                            //工作模式
                            if(data == 0) {
                                mode = context.getString(R.string.device_control_lengfeng);
                            }else if(data == 1) {
                                mode = context.getString(R.string.device_control_dileng);
                            }else if(data == 2) {
                                mode = context.getString(R.string.device_control_lengfeng_and_dileng);
                            }else if(data == 3) {
                                mode = context.getString(R.string.device_control_chushi);
                            } else if(data == 4) {
                                mode = context.getString(R.string.device_control_nuanfeng);
                            }else if(data == 5) {
                                mode = context.getString(R.string.device_control_dinuan);
                            }else if(data == 6) {
                                mode = context.getString(R.string.device_control_nuanfenganddinuan);
                            }else if(data == 7) {
                                mode = context.getString(R.string.device_control_tongfeng);
                            }else if(data == 8) {
                                mode = context.getString(R.string.device_control_dingleng);
                            }else if(data == 9) {
                                mode = context.getString(R.string.device_control_dingleng_and_dileng);
                            }else if(data == 10) {
                                mode = context.getString(R.string.device_control_headnuan);
                            }else if(data == 11) {
                                // Codes 13 and 14 use literal strings instead of resources, so
                                // they are not translated with the other labels.
                                mode = context.getString(R.string.device_control_dingnuananddinuan);
                            }else if(data == 13) {
                                mode = "\u901f\u51b7";
                            }else if(data == 14) {
                                mode = "\u901f\u70ed";
                            }
                            break;
                        // H04 always shows the sleep label, whatever the value.
                        case "H04":
                            mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep);
                            break;
                        case "H07":
                            //设定温度
                            mode = data / 10 + "\u00b0C";
                            break;
                        default:
                            break;
                    }

                }
                break;
            }
            // Dehumidifier: H0 switch (0 off, 1 on), H1 mode (0 intelligent, 1 dehumidify), with
            // values as Integer or Short.
            case "160042baedfa03e9160042baedfa4801": {
                //除湿机
                String index = field.getIndex();
                if(field.getValue() != null) {

                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }

                    // Any other index leaves the text empty.
                    if(index.equals("H0")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_off);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_open);
                        }
                    }else if(index.equals("H1")) {
                        //模式
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_dehumidifier_mode_intelligence);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_dehumidifier_mode_dehumidi);
                        }
                    }

                }
                break;
            }
            // Two-channel panels use the same JSON form as the four-channel case.
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801": {
                //双联面板
                String index = field.getIndex();
                // channel1 takes the left label and channel2 the right one. Any other index yields
                // an empty string even with a valid value.
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        boolean data = new JSONObject(result).optInt("value") > 0;
                        if (index.equals("channel1")) {
                            mode = context.getString(R.string.situation_about_deivce_light_left) + (data ? context.getString(R.string.open) : context.getString(R.string.close));
                        }else if (index.equals("channel2")) {
                            mode = context.getString(R.string.situation_about_deivce_light_right) + (data ? context.getString(R.string.open) : context.getString(R.string.close));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Single-light products: JSON value under the index binary_swtich.
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401": {
                String index = field.getIndex();
                // Any positive "value" counts as on, and 0 or a missing key counts as off.
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int data = jsonObject.optInt("value");
                        if (index.equals("binary_swtich")) {
                            mode = data > 0 ? context.getString(R.string.situation_about_deivce_light_open) : context.getString(R.string.situation_about_deivce_light_close);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Five-hole socket: H1 is the socket and H2 the night light, each on or off by a
            // positive JSON value.
            case "160042bb72a003e9160042bb72a03201": {
                //五孔取电开关
                String index = field.getIndex();
                // The labels in this case are literal text rather than resources.
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int data = jsonObject.optInt("value");
                        // A malformed value is caught and printed, and the text stays empty.
                        if (index.equals("H1")) {
                            mode = data > 0 ? "插座开" : "插座关";
                        }else if (index.equals("H2")) {
                            mode = data > 0 ? "夜灯开" : "夜灯关";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Heat pump products: A switch, B mode with codes 0..4, C and D set temperatures shown
            // unscaled.
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201": {
                String index = field.getIndex();
                if(field.getValue() != null) {

                    // This cast has no type check, so the branch requires an Integer. A Short or
                    // any other type throws ClassCastException out of the method.
                    int data = (Integer) field.getValue();

                    if(index.equals("A")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_off);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_open);
                        }
                    }else if(index.equals("B")) {
                        //模式
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_refrigeration_mode);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_heating_mode);
                        }else  if (data == 2) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_hotwater_mode);
                        } else if (data == 3) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_refri_and_hot_mode);
                        }else if(data == 4) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_heating_water_mode);
                        }
                    }else if(index.equals("C")) {
                        //供热设置温度
                        mode = context.getString(R.string.situation_about_deivce_set_tem) + data + "\u00b0C";
                    }else if(index.equals("D")) {
                        //热水设置温度
                        mode = context.getString(R.string.situation_about_deivce_engerpump_set_water) + data + "\u00b0C";
                    }

                }
                break;
            }
            // Lite thermostat: H0 switch, H1 set temperature in tenths, H2 work mode with codes
            // 0..5, H6 a fixed sleep label.
            case "160fa8b5470d03e9160fa8b5470d5601": {
                //恒温器Lite
                String index = field.getIndex();

                if(field.getValue() != null) {

                    // With the -1 default, a value of another type matches no code, and H1 then
                    // shows as 0.
                    int data = -1;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }
                    switch(index) {
                        case "H0":
                            //恒温器开关
                            if(data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_off);
                            }else if(data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_open);
                            }
                            break;
                        case "H1":
                            // Integer division of tenths: 215 gives 21 and the fraction is
                            // dropped.
                            mode = data / 10 + "\u00b0C";
                            break;
                        case "H2":
                            //工作模式
                            if(data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_zhileng);
                            }else if(data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfeng);
                            }else if(data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_dinuan);
                            }else if(data == 3) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfenganddinuan);
                            } else if(data == 4) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_chushi);
                            }else if(data == 5) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_huanqi);
                            }
                            break;
                        // H6 shows the sleep label whatever its value.
                        case "H6":
                            mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep);
                            break;
                        default:
                            break;
                    }

                }
                break;
            }
            // Lite fresh-air product: H0 is the switch and H6 the wind speed.
            case "160fa8b80f1103e9160fa8b80f111001": {
                //新风Lite
                String index = field.getIndex();

                if(field.getValue() != null) {

                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }

                    // H0 uses 0 for off and 1 for on. The H6 wind codes here run 0..3 (auto, low,
                    // mid, high), a different numbering from the bamboo product's 0..5 list,
                    // although they reuse those labels.
                    if(index.equals("H0")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_off);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_open);
                        }
                    }else if(index.equals("H6")) {
                        //风速
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_auto);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_low);
                        }else if(data == 2) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_mid);
                        }  else if (data == 3) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_wind) + context.getString(R.string.situation_about_deivce_bamboo_high);
                        }
                    }
                }

                break;
            }
            // Z-wave thermostat with JSON values.
            case "1603bec104eb03e91603bec104eb2401": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        // A missing "value" key reads as 0, which for H01 means off.
                        int data = new JSONObject(result).optInt("value");
                        switch (index) {
                            case "H01":
                                //开关
                                if (data == 0) {
                                    mode = context.getString(R.string.situation_about_deivce_off);
                                } else if (data == 5) {
                                    mode = context.getString(R.string.situation_about_deivce_open);
                                }
                                break;
                            // H07 is shown unscaled, as the whole-number part from optInt.
                            case "H07":
                                mode = data + "\u00b0C";
                                break;
                            case "H04":
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep);
                                break;
                            case "H03":
                                //工作模式
                                if(data == 0) {
                                    mode = context.getString(R.string.device_control_lengfeng);
                                }else if(data == 1) {
                                    mode = context.getString(R.string.device_control_dileng);
                                }else if(data == 2) {
                                    mode = context.getString(R.string.device_control_lengfeng_and_dileng);
                                }else if(data == 3) {
                                    mode = context.getString(R.string.device_control_chushi);
                                } else if(data == 4) {
                                    mode = context.getString(R.string.device_control_nuanfeng);
                                }else if(data == 5) {
                                    mode = context.getString(R.string.device_control_dinuan);
                                }else if(data == 6) {
                                    mode = context.getString(R.string.device_control_nuanfenganddinuan);
                                }else if(data == 7) {
                                    mode = context.getString(R.string.device_control_tongfeng);
                                }else if(data == 8) {
                                    mode = context.getString(R.string.device_control_dingleng);
                                }else if(data == 9) {
                                    mode = context.getString(R.string.device_control_dingleng_and_dileng);
                                }else if(data == 10) {
                                    mode = context.getString(R.string.device_control_headnuan);
                                }else if(data == 11) {
                                    mode = context.getString(R.string.device_control_dingnuananddinuan);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Curtain motor, with the position in percent in a JSON value.
            case "160fa2b71c8803e9160fa2b71c888c01": {
                //窗帘
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt truncates a fractional position, and a missing key gives 0.
                        int value = jsonObject.optInt("value");

                        if (index.equals("rotate")) {
                            // 99 or more reads as fully open, and 1 or less, including 0, as fully
                            // closed. Positions 2..98 show the set label plus the number: 40 gives
                            // the label followed by "40%".
                            if (value >= 99) {
                                mode = context.getString(R.string.zwave_curtains_contral_all_open);//全开
                            } else if (value <= 1) {
                                mode = context.getString(R.string.zwave_curtains_contral_all_close);//全关
                            } else if (value > 0) {
                                mode = context.getString(R.string.situation_about_deivce_curtains_set)+value+"%";//设置
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Water heater: H1001 switch, H1003 mode, H1002 set temperature.
            case "160fa8b9858c03e9160fa8b9858c6801": {
                //TCL热水器
                String index = field.getIndex();
                if (field.getValue() != null) {
                    int data = 0;
                    if (field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    } else if (field.getValue() instanceof Short) {
                        data = ((Short) field.getValue()).shortValue();
                    }
                    // Mode codes are 0, 1 and 3; code 2 has no label. H1002 holds tenths shown
                    // whole, so 550 gives 55 degrees.
                    if (index.equals("H1001")) {

                        if (data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_off);//"关闭";
                        } else if (data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_open);//"开启";
                        }
                    } else if (index.equals("H1003")) {
                        if (data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_standard);//"标准模式";
                        } else if (data == 3) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_rapidheating);// "快速加热模式";
                        } else if (data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_conservatione);//"节能模式";
                        }
                    } else if (index.equals("H1002")) {
                        // Integer division again: 555 also gives 55.
                        mode = context.getString(R.string.situation_about_deivce_set_tem) + data / 10 + "\u00b0C";
                    }
                }
                break;
            }
            // Integral water heater: H2 switch, H1 mode, H3 and H4 temperatures.
            case "160fa2b7a07d03e9160fa2b7a07d9601": {
                //集成热水器
                String index = field.getIndex();
                if (field.getValue() != null) {
                    int data = 0;
                    if (field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    } else if (field.getValue() instanceof Short) {
                        data = ((Short) field.getValue()).shortValue();
                    }
                    // Values are Integer or Short; any other type leaves 0, which reads as off for
                    // H2 and as the intelligent mode for H1.
                    if (index.equals("H2")) {

                        if (data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_off);//"关闭";
                        } else if (data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_open);//"开启";
                        }
                    } else if (index.equals("H1")) {
                        if (data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_intelligence);//"智能模式";
                        } else if (data == 0x30) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_standard);//"标准模式";
                        } else if (data == 0x40) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_rapidheating);// "快速加热模式";
                        } else if (data == 0x80) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_lengqi);//"冷气模式";
                        } else if (data == 0x90) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_conservatione);//"节能模式";
                        } else if (data == 0x20) {
                            mode = context.getString(R.string.situation_about_deivce_waterheater_mode_economics);//"经济模式";
                        }
                    }
                    else if (index.equals("H3")) {
                        // Temperatures are decoded as (data - 60) / 2, so 110 gives 25 degrees.
                        // The division truncates, so an odd 111 also gives 25. H4 uses the same
                        // rule with the cooling label.
                        mode = context.getString(R.string.situation_about_deivce_set_tem) + ((data) - 60) / 2 + "\u00b0C";
                    }
                    else if (index.equals("H4")) {
                        mode = context.getString(R.string.situation_about_deivce_set_cooltem) + ((data) - 60) / 2 + "\u00b0C";
                    }
                }
                break;
            }
            // Fresh-air executor with JSON values.
            case "160fa8b9ba6903e9160fa8b9ba695401": {
                //新风执行器
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        // H0 is 1 for on and 0 for off. H1 is the speed, with 0 low, 1 mid and 2
                        // high.
                        int data = new JSONObject(result).optInt("value");
                        if (index.equals("H0")) {
                            if (data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_open);
                            } else if (data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_off);
                            }
                        } else if (index.equals("H1")) {
                            if (data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_newairexecutor_high);
                            } else if (data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_newairexecutor_mid);
                            } else if (data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_newairexecutor_low);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Only H01 produces text. Its value text is parsed as tenths and shown whole: "215"
            // gives 21 degrees. H00, or any other index, gives an empty string.
            case "1603bec1cd5903e91603bec1cd599801": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // parseInt is not caught here, so a non-numeric value throws
                    // NumberFormatException out of the method.
                    if (!index.equals("H00") && index.equals("H01")) {
                        mode = Integer.parseInt(field.getValue().toString()) / 10 + "\u00b0C";
                    }
                }
                break;
            }
            // Thermostat with JSON values. The index is read inside the try, after the null check.
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                if (field.getValue() != null) {
                    // The switch can arrive as scenes_switch or as H2, with 0 for off and 5 for
                    // on. scenes_mode uses codes 1, 2, 6 and 8. H4 chooses between three heating
                    // kinds, codes 0..2.
                    try {
                        String index = field.getIndex();
                        String result = field.getValue().toString();
                        // H1 is read through optInt, so the temperature shows as a whole number.
                        int data = new JSONObject(result).optInt("value");
                        if (index.equals("H1")) {
                            mode = data + "\u00b0C";
                        } else if (index.equals("scenes_switch") || index.equals("H2")) {
                            //开关
                            if (data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_off);
                            } else if (data == 5) {
                                mode = context.getString(R.string.situation_about_deivce_open);
                            }
                        } else if (index.equals("scenes_mode")) {
                            if (data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_zhileng_heating);
                            } else if (data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_lengfeng);
                            } else if (data == 6) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_tongfeng);
                            } else if (data == 8) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_chushi);
                            }
                        } else if (index.equals("H3")) {
                            mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep);
                        } else if (index.equals("H4")) {
                            if (data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfeng);
                            } else if (data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_dinuan);
                            } else if (data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfenganddinuan);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // This product keeps its light on H1 rather than binary_swtich. Any positive value
            // means on.
            case "160fa8b718ff03e9160fa8b718fff201": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        // A missing key reads as 0 and therefore shows the light-off label.
                        int data = new JSONObject(result).optInt("value");
                        if (index.equals("H1")) {
                            mode = data > 0 ? context.getString(R.string.situation_about_deivce_light_open) : context.getString(R.string.situation_about_deivce_light_close);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Air-energy heat pump executor with JSON values.
            case "162afaba232503e9162afaba23259e01": {
                //气能热泵执行器
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int data = jsonObject.optInt("value");
                        // module_mode 0 is off, 1 heating and 2 cooling. mode uses the same 1 and
                        // 2 but has no off text. recycle_swtich puts the pump label in front of
                        // open or close, with any positive value meaning open.
                        if (index.equals("module_mode")) {
                            if(data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_hotpumpexecutor_heating_mode);
                            } else if(data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_hotpumpexecutor_refrigeration_mode);
                            } else if (data == 0){
                                mode = context.getString(R.string.situation_about_deivce_off);
                            }
                        }else if (index.equals("recycle_swtich")) {
                            if(data > 0) {
                                mode = context.getString(R.string.situation_about_deivce_hotpumpexecutor_pump) + "" +context.getString(R.string.open);
                            } else {
                                mode = context.getString(R.string.situation_about_deivce_hotpumpexecutor_pump) + "" +context.getString(R.string.close);
                            }
                        }
                        else if (index.equals("mode")) {
                            if(data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_hotpumpexecutor_heating_mode);
                            } else if(data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_hotpumpexecutor_refrigeration_mode);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Unknown products return the empty string.
            default:
                break;
        }
        return mode;
    }
    /**
     * Classifies a chosen field into a FIELD_MODE_* number by product and index, so that
     * getDeviceFieldTypeName and getDeviceFieldTypeImage can label it.
     */
    public static int getDeviceShowType(String pid,DeviceField field) {
        // 0 is returned for a null value, an unknown index or an unknown product; it has no label
        // or icon case.
        int mode = 0;
        switch (pid) {
            // Bamboo-style product: H0 is the switch, and H1 plus the sleep and away-home fields
            // H2 and H3 all count as modes.
            case "160fa8b8cd3803e9160fa8b8cd388601": {
                String index = field.getIndex();
                if(field.getValue() != null) {
                    // H4 maps to the wind code 3. No temperature code is produced for this
                    // product.
                    if(index.equals("H0")) { //开关
                        mode = 1;
                    }else if(index.equals("H1")) { //模式
                        mode = 2;
                    }else if(index.equals("H2")) {
                        mode = 2;
                    }else if(index.equals("H3")) {
                        //离家模式
                        mode = 2;
                    }else if(index.equals("H4")) {
                        //风速
                        mode = 3;
                    }
                }
                break;
            }
            // Four-channel panels: a null value yields 0 even for a known channel.
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // Channels 1..4 map to 11..14, which are FIELD_MODE_LIGHT1..LIGHT4.
                    if (index.equals("channel1")) {
                        mode = 11;
                    }else if (index.equals("channel2")) {
                        mode = 12;
                    }else if (index.equals("channel3")) {
                        mode = 13;
                    }else if (index.equals("channel4")) {
                        mode = 14;
                    }
                }
                break;
            }
            // Bare-number thermostat: H06 maps to 18, the humidity code. H04 wind and H05
            // temperature take 3 and 4.
            case "16048cc1ca2303e916048cc1ca238201": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // Switching on a null index throws, so this path needs the field to carry an
                    // index.
                    switch (index) {
                        case "H00":
                            mode = 1;
                            break;
                        case "H02":
                            mode = 2;
                            break;
                        case "H04":
                            mode = 3;
                            break;
                        case "H05":
                            mode = 4;
                            break;
                        case "H06":
                            mode = 18;
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // H0 switch, H06 mode and H05 wind. getDeviceMode gives H06 no text, but it is
            // classified here.
            case "1603bebffd1f03e91603bebffd1f1c01": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // H0 maps to the switch code 1.
                    if (index.equals("H0")) {
                        mode = 1;
                    } else if (index.equals("H06")) {
                        mode = 2;
                    } else if (index.equals("H05")) {
                        mode = 3;
                    }
                }
                break;
            }
            // Water pump product: these four fields use the heat-water codes rather than the
            // generic switch and mode codes.
            case "1603bcc0b84603e91603bcc0b8462601": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // H00 maps to 16 (circulation), L15 to 17 (switch), H01 to 19 and L07 to 20,
                    // the two mode codes.
                    if (index.equals("H00")) {
                        mode = 16;
                    } else if (index.equals("L15")) {
                        mode = 17;
                    } else if (index.equals("H01")) {
                        mode = 19;
                    } else if (index.equals("L07")) {
                        mode = 20;
                    }
                }
                break;
            }
            // Bluetooth thermostats: H03 and H04 both count as modes, H06 is wind, H07 temperature
            // and H08 humidity.
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // H04 is the sleep field, so it shares the mode code 2.
                    switch (index) {
                        case "H00":
                            mode = 1;
                            break;
                        case "H03":
                            mode = 2;
                            break;
                        case "H04":
                            mode = 2;
                            break;
                        case "H06":
                            mode = 3;
                            break;
                        case "H07":
                            mode = 4;
                            break;
                        case "H08":
                            mode = 18;
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Dehumidifier: only H0 (switch) and H1 (mode) are classified.
            case "160042baedfa03e9160042baedfa4801": {
                String index = field.getIndex();

                if(field.getValue() != null) {
                    if(index.equals("H0")) {
                        //开关
                        mode = 1;
                    }else if(index.equals("H1")) {
                        //模式
                        mode = 2;
                    }
                }

                break;
            }
            // Two-channel panels use only 11 and 12.
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801": {
                String index = field.getIndex();
                // channel3 or channel4 from these products gives 0.
                if (field.getValue() != null) {
                    if (index.equals("channel1")) {
                        mode = 11;
                    }else if (index.equals("channel2")) {
                        mode = 12;
                    }
                }
                break;
            }
            // Single-light products use code 10, FIELD_MODE_LIGHT0.
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401": {
                String index = field.getIndex();
                // Both conditions share one test, so a null value skips the index check.
                if (field.getValue() != null && index.equals("binary_swtich")) {
                    mode = 10;
                }
                break;
            }
            // Socket: 8 and 9 are the socket switch and night-light switch codes.
            case "160042bb72a003e9160042bb72a03201": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // A JSON value is not parsed here; only its presence matters.
                    if (index.equals("H1")) {
                        mode = 8;
                    }else if (index.equals("H2")) {
                        mode = 9;
                    }
                }
                break;
            }
            // Heat pump products: A switch, B mode, and two temperatures.
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201": {
                String index = field.getIndex();
                if(field.getValue() != null) {
                    // D maps to 15, the water temperature code, while C takes the general
                    // temperature code 4.
                    if(index.equals("A")) {
                        //开关
                        mode = 1;
                    }else if(index.equals("B")) {
                        //模式
                        mode = 2;
                    }else if(index.equals("C")) {
                        //供热设置温度
                        mode = 4;
                    }else if(index.equals("D")) {
                        //热水设置温度
                        mode = 15;
                    }
                }
                break;
            }
            // Lite thermostat: H6, the sleep field, counts as a mode like H2. H7 is the wind
            // field.
            case "160fa8b5470d03e9160fa8b5470d5601": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // H1 maps to the temperature code 4.
                    switch (index) {
                        case "H0":
                            mode = 1;
                            break;
                        case "H1":
                            mode = 4;
                            break;
                        case "H2":
                            mode = 2;
                            break;
                        case "H6":
                            mode = 2;
                            break;
                        case "H7":
                            mode = 3;
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Lite fresh-air product: only the switch and the H6 wind field are classified.
            case "160fa8b80f1103e9160fa8b80f111001": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // H0 maps to the switch code 1.
                    if (index.equals("H0")) {
                        mode = 1;
                    } else if (index.equals("H6")) {
                        mode = 3;
                    }
                }
                break;
            }
            // New energy product: Z04 is the switch and Z05 the mode.
            case "161940cd0a2603e9161940cd0a266a01":
                // Z20, Z21 and Z09 take the cooling, heating and hot-water temperature codes 21,
                // 22 and 23. The index is only read once the value is non-null.
                if (field.getValue() != null) {
                    String index = field.getIndex();
                    if (index.equals("Z04")) {
                        mode = 1;
                    } else if (index.equals("Z05")) {
                        mode = 2;
                    } else if (index.equals("Z20")) {
                        mode = 21;
                    } else if (index.equals("Z21")) {
                        mode = 22;
                    } else if (index.equals("Z09")) {
                        mode = 23;
                    }
                }
                break;
            // Z-wave thermostat: the same index layout and codes as the Bluetooth thermostats,
            // except that the switch is H01 instead of H00.
            case "1603bec104eb03e91603bec104eb2401": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // H03 and H04 both give 2, H06 gives 3, H07 gives 4 and H08 gives 18.
                    switch (index) {
                        case "H01":
                            mode = 1;
                            break;
                        case "H03":
                            mode = 2;
                            break;
                        case "H04":
                            mode = 2;
                            break;
                        case "H06":
                            mode = 3;
                            break;
                        case "H07":
                            mode = 4;
                            break;
                        case "H08":
                            mode = 18;
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Curtain: rotate maps to the curtain code 5.
            case "160fa2b71c8803e9160fa2b71c888c01": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // The toString result is discarded; only the index decides the code.
                    field.getValue().toString();
                    if (index.equals("rotate")) {
                        mode = 5;
                    }
                }
                break;
            }
            // Water heater: H1001 switch, H1003 mode, H1002 temperature.
            case "160fa8b9858c03e9160fa8b9858c6801": {
                String index = field.getIndex();

                // A null value yields 0 for any index.
                if(field.getValue() != null) {
                    if(index.equals("H1001")) {
                        //开关
                        mode = 1;
                    }else if(index.equals("H1003")) {
                        //模式
                        mode = 2;
                    }else if(index.equals("H1002")) {
                        //温度
                        mode = 4;
                    }
                }

                break;
            }
            // Integral water heater: H2 switch and H1 mode.
            case "160fa2b7a07d03e9160fa2b7a07d9601": {
                String index = field.getIndex();

                if(field.getValue() != null) {
                    // Both H3 and H4 temperatures map to 4, so they get the same label and icon.
                    if(index.equals("H2")) {
                        //开关
                        mode = 1;
                    }else if(index.equals("H1")) {
                        //模式
                        mode = 2;
                    }else if(index.equals("H3")) {
                        //设定热水温度
                        mode = 4;
                    }
                    else if(index.equals("H4")) {
                        //设定冷水温度
                        mode = 4;
                    }
                }

                break;
            }
            // Fresh-air executor: H1, the speed field, is classified as wind (3).
            case "160fa8b9ba6903e9160fa8b9ba695401": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // H0 maps to the switch code 1.
                    if (index.equals("H0")) {
                        mode = 1;
                    } else if (index.equals("H1")) {
                        mode = 3;
                    }
                }
                break;
            }
            // Low-end thermostat: H00 switch and H01 temperature.
            case "1603bec1cd5903e91603bec1cd599801": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // Only these two indexes are classified.
                    if (index.equals("H00")) {
                        mode = 1;
                    } else if (index.equals("H01")) {
                        mode = 4;
                    }
                }
                break;
            }
            // Thermostat with JSON values.
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                // scenes_switch and H2 both count as the switch. H3, H4 and scenes_mode all count
                // as modes. H7 is wind and H1 temperature.
                if (field.getValue() != null) {
                    String index = field.getIndex();
                    if (index.equals("H1")) {
                        mode = 4;
                    } else if (index.equals("scenes_switch")) {
                        mode = 1;
                    } else if (index.equals("H2")) {
                        mode = 1;
                    } else if (index.equals("H7")) {
                        mode = 3;
                    } else if (index.equals("H3")) {
                        mode = 2;
                    } else if (index.equals("H4")) {
                        mode = 2;
                    } else if (index.equals("scenes_mode")) {
                        mode = 2;
                    }
                }
                break;
            // This product's H1 light maps to the single-light code 10.
            case "160fa8b718ff03e9160fa8b718fff201": {
                String index = field.getIndex();
                // The toString result is unused here as well.
                if (field.getValue() != null) {
                    field.getValue().toString();
                    if (index.equals("H1")) {
                        mode = 10;
                    }
                }
                break;
            }
            // Heat pump executor fields.
            case "162afaba232503e9162afaba23259e01": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // module_mode and mode both map to 6 (heat pump), and recycle_swtich maps to 7
                    // (water pump).
                    field.getValue().toString();
                    if (index.equals("module_mode")) {
                        mode = 6;
                    }else if (index.equals("recycle_swtich")) {
                        mode = 7;
                    }
                    else if (index.equals("mode")) {
                        mode = 6;
                    }
                }
                break;
            }
            default:
                break;
        }
        return mode;
    }

    /**
     * Returns only the value text for a chosen field: open or close, a mode name, a speed step or
     * a number, with no field name and no unit. It is the short counterpart of getDeviceMode.
     * Decoding follows each product's value form as in getDeviceMode, but scaled temperatures may
     * keep one decimal place here.
     */
    public static String  getDeviceShowStr(Context context, String pid,DeviceField field) {

        // Stays empty for unknown products, indexes or codes.
        String mode = "";
        switch(pid) {
            // Bamboo-style product with Integer or Short values, using the shorter labels.
            case "160fa8b8cd3803e9160fa8b8cd388601": {
                String index = field.getIndex();
                if(field.getValue() != null) {

                    // Any other value type leaves 0, which reads as close for H0 and auto for H4.
                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }

                    if(index.equals("H0")) { //开关
                        if(data == 0) {
                            mode = context.getString(R.string.close);
                        }else if(data == 1) {
                            mode = context.getString(R.string.open);
                        }
                    }else if(index.equals("H1")) { //模式
                        if(data == 0) {
                            mode = context.getString(R.string.bamboo_newair_conservation);
                        }else  if (data == 1) {
                            mode = context.getString(R.string.bamboo_newair_bypass);
                        } else if (data == 2) {
                            mode = context.getString(R.string.bamboo_newair_intellage);
                        }
                    }else if(index.equals("H2")) {
                        //睡眠模式
                        mode = context.getString(R.string.bamboo_newair_sleep);
                    }else if(index.equals("H3")) {
                        //离家模式
                        mode = context.getString(R.string.bamboo_newair_awayhome);
                    }else if(index.equals("H4")) {
                        //风速
                        if(data == 0) {
                            // Wind codes 0..5: auto, then five speed steps.
                            mode = context.getString(R.string.situation_about_deivce_bamboo_auto);
                        }else if(data == 1) {
                            mode = context.getString(R.string.add_device_new_air_slow);
                        }else if(data == 2) {
                            mode = context.getString(R.string.add_device_new_air_low);
                        }  else if (data == 3) {
                            mode = context.getString(R.string.add_device_new_air_mid);
                        }else if(data == 4) {
                            mode = context.getString(R.string.add_device_new_air_high);
                        }else if(data == 5) {
                            mode = context.getString(R.string.add_device_new_air_shigh);
                        }
                    }
                }
                break;
            }
            // Four-channel panels give only on or off.
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                // The index is read but not used, so every channel shows the same kind of text.
                field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        if (new JSONObject(result).optInt("value") > 0) {
                            mode = context.getString(R.string.situation_about_deivce_light_open);
                        } else {
                            mode = context.getString(R.string.situation_about_deivce_light_close);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Bare-number thermostat.
            case "16048cc1ca2303e916048cc1ca238201":
                // There is no null check before toString: a null value throws inside the try, and
                // the broad catch leaves the text empty. A non-numeric value ends the same way.
                try {
                    String index = field.getIndex();
                    // The value text must be a plain integer, such as "265".
                    int data = Integer.parseInt(field.getValue().toString());
                    switch (index) {
                        case "H00":
                            //开关
                            if (data == 0) {
                                mode = context.getString(R.string.close);
                            } else if (data == 1) {
                                mode = context.getString(R.string.open);
                            }
                            break;
                        // Mode codes 0..3 each break out of the switch as soon as they match.
                        case "H02":
                            //工作模式
                            if (data == 0) {
                                mode = context.getString(R.string.device_control_zhileng);
                                break;
                            }
                            if (data == 1) {
                                mode = context.getString(R.string.device_control_zhire);
                                break;
                            }
                            if (data == 2) {
                                mode = context.getString(R.string.device_control_chushi);
                                break;
                            }
                            // Code 3 maps to the floor heating label and breaks. A code of 4 or
                            // more reaches none of these breaks.
                            if (data == 3) {
                                mode = context.getString(R.string.device_control_dinuan);
                                break;
                            }
                            // 其余取值按风速显示
                        case "H04":
                            //风速
                            if (data == 0) {
                                mode = "\u81ea\u52a8";
                            } else if (data == 1) {
                                mode = "1\u6863";
                            } else if (data == 2) {
                                mode = "2\u6863";
                            } else if (data == 3) {
                                mode = "3\u6863";
                            } else if (data == 4) {
                                mode = "4\u6863";
                            } else if (data == 5) {
                                mode = "5\u6863";
                            }
                            break;
                        // H05 holds tenths and is shown as a float, so 265 gives "26.5" and 260
                        // gives "26.0".
                        case "H05":
                            mode = "" + data / 10.0F;
                            break;
                        // H06 is the humidity field (code 18 in getDeviceShowType) and is shown
                        // unscaled.
                        case "H06":
                            mode = "" + data;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Fresh-air product with Integer or Short values.
            case "1603bebffd1f03e91603bebffd1f1c01": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // Any other type leaves 0, which reads as close and as the first mode.
                    int data = 0;
                    if (field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    } else if (field.getValue() instanceof Short) {
                        data = ((Short) field.getValue()).shortValue();
                    }
                    if (index.equals("H0")) {
                        //开关
                        if (data == 0) {
                            mode = context.getString(R.string.close);
                        } else if (data == 1) {
                            mode = context.getString(R.string.open);
                        }
                    } else if (index.equals("H06")) {
                        //模式
                        switch (data) {
                            // Mode codes 0..11: codes 0..9 use resources, 10 and 11 use literal
                            // text, and any other code explicitly clears the text.
                            case 0:
                                mode = context.getString(R.string.add_device_new_air_outside_loop);
                                break;
                            case 1:
                                mode = context.getString(R.string.add_device_new_air_internal_loop);
                                break;
                            case 2:
                                mode = context.getString(R.string.add_device_new_air_auto);
                                break;
                            case 3:
                                mode = context.getString(R.string.add_device_new_air_dehumidifier);
                                break;
                            case 4:
                                mode = context.getString(R.string.add_device_new_air_dehumidifier_outside_loop);
                                break;
                            case 5:
                                mode = context.getString(R.string.add_device_new_air_dehumidifier_internal_loop);
                                break;
                            case 6:
                                mode = context.getString(R.string.add_device_new_air_dehumidifier_purify);
                                break;
                            case 7:
                                mode = context.getString(R.string.add_device_new_air_dehumidifier_cold);
                                break;
                            case 8:
                                mode = context.getString(R.string.add_device_new_air_dehumidifier_hot);
                                break;
                            case 9:
                                mode = context.getString(R.string.add_device_new_air_dehumidifier_air);
                                break;
                            case 10:
                                // Literal label, not a resource.
                                mode = "\u5236\u51b7+\u9664\u6e7f";
                                break;
                            case 11:
                                mode = "\u5236\u70ed+\u52a0\u6e7f";
                                break;
                            // Unlike most branches, an unknown mode explicitly resets the text
                            // rather than leaving it unassigned.
                            default:
                                mode = "";
                                break;
                        }
                    } else if (index.equals("H05")) {
                        //风速
                        if (data == 1) {
                            // Wind codes start at 1, with 6 meaning auto. Code 0 has no label.
                            mode = context.getString(R.string.add_device_new_air_mute);
                        } else if (data == 2) {
                            mode = context.getString(R.string.add_device_new_air_low);
                        } else if (data == 3) {
                            mode = context.getString(R.string.add_device_new_air_mid);
                        } else if (data == 4) {
                            mode = context.getString(R.string.add_device_new_air_high);
                        } else if (data == 5) {
                            mode = context.getString(R.string.add_device_new_air_shigh1);
                        } else if (data == 6) {
                            mode = context.getString(R.string.add_device_new_air_auto);
                        }
                    }
                }
                break;
            }
            // Water pump product: H00 and L15 are switches, H01 the circulation mode, L07 the cool
            // or heat mode.
            case "1603bcc0b84603e91603bcc0b8462601": {
                //净水机
                String index = field.getIndex();
                if (field.getValue() != null) {
                    // Unlike the other branches this one also accepts a Double, truncated by
                    // intValue, so 1.0 counts as on. Other types leave 0.
                    int data = 0;
                    if (field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    } else if (field.getValue() instanceof Short) {
                        data = ((Short) field.getValue()).shortValue();
                    } else if (field.getValue() instanceof Double) {
                        data = ((Double) field.getValue()).intValue();
                    }
                    // Both switch fields share one rule: 0 is close, 1 is open, anything else is
                    // empty.
                    if (index.equals("H00") || index.equals("L15")) {
                        //开关
                        if (data == 0) {
                            mode = context.getString(R.string.close);
                        } else if (data == 1) {
                            mode = context.getString(R.string.open);
                        }
                    } else if (index.equals("H01")) {
                        //循环模式
                        switch (data) {
                            // Circulation mode codes 0..6 each map to a resource; any other code
                            // leaves the text empty.
                            case 0:
                                mode = context.getString(R.string.device_management_device_executor_mode_manual_control);
                                break;
                            case 1:
                                mode = context.getString(R.string.device_management_device_executor_mode_intermittent_running);
                                break;
                            case 2:
                                mode = context.getString(R.string.device_management_device_executor_mode_loop_for_five_minutes);
                                break;
                            case 3:
                                mode = context.getString(R.string.device_management_device_executor_mode_timer_water_temperature_cycle);
                                break;
                            case 4:
                                mode = context.getString(R.string.device_management_device_executor_mode_water_temperature_cycle);
                                break;
                            case 5:
                                mode = context.getString(R.string.device_management_device_executor_mode_follow_twice_pump);
                                break;
                            case 6:
                                mode = context.getString(R.string.device_management_device_executor_mode_water_trigger);
                                break;
                            default:
                                break;
                        }
                    } else if (index.equals("L07")) {
                        // L07: 0 is cool and 1 is heat.
                        if (data == 0) {
                            mode = context.getString(R.string.public_mode_cool);
                        } else if (data == 1) {
                            mode = context.getString(R.string.public_mode_heat);
                        }
                    }
                }
                break;
            }
            // Bluetooth thermostats.
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601": {
                String index = field.getIndex();

                if(field.getValue() != null) {

                    // The -1 default means a value of another type matches no code.
                    int data = -1;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }
                    // A null index throws here when the switch hashes it.
                    switch(index) {
                        case "H00":
                            //开关
                            if(data == 0) {
                                mode = context.getString(R.string.close);//"关闭";
                            }else if(data == 1){
                                mode = context.getString(R.string.open);//"开启";
                            }
                            break;
                        case "H03":
                            //工作模式
                            if(data == 0) {
                                mode = context.getString(R.string.device_control_lengfeng);
                            }else if(data == 1) {
                                mode = context.getString(R.string.device_control_dileng);
                            }else  if (data == 2) {
                                mode = context.getString(R.string.device_control_lengfeng_and_dileng);
                            } else if (data == 3) {
                                mode = context.getString(R.string.device_control_chushi);
                            }else  if(data == 4) {
                                mode = context.getString(R.string.device_control_nuanfeng);
                            }else if(data == 5) {
                                mode = context.getString(R.string.device_control_dinuan);
                            }else if(data == 6) {
                                mode = context.getString(R.string.device_control_nuanfenganddinuan);
                            }else if(data == 7) {
                                mode = context.getString(R.string.device_control_tongfeng);
                            }else if(data == 8) {
                                mode = context.getString(R.string.device_control_dingleng);
                            }else if(data == 9) {
                                mode = context.getString(R.string.device_control_dingleng_and_dileng);
                            }else if(data == 10) {
                                mode = context.getString(R.string.device_control_headnuan);
                            }else if(data == 11) {
                                mode = context.getString(R.string.device_control_dingnuananddinuan);
                            }else if(data == 12) {
                                mode = context.getString(R.string.device_control_lengfeng_and_dileng_and_chushi);
                            }else if(data == 13) {
                                mode = "\u901f\u51b7";
                            }else if(data == 14) {
                                mode = "\u901f\u70ed";
                            }
                            break;
                        // H04 shows the short sleep label whatever the value.
                        case "H04":
                            mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep2);
                            break;
                        // Wind codes 0..5, each mapped to a fixed literal label.
                        case "H06":
                            //风速
                            if (data == 0) {
                                mode = "\u81ea\u52a8";
                            } else if (data == 1) {
                                mode = "1\u6863(\u4f4e\u901f)";
                            } else if (data == 2) {
                                mode = "2\u6863(\u4e2d\u901f)";
                            } else if (data == 3) {
                                mode = "3\u6863(\u9ad8\u901f)";
                            } else if (data == 4) {
                                mode = "4\u6863";
                            } else if (data == 5) {
                                mode = "5\u6863";
                            }
                            break;
                        // Tenths shown as a float: 265 gives "26.5".
                        case "H07":
                            mode = "" + data / 10.0F;
                            break;
                        // H08 is shown unscaled.
                        case "H08":
                            mode = "" + data;
                            break;
                        default:
                            break;
                    }

                }
                break;
            }
            // Dehumidifier, using the short mode labels.
            case "160042baedfa03e9160042baedfa4801": {
                String index = field.getIndex();

                if(field.getValue() != null) {

                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }

                    if(index.equals("H0")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.close);
                        }else if(data == 1) {
                            mode = context.getString(R.string.open);
                        }
                    }else if(index.equals("H1")) {
                        //模式
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_dehumidifier_mode_intelligence2);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_dehumidifier_mode_dehumidi2);
                        }
                    }

                }
                break;
            }
            // Two-channel panels give only on or off, whatever the channel.
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                // Result discarded; the index does not affect the text.
                field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        if (new JSONObject(result).optInt("value") > 0) {
                            mode = context.getString(R.string.situation_about_deivce_light_open);
                        } else {
                            mode = context.getString(R.string.situation_about_deivce_light_close);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Single-light products: only binary_swtich gives text.
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int data = jsonObject.optInt("value");
                        if (index.equals("binary_swtich")) {
                            mode = data > 0 ? context.getString(R.string.situation_about_deivce_light_open) : context.getString(R.string.situation_about_deivce_light_close);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Socket: both outputs give a short literal on or off.
            case "160042bb72a003e9160042bb72a03201": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int data = jsonObject.optInt("value");
                        // H1 and H2 produce the same text, so the output alone does not tell which
                        // field it came from.
                        if (index.equals("H1")) {
                            mode = data > 0 ? "开" : "关";
                        }else if (index.equals("H2")) {
                            mode = data > 0 ? "开" : "关";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Heat pump products.
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201": {
                String index = field.getIndex();
                if(field.getValue() != null) {

                    // Same unchecked Integer cast as in getDeviceMode; another type throws
                    // ClassCastException.
                    int data = (Integer) field.getValue();

                    if(index.equals("A")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.close);//"关闭";
                        }else if(data == 1){
                            mode = context.getString(R.string.open);//"开启";
                        }
                    }else if(index.equals("B")) {
                        //模式
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_refrigeration_mode2);
                        }else if(data == 1) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_heating_mode2);
                        }else  if (data == 2) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_hotwater_mode2);
                        } else if (data == 3) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_refri_and_hot_mode2);
                        }else if(data == 4) {
                            mode = context.getString(R.string.situation_about_deivce_engerpump_heating_water_mode2);
                        }
                    }else if(index.equals("C")) {
                        //供热设置温度
                        mode = "" + data;
                    }else if(index.equals("D")) {
                        //热水设置温度
                        mode = "" + data;
                    }

                }
                break;
            }
            // Lite thermostat: H0 switch, H1 temperature, H2 mode, H6 sleep, H7 wind.
            case "160fa8b5470d03e9160fa8b5470d5601": {
                String index = field.getIndex();

                if(field.getValue() != null) {

                    // With the -1 default, H1 would show "-0.1" for a value of another type.
                    int data = -1;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }
                    switch(index) {
                        case "H0":
                            //恒温器开关
                            if(data == 0) {
                                mode = context.getString(R.string.close);//"关闭";
                            }else if(data == 1){
                                mode = context.getString(R.string.open);//"开启";
                            }
                            break;
                        // H1 holds tenths shown as a float: 215 gives "21.5".
                        case "H1":
                            mode = "" + data / 10.0F;
                            break;
                        case "H2":
                            //工作模式
                            if(data == 0){
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_zhileng2);//制冷
                            }else if(data == 1){
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfeng2);//制热
                            }else if(data == 2){
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_dinuan2);
                            }else if(data == 3){
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfenganddinuan2);
                            }else if(data == 4){
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_chushi2);//除湿
                            }else if(data == 5){
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_huanqi2);//换气
                            }
                            break;
                        case "H6":
                            mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep2);
                            break;
                        // Wind codes 0..3, each mapped to a fixed literal.
                        case "H7":
                            //风速
                            if(data == 0){
                                mode = "\u81ea\u52a8";
                            }else if(data == 1){
                                mode = "\u4f4e\u901f";
                            }else if(data == 2){
                                mode = "\u4e2d\u901f";
                            }else if(data == 3){
                                mode = "\u9ad8\u901f";
                            }
                            break;
                        default:
                            break;
                    }

                }
                break;
            }
            // Lite fresh-air product: H0 switch and H6 wind.
            case "160fa8b80f1103e9160fa8b80f111001": {
                String index = field.getIndex();

                if(field.getValue() != null) {

                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }

                    if(index.equals("H0")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.close);
                        }else if(data == 1) {
                            mode = context.getString(R.string.open);
                        }
                    }else if(index.equals("H6")) {
                        //风速
                        if(data == 0) {
                            mode = context.getString(R.string.situation_about_deivce_bamboo_auto);
                        }else if(data == 1) {
                            mode = context.getString(R.string.add_device_new_air_low);
                        }else if(data == 2) {
                            mode = context.getString(R.string.add_device_new_air_mid);
                        }  else if (data == 3) {
                            mode = context.getString(R.string.add_device_new_air_high);
                        }
                    }
                }

                break;
            }
            // New energy product.
            case "161940cd0a2603e9161940cd0a266a01": {
                //新能源
                String index = field.getIndex();
                if(field.getValue() != null) {

                    // The -1 default matters for temperatures: a value of another type gives (-1 -
                    // 100) / 2, which is -50.
                    int data = -1;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }
                    // Switching on a null index throws.
                    switch(index) {
                        case "Z04":
                            //开关
                            if(data == 0) {
                                mode = context.getString(R.string.close);
                            }else if(data == 1){
                                mode = context.getString(R.string.open);
                            }
                            break;
                        // Mode codes 0, 1, 16, 32 and 33 each get a literal label; other codes
                        // leave the text empty.
                        case "Z05":
                            //模式
                            if (data == 0) {
                                mode = "\u5236\u51b7";
                            } else if (data == 1) {
                                mode = "\u5236\u70ed";
                            } else if (data == 16) {
                                mode = "\u5355\u70ed\u6c34";
                            } else if (data == 32) {
                                mode = "\u5236\u51b7&\u70ed\u6c34";
                            } else if (data == 33) {
                                mode = "\u5236\u70ed&\u70ed\u6c34";
                            }
                            break;
                        // The three temperatures are decoded as (data - 100) / 2, so 150 gives
                        // "25". The division truncates, so 151 also gives "25".
                        case "Z09":
                        case "Z20":
                        case "Z21":
                            //温度
                            mode = "" + (data - 100) / 2;
                            break;
                        default:
                            break;
                    }

                }

                break;
            }
            // Z-wave thermostat, with JSON values read inside a broad catch.
            case "1603bec104eb03e91603bec104eb2401":
                // A null value makes toString throw; the catch prints it and the text stays empty.
                try {
                    String index = field.getIndex();
                    String result = field.getValue().toString();
                    JSONObject jsonObject = new JSONObject(result);
                    int data = jsonObject.optInt("value");
                    // The value is read both as an int and as a double. H07 uses the double, so a
                    // fractional temperature such as 21.5 survives, while the coded fields use the
                    // int.
                    double doubleData = jsonObject.optDouble("value");
                    switch (index) {
                        case "H01":
                            //开关
                            if (data == 0) {
                                mode = context.getString(R.string.close);
                            } else if (data == 5) {
                                mode = context.getString(R.string.open);
                            }
                            break;
                        // Wind codes 1, 3, 4, 5, 11 and 12 each map to a fixed literal. Any other
                        // code, including 2, leaves the text empty.
                        case "H06":
                            //风速
                            if (data == 1) {
                                mode = "1\u6863(\u4f4e\u901f)";
                            } else if (data == 3) {
                                mode = "3\u6863(\u9ad8\u901f)";
                            } else if (data == 4) {
                                mode = "\u81ea\u52a8";
                            } else if (data == 5) {
                                mode = "2\u6863(\u4e2d\u901f)";
                            } else if (data == 11) {
                                mode = "4\u6863";
                            } else if (data == 12) {
                                mode = "5\u6863";
                            }
                            break;
                        // optDouble gives NaN for a missing key, which prints as "NaN".
                        case "H07":
                            mode = "" + doubleData;
                            break;
                        case "H08":
                            mode = "" + data;
                            break;
                        case "H04":
                            mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep2);
                            break;
                        case "H03":
                            //工作模式
                            if(data == 0) {
                                mode = context.getString(R.string.device_control_lengfeng);
                            }else if(data == 1) {
                                mode = context.getString(R.string.device_control_dileng);
                            }else if(data == 2) {
                                mode = context.getString(R.string.device_control_lengfeng_and_dileng);
                            }else if(data == 3) {
                                mode = context.getString(R.string.device_control_chushi);
                            } else if(data == 4) {
                                mode = context.getString(R.string.device_control_nuanfeng);
                            }else if(data == 5) {
                                mode = context.getString(R.string.device_control_dinuan);
                            }else if(data == 6) {
                                mode = context.getString(R.string.device_control_nuanfenganddinuan);
                            }else if(data == 7) {
                                mode = context.getString(R.string.device_control_tongfeng);
                            }else if(data == 8) {
                                mode = context.getString(R.string.device_control_dingleng);
                            }else if(data == 9) {
                                mode = context.getString(R.string.device_control_dingleng_and_dileng);
                            }else if(data == 10) {
                                mode = context.getString(R.string.device_control_headnuan);
                            }else if(data == 11) {
                                mode = context.getString(R.string.device_control_dingnuananddinuan);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Curtain.
            case "160fa2b71c8803e9160fa2b71c888c01": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        // Shown as the raw percent: 40 gives "40%". Unlike getDeviceMode, there
                        // are no fully open or fully closed labels here.
                        int data = new JSONObject(result).optInt("value");
                        if (index.equals("rotate")) {
                            mode = data + "%";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Water heater.
            case "160fa8b9858c03e9160fa8b9858c6801": {
                String index = field.getIndex();

                if(field.getValue() != null) {
                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }
                    // H1001 is 0 close and 1 open. H1003 uses mode codes 0, 1 and 3. H1002 holds
                    // tenths shown whole, so 550 gives "55".
                    if(index.equals("H1001")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.close);//"关闭";
                        }else if(data == 1){
                            mode = context.getString(R.string.open);//"开启";
                        }
                    }else if(index.equals("H1003")) {
                        //模式
                        if(data == 0) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_standard);//标准模式
                        }else if(data == 3) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_rapidheating);//快速加热
                        } else if (data == 1) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_conservatione);//节能模式
                        }
                    }else if(index.equals("H1002")) {
                        //温度
                        mode = "" + data / 10;
                    }
                }
                break;
            }
            // Integral water heater.
            case "160fa2b7a07d03e9160fa2b7a07d9601": {
                String index = field.getIndex();

                if(field.getValue() != null) {
                    int data = 0;
                    if(field.getValue() instanceof Integer) {
                        data = (Integer) field.getValue();
                    }else if(field.getValue() instanceof Short) {
                        data = ((Short)field.getValue()).shortValue();
                    }
                    // Temperatures H3 and H4 use the same (data - 60) / 2 decoding as
                    // getDeviceMode, so 110 gives "25".
                    if(index.equals("H2")) {
                        //开关
                        if(data == 0) {
                            mode = context.getString(R.string.close);//"关闭";
                        }else if(data == 1){
                            mode = context.getString(R.string.open);//"开启";
                        }
                    }else if(index.equals("H1")) {
                        //模式
                        if(data == 0) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_intelligence);//智能模式
                        }else if(data == 0x30) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_standard);//标准模式
                        } else if (data == 0x40) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_rapidheating);//快速加热模式
                        }
                        else if (data == 0x80) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_lengqi);//冷气模式
                        }
                        else if (data == 0x90) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_conservatione);//节能模式
                        }
                        else if (data == 0x20) {
                            mode = context.getString(R.string.intergralwaterheatercontrolactivity_mode_economics);//经济模式
                        }
                    }else if(index.equals("H3")) {
                        //热水温度或冷水
                        mode = "" + ((data) - 60) / 2;
                    }
                    else if(index.equals("H4")) {
                        //热水温度或冷水
                        mode = "" + ((data) - 60) / 2;
                    }
                }
                break;
            }
            // Fresh-air executor.
            case "160fa8b9ba6903e9160fa8b9ba695401": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        int data = new JSONObject(result).optInt("value");
                        // H0 is 1 for open and 0 for close. H1 uses 2 for high, 1 for mid and 0
                        // for low.
                        if (index.equals("H0")) {
                            if (data == 1) {
                                mode = context.getString(R.string.open);
                            } else if (data == 0) {
                                mode = context.getString(R.string.close);
                            }
                        } else if (index.equals("H1")) {
                            if (data == 2) {
                                mode = context.getString(R.string.add_device_new_air_high);
                            } else if (data == 1) {
                                mode = context.getString(R.string.add_device_new_air_mid);
                            } else if (data == 0) {
                                mode = context.getString(R.string.add_device_new_air_low);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Low-end thermostat.
            case "1603bec1cd5903e91603bec1cd599801": {
                String index = field.getIndex();
                // Parsed with no null check and no catch, so a null or non-numeric value throws
                // out of the method instead of giving an empty string.
                int data = Integer.parseInt(field.getValue().toString());
                if (index.equals("H00")) {
                    //开关
                    if (data == 0) {
                        mode = context.getString(R.string.close);
                    } else if (data == 1) {
                        mode = context.getString(R.string.open);
                    }
                } else if (index.equals("H01")) {
                    mode = "" + data / 10;
                }
                break;
            }
            // Thermostat with JSON values.
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                if (field.getValue() != null) {
                    try {
                        String index = field.getIndex();
                        String result = field.getValue().toString();
                        JSONObject jsonObject = new JSONObject(result);
                        int data = jsonObject.optInt("value");
                        // H1 uses the double reading so fractions survive. The switch uses 0 and
                        // 5. The H7 wind codes 1, 3, 4 and 5 each map to a fixed literal.
                        double doubleData = jsonObject.optDouble("value");
                        if (index.equals("H1")) {
                            mode = "" + doubleData;
                        } else if (index.equals("scenes_switch") || index.equals("H2")) {
                            //开关
                            if (data == 0) {
                                mode = context.getString(R.string.close);
                            } else if (data == 5) {
                                mode = context.getString(R.string.open);
                            }
                        } else if (index.equals("H7")) {
                            //风速
                            if (data == 1) {
                                mode = "\u4f4e\u901f";
                            } else if (data == 3) {
                                mode = "\u9ad8\u901f";
                            } else if (data == 4) {
                                mode = "\u81ea\u52a8";
                            } else if (data == 5) {
                                mode = "\u4e2d\u901f";
                            }
                        } else if (index.equals("scenes_mode")) {
                            if (data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_zhileng_heating2);
                            } else if (data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_lengfeng2);
                            } else if (data == 6) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_tongfeng2);
                            } else if (data == 8) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_chushi2);
                            }
                        } else if (index.equals("H3")) {
                            mode = context.getString(R.string.situation_about_deivce_wenkongqi_sleep2);
                        } else if (index.equals("H4")) {
                            if (data == 0) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfeng2);
                            } else if (data == 1) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_dinuan2);
                            } else if (data == 2) {
                                mode = context.getString(R.string.situation_about_deivce_wenkongqi_nuanfenganddinuan2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // This product's H1 light gives only on or off.
            case "160fa8b718ff03e9160fa8b718fff201": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    try {
                        int data = new JSONObject(result).optInt("value");
                        if (index.equals("H1")) {
                            mode = data > 0 ? context.getString(R.string.situation_about_deivce_light_open) : context.getString(R.string.situation_about_deivce_light_close);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Heat pump executor.
            case "162afaba232503e9162afaba23259e01": {
                String index = field.getIndex();
                if (field.getValue() != null) {
                    String result = field.getValue().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int data = jsonObject.optInt("value");
                        // module_mode 0 reuses the off resource from getDeviceMode. recycle_swtich
                        // gives plain open or close, with any positive value meaning open.
                        if (index.equals("module_mode")) {
                            if(data == 1) {
                                mode = context.getString(R.string.engerpumpcontrolactivity_heating);
                            } else if(data == 2) {
                                mode = context.getString(R.string.engerpumpcontrolactivity_refrigeration);
                            } else if (data == 0){
                                mode = context.getString(R.string.situation_about_deivce_off);
                            }
                        }else if (index.equals("recycle_swtich")) {
                            mode = data > 0 ? context.getString(R.string.open) : context.getString(R.string.close);
                        }
                        else if (index.equals("mode")) {
                            if(data == 1) {
                                mode = context.getString(R.string.engerpumpcontrolactivity_heating);
                            } else if(data == 2) {
                                mode = context.getString(R.string.engerpumpcontrolactivity_refrigeration);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
        return mode;
    }

    /**
     * Returns the list itself, so changes the caller makes are seen by getSceneBean.
     */
    public ArrayList<SituationBean> getSceneBeanList() {
        return SceneBeanList;
    }
    /**
     * Stores the caller's list object; null is accepted but makes getSceneBean throw.
     */
    public void setSceneBeanList(ArrayList<SituationBean> sceneBeanList) {
        SceneBeanList = sceneBeanList;
    }
    /**
     * Linear search by bean.t.id that returns the first match, or null when none matches. Each
     * bean's t and its id must be non-null, because equals is called on the stored id.
     */
    public SituationBean getSceneBean(String mID) {
        for(SituationBean bean : SceneBeanList) {
            if(bean.t.id.equals(mID)) {
                return  bean;
            }
        }
        return  null;
    }

    /**
     * Resets every trigger-related member of the given manager. The timer period goes through
     * clearPeriod, the general comparison to -1, the location names to null rather than their
     * initial empty strings, and all device-trigger members to -1 or null. Location IDs, chosen
     * devices, chosen fields and the selected device are left as they are.
     */
    public static void   clearTriggerData(SituationManager situationManager) {
        situationManager.clearPeriod();
        situationManager.comValue    = situationManager.comSymbls = -1;
        // After this, province, city and dist are null, so code that concatenates them would print
        // "null".
        situationManager.province = situationManager.city =situationManager.dist = null;
        situationManager.comSymbls_dev = -1;
        situationManager.comValue_dev  = -1;
        situationManager.comPid_dev    = null;
        situationManager.comUnit_dev   = null;
        situationManager.comDid_dev    = -1;
        situationManager.comType_dev   = -1;

    }
    /**
     * Appends the ID only if absent, which keeps the list free of duplicates. contains uses
     * equals, so boxed IDs compare by value.
     */
    public void addChooseDeviceList(Integer deviceId) {
        if (chooseDeviceList.contains(deviceId)) {
            return;
        }
        chooseDeviceList.add(deviceId);
    }

    /**
     * The parameter is an Integer, so ArrayList.remove(Object) removes the matching ID. Passing an
     * int would select remove(int) and remove by position instead. An absent ID changes nothing.
     */
    public void removeChooseDeviceList(Integer deviceId) {
        chooseDeviceList.remove(deviceId);
    }
    /**
     * Clears the current list object in place, so anyone holding it through getChooseDeviceList
     * sees it empty.
     */
    public void clearChooseDeviceList() {
        chooseDeviceList.clear();
    }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getChooseDeviceList(){
        return chooseDeviceList;
    }
    /**
     * Stores the caller's list itself. Passing null makes the add, remove and clear methods throw
     * NullPointerException.
     */
    public void setchooseDeviceList(ArrayList<Integer> list) {
        this.chooseDeviceList = list;
    }
    /**
     * Replaces, does not add: only one selected ID is kept at a time.
     */
    public void addSelectedDeviceId(Integer selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }
    public Integer getSelectedDeviceId() {
        return selectedDeviceId;
    }
    /**
     * Restores -1, the same value the field starts with.
     */
    public void clearSelectedDeviceId() {
        selectedDeviceId = -1;
    }
    /**
     * Empties the map in place, so a reference obtained from getDeviceChooseDataMap sees it empty
     * too.
     */
    public void clearChooseDataMap() {
        deviceChooseDataMap.clear();
    }
    /**
     * 获取按设备ID保存的已选字段数据集合
     */
    public HashMap<Integer, ArrayList<DeviceField>> getDeviceChooseDataMap() {
        // Returns the live map, not a copy, so changes made through it change the manager's state.
        return deviceChooseDataMap;
    }
    /**
     * Get-or-create: returns the list stored under the given key, creating and storing an empty
     * list the first time. Repeated calls with the same key therefore return the same list object.
     */
    public ArrayList<DeviceField> getDeviceChooseModeData(int mode) {
        if(deviceChooseDataMap != null) {
            // The map can only be null after setDeviceChooseDataMap(null); in that case the method
            // returns null.
            ArrayList<DeviceField> modeData = deviceChooseDataMap.get(mode);
            if(modeData != null) {
                return modeData;
            }else {
                modeData = new ArrayList<DeviceField>();
                deviceChooseDataMap.put(mode, modeData);
                return  modeData;
            }
        }
        return  null;
    }
    /**
     * Drops the chosen fields stored under one key; an absent key is ignored.
     */
    public void removeChooseDataMap(Integer deviceId) {
        deviceChooseDataMap.remove(deviceId);
    }
    /**
     * Replaces the map reference. A null map makes getDeviceChooseModeData return null and the
     * other map methods throw.
     */
    public void setDeviceChooseDataMap(HashMap<Integer, ArrayList<DeviceField>> deviceChooseDataMap) {
        this.deviceChooseDataMap = deviceChooseDataMap;
    }
    /**
     * Stores the reference only; getCurrentSceneBean returns the same object.
     */
    public void setCurrentSceneBean(XLinkService.SceneBean sceneBean) {
        this.currentSceneBean = sceneBean;
    }

    public XLinkService.SceneBean getCurrentSceneBean() {
        return currentSceneBean;
    }

    /**
     * Plain accessor; this class attaches no behaviour to the flag.
     */
    public boolean isOpenData() {
        return openData;
    }

    public void setOpenData(boolean openData) {
        this.openData = openData;
    }

    /**
     * Builds a DeviceField for a product's switch field, written in that product's own value form:
     * a bare number for most products, or JSON text for panels and other JSON-based products. Most
     * cases write 0. Some pass value through, multi-channel panels pick the channel from ep, and
     * any unmatched product, ep or value returns null.
     */
    public DeviceField getDeviceCloseFiedl(String pid,int value,int ep) {
        DeviceField deviceField = null;
        // A null pid throws when the switch hashes it.
        switch (pid) {
            case "160fa8b8cd3803e9160fa8b8cd388601":
                // Always writes 0 to H0, whatever value is passed.
                deviceField = new DeviceField("H0", 0, pid);
                break;
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                // ep selects channels 1..4, and each channel's JSON repeats the endpoint number.
                // ep outside 1..4 leaves the result null.
                if(ep == 1)
                {
                    deviceField = new DeviceField("channel1", "{\"value\":0, \"ep\":1}", pid);
                }
                else if(ep == 2)
                {
                    deviceField = new DeviceField("channel2", "{\"value\":0, \"ep\":2}", pid);
                } else if(ep == 3)
                {
                    deviceField = new DeviceField("channel3", "{\"value\":0, \"ep\":3}", pid);
                } else if(ep == 4)
                {
                    deviceField = new DeviceField("channel4", "{\"value\":0, \"ep\":4}", pid);
                }
                break;
            case "16048cc1ca2303e916048cc1ca238201":
                // These products take value as given, so the same call can build either an on or
                // an off field.
                deviceField = new DeviceField("H00", value, pid);
                break;
            case "1603bebffd1f03e91603bebffd1f1c01":
                deviceField = new DeviceField("H0", 0, pid);
                break;
            case "1603bcc0b84603e91603bcc0b8462601":
                deviceField = new DeviceField("H00", value, pid);
                break;
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601":
                deviceField = new DeviceField("H00", value, pid);
                break;
            case "160042baedfa03e9160042baedfa4801":
                deviceField = new DeviceField("H0", 0, pid);
                break;
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                // Two-channel panels accept only ep 1 or 2; any other ep returns null.
                if(ep == 1)
                {
                    deviceField = new DeviceField("channel1", "{\"value\":0, \"ep\":1}", pid);
                }
                else if(ep == 2)
                {
                    deviceField = new DeviceField("channel2", "{\"value\":0, \"ep\":2}", pid);
                }
                break;
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
                // Single-light products always write 0 on endpoint 0, whatever value is passed.
                deviceField = new DeviceField("binary_swtich", "{\"value\":0, \"ep\":0}", pid);
                break;
            case "160042bb72a003e9160042bb72a03201":
                // Only the socket output H1 is built; the night light on H2 has no case here.
                deviceField = new DeviceField("H1", "{\"value\":0}", pid);
                break;
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201":
                // Heat pump products always write 0 to field A.
                deviceField = new DeviceField("A", 0, pid);
                break;
            case "160fa8b5470d03e9160fa8b5470d5601":
                deviceField = new DeviceField("H0", value, pid);
                break;
            case "160fa8b80f1103e9160fa8b80f111001":
                deviceField = new DeviceField("H0", 0, pid);
                break;
            case "1603bec104eb03e91603bec104eb2401": {
                //开启时写入5
                int switchValue = value > 0 ? 5 : value;
                // JSON with a size member: value 1 becomes {"value":5,"size":2} and value 0 stays
                // 0. Negative values pass through unchanged.
                deviceField = new DeviceField("H01", "{\"value\":" + switchValue + ",\"size\":2}", pid);
                break;
            }
            case "160fa2b71c8803e9160fa2b71c888c01":
                // The curtain always goes to position 0, with the type and next_get members at
                // fixed values.
                deviceField = new DeviceField("rotate", "{\"value\":0, \"type\":2, \"next_get\":0}", pid);
                break;
            case "160fa8b9858c03e9160fa8b9858c6801":
                deviceField = new DeviceField("H1001", 0, pid);
                break;
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                deviceField = new DeviceField("H2", 0, pid);
                break;
            case "160fa8b9ba6903e9160fa8b9ba695401":
                // value passes straight into the JSON, so 1 builds an on field for H0.
                deviceField = new DeviceField("H0", "{\"value\":" + value + ",\"size\":2}", pid);
                break;
            case "1603bec1cd5903e91603bec1cd599801":
                deviceField = new DeviceField("H00", value, pid);
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001": {
                //开启时写入5
                int switchValue = value > 0 ? 5 : value;
                // Same 0 or 5 switch encoding, plus a fixed use_default member.
                deviceField = new DeviceField("scenes_switch", "{\"value\":" + switchValue + ",\"use_default\":0}", pid);
                break;
            }
            case "160fa8b718ff03e9160fa8b718fff201":
                deviceField = new DeviceField("H1", "{\"value\":0, \"ep\":0}", pid);
                break;
            case "162afaba232503e9162afaba23259e01":
                // For this product value chooses the field, not only the state: 0 gives
                // module_mode set to 0, 1 gives recycle_swtich set to 1, and any other value
                // returns null.
                if (value == 0) {
                    deviceField = new DeviceField("module_mode", "{\"value\":" + value + ",\"size\":2}", pid);
                } else if (value == 1) {
                    deviceField = new DeviceField("recycle_swtich", "{\"value\":" + value + ",\"index\":2, \"size\":2}", pid);
                }
                break;
            // Unknown products return null, so callers must check the result before using it.
            default:
                break;
        }

        // A new DeviceField is built on every call; nothing is cached.
        return deviceField;
    }

    public int getPersonScene() {
        return personScene;
    }

    public void setPersonScene(int personScene) {
        this.personScene = personScene;
    }

    public int getWindowOpen() {
        return windowOpen;
    }

    public void setWindowOpen(int windowOpen) {
        this.windowOpen = windowOpen;
    }

    public String getChooseSenceId() {
        return chooseSenceId;
    }

    public String getCurrentID() {
        return currentID;
    }

    public void setCurrentID(String currentID) {
        this.currentID = currentID;
    }

    public void setChooseSenceId(String chooseSenceId) {
        this.chooseSenceId = chooseSenceId;
    }

    public String getChooseSenceName() {
        return chooseSenceName;
    }

    public void setChooseSenceName(String chooseSenceName) {
        this.chooseSenceName = chooseSenceName;
    }

    /**
     * Lists the products that can act as a scene trigger. The first group of IDs returns true. The
     * second group of labels falls through to default together with every unknown ID, and all of
     * them return false.
     */
    public static boolean  isSupportDevTrigger(String pid) {

        // Switching on a String calls hashCode, so a null pid throws NullPointerException.
        switch (pid) {
            case "160fa8b8cd3803e9160fa8b8cd388601":
            case "160fa2b8366403e9160fa2b836641802":
            case "16048cc1ca2303e916048cc1ca238201":
            case "1603bebffd1f03e91603bebffd1f1c01":
            case "1603bcc0b84603e91603bcc0b8462601":
            case "160042bed58403e9160042bed5842801":
            case "160002bb752503e9160002bb75252601":
            case "16048cc3241303e916048cc324135c01":
            case "160002bb752603e9160002bb75260601":
            case "160042bb729403e9160042bb72949601":
            case "160898c835f003e9160898c835f0d601":
            case "160fa8b5470d03e9160fa8b5470d5601":
            case "160fa8b80f1103e9160fa8b80f111001":
            case "1603bec104eb03e91603bec104eb2401":
            case "160fa8b8366303e9160fa8b836633801":
            case "1603bec1cd5903e91603bec1cd599801":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                return true;
            // These labels have no body and share the default's false; they only name products
            // that are known but not supported as triggers.
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa2b71c8803e9160fa2b71c888c01":
            case "160fa2b9042303e9160fa2b904237201":
            case "160fa8b9858c03e9160fa8b9858c6801":
            case "160fa2b7a07d03e9160fa2b7a07d9601":
            case "160fa2b60cc203e9160fa2b60cc23201":
            case "160fa8b9ba6903e9160fa8b9ba695401":
            case "160fa8b718ff03e9160fa8b718fff201":
            case "162afaba232503e9162afaba23259e01":
            default:
                return false;
        }
    }

    /**
     * Plain accessors for an int that starts at 0; nothing in this class interprets the value.
     */
    public void setCurrentName(int currentName) {
        this.currentName = currentName;
    }

    public int getCurrentName() {
        return currentName;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * The scene type is stored without checking it against the type constants above.
     */
    public void setSenceType(int senceType) {
        SenceType = senceType;
    }

    public int getSenceType() {
        return SenceType;
    }
}
