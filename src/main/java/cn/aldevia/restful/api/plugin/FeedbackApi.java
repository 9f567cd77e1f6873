/*
 * Declares the Retrofit endpoints of the feedback plugin: querying entries, counting them by label
 * and day, saving, updating and deleting an entry, reading and saving labels, and listing, saving
 * and deleting records tied to an entry. The app id and any target id go into the path, and
 * Retrofit URL-encodes them. Calls typed Call<String> are decoded by the scalars converter that
 * PluginApiProxy registers first, so the caller gets the raw body text. The nested classes are the
 * Gson request and response shapes.
 */
package cn.aldevia.restful.api.plugin;

import cn.aldevia.restful.XLinkRestfulPluginEnum;
import cn.aldevia.restful.api.CommonQuery;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import retrofit2.Call;

public interface FeedbackApi {

    /**
     * 意见反馈表接口
     */
    @POST("/module/feedback/{app_id}/api/class/list")
    @Headers("Content-Type: application/json")
    Call<CommonQuery.Response<ListItem>> postFeedbackList(@Path("app_id") String appId,
                                                                    @Body CommonQuery.Request body);

    /**
     * Takes the same query body as the list call but returns aggregated counts in a GroupResponse
     * instead of entries.
     */
    @POST("/module/feedback/{app_id}/api/feedback/group")
    @Headers("Content-Type: application/json")
    Call<GroupResponse> postFeedbackGroup(@Path("app_id") String appId,
                                                    @Body CommonQuery.Request body);

    /**
     * The server's reply is read only for "_id"; that id is the value the update and delete paths
     * and RecordSaveRequest.feedbackId take.
     */
    @POST("/module/feedback/{app_id}/api/feedback/save")
    @Headers("Content-Type: application/json")
    Call<SaveResponse> postFeedbackSave(@Path("app_id") String appId,
                                                 @Body SaveRequest body);

    /**
     * The body holds only the UpdateRequest fields; the reply is returned as raw text through the
     * scalars converter.
     */
    @PUT("/module/feedback/{app_id}/api/feedback/update/{feedback_id}")
    @Headers("Content-Type: application/json")
    Call<String> putFeedbackUpdate(@Path("app_id") String appId,
                                             @Path("feedback_id") String feedbackId,
                                             @Body UpdateRequest body);

    /**
     * Has no body, yet the Content-Type header is still sent because the Headers annotation
     * applies to every request of this method.
     */
    @DELETE("/module/feedback/{app_id}/api/feedback/delete/{feedback_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteFeedbackDelete(@Path("app_id") String appId,
                                                @Path("feedback_id") String feedbackId);

    /**
     * A POST with no body; the reply lists the app's labels under the "label" key.
     */
    @POST("/module/feedback/{app_id}/api/feedback_label/list")
    @Headers("Content-Type: application/json")
    Call<LabelListResponse> postFeedbackLabelList(@Path("app_id") String appId);

    /**
     * Overload with no body on the same save path as the next method; Retrofit sends the POST with
     * an empty body.
     */
    @POST("/module/feedback/{app_id}/api/feedback_label/save")
    @Headers("Content-Type: application/json")
    Call<String> postFeedbackLabelSave(@Path("app_id") String appId);

    /**
     * The labels go out as {"label": [...]} from LabelSaveRequest.label; if that list is null,
     * Gson leaves the key out.
     */
    @POST("/module/feedback/{app_id}/api/feedback_label/save")
    @Headers("Content-Type: application/json")
    Call<String> postFeedbackLabelSave(@Path("app_id") String appId,
                                                @Body LabelSaveRequest body);

    /**
     * Lists the records attached to feedback entries, filtered and paged by the
     * CommonQuery.Request.
     */
    @POST("/module/feedback/{app_id}/api/feedback_record/list")
    @Headers("Content-Type: application/json")
    Call<CommonQuery.Response<RecordListItem>> postFeedbackRecordList(@Path("app_id") String appId,
                                                                          @Body CommonQuery.Request request);

    @POST("/module/feedback/{app_id}/api/feedback_record/save")
    @Headers("Content-Type: application/json")
    Call<RecordSaveResponse> postFeedbackRecordSave(@Path("app_id") String appId,
                                                             @Body RecordSaveRequest request);

    /**
     * recordId is the "_id" returned in RecordSaveResponse or RecordListItem.
     */
    @DELETE("/module/feedback/{app_id}/api/feedback_record/delete/{feedback_record_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteFeedbackRecordDelete(@Path("app_id") String appId,
                                                        @Path("feedback_record_id") String feedbackRecordId);


