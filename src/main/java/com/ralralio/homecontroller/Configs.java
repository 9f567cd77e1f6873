/*
 * Holds the app-wide configuration and the product-id (pid) registry that the device screens are
 * keyed on. Server hosts and ports are static fields set once when the class loads, several of
 * them from system properties. Each pid is a string constant, so each lookup method can switch on
 * it. Every lookup takes a pid and returns one thing: a display name, model text, an image
 * resource, the control class or the add class. Each has its own result for pids it does not list.
 * After these come int codes, cloud selectors and mutable process-wide values such as the red-dot
 * flags and the available screen size, which any caller can reassign.
 */
package com.ralralio.homecontroller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.aboutadd.bluetooth.FindNearbyDeviceActivity;
import com.ralralio.homecontroller.aboutadd.wifi2.SmartLinkSetWifiActivity;
import com.ralralio.homecontroller.devicemanage.braker.AddBrakerTipActivity;
import com.ralralio.homecontroller.devicemanage.braker.CircuitBreakerControlActivity;
import com.ralralio.homecontroller.devicemanage.device.BambooNewAirControlActivity;
import com.ralralio.homecontroller.devicemanage.device.CentralPurifiedWaterActivity;
import com.ralralio.homecontroller.devicemanage.device.CurtainsControlActivity2;
import com.ralralio.homecontroller.devicemanage.device.DehumidifierControlActivity;
import com.ralralio.homecontroller.devicemanage.device.DoubleLightControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ElectricQuantityDetectorControlActivity;
import com.ralralio.homecontroller.devicemanage.device.EngerPumpControlActivity;
import com.ralralio.homecontroller.devicemanage.device.FiveHoldSocketControlActivity;
import com.ralralio.homecontroller.devicemanage.device.FourLightControlActivity;
import com.ralralio.homecontroller.devicemanage.device.HotPumpExecutorControlActivity;
import com.ralralio.homecontroller.devicemanage.device.IntergralWaterHeaterControlActivity;
import com.ralralio.homecontroller.devicemanage.device.LowEndThermostatControlActivity;
import com.ralralio.homecontroller.devicemanage.device.MixedWaterControllerActivity;
import com.ralralio.homecontroller.devicemanage.device.NewAirControlActivity;
import com.ralralio.homecontroller.devicemanage.device.NewAirExecutorActivity;
import com.ralralio.homecontroller.devicemanage.device.NewAirLiteControlActivity;
import com.ralralio.homecontroller.devicemanage.device.NewAirLiteControllerVC301Activity;
import com.ralralio.homecontroller.devicemanage.device.NewEnergyActivity;
import com.ralralio.homecontroller.devicemanage.device.NingleThermoControlActivity;
import com.ralralio.homecontroller.devicemanage.device.PhnixThermostatBluetoothControlActivity;
import com.ralralio.homecontroller.devicemanage.device.RepeaterControlActivity;
import com.ralralio.homecontroller.devicemanage.device.SDoubleLightControlActivity;
import com.ralralio.homecontroller.devicemanage.device.SSingleLightControlActivity;
import com.ralralio.homecontroller.devicemanage.device.SeveralDegreeSpaceThermostatControlActivity;
import com.ralralio.homecontroller.devicemanage.device.SingleLightControlActivity;
import com.ralralio.homecontroller.devicemanage.device.SmithPurifiedWaterActivity;
import com.ralralio.homecontroller.devicemanage.device.SoftenerWaterActivity;
import com.ralralio.homecontroller.devicemanage.device.TCLWaterHeaterControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatBlueToothControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatBlueToothControlActivity2;
import com.ralralio.homecontroller.devicemanage.device.ThermostatControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatLiteControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatZwaweControlActivity;
import com.ralralio.homecontroller.devicemanage.device.WaterPumpControlActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayDetailsActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewaySelectActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.add.GatewayAddActivity;
import com.ralralio.homecontroller.devicemanage.setting.HumiditySensorSettingActivity;
import com.ralralio.homecontroller.devicemanage.vrv.VRVmoduleControlActivity;
import com.ralralio.homecontroller.login.activity.LinkedgoLoginIndexActivity;
import com.ralralio.homecontroller.scanner.NewCaptureActivity;
import com.ralralio.homecontroller.test.TestActivity;

import java.util.ArrayList;

/**
 * Every member is static and there is no instance state, so each lookup is a plain function of its
 * pid argument. The non-final static fields further down are shared by all code in the process,
 * and an assignment to one is seen by every later reader.
 */
public class Configs {
    /**
     * The value is the literal key text, not a version number, so changing this string changes the
     * key that every user of the field sees.
     */
    public static String APP_VERSION="app_version";

    /**
     * 云服务
     */
    public static String PHINX_SERVICE_URL = "http://server.vendor.example";
    /**
     * Unlike the hosts from PHINX_SERVICE_47 on, this one and the next three are plain literals
     * with no system-property override, so they can only change by assignment at run time.
     */
    public static String PHINX_SERVICE_URL_120="http://203.0.113.10:8888";
    public static String PHINX_SERVICE_URL_106=" http://203.0.113.11/";
    public static String PHINX_SERVICE_HFQ="http://192.168.0.132:81";
    public static String PHINX_SERVICE_4790 = "https://smartspeaker.brand.example";
    /**
     * Has the same default text as PHINX_SERVICE_4790, but System.getProperty returns the
     * property's value when "homecontroller.PHINX_SERVICE_47" is set, so in such a JVM the two
     * fields differ. The lookup runs once, during class initialisation.
     */
    public static String PHINX_SERVICE_47 = System.getProperty("homecontroller.PHINX_SERVICE_47", "https://smartspeaker.brand.example");
    /**
     * Read once when Configs initialises, so a property set after the class has loaded has no
     * effect on this field.
     */
    public static String XLINK_HOST = System.getProperty("homecontroller.XLINK_HOST", "http://api2.aldevia.cn");

    /**
     * Read under its own property key, separate from XLINK_HOST, so overriding one leaves the
     * other at its default.
     */
    public static String XLINK_PLUS_HOST = System.getProperty("homecontroller.XLINK_PLUS_HOST", "http://plugin-api.aldevia.cn");
    /**
     * The weather service MainActivity asks, the snapshot statistics api.Request posts to, and the
     * SDK's REST and cloud (MQTT) servers that the
     * Application hands to XLinkConfig (setApiServer, setCloudServer, setEnableSSL). Each host here
     * is read from the system property "homecontroller." + its name when the class loads; unset,
     * as on a device, it keeps the value written beside it (the SDK's defaults for the SDK's).
     */
    public static String WEATHER_HOST = System.getProperty("homecontroller.WEATHER_HOST", "http://wthrcdn.etouch.cn/");
    public static String SNAPSHOT_HOST = System.getProperty("homecontroller.SNAPSHOT_HOST", "https://api.example/");
    /**
     * The default carries an https scheme, while XLINK_CLOUD_SERVER below is a bare host name, so
     * values for the two fields use different formats.
     */
    public static String XLINK_API_SERVER = System.getProperty("homecontroller.XLINK_API_SERVER", "https://api2.iotcloud.example");
    /**
     * Integer.getInteger decodes the property with Integer.decode and falls back to 443 when the
     * property is missing or unparsable. For example "8443" gives 8443, "0x20FB" also gives 8443,
     * and "abc" gives 443.
     */
    public static int XLINK_API_PORT = Integer.getInteger("homecontroller.XLINK_API_PORT", 443);
    /**
     * A bare host name with no scheme or port; the port comes separately from XLINK_CLOUD_PORT.
     */
    public static String XLINK_CLOUD_SERVER = System.getProperty("homecontroller.XLINK_CLOUD_SERVER", "mqtt.iotcloud.example");
    /**
     * Follows the same fallback rule as the API port: an unset or unparsable property leaves 1884.
     */
    public static int XLINK_CLOUD_PORT = Integer.getInteger("homecontroller.XLINK_CLOUD_PORT", 1884);
    /**
     * Boolean.parseBoolean yields true only for the text "true" in any letter case. The default
     * "true" therefore enables SSL, while a property such as "yes" or "1" quietly turns it off
     * rather than being rejected.
     */
    public static boolean XLINK_CLOUD_SSL = Boolean.parseBoolean(System.getProperty("homecontroller.XLINK_CLOUD_SSL", "true"));

