/*
 * Declares the Retrofit endpoints for operate positions and the content placed in them: list,
 * save, update and delete for each, plus a navigation call with no body that returns module
 * choices. Positions carry a list of Content entries, each holding only an id. Fields without
 * SerializedName map to JSON keys by their Java names. PluginApiProxy forwards its operate methods
 * here, and Call<String> replies come back as raw text.
 */
package cn.aldevia.restful.api.plugin;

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

public interface OperateManagerApi {

    @POST("/module/operatePosition/{app_id}/api/operatePosition/list")
    @Headers("Content-Type: application/json")
    Call<CommonQuery.Response<ListItem>> postOperatePositionList(@Path("app_id") String appId,
                                                                    @Body CommonQuery.Request body);

    @POST("/module/operatePosition/{app_id}/api/operatePosition/save")
    @Headers("Content-Type: application/json")
    Call<SaveResponse> postOperatePositionSave(@Path("app_id") String appId,
                                                        @Body SaveRequest body);

    /**
     * The placeholder name operatePosition_id must match the Path annotation exactly; Retrofit
     * rejects the method when it is first used if they differ.
     */
    @PUT("/module/operatePosition/{app_id}/api/operatePosition/update/{operatePosition_id}")
    @Headers("Content-Type: application/json")
    Call<String> putOperatePositionUpdate(@Path("app_id") String appId,
                                                    @Path("operatePosition_id") String operatePositionId,
                                                    @Body UpdateRequest body);

    @DELETE("/module/operatePosition/{app_id}/api/operatePosition/delete/{operatePosition_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteOperatePositionDelete(@Path("app_id") String appId,
                                                       @Path("operatePosition_id") String operatePositionId);

    /**
     * Lists content items with the same CommonQuery.Request paging and filtering as the position
     * list.
     */
    @POST("/module/operatePosition/{app_id}/api/content/list")
    @Headers("Content-Type: application/json")
    Call<CommonQuery.Response<ContentListItem>> postOperatePositionContentList(@Path("app_id") String appId,
                                                                                 @Body CommonQuery.Request request);

    @POST("/module/operatePosition/{app_id}/api/content/save")
    @Headers("Content-Type: application/json")
    Call<ContentSaveResponse> postOperatePositionContentSave(@Path("app_id") String appId,
                                                                      @Body ContentSaveRequest request);

    @PUT("/module/operatePosition/{app_id}/api/content/update/{content_id}")
    @Headers("Content-Type: application/json")
    Call<String> putOperatePositionContentUpdate(@Path("app_id") String appId,
                                                           @Path("content_id") String contentId,
                                                           @Body ContentUpdateRequest contentUpdateRequest);

    @DELETE("/module/operatePosition/{app_id}/api/content/delete/{content_id}")
    @Headers("Content-Type: application/json")
    Call<String> deleteOperatePositionContentDelete(@Path("app_id") String appId,
                                                              @Path("content_id") String contentId);

    /**
     * A POST with no body; the reply's "list" holds the module, name and api values available for
     * content.
     */
    @POST("/module/operatePosition/{app_id}/api/content/navigation")
    @Headers("Content-Type: application/json")
    Call<ContentNavigationResponse> postOperatePositionContentNavigation(@Path("app_id") String appId);


    class ContentNavigationResponse {

        public List<ContentNavigation> list;

        /**
         * "api" maps to moduleApi, the same key and int type that the content save and update
         * requests use, so a navigation entry's module and api can be copied into them.
         */
        public static class ContentNavigation {
            public int module;
            public String name;
            @SerializedName("api")
            public int moduleApi;
        }
    }

    /**
     * The JSON key "id" is an int held in moduleId, apart from the string id in the path. The int
     * fields id, module and api are always sent, as 0 when unset, while null images or name are
     * left out.
     */
    class ContentUpdateRequest {

        @SerializedName("id")
        public int moduleId;
        public List<String> images;
        public String name;
        public int module;
        @SerializedName("api")
        public int moduleApi;
    }

    class ContentSaveResponse {

        @SerializedName("_id")
        public String id;
    }

    /**
     * The same keys as ContentUpdateRequest plus create_time and creator.
     */
    class ContentSaveRequest {

        @SerializedName("create_time")
        public String createTime;
        public String creator;
        @SerializedName("id")
        public int moduleId;
        public List<String> images;
        public String name;
        public int module;
        @SerializedName("api")
        public int moduleApi;
    }

    /**
     * Here the field named id holds the "_id" string, while moduleId holds the int "id" key.
     */
    class ContentListItem {

        @SerializedName("create_time")
        public String createTime;
        public String creator;
        @SerializedName("create_id")
        public int createId;
        @SerializedName("id")
        public int moduleId;
        public List<String> images;
        @SerializedName("_id")
        public String id;
        public String name;
        public int module;
        @SerializedName("api")
        public int moduleApi;
    }

    /**
     * One operate position with its size in int pixels-or-units as the server sends them and the
     * Content ids placed in it.
     */
    class ListItem {

        @SerializedName("create_time")
        public String createTime;
        public String creator;
        @SerializedName("create_id")
        public int createId;
        public String name;
        public int height;
        public int width;
        @SerializedName("_id")
        public String id;
        public List<Content> content;

        public static class Content {

            public String id;
        }
    }


    /**
     * Like ListItem without _id and create_id; height and width are always sent, as 0 when unset.
     */
    class SaveRequest {

        @SerializedName("create_time")
        public String createTime;
        public String creator;
        public String name;
        public int height;
        public int width;
        public List<Content> content;

        /**
         * Declared separately from ListItem.Content and UpdateRequest.Content, so each can change
         * its keys without affecting the others.
         */
        public static class Content {

            public String id;
        }
    }

    class SaveResponse {

        @SerializedName("_id")
        public String id;
    }

    /**
     * Unlike SaveRequest, it has no create_time or creator; a null content list is left out of the
     * JSON instead of clearing the stored list.
     */
    class UpdateRequest {

        public String name;
        public int height;
        public int width;
        public List<Content> content;

        public static class Content {

            public String id;
        }
    }
}
