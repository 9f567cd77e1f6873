/*
 * Shows the current home's devices as swipeable pages, with a horizontal tab strip above them and
 * pull-to-refresh. A refresh runs as a chain: getXLinkDeviceList fetches the home's device list
 * into FamilyManager, loadFamilyRoomInfo fetches the zone order into xLinkZone, and
 * updateFamilyRoom and the gateway sync each end in toSetAllDevicePosition. toSetAllDevicePosition
 * rebuilds every page from the cached data, grouping devices by product type, by zone or all
 * together, according to typeMode. kindTitledata (the tabs) and mViewList (the pages) are
 * index-aligned, so each rebuild clears both and refills them together. isRefreshing stops
 * overlapping fetches, and isUIalive stops rebuilds once the host marks the view as gone.
 */
package com.ralralio.homecontroller.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.AddDeviceActivity3;
import com.ralralio.homecontroller.aboutadd.bean.DevicePIDBean;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.index.bean.DeviceViewKindBean;
import com.ralralio.homecontroller.index.bean.FloorDeviceItem;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.HomesResponse;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.HomesResponse.Home;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Also acts as the tab-strip click listener for KindFloorAdapter, so clicking a tab moves the
 * pager to the page with the same index.
 */
public class DeviceView extends LinearLayout implements HomeCheck, KindFloorAdapter.OnItemClickListener {
    private static final String TAG = "我的设备测试";

    /**
     * Static, so every instance shares it. getXLinkDeviceList clears it on each call, and a true
     * value makes the next resume reset silentRetries and reload with the loading dialog shown.
     */
    public static boolean refreshOnResume = false; //初始化视图之前做了数据变更，那么就刷新一次数据

    /**
     * Holds at most one dialog at a time: showLoading dismisses the previous one before it stores
     * a new one, and hideLoading dismisses it.
     */
    private LoadingDialog loadingDialog;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * 0 groups pages by product type, 1 by zone and 2 puts every device on one page. It is
     * restored from the "typeMode" preference in the constructor, and the sort button cycles it
     * and saves it.
     */
    private int typeMode = 0;//刚开始默认的切换模式为按装置类型显示，第二种按楼层方式进行展示，第三种按全部设备
    private ImageView iv_add_device, iv_sort;
    //添加设备的地方的
    public View ex_message_llyt;
    private View navigation_bar;

    /**
     * Applied as top padding of the inflated layout in onCreateView, so the content starts below
     * the status bar.
     */
    private final int statusBarHeight;

    private View layout_empty;

    private final Context context;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 静态变量, 判断具不具有此设备
     * <p>
     * 0 空调
     * 1 灯光
     * 2 窗帘
     * 3 净化
     * 4 新风
     * 5 水泵
     * 6 热水器
     * 7 插座
     * 8 断路器
     * 9 中继器
     * 10 网关
     * 11 能耗
     */
    private static final int AIR_CONDITION = 0;
    private static final int LIGHTING = 1;
    private static final int CURTAIONS = 2;
    private static final int PURIFICATION = 3;
    private static final int NEWWIND = 4;
    private static final int WATERPUMP = 5;
    private static final int HOTWATER = 6;
    private static final int SOCKET = 7;
    private static final int BREAKER = 8;
    private static final int REPEATER = 9;
    private static final int GATEWAY = 10;
    private static final int DISSIPATION = 11;
    private static final int NEWENERGY = 12;

    /**
     * One flag per kind constant, 0 through 11. initModeOfDeviceType clears every flag and then
     * sets one for each kind that has at least one device, and the index order of the flags
     * becomes the tab order.
     */
    public boolean[] linkControlDevType = {false, false, false, false, false, false, false, false, false, false,false,false};

    //折叠的的适配器
    private KindFloorAdapter kindFloorAdapter;
    /**
     * The tabs, one entry per page. The same instance is handed to KindFloorAdapter, so it is only
     * cleared and refilled in place, never replaced, and each change is followed by
     * notifyDataSetChanged.
     */
    public List<DeviceViewKindBean> kindTitledata;
    //content
    private ViewPager viewPager;
    /**
     * The pages, handed by reference to ViewPagerAdapter. Entry i is the page for kindTitledata
     * entry i.
     */
    private List<RecyclerView> mViewList;
    private RecyclerView rv_floor_tab;
    //上一次划过的位置
    private int currentIndex = -1;

    /**
     * Set when a device-list request starts and cleared in every callback of that request. While
     * it is set, further calls to getXLinkDeviceList do nothing.
     */
    private boolean isRefreshing = false;

    /**
     * Counts background retries made while no tabs are shown. The resume handlers stop retrying
     * once it passes 3, and reset it to 0 whenever refreshOnResume is set.
     */
    public int silentRetries = 0;
    /**
     * Volatile because network callbacks read it. Once it is false, toSetAllDevicePosition and
     * setAdapterPosition return without touching the views.
     */
    public volatile boolean isUIalive;

    /**
     * Zone ids in the order returned with the family room info. It is empty until
     * loadFamilyRoomInfo first fills it.
     */
    private ArrayList<String> xLinkZone = new ArrayList<>();

    /**
     * The order matters: statusBarHeight must be set before onCreateView uses it for padding.
     * onCreateView must then find the views before inListener and initData attach listeners and
     * adapters to them.
     */
    public DeviceView(Context context, int statusbarHeight) {
        super(context);

        //处理全屏一体沉浸式的方法
        this.statusBarHeight = statusbarHeight;
        this.isUIalive = true;
        // Uses the constructor parameter, because this.context is assigned only on the next lines.
        // Any saved value outside 0 to 2 would match no branch in toSetAllDevicePosition.
        typeMode = SharedPreferencesUtil.getInstance(context).getInt("typeMode", 0);
        Log.e(TAG, "DeviceView: isUIalive = " + isUIalive);
        this.context = context;
        //界面初始化
        onCreateView();
        //事件状态监听
        inListener();
        //状态初始化，场景赋值
        initData();
    }

