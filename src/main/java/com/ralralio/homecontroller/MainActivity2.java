/*
 * Runs the main screen's four pages and the state of the current home. onCreate builds the tabs,
 * the common-device card area and six environment cells, and onDelayLoad starts loadHomes, whose
 * reply picks a home through chooseHome. chooseHome clears the per-home state in FamilyManager;
 * refreshDeviceList then loads the home's devices, and when it completes loadCommonDevices fetches
 * the chosen device ids and showCommonDevices draws the cards and feeds the read-outs. Events from
 * other threads reach handleMessage on the UI thread, and the network success paths check
 * isUIAlive before touching views.
 */
package com.ralralio.homecontroller;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zennelin.base.permission.MyPermissions;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.google.android.material.appbar.AppBarLayout;
import com.ralralio.homecontroller.aboutadd.adapter.HomeStringAdapter;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.HomeListDialog;
import com.ralralio.homecontroller.housemanage.HouseManageActivity;
import com.ralralio.homecontroller.index.ChooseCommonActivity;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.index.EnvironmentManager;
import com.ralralio.homecontroller.index.HomeCheck;
import com.ralralio.homecontroller.index.IndexDeviceManager;
import com.ralralio.homecontroller.index.MineView;
import com.ralralio.homecontroller.index.SceneView;
import com.ralralio.homecontroller.index.bean.EnvironmentDataViewGroup;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.IndexDeviceFlowLayout;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The main screen after login: a home page (the current home, environment read-outs of the
 * common devices and their cards) and the device, scene and mine pages, chosen by the bottom
 * tabs. MainActivity stays the demo home.
 */
@NavigationActivity.ActivityParams(mode = 0, layout = R.layout.activity_main2, fits = false)
public class MainActivity2 extends NavigationActivity implements HomeCheck {
    /**
     * Set when a common device was removed elsewhere: the next resume reloads the common devices.
     */
    public static boolean refreshOnResume = false;
    /**
     * Holds the same value as MainActivity's constant of this name.
     */
    public static int REFREASHHOME_R = MainActivity.REFREASHHOME_R;

    /**
     * Request code for ChooseCommonActivity; onActivityResult acts on it only together with result
     * code 301.
     */
    private static final int REQUEST_CHOOSE_COMMON = 300;

    private TextView homeName_tv;
    private View homeSwitch_tv;
    private SwipeRefreshLayout common_srf;
    /**
     * Index 0 is the home page already in the layout, and 1 to 3 are the device, scene and mine
     * views added in onCreate; the order matches the tabs and currentPage.
     */
    private View[] pages;
    private DeviceView deviceView;
    private SceneView sceneView;
    private MineView mineView;
    private IndexDeviceManager indexDeviceManager;
    /**
     * Index into pages of the page shown; onResume resumes only that page when it is the device or
     * scene page.
     */
    private int currentPage = 0;
    /**
     * Time of the previous back press in milliseconds, -1 before any, so the first press never
     * exits.
     */
    private long firstBackTime = -1;
    /**
     * Null until onDelayLoad registers it, which is why onDestroy checks before unregistering.
     */
    private MainActivity.InstallReceiver installReceiver;

