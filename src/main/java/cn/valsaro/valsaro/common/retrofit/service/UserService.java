/*
 * Declares the account endpoints for login, registration, token refresh, profile and password
 * changes, and verification codes. Paths start with '/', so Retrofit resolves them from the root
 * of the base URL's host and drops any path the base URL carries. getRegion instead uses an
 * absolute URL that bypasses the base URL entirely. JSON requests take an ac body under a fixed
 * JSON Content-Type header. Authenticated calls take the whole Authorization header value as a
 * string, which Retrofit sends unchanged.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import c.ac;
import c.x;

import cn.valsaro.valsaro.common.retrofit.service.beans.LoginCheckBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.e_2;

/**
 * Retrofit API: UserService
 */
public interface UserService {

    @Headers("Content-Type: application/json")
    @POST("/v2/user/login/{thirdParty}")
    e_2<LoginInfoBean> loginWithThirdParty(@Path("thirdParty") String thirdParty, @Body ac application);

    /**
     * Posts with no body. The token goes out as the Authorization header and clientId as a query
     * parameter, and Retrofit leaves out either one when it is null. The reply is read as
     * ApiResult.
     */
    @POST("/v1/user/logout")
    e_2<ApiResult> logout(@Header("Authorization") String accessToken, @Query("clientId") String clientId);

    /**
     * Returns a Call rather than an e_2, so the refresh runs only when the caller invokes
     * execute() or enqueue(). execute() blocks the calling thread until the reply arrives, and the
     * reply is typed as a plain String.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/user/refresh")
    Call<String> refreshToken(@Body ac application);

    /**
     * 注册个人用户
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/user/register/phone")
    e_2<LoginInfoBean> registerByPhone(@Body ac jsonObject);

    /**
     * 注册个人用户（邮箱）
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/user/register/email")
    e_2<LoginInfoBean> registerByEmail(@Body ac jsonObject);

    /**
     * 用户登陆
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/user/login")
    e_2<LoginInfoBean> login(@Body ac jsonObject);

    /**
     * 获取用户信息
     */
    @GET("/v1/user")
    e_2<UserAuthInfoBean> getUserInfo(@Header("Authorization") String accessToken, @Query("clientId") String clientId);

    /**
     * 修改头像信息
     */
    @Multipart
    @POST("/v1/user/avatar")
    e_2<String> uploadAvatar(@Header("Authorization") String accessToken, @Part("clientId") String clientId, @Part x.b_2 part);


    /**
     * 更新用户信息
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/user/{path}")
    e_2<ApiResult> updateUser(@Header("Authorization") String accessToken, @Path("path") String path, @Body ac jsonObject);

    /**
     * 完善邮箱信息
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/user/email")
    e_2<ApiResult> updateEmail(@Header("Authorization") String accessToken, @Body ac jsonObject);

    /**
     * 完善手机号信息
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/user/phone")
    e_2<ApiResult> updatePhone(@Header("Authorization") String accessToken, @Body ac jsonObject);

    /**
     * 设置新密码
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/user/pwd/set")
    e_2<ApiResult> setPassword(@Header("Authorization") String accessToken, @Body ac jsonObject);

    /**
     * 重置密码
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/user/pwd/reset")
    e_2<ApiResult> resetPassword(@Header("Authorization") String accessToken, @Body ac jsonObject);

    /**
     * 通过邮箱查找密码
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/pwd/find_by_email")
    e_2<ApiResult> findPasswordByEmail(@Body ac jsonObject);

    /**
     * 通过手机号查找密码
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/pwd/find_by_phone")
    e_2<ApiResult> findPasswordByPhone(@Body ac jsonObject);

    /**
     * 发短信验证码
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/code/phone")
    e_2<ApiResult> sendPhoneCode(@Body ac jsonObject);

    /**
     * 发邮箱验证码
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/code/email")
    e_2<ApiResult> sendEmailCode(@Body ac jsonObject);

    /**
     * 获取区域
     */
    @GET("https://passportapi-{region}.service.example/v1/region")
    e_2<LoginCheckBean> getRegion(@Path("region") String region, @Query("account") String account, @Query("clientId") String clientId);
}