    /**
     * Each pid is a static final String initialised with a literal, which makes it a compile-time
     * constant. That is what lets the lookup methods use it as a switch case label. Two labels
     * with equal text in one switch would fail to compile, so a new pid must not repeat an
     * existing value.
     */
    public static final String CENTRAL_WATERPURIFIER = "1601cabebe8903e91601cabebe895601";
    public static final String MIXED_WATER_CONTROLLER = "16048cc1390203e916048cc139020a01";
    public static final String CIRCUIT_BREAKER = "160042bc254803e9160042bc25482601";
    /**
     * Among the lookups here, only getDevControlTypeImg matches this short numeric pid. Every
     * other method gives it that method's no-match result.
     */
    public static final String WALL_HANGING = "5";


    public static final String STAR_MODEL_THERMOSTAT = "ST1803";
    public static final String GATEWAYPID = "160fa2b4cf9f03e9160fa2b4cf9fee01";    //网关


    /**
     * Has a control class (HumiditySensorSettingActivity) but no add class: getDevAddClazz returns
     * null for it.
     */
    public static final String WENDUCHUANGGANQI = "160fa8b4d09e03e9160fa8b4d09ea601";    //温度传感器
    public static final String REPEATER = "160fa8b4d0a303e9160fa8b4d0a39001";    //中继器
    /**
     * getDevTypeName has no case for this short numeric id or for PUREWATER, HOT_PUMP and
     * REMOTE_CONTROL_ID, so it returns an empty string for all four.
     */
    public static final String HEATER = "3";        //热水器
    public static final String PUREWATER = "2";     //净水器
    public static final String HOT_PUMP = "4";      //热泵
    /**
     * Only getDevModelName matches this id, and it maps it to an empty string, the same result as
     * an unknown pid.
     */
    public static final String HOTWATER_EXECUTOR = "99999999";     //热水执行器
    public static final String BT_CONTREL = "7";      //蓝牙遥控器
    public static final String REMOTE_CONTROL_ID = "1";    //遥控器
    public static final String DEHUMIDIFIER = "160042baedfa03e9160042baedfa4801";       //除湿机
    public static final String SOFTENER = "160002bb9c0f03e9160002bb9c0ffe01";           //软化水器
    public static final String SMITH_PURIFIED = "160042ba5aec03e9160042ba5aecec01";     //甄饮100G/600G
    public static final String BAMBOO_NEWAIR = "160fa8b8cd3803e9160fa8b8cd388601";     //竹林新风

    public static final String LIGHT_SINGLE_MOUDLE = "160fa8b718ff03e9160fa8b718fff201"; //单联灯控电器
    public static final String LIGHT_SINGLE_PANEL = "160fa2b8365e03e9160fa2b8365ee401";  //单联灯控面板
    public static final String ELECTRIC_QUANTITY_DETECTOR = "1603bec0bd3d03e91603bec0bd3d4201";  //电量监测器

    public static final String LIGHT_DOUBLE_MOUDLE = "160fa8b7225003e9160fa8b72250fe01";//双联灯控电器
    public static final String LIGHT_FOUR_PANEL = "160fa2b8366403e9160fa2b836641802";//四联灯控面板
    public static final String LIGHT_DOUBLE_PANEL = "160fa8b8366303e9160fa8b836633801"; //双联灯控面板
    public static final String NEWAIR_LITE = "160fa8b80f1103e9160fa8b80f111001";         //新风控制器(lite)
    public static final String NEWAIR = "160fa2b60cc203e9160fa2b60cc23201";              //新风
    public static final String VRV_MODULE = "160042ba979903e9160042ba97995801";              //VRV模块
    public static final String NEWAIR_CONTROLLER = "1603bebffd1f03e91603bebffd1f1c01";   //VC301新风控制器
    public static final String WATER_PUMP_CONTROLLER = "1603bcc0b84603e91603bcc0b8462601";

    public static final String WIRE_CONTROLLER_ENGER = "160fa2b738da03e9160fa2b738dafa01";  //风机盘管控制器
    public static final String CSCREEN_WIRE_CONTROLLER_ENGER = "160fa2b9042303e9160fa2b904237201"; //彩屏风机盘管控制器
    public static final String LOWEND_THERNOSTAT = "1603bec1cd5903e91603bec1cd599801";   //低端温控器ST1800/1803
    public static final String NINGLE_THERMOSTAT = "1603bec2488b03e91603bec2488ba801";  //宁乐温控器
    public static final String PHNIX_THERMOSTAT_BLUETOOTH = "16048cc3241303e916048cc324135c01";     //低端蓝牙温控器-831
    public static final String WINDOW_CURTAINS = "160fa2b71c8803e9160fa2b71c888c01"; //窗帘
    /**
     * Has neither a control class nor an add class: getDevContralClazz and getDevAddClazz both
     * return null for it. Both icon lookups that list it give it the same image as HOSTEXECUTOR.
     */
    public static final String ABORT_EXECUTOR = "160fa8b4d09f03e9160fa8b4d09f0c01";
    public static final String HOSTEXECUTOR = "162afaba232503e9162afaba23259e01";
    /**
     * getDevAddClazz routes this pid to NewCaptureActivity. All three image lookups that list it
     * return new_energy_icon.
     */
    public static final String NEW_ENERGY_DEVICE = "161940cd0a2603e9161940cd0a266a01";

    public static final String LIGHT_DOUBLE_PANEL2 = "160002bb752503e9160002bb75252601"; // S2 双联灯控板
    public static final String LIGHT_SINGLE_PANEL2 = "160042bb729403e9160042bb72949601";

    public static final String LIGHT_FOUR_PANEL2 = "160002bb752603e9160002bb75260601";
    public static final String FIVE_SOCKET = "160042bb72a003e9160042bb72a03201";
    public static final String INTEGRAL_WATER_HEATER = "160fa2b7a07d03e9160fa2b7a07d9601";

    public static final String WENKONGQI_ZWAWE = "1603bec104eb03e91603bec104eb2401"; //温控器(Z-wawe)

