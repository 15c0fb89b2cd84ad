/*
 * Retrofit declarations for home news and videos: two lists paged by a last_id cursor and a detail
 * lookup by video_id. Each call is form-encoded and converted into its own Home bean.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.HomeNewsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoDetailBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

public interface NewsApi {

    @FormUrlEncoded
    @POST("News/news_lst")
    e_2<HomeNewsBean> getNewsList(@Field("last_id") String last_id);

    /**
     * Sends get_uid together with last_id, so the video list is requested for a given user as well
     * as from a given cursor.
     */
    @FormUrlEncoded
    @POST("News/video_lst")
    e_2<HomeVideoBean> getVideoList(@Field("get_uid") String get_uid, @Field("last_id") String last_id);

    @FormUrlEncoded
    @POST("News/video_detail")
    e_2<HomeVideoDetailBean> getVideoDetail(@Field("video_id") String video_id);
}
