/*
 * Retrofit callback that writes a downloaded body to the file at path, either on the calling
 * thread or on the shared thread pool, and then notifies the listener. Failures, including empty
 * bodies, are logged and retried by cloning the call.
 */
package com.ralralio.homecontroller.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadCallback implements Callback<ResponseBody> {
    private Call<ResponseBody> call;
    private OnDownloadListener onDownloadListener;
    private boolean executeInThreadPool;
    private String path;
    /**
     * Never reset, so one instance allows three retries over its whole lifetime.
     */
    private int retryCount;
    private static final int TOTAL_RETRY_COUNT = 3;

    public DownloadCallback(String path){
        this.path = path;
    }

    public interface OnDownloadListener{
        void succeed();
    }

    private  void dealResponse(Response<ResponseBody> msg)  {
        try {
            // If the write throws IOException, the listener is not called and no retry follows.
            FileUtil.writeBytesToFile(msg.body().bytes(), path,false);
            if(onDownloadListener != null)onDownloadListener.succeed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        LogUtils.netError(null, throwable.toString());
        // The comparison uses the old count, so failures at counts 0, 1 and 2 re-enqueue and the
        // fourth stops. A clone is needed because a Retrofit Call runs only once.
        if(retryCount ++ < TOTAL_RETRY_COUNT){
            if(call != null){
                call.clone().enqueue(this);
            }
        }
        
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> msg) {
        // Retrofit leaves body() null for non-2xx responses, so a 404, for example, is retried as
        // "HTTP 404".
        if(msg.body() == null){
            onFailure(call, new IOException("HTTP " + msg.code()));
            return;
        }
        if(executeInThreadPool){
            ThreadPoolUtil.getThreadPool().submit(()-> dealResponse(msg));
        }else{
            dealResponse(msg);
        }
    }
    
    public void setCall(Call<ResponseBody> call) {
        this.call = call;
    }
    
    public void setOnDownloadListener(OnDownloadListener onDownloadListener, boolean executeInThreadPool) {
        this.onDownloadListener = onDownloadListener;
        this.executeInThreadPool = executeInThreadPool;
    }
}
