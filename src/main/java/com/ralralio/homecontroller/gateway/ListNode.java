/*
 * Holds one node of a drawn device graph: the data bean it wraps, child nodes keyed by Integer,
 * outgoing and route arrows, drawing position and angle, and display labels. Callers place the
 * node with setX/setY and then hit-test it with isInArea, where a node still at (0,0) counts as
 * not yet placed. The name, zone and MAC getters shorten their text for display, while
 * getRawDeviceMac returns the full value. Each setIndex call appends to the index string instead
 * of replacing it.
 */
package com.ralralio.homecontroller.gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ListNode {
    private int level;//节点层级
    private int showState;//显示状态
    private int selfAngle;//自身的角度值
    private GateIMAData.ImaInformationListBean data;
    /**
     * Children in insertion order; getNextHashMapData returns this same map, so callers add and
     * remove children on it directly.
     */
    private LinkedHashMap<Integer, ListNode> next;
    private ArrayList<Arrow> priorityRouteList;//路由
    private List<Arrow> outArrows;//out箭头
    private String index;//索引,多个时中间用';'拼接
    private boolean isInit = false;


    // 自身所在的坐标
    private float x = 0;
    /**
     * Both coordinates start at 0, which isInArea reads as an unplaced node.
     */
    private float y = 0;

    //名字
    private String deviceName = "";//设备名称
    private String zoneName = "";//区域名称
    private String deviceMac = "";//设备mac

    //选择的序号
    private int chooseIndex = 0;

    /**
     * Only the child map is created here; outArrows stays null until setOutArrows, and the route
     * list is made on first request.
     */
    public ListNode(GateIMAData.ImaInformationListBean data) {
        this.data = data;
        this.next = new LinkedHashMap<Integer, ListNode>();
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public GateIMAData.ImaInformationListBean getData() {
        return data;
    }

    public String getDeviceMac() {
        // Keeps the last six characters, e.g. "AABBCCDDEEFF" gives "DDEEFF"; shorter values come
        // back whole.
        if (this.deviceMac.length() > 6) {
            return this.deviceMac.substring(this.deviceMac.length() - 6);
        }
        return this.deviceMac;
    }

    public String getDeviceName() {
        // Keeps the first six characters and adds "...", e.g. "LivingRoomLamp" gives "Living...";
        // six or fewer are returned unchanged.
        if (this.deviceName != null && this.deviceName.length() > 6) {
            return this.deviceName.substring(0, 6) + "...";
        }
        return this.deviceName;
    }

    public String getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public LinkedHashMap<Integer, ListNode> getNextHashMapData() {
        return next;
    }

    public List<Arrow> getOutArrows() {
        return outArrows;
    }

    /**
     * Synchronized so that concurrent first callers share the one list created with capacity 6.
     */
    public synchronized ArrayList<Arrow> getPriorityRouteList() {
        if (priorityRouteList == null) {
            priorityRouteList = new ArrayList(6);
        }
        return priorityRouteList;
    }

    public String getRawDeviceMac() {
        return this.deviceMac;
    }

    /**
     * 返回自己的角度
     */
    public int getSelfAngle() {
        return this.selfAngle;
    }

    public int getShowState() {
        return this.showState;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public String getZoneName() {
        // Same six-character cut as the device name, e.g. "Basement" gives "Baseme...".
        if (this.zoneName.length() > 6) {
            return this.zoneName.substring(0, 6) + "...";
        } else {
            return this.zoneName;
        }
    }

    /**
     * 判断点是否在节点范围内
     */
    public boolean isInArea(float x0, float y0, int nodeR) {
        // An unplaced node at the origin never matches.
        if (this.x == 0 && this.y == 0) {
            return false;
        }
        // A point within nodeR of the origin on both axes never matches, whatever the node's own
        // position.
        if (x0 < nodeR && x0 > -nodeR && y0 < nodeR && y0 > -nodeR) {
            return false;
        }
        // Strict square test with half-width nodeR around the node; e.g. node (100,50), nodeR 20:
        // (110,60) matches, (120,60) does not, since the edge is excluded.
        if (this.x - nodeR < x0
                && x0 < this.x + nodeR
                && this.y - nodeR < y0
                && y0 < this.y + nodeR) {
            return true;
        }
        return false;
    }


    public boolean isInit() {
        return isInit;
    }

    public void setChooseIndex(int chooseIndex) {
        this.chooseIndex = chooseIndex;
    }

    public void setData(GateIMAData.ImaInformationListBean data) {
        this.data = data;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIndex(String i) {
        // The first call sets the value and later calls append with ';', e.g. "3" then "5" gives
        // "3;5".
        if (this.index == null) {
            this.index = i;
        } else {
            this.index += ";" + i;
        }
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOutArrows(List<Arrow> outArrows) {
        this.outArrows = outArrows;
    }

    public void setSelfAngle(int angle) {
        this.selfAngle = angle;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
