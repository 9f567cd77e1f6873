/*
 * Holds, as a process-wide singleton, the triggers read from the current gateway, so scene screens
 * can look them up by mode or id. setData replaces the list from a gateway download, and the other
 * methods edit it in place. Scenes are told apart by the trigger name prefixes "1-" to "4-";
 * setData drops names starting "5-". The manager also keeps the current gateway id and a lazily
 * created map of scene device sections.
 */
package com.ralralio.homecontroller.scenesetting;

import cn.aldevia.sdk.core.model.XLinkTrigger;

import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SceneTriggerManager {

	/**
	 * The holder class is initialised on the first call, so the instance is created lazily and
	 * only once by class initialisation.
	 */
	public static SceneTriggerManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	public static class LazyHolder {
		private static final SceneTriggerManager INSTANCE = new SceneTriggerManager();

		private LazyHolder() {
		}
	}

	private ArrayList<TriggerSection> triggerList = new ArrayList<>();
	public int currentGateWayId;

	public static final int MODE_BACKHOME = 1;
	public static final int MODE_GOOUT = 2;
	public static final int MODE_SLEEP = 3;
	public static final int MODE_HOLIDAY = 4;

	private HashMap<String, ArrayList<SceneDeviceSection>> map;

	/**
	 * Replaces all stored triggers. Each kept trigger is wrapped in a TriggerSection tagged with
	 * gateWayId, and triggers named "5-..." are skipped.
	 */
	public void setData(int gateWayId,List<XLinkTrigger> xLinkTriggerList) {
		triggerList.clear();
		for (int i = 0; i < xLinkTriggerList.size(); i++) {
			if (!xLinkTriggerList.get(i).getName().startsWith("5-")){
				TriggerSection trigger = new TriggerSection(xLinkTriggerList.get(i));
				trigger.setGateWayId(gateWayId);
				triggerList.add(trigger);
			}

		}
	}

	public ArrayList<TriggerSection> getData() {
		return triggerList;
	}

	public TriggerSection getSceneTrigger(int mode) {
		Iterator<TriggerSection> it = triggerList.iterator();
		while (it.hasNext()) {
			TriggerSection scene = it.next();
			// && binds tighter than ||, so each line pairs one mode with its prefix. For example,
			// MODE_SLEEP (3) matches the first name starting "3-". With no match the method
			// returns null.
			if (mode == MODE_BACKHOME && scene.t.getName().startsWith("1-")
					|| mode == MODE_GOOUT && scene.t.getName().startsWith("2-")
					|| mode == MODE_SLEEP && scene.t.getName().startsWith("3-")
					|| mode == MODE_HOLIDAY &&  scene.t.getName().startsWith("4-")) {
				return scene;

			}
		}
		return null;
	}

	public void deleteXLinkTrigger(XLinkTrigger deleteXLinkTrigger) {
		if (triggerList != null) {
			for (int i = 0; i < triggerList.size(); i++) {
				if (deleteXLinkTrigger.getId() == triggerList.get(i).t.getId()) {
					// Stepping i back after a removal rechecks the element shifted into slot i, so
					// every trigger with the id is removed, not only the first.
					triggerList.remove(i--);
				}
			}
		}
	}

	/**
	 * Each incoming trigger replaces the wrapped trigger of every stored section with the same id.
	 * Incoming ids that are not stored are ignored, not added.
	 */
	public void upDateXLinkTrigger(List<XLinkTrigger> updataXLinkTriggers) {
		if (triggerList != null) {
			for (int i = 0; i < updataXLinkTriggers.size(); i++) {
				for (int j = 0; j < triggerList.size(); j++) {
					if (updataXLinkTriggers.get(i).getId() == triggerList
							.get(j).t.getId()) {
						triggerList.get(j).t = updataXLinkTriggers.get(i);
					}
				}
			}
		}
	}

	/**
	 * 根据id取Trigger
	 */
	public XLinkTrigger getXLinkTrigger(int id) {
		Iterator<TriggerSection> iterator = getData().iterator();

		while (iterator.hasNext()) {
			TriggerSection section = iterator.next();
			if (section.t.getId() == id) {
				return section.t;
			}
		}
		return null;
	}

	/**
	 * 添加Trigger
	 */
	public void addXLinkTrigger(int gateWayId,XLinkTrigger addXLinkTrigger) {
		// Appends without checking for an existing id, so a trigger added twice is stored twice.
		if (triggerList != null) {
			TriggerSection trigger = new TriggerSection(addXLinkTrigger);
			trigger.setGateWayId(gateWayId);
			triggerList.add(trigger);

		}
	}

	public void clear() {
		if (triggerList != null) {
			triggerList.clear();
		}
	}

	/**
	 * The map is created on first use. The method is synchronized, so concurrent first calls share
	 * one map.
	 */
	public synchronized HashMap<String, ArrayList<SceneDeviceSection>> getMap() {
		if (map == null) {
			map = new HashMap<>();
		}
		return map;
	}

	public int getCurrentGateWayId() {
		return currentGateWayId;
	}

	public void setCurrentGateWayId(int currentGateWayId) {
		this.currentGateWayId = currentGateWayId;
	}
}
