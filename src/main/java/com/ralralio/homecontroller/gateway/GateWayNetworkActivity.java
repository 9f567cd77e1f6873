/*
 * Shows a gateway's mesh routing topology as a node graph and lets the user set a route, refresh a
 * node's neighbours or remove a node. onCreate reads the gateway identity from the intent, and
 * initData fetches the route records from the cloud service. parseData runs on a worker thread: it
 * links the nodes along each record's lastWorkingRoute into a tree under a synthetic gateway node,
 * assigns positions by angle and arrow length, then posts the tree and the nodeId map to
 * RelationShipView through mHandler. Actions raised by the view fill ZWConfigs command templates
 * and send them either as a gateway passthrough (gateWayType 0) or as string datapoint 15 on the
 * main gateway device. Every sender shares loadingDialog, and whichever task callback finishes
 * dismisses it.
 */
package com.ralralio.homecontroller.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import cn.zennelin.base.toast.T;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.google.gson.Gson;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.interfaces.PenetrateListener;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.RelationShipView;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RelationShipView calls back into itemClick, itemDoubleClick and viewCurrentStateNotify, so the
 * view's state numbers (1 browse, 2 choose route, 3 and 5 set by the view) drive which buttons
 * show and what a click does.
 */
public class GateWayNetworkActivity extends FragmentActivity implements RelationShipView.OnItemClickListener {

