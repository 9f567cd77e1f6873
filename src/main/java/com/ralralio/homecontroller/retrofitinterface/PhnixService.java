/*
 * Declares the Retrofit HTTP endpoints of a cloud service, along with the Gson-mapped request and
 * response classes they use. The endpoints cover user registration and login, binding and
 * controlling devices, Z-Wave gateway groups, home room layouts, commonly used devices, home
 * linkage groups and history snapshots. Each method returns an unexecuted Call, or an RxJava
 * Observable in one case, whose payload is wrapped in BaseAppHttpResult. Every path starts with a
 * slash, so Retrofit resolves it against the host of the configured base URL and drops any path
 * segment that base URL has. Nested classes carry no logic: their field names, or their
 * SerializedName values, become the JSON keys.
 */
package com.ralralio.homecontroller.retrofitinterface;

import cn.aldevia.restful.api.app.UserAuthApi;

import com.ralralio.homecontroller.gateway.GateIMAData;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import io.reactivex.Observable;

public interface PhnixService {
    /**
     * The request and response types come from the imported UserAuthApi rather than from the
     * nested classes below; only the wrapper type is shared with the other endpoints.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/user/createUserForLinked.json")
    Call<BaseAppHttpResult<UserAuthApi.PhoneRegisterResponse>> register(@Body UserAuthApi.PhoneRegisterRequest request);

    /**
     * The result carries the token and user id, read through the hyphenated and snake-case keys
     * mapped in LoginObjectResult.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/user/login.json")
    Call<BaseAppHttpResult<LoginObjectResult>> login(@Body LoginRequestBen request);

    /**
     * This endpoint sends the same body type and expects the same result type as login; only the
     * path differs.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/adminUser/login")
    Call<BaseAppHttpResult<LoginObjectResult>> login2(@Body LoginRequestBen request);

    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/bound.json")
    Call<BaseAppHttpResult<String>> bindDevice(@Body BindRequest request);

    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/saveDeviceForLG.json")
    Call<BaseAppHttpResult<String>> bindBLDevice(@Body BindBLRequest request);

    /**
     * Declared with the raw wrapper type, so the converter is given no payload type and callers
     * have no typed data to read; the same holds for updateDeviceMsg.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/unbound.json")
    Call<BaseAppHttpResult> unBindDevice(@Body UnBindRequest request);

    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/updateDevice.json")
    Call<BaseAppHttpResult> updateDeviceMsg(@Body UpdateRequest request);

    /**
     * Sends a POST with no body even though a JSON content type is declared, so the call takes no
     * parameters.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/deviceList.json")
    Call<BaseAppHttpResult<List<DeviceItemResponse>>> getDeviceList();

    /**
     * The request lists protocol codes for one device code, and the response returns one value and
     * code pair per entry.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/getDataByCode.json")
    Call<BaseAppHttpResult<List<DeviceDataRespond>>> getDeviceData(@Body GetDeviceDataRequest request);

    /**
     * The body holds a list of ParamBean, each naming its own device code, so one request can set
     * several protocol values, even across devices.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/control.json")
    Call<BaseAppHttpResult<String>> controlDevice(@Body CtrlDeviceRequest request);

    @Headers("Content-Type: application/json")
    @POST(value = "/cloudservice/api/app/device/getDeviceStatus.json")
    Call<BaseAppHttpResult<StatusRespond>> getDeviceStatus(@Body DeviceStatusRequest request);

    /**
     * This endpoint uses PUT rather than POST, and it shares its path with getRxGroupList.
     */
    @Headers("Content-Type: application/json")
    @PUT(value = "/zwave/gateway/v2/gateGroupDeviceTree.do")
    Call<BaseAppHttpResult<GateWayBean>> getGroupList(@Body GroupListRequest request);

    /**
     * Same endpoint as getGroupList, but returned as an Observable, which works only if an RxJava
     * call adapter factory is registered on the Retrofit instance that creates this service.
     */
    @Headers("Content-Type: application/json")
    @PUT(value = "/zwave/gateway/v2/gateGroupDeviceTree.do")
    Observable<BaseAppHttpResult<GateWayBean>> getRxGroupList(@Body GroupListRequest request);

