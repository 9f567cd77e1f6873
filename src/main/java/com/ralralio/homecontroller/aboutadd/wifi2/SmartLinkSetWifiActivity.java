/*
 * Lets the user choose the Wi-Fi network and password for a device and hands them to
 * APLinkActivity. onCreate reads pid, title and the "wifi" flag from the launching intent, builds
 * the views and listeners, then checks permissions, which starts the Wi-Fi enable and scan chain
 * on the shared handler. Scan results land in wifiSacnResult, and the drop-down list reads them
 * when the chooser row is tapped. A broadcast receiver keeps the shown SSID and the confirm button
 * in step with the Wi-Fi connection. onDestroy clears pending handler callbacks and unregisters
 * that receiver.
 */
package com.ralralio.homecontroller.aboutadd.wifi2;

import android.Manifest;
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

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.gateway.StringAdapter;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.WifiUtil;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@NavigationActivity.ActivityParams(layout = R.layout.activity_smartlinksetwifi, mode = 1, title = R.string.addtype)
public class SmartLinkSetWifiActivity extends NavigationActivity implements EasyPermissions.PermissionCallbacks {

	private final static String TAG = "WiFi添加方式测试";

	public final static String APWIFI_NAME = "LinkedGo_WIFI_AP";   //设备的wifi帐号是固定的

	private ImageView icon_iv,//图标
			eye_iv;//眼镜
	private TextView wifiName_tv;//wifi名字
	private TextView otherWifi_tv;//其他可选wifi列表
	private EditText wifiPsw_edt;//wifi密码
	private LinearLayout inputWifi_llyt;//输入wifi布局
	private TextView confirm_btn;//确认按钮
	private LinearLayout otherWifi_llyt;

	/**
	 * Set from the "wifi" intent extra. When true the title drops the add-type prefix, and the
	 * flag is forwarded unchanged to APLinkActivity.
	 */
	public boolean isExchangeWifi = false;//是否是切换wifi入口

	/**
	 * 密码是否处于隐藏状态
	 */
	public boolean isOpen;

	/**
	 * 网络和手机网络控制器
	 */
	public ConnectivityManager connectivityManager;

	/**
	 * Obtained from the application context; the receiver uses it to read the SSID of the current
	 * connection.
	 */
	public WifiManager mWifiManager;

	public WifiUtil wifiUtil;

	/**
	 * Assigned in registerNetworkConnectChangeReceiver; onDestroy unregisters it only when it is
	 * non-null.
	 */
	private NetworkConnectChangedReceiver networkConnectChangedReceiver;

	/**
	 * Created while the activity is constructed on the main thread, so both polling runnables run
	 * there and may touch views; onDestroy clears everything queued on it.
	 */
	private Handler handler = new Handler();


	/**
	 * 获得的wifi列表
	 */
	public ArrayList<ScanResult> wifiSacnResult;

	/**
	 * 设备产品id
	 */
	public String pid;

	public String title;


	private String capabilities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		pid = getIntent().getStringExtra("pid");

		// Defaults to false when the extra is absent.
		isExchangeWifi = getIntent().getBooleanExtra("wifi",false);
		// String concatenation renders a missing title as "null" after the prefix.
		if (isExchangeWifi){
			setTitleText(title);
		}else {
			setTitleText(getString(R.string.addtype)+title);
		}

		// initView must run first, because initListener attaches listeners to the fields it fills.
		initView();
		initListener();

		// Starts empty rather than null, so a tap on the chooser before any results arrive takes
		// showPopWindow's empty-list path, which restarts the enable and scan chain.
		wifiSacnResult = new ArrayList<>();
		// Must exist before getWifiPermission, since openWifi may run from it and uses wifiUtil.
		if (wifiUtil == null){
			wifiUtil = new WifiUtil(this);
		}



