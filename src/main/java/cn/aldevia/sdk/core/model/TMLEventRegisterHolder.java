/*
 * Immutable value holding a device mac, product id and event name, usable as a hash key because
 * equality and hash codes cover all three fields.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import java.util.Objects;

/**
 * 包裹事件注册信息：设备mac、pid和事件名
 */
public class TMLEventRegisterHolder {
    private final String mac;
    private final String pid;
    private final String eventName;

    public TMLEventRegisterHolder(String mac, String pid, String eventName) {
        this.mac = mac;
        this.pid = pid;
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields.
        return Objects.hash(mac, pid, eventName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a plain holder. Null
        // fields compare equal through Objects.equals.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TMLEventRegisterHolder that = (TMLEventRegisterHolder) o;
        return Objects.equals(mac, that.mac)
                && Objects.equals(pid, that.pid)
                && Objects.equals(eventName, that.eventName);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // The pid is written under the key productId.
        json.put("mac", mac)
                .put("productId", pid)
                .put("eventName", eventName);
        return json.toString();
    }
}
