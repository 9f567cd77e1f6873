/*
 * A system-event report message that adds an event name and event content to AbsThingModel. Every
 * override calls the superclass first and then handles the two strings. The base fields therefore
 * go into the hash, the JSON, copies, parsing and equality together with the event fields. The
 * JSON keys are event_name and event_content.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 自定义消息 - 系统事件上报
 */
public class XLinkTMLEventReport extends AbsThingModel<XLinkTMLEventReport> {

    private static final String JSON_FIELD_EVENT_NAME = "event_name";
    private static final String JSON_FIELD_EVENT_CONTENT = "event_content";
    private String eventName;
    private String eventContent;

    /**
     * <p>
     * 以hashCode为种子，配置相关的hash信息，包括新字段hash
     * </p>
     */
    @Override
    public int generateHashCode(int seed) {

        // The base fields seed the hash first; after that the name and content hashes are added,
        // and a null adds 0.
        seed = super.generateHashCode(seed);

        // Order does not change the sum, so swapping name and content between two reports gives
        // the same hash.
        seed += (null != eventName ? eventName.hashCode() : 0);
        seed += (null != eventContent ? eventContent.hashCode() : 0);
        return seed;
    }


    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        super.putJson(builder);
        // Both keys are the same constants that generateInstance reads, so the written JSON can be
        // read back.
        builder.put(JSON_FIELD_EVENT_NAME, StringUtil.wrapEmptyString(eventName))
                .put(JSON_FIELD_EVENT_CONTENT, StringUtil.wrapEmptyString(eventContent));
    }

    @NotNull
    @Override
    public XLinkTMLEventReport createInstance() {
        // Returns a new, empty instance of this exact subclass.
        return new XLinkTMLEventReport();
    }

    @Override
    public void copy(@NotNull XLinkTMLEventReport destObj, @NotNull XLinkTMLEventReport content, boolean deepClone) {
        super.copy(destObj, content, deepClone);

        // Both fields are immutable Strings, so copying the references is enough whatever
        // deepClone says.
        destObj.eventName = content.eventName;
        destObj.eventContent = content.eventContent;
    }

    @NotNull
    @Override
    public XLinkTMLEventReport generateInstance(@Nullable JSONObject src) {
        XLinkTMLEventReport instance = super.generateInstance(src);
        if (null != src) {
            // The opt lookups let either key be missing without stopping parsing of the base
            // fields already read by super.
            instance.eventName = src.optString(JSON_FIELD_EVENT_NAME);
            instance.eventContent = src.optString(JSON_FIELD_EVENT_CONTENT);
        }
        return instance;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkTMLEventReport comparator) {
        // All of the base fields, the name and the content must match; the strings are compared
        // null-safely with isObjEquals.
        return super.isFieldEquals(comparator) &&
                CommonUtil.isObjEquals(comparator.eventName, eventName) &&
                CommonUtil.isObjEquals(comparator.eventContent, eventContent);
    }

}