    public static final String WENKONGQI = "160fa8b4d04e03e9160fa8b4d04ee001"; //温控器/线控器
    public static final String WENKONGQI_LITE = "160fa8b5470d03e9160fa8b5470d5601"; //温控器ST800(wifi版)
    public static final String NEWWIND_EXECUTOR = "160fa8b9ba6903e9160fa8b9ba695401"; //新风执行器
    public static final String TCL_WATER_HEATER = "160fa8b9858c03e9160fa8b9858c6801";//TCL 热水器
    public static final String WENKONGQI_BLUE_TOOTH = "160042bed58403e9160042bed5842801";
    public static final String WENKONGQI_BLUE_TOOTH_4INCH = "160898c835f003e9160898c835f0d601"; //四寸触屏温控器
    public static final String SANHEYI_WENKONGQI = "16048cc1ca2303e916048cc1ca238201";

    /**
     * Builds a new list on every call, so a caller may add or remove entries without affecting
     * later calls. The 17 entries are written as literals rather than through the constants, yet
     * each equals one of them. Together they are the 16 pids that getDevAddClazz sends to
     * GatewaySelectActivity, plus CIRCUIT_BREAKER. If a constant's value changes and the matching
     * literal here is not edited, that device drops out of this list.
     */
    public static ArrayList<String> getAllZwavePid() {
        ArrayList<String> pids = new ArrayList<>();
        // Order of the literals: WENKONGQI, WENKONGQI_ZWAWE, HOSTEXECUTOR and NEWWIND_EXECUTOR,
        // then the light modules and panels, then REPEATER, FIVE_SOCKET, CIRCUIT_BREAKER,
        // WINDOW_CURTAINS and VRV_MODULE.
        pids.add("160fa8b4d04e03e9160fa8b4d04ee001");
        pids.add("1603bec104eb03e91603bec104eb2401");
        pids.add("162afaba232503e9162afaba23259e01");
        pids.add("160fa8b9ba6903e9160fa8b9ba695401");
        pids.add("160fa8b718ff03e9160fa8b718fff201");
        pids.add("160fa8b7225003e9160fa8b72250fe01");
        pids.add("160fa2b8365e03e9160fa2b8365ee401");
        pids.add("160fa8b8366303e9160fa8b836633801");
        pids.add("160fa2b8366403e9160fa2b836641802");
        pids.add("160042bb729403e9160042bb72949601");
        pids.add("160002bb752503e9160002bb75252601");
        pids.add("160002bb752603e9160002bb75260601");
        pids.add("160fa8b4d0a303e9160fa8b4d0a39001");
        pids.add("160042bb72a003e9160042bb72a03201");
        pids.add("160042bc254803e9160042bc25482601");
        pids.add("160fa2b71c8803e9160fa2b71c888c01");
        pids.add("160042ba979903e9160042ba97995801");
        return pids;
    }

    public static String getDevTypeName(@NonNull String pid) {
        // Fetched before the switch, so the application object must already be available even for
        // "TEST" or an unmatched pid, neither of which uses it.
        Application app = PxIotApplication.getApplication();
        String stateString = "";
        switch (pid) {
            // "TEST" is a pseudo-pid with no constant and returns fixed text instead of a
            // resource. getDevAddClazz routes it to TestActivity, while getDevContralClazz returns
            // null for it.
            case "TEST" -> stateString = "测试页面";
            // Each name comes from app.getString, so it follows the application's resource
            // configuration, such as its locale, at the moment of the call.
            case SMITH_PURIFIED -> stateString = app.getString(R.string.device_type_smith_purified_water);
            case TCL_WATER_HEATER -> stateString = app.getString(R.string.device_type_tcl_water_heater);
            case CENTRAL_WATERPURIFIER -> stateString = app.getString(R.string.device_type_central_water_purifier);
            case LIGHT_DOUBLE_MOUDLE -> stateString = app.getString(R.string.device_type_light_double_module);
            case LIGHT_SINGLE_MOUDLE -> stateString = app.getString(R.string.device_type_light_single_module);
            case LIGHT_DOUBLE_PANEL -> stateString = app.getString(R.string.device_type_light_double_panel);
            case LIGHT_SINGLE_PANEL -> stateString = app.getString(R.string.device_type_light_single_panel);
            case LIGHT_FOUR_PANEL -> stateString = app.getString(R.string.device_type_light_four_panel);
            // The ...PANEL2 pids read resources ending in "panels", so each pair of panel pids
            // shows separate names.
            case LIGHT_FOUR_PANEL2 -> stateString = app.getString(R.string.device_type_light_four_panels);
            case WENDUCHUANGGANQI -> stateString = app.getString(R.string.device_type_temperature_humidity_sensor);
            case CIRCUIT_BREAKER -> stateString = app.getString(R.string.device_type_circuit_breaker);
            case REPEATER -> stateString = app.getString(R.string.device_type_repeater);
            case WENKONGQI_LITE -> stateString = app.getString(R.string.device_type_thermostatlite);
            // Uses the same string as WENKONGQI_LITE above and WENKONGQI_BLUE_TOOTH below. Among
            // the labels, only getDevModelName's text tells these three pids apart.
            case WENKONGQI_ZWAWE -> stateString = app.getString(R.string.device_type_thermostatlite);
            case DEHUMIDIFIER -> stateString = app.getString(R.string.device_type_dehumidifier);
            case SOFTENER -> stateString = app.getString(R.string.device_type_runlai_soft_water);
            case NEWAIR -> stateString = app.getString(R.string.device_type_newair);
            case ELECTRIC_QUANTITY_DETECTOR -> stateString = app.getString(R.string.device_type_electric_quantity_detector);
            case BAMBOO_NEWAIR -> stateString = app.getString(R.string.device_type_bamboo_newair);
            case LIGHT_SINGLE_PANEL2 -> stateString = app.getString(R.string.device_type_light_single_panels);
            case LIGHT_DOUBLE_PANEL2 -> stateString = app.getString(R.string.device_type_light_double_panels);
            case NEWAIR_CONTROLLER -> stateString = app.getString(R.string.device_type_newair_controller);
            case LOWEND_THERNOSTAT -> stateString = app.getString(R.string.device_type_lowend_thermostatlite);
            case NINGLE_THERMOSTAT -> stateString = app.getString(R.string.device_type_ningle_thermostatlite);
            case PHNIX_THERMOSTAT_BLUETOOTH -> stateString = app.getString(R.string.device_type_phnix_thermostat_bluetooth);
            case NEWAIR_LITE -> stateString = app.getString(R.string.device_type_newair_lite);
            case HOSTEXECUTOR -> stateString = app.getString(R.string.device_type_hostexecutor);
            case WIRE_CONTROLLER_ENGER -> stateString = app.getString(R.string.device_type_wire_enger_pump);
            case WINDOW_CURTAINS -> stateString = app.getString(R.string.device_type_curtains);
            case GATEWAYPID -> stateString = app.getString(R.string.device_type_gateway);
            case INTEGRAL_WATER_HEATER -> stateString = app.getString(R.string.device_type_finney_integral_water_heater);
            case CSCREEN_WIRE_CONTROLLER_ENGER -> stateString = app.getString(R.string.device_type_color_screen_controller_pump);
            case WENKONGQI_BLUE_TOOTH -> stateString = app.getString(R.string.device_type_thermostatlite);
            case WENKONGQI_BLUE_TOOTH_4INCH -> stateString = app.getString(R.string.device_type_thermostatlite_4inch);
            case FIVE_SOCKET -> stateString = app.getString(R.string.device_type_five_hold_secket);
            case SANHEYI_WENKONGQI -> stateString = app.getString(R.string.device_type_several_degree_space_thermostat);
            case NEWWIND_EXECUTOR -> stateString = app.getString(R.string.device_type_new_air_executor);
            case VRV_MODULE -> stateString = app.getString(R.string.device_type_vrv_module);
            case WENKONGQI -> stateString = app.getString(R.string.device_type_host_thermostat);
            case WATER_PUMP_CONTROLLER -> stateString = app.getString(R.string.device_type_water_pump_controller);
            case MIXED_WATER_CONTROLLER -> stateString = app.getString(R.string.device_type_mixed_water_controller);
            // This is the one case whose resource name lacks the device_type_ prefix that every
            // other resource case uses.
            case NEW_ENERGY_DEVICE -> stateString = app.getString(R.string.device_one_pump);
        }
        return stateString;
    }

