/*
 * Declares the Retrofit contract for a cloud REST API covering users, homes, rooms, zones,
 * devices, scenes, timers, data tables and feedback, plus the field-only classes used as JSON
 * request and response bodies. Each method only describes a request: a Retrofit-built
 * implementation returns a Call that sends nothing until it is executed or enqueued. @Path
 * arguments fill the matching placeholders, @Body objects go through the configured converter, and
 * @SerializedName fixes the JSON key where the Java name differs. Each path starts with a slash,
 * so it resolves from the base URL's host and drops any path the base URL has.
 */
package com.ralralio.homecontroller.retrofitinterface;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.data.DataBean;
import com.ralralio.homecontroller.data.WrappedDataBean;

import java.io.Serializable;
import java.util.ArrayList;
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

/**
 * Retrofit接口
 */

public interface XLinkService {


    /**
     * Body for subscribeByMac; with Gson's default naming the un-annotated fields travel under
     * their Java names, so renaming mac or product_id changes the JSON keys the server sees.
     */
    class MacRequest{
        public String mac;
        public String product_id;
    }

    /**
     * Reply of a MAC subscription, with the same four fields as SNResponse; id falls back to 0
     * when the reply omits it.
     */
    class MacResponse{
        public int id;
        public String mac;
        public String pid;
        public String sn;
    }


    /**
     * For user_id 42 the request path becomes /v2/user/42/mac_subscribe; the parameter is a
     * primitive int, so an unset id is sent as 0 rather than failing.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/mac_subscribe")
    Call<MacResponse> subscribeByMac(@Path("user_id") int user_id,@Body MacRequest macRequest);//mac订阅

    /**
     * Profile returned by getUserInfo. Primitive fields such as age, gender, id, regionId,
     * pwdInitialized and isValid become 0 or false when the JSON lacks them, so absent and zero
     * can't be told apart.
     */
    class UserInfoResponse {

        public String account;
        public int age;
        @SerializedName("authorize_code")
        public String authorizeCode; //用户第三方授权验证
        public String avatar;
        @SerializedName("passwd_inited")
        public boolean pwdInitialized;

        public String certificate_no;
        public String city;
        @SerializedName("corp_id")
        public String corpId;
        public String country;
        @SerializedName("create_date")
        public String createDate; //创建时间
        public String email;
        public int gender;
        public int id;

        /**
         * The flag is filled only from the key spelled in this annotation, not from the Java name
         * isValid.
         */
        @SerializedName("is_vaild")
        public boolean isValid;//用户是否有效

        public String nickname;
        @SerializedName("other_open_id")
        public String otherOpenId;

        public String phone;
        public String province;
        @SerializedName("region_id")
        public int regionId;

        public XLinkRestfulEnum.UserSource source;//用户来源

        /**
         * Reuses the Setting type nested in the vendor library's UserApi response, so its JSON
         * shape is whatever that class declares.
         */
        public UserApi.UserInfoResponse.Setting setting;//用户配置

        public XLinkRestfulEnum.UserStatus status;//用户状态
        public List<String> tags; //标签
        @SerializedName("wb_open_id")
        public String wbOpenId;

        @SerializedName("wx_open_id")
        public String wxOpenId;
        @SerializedName("qq_open_id")
        public String qqOpenId;

    }

    /**
     * Plain GET with no body; a user_id of 7 yields /v2/user/7.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/v2/user/{user_id}")
    Call<UserInfoResponse> getUserInfo(@Path(value = "user_id") int user_id);//获取用户信息

    /**
     * Page of homes; count is read as sent and is independent of list's size, and list stays null,
     * not empty, when the key is absent.
     */
    class HomesResponse {
        public int count;
        public List<Home> list;

        /**
         * Serializable, which only works because each object type it holds (Rooms, Zones, User and
         * the enum HomeType) is serializable too; any new field type added here must be as well.
         * id is a String while creator is an int.
         */
        public static class Home implements Serializable {
            public XLinkRestfulEnum.HomeType type;
            @SerializedName("user_list")
            public List<User> userList;
            public int creator;
            public String name;
            public String id;
            public String version;
            @SerializedName("create_time")
            public String createTime;
            @SerializedName("update_time")
            public String updateTime;
            public String email;
            public String phone;


