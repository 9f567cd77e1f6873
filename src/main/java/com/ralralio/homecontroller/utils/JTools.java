package com.ralralio.homecontroller.utils;

import c.m0_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.bind.ObjectTypeAdapter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import r8.TypeToken;

import s8.JsonReader;
import s8.JsonToken;
import s8.JsonWriter;

public class JTools {

    /**
     * The MapTypeAdapter is registered for Map<String, Object>, so toMap and that map type go
     * through its read and write rules below.
     */
    private final static Gson gson = new GsonBuilder()
            .x().registerTypeAdapter(
                    new TypeToken<Map<String,Object>>(){}.getType(), new MapTypeAdapter()
            ).d();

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
        @m0_2
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        @m0_2
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }


    /**
     * gson转Map
     */
    public static class MapTypeAdapter extends TypeAdapter<Object> {

        /**
         * Recursive. Arrays become ArrayList, and objects become LinkedTreeMap, which keeps key
         * order. Every number is returned as a Long through the cast, never as a Double.
         */
        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.i0();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<>();
                    in.a();
                    while (in.x()) {
                        list.add(read(in));
                    }
                    in.i();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedTreeMap<>();
                    in.b();
                    while (in.x()) {
                        map.put(in.S(), read(in));
                    }
                    in.j();
                    return map;

                case STRING:
                    return in.f0();

                case NUMBER:
                    return (long) in.M();

                case BOOLEAN:
                    return in.G();

                case NULL:
                    in.c0();
                    return null;

                // Any other token at this position is not a value and aborts parsing.
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * A value whose runtime adapter is Gson's ObjectTypeAdapter, such as a bare Object, is
         * handled here instead of being delegated. Every other value uses the adapter for its
         * runtime class.
         */
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value == null) {
                out.G();
                return;
            }
            TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
            if (typeAdapter instanceof ObjectTypeAdapter) {
                out.e();
                out.j();
                return;
            }
            typeAdapter.write(out, value);
        }
    }
}
