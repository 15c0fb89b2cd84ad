/*
 * Declares the app's system-level endpoints, all form-encoded POSTs except the region lookup. Int
 * fields such as client_ver are always sent, while null String fields are left out by Retrofit.
 * Every method returns an e_2 except one registration call, which returns a plain Call.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.InitBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.QiNiuTokenBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UpdateBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * Retrofit API: SystemService
 */
public interface SystemService {

    /**
     * 获取初始化数据
     */
    @FormUrlEncoded
    @POST("sys/init")
    e_2<InitBean> initSystem(@Field("client_ver") int currentVersionCode, @Field("platform") String platform, @Field("platform_ver") String platformVersion, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("language") String language);

    /**
     * 检查新版本
     */
    @FormUrlEncoded
    @POST("sys/chk_version")
    e_2<UpdateBean> checkVersion(@Field("current_version") int currentVersionCode, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("sys/set_location")
    e_2<CommonResponse> setLocation(@Field("longitude") String longitude, @Field("latitude") String latitude);

    @FormUrlEncoded
    @POST("Privacy/privacy_log")
    e_2<CommonResponse> logPrivacy(@Field("client_ver") int VersionCode, @Field("platform") String platform, @Field("type") String type);

    /**
     * Uses the same Privacy/privacy_log path as logPrivacy, and the request differs only by the
     * extra vehicle_type and v_mac fields.
     */
    @FormUrlEncoded
    @POST("Privacy/privacy_log")
    e_2<CommonResponse> logPrivacyDetail(@Field("client_ver") int VersionCode, @Field("platform") String platform, @Field("type") String type,
            @Field("vehicle_type") int mWVehicleType, @Field("v_mac") String mac);

    /**
     * Returns a Retrofit Call rather than an e_2, so nothing is sent until the caller runs
     * execute() or enqueue().
     */
    @FormUrlEncoded
    @POST("sys/set_jpush_regid")
    Call<String> setJpushRegId(@Field("jpush_regid") String jpushRegId);

    /**
     * Typed e_2<Object>, so the reply is not bound to any bean.
     */
    @FormUrlEncoded
    @POST("Sys/visit_statistics")
    e_2<Object> reportVisit(@Field("count_type") int countType, @Field("currency_field_1") String currencyField1,
            @Field("currency_field_2") String currencyField2, @Field("platform") String platform);

    @POST("Privacy/get_region")
    e_2<String> getPrivacyRegion();

    @FormUrlEncoded
    @POST("Qiniu/get_token")
    e_2<QiNiuTokenBean> getQiniuToken(@Field("type") String type);
}
