/*
 * Adapters that turn device replies with index-keyed data points into a map of text and back, plus
 * one for the share request. Both reply adapters share two helpers. readDataPoints picks the index
 * keys through isIndex and formats each value with the adapter's MathContext. writeDataPoints
 * turns each text back through toJsonValue. Precision is fixed when an adapter is built, so one
 * Gson applies one rounding to every reply of that type. ShareDeviceAdapter stands apart and
 * relies on the enum adapters registered on the same Gson.
 */
package cn.aldevia.restful.json;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.DeviceApi;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson adapters for the device replies whose data points are keyed by their index, e.g.
 * {"snapshot_date":"2024-05-01 12:00:00","0":true,"31":21.5}, and for the share request.
 * Data point values are kept as text: a number in plain notation, rounded to fixedPrecision
 * significant digits (0, the default, keeps every digit), a boolean as "true"/"false", a string
 * as it is; a null value is left out. Written back, text that is a plain number or a boolean
 * becomes that JSON value again.
 */
public class DeviceFunctionJsonAdapter {
    /**
     * Only DeviceSnapshotAdapter reads and writes this key; readDataPoints skips it because it is
     * not made of digits.
     */
    private static final String KEY_SNAPSHOT_DATE = "snapshot_date";

    private static Map<String, String> readDataPoints(JsonObject object, MathContext mathContext) {
        // LinkedHashMap keeps the data points in the order the server sent them, so writing the
        // map back gives the same key order.
        Map<String, String> dataPoints = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            // A key with any non-digit character, such as snapshot_date, is not a data point.
            if (!isIndex(entry.getKey()) || value.isJsonNull()) {
                continue;
            }
            String text;
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                // The value is rounded, then written in plain notation: at precision 2, 123456
                // rounds to 1.2E+5 and becomes "120000"; at precision 0, 1e3 becomes "1000".
                text = new BigDecimal(value.getAsString()).round(mathContext).toPlainString();
            } else if (value.isJsonPrimitive()) {
                text = value.getAsString();
            } else {
                // Objects and arrays are kept as their JSON text, but toJsonValue does not parse
                // them back, so they are written out as JSON strings.
                text = value.toString();
            }
            dataPoints.put(entry.getKey(), text);
        }
        return dataPoints;
    }

    private static void writeDataPoints(JsonObject object, Map<String, String> dataPoints) {
        // A null map adds no data points, leaving only what the caller already put in the object.
        if (dataPoints == null) {
            return;
        }
        for (Map.Entry<String, String> entry : dataPoints.entrySet()) {
            // Keys go out as given; only readDataPoints checks that they are indexes.
            object.add(entry.getKey(), toJsonValue(entry.getValue()));
        }
    }

    private static JsonElement toJsonValue(String text) {
        // Only the exact lower-case words become booleans; "True" stays a string.
        if ("true".equals(text) || "false".equals(text)) {
            return new JsonPrimitive(Boolean.valueOf(text));
        }
        try {
            BigDecimal number = new BigDecimal(text);
            // Text becomes a number only if plain notation gives it back unchanged. "21.5" does,
            // while "1e3" (plain "1000") and "007" (plain "7") stay strings, so the value written
            // always spells the stored text.
            if (number.toPlainString().equals(text)) {
                return new JsonPrimitive(number);
            }
        } catch (NumberFormatException ignored) {
            // not a number: kept as a string
        }
        return new JsonPrimitive(text);
    }

    private static boolean isIndex(String key) {
        // The empty key is ruled out here because the digit loop below would accept it.
        if (key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static class ProductVDeviceAdapter implements JsonSerializer<DeviceApi.ProductVDeviceResponse>, JsonDeserializer<DeviceApi.ProductVDeviceResponse> {
        private final MathContext mMathContext;

        public ProductVDeviceAdapter() {
            // Precision 0 makes MathContext round nothing, so every digit is kept.
            this(0);
        }

        public ProductVDeviceAdapter(int fixedPrecision) {
            // MathContext(int) rounds half up, and a negative precision throws
            // IllegalArgumentException here, when the adapter is built.
            mMathContext = new MathContext(fixedPrecision);
        }

        @Override
        public DeviceApi.ProductVDeviceResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            DeviceApi.ProductVDeviceResponse response = new DeviceApi.ProductVDeviceResponse();
            // Every index key of the top-level object becomes a data point; no other field of the
            // response is filled.
            response.dataPoints = readDataPoints(json.getAsJsonObject(), mMathContext);
            return response;
        }

        @Override
        public JsonElement serialize(DeviceApi.ProductVDeviceResponse src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            writeDataPoints(object, src.dataPoints);
            return object;
        }
    }

    public static class DeviceSnapshotAdapter implements JsonSerializer<DeviceApi.DeviceSnapshotResponse.Snapshot>, JsonDeserializer<DeviceApi.DeviceSnapshotResponse.Snapshot> {
        private final MathContext mMathContext;

        public DeviceSnapshotAdapter() {
            this(0);
        }

        public DeviceSnapshotAdapter(int fixedPrecision) {
            mMathContext = new MathContext(fixedPrecision);
        }

        @Override
        public DeviceApi.DeviceSnapshotResponse.Snapshot deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            DeviceApi.DeviceSnapshotResponse.Snapshot snapshot = new DeviceApi.DeviceSnapshotResponse.Snapshot();
            JsonElement date = object.get(KEY_SNAPSHOT_DATE);
            // An absent or JSON-null date stays null.
            snapshot.snapshotDate = date == null || date.isJsonNull() ? null : date.getAsString();
            snapshot.dataPoints = readDataPoints(object, mMathContext);
            return snapshot;
        }

        @Override
        public JsonElement serialize(DeviceApi.DeviceSnapshotResponse.Snapshot src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            // A null date is added as JSON null, which Gson writes out only when it is set to
            // serialize nulls.
            object.addProperty(KEY_SNAPSHOT_DATE, src.snapshotDate);
            // Data points are added after the date, so the date key leads the object.
            writeDataPoints(object, src.dataPoints);
            return object;
        }
    }

    /**
     * Writes only what the share sets: user, user_id, open_id (with open_id_source) and extend are
     * left out while unset, and extend goes out as the JSON it holds (as a string when it is no
     * JSON). The enums go through the adapters registered on the same Gson.
     */
    public static class ShareDeviceAdapter implements JsonSerializer<DeviceApi.ShareDeviceRequest>, JsonDeserializer<DeviceApi.ShareDeviceRequest> {

        @Override
        public JsonElement serialize(DeviceApi.ShareDeviceRequest src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.addProperty("device_id", src.deviceId);
            // device_id, mode, expire and authority are written on every call, whether set or not.
            object.add("mode", context.serialize(src.mode));
            object.addProperty("expire", src.expire);
            object.add("authority", context.serialize(src.authority));
            if (src.user != null) {
                object.addProperty("user", src.user);
            }
            // A user_id of 0 counts as unset and is left out.
            if (src.userId != 0) {
                object.addProperty("user_id", src.userId);
            }
            if (src.openId != null) {
                object.addProperty("open_id", src.openId);
                object.add("open_id_source", context.serialize(src.openIdSource));
            }
            if (src.extend != null) {
                JsonElement extend;
                try {
                    // Text such as {"a":1} goes out as a JSON object, not as a quoted string.
                    extend = JsonParser.parseString(src.extend);
                } catch (JsonParseException e) {
                    extend = new JsonPrimitive(src.extend);
                }
                object.add("extend", extend);
            }
            return object;
        }

        @Override
        public DeviceApi.ShareDeviceRequest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            DeviceApi.ShareDeviceRequest request = new DeviceApi.ShareDeviceRequest();
            // Absent numbers read as 0 and absent strings as null, the same values serialize
            // treats as unset.
            request.deviceId = object.has("device_id") ? object.get("device_id").getAsInt() : 0;
            // Gson's context gives null for an absent element, so a missing enum stays null.
            request.mode = context.deserialize(object.get("mode"), XLinkRestfulEnum.ShareMode.class);
            request.expire = object.has("expire") ? object.get("expire").getAsInt() : 0;
            request.authority = context.deserialize(object.get("authority"), XLinkRestfulEnum.DeviceAuthority.class);
            request.user = object.has("user") ? object.get("user").getAsString() : null;
            request.userId = object.has("user_id") ? object.get("user_id").getAsInt() : 0;
            request.openId = object.has("open_id") ? object.get("open_id").getAsString() : null;
            request.openIdSource = context.deserialize(object.get("open_id_source"), XLinkRestfulEnum.UserSource.class);
            JsonElement extend = object.get("extend");
            if (extend != null) {
                // A string extend comes back as its content, and an object or array as its JSON
                // text, so {"a":1} sent as an object reads back as the same text.
                request.extend = extend.isJsonPrimitive() ? extend.getAsString() : extend.toString();
            }
            return request;
        }
    }
}