    private RelationShipView relationShipView;
    private View faq_iv, refresh_net_tv, set_road_tv, save_tv, cancel_tv, enlarge_iv, narrow_iv;
    /**
     * Created in onCreate and set to null in onDestroy; onSucceed and parseData both check it, so
     * a load that finishes after the activity is destroyed posts nothing to the view.
     */
    private Handler mHandler;
    /**
     * Sent as the key of the cloud request in initData; the route records come back for this
     * gateway only.
     */
    public String gwMac;
    /**
     * Looked up in DeviceManager to get device, and compared with incoming event ids in onMessage;
     * 0 when the intent carries no extra.
     */
    public int deviceId;
    /**
     * 0 selects the passthrough path through toPenetrate; any other value selects the datapoint
     * path through getMainDevice and setDataPoiont, with the "SUB" templates.
     */
    private int gateWayType = 0;
    /**
     * Replaced in onCreate by the intent extra, so it is null when that extra is missing;
     * getMainDevice searches it for the device that carries sub-gateway commands.
     */
    private List<Device> gateWayDevices = new ArrayList<>();
    /**
     * Synthetic root with null data standing for the gateway itself; its next map holds the first
     * hops of every route, and its arrows use fromNodeId 0.
     */
    private ListNode gateWayNode;
    /**
     * Holds every reported node keyed by nodeId, replaced by a new map on each load.
     */
    private HashMap<Integer, ListNode> nodeIdMap;
    /**
     * Route query for the target node, built when a route is saved and sent only after the route
     * command succeeds.
     */
    private String noderRoute = null;
    /**
     * Adds jitter to angles and arrow lengths, so the layout differs a little on every load.
     */
    public Random random;
    public volatile int counting = 3;
    private boolean isRunning = false;
    public int index_temp = -1;
    private String TAG = "TAG";
    /**
     * Running label counter: parseData resets it to 0, and each newly placed node takes the next
     * value, first-level nodes before deeper ones.
     */
    public int index = 0;
    private String jaonData = "{\"imaInformationList\":[{\"id\":909526,\"devMac\":\"00210F1701CBB9DC\",\"nodeId\":9,\"gwMac\":\"40D63C0321A5\",\"time\":20,\"hopCount\":0,\"tries\":null,\"ackChannel\":0,\"lastTxChannel\":0,\"routeScheme\":3,\"lastFailedLinkFrom\":0,\"lastFailedLinkTo\":0,\"routeChangeCount\":null,\"transmitCount\":null,\"packetErrorCount\":null,\"neighborCount\":null,\"transmitTimeSum\":null,\"transmitTime2Sum\":null,\"rssi\":null,\"noPriorityRoute\":null,\"lastWorkingRoute\":\"0\",\"nextToLastWorkingRoute\":null,\"priorityRoute\":\"0\",\"speed\":100000,\"status\":null,\"state\":null,\"gmtCreate\":1605061388000,\"gmtModified\":1605061388000},{\"id\":909527,\"devMac\":\"2019071610300824\",\"nodeId\":6,\"gwMac\":\"40D63C0321A5\",\"time\":null,\"hopCount\":null,\"tries\":null,\"ackChannel\":null,\"lastTxChannel\":null,\"routeScheme\":null,\"lastFailedLinkFrom\":null,\"lastFailedLinkTo\":null,\"routeChangeCount\":null,\"transmitCount\":null,\"packetErrorCount\":null,\"neighborCount\":null,\"transmitTimeSum\":null,\"transmitTime2Sum\":null,\"rssi\":null,\"noPriorityRoute\":\"0\",\"lastWorkingRoute\":\"0\",\"nextToLastWorkingRoute\":null,\"priorityRoute\":\"0\",\"speed\":null,\"status\":null,\"state\":null,\"gmtCreate\":1605061388000,\"gmtModified\":1605061388000},{\"id\":909528,\"devMac\":\"3130383030303031\",\"nodeId\":7,\"gwMac\":\"40D63C0321A5\",\"time\":20,\"hopCount\":0,\"tries\":null,\"ackChannel\":0,\"lastTxChannel\":0,\"routeScheme\":3,\"lastFailedLinkFrom\":0,\"lastFailedLinkTo\":0,\"routeChangeCount\":null,\"transmitCount\":null,\"packetErrorCount\":null,\"neighborCount\":null,\"transmitTimeSum\":null,\"transmitTime2Sum\":null,\"rssi\":null,\"noPriorityRoute\":\"6,10,0\",\"lastWorkingRoute\":\"6,10,0\",\"nextToLastWorkingRoute\":null,\"priorityRoute\":\"6,10,0\",\"speed\":100000,\"status\":null,\"state\":null,\"gmtCreate\":1605061388000,\"gmtModified\":1605061388000},{\"id\":909529,\"devMac\":\"FFFFFFFFFFFFFFFF\",\"nodeId\":10,\"gwMac\":\"40D63C0321A5\",\"time\":null,\"hopCount\":null,\"tries\":null,\"ackChannel\":null,\"lastTxChannel\":null,\"routeScheme\":null,\"lastFailedLinkFrom\":null,\"lastFailedLinkTo\":null,\"routeChangeCount\":null,\"transmitCount\":null,\"packetErrorCount\":null,\"neighborCount\":null,\"transmitTimeSum\":null,\"transmitTime2Sum\":null,\"rssi\":null,\"noPriorityRoute\":\"6,0\",\"lastWorkingRoute\":\"6,0\",\"nextToLastWorkingRoute\":null,\"priorityRoute\":\"6,0\",\"speed\":null,\"status\":null,\"state\":null,\"gmtCreate\":1605061388000,\"gmtModified\":1605061388000},{\"id\":909530,\"devMac\":\"5D19062601040013\",\"nodeId\":8,\"gwMac\":\"40D63C0321A5\",\"time\":50,\"hopCount\":1,\"tries\":null,\"ackChannel\":0,\"lastTxChannel\":0,\"routeScheme\":3,\"lastFailedLinkFrom\":0,\"lastFailedLinkTo\":0,\"routeChangeCount\":null,\"transmitCount\":null,\"packetErrorCount\":null,\"neighborCount\":null,\"transmitTimeSum\":null,\"transmitTime2Sum\":null,\"rssi\":null,\"noPriorityRoute\":null,\"lastWorkingRoute\":\"6,10,0\",\"nextToLastWorkingRoute\":null,\"priorityRoute\":\"6,10,0\",\"speed\":100000,\"status\":null,\"state\":null,\"gmtCreate\":1605061388000,\"gmtModified\":1605061388000},{\"id\":909531,\"devMac\":\"FC010119250035280000\",\"nodeId\":11,\"gwMac\":\"40D63C0321A5\",\"time\":20,\"hopCount\":0,\"tries\":null,\"ackChannel\":0,\"lastTxChannel\":0,\"routeScheme\":3,\"lastFailedLinkFrom\":0,\"lastFailedLinkTo\":0,\"routeChangeCount\":null,\"transmitCount\":null,\"packetErrorCount\":null,\"neighborCount\":null,\"transmitTimeSum\":null,\"transmitTime2Sum\":null,\"rssi\":null,\"noPriorityRoute\":null,\"lastWorkingRoute\":\"6,10,0\",\"nextToLastWorkingRoute\":null,\"priorityRoute\":\"6,10,0\",\"speed\":100000,\"status\":\"alive\",\"state\":3,\"gmtCreate\":1605061388000,\"gmtModified\":1605061388000},{\"id\":909532,\"devMac\":\"-1\",\"nodeId\":16,\"gwMac\":\"40D63C0321A5\",\"time\":20,\"hopCount\":0,\"tries\":null,\"ackChannel\":0,\"lastTxChannel\":0,\"routeScheme\":3,\"lastFailedLinkFrom\":0,\"lastFailedLinkTo\":0,\"routeChangeCount\":null,\"transmitCount\":null,\"packetErrorCount\":null,\"neighborCount\":null,\"transmitTimeSum\":null,\"transmitTime2Sum\":null,\"rssi\":null,\"noPriorityRoute\":null,\"lastWorkingRoute\":\"9,8,0\",\"nextToLastWorkingRoute\":null,\"priorityRoute\":\"6,10,8,0\",\"speed\":100000,\"status\":\"alive\",\"state\":3,\"gmtCreate\":1605061388000,\"gmtModified\":1605061388000}]}";
    public boolean isCheckGateWay = false;
    public boolean showDialg;
    public boolean errToast;
    public List<XLinkDataPoint> pointList_temp;
    public Object value_temp;

