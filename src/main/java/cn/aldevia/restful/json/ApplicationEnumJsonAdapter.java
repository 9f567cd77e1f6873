/*
 * Converts between the constants of each XLinkRestfulEnum type and their wire values for Gson,
 * with one nested JsonSerializer/JsonDeserializer pair per enum type. Serializing writes the
 * constant's getValue() as a JSON primitive. Deserializing scans the enum's values() in
 * declaration order and returns the first constant whose value matches the incoming element.
 * Matching goes through the two private equals overloads at the bottom: the text one when the
 * adapter reads the element with getAsString, the int one when it reads it with getAsInt. An
 * unmatched value yields null, except in DeviceAuthorityAdapter and SubscribeSourceAdapter, which
 * fall back to a fixed constant.
 */
package cn.aldevia.restful.json;

import cn.aldevia.restful.XLinkRestfulEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Acts only as a namespace: it declares no fields or constructor. Every adapter is a static nested
 * class, so it can be created without an enclosing instance, e.g. new
 * ApplicationEnumJsonAdapter.SortAdapter(). None of the adapters keeps state between calls.
 */
public class ApplicationEnumJsonAdapter {

    /**
     * Maps DeviceAuthority to and from its text value. This adapter and SubscribeSourceAdapter are
     * the only ones that never return null for an unmatched input; this one substitutes RW
     * instead.
     */
    public static class DeviceAuthorityAdapter implements JsonSerializer<XLinkRestfulEnum.DeviceAuthority>, JsonDeserializer<XLinkRestfulEnum.DeviceAuthority> {

        @Override
        public XLinkRestfulEnum.DeviceAuthority deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The scan stops at the first hit. If two constants ever carried the same value, the
            // one declared earlier would always be returned and the later one could never be read
            // back.
            for (int i = 0; i < XLinkRestfulEnum.DeviceAuthority.values().length; i++) {
                XLinkRestfulEnum.DeviceAuthority type = XLinkRestfulEnum.DeviceAuthority.values()[i];
                // getAsString also accepts a JSON number and yields its text, so 5 is compared as
                // "5". The comparison is exact and case-sensitive, so "rw" would not match a value
                // "RW". An object element makes getAsString throw UnsupportedOperationException,
                // which escapes deserialize.
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            // Reached when no constant's value equals the input text. The caller then receives RW,
            // and the unmatched text cannot be told apart from a real RW.
            return XLinkRestfulEnum.DeviceAuthority.RW;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.DeviceAuthority src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the value as a JSON string. Reading that output back through deserialize
            // finds the same constant, provided no earlier constant shares its value.
            return new JsonPrimitive(src.getValue());
        }

    }

    /**
     * Text-valued like DeviceAuthorityAdapter, but an unknown string gives null rather than a
     * default. Fields of this type must therefore tolerate null after parsing.
     */
    public static class SortAdapter implements JsonSerializer<XLinkRestfulEnum.Sort>, JsonDeserializer<XLinkRestfulEnum.Sort> {