            /**
             * Declared as ArrayList; Gson creates ArrayList instances when it fills these from
             * JSON arrays.
             */
            public ArrayList<Rooms> rooms;
            public ArrayList<Zones> zones;

            /**
             * Room ids are Strings, but the device ids listed here are Integers, the same int form
             * that RoomDeviceRequest.device_id carries.
             */
            public static class Rooms implements Serializable{
                @SerializedName("device_ids")
                    public List<Integer> deviceIds;
                    public String id;
                    public String name;

            }

            /**
             * A zone refers to rooms by String ids, the same type as ZoneAddRoomRequest.room_id
             * used by zoneAddRoom.
             */
            public static class Zones implements Serializable{
                    public String id;
                    public String name;
                    @SerializedName("room_ids")
                    public List<String> roomIds;


            }



        }
    }

    /**
     * Top-level and Serializable so Home.userList can be serialized with its home; nicketName is
     * filled from the JSON key nickname.
     */
    class User implements Serializable {
        public String avatar;
        public String email;
        @SerializedName("nickname")
        public String nicketName;
        public XLinkRestfulEnum.HomeUserType role;
        public String phone;
        @SerializedName("user_id")
        public int userId;


    }
    /**
     * Each map entry becomes a query parameter, so a map holding k→v yields /v2/homes?k=v;
     * Retrofit rejects a null key or value in the map when it builds the request.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/v2/homes")
    Call<HomesResponse> getHomes(@QueryMap Map<String, String> map);//获取家庭列表

    /**
     * A missing is_register key leaves false, which looks the same as a "not registered" answer.
     */
    class RegisterCheckResponse{
       public boolean is_register;
    }

    /**
     * Body for registerCheck; source is a primitive int, so leaving it unset sends 0.
     */
    class RegisterCheckadminRequest{

        public String corp_id;
        public String open_id;
        public String access_token;
        public int source;
    }

    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/third/register_check")
    Call<RegisterCheckResponse> registerCheck(@Body RegisterCheckadminRequest requesr);//判断用户是否是第三方注册

    /**
     * Only _id is read from the reply; Gson ignores any other keys by default.
     */
    class saveFeedBackResponse {
        public String _id;
    }

    /**
     * Every field is a String, ids and createTime included, so callers format them before sending;
     * under Gson's default settings null fields are left out of the JSON.
     */
    class SaveFeedBackRequest {
        public String  distinguishability;
        public String content;
        public String image;
        public String label;
        public String phone;
        public String email;
        public String creator;
        @SerializedName("system_language")
        public String systemLanguage;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("device_id")
        public String deviceId;
        @SerializedName("device_info")
        public String deviceInfo;
        @SerializedName("create_time")
        public String createTime;
        public String product_id;
        public String product_name;
        @SerializedName("system_version" )
        public String systemVersion;

    }

    //提交反馈信息
    @Headers({"Content-Type: application/json"})
    @POST("/module/feedback/{app_id}/api/feedback/save")
    Call<saveFeedBackResponse> saveFeedBack(@Path("app_id") String app_id,@Body SaveFeedBackRequest request);

    /**
     * Reply of getToken; accessToken and appId map from snake_case keys.
     */
    class TokenResponse {

        @SerializedName("access_token")
        public String accessToken;
        @SerializedName("app_id")
        public String appId;
    }


    /**
     * Body of getToken, carrying only the app id under the key app_id.
     */
    class TokenRequest{
        @SerializedName("app_id")
        public String appId;
    }

    // 获取第三方token
    @Headers({"Content-Type: application/json"})
    @POST("/v2/plugin/apply_token")
    Call<TokenResponse> getToken(@Body TokenRequest tokenRequest);


    class PhoneRegisterRequest {
        @SerializedName("corp_id")
        public String corpId;

        public String localLang;

        public String nickname;
        public String password;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        @SerializedName("plugin_id")
        public String pluginId;
        /**
         * Primitive int, so an unset source goes out as 0.
         */
        public int source;
        public String verifycode;
    }

