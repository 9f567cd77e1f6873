/*
 * Declares one Retrofit call that posts a snapshot statistic query for a device, naming the
 * product and device in the path and the property length as a query parameter; its request and
 * reply classes declare no fields.
 */
package cn.aldevia.restful.api.app;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * APP端-数据统计
 */
public interface DataStatisticsApi {

    // 设备快照统计
    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/snapshot_statistic")
    Call<SnapshotStatisticResponse> postSnapshotStatistic(@Path("product_id") String productId,
                                                          @Path("device_id") String deviceId,
                                                          @Query("property_length") int propertyLength,
                                                          @Body SnapshotStatisticRequest request);

    class SnapshotStatisticRequest {
    }

    class SnapshotStatisticResponse {
    }
}
