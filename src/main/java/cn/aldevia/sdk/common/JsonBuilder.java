package cn.aldevia.sdk.common;

import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Fluent building of a {@link JSONObject}.
 */
public class JsonBuilder {
    private final JSONObject mJson;

    public JsonBuilder() {
        mJson = new JSONObject();
    }

    public JsonBuilder(JSONObject json) {
        mJson = json != null ? json : new JSONObject();
    }

    /**
     * From a map of values (maps, collections and arrays in it become JSON objects and arrays).
     */
    public JsonBuilder(Map<String, ?> map) {
        this(map != null ? new JSONObject(map) : null);
    }

    /**
     * From JSON object text; text that is no JSON object starts an empty object.
     */
    public JsonBuilder(String json) {
        this(parse(json));
    }

    public static JsonBuilder newJsonBuilder() {
        return new JsonBuilder();
    }

    /**
     * Any object as JSON: a JSONObject or JSON text as it is, other objects through their fields.
     */
    public static JsonBuilder toJson(Object obj) {
        if (obj instanceof JSONObject) {
            return new JsonBuilder((JSONObject) obj);
        }
        if (obj instanceof String) {
            return new JsonBuilder((String) obj);
        }
        return new JsonBuilder(new Gson().toJson(obj));
    }

    /**
     * A JsonBuilder value is put as its object; a null value removes the key.
     */
    public JsonBuilder put(String key, Object value) {
        mJson.put(key, value instanceof JsonBuilder ? ((JsonBuilder) value).toJsonObj() : value);
        return this;
    }

    public JsonBuilder putNotNull(String key, Object value) {
        return value == null ? this : put(key, value);
    }

    /**
     * The bytes as hex text ("" for null).
     */
    public JsonBuilder putBytesToHex(String key, byte[] bytes) {
        return put(key, ByteUtil.bytesToHex(bytes));
    }

    public JsonBuilder putNotNullBytesToHex(String key, byte[] bytes) {
        return bytes == null ? this : putBytesToHex(key, bytes);
    }

    public JSONObject toJsonObj() {
        return mJson;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    private static JSONObject parse(String json) {
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }
}
