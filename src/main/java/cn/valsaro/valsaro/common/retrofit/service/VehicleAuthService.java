package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.AuthListBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * @Description Retrofit API: VehicleAuthService
 */

public interface VehicleAuthService {

    /**
     * 获取授权驾驶车辆列表
     */
    @FormUrlEncoded
    @POST("vehicle/auth_list")
    e_2<AuthListBean> getAuthList(@Field("wnumber") String wnumber);

    /**
     * 授权驾驶
     */
    @FormUrlEncoded
    @POST("vehicle/auth")
    e_2<CommonResponse> authVehicle(@Field("wnumber") String wnumber, @Field("vehicle_type") int vehicleType, @Field("mobile") String mobile, @Field("email") String email, @Field("verify_code") String verifyCode);

    /**
     * 取消授权驾驶
     */
    @FormUrlEncoded
    @POST("vehicle/un_auth")
    e_2<CommonResponse> unauthVehicle(@Field("wnumber") String wnumber, @Field("mobile") String mobile, @Field("email") String email, @Field("verify_code") String verifyCode);
}