    /**
     * The request's id is a boxed Integer and can be left null; with Gson's default settings a
     * null field is omitted from the JSON, while the int userId is always sent.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/homeFloor/addOrUpdate.do")
    Call<BaseAppHttpResult<UserFamilyRoomInfoBean>> addOrUpdatFamilyRoomInfo(@Body AddOrUpdateFamilyRoomRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/snapshot/proxy.do")
    Call<BaseAppHttpResult<List<DataEntity>>> getHistoryData(@Body GetHistoryDataRequest request);

    /**
     * Takes the same request type as deleteUserFamilyRoom, so one userId and homeId pair selects
     * the record for both reading and deleting.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/homeFloor/getByUserIdAndHomeId.do")
    Call<BaseAppHttpResult<UserFamilyRoomInfoBean>> getUserFamilyRoomInfo(@Body UserFamilyRoomInfoRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/homeFloor/deleteByUserIdAndHomeId.do")
    Call<BaseAppHttpResult<String>> deleteUserFamilyRoom(@Body UserFamilyRoomInfoRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/homeFloor/deleteByHomeId.do")
    Call<BaseAppHttpResult<String>> deleteUserFamily(@Body DeleteUserFamilyRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/commonlyUsedDevice/getByUserIdAndHomeId.do")
    Call<BaseAppHttpResult<CommonDeviceRespond>> getUserCommmonData(@Body CommonDeviceRequest request);

    /**
     * This endpoint shares its path with modifyNewUserCommmonData. Here the body has no id and the
     * response is a typed CommonDeviceRespond.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/commonlyUsedDevice/addOrUpdate.do")
    Call<BaseAppHttpResult<CommonDeviceRespond>> setNewUserCommmonData(@Body NewUserCommonDeviceRequest request);

    /**
     * Here the body adds an id and the payload is only a String.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/commonlyUsedDevice/addOrUpdate.do")
    Call<BaseAppHttpResult<String>> modifyNewUserCommmonData(@Body ModifyNewUserCommonDeviceRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/commonlyUsedDevice/deleteByHomeId.do")
    Call<BaseAppHttpResult<String>> deleteHomeCommmonData(@Body DeleteHomeCommonDeviceRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/commonlyUsedDevice/deleteByUserIdAndHomeId.do")
    Call<BaseAppHttpResult<String>> deleteUserCommmonData(@Body DeleteCommonDeviceRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/home/queryValveHome.do")
    Call<BaseAppHttpResult<HomeClouldLinkageBean>> getHomeClouldLinkageData(@Body GetHomeClouldLinkageRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/home/deleteValveGroup.do")
    Call<BaseAppHttpResult<DeleteHomeClouldLinkageBean>> deleteHomeClouldLinkageGroup(@Body DeleteHomeClouldLinkageRequest request);

    /**
     * Update and create send the same NewCloudGroupRequest; only the path differs, and groupId may
     * stay null when the group is new.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/home/updateValveGroup.do")
    Call<BaseAppHttpResult<String>> updateHomeClouldLinkageGroup(@Body NewCloudGroupRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/home/deleteValveHome.do")
    Call<BaseAppHttpResult<String>> deleteAllHomeClouldLinkageGroup(@Body DeleteHomeClouldLinkageGroupRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/home/addValveGroup.do")
    Call<BaseAppHttpResult<String>> createHomeClouldLinkageGroup(@Body NewCloudGroupRequest request);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(value = "/zwave/group/v2/insertGroupDevices.do")
    Call<BaseAppHttpResult<String>> setNewGroup(@Body NewGroupRequest request);

    /**
     * The body pairs a group id with a delete flag. The response payload is a GroupRespond that
     * carries its own status and message inside the outer wrapper.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/zwave/group/deleteByPrimaryKey.do")
    Call<BaseAppHttpResult<GroupRespond>> setDeleteGroup(@Body DeleteGroupRequest request);

    @Headers("Content-Type: application/json")
    @POST(value = "/zwave/group/v2/updateGroupDevices.do")
    Call<BaseAppHttpResult<GroupRespond>> setUpdateGroup(@Body UpdateGroupRequest request);

    /**
     * A device is selected by both its MAC and its product id, not by group.
     */
    @Headers("Content-Type: application/json")
    @POST(value = "/zwave/device/deleteByDevMac.do")
    Call<BaseAppHttpResult<String>> deleteGroupDevice(@Body DeleteDeviceRequest request);

    @Headers("Content-Type: application/json")
    @POST(value = "/zwave/gateway/deleteByPrimaryKey.do")
    Call<BaseAppHttpResult<String>> deleteGateWay(@Body DeleteGateWayRequest request);