    /**
     * Returns an image resource for a pid, starting from the thermostat-lite default. Pids not
     * listed keep that default. This includes three pids that getDevAddClazz sends to
     * FindNearbyDeviceActivity: SANHEYI_WENKONGQI, PHNIX_THERMOSTAT_BLUETOOTH and
     * WENKONGQI_BLUE_TOOTH.
     */
    public static int getBuleToothImg(@NonNull String pid, int status) {
        int resource = R.mipmap.add_img_bluetooth_themolite;
        switch (pid) {
            case NINGLE_THERMOSTAT -> resource = R.mipmap.pic_bluetooth_nl_big;
            case ELECTRIC_QUANTITY_DETECTOR -> resource = R.mipmap.add_img_bluetooth_dljkq;
            case WATER_PUMP_CONTROLLER -> resource = R.mipmap.add_device_water_control_center;
            case LOWEND_THERNOSTAT -> resource = R.mipmap.add_img_bluetooth_lowend_thermostata;
            case NEWAIR_CONTROLLER -> resource = R.mipmap.add_img_newair_wander_lite;
            case MIXED_WATER_CONTROLLER -> resource = R.mipmap.add_device_mixed_water_control;
            case WENKONGQI_BLUE_TOOTH_4INCH -> {
                // The status argument is read only for WENKONGQI_BLUE_TOOTH_4INCH. There, 1 gives
                // ic_peiwangshibai, 2 gives ic_peiwangchenggong, and any other value, such as 0 or
                // -1, gives ic_peiwangzhong. Every other pid ignores status, so NINGLE_THERMOSTAT
                // with status 1 still returns pic_bluetooth_nl_big.
                if (status == 1) {
                    resource = R.mipmap.ic_peiwangshibai;
                } else if (status == 2) {
                    resource = R.mipmap.ic_peiwangchenggong;
                } else {
                    resource = R.mipmap.ic_peiwangzhong;
                }
            }
        }
        return resource;
    }

    /**
     * Returns model text written in the code, not read from resources, so it is the same in every
     * locale and needs no application object. Many pids map to an empty string on purpose, and
     * callers cannot tell that apart from the empty result for an unlisted pid. Unlike
     * getDevTypeName, it also lists PUREWATER, REMOTE_CONTROL_ID and HOTWATER_EXECUTOR.
     */
    public static String getDevModelName(@NonNull String pid) {
        String stateString = "";
        switch (pid) {
            case SMITH_PURIFIED -> stateString = "甄饮100G/600G";
            case TCL_WATER_HEATER -> stateString = "";
            case CENTRAL_WATERPURIFIER -> stateString = "甄净水1500/3000";
            case LIGHT_DOUBLE_MOUDLE -> stateString = "FT132-K";
            case LIGHT_SINGLE_MOUDLE -> stateString = "FT116-K";
            case GATEWAYPID -> stateString = "GW1000CZ0";
            case LIGHT_DOUBLE_PANEL -> stateString = "FT154-K";
            case LIGHT_SINGLE_PANEL -> stateString = "FT153-K";
            case LIGHT_FOUR_PANEL -> stateString = "FT155-K";
            case LIGHT_FOUR_PANEL2 -> stateString = "FT181-K";
            case NINGLE_THERMOSTAT -> stateString = "RD312";
            case ELECTRIC_QUANTITY_DETECTOR -> stateString = "RD304";
            case WENDUCHUANGGANQI -> stateString = "";
            case REPEATER -> stateString = "";
            case WENKONGQI_LITE -> stateString = "ST800(wifi版)";
            case LOWEND_THERNOSTAT -> stateString = "ST1800-HN/1803";
            case WENKONGQI_ZWAWE -> stateString = "ST880(z-wawe版)";
            case PUREWATER -> stateString = "";
            case REMOTE_CONTROL_ID -> stateString = "";
            case HOTWATER_EXECUTOR -> stateString = "";
            case SOFTENER -> stateString = "甄软1800/3000";
            case DEHUMIDIFIER -> stateString = "";
            case BAMBOO_NEWAIR -> stateString = "RD300";
            case LIGHT_DOUBLE_PANEL2 -> stateString = "FT180-K";
            case LIGHT_SINGLE_PANEL2 -> stateString = "FT179-K";
            case NEWAIR_CONTROLLER -> stateString = "VC301";
            case NEWAIR_LITE -> stateString = "VC300";
            case WENKONGQI -> stateString = "ST1000";
            case NEWWIND_EXECUTOR -> stateString = "AD800";
            case HOSTEXECUTOR -> stateString = "AD500CZ0";
            case MIXED_WATER_CONTROLLER -> stateString = "RD303";
            case ABORT_EXECUTOR -> stateString = "";
            case NEWAIR -> stateString = "";
            case WINDOW_CURTAINS -> stateString = "CT500";
            case CIRCUIT_BREAKER -> stateString = "JTB-3009-03";
            case SANHEYI_WENKONGQI -> stateString = "RD800";
            case VRV_MODULE -> stateString = "";
            case WENKONGQI_BLUE_TOOTH -> stateString = "ST830/850/833(蓝牙)";
            case WENKONGQI_BLUE_TOOTH_4INCH -> stateString = "ST2000/ST2001 Max";
            case WATER_PUMP_CONTROLLER -> stateString = "RD302";
            case FIVE_SOCKET -> stateString = "FT147-K19";
            case PHNIX_THERMOSTAT_BLUETOOTH -> stateString = "ST831";
            case NEW_ENERGY_DEVICE -> stateString = "4G直连";
            // Placing "TEST" last does not matter: a String switch matches by equality, and each
            // label appears once.
            case "TEST" -> stateString = "测试页面";
        }
        return stateString;
    }

