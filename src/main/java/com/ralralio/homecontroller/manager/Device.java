/*
 * Wraps an SDK XDevice with app-side state: its data points, triggered data points, home, zone and
 * room placement, gateway role, firmware version and a cached message. Data points come in through
 * the updateDataPoint overloads, which overwrite the value of a stored point with the same index
 * or append a new one. They are read back by index alone or by index plus type. setGateWayType
 * keeps the raw role text and derives a short label from it, and setVersionName derives a numeric
 * version code. Only isConnected reads live state from the wrapped XDevice; every other member
 * reads or writes fields held here.
 */
package com.ralralio.homecontroller.manager;

import android.text.TextUtils;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Device implements MultiItemEntity, Serializable {

    private final String TAG = "Device";
    /**
     * mainGateName and subGateName hold the same labels that setGateWayType assigns for "main" and
     * "sub".
     */
    public static String mainGateName = "主";
    public static String subGateName = "从";
    public int position;

    /**
     * Declared volatile so a write on one thread is seen by readers on other threads without
     * locking.
     */
    public volatile boolean isGettingLightName;


    private boolean isOpen;
    private PhnixDevice phnixDevice;
    private String belongHomeID = "";//所属的家庭


    private XDevice mXDevice;
    private String zoneId = "";
    private String HomeName = "";
    private String zoneName = "";
    private String roomId = "";
    private String roomName = "";
    private String gateWayType;//主从网关
    private String gateWayRawType = "";
    private String gateUUID;//网关的UUID
    private boolean isChoose;
    private String name1 = "";
    private String name2 = "";
    private String name3 = "";
    private String name4 = "";
    private String name5 = "";
    private String name6 = "";

    public short B00 = -1;
    private String toSetgateWayType;//用于设置网关类型
    /**
     * One list instance for the whole object: clearAndSetDataPoints, setDataPoints and
     * updateDataPoint change it in place, so a list obtained from getDataPoints keeps seeing later
     * changes.
     */
    private List<XLinkDataPoint> mDataPoints = new ArrayList<>();//所有数据点的集合
    public int bindingState;//用于绑定时的状态
    public int syncState;

    public int indexAwayHome;//是否离家布防
    public int indexMode;//布防模式
    /**
     * Unlike mDataPoints, dataPointsClear replaces this list with a new one, so a list previously
     * returned by getTriggerDataPoints no longer reflects later changes.
     */
    private List<XLinkDataPoint> mTriggerDataPoints = new ArrayList<>();//已触发的数据点集合
    public int switchState;


    public short H09 = -1;
    public short DP_Mode = -1;

    public float DP_R02;
    public float DP_R01;
    public float DP_R19;
    public short DP_H14 = -1;
    public short B12 = -1;

    public short P07 = -1;
    public short temperatureIndoor = -1;//室内温度
    public short temperatureOutdoor = -1;//室外温度
    public short temperatureRollWind = -1;//体感温度


    public boolean dataInit = false;//数据点是否初始化过
    public int ep1, ep2, ep3, ep4;

    public GatewayEnum gatewayE;

    /**
     * Keeps a reference to the given XDevice; all other state starts at its field defaults.
     */
    public Device(XDevice xDevice) {
        setXDevice(xDevice);
    }

    //更新数据点，不存在则添加
    public void updateDataPoint(XLinkDataPoint io) {
        // Matches by index only and copies just the incoming value into the stored point, so the
        // stored point's type is kept. For example, with points at indexes 0 and 3, an incoming
        // index 3 updates that point, while an incoming index 5 is appended as the io object
        // itself.
        List<XLinkDataPoint> points = getDataPoints();
        boolean added = false;
        for (XLinkDataPoint point : points) {
            if (point.getIndex() == io.getIndex()) {
                point.setValue(io.getValue());
                added = true;
                break;
            }
        }

        // Reached with added still false only when no stored point had the incoming index.
        if (!added) {
            points.add(io);
        }
    }

    /**
     * Clears and refills the same list object rather than replacing it; a null list makes addAll
     * throw after the list has already been emptied.
     */
    public void clearAndSetDataPoints(List<XLinkDataPoint> list) {
        mDataPoints.clear();
        mDataPoints.addAll(list);
    }

    /**
     * Applies the points in order, so if the list holds two points with the same index, the later
     * value wins.
     */
    public void updateDataPoint(List<XLinkDataPoint> points) {
        for (XLinkDataPoint point : points) {
            updateDataPoint(point);
        }
    }

    /**
     * Unlike the single-point overload, this only changes an existing point with a matching index;
     * an unknown index is ignored and nothing is added.
     */
    public void updateDataPoint(int index, Object value) {
        List<XLinkDataPoint> points = getDataPoints();
        for (XLinkDataPoint point : points) {
            if (point.getIndex() == index) {
                point.setValue(value);
                break;
            }
        }
    }

    /**
     * Returns the first point whose index matches, whatever its type, or null if none does.
     */
    public XLinkDataPoint getDataPointByIndex(int index) {
        List<XLinkDataPoint> points = getDataPoints();
        for (XLinkDataPoint point : points) {
            if (point.getIndex() == index) {
                return point;
            }
        }
        return null;
    }

    //根据index和Type 共同 查询数据点
    public XLinkDataPoint getDataPointByIndex(int index, DataPointValueType type) {
        // Both index and type must match; a point with the right index but another type is skipped
        // and the search goes on.
        List<XLinkDataPoint> points = getDataPoints();
        for (XLinkDataPoint point : points) {
            if (point.getIndex() == index && point.getType() == type) {
                return point;
            }
        }
        return null;
    }

    //根据index和Type 查询TriggerDataPoint 并更新数据点
    public void setTriggerDataPointByIndex(XLinkDataPoint io) {
        // Updates every trigger point with the same index and type, not just the first one, and
        // adds nothing when none match.
        List<XLinkDataPoint> points = getTriggerDataPoints();
        for (XLinkDataPoint point : points) {
            if (point.getIndex() == io.getIndex() && point.getType() == io.getType()) {
                point.setValue(io.getValue());
            }
        }
    }


    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }


    /**
     * Fixed item type 3, which a multi-item adapter uses to tell this entity apart from other item
     * kinds.
     */
    @Override
    public int getItemType() {
        return 3;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getGateWayType() {
        return gateWayType;
    }

    /**
     * 设置要发送的gateWayType
     */
    public void setToSetgateWayType(String toSetgateWayType) {
        this.toSetgateWayType = toSetgateWayType;
    }

    public String getToSetgateWayType() {
        return toSetgateWayType;
    }

    public String getBelongHomeID() {
        return belongHomeID;
    }

    public List<XLinkDataPoint> getDataPoints() {
        return mDataPoints;
    }

    public void setBelongHomeID(String belongHomeID) {
        this.belongHomeID = belongHomeID;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public void setName4(String name4) {
        this.name4 = name4;
    }

    public void setName5(String name5) {
        this.name5 = name5;
    }

    public void setName6(String name6) {
        this.name6 = name6;
    }

    public String getHomeName() {
        return HomeName;
    }

    public void setHomeName(String HomeName) {
        this.HomeName = HomeName;
    }

    public void setTriggerDataPoints(List<XLinkDataPoint> points) {
        // An empty or null list, as judged by CommonUtil.isEmpty, leaves the list unchanged.
        // Otherwise stored entries equal to the incoming ones, by XLinkDataPoint.equals, are
        // removed first so that re-sending them does not duplicate them. The incoming points then
        // go to the end.
        if (!CommonUtil.isEmpty(points)) {
            mTriggerDataPoints.removeAll(points);
            mTriggerDataPoints.addAll(points);
        }
    }

    /**
     * 触发数据点
     */
    public List<XLinkDataPoint> getTriggerDataPoints() {
        return mTriggerDataPoints;
    }

    /**
     * 清除 触发数据点集合
     */
    public void dataPointsClear() {
        // Swaps in a new list instead of clearing, so code still holding the old list keeps its
        // contents.
        mTriggerDataPoints = new ArrayList<>();
    }

    public void setDataPoints(List<XLinkDataPoint> points) {
        // Same remove-then-append merge as setTriggerDataPoints, done in place on the main data
        // point list.
        if (!CommonUtil.isEmpty(points)) {
            mDataPoints.removeAll(points);
            mDataPoints.addAll(points);
        }
    }

    public void addTriggerDataPoint(XLinkDataPoint io) {
        if (mTriggerDataPoints != null) {
            mTriggerDataPoints.add(io);
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getGateWayRawType() {
        return gateWayRawType;
    }

    /**
     * The argument is stored as the raw type exactly as given. The label is derived from a copy
     * that is trimmed and has newlines removed. For example, " main\n" yields "主" and "common"
     * yields "普", while null, empty or any other text such as "master" yields "". getGateWayType
     * returns the label and getGateWayRawType returns the raw text.
     */
    public void setGateWayType(String gateWayRawType) {

        this.gateWayRawType = gateWayRawType;
        if (TextUtils.isEmpty(gateWayRawType))
            this.gateWayType = "";
        else
            switch (gateWayRawType.trim().replace("\n", "")) {
                case "main":
                    gateWayType = "主";
                    break;
                case "sub":
                    gateWayType = "从";
                    break;
                case "common":
                    gateWayType = "普";
                    break;

                default:
                    gateWayType = "";
                    break;
            }
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }

    public String getName4() {
        return name4;
    }

    public String getName5() {
        return name5;
    }

    public String getName6() {
        return name6;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public PhnixDevice getPhnixDevice() {
        return phnixDevice;
    }

    public void setPhnixDevice(PhnixDevice phnixDevice) {
        this.phnixDevice = phnixDevice;
    }

    /**
     * 重置状态
     */
    public Device resetState() {
        // Sets binding and sync state back to -1 and the gateway kind to ORDINARY; it returns this
        // so the call can be chained.
        bindingState = -1;
        syncState = -1;
        gatewayE = GatewayEnum.ORDINARY;
        return this;

    }

    public void setGateUUID(String UUID) {
        this.gateUUID = UUID;
    }

    public String getGateUUID() {
        return gateUUID;
    }

    public ArrayList<EventNotifyHelper.DataPoints> getSimpleDataPoints() {
        return simpleDataPoints;
    }

    public void setSimpleDataPoints(ArrayList<EventNotifyHelper.DataPoints> simpleDataPoints) {
        this.simpleDataPoints = simpleDataPoints;
    }

    /**
     * Replaced by setSimpleDataPoints and clearSimpleDataPoints rather than cleared in place, so
     * lists handed out earlier are not emptied.
     */
    private ArrayList<EventNotifyHelper.DataPoints> simpleDataPoints = new ArrayList<>();

    public ArrayList<XLinkService.Action> getSimpleAction() {
        return actions;
    }

    /**
     * getSimpleAction returns this list; setActions stores the caller's list itself, so later
     * changes the caller makes to it show up here.
     */
    private ArrayList<XLinkService.Action> actions = new ArrayList<>();

    public void setActions(ArrayList<XLinkService.Action> actions) {
        this.actions = actions;
    }

    public void clearSimpleAction() {
        actions = new ArrayList<>();
    }

    public void clearSimpleDataPoints() {
        simpleDataPoints = new ArrayList<>();
    }

    //升级用
    private String versionName = "";
    private int versionCode = -1;

    /**
     * Stays -1 until setPositionInParent is called.
     */
    private int positionInParent = -1;

    public int getPositionInParent() {
        return positionInParent;
    }

    public void setPositionInParent(int position) {
        positionInParent = position;
    }

    /**
     * Persists the message in shared preferences under the key "D" + MAC and also caches it in
     * deiviceMsg, so later reads on this object skip storage.
     */
    public void setDeviceMsg(String MAC, String msg) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("D" + MAC, msg);
        deiviceMsg = msg;
    }

    public String deiviceMsg;

    //为空时从SharedPreferences中读取缓存
    public String getDeviceMsg(String MAC) {
        // Reads storage only while the cached value is null or empty. Once it is cached, that
        // value is returned whatever MAC is passed. The MAC is used only to build the key, so it
        // must match the one used when saving.
        if (TextUtils.isEmpty(deiviceMsg)) {
            deiviceMsg = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("D" + MAC);
        }
        return deiviceMsg;
    }

    public void setVersionName(String versionName) {
        // Null is turned into "" so the replace and the version parse below work on a string.
        if (versionName == null) {
            versionName = "";
        }
        // Newlines are stripped from the stored name, while versionCode is computed by
        // Tools.formatCurrentVerToInt from the argument as passed.
        this.versionName = versionName.replaceAll("\n", "");
        versionCode = Tools.formatCurrentVerToInt(versionName);
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }


    private PhnixService.GDeviceBean gDeviceBean;

    public PhnixService.GDeviceBean getgDeviceBean() {
        return gDeviceBean;
    }

    public void setgDeviceBean(PhnixService.GDeviceBean gDeviceBean) {
        this.gDeviceBean = gDeviceBean;
    }

    public void setXDevice(XDevice xDevice) {
        this.mXDevice = xDevice;
    }

    public XDevice getXDevice() {
        return mXDevice;
    }

    private int[] group;
    private int[] groupNet;

    /**
     * Creates a 7-slot array filled with -2 on the first call. The method is synchronized so that
     * concurrent first calls share one array. The same array is returned every time, so a caller
     * that writes a slot changes this device's state.
     */
    public synchronized int[] getGroup() {
        if (group == null) {
            group = new int[]{-2, -2, -2, -2, -2, -2, -2};
        }
        return group;
    }

    /**
     * Same lazy 7-slot, -2-filled array as getGroup, but a separate instance.
     */
    public synchronized int[] getGroupNet() {
        if (groupNet == null) {
            groupNet = new int[]{-2, -2, -2, -2, -2, -2, -2};
        }
        return groupNet;
    }

    public boolean isConnected() {
        // True only when the SDK state is exactly CONNECTED. If this wrapper holds a null XDevice,
        // the call throws a NullPointerException.
        return getXDevice().getConnectionState() == XDevice.State.CONNECTED;
    }
}
