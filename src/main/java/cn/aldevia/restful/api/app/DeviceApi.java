/*
 * Declares the app-side device endpoints as Retrofit calls, each returning a Call that runs the
 * request when executed or enqueued, together with the nested classes their JSON bodies map to.
 * User, device and gateway ids go into paths as ints while product ids go as strings, so a device
 * from the subscription list supplies its int id and its productId text to the product/device
 * calls. Snake-case wire names are mapped with @SerializedName, and enum fields travel as the
 * values their enums hold. Several request and reply classes declare no fields, and a few types
 * are read or written through separate adapters named in their comments.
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
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * APP端-设备：订阅、设备信息、数据端点、快照、分享与升级
 */
public interface DeviceApi {

    // 用户订阅的设备列表（version、filter）
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/subscribe/devices")
    Call<SubscribeDevicesResponse> getUserSubscribeDevices(@Path("user_id") int userId,
                                                           @QueryMap Map<String, Object> queries);

    // 网关下用户订阅的子设备
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/gateway/{device_id}/subscribe/devices")
    Call<List<SubscribeDevicesResponse.Device>> getUserSubscribedDeviceByGatewayId(@Path("user_id") int userId,
                                                                                   @Path("device_id") int gatewayId);

    // 订阅设备的用户列表
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/subscribe/users")
    Call<DeviceSubscribeUsersResponse> getDeviceSubscribeUsers(@Path("user_id") int userId,
                                                               @Query("version") int version);

    // 获取设备订阅信息（配对信息）
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/subscribe/info/{device_id}")
    Call<DeviceInfo> getDeviceSubscribedInfo(@Path("user_id") int userId,
                                             @Path("device_id") int deviceId);

    // 设置设备订阅信息
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/subscribe/info/{device_id}")
    Call<DeviceInfo> postDeviceSubscribedInfo(@Path("user_id") int userId,
                                              @Path("device_id") int deviceId,
                                              @Body SubscribedInfo request);

    // 删除设备订阅信息中的字段，body 为字段名数组，如 ["pairing"]
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/subscribe/info/{device_id}")
    Call<String> deleteDeviceSubscribedInfo(@Path("user_id") int userId,
                                            @Path("device_id") int deviceId,
                                            @Body String[] fields);

    // 批量获取设备订阅信息
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/subscribe/infos")
    Call<ListResponse<DeviceInfo>> postQueryDeviceSubscribedInfos(@Path("user_id") int userId,
                                                                  @Body QueryDeviceInfos request);

    // 查询设备在线状态
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/devices_online")
    Call<DeviceOnlineStateResponse> postQueryDevicesOnlineState(@Path("user_id") int userId,
                                                                @Body DeviceOnlineStateRequest request);

    // 用户注册设备
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/register_device")
    Call<RegisterDeviceResponse> postUserRegisterDevice(@Path("user_id") int userId,
                                                        @Body RegisterDeviceRequest request);

    // 取消订阅
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/unsubscribe")
    Call<String> postUserUnSubscribe(@Path("user_id") int userId,
                                     @Body UnSubscribeRequest request);

    // 二维码订阅
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/qrcode_subscribe")
    Call<QRCodeSubscribeResponse> postUserQRCodeSubscribe(@Path("user_id") int userId,
                                                          @Body QRCodeSubscribeRequest request);

    // SN 订阅
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/sn_subscribe")
    Call<SnSubscribeResponse> postUserSnSubscribe(@Path("user_id") int userId,
                                                  @Body SnSubscribeRequest request);

    // 蓝牙设备订阅
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/bluetooth_subscribe")
    Call<String> postUserSubscribeBluetooth(@Path("user_id") int userId,
                                            @Body SubscribeBluetoothRequest request);

    // 产品数据端点列表
    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/datapoints")
    Call<List<DataPointsResponse>> getProductDataPoints(@Path("product_id") String productId);

    // 产品属性
    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/property")
    Call<String> getProductProperty(@Path("product_id") String productId);

    // 设备信息
    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/device/{device_id}")
    Call<DeviceResponse> getProductDevice(@Path("product_id") String productId,
                                          @Path("device_id") int deviceId);

