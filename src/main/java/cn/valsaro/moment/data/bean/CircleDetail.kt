package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 动态详情对象
 */
data class CircleDetail(
    /**用户头像url**/
    @SerializedName("avatar")
    val avatar: String,
    /**是否精华动态**/
    @SerializedName("best")
    val best: String,
    /**动态分类标签、例如 图片、视频****/
    @SerializedName("category_arr")
    val categoryArr: CategoryBean,
    /**动态id*/
    @SerializedName("circle_id")
    val circleId: String,
    /***动态是否被收藏*/
    @SerializedName("collect_status")
    val collectStatus: Int,
    /**评论数*/
    @SerializedName("comment_num")
    val commentNum: String,
    /**动态内容*/
    @SerializedName("content")
    val content: String?,
    /**动态创建时间*/
    @SerializedName("create_date")
    val createDate: String,
    /**是否关注动态*/
    @SerializedName("follwed")
    val follwed: String,
    /**是否全球动态*/
    @SerializedName("global")
    val global: String,

    /**动态分组名称*/
    @SerializedName("grouptitle")
    val grouptitle: String,
    @SerializedName("have_vehicle")
    val haveVehicle: Int,
    /**动态图片列表***/
    @SerializedName("img_arr")
    val imgArr: List<ImageBean>?,
    /**编辑动态权限*/
    @SerializedName("is_hide")
    val isHide: Int,
    /**是否点赞*/
    @SerializedName("is_praise")
    val isPraise: Boolean,
    /**动态标签列表*/
    @SerializedName("label_arr")
    val labelArr: List<LabelBean>?,
    /**动态发布地址*/
    @SerializedName("location")
    val location: String,
    /**发布昵称*/
    @SerializedName("nickname")
    val nickname: String,
    /**动态通知的用户id*/
    @SerializedName("notice_uids")
    val noticeUids: String,
    /**点赞数*/
    @SerializedName("praise_num")
    val praiseNum: String,
    /**点赞用户列表*/
    @SerializedName("praise_user_list")
    val praiseUserList: List<String>?,
    /**分享次数*/
    @SerializedName("share_num")
    val shareNum: String,
    /**动态标题*/
    @SerializedName("title")
    val title: String,
    /**动态是否置顶*/
    @SerializedName("top")
    val top: String,
    /**用户id*/
    @SerializedName("uid")
    val uid: String,
    /**动态视频列表**/
    @SerializedName("video_arr")
    val videoArr: List<VideoBean>?,
    /**浏览量*/
    @SerializedName("view_num")
    val viewNum: String,
    /**投票列表*/
    @SerializedName("vote_arr")
    val voteArr: Any?,
    /**
     * 动态分类
     */
    @SerializedName("type")
    val type: CircleType,
    /**
     * 动态详情，微博等分享地址
     */
    @SerializedName("share_url")
    val shareLink: String?,
    /**
     * 道路
     */
    @SerializedName("road_book")
    val roadBook: RoadBean,
    /**
     * 活动
     */
    @SerializedName("activity")
    val activity: ActivityBean
) : Serializable