		//权限申请
		getWifiPermission();

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		registerNetworkConnectChangeReceiver();

	}

	@Override
	public void onDelayLoad(Bundle savedInstanceState) {
		super.onDelayLoad(savedInstanceState);

		//连接上 才能下一步
		NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// The confirm button is enabled only when Wi-Fi is connected at this point; the receiver
		// updates it later.
		if (state == NetworkInfo.State.CONNECTED) {
			//如果连接成功
			confirm_btn.setEnabled(true);
			String ssid = getWIFISSID();
			// Strips one pair of surrounding quotes, e.g. "\"Home\"" becomes "Home". The
			// placeholders "unknown id" (API 27) and "<unknown ssid>" are shown as an empty name.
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

		} else {//未连接
			// Not connected: the user is told to connect, and confirm stays disabled until the
			// receiver sees CONNECTED.
			showToast(getString(R.string.smartlinksetwifiactivity_con_wifi));
			confirm_btn.setEnabled(false);
		}
	}

	/**
	 * Opens a screen where the user can change settings for this app. Two fixed package names are
	 * tried first, and the first one with a launch intent is started. Otherwise the app's settings
	 * page is opened in a new task.
	 */
	private void getAppDetailSettingIntent(Context context) {

		Intent localIntent = null;
		localIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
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
		// API 9 and above use the application-details action with a "package:" URI for this app.
		// Older versions target the installed-app-details component and pass the package name as
		// an extra.
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}

		startActivity(localIntent);
	}

	/**
	 * 检查并申请WiFi与定位权限，权限齐全时打开WiFi
	 */
	private void getWifiPermission() {
		boolean getWifiState;
		boolean changeWifiState;
		boolean coarseLocation;
		boolean networkState;

		// Each permission check is turned into a boolean; networkState holds the
		// ACCESS_FINE_LOCATION result.
		int g = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
		if (g == PackageManager.PERMISSION_GRANTED) {
			getWifiState = true;
		} else {
			getWifiState = false;
		}
		g = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
		if (g == PackageManager.PERMISSION_GRANTED) {
			changeWifiState = true;
		} else {
			changeWifiState = false;
		}
		g = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (g == PackageManager.PERMISSION_GRANTED) {
			coarseLocation = true;
		} else {
			coarseLocation = false;
		}
		g = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		if (g == PackageManager.PERMISSION_GRANTED) {
			networkState = true;
		} else {
			networkState = false;
		}

		// If any of the four is missing, all five are requested together with request code 500,
		// including CHANGE_NETWORK_STATE, which is not checked above. openWifi then runs from
		// onPermissionsGranted instead of here.
		if (!getWifiState || !changeWifiState  || !networkState || !coarseLocation) {
			EasyPermissions.requestPermissions(SmartLinkSetWifiActivity.this,
					getString(R.string.smartlinksetwifiactivity_wifi_request),
					500,
					Manifest.permission.ACCESS_WIFI_STATE,
					Manifest.permission.CHANGE_WIFI_STATE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CHANGE_NETWORK_STATE);

		} else {
			openWifi();
		}

		//打开手机定位
		if (Configs.spportAPmode(pid)) {
			if (!isLocationEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.request_permission_open_location), getString(R.string.confirm), () -> {
					Intent intent2 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent2);
				});
			}
		}
	}

	private void initListener() {

		icon_iv.setOnClickListener(v -> {
		});

		// The lambda reads wifiSacnResult at tap time, so the latest scan results are shown.
		inputWifi_llyt.setOnClickListener(v -> showPopWindow(inputWifi_llyt, wifiSacnResult));

		confirm_btn.setOnClickListener(v -> {
			// An empty network name blocks the next step. This also covers the receiver enabling
			// confirm while the SSID was blanked as unknown.
			if (TextUtils.isEmpty(wifiName_tv.getText().toString())){
				showToast(getString(R.string.smartlinksetwifiactivity_choose_wifi_first));
				return;
			}

			Intent intent = new Intent(this, APLinkActivity.class);

			intent.putExtra("pid", pid);
			intent.putExtra("title", title);

			// SSID and password are trimmed before being passed on, so a password with leading or
			// trailing spaces is passed without them.
			intent.putExtra("ssid", wifiName_tv.getText().toString().trim());
			intent.putExtra("psw", wifiPsw_edt.getText().toString().trim());
			intent.putExtra("wifi", isExchangeWifi);

			startActivity(intent);
			// The password is cleared after the launch, so returning to this screen shows an empty
			// field.
			wifiPsw_edt.setText("");

		});

		// isOpen starts true. Each tap of the eye flips it: from true the password becomes
		// readable, from false it is masked again.
		isOpen = true;

		eye_iv.setOnClickListener(v -> {
			if (isOpen) {
				isOpen = !isOpen;
				wifiPsw_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				isOpen = !isOpen;
				wifiPsw_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Moves the caret to the end of the text after each switch.
			wifiPsw_edt.setSelection(wifiPsw_edt.length());
		});

		// Opens the system Wi-Fi settings; a connection made there reaches this screen through the
		// receiver.
		otherWifi_llyt.setOnClickListener(v -> {
			Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(i);
		});
	}

	private void initView() {

		icon_iv = (ImageView) findViewById(R.id.activity_smartlinksetwifi_icon_iv);

		inputWifi_llyt = (LinearLayout) findViewById(R.id.activity_smartlinksetwifi_choose_llyt);
		wifiName_tv = (TextView) findViewById(R.id.activity_smartlinksetwifi_wifi_name_tv);
		otherWifi_tv = (TextView) findViewById(R.id.activity_smartlinksetwifi_wifi_choose_other_wifi_tv);
		wifiPsw_edt = (EditText) findViewById(R.id.activity_smartlinksetwifi_wifi_psw_edt);
		eye_iv = (ImageView) findViewById(R.id.activity_smartlinksetwifi_eye_iv);
		confirm_btn = (TextView) findViewById(R.id.activity_smartlinksetwifi_confirm_btn);

		otherWifi_llyt = (LinearLayout) findViewById(R.id.activity_smartlinksetwifi_wifi_choose_other_wifi_llyt);

		otherWifi_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
	}

	/**
	 * Polls until Wi-Fi is enabled, re-posting itself every 500 ms. Once it is enabled, it starts
	 * a scan and stores the results. If there are none yet, it hands over to getListRunnable after
	 * 1000 ms. There is no retry limit: polling stops only on results or when onDestroy removes
	 * the callbacks.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (wifiUtil.checkState() == WifiManager.WIFI_STATE_ENABLED) {
				wifiUtil.startScan();
				ArrayList<ScanResult> results = wifiUtil.getScanResult();
				if (results == null || results.size() == 0) {
					handler.postDelayed(getListRunnable, 1000);
				} else {
					wifiSacnResult = results;
				}
			} else {
				handler.postDelayed(runnable, 500);
			}


		}
	};

	/**
	 * When Wi-Fi is already on, the poll is posted with no delay. Otherwise Wi-Fi is switched on
	 * first, and the first check is delayed 500 ms to give it time.
	 */
	private void openWifi() {
		if (wifiUtil.isWifiEnabled()) {
			//如果WiFi是开的
			handler.postDelayed(runnable, 0);

		} else {
			//未打开时先打开WiFi
			wifiUtil.openWifi();
			handler.postDelayed(runnable, 500);
		}
	}

	/**
	 * Re-reads the scan results every 1000 ms without starting a new scan, until a non-empty list
	 * is stored.
	 */
	private Runnable getListRunnable = new Runnable() {

		@Override
		public void run() {
			ArrayList<ScanResult> results = wifiUtil.getScanResult();
			if (results == null || results.size() == 0) {
				//没数据时
				handler.postDelayed(getListRunnable, 1000);
			} else {
				wifiSacnResult = results;
			}
		}
	};

	/**
	 * Three cases. A null list shows a settings dialog, but only the first time, through isShow. A
	 * null or empty list otherwise restarts openWifi. A non-empty list shows a drop-down under p.
	 */
	public void showPopWindow(ViewGroup p, final ArrayList<ScanResult> array) {
		PopupWindow mPopupWindow;
		if (array == null && !isShow) {
			isShow = true;
			//WiFi未打开：弹出弹窗，称WiFi未打开，是否打开WiFi
			DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.smartlinksetwifiactivity_open_wifi_request), getString(R.string.smartlinksetwifiactivity_to_set), () -> {
				getAppDetailSettingIntent(this);
			}, getString(R.string.cancel), null);
		} else if (array == null || array.size() == 0) {
			//没有数据时：重新打开WiFi并扫描
			openWifi();
		} else {
			//数据页面
			View popview = LayoutInflater.from(this)
					.inflate(R.layout.mainview_popwindow_layout, p, false);

			ListView mainview_popwindow_lvw = (ListView) popview.findViewById(R.id.popWindowList);

			mainview_popwindow_lvw.setAdapter(new StringAdapter(this, R.layout.gateway_wifi_popwindow_item,
					R.id.gateway_wifi_popwindow_tv, array));
			// The height is 20 dp plus 30 dp per network, in pixels via ToolUtil. For example, 5
			// networks give 170 dp. Past 400 dp the height is cut to 300 dp, so 14 networks (440
			// dp) get 300 dp.
			int h = ToolUtil.dip2px(20);
			h += ToolUtil.dip2px(30) * array.size();
			if (h > ToolUtil.dp2px(this, 400)) {
				h = ToolUtil.dp2px(this, 300);
			}
			// The window width matches the anchor row. Because it is focusable and has a
			// background set, a tap outside or Back closes it.
			mPopupWindow = new PopupWindow(popview, p.getWidth(), h, true);

			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Drawn directly under the row, shifted up by 10 dp.
			mPopupWindow.showAsDropDown(p, 0, -ToolUtil.dip2px(10));

			mainview_popwindow_lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the shown name changes; the password field and the confirm button's
					// enabled state stay as they are.
					wifiName_tv.setText(array.get(position).SSID);

					LogUtils.e(TAG, "onItemClick: " + capabilities);

					mPopupWindow.dismiss();
				}
			});

			// A tap on the popup's root view also closes it.
			popview.setOnClickListener(v -> mPopupWindow.dismiss());

		}

	}

	/**
	 * Once set by showPopWindow, it stays true, so the open-Wi-Fi dialog appears at most once per
	 * activity instance.
	 */
	public boolean isShow = false;

	/**
	 * 获得wifi名字
	 */
	public String getWIFISSID() {
		// This default is returned only on the API 27 path when no connected network supplies
		// extra info.
		String ssid = "unknown id";
		// Below API 18, the raw SSID from WifiInfo is returned.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

			WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = mWifiManager.getConnectionInfo();

			if (Build.VERSION.SDK_INT < 18) {
				return info.getSSID();
			} else {
				return info.getSSID().replace("\"", "");
			}

		} else if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT < 28) {

			// On API 27, the SSID comes from the active network's extra info with all quotes
			// removed. This needs that network to be connected.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
				ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

				if (networkInfo.isConnected()) {
					if (networkInfo.getExtraInfo() != null) {
						return networkInfo.getExtraInfo().replace("\"", "");
					}
				}
			}


			return ssid;
		} else {
			// On API 18 through 26 and on 28 and above, WifiInfo is read. API 18 returns the raw
			// SSID; 19 and above remove every quote, so "\"Home\"" becomes Home.
			WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = mWifiManager.getConnectionInfo();

			if (Build.VERSION.SDK_INT < 19) {
				return info.getSSID();
			} else {
				return info.getSSID().replace("\"", "");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any queued polling runnables so none run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (networkConnectChangedReceiver != null){
			unregisterReceiver(networkConnectChangedReceiver);
		}
	}

	/**
	 * 位置是否打开
	 */
	public boolean isLocationEnabled() {
		// On KitKat and above, any location mode other than off counts as enabled, and a missing
		// setting counts as disabled. Older versions count any non-empty list of allowed
		// providers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int locationMode = Settings.Secure.getInt(getContentResolver(),
						Settings.Secure.LOCATION_MODE);
				return locationMode != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			String locationProviders = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}


	@Override
	public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
		super.onRequestPermissionsResult(i, strings, ints);
		// Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(i, strings, ints, this);
	}

	@Override
	public void onPermissionsGranted(int i, List<String> list) {
		// Starts the enable and scan chain that getWifiPermission skipped while permissions were
		// missing.
		openWifi();
	}

	@Override
	public void onPermissionsDenied(int i, List<String> list) {

	}

	/**
	 * An inner class, so it can update this activity's views and use mWifiManager. It is
	 * registered for five actions but acts only on NETWORK_STATE_CHANGED_ACTION; the others pass
	 * through with no effect.
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			//WiFi状态监听
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// The SSID is read from mWifiManager, not from the broadcast. A null WifiInfo
				// gives an empty name.
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				String ssid = wifiInfo != null ? wifiInfo.getSSID() : "";
				if (null != parcelableExtra) {
					//获取联网状态的NetWorkInfo对象
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					//获取的State对象则代表着连接成功与否等状态
					NetworkInfo.State state = networkInfo.getState();
					//判断网络是否已经连接
					if (state == NetworkInfo.State.DISCONNECTED) {
						wifiName_tv.setText("");
						confirm_btn.setEnabled(false);
					} else if (state == NetworkInfo.State.CONNECTED) {
						//如果连接成功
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
						confirm_btn.setEnabled(true);
					}

				}
			}
		}
	}


	/**
	 * 网络监听广播
	 */
	private void registerNetworkConnectChangeReceiver() {
		// Listens for five Wi-Fi and connectivity actions. The receiver is kept in the field so
		// onDestroy can unregister it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
		registerReceiver(networkConnectChangedReceiver, filter);

	}
}
