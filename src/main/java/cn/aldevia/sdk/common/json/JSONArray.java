/*
 * Holds an ordered list of JSON values, keeps JSON null as JSONObject.NULL, and serializes itself
 * through JSONValues.write. Out-of-range lookups give null or a fallback from the opt methods and
 * throw from the get methods.
 */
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

    public JSONArray(Collection<?> values) {
        if (values != null) {
            for (Object value : values) {
                // Nested maps, collections and arrays become JSONObject and JSONArray, and null
                // elements become JSONObject.NULL.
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
            // Array.get boxes primitive elements; for example, new int[]{1, 2} becomes the
            // Integers 1 and 2.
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
        // Unlike the constructors, put stores a map or list as it is rather than wrapping it; only
        // NaN and infinite doubles are rejected.
        mValues.add(value == null ? JSONObject.NULL : JSONValues.checkNumber(value));
        return this;
    }

    public Object opt(int index) {
        return index < 0 || index >= mValues.size() ? null : mValues.get(index);
    }

    public Object get(int index) {
        Object value = opt(index);
        // A stored JSON null is NULL, not null, so get returns it; only an out-of-range index
        // throws.
        if (value == null) {
            throw new JSONException("index " + index + " out of range [0.." + mValues.size() + ")");
        }
        return value;
    }

    public int optInt(int index, int fallback) {
        return JSONValues.intValue(opt(index), fallback);
    }

    public long getLong(int index) {
        return JSONValues.longValue(index, get(index), "long");
    }

    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String fallback) {
        // A JSON null or an out-of-range index gives the fallback; any other value gives its
        // toString.
        return JSONValues.text(opt(index), fallback);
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
