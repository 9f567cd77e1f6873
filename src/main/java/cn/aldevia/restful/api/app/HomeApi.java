/*
 * Declares the home (family group) part of a REST client as a Retrofit service: creating, renaming
 * and destroying homes, managing members and invitations, subscribing devices and setting their
 * authority, home properties, and the home inbox. A caller gets an implementation from a Retrofit
 * instance, calls a method to get a Call, then executes or enqueues it. The annotated parameters
 * fill the URL path, the query string and the JSON body. The nested classes are the bodies: the
 * caller fills the request classes and Gson serializes them, and Gson fills the response classes
 * from the reply, with @SerializedName mapping snake_case keys onto camelCase fields.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.CommonQuery;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HomeApi {

    /**
     * 销毁家
     * 家庭被销毁后，设备会全从家庭退订，家庭所有用户和绑定关系会被破坏<br>
     *
     * @param home_id 家id
     */
    @DELETE("/v2/home/{home_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteHome(@Path("home_id") String home_id);

    /**
     * 家庭删除设备
     * 家庭解绑设备，相当于设备退订<br>
     *
     * @param home_id   家id
     * @param device_id 设备id
     */
    @DELETE("/v2/home/{home_id}/device/{device_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteHomeDevice(@Path("home_id") String home_id, @Path("device_id") int device_id);

    /**
     * 家庭删除所有消息
     *
     * @param home_id 家id
     */
    @DELETE("/v2/home/{home_id}/inbox/all_messages")
    @Headers("Content-Type: application/json")
    Call<String> deleteHomeInboxAllMessages(@Path("home_id") String home_id);

    /**
     * 家庭删除指定消息
     * 删除指定家庭指定消息<br>
     *
     * @param home_id    家id
     * @param message_id 消息id
     */
    @DELETE("/v2/home/{home_id}/inbox/message/{message_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteHomeInboxMessage(@Path("home_id") String home_id, @Path("message_id") String message_id);


    /**
     * 用户删除家庭
     * 退订家庭下当前用户的所有设备，解除关系<br>
     * 当家庭成员数为 0 时，会销毁该家庭<br>
     *
     * @param home_id 家id
     * @param user_id 用户id
     */
    @DELETE("/v2/home/{home_id}/user/{user_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteHomeUser(@Path("home_id") String home_id, @Path("user_id") int user_id);


    /**
     * 删除用户所有请求家庭邀请
     * 用户可以删除过期或被拒绝的，邀请状态为
     * INVITATION_STATUS_EXPIRE 或 INVITATION_STATUS_DENY
     *
     * @param body 消息体
     * @see InvitationDeleteRequest
     */
    @HTTP(method = "DELETE", path = "/v2/homes/invitation/delete", hasBody = true)
    @Headers("Content-Type: application/json")
    Call<String> deleteHomesInvitationDelete(@Body InvitationDeleteRequest body);

    /**
     * 查询家庭所有设备
     * 获取家庭所有设备信息列表，返回设备的当前授权及在线状态等<br>
     *
     * @param home_id 家id
     */
    @GET("/v2/home/{home_id}/devices")
    @Headers("Content-Type: application/json")
    Call<HomeDevicesResponse> getHomeDevices(@Path("home_id") String home_id);

    /**
     * 查询用户创建的家庭邀请列表
     *
     * @param user_id 用户id
     */
    @GET("/v2/homes/invitee_list")
    @Headers("Content-Type: application/json")
    Call<InviteeListResponse> getHomeInviteeList(@Query("user_id") int user_id);

    /**
     * 查询用户收到的的家庭邀请列表
     *
     * @param user_id 用户id
     */
    @GET("/v2/homes/inviter_list")
    @Headers("Content-Type: application/json")
    Call<InviterListResponse> getHomeInviterList(@Query("user_id") int user_id);

    /**
     * 查询家庭所有属性
     * Key 为 HomeProperty 的名字, value为HomeProperty 类型<br>
     * 例如返回的是  p0 统计家庭持续在线时间 那么key 就是p0<br>
     *
     * @param home_id 家id
     */
    @GET("/v2/home/{home_id}/property")
    @Headers("Content-Type: application/json")
    Call<Map<String, HomeProperty>> getHomeProperty(@Path("home_id") String home_id);


    /**
     * 查询用户所属家庭
     * 一个用户可以同时加入多个家庭<br>
     *
     * @param pageMap 分页信息
     */
    @GET("/v2/homes")
    @Headers("Content-Type: application/json")
    Call<HomesResponse> getHomes(@QueryMap Map<String, Object> pageMap);


    /**
     * 查询用户所有设备授权
     * 此接口能查询用户在家庭里所有设备的授权，需要具有家庭管理权限<br>
     *
     * @param home_id 家id
     */
    @GET("/v2/homes/{home_id}/device_authority")
    @Headers("Content-Type: application/json")
    Call<List<DeviceAuthorityResponse>> getHomesDeviceAuthority(@Path("home_id") String home_id);

    /**
     * 查询用户的所有设备授权
     * 此接口能查询用户在家庭里所有设备的授权，需要具有家庭管理权限<br>
     *
     * @param home_id 家id
     * @param user_id 用户id
     */
    @GET("/v2/homes/{home_id}/device_authority")
    @Headers("Content-Type: application/json")
    Call<List<DeviceAuthorityResponse>> getHomesDeviceAuthority(@Path("home_id") String home_id, @Query("user_id") int user_id);

    /**
     * 创建家庭
     * 名字可以重复<br>
     * 用户可以是家庭管理员，或者家庭以及任一成员都可由用户创建<br>
     *
     * @param body 参数实体
     * @see HomeRequest
     */
    @POST("/v2/home")
    @Headers("Content-Type: application/json")
    Call<HomeResponse> postHome(@Body HomeRequest body);

    /**
     * 家庭添加设备
     * 家庭对设备订阅，科可以指定订阅后的设备授权<br>
     *
     * @param home_id 家id
     * @see DeviceAddRequest
     */
    @POST("/v2/home/{home_id}/device_add")
    @Headers("Content-Type: application/json")
    Call<String> postHomeDeviceAdd(@Path("home_id") String home_id, @Body DeviceAddRequest body);

    /**
     * 新增家庭消息
     * 服务器会创建一条消息，并推送该消息给家庭中所有用户<br>
     *
     * @param home_id 家id
     * @see MessageAddRequest
     */
    @POST("/v2/home/{home_id}/inbox/message_add")
    @Headers("Content-Type: application/json")
    Call<MessageAddResponse> postHomeInboxMessageAdd(@Path("home_id") String home_id, @Body MessageAddRequest body);

    /**
     * 获取家庭消息列表
     * 消息列表按生成时间降序排序<br>
     * 返回 id 为消息 id，content 为消息内容，
     * type 为 0：表示报警消息，
     * type 为 1：表示危险消息，
     * type 为 2：表示系统消息，
     * type 为 3：表示通知消息<br>
     *
     * @param home_id 家id
     * @see CommonQuery.Request
     */
    @POST("/v2/home/{home_id}/inbox/messages")
    @Headers("Content-Type: application/json")
    Call<CommonQuery.Response<InboxMessage>> postHomeInboxMessages(@Path("home_id") String home_id, @Body CommonQuery.Request body);


    /**
     * 取消邀请
     * 取消用户邀请，被邀请人的邀请状态会更新为
     * INVITATION_STATUS_DENY，invitee_mark 为
     * INVITATION_CANCEL<br>
     *
     * @param home_id 家id
     * @see InviteCancelRequest
     */
    @POST("/v2/home/{home_id}/invite_cancel")
    @Headers("Content-Type: application/json")
    Call<String> postHomeInviteCancel(@Path("home_id") String home_id, @Body InviteCancelRequest body);

    /**
     * 新建家庭属性
     * 以 key 和 value 方式设置家庭属性<br>
     *
     * @param home_id 家id
     * @see HomeProperty
     */
    @POST("/v2/home/{home_id}/property")
    @Headers("Content-Type: application/json")
    Call<String> postHomeProperty(@Path("home_id") String home_id, @Body Map<String, HomeProperty> body);


    /**
     * 接受用户邀请
     * 接受邀请后，家庭邀请者和服务器会主动往家庭所有用户推送用户加入、设备授权信息<br>
     *
     * @param home_id 家id
     * @see UserAcceptRequest
     */
    @POST("/v2/home/{home_id}/user_accept")
    @Headers("Content-Type: application/json")
    Call<String> postHomeUserAccept(@Path("home_id") String home_id, @Body UserAcceptRequest body);


    /**
     * 拒绝用户邀请
     * 得到邀请后，被邀请人可以拒绝邀请，被邀请人的邀请状态会更新
     * 为 INVITATION_STATUS_DENY，invitee_mark 为 DENY_REASON<br>
     *
     * @param home_id 家id
     * @see UserDenyRequest
     */
    @POST("/v2/home/{home_id}/user_deny")
    @Headers("Content-Type: application/json")
    Call<String> postHomeUserDeny(@Path("home_id") String home_id, @Body UserDenyRequest body);


    /**
     * 发送用户邀请
     * 可以邀请手机/邮箱，邀请所有家庭角色，可以在邀请时设置某个用户所有设备授权
     * 家庭管理员通过 account 邀请，权限默认为 FULL_DEVICE_AUTHORITY<br>
     *
     * @param home_id 家id
     * @see UserInviteRequest
     */
    @POST("/v2/home/{home_id}/user_invite")
    @Headers("Content-Type: application/json")
    Call<UserInviteResponse> postHomeUserInvite(@Path("home_id") String home_id, @Body UserInviteRequest body);


    /**
     * 修改家庭<br>
     *
     * @param home_id 家id
     * @see HomeRequest
     */
    @PUT("/v2/home/{home_id}")
    @Headers("Content-Type: application/json")
    Call<String> putHome(@Path("home_id") String home_id, @Body HomeRequest body);


    /**
     * 设置设备授权
     * 可以设置用户对某个设备的授权，但是无法设置设备订阅角色<br>
     *
     * @param home_id 家id
     * @see DevicePermissionRequest
     */
    @PUT("/v2/home/{home_id}/device_permission")
    @Headers("Content-Type: application/json")
    Call<String> putHomeDevicePermission(@Path("home_id") String home_id, @Body DevicePermissionRequest body);


    /**
     * 修改家庭用户<br>
     *
     * @param home_id 家id
     * @param user_id 用户id
     * @see HomeUserRequest
     */
    @PUT("/v2/home/{home_id}/user/{user_id}")
    @Headers("Content-Type: application/json")
    Call<String> putHomeUser(@Path("home_id") String home_id, @Path("user_id") int user_id, @Body HomeUserRequest body);


    /**
     * Both property calls use this class raw, as Map<String, HomeProperty>, so T is unknown at
     * runtime. Gson reads value as a plain Object: a JSON object becomes a map, an array becomes a
     * list, and with default settings any number becomes a Double, so 5 comes back as 5.0. When
     * sending, value is written according to its actual runtime class.
     */
    class HomeProperty<T> {

        /**
         * 家庭属性的所以名
         */
        public String name;

        /**
         * 家庭属性的值
         */
        public T value;
    }

    /**
     * 删除家庭邀请请求体
     */
    class InvitationDeleteRequest {

        /**
         * 邀请 id 列表
         */
        @SerializedName("id_list")
        public List<String> idList;
    }

    /**
     * 取消邀请请求体
     */
    class InviteCancelRequest {

        /**
         * invite_id
         */
        @SerializedName("invite_id")
        public String inviteId;
    }

    /**
     * 接受用户邀请请求体
     */
    class UserAcceptRequest {

        /**
         * invite_id
         */
        @SerializedName("invite_id")
        public String inviteId;
    }

    /**
     * 拒绝用户邀请请求体
     */
    class UserDenyRequest {
        /**
         * invite_id
         */
        @SerializedName("invite_id")
        public String inviteId;

        /**
         * 拒绝原因
         */
        public String reason;
    }

    /**
     * 发送用户邀请请求体
     */
    class UserInviteRequest {

        /**
         * 被邀请人手机/邮箱
         */
        public String account;

        /**
         * 角色
         */
        public XLinkRestfulEnum.HomeUserType role;

        /**
         * 期望授权
         */
        public XLinkRestfulEnum.DeviceAuthority authority;

        /**
         * 过期时间
         */
        @SerializedName("expire_time")
        public String expireTime;

        /**
         * 邀请方式
         */
        public XLinkRestfulEnum.InvitationType mode;
    }

    /**
     * 发送用户邀请回复
     */
    class UserInviteResponse {

        /**
         * 邀请 id
         */
        @SerializedName("invite_id")
        public String inviteId;
    }

    /**
     * 查询用户收到的的家庭邀请列表回复
     */
    class InviterListResponse {

        /**
         * int
         */
        public int count;

        /**
         * inviter邀请者
         */
        public List<Inviter> list;

        /**
         * One invitation as seen by the user it was sent to, built by Gson from
         * getHomeInviterList. Unlike Invitee it has no role, authority or expiry. The int ids stay
         * 0 when their key is missing, and both time fields keep the raw strings the server sent,
         * so any date handling is left to the caller.
         */
        public static class Inviter {
            /**
             * 该次邀请的 id
             */
            public String id;

            /**
             * 被邀请人 id
             */
            public int invitee;

            /**
             * 邀请者 id，即当前用户 id
             */
            public int inviter;

            /**
             * 家庭 id
             */
            @SerializedName("home_id")
            public String homeId;

            /**
             * 家庭昵称
             */
            @SerializedName("home_name")
            public String homeName;

            /**
             * 邀请状态
             */
            public XLinkRestfulEnum.InvitationStatus status;

            /**
             * 创建时间
             */
            @SerializedName("create_time")
            public String createTime;

            /**
             * 结束时间
             */
            @SerializedName("end_time")
            public String endTime;

            /**
             * 用户账号 手机或者邮箱
             */
            @SerializedName("invitee_account")
            public String inviteeAccount;
        }


    }

    /**
     * 查询用户创建的家庭邀请列表回复
     */
    class InviteeListResponse {

        /**
         * int
         */
        public int count;

        /**
         * invitee被邀请者
         */
        public List<Invitee> list;

        /**
         * One invitation as seen by the user who created it, built by Gson from
         * getHomeInviteeList. It holds everything Inviter does plus the offered role, the device
         * authority and the expiry. The count and list fields on the enclosing response are filled
         * separately from the JSON, so nothing here keeps count equal to list.size(). All times
         * stay unparsed strings.
         */
        public static class Invitee {

            /**
             * 该次邀请的 id
             */
            public String id;

            /**
             * 被邀请人 id
             */
            public int invitee;

            /**
             * 邀请者 id，即当前用户 id
             */
            public int inviter;

            /**
             * 家庭 id
             */
            @SerializedName("home_id")
            public String homeId;

            /**
             * 家庭昵称
             */
            @SerializedName("home_name")
            public String homeName;

            /**
             * 家庭角色
             */
            public XLinkRestfulEnum.HomeUserType role;

            /**
             * 设备授权
             */
            public XLinkRestfulEnum.DeviceAuthority authority;

            /**
             * 邀请状态
             */
            public XLinkRestfulEnum.InvitationStatus status;

            /**
             * 过期时间
             */
            @SerializedName("expire_time")
            public String expireTime;


            /**
             * 创建时间
             */
            @SerializedName("create_time")
            public String createTime;

            /**
             * 结束时间
             */
            @SerializedName("end_time")
            public String endTime;

            /**
             * 用户账号 手机或者邮箱
             */
            @SerializedName("invitee_account")
            public String inviteeAccount;

        }
    }

    /**
     * 查询用户所有设备授权回复
     */
    class DeviceAuthorityResponse {


        /**
         * 用户 ID
         */
        @SerializedName("user_id")
        public int userId;

        /**
         * 角色
         */
        public XLinkRestfulEnum.HomeUserType role;

        /**
         * 设备列表
         */
        @SerializedName("device_list")
        public List<Device> deviceList;

        /**
         * One device entry in a member's authority report from getHomesDeviceAuthority. The
         * authority and sub_role pair has the same types and JSON keys as in DeviceAddRequest, so
         * a value read here can be sent back when adding a device. DevicePermissionRequest carries
         * authority alone, which fits putHomeDevicePermission being unable to set the subscribe
         * role.
         */
        public static class Device {

            /**
             * 设备 ID
             */
            @SerializedName("device_id")
            public int deviceId;

            /**
             * 设备授权
             */
            public XLinkRestfulEnum.DeviceAuthority authority;

            /**
             * 设备订阅角色，暂时只有 FAVOUR
             */
            @SerializedName("sub_role")
            public XLinkRestfulEnum.DeviceSubscribeRole subRole;
        }

    }

    /**
     * 查询用户所属家庭回复
     */
    class HomesResponse {

        /**
         * int
         */
        public int count;

        /**
         * list
         */
        public List<Home> list;

        /**
         * One home in the list returned by getHomes. type and creator come straight from the JSON,
         * and creator stays 0 if its key is absent. version and both time fields are kept as
         * opaque strings; nothing in this interface compares or parses them.
         */
        public static class Home {
            /**
             * id
             */
            public String id;

            /**
             * name
             */
            public String name;

            /**
             * type
             */
            public XLinkRestfulEnum.HomeType type;

            /**
             * creator
             */
            public int creator;

            /**
             * create_time
             */
            @SerializedName("create_time")
            public String createTime;

            /**
             * update_time
             */
            @SerializedName("update_time")
            public String updateTime;


            /**
             * version
             */
            public String version;

            /**
             * user_list
             */
            @SerializedName("user_list")
            public List<User> userList;

            /**
             * A member entry inside a listed home. The field nicketName is bound to the JSON key
             * nickname by its annotation, so the Java field can be renamed without changing the
             * wire format as long as the annotation stays. This shape differs from
             * HomeResponse.User, which has an expiry instead of nickname, phone and avatar.
             */
            public static class User {
                /**
                 * 用户 ID
                 */
                @SerializedName("user_id")
                public int userId;

                /**
                 * 角色
                 */
                public XLinkRestfulEnum.HomeUserType role;

                /**
                 * nicket name
                 */
                @SerializedName("nickname")
                public String nicketName;


                /**
                 * phone
                 */
                public String phone;


                /**
                 * avatar
                 */
                public String avatar;
            }

        }
    }


    /**
     * 家庭添加设备请求体
     */
    class DeviceAddRequest {

        /**
         * int
         */
        @SerializedName("device_id")
        public int deviceId;

        /**
         * 设备订阅角色，暂时只有 FAVOUR
         */
        @SerializedName("sub_role")
        public XLinkRestfulEnum.DeviceSubscribeRole subRole;

        /**
         * 设备授权
         */
        public XLinkRestfulEnum.DeviceAuthority authority;
    }


    /**
     * 家庭添加消息回复
     */
    class MessageAddResponse {

        /**
         * The message id is a String, the same type deleteHomeInboxMessage takes for its
         * message_id path segment.
         */
        public String id;

        /**
         * Uses the same InboxMessageType as MessageAddRequest.type and InboxMessage.type, so one
         * value can be compared across the add request, this reply and the inbox list.
         */
        public XLinkRestfulEnum.InboxMessageType type;

        public String title;

        /**
         * Bound to the JSON key content by its field name and read back exactly as the server
         * returns it.
         */
        public String content;

        /**
         * Filled from the snake_case key creator_type; a missing key leaves it null.
         */
        @SerializedName("creator_type")
        public XLinkRestfulEnum.MessageCreatorType creatorType;


        /**
         * int
         */
        public int creator;

        /**
         * Filled from home_id and held as a String, like the home ids the path segments take.
         */
        @SerializedName("home_id")
        public String homeId;

        /**
         * Filled from create_time and left as an unparsed string.
         */
        @SerializedName("create_time")
        public String createTime;
    }

    /**
     * 家庭添加消息请求体
     */
    class MessageAddRequest {


        /**
         * Written under the key type. With Gson's default settings a null field is left out of the
         * body rather than sent as null.
         */
        public XLinkRestfulEnum.InboxMessageType type;

        /**
         * Sent under the key title, matching the title field of the response.
         */
        public String title;


        /**
         * Sent under the key content as given, with no check on the client side.
         */
        public String content;
    }


    /**
     * 家庭消息
     */
    class InboxMessage {

        /**
         * Has the same fields and keys as MessageAddResponse, so a list item and the reply to
         * adding a message are read the same way. The id is a String, matching the message_id path
         * parameter of deleteHomeInboxMessage.
         */
        public String id;

        /**
         * Read as InboxMessageType, the same type the add request sends.
         */
        public XLinkRestfulEnum.InboxMessageType type;

        /**
         * Mapped from the key title by its field name.
         */
        public String title;

        /**
         * Mapped from the key content by its field name.
         */
        public String content;

        /**
         * Mapped from creator_type; a missing key leaves it null.
         */
        @SerializedName("creator_type")
        public XLinkRestfulEnum.MessageCreatorType creatorType;


        /**
         * int
         */
        public int creator;

        /**
         * Mapped from home_id as a String.
         */
        @SerializedName("home_id")
        public String homeId;

        /**
         * Mapped from create_time and kept as text. The order of the list comes from the server;
         * nothing here sorts on this field.
         */
        @SerializedName("create_time")
        public String createTime;
    }


    /**
     * 修改家庭用户请求体
     */
    class HomeUserRequest {


        /**
         * 角色
         */
        public XLinkRestfulEnum.HomeUserType role;

        /**
         * 过期时间
         */
        @SerializedName("expire_time")
        public String expireTime;
    }

    /**
     * 设置设备授权请求体
     */
    class DevicePermissionRequest {


        /**
         * int
         */
        @SerializedName("device_id")
        public int deviceId;

        /**
         * int
         */
        @SerializedName("user_id")
        public int userId;

        /**
         * 设备授权
         */
        public XLinkRestfulEnum.DeviceAuthority authority;
    }

    /**
     * 修改（创建）家庭请求体
     */
    class HomeRequest {

        /**
         * This is the only field, and both postHome and putHome send this class, so a rename sends
         * just the name. With Gson's default settings a null name is omitted and the body becomes
         * {}.
         */
        public String name;
    }

    /**
     * 家庭修改回复（创建）家庭
     */
    class HomeResponse {

        /**
         * id
         */
        public String id;

        /**
         * name
         */
        public String name;

        /**
         * creator
         */
        public int creator;

        /**
         * create_time
         */
        @SerializedName("create_time")
        public String createTime;

        /**
         * version
         */
        public String version;

        /**
         * user_list
         */
        @SerializedName("user_list")
        public List<User> userList;

        /**
         * A member entry in the reply to postHome. Unlike HomesResponse.Home.User, it holds
         * expire_time instead of nickname, phone and avatar.
         */
        public static class User {
            /**
             * 用户 ID
             */
            @SerializedName("user_id")
            public int userId;

            /**
             * 角色
             */
            public XLinkRestfulEnum.HomeUserType role;

            /**
             * expire_time
             */
            @SerializedName("expire_time")
            public String expireTime;
        }

    }

    /**
     * 家庭所有设备信息列表
     */
    class HomeDevicesResponse {

        /**
         * int
         */
        public int count;

        /**
         * list
         */
        public List<Device> list;

        /**
         * One device from getHomeDevices, carrying both the device record and this home's
         * subscription to it. Primitive fields fall back to defaults when their key is missing:
         * the int ids and versions become 0, and is_active and is_online become false, so an
         * absent flag reads the same as a false one. Here the subscribe role arrives under the
         * plain key role, not sub_role as in the authority and add-device classes.
         */
        public static class Device {
            /**
             * int
             */
            public int id;

            /**
             * name
             */
            public String name;

            /**
             * mac
             */
            public String mac;

            /**
             * product_id
             */
            @SerializedName("product_id")
            public String productId;

            /**
             * access_key
             */
            @SerializedName("access_key")
            public int accessKey;

            /**
             * last_login
             */
            @SerializedName("last_login")
            public String lastLogin;


            /**
             * active_date
             */
            @SerializedName("active_date")
            public String activeDate;


            /**
             * is_active
             */
            @SerializedName("is_active")
            public boolean isActive;

            /**
             * is_online
             */
            @SerializedName("is_online")
            public boolean isOnline;

            /**
             * authority
             */
            public XLinkRestfulEnum.DeviceAuthority authority;

            /**
             * role
             */
            public XLinkRestfulEnum.DeviceSubscribeRole role;


            /**
             * source
             */
            public XLinkRestfulEnum.SubscribeSource source;

            /**
             * mcu_mod
             */
            @SerializedName("mcu_mod")
            public String mcuMod;

            /**
             * mcu_version
             */
            @SerializedName("mcu_version")
            public int mcuVersion;


            /**
             * firmware_mod
             */
            @SerializedName("firmware_mod")
            public String firmwareMod;


            /**
             * firmware_version
             */
            @SerializedName("firmware_version")
            public int firmwareVersion;

        }

    }

}
