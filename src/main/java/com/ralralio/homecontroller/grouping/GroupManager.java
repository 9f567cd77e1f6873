/*
 * Process-wide store for the current gateway's linkage groups, kept in one bucket per groupType,
 * along with the current gateway id, its MAC and two integer link lists. The single instance is
 * created lazily through LazyHolder and reached with getInstance. setAllGroupTypeListData rebuilds
 * the buckets from a fresh list, while addLinkList, deleteLinkList and getGroupBean edit or look
 * up single groups by type and groupId.
 */
package com.ralralio.homecontroller.grouping;

import com.ralralio.homecontroller.retrofitinterface.PhnixService;

import java.util.ArrayList;

public class GroupManager {
    /**
     * Group type codes, also used as indexes into allGroupTypeList; that array has five slots, so
     * only 0 to 4 are valid.
     */
    public static final int TYPE_LIGHT_DEVICE = 0;
    public static final int TYPE_MAIN_DEVICE = 1;
    public static final int TYPE_FENJISHIUQI = 2;
    public static final int TYPE_FENGPAN_SUB = 3;
    public static final int TYPE_CLOUD_LINKAGE = 4;
    public int totalCount = 0;
    public String gwMac;
    /**
     * One list per group type, each created on first use; a slot stays null until a group of that
     * type is added, so getmGroupBeanList can return null.
     */
    private ArrayList<PhnixService.GroupBean>[] allGroupTypeList = new ArrayList[5];

    private ArrayList<Integer> mainLinkList = new ArrayList<>();
    private ArrayList<Integer> subLinkList = new ArrayList<>();
    public int currentGateWayId;

    public void setGwMac(String gwMac) {
        this.gwMac = gwMac;
    }

    /**
     * Clears every bucket, then appends each bean to the bucket at its groupType. Example: beans
     * of types 1, 1 and 3 leave bucket 1 with two beans and bucket 3 with one. A groupType outside
     * 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public void setAllGroupTypeListData(ArrayList<PhnixService.GroupBean> groupBeanList) {
        clearGroupBeanList();
        if(groupBeanList != null && groupBeanList.size() > 0) {
            ArrayList<PhnixService.GroupBean> beans = null;
            for(PhnixService.GroupBean groupBean : groupBeanList) {
                beans = this.allGroupTypeList[groupBean.groupType];
                if(beans == null) {
                    beans = new ArrayList<>();
                    this.allGroupTypeList[groupBean.groupType] = beans;
                }
                beans.add(groupBean);
            }
        }
    }

    public void addLinkList(int type, PhnixService.GroupBean data) {
        if(this.allGroupTypeList != null) {
            if(this.allGroupTypeList[type] == null) {
                this.allGroupTypeList[type] = new ArrayList<>();
            }
            this.allGroupTypeList[type].add(data);
        }
    }

    /**
     * Removes the entries in the type's bucket whose groupId matches data's; a missing bucket is
     * ignored.
     */
    public void deleteLinkList(int type, PhnixService.GroupBean data) {
        if(this.allGroupTypeList != null) {
            if(this.allGroupTypeList[type] != null) {
                ArrayList<PhnixService.GroupBean> list = this.allGroupTypeList[type];
                for(int i = 0; i < list.size(); i++) {
                    if(list.get(i).groupId == data.groupId) {
                        list.remove(list.get(i));
                    }
                }
            }
        }
    }

    /**
     * Empties the buckets but keeps the list objects, so lists already returned by
     * getmGroupBeanList stay the same objects and become empty.
     */
    public void clearGroupBeanList() {
        if(this.allGroupTypeList != null) {
            for(int i = 0; i < this.allGroupTypeList.length; i++) {
                if(this.allGroupTypeList[i] != null) {
                    this.allGroupTypeList[i].clear();
                }
            }
        }
    }

    public ArrayList<PhnixService.GroupBean> getmGroupBeanList(int type) {
        return this.allGroupTypeList[type];
    }

    /**
     * Linear search of one bucket that returns the first bean with the given groupId, or null when
     * the bucket is missing, empty or has no such id.
     */
    public PhnixService.GroupBean getGroupBean(int type, int groupId) {
        if(this.allGroupTypeList != null) {
            ArrayList<PhnixService.GroupBean> list = this.allGroupTypeList[type];
            if(list != null && list.size() > 0) {
                for(PhnixService.GroupBean groupBean : list) {
                    if(groupBean.groupId == groupId) {
                        return groupBean;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<Integer> getMainData() {
        return this.mainLinkList;
    }

    public void clearMainList() {
        if(this.mainLinkList != null) {
            this.mainLinkList.clear();
        }
    }

    public ArrayList<Integer> getSubData() {
        return this.subLinkList;
    }

    public void clearSubList() {
        if(this.subLinkList != null) {
            this.subLinkList.clear();
        }
    }

    public String getGwMac() {
        return this.gwMac;
    }

    public static GroupManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void setCurrentGateWayId(int currentGateWayId) {
        this.currentGateWayId = currentGateWayId;
    }

    public int getCurrentGateWayId() {
        return this.currentGateWayId;
    }

    /**
     * Three fixed product ids always map to 1, whatever index is passed; any other product maps to
     * index + 11. Example: index 2 for another product returns 13.
     */
    public int getDevicexlinkIndex(String productId, int index) {
        switch (productId) {
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                index = 1;
                break;
            default:
                index = index + 11;
                break;
        }
        return index;
    }

    /**
     * Holder idiom: INSTANCE is built when LazyHolder is first loaded, on the first getInstance
     * call, and JVM class initialization runs that creation only once.
     */
    public static class LazyHolder {
        private static final GroupManager INSTANCE = new GroupManager();

        private LazyHolder() {
        }
    }
}
