/*
 * Declares Retrofit endpoints for a user's push registration and in-app messages, each keyed by
 * the int user_id path value. The three listing calls post a CommonQuery.Request and decode a
 * CommonQuery.Response whose element type is Message, MessageBroadcast or MessageP2P, so one query
 * shape serves all three. Delete and read take the ids as String varargs, which Retrofit receives
 * as one String array body. Registration and unregistration both send app_id. The settings and
 * do-not-disturb calls reuse the type-plus-flag pairs seen in UserApi.UserInfoResponse.Setting.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.CommonQuery;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * APP端-消息推送
 */
public interface UserMessageApi {

    // 注册Android推送平台
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/alipush-register")
    Call<String> postUserRegisterAlipush(@Path("user_id") int userId,
                                            @Body RegisterAlipushRequest request);


    // 解注册Android推送平台
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/alipush-unregister")
    Call<String> postUserUnregisterAlipush(@Path("user_id") int userId,
                                              @Body UnregisterAlipushRequest request);

    // 发送消息
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/send_message")
    Call<String> postUserSendMessages(@Path("user_id") int userId,
                                         @Body SendMessagesRequest request);

    // 用户获取消息
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/messages")
    Call<CommonQuery.Response<Message>> postUserMessages(@Path("user_id") int userId,
                                                            @Body CommonQuery.Request request);

    // 用户获取广播通知
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/messages/broadcast")
    Call<CommonQuery.Response<MessageBroadcast>> postUserMessagesBroadcast(@Path("user_id") int userId,
                                                                              @Body CommonQuery.Request request);

    // 用户获取P2P通知
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/messages/p2p")
    Call<CommonQuery.Response<MessageP2P>> postUserMessagesP2P(@Path("user_id") int userId,
                                                                  @Body CommonQuery.Request request);

    // 删除消息
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message_delete")
    Call<String> postUserMessageDelete(@Path("user_id") int userId,
                                          @Body String... ids);

    // 读消息
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message_read")
    Call<String> postUserMessageRead(@Path("user_id") int userId,
                                        @Body String... ids);

    // 消息设置
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message/setting")
    Call<String> postUserMessageSetting(@Path("user_id") int userId,
                                           @Body SettingRequest request);

    // 设置消息免打扰
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message/not_disturb")
    Call<String> postUserSendNotDisturb(@Path("user_id") int userId,
                                           @Body List<NotDisturbRequest> request);

    // 注册Android推送平台
    class RegisterAlipushRequest {
        @SerializedName("app_id")
        public String appId; // APPID
        @SerializedName("device_token")
        public String deviceToken; // 注册成功之后的设备Token
        /**
         * Primitive, so it is always sent, as false when unset, unlike the nullable String fields
         * beside it.
         */
        @SerializedName("noticed")
        public boolean noticed; // 是否在通知栏展示推送消息
        @SerializedName(value = "android_activity")
        public String activity; // 打开的Activity
        @SerializedName(value = "android_bar_priority")
        public String barPriority; // 推送消息摘要优先级
        @SerializedName(value = "android_bar_type")
        public String barType; // 推送消息展现样式
        /**
         * Enum written by the Gson instance in use. It is left out when null under default
         * settings.
         */
        @SerializedName(value = "android_open_type")
        public XLinkRestfulEnum.PushMessageOpenType openType; // 推送消息点击后行为
        @SerializedName(value = "android_open_url")
        public String openUrl; // 自定义跳转地址
        @SerializedName(value = "android_notify_type")
        public XLinkRestfulEnum.PushMessageNotifyType notifyType; // 点击通知后动作
        @SerializedName(value = "android_popup_activity")
        public String popupActivity; // 通过消息打开应用时，打开的Activity
    }

    // 用户解注册Android推送平台
    class UnregisterAlipushRequest {
        @SerializedName("app_id")
        public String appId; // APPID
    }

    // 发送消息
    class SendMessagesRequest {
        /**
         * Recipient as a primitive int, so 0 is sent when it is not set.
         */
        public int receiver;
        public String content;
    }

    // 用户获取消息
    class Message {
        public String id;
        public XLinkRestfulEnum.MessageType type;
        public String from;
        /**
         * Recipient list, null if the key is absent.
         */
        public List<String> to;
        public String content;
        @SerializedName("create_date")
        public String createDate;
        @SerializedName("is_read")
        public boolean isRead;
        @SerializedName("is_push")
        public boolean isPush;
        @SerializedName("alert_name")
        public String alertName;
        @SerializedName("alert_value")
        public String alertValue;
        /**
         * The annotation repeats the field name, so renaming the field alone keeps the wire key
         * index.
         */
        @SerializedName("index")
        public int index;
        @SerializedName("notify_type")
        public XLinkRestfulEnum.NotifyType notifyType;

    }

    // 用户获取消息
    class MessageBroadcast {
        public String id;
        public XLinkRestfulEnum.MessageType type;
        public String from;
        /**
         * Nested object holding the broadcast's own type, action and link fields. It is null when
         * the key is missing.
         */
        public Broadcast broadcast;
        public String content;
        @SerializedName("create_date")
        public String createDate;
        @SerializedName("is_read")
        public boolean isRead;
        @SerializedName("notify_type")
        public XLinkRestfulEnum.NotifyType notifyType;

        /**
         * Inner broadcast payload. msg_type and action_type are snake_case keys, while pushId has
         * no annotation and maps to the key pushId as written.
         */
        public static class Broadcast {
            @SerializedName("msg_type")
            public XLinkRestfulEnum.BroadcastMessageType msgType;
            @SerializedName("action_type")
            public XLinkRestfulEnum.BroadcastActionType actionType;
            public String title;
            public String command;
            public String url;
            public String pushId;
        }
    }

    // 用户获取P2P通知
    class MessageP2P {
        /**
         * Same fields as Message, without the push, alert and index data.
         */
        public String id;
        public XLinkRestfulEnum.MessageType type;
        public String from;
        public List<String> to;
        public String content;
        @SerializedName("create_date")
        public String createDate;
        @SerializedName("is_read")
        public boolean isRead;
        @SerializedName("notify_type")
        public XLinkRestfulEnum.NotifyType notifyType;
    }

    // 消息设置
    class SettingRequest {
        /**
         * Entries of the setting list. They have the same receive-plus-type shape as
         * UserInfoResponse.Setting.Message, which reads that shape from the key message.
         */
        public static class Setting {
            public boolean receive;
            public XLinkRestfulEnum.MessageType type;
        }
        /**
         * Entries of the inform list. They match UserInfoResponse.Setting.MessageInform, which
         * reads the key message_inform.
         */
        public static class Inform {
            public boolean enable;
            public XLinkRestfulEnum.MessageInformType type;
        }
        /**
         * Neither field is annotated, so the keys setting and inform come straight from the field
         * names.
         */
        public List<Setting> setting;
        public List<Inform> inform;
    }

    // 设置消息免打扰
    class NotDisturbRequest {
        /**
         * Each entry posted by postUserSendNotDisturb pairs one message type with receive. The
         * shape is the same as SettingRequest.Setting, but it is sent as a bare JSON array.
         */
        public boolean receive;
        public XLinkRestfulEnum.MessageType type;

    }
}
