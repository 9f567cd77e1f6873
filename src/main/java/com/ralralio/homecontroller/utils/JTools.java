/*
 * Wraps one shared Gson instance, with pretty printing and a custom adapter for
 * Map<String,Object>, to turn objects into JSON and back. Each parsing helper catches any
 * exception, prints the stack trace and returns null, so callers must handle null for malformed
 * input. toList builds the List<T> type at runtime through ParameterizedTypeImpl, because a Class
 * alone carries no element type. toMap goes through MapTypeAdapter, so whole numbers come back as
 * Long instead of Double.
 */
package com.ralralio.homecontroller.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.bind.ObjectTypeAdapter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class JTools {

    /**
     * The adapter is bound only to the exact type Map<String,Object>, and nested values are read
     * by its own recursive read. Pretty printing puts newlines and indentation in toJson output.
     */
    private final static Gson gson = new GsonBuilder()
            .setPrettyPrinting().registerTypeAdapter(
                    new TypeToken<Map<String,Object>>(){}.getType(), new MapTypeAdapter()
            ).create();

    /**
     * 对象转json字符串
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * json字符串转list
     */
    public static <T> List<T> toList(String s, Class<T> clazz) {
        try {
            // With clazz Device, the type reads as List<Device>, so each array element is parsed
            // as a Device.
            ParameterizedTypeImpl<T> type = new ParameterizedTypeImpl<>(clazz);
            return gson.fromJson(s, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * json字符串转map
     */
    public static Map<String, Object> toMap(String s) {
        try {
            // The anonymous subclass keeps the generic arguments, which getType then exposes to
            // Gson.
            TypeToken<Map<String, Object>> typeToken = new TypeToken<Map<String, Object>>() {
            };

            return gson.fromJson(s, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * json字符串转对象
     */
    public static <T> T toObj(String s, Class<T> clazz) {
        try {
            return gson.fromJson(s, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * gson转list
     */
    public static class ParameterizedTypeImpl<T> implements ParameterizedType {

        private final Class<T> clazz;

        public ParameterizedTypeImpl(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        @NonNull
        public Type[] getActualTypeArguments() {
            // The single type argument is clazz, which gives the element type of the list.
            return new Type[]{clazz};
        }

        @Override
        @NonNull
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // No owner type, since List is a top-level type.
            return null;
        }
    }


    /**
     * gson转Map
     */
    public static class MapTypeAdapter extends TypeAdapter<Object> {

        /**
         * Recursive. Arrays become ArrayList, and objects become LinkedTreeMap, which keeps key
         * order. A number with a whole value that fits a long is returned as a Long, and any other
         * number is returned as a Double.
         */
        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedTreeMap<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    // The token is read as text into a BigDecimal, so no precision is lost before
                    // the choice is made. For example, "2.5" and "1e20" both make longValueExact
                    // throw, the first for its fraction and the second for being out of long
                    // range, so both become Double.
                    BigDecimal number = new BigDecimal(in.nextString());
                    try {
                        return number.longValueExact();
                    } catch (ArithmeticException e) {
                        return number.doubleValue();
                    }

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                default:
                    // Any other token, such as END_DOCUMENT, cannot start a value here.
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // The lookup uses the runtime class on the same shared Gson, so each value is written
            // by its own adapter.
            TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
            // This branch is taken for a bare Object instance, which is written as an empty JSON
            // object.
            if (typeAdapter instanceof ObjectTypeAdapter) {
                out.beginObject();
                out.endObject();
                return;
            }
            typeAdapter.write(out, value);
        }
    }
}
