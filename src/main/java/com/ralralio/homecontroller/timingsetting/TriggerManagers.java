/*
 * Keeps triggers in a map keyed by "hostId-exId-deviceId" and flattens them into a header section
 * followed by one section per trigger. Updates and deletes change the map's list and then rebuild
 * the flattened list through getData.
 */
package com.ralralio.homecontroller.timingsetting;

import cn.aldevia.sdk.core.model.XLinkTrigger;

import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class TriggerManagers {

    private ArrayList<TriggerSection> triggerList = new ArrayList<>();

    private HashMap<String, ArrayList<XLinkTrigger>> hashMap = new HashMap<>();


    public static TriggerManagers getInstance() {

        return LazyHolder.INSTANCE;
    }


    public static class LazyHolder {
        private static final TriggerManagers INSTANCE = new TriggerManagers();

        private LazyHolder() {
        }
    }

    public void setData(String hostId, String exId, String deviceId, List<XLinkTrigger> xLinkTrigger) {

        // The cast requires the caller's list to be an ArrayList; any other List type throws
        // ClassCastException.
        setHashMapData(hostId, exId, deviceId, (ArrayList<XLinkTrigger>) xLinkTrigger);

    }


    public void upDateXLinkTrigger(String key, List<XLinkTrigger> xLinkTrigger) {
        ArrayList<XLinkTrigger> list = getHashMapData().get(key);
        if (list != null) {
            for (int i = 0; i < xLinkTrigger.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (xLinkTrigger.get(i).getId() == list.get(j).getId()) {
                        list.set(j, xLinkTrigger.get(i));
                    }
                }
            }
            getData();
        }
    }


    public void deleteXLinkTrigger(String key, XLinkTrigger xLinkTrigger) {
        ArrayList<XLinkTrigger> list = getHashMapData().get(key);

        if (list != null) {
            // remove(Object) matches with equals and drops only the first equal element.
            list.remove(xLinkTrigger);
            getData();
        }
    }

    public ArrayList<TriggerSection> getData() {
        triggerList.clear();

        Iterator<Map.Entry<String, ArrayList<XLinkTrigger>>> iterator = getHashMapData().entrySet().iterator();
        // This is an if, not a loop, so only the first entry the iterator yields is flattened.
        // With several keys, HashMap ordering decides which entry that is.
        if (iterator.hasNext()) {
            Map.Entry<String, ArrayList<XLinkTrigger>> stringArrayListEntry = iterator.next();
            String hostId = stringArrayListEntry.getKey();
            // The header carries the whole composed key, not just the host part.
            TriggerSection hosetSection = new TriggerSection(true, hostId);
            triggerList.add(hosetSection);
            ArrayList<XLinkTrigger> ts = stringArrayListEntry.getValue();

            for (int i = 0; i < ts.size(); i++) {
                TriggerSection triggerSection = new TriggerSection(ts.get(i));
                triggerList.add(triggerSection);
            }
        }

        return triggerList;
    }

    /**
     * Returns the list from the last getData call without rebuilding it.
     */
    public ArrayList<TriggerSection> getDryData() {
        return triggerList;
    }

    public HashMap<String, ArrayList<XLinkTrigger>> getHashMapData() {
        return hashMap;
    }


    public void setHashMapData(String hostId, String exId, String deviceId, ArrayList<XLinkTrigger> xLinkTrigger) {
        // "a", "b", "c" give the key "a-b-c". Putting the same triple again replaces the earlier
        // list, and the map keeps the caller's list object itself.
        hashMap.put(hostId + "-" + exId + "-" + deviceId, xLinkTrigger);
    }


}
