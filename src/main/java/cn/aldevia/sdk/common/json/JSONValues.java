/*
 * Shared helpers for JSONObject and JSONArray. parse reads text through org.json's JSONTokener and
 * converts the tree recursively into this package's types. wrap and unwrap convert between Java
 * collections and JSON containers. The to and Value helpers coerce stored values into booleans and
 * numbers. write serializes a tree compactly, without whitespace, escaping strings in quote. Every
 * path represents JSON null as JSONObject.NULL, and only unwrap turns it back into a Java null.
 */
package cn.aldevia.sdk.common.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Parsing (through the platform's org.json tokenizer), writing and value coercion shared by
 * {@link JSONObject} and {@link JSONArray}.
 */
final class JSONValues {
    private JSONValues() {
    }

    static Object parse(String json) {
        if (json == null) {
            throw new JSONException("null JSON text");
        }
        try {
            // nextValue reads only the first value in the text; org.json errors are rethrown as
            // this package's unchecked JSONException, keeping the cause.
            return fromOrgJson(new org.json.JSONTokener(json).nextValue());
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object fromOrgJson(Object value) {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject object = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Entries are written straight into mValues, so put's NaN check is skipped; the
                // parser returns no NaN or infinite values in any case.
                object.mValues.put(key, fromOrgJson(source.opt(key)));
            }
            return object;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray array = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                array.mValues.add(fromOrgJson(source.opt(i)));
            }
            return array;
        }
        // Both a Java null and org.json's NULL become this package's NULL, so later checks can
        // compare against one sentinel.
        if (value == null || value == org.json.JSONObject.NULL) {
            return JSONObject.NULL;
        }
        // Strings, Booleans and Numbers from the parser are kept as they are.
        return value;
    }

    /**
     * Maps, collections and arrays become JSON objects and arrays; other values stay.
     */
    static Object wrap(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        // Existing JSON containers are kept by reference, not copied.
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        // This catches Java arrays of any element type, which the Collection check above does not
        // match.
        if (value.getClass().isArray()) {
            return new JSONArray(value);
        }
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toMap();
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toList();
        }
        // Recursion through toMap and toList turns a whole tree into plain Java maps and lists.
        return value == JSONObject.NULL ? null : value;
    }

    static Object checkNumber(Object value) {
        // Only Double and Float can hold NaN or infinity; integer types pass through unchecked.
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new JSONException("forbidden numeric value: " + d);
            }
        }
        return value;
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return null;
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) {
            // For example, Integer 5 gives 5.0, "2.5" gives 2.5, and "x" or Boolean true gives
            // null.
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.valueOf((String) value);
            } catch (NumberFormatException e) {
                Double d = toDouble(value);
                return d != null ? d.longValue() : null;
            }
        }
        return null;
    }

    static int intValue(Object value, int fallback) {
        Double d = toDouble(value);
        // The double is truncated toward zero; for example, "-2.9" gives -2.
        return d != null ? d.intValue() : fallback;
    }

    /**
     * The value at key as a long; one that is no number fails as not of the type asked.
     */
    static long longValue(Object key, Object value, String type) {
        Long l = toLong(value);
        if (l == null) {
            // For example, a Boolean or "abc" under key "n" asked as an int fails with the message
            // "value abc at n is not a int".
            throw typeMismatch(key, value, type);
        }
        return l;
    }

    static String text(Object value, String fallback) {
        return value != null && value != JSONObject.NULL ? value.toString() : fallback;
    }

    static JSONException typeMismatch(Object key, Object value, String type) {
        return new JSONException("value " + value + " at " + key + " is not a " + type);
    }

    static void write(StringBuilder sb, Object value) {
        if (value instanceof JSONObject) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> entry : ((JSONObject) value).mValues.entrySet()) {
                // The first flag puts a comma before every entry except the first, giving for
                // example {"a":1,"b":2}.
                if (!first) {
                    sb.append(',');
                }
                first = false;
                quote(sb, entry.getKey());
                sb.append(':');
                write(sb, entry.getValue());
            }
            sb.append('}');
        } else if (value instanceof JSONArray) {
            sb.append('[');
            boolean first = true;
            for (Object item : ((JSONArray) value).mValues) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (value == null || value == JSONObject.NULL) {
            sb.append("null");
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Number) {
            Number number = (Number) value;
            double d = number.doubleValue();
            // 2.0 is written as 2, as org.json does
            if ((value instanceof Double || value instanceof Float) && d == (long) d) {
                // The check d == (long) d holds only for whole numbers, so 2.5 is still written as
                // 2.5.
                sb.append((long) d);
            } else {
                sb.append(number);
            }
        } else {
            // Any other object, Strings included, is written as its toString in quotes.
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                // A forward slash is escaped too, so "a/b" is written as "a\/b".
                case '/':
                    sb.append('\\').append(c);
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c <= 0x1F) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
