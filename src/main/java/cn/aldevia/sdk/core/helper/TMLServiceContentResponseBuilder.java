/*
 * Parses a cloud service reply, as in the sample above. The constructor reads "v" and "code" at
 * once; "output" is resolved on first use and cached. Malformed JSON is tolerated: obj, v and code
 * stay null, getOutput returns an empty object, and isValidContent returns false.
 */
package cn.aldevia.sdk.core.helper;

import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <select style="color: blue;">
 * 云端返回的数据示例:{"v":2,"code":200,"output":{"out1":true}}
 * </select>
 */
public class TMLServiceContentResponseBuilder {

    private JSONObject obj;
    private String v;
    private String code;
    private JSONObject output;

    public TMLServiceContentResponseBuilder(String value) {
        obj = null;
        try {
            // If parsing throws here, the two optString calls below are skipped, so v and code
            // keep their default null.
            obj = new JSONObject(value);
            v = obj.optString("v");
            code = obj.optString("code");
        } catch (JSONException e) {
        }
    }

    @Nullable
    public String getCode() {
        return code;
    }

    @NotNull
    public JSONObject getOutput() {
        if (null == output) {
            // A missing or non-object "output" is replaced by an empty JSONObject, so callers of
            // getOutput never get null.
            output = (obj != null) ? obj.optJSONObject("output") : null;
            if (output == null) {
                output = new JSONObject();
            }
        }
        return output;
    }

    @Nullable
    public Object getOutputParam(String paramName) {
        return getOutput().opt(paramName);
    }

    @Nullable
    public <T> T getOutputParamAsTargetType(String paramName) {
        Object value = getOutputParam(paramName);
        // The cast is unchecked, so a mismatched T surfaces as a ClassCastException at the
        // caller's assignment.
        return (T) value;
    }

    public @Nullable String getTMLVersion() {
        return v;
    }

    public boolean isValidContent() {
        // This reads "output" again from obj instead of the cached field, because the cache may
        // already hold an empty placeholder object.
        return (v != null) && (code != null) && (obj != null) && (obj.optJSONObject("output") != null);
    }

    @Override
    public String toString() {
        return (obj != null) ? obj.toString() : "{}";
    }

}