    /**
     * Builds one page for the zone mode: a two-column grid whose groups are rooms, filled by
     * setFloorItem. For example, a zone with two devices in room A and one device with no room
     * gives two group headers, each spanning the full width, with the devices two to a row beneath
     * them.
     */
    private RecyclerView createRecyclerView(int mode, DeviceViewKindBean deviceViewKindBean) {
        RecyclerView recyclerView = new RecyclerView(context);
        {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ArrayList<MultiItemEntity> res = new ArrayList<>();
            DeviceItemAdapter deviceItemAdapter = new DeviceItemAdapter(res, mode);
            final GridLayoutManager manager = new GridLayoutManager(context, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = deviceItemAdapter.getItemViewType(position);
                    // A device item takes one column, so two fit per row. Every other type, such
                    // as group headers, spans both columns.
                    return type == DeviceItemAdapter.TYPE_LEVEL_DATA ? 1 : 2;//每个tiem占得比例不一样
                }
            });
            recyclerView.setAdapter(deviceItemAdapter);
            recyclerView.setLayoutManager(manager);
            // The adapter wraps res, so filling res after setAdapter and then calling
            // notifyDataSetChanged is enough to show the groups.
            setFloorItem(deviceViewKindBean, res);
            deviceItemAdapter.notifyDataSetChanged();
            // Called after the data is in place, so it acts on the groups just added.
            deviceItemAdapter.expandAll();
        }
        return recyclerView;
    }

    /**
     * 根据不同类型, 显示不同的标题文字
     *
     * @param type 设备类型
     */
    public static String getTitleName(Context context, int type) {
        // Maps a kind constant to its tab title string. Any other value, such as -1 or NEWENERGY,
        // falls to the default case and gets the app name. For example, getTitleName(context, 4)
        // returns the device_kind_new_wind text.
        int typeName;
        switch (type) {
            case AIR_CONDITION:
                typeName = R.string.device_kind_air_conditioning;
                break;
            case LIGHTING:
                typeName = R.string.device_kind_lighting;
                break;
            case CURTAIONS:
                typeName = R.string.device_kind_curtains;
                break;
            case PURIFICATION:
                typeName = R.string.device_kind_purification;
                break;
            case NEWWIND:
                typeName = R.string.device_kind_new_wind;
                break;
            case WATERPUMP:
                typeName = R.string.device_kind_water_center;
                break;
            case HOTWATER:
                typeName = R.string.device_kind_hot_water;
                break;
            case SOCKET:
                typeName = R.string.device_kind_socket;
                break;
            case BREAKER:
                typeName = R.string.device_kind_circuit_breaker;
                break;
            case REPEATER:
                typeName = R.string.device_kind_repeater;
                break;
            case GATEWAY:
                typeName = R.string.device_kind_gateway;
                break;
            case DISSIPATION:
                typeName = R.string.device_kind_energy;
                break;
            default:
                typeName = R.string.app_name;
                break;
        }
        return context.getString(typeName);
    }


    /**
     * Starts the refresh chain for the current home. It clears refreshOnResume at once, even if a
     * request is already running and this call does nothing more.
     */
    private void getXLinkDeviceList(boolean isShowLoadView) {
        refreshOnResume = false;

        if (!isRefreshing) {
            String home_id = FamilyManager.getInstance().getCurrentHomeID();
            // Asks DeviceManager to refresh its device list for the same home, in parallel with
            // the home device request below.
            DeviceManager.getInstance().refreshDeviceList(home_id, null);
            isRefreshing = true;
            showLoading(isShowLoadView);
            Log.e(TAG, "getXLinkDeviceList: " + FamilyManager.getInstance().getCurrentHomeID());
            // On success the response is stored as FamilyManager's single home and
            // loadFamilyRoomInfo continues the chain. The loading dialog stays open until
            // toSetAllDevicePosition hides it at the end of the rebuild.
            XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(FamilyManager.getInstance().getCurrentHomeID()), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
                @Override
                public void onSucceed(HomeApi.HomeDevicesResponse res) {
                    Log.e(TAG, "getXLinkDeviceList->onSucceed: " + res);
                    FamilyManager.getInstance().setSingleHome(res);
                    loadFamilyRoomInfo();
                    refreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    Log.e(TAG, "getXLinkDeviceList->onFail: " + errorCode + " : " + msg);
                    // On failure the dialog, the flag and the spinner are all reset, so the next
                    // pull or resume can try again. The pages keep whatever they showed before.
                    hideLoading();
                    isRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error apiError) {
                    hideLoading();
                    isRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }
            }, null, true);
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
     * which a late network callback can meet.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    private void inListener() {
        // Casts the context to MainActivity2, so this view must be hosted by that activity. The
        // add screen opens only after the activity's permission check passes.
        iv_add_device.setOnClickListener(v -> ((MainActivity2) context).checkPermissions(() -> context.startActivity(new Intent(context, AddDeviceActivity3.class))));
        iv_sort.setOnClickListener(v -> {
            currentIndex = -1;
            // Cycles 0, 1, 2 and back to 0. currentIndex is reset to -1 first so the rebuild
            // selects the first page instead of an index from the old grouping.
            typeMode = (++typeMode) % 3;
            SharedPreferencesUtil.getInstance(context).saveInteger("typeMode", typeMode);
            // Rebuilds from the cached device and zone data, without any network call.
            toSetAllDevicePosition();
        });
        // Without a home, the spinner is stopped at once, because no request will run to stop it.
        refreshLayout.setOnRefreshListener(() -> {
            if(isHomeExist()){
                getXLinkDeviceList(false);
            } else {
                refreshLayout.setRefreshing(false);
            }
        });

        // Only for a user whose phone number ends with this suffix, tapping the title opens the
        // screen for the fixed "TEST" product entry.
        if(UserManager.getInstance().getPhone().endsWith("55501234")){
            DevicePIDBean devicePIDBean = new DevicePIDBean("TEST",Configs.XLINK_CLOUD,false);
            findViewById(R.id.navigation_title).setOnClickListener(v -> {
                //跳转到测试设备界面，方便调试
                Intent intent = new Intent(context, devicePIDBean.getClazz());
                intent.putExtra("title", devicePIDBean.getName());
                intent.putExtra("pid", devicePIDBean.getPid());
                context.startActivity(intent);
            });
        }
    }

    /**
     * Wires both adapters to the shared lists and shows the empty state first. It then switches to
     * the normal state and starts the first fetch only if the home check passes.
     */
    private void initData() {
        // This instance is shared with kindFloorAdapter, so later code only clears and refills it.
        kindTitledata = new LinkedList<DeviceViewKindBean>();
        kindFloorAdapter = new KindFloorAdapter(kindTitledata, this);
        rv_floor_tab.setAdapter(kindFloorAdapter);
        rv_floor_tab.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        mViewList = new LinkedList<RecyclerView>();
        viewPagerAdapter = new ViewPagerAdapter();
        viewPagerAdapter.setmViewList(mViewList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A horizontal swipe disables pull-to-refresh, so the gesture does not also start
                // a refresh. It is enabled again when the scroll state returns to 0.
                if (positionOffsetPixels > 0) {//当有滑动的时候进行锁定
                    refreshLayout.setEnabled(false);
                }
            }
            @Override
            public void onPageSelected(int position) {
                // Storing the index lets a later rebuild reopen the same page. The tab strip
                // follows the pager, and the selected page's adapter is notified so its items are
                // rebound.
                currentIndex = position;
                rv_floor_tab.smoothScrollToPosition(position);
                kindFloorAdapter.setCurrentPosition(position);
                kindFloorAdapter.notifyDataSetChanged();
                updateTab(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == 0) {
                    refreshLayout.setEnabled(true);
                }
            }
        });
        viewPagerAdapter.notifyDataSetChanged();

        //空数据界面的添加设备入口
        ex_message_llyt.setOnClickListener(v -> checkHomeExist(true,() -> ((MainActivity2)context).checkPermissions(() -> context.startActivity(new Intent(context,AddDeviceActivity3.class)))));

        // The add and sort buttons are hidden and the empty layout is shown until the home check
        // below confirms a home.
        iv_add_device.setVisibility(GONE);
        iv_sort.setVisibility(GONE);
        layout_empty.setVisibility(VISIBLE);
        navigation_bar.setBackgroundColor(Color.WHITE);
        checkHomeExist(false,() -> {
            // Role 1 shows the add button here, and other roles hide it. toSetAllDevicePosition
            // later applies its own rule once data has loaded.
            if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {
                iv_add_device.setVisibility(VISIBLE);
            } else {
                iv_add_device.setVisibility(GONE);
            }
            iv_sort.setVisibility(VISIBLE);
            layout_empty.setVisibility(GONE);
            navigation_bar.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_F7grey));
            getXLinkDeviceList(true);
        });
    }

    /**
     * Builds a single tab titled 全部设备 that holds every device of the current home that
     * DeviceManager knows. Its page is grouped by zone through setItemData.
     */
    private void initModeOfAll(final int typeMode, List<String> xLinkZone) {
        HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
        ArrayList<Device> deviceList = new ArrayList<>();
        final String home_id = FamilyManager.getInstance().getCurrentHomeID();
        if (homeDevicesResponse != null) {
            // An id in the response with no matching Device in DeviceManager is skipped, so it
            // appears in no tab.
            for (HomeApi.HomeDevicesResponse.Device item : homeDevicesResponse.list) {
                Device device = DeviceManager.getInstance().getDevice(item.id);
                if (device != null) {
                    // A device recorded under another home is moved to this home and its zone and
                    // room are cleared, so it lands in the unassigned group until
                    // resetDeviceHomeInfo fills them in.
                    if (!home_id.equals(device.getBelongHomeID())) {//对设备家庭房间的信息进行更新
                        device.setBelongHomeID(home_id);
                        device.setZoneId("");
                        device.setZoneName("");
                        device.setRoomId("");
                        device.setRoomName("");
                    }
                    deviceList.add(device);
                }
            }
        }
        // Both lists are cleared together so tab i and page i stay aligned after the rebuild.
        kindTitledata.clear();
        mViewList.clear();

        DeviceViewKindBean deviceViewKindBean = new DeviceViewKindBean("全部设备", deviceList);
        kindTitledata.add(deviceViewKindBean);

        // Built like createRecyclerView, but filled by setItemData, which groups by zone, instead
        // of setFloorItem, which groups by room.
        RecyclerView recyclerView = new RecyclerView(context);
        {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ArrayList<MultiItemEntity> results = new ArrayList<>();
            DeviceItemAdapter deviceItemAdapter = new DeviceItemAdapter(results, typeMode);
            final GridLayoutManager manager = new GridLayoutManager(context, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = deviceItemAdapter.getItemViewType(position);
                    return type == DeviceItemAdapter.TYPE_LEVEL_DATA ? 1 : 2;//每个tiem占得比例不一样
                }
            });
            recyclerView.setAdapter(deviceItemAdapter);
            recyclerView.setLayoutManager(manager);
            setItemData(deviceViewKindBean, results, xLinkZone);
            deviceItemAdapter.notifyDataSetChanged();
            deviceItemAdapter.expandAll();
            mViewList.add(recyclerView);//初始化成功
        }
    }

    /**
     * Builds one tab per product kind present in the current home, each page grouped by zone
     * through setItemData. Devices whose product id is not in the switch below appear in no tab in
     * this mode.
     */
    private void initModeOfDeviceType(final int typeMode, List<String> xLinkZone) {
        //先遍历分组
        SparseArray<ArrayList<Device>> deviceTypeList = new SparseArray<>(11);
        HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
        // Cleared on every rebuild, so a kind that has lost its last device also loses its tab.
        Arrays.fill(linkControlDevType, false);
        final String home_id = FamilyManager.getInstance().getCurrentHomeID();
        if (homeDevicesResponse != null) {
            for (HomeApi.HomeDevicesResponse.Device item : homeDevicesResponse.list) {
                Device device = DeviceManager.getInstance().getDevice(item.id);
                if (device != null) {
                    if (!home_id.equals(device.getBelongHomeID())) {//对设备家庭房间的信息进行更新
                        device.setBelongHomeID(home_id);
                        device.setZoneId("");
                        device.setZoneName("");
                        device.setRoomId("");
                        device.setRoomName("");
                    }
                    // The product id alone decides the kind. If it matches none of the cases,
                    // device_kind stays -1.
                    String product_id = device.getXDevice().getProductId();
                    int device_kind = -1;
                    //根据产品ID确定设备类型
                    switch (product_id) {
                        //新风
                        case "160fa8b8cd3803e9160fa8b8cd388601":
                        case "1603bebffd1f03e91603bebffd1f1c01":
                        case "160042baedfa03e9160042baedfa4801":
                        case "160fa8b80f1103e9160fa8b80f111001":
                        case "160fa2b60cc203e9160fa2b60cc23201":
                        case "160fa8b9ba6903e9160fa8b9ba695401":
                            device_kind = NEWWIND;
                            break;
                        //灯光
                        case "160fa2b8366403e9160fa2b836641802":
                        case "160002bb752503e9160002bb75252601":
                        case "160002bb752603e9160002bb75260601":
                        case "160042bb729403e9160042bb72949601":
                        case "160fa8b7225003e9160fa8b72250fe01":
                        case "160fa8b8366303e9160fa8b836633801":
                        case "160fa2b8365e03e9160fa2b8365ee401":
                        case "160fa8b718ff03e9160fa8b718fff201":
                            device_kind = LIGHTING;
                            break;
                        //净化
                        case "1601cabebe8903e91601cabebe895601":
                        case "160002bb9c0f03e9160002bb9c0ffe01":
                        case "160042ba5aec03e9160042ba5aecec01":
                            device_kind = PURIFICATION;
                            break;
                        //空调
                        case "16048cc1ca2303e916048cc1ca238201":
                        case "160042bed58403e9160042bed5842801":
                        case "16048cc3241303e916048cc324135c01":
                        case "1603bec2488b03e91603bec2488ba801":
                        case "160898c835f003e9160898c835f0d601":
                        case "160fa2b738da03e9160fa2b738dafa01":
                        case "160fa8b5470d03e9160fa8b5470d5601":
                        case "161940cd0a2603e9161940cd0a266a01":
                        case "1603bec104eb03e91603bec104eb2401":
                        case "160fa2b9042303e9160fa2b904237201":
                        case "1603bec1cd5903e91603bec1cd599801":
                        case "160042ba979903e9160042ba97995801":
                        case "160fa8b4d04e03e9160fa8b4d04ee001":
                        case "162afaba232503e9162afaba23259e01":
                            device_kind = AIR_CONDITION;
                            break;
                        //网关
                        case "160fa2b4cf9f03e9160fa2b4cf9fee01":
                            device_kind = GATEWAY;
                            break;
                        //水泵
                        case "1603bcc0b84603e91603bcc0b8462601":
                        case "16048cc1390203e916048cc139020a01":
                            device_kind = WATERPUMP;
                            break;
                        //中继器
                        case "160fa8b4d0a303e9160fa8b4d0a39001":
                            device_kind = REPEATER;
                            break;
                        //能耗
                        case "1603bec0bd3d03e91603bec0bd3d4201":
                            device_kind = DISSIPATION;
                            break;
                        //插座
                        case "160042bb72a003e9160042bb72a03201":
                            device_kind = SOCKET;
                            break;
                        //断路器
                        case "160042bc254803e9160042bc25482601":
                            device_kind = BREAKER;
                            break;
                        //窗帘
                        case "160fa2b71c8803e9160fa2b71c888c01":
                            device_kind = CURTAIONS;
                            break;
                        //热水器
                        case "160fa8b9858c03e9160fa8b9858c6801":
                        case "160fa2b7a07d03e9160fa2b7a07d9601":
                            device_kind = HOTWATER;
                            break;
                    }

                    // Only devices with a known kind are flagged and added to that kind's list.
                    if (device_kind >= 0) {
                        linkControlDevType[device_kind] = true;
                        ArrayList<Device> device_list = deviceTypeList.get(device_kind);
                        if (device_list == null) {
                            device_list = new ArrayList<Device>();
                            deviceTypeList.put(device_kind, device_list);
                        }
                        device_list.add(device);
                    }
                }
            }
        }

        kindTitledata.clear();
        mViewList.clear();

        // Tabs follow the kind index, not the order of the response. For example, devices of kinds
        // 4 and 0 give the air-conditioning tab first, then the new-wind tab.
        for (int iii = 0; iii < linkControlDevType.length; iii++) {
            if (linkControlDevType[iii]) {
                DeviceViewKindBean deviceViewKindBean = new DeviceViewKindBean(getTitleName(context, iii), deviceTypeList.get(iii));
                kindTitledata.add(deviceViewKindBean);

                RecyclerView recyclerView = new RecyclerView(context);
                {
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ArrayList<MultiItemEntity> results = new ArrayList<>();
                    DeviceItemAdapter deviceItemAdapter = new DeviceItemAdapter(results, typeMode);
                    final GridLayoutManager manager = new GridLayoutManager(context, 2);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int type = deviceItemAdapter.getItemViewType(position);
                            return type == DeviceItemAdapter.TYPE_LEVEL_DATA ? 1 : 2;//每个tiem占得比例不一样
                        }
                    });
                    recyclerView.setAdapter(deviceItemAdapter);
                    recyclerView.setLayoutManager(manager);
                    setItemData(deviceViewKindBean, results, xLinkZone);
                    deviceItemAdapter.notifyDataSetChanged();
                    deviceItemAdapter.expandAll();
                    mViewList.add(recyclerView);//初始化成功
                }
            }
        }
    }

    /**
     * Builds one tab per zone, each page grouped by room through createRecyclerView. Devices with
     * no zone go to a 默认 tab, which comes first. Zones listed in xLinkZone follow in that order,
     * and zones not listed are inserted right after 默认.
     */
    private void initModeOfFloor(final int typeMode, List<String> xLinkZone) {
        //initModeOfFloor初始化楼层事件
        HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
        Map<String, List<Device>> deviceMap = new HashMap<>();
        //先遍历分组
        final String home_id = FamilyManager.getInstance().getCurrentHomeID();
        if (homeDevicesResponse != null) {
            for (HomeApi.HomeDevicesResponse.Device item : homeDevicesResponse.list) {
                Device device = DeviceManager.getInstance().getDevice(item.id);
                if (device == null) {
                    continue;
                }
                if (!home_id.equals(device.getBelongHomeID())) {//对设备家庭房间的信息进行更新，先不初始化site
                    device.setBelongHomeID(home_id);
                    device.setZoneId("");
                    device.setZoneName("");
                    device.setRoomId("");
                    device.setRoomName("");
                }
                // A null or empty zone id becomes the "default" key. computeIfAbsent creates a
                // list only when a device is about to be added, so every list in the map is
                // non-empty.
                String key = TextUtils.isEmpty(device.getZoneId()) ? "default" : device.getZoneId();
                List<Device> deviceList = deviceMap.computeIfAbsent(key, v -> new ArrayList<>());
                deviceList.add(device);
            }
        }
        kindTitledata.clear();
        mViewList.clear();
        //对deviceMap分组进行一次排序  将default放第一个，其余按照xLinkZone的顺序展示
        int pos = 0;

        // pos marks where zones missing from xLinkZone are inserted: 1 if the 默认 tab exists,
        // otherwise 0.
        List<Device> deviceList = deviceMap.get("default");
        if (deviceList != null) {
            DeviceViewKindBean deviceViewKindBean = new DeviceViewKindBean("默认", deviceList);
            kindTitledata.add(deviceViewKindBean);
            mViewList.add(createRecyclerView(typeMode, deviceViewKindBean));
            deviceMap.remove("default");
            pos++;
        }

        Log.e(TAG, "initModeOfFloor1: deviceMap's size = "+ deviceMap.size() + ", xLinkZone's size = " + xLinkZone.size());
        for (String zoneId : xLinkZone) {
            if (deviceMap.containsKey(zoneId)) {
                List<Device> list = deviceMap.get(zoneId);
                if (list == null) {
                    continue;
                }
                // The tab title is the zone name of the first device in the group.
                DeviceViewKindBean deviceViewKindBean = new DeviceViewKindBean(list.get(0).getZoneName(), list);
                kindTitledata.add(deviceViewKindBean);
                mViewList.add(createRecyclerView(typeMode, deviceViewKindBean));
                // Removing each handled zone leaves only the zones missing from xLinkZone in
                // deviceMap.
                deviceMap.remove(zoneId);
            }
        }

        Log.e(TAG, "initModeOfFloor2: deviceMap's size = "+ deviceMap.size() + ", xLinkZone's size = " + xLinkZone.size());
        if (deviceMap.size() == 0) {
            return;
        }

        // Each leftover zone is inserted at the same pos, so each later one lands in front of the
        // earlier ones. For example, with 默认, listed zone A and leftovers C then D in map order,
        // the tabs become 默认, D, C, A.
        for (Entry<String, List<Device>> entry : deviceMap.entrySet()) {
            List<Device> demmLiss = entry.getValue();
            if (demmLiss == null) {
                continue;
            }
            DeviceViewKindBean deviceViewKindBean = new DeviceViewKindBean(demmLiss.get(0).getZoneName(), demmLiss);
            kindTitledata.add(pos, deviceViewKindBean);
            mViewList.add(pos, createRecyclerView(typeMode, deviceViewKindBean));
        }
    }

    /**
     * Reloads the zone order for the current user and home, then continues the chain. Every
     * outcome ends in a gateway sync followed by a rebuild. A success also starts
     * updateFamilyRoom, which rebuilds again when it returns.
     */
    private void loadFamilyRoomInfo() {
        // The list is cleared before the request. If the request or the parsing fails, zones then
        // show only in the fallback order used by initModeOfFloor and setItemData.
        if (xLinkZone == null) {
            xLinkZone = new ArrayList<>();
        } else {
            xLinkZone.clear();
        }

        PhnixService.UserFamilyRoomInfoRequest userFamilyRoomInfoReqeust = new PhnixService.UserFamilyRoomInfoRequest();
        userFamilyRoomInfoReqeust.userId = UserManager.getInstance().getUser_id();
        userFamilyRoomInfoReqeust.homeId = FamilyManager.getInstance().getCurrentHomeID();

        XLinkNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).getUserFamilyRoomInfo(userFamilyRoomInfoReqeust), new XLinkNetworkUtil.XLinkCallResponse<BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean> res) {
                Log.e(TAG, "loadFamilyRoomInfo->onSucceed: " + res);
                if (res.getData() != null && !TextUtils.isEmpty(res.getData().information)) {
                    try {
                        // information holds a JSON list of zone ids. A parse error is swallowed,
                        // so xLinkZone simply stays empty.
                        List<String> temp = JTools.toList(res.getData().information, String.class);
                        if (temp != null) {
                            xLinkZone.addAll(temp);
                        }
                    } catch (Exception e) {
                    }
                }
                //家庭设备房间进行绑定
                updateFamilyRoom();

                syncGateways(() -> {
                    toSetAllDevicePosition();
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Log.e(TAG, "loadFamilyRoomInfo->onFail: " + errorCode + " : " + msg);

                syncGateways(() -> {
                    toSetAllDevicePosition();
                });
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error apiError) {
                syncGateways(() -> {
                    toSetAllDevicePosition();
                });
            }
        }, null, false);
    }


    /**
     * Copies the current home's zone and room layout onto its devices. For each zone, each room id
     * it lists is matched against home.rooms, and every device in that room gets the home, zone
     * and room ids and names. Devices in rooms that no zone lists keep their previous values.
     */
    private void resetDeviceHomeInfo() {
        for (Home home : FamilyManager.getInstance().getHomesResponse().list) {
            if (!home.id.equals(FamilyManager.getInstance().getCurrentHomeID()))
                continue;//更新当前家庭所有设备级联区域
            for (HomesResponse.Home.Zones site : home.zones) {
                for (String room_id : site.roomIds) {
                    for (HomesResponse.Home.Rooms house : home.rooms) {
                        if (house.id.equals(room_id)) {
                            for (int device_id : house.deviceIds) {
                                Device device = DeviceManager.getInstance().getDevice(device_id);
                                if (device == null) continue;
                                device.setBelongHomeID(home.id);
                                device.setHomeName(home.name);
                                device.setZoneId(site.id);
                                device.setZoneName(site.name);
                                device.setRoomId(house.id);
                                device.setRoomName(house.name);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Groups one tab's devices by room id into group headers, adding them to itemEntityArrayList.
     * A null or empty room id is labelled 未分配房间设备. Other groups take the room name of their first
     * device, and the groups follow HashMap iteration order.
     */
    private void setFloorItem(DeviceViewKindBean deviceViewKindBean, ArrayList<MultiItemEntity> itemEntityArrayList) {
        List<Device> deviceList = deviceViewKindBean.getDataList();

        Map<String, List<Device>> deviceMap = new HashMap<>();
        for (Device item : deviceList) {
            List<Device> device = deviceMap.computeIfAbsent(item.getRoomId(), k -> new ArrayList<>());
            device.add(item);
        }
        String name;
        for (Entry<String, List<Device>> entry : deviceMap.entrySet()) {
            String key = entry.getKey();
            List<Device> list = entry.getValue();
            name = (TextUtils.isEmpty(key)) ? ("未分配房间设备") : list.get(0).getRoomName();
            FloorDeviceItem t = new FloorDeviceItem(name);
            for (Device i : list) {
                t.addSubItem(i);
            }
            itemEntityArrayList.add(t);
        }
    }

    /**
     * Groups one tab's devices by zone into group headers. Devices with no zone go first under
     * 未分配房间设备. Zones listed in xLinkZone follow in that order, and any other zones are inserted at
     * pos, right after the unassigned group.
     */
    private void setItemData(DeviceViewKindBean deviceViewKindBean, ArrayList<MultiItemEntity> itemEntityArrayList, List<String> xLinkZone) {
        Log.e(TAG, "setItemData: " + deviceViewKindBean.getName() + ": " + deviceViewKindBean.getDataList().size());
        List<Device> deviceList = deviceViewKindBean.getDataList();
        Map<String, ArrayList<Device>> deviceMap = new HashMap<>();
        for (Device item : deviceList) {
            Log.e(TAG, "device: " + item.getXDevice().getDeviceId() + " - " + item.getXDevice().getDeviceName() + " - " + item.getBelongHomeID() + " - "
                    + item.getZoneId() + " - " + item.getZoneName() + " - " + item.getRoomId() + " - " + item.getRoomName());
            if (TextUtils.isEmpty(item.getZoneId())) {
                ArrayList<Device> device = deviceMap.get("default");
                if (device == null) {
                    device = new ArrayList<>();
                    device.add(item);
                    deviceMap.put("default", device);
                } else {
                    device.add(item);
                }
            } else {
                ArrayList<Device> device = deviceMap.get(item.getZoneId());
                if (device == null) {
                    device = new ArrayList<>();
                    device.add(item);
                    deviceMap.put(item.getZoneId(), device);
                } else {
                    device.add(item);
                }
            }
        }

        int pos = 0;

        ArrayList<Device> defaultList = deviceMap.get("default");
        if (defaultList != null) {
            FloorDeviceItem t = new FloorDeviceItem("未分配房间设备");
            for (Device i : defaultList) {
                t.addSubItem(i);
            }
            itemEntityArrayList.add(t);
            deviceMap.remove("default");
            pos++;
        }


        for (String zoneId : xLinkZone) {
            if (deviceMap.containsKey(zoneId)) {
                ArrayList<Device> devices = deviceMap.get(zoneId);
                // A listed zone is removed from the map even when its list is empty, so it is
                // never handled twice.
                if (devices != null && devices.size() > 0) {
                    FloorDeviceItem t = new FloorDeviceItem(devices.get(0).getZoneName());
                    for (Device i : devices) {
                        t.addSubItem(i);
                    }
                    itemEntityArrayList.add(t);
                }

                deviceMap.remove(zoneId);
            }
        }


        if (deviceMap.size() == 0) {
            return;
        }

        for (Entry<String, ArrayList<Device>> entry : deviceMap.entrySet()) {
            ArrayList<Device> deviceList_1 = entry.getValue();
            if (deviceList_1.size() > 0) {
                FloorDeviceItem t = new FloorDeviceItem(deviceList_1.get(0).getZoneName());
                for (Device i : deviceList_1) {
                    t.addSubItem(i);
                }
                // Like initModeOfFloor, each leftover zone is inserted at the same index, so the
                // last one iterated ends up first, ahead of the listed zones.
                itemEntityArrayList.add(pos, t);
            }
        }

    }

    /**
     * Shows nothing when the flag is false. Otherwise it replaces any open dialog with a new one.
     */
    private void showLoading(final boolean isShowLoadView) {
        if (isShowLoadView) {
            hideLoading();
            loadingDialog = DialogUtil.showLoadingDialog(context, true, null);
        }
    }

    /**
     * Hands the rebuild to GManager's gateway sync, which is given it as the command to run.
     */
    private void syncGateways(final Runnable command) {
        GManager.getInstance().syncGatewaysAtMain(command);
    }

    /**
     * Rebuilds all pages for the current typeMode. Nothing is done once the view is no longer
     * alive.
     */
    private void toSetAllDevicePosition() {
        // It is the last step of every refresh path and also runs directly on a sort change. The
        // loading dialog is hidden only after the pages are rebuilt.
        Log.e(TAG, "toSetAllDevicePosition: isUIalive = " + isUIalive);
        if (!isUIalive) {
            return;
        }

        // Each builder clears and refills kindTitledata and mViewList for its own grouping.
        if (typeMode == 0) {//当通过设备类型进行展示的时候
            initModeOfDeviceType(typeMode, xLinkZone);
        } else if (typeMode == 1) {
            initModeOfFloor(typeMode, xLinkZone);
        } else if (typeMode == 2) {
            initModeOfAll(typeMode, xLinkZone);
        }

        // Role 1 gets the add button only when at least one tab exists. Every other role always
        // gets it here.
        if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {
            if (kindTitledata.size() > 0) {
             iv_add_device.setVisibility(VISIBLE);
            }
            else {
                iv_add_device.setVisibility(GONE);
            }
        } else {
            iv_add_device.setVisibility(VISIBLE);
        }

        if (kindTitledata.size() > 0) {
            navigation_bar.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_F7grey));
            layout_empty.setVisibility(GONE);
            viewPagerAdapter.notifyDataSetChanged();
            if (mViewList.size() > 0) {
                // A stored index that is out of range for the new pages falls back to 0. For
                // example, index 3 after a rebuild that yields 2 pages selects page 0, and -1
                // after a sort change also selects 0.
                if (currentIndex < 0 || currentIndex >= mViewList.size()) {//对设备进行复位
                    currentIndex = 0;
                }
                // The switch is made without animation, so the user is not shown a slide on each
                // refresh.
                viewPager.setCurrentItem(currentIndex, false);
            }
            kindFloorAdapter.setCurrentPosition(currentIndex);
        } else {
            // With no tabs the empty layout is shown. The pager is still notified so it drops the
            // cleared pages.
            layout_empty.setVisibility(VISIBLE);
            navigation_bar.setBackgroundColor(Color.WHITE);
            viewPagerAdapter.notifyDataSetChanged();
        }

        kindFloorAdapter.notifyDataSetChanged();
        Log.e(TAG, "toSetAllDevicePosition: currentIndex = " + currentIndex);
        hideLoading();
    }

    /**
     * position must be a valid index of mViewList, or get throws. The call rebinds every item on
     * that page.
     */
    private void updateTab(int position) {
        RecyclerView recyclerView = mViewList.get(position);//拿到要更新的那个
        if (recyclerView.getAdapter() != null)
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * 最先初始化界面
     * 设置状态栏高度，获取控件并初始化空数据界面
     */
    public void onCreateView() {
        // Inflates the layout with no parent and then adds it at full size. It also looks up every
        // view the rest of the class uses, so it must run before any other method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.index_device, null);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //处理全屏一体沉浸式的方法
        view.setPadding(0, statusBarHeight, 0, 0);

        refreshLayout = findViewById(R.id.index_device_srf);

        navigation_bar = findViewById(R.id.navigation_bar);
        //获取v控件
        iv_sort = findViewById(R.id.index_device_type_select_iv);
        rv_floor_tab = findViewById(R.id.index_device_type_rv);
        viewPager = findViewById(R.id.index_device_content_viewpager);
        layout_empty = findViewById(R.id.activity_situation_include_emptyview_llyt);
        iv_add_device = findViewById(R.id.navigation_right_img);
        {
            // The shared empty layout gets this screen's icon and text, and its extra row is made
            // visible so it can act as the add-device entry.
            View activity_situation_include_emptyview = findViewById(R.id.activity_situation_include_emptyview);
            ImageView layout_empty_icon_iv = activity_situation_include_emptyview.findViewById(R.id.layout_empty_icon_iv);
            TextView layout_empty_tip_tv = activity_situation_include_emptyview.findViewById(R.id.layout_empty_tip_tv);
            ex_message_llyt = activity_situation_include_emptyview.findViewById(R.id.layout_empty_ex_message_llyt);
            TextView layout_empty_ex_msg_tv = activity_situation_include_emptyview.findViewById(R.id.layout_empty_ex_msg_tv);
            layout_empty_icon_iv.setImageResource(R.mipmap.pic_equipment_empty);
            layout_empty_tip_tv.setText(R.string.index_deivce_empty_data);
            layout_empty_ex_msg_tv.setText(R.string.add_device);
            ex_message_llyt.setVisibility(VISIBLE);
        }
    }


    /**
     * Empties both lists and notifies both adapters so nothing from the previous home stays on
     * screen. It fetches nothing itself.
     */
    public void onHomeChange() {
        if (kindTitledata != null) kindTitledata.clear();
        if (kindFloorAdapter != null) kindFloorAdapter.notifyDataSetChanged();

        if (mViewList != null) mViewList.clear();
        if (viewPagerAdapter != null) viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 设备界面恢复的时候
     */
    public void onViewResume() {

        // Runs only when the home check passes and the view is alive. A pending refreshOnResume
        // forces a reload with the loading dialog, and otherwise an empty screen gets a quiet
        // retry.
        Log.e(TAG, "onViewResume: 刷新 -> refreshOnResume = " + refreshOnResume);
        checkHomeExist(false,() -> {
            if (!isUIalive) {
                return;
            }

            if (refreshOnResume) {
                silentRetries = 0;
                getXLinkDeviceList(true);
            } else {
                // Silent retries are capped. Starting from 0, a retry happens on the resumes where
                // silentRetries is 0, 1, 2 and 3, so four retries in all. After that nothing is
                // retried until refreshOnResume resets silentRetries to 0.
                if (kindTitledata != null && kindTitledata.size() == 0 && silentRetries <= 3) {
                    silentRetries++;
                    getXLinkDeviceList(false);
                }
            }
        });
    }



    public void onViewResumeClick() {
        // Works like onViewResume, but it checks for a home without a callback and always shows
        // the loading dialog. A forced reload first clears the current pages, so old content is
        // not shown while it loads.
        Log.e(TAG, "onViewResumeClick: 刷新 -> refreshOnResume = " + refreshOnResume + ", isUIalive = " + isUIalive);
        if (isHomeExist()) {
            iv_sort.setVisibility(VISIBLE);

            if (refreshOnResume) {
                silentRetries = 0;
                kindTitledata.clear();
                mViewList.clear();
                kindFloorAdapter.notifyDataSetChanged();
                viewPagerAdapter.notifyDataSetChanged();
                getXLinkDeviceList(true);
            } else {
                if (kindTitledata != null && kindTitledata.size() == 0 && silentRetries <= 3) {//有限次数地重试访问接口
                    silentRetries++;
                    getXLinkDeviceList(true);
                }
            }
        } else {
            // Without a home the view is set to its empty state. The add button stays visible, and
            // both lists are cleared with their adapters notified.
            iv_add_device.setVisibility(VISIBLE);
            iv_sort.setVisibility(GONE);
            layout_empty.setVisibility(VISIBLE);
            navigation_bar.setBackgroundColor(Color.WHITE);
            kindTitledata.clear();
            mViewList.clear();
            kindFloorAdapter.notifyDataSetChanged();
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新设备的家庭房间级联信息
     */
    public void refeshDeviceMsgAferModify() {
        // Restarts the chain at the zone-order step and reuses the device list already stored in
        // FamilyManager, so zone and room changes show without a new device fetch.
        checkHomeExist(false,() -> loadFamilyRoomInfo());
    }

    /**
     * Moves only the tab highlight, with no notify and no page change, and does nothing once the
     * view is no longer alive.
     */
    public void setAdapterPosition(int Position) {
        if (!isUIalive) {
            return;
        }
        if (kindFloorAdapter != null) {
            kindFloorAdapter.setCurrentPosition(Position);
        }
    }

    @Override
    public void setOnItemClickListener(DeviceViewKindBean item, int adapterPosition) {
        // Uses an animated page change. onPageSelected then records the index and updates the tab
        // strip.
        viewPager.setCurrentItem(adapterPosition);
    }

    public void setUIalive(boolean UIalive) {
        // The host sets this to false when the view goes away. Callbacks that arrive later then
        // skip the UI rebuild.
        isUIalive = UIalive;
    }


    public void updateDevice(int deviceId) {
        try {
            // Only the visible tab is searched. A device on another tab is rebound when that page
            // is next selected, because onPageSelected calls updateTab.
            int index = viewPager.getCurrentItem();
            Log.e(TAG, "updateDevice: " + index + " : " + deviceId);
            DeviceViewKindBean kindBean = kindTitledata.get(index);
            List<Device> devices = kindBean.getDataList();
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (device.getXDevice().getDeviceId() == deviceId) {
                    Log.e(TAG, "updateDevice: " + device.getXDevice().getDeviceName() + ", position = " + i + ", state = " + device.getXDevice().isOnline() + ", " + device.getXDevice().getCloudConnectionState());
                    updateTab(index);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, such as an index error when no tabs exist, is printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }

    /**
     * 家庭绑定设备房间信息
     */
    public void updateFamilyRoom() {


        // Asks for every home of the user, including room and zone fields, because
        // resetDeviceHomeInfo needs both to place devices. On success the homes are stored, the
        // devices get their zones and rooms, and the pages are rebuilt. On failure or an API error
        // nothing changes.
        Map<String, String> options = new HashMap<>(); // 存放查询需要包括的字段
        options.put("user_id", "" + UserManager.getInstance().getUser_id());
        options.put("field", "room,zone");

        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(options), new XLinkNetworkUtil.XLinkCallResponse<HomesResponse>() {
            @Override
            public void onSucceed(HomesResponse res) {
                Log.e(TAG, "updateFamilyRoom->onSucceed: " + res);
                FamilyManager.getInstance().setHomesResponse(res);
                resetDeviceHomeInfo();
                toSetAllDevicePosition();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Log.e(TAG, "updateFamilyRoom->onFail: " + errorCode + " - " + msg);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error apiError) {

            }
        }, null, false);
    }
}
