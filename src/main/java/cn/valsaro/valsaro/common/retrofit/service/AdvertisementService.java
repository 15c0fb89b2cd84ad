package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.AdsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.AdsSmallWindowBean;

import retrofit2.http.POST;

import rx.e_2;

/**
 * Retrofit API: AdvertisementService
 */
public interface AdvertisementService {

    /**
     * 获取广告信息
     */
    @POST("Advertisement/get_ad")
    e_2<AdsBean> getAd();

    /**
     * 获取小广告信息
     */
    @POST("Advertisement/activity_ad_lst")
    e_2<AdsSmallWindowBean> getActivityAds();
}