    public static Class<?> getDevContralClazz(String pid) {
        Class<?> stateClass = null;
        // The arrow-form labels never fall through, so no break is needed and each matched pid
        // gets exactly one class.
        switch (pid) {
            case CENTRAL_WATERPURIFIER -> stateClass = CentralPurifiedWaterActivity.class;
            case HOSTEXECUTOR -> stateClass = HotPumpExecutorControlActivity.class;
            case CIRCUIT_BREAKER -> stateClass = CircuitBreakerControlActivity.class;
            case MIXED_WATER_CONTROLLER -> stateClass = MixedWaterControllerActivity.class;
            // Panel and module pids share classes: both double-light pids use
            // DoubleLightControlActivity and both single-light pids use
            // SingleLightControlActivity. A change to either class therefore affects two pids.
            case LIGHT_DOUBLE_PANEL -> stateClass = DoubleLightControlActivity.class;
            case LIGHT_SINGLE_PANEL -> stateClass = SingleLightControlActivity.class;
            case LIGHT_FOUR_PANEL -> stateClass = FourLightControlActivity.class;
            case SOFTENER -> stateClass = SoftenerWaterActivity.class;           //软化水器
            case LIGHT_SINGLE_MOUDLE -> stateClass = SingleLightControlActivity.class;
            case LIGHT_DOUBLE_MOUDLE -> stateClass = DoubleLightControlActivity.class;
            case REPEATER -> stateClass = RepeaterControlActivity.class;               //中继器
            case SMITH_PURIFIED -> stateClass = SmithPurifiedWaterActivity.class;
            case DEHUMIDIFIER -> stateClass = DehumidifierControlActivity.class;      //除湿机
            case WENKONGQI -> stateClass = ThermostatControlActivity.class;
            case WENKONGQI_LITE -> stateClass = ThermostatLiteControlActivity.class;
            case WENKONGQI_ZWAWE -> stateClass = ThermostatZwaweControlActivity.class;
            case BAMBOO_NEWAIR -> stateClass = BambooNewAirControlActivity.class;
            // The temperature sensor maps to a class from the setting package, while every other
            // pid here maps to one from the device, braker, gateway or vrv packages.
            case WENDUCHUANGGANQI -> stateClass = HumiditySensorSettingActivity.class;//温度传感器
            case LIGHT_SINGLE_PANEL2 -> stateClass = SSingleLightControlActivity.class;
            case LIGHT_DOUBLE_PANEL2 -> stateClass = SDoubleLightControlActivity.class;
            // Reuses FourLightControlActivity, shared with LIGHT_FOUR_PANEL, whereas the other two
            // ...PANEL2 pids get their own S-prefixed classes.
            case LIGHT_FOUR_PANEL2 -> stateClass = FourLightControlActivity.class;
            case NEWAIR_CONTROLLER -> stateClass = NewAirLiteControllerVC301Activity.class;   //VC301新风控制器
            case LOWEND_THERNOSTAT -> stateClass = LowEndThermostatControlActivity.class;
            case NINGLE_THERMOSTAT -> stateClass = NingleThermoControlActivity.class;
            case PHNIX_THERMOSTAT_BLUETOOTH -> stateClass = PhnixThermostatBluetoothControlActivity.class;
            case NEWAIR_LITE -> stateClass = NewAirLiteControlActivity.class;
            case NEWAIR -> stateClass = NewAirControlActivity.class;
            // WIRE_CONTROLLER_ENGER and CSCREEN_WIRE_CONTROLLER_ENGER both map to
            // EngerPumpControlActivity.
            case WIRE_CONTROLLER_ENGER -> stateClass = EngerPumpControlActivity.class;   //:风机盘管控制器
            case CSCREEN_WIRE_CONTROLLER_ENGER -> stateClass = EngerPumpControlActivity.class;   //:彩屏风机盘管控制器
            case NEWWIND_EXECUTOR -> stateClass = NewAirExecutorActivity.class;
            case WINDOW_CURTAINS -> stateClass = CurtainsControlActivity2.class;
            case GATEWAYPID -> stateClass = GatewayDetailsActivity.class;
            case TCL_WATER_HEATER -> stateClass = TCLWaterHeaterControlActivity.class;
            case INTEGRAL_WATER_HEATER -> stateClass = IntergralWaterHeaterControlActivity.class;
            case SANHEYI_WENKONGQI -> stateClass = SeveralDegreeSpaceThermostatControlActivity.class;
            case FIVE_SOCKET -> stateClass = FiveHoldSocketControlActivity.class;
            case WENKONGQI_BLUE_TOOTH -> stateClass = ThermostatBlueToothControlActivity.class;
            case WENKONGQI_BLUE_TOOTH_4INCH -> stateClass = ThermostatBlueToothControlActivity2.class;
            case VRV_MODULE -> stateClass = VRVmoduleControlActivity.class;
            case WATER_PUMP_CONTROLLER -> stateClass = WaterPumpControlActivity.class;
            case ELECTRIC_QUANTITY_DETECTOR -> stateClass = ElectricQuantityDetectorControlActivity.class;
            case NEW_ENERGY_DEVICE -> stateClass = NewEnergyActivity.class;
        }
        return stateClass;
    }

    /**
     * Every path assigns resource, because the default case catches any unlisted pid and returns
     * R.mipmap.icon. The initial value on the next line is therefore never what comes back.
     */
    public static int getDevControlTypeImg(@NonNull String pid) {
        int resource = R.mipmap.icon_light_moudle;
        switch (pid) {
            case BAMBOO_NEWAIR -> resource = R.mipmap.icon_mozu_newair;
            case LIGHT_FOUR_PANEL -> resource = R.mipmap.icon_light_fouth_panel;
            case CENTRAL_WATERPURIFIER -> resource = R.mipmap.icon_centralwaterpurifer;
            // Comma-separated labels map all five pids to one icon. getDevTypeImg groups the same
            // five pids onto device_type_thermostatlite.
            case SANHEYI_WENKONGQI, WENKONGQI_BLUE_TOOTH, PHNIX_THERMOSTAT_BLUETOOTH, WENKONGQI_LITE, WENKONGQI_ZWAWE ->
                    resource = R.mipmap.icon_qingcbwenkong;
            case GATEWAYPID -> resource = R.mipmap.icom_wangguan;
            case NEWAIR_CONTROLLER -> resource = R.mipmap.icon_newairlite_wander_lite;
            case WATER_PUMP_CONTROLLER -> resource = R.mipmap.ic_equipmen_slkzzx;
            case DEHUMIDIFIER -> resource = R.mipmap.icon_dehumidifier;
            case SOFTENER -> resource = R.mipmap.icon_softwater;
            case LIGHT_DOUBLE_PANEL2 -> resource = R.mipmap.icon_light_double_panel_s2;
            case NINGLE_THERMOSTAT -> resource = R.mipmap.ic_equipmen_nl;
            case REPEATER -> resource = R.mipmap.icon_zhongji;
            case ELECTRIC_QUANTITY_DETECTOR -> resource = R.mipmap.ic_equipmen_electric1;
            case LIGHT_FOUR_PANEL2 -> resource = R.mipmap.icon_light_fouth_panel_s4;
            case LIGHT_SINGLE_PANEL2 -> resource = R.mipmap.icon_light_single_panel_s1;
            case REMOTE_CONTROL_ID -> resource = R.mipmap.icon_yaokongqi;
            case PUREWATER -> resource = R.mipmap.icon_jingshuiqi;
            // The short numeric ids HEATER and HOT_PUMP share icons with INTEGRAL_WATER_HEATER and
            // WIRE_CONTROLLER_ENGER respectively. WALL_HANGING, two lines down, is matched nowhere
            // else in this class.
            case HEATER, INTEGRAL_WATER_HEATER -> resource = R.mipmap.icon_integral_water_heater;
            case HOT_PUMP, WIRE_CONTROLLER_ENGER -> resource = R.mipmap.icon_rebeng;
            case WALL_HANGING -> resource = R.mipmap.icon_bigualu;
            case MIXED_WATER_CONTROLLER -> resource = R.mipmap.icon_mixed_water_control;
            case WENKONGQI_BLUE_TOOTH_4INCH -> resource = R.mipmap.ic_equipment_st2000;
            case FIVE_SOCKET -> resource = R.mipmap.icon_five_hold_secket;
            case WENDUCHUANGGANQI -> resource = R.mipmap.icon_wenshiduchuanganqi;
            case LIGHT_DOUBLE_MOUDLE, LIGHT_SINGLE_MOUDLE -> resource = R.mipmap.icon_light_moudle;
            case CIRCUIT_BREAKER -> resource = R.mipmap.icon_circuit_breaker;
            case ABORT_EXECUTOR, HOSTEXECUTOR -> resource = R.mipmap.icon_hotpump_exe;
            case SMITH_PURIFIED -> resource = R.mipmap.icon_smith_jingshuiqi;
            case NEWAIR_LITE -> resource = R.mipmap.icon_device_newairlite;
            case NEW_ENERGY_DEVICE -> resource = R.mipmap.new_energy_icon;
            case WINDOW_CURTAINS -> resource = R.mipmap.icon_window_curtains;
            case CSCREEN_WIRE_CONTROLLER_ENGER -> resource = R.mipmap.icon_cscreen_wire_controller_enger;
            case TCL_WATER_HEATER -> resource = R.mipmap.icon_tcl_water_heater;
            case LIGHT_DOUBLE_PANEL -> resource = R.mipmap.icon_light_double_panel;
            case NEWAIR -> resource = R.mipmap.icon_newair;
            case NEWWIND_EXECUTOR -> resource = R.mipmap.icon_newwind_executor;
            case LOWEND_THERNOSTAT -> resource = R.mipmap.icon_lowend_thermostat;
            case VRV_MODULE -> resource = R.mipmap.icon_vrv_module;
            case LIGHT_SINGLE_PANEL -> resource = R.mipmap.icon_light_single_panel;
            case WENKONGQI -> resource = R.mipmap.icon_xiankongqi;
            // Catches every pid not listed, including "TEST", HOTWATER_EXECUTOR and BT_CONTREL.
            default -> resource = R.mipmap.icon;
        }
        return resource;
    }