    //手机号注册
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user_register")
    Call<UserAuthApi.PhoneRegisterResponse> postPhoneRegister(@Body PhoneRegisterRequest phoneRegisterRequest);



    //获取设备属性
    @Headers({"Content-Type: application/json"})
    @GET("/v2/product/{product_id}/device/{device_id}/property")
    Call<DevicePropertyRequest> getDeviceProperty(@Path("product_id") String product_id,
                                                     @Path("device_id") int device_id);

//获取HVAC属性
    @Headers({"Content-Type: application/json"})
    @GET("/v2/product/{product_id}/device/{device_id}/property")
    Call<HVACPropertyRequest> getHVACProperty(@Path("product_id") String product_id,
                                                 @Path("device_id") int device_id);


    /**
     * Body of postUserVerifyCodeVerify; phone and verifycode use their Java names, the ids use
     * snake_case keys.
     */
    class VerifyCodeVerifyRequest {
        public String phone;
        public String verifycode;
        @SerializedName("plugin_id")
        public String pluginId;
        @SerializedName("corp_id")
        public String corpId;

    }

    /**
     * The reply is parsed into the vendor library's VerifyCodeVerifyResponse type, not into a
     * class declared here.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/verifycode/verify")
    Call<UserAuthApi.VerifyCodeVerifyResponse> postUserVerifyCodeVerify(@Body VerifyCodeVerifyRequest verifyCodeVerifyRequest);


    /**
     * Adds the room named in the body to the zone in the path; with home_id "h1" and zone_id "z1"
     * the path is /v2/home/h1/zone/z1/room_add.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/home/{home_id}/zone/{zone_id}/room_add")
    Call<String> zoneAddRoom(@Path("home_id") String home_id,@Path("zone_id") String zone_id,@Body ZoneAddRoomRequest requst);


    class ZoneAddRoomResponse{

    }

    /**
     * Body of zoneAddRoom; room_id is a String id.
     */
    class ZoneAddRoomRequest{
        public String room_id;
    }





    /**
     * Posts a RoomDeviceRequest to device_add; roomRemoveDevice below posts the same body shape to
     * device_remove under the same home and room path.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/home/{home_id}/room/{room_id}/device_add")
    Call<WrappedDataBean<DataBean>> roomAddDevice(@Path("home_id") String home_id,@Path("room_id") String room_id,@Body RoomDeviceRequest requst);


    //移除房间设备
    @Headers({"Content-Type: application/json"})
    @POST("/v2/home/{home_id}/room/{room_id}/device_remove")
    Call<RoomDeviceResponse> roomRemoveDevice(@Path("home_id") String home_id,@Path("room_id") String room_id,@Body RoomDeviceRequest requst);


/**
 * Has no fields, so parsing a reply into it keeps nothing of the body.
 */
class RoomDeviceResponse{

}


    /**
     * Shared body of roomAddDevice and roomRemoveDevice; device_id is an int, so an unset request
     * sends 0.
     */
    class RoomDeviceRequest{
        public int device_id;
    }


    /**
     * Deletes a scene by id with no home in the path, unlike deleteHomeSecen, which nests the
     * scene under a home.
     */
    @DELETE("/v2/scenes/scene/{scene_id}")
    @Headers({"Content-Type: application/json"})
    Call<String> deleteSecen(@Path("scene_id") String scene_id);


    //执行家庭场景触发器
    @Headers({"Content-Type: application/json"})
    @POST("/v2/homes/{home_id}/scenes/execute")
    Call<String> executeHomeSecenTrigger(@Path("home_id") String home_id,@Body ExecuteSecenRequest execut);


    /**
     * Body of executeHomeSecenTrigger; names the scene to run by its String id.
     */
    class ExecuteSecenRequest{
        public String scene_id;
    }




    /**
     * Reply shared by creatZone, modifyZone and deleteZone.
     */
    class ZoneResponse{
        public String id;
        public String name;
    }

