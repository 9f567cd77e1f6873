/*
 * Serializer-deserializer pairs for two plugin enums, one nested class per enum type, each
 * registered for its own type. Reading scans values() in declaration order and returns the first
 * constant whose getValue() equals the JSON number. Writing emits getValue() as a JSON number, so
 * a constant reads back as itself as long as no earlier constant shares its value.
 */
package cn.aldevia.restful.json;

import cn.aldevia.restful.XLinkRestfulPluginEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson pairs for XLinkRestfulPluginEnum, carried as the number of getValue(); a number that no
 * constant has reads as null.
 */
public class PluginEnumJsonAdapter {

    public static class ProcessedStatusAdapter implements JsonSerializer<XLinkRestfulPluginEnum.ProcessedStatus>, JsonDeserializer<XLinkRestfulPluginEnum.ProcessedStatus> {

        @Override
        public XLinkRestfulPluginEnum.ProcessedStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (XLinkRestfulPluginEnum.ProcessedStatus e : XLinkRestfulPluginEnum.ProcessedStatus.values()) {
                // getAsInt accepts a JSON number or a string holding one; a value that matches no
                // constant falls through to null.
                if (e.getValue() == json.getAsInt()) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulPluginEnum.ProcessedStatus src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    public static class IdentitySourceAdapter implements JsonSerializer<XLinkRestfulPluginEnum.IdentitySource>, JsonDeserializer<XLinkRestfulPluginEnum.IdentitySource> {

        @Override
        public XLinkRestfulPluginEnum.IdentitySource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (XLinkRestfulPluginEnum.IdentitySource e : XLinkRestfulPluginEnum.IdentitySource.values()) {
                // Same scan as ProcessedStatusAdapter, so an unknown source reads as null instead
                // of failing the parse.
                if (e.getValue() == json.getAsInt()) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulPluginEnum.IdentitySource src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }
}