    @Headers("Content-Type: application/json")
    @POST(value = "/zwave/associationRealGroup/getGatewayGroup.do")
    Call<BaseAppHttpResult<AssociationRespond>> getGateWayAssociation(@Body GateWayAssociationRequest request);

    @Headers("Content-Type: application/json")
    @POST(value = "/zwave/imaInformation/getGatewayIma.do")
    Call<BaseAppHttpResult<GateIMAData>> getGateWayIMAData(@Body IMARequest request);

    /**
     * The hyphenated key x-token is not a legal Java identifier, so SerializedName maps it onto
     * xtoken.
     */
    class LoginObjectResult {
        @SerializedName("x-token")
        public String xtoken;

        @SerializedName("user_id")
        public String userId;
    }

    /**
     * Types nested in an interface are implicitly public and static, so this class is usable like
     * the explicitly static ones; its field names are sent unchanged as JSON keys.
     */
    class LoginRequestBen {
        public String name;
        public String password;
        public String type;
    }

    /**
     * Used by updateDeviceMsg. The device code selects the device and the nickname is the new
     * value.
     */
    public static class UpdateRequest {
        @SerializedName(value = "device_nick_name")
        public String deviceNickName;

        @SerializedName(value = "device_code")
        public String deviceCode;
    }

    /**
     * Four fields use snake-case keys through SerializedName, while address and county go out
     * under their field names.
     */
    public static class BindRequest {
        @SerializedName(value = "device_type")
        public String deviceType;

        @SerializedName(value = "device_code")
        public String deviceCode;

        @SerializedName(value = "user_id")
        public String userId;

        @SerializedName(value = "device_nick_name")
        public String deviceNickName;

        public String address;
        public String county;
    }

    /**
     * Field names are already snake case, so they serve directly as JSON keys without annotations.
     */
    public static class BindBLRequest{

        public String device_name;
        public String product_name;
        public String did;
        public String pid;
        public String mac;
        public String cookie;
    }

    public static class UnBindRequest {
        public String device_code;
    }

    /**
     * The online flag is read as a String, so its wire form is kept as received and never parsed
     * to a boolean here.
     */
    public static class DeviceItemResponse {

        public String device_name;
        public String is_online;
        public String device_type;
        public String device_code;
        public String device_nick_name;
    }

    public static class GetDeviceDataRequest {
        public String device_code;
        /**
         * The key is spelled protocal_codes, and it must match the server's key exactly because
         * the field name is the JSON key.
         */
        public List<String> protocal_codes;
    }

    public static class DeviceDataRespond {
        public String value;
        public String code;
    }

    public static class CtrlDeviceRequest {
        public List<ParamBean> param;
    }

    public static class ParamBean {
        public String protocol_code;
        public String value;
        public String device_code;
    }

    public static class DeviceStatusRequest {
        public String device_code;
    }

    public static class StatusRespond {
        public String status;
    }

    public static class GroupListRequest {
        public String gwMac;
    }

    /**
     * The three beans form a tree: a gateway holds groups in groupDtoList, and each group holds
     * GDeviceBean entries in deviceList.
     */
    public static class GateWayBean {
        public int gwId;
        public int xlinkId;
        public String gwMac;
        public ArrayList<GroupBean> groupDtoList;
    }

    public static class GroupBean {
        public String groupName;
        public int groupId;
        public int gwId;
        public int groupType;
        public ArrayList<GDeviceBean> deviceList;
    }

    /**
     * These device entries are reused in gateway and home linkage responses and in the new, update
     * and cloud group requests, so changing a field affects all of them.
     */
    public static class GDeviceBean {
        public int xlinkId;
        public String address;
        public int multiType;
        public int slave;
        public String devMac;
        public String productId;
        public int groupId;
        public int xlinkIndex;
    }

    public static class GroupRespond {
        public int status;
        public String msg;
        public String data;
    }


    public static class UpdateGroupRequest {
        public int groupId;
        public String groupName;
        public ArrayList<GDeviceBean> deviceList;
    }


    /**
     * Primitive int and boolean fields are always serialized by Gson, so an unset groupId goes out
     * as 0 and delete as false.
     */
    public static class DeleteGroupRequest {
        public int groupId;
        public boolean delete;
    }

