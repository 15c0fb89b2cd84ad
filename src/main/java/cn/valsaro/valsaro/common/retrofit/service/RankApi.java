/*
 * Retrofit declarations for rankings. Each call is form-encoded and sends wnumber as a string
 * field; the two list calls return RankBean and the praise call returns CommonResponse.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.RankBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

public interface RankApi {

    @FormUrlEncoded
    @POST("Rank_list/day_rank")
    e_2<RankBean> getDayRank(@Field("wnumber") String wnumber);

    /**
     * Returns the same RankBean type as getDayRank but adds medium_type and vehicle_type as
     * integer fields.
     */
    @FormUrlEncoded
    @POST("Rank_list/rank_v1")
    e_2<RankBean> getRank(@Field("wnumber") String wnumber, @Field("medium_type") int medium_type, @Field("vehicle_type") int vehicle_type);

    @FormUrlEncoded
    @POST("Rank_list/praise_rank")
    e_2<CommonResponse> addRankPraise(@Field("wnumber") String wnumber, @Field("vehicle_uid") String vehicle_uid, @Field("praise_type") int praise_type);
}
