/*
 * Collects service input parameters into a map and serializes them with a TML version into the
 * shape shown above. The version defaults to "2". The map is only read when toJsonObj runs, so
 * inputs added later still appear in later output.
 */
package cn.aldevia.sdk.core.helper;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * <select style="color: blue;">
 *     服务调用TML数据构造者示例：{"v":"1","input":{"a1":123,"b2":"def"}}
 * </select>
 */
public class TMLServiceContentRequestBuilder {

    private String version = "2";

    private Map<String, Object> attrMap = new HashMap<>();


    public TMLServiceContentRequestBuilder addInput(String key, Object value) {
        // Keys go into a HashMap, so adding the same key again replaces the earlier value.
        attrMap.put(key, value);
        return this;
    }

    public TMLServiceContentRequestBuilder setTMLVersion(String v) {
        // A null or empty version is ignored, so the current version, "2" by default, is kept.
        if (!StringUtil.isEmpty(v)) {
            version = v;
        }
        return this;
    }

    public JSONObject toJsonObj() {
        // Example: addInput("a1",123).addInput("b2","def") with no version set gives
        // {"v":"2","input":{"a1":123,"b2":"def"}}.
        return new JsonBuilder()
                .put("v", version)
                .put("input", new JsonBuilder(attrMap))
                .toJsonObj();
    }

    public String toJsonString() {
        return toJsonObj().toString();
    }

}
