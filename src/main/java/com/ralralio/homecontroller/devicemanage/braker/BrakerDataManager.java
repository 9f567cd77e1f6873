/*
 * A process-wide holder, reached through getInstance, that lets screens share breaker beans keyed
 * by integer and the last device snapshot response. The nested holder class is initialised only on
 * the first getInstance call, and the JVM makes that initialisation thread-safe.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import cn.aldevia.restful.api.app.DeviceApi;

import java.util.HashMap;

public class BrakerDataManager {
    private HashMap<Integer, BrakerDeviceBean> hashMap = new HashMap<>();
    private DeviceApi.DeviceSnapshotResponse deviceSnapshotResponse;

    public static BrakerDataManager getInstance() {
        return BrakerDataManager.LazyHolder.INSTANCE;
    }

    public HashMap<Integer, BrakerDeviceBean> getHashMap() {
        return hashMap;
    }

    public DeviceApi.DeviceSnapshotResponse getResponse() {
        return deviceSnapshotResponse;
    }

    /**
     * Replaces the map with a new empty one. Anyone still holding the old map from getHashMap
     * keeps its entries.
     */
    public void setHashMap() {
        this.hashMap = new HashMap<>();
    }

    public void setResponse(DeviceApi.DeviceSnapshotResponse response) {
        this.deviceSnapshotResponse = response;
    }

    public static class LazyHolder {
        private static final BrakerDataManager INSTANCE = new BrakerDataManager();

        private LazyHolder() {
        }
    }

}
