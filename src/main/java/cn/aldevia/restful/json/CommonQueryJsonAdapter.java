package cn.aldevia.restful.json;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.CommonQuery;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson adapters for the parts of a CommonQuery.Request: a Query is carried as {operator: value},
 * an Order as the value of its Sort.
 */
public class CommonQueryJsonAdapter {

    public static class QueryAdapter implements JsonSerializer<CommonQuery.Query>, JsonDeserializer<CommonQuery.Query> {

        @Override
        public CommonQuery.Query deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // An object with no entry is no condition; a number comes back as a Double, as
            // Gson reads any untyped value.
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                return new CommonQuery.Query(entry.getKey(), context.deserialize(entry.getValue(), Object.class));
            }
            return null;
        }

        @Override
        public JsonElement serialize(CommonQuery.Query src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.add(src.operator, context.serialize(src.value));
            return object;
        }
    }

    public static class OrderAdapter implements JsonSerializer<CommonQuery.Order>, JsonDeserializer<CommonQuery.Order> {

        @Override
        public CommonQuery.Order deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (XLinkRestfulEnum.Sort sort : XLinkRestfulEnum.Sort.values()) {
                if (sort.getValue().equals(json.getAsString())) {
                    return new CommonQuery.Order(sort);
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(CommonQuery.Order src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.sort.getValue());
        }
    }
}
