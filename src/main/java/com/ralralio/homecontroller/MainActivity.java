/*
 * Runs the app's home screen. It builds a left sliding menu, binds the views and then, outside
 * demo mode, loads the user's homes, picks a current home and joins that home's device list with
 * the room and zone data. From that join it fills eight category slots that deviceType_llyt draws.
 * Weather comes from the location client: a city triggers a request to Configs.WEATHER_HOST, the
 * XML reply is parsed into a WeatherBean, cached in SharedPreferences and rendered. Static helpers
 * check for a newer APK, download and verify it, and update the invitation red dot, sharing state
 * through the static fields and Configs.redDot. Event-bus codes arriving in onMessage drive later
 * refreshes, while Configs.DEMO replaces the network work with fixed data.
 */
package com.ralralio.homecontroller;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.zennelin.base.permission.MyPermissions;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.AppManageApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralralio.homecontroller.aboutadd.AddDeviceActivity3;
import com.ralralio.homecontroller.aboutadd.adapter.HomeStringAdapter;
import com.ralralio.homecontroller.aboutadd.bean.Forecast;
import com.ralralio.homecontroller.aboutadd.bean.WeatherBean;
import com.ralralio.homecontroller.account.AccountActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.commonquestion.CommonQuestionActivity;
import com.ralralio.homecontroller.data.EmptyDeviceTipBean;
import com.ralralio.homecontroller.devicemanage.DeviceManageActivity;
import com.ralralio.homecontroller.devicemanage.device.CurtainsControlActivity2;
import com.ralralio.homecontroller.devicemanage.device.EngerPumpControlActivity;
import com.ralralio.homecontroller.devicemanage.device.IntergralWaterHeaterControlActivity;
import com.ralralio.homecontroller.dialog.ForceUpgradingAlertDialog;
import com.ralralio.homecontroller.housemanage.AddHouseActivity;
import com.ralralio.homecontroller.housemanage.HouseManageActivity;
import com.ralralio.homecontroller.housemanage.MenberListActivity;
import com.ralralio.homecontroller.installerinformation.InstallerInformationActivity;
import com.ralralio.homecontroller.linkagecontrol.AirConditioningActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoAirConditioningActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.LightLinkActivity;
import com.ralralio.homecontroller.linkagecontrol.NewAirLinkActivity;
import com.ralralio.homecontroller.linkagecontrol.PurWaterLinkActivity;
import com.ralralio.homecontroller.linkagecontrol.WaterHeaterLinkActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.messagecenter.MessageCenterActivity;
import com.ralralio.homecontroller.retrofitinterface.BlogService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.scenesetting.SceneTriggerManager;
import com.ralralio.homecontroller.settings.SettingActivity;
import com.ralralio.homecontroller.situations.SituationListActivity;
import com.ralralio.homecontroller.test.TestActivity;
import com.ralralio.homecontroller.timesetting2.TimerSettingListActivity;
import com.ralralio.homecontroller.timingsetting.TriggerManager;
import com.ralralio.homecontroller.utils.BlurBitmapUtil;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.MD5Util;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.IndexCentralizedView;
import com.ralralio.homecontroller.view.MultiDirectionSlidingDrawer;
import com.ralralio.homecontroller.view.WeatherBackGroundView;
import com.ralralio.homecontroller.view.marquee.MarqueeFactory;
import com.ralralio.homecontroller.view.marquee.SimpleMF;
import com.ralralio.homecontroller.view.marquee.SimpleMarqueeView;
import com.ralralio.homecontroller.view.slidemenu.SlidingMenu;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity also serves as the location listener, the pull-up drawer's open and close listener,
 * and the permission callback target for EasyPermissions.
 */
@NavigationActivity.ActivityParams(mode = 0, title = R.string.app_name, layout = R.layout.activity_main)
public class MainActivity extends NavigationActivity implements BDLocationListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener, EasyPermissions.PermissionCallbacks {
    public SlidingMenu menu;
    /**
     * Request code passed to startActivityForResult when AddHouseActivity is opened;
     * REFREASHHOME_R is the matching result code checked in onActivityResult.
     */
    public static int REFREASHHOME = 5001;//家页面刷新
    public static int REFREASHHOME_R = 5002;
    public static final int REFREASHDEVICEUI = 6002;

    /**
     * Request code for the unknown-sources settings screen; onActivityResult retries the install
     * with currFile when a result arrives under this code.
     */
    private static int REQUEST_CODE_APP_INSTALL = 520;
    public DownloadManager downloadManager;
    /**
     * When set, installApk dismisses this dialog on a checksum mismatch before showing the error
     * dialog that closes the activity.
     */
    public static ForceUpgradingAlertDialog forceUpgradingAlertDialog;
    /**
     * Eight parallel slots shared by linkControlDevType, linkControlDevClazz, intetData and
     * pidData; slot i is shown when this flag is true and uses class, device id and product id at
     * index i. toSetAllDevicePosition clears and refills these flags, and the demo branch of
     * onDelayLoad sets them by hand.
     */
    public boolean[] linkControlDevType = new boolean[]{false, false, false, false, false, false, false, false};
    /**
     * Handed to deviceType_llyt in onCreate; in demo builds slots 2 and 7 point to the demo
     * air-conditioning screen and the integral water heater screen.
     */
    public Class[] linkControlDevClazz = new Class[]{LightLinkActivity.class,
            CurtainsControlActivity2.class, Configs.DEMO ? DemoAirConditioningActivity.class : AirConditioningActivity.class,
            NewAirLinkActivity.class, PurWaterLinkActivity.class,
            EngerPumpControlActivity.class, AirConditioningActivity.class,
            Configs.DEMO ? IntergralWaterHeaterControlActivity.class : WaterHeaterLinkActivity.class};
    /**
     * Device id per slot. toSetAllDevicePosition resets only the flags, not these ids, so a slot
     * whose flag is false can still hold the id from an earlier pass.
     */
    public int[] intetData = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Product id per slot, written alongside intetData; when several devices fall into one slot,
     * the last one visited wins.
     */
    public String[] pidData = new String[]{"", "", "", "", "", "", "", ""};
    /**
     * Latest device list of the current home, set by getHomeDevice and read by toSetDeviceHomeID;
     * it stays null until that request succeeds.
     */
    public HomeApi.HomeDevicesResponse homeDevicesResponse;
    private ImageView title_name_iv;
    private TextView mainview_title_name;
    private ImageView mainview_right_iv;
    private ImageView back_iv;
    private TextView quit_tv;
    private ImageView reddot_iv;
    private WeatherBackGroundView weatherBackGround_iv;
    private SimpleDraweeView userImg;
    private TextView userName_tv;
    private TextView userId_tv;
    private ImageView user_image;
    private View message_llyt;
    private View messageReddot_iv;
    private View familyMember_llyt;
    private ImageView family_reddot_iv;
    private View timeSet_llyt;
    private View sceneSetting_llyt;
    private View deviceManage_llyt;
    private View housingManage_llyt;
    private View onlineService;
    private View commonProblem;
    private View installerInformation_llyt;
    private View setting_llyt;
    private ImageView setting_reddot_iv;
    private ImageView timesetting_iv;
    private ImageView current_mode_iv;
    private TextView current_modename_tv;

    private LinearLayout modeList_llyt;
    private LinearLayout modeBackhome_llyt;
    private LinearLayout modeGoout_llyt;
    private LinearLayout modeSleep_llyt;
    private LinearLayout modeHoliday_llyt;

    private LinearLayout emptyHome_llyt;
    private MultiDirectionSlidingDrawer slidingDrawer;
    private LinearLayout content_llyt;
    private LinearLayout devicemanage_llyt;
    private LinearLayout timing_llyt;
    private LinearLayout service_llyt;
    private LinearLayout addhouse_llyt;
    private ImageView pullupSurprise_iv;
    private ImageView pulldown_surprise_iv;
    private LinearLayout handle_llyt;
    private ImageView indexDevicemanage_iv;
    private ImageView indexFamilyMember_iv;
    private ImageView indexAddHouse_iv;
    private LinearLayout pullupGaosi_llyt;
    private BitmapDrawable gaosiBitmap;

    private RelativeLayout mainview_bar_rllyt;
    private TextView quality_tv;
    private SimpleMarqueeView marqueeView;
    private IndexCentralizedView deviceType_llyt;
    private LinearLayout deviceAdd_llyt;
    private ImageView deviceAdd_iv;
    private LinearLayout mainview_title_llyt;
    private RelativeLayout parent_rllyt;
    private View close_iv;
    private ImageView emptyBack_iv;
    private ImageView emptyViewAddHouse_iv;
    /**
     * Stays -1 until onCreate loads it from preferences key CURRENTMODE, where 1 is the fallback.
     */
    private int currentMode = -1;
    private ImageView modeBackhome_iv;
    private ImageView modeGoout_iv;
    private ImageView modeSleep_iv;
    private ImageView modeHoliday_iv;
    /**
     * Created on the thread that builds the activity, so the delayed retry in refreshDeviceList
     * and the delayed reload for event 120 run there.
     */
    private Handler handler = new Handler();
    /**
     * testTime counts taps on the weather icon that lead to the test screen; see the skytype_iv
     * listener.
     */
    public int connectTimes = 0, testTime = 0;
    public int spareCount = 0;
    // 定位相关
    private LocationClient mLocationClient;
    //地点
    private String provinceGPS, cityGPS;
    private ImageView closeList_iv;
    private String country;//国家
    /**
     * Zero-based, as Calendar.MONTH returns it (January is 0). It is stored in WeatherBean and in
     * the empty-device tip, so every comparison against it stays zero-based, unlike the one-based
     * month used in the APK file name.
     */
    private int month;//月份
    private int dayOfMonth;
    private ImageView skytype_iv;
    private TextView skytype_tv;
    private WeatherBean weatherBean;
    private String weatherUrl = Configs.WEATHER_HOST + "WeatherApi?city=";
    private String[] wth = new String[]{"晴天", "多云", "阴天", "暴雨", "小雨", "无云", ""};
    public int spareIndex = 0;
    /**
     * Time of the last back press that did not exit; -1 makes the first difference in onKeyUp far
     * larger than two seconds.
     */
    private long firstBackTime = -1;
    /**
     * APK remembered by toInstall on API 26 when install permission is missing, so that
     * onActivityResult can start the install again.
     */
    private static File currFile;

