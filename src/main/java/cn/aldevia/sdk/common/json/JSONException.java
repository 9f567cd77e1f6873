package cn.aldevia.sdk.common.json;

/**
 * Thrown by {@link JSONObject} and {@link JSONArray} on bad JSON text, a missing value or a value
 * of the wrong type. Unchecked: the SDK calls put and the getters without try blocks.
 */
public class JSONException extends RuntimeException {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
