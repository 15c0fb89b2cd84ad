/*
 * Declares form-encoded POST endpoints for the comment thread on an item named by medium_type and
 * medium_id. Three list calls and one detail call return their own beans. The two write calls, for
 * adding a comment or reply and for adding a praise, return CommonResponse.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.PraiseBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ReplyBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * Every method sends medium_type first and medium_id second. medium_type is an int, so it is
 * always in the form, while a null String such as comment_id or last_id is left out by Retrofit.
 * Every call except getComments also sends comment_id, and addComment also sends comment_uid,
 * reply_uid and content.
 */
public interface NewsService {
    /**
     * 获取评论列表
     */
    @FormUrlEncoded
    @POST("News/comment_lst")
    e_2<HomeDetailBean> getComments(@Field("medium_type") int medium_type, @Field("medium_id") String medium_id, @Field("last_id") String last_id, @Field("type") int type);
    /**
     * 获取评论详情
     */
    @FormUrlEncoded
    @POST("News/comment_detail")
    e_2<HomeCommentDetailBean> getCommentDetail(@Field("medium_type") int medium_type, @Field("medium_id") String medium_id, @Field("comment_id") String comment_id);

    /**
     * 获取回复列表
     */
    @FormUrlEncoded
    @POST("News/reply_lst")
    e_2<ReplyBean> getReplies(@Field("medium_type") int medium_type, @Field("medium_id") String medium_id, @Field("comment_id") String comment_id, @Field("last_id") String last_id);

    /**
     * 获取点赞列表
     */

    @FormUrlEncoded
    @POST("News/praise_lst")
    e_2<PraiseBean> getPraises(@Field("medium_type") int medium_type, @Field("medium_id") String medium_id, @Field("comment_id") String comment_id, @Field("last_id") String last_id);

    /**
     * 添加评论与回复
     */
    @FormUrlEncoded
    @POST("News/add_comment")
    e_2<CommonResponse> addComment(@Field("medium_type") int medium_type, @Field("medium_id") String medium_id,
                                   @Field("comment_id") String comment_id, @Field("comment_uid") String comment_uid, @Field("reply_uid") String reply_uid, @Field("content") String content);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("News/add_praise")
    e_2<CommonResponse> addPraise(@Field("medium_type") int medium_type, @Field("medium_id") String medium_id, @Field("comment_id") String comment_id);

}