    /**
     * Scratch counter for setRedDotView, incremented per lit slot and reset to zero at the end of
     * each call.
     */
    private int redDotCount;
    /**
     * The three statics below are written by getNetVersion from the JSON in the md5 field;
     * installApk compares NetMD5 and the upgrade popup shows versionName. They keep their previous
     * values when a later reply lacks or breaks that JSON.
     */
    private static String NetMD5;
    private static int minVersion;
    public static String versionName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener and setViewClazz because both use the views it
        // looks up.
        super.onCreate(savedInstanceState);
        initView();
        // Only coarse location is checked, but when it is missing location and external storage
        // are requested together under code 500; the grant and deny callbacks further down do
        // nothing.
        boolean locationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!locationGranted) {
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            EasyPermissions.requestPermissions(this, getString(R.string.smartlinksetwifiactivity_wifi_request), 500, perms);
        }
        // In demo mode no location client is created, so mLocationClient stays null and onDestroy
        // skips stopping it.
        if (!Configs.DEMO)
            initLocation();
        initListener();
        currentMode = SharedPreferencesUtil.getInstance(this).getInt("CURRENTMODE", 1);
        // month and dayOfMonth must be set before any location callback, because juedgeWetherData
        // compares the cached bean against them.
        month = Calendar.getInstance().get(Calendar.MONTH);
        dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        deviceType_llyt.setViewClazz(linkControlDevClazz);
        if (!Configs.DEMO)
            setWeather();
        // The SDK starts here only when it has been initialised elsewhere and is not yet running;
        // onKeyUp deinitialises it and clearSession stops it.
        if (!XLinkSDK.isStarted() && !Configs.DEMO && XLinkSDK.isInitialized()) {
            XLinkSDK.start();
        }
    }

    private void initView() {
        // Looks up every view in the activity layout and attaches the left menu, whose own views
        // can only be found through menu.findViewById once setMenu has inflated main_leftmenu.
        parent_rllyt = findViewById(R.id.activity_mainview_parent_rllyt);
        mainview_bar_rllyt = findViewById(R.id.mainview_bar);
        mainview_title_llyt = findViewById(R.id.mainview_title_llyt);
        mainview_title_name = findViewById(R.id.mainview_title_name);
        title_name_iv = findViewById(R.id.mainview_title_name_iv);
        mainview_right_iv = findViewById(R.id.mainview_right_iv);
        back_iv = findViewById(R.id.mainview_back_iv);
        quit_tv = findViewById(R.id.mainview_quit_tv);
        reddot_iv = findViewById(R.id.mainview_reddot_iv);
        current_mode_iv = findViewById(R.id.activity_mainview_current_mode);
        current_modename_tv = findViewById(R.id.activity_mainview_current_modename);
        timesetting_iv = findViewById(R.id.activity_mainview_timesetting_iv);
        weatherBackGround_iv = findViewById(R.id.activity_mainview_weather_iv);
        skytype_iv = findViewById(R.id.activity_mainview_skytype_iv);
        skytype_tv = findViewById(R.id.activity_mainview_skytype_tv);
        quality_tv = findViewById(R.id.activity_mainview_quality_tv);
        marqueeView = findViewById(R.id.activity_mainview_marqueeview_mv);
        //设置左滑菜单
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // Shadow width is converted from 10 dp to pixels for this screen's density.
        menu.setShadowWidth(ToolUtil.dp2px(this, 10F));
        menu.setBehindOffset(0);// 菜单宽度=屏幕宽度-0
        // 设置渐入渐出效果的值
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // 为侧滑菜单设置布局
        menu.setMenu(R.layout.main_leftmenu);
        // Demo builds show a text quit button that finishes the activity; the other builds show an
        // icon that opens or closes the left menu.
        if (Configs.DEMO) {
            quit_tv.setVisibility(View.VISIBLE);
            back_iv.setVisibility(View.GONE);
        } else {
            quit_tv.setVisibility(View.GONE);
            back_iv.setVisibility(View.VISIBLE);
        }
        quit_tv.setOnClickListener(v -> MainActivity.this.finish());
        back_iv.setOnClickListener(v -> menu.toggle(true));
        /**left**/
        userImg = (SimpleDraweeView) menu.findViewById(R.id.left_user_image);
        close_iv = menu.findViewById(R.id.left_close_iv);
        userName_tv = (TextView) menu.findViewById(R.id.left_username);
        userId_tv = (TextView) menu.findViewById(R.id.left_user_id_tv);
        user_image = (ImageView) menu.findViewById(R.id.left_user_image);
        message_llyt = menu.findViewById(R.id.left_message);
        messageReddot_iv = menu.findViewById(R.id.left_message_reddot_iv);
        familyMember_llyt = menu.findViewById(R.id.left_family_member);
        family_reddot_iv = (ImageView) menu.findViewById(R.id.left_family_reddot_iv);
        timeSet_llyt = menu.findViewById(R.id.left_time_set);
        sceneSetting_llyt = menu.findViewById(R.id.left_scene_setting);
        deviceManage_llyt = menu.findViewById(R.id.left_device_management);
        housingManage_llyt = menu.findViewById(R.id.left_housing_management);
        onlineService = menu.findViewById(R.id.left_online_service);
        commonProblem = menu.findViewById(R.id.left_common_problem);
        installerInformation_llyt = menu.findViewById(R.id.left_installer_information);
        setting_llyt = menu.findViewById(R.id.left_setting);
        setting_reddot_iv = (ImageView) menu.findViewById(R.id.left_setting_reddot_iv);

        // The mode list views are only bound here; closeList_iv hides the list through
        // closeModeView.
        modeList_llyt = (LinearLayout) findViewById(R.id.activity_mainview_mode_list);
        modeBackhome_llyt = (LinearLayout) findViewById(R.id.activity_mainview_mode_backhome);
        modeBackhome_iv = (ImageView) findViewById(R.id.activity_mainview_mode_backhome_iv);
        modeGoout_llyt = (LinearLayout) findViewById(R.id.activity_mainview_mode_goout);
        modeGoout_iv = (ImageView) findViewById(R.id.activity_mainview_mode_goout_iv);
        modeSleep_llyt = (LinearLayout) findViewById(R.id.activity_mainview_mode_sleep);
        modeSleep_iv = (ImageView) findViewById(R.id.activity_mainview_mode_sleep_iv);
        modeHoliday_llyt = (LinearLayout) findViewById(R.id.activity_mainview_mode_holiday);
        modeHoliday_iv = (ImageView) findViewById(R.id.activity_mainview_mode_holiday_iv);
        closeList_iv = (ImageView) findViewById(R.id.activity_mainview_mode_close_list);

        deviceType_llyt = findViewById(R.id.activity_mainview_device_type_llyt);
        deviceAdd_llyt = findViewById(R.id.activity_mainview_device_add_llyt);
        deviceAdd_iv = findViewById(R.id.activity_mainview_device_add_iv);

        // The activity gets the drawer's open and close events, which toggle the blur background
        // and the click blocking on content_llyt.
        slidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.activity_mainview_pullup_sd);
        slidingDrawer.setOnDrawerOpenListener(this);
        slidingDrawer.setOnDrawerCloseListener(this);
        content_llyt = (LinearLayout) findViewById(R.id.content);
        devicemanage_llyt = (LinearLayout) findViewById(R.id.activity_main_pulldown_devicemanage_llyt);
        timing_llyt = (LinearLayout) findViewById(R.id.activity_main_pulldown_timing_llyt);
        service_llyt = (LinearLayout) findViewById(R.id.activity_main_pulldown_service_llyt);
        addhouse_llyt = (LinearLayout) findViewById(R.id.activity_main_pulldown_addhouse_llyt);
        pullupGaosi_llyt = (LinearLayout) findViewById(R.id.activity_mainview_pullup_gaosi_llyt);
        pullupSurprise_iv = (ImageView) findViewById(R.id.activity_mainview_pullup_surprise_iv);
        pulldown_surprise_iv = (ImageView) findViewById(R.id.activity_mainview_pulldown_surprise_iv);
        handle_llyt = (LinearLayout) findViewById(R.id.handle);
        indexDevicemanage_iv = (ImageView) findViewById(R.id.activity_main_pulldown_index_devicemanage_iv);
        indexFamilyMember_iv = (ImageView) findViewById(R.id.activity_main_pulldown_index_family_member_iv);
        indexAddHouse_iv = (ImageView) findViewById(R.id.activity_main_pulldown_index_add_house_iv);

        emptyHome_llyt = (LinearLayout) findViewById(R.id.activity_mainview_emptyhome_llyt);
        emptyViewAddHouse_iv = (ImageView) findViewById(R.id.activity_mainview_emptyhome_addhouse_iv);
        emptyBack_iv = (ImageView) findViewById(R.id.indxe_empty_back_iv);
        // The empty-home welcome text and icon are set once here; emptyHome_llyt itself is shown
        // or hidden later, depending on whether the user has homes.
        TextView welcomeTv = (TextView) findViewById(R.id.activity_mainview_emptyhome_welcome_tv);
        ImageView welcomeIv = (ImageView) findViewById(R.id.activity_mainview_emptyhome_welcome_iv);
        welcomeTv.setText(R.string.index_welcome_to);
        welcomeIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        // The demo branch fills the slots by hand and returns early, so no network request,
        // receiver registration or red-dot check happens. The normal path starts the home, version
        // and invitation requests and registers the download receiver.
        super.onDelayLoad(savedInstanceState);
        if (Configs.DEMO) {
            mainview_title_llyt.setVisibility(View.VISIBLE);
            setHomeName("欢迎进入体验中心");
            emptyHome_llyt.setVisibility(View.GONE);
            // Demo fixes six visible categories: slots 0, 1, 2, 3, 5 and 7 are on, slots 4 and 6
            // are off.
            linkControlDevType[0] = true;
            linkControlDevType[1] = true;
            linkControlDevType[2] = true;
            linkControlDevType[3] = true;
            linkControlDevType[4] = false;
            linkControlDevType[5] = true;
            linkControlDevType[6] = false;
            linkControlDevType[7] = true;
            // Counts the true flags, 6 for the fixed demo set, which setData needs together with
            // the flags.
            int deviceNum = 0;
            for (int i = 0; i < linkControlDevType.length; i++) {
                if (linkControlDevType[i]) {
                    deviceNum++;
                }
            }
            deviceAdd_llyt.setVisibility(View.GONE);
            deviceType_llyt.setData(deviceNum, linkControlDevType);
            MarqueeFactory<TextView, String> marqueeFactory = new SimpleMF(this);
            String quality = "晴 高温28℃～低温25℃";
            marqueeFactory.setData(Arrays.asList(quality));
            marqueeView.setMarqueeFactory(marqueeFactory);
            marqueeView.startFlipping();
            // Demo linkage state is set up only after the fake device slots are in place.
            DemoLinkManager.getInstance().init();
            return;
        }
        // Prepares the empty-device tip record that checkAdminDeviceRoom reads later through
        // getEmptyDeviceTipBean.
        FamilyManager.getInstance().initEmptyDeviceTip();
        setXLinkFamilyData();
        userName_tv.setText(UserManager.getInstance().getNickName());
        userId_tv.setText("ID:" + UserManager.getInstance().getUser_id());
        userImg.setImageURI(UserManager.getInstance().getHeadUrl());
        // Both the version request and the invitation request finish by calling setRedDotView;
        // since that method recounts and resets the counter each time, the order in which they
        // return does not matter.
        redDotCount = 0;
        getNetVersion(this, parent_rllyt, this::setRedDotView);
        setXLinkFamilyAcceptData(this, 0, this::setRedDotView);
        // Listens for both download broadcasts, but InstallReceiver acts only on
        // ACTION_DOWNLOAD_COMPLETE; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        //注册更新Apk广播
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        installReceiver = new InstallReceiver(this);
        registerReceiver(installReceiver, filter);

    }

    /*
     * 设置各控件的点击事件
     * */
    private void initListener() {
        // Only role 1 in the current home may open the add-device screen; any other role gets an
        // explanatory dialog. Demo builds show a not-open toast.
        mainview_right_iv.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                    DialogUtil.showDialog(this, getString(R.string.dialog_title),
                            getString(R.string.adddeviceadapter_non_admin));
                } else {
                    startActivity(new Intent(this, AddDeviceActivity3.class));
                }
            }
        });

        // The close icon in the menu and the back icon on the empty-home view both use toggle,
        // which closes the menu when it is showing.
        close_iv.setOnClickListener(v -> menu.toggle(true));

        emptyBack_iv.setOnClickListener(v -> menu.toggle(true));
        userName_tv.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(MainActivity.this, AccountActivity.class));
        });
        user_image.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(MainActivity.this, AccountActivity.class));
        });
        message_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(MainActivity.this, MessageCenterActivity.class));
        });
        // MenberListActivity receives type 1 plus the current home id and the user's role in it,
        // read from FamilyManager at click time.
        familyMember_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO) {
                Intent intent = new Intent(MainActivity.this, MenberListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("homeid", FamilyManager.getInstance().getCurrentHomeID());
                intent.putExtra("role", FamilyManager.getInstance().getCurrentHomeRole());
                startActivity(intent);
            }
        });
        timeSet_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO) {
                startActivity(new Intent(MainActivity.this, TimerSettingListActivity.class));
            }
        });
        timesetting_iv.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                startActivity(new Intent(this, SituationListActivity.class));
            }
        });
        sceneSetting_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(this, SituationListActivity.class));
        });
        deviceManage_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(this, DeviceManageActivity.class));
        });
        housingManage_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO) {
                startActivity(new Intent(this, HouseManageActivity.class));
            }
        });
        commonProblem.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(this, CommonQuestionActivity.class));
        });
        installerInformation_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO) {
                startActivity(new Intent(MainActivity.this, InstallerInformationActivity.class));
            }
        });
        setting_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(this, SettingActivity.class));
        });

        // Fades out the mode list; see closeModeView.
        closeList_iv.setOnClickListener(v -> closeModeView());

        devicemanage_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(MainActivity.this, DeviceManageActivity.class));
        });
        timing_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivity(new Intent(MainActivity.this, SituationListActivity.class));
        });
        // The three add-house entries use REFREASHHOME as request code; onActivityResult does no
        // home reload for it.
        addhouse_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivityForResult(new Intent(MainActivity.this, AddHouseActivity.class), REFREASHHOME);
        });
        // Unlike the left-menu items, the three pull-down index icons below are not gated by
        // Configs.DEMO.
        indexDevicemanage_iv.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, DeviceManageActivity.class));
        });
        indexFamilyMember_iv.setOnClickListener(v -> {
            Intent intent0 = new Intent(this, MenberListActivity.class);
            intent0.putExtra("type", 1);
            intent0.putExtra("homeid", FamilyManager.getInstance().getCurrentHomeID());
            intent0.putExtra("role", FamilyManager.getInstance().getCurrentHomeRole());
            startActivity(intent0);
        });
        indexAddHouse_iv.setOnClickListener(v -> startActivityForResult(new Intent(MainActivity.this, AddHouseActivity.class), REFREASHHOME));
        // Clears any listener; onDrawerOpened sets an empty one so taps are consumed while the
        // drawer is open.
        content_llyt.setOnClickListener(null);
        emptyViewAddHouse_iv.setOnClickListener(v -> {
            if (!Configs.DEMO)
                startActivityForResult(new Intent(MainActivity.this, AddHouseActivity.class), REFREASHHOME);
        });
        // Hidden entry to the test screen: taps 1 to 4 raise testTime to 4, and the fifth tap sees
        // 4 > 3, resets it to 0 and opens TestActivity.
        skytype_iv.setOnClickListener(v -> {
            if (testTime > 3) {
                testTime = 0;
                startActivity(new Intent(this, TestActivity.class));
            } else {
                testTime++;
            }
        });
        // Same role-1 rule as the title add icon above.
        deviceAdd_iv.setOnClickListener(v -> {
            if (!Configs.DEMO) {
                if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                    DialogUtil.showDialog(this, getString(R.string.dialog_title),
                            getString(R.string.adddeviceadapter_non_admin));
                } else {
                    startActivity(new Intent(this, AddDeviceActivity3.class));
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed. In demo it finishes at once; otherwise an open menu is closed
        // first, and only a second press within 2000 ms finishes the activity and deinitialises
        // the SDK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Configs.DEMO) {
                super.finish();
            } else {
                if (menu.isMenuShowing()) {
                    menu.toggle(true);
                    return true;
                } else {// 2秒内再次按返回键退出
                    // Example: a first press at 10000 ms stores that time and shows the toast; a
                    // press at 11500 ms gives 1500 < 2000 and exits, while one at 12500 ms gives
                    // 2500 and becomes the new first press.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - firstBackTime < 2 * 1000) {
                        super.finish();
                        if (!Configs.DEMO)
                            XLinkSDK.deinit();
                        return true;
                    }
                    firstBackTime = currentTimeMillis;
                    showToast(getString(R.string.app_exit_toast));
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With REQUEST_CODE_APP_INSTALL at 520 and REFREASHHOME at 5001, this test reduces to
        // requestCode == REQUEST_CODE_APP_INSTALL; the install is then retried with the file
        // toInstall stored.
        if ((requestCode != REFREASHHOME || resultCode != REFREASHHOME_R) && requestCode == REQUEST_CODE_APP_INSTALL) {
            if (installReceiver != null) {
                installReceiver.updateAfterPermission(this, currFile);
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Callbacks arrive every 4 seconds, as set in initLocation. The first one with a non-empty
        // city stops the client and stores country, province and city; weather is fetched only
        // when the cache is missing or stale.
        LogUtils.e(TAG, "onReceiveLocation: " + bdLocation.getCity());
        if (!TextUtils.isEmpty(bdLocation.getCity())) {
            mLocationClient.stop();

            country = bdLocation.getCountry();
            provinceGPS = bdLocation.getProvince();
            cityGPS = bdLocation.getCity();

            if (juedgeWetherData()) {
                getWetherAPI(cityGPS);
            }
        }
        // Every callback counts, with or without a city, so after the eleventh one (count 11 >
        // 10), about 44 seconds at a 4 s span, the client is stopped and the counter reset.
        locationCallCount++;
        if (locationCallCount > 10) {
            mLocationClient.stop();
            locationCallCount = 0;
        }

    }

    public int locationCallCount = 0;

    private void initLocation() {
        // Uses the application context, so the client does not hold this activity; onDestroy
        // unregisters the listener and stops the client.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Interval of 4000 ms between location requests, which sets the pace of onReceiveLocation
        // and of the eleven-callback cutoff.
        int span = 1000 * 4;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(true);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);

        //启动定位服务
        mLocationClient.start();
    }


    private void getWetherAPI(String city) {
        // An empty city would give a useless query, so no request is made.
        if (TextUtils.isEmpty(city)) {
            return;
        }
        String wetherBaseUrl = Configs.WEATHER_HOST;
        // A new Retrofit is built per call with no converter, so the reply arrives as a raw
        // ResponseBody, parsed below as XML; the city goes out as the query map entry city.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(wetherBaseUrl).build();
        HashMap<String, String> map = new HashMap<>(1);
        map.put("city", city);
        //异步的GET请求
        retrofit.create(BlogService.class).getWeather(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("TAG", "onFailure: " + t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                LogUtils.e("TAG", "onResponse: " + "code=" + res.code());
                if (res.isSuccessful()) {
                    try {
                        // The whole body is read as a string, re-encoded as UTF-8 and fed to a
                        // pull parser; weatherBean is replaced as soon as START_DOCUMENT is seen.
                        String responseString = res.body().string();
                        ByteArrayInputStream in = new ByteArrayInputStream(responseString.getBytes("UTF-8"));
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(in, "UTF-8");
                        int eventType = parser.getEventType();
                        Forecast forecast = null;
                        ArrayList<Forecast> list = null;
                        // Expected shape: a quality element and a forecast element holding weather
                        // elements whose date, high, low and type children fill one Forecast each.
                        // date, high, low and type must appear inside a weather element, because
                        // forecast is null before the first one.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                // The new bean is stamped with today's day, zero-based month and
                                // the requested city; juedgeWetherData later uses these three to
                                // decide on a refetch.
                                case XmlPullParser.START_DOCUMENT:
                                    weatherBean = new WeatherBean();
                                    weatherBean.setDay(dayOfMonth);
                                    weatherBean.setMonth(month);
                                    weatherBean.setCity(city);
                                    break;
                                // nextText returns the element's text and moves the parser to its
                                // end tag, so those end tags still reach the END_TAG case below.
                                case XmlPullParser.START_TAG:
                                    if (parser.getName().equals("quality")) {
                                        String quality = parser.nextText();
                                        weatherBean.setQuality(quality);
                                    } else if (parser.getName().equals("forecast")) {
                                        list = new ArrayList<>();
                                    } else if (parser.getName().equals("weather")) {
                                        forecast = new Forecast();
                                    } else if (parser.getName().equals("date")) {
                                        String date = parser.nextText();
                                        forecast.setDate(date);
                                    } else if (parser.getName().equals("high")) {
                                        String high = parser.nextText();
                                        forecast.setHigh(high);
                                    } else if (parser.getName().equals("low")) {
                                        String low = parser.nextText();
                                        forecast.setLow(low);
                                    } else if (parser.getName().equals("type")) {
                                        String type = parser.nextText();
                                        forecast.setType(type);
                                    }
                                    break;
                                // A weather end tag appends the finished Forecast; the forecast
                                // end tag attaches the whole list to the bean.
                                case XmlPullParser.END_TAG:
                                    if (parser.getName().equals("weather")) {
                                        list.add(forecast);
                                    } else if (parser.getName().equals("forecast")) {
                                        weatherBean.setList(list);
                                    }
                                    break;
                            }
                            eventType = parser.next();
                        }

                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // The bean is cached as JSON under the key weahter, which setWeather reads
                    // back on the next start.
                    String weatherBeanString = new Gson().toJson(weatherBean);
                    SharedPreferencesUtil.getInstance(MainActivity.this).saveString("weahter", weatherBeanString);

                    // Rendering exceptions, for example from an empty forecast list, are swallowed
                    // so the cached value stays as written.
                    try {
                        refreshUIAfterWehter(weatherBean);
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    private void refreshUIAfterWehter(WeatherBean weatherBean) {
        // The first forecast entry is treated as today: its type and the current hour pick the
        // background, and the small icon comes from the background view.
        quality_tv.setText(weatherBean.getQuality());//空气质量
        int hour = 0;
        // Hour in 24-hour form, e.g. 21:30 gives 21; if parsing fails the hour stays 0.
        String hourStr = new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis()));
        try {
            hour = Integer.valueOf(hourStr);
        } catch (Exception e) {

        }
        weatherBackGround_iv.setWeatherBackGround(weatherBean.getList().get(0).getType(), hour);
        skytype_iv.setImageResource(weatherBackGround_iv.getSmallIcon());
        // The marquee flips between the air-quality text and high~low built from the first
        // forecast entry.
        MarqueeFactory<TextView, String> marqueeFactory = new SimpleMF(this);
        marqueeFactory.setData(Arrays.asList(weatherBean.getQuality(),
                weatherBean.getList().get(0).getHigh() + "~" + weatherBean.getList().get(0).getLow()));
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
    }

    private boolean juedgeWetherData() {
        // Returns true, meaning fetch, when nothing is cached or the cached city, zero-based month
        // or day differs. Example: a bean for the same city saved on day 3 gives true on day 4, so
        // at most one fetch per city per day.
        if (weatherBean == null) {
            return true;
        } else {
            if (!weatherBean.getCity().equals(cityGPS)) {
                return true;
            } else if (weatherBean.getMonth() != month) {//日期  月份
                return true;
            } else if (weatherBean.getDay() != dayOfMonth) {
                return true;
            }
        }
        return false;
    }

    private void setWeather() {
        String weatherString = SharedPreferencesUtil.getInstance(MainActivity.this).getString("weahter");
        // Strings of 10 characters or fewer are treated as no cache; the parsed bean also feeds
        // juedgeWetherData, even when the UI is not alive.
        if (weatherString != null && weatherString.length() > 10) {
            weatherBean = new Gson().fromJson(weatherString, WeatherBean.class);
            try {
                // isUIAlive comes from NavigationActivity; rendering errors from a partial cached
                // bean are swallowed here too.
                if (isUIAlive)
                    refreshUIAfterWehter(weatherBean);
            } catch (Exception e) {

            }
        }
    }

    private void closeModeView() {
        // A one-second fade from fully opaque to transparent, run once.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setRepeatCount(0);
        animation.setDuration(1000);
        animation.setInterpolator(new OvershootInterpolator());
        modeList_llyt.startAnimation(animation);
        // Visibility and background change at once, without waiting for the animation to end.
        modeList_llyt.setVisibility(View.INVISIBLE);
        modeList_llyt.setBackground(null);
    }

    private void getHomeDevice() {
        // Needs a current home id. On success the list is stored both as FamilyManager's single
        // home, which checkAdminDeviceRoom reads, and in homeDevicesResponse, before the devices
        // are stamped with the home id.
        if (!TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
            XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(FamilyManager.getInstance().getCurrentHomeID()), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    LogUtils.e("TAG", "getHomeDevice onApiError: " + error.msg);
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtils.e("TAG", "onFail: " + "code" + code + msg);
                }

                @Override
                public void onSucceed(HomeApi.HomeDevicesResponse homeDevicesResponse) {
                    // Kept in FamilyManager for checkAdminDeviceRoom; the popup home switch sets
                    // it back to null before calling this method again.
                    FamilyManager.getInstance().setSingleHome(homeDevicesResponse);
                    LogUtils.e("TAG", "设置当前homeid到设备成功 ");
                    MainActivity.this.homeDevicesResponse = homeDevicesResponse;
                    toSetDeviceHomeID();
                }
            }, null, true);
        }
    }

    @Override
    public void onDestroy() {
        // Outside demo the session is dropped through clearSession; the receiver and location
        // client are released only if they were created.
        super.onDestroy();
        if (!Configs.DEMO) {
            clearSession();
        }
        // installReceiver exists only when the non-demo path of onDelayLoad ran.
        if (installReceiver != null)
            unregisterReceiver(installReceiver);
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
    }

    /** Shared with MainActivity2: what a home screen drops when it closes. */
    public static void clearSession() {
        // The SDK is stopped before the user, device, home and trigger managers are emptied;
        // MainActivity2 calls the same method.
        XLinkSDK.stop();
        UserManager.getInstance().setEmpty();
        DeviceManager.getInstance().clear();
        FamilyManager.getInstance().setHomesResponse(null);
        TriggerManager.getInstance().clear();
        SceneTriggerManager.getInstance().clear();
    }

    @Override
    public void onDrawerOpened() {
        // An empty listener makes content_llyt consume taps while the drawer is open;
        // onDrawerClosed sets it back to null.
        content_llyt.setOnClickListener(v -> {
        });
        pullupSurprise_iv.setVisibility(View.GONE);
        pulldown_surprise_iv.setVisibility(View.VISIBLE);
        handle_llyt.setBackgroundColor(getResources().getColor(R.color.TRAN_BLACK));
        // The drawer's background becomes a blurred copy of parent_rllyt made by BlurBitmapUtil,
        // kept in gaosiBitmap until the drawer closes and the background is cleared.
        gaosiBitmap = BlurBitmapUtil.blurBitmap(parent_rllyt, slidingDrawer, 5, 8f);
        slidingDrawer.setBackground(gaosiBitmap);

    }

    @Override
    public void onDrawerClosed() {
        // Restores the pull-up hint, clears the handle tint and the blurred background, and lets
        // taps reach content_llyt again.
        pullupSurprise_iv.setVisibility(View.VISIBLE);
        pulldown_surprise_iv.setVisibility(View.GONE);
        handle_llyt.setBackgroundColor(Color.TRANSPARENT);
        content_llyt.setOnClickListener(null);
        slidingDrawer.setBackground(null);
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The root size is only known after layout, so it is recorded in Configs each time the
        // window gains focus.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Configs.appAvailableHeight = parent_rllyt.getHeight();
            Configs.appAvailableWidth = parent_rllyt.getWidth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls the two empty callbacks below with
        // this activity as receiver.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将权限申请结果回调给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /** Shared with MainActivity2: the newest version offered (forced below its minimum) over the parent, and the red dot. */
    public static void getNetVersion(NavigationActivity activity, ViewGroup parent, Runnable redDotView) {
        // Asks for the newest APK record; on success it stores the version number, reads checksum,
        // minimum and name, may show the upgrade popup, sets Configs.redDot[0] and runs
        // redDotView.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getApkNewVersion("YOUR_APP_ID", "YOUR_CORP_ID"), new XLinkNetworkUtil.XLinkCallResponse<AppManageApi.ApkLatestResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "error=" + error.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(TAG, "onFail=" + msg);
            }

            @Override
            public void onSucceed(AppManageApi.ApkLatestResponse response) {
                LogUtils.e(TAG, response.version);
                String netVersion = response.version;
                try {
                    // A non-numeric version string leaves the stored net version unchanged, so the
                    // comparisons below use the previous value.
                    int netVersionCode = Integer.valueOf(netVersion);
                    UserManager.getInstance().setNetVersion(netVersionCode);
                    LogUtils.e("Tag", "getNetVersion" + netVersionCode);
                } catch (Exception e) {
                    LogUtils.e("Tag", e.getMessage());
                }

                // md5 字段为 JSON：md5、min(最低版本)、vn(版本名)
                String netCode = response.md5;

                // optString and optInt return empty text or 0 for absent keys; if the JSON does
                // not parse, the previous static values stay.
                if (!TextUtils.isEmpty(netCode)) {
                    try {
                        JSONObject jsonOb = new JSONObject(netCode);
                        NetMD5 = jsonOb.optString("md5");
                        minVersion = jsonOb.optInt("min");
                        versionName = jsonOb.optString("vn");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Falls back to a built-in upgrade tip when the reply has no text.
                String tip = response.illustration;
                if (TextUtils.isEmpty(tip)) {
                    tip = activity.getString(R.string.checkupdateactivity_updata_tip1);
                }
                // Forced when minVersion is positive and above 245: min 250 forces the popup,
                // while 240 or a missing min (0) does not.
                boolean isReshLimit = (minVersion > 0 && 245 < minVersion);
                if (isReshLimit) {// 强制更新
                    showUpgradePopWindow(activity, parent, tip, versionName, response.url, true);
                } else {
                    // An optional popup needs a stored net version above 245 and is shown at most
                    // once per day: showUpdate holds the M-D string written when the popup was
                    // dismissed, e.g. 3-7, and a later check on 3-7 matches and skips it.
                    if (UserManager.getInstance().getNetVersion() > 245) {//可选更新
                        String showUpdate = UserManager.getInstance().getShowUpdate();
                        Date date = new Date();
                        int month = date.getMonth() + 1;
                        int day = date.getDate();
                        // month is one-based here (Date.getMonth is zero-based, plus 1), matching
                        // the value the dismiss listener writes.
                        if ((TextUtils.isEmpty(showUpdate) || !showUpdate.equals(month + "-" + day))) {
                            showUpgradePopWindow(activity, parent, tip, versionName, response.url, false);
                        }
                    }
                }
                // Slot 0 is lit only for a stored net version above 245; 0 or any lower value
                // clears it.
                if (UserManager.getInstance().getNetVersion() > 0)
                    if (UserManager.getInstance().getNetVersion() > 245) {
                        Configs.redDot[0] = true;
                    } else {
                        Configs.redDot[0] = false;
                    }
                else {
                    Configs.redDot[0] = false;
                }
                // Runs on both the forced and the optional path; MainActivity passes setRedDotView
                // here.
                redDotView.run();
            }
        }, null, false);
    }

    private void setRedDotView() {
        // Maps Configs.redDot to the menu dots: slot 0 drives the settings dot, slot 1 drives the
        // message and family dots, and other slots are ignored. The title dot is shown when any of
        // them is lit, e.g. [true, false] counts 1 and shows it.
        if (!isUIAlive) {
            return;
        }
        for (int i = 0; i < Configs.redDot.length; i++) {
            Boolean redDotValue = Configs.redDot[i];
            if (i == 0) {
                if (redDotValue) {
                    redDotCount++;
                    setting_reddot_iv.setVisibility(View.VISIBLE);
                } else {
                    setting_reddot_iv.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                if (redDotValue) {
                    redDotCount++;
                    messageReddot_iv.setVisibility(View.VISIBLE);
                    family_reddot_iv.setVisibility(View.VISIBLE);
                } else {
                    messageReddot_iv.setVisibility(View.GONE);
                    family_reddot_iv.setVisibility(View.GONE);
                }
            }
        }
        if (redDotCount > 0) {
            reddot_iv.setVisibility(View.VISIBLE);
        } else {
            reddot_iv.setVisibility(View.GONE);
        }
        // Reset so the next call counts from zero again.
        redDotCount = 0;
    }

    private void setHomeName(String homeName) {
        // Names longer than 12 characters are cut to 12 plus ..., e.g. a 15-character name shows
        // its first 12; the name must not be null.
        if (homeName.length() > 12) {
            String shortName = homeName.substring(0, 12);
            mainview_title_name.setText(shortName + "...");
        } else {
            mainview_title_name.setText(homeName);
        }
    }

    /** Shared with MainActivity2: installs the package downloaded for the version getNetVersion offered. */
    public static class InstallReceiver extends BroadcastReceiver {

        /**
         * The log tag here is the literal TAG, separate from NavigationActivity.TAG.
         */
        private static final String TAG = "TAG";
        /**
         * The activity that registered the receiver; it is used for strings, dialogs and the
         * finish on checksum failure.
         */
        private Activity mContext;

        public InstallReceiver(Activity context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Notification clicks are delivered too but ignored; only a finished download starts
            // the install.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                installApk(context);
            }
        }

        public void installApk(Context context) {
            // Rebuilds the download file name the same way showUpgradePopWindow does, app_name +
            // M-D + .apk with a one-based month. If the date changes between enqueue and
            // completion the names differ, the file is not found and only a log line is written.
            Date date = new Date();
            int month = date.getMonth() + 1;
            int day = date.getDate();
            String fileName = mContext.getString(R.string.app_name) + month + "-" + day + ".apk";
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // A missing or empty file is only logged; no install is attempted.
            if (apk.exists() && apk.length() > 0) {
                String apkMd5 = MD5Util.getMD5(apk);
                LogUtils.e(TAG, "NetMD5:" + NetMD5 + " md5:" + apkMd5);
                // With no known checksum the APK installs without checking. Otherwise the
                // comparison ignores case, and a mismatch closes the forced dialog and shows an
                // error whose confirm button finishes the activity.
                if (!TextUtils.isEmpty(NetMD5)) {
                    if (NetMD5.equalsIgnoreCase(apkMd5)) {
                        toInstall(context, apk);
                    } else {
                        if (forceUpgradingAlertDialog != null) {
                            forceUpgradingAlertDialog.dismissAllowingStateLoss();
                        }
                        DialogUtil.showDialog(mContext, mContext.getString(R.string.dialog_title), context.getString(R.string.force_upgrade_md5_err), mContext.getString(R.string.confirm), () -> mContext.finish());
                    }
                } else {
                    toInstall(context, apk);
                }


            } else {
                LogUtils.e(TAG, "apk.length=0");
            }
        }

        public void toInstall(Context context, File apk) {
            // API 24 and up go through the FileProvider URI in updateAfterPermission; older
            // versions pass a file URI directly.
            if (Build.VERSION.SDK_INT >= 24) { // 判断版本是否在7.0以上
                // On API 26 the install-permission state is read; when it is missing the file is
                // also kept in currFile, which onActivityResult uses under
                // REQUEST_CODE_APP_INSTALL.
                if (Build.VERSION.SDK_INT == 26) {
                    boolean haveInstallPermission = isHasInstallPermissionWithO(context);
                    if (haveInstallPermission) {
                        updateAfterPermission(context, apk);
                    } else {
                        updateAfterPermission(context, apk);
                        currFile = apk;

                    }
                } else {
                    updateAfterPermission(context, apk);
                }

            } else {
                // The NEW_TASK flag lets a receiver context start the installer on older versions.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        private boolean isHasInstallPermissionWithO(Context context) {
            // A null context reports no permission instead of throwing.
            if (context == null) {
                return false;
            }
            return context.getPackageManager().canRequestPackageInstalls();
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        private void startInstallPermissionSettingActivity(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            mContext.startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
        }

        public void updateAfterPermission(@NonNull Context context, @NonNull File apk) {

            // The authority string must match the FileProvider declared by the app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, "com.ralralio.homecontroller.fileProvider", apk);

            // ACTION_INSTALL_PACKAGE with the package-archive MIME type hands the content URI to
            // the system installer.
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            //由于没有在Activity环境下启动Activity,设置下面的标签
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Without the read grant the installer could not open the content URI owned by this
            // app.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 设置数据和类型
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(install);
        }

    }


    /**
     * Created in onDelayLoad only outside demo mode, so null checks guard its use in
     * onActivityResult and onDestroy.
     */
    public InstallReceiver installReceiver;

    private void setXLinkFamilyData() {
        HashMap<String, String> map = new HashMap();
        // A user id of 0 or below stops the request with a toast, leaving the screen without home
        // data.
        if (UserManager.getInstance().getUser_id() <= 0) {
            showToast(getString(R.string.mainActivity_id_abnormal));
            return;
        }
        map.put("user_id", "" + UserManager.getInstance().getUser_id());
        // Asks for rooms and zones with each home, because toSetAllDevicePosition walks zones,
        // room ids and rooms to place devices.
        map.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(map), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onSucceed(XLinkService.HomesResponse response) {
                // Stored homes replace the previous response. A non-empty list picks a current
                // home, then starts device loading and property loading; an empty list shows the
                // empty-home view and clears the stored response.
                if (!isUIAlive) {
                    return;
                }
                mainview_title_llyt.setVisibility(View.VISIBLE);
                FamilyManager.getInstance().setHomesResponse(response);
                if (response != null && response.list != null && response.list.size() > 0) {
                    emptyHome_llyt.setVisibility(View.GONE);
                    // The drop-down arrow appears only with more than one home, the same limit at
                    // which showPopWindow opens.
                    if (response.list.size() > 1) {
                        title_name_iv.setVisibility(View.VISIBLE);
                    } else {
                        title_name_iv.setVisibility(View.INVISIBLE);
                    }
                    String homeNameValue = "";
                    // With no current home yet, the first home in the list becomes current, and
                    // the user's role is taken from its user list.
                    if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
                        XLinkService.HomesResponse.Home homesDefaultX = FamilyManager.getInstance().getHomesResponse().list.get(0);
                        setHomeName(homesDefaultX.name);//第一个home id 设置成当前homeid
                        FamilyManager.getInstance().setCurrentHomeID(homesDefaultX.id);
                        FamilyManager.getInstance().setcurrentHomeName(homesDefaultX.name);
                        for (XLinkService.User user : homesDefaultX.userList) {
                            if (user.userId == UserManager.getInstance().getUser_id()) {
                                FamilyManager.getInstance().setCurrentHomeRole(user.role.getValue());
                                break;
                            }
                        }
                    } else {
                        // With a stored id, the matching home supplies name and role; if none
                        // matches, the name stays empty and the role keeps its old value.
                        for (int i = 0; i < FamilyManager.getInstance().getHomesResponse().list.size(); i++) {
                            XLinkService.HomesResponse.Home homesDefaultX = FamilyManager.getInstance().getHomesResponse().list.get(i);
                            if (homesDefaultX.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                                homeNameValue = homesDefaultX.name;
                                for (XLinkService.User user : FamilyManager.getInstance().getHomesResponse().list.get(i).userList) {
                                    if (user.userId == UserManager.getInstance().getUser_id()) {
                                        FamilyManager.getInstance().setCurrentHomeRole(user.role.getValue());
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        FamilyManager.getInstance().setcurrentHomeName(homeNameValue);
                        setHomeName(homeNameValue);

                    }
                    // Two async paths start here, device refresh and the home device list, and
                    // each ends in toSetDeviceHomeID, which returns early until homes and devices
                    // exist.
                    refreshDeviceList();
                    setFamily();
                    getHomeDevice();
                    xLinkGetHomeProperty(FamilyManager.getInstance().getCurrentHomeID());
                } else {
                    emptyHome_llyt.setVisibility(View.VISIBLE);
                    FamilyManager.getInstance().setHomesResponse(null);
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, null, true);
    }

    public int refreshTimes = 0;

    public void refreshDeviceList() {
        // Reloads every device for the current home id through DeviceManager; success maps the
        // devices, failure retries.
        String currentHomeID = FamilyManager.getInstance().getCurrentHomeID();
        DeviceManager.getInstance().refreshDeviceList(currentHomeID, new XLinkTaskListener<List<XDevice>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(List<XDevice> result) {
                // Callbacks after the UI is gone are dropped, so toSetDeviceHomeID never touches
                // dead views from here.
                if (!isUIAlive) {
                    return;
                }
                toSetDeviceHomeID();
            }

            @Override
            public void onError(@NotNull XLinkCoreException exception) {
                // 5秒后重试，最多3次
                handler.postDelayed(() -> {
                    // refreshTimes goes 0 to 1, 2, 3 across three retries, so a fourth consecutive
                    // error shows the failure toast; the counter is reset only by event 500.
                    if (refreshTimes < 3) {
                        refreshTimes++;
                        refreshDeviceList();
                    } else {
                        showToast(getString(R.string.mainActivity_getlist_fail));
                    }
                }, 5000);
            }
        });
    }

    private void toRefreshDeviceView() {
        // Used by event 600 to redraw the slots from the already stored homes and devices.
        toSetAllDevicePosition();
        toSetDeviceView();
    }

    private void toSetAllDevicePosition() {
        // Only the flags are cleared; intetData and pidData keep earlier ids until a matching
        // device overwrites them.
        for (int i = 0; i < linkControlDevType.length; i++) {
            linkControlDevType[i] = false;
        }
        // Every home is walked, so devices in all homes get home, room and zone names. A device is
        // reached only through a room listed under some zone, and only devices of the current home
        // set slots.
        List<XLinkService.HomesResponse.Home> homeList = FamilyManager.getInstance().getHomesResponse().list;
        for (XLinkService.HomesResponse.Home home : homeList) {
            List<XLinkService.HomesResponse.Home.Zones> zoneList = home.zones;
            for (int j = 0; j < zoneList.size(); j++) {
                XLinkService.HomesResponse.Home.Zones zones = zoneList.get(j);
                // Rooms are matched to zones by id; a room id with no matching room adds nothing.
                for (String roomId : zones.roomIds) {
                    for (XLinkService.HomesResponse.Home.Rooms room : home.rooms) {
                        if (roomId.equals(room.id)) {
                            for (Object devid : room.deviceIds) {
                                // deviceIds holds boxed integers cast back to int; ids unknown to
                                // DeviceManager are logged and skipped.
                                Device device = DeviceManager.getInstance().getDevice((int) devid);
                                if (device != null) {
                                    device.setBelongHomeID(home.id);
                                    device.setHomeName(home.name);
                                    device.setRoomId(roomId);
                                    device.setRoomName(room.name);
                                    device.setZoneId(zones.id);
                                    device.setZoneName(zones.name);
                                    if (home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {//当前homeid为当前家
                                        // The product id picks the slot; several ids share a slot,
                                        // and the last device visited fills that slot's device and
                                        // product id. No product id here selects slot 6.
                                        switch (device.getXDevice().getProductId()) {
                                            case "160fa2b8366403e9160fa2b836641802":
                                            case "160002bb752503e9160002bb75252601":
                                            case "160002bb752603e9160002bb75260601":
                                            case "160042bb729403e9160042bb72949601":
                                            case "160042bb72a003e9160042bb72a03201":
                                            case "160fa8b7225003e9160fa8b72250fe01":
                                            case "160fa8b8366303e9160fa8b836633801":
                                            case "160fa2b8365e03e9160fa2b8365ee401":
                                            case "160fa8b718ff03e9160fa8b718fff201":
                                                linkControlDevType[0] = true;
                                                intetData[0] = device.getXDevice().getDeviceId();
                                                pidData[0] = device.getXDevice().getProductId();
                                                break;
                                            case "160fa2b71c8803e9160fa2b71c888c01":
                                                linkControlDevType[1] = true;
                                                intetData[1] = device.getXDevice().getDeviceId();
                                                pidData[1] = device.getXDevice().getProductId();
                                                break;
                                            // These two product ids both fill slot 2 and differ
                                            // only in their log line.
                                            case "160fa8b5470d03e9160fa8b5470d5601":
                                                linkControlDevType[2] = true;
                                                intetData[2] = device.getXDevice().getDeviceId();
                                                pidData[2] = device.getXDevice().getProductId();
                                                LogUtils.e(TAG, "toSetAllDevicePosition:有青春温控器 ");
                                                break;
                                            case "160fa8b4d04e03e9160fa8b4d04ee001":
                                                linkControlDevType[2] = true;
                                                intetData[2] = device.getXDevice().getDeviceId();
                                                pidData[2] = device.getXDevice().getProductId();
                                                LogUtils.e(TAG, "toSetAllDevicePosition:有温控器 ");
                                                break;
                                            case "160fa8b8cd3803e9160fa8b8cd388601":
                                            case "160042baedfa03e9160042baedfa4801":
                                            case "160fa8b80f1103e9160fa8b80f111001":
                                            case "160fa2b60cc203e9160fa2b60cc23201":
                                            case "160fa8b9ba6903e9160fa8b9ba695401":
                                                linkControlDevType[3] = true;
                                                intetData[3] = device.getXDevice().getDeviceId();
                                                pidData[3] = device.getXDevice().getProductId();
                                                break;
                                            case "160002bb9c0f03e9160002bb9c0ffe01":
                                            case "2":
                                            case "160042ba5aec03e9160042ba5aecec01":
                                                linkControlDevType[4] = true;
                                                intetData[4] = device.getXDevice().getDeviceId();
                                                pidData[4] = device.getXDevice().getProductId();
                                                break;
                                            case "160fa2b738da03e9160fa2b738dafa01":
                                            case "160fa2b9042303e9160fa2b904237201":
                                                linkControlDevType[5] = true;
                                                intetData[5] = device.getXDevice().getDeviceId();
                                                pidData[5] = device.getXDevice().getProductId();
                                                break;
                                            case "3":
                                            case "160fa8b9858c03e9160fa8b9858c6801":
                                            case "160fa2b7a07d03e9160fa2b7a07d9601":
                                                linkControlDevType[7] = true;
                                                intetData[7] = device.getXDevice().getDeviceId();
                                                pidData[7] = device.getXDevice().getProductId();
                                                break;
                                        }
                                    }
                                } else {
                                    LogUtils.e("TAG", "toSetDeviceHomeID: " + "注意device为空");
                                    LogUtils.e("TAG", "toSetDeviceHomeID:" + "room下的 deviceId=" + ((int) devid));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Hands the per-slot device ids to the category view, including any stale ids in slots
        // whose flag is false.
        deviceType_llyt.setIntentData(intetData);

    }

    private void toSetDeviceHomeID() {
        LogUtils.e("TAG", "toSetDeviceHomeID:" + "toSetDeviceHomeID ");
        // Both async paths from setXLinkFamilyData call this; it does nothing until homes are
        // stored and DeviceManager holds at least one device.
        if (FamilyManager.getInstance().getHomesResponse() == null || FamilyManager.getInstance().getHomesResponse().list == null) {
            return;
        }
        if (DeviceManager.getInstance().getAllDevices().size() <= 0) {
            return;
        }
        // The slot mapping and the role refresh need the current home's device list; without it
        // only the room check runs.
        if (this.homeDevicesResponse != null) {
            for (HomeApi.HomeDevicesResponse.Device deviceX : this.homeDevicesResponse.list) {
                LogUtils.e(NavigationActivity.TAG, "toSetDeviceHomeID: " + deviceX.id);
                Device device = DeviceManager.getInstance().getDevice(deviceX.id);
                // Devices listed for the home but unknown to DeviceManager are logged with mac and
                // id and skipped.
                if (device == null) {
                    LogUtils.e(NavigationActivity.TAG, "device is null 设备在userid下，但是不在home下");
                    LogUtils.e(NavigationActivity.TAG, "toSetDeviceHomeID: " + "名字=" + deviceX.mac + "id=" + deviceX.id);
                    continue;
                }
                device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
            }
            // Slots are rebuilt after every known device in the home is stamped with the current
            // home id.
            toSetAllDevicePosition();//根据所有房间下的设备判断显示哪些设备类型
            toSetDeviceView();
            // The role is read again from the current home's user list, so changes from the server
            // take effect.
            for (int i = 0; i < FamilyManager.getInstance().getHomesResponse().list.size(); i++) {
                XLinkService.HomesResponse.Home homesDefaultX = FamilyManager.getInstance().getHomesResponse().list.get(i);
                if (homesDefaultX.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    for (XLinkService.User user : FamilyManager.getInstance().getHomesResponse().list.get(i).userList) {
                        if (user.userId == UserManager.getInstance().getUser_id()) {
                            FamilyManager.getInstance().setCurrentHomeRole(user.role.getValue());
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Runs on every pass that gets past the early returns, even without a home device list; it
        // returns by itself when there is nothing to check.
        checkAdminDeviceRoom();
    }

    private void checkAdminDeviceRoom() {
        boolean needToTip = false;
        // Only role 1 in a selected home is asked about devices without a room.
        if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID()) || FamilyManager.getInstance().getCurrentHomeRole() != 1)
            return;
        EmptyDeviceTipBean emptyDeviceTipBean = FamilyManager.getInstance().getEmptyDeviceTipBean();
        List<EmptyDeviceTipBean.EmptyTip> tips = emptyDeviceTipBean.getData();
        // Prompting is skipped when a tip saved today, same home id, zero-based month and day,
        // records a not-now choice.
        if (tips == null || tips.size() <= 0) {
            needToTip = true;
        } else {
            // 今天已选择暂不设置的家不再提示
            needToTip = true;
            for (EmptyDeviceTipBean.EmptyTip tip : tips) {
                if (tip.getHomeid().equals(FamilyManager.getInstance().getCurrentHomeID()) && tip.getMongth() == month && tip.getDay() == dayOfMonth) {
                    needToTip = false;
                    break;
                }
            }
        }
        if (!needToTip) return;
        // The single home stored by getHomeDevice supplies the devices to check; no list means no
        // prompt.
        HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
        if (homeDevicesResponse == null || homeDevicesResponse.list == null || homeDevicesResponse.list.size() <= 0)
            return;
        // The loop stops at the first known device with an empty room id, setting true. Otherwise
        // each pass sets false, so a list [room set, no room] ends true and [no room unknown to
        // DeviceManager] ends false.
        for (HomeApi.HomeDevicesResponse.Device dev : homeDevicesResponse.list) {
            Device deviceObj = DeviceManager.getInstance().getDevice(dev.id);
            if (deviceObj != null && TextUtils.isEmpty(deviceObj.getRoomId())) {
                needToTip = true;
                break;
            } else {
                needToTip = false;
            }
        }
        // Go to settings opens DeviceManageActivity with extra empty = 1; not now saves today's
        // tip for this user and home, silencing the prompt until the day changes.
        if (needToTip)
            DialogUtil.showDialog(
                    this,
                    "您有设备未设置房间",
                    "若不设置设备的房间位置，将无法在对应的房间中找到该设备。",
                    "去设置",
                    () -> {
                        // The extra empty = 1 is passed with the device management screen opened
                        // from this dialog.
                        Intent intent = new Intent(this, DeviceManageActivity.class);
                        intent.putExtra("empty", 1);
                        startActivity(intent);
                    },
                    "暂不设置",
                    () -> FamilyManager.getInstance().saveEmptyDeviceTip(UserManager.getInstance().getUser_id(), FamilyManager.getInstance().getCurrentHomeID(), month, dayOfMonth)
            );
    }

    private void toSetDeviceView() {
        if (!isUIAlive) {
            return;
        }
        // Example: flags at 0, 2 and 7 give 3, which hides the add-device prompt; zero flags show
        // it.
        int deviceNum = 0;
        for (int i = 0; i < linkControlDevType.length; i++) {
            if (linkControlDevType[i]) {
                deviceNum++;
            }
        }
        if (deviceNum > 0) {
            deviceAdd_llyt.setVisibility(View.GONE);
        } else {
            deviceAdd_llyt.setVisibility(View.VISIBLE);
        }
        // The count and the flags are passed together, so the count must match the number of true
        // flags.
        deviceType_llyt.setData(deviceNum, linkControlDevType);
    }

    public void setFamily() {
        // The list is built at click time from FamilyManager, so homes added or removed since
        // setup show up.
        mainview_title_llyt.setOnClickListener(v ->
        {
            ArrayList<String> list = new ArrayList<>();
            if (FamilyManager.getInstance().getHomesResponse() == null || FamilyManager.getInstance().getHomesResponse().list == null) {
                return;
            }
            for (XLinkService.HomesResponse.Home homesDefaultX : FamilyManager.getInstance().getHomesResponse().list) {
                // Each entry is name/-/id, the format split apart in onItemClick.
                String id_Name = homesDefaultX.name + "/-/" + homesDefaultX.id;
                list.add(id_Name);
            }
            showPopWindow(mainview_title_llyt, list);

        });
    }

    private void showPopWindow(View anchor, ArrayList<String> homeList) {
        // One home or none opens nothing, matching the hidden arrow.
        if (homeList == null) {
            return;
        }
        if (homeList.size() <= 1) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.mainview_popwindow_home_layout, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popWindowList);
        listView.setAdapter(new HomeStringAdapter(this, R.layout.mainview_popwindow_home_item, R.id.mainview_popwindow_tv, homeList));
        // 列表高度按 2~4 项计算
        int itemCount = homeList.size();
        // Height uses 2 to 4 rows: 3 homes give 3 × 50 dp + 15 dp = 165 dp, while 6 homes clamp to
        // 4 rows, 215 dp.
        if (homeList.size() <= 2) {
            itemCount = 2;
        } else if (homeList.size() > 4) {
            itemCount = 4;
        }
        int height = ToolUtil.dip2px(50F) * itemCount + ToolUtil.dip2px(15F);
        // The arrow is hidden while the list is open and shown again by the dismiss listener.
        title_name_iv.setVisibility(View.INVISIBLE);
        int width = ToolUtil.dip2px(250F);
        // Centres the 250 dp popup under the anchor; a 300 dp anchor gives 150 − 125 = 25 dp in
        // pixels.
        int xOffset = anchor.getWidth() / 2 - width / 2;
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        // A transparent background drawable lets the focusable popup close on outside touches and
        // on back.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(anchor, xOffset, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 每项格式为 名称/-/homeId
                String[] parts = homeList.get(position).split("/-/");
                String homeName = "";
                // Every part but the last is joined without separator into the title name, and the
                // last part is the id. Example: A/-/B/-/42 shows AB and selects id 42, while
                // FamilyManager stores only A as the name.
                for (int i = 0; i < parts.length - 1; i++) {
                    homeName = homeName + parts[i];
                }
                setHomeName(homeName);
                String homeId = parts[parts.length - 1];
                // Switching home drops the cached single home and the old property fields, then
                // reloads the device list and the properties for the new id.
                FamilyManager.getInstance().setCurrentHomeID(homeId);
                FamilyManager.getInstance().setcurrentHomeName(parts[0]);
                FamilyManager.getInstance().setSingleHome(null);
                getHomeDevice();
                FamilyManager.getInstance().setCurrentCity("");
                FamilyManager.getInstance().setHomeType("");
                FamilyManager.getInstance().setArea("");
                FamilyManager.getInstance().setCurrentCityCode("");
                xLinkGetHomeProperty(FamilyManager.getInstance().getCurrentHomeID());
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title_name_iv.setVisibility(View.VISIBLE);
            }
        });
        // A tap on the content view outside the list closes the popup.
        contentView.setOnClickListener(v -> popupWindow.dismiss());
    }

    public static void xLinkGiveUp(NavigationActivity activity, HomeApi.InviteeListResponse.Invitee invitee) {
        // Sends a deny with an empty reason for the invitation, using the caller's loading dialog.
        HomeApi.UserDenyRequest userDenyRequest = new HomeApi.UserDenyRequest();
        userDenyRequest.inviteId = invitee.id;
        userDenyRequest.reason = "";
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(HomeApi.class).postHomeUserDeny(invitee.homeId, userDenyRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String response) {
                // On success event 108 is posted; MainActivity's onMessage then refreshes the
                // invitation red dot. Errors are ignored.
                BaseEventBusBean baseEventBusBean = new BaseEventBusBean(108);
                EventBus.getDefault().post(baseEventBusBean);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, activity.loadingDialog, true);
    }

    public static void xLinkAccept(NavigationActivity activity, HomeApi.InviteeListResponse.Invitee invitee) {
        // Any loading dialog is closed first; a new one appears only while the activity is
        // resumed, and the request then uses whatever loadingDialog holds.
        HomeApi.UserAcceptRequest userAcceptRequest = new HomeApi.UserAcceptRequest();
        userAcceptRequest.inviteId = invitee.id;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismissAllowingStateLoss();
        }
        if (activity.isOnResume)
            activity.loadingDialog = DialogUtil.showLoadingDialog(activity, true, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(HomeApi.class).postHomeUserAccept(invitee.homeId, userAcceptRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String response) {
                // On success event 120 is posted; onMessage refreshes the invitations and, two
                // seconds later, the devices and homes.
                BaseEventBusBean baseEventBusBean = new BaseEventBusBean(120);
                EventBus.getDefault().post(baseEventBusBean);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, activity.loadingDialog, true);
    }


    @Override
    public void onMessage(BaseEventBusBean event) {
        // Events arriving after the UI is gone are ignored once the base class has seen them.
        super.onMessage(event);
        if (!isUIAlive)
            return;
        int type = event.getEventCode();
        switch (type) {
            // 102 and 103 reload avatar and nickname from UserManager; 104 carries a new home name
            // as data.
            case 102:
                userImg.setImageURI(UserManager.getInstance().getHeadUrl());
                break;
            case 103:
                userName_tv.setText(UserManager.getInstance().getNickName());
                break;
            case 104:
                setHomeName(event.getData().toString());
                break;
            // 1041 means the home list changed: a HomeResponse in the data becomes the current
            // home. Otherwise the first stored home is chosen, or, when none remains, the empty
            // state with blank name and id.
            case 1041:
                if (FamilyManager.getInstance().getHomesResponse() != null && FamilyManager.getInstance().getHomesResponse().list != null) {
                    if (FamilyManager.getInstance().getHomesResponse().list.size() > 1) {
                        title_name_iv.setVisibility(View.VISIBLE);
                    } else {
                        title_name_iv.setVisibility(View.INVISIBLE);
                    }
                }
                // The user's role is taken from the new home's user list before the popup, devices
                // and properties are refreshed for it.
                if (event.getData() != null && event.getData() instanceof HomeApi.HomeResponse) {
                    HomeApi.HomeResponse homessManager = (HomeApi.HomeResponse) event.getData();
                    setHomeName(homessManager.name);
                    FamilyManager.getInstance().setCurrentHomeID(homessManager.id);
                    FamilyManager.getInstance().setcurrentHomeName(homessManager.name);
                    emptyHome_llyt.setVisibility(View.GONE);
                    for (HomeApi.HomeResponse.User user : homessManager.userList) {
                        if (user.userId == UserManager.getInstance().getUser_id()) {
                            FamilyManager.getInstance().setCurrentHomeRole(user.role.getValue());
                            break;
                        }
                    }
                    setFamily();
                    getHomeDevice();
                    xLinkGetHomeProperty(FamilyManager.getInstance().getCurrentHomeID());
                } else if (FamilyManager.getInstance().getHomesResponse() != null && FamilyManager.getInstance().getHomesResponse().list != null) {
                    List<XLinkService.HomesResponse.Home> homesDefaultList = FamilyManager.getInstance().getHomesResponse().list;
                    if (homesDefaultList.size() > 0) {
                        emptyHome_llyt.setVisibility(View.GONE);
                        XLinkService.HomesResponse.Home homesDefault = homesDefaultList.get(0);
                        setHomeName(homesDefault.name);//第一个home id 设置成当前homeid
                        FamilyManager.getInstance().setCurrentHomeID(homesDefault.id);
                        FamilyManager.getInstance().setcurrentHomeName(homesDefault.name);
                        for (XLinkService.User user : homesDefault.userList) {
                            if (user.userId == UserManager.getInstance().getUser_id()) {
                                FamilyManager.getInstance().setCurrentHomeRole(user.role.getValue());
                                break;
                            }
                        }
                        setFamily();
                        getHomeDevice();
                        xLinkGetHomeProperty(FamilyManager.getInstance().getCurrentHomeID());
                    } else {
                        emptyHome_llyt.setVisibility(View.VISIBLE);
                        setHomeName("");
                        FamilyManager.getInstance().setCurrentHomeID("");
                        FamilyManager.getInstance().setcurrentHomeName("");
                    }
                }
                break;
            // 500 runs a full reload: retry counter reset, devices refreshed and homes fetched
            // again.
            case 500:
                setHomeName("");
                refreshTimes = 0;
                refreshDeviceList();
                setXLinkFamilyData();
                break;
            // 600 redraws the slots without new requests.
            case 600:
                toRefreshDeviceView();
                break;
            // 118 asks for invitations with stype 1, so a pending one is also posted as event 119;
            // 108 uses stype 0 and refreshes only the dot.
            case 118:
                setXLinkFamilyAcceptData(this, 1, this::setRedDotView);
                break;
            case 108:
                setXLinkFamilyAcceptData(this, 0, this::setRedDotView);
                break;
            case 109:
                setRedDotView();
                break;
            // 120 follows an accepted invitation: the dot is refreshed at once, devices and homes
            // after a 2000 ms delay on handler.
            case 120:
                setXLinkFamilyAcceptData(this, 0, this::setRedDotView);
                handler.postDelayed(() -> {
                    refreshDeviceList();
                    setXLinkFamilyData();
                }, 2000);
                break;
            // 121 and 122 need an Invitee in the data and accept or deny it.
            case 121:
                if (event.getData() != null && event.getData() instanceof HomeApi.InviteeListResponse.Invitee) {
                    xLinkAccept(this, (HomeApi.InviteeListResponse.Invitee) event.getData());
                }
                break;
            case 122:
                if (event.getData() != null && event.getData() instanceof HomeApi.InviteeListResponse.Invitee) {
                    xLinkGiveUp(this, (HomeApi.InviteeListResponse.Invitee) event.getData());
                }
                break;
        }
    }

    /** Shared with MainActivity2: the invitation red dot, and event 119 for a pending one when stype is 1. */
    public static void setXLinkFamilyAcceptData(NavigationActivity activity, int stype, Runnable redDotView) {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomeInviteeList(UserManager.getInstance().getUser_id()), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.InviteeListResponse>() {
            @Override
            public void onSucceed(HomeApi.InviteeListResponse response) {
                // Only the last entry of the invitation list counts: a pending status lights
                // redDot[1], anything else clears it.
                if (!activity.isUIAlive) {
                    return;
                }
                // An empty or missing list leaves redDot[1] unchanged and skips redDotView.
                if (response.list != null && response.list.size() > 0) {
                    // lastIndex is the size, so lastIndex − 1 is the final entry; a list of 3
                    // reads index 2.
                    int lastIndex = response.list.size();
                    if (response.list.get(lastIndex - 1).status.equals(XLinkRestfulEnum.InvitationStatus.PENDING)) {
                        Configs.redDot[1] = true;
                    } else {
                        Configs.redDot[1] = false;
                    }
                    // With stype 1 a pending last invitation is also posted as event 119 with the
                    // invitee attached.
                    if(stype==1) {
                        HomeApi.InviteeListResponse.Invitee invitee = response.list.get(lastIndex - 1);
                        if (invitee.status.equals(XLinkRestfulEnum.InvitationStatus.PENDING)) {
                            BaseEventBusBean baseEventBusBean = new BaseEventBusBean(119, invitee);
                            EventBus.getDefault().post(baseEventBusBean);
                        }
                    }
                    redDotView.run();
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(NavigationActivity.TAG, "onApiError: " + error.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(NavigationActivity.TAG, "onFail: " + msg);
            }
        }, null, false);
    }

    /** Shared with MainActivity2: the current home's type, area, city and weather code. */
    public static void xLinkGetHomeProperty(String mCuurentHomeId) {
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeProperty(mCuurentHomeId), new XLinkNetworkUtil.XLinkCallResponse<Map<String, HomeApi.HomeProperty>>() {
            @Override
            public void onSucceed(Map<String, HomeApi.HomeProperty> result) {
                // Each known key sets one FamilyManager field, and values are cast to String.
                // home1 is stored as the home type and home2 as the area.
                if (result != null) {
                    if (result.get("home1") != null) {
                        String type = (String) result.get("home1").value;
                        FamilyManager.getInstance().setHomeType(type);
                    }
                    if (result.get("home2") != null) {
                        String area = (String) result.get("home2").value;
                        FamilyManager.getInstance().setArea(area);
                    }
                    // home3 is split on spaces and the second token kept, e.g. A B C gives B; a
                    // single token sets the city to null.
                    if (result.get("home3") != null) {
                        String value = (String) result.get("home3").value;
                        if (!TextUtils.isEmpty(value)) {
                            String[] temp = value.split(" ");
                            String city_home = null;
                            if (temp.length > 1) {
                                city_home = temp[1];
                            }
                            LogUtils.e("TAG", city_home);
                            FamilyManager.getInstance().setCurrentCity(city_home);
                        }
                    }
                    // weatherCode is stored only when non-empty, so an empty value keeps the one
                    // already set.
                    if (result.get("weatherCode") != null) {
                        String weatherCode = (String) result.get("weatherCode").value;
                        if (!TextUtils.isEmpty(weatherCode)) {

                            LogUtils.e("TAG", weatherCode);
                            FamilyManager.getInstance().setCurrentCityCode(weatherCode);
                        }
                    }
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, null, true);
    }


    private static void showUpgradePopWindow(NavigationActivity activity, ViewGroup parent, String tip, String versionName, String url, boolean reshLimit) {
        // Inflates the upgrade layout into a popup as large as parent. A forced upgrade hides the
        // cancel button and swallows back, a fade-in of 400 ms runs on the container, and the
        // confirm button starts the download.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_app_upgrade_alert_dialog, parent, false);
        View container_llyt = view.findViewById(R.id.layout_app_upgrade_alert_dialog_container_llyt);
        TextView title_tv = view.findViewById(R.id.layout_app_upgrade_alert_dialog_title_tv);
        TextView tip1_tv = view.findViewById(R.id.layout_app_upgrade_alert_dialog_dialog_tip1_tv);
        Button btn = view.findViewById(R.id.layout_app_upgrade_alert_dialog_confirm_btn);
        ImageView cancel_btn = view.findViewById(R.id.layout_app_upgrade_alert_dialog_cancel_btn);

        title_tv.setText(activity.getString(R.string.setting_newversion) + "! " + activity.getString(R.string.setting_newversion_code) + ": v" + versionName);
        tip1_tv.setText(tip);
        // Hiding cancel leaves the download button as the only way on for a forced upgrade.
        if (reshLimit) {
            cancel_btn.setVisibility(View.GONE);
        } else {
            cancel_btn.setVisibility(View.VISIBLE);
        }
        // Sized to parent, so parent must already be laid out; MainActivity passes parent_rllyt.
        PopupWindow popupWindow = new PopupWindow(view, parent.getWidth(), parent.getHeight(), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation is built before showAtLocation but started on the container after it, once
        // the popup is on screen.
        AlphaAnimation animation = new AlphaAnimation(0.00f, 1.00f);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        animation.setDuration(400L);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        container_llyt.startAnimation(animation);
        // For a forced upgrade outside touches are off, and back is consumed on both key down and
        // key up while the popup shows.
        if (reshLimit) {
            // 强制更新时屏蔽返回键
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (popupWindow.isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // An empty listener on the root consumes taps so they do nothing outside the buttons.
        view.setOnClickListener(view1 -> {

        });
        btn.setOnClickListener(v -> {
            // The download runs only after the storage permission check succeeds; a cancelled
            // check does nothing.
            checkStoragePermissions(activity, () -> {
                        // A running download with the same URL blocks a second enqueue and shows a
                        // toast.
                        if (isDowning(activity, url)) {
                            activity.showToast(activity.getString(R.string.checkupdateactivity_downloading));
                        } else {
                            // Write permission is checked again, because the target is the public
                            // Downloads directory.
                            boolean storageState = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                            if (!storageState) {
                                activity.showToast(activity.getString(R.string.permission_prompt_down_write));
                                return;
                            } else {
                                // The request shows in the notification bar and the downloads list
                                // and stays visible when complete; the completion broadcast then
                                // reaches InstallReceiver.
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                // 设置通知栏是否可见
                                request.setShowRunningNotification(true);
                                // 设置是否在下载界面中可见
                                request.setVisibleInDownloadsUi(true);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The one-based month and the day build the same name installApk
                                // looks for, e.g. app_name + 3-7.apk on March 7.
                                Date date = new Date();
                                int month = date.getMonth() + 1;
                                int day = date.getDate();
                                String fileName = activity.getString(R.string.app_name) + month + "-" + day + ".apk";
                                // 设置下载文件保存的路径和文件名
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                // 添加一个下载任务
                                request.setTitle(fileName);
                                ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                            }
                        }
                        // A forced popup stays open after the download starts; an optional one
                        // closes.
                        if (!reshLimit)
                            popupWindow.dismiss();
                    }
            );
        });
        // Cancel only closes the popup; the dismiss listener then records the day.
        cancel_btn.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // Every dismissal writes M-D, one-based, into showUpdate, e.g. 12-5, which stops the
        // optional popup for the rest of that day.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Date date = new Date();
                int month = date.getMonth() + 1;
                int day = date.getDate();
                UserManager.getInstance().setShowUpdate((month) + "-" + day);
            }
        });

    }


    private static boolean isDowning(NavigationActivity activity, String url) {
        DownloadManager.Query query;
        try {
            // Only running downloads are queried, and their URIs are compared to url ignoring
            // case; the cursor is closed on both exits.
            query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            Cursor c = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            while (c.moveToNext()) {
                String downUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                if (downUrl.equalsIgnoreCase(url)) {
                    c.close();
                    return true;
                }
            }
            c.close();
        } catch (
                Exception e) {
            // Any query failure is logged and treated as not downloading.
            e.printStackTrace();
        }

        return false;

    }

    public static void checkStoragePermissions(NavigationActivity activity, Runnable runnable) {
        // Rationale, label and permission list must be set on the shared helper before check runs.
        activity.getHelper().setRationale(R.string.perm_storage_intro_3);
        activity.getHelper().setPerms(new int[]{R.string.perm_storage});
        activity.getHelper().setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        });
        // runnable runs only on success; cancel leaves it unrun.
        activity.getHelper().check(new MyPermissions.OnPermissionsResult() {
            @Override
            public void onPermissionSuccess() {
                if (runnable != null)
                    runnable.run();
            }

            @Override
            public void cancel() {

            }
        });
    }

}
