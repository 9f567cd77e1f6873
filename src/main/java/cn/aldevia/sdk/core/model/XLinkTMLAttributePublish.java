/*
 * An attribute-upload message that adds a single payload string to AbsThingModel. Each override
 * first calls the superclass version and then handles payload. This way the base fields are
 * hashed, written, copied, parsed and compared alongside payload.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 自定义消息 - 属性上传
 * </p>
 */
public class XLinkTMLAttributePublish extends AbsThingModel<XLinkTMLAttributePublish> {

    private static final String JSON_FIELD_PAYLOAD = "payload";
    private String payload;

    /**
     * <p>
     * 以hashCode为种子，配置相关的hash信息，包括新字段hash
     * </p>
     */
    @Override
    public int generateHashCode(int seed) {

        // The base fields seed the hash first; payload's hash is then added, with null adding 0.
        seed = super.generateHashCode(seed);

        seed += (null != payload ? payload.hashCode() : 0);
        return seed;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        super.putJson(builder);
        // The key is the same constant that generateInstance reads, so serialized output can be
        // parsed back.
        builder.put(JSON_FIELD_PAYLOAD, StringUtil.wrapEmptyString(payload));
    }

    @NotNull
    @Override
    public XLinkTMLAttributePublish createInstance() {
        // Returns a new, empty instance of this exact subclass rather than of the base type.
        return new XLinkTMLAttributePublish();
    }

    @Override
    public void copy(@NotNull XLinkTMLAttributePublish destObj, @NotNull XLinkTMLAttributePublish content, boolean deepClone) {
        super.copy(destObj, content, deepClone);

        // Strings are immutable, so copying the reference is enough whether or not deepClone is
        // set.
        destObj.payload = content.payload;
    }

    @NotNull
    @Override
    public XLinkTMLAttributePublish generateInstance(@Nullable JSONObject src) {
        XLinkTMLAttributePublish instance = super.generateInstance(src);
        if (null != src) {
            // optString is used so a missing payload key does not stop parsing of the base fields
            // already read by super.
            instance.payload = src.optString(JSON_FIELD_PAYLOAD);
        }
        return instance;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkTMLAttributePublish comparator) {
        // Both the base fields and payload must match; payload is compared null-safely with
        // isObjEquals.
        return super.isFieldEquals(comparator) &&
                CommonUtil.isObjEquals(comparator.payload, payload);
    }

}
