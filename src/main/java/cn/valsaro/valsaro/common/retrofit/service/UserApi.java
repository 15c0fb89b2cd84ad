/*
 * Retrofit declarations for the account: logout, sign-in, signature update, profile and feed
 * lookups, token login, block and unblock, and the medal list. logout and signIn post an empty
 * request, and every other call is form-encoded. getUserInfo and getUserFeeds post the same path;
 * the feed variant adds last_id and converts the reply into NFansBean instead of UserInfoBean.
 * loginByToken leaves its reply as a raw String for the caller to parse.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.MedalListBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

public interface UserApi {

    @POST("user/logout")
    e_2<CommonResponse> logout();

    @FormUrlEncoded
    @POST("Userinfo/update_signature")
    e_2<CommonResponse> updateSignature(@Field("signature") String signature);

    /**
     * @param get_uid uid
     * @return 用户信息
     */
    @FormUrlEncoded
    @POST("Userinfo/userinfo_detail")
    e_2<UserInfoBean> getUserInfo(@Field("get_uid") String get_uid, @Field("medium_type") int medium_type);

    /**
     * @param get_uid uid
     * @return 用户动态列表
     */
    @FormUrlEncoded
    @POST("Userinfo/userinfo_detail")
    e_2<NFansBean> getUserFeeds(@Field("get_uid") String get_uid, @Field("last_id") String last_id, @Field("medium_type") int medium_type);

    /**
     * @return 恢复登录状态
     */
    @FormUrlEncoded
    @POST("User/login_bytoken")
    e_2<String> loginByToken(@Field("uuid") String uuid, @Field("token") String token, @Field("refresh_token") String refresh_token, @Field("region") String region);

    /**
     * Posts with no form body and yields only a CommonResponse.
     */
    @POST("sign/sign")
    e_2<CommonResponse> signIn();


    /**
     * addBlock and cancelBlock send the same buid field to two different paths.
     */
    @FormUrlEncoded
    @POST("User/add_block")
    e_2<CommonResponse> addBlock(@Field("buid") String buid);

    @FormUrlEncoded
    @POST("User/cancel_block")
    e_2<CommonResponse> cancelBlock(@Field("buid") String buid);

    @FormUrlEncoded
    @POST("Userinfo/medal_list")
    e_2<MedalListBean> getMedalList(@Field("get_uid") String get_uid);
}