    /**
     * Maps a pid to the class for its add step, using classic labels that fall through to one
     * shared assignment per group. Each group must end in break. Without the break on the first
     * group, for example, LIGHT_SINGLE_PANEL2 would run on into the next assignment and return
     * FindNearbyDeviceActivity. Unlisted pids, such as WENDUCHUANGGANQI, ABORT_EXECUTOR or the
     * short numeric ids, return null.
     */
    public static Class<?> getDevAddClazz(String pid) {
        Class<?> stateClass = null;
        switch (pid) {
            // These 16 pids plus CIRCUIT_BREAKER are exactly the list getAllZwavePid returns.
            // Keeping the two in step means editing both places whenever this group changes.
            case LIGHT_SINGLE_PANEL2:
            case LIGHT_DOUBLE_PANEL2:
            case LIGHT_FOUR_PANEL2:
            case LIGHT_FOUR_PANEL:
            case LIGHT_SINGLE_MOUDLE:
            case LIGHT_DOUBLE_MOUDLE:
            case LIGHT_SINGLE_PANEL:
            case LIGHT_DOUBLE_PANEL:
            case VRV_MODULE:
            case REPEATER:
            case HOSTEXECUTOR:
            case FIVE_SOCKET:
            case NEWWIND_EXECUTOR:
            case WENKONGQI_ZWAWE:
            case WINDOW_CURTAINS:
            case WENKONGQI:
                stateClass = GatewaySelectActivity.class;
                break;
            // These ten pids include all seven that getBuleToothImg matches by name. The other
            // three, SANHEYI_WENKONGQI, PHNIX_THERMOSTAT_BLUETOOTH and WENKONGQI_BLUE_TOOTH, get
            // that method's default image.
            case SANHEYI_WENKONGQI:
            case MIXED_WATER_CONTROLLER:
            case LOWEND_THERNOSTAT:
            case NINGLE_THERMOSTAT:
            case ELECTRIC_QUANTITY_DETECTOR:
            case PHNIX_THERMOSTAT_BLUETOOTH:
            case WENKONGQI_BLUE_TOOTH:
            case NEWAIR_CONTROLLER:
            case WATER_PUMP_CONTROLLER:
            case WENKONGQI_BLUE_TOOTH_4INCH:
                stateClass = FindNearbyDeviceActivity.class;
                break;
            // None of these twelve pids appears in getAllZwavePid or among getBuleToothImg's
            // cases.
            case NEWAIR:
            case TCL_WATER_HEATER:
            case SMITH_PURIFIED:
            case SOFTENER:
            case INTEGRAL_WATER_HEATER:
            case WENKONGQI_LITE:
            case CSCREEN_WIRE_CONTROLLER_ENGER:
            case DEHUMIDIFIER:
            case BAMBOO_NEWAIR:
            case CENTRAL_WATERPURIFIER:
            case WIRE_CONTROLLER_ENGER:
            case NEWAIR_LITE:
                stateClass = SmartLinkSetWifiActivity.class;
                break;
            // The gateway pid has its own add class, separate from the GatewaySelectActivity group
            // above.
            case GATEWAYPID:
                stateClass = GatewayAddActivity.class;
                break;
            case "TEST":
                stateClass = TestActivity.class;
                break;
            // The breaker appears in getAllZwavePid and has its own tip screen before the gateway
            // selection.
            case CIRCUIT_BREAKER:
                stateClass = AddBrakerTipActivity.class;
                break;
            case NEW_ENERGY_DEVICE:
                stateClass = NewCaptureActivity.class;
                break;
        }
        return stateClass;
    }

