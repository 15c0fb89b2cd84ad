/*
 * Declares the club endpoints, each a POST whose path has no leading slash, so Retrofit resolves
 * it relative to the base URL's path. Every call that takes parameters is form-encoded: @Field
 * values are sent by name, null Strings are left out, and int fields are always present because
 * they cannot be null. Several list calls pass a last_id field next to their filters. Write calls
 * such as quitting, cancelling, publishing or reviewing return CommonResponse, and every result
 * arrives through the returned e_2.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubApplyNewBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAreaBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditActiveBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditPersonBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditPersonDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubGroupBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubHomeBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubInitBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubNewStatusBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubNoticeBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubVehicleTypeBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ProvincesAndCitiesBean;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * 骑行部
 */
public interface ClubService {

    /**
     * 获取俱乐部首页信息
     */
    @POST("club/Index/club_index")
    e_2<ClubHomeBean> getClubHome();

    /**
     * 获取俱乐部首页信息
     */
    @FormUrlEncoded
    @POST("club/Index/club_index_clubid")
    e_2<ClubHomeBean> getClubHomeById(@Field("club_id") String mClubId);

    /**
     * 获取俱乐部活动
     */
    @FormUrlEncoded
    @POST("club/club_index/my_activity_list")
    e_2<ClubActiveBean> getMyActivities(@Field("last_id") String lastId, @Field("type") int activeType);


    /**
     * 申请成立俱乐部
     */
    @FormUrlEncoded
    @POST("club/club_data/apply_for_club")
    e_2<ClubApplyNewBean> applyForClub(@Field("province_id") String province_id, @Field("city_id") String city_id);

    /**
     * 获取俱乐部活动
     */
    @FormUrlEncoded
    @POST("club/club_index/activity_list")
    e_2<ClubActiveBean> getClubActivities(@Field("club_id") String clubId, @Field("last_id") String lastId, @Field("type") int activeType);

    /**
     * 获取俱乐部公告
     */
    @FormUrlEncoded
    @POST("club/club_notice/club_notice_list")
    e_2<ClubNoticeBean> getClubNotices(@Field("club_id") String clubId, @Field("last_id") String lastId, @Field("page_status") int pageStatus);

    /**
     * 定位需要审批的活动
     */
    @FormUrlEncoded
    @POST("club/club_data/get_check_clubactivity_list")
    e_2<ClubAuditActiveBean> getCheckClubActivities(@Field("club_id") String clubId, @Field("last_id") String lastId, @Field("type") String type, @Field("page_status") String status);

    /**
     * 获取待审核的活动详情
     */
    @FormUrlEncoded
    @POST("club/club_data/get_signup_activitymember_activitylist")
    e_2<ClubAuditPersonBean> getActivityAuditList(@Field("club_id") String clubId, @Field("last_id") String lastId, @Field("page_status") String pageStatus);

    /**
     * 获取指定活动的申请者信息
     */
    @FormUrlEncoded
    @POST("club/club_data/get_signup_activitymember_list")
    e_2<ClubAuditPersonDetailBean> getActivityMembersForAudit(@Field("club_id") String clubId, @Field("act_id") String actId, @Field("last_id") String lastId, @Field("type") String type, @Field("page_status") String status);

    /**
     * 审核活动参加申请
     */
    @FormUrlEncoded
    @POST("club/club_index/activity_join_check")
    e_2<CommonResponse> checkActivityJoin(@Field("act_id") String actId, @Field("join_uid") String joinUid, @Field("refuse_id") String refuseId, @Field("refuse_reason") String refuseReason, @Field("type") int type);

    /**
     * 删除公告
     */
    @FormUrlEncoded
    @POST("club/club_notice/delete_club_notice")
    e_2<CommonResponse> deleteClubNotice(@Field("club_id") String clubId, @Field("notice_id") String noticeId);

    /**
     * 获取俱乐部成员
     */
    @FormUrlEncoded
    @POST("club/club_member/club_member_list")
    e_2<ClubMemberBean> getClubMembers(@Field("club_id") String clubId, @Field("last_id") String lastId, @Field("page_status") int status);