    /**
     * Asks for coarse and fine location, which adding a device needs for the Wi-Fi scan, before
     * running the action.
     */
    public void checkPermissions(Runnable runnable) {
        // Rationale, names and permissions are set again on every call, so each check describes
        // this request.
        getHelper().setRationale(R.string.perm_location_intro);
        getHelper().setPerms(new int[]{R.string.perm_location});
        getHelper().setPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION});
        // The runnable runs when both permissions are already held or are granted in the answer;
        // on a denial, cancel leaves the action undone.
        getHelper().check(new MyPermissions.OnPermissionsResult() {
            @Override
            public void onPermissionSuccess() {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title's top padding grows by the status bar height so its contents sit below the
        // bar; the other pages receive the same height when they are constructed.
        int statusBarHeight = getStatusBarHeight();
        View title = findViewById(R.id.main2_title_llyt);
        title.setPadding(title.getPaddingLeft(), statusBarHeight + title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        homeName_tv = findViewById(R.id.main2_home_name_tv);
        homeSwitch_tv = findViewById(R.id.main2_home_switch_tv);
        common_srf = findViewById(R.id.main2_common_srf);
        homeName_tv.setOnClickListener(v -> showHomeList());
        homeSwitch_tv.setOnClickListener(v -> showHomeList());

        // IndexDeviceManager lays out the common-device cards in the flow layout and gets this
        // activity as its HomeCheck; setAboutView hands it the title, edit link, empty hint and
        // refresh layout.
        indexDeviceManager = new IndexDeviceManager((IndexDeviceFlowLayout) findViewById(R.id.main2_common_container),
                (AppBarLayout) findViewById(R.id.main2_appbar), mHandler, this);
        View commonEmpty = findViewById(R.id.main2_common_empty_tv);
        View commonEdit = findViewById(R.id.main2_common_edit_tv);
        indexDeviceManager.setAboutView(findViewById(R.id.main2_common_title_tv), commonEdit, commonEmpty, common_srf);
        // The edit link and the empty hint both open ChooseCommonActivity, and only after
        // checkHomeExist accepts; the result comes back through onActivityResult.
        View.OnClickListener chooseCommon = v -> checkHomeExist(true,
                () -> startActivityForResult(new Intent(this, ChooseCommonActivity.class), REQUEST_CHOOSE_COMMON));
        commonEdit.setOnClickListener(chooseCommon);
        commonEmpty.setOnClickListener(chooseCommon);
        // Pulling to refresh reloads just the common devices, not the device list behind them.
        common_srf.setOnRefreshListener(this::loadCommonDevices);
        // Gives EnvironmentManager its cells before any device data can arrive.
        initEnvironment();

        deviceView = new DeviceView(this, statusBarHeight);
        sceneView = new SceneView(this, statusBarHeight);
        mineView = new MineView(this, statusBarHeight);
        FrameLayout container = findViewById(R.id.main2_pages);
        pages = new View[]{findViewById(R.id.main2_home_llyt), deviceView, sceneView, mineView};
        // Starts at 1 because the home page is part of the layout; the three views fill the
        // container, and showPage hides all but one.
        for (int i = 1; i < pages.length; i++) {
            container.addView(pages[i], FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // Checking tab i shows pages[i]; the device and scene pages also get onViewResumeClick
        // each time their tab is checked.
        int[] tabs = {R.id.main2_tab_home_rb, R.id.main2_tab_device_rb, R.id.main2_tab_scene_rb, R.id.main2_tab_mine_rb};
        ((RadioGroup) findViewById(R.id.main2_tab_rg)).setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] == checkedId) {
                    showPage(i);
                    if (i == 1) {
                        deviceView.onViewResumeClick();
                    } else if (i == 2) {
                        sceneView.onViewResumeClick();
                    }
                }
            }
        });
        // The screen opens on the home page.
        showPage(0);
        // A second start is avoided, and an SDK that is not initialized is left alone.
        if (!XLinkSDK.isStarted() && XLinkSDK.isInitialized()) {
            XLinkSDK.start();
        }
    }

    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        super.onDelayLoad(savedInstanceState);
        FamilyManager.getInstance().initEmptyDeviceTip();
        // loadHomes leads on through chooseHome to the device list and the common devices.
        loadHomes();
        // Both calls report back through setRedDotView, which sets the mine page's message dot.
        MainActivity.setXLinkFamilyAcceptData(this, 0, this::setRedDotView);
        MainActivity.getNetVersion(this, findViewById(android.R.id.content), this::setRedDotView);
        // The filter takes download notification clicks and finished downloads; the receiver is
        // kept so onDestroy can unregister it.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(installReceiver = new MainActivity.InstallReceiver(this), filter);
    }

    private void showPage(int index) {
        // currentPage is recorded so onResume knows the visible page; every other page is set to
        // GONE.
        currentPage = index;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Six read-outs in two rows of three; EnvironmentManager fills them in order from the common
     * devices' data points.
     */
    private void initEnvironment() {
        LinearLayout parent = findViewById(R.id.main2_environment_llyt);
        // Forced vertical so the two rows stack.
        parent.setOrientation(LinearLayout.VERTICAL);
        ArrayList<EnvironmentDataViewGroup> groups = new ArrayList<>();
        for (int row = 0; row < 2; row++) {
            LinearLayout rowLlyt = new LinearLayout(this);
            parent.addView(rowLlyt);
            for (int i = 0; i < 3; i++) {
                LinearLayout cell = new LinearLayout(this);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                TextView value = environmentText(cell, 15, R.color.text_color);
                value.setText("--");
                TextView unit = environmentText(cell, 12, R.color.grey_b2);
                TextView describe = environmentText(cell, 12, R.color.grey_b2);
                // Width 0 with weight 1 splits each row into three equal cells.
                rowLlyt.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // Groups are added row by row, so indexes 0 to 2 are the top row and 3 to 5 the
                // bottom row.
                groups.add(new EnvironmentDataViewGroup(value, unit, describe));
            }
        }
        EnvironmentManager.getInstance().setViewGroupArrayList(groups);
    }

    private TextView environmentText(LinearLayout cell, int sp, int color) {
        TextView tv = new TextView(this);
        // setTextSize(float) reads the number as sp, e.g. 15 sp for the value line.
        tv.setTextSize(sp);
        tv.setTextColor(getResources().getColor(color));
        cell.addView(tv);
        return tv;
    }

    private void setHomeName(String homeName) {
        // Names over 12 characters keep their first 12 and gain "...", e.g. a 15-character name
        // shows 12 characters and the dots.
        homeName_tv.setText(homeName.length() > 12 ? homeName.substring(0, 12) + "..." : homeName);
    }

    private void setRedDotView() {
        // The callbacks that call this may arrive after destroy; isUIAlive keeps them off the
        // views.
        if (isUIAlive) {
            mineView.setMessageRedDot(Configs.redDot[1]);
        }
    }

    /**
     * The user's homes with their rooms and zones; the stored current home stays chosen while it
     * is still one of them, else the first home is.
     */
    private void loadHomes() {
        // An id of 0 or less gets a toast and no request.
        if (UserManager.getInstance().getUser_id() <= 0) {
            showToast(getString(R.string.mainActivity_id_abnormal));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "" + UserManager.getInstance().getUser_id());
        map.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(map), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onSucceed(XLinkService.HomesResponse response) {
                if (!isUIAlive) {
                    return;
                }
                // Stored before the lookup, since findhome searches the stored list.
                FamilyManager.getInstance().setHomesResponse(response);
                XLinkService.HomesResponse.Home home = FamilyManager.getInstance().findhome(FamilyManager.getInstance().getCurrentHomeID());
                // When the stored current id is not in the new list, the first home is taken if
                // there is one; e.g. a stored id a with homes [b, c] chooses b with the user's
                // role in b.
                if (home == null && isHomeExist()) {
                    home = response.list.get(0);
                }
                // With no home at all, the stored list is cleared and chooseHome gets a null id,
                // an empty name and role -1.
                if (home == null) {
                    FamilyManager.getInstance().setHomesResponse(null);
                }
                chooseHome(home == null ? null : home.id, home == null ? "" : home.name, home == null ? -1 : roleOf(home.userList));
            }

            // Errors leave the current home and the views as they are.
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, null, true);
    }

    /**
     * Finds the logged-in user among the home's members by id; -1 when absent, which chooseHome
     * takes as keeping the stored role.
     */
    private static int roleOf(List<XLinkService.User> users) {
        for (XLinkService.User user : users) {
            if (user.userId == UserManager.getInstance().getUser_id()) {
                return user.role.getValue();
            }
        }
        return -1;
    }

    /**
     * Makes the home current (none when id is null) with the user's role in it (-1: unknown),
     * then reloads every page for it.
     */
    private void chooseHome(String id, String name, int role) {
        // An empty id is how FamilyManager is told there is no current home.
        FamilyManager.getInstance().setCurrentHomeID(id == null ? "" : id);
        FamilyManager.getInstance().setcurrentHomeName(name);
        // Clears the previous home's state (single home, chosen ids, message id, city, type, area,
        // city code) so none of it is used until the new home's data loads.
        FamilyManager.getInstance().setSingleHome(null);
        FamilyManager.getInstance().setChooseIds(null);
        FamilyManager.getInstance().setMsgId(0);
        FamilyManager.getInstance().setCurrentCity("");
        FamilyManager.getInstance().setHomeType("");
        FamilyManager.getInstance().setArea("");
        FamilyManager.getInstance().setCurrentCityCode("");
        if (role >= 0) {
            FamilyManager.getInstance().setCurrentHomeRole(role);
        }
        setHomeName(name);
        // The switch link shows only with two or more homes; INVISIBLE keeps its space in the
        // title.
        homeSwitch_tv.setVisibility(isHomeExist() && FamilyManager.getInstance().getHomesResponse().list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        deviceView.onHomeChange();
        // The card area and the read-out devices are reset before anything of the new home loads.
        indexDeviceManager.setView(null);
        EnvironmentManager.getInstance().clearDevices();
        // With no home, the device and scene pages refresh for that state and nothing is
        // requested.
        if (id == null) {
            deviceView.onViewResumeClick();
            sceneView.onViewResumeClick();
            return;
        }
        MainActivity.xLinkGetHomeProperty(id);
        SceneView.refreshOnResume = true;
        // the pages' loading dialogs can only show while this screen is in front; behind another
        // screen (a home added, deleted or joined there) the page reloads when it shows again
        if (isOnResume) {
            sceneView.onViewResumeClick();
        }
        // The device list loads last because its completion starts the common-device load.
        refreshDeviceList();
    }

    /**
     * The SDK's device list of the current home first, so that the pages find every device of
     * the home's list in DeviceManager.
     */
    private void refreshDeviceList() {
        // The home id is read at call time, so the list is for the home chosen just before.
        DeviceManager.getInstance().refreshDeviceList(FamilyManager.getInstance().getCurrentHomeID(), new XLinkTaskListener<List<XDevice>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(List<XDevice> result) {
                // The listener may be called off the main thread; views change only inside
                // runOnUiThread.
                runOnUiThread(() -> {
                    if (!isUIAlive) {
                        return;
                    }
                    // The flag is set in any case; the device page reloads at once only when this
                    // screen is in front.
                    DeviceView.refreshOnResume = true;
                    if (isOnResume) {
                        deviceView.onViewResumeClick();
                    }
                    loadCommonDevices();
                });
            }

            @Override
            public void onError(@NotNull XLinkCoreException exception) {
                // On failure loadCommonDevices is not called; a pull to refresh can still run it.
                LogUtils.e(TAG, "refreshDeviceList: " + exception.getMessage());
                runOnUiThread(() -> {
                    if (isUIAlive) {
                        showToast(getString(R.string.mainActivity_getlist_fail));
                    }
                });
            }
        });
    }

    /**
     * The user's common devices of the current home, kept by the vendor service as the JSON text
     * ChooseCommonActivity writes ({"deviceId": [ids], ...}).
     */
    private void loadCommonDevices() {
        // With no home, the spinner stops and nothing is requested.
        if (!isHomeExist()) {
            common_srf.setRefreshing(false);
            return;
        }
        PhnixService.CommonDeviceRequest request = new PhnixService.CommonDeviceRequest();
        request.userId = UserManager.getInstance().getUser_id();
        // The id sent is kept in the request, so the reply can be matched against the home that is
        // current when it arrives.
        request.homeId = FamilyManager.getInstance().getCurrentHomeID();
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).getUserCommmonData(request)
                , new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<PhnixService.CommonDeviceRespond>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<PhnixService.CommonDeviceRespond> response) {
                        // A reply for a home that is no longer current is dropped, e.g. after a
                        // switch while the request ran.
                        if (!isUIAlive || !request.homeId.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                            return;
                        }
                        PhnixService.CommonDeviceRespond data = response.getData();
                        ArrayList<Integer> chooseIds = new ArrayList<>();
                        HashMap<String, Object> allData = null;
                        // Missing data or an empty information text leaves allData null and no
                        // chosen ids.
                        if (data != null && !TextUtils.isEmpty(data.information)) {
                            try {
                                JSONObject information = new JSONObject(data.information);
                                allData = new HashMap<>();
                                for (Iterator<String> keys = information.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    // Strings are quoted and other values use toString, so each
                                    // map value is itself JSON text: "a" becomes "\"a\"" and [3,5]
                                    // stays "[3,5]".
                                    Object value = information.get(key);
                                    // kept as JSON text, the form ChooseCommonActivity writes back
                                    allData.put(key, value instanceof String ? JSONObject.quote((String) value) : value.toString());
                                }
                                // optJSONArray gives null when deviceId is missing or not an
                                // array, and then no ids are added.
                                JSONArray ids = information.optJSONArray("deviceId");
                                for (int i = 0; ids != null && i < ids.length(); i++) {
                                    // getInt throws JSONException on an entry that is not a
                                    // number; the catch then keeps the map and the ids read so
                                    // far.
                                    chooseIds.add(ids.getInt(i));
                                }
                            } catch (JSONException e) {
                                LogUtils.e(TAG, "loadCommonDevices: " + e.getMessage());
                            }
                        }
                        // msgId becomes 0 when the reply has no data.
                        FamilyManager.getInstance().setMsgId(data == null ? 0 : data.id);
                        FamilyManager.getInstance().setCommDataAllData(allData);
                        FamilyManager.getInstance().setChooseIds(chooseIds);
                        // The ids are stored first because showCommonDevices reads them back from
                        // FamilyManager.
                        showCommonDevices();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Failures only stop the spinner; FamilyManager's values stay as they
                        // were.
                        common_srf.setRefreshing(false);
                    }

                    @Override
                    public void onApiError() {
                        common_srf.setRefreshing(false);
                    }
                }, null, false);
    }

    /**
     * Cards of the chosen devices that DeviceManager knows; the first six of them feed the
     * environment read-outs.
     */
    private void showCommonDevices() {
        ArrayList<Integer> chooseIds = FamilyManager.getInstance().getChooseIds();
        indexDeviceManager.setView(chooseIds);
        // The slots are written in place: slot i takes the i-th chosen id, or 0 past the end, e.g.
        // ids [7, 9] with six slots give [7, 9, 0, 0, 0, 0].
        int[] slots = EnvironmentManager.getInstance().getDevices();
        for (int i = 0; i < slots.length; i++) {
            slots[i] = chooseIds != null && i < chooseIds.size() ? chooseIds.get(i) : 0;
        }
        EnvironmentManager.getInstance().getChooseDeviceDataPoint();
    }

    /**
     * A list of "name/-/id" entries, as HomeStringAdapter shows them; choosing one makes it the
     * current home.
     */
    private void showHomeList() {
        // Without a home, the title taps do nothing.
        if (!isHomeExist()) {
            return;
        }
        ArrayList<String> homes = new ArrayList<>();
        for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
            // E.g. a home named Flat with id h1 gives "Flat/-/h1".
            homes.add(home.name + "/-/" + home.id);
        }
        HomeListDialog dialog = new HomeListDialog(this, homes);
        ((TextView) dialog.findViewById(R.id.tv_home)).setText(FamilyManager.getInstance().getcurrentHomeName());
        ListView listView = dialog.findViewById(R.id.popWindowList);
        listView.setAdapter(new HomeStringAdapter(this, R.layout.mainview_popwindow_home_item, R.id.mainview_popwindow_tv, homes));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            // position indexes the stored list directly, since the entries were built from it in
            // the same order.
            XLinkService.HomesResponse.Home home = FamilyManager.getInstance().getHomesResponse().list.get(position);
            // Tapping the current home only closes the dialog.
            if (!home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                chooseHome(home.id, home.name, roleOf(home.userList));
            }
        });
        dialog.findViewById(R.id.btn_home_manager).setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(this, HouseManageActivity.class));
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Of the device and scene pages, only the visible one resumes; the other waits for its
        // tab.
        if (currentPage == 1) {
            deviceView.onViewResume();
        } else if (currentPage == 2) {
            sceneView.onViewResume();
        }
        // The flag is cleared before the load so one removal causes one reload; without it the
        // cards just resume.
        if (refreshOnResume) {
            refreshOnResume = false;
            loadCommonDevices();
        } else {
            indexDeviceManager.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 301 redraws the cards from FamilyManager's chosen ids, without a new request.
        if (requestCode == REQUEST_CHOOSE_COMMON && resultCode == 301) {
            showCommonDevices();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 2秒内再次按返回键退出
            long currentTimeMillis = System.currentTimeMillis();
            // E.g. presses at t and t + 1500 ms exit, while a press at t + 2500 ms shows the toast
            // again and restarts the window; with -1 stored, the first press always waits.
            if (currentTimeMillis - firstBackTime < 2 * 1000) {
                // A double back both finishes the screen and deinitializes the SDK.
                super.finish();
                XLinkSDK.deinit();
                return true;
            }
            firstBackTime = currentTimeMillis;
            showToast(getString(R.string.app_exit_toast));
            // Back is consumed on both presses, so the default back handling never runs.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pages are told the screen is gone before the session is cleared and the receiver
        // removed.
        deviceView.setUIalive(false);
        sceneView.setUIalive(false);
        MainActivity.clearSession();
        if (installReceiver != null)
            unregisterReceiver(installReceiver);
    }

    /**
     * The events MainActivity handles, for this screen's pages; 106 updates the cards of a
     * device whose data points arrived, 129 the name and room of a device renamed or moved in its
     * settings, 119 the online state of a device's cards, 666 the current home's saved properties.
     * They come on the poster's thread.
     */
    @Override
    public void onMessage(BaseEventBusBean event) {
        super.onMessage(event);
        // Handled on the UI thread, and dropped once the screen is no longer alive.
        runOnUiThread(() -> {
            if (isUIAlive) {
                handleMessage(event);
            }
        });
    }

    private void handleMessage(BaseEventBusBean event) {
        switch (event.getEventCode()) {
            // 102 and 103 refresh the user's picture and name on the mine page.
            case 102:
                mineView.setHeadImage();
                break;
            case 103:
                mineView.setUserName();
                break;
            case 104:
                // The event data is the new home name, which is stored and shown.
                FamilyManager.getInstance().setcurrentHomeName(event.getData().toString());
                setHomeName(event.getData().toString());
                break;
            case 1041:
                if (event.getData() instanceof HomeApi.HomeResponse) {
                    // a new home: it becomes the current one once the home list has it
                    FamilyManager.getInstance().setCurrentHomeID(((HomeApi.HomeResponse) event.getData()).id);
                    loadHomes();
                } else if (isHomeExist()) {
                    // Other data makes the first stored home current, or no home at all when none
                    // is left.
                    XLinkService.HomesResponse.Home home = FamilyManager.getInstance().getHomesResponse().list.get(0);
                    chooseHome(home.id, home.name, roleOf(home.userList));
                } else {
                    chooseHome(null, "", -1);
                }
                break;
            case 500:
                // The name clears at once; loadHomes then chooses a home again.
                setHomeName("");
                loadHomes();
                break;
            case 600:
                // Only marks the device page to reload; nothing reloads here.
                DeviceView.refreshOnResume = true;
                break;
            case 666:
                MainActivity.xLinkGetHomeProperty(FamilyManager.getInstance().getCurrentHomeID());
                break;
            case 106:
                Device device = DeviceManager.getInstance().getDevice(event.getDeviceId());
                ArrayList<Integer> chooseIds = FamilyManager.getInstance().getChooseIds();
                // Cards and read-outs change only for a chosen device that DeviceManager knows;
                // the device page updates in every case.
                if (device != null && chooseIds != null && chooseIds.contains(event.getDeviceId())) {
                    indexDeviceManager.refreshView(device, (List<XLinkDataPoint>) event.getData(), device.position);
                    EnvironmentManager.getInstance().dataFromDevice(device, (List<XLinkDataPoint>) event.getData());
                }
                deviceView.updateDevice(event.getDeviceId());
                break;
            case 119:
                // as BaseDeviceControlActivity: CONNECTED is online, DISCONNECTED offline, other states leave it
                XDevice.State state = event.getData() instanceof XDevice.State ? (XDevice.State) event.getData() : null;
                // Data that is not a State becomes null and is ignored along with the other
                // states.
                if (state != XDevice.State.CONNECTED && state != XDevice.State.DISCONNECTED) {
                    break;
                }
                Device linked = DeviceManager.getInstance().getDevice(event.getDeviceId());
                ArrayList<Integer> chosen = FamilyManager.getInstance().getChooseIds();
                if (linked != null && chosen != null && chosen.contains(event.getDeviceId())) {
                    // true for CONNECTED, false for DISCONNECTED.
                    indexDeviceManager.setViewState(linked, state == XDevice.State.CONNECTED);
                }
                deviceView.updateDevice(event.getDeviceId());
                break;
            case 129:
                Device changed = DeviceManager.getInstance().getDevice(event.getDeviceId());
                ArrayList<Integer> common = FamilyManager.getInstance().getChooseIds();
                // Card text changes only for a chosen device; the device page rereads the names in
                // every case.
                if (changed != null && common != null && common.contains(event.getDeviceId())) {
                    indexDeviceManager.updateDeviceMsg(changed);
                }
                deviceView.refeshDeviceMsgAferModify();
                break;
            case 118:
                // 118, 108 and 120 call setXLinkFamilyAcceptData with 1 or 0, passing
                // setRedDotView as its callback; 109 only refreshes the dot.
                MainActivity.setXLinkFamilyAcceptData(this, 1, this::setRedDotView);
                break;
            case 108:
                MainActivity.setXLinkFamilyAcceptData(this, 0, this::setRedDotView);
                break;
            case 109:
                setRedDotView();
                break;
            case 120:
                MainActivity.setXLinkFamilyAcceptData(this, 0, this::setRedDotView);
                // Homes reload 2 seconds later on the activity's handler.
                mHandler.postDelayed(this::loadHomes, 2000);
                break;
            case 121:
                // 121 and 122 pass the invitee in the data to MainActivity's accept or give-up
                // call; data of another type is ignored.
                if (event.getData() instanceof HomeApi.InviteeListResponse.Invitee) {
                    MainActivity.xLinkAccept(this, (HomeApi.InviteeListResponse.Invitee) event.getData());
                }
                break;
            case 122:
                if (event.getData() instanceof HomeApi.InviteeListResponse.Invitee) {
                    MainActivity.xLinkGiveUp(this, (HomeApi.InviteeListResponse.Invitee) event.getData());
                }
                break;
        }
    }
}
