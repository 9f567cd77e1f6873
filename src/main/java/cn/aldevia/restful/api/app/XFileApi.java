/*
 * Declares Retrofit endpoints for uploading, linking to and listing files. Upload sends the raw
 * RequestBody with a content query string and gets back an id and download_url. getXFileDownload
 * trades a sign value for a url, and the list call reuses the CommonQuery request and response
 * wrappers with XFile entries. None of the methods sets a Content-Type header, so the upload's
 * type comes from the RequestBody passed in.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.CommonQuery;

import okhttp3.RequestBody;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * APP端-文件
 */
public interface XFileApi {

    // 上传文件
    @POST("/v2/xfile/upload")
    Call<XFileUploadResponse> postXFileUpload(@Query("content") String content,
                                                 @Body RequestBody body);

    // 获取文件下载链接
    @GET("/v2/xfile/download")
    Call<XFileDownloadResponse> getXFileDownload(@Query("sign") String sign);

    // 获取xfile列表
    @POST("/v2/xfile_list")
    Call<CommonQuery.Response<XFile>> postXFileList(@Body CommonQuery.Request query);

    class XFileUploadResponse {
        public String id;
        @SerializedName("download_url")
        public String downloadUrl;
    }

    class XFileUploadRequest {
        @SerializedName("file_id")
        public String fileId;
        @SerializedName("file_name")
        public String fileName;
        public String type;
        @SerializedName("public_read")
        public boolean publicRead;
        public String permission;
    }

    class XFileDownloadResponse {
        public String url;
    }

    class XFile {
        public String id;
        /**
         * Primitive int, so a size outside the int range fails to parse.
         */
        public int size;
        public String name;
        @SerializedName("real_url")
        public String realUrl;
        @SerializedName("xlink_url")
        public String xlinkUrl;
        @SerializedName("create_time")
        public String createTime;
        public String md5;
        @SerializedName("ower_type")
        public String owerType;
        @SerializedName("public_read")
        public boolean publicRead;
        public XLinkRestfulEnum.OwnerType ower;
    }
}