    /**
     * Body shared by creatZone and modifyZone; only the name is sent.
     */
    class ZoneRequest{
        public String name;
    }

    /**
     * POST creates the zone under the home in the path; the reply carries the new zone's id and
     * name.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/home/{home_id}/zone")
    Call<ZoneResponse> creatZone(@Path("home_id") String home_id,@Body ZoneRequest request);//创建区域

    /**
     * PUT to the zone's own path replaces its name; the zone id comes from the path, not the body.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/home/{home_id}/zone/{zone_id}")
    Call<ZoneResponse> modifyZone(@Path("home_id") String home_id,@Path("zone_id") String zone_id,@Body ZoneRequest request);//编辑区域


    /**
     * DELETE sends no body, but its reply is still parsed into ZoneResponse.
     */
    @DELETE("/v2/home/{home_id}/zone/{zone_id}")
    @Headers({"Content-Type: application/json"})
    Call<ZoneResponse> deleteZone(@Path("home_id") String home_id,@Path("zone_id") String zone_id);


    /**
     * Reply shared by creatRoom, modifyRoom and deleteRoom.
     */
    class RoomResponse{
        public String id;
        public String name;
    }

    /**
     * Body shared by creatRoom and modifyRoom; only the name is sent.
     */
    class RoomRequest{
        public String name;
    }

    //创建房间
    @Headers({"Content-Type: application/json"})
    @POST("/v2/home/{home_id}/room")
    Call<RoomResponse> creatRoom(@Path("home_id") String home_id,@Body RoomRequest request);


    //编辑房间
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/home/{home_id}/room/{room_id}")
    Call<RoomResponse> modifyRoom(@Path("home_id") String home_id,@Path("room_id") String room_id,@Body RoomRequest request);

    //删除房间
    @DELETE("/v2/home/{home_id}/room/{room_id}")
    @Headers({"Content-Type: application/json"})
    Call<RoomResponse> deleteRoom(@Path("home_id") String home_id,@Path("room_id") String room_id);


    // 更新用户信息
    class UserRequest {
        /**
         * putUser sends only this field, so the PUT body carries just certificate_no.
         */
        public String certificate_no;
    }

    /**
     * For user_id 42 this PUTs to /v2/user/42 with a UserRequest body.
     */
    @PUT("/v2/user/{user_id}")
    @Headers({"Content-Type: application/json"})
    Call<String> putUser(@Path("user_id") int user_id, @Body XLinkService.UserRequest request);

    class SwitchResponse{

    }

    /**
     * Body of switchSuperadmin; the target is named by account string, not by user id.
     */
    class SwitchSuperadminRequest{
        public String account;
    }
    /**
     * POSTs to the home's superadmin_switch path; the reply is parsed into SwitchResponse, which
     * has no fields.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/home/{home_id}/superadmin_switch")
    Call<SwitchResponse> switchSuperadmin(@Path("home_id") String home_id,@Body SwitchSuperadminRequest switchSuperadminRequest);//切换超户

    /**
     * Reply of queryDatas; count is a String here, while HomesResponse and the scene list use an
     * int count.
     */
    class QuertDataResponse {
        public String count;
        public ArrayList<DataResponse> list;
    }

    /**
     * One stored record; objectId is what getData and updataDatas take as object_id.
     */
    class DataResponse {
        public String createAt;
        public String creator;
        public String keyA;
        public String keyB;
        public String keyC;
        public String keyD;
        public String keyE;

        public String objectId;