    /**
     * Like getDevControlTypeImg, this switch has a default, so the initial ic_equipment_dgmk is
     * overwritten on every path. Unmatched pids, such as "TEST" or HEATER, get R.mipmap.icon, not
     * the light-module image.
     */
    public static int getEquipmentImg(@NonNull String pid) {
        int resource = R.mipmap.ic_equipment_dgmk;
        switch (pid) {
            case TCL_WATER_HEATER -> resource = R.mipmap.ic_equipment_tcl_waterheater;
            case SOFTENER -> resource = R.mipmap.ic_equipment_rsq;
            case DEHUMIDIFIER -> resource = R.mipmap.ic_equipment_dehumidifier;
            case BAMBOO_NEWAIR -> resource = R.mipmap.ic_equipment_mozu_newair;
            case WIRE_CONTROLLER_ENGER -> resource = R.mipmap.ic_equipment_hotpump;
            case CSCREEN_WIRE_CONTROLLER_ENGER -> resource = R.mipmap.ic_equipment_cokor_hotpump;
            case INTEGRAL_WATER_HEATER -> resource = R.mipmap.ic_equipment_integral_water_heater;
            case NEWAIR_CONTROLLER -> resource = R.mipmap.ic_equipment_xfxkq;
            case NEWAIR_LITE -> resource = R.mipmap.ic_equipment_xfkzq;
            case SMITH_PURIFIED -> resource = R.mipmap.ic_equipment_smithwater;
            case SANHEYI_WENKONGQI -> resource = R.mipmap.ic_equipment_qcbwkq;
            case CENTRAL_WATERPURIFIER -> resource = R.mipmap.ic_equipment_centralwaterpurifer;

            // The two light-module pids map to the same image as the initializer. These explicit
            // cases are what keep them off the default icon.
            case LIGHT_SINGLE_MOUDLE -> resource = R.mipmap.ic_equipment_dgmk;
            case LIGHT_DOUBLE_MOUDLE -> resource = R.mipmap.ic_equipment_dgmk;

            /*****************网关设备********************/
            case GATEWAYPID -> resource = R.mipmap.ic_equipment_gateway;
            case LIGHT_SINGLE_PANEL2 -> resource = R.mipmap.ic_equipment_yldgs;
            case LIGHT_DOUBLE_PANEL2 -> resource = R.mipmap.ic_equipment_eldgs;
            case NINGLE_THERMOSTAT -> resource = R.mipmap.ic_equipmen_nl;
            case LIGHT_DOUBLE_PANEL -> resource = R.mipmap.ic_equipment_eldg;
            case LIGHT_SINGLE_PANEL -> resource = R.mipmap.ic_equipment_yldg;
            case LIGHT_FOUR_PANEL -> resource = R.mipmap.ic_equipment_sldg;
            case LIGHT_FOUR_PANEL2 -> resource = R.mipmap.ic_equipment_sldgs;
            case CIRCUIT_BREAKER -> resource = R.mipmap.ic_equipment_dlq;
            //电量监测器
            case ELECTRIC_QUANTITY_DETECTOR -> resource = R.mipmap.ic_equipmen_electric1;
            case ABORT_EXECUTOR -> resource = R.mipmap.ic_equipment_rbzxq;
            case LOWEND_THERNOSTAT -> resource = R.mipmap.ic_equipment_ddbwkq;
            // WENDUCHUANGGANQI reuses the icon_ resource that getDevControlTypeImg also returns
            // for it, unlike the ic_equipment_ images around it.
            case WENDUCHUANGGANQI -> resource = R.mipmap.icon_wenshiduchuanganqi;
            case MIXED_WATER_CONTROLLER -> resource = R.mipmap.ic_equipment_hskzq;
            case WATER_PUMP_CONTROLLER -> resource = R.mipmap.ic_equipmen_slkzzx;
            // Shares ic_equipment_rbzxq with ABORT_EXECUTOR above.
            case HOSTEXECUTOR -> resource = R.mipmap.ic_equipment_rbzxq;
            case REPEATER -> resource = R.mipmap.ic_equipment_fdq;
            case NEWWIND_EXECUTOR -> resource = R.mipmap.ic_equipment_xfzxq;
            case NEW_ENERGY_DEVICE -> resource = R.mipmap.new_energy_icon;

            // 温控器
            case WENKONGQI -> resource = R.mipmap.ic_equipment_qjbwkq;
            // Five thermostat pids share ic_equipment_qcbwkq: this one, WENKONGQI_BLUE_TOOTH,
            // PHNIX_THERMOSTAT_BLUETOOTH, WENKONGQI_ZWAWE and SANHEYI_WENKONGQI. WENKONGQI and the
            // 4-inch model each get their own image.
            case WENKONGQI_LITE -> resource = R.mipmap.ic_equipment_qcbwkq;
            case NEWAIR -> resource = R.mipmap.ic_equipment_newair;
            case WINDOW_CURTAINS -> resource = R.mipmap.ic_equipment_curtain;
            case WENKONGQI_BLUE_TOOTH -> resource = R.mipmap.ic_equipment_qcbwkq;
            case VRV_MODULE -> resource = R.mipmap.ic_equipment_vrv;
            case PHNIX_THERMOSTAT_BLUETOOTH -> resource = R.mipmap.ic_equipment_qcbwkq;
            case WENKONGQI_BLUE_TOOTH_4INCH -> resource = R.mipmap.ic_usual_st2000;
            case WENKONGQI_ZWAWE -> resource = R.mipmap.ic_equipment_qcbwkq;
            case FIVE_SOCKET -> resource = R.mipmap.ic_equipment_wkcz;
            default -> resource = R.mipmap.icon;
        }
        return resource;
    }

    public static int getDevTypeImg(String pid) {
        int imgResId = R.mipmap.icon;
        switch (pid) {
            case ELECTRIC_QUANTITY_DETECTOR:
                imgResId = R.mipmap.ic_add_electric;
                break;
            case BAMBOO_NEWAIR:
                imgResId = R.mipmap.device_type_mozu_newair;
                break;
            case TCL_WATER_HEATER:
                imgResId = R.mipmap.device_type_tcl_water_heater;
                break;
            case INTEGRAL_WATER_HEATER:
                imgResId = R.mipmap.device_type_integral_water_heater;
                break;
            case VRV_MODULE:
                imgResId = R.mipmap.icon_vrv_module;
                break;
            case NEWAIR_CONTROLLER:
                imgResId = R.mipmap.icon_newairlite_wander_lite;
                break;
            case SMITH_PURIFIED:
                imgResId = R.mipmap.device_type_smith_jingshuiqi;
                break;
            case SOFTENER:
                imgResId = R.mipmap.device_type_softwater;
                break;
            case DEHUMIDIFIER:
                imgResId = R.mipmap.device_type_dehumidifier;
                break;
            case WATER_PUMP_CONTROLLER:
                imgResId = R.mipmap.device_type_water_control_center;
                break;
            case LIGHT_FOUR_PANEL:
                imgResId = R.mipmap.device_type_light_fourthplane;
                break;
            case LIGHT_FOUR_PANEL2:
                imgResId = R.mipmap.device_type_light_fourthplane_s4;
                break;
            case LIGHT_SINGLE_PANEL:
                imgResId = R.mipmap.device_type_light_singleplane;
                break;
            // The two light-module pids share one image here, as they do in every image lookup in
            // this class.
            case LIGHT_SINGLE_MOUDLE:
            case LIGHT_DOUBLE_MOUDLE:
                imgResId = R.mipmap.device_type_light_singlemoudle_r;
                break;
            case LIGHT_DOUBLE_PANEL:
                imgResId = R.mipmap.device_type_light_doubleplane;
                break;
            case LIGHT_SINGLE_PANEL2:
                imgResId = R.mipmap.device_type_light_singleplane_s1;
                break;
            case LIGHT_DOUBLE_PANEL2:
                imgResId = R.mipmap.device_type_light_doubleplane_s2;
                break;
            case CIRCUIT_BREAKER:
                imgResId = R.mipmap.device_type_circuit_breaker;
                break;
            case MIXED_WATER_CONTROLLER:
                imgResId = R.mipmap.icon_mixed_water_control;
                break;
            case WINDOW_CURTAINS:
                imgResId = R.mipmap.device_type_window_curtains;
                break;
            case NEWAIR:
                imgResId = R.mipmap.device_type_winwind;
                break;
            case REPEATER:
                imgResId = R.mipmap.device_type_repeater;
                break;
            case SANHEYI_WENKONGQI:
            case WENKONGQI_ZWAWE:
            case WENKONGQI_BLUE_TOOTH:
            case WENKONGQI_LITE:
            case PHNIX_THERMOSTAT_BLUETOOTH:
                imgResId = R.mipmap.device_type_thermostatlite;
                break;
            case WENKONGQI_BLUE_TOOTH_4INCH:
                imgResId = R.mipmap.ic_peiwang_st2000;
                break;
            case LOWEND_THERNOSTAT:
                imgResId = R.mipmap.device_type_lowend_thermostat;
                break;
            case NINGLE_THERMOSTAT:
                imgResId = R.mipmap.ic_add_nl;
                break;
            case CENTRAL_WATERPURIFIER:
                imgResId = R.mipmap.device_type_centralwaterpurifer;
                break;
            case GATEWAYPID:
                imgResId = R.mipmap.device_type_gateway;
                break;
            case HOSTEXECUTOR:
                imgResId = R.mipmap.device_type_hostexecutor;
                break;
            case WENDUCHUANGGANQI:
                imgResId = R.mipmap.device_type_wenshudu;
                break;
            case WIRE_CONTROLLER_ENGER:
                imgResId = R.mipmap.device_type_hotpump;
                break;
            case CSCREEN_WIRE_CONTROLLER_ENGER:
                imgResId = R.mipmap.device_type_cscreen_wire_enger;
                break;
            case WENKONGQI:
                imgResId = R.mipmap.device_type_thermostat;
                break;
            // Shares device_type_hostexecutor with HOSTEXECUTOR above.
            case NEWWIND_EXECUTOR:
                imgResId = R.mipmap.device_type_hostexecutor;
                break;
            case NEW_ENERGY_DEVICE:
                imgResId = R.mipmap.new_energy_icon;
                break;
            case FIVE_SOCKET:
                imgResId = R.mipmap.device_type_five_hold_secket;
                break;
            case NEWAIR_LITE:
                imgResId = R.mipmap.device_type_newairlite;
                break;
        }
        return imgResId;
    }


