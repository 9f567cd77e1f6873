/*
 * Keeps a per-device registry of TML event subscription holders and turns changes to it into MQTT
 * topic subscribe or unsubscribe calls. Holders are grouped in a map keyed by a device tag built
 * from each holder's mac and pid, and every read or write of a group runs under a lock on that
 * map. Subclasses supply two hooks: one maps a holder to its topic, and the other carries out the
 * subscription for an array of topics. Register and unregister update the map first and then
 * forward the collected topics. The bulk methods read holders back out of the map to resubscribe
 * or drop them.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.model.TMLEventRegisterHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseMQTTClientManager implements ITMLEventOperation {
    /**
     * Maps a device tag to that device's holders, and is also the monitor for every synchronized
     * block here. Groups emptied by unregister stay in the map; only the unsubscribe-all methods
     * remove keys.
     */
    private final Map<String, Set<TMLEventRegisterHolder>> tmlEventHolders = new HashMap<>();

    /**
     * 订阅接口
     *
     * @param isSubscribed 是否订阅
     * @param topics       topic数组
     * @param objects      objects
     */
    public abstract void handleTMLEventTopicsSubscription(boolean isSubscribed, @NotNull String[] topics, Object... objects);

    /**
     * 生成订阅的tml事件topic
     *
     * @param holder holder
     */
    public abstract @Nullable String generateTMLEventSubscribedTopics(@NotNull TMLEventRegisterHolder holder);


    /**
     * Returns null rather than an empty array, so callers skip the subscription hook when no
     * holder produced a topic.
     */
    private @Nullable String[] convertTopics2TopicArray(Collection<String> topicCollection) {
        if (topicCollection.size() > 0) {
            return topicCollection.toArray(new String[topicCollection.size()]);
        }
        return null;
    }

    /**
     * Builds the same key that the lookup methods build from mac and pid, so registrations and
     * queries reach the same group.
     */
    private String getUnionDeviceTag(TMLEventRegisterHolder holder) {
        String mac = holder.getMac();
        String pid = holder.getPid();
        return CoreDeviceHelper.generateDeviceTag(mac, pid);
    }

    /**
     * 获取设备的所有 tml 事件订阅请求
     *
     * @param mac 设备mac
     * @param pid 设备pid
     * @return set<TMLEventRegisterHolder>
     */
    public @NotNull Set<TMLEventRegisterHolder> getAllTMLEventRequestSubscribed4Device(String mac, String pid) {
        // Results go into a new set, so the caller can change it without touching the registry.
        Set<TMLEventRegisterHolder> result = new HashSet<>();
        String deviceTag = CoreDeviceHelper.generateDeviceTag(mac, pid);
        synchronized (tmlEventHolders) {
            Set<TMLEventRegisterHolder> registerHolders = tmlEventHolders.get(deviceTag);
            if (registerHolders != null) {
                result.addAll(registerHolders);
            }
            return result;
        }
    }


    /**
     * 获取当前已订阅的 tml 事件
     *
     * @param holders   收集结果集
     * @param deviceTag 设备唯一标识（mac + pid）,如果为null，则遍历全部。
     */
    public void getAllTMLEvents(@Nullable Collection<TMLEventRegisterHolder> holders, @Nullable String deviceTag) {
        if (holders == null) {
            return;
        }
        synchronized (tmlEventHolders) {
            // A null tag merges every device's holders into the given collection; a tag with no
            // group adds nothing.
            if (deviceTag != null) {
                Set<TMLEventRegisterHolder> registerHolders = tmlEventHolders.get(deviceTag);
                if (registerHolders != null) {
                    holders.addAll(registerHolders);
                }
            } else {
                for (Set<TMLEventRegisterHolder> registerHolders : tmlEventHolders.values()) {
                    if (registerHolders != null) {
                        holders.addAll(registerHolders);
                    }
                }
            }
        }
    }

    /**
     * 处理所有已订阅事件
     *
     * @param isSubscribed true:订阅所有事件 false:取消订阅所有事件
     */
    public void handleAllTMLEventTopicsSubscription(boolean isSubscribed) {
        // With an empty registry nothing is collected and the hook is never called.
        if (tmlEventHolders.size() > 0) {
            Set<TMLEventRegisterHolder> holders = new HashSet<>(tmlEventHolders.size());
            // Holders are copied out before any clearing, so the unsubscribe below still knows
            // which topics to drop.
            getAllTMLEvents(holders, null);
            //如果取消所有订阅，则清除本地容器数据
            if (!isSubscribed) {
                // On unsubscribe the registry is emptied first and the copied holders alone drive
                // the hook call. On subscribe the registry is kept, so topics are sent again for
                // holders already held.
                synchronized (tmlEventHolders) {
                    tmlEventHolders.clear();
                }
            }
            //如果tml事件订阅请求队列不为空,则继续处理
            if (holders.size() > 0) {
                handleRequestTMLEventTopicsSubscription(isSubscribed, holders);
            }
        }
    }

    /**
     * 处理目标设备所有已订阅事件
     *
     * @param isSubscribed true:订阅目标设备所有事件 false:取消订阅目标设备所有事件
     */
    public void handleAllTargetTMLEventTopicsSubscription(boolean isSubscribed, @NotNull String deviceTag) {
        // The size check is on the whole map, not this tag. An unknown tag collects nothing, its
        // remove does nothing, and no hook call follows.
        if (tmlEventHolders.size() > 0) {
            Set<TMLEventRegisterHolder> holders = new HashSet<>(tmlEventHolders.size());
            getAllTMLEvents(holders, deviceTag);
            //如果取消所有订阅，则清除本地容器数据
            if (!isSubscribed) {
                synchronized (tmlEventHolders) {
                    tmlEventHolders.remove(deviceTag);
                }
            }

            //如果tml事件订阅请求队列不为空,则继续处理
            if (holders.size() > 0) {
                handleRequestTMLEventTopicsSubscription(isSubscribed, holders);
            }
        }
    }


    /**
     * 根据holder列表批量处理订阅或取消订阅topic
     *
     * @param isSubscribed 是否订阅
     * @param holders      holders
     */
    public void handleRequestTMLEventTopicsSubscription(boolean isSubscribed, @NotNull Collection<TMLEventRegisterHolder> holders) {
        // Holders whose topic hook returns null are left out; for example, three holders with one
        // null topic give a two-element array. The hook still receives the full holders collection
        // as its single varargs object.
        List<String> topics = new ArrayList<>(holders.size());
        for (TMLEventRegisterHolder holder : holders) {
            String topic = generateTMLEventSubscribedTopics(holder);
            if (topic != null) {
                topics.add(topic);
            }
        }
        String[] topicArray = convertTopics2TopicArray(topics);
        if (topicArray != null) {
            handleTMLEventTopicsSubscription(isSubscribed, topicArray, holders);
        }
    }

    /**
     * Returns true as soon as any holder in the device's group has the given event name, compared
     * with StringUtil.equals. A device with no group gives false.
     */
    public boolean isTMLEventRequestSubscribed4Device(String mac, String pid, String eventName) {
        String deviceTag = CoreDeviceHelper.generateDeviceTag(mac, pid);
        synchronized (tmlEventHolders) {
            Set<TMLEventRegisterHolder> registerHolders = tmlEventHolders.get(deviceTag);
            if (registerHolders != null) {
                for (TMLEventRegisterHolder holder : registerHolders) {
                    if (StringUtil.equals(holder.getEventName(), eventName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Adds each non-null holder to its device group, creating the group on first use, and collects
     * its topic while still holding the lock. One subscribe call then covers all collected topics
     * outside the lock; if no topic was produced, no call is made.
     */
    @Override
    public void registerTMLReportEventsSubscription(List<TMLEventRegisterHolder> holders) {
        List<String> topics = new ArrayList<>(holders.size());
        synchronized (tmlEventHolders) {
            for (TMLEventRegisterHolder holder : holders) {
                if (holder != null) {
                    String deviceTag = getUnionDeviceTag(holder);
                    Set<TMLEventRegisterHolder> registerHolders = tmlEventHolders.get(deviceTag);
                    if (registerHolders == null) {
                        registerHolders = new HashSet<>();
                        tmlEventHolders.put(deviceTag, registerHolders);
                    }
                    registerHolders.add(holder);
                    String topic = generateTMLEventSubscribedTopics(holder);
                    if (topic != null) {
                        topics.add(topic);
                    }
                }
            }
        }
        String[] topicArray = convertTopics2TopicArray(topics);
        if (topicArray != null) {
            handleTMLEventTopicsSubscription(true, topicArray, holders);
        }

    }

    /**
     * Removes each non-null holder from its device group and adds its topic whenever that device
     * has a group, even if the holder was not in it. Holders of devices with no group add no
     * topic. The single unsubscribe call runs after the lock is released.
     */
    @Override
    public void unregisterTMLReportEventsSubscription(List<TMLEventRegisterHolder> holders) {
        List<String> topics = new ArrayList<>(holders.size());
        synchronized (tmlEventHolders) {
            for (TMLEventRegisterHolder holder : holders) {
                if (holder != null) {
                    String deviceTag = getUnionDeviceTag(holder);
                    Set<TMLEventRegisterHolder> registerHolders = tmlEventHolders.get(deviceTag);
                    if (registerHolders != null) {
                        registerHolders.remove(holder);
                        String topic = generateTMLEventSubscribedTopics(holder);
                        if (topic != null) {
                            topics.add(topic);
                        }
                    }
                }
            }
        }
        String[] topicArray = convertTopics2TopicArray(topics);
        if (topicArray != null) {
            handleTMLEventTopicsSubscription(false, topicArray, holders);
        }
    }
}
