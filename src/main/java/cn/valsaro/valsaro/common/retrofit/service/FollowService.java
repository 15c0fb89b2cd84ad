package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.AttentListBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * Retrofit API: FollowService
 */
public interface FollowService {

    // 获取我的关注列表
    @FormUrlEncoded
    @POST("Follow/myfollow")
    e_2<AttentListBean> getFollowing(@Field("last_id") String lastId);

    // 获取我的粉丝列表
    @FormUrlEncoded
    @POST("Follow/myfans")
    e_2<AttentListBean> getFollowers(@Field("last_id") String lastId);

    // 添加关注
    @FormUrlEncoded
    @POST("Follow/add")
    e_2<CommonResponse> addFollow(@Field("fuid") String fuid);

    // 取消关注
    @FormUrlEncoded
    @POST("Follow/cancel")
    e_2<CommonResponse> cancelFollow(@Field("fuid") String fuid);

}
