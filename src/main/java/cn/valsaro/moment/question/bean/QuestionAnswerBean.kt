/*
 * Holds one answer or post record as received, with its author, media, comment list and counters,
 * and extends BaseBean. The properties declared in the class body, such as the comment paging and
 * expansion flags, sit outside the constructor. As a result, the data class's equals, hashCode,
 * copy and toString ignore them, and a copy starts them at their defaults. The two helpers turn
 * integer flags into booleans.
 */
package cn.valsaro.moment.question.bean

import cn.valsaro.moment.data.bean.Image
import cn.valsaro.moment.data.bean.Video
import cn.valsaro.moment.search.bean.BaseBean

/**
 * 回答实体
 */
data class QuestionAnswerBean(
        /**
         * 回答id/动态id
         */
        var id: String,
        /**
         * 回答内容图片
         */
        var img_arr: List<Image>,
        var video_arr: List<Video>,
        /**
         * 用户头像
         */
        var avatar: String?,
        /**
         * 用户昵称
         */
        var nickname: String,
        /**
         * 用户uid
         */
        var uid: String,
        /**
         * 用户头衔
         */
        var grouptitle: String,
        /**
         * 0没车，1有车
         */
        var have_vehicle: Int = 0,
        var faq_id: String,
        /**
         * 问题的uid，动态时该字段为空
         */
        var faq_uid: String,
        /**
         * 问题的知道编号，动态时该字段为空
         */
        var faq_info_type: Int,
        /**
         * 内容
         */
        var content: String,
        /**
         * 如果是最佳答案则 2，否则 1
         */
        var accept_status: String,
        /**
         * 采纳用户的uid
         */
        var accept_uid: String,
        /**
         * 赞的数量
         */
        var praise_num: String,
        /**
         * 创建日期
         */
        var create_date: String,
        /**
         * 回答类型，0文本，1图片，2视频
         */
        var answer_type: Int,
        /**
         * 0为显示，1为隐藏
         */
        var is_hide: Int,
        /**
         * 评论列表
         */
        var comments: ArrayList<QuestionAnswerCommentBean>?,
        /**
         * 当前用户是否赞过
         */
        var is_praise: Boolean,
        /**
         * 评论总数
         */
        var total: String,
        var share_num: String,
        var share_url: String,
        val answer_notice_uids: String,
        /**
         * 是否开启翻译
         */
        val translateSwitch: Int,
        //1 审核中
        val examine: Int = 0

) : BaseBean() {

    /**
     * 当前回帖内容是否已化为原始模式，appsField
     */
    var recoverMoreText: Boolean = false

    /**
     * 当前列表高度, appsField
     */
    var commentListHeight: Int = 0

    /**
     * 当前问题的评论列表位置
     */
    var commentPageIndex: Int = 0

    /**
     * 当前评论列表文本不展开，appsField
     */
    var commentNotFolder: Boolean = false

    /**
     * 当前问题的标题
     */
    var questionTitle: String = ""

    /**
     * 当前评论列表加载完成，appsField
     */
    var commentLoadOver = false

    /**
     * Only the value 1 counts as on, so 0 or any other value gives false.
     */
    fun isTransSwitchOn(): Boolean {
        return translateSwitch == 1
    }

    /**
     * True only when examine is 1, which the field's note marks as under review; the default of 0
     * gives false.
     */
    fun isInReview(): Boolean {
        return examine == 1
    }

    /**
     * These are shared constants, reachable without an instance as
     * QuestionAnswerBean.TYPE_ANSWER_TEXT and so on; const makes them compile-time values.
     */
    companion object {
        const val TYPE_ORDER_DEFAULT = 1
        const val TYPE_ORDER_NEW = 2

        /**
         * These three values match the answer_type codes listed on that field: 0 for text, 1 for
         * image and 2 for video.
         */
        const val TYPE_ANSWER_TEXT = 0
        const val TYPE_ANSWER_IMAGE = 1
        const val TYPE_ANSWER_VIDEO = 2
    }
}
