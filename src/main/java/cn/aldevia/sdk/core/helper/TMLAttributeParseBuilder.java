/*
 * Parses a TML attribute payload, such as the sample above, once in the constructor. Lookups read
 * the "attribute" object, which is found on first use and cached in attrs. Malformed input does
 * not throw: obj stays null, the attributes fall back to an empty object, and isValidContent
 * reports false.
 */
package cn.aldevia.sdk.core.helper;

import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <select style="color: blue;">
 *     解析属性数据示例：{"v":"1","attribute":{"status":"write"}}
 * </select>
 */
public class TMLAttributeParseBuilder {

    public JSONObject obj;

    /**
     * 缓存json属性对象
     */
    public JSONObject attrs;

    public TMLAttributeParseBuilder(String value) {
        obj = null;
        attrs = null;
        // A parse error is swallowed and leaves obj null, so every reader below checks obj before
        // using it.
        try {
            obj = new JSONObject(value);
        } catch (JSONException e) {
        }
    }

    @Nullable
    public Object getAttributeValue(String name) {
        return getAttributes().opt(name);
    }

    @Nullable
    public <T> T getAttributeValueAsTargetType(String name) {
        Object value = getAttributeValue(name);
        // The cast is unchecked, so a wrong T only shows up as a ClassCastException where the
        // caller assigns the result.
        return (T) value;
    }

    @NotNull
    public JSONObject getAttributes() {
        // Example: for {"v":"1","attribute":{"status":"write"}}, attrs becomes {"status":"write"}
        // and getAttributeValue("status") gives "write". A missing or non-object "attribute" gives
        // an empty object instead of null.
        if (null == attrs) {
            attrs = (obj != null) ? obj.optJSONObject("attribute") : null;
            if (attrs == null) {
                attrs = new JSONObject();
            }
        }
        return attrs;
    }

    @NotNull
    public Map<String, Object> getAttributesAsMap() {
        return getAttributes().toMap();
    }

    public @Nullable String getTMLVersion() {
        return obj != null ? obj.optString("v") : null;
    }

    public boolean hasAttribute(String name) {
        JSONObject object = getAttributes();
        return object.has(name);
    }

    public boolean isValidContent() {
        // Both keys must be present, so "{}" or unparseable input yields false.
        return (obj != null) && obj.has("v") && obj.has("attribute");
    }

    @Override
    public String toString() {
        return (obj != null) ? obj.toString() : "{}";
    }

}
