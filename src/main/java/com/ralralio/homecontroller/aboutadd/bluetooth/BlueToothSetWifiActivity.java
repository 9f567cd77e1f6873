/*
 * Collects the Wi-Fi name and password that a Bluetooth-provisioned device should join, and hands
 * them to BlufiActivity. onCreate reads the launch extras, asks for Wi-Fi and location
 * permissions, turns on Wi-Fi and Bluetooth, loads saved SSID/password pairs from shared
 * preferences and registers a network-change receiver. onDelayLoad then fills in the currently
 * connected SSID. Scanning runs on a Handler through two Runnables that retry until a non-empty
 * result lands in wifiSacnResult, which the SSID popup lists. On confirm, every saved pair is
 * written back as a JSON array before the next activity starts, and onDestroy nulls the handler so
 * retries stop rescheduling.
 */
package com.ralralio.homecontroller.aboutadd.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.gateway.StringAdapter;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.WifiUtil;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that, once the permissions requested in
 * getWifiPermission are granted, onPermissionsGranted can start Wi-Fi and scanning.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_smartlinksetwifi,
        title = R.string.addtype, mode = 1)
public class BlueToothSetWifiActivity extends NavigationActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * pid, title and intype are read from the launching intent in onCreate and passed on unchanged
     * to BlufiActivity on confirm.
     */
    public String pid;
    public String title;
    public int intype;
    /**
     * Comes from the "wifi" extra. When true the title is shown without the addtype prefix, and
     * the value is forwarded under the same extra name.
     */
    public boolean isExchangeWifi = false;
    /**
     * Eye toggle state: true means the next tap shows the password as plain text. It is set to
     * true in initListener.
     */
    public boolean isOpen;


    //region  Dialog Variable
    private ImageView icon_iv;
    private LinearLayout inputWifi_llyt;
    private TextView wifiName_tv;
    private TextView otherWifi_tv;
    private EditText wifiPsw_edt;
    private ImageView eye_iv;
    private TextView confirm_btn;
    //endregion

    private Handler handler = new Handler();
    /**
     * Created in onCreate only if still null. It is used to enable Wi-Fi, start scans and read
     * scan results.
     */
    public WifiUtil wifiUtil;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, but only if it was created.
     */
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    private LinearLayout otherWifi_llyt;
    public WifiManager mWifiManager;
    /**
     * Latest non-empty scan list. onCreate starts it as an empty list, the two Runnables replace
     * it, and the popup shows whatever it holds when tapped.
     */
    public ArrayList<ScanResult> wifiSacnResult;
    /**
     * Maps SSID to password. It is loaded from the "wifilist" preference and updated on confirm; a
     * repeated SSID keeps only its last password.
     */
    public HashMap<String, String> wifiListData;
    public ConnectivityManager connectivityManager;


    /**
     * Must run before initListener, which attaches listeners to these fields.
     */
    private void initView() {
        icon_iv = findViewById(R.id.activity_smartlinksetwifi_icon_iv);
        inputWifi_llyt = findViewById(R.id.activity_smartlinksetwifi_choose_llyt);
        wifiName_tv = findViewById(R.id.activity_smartlinksetwifi_wifi_name_tv);
        otherWifi_tv = findViewById(R.id.activity_smartlinksetwifi_wifi_choose_other_wifi_tv);
        wifiPsw_edt = findViewById(R.id.activity_smartlinksetwifi_wifi_psw_edt);
        eye_iv = findViewById(R.id.activity_smartlinksetwifi_eye_iv);
        confirm_btn = findViewById(R.id.activity_smartlinksetwifi_confirm_btn);
        otherWifi_llyt = findViewById(R.id.activity_smartlinksetwifi_wifi_choose_other_wifi_llyt);

        otherWifi_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The row that opens the system Wi-Fi settings starts hidden, so its click handler fires
        // only if something makes it visible.
        otherWifi_llyt.setVisibility(View.GONE);

    }
    /**
     * If Wi-Fi is enabled, starts a scan and reads the results; an empty result hands off to
     * getListRunnable, which polls every 1000 ms. If Wi-Fi isn't enabled yet, this Runnable
     * retries itself every 500 ms. Example: right after openWifi turns Wi-Fi on, the first run
     * sees it not enabled and reposts; the next run scans, gets nothing yet, and polling continues
     * each second until results appear.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (wifiUtil.checkState() == WifiManager.WIFI_STATE_ENABLED) {
                wifiUtil.startScan();
                ArrayList<ScanResult> scanResults = wifiUtil.getScanResult();
                if (scanResults == null || scanResults.size() == 0) {
                    // onDestroy sets handler to null, so this check stops any reposting after the
                    // activity is destroyed.
                    if (handler != null) {
                        handler.postDelayed(getListRunnable, 1000);
                    }
                } else {
                    wifiSacnResult = scanResults;
                }
            } else {
                if (handler != null) {
                    handler.postDelayed(runnable, 500);
                }
            }
        }
    };

    /**
     * Only re-reads the results of the scan already started, without starting a new one, and keeps
     * polling once per second until the list is non-empty.
     */
    private Runnable getListRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<ScanResult> scanResults = wifiUtil.getScanResult();
            if (scanResults == null || scanResults.size() == 0) {
                if (handler != null) {
                    handler.postDelayed(getListRunnable, 1000);
                }
            } else {
                wifiSacnResult = scanResults;
            }
        }
    };

    /**
     * If Wi-Fi is already on, scanning starts at once; otherwise Wi-Fi is switched on and the
     * first scan attempt waits 500 ms. This is called when permissions are already held or just
     * granted, and when the popup finds an empty list.
     */
    private void openWifi() {
        if (wifiUtil.isWifiEnabled()) {
            if (handler != null) {
                handler.postDelayed(runnable, 0);
            }
        } else {
            wifiUtil.openWifi();
            if (handler != null) {
                handler.postDelayed(runnable, 500);
            }
        }
    }

    private void initListener() {
        icon_iv.setOnClickListener(v -> {

        });

        // 点击拉出wifi列表
        inputWifi_llyt.setOnClickListener(v -> {
            // Passes the current scan list, which may still be empty; in that case showPopWindow
            // restarts scanning instead of opening a list.
            showPopWindow(inputWifi_llyt, wifiSacnResult);
        });

        // 点击确定
        confirm_btn.setOnClickListener(v -> {
            // The emptiness test uses the raw text, while the values stored and sent below are
            // trimmed.
            if (TextUtils.isEmpty(wifiName_tv.getText().toString())) {
                showToast(getString(R.string.smartlinksetwifiactivity_choose_wifi_first));
            } else {
                String ssid = wifiName_tv.getText().toString().trim();
                String psw = wifiPsw_edt.getText().toString().trim();
                // The current pair overwrites any older password for the same SSID before the
                // whole map is serialised, so the saved list always includes the network just
                // confirmed.
                wifiListData.put(ssid, psw);
                // Each entry becomes an object with "name" and "psd" keys, the same format
                // onCreate parses back.
                JSONArray array = new JSONArray();
                Set<Map.Entry<String, String>> entries = wifiListData.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", key);
                        object.put("psd", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(object);
                }
                // Stored under the "wifilist" key that onCreate reads, so saved passwords survive
                // into later visits.
                SharedPreferencesUtil.getInstance(this).saveString("wifilist", array.toString());
                Intent intent = new Intent(this, BlufiActivity.class);
                intent.putExtra("pid",pid);
                intent.putExtra("title", title);
                intent.putExtra("ssid", ssid);
                intent.putExtra("psw", psw);
                intent.putExtra("wifi", isExchangeWifi);
                intent.putExtra("intype", intype);
                startActivity(intent);
            }

        });

        //点击眼睛
        isOpen = true;
        // Switches between plain and masked password display. setSelection puts the cursor back at
        // the end after the transformation changes.
        eye_iv.setOnClickListener(v -> {
            if (isOpen) {
                isOpen = !isOpen;
                wifiPsw_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isOpen = !isOpen;
                wifiPsw_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            wifiPsw_edt.setSelection(wifiPsw_edt.length());
        });

        // Opens the system Wi-Fi settings screen.
        otherWifi_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        });
    }

    /**
     * The steps run in a fixed order. Extras are read before the title is set, and views are bound
     * before listeners are attached. wifiSacnResult and wifiUtil must exist before
     * getWifiPermission, because it may call openWifi at once. The receiver is registered last
     * because its callback uses mWifiManager and wifiListData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        pid = getIntent().getStringExtra("pid");
        intype=getIntent().getIntExtra("intype",0);
        isExchangeWifi = getIntent().getBooleanExtra("wifi", false);
        // When changing Wi-Fi, the title is the passed title alone; otherwise the addtype string
        // is prefixed to it.
        if (isExchangeWifi) {
            setTitleText(title);
        } else {
            setTitleText(getString(R.string.addtype) + title);
        }

        initView();
        initListener();

        wifiSacnResult = new ArrayList<>();

        if (null == wifiUtil) {
            wifiUtil = new WifiUtil(this);
        }

        // 请求权限
        getWifiPermission();
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        // If the stored JSON is malformed, the catch keeps the entries parsed before the error.
        // optString returns "" for a missing key, so such an entry maps to an empty name or
        // password.
        wifiListData = new HashMap<>();
        String wifilist = SharedPreferencesUtil.getInstance(this)
                .getString("wifilist");
        if (!TextUtils.isEmpty(wifilist)) {
            try {
                JSONArray jsonArray = new JSONArray(wifilist);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String name = jsonObj.optString("name");
                        String psd = jsonObj.optString("psd");
                        wifiListData.put(name, psd);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // This must follow the assignments to mWifiManager and wifiListData, since the receiver
        // reads both.
        registerNetworkConnectChangeReceiver();
    }

    /**
     * Prefills the connected SSID. Surrounding quotes are stripped, for example "\"Home\"" becomes
     * Home. Both "unknown id" (getWIFISSID's own fallback) and "<unknown ssid>" become empty, so
     * confirm then asks the user to choose a network. A saved password for that SSID is filled in
     * as well.
     */
    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        super.onDelayLoad(savedInstanceState);
        confirm_btn.setEnabled(true);
        String ssid = getWIFISSID();
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1);
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        if ("unknown id".equals(ssid) || "<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        wifiName_tv.setText(ssid);
        if (wifiListData.containsKey(ssid)) {
            wifiPsw_edt.setText(wifiListData.get(ssid));
        }
    }

    /**
     * Nulling the handler stops both scan Runnables from reposting themselves. The receiver is
     * unregistered so it no longer touches this activity's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        if (networkConnectChangedReceiver != null) {
            unregisterReceiver(networkConnectChangedReceiver);
        }
    }

    /**
     * 获取WIFI权限
     */
    private void getWifiPermission() {
        // Checks four permissions. If any is missing, it requests five with request code 500,
        // which also includes CHANGE_NETWORK_STATE, and Wi-Fi is started later in
        // onPermissionsGranted; otherwise Wi-Fi is started directly.
        boolean hasExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasExternalStorage2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasExternalStorage3 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasExternalStorage4 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasExternalStorage || !hasExternalStorage2 || !hasExternalStorage4 || !hasExternalStorage3) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.smartlinksetwifiactivity_wifi_request),
                    500, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_NETWORK_STATE);
        } else {
            openWifi();
        }

        // Runs whatever the permission outcome. When location is off on API 23 or higher, a dialog
        // offers to open the location settings.
        if (!isLocationEnabled()) {
            if (Build.VERSION.SDK_INT >= 23) {
                DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.request_permission_open_location), getString(R.string.confirm), () -> {
                    Intent callGPSSettingIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                });
            }
        }

        // Turns the Bluetooth adapter on directly when the device has one.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * Tries launch intents for two hard-coded security-app packages first, then falls back to this
     * app's details page in system settings. Below API 9 it uses the settings InstalledAppDetails
     * component with a package extra. It is reached from the popup's dialog button.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (localIntent != null) {
            context.startActivity(localIntent);
            return;
        }

        localIntent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (localIntent != null) {
            context.startActivity(localIntent);
            return;
        }
        localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= 9) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (currentapiVersion <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    /**
     * Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 获得wifi的ssid
     */
    public String getWIFISSID() {
        // Only on API 27, the SSID comes from the active network's extra info, and only if that
        // network is a connected Wi-Fi network. Any other case on 27 returns "unknown id". On all
        // other levels it uses WifiInfo.getSSID, with quotes stripped from API 19 on, so
        // "\"Office\"" becomes Office.
        String ssid = null;
        if (Build.VERSION.SDK_INT > 26&&Build.VERSION.SDK_INT < 28) {
            if (Build.VERSION.SDK_INT == 27) {
                ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo ni = connMgr.getActiveNetworkInfo();
                if (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (ni.getExtraInfo() != null) {
                        return ni.getExtraInfo().replace("\"", "");
                    }
                }
            }
            return "unknown id";
        } else {
            WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
            if (Build.VERSION.SDK_INT < 19) {
                ssid = wifiInfo.getSSID();
            } else {
                ssid = wifiInfo.getSSID().replace("\"", "");
            }
            return ssid;
        }

    }


    /**
     * From KitKat on, location counts as enabled when LOCATION_MODE is not OFF, and a missing
     * setting counts as disabled. Earlier levels check for a non-empty allowed-providers string.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = 0;
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            String locationProviders = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }

    }

    /**
     * Five actions are registered, but onReceive acts only on NETWORK_STATE_CHANGED_ACTION; the
     * others arrive and are ignored.
     */
    private void registerNetworkConnectChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkConnectChangedReceiver, intentFilter);
    }

    /**
     * Starts Wi-Fi and scanning for any request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        openWifi();
    }

    /**
     * Makes sure the dialog for a null scan list is shown only once per activity instance. After
     * that, a null list takes the openWifi branch.
     */
    public boolean isShow = false;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    private String capabilities;
    //创建popwindow（附必备条件）
    public void showPopWindow(ViewGroup groupView, ArrayList<ScanResult> list) {

        //数据为空
        if (list == null && !isShow) {
            // The first time the list is null, a dialog leads to the app's settings page and no
            // popup opens.
            isShow = true;
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.smartlinksetwifiactivity_open_wifi_request),
                    getString(R.string.smartlinksetwifiactivity_to_set), () -> {
                        getAppDetailSettingIntent(BlueToothSetWifiActivity.this);
                    }, getString(R.string.cancel), null);
            return;
        } else if (list == null || list.size() == 0) {
            // A later null list, or an empty one, restarts Wi-Fi and scanning and returns without
            // a popup.
            openWifi();
            return;
        }
        //设置填充弹出窗口视图的布局。
        View view = LayoutInflater.from(this).inflate(R.layout.mainview_popwindow_layout, groupView, false);


        ListView listView = view.findViewById(R.id.popWindowList);
        listView.setAdapter(new StringAdapter(this, R.layout.gateway_wifi_popwindow_item, R.id.gateway_wifi_popwindow_tv, list));
        //设置弹出窗口的大小。
        int height = list.size() * ToolUtil.dip2px(30) + ToolUtil.dip2px(20);
        // Height is 30 per row plus 20, converted by ToolUtil; if that exceeds 400 it drops to
        // 300. For example, 12 rows give 380 and stay, while 13 rows give 410 and become 300.
        if (height > ToolUtil.dp2px(this, 400)) {
            height = ToolUtil.dp2px(this, 300);
        }
        // The popup is as wide as the anchor row and focusable. With the background set below, a
        // touch outside it dismisses it.
        final PopupWindow mPopupWindow = new PopupWindow(view, groupView.getWidth(), height, true);
        // 设置popwindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        //设置一个ColorDrawable作为窗口的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The list drops below the anchor, shifted up by 10.
        mPopupWindow.showAsDropDown(groupView, 0, -ToolUtil.dip2px(10));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Only the name field changes here. Unlike the receiver, it doesn't prefill a
                // saved password.
                wifiName_tv.setText(list.get(which).SSID);
                LogUtils.e(TAG, "onItemClick: " + capabilities);
                mPopupWindow.dismiss();


            }
        });
        // A tap on the popup's root view outside the list rows closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    // 监听网络连接的变化
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        /**
         * Reacts only to network state changes. DISCONNECTED clears the SSID and disables confirm.
         * CONNECTED strips quotes, maps "<unknown ssid>" to empty, prefills any saved password and
         * re-enables confirm. Other states leave the screen unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
                String ssid = "";
                if (connectionInfo != null) {
                    ssid = connectionInfo.getSSID();
                }
                if (null != parcelableExtra) {
                    //获取联网状态的NetWorkInfo对象
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    //获取的State对象则代表着连接成功与否等状态
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        wifiName_tv.setText("");
                        confirm_btn.setEnabled(false);
                    } else if (state == NetworkInfo.State.CONNECTED) {
                        if (ssid.startsWith("\"")) {
                            ssid = ssid.substring(1);
                        }
                        if (ssid.endsWith("\"")) {
                            ssid = ssid.substring(0, ssid.length() - 1);
                        }
                        if ("<unknown ssid>".equals(ssid)) {
                            ssid = "";
                        }
                        wifiName_tv.setText(ssid);
                        if (wifiListData.containsKey(ssid)) {
                            wifiPsw_edt.setText(wifiListData.get(ssid));
                        }
                        confirm_btn.setEnabled(true);
                    }
                }
            }
        }
    }

}
