/*
 * Holds one question-type search result and derives display values from the parsed fields. Call
 * initValue after the fields are filled: it sets video and picture from faq_type and the media
 * lists. isInserted is a flag that callers set and read.
 */
package cn.valsaro.moment.search.bean

import cn.valsaro.moment.data.bean.Image
import cn.valsaro.moment.data.bean.Video
import com.apkfuns.logutils.LogUtils

/**
 * 搜索 问答类型
 */
data class SearchQuestionBean(
        var id: String,//帖子id
        var title: String,//标题
        var desc: String,
        var support_num: String,
        var has_support: Int,
        var num: String,
        var view_num: String,
        var join_user: List<UserBean>,
        var img_arr: List<Image>,
        var video_arr: List<Video>,
        var uid: String,//用户id
        var nickname: String,//用户昵称
        var avatar: String,//用户头像
        var grouptitle: String,
        var have_vehicle: Int, // 0代表无车  1有车  2所有车
        var vehicle_type: String,// 车型
        var vehicle_type_name: String,
        var faq_type: Int,// 1 代表图文类型，2代表视频类型
        var status: Int,
        var award: Int,
        var recommend_status: Int,
        var recommend_uid: String,
        var inside_cid: Int,
        var share_num: String,
        var comment_num: String,//评论数量
        var collect_num: String,
        var create_date: String,//创建时间
        var is_hide: Int,
        var share_url: String,
        var join_count: Int,
        var faq_info_type: Int,
        var content: String,//内容
        var is_praise: Boolean,
        var faq_notice_uids: String,
        var answer_notice_uids: String,
        val translateSwitch: Int,   //0 = 翻译开关关闭  1 = 翻译开关打开
        val examine: Int  // 0=审核结束  1=审核中
) : SearchResultBean() {
    /**
     * In this class faq_type is only compared with TYPE_FAQ_VIDEO; any other value takes the image
     * branch in initValue.
     */
    companion object {
        const val TYPE_FAQ_TEXT = 0
        const val TYPE_FAQ_IMAGE = 1
        const val TYPE_FAQ_VIDEO = 2
    }

    /**
     * Stays 0 until initValue runs.
     */
    var video: Int? = 0 // 判断是不是视频  1代表视频 0代表图文
    /**
     * Keeps its earlier value when the matching media list is empty.
     */
    var picture: String = ""//封面  视频或第一帧 或图像

    // Set once the feed has inserted this question into a tab's list, so it is not inserted twice.
    var isInserted: Boolean = false

    //翻译开关是否打开
    fun isTransSwitchOn(): Boolean = translateSwitch == 1

    //审核中
    fun isInReview(): Boolean = examine == 1

    /**
     * For example, faq_type 2 with one video gives video = 1 and picture = that video's videoImg.
     * faq_type 1 gives video = 0 and picture = the first image's url.
     */
    fun initValue() {
        // Any exception is logged and not rethrown, so fields assigned before the failure keep
        // their new values.
        try {
            if (TYPE_FAQ_VIDEO == faq_type) {
                video = 1
                if (video_arr.isNotEmpty()) {
                    picture = video_arr[0].videoImg
                }
            } else {
                video = 0
                if (img_arr.isNotEmpty()) {
                    picture = img_arr[0].url
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("SearchQuestionBean init -> e=${e.message}")
        }
    }
}
