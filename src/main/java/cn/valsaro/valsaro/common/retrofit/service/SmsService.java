package cn.valsaro.valsaro.common.retrofit.service;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * Retrofit API: SmsService
 */
public interface SmsService {

    /**
     * send sms code
     *
     * @param mobile   手机号
     * @param areaCode 区号
     */
    @FormUrlEncoded
    @POST("sys/send_sms_email")
    e_2<CommonResponse> sendSmsCode(@Field("mobile") String mobile, @Field("area_code") String areaCode, @Field("email") String email, @Field("action") int action);
}