        public String updateAt;


    }
    /**
     * POSTs with no body to the plural /v2/datas path, while creatData, updataDatas and getData
     * use the singular /v2/data path.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/datas/{table_name}")
    Call<QuertDataResponse> queryDatas(@Path("table_name") String tableName);//查询数据


    /**
     * Record body for creatData and updataDatas; null fields are left out under Gson's default
     * settings.
     */
    class DataRequest {
        public String keyA;
        public String keyB;
        public String keyC;
        public String keyD;
        public String keyE;
    }
    /**
     * Creates a record in the table named in the path; the reply is the stored record.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/data/{table_name}")
    Call<DataResponse> creatData(@Path("table_name") String tableName,@Body XLinkService.DataRequest request);//创建数据


    /**
     * PUTs to /v2/data/{table_name}/{object_id}, so both the table and the record id must be
     * known.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/data/{table_name}/{object_id}")
    Call<DataResponse> updataDatas(@Path("table_name") String tableName, @Path("object_id") String object_id, @Body DataRequest request);//更新记录

    /**
     * GETs one record by table name and object id, the same path updataDatas PUTs to.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/v2/data/{table_name}/{object_id}")
    Call<DataResponse> getData(@Path("table_name") String tableName, @Path("object_id") String object_id);//获得数据记录


    /**
     * Reply of getUserOpenInfo; user_id is a String here though the request path takes an int.
     */
    class OpenInfoResponse {
        @SerializedName("home_name")
        public String homeName;

        public String user_id;
        public String nickname;
        public String avatar;

    }
    /**
     * Plain GET; a user_id of 7 yields /v2/user/7/open_info.
     */
    @GET("/v2/user/{user_id}/open_info")
    @Headers({"Content-Type: application/json"})
    Call<OpenInfoResponse> getUserOpenInfo(@Path(value = "user_id") int user_id);//获得用户的开放信息

    /**
     * Used as both body and reply of the HVAC property calls, which hit the same product/device
     * property URL as the DevicePropertyRequest calls; the two pairs differ only in which class
     * the JSON is mapped onto.
     */
    class HVACPropertyRequest{
        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
        public String f;
        public String g;
        public String h;
        public String i;
        public String j;
    }

    /**
     * Used both as the body of setDeviceProperty and as the reply type of getDeviceProperty and
     * setDeviceProperty.
     */
    class DevicePropertyRequest{
        public String keyA;
        public String keyB;
        public String keyC;
        public String keyD;
    }
    //设置设备属性
    @Headers({"Content-Type: application/json"})
    @POST("/v2/product/{product_id}/device/{device_id}/property")
    Call<DevicePropertyRequest> setDeviceProperty(@Path("product_id") String product_id,
                                                     @Path("device_id") int device_id,
                                                     @Body DevicePropertyRequest body);

    //设置HVAC属性
    @Headers({"Content-Type: application/json"})
    @POST("/v2/product/{product_id}/device/{device_id}/property")
    Call<HVACPropertyRequest> setHVACProperty(@Path("product_id") String product_id,
                                                 @Path("device_id")int device_id,
                                                 @Body HVACPropertyRequest body);

    //删除家庭设备
    @DELETE("/v2/home/{home_id}/device/{device_id}?remove_sub_device=true")
    @Headers({"Content-Type: application/json"})
    Call<String> deleteHomeDevice(@Path("home_id") String home_id, @Path("device_id")int device_id);

    //网关新增家庭设备
    @POST("/v2/home/{home_id}/device_add")
    @Headers({"Content-Type: application/json"})
    Call<String> gateWayAddHome(@Path("home_id") String home_id, @Body DeviceAddRequest deviceAddRequest);

    /**
     * Body of gateWayAddHome; add_sub_device is a primitive boolean, so leaving it unset sends
     * false.
     */
    class DeviceAddRequest {
        public boolean add_sub_device;
        public XLinkRestfulEnum.DeviceAuthority authority;
        @SerializedName("device_id")
        public int deviceId;
        @SerializedName("sub_role")
        public XLinkRestfulEnum.DeviceSubscribeRole subRole;
    }

    /**
     * Reply of subscribeBySN, with the same fields as MacResponse.
     */
    class SNResponse {
        public int id;
        public String mac;
        public String pid;
        public String sn;
    }

    /**
     * Body of subscribeBySN; product_id and sn go out under their Java names.
     */
    class SNRequest{
        public String product_id;
        public String sn;
    }

    /**
     * For user_id 42 the path is /v2/user/42/sn_subscribe.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/sn_subscribe")
    Call<SNResponse> subscribeBySN(@Path("user_id") int user_id,@Body SNRequest snRequest);



    /**
     * One action run by a timer task; config holds the device and datapoint values it applies.
     */
    class Action {
        public String moment;
        public String name;
        public String type;
        public Config config;
    }