    /**
     * Has no SerializedName, so Gson matches JSON keys to the field names exactly, including case
     * and spelling: "senvenCount" and "Count" must appear in that form. Every count and percent is
     * a String, so a caller must parse them before doing arithmetic.
     */
    class GroupResponse {
        public String thirtyCount;
        public String senvenCount;
        public String total;
        public String untreatedTotal;
        public String senvenCountPercent;
        public String thirtyCountPercent;
        /**
         * One LabelGroup per label, with its total split into treated and untreated counts and
         * percents.
         */
        public List<LabelGroup> labelGroupCount;
        public List<DayGroup> dayGroupCount;

        public static class LabelGroup {
            public String label;
            public String Count;
            public String treatedCount;
            public String untreatedCount;
            public String treatedPercent;
            public String untreatedPercent;
        }

        /**
         * One DayGroup per day and label, holding that day's count.
         */
        public static class DayGroup {
            public String label;
            public String day;
            public String Count;
        }
    }

    /**
     * One feedback entry from the list call. device_id, user_id and create_id decode as ints and
     * "_id" as a string. status goes through the ProcessedStatusAdapter registered in
     * PluginApiProxy.Builder.getGson.
     */
    class ListItem {

        @SerializedName("product_name")
        public String productName;
        @SerializedName("label")
        public String label;
        @SerializedName("distinguishability")
        public String distinguishability;
        @SerializedName("system_language")
        public String systemLanguage;
        @SerializedName("system_version")
        public String systemVersion;
        @SerializedName("device_id")
        public int deviceId;
        @SerializedName("_id")
        public String id;
        @SerializedName("content")
        public String content;
        /**
         * Decoded by the registered ProcessedStatusAdapter instead of Gson's default name-based
         * enum handling.
         */
        @SerializedName("status")
        public XLinkRestfulPluginEnum.ProcessedStatus status;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("treated_time")
        public String treatedTime;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("email")
        public String email;
        @SerializedName("phone")
        public String phone;
        @SerializedName("heavy_buyer")
        public String heavyBuyer;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("create_id")
        public int createId;
        @SerializedName("creator")
        public String creator;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("dealer_scope")
        public String dealerScope;
        @SerializedName("device_info")
        public String deviceInfo;
        @SerializedName("image")
        public List<String> image;

    }


    /**
     * Has the keys of ListItem except _id, status, treated_time, heavy_buyer, create_id and
     * dealer_scope. The Gson built here doesn't serialize nulls, so unset String and list fields
     * are left out, while the int fields device_id and user_id are always sent, as 0 when unset.
     */
    class SaveRequest {

        @SerializedName("distinguishability")
        public String distinguishability;
        @SerializedName("product_name")
        public String productName;
        @SerializedName("label")
        public String label;
        @SerializedName("system_language")
        public String systemLanguage;
        @SerializedName("system_version")
        public String systemVersion;
        @SerializedName("device_id")
        public int deviceId;
        @SerializedName("content")
        public String content;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("email")
        public String email;
        @SerializedName("phone")
        public String phone;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("creator")
        public String creator;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("device_info")
        public String deviceInfo;
        @SerializedName("image")
        public List<String> image;
    }

    /**
     * Only "_id" is read from the save reply; it is the feedbackId for the update and delete
     * calls.
     */
    class SaveResponse {

        @SerializedName("_id")
        public String id;
    }

    /**
     * Carries only status and treated_time; a null treatedTime is left out of the JSON because
     * nulls aren't serialized.
     */
    class UpdateRequest {

        @SerializedName("status")
        public XLinkRestfulPluginEnum.ProcessedStatus status;
        @SerializedName("treated_time")
        public String treatedTime;
    }

    /**
     * Keyed by the field name, so the reply must use "label".
     */
    class LabelListResponse {

        public List<String> label;
    }

    class LabelSaveRequest {

        public List<String> label;
    }

    /**
     * Mixes keys taken from field names (content, source, name, creator, image) with
     * SerializedName keys. creator decodes as an int and create_id as a String. source is read
     * through IdentitySourceAdapter.
     */
    class RecordListItem {

        public String content;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("dealer_scope")
        public String dealerScope;
        public XLinkRestfulPluginEnum.IdentitySource source;
        @SerializedName("_id")
        public String id;
        @SerializedName("heavy_buyer")
        public String heavyBuyer;
        public String name;
        public int creator;
        @SerializedName("create_id")
        public String createId;
        @SerializedName("feedback_id")
        public String feedbackId;
        @SerializedName("create_time")
        public String createTime;
        public List<String> image;
    }


    /**
     * feedback_id ties the record to an entry, taking the "_id" from SaveResponse or ListItem;
     * creator is a String here.
     */
    class RecordSaveRequest {

        public String name;
        public String content;
        public String creator;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("feedback_id")
        public String feedbackId;
        @SerializedName("image")
        public List<String> image;
    }

    /**
     * The returned "_id" is the recordId that deleteFeedbackRecordDelete takes.
     */
    class RecordSaveResponse {

        @SerializedName("_id")
        public String id;
    }


}
