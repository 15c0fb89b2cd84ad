/*
 * Retrofit declarations for the feed section: area list, feed listing and detail, posting, praise,
 * comments, collections, pinning, marking as prime, banning, deletion and search. getNFansAreas is
 * the only call without a form body. Feed, video and search lists page by a last_id cursor, while
 * getCollections takes a page number instead. Simple actions reply with CommonResponse.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.CollectBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansAreaBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansSearchMainBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansSearchMomentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansSearchUserBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

public interface NFansApi {


    @POST("Nfans/area_lst")
    e_2<NFansAreaBean> getNFansAreas();

    @FormUrlEncoded
    @POST("Collection/lst")
    e_2<CollectBean> getCollections(@Field("page") int page);

    /**
     * The Java parameter named subject is sent under the form key area, so the server sees area,
     * not subject.
     */
    @FormUrlEncoded
    @POST("Nfans/lst_feeds")
    e_2<NFansBean> getNFansFeeds(@Field("medium_type") int medium_type, @Field("last_id") String last_id, @Field("area") String subject, @Field("is_translate") int is_translate);

    /**
     * All six values are sent as separate form fields in one request, including both the image and
     * the video fields.
     */
    @FormUrlEncoded
    @POST("Nfans/add_feeds")
    e_2<CommonResponse> addFeeds(@Field("feeds_type") int feeds_type, @Field("content") String content, @Field("img") String img, @Field("video_url") String video_url, @Field("video_attach_id") String video_attach_id, @Field("area") String area);

    @FormUrlEncoded
    @POST("Nfans/detail_feeds")
    e_2<NFansDetailBean> getFeedDetail(@Field("feeds_id") String feeds_id);

    @FormUrlEncoded
    @POST("Collection/collection")
    e_2<CommonResponse> addCollection(@Field("feeds_id") String feeds_id, @Field("type") int type);

    @FormUrlEncoded
    @POST("Nfans/set_feeds_top")
    e_2<CommonResponse> setFeedsTop(@Field("feeds_id") String feeds_id, @Field("type") int type, @Field("top_time") int top_time);

    /**
     * banUser and deleteFeeds both send a reason together with a separate reason_detail field.
     */
    @FormUrlEncoded
    @POST("Nfans/user_banned")
    e_2<CommonResponse> banUser(@Field("b_uid") String b_uid, @Field("type") int type, @Field("reason") String reason, @Field("reason_detail") String reason_detail);

    @FormUrlEncoded
    @POST("Nfans/searchmore_userlist")
    e_2<NFansSearchUserBean> searchUsers(@Field("condition") String condition, @Field("last_id") String last_id);

    /**
     * Along with the feed id, the call sends the feed owner's uid, the feed type and the feed
     * content, so the caller must already hold that feed's data.
     */
    @FormUrlEncoded
    @POST("Nfans/add_feeds_praise")
    e_2<CommonResponse> addFeedsPraise(@Field("feeds_id") String feeds_id, @Field("feeds_uid") String feeds_uid, @Field("feeds_type") int feeds_type, @Field("feeds_content") String feeds_content);

    /**
     * Sends the same four feed fields as addFeedsPraise, plus content and ori_comment_uid. The
     * reply is converted into NFansCommentBean rather than CommonResponse.
     */
    @FormUrlEncoded
    @POST("Nfans/add_feeds_comment")
    e_2<NFansCommentBean> addFeedsComment(@Field("feeds_id") String feeds_id, @Field("feeds_uid") String feeds_uid, @Field("feeds_type") int feeds_type, @Field("feeds_content") String feeds_content, @Field("content") String content, @Field("ori_comment_uid") String ori_comment_uid);

    /**
     * Reuses NFansBean, the same reply type as getNFansFeeds, but filters by tag_id and area
     * instead of medium type and translation flag.
     */
    @FormUrlEncoded
    @POST("Nfans/video_lst")
    e_2<NFansBean> getVideoFeeds(@Field("tag_id") String tag_id, @Field("last_id") String last_id, @Field("area") String area);

    @FormUrlEncoded
    @POST("Nfans/del_feeds_comment")
    e_2<CommonResponse> deleteFeedsComment(@Field("comment_id") String comment_id);


    @FormUrlEncoded
    @POST("Nfans/set_feeds_prime")
    e_2<CommonResponse> setFeedsPrime(@Field("feeds_id") String feeds_id, @Field("type") int type);


    @FormUrlEncoded
    @POST("Nfans/searchmore_feedslist")
    e_2<NFansSearchMomentBean> searchFeeds(@Field("condition") String condition, @Field("last_id") String last_id);

    @FormUrlEncoded
    @POST("Nfans/del_feeds")
    e_2<CommonResponse> deleteFeeds(@Field("feeds_id") String feeds_id, @Field("reason") String reason, @Field("reason_detail") String reason_detail);

    /**
     * Takes only condition and no last_id. The searchmore calls above page users and feeds
     * separately.
     */
    @FormUrlEncoded
    @POST("Nfans/search")
    e_2<NFansSearchMainBean> searchNFans(@Field("condition") String condition);

}
