/*
 * Maps string keys to JSON values in insertion order. Values come from parsing text through
 * JSONValues, from wrapping a Map, or from put. A stored JSON null is the NULL sentinel, while a
 * missing key has no entry at all. The get methods throw JSONException when a key is missing or a
 * value cannot be coerced. The opt methods return a fallback in both cases. Coercion between
 * strings, numbers and booleans is done by the helpers in JSONValues.
 */
package cn.aldevia.sdk.common.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The org.json object API the SDK uses, with unchecked {@link JSONException}s, keySet(), toMap()
 * and an iterable {@link JSONArray} (Android's org.json has neither). Keys keep insertion order.
 */
public class JSONObject {
    /**
     * The JSON null value, kept under a key as opposed to an absent key.
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            // NULL also equals a plain null, so NULL.equals(null) is true; its hashCode of 0 stays
            // consistent with that.
            return o == this || o == null;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    final Map<String, Object> mValues = new LinkedHashMap<>();

    public JSONObject() {
    }

    public JSONObject(String json) {
        Object value = JSONValues.parse(json);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("not a JSON object: " + json);
        }
        // The parsed object's entries are copied in, so this instance owns the same value objects
        // as the temporary one.
        mValues.putAll(((JSONObject) value).mValues);
    }

    public JSONObject(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Entries with a null key or a null value are skipped rather than stored as NULL.
            if (entry.getKey() != null && entry.getValue() != null) {
                mValues.put(entry.getKey().toString(), JSONValues.wrap(entry.getValue()));
            }
        }
    }

    public int length() {
        return mValues.size();
    }

    /**
     * A null value removes the key.
     */
    public JSONObject put(String name, Object value) {
        if (name == null) {
            throw new JSONException("null key");
        }
        if (value == null) {
            // A null value deletes the key; to store a JSON null, put NULL.
            mValues.remove(name);
        } else {
            mValues.put(name, JSONValues.checkNumber(value));
        }
        return this;
    }

    public JSONObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, int value) {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    public Object remove(String name) {
        return mValues.remove(name);
    }

    public boolean has(String name) {
        return mValues.containsKey(name);
    }

    public boolean isNull(String name) {
        Object value = mValues.get(name);
        // True both for a missing key and for a key holding NULL.
        return value == null || value == NULL;
    }

    public Iterator<String> keys() {
        return mValues.keySet().iterator();
    }

    public Set<String> keySet() {
        return mValues.keySet();
    }

    public Object opt(String name) {
        return name == null ? null : mValues.get(name);
    }

    public Object get(String name) {
        Object value = opt(name);
        // A key holding NULL returns NULL without throwing; only a missing key throws.
        if (value == null) {
            throw new JSONException("no value for " + name);
        }
        return value;
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }

    public boolean optBoolean(String name, boolean fallback) {
        // The strings "true" and "false" count as well, in any case; anything else, such as 1,
        // gives the fallback.
        Boolean value = JSONValues.toBoolean(opt(name));
        return value != null ? value : fallback;
    }

    public int getInt(String name) {
        // The long is cast to int, so "3.9" becomes 3 and 4294967297 becomes 1 after truncation.
        return (int) JSONValues.longValue(name, get(name), "int");
    }

    public int optInt(String name) {
        return optInt(name, 0);
    }

    public int optInt(String name, int fallback) {
        // Strings are parsed as numbers; for example, "7" gives 7, "7.8" gives 7, and "abc" gives
        // the fallback.
        return JSONValues.intValue(opt(name), fallback);
    }

    public long getLong(String name) {
        return JSONValues.longValue(name, get(name), "long");
    }

    public long optLong(String name) {
        return optLong(name, 0L);
    }

    public long optLong(String name, long fallback) {
        Long value = JSONValues.toLong(opt(name));
        return value != null ? value : fallback;
    }

    public String getString(String name) {
        Object value = get(name);
        // A stored JSON null gives the text "null"; any other value gives its toString.
        return value == NULL ? "null" : value.toString();
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String fallback) {
        return JSONValues.text(opt(name), fallback);
    }

    public JSONArray getJSONArray(String name) {
        Object value = get(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw JSONValues.typeMismatch(name, value, "JSONArray");
    }

    public JSONArray optJSONArray(String name) {
        Object value = opt(name);
        // A missing key or a value of another type both give null, without throwing.
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONObject getJSONObject(String name) {
        Object value = get(name);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw JSONValues.typeMismatch(name, value, "JSONObject");
    }

    public JSONObject optJSONObject(String name) {
        Object value = opt(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * The content as plain maps, lists and values (JSON null as null).
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            map.put(entry.getKey(), JSONValues.unwrap(entry.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        JSONValues.write(sb, this);
        return sb.toString();
    }
}
