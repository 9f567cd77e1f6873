/*
 * Keeps one process-wide map from integer keys to VrvItemDeviceBean objects, which the settings
 * screen reads by row number. The holder class creates the shared instance on first use.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import java.util.HashMap;

public class VRVDataManager {
    private HashMap<Integer, VrvItemDeviceBean> hashMap;

    public static VRVDataManager getInstance() {
        return VRVDataManager.LazyHolder.INSTANCE;
    }

    public static class LazyHolder {
        private static final VRVDataManager INSTANCE = new VRVDataManager();

        private LazyHolder() {
        }
    }

    public VRVDataManager() {
        hashMap = new HashMap<>();
    }

    public HashMap<Integer, VrvItemDeviceBean> getHashMap() {
        return hashMap;
    }

    /**
     * Replaces the map with a new empty one instead of clearing it, so a map reference already
     * taken from getHashMap keeps its old entries.
     */
    public void setHashMap() {
        this.hashMap = new HashMap<>();
    }
}