    /**
     * datapoint reuses the data point type from the SDK's EventNotifyHelper; device_id is an int,
     * so unset means 0.
     */
    class Config {
        public ArrayList<EventNotifyHelper.DataPoints> datapoint;
        public int device_id;
    }

    /**
     * Timer settings; type is an int code and the execute times are Strings, passed as sent.
     */
    class Timer {
        public Schedule schedule;
        public String first_execute_time;
        public String last_execute_time;
        public int type;

    }

    /**
     * Repeat rule of a timer: weekdays as Strings plus an interval and unit, all passed as sent.
     */
    class Schedule {
        public ArrayList<String> include_weekday;
        public String interval;
        public String unit;
    }

    /**
     * Body of setTimer and updateTimer.
     */
    class TimerRequest{
        public ArrayList<Action> actions;
        public String desc;
        public String name;
        public String status;
        public Timer timer;
    }


    /**
     * Extends TimerRequest, so Gson fills both the inherited request fields and the server-added
     * ones such as id and create_time from one reply.
     */
    class TimerResponse extends TimerRequest {

        public String create_time;
        public String execute_time;
        public String id;
        public String owner_id;
        public int owner_type;


    }

    /**
     * Body of getTimerTasks; paging values travel in the JSON body, not as query parameters, and
     * both default to 0.
     */
    class TimerTasksRequest{
        public int limit;
        public int offset;
    }

    /**
     * count is a String, while list holds full TimerResponse objects.
     */
    class TimerTasksResponse {
        public String count;
        public ArrayList<TimerResponse> list;
    }

    //获取定时任务列表
    @Headers({"Content-Type: application/json"})
    @POST("/v2/timer/tasks")
    Call<TimerTasksResponse> getTimerTasks(@Body TimerTasksRequest timerTasksRequest);



    //设定时间任务
    @Headers({"Content-Type: application/json"})
    @POST("/v2/timer/task")
    Call<TimerResponse> setTimer(@Body TimerRequest timerRequest);



    /**
     * Reads one timer task by id; its id comes from TimerResponse.id.
     */
    @GET("/v2/timer/task/{task_id}")
    @Headers({"Content-Type: application/json"})
    Call<TimerResponse> getSimgleTimer(@Path("task_id")String task_id);



    /**
     * Deletes a timer task by the same id that getSimgleTimer and updateTimer take.
     */
    @DELETE("/v2/timer/task/{task_id}")
    @Headers({"Content-Type: application/json"})
    Call<String> deleteTimer(@Path("task_id")String task_id);



    /**
     * PUT replaces the task's settings with the body; the task id comes from the path.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/timer/task/{task_id}")
    Call<TimerResponse> updateTimer(@Path("task_id")String task_id,@Body TimerRequest request);


    /**
     * Takes no arguments, so the account affected is named neither in the path nor in the body.
     */
    @DELETE("/v2/user-cancelled")
    @Headers({"Content-Type: application/json"})
    Call<String> unregister();//注销

    @HTTP(path = "/v2/homes/invitation/delete", method = "DELETE", hasBody = true)
    @Headers({"Content-Type: application/json"})
    Call<String> deleteHomeUserAccept(@Body deleteUserAcceptMsgRequest deletemessage);

    /**
     * Body of deleteHomeUserAccept; id_list holds the ids to delete as Strings.
     */
    class deleteUserAcceptMsgRequest {
        public ArrayList<String> id_list;
    }


    /**
     * Three path segments plus a body; with ids "s", "t" and device 5 the path is
     * /v2/statistics/snapshot/s/snapshot_statistic/t/5.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/statistics/snapshot/{snapshot_id}/snapshot_statistic/{snapshot_statistic_id}/{device_id}")
    Call<SnapshotRulesResponse> postSnapshotRulesList(@Path("snapshot_id")String snapshot_id, @Path("snapshot_statistic_id") String snapshot_statistic_id, @Path("device_id") int device_id, @Body SnapshotRulesRequest request);


    /**
     * datapoint is a String array and is sent as a JSON array; the dates and fineness are Strings
     * passed as sent.
     */
    class SnapshotRulesRequest {
        public String date_start;
        public String date_end;
        public String fineness;
        public String[] datapoint;
    }

