package cn.aldevia.sdk.common.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The org.json array API the SDK uses; see {@link JSONObject}. Iterable over its values.
 */
public class JSONArray implements Iterable<Object> {
    final List<Object> mValues = new ArrayList<>();

    public JSONArray() {
    }

    public JSONArray(String json) {
        Object value = JSONValues.parse(json);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("not a JSON array: " + json);
        }
        mValues.addAll(((JSONArray) value).mValues);
    }

    public JSONArray(Collection<?> values) {
        if (values != null) {
            for (Object value : values) {
                mValues.add(JSONValues.wrap(value));
            }
        }
    }

    /**
     * From a Java array of any element type.
     */
    public JSONArray(Object array) {
        if (array == null || !array.getClass().isArray()) {
            throw new JSONException("not an array: " + array);
        }
        for (int i = 0; i < Array.getLength(array); i++) {
            mValues.add(JSONValues.wrap(Array.get(array, i)));
        }
    }

    public int length() {
        return mValues.size();
    }

    @Override
    public Iterator<Object> iterator() {
        return mValues.iterator();
    }

    public JSONArray put(Object value) {
        mValues.add(value == null ? JSONObject.NULL : JSONValues.checkNumber(value));
        return this;
    }

    public JSONArray put(boolean value) {
        return put((Object) value);
    }

    public JSONArray put(int value) {
        return put((Object) value);
    }

    public JSONArray put(long value) {
        return put((Object) value);
    }

    public JSONArray put(double value) {
        return put((Object) value);
    }

    /**
     * Sets index, padding with JSON nulls up to it.
     */
    public JSONArray put(int index, Object value) {
        if (index < 0) {
            throw new JSONException("index " + index);
        }
        while (mValues.size() <= index) {
            mValues.add(JSONObject.NULL);
        }
        mValues.set(index, value == null ? JSONObject.NULL : JSONValues.checkNumber(value));
        return this;
    }

    public Object remove(int index) {
        return index < 0 || index >= mValues.size() ? null : mValues.remove(index);
    }

    public boolean isNull(int index) {
        Object value = opt(index);
        return value == null || value == JSONObject.NULL;
    }

    public Object opt(int index) {
        return index < 0 || index >= mValues.size() ? null : mValues.get(index);
    }

    public Object get(int index) {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("index " + index + " out of range [0.." + mValues.size() + ")");
        }
        return value;
    }

    public boolean getBoolean(int index) {
        Boolean value = JSONValues.toBoolean(get(index));
        if (value == null) {
            throw JSONValues.typeMismatch(index, get(index), "boolean");
        }
        return value;
    }

    public boolean optBoolean(int index) {
        Boolean value = JSONValues.toBoolean(opt(index));
        return value != null && value;
    }

    public int getInt(int index) {
        return (int) getLong(index);
    }

    public int optInt(int index) {
        return optInt(index, 0);
    }

    public int optInt(int index, int fallback) {
        Double value = JSONValues.toDouble(opt(index));
        return value != null ? value.intValue() : fallback;
    }

    public long getLong(int index) {
        Long value = JSONValues.toLong(get(index));
        if (value == null) {
            throw JSONValues.typeMismatch(index, get(index), "long");
        }
        return value;
    }

    public long optLong(int index) {
        Long value = JSONValues.toLong(opt(index));
        return value != null ? value : 0L;
    }

    public double getDouble(int index) {
        Double value = JSONValues.toDouble(get(index));
        if (value == null) {
            throw JSONValues.typeMismatch(index, get(index), "double");
        }
        return value;
    }

    public String getString(int index) {
        Object value = get(index);
        return value == JSONObject.NULL ? "null" : value.toString();
    }

    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String fallback) {
        Object value = opt(index);
        return value != null && value != JSONObject.NULL ? value.toString() : fallback;
    }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw JSONValues.typeMismatch(index, value, "JSONObject");
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(int index) {
        Object value = get(index);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw JSONValues.typeMismatch(index, value, "JSONArray");
    }

    public JSONArray optJSONArray(int index) {
        Object value = opt(index);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * The content as plain lists, maps and values (JSON null as null).
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(JSONValues.unwrap(value));
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        JSONValues.write(sb, this);
        return sb.toString();
    }
}