    public static class NewGroupRequest {
        public String gwMac;
        public String groupName;
        public int groupType;
        public int xlinkId;
        public ArrayList<GDeviceBean> deviceList;
    }

    public static class DeleteDeviceRequest {
        public String devMac;
        public String productId;
    }

    public static class DeleteGateWayRequest {
        public String gwMac;
        public boolean delete;
    }

    public static class GateWayAssociationRequest {
        public String gwMac;
    }

    public static class AssociationRespond {
        public ArrayList<AssociationBean> associationRealGroupList;
    }

    /**
     * Each entry links a master device to a slave device at one endpoint on the given gateway MAC.
     */
    public static class AssociationBean{
        public int id;
        public int endPoint;
        public String masterDev;
        public String slaveDev;
        public String gatewayMac;
    }

    public static class IMARequest {
        public String gwMac;
    }

    public static class NewUserCommonDeviceRequest {
        public int userId;
        public String homeId;
        public String information;
    }
    /**
     * Matches NewUserCommonDeviceRequest plus an id, so the shared addOrUpdate path can tell which
     * record to change.
     */
    public static class ModifyNewUserCommonDeviceRequest {
        public int userId;
        public String homeId;
        public String information;
        public int id;
    }

    public static class CommonDeviceRequest {
        public int userId;
        public String homeId;
    }
    /**
     * The information field is a single string, so any structure inside it is decoded by callers,
     * not by Gson.
     */
    public static class CommonDeviceRespond {
        public int userId;
        public String homeId;
        public String information;
        public int id;
    }

    public static class DeleteCommonDeviceRequest {
        public int userId;
        public String homeId;
    }

    public static class DeleteHomeCommonDeviceRequest {
        public String homeId;
    }


    public static class GetHomeClouldLinkageRequest {
        public String homeXlinkId;
    }

    /**
     * Used for deleting one linkage group by id. deleteAllHomeClouldLinkageGroup instead targets
     * every group under a homeXlinkId.
     */
    public static class DeleteHomeClouldLinkageRequest {
        public int groupId;
        public boolean delete;
    }

    public static class DeleteHomeClouldLinkageGroupRequest {
        public String homeXlinkId;
        public boolean delete;
    }

    public static class DeleteHomeClouldLinkageBean {
        public int status;
        public String msg;
    }

    public static class HomeClouldLinkageBean {
        public String homeXlinkId;
        public String homeId;
        public String homeName;
        public ArrayList<GroupBean> groupDtoList;
    }

    /**
     * groupId is boxed so it can be null and left out when a group is created, whereas groupType
     * and parentId are primitives and default to 0 if unset.
     */
    public static class NewCloudGroupRequest {
        public String homeXlinkId;
        public String homeName;
        public String groupName;
        public Integer groupId;
        public int groupType;
        public int parentId;
        public ArrayList<GDeviceBean> deviceList;
    }

    public static class DeleteUserFamilyRequest {
        public String homeId;
    }

    public static class UserFamilyRoomInfoRequest {
        public int userId;
        public String homeId;
    }

    /**
     * The key is userid in lower case here, unlike userId in the request classes, so the two
     * spellings map to different JSON keys.
     */
    public static class UserFamilyRoomInfoBean {
        public int id;
        public int userid;
        public String homeId;
        public String information;
        /**
         * Timestamps stay as raw strings and are not parsed into dates.
         */
        public String gmtCreate;
        public String gmtModified;
    }

    public static class AddOrUpdateFamilyRoomRequest {
        public Integer id;
        public int userId;
        public String homeId;
        public String information;
    }

    /**
     * All int and boolean fields are sent even when unset, for example range as 0 and desc as
     * false, while null String fields such as unit are omitted under Gson's defaults.
     */
    public static class GetHistoryDataRequest {
        public int deviceId;
        public int aggregateRule;
        public int dateOffset;
        public int range;
        public int index;
        public boolean desc;
        public String unit;
        public String mark1;
        public String mark2;
        public boolean mark3;
        public String productId;
        public String rouleId;
    }


    public static class DataEntity {

        public double value;

        /**
         * Maps the snake-case key snapshot_date onto the camel-case field.
         */
        @SerializedName("snapshot_date")
        public String snapshotDate;

        /**
         * Builds a readable form with the date quoted. For example, a date of x and a value of 1.5
         * give DataEntity{snapshotDate='x', value=1.5}.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "snapshotDate='" + snapshotDate + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

}
