/*
 * Retrofit declarations for the nearby feature: a raw fetch of any URL, a query and an upload that
 * take free-form field maps, and a delete that sends no body.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.e_2;

public interface NearbyApi {

    @POST
    e_2<String> fetchUrl(@Url String url);

    @FormUrlEncoded
    @POST("nearby/Index/index")
    e_2<NearbyBean> getNearby(@FieldMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @POST("nearby/Index/upload_data")
    e_2<CommonResponse> uploadNearbyData(@FieldMap Map<String, Object> paramMap);

    @POST("nearby/Index/del_data")
    e_2<CommonResponse> deleteNearbyData();
}
