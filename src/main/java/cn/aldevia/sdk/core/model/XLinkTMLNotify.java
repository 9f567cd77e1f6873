/*
 * A mutable, Serializable holder for one attribute or event notification. It implements both the
 * attribute and the event notify interfaces over a single set of fields. Setters fill it, getters
 * serve either interface, and toString writes it as JSON.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;

import java.io.Serializable;

/**
 * 自定义数据中心的 属性点 或 系统事件 通知类
 */
public class XLinkTMLNotify implements IXLinkTMLNotifyAttribute, IXLinkTMLNotifyEvent, Serializable {

    private int type;
    private int deviceId;
    private String deviceTag;
    private String eventName;
    private int fromSource;
    /**
     * Kept as a String; toString passes it through a JsonBuilder constructor instead of writing it
     * as plain text.
     */
    private String content;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceTag() {
        return deviceTag;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public int getFromSource() {
        return fromSource;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // fromSource is written under the key "from". Content goes through new
        // JsonBuilder(content), while the other fields are put directly.
        return new JsonBuilder()
                .put("deviceTag", deviceTag)
                .put("deviceId", deviceId)
                .put("type", type)
                .put("eventName", eventName)
                .put("from", fromSource)
                .put("content", new JsonBuilder(content))
                .toString();
    }
}
