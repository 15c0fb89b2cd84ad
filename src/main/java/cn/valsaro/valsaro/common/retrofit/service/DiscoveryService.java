package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.MainFindInforBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * Retrofit API: DiscoveryService
 */
public interface DiscoveryService {

    /**
     * 新的发现banner
     */
    @FormUrlEncoded
    @POST("discovery/new_banner")
    e_2<MainFindInforBean> getNewBanners(@Field("nationality") String nationality, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("city") String city);
}