    // 修改设备信息
    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}")
    Call<DeviceResponse> putProductDevice(@Path("product_id") String productId,
                                          @Path("device_id") int deviceId,
                                          @Body DeviceRequest request);

    // 设备扩展属性
    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/device/{device_id}/property")
    Call<String> getProductDeviceProperty(@Path("product_id") String productId,
                                          @Path("device_id") int deviceId);

    // 设置设备扩展属性
    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/property")
    Call<String> postProductDeviceProperty(@Path("product_id") String productId,
                                           @Path("device_id") int deviceId,
                                           @Body Map<String, Object> property);

    // 设备地理位置
    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/device/{device_id}/geography")
    Call<DeviceGeographyResponse> getProductDeviceGeography(@Path("product_id") String productId,
                                                            @Path("device_id") int deviceId);

    // 设置设备地理位置
    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}/geography")
    Call<String> putProductDeviceGeography(@Path("product_id") String productId,
                                           @Path("device_id") int deviceId,
                                           @Body DeviceGeographyRequest request);

    // 虚拟设备：设备数据端点的当前值
    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/v_device/{device_id}")
    Call<ProductVDeviceResponse> getProductVDevice(@Path("product_id") String productId,
                                                   @Path("device_id") int deviceId);

    // 设备快照
    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/snapshot")
    Call<DeviceSnapshotResponse> postProductDeviceSnapshot(@Path("product_id") String productId,
                                                           @Path("device_id") int deviceId,
                                                           @Body DeviceSnapshotRequest request);

    // 设备告警记录
    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/alert_logs")
    Call<CommonQuery.Response<AlertLog>> postProductDeviceAlertLogs(@Path("product_id") String productId,
                                                                    @Path("device_id") int deviceId,
                                                                    @Body CommonQuery.Request request);

    // 下发数据端点命令
    @Headers("Content-Type: application/json")
    @POST("/v2/device/{device_id}/command/datapoint")
    Call<String> postDeviceCommandDataPoint(@Path("device_id") int deviceId,
                                            @Body DeviceDataPointRequest request);

    // 分享设备
    @Headers("Content-Type: application/json")
    @POST("/v2/share/device")
    Call<ShareDeviceResponse> postShareDevice(@Body ShareDeviceRequest request);

    // 接受分享
    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/accept")
    Call<String> postShareDeviceAccept(@Body ShareDeviceAcceptRequest request);

    // 取消分享
    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/cancel")
    Call<String> postShareDeviceCancel(@Body ShareDeviceCancelRequest request);

    // 拒绝分享
    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/deny")
    Call<String> postShareDeviceDeny(@Body ShareDeviceDenyRequest request);

    // 分享记录列表
    @Headers("Content-Type: application/json")
    @GET("/v2/share/device/list")
    Call<List<ShareDeviceItem>> getShareDeviceList();

    // 分享记录列表（分页）
    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/list")
    Call<CommonQuery.Response<ShareDeviceItem>> postShareDeviceList(@Body CommonQuery.Request request);

    // 批量删除分享记录
    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/delete")
    Call<String> postShareDeviceDeletedList(@Body ShareDeviceDeleteRequest request);

    // 删除一条分享记录
    @Headers("Content-Type: application/json")
    @DELETE("/v2/share/device/delete/{invite_code}")
    Call<String> deleteShareDeviceMoreDelete(@Path("invite_code") String inviteCode);

    // 设备固件升级
    @Headers("Content-Type: application/json")
    @POST("/v2/upgrade/device")
    Call<String> postUpgradeDevice(@Body UpgradeDeviceRequest request);

    // 设备最新固件版本
    @Headers("Content-Type: application/json")
    @POST("/v2/upgrade/device/newest_version")
    Call<DeviceNewestVersionResponse> postUpgradeDeviceNewestVersion(@Body DeviceNewestVersionRequest request);

    /**
     * A list reply of the form {"count": n, "list": [...]}.
     */
    class ListResponse<T> {
        /**
         * No count field is declared, so only the items of the reply are kept;
         * CommonQuery.Response is the paged form that has one.
         */
        public List<T> list;
    }

    // 用户订阅的设备列表
    class SubscribeDevicesResponse {
        /**
         * Each entry uses the nested Device type, which getUserSubscribedDeviceByGatewayId also
         * returns as a bare list for a gateway's sub-devices.
         */
        public List<Device> list;

        public static class Device {
            /**
             * The int id that the device paths, UnSubscribeRequest and the online-state query
             * take.
             */
            public int id;
            public String mac;
            public String name;
            /**
             * Text id that the product paths take, paired with id to address one device.
             */
            @SerializedName("product_id")
            public String productId;
            /**
             * Online flag as the list reports it; postQueryDevicesOnlineState returns the same
             * flag per id without fetching the list again.
             */
            @SerializedName("is_online")
            public boolean isOnline;
            /**
             * Read through the enum adapter from its value, e.g. "RW" becomes RW, while role and
             * source below come as numbers such as 0 for ADMIN.
             */
            public XLinkRestfulEnum.DeviceAuthority authority;
            public XLinkRestfulEnum.DeviceSubscribeRole role;
            public XLinkRestfulEnum.SubscribeSource source;
            /**
             * Firmware and MCU versions are ints here, e.g. 3, while DeviceNewestVersionResponse
             * gives versions as text.
             */
            @SerializedName("firmware_version")
            public int firmwareVersion;
            @SerializedName("mcu_version")
            public int mcuVersion;
            /**
             * The gateway a sub-device sits behind, 0 for a device of its own.
             */
            @SerializedName("gateway_id")
            public int gatewayId;
            /**
             * Whether the list carries the pairing pair below; when not, it is fetched from the
             * subscribed info.
             */
            @SerializedName("has_pairing")
            public boolean hasPairing;
            /**
             * Kept as strings like the id and key of PairingInfo, so a pair from either source
             * fills the same fields without conversion.
             */
            @SerializedName("pairing_id")
            public String pairingId;
            @SerializedName("pairing_key")
            public String pairingKey;
        }
    }

    // 设备订阅信息
    class DeviceInfo {
        /**
         * The server sends the device id as a string.
         */
        @SerializedName("device_id")
        public String deviceId;
        /**
         * Wrapped object holding the subscription data, whose only declared entry is pairing.
         */
        public SubscribedInfo info;
    }

    /**
     * Serves both inside DeviceInfo and as the body of postDeviceSubscribedInfo; its field name
     * pairing is the key that deleteDeviceSubscribedInfo removes.
     */
    class SubscribedInfo {
        public PairingInfo pairing;
    }

    /**
     * Pairing data of one subscription as two strings, set through postDeviceSubscribedInfo inside
     * SubscribedInfo.
     */
    class PairingInfo {
        /**
         * Decimal text of the pairing id.
         */
        public String id;
        /**
         * Hex text of the pairing key.
         */
        public String key;
    }

    class QueryDeviceInfos {
        /**
         * Ids to fetch in one call, written as the device_list array, e.g. [12, 34].
         */
        @SerializedName("device_list")
        public int[] deviceList;
    }

    class DeviceOnlineStateRequest {
        /**
         * Int device ids to check; the reply lists one DeviceOnlineState per id it reports.
         */
        public List<Integer> devices;
    }

    class DeviceOnlineStateResponse {
        public List<DeviceOnlineState> devices;
    }

    /**
     * One entry per reported device, matched back to the request by its id.
     */
    class DeviceOnlineState {
        public int id;
        @SerializedName("is_online")
        public boolean isOnline;
    }

    /**
     * Names the device to unsubscribe by its int id alone, the user being given in the path.
     */
    class UnSubscribeRequest {
        @SerializedName("device_id")
        public int deviceId;
    }

    class RegisterDeviceRequest {
    }

    class RegisterDeviceResponse {
    }

    class QRCodeSubscribeRequest {
    }

    class QRCodeSubscribeResponse {
    }

    class SnSubscribeRequest {
    }

    class SnSubscribeResponse {
    }

    class SubscribeBluetoothRequest {
    }

    class DeviceSubscribeUsersResponse {
    }

    // 数据端点模板
    class DataPointsResponse {
        /**
         * Position of the point within the product; the dataPoints maps of ProductVDeviceResponse
         * and Snapshot key values by this index as text, e.g. index 3 under "3".
         */
        public short index;
        public int id;
        public String name;
        /**
         * Read from its number, e.g. 5 becomes FLOAT; the type decides how max, min and
         * defaultValue are parsed.
         */
        public XLinkRestfulEnum.DataPointType type;
        /**
         * Bounds are text so one field serves every type; they need parsing by type, as a float
         * for FLOAT or an int for INT.
         */
        public String max;
        public String min;
        public String description;
        public String symbol;
        @SerializedName("is_collect")
        public boolean isCollect;
        /**
         * Together with isWrite, tells whether the point may be read or set from the app.
         */
        @SerializedName("is_read")
        public boolean isRead;
        @SerializedName("is_write")
        public boolean isWrite;
        @SerializedName("is_system")
        public boolean isSystem;
        /**
         * Default as text, parsed by type like max and min.
         */
        @SerializedName("default_value")
        public String defaultValue;
        public String expression;
        /**
         * Read from its number, e.g. 2 becomes VIRTUAL.
         */
        public XLinkRestfulEnum.DataPointSource source;
        @SerializedName("field_name")
        public String fieldName;
        @SerializedName("ui_visible")
        public UiVisible uiVisible;

        public static class UiVisible {
            public boolean control;
            public boolean state;
        }
    }

    // 设备信息
    class DeviceResponse {
        public String name;
    }

    // 修改设备信息
    class DeviceRequest {
        /**
         * Only the name is declared, so a PUT with this body sends no other device field.
         */
        public String name;
    }

    class DeviceGeographyRequest {
    }

    class DeviceGeographyResponse {
    }

    /**
     * Read through DeviceFunctionJsonAdapter.ProductVDeviceAdapter: every key of the reply that is
     * a data point index becomes an entry of dataPoints, with the value as text.
     */
    class ProductVDeviceResponse {
        /**
         * Keyed by index text; values are text whatever the point's type, so they must be parsed
         * with the matching DataPointsResponse type.
         */
        public Map<String, String> dataPoints;
    }

    // 设备快照查询
    class DeviceSnapshotRequest {
        /**
         * Paging of the snapshots: offset items skipped and up to limit returned, e.g. offset 20
         * and limit 20 for the second page.
         */
        public int offset;
        public int limit;
        /**
         * Written as "asc" or "desc" through the enum's value.
         */
        @SerializedName("sort_by_date")
        public XLinkRestfulEnum.Sort sortByDate;
        @SerializedName("rule_id")
        public String ruleId;
        public QueryDate date;

        /**
         * The time range as epoch milliseconds.
         */
        public static class QueryDate {
            public long begin;
            public long end;

            /**
             * Expects begin then end in milliseconds, e.g. the last hour as (now - 3600000, now).
             */
            public QueryDate(long begin, long end) {
                this.begin = begin;
                this.end = end;
            }
        }
    }

    class DeviceSnapshotResponse {
        public List<Snapshot> list;

        /**
         * Read through DeviceFunctionJsonAdapter.DeviceSnapshotAdapter: "snapshot_date" and one
         * entry per data point index, the value as text.
         */
        public static class Snapshot {
            /**
             * Kept as the text the reply carries; no date type is parsed here.
             */
            public String snapshotDate;
            public Map<String, String> dataPoints;
        }
    }

    class AlertLog {
    }

    class DeviceDataPointRequest {
    }

    /**
     * Written through DeviceFunctionJsonAdapter.ShareDeviceAdapter, which leaves out what is not
     * set.
     */
    class ShareDeviceRequest {
        /**
         * Int device id as used in the device paths; the adapter decides which of the fields below
         * are sent.
         */
        public int deviceId;
        /**
         * Sent as the lowercase mode text, e.g. QRCODE as "qrcode".
         */
        public XLinkRestfulEnum.ShareMode mode;
        public int expire;
        /**
         * Permission given to the receiver, sent as "R", "W" or "RW".
         */
        public XLinkRestfulEnum.DeviceAuthority authority;
        /**
         * Account (phone or email) of the user shared with.
         */
        public String user;
        public int userId;
        public String openId;
        /**
         * Source of openId, sent as the text of its number, e.g. WEIXIN as "4".
         */
        public XLinkRestfulEnum.UserSource openIdSource;
        /**
         * JSON text sent as it is, as a JSON value.
         */
        public String extend;
    }

    class ShareDeviceResponse {
    }

    /**
     * A request naming a share by its invite code.
     */
    class InviteCodeRequest {
        /**
         * Written under invite_code, the same key for accept, cancel and deny.
         */
        @SerializedName("invite_code")
        public String inviteCode;

        /**
         * Package-private, so code outside this package builds one of the three subclasses below,
         * each passing the code up unchanged.
         */
        InviteCodeRequest(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }

    /**
     * Same body as the cancel and deny requests; the separate type only ties it to
     * postShareDeviceAccept.
     */
    class ShareDeviceAcceptRequest extends InviteCodeRequest {
        public ShareDeviceAcceptRequest(String inviteCode) {
            super(inviteCode);
        }
    }

    /**
     * Body of postShareDeviceCancel; only the invite code is sent.
     */
    class ShareDeviceCancelRequest extends InviteCodeRequest {
        public ShareDeviceCancelRequest(String inviteCode) {
            super(inviteCode);
        }
    }

    /**
     * Body of postShareDeviceDeny, naming the share by invite code like its two siblings.
     */
    class ShareDeviceDenyRequest extends InviteCodeRequest {
        public ShareDeviceDenyRequest(String inviteCode) {
            super(inviteCode);
        }
    }

    class ShareDeviceDeleteRequest {
    }

    class ShareDeviceItem {
    }

    /**
     * A request naming a device by its product and id.
     */
    class ProductDeviceRequest {
        /**
         * Written as product_id and device_id; the upgrade and newest-version requests add no
         * fields, so both calls send this same shape, e.g. {"product_id":"p1","device_id":12}.
         */
        @SerializedName("product_id")
        public String productId;
        @SerializedName("device_id")
        public int deviceId;
    }

    // 固件升级
    class UpgradeDeviceRequest extends ProductDeviceRequest {
    }

    // 最新固件版本
    class DeviceNewestVersionRequest extends ProductDeviceRequest {
    }

    /**
     * Firmware versions as text, the one on the device and the newest; compare them with the int
     * firmwareVersion of a subscribed Device only after converting.
     */
    class DeviceNewestVersionResponse {
        public String current;
        public String newest;
    }
}