    /**
     * count is an int here, and each list entry carries one datapoint's values.
     */
    class SnapshotRulesResponse {
        public int count;
        public ArrayList<RulesSnapshot> list;
    }

    /**
     * One datapoint's series; value_list holds the date and value pairs.
     */
    class RulesSnapshot {
        public String datapoint;
        public int mode;
        public ArrayList<RulesSnapshotValue> value_list;
    }

    /**
     * Both date and value are Strings, so callers parse them as needed.
     */
    class RulesSnapshotValue {
        public String date;
        public String value;
    }



    /**
     * Paging body shared by getSecenTriggerList and getHomeSecenTriggerList; both fields default
     * to 0.
     */
    class SecenListRequest {
        public int offset;
        public int limit;
    }
    /**
     * Reply of both scene list calls, with an int count.
     */
    class SecenListResponse {
        public int count;
        public ArrayList<SceneBean> list;
    }
    /**
     * Scene object used both as the list item read back and as the body of creatHomeSecen and
     * modifyHomeSecenTrigger, so the shape sent matches the shape read.
     */
    class SceneBean {

        public String id;
        public String name;
        public String create_time;
        public int status;
        public ArrayList<TriggersEntity> triggers;
        public ConditionsEntity conditions;
        public ActionsEntity actions;
        public String description;
        public String type;

    }

    /**
     * One trigger of a scene; its time data sits in parms and its extra checks in extra.
     */
    class TriggersEntity {
        public String type;
        public String thing_id;
        public String xnms;
        public String event;
        public ExtraEntity extra;
        public Params parms;


    }

    /**
     * Actions of a scene; exec is a String and list holds the individual actions.
     */
    class ActionsEntity {
        public String exec;
        public List<ListEntity> list;

    }

    /**
     * Condition block of a scene; type is a String and list holds the individual conditions.
     */
    class ConditionsEntity{
        public String type;
        public ArrayList<ConditionsListEntity> list;

    }
    /**
     * Lists scenes without a home in the path, while getHomeSecenTriggerList lists those of one
     * home.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/scenes/scene_list")
    Call<SecenListResponse> getSecenTriggerList(@Body SecenListRequest request);//获取场景列表

    /**
     * One condition entry; parms carries the ParamsCondition time window.
     */
    class ConditionsListEntity{
        public List<ConditionEntity> condition;
        public String type;
        public String thing_id;
        public String xnms;
        public ParamsCondition parms;
    }


    class ConditionEntity {
        public String compare_type;
        public String field;
        public String compare_value;
    }

    /**
     * input is a free-form map; under Gson's default handling, numbers inside it come back as
     * Double when parsed.
     */
    class ListEntity {
        public String type;
        public String thing_id;
        public String xnms;
        public String service;
        public Map<String, Object> input;
        public String scene_id;
        public boolean enable;
        public String description;

    }

    /**
     * Holds a cron String passed as sent.
     */
    class Params {
        public String cron;
    }

    /**
     * Weekday and clock window of a condition, all Strings passed as sent.
     */
    class ParamsCondition {
        public String week;
        public String clock_begin;
        public String clock_end;
    }
    class ExtraEntity {
        public ArrayList<AdditionalCondition> condition;
    }
    /**
     * Extra trigger check; the three monitor fields are ints and default to 0 when absent.
     */
    class AdditionalCondition {
        public String compare_type;
        public String field;
        public String compare_value;
        public int monitor_type;
        public int monitor_num;
        public int monitor_time;
    }

    /**
     * associate_id and associate_type are primitive ints, so both query parameters are always
     * appended, as 0 when unset.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v2/homes/{home_id}/scenes/scene/{scene_id}")
    Call<SceneBean> modifyHomeSecenTrigger(@Path("home_id") String home_id, @Path("scene_id") String scene_id,@Query("associate_id") int associate_id, @Query("associate_type") int associate_type,@Body SceneBean request);



    /**
     * Deletes a scene under its home; the deleteSecen variant has no home in the path.
     */
    @DELETE("/v2/homes/{home_id}/scenes/scene/{scene_id}")
    @Headers({"Content-Type: application/json"})
    Call<String> deleteHomeSecen(@Path("home_id") String home_id, @Path("scene_id") String scene_id);