    /**
     * 退出俱乐部
     */
    @FormUrlEncoded
    @POST("club/club_data/quit_club")
    e_2<CommonResponse> quitClub(@Field("club_id") String clubId);


    /**
     * 退出活动
     */
    @FormUrlEncoded
    @POST("club/club_member/quit_activity")
    e_2<CommonResponse> quitActivity(@Field("club_id") String clubId, @Field("act_id") String actId, @Field("quit_reason") String reason, @Field("quit_reason_detail") String detail);

    /**
     * 审批活动
     */
    @FormUrlEncoded
    @POST("club/club_index/activity_check")
    e_2<CommonResponse> checkActivity(@Field("act_id") String actId, @Field("refuse_reason") String refuseReason);


    /**
     * 取消活动
     */
    @FormUrlEncoded
    @POST("club/club_data/cancel_club_activity")
    e_2<CommonResponse> cancelClubActivity(@Field("club_id") String clubId, @Field("act_id") String actId, @Field("cancel_reason") String reason, @Field("cancel_reason_detail") String detail);

    /**
     * 发布公告
     */
    @FormUrlEncoded
    @POST("club/club_notice/publish_notice")
    e_2<CommonResponse> publishNotice(@Field("club_id") String clubId, @Field("notice") String notice, @Field("notice_id") String noticeId);

    /**
     * 获取活动详细信息
     */
    @FormUrlEncoded
    @POST("club/club_index/get_activity_info")
    e_2<ClubActiveInfoBean> getActivityInfo(@Field("act_id") String actId);

    /**
     * 申请俱乐部队长
     */
    @FormUrlEncoded
    @POST("club/club_data/apply_for_header")
    e_2<CommonResponse> applyForHeader(@FieldMap Map<String, Object> params);

    @POST("club/club_data/get_auth_vehicle_byuid")
    e_2<CommonResponse> getAuthVehicles();

    /**
     * 获取根据俱乐部获取车辆型号列表
     */
    @FormUrlEncoded
    @POST("club/club_index/join_activity_detail")
    e_2<ClubVehicleTypeBean> getJoinActivityDetail(@Field("club_id") String clubId);

    /**
     * Every form field comes from the map, with each entry sent as key=value under its key as
     * given. For example, an entry act_id mapped to 5 becomes act_id=5. A null key or a null value
     * makes Retrofit throw IllegalArgumentException before anything is sent, so callers must drop
     * empty entries themselves.
     */
    @FormUrlEncoded
    @POST("club/club_index/start_activity")
    e_2<CommonResponse> startActivity(@FieldMap Map<String, Object> params);

    /**
     * Follows the same map rules as startActivity. Nothing here checks which keys are present, so
     * a misspelled or missing key still produces a request.
     */
    @FormUrlEncoded
    @POST("club/club_index/join_activity")
    e_2<CommonResponse> joinActivity(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("club/club_data/join_club")
    e_2<CommonResponse> joinClub(@Field("club_id") String clubId);


    @POST("club/club_data/get_club_info")
    e_2<ClubInitBean> getClubInfo();

    /**
     * 获取俱乐部区域信息
     */
    @POST("club/Club_index/searcharea")
    e_2<ClubAreaBean> getClubAreas();

    /**
     * 获取俱乐部分区分组
     */
    @FormUrlEncoded
    @POST("club/club_member/club_group_list")
    e_2<ClubGroupBean> getClubGroups(@Field("club_id") String clubId);

    /**
     * 获取指定活动的申请者信息
     */
    @FormUrlEncoded
    @POST("club/club_member/get_activity_checking_member_info")
    e_2<ClubMemberInfoBean> getActivityCheckingMemberInfo(@Field("b_uid") String buid, @Field("act_id") String actId);

    /**
     * 获取省市数据
     */
    @POST("club/club_data/get_provinces_and_cities")
    e_2<ProvincesAndCitiesBean> getProvincesAndCities();

    /**
     * Like getClubInfo, it sends nothing. The reply must be convertible into ClubNewStatusBean by
     * the converter the Retrofit instance was built with.
     */
    @POST("club/club_data/get_apply_club_status")
    e_2<ClubNewStatusBean> getApplyClubStatus();
}
