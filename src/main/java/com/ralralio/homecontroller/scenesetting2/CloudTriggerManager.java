/*
 * Process-wide holder for a list of triggers, each wrapped in a TriggerSection tagged with a
 * gateway id, and for a map from string keys to lists of scene device entries. Callers clear the
 * list, add triggers one at a time, and later replace or remove them by matching XLinkTrigger ids.
 * getData hands out the live list itself, so this holder and its readers see the same entries and
 * the same changes.
 */
package com.ralralio.homecontroller.scenesetting2;

import cn.aldevia.sdk.core.model.XLinkTrigger;

import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudTriggerManager {

    private ArrayList<TriggerSection> triggerList = new ArrayList<>();

    private HashMap<String, ArrayList<SceneDeviceSection>> map;


    /**
     * The single instance is created the first time LazyHolder is used, and class initialization
     * makes that happen once.
     */
    public static class LazyHolder {
        private static final CloudTriggerManager INSTANCE = new CloudTriggerManager();

        private LazyHolder() {
        }
    }

    public static CloudTriggerManager getInstance() {
        return CloudTriggerManager.LazyHolder.INSTANCE;
    }


    public void clear() {
        if (triggerList != null) {
            triggerList.clear();
        }
    }

    public void addXLinkTrigger(int gateWayId, XLinkTrigger xLinkTrigger) {
        if (triggerList != null) {
            TriggerSection triggerSection = new TriggerSection(xLinkTrigger);
            triggerSection.setGateWayId(gateWayId);
            triggerList.add(triggerSection);
        }
    }


    public void deleteXLinkTrigger(XLinkTrigger xLinkTrigger) {
        if (triggerList != null) {
            // Stepping i back after a removal makes the loop recheck the index the next entry has
            // shifted into, so every entry with that id is removed, not just the first.
            for (int i = 0; i < triggerList.size(); i++) {
                if (xLinkTrigger.getId() == triggerList.get(i).t.getId()) {
                    triggerList.remove(i--);
                }
            }
        }
    }

    public void upDateXLinkTrigger(List<XLinkTrigger> xLinkTrigger) {
        if (triggerList != null) {
            for (int i = 0; i < xLinkTrigger.size(); i++) {
                for (int j = 0; j < triggerList.size(); j++) {
                    // Each incoming trigger replaces the t of every stored section with the same
                    // id; incoming triggers with no stored match are ignored, not added.
                    if (xLinkTrigger.get(i).getId() == triggerList.get(j).t.getId()) {
                        triggerList.get(j).t = xLinkTrigger.get(i);
                    }
                }
            }
        }

    }


    public ArrayList<TriggerSection> getData() {
        return triggerList;
    }

    /**
     * Returns the first stored trigger whose id matches, or null when none does.
     */
    public XLinkTrigger getXLinkTrigger(int id) {
        for (TriggerSection t : triggerList) {

            if (t.t.getId() == id) {
                return t.t;
            }
        }
        return null;
    }


    /**
     * Synchronized so that two threads calling at the same time cannot each create a map; every
     * later call returns the same map.
     */
    public synchronized HashMap<String, ArrayList<SceneDeviceSection>> getMap() {
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }


}