    /**
     * POST with a paging body to the home's scene_list path; the reply is the same
     * SecenListResponse as the unscoped list.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/homes/{home_id}/scenes/scene_list")
    Call<SecenListResponse> getHomeSecenTriggerList(@Path("home_id") String home_id, @Body SecenListRequest request);//获取家庭场景列表



    /**
     * Creates a scene under the home; as in modifyHomeSecenTrigger, both int query parameters are
     * always sent.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/homes/{home_id}/scenes/scene")
    Call<String> creatHomeSecen(@Path("home_id") String home_id, @Query("associate_id") int associate_id, @Query("associate_type") int associate_type,@Body SceneBean request);



    /**
     * Body of postUserPasswordForgot; phone and email are both fields, and null ones are left out
     * under Gson's default settings.
     */
    class PasswordForgotRequest {
        public String phone;
        public String captcha;
        public String email;

        @SerializedName("phone_zone")
        public String phoneZone;
        @SerializedName("plugin_id")
        public String pluginId;
        @SerializedName("corp_id")
        public String corpId;

    }

    /**
     * POSTs the reset request; the reply is typed as a String.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/password/forgot")
    Call<String> postUserPasswordForgot(@Body PasswordForgotRequest passwordForgotRequest);
    /**
     * user_id goes out as a query parameter, e.g. 7 yields /v2/homes/invitee_list?user_id=7, and
     * the reply uses the vendor library's HomeApi type.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/v2/homes/invitee_list")
    Call<HomeApi.InviteeListResponse> getHomeInviteeList(@Query ("user_id") int user_id);




    /**
     * Body of postUserPhoneSmsVerifyCode; only pluginId is renamed, to plugin_id.
     */
    class SmsVerifyCodeRequest {

        public String phone;
        @SerializedName("plugin_id")
        public String pluginId;
        public String captcha;

    }

    /**
     * For user_id 42 the path is /v2/user/42/phone/sms_verifycode.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/phone/sms_verifycode")
    Call<String> postUserPhoneSmsVerifyCode(@Path(value = "user_id") int user_id, @Body SmsVerifyCodeRequest smsVerifyCodeRequest);


    /**
     * Body of postUserRegisterVerifyCode; unlike SmsVerifyCodeRequest it also carries corp_id and
     * phone_zone.
     */
    class RegisterVerifyCodeRequest {
        public String phone;
        @SerializedName("plugin_id")
        public String pluginId;
        public String captcha;
        @SerializedName("corp_id")
        public String corpId;
        @SerializedName("phone_zone")
        public String phoneZone;

    }


    /**
     * Asks for a registration code; no user id is in the path.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user_register/verifycode")
    Call<String> postUserRegisterVerifyCode(@Body RegisterVerifyCodeRequest registerVerifyCodeRequest);



    /**
     * One user message; isRead and isPush become false when their keys are missing.
     */
    class UserMessageBean {

        @SerializedName("is_read")
        public boolean isRead;
        public String id;
        public String content;
        public XLinkRestfulEnum.MessageType type;
        public String to;
        @SerializedName("create_date")
        public String createDate;
        public String from;
        @SerializedName("alert_name")
        public String alertName;
        @SerializedName("is_push")
        public boolean isPush;
        @SerializedName("notify_type")
        public XLinkRestfulEnum.NotifyType notifyType;
        @SerializedName("alert_value")
        public String alertValue;

    }

    /**
     * Retrofit passes the full generic type to the converter, so each item of the returned page is
     * parsed as a UserMessageBean.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/user/{user_id}/messages")
    Call<CommonQuery.Response<UserMessageBean>> postUserMessages(@Path(value = "user_id") int user_idm, @Body CommonQuery.Request message);
}
