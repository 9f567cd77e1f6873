/*
 * Process-wide singleton that holds demo state beans for each device, keyed by device id. The
 * instance is created lazily through the holder class on the first getInstance call, but the map
 * stays null until init runs. For that reason init must come before getDemoData. Each call of init
 * replaces every bean with fresh defaults, and beans handed out earlier are no longer in the map.
 */
package com.ralralio.homecontroller.linkagecontrol;

import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DemoLinkManager {
    private DemoLinkManager() {
    }
    
    public static class LazyHolder {
        private static final DemoLinkManager INSTANCE = new DemoLinkManager();
        
        private LazyHolder() {
        }
    }
    
    public static DemoLinkManager getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    /**
     * Null until init; each key equals the id passed as the first argument of its bean.
     */
    private ConcurrentMap<Integer, DemoDataBean> mDevices;
    
    /**
     * Returns the stored bean itself, so a caller's setters change the state every other caller
     * sees; an id that is not in the map gives null.
     */
    public DemoDataBean getDemoData(int deviceId) {
        return mDevices.get(deviceId);
    }
    
    public void init() {
        mDevices = new ConcurrentHashMap<>();
        //room1 空调
        DemoDataBean demoDataBean = new DemoDataBean(1, 0, 2, 1, 26f);
        mDevices.put(1, demoDataBean);
        
        demoDataBean = new DemoDataBean(4, 0, 2, 1, 26f);
        mDevices.put(4, demoDataBean);
        
        demoDataBean = new DemoDataBean(5, 1, 2, 4, 18f);
        mDevices.put(5, demoDataBean);
        
        demoDataBean = new DemoDataBean(2, 1, 0, 0, 18.5f);
        mDevices.put(2, demoDataBean);
        demoDataBean = new DemoDataBean(3, 1, 0, 0, 27f);
        mDevices.put(3, demoDataBean);
        demoDataBean = new DemoDataBean(6, 0, 0, 0, 27.5f);
        mDevices.put(6, demoDataBean);
        
        demoDataBean = new DemoDataBean(101, 1, 0, 0, 0);
        mDevices.put(101, demoDataBean);
        demoDataBean = new DemoDataBean(102, 1, 0, 0, 0);
        mDevices.put(102, demoDataBean);
        demoDataBean = new DemoDataBean(103, 1, 1, 0, 0);
        mDevices.put(103, demoDataBean);
        demoDataBean = new DemoDataBean(104, 1, 0, 0, 0);
        mDevices.put(104, demoDataBean);
        demoDataBean = new DemoDataBean(105, 1, 0, 0, 1);
        mDevices.put(105, demoDataBean);
        
        demoDataBean = new DemoDataBean(201, 100, 0, 0, 0);
        mDevices.put(201, demoDataBean);
        
        demoDataBean = new DemoDataBean(202, 0, 0, 0, 0);
        mDevices.put(202, demoDataBean);
        
        demoDataBean = new DemoDataBean(301, 1, 2, 1, 0f);
        mDevices.put(301, demoDataBean);
        
        demoDataBean = new DemoDataBean(302, 1, 2, 1, 0f);
        mDevices.put(302, demoDataBean);
        
        demoDataBean = new DemoDataBean(401, 1, 1, 0, 45f);
        // Ids 401 and 402 are the only beans given a second temperature.
        demoDataBean.setTemperature2(42.5f);
        mDevices.put(401, demoDataBean);
        demoDataBean = new DemoDataBean(402, 0, 1, 0, 45f);
        demoDataBean.setTemperature2(36f);
        mDevices.put(402, demoDataBean);
        
        demoDataBean = new DemoDataBean(501, 1, 0, 0, 64f);
        mDevices.put(501, demoDataBean);
    }
}
