/*
 * Retrofit multipart POST to the relative path upload, sending a description part together with a
 * prebuilt file part and returning the raw body.
 */
package com.ralralio.homecontroller.retrofitinterface;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {

    @Multipart
    @POST("upload")
    Call<ResponseBody> upload(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part file);
}
