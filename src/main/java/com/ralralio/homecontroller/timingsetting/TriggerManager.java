/*
 * Keeps, as one process-wide instance, the triggers read from gateways, split into timer sections
 * and scene sections, plus the gateway id that new timers go to. setData fills both lists from a
 * gateway's answer. The update, add and delete methods patch only the timer list, matching by
 * trigger id. getData returns the live list object, so holders of it see later changes.
 */
package com.ralralio.homecontroller.timingsetting;

import cn.aldevia.sdk.core.model.XLinkTrigger;

import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;

import java.util.ArrayList;
import java.util.List;

public class TriggerManager {

    private ArrayList<TriggerSection> triggerList = new ArrayList<>();

    public int getCurrentGateWayId() {
        return currentGateWayId;
    }

    public void setCurrentGateWayId(int currentGateWayId) {
        this.currentGateWayId = currentGateWayId;
    }

    public int currentGateWayId;

    public static TriggerManager getInstance() {

        return TriggerManager.LazyHolder.INSTANCE;
    }

    private ArrayList<TriggerSection> triggerSceneList = new ArrayList<>();


    /**
     * INSTANCE is created when getInstance first touches LazyHolder, and the JVM runs class
     * initialisation once.
     */
    public static class LazyHolder {
        private static final TriggerManager INSTANCE = new TriggerManager();

        private LazyHolder() {
        }
    }

    // Triggers named "5-..." are timers; all others belong to scenes
    public void setData(int gateWayId, List<XLinkTrigger> list) {
        if (triggerList == null) {

            triggerList = new ArrayList<>();

            triggerSceneList = new ArrayList<>();

        }
        // Only the timer list is cleared on each call. It therefore holds the timers of the latest
        // gateway passed in, while triggerSceneList keeps gaining entries until clear().
        triggerList.clear();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().startsWith("5-")) {
                TriggerSection triggerSection = new TriggerSection(list.get(i));
                triggerSection.setGateWayId(gateWayId);
                triggerSection.setEdit(false);
                triggerList.add(triggerSection);

            } else {
                TriggerSection triggerSection = new TriggerSection(list.get(i));
                triggerSection.setGateWayId(gateWayId);
                triggerSection.setEdit(false);
                triggerSceneList.add(triggerSection);
            }

        }
    }

    public void upDateXLinkTrigger(List<XLinkTrigger> list) {

        if (triggerList != null) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < triggerList.size(); j++) {
                    if (list.get(i).getId() == triggerList.get(j).t.getId()) {
                        // Only the wrapped trigger is swapped, so the section keeps its gateway id
                        // and edit flag. Every section with a matching id is replaced.
                        triggerList.get(j).t = list.get(i);
                    }
                }
            }
        }
    }

    public void addXLinkTrigger(int index, XLinkTrigger trigger) {
        if (triggerList != null) {
            TriggerSection triggerSection = new TriggerSection(trigger);
            triggerSection.setGateWayId(index);
            triggerList.add(triggerSection);
        }
    }

    public void deleteXLinkTrigger(XLinkTrigger xLinkTrigger) {
        if (triggerList != null) {
            for (int i = 0; i < triggerList.size(); i++) {
                if (xLinkTrigger.getId() == (triggerList.get(i).t).getId()) {
                    // Stepping i back rechecks the element that shifted into slot i. For ids
                    // [3,7,7] and a delete of 7, both 7s are removed.
                    triggerList.remove(i--);
                }
            }
        }
    }


    public ArrayList<TriggerSection> getData() {
        return triggerList;
    }

    /**
     * Linear search by id; returns null when no timer matches.
     */
    public XLinkTrigger getXLinkTrigger(int id) {
        for (TriggerSection triggerSection : triggerList) {
            if (triggerSection.t.getId() == id) {
                return triggerSection.t;
            }
        }
        return null;
    }

    public XLinkTrigger getSceneXLinkTrigger(int id) {
        for (TriggerSection triggerSection : triggerSceneList) {
            if (triggerSection.t.getId() == id) {
                return triggerSection.t;
            }
        }
        return null;
    }

    public ArrayList<TriggerSection> getTriggerSceneList() {

        return triggerSceneList;
    }

    /**
     * currentGateWayId is not reset here.
     */
    public void clear() {
      triggerList.clear();
      triggerSceneList.clear();

    }
}