    /**
     * Builds an explicit Intent for LinkedgoLoginIndexActivity with no extras or flags. Starting
     * it, and adding any task flags, is left to the caller.
     */
    public static Intent getLoginIntent(Context context) {
        return new Intent(context, LinkedgoLoginIndexActivity.class);
    }

    public static boolean spportAPmode(String pid) {
        return true;
    }


    /**
     * Plain int codes written in hexadecimal: 0x65 is 101, 0x66 is 102 and 0x190 is 400. A new
     * code equal to an existing one cannot be told apart from it wherever codes are compared.
     */
    public final static int USERLOGOUT = 0x65;//退出登录
    /**
     * 0X1F4 is 500, one below EQUIPMENT_RETREATING's 0X1F5 (501); an upper-case X is the same hex
     * prefix as 0x.
     */
    public final static int REFRESH_MAINACTIVITY = 0X1F4;// 刷新首页
    public final static int REFRESH_MAINACTIVITY_WITHOUT_NETWORK = 0X258;//在网络异常刷新首页
    public final static int FINISH_ACTIVITY = 0x190;//关闭设备界面
    public final static int EQUIPMENT_RETREATING = 0X1F5;
    public final static int HEADURL = 0x66;//设置头像
    public final static int USER_NAME = 0x67;//设置名字
    public final static int INDEX_HOMENAME = 0x68;//设置首页菜单名字
    public final static int INDEX_VIEW_COMMON_DEVICE_RE = 0X12D;//设置首页常用设备
    public final static int INDEX_HOMEVIEW = 0x411;//刷新首页常用设备
    public final static int DEVICE_POINT = 0x6a;//设备红点更新
    public final static int ZWAVE_PENETRATE = 0x6b;//网关透传
    /**
     * 0x7d0 is 2000, 0xbb8 is 3000 and 0xfa0 is 4000, while 0x29a just below is 666.
     */
    public final static int FAMILY_DEVICE_UPDATE = 0x7d0;      //更新设备列表
    public final static int DEVICE_ONLINE_STATE = 0xbb8;//通知界面更新在线状态
    public final static int DEVICE_INFO_UPDATE = 0xfa0;      //设备名字修改更新
    public final static int FAMILY_INFO_UPDATE = 0x29a;      //家庭名称修改更新
    public final static int FAMILY_MSG_ADD = 0x6c;           //设备添加
    public final static int FAMILY_MSG_DELETE = 0x6d;        //设备删除
    public final static int SHOW_FAMILY_SHARE_DIALOG = 0x77; //分享通知
    public final static int FAMILY_MSG_ADD_FROM_CLOUD = 0x76;//云端同步设备
    public final static int FAMILY_MSG_ACCEPT = 0x78;        //有成员同意我的加入
    public final static int FAMILY_MSG_SEND_ACCEPT = 0x79;   //我同意他人加入
    public final static int FAMILY_MSG_SEND_REJECT = 0x7a;   //我拒绝他人加入
    public final static int DEVICE_STATE = 0x77;   //设置设备更新状态
    public final static int DEVICE_MESSAGE_UPDATE = 0x81;      //更新设备消息
    /**
     * 0x1389 and 0X138A are 5001 and 5002, and 0X2329 below is 9001.
     */
    public final static int DEVICE_SETTING_ENTRANCE = 0x1389;
    public final static int HOUSE_MANAGER_ENTRANCE = 0X138A;
    public final static int EVENT_GATEWAY_UPDATE = 0X2329;
    /**
     * The fields from here on are mostly non-final statics. Any code in the process can reassign
     * them, and every later reader sees the change.
     */
    public static boolean DEMO = false;
    /**
     * Cloud selectors numbered 1 to 4. They are not final, so comparisons against them hold only
     * while nobody reassigns them.
     */
    public static int XLINK_CLOUD = 1;
    public static int BLLET_CLOUD = 2;
    public static int PHNIX_CLOUD = 3;
    public static int GIZWITS_CLOUD = 4;
    /**
     * An array of three boxed Booleans, all false at first. Elements can be changed in place, and
     * every holder of the array sees the change. An element set to null would throw
     * NullPointerException when unboxed as a boolean.
     */
    public static Boolean[] redDot = new Boolean[]{false, false, false};
    /**
     * Both dimensions start at 100 and keep that value until some code assigns them, so a read
     * before then gets 100.
     */
    public static int appAvailableHeight = 100;  // app可用高度
    public static int appAvailableWidth = 100;  // app可用宽度
    /**
     * Holds the text "2" as a String, so comparisons need equals rather than numeric checks. It is
     * non-final and can be reassigned.
     */
    public static String SOURCE = "2";
    /**
     * 默认超时读取时间30秒
     */
    public static int HTTP_READ_TIMEOUT_MILLIS = 30000;
    /**
     * http post内容类型
     */
    public static final String HTTP_CONTENT_TYPE = "Content-Type";
    /**
     * http post内容类型——json
     */
    public static final String HTTP_CONTENT_TYPE_VALUE = "json";
    /**
     * http post内容类型——Phnix
     */
    public static final String HTTP_CONTENT_TYPE_PHNIX = "application/json";
    /**
     * Like APP_VERSION, the value is a key name, not the platform version itself.
     */
    public static final String ANDROID_VERSION = "Android_Version";

    public static String getAppID(){
        return "YOUR_APP_ID";
    }
}