    /**
     * Shared by every sender; each reassignment passes the old instance to DialogUtil, and task
     * callbacks dismiss whatever instance is current.
     */
    public LoadingDialog loadingDialog;
    /**
     * Target of toPenetrate, and the source of the MAC address filled into "macValue" in the
     * sub-gateway templates; null when deviceId is unknown.
     */
    public Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window so the graph gets the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gatewatnetwork);
        // Registered here and unregistered in onDestroy; onMessage only receives events between
        // the two calls.
        EventBus.getDefault().register(this);
        relationShipView = (RelationShipView) findViewById(R.id.relation_view);
        faq_iv = findViewById(R.id.activity_gatewatnetwork_faq);
        refresh_net_tv = findViewById(R.id.activity_gatewatnetwork_refresh_net_tv);
        set_road_tv = findViewById(R.id.activity_gatewatnetwork_set_road_tv);
        save_tv = findViewById(R.id.activity_gatewatnetwork_save_tv);
        cancel_tv = findViewById(R.id.activity_gatewatnetwork_cancel_tv);
        enlarge_iv = findViewById(R.id.activity_gatewatnetwork_enlarge_iv);
        narrow_iv = findViewById(R.id.activity_gatewatnetwork_narrow_iv);
        mHandler = new Handler();
        gwMac = getIntent().getStringExtra("gwMac");
        deviceId = getIntent().getIntExtra("deviceId", 0);
        gateWayType = getIntent().getIntExtra("gateWayType", 0);
        // Unchecked cast of the serialized list the caller put in the intent.
        gateWayDevices = (List<Device>) getIntent().getSerializableExtra("gateWayDevices");
        device = DeviceManager.getInstance().getDevice(deviceId);
        nodeIdMap = new HashMap<>();
        random = new Random();
        initListener();
        // Starts the first load; the refresh button calls initData again to reload.
        initData();

    }



    /**
     * Shows the loading dialog and asks the cloud service for this gateway's route records. On
     * success the data is parsed on a new thread. onApiError and onFail do nothing here, so a
     * failed load leaves the previous graph on screen.
     */
    private void initData() {
        loadingDialog = DialogUtil.showLoadingDialog(GateWayNetworkActivity.this, loadingDialog);
        PhnixService.IMARequest imaRequest = new PhnixService.IMARequest();
        imaRequest.gwMac = gwMac;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).getGateWayIMAData(imaRequest), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<GateIMAData>>() {

            @Override
            public void onSucceed(BaseAppHttpResult<GateIMAData> response) {
                LogUtils.l("TAG", "onSucceed: " + new Gson().toJson(response));
                // Parsing starts only with a non-null body and while mHandler exists, that is,
                // before onDestroy.
                if (response != null && response.getData() != null && mHandler != null) {
                    // Layout runs off the main thread; parseData is synchronized, so two quick
                    // refreshes build their trees one after the other instead of interleaving.
                    new Thread(() -> parseData(response.getData())).start();
                }
            }

            @Override
            public void onApiError() {

            }

            @Override
            public void onFail(int code, String errMsg) {

            }
        }, loadingDialog);
    }


    private void initListener() {
        findViewById(R.id.navigation_back_img).setOnClickListener(view -> finish());
        faq_iv.setOnClickListener(view -> {
            startActivity(new Intent(GateWayNetworkActivity.this, GateWayNetworkFAQActivity.class));
        });
        refresh_net_tv.setOnClickListener(v -> initData());
        // Enters route-choosing mode (state 2): earlier picks are cleared, and refresh and
        // set-route give way to save and cancel.
        set_road_tv.setOnClickListener(view -> {
            relationShipView.setCurrentState(2);
            relationShipView.clearClickMapData();
            refresh_net_tv.setVisibility(View.GONE);
            save_tv.setVisibility(View.VISIBLE);
            cancel_tv.setVisibility(View.VISIBLE);
            set_road_tv.setVisibility(View.GONE);
        });

        // Returns the view to browse mode (state 1) without sending anything; the chosen nodes
        // stay in the view until the next set-route tap clears them.
        cancel_tv.setOnClickListener(view -> {
            relationShipView.setCurrentState(1);
            refresh_net_tv.setVisibility(View.VISIBLE);
            set_road_tv.setVisibility(View.VISIBLE);
            save_tv.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
        });
        // Turns the nodes chosen in the view into a route command and sends it through the path
        // that gateWayType selects.
        save_tv.setOnClickListener(view -> {
            LinkedHashMap<Integer, ListNode> linkedHashMap = relationShipView.getChooseMap();
            // The command template has five node slots, so only 1 to 5 chosen nodes are accepted;
            // with 0 or 6 or more, the tap does nothing and gives no message.
            if (linkedHashMap.size() > 0 && linkedHashMap.size() < 6) {
                // Call value in epoch seconds, shared by the route command and the follow-up query
                // so the two can be matched.
                int currentCallWay = (int) (System.currentTimeMillis() / 1000);
                // Unused slots stay 0; with two chosen nodes, slots 2 to 4 are sent as 0.
                int[] nodeIds = new int[]{0, 0, 0, 0, 0};
                List<Integer> list = new ArrayList<>();
                // getChooseMap returns a LinkedHashMap, so the keys come out in the order the user
                // tapped the nodes.
                for (Map.Entry entry : linkedHashMap.entrySet()) {
                    list.add((Integer) entry.getKey());
                }
                // The last chosen node is the target, the others are the route to it
                nodeIds[0] = list.remove(list.size() - 1);
                // Example: taps on 6, 10, 7 give list [6, 10, 7]. 7 is removed into slot 0 and 6,
                // 10 fill slots 1 and 2, giving [7, 6, 10, 0, 0].
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        nodeIds[i + 1] = list.get(i);
                    }
                }
                if (gateWayType == 0) {
                    // Plain text replacement of the placeholders node_value0 to node_value4 and
                    // callvalue; each longer placeholder is replaced before any shorter one, so no
                    // placeholder is cut in half.
                    String SetRoad = ZWConfigs.ZW_ROUTE_LOAD.replace("node_value0", nodeIds[0] + "").replace("node_value1", nodeIds[1] + "").replace("node_value2", nodeIds[2] + ""
                    ).replace("node_value3", nodeIds[3] + "").replace("node_value4", nodeIds[4] + "").replace("callvalue", currentCallWay + "");
                    // Kept in a field because it is sent only from the success callback below.
                    noderRoute = ZWConfigs.ZW_GET_NODEID_ROUTE.replace("node_value", nodeIds[0] + "").replace("callvalue", currentCallWay + "");
                    toPenetrate(SetRoad, new PenetrateListener() {
                        @Override
                        public void setFailPenetrateListener(String errMsg) {
                            T.showShort(GateWayNetworkActivity.this, "发送失败");
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void setSuccseePenetrateListener() {
                            T.showShort(GateWayNetworkActivity.this, "发送成功");
                            relationShipView.setCurrentState(1);
                            refresh_net_tv.setVisibility(View.VISIBLE);
                            set_road_tv.setVisibility(View.VISIBLE);
                            save_tv.setVisibility(View.GONE);
                            cancel_tv.setVisibility(View.GONE);
                            relationShipView.clearClickMapData();
                            toPenetrate(noderRoute, null);
                        }
                    });
                } else {
                    // Same slots as the gateway template, plus the MAC address of this activity's
                    // device, because the command goes out through the main gateway instead of
                    // this device.
                    String SetRoad = ZWConfigs.ZW_SUB_ROUTE_LOAD.replace("node_value0", nodeIds[0] + "").replace("node_value1", nodeIds[1] + "").replace("node_value2", nodeIds[2] + ""
                    ).replace("node_value3", nodeIds[3] + "").replace("node_value4", nodeIds[4] + "").replace("callvalue", currentCallWay + "").replace("macValue", device.getXDevice().getMacAddress());
                    noderRoute = ZWConfigs.ZW_GET_SUB_NODEID_ROUTE.replace("node_value", nodeIds[0] + "").replace("macValue", device.getXDevice().getMacAddress()).replace("callvalue", currentCallWay + "");
                    // Without a device whose raw type contains "main" nothing is sent, and the UI
                    // stays in route-choosing mode.
                    if (getMainDevice() != null) {
                        // setDataPoiont shows the loading dialog and dismisses it before it calls
                        // onComplete or onError below.
                        setDataPoiont(15, SetRoad, getMainDevice(), new XLinkTaskListener() {
                            @Override
                            public void onError(@NotNull XLinkCoreException e) {
                                T.showShort(GateWayNetworkActivity.this, "发送失败");
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(Object o) {
                                T.showShort(GateWayNetworkActivity.this, "发送成功");
                                if (loadingDialog != null) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                                relationShipView.setCurrentState(1);
                                refresh_net_tv.setVisibility(View.VISIBLE);
                                set_road_tv.setVisibility(View.VISIBLE);
                                save_tv.setVisibility(View.GONE);
                                cancel_tv.setVisibility(View.GONE);
                                relationShipView.clearClickMapData();
                                toPenetrate(noderRoute, null);
                            }
                        });
                    }
                }
            }
        });
        // Zoom in and zoom out are handled by the view's scale alone; no data is reloaded.
        enlarge_iv.setOnClickListener(view -> relationShipView.setScalEnlarge());

        narrow_iv.setOnClickListener(view -> relationShipView.setScalNarrow());

        relationShipView.setOnItemClickListener(this);
    }


    // Builds the node tree from the gateway's routes and places the first level around the gateway
    private synchronized void parseData(GateIMAData gateIMAData) {
        // A new root and a new map on each call, so nodes from an earlier load never mix into this
        // one.
        gateWayNode = new ListNode(null);
        nodeIdMap = new HashMap<>();
        index = 0;
        List<GateIMAData.ImaInformationListBean> imaInformationListBeans = gateIMAData.getImaInformationList();
        // Home device list, used only to turn a record's devMac into a name and a zone/room label.
        HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
        List<HomeApi.HomeDevicesResponse.Device> devices = null;
        if (homeDevicesResponse != null) {
            devices = homeDevicesResponse.list;
        }
        // First pass: one node per record, named from the home device with the same MAC, without
        // linking anything yet.
        for (GateIMAData.ImaInformationListBean imaBean : imaInformationListBeans) {
            ListNode listNode = new ListNode(imaBean);

            String devMac = imaBean.getDevMac();
            if (devices != null && !TextUtils.isEmpty(devMac)) {
                for (int i = 0; i < devices.size(); i++) {
                    HomeApi.HomeDevicesResponse.Device device = devices.get(i);
                    if (devMac.equals(device.mac)) {
                        listNode.setDeviceName(device.name);
                        listNode.setDeviceMac(devMac);
                        Device phnixDevice = DeviceManager.getInstance().getDevice(device.id);
                        if (phnixDevice != null) {
                            // Zone label is "zone/room" from the managed Device; it stays unset
                            // when DeviceManager does not know the id.
                            listNode.setZoneName(phnixDevice.getZoneName() + "/" + phnixDevice.getRoomName());
                        }
                        break;
                    }
                }
            }
            try {
                // Fallbacks: an unmatched node gets the label "无订阅" as its name and its nodeId as
                // its MAC text, so the view always has something to draw.
                if (listNode.getDeviceName() == null || TextUtils.isEmpty(listNode.getDeviceName())) {
                    listNode.setDeviceName("无订阅");
                }
                if (listNode.getDeviceMac() == null || TextUtils.isEmpty(listNode.getDeviceMac())) {
                    listNode.setDeviceMac(String.valueOf(listNode.getData().getNodeId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keyed by nodeId; if two records share a nodeId, the later one replaces the earlier
            // in the map.
            nodeIdMap.put(imaBean.getNodeId(), listNode);
        }
        // Second pass, run after the map is complete so that every hop named in a route can be
        // looked up.
        for (GateIMAData.ImaInformationListBean imaInformationListBean : imaInformationListBeans) {
            String routeStr = imaInformationListBean.getLastWorkingRoute();
            setNextNodeData(imaInformationListBean.getNodeId(), routeStr, Arrow.lastWorkingRoute);
        }

        // Angle step between first-level nodes. 1 or 2 children give 360 or 180, capped to 85; 3
        // gives 120, also 85; 4 gives 90, bumped to 95 to avoid right angles; 5 gives 72.
        int len = 90;
        int leve1Len = gateWayNode.getNextHashMapData().size();
        if (leve1Len > 0) {
            len = 360 / leve1Len;
            if (len >= 120) {
                len = 85;
            }
            if (len % 90 == 0) {
                len += 5;
            }
            // Only set when the root has children; with no children, outArrows is not reset here
            // and diguiData has nothing to walk.
            gateWayNode.setOutArrows(new ArrayList<>());
        }

        for (Map.Entry<Integer, ListNode> entry : gateWayNode.getNextHashMapData().entrySet()) {
            ListNode listNode = entry.getValue();
            // Guard against placing a node twice; the flag is set just below, before the node is
            // positioned.
            if (listNode.isInit()) {
                continue;
            }
            listNode.setInit(true);
            listNode.setIndex(++index + "");

            // Angle is the root angle plus the step times the arrows already placed, wrapped to 0
            // to 359. With step 72 and two arrows placed, the offset is 144. An exact multiple of
            // 90 gets 0 to 14 degrees of jitter.
            int currAngle = gateWayNode.getSelfAngle() + len * gateWayNode.getOutArrows().size();
            currAngle = currAngle % 360;
            if (currAngle % 90 == 0) {
                currAngle += random.nextInt(15);
            }
            listNode.setSelfAngle(currAngle);
            double radAngle = Math.toRadians(currAngle);
            Arrow arrow = new Arrow();
            // With many first-level nodes, stagger the arrow lengths so the nodes do not overlap
            if (leve1Len > 6) {
                // sed cycles 0, 1, 2 over successive arrows, so neighbouring nodes sit at three
                // different distances.
                int sed = gateWayNode.getOutArrows().size() % 3;
                // Above 15 nodes the factors are 1.5, 2.7 (only for a node with 2 or more
                // children) and 2.3. From 7 to 15 they are 1.2, 1.0 and 1.8. Most cases add 0 to
                // 19 of jitter; up to 6 nodes keep the default length.
                if (leve1Len > 15) {
                    if (sed == 0) {
                        int setLen = (int) (arrow.getLength() * 1.5f);
                        arrow.setLength(setLen + random.nextInt(20));
                    } else if (sed == 1) {
                        if (listNode.getNextHashMapData() != null && listNode.getNextHashMapData().size() >= 2) {
                            int setLen = (int) (arrow.getLength() * 2.7f);
                            arrow.setLength(setLen);
                        }
                    } else {
                        int setLen = (int) (arrow.getLength() * 2.3f);
                        arrow.setLength(setLen + random.nextInt(20));
                    }
                } else {
                    if (sed == 0) {
                        int setLen = (int) (arrow.getLength() * 1.2f);
                        arrow.setLength(setLen + random.nextInt(20));
                    } else if (sed == 1) {
                        arrow.setLength(arrow.getLength() + random.nextInt(20));
                    } else {
                        int setLen = (int) (arrow.getLength() * 1.8f);
                        arrow.setLength(setLen + random.nextInt(20));
                    }
                }
            }
            // The node circle's radius and the arrow length are in dp; both are turned into pixels
            // here so the positions match the view's coordinates.
            int radius = ToolUtil.dp2px(GateWayNetworkActivity.this, relationShipView.getRadius());
            int lenPx = ToolUtil.dp2px(GateWayNetworkActivity.this, arrow.getLength());
            // The child's centre lies lenPx from the gateway centre along the chosen angle.
            float x = gateWayNode.getX() + (float) (lenPx * Math.cos(radAngle));
            float y = gateWayNode.getY() + (float) (lenPx * Math.sin(radAngle));


            // The arrow starts on the gateway circle's edge and ends radius short of the child's
            // centre, so it touches both circles and covers neither.
            float startX = gateWayNode.getX() + (float) (radius * Math.cos(radAngle));
            float startY = gateWayNode.getY() + (float) (radius * Math.sin(radAngle));

            arrow.setStartX(startX);
            arrow.setStartY(startY);

            float endX = gateWayNode.getX() + (float) (Math.cos(radAngle) * (lenPx - radius));
            float endY = gateWayNode.getY() + (float) (Math.sin(radAngle) * (lenPx - radius));

            arrow.setEndX(endX);
            arrow.setEndY(endY);
            arrow.setRouteType(Arrow.lastWorkingRoute);
            arrow.setToNodeId(listNode.getData().getNodeId());
            // 0 is the id used for the gateway as the arrow's source.
            arrow.setFromNodeId(0);
            listNode.setX(x);
            listNode.setY(y);
            listNode.setLevel(gateWayNode.getLevel() + 1);
            arrow.setDebugMsg("f:" + arrow.getFromNodeId() + ";t;" + arrow.getToNodeId() + "a:" + currAngle);
            gateWayNode.getOutArrows().add(arrow);
        }

        // Deeper levels are placed depth-first from each first-level node, after every first-level
        // node has its position.
        for (Map.Entry<Integer, ListNode> entry : gateWayNode.getNextHashMapData().entrySet()) {
            ListNode listNode = entry.getValue();
            diguiData(listNode, listNode);
        }

        // Copied into locals so the posted task draws this run's tree even if a later refresh
        // replaces the fields first; the view is then updated on the main thread.
        Handler handler = mHandler;
        ListNode builtNode = gateWayNode;
        HashMap<Integer, ListNode> builtMap = nodeIdMap;
        if (handler != null) {
            handler.post(() -> {
                relationShipView.setListNodeData(builtNode, builtMap);
            });

        }
    }

    // Recursively places the children of a node and builds the arrows pointing to them
    private void diguiData(ListNode listNode, ListNode firstNode) {
        // Leaf nodes return at once; their outArrows are left as they are.
        if (listNode.getNextHashMapData().size() == 0) {
            return;
        }
        int len = 90;
        int leve1Len = listNode.getNextHashMapData().size();
        if (leve1Len > 0) {
            // Only level 0 spreads its children around a full circle, capped at 90 when the step
            // reaches 120. Other levels fan out over 120 degrees; 3 children at level 1 get a
            // 40-degree step, at parent angle +0, +40 and +80.
            if (listNode.getLevel() == 0) {
                len = 360 / leve1Len;
                if (len >= 120) {
                    len = 90;
                }
            } else {
                len = 120 / leve1Len;
            }
            listNode.setOutArrows(new ArrayList<>());
        }
        LinkedHashMap<Integer, ListNode> nodeLinkedHashMap = listNode.getNextHashMapData();
        // Local counter that shadows the field; it counts only the children newly placed under
        // this parent, so reused children take no angle slot.
        int index_temp = 0;
        int radius = ToolUtil.dp2px(GateWayNetworkActivity.this, relationShipView.getRadius());
        for (Map.Entry<Integer, ListNode> entrySub : nodeLinkedHashMap.entrySet()) {
            ListNode listNodeSub = entrySub.getValue();
            if (firstNode == null) {
                firstNode = listNodeSub;
            }
            int angle;
            Arrow arrow;
            // A node reached from two parents is placed by whichever visit comes first; a child
            // with a non-zero coordinate is treated as already placed. The later parent only draws
            // an arrow to it and does not recurse, so a node shared between routes is not walked
            // again.
            if (listNodeSub.getX() != 0F || listNodeSub.getY() != 0F) {
                // Node already placed: only draw an arrow towards its position
                double ang = Math.atan2(listNodeSub.getY() - listNode.getY(), listNodeSub.getX() - listNode.getX());
                arrow = new Arrow();

                arrow.setLength((int) (Math.sqrt(Math.pow(listNodeSub.getY() - listNode.getY(), 2) + Math.pow(listNodeSub.getX() - listNode.getX(), 2))));
                float startX = listNode.getX() + (float) (Math.cos(ang) * radius);
                float startY = listNode.getY() + (float) (Math.sin(ang) * radius);
                arrow.setStartX(startX);
                arrow.setStartY(startY);

                float endX = listNode.getX() + (float) (Math.cos(ang) * (arrow.getLength() - radius));
                float endY = listNode.getY() + (float) (Math.sin(ang) * (arrow.getLength() - radius));

                arrow.setEndX(endX);
                arrow.setEndY(endY);
                arrow.setRouteType(Arrow.lastWorkingRoute);
                arrow.setToNodeId(listNodeSub.getData().getNodeId());
                arrow.setFromNodeId(listNode.getData().getNodeId());
                listNode.getOutArrows().add(arrow);
                arrow.setDebugMsg(";t;" + arrow.getToNodeId() + "endX:" + endX + ";endY;" + endY);
                continue;
            } else {
                // New node: it takes the next label and is spread from the parent's own angle, so
                // subtrees keep roughly the heading of their first hop.
                listNodeSub.setIndex(++index + "");
                angle = (listNode.getSelfAngle() + len * index_temp) % 360;
                if (angle % 90 == 0) {
                    angle += random.nextInt(15);
                }
                listNodeSub.setSelfAngle(angle);
                double selfAngle = Math.toRadians(angle);
                arrow = new Arrow();
                // Default arrow length only; the staggering used for crowded first levels is not
                // applied below the first level.
                int lenPx = ToolUtil.dp2px(GateWayNetworkActivity.this, arrow.getLength());
                float x = listNode.getX() + (float) (lenPx * Math.cos(selfAngle));
                float y = listNode.getY() + (float) (lenPx * Math.sin(selfAngle));


                float startX = listNode.getX() + (float) (radius * Math.cos(selfAngle));
                float startY = listNode.getY() + (float) (radius * Math.sin(selfAngle));

                arrow.setStartX(startX);
                arrow.setStartY(startY);

                float endX = listNode.getX() + (float) (Math.cos(selfAngle) * (lenPx - radius));
                float endY = listNode.getY() + (float) (Math.sin(selfAngle) * (lenPx - radius));

                arrow.setEndX(endX);
                arrow.setEndY(endY);
                arrow.setRouteType(Arrow.lastWorkingRoute);
                arrow.setToNodeId(listNodeSub.getData().getNodeId());
                arrow.setFromNodeId(listNode.getData().getNodeId());

                listNodeSub.setX(x);
                listNodeSub.setY(y);
                listNodeSub.setLevel(listNode.getLevel() + 1);

                listNode.getOutArrows().add(arrow);


                arrow.setDebugMsg("l:" + arrow.getLength() + ";t;" + arrow.getToNodeId() + "angle:" + angle);
                // Recursing before the next sibling means a whole subtree is placed before the
                // later siblings are reached.
                diguiData(listNodeSub, firstNode);
                index_temp++;
            }
        }
    }


    /**
     * Walks a comma-separated hop list from the gateway root and makes each known hop a child of
     * the one before, then hangs the record's own node under the last hop. Example: node 7 with
     * route "6,10,0" yields root→6, 6→10 and 10→7. An empty route attaches nothing, so that node
     * is not drawn.
     */
    private void setNextNodeData(int toNodeId, String routeStr, int routeType) {
        if (!TextUtils.isEmpty(routeStr)) {
            String nodes[] = routeStr.split(",");
            if (nodes.length > 0) {
                ListNode nextNode = null;
                ListNode parentNode = gateWayNode;
                for (int i = 0; i < nodes.length; i++) {
                    String nodeId = nodes[i];
                    // Integer.parseInt throws on any non-numeric hop, and the exception ends
                    // parseData for the whole load.
                    int realNodeId = Integer.parseInt(nodeId);
                    // Ids of 0 or less, such as the trailing 0 for the gateway, are skipped; a hop
                    // missing from the map is skipped too, and the chain continues from the last
                    // known hop.
                    if (realNodeId > 0) {
                        nextNode = nodeIdMap.get(realNodeId);
                        if (nextNode != null) {
                            // The next maps are LinkedHashMaps keyed by nodeId, so a link already
                            // added by an earlier route keeps its first position and is not
                            // duplicated.
                            parentNode.getNextHashMapData().put(nextNode.getData().getNodeId(), nextNode);
                            parentNode = nextNode;
                        }
                    }
                }
                // toNodeId comes from the record's own nodeId, which the first pass put into
                // nodeIdMap.
                nextNode = nodeIdMap.get(toNodeId);
                parentNode.getNextHashMapData().put(nextNode.getData().getNodeId(), nextNode);
            }
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Set after super.onDestroy, so results still running on a worker thread see null and skip
        // posting to the destroyed view.
        mHandler = null;
    }


    /**
     * Returns the last device in gateWayDevices whose raw type contains "main", or null when none
     * does.
     */
    public Device getMainDevice() {
        Device resultDevice = null;
        for (Device addDevice : gateWayDevices) {
            if (addDevice.getGateWayRawType().contains("main")) {
                resultDevice = addDevice;
            }
        }
        return resultDevice;
    }

    @Override
    public void itemClick(ListNode currentListNode) {
        // Single clicks act only in view state 5, where a click asks whether to remove the node;
        // in every other state they are ignored.
        if (relationShipView.getCurrentCircleStatus() == 5) {
            toDeleteNodeId(currentListNode.getRawDeviceMac(), currentListNode.getData().getNodeId());
        }
    }

    /**
     * Double click asks the network to refresh the clicked node's neighbours, through the path
     * that gateWayType selects; the view state is not checked.
     */
    @Override
    public void itemDoubleClick(ListNode currentListNode) {
        int currentCallWay = (int) (System.currentTimeMillis() / 1000);
        if (gateWayType == 0) {
            String SetRoad = ZWConfigs.ZW_UPDATENEIGHBOR.replace("node_value", currentListNode.getData().getNodeId() + "").replace("callvalue", currentCallWay + "");
            toPenetrate(SetRoad, new PenetrateListener() {
                @Override
                public void setFailPenetrateListener(String errMsg) {
                    T.showShort(GateWayNetworkActivity.this, "发送失败");
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void setSuccseePenetrateListener() {
                    T.showShort(GateWayNetworkActivity.this, "发送成功");
                }
            });
        } else {
            // The sub-gateway path needs a non-empty gateWayDevices and a main device, otherwise
            // the double click sends nothing.
            if (gateWayDevices != null && gateWayDevices.size() > 0) {
                String SetRoad = ZWConfigs.ZW_UPDATE_SUB_NEIGHBOR.replace("macValue", device.getXDevice().getMacAddress()).replace("node_value", currentListNode.getData().getNodeId() + "").replace("callvalue", currentCallWay + "");
                if (getMainDevice() != null) {
                    setDataPoiont(15, SetRoad, getMainDevice(), new XLinkTaskListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            T.showShort(GateWayNetworkActivity.this, "发送失败");
                        }

                        @Override
                        public void onComplete(Object o) {
                            T.showShort(GateWayNetworkActivity.this, "发送成功");
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends cmd as a type-0 passthrough to this activity's device with a 10-second total timeout.
     * Both outcomes dismiss the loading dialog first; errors take PasserErrorCode's text, or the
     * exception's error name when that text is empty. Without a device or XDevice nothing is sent
     * and the listener is never called.
     */
    private void toPenetrate(String cmd, PenetrateListener penetrateListener) {
        if (device != null && device.getXDevice() != null) {
            XLinkPassThrough xLinkPassThrough = new XLinkPassThrough().setType(0).setPayload(cmd);
            XLinkSDK.startTask(XLinkGatewayPassthroughTask.newBuilder().setPassThrough(xLinkPassThrough).setXDevice(device.getXDevice()).setTotalTimeout(10 * 1000).setListener(new XLinkTaskListener<XLinkPassThrough>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(XLinkPassThrough data) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    if (penetrateListener != null) {
                        penetrateListener.setSuccseePenetrateListener();
                    }
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    String errMsg = PasserErrorCode.getErrMsg(e);
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = e.getErrorName();
                    }

                    if (penetrateListener != null) {
                        penetrateListener.setFailPenetrateListener(errMsg);
                    }
                }
            }).build());
        }
    }

    /**
     * Same passthrough as the other overload, but aimed at the device passed in instead of the
     * field.
     */
    private void toPenetrate(String cmd, Device device, PenetrateListener penetrateListener) {
        if (device != null && device.getXDevice() != null) {
            XLinkPassThrough xLinkPassThrough = new XLinkPassThrough().setType(0).setPayload(cmd);
            XLinkSDK.startTask(XLinkGatewayPassthroughTask.newBuilder().setPassThrough(xLinkPassThrough).setXDevice(device.getXDevice()).setTotalTimeout(10 * 1000).setListener(new XLinkTaskListener<XLinkPassThrough>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(XLinkPassThrough data) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    if (penetrateListener != null) {
                        penetrateListener.setSuccseePenetrateListener();
                    }
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    String errMsg = PasserErrorCode.getErrMsg(e);
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = e.getErrorName();
                    }

                    if (penetrateListener != null) {
                        penetrateListener.setFailPenetrateListener(errMsg);
                    }
                }
            }).build());
        }
    }

    /**
     * Asks for confirmation, then sends a remove command for the node. gateWayType 0 fills
     * ZW_REMOVE_NODEID and sends it by passthrough; any other type fills ZW_REMOVE_SUB_NODEID and
     * sends it as datapoint 15 to the main device. deviceMac is the node's raw MAC, not the
     * display fallback.
     */
    private void toDeleteNodeId(String deviceMac, int nodeId) {
        DialogUtil.showDialog(GateWayNetworkActivity.this, getString(R.string.dialog_title),
                "确认删除该节点？移除后无法 恢复使用。", getString(R.string.confirm),
                () -> {
                    int currentCallWay = (int) (System.currentTimeMillis() / 1000);
                    String SetRoad = "";
                    SetRoad = ZWConfigs.ZW_REMOVE_NODEID.replace("macValue", deviceMac).replace("node_value", nodeId + "").replace("callvalue", currentCallWay + "");
                    if (gateWayType == 0) {
                        toPenetrate(SetRoad, new PenetrateListener() {
                            @Override
                            public void setFailPenetrateListener(String errMsg) {
                                T.showShort(GateWayNetworkActivity.this, "发送失败");
                                if (loadingDialog != null) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                            }

                            @Override
                            public void setSuccseePenetrateListener() {
                                T.showShort(GateWayNetworkActivity.this, "发送成功");
                            }
                        });
                    } else {
                        // Without a main device, confirming sends nothing and shows no message.
                        if (getMainDevice() != null) {
                            SetRoad = ZWConfigs.ZW_REMOVE_SUB_NODEID.replace("macValue", deviceMac).replace("node_value", nodeId + "").replace("callvalue", currentCallWay + "");
                            setDataPoiont(15, SetRoad, getMainDevice(), new XLinkTaskListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(Object o) {
                                    T.showShort(GateWayNetworkActivity.this, "发送成功");
                                }

                                @Override
                                public void onError(@NotNull XLinkCoreException e) {
                                    T.showShort(GateWayNetworkActivity.this, "发送失败");
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissAllowingStateLoss();
                                    }
                                }
                            });
                        }
                    }
                },
                getString(R.string.cancel), null);
    }

    /**
     * Runs on whichever thread posts the event; only code 107 is handled.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(BaseEventBusBean eventBusBean) {
        switch (eventBusBean.getEventCode()) {
            case 107:
                // Only passthrough replies from this activity's device are read, and only while
                // isCheckGateWay is set; the first payload is parsed as JSON.
                if (eventBusBean.getDeviceId() != deviceId) {
                    return;
                }
                if (!isCheckGateWay) {
                    return;
                }
                List<XLinkPassThrough> xLinkPassThroughs = (List<XLinkPassThrough>) eventBusBean.getData();
                if (xLinkPassThroughs != null && xLinkPassThroughs.size() > 0) {
                    XLinkPassThrough xLinkPassThrough = xLinkPassThroughs.get(0);
                    String json = xLinkPassThrough.getPayload();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String checked = jsonObject.optString("upgrade_check_result");
                        String id = jsonObject.optString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * Shows the loading dialog and writes value as a single STRING datapoint with the given id.
     * The dialog is dismissed before the caller's listener sees onComplete or onError. Without a
     * device or XDevice the dialog is dismissed at once and the listener is never called.
     */
    public void setDataPoiont(int id, Object value, Device device, XLinkTaskListener xLinkTaskListener) {
        loadingDialog = DialogUtil.showLoadingDialog(GateWayNetworkActivity.this, loadingDialog);
        List<XLinkDataPoint> pointsList = new ArrayList<>();
        XLinkDataPoint xlinksetDataPoint = new XLinkDataPoint(id, DataPointValueType.STRING);
        xlinksetDataPoint.setValue(value);
        pointsList.add(xlinksetDataPoint);
        if (device != null && device.getXDevice() != null) {
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setDataPoints(pointsList).setListener(new XLinkTaskListener<XDevice>() {
                @Override
                public void onStart() {
                    if (xLinkTaskListener != null) {
                        xLinkTaskListener.onStart();
                    }
                }

                @Override
                public void onComplete(XDevice xDevice) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    if (xLinkTaskListener != null) {
                        xLinkTaskListener.onComplete(xDevice);
                    }
                    LogUtils.e(TAG, "onComplete: " + xDevice.getDeviceName());
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    LogUtils.e(TAG, "onError: " + e.getMessage());
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    if (xLinkTaskListener != null) {
                        xLinkTaskListener.onError(e);
                    }
                }
            }).build());
        } else if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Called by the view when its state changes; in states 3 and 5 only cancel stays visible, and
     * cancel returns the view to state 1 and restores the normal buttons.
     */
    @Override
    public void viewCurrentStateNotify(int state) {
        if (state == 3 || state == 5) {
            refresh_net_tv.setVisibility(View.GONE);
            set_road_tv.setVisibility(View.GONE);
            save_tv.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.VISIBLE);
        }
    }


}
