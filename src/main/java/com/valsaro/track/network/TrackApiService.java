package com.valsaro.track.network;

import androidx.datastore.preferences.protobuf.Any;

import cn.valsaro.lib.network.core.NBResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 轨迹相关的接口
 */
public interface TrackApiService {

    /**
     * 上传轨迹结果
     * @param sn 设备号
     * @param jsonArray 轨迹
     * @return 结果
     */
    @FormUrlEncoded
    @POST("vehicle/track/add-track")
    Observable<NBResponse<Any>> uploadTrackResults(@Field("wnumber") String sn,
                                                   @Field("vehicle_type") int vehicleType,
                                                   @Field("tracks[]") String jsonArray);
}