        @Override
        public XLinkRestfulEnum.Sort deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.Sort.values().length; i++) {
                XLinkRestfulEnum.Sort type = XLinkRestfulEnum.Sort.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            // Null here means "no constant matched", not "the JSON was null". Both cases leave the
            // caller holding null.
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.Sort src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Unlike the other adapters, both directions go through String.valueOf. This lets the value be
     * compared and written as text whatever type getValue() returns.
     */
    public static class UserSourceAdapter implements JsonSerializer<XLinkRestfulEnum.UserSource>, JsonDeserializer<XLinkRestfulEnum.UserSource> {

        @Override
        public XLinkRestfulEnum.UserSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.UserSource.values().length; i++) {
                XLinkRestfulEnum.UserSource type = XLinkRestfulEnum.UserSource.values()[i];
                // Both sides are turned into text before comparing. If a constant's getValue()
                // gives 2, then String.valueOf makes "2", and both a JSON 2 and a JSON "2" match
                // it. A JSON 2.0, however, reads as "2.0" and does not.
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), String.valueOf(type.getValue()))) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.UserSource src, Type typeOfSrc, JsonSerializationContext context) {
            // Always emits a quoted string, e.g. "2" rather than 2, even when the value is
            // numeric. The consumer of this JSON must accept the string form.
            return new JsonPrimitive(String.valueOf(src.getValue()));
        }
    }


    /**
     * Integer-valued: the element is read with getAsInt, so matching uses the int overload of
     * equals.
     */
    public static class UserStatusAdapter implements JsonSerializer<XLinkRestfulEnum.UserStatus>, JsonDeserializer<XLinkRestfulEnum.UserStatus> {

        @Override
        public XLinkRestfulEnum.UserStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.UserStatus.values().length; i++) {
                XLinkRestfulEnum.UserStatus type = XLinkRestfulEnum.UserStatus.values()[i];
                // getAsInt parses a JSON string primitive as well. "3" and 3 both match a constant
                // whose value is 3. Non-numeric text such as "abc" throws NumberFormatException
                // out of deserialize, before any comparison is made.
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.UserStatus src, Type typeOfSrc, JsonSerializationContext context) {
            // The int value is boxed and written as a JSON number, not a string. This differs from
            // UserSourceAdapter.
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Text-valued lookup. Any string that no constant carries yields null.
     */
    public static class LocalLangAdapter implements JsonSerializer<XLinkRestfulEnum.LocalLang>, JsonDeserializer<XLinkRestfulEnum.LocalLang> {

        @Override
        public XLinkRestfulEnum.LocalLang deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.LocalLang.values().length; i++) {
                XLinkRestfulEnum.LocalLang type = XLinkRestfulEnum.LocalLang.values()[i];
                // Exact string equality: surrounding spaces or a different letter case in the JSON
                // prevent a match.
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.LocalLang src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }


    /**
     * Text-valued lookup with a null result for unknown input, built the same way as
     * LocalLangAdapter.
     */
    public static class OperateSystemAdapter implements JsonSerializer<XLinkRestfulEnum.OperateSystem>, JsonDeserializer<XLinkRestfulEnum.OperateSystem> {

        @Override
        public XLinkRestfulEnum.OperateSystem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.OperateSystem.values().length; i++) {
                XLinkRestfulEnum.OperateSystem type = XLinkRestfulEnum.OperateSystem.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.OperateSystem src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup. The serialize step writes a JSON number, so a round trip reads back
     * through the getAsInt path shown here.
     */
    public static class MessageTypeAdapter implements JsonSerializer<XLinkRestfulEnum.MessageType>, JsonDeserializer<XLinkRestfulEnum.MessageType> {

        @Override
        public XLinkRestfulEnum.MessageType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.MessageType.values().length; i++) {
                XLinkRestfulEnum.MessageType type = XLinkRestfulEnum.MessageType.values()[i];

                // A constant matches only when its value equals the parsed int exactly. An input
                // of 7 with no constant valued 7 ends at the null return below.
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), type.getValue())) {
                    return type;
                }
            }

            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.MessageType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for MessageInformType, the same as MessageTypeAdapter but over a
     * separate enum. Equal numbers in the two enums are therefore unrelated.
     */
    public static class MessageInformTypeAdapter implements JsonSerializer<XLinkRestfulEnum.MessageInformType>, JsonDeserializer<XLinkRestfulEnum.MessageInformType> {

        @Override
        public XLinkRestfulEnum.MessageInformType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.MessageInformType.values().length; i++) {
                XLinkRestfulEnum.MessageInformType type = XLinkRestfulEnum.MessageInformType.values()[i];

                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), type.getValue())) {
                    return type;
                }
            }

            // No fallback constant: an unlisted number becomes null for the caller.
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.MessageInformType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Text-valued lookup for ShareMode. It returns null when nothing matches.
     */
    public static class ShareModeAdapter implements JsonSerializer<XLinkRestfulEnum.ShareMode>, JsonDeserializer<XLinkRestfulEnum.ShareMode> {

        @Override
        public XLinkRestfulEnum.ShareMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.ShareMode.values().length; i++) {
                XLinkRestfulEnum.ShareMode type = XLinkRestfulEnum.ShareMode.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.ShareMode src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Text-valued lookup for ShareStatus. It is kept separate from ShareModeAdapter because each
     * enum has its own value set.
     */
    public static class ShareStatusAdapter implements JsonSerializer<XLinkRestfulEnum.ShareStatus>, JsonDeserializer<XLinkRestfulEnum.ShareStatus> {

        @Override
        public XLinkRestfulEnum.ShareStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.ShareStatus.values().length; i++) {
                XLinkRestfulEnum.ShareStatus type = XLinkRestfulEnum.ShareStatus.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.ShareStatus src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for DeviceSubscribeRole. A numeric string in the JSON is also
     * accepted, because getAsInt parses it.
     */
    public static class DeviceSubscribeRoleAdapter implements JsonSerializer<XLinkRestfulEnum.DeviceSubscribeRole>, JsonDeserializer<XLinkRestfulEnum.DeviceSubscribeRole> {

        @Override
        public XLinkRestfulEnum.DeviceSubscribeRole deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.DeviceSubscribeRole.values().length; i++) {
                XLinkRestfulEnum.DeviceSubscribeRole type = XLinkRestfulEnum.DeviceSubscribeRole.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.DeviceSubscribeRole src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued like its neighbours, but with a default constant for unknown numbers instead
     * of null.
     */
    public static class SubscribeSourceAdapter implements JsonSerializer<XLinkRestfulEnum.SubscribeSource>, JsonDeserializer<XLinkRestfulEnum.SubscribeSource> {

        @Override public XLinkRestfulEnum.SubscribeSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.SubscribeSource.values().length; i++) {
                XLinkRestfulEnum.SubscribeSource e = XLinkRestfulEnum.SubscribeSource.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            // Any number that no constant carries becomes UNKNOWN. When UNKNOWN is serialized
            // later, its own getValue() is written, not the number that was originally received.
            return XLinkRestfulEnum.SubscribeSource.UNKNOWN;
        }

        @Override public JsonElement serialize(XLinkRestfulEnum.SubscribeSource src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for DataPointType. It returns null for unmatched numbers.
     */
    public static class DataPointTypeAdapter implements JsonSerializer<XLinkRestfulEnum.DataPointType>, JsonDeserializer<XLinkRestfulEnum.DataPointType> {

        @Override
        public XLinkRestfulEnum.DataPointType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.DataPointType.values().length; i++) {
                XLinkRestfulEnum.DataPointType e = XLinkRestfulEnum.DataPointType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.DataPointType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for CreatorType. The scan is linear over the constants, which is cheap
     * for an enum of this kind.
     */
    public static class CreatorTypeAdapter implements JsonSerializer<XLinkRestfulEnum.CreatorType>, JsonDeserializer<XLinkRestfulEnum.CreatorType> {

        @Override
        public XLinkRestfulEnum.CreatorType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.CreatorType.values().length; i++) {
                XLinkRestfulEnum.CreatorType e = XLinkRestfulEnum.CreatorType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.CreatorType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }


    /**
     * Integer-valued lookup for DataPointSource. It shares the getAsInt parsing rules with
     * DataPointTypeAdapter but matches against a different set of values.
     */
    public static class DataPointSourceAdapter implements JsonSerializer<XLinkRestfulEnum.DataPointSource>, JsonDeserializer<XLinkRestfulEnum.DataPointSource> {

        @Override
        public XLinkRestfulEnum.DataPointSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.DataPointSource.values().length; i++) {
                XLinkRestfulEnum.DataPointSource e = XLinkRestfulEnum.DataPointSource.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.DataPointSource src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * The class name OwerTypeAdapter differs from the enum it handles, OwnerType. Any registration
     * must refer to it by this exact name.
     */
    public static class OwerTypeAdapter implements JsonSerializer<XLinkRestfulEnum.OwnerType>, JsonDeserializer<XLinkRestfulEnum.OwnerType> {

        @Override
        public XLinkRestfulEnum.OwnerType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.OwnerType.values().length; i++) {
                XLinkRestfulEnum.OwnerType e = XLinkRestfulEnum.OwnerType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.OwnerType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for NotifyType. It returns null when no constant matches.
     */
    public static class NotifyTypeAdapter implements JsonSerializer<XLinkRestfulEnum.NotifyType>, JsonDeserializer<XLinkRestfulEnum.NotifyType> {

        @Override
        public XLinkRestfulEnum.NotifyType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.NotifyType.values().length; i++) {
                XLinkRestfulEnum.NotifyType e = XLinkRestfulEnum.NotifyType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.NotifyType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for BroadcastMessageType. Unmatched numbers become null.
     */
    public static class BroadcastMessageTypeAdapter implements JsonSerializer<XLinkRestfulEnum.BroadcastMessageType>, JsonDeserializer<XLinkRestfulEnum.BroadcastMessageType> {

        @Override
        public XLinkRestfulEnum.BroadcastMessageType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.BroadcastMessageType.values().length; i++) {
                XLinkRestfulEnum.BroadcastMessageType e = XLinkRestfulEnum.BroadcastMessageType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.BroadcastMessageType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for BroadcastActionType, mirroring BroadcastMessageTypeAdapter over
     * its own enum.
     */
    public static class BroadcastActionTypeAdapter implements JsonSerializer<XLinkRestfulEnum.BroadcastActionType>, JsonDeserializer<XLinkRestfulEnum.BroadcastActionType> {

        @Override
        public XLinkRestfulEnum.BroadcastActionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.BroadcastActionType.values().length; i++) {
                XLinkRestfulEnum.BroadcastActionType e = XLinkRestfulEnum.BroadcastActionType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.BroadcastActionType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Text-valued lookup for OauthVersion. Because getAsString is used, a JSON number such as 2 is
     * compared as the text "2".
     */
    public static class OauthVersionAdapter implements JsonSerializer<XLinkRestfulEnum.OauthVersion>, JsonDeserializer<XLinkRestfulEnum.OauthVersion> {

        @Override
        public XLinkRestfulEnum.OauthVersion deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.OauthVersion.values().length; i++) {
                XLinkRestfulEnum.OauthVersion e = XLinkRestfulEnum.OauthVersion.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.OauthVersion src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for HomeType. It returns null for numbers outside the enum's values.
     */
    public static class HomeTypeAdapter implements JsonSerializer<XLinkRestfulEnum.HomeType>, JsonDeserializer<XLinkRestfulEnum.HomeType> {

        @Override
        public XLinkRestfulEnum.HomeType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.HomeType.values().length; i++) {
                XLinkRestfulEnum.HomeType e = XLinkRestfulEnum.HomeType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.HomeType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for HomeUserType. It is independent of HomeTypeAdapter even where the
     * numbers coincide.
     */
    public static class HomeUserTypeAdapter implements JsonSerializer<XLinkRestfulEnum.HomeUserType>, JsonDeserializer<XLinkRestfulEnum.HomeUserType> {

        @Override
        public XLinkRestfulEnum.HomeUserType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.HomeUserType.values().length; i++) {
                XLinkRestfulEnum.HomeUserType e = XLinkRestfulEnum.HomeUserType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.HomeUserType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for InvitationStatus. Unmatched numbers give null.
     */
    public static class InvitationStatusAdapter implements JsonSerializer<XLinkRestfulEnum.InvitationStatus>, JsonDeserializer<XLinkRestfulEnum.InvitationStatus> {

        @Override
        public XLinkRestfulEnum.InvitationStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.InvitationStatus.values().length; i++) {
                XLinkRestfulEnum.InvitationStatus e = XLinkRestfulEnum.InvitationStatus.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.InvitationStatus src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for InboxMessageType. A non-numeric JSON string throws
     * NumberFormatException from getAsInt instead of returning null.
     */
    public static class InboxMessageTypeAdapter implements JsonSerializer<XLinkRestfulEnum.InboxMessageType>, JsonDeserializer<XLinkRestfulEnum.InboxMessageType> {

        @Override
        public XLinkRestfulEnum.InboxMessageType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.InboxMessageType.values().length; i++) {
                XLinkRestfulEnum.InboxMessageType e = XLinkRestfulEnum.InboxMessageType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.InboxMessageType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for MessageCreatorType. It returns null when nothing matches.
     */
    public static class MessageCreatorTypeAdapter implements JsonSerializer<XLinkRestfulEnum.MessageCreatorType>, JsonDeserializer<XLinkRestfulEnum.MessageCreatorType> {

        @Override
        public XLinkRestfulEnum.MessageCreatorType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.MessageCreatorType.values().length; i++) {
                XLinkRestfulEnum.MessageCreatorType e = XLinkRestfulEnum.MessageCreatorType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.MessageCreatorType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for InvitationType, kept apart from InvitationStatusAdapter by its
     * separate enum.
     */
    public static class InvitationTypeAdapter implements JsonSerializer<XLinkRestfulEnum.InvitationType>, JsonDeserializer<XLinkRestfulEnum.InvitationType> {

        @Override
        public XLinkRestfulEnum.InvitationType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.InvitationType.values().length; i++) {
                XLinkRestfulEnum.InvitationType e = XLinkRestfulEnum.InvitationType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.InvitationType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for PluginRole. Unmatched numbers become null.
     */
    public static class PluginRoleAdapter implements JsonSerializer<XLinkRestfulEnum.PluginRole>, JsonDeserializer<XLinkRestfulEnum.PluginRole> {

        @Override
        public XLinkRestfulEnum.PluginRole deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.PluginRole.values().length; i++) {
                XLinkRestfulEnum.PluginRole e = XLinkRestfulEnum.PluginRole.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.PluginRole src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for StatisticFineness.
     */
    public static class StatisticFinenessAdapter implements JsonSerializer<XLinkRestfulEnum.StatisticFineness>, JsonDeserializer<XLinkRestfulEnum.StatisticFineness> {

        @Override
        public XLinkRestfulEnum.StatisticFineness deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The loop header reads the constant count once into length instead of on every test.
            // The result is the same as in the other loops.
            for (int i = 0, length = XLinkRestfulEnum.StatisticFineness.values().length; i < length; i++) {
                XLinkRestfulEnum.StatisticFineness e = XLinkRestfulEnum.StatisticFineness.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.StatisticFineness src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Integer-valued lookup for StatisticMode, written with the same cached-length loop as
     * StatisticFinenessAdapter.
     */
    public static class StatisticModeAdapter implements JsonSerializer<XLinkRestfulEnum.StatisticMode>, JsonDeserializer<XLinkRestfulEnum.StatisticMode> {

        @Override
        public XLinkRestfulEnum.StatisticMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0, length = XLinkRestfulEnum.StatisticMode.values().length; i < length; i++) {
                XLinkRestfulEnum.StatisticMode e = XLinkRestfulEnum.StatisticMode.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsInt(), e.getValue())) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.StatisticMode src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }
    /**
     * Text-valued lookup for PushMessageOpenType. It returns null for unknown strings.
     */
    public static class PushMessageOpenTypeAdapter implements JsonSerializer<XLinkRestfulEnum.PushMessageOpenType>, JsonDeserializer<XLinkRestfulEnum.PushMessageOpenType> {

        @Override
        public XLinkRestfulEnum.PushMessageOpenType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.PushMessageOpenType.values().length; i++) {
                XLinkRestfulEnum.PushMessageOpenType type = XLinkRestfulEnum.PushMessageOpenType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.PushMessageOpenType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }
    /**
     * Text-valued lookup for PushMessageNotifyType, the last of the string-based adapters. Its
     * rules are the same as PushMessageOpenTypeAdapter's.
     */
    public static class PushMessageNotifyTypeAdapter implements JsonSerializer<XLinkRestfulEnum.PushMessageNotifyType>, JsonDeserializer<XLinkRestfulEnum.PushMessageNotifyType> {

        @Override
        public XLinkRestfulEnum.PushMessageNotifyType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (int i = 0; i < XLinkRestfulEnum.PushMessageNotifyType.values().length; i++) {
                XLinkRestfulEnum.PushMessageNotifyType type = XLinkRestfulEnum.PushMessageNotifyType.values()[i];
                if (ApplicationEnumJsonAdapter.equals(json.getAsString(), type.getValue())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(XLinkRestfulEnum.PushMessageNotifyType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getValue());
        }
    }

    /**
     * Text comparison used by every string-based adapter. It treats two nulls as equal and a
     * single null as unequal, so it never throws on null input.
     */
    private static boolean equals(String a, String b) {
        // The reference check catches both-null and identical instances first. For example,
        // equals(null, null) is true, equals("a", null) is false, and equals("a", "a") falls
        // through to String.equals and is true.
        return a == b || (a != null && b != null && a.equals(b));
    }

    /**
     * The int overload lets the numeric adapters call the same name. The compiler picks this
     * overload whenever both arguments are ints, such as the result of getAsInt with an int-typed
     * getValue().
     */
    private static boolean equals(int a, int b) {
        return a == b;
    }
}
