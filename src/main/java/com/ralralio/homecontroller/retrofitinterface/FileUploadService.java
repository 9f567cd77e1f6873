package com.ralralio.homecontroller.retrofitinterface;

import le.MultipartBody;
import le.RequestBody;
import le.ResponseBody;

import rf.Call;

import vf.Multipart;
import vf.POST;
import vf.Part;

public interface FileUploadService {

    /**
     * Sends a multipart POST with a text part named description plus one file part.
     */
    @Multipart
    @POST("upload")
    Call<ResponseBody> upload(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part file);
}
