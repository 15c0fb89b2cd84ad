/*
 * Carries one comment's data, including a second set of sub_ author fields, and extends BaseBean.
 */
package cn.valsaro.moment.question.bean

import cn.valsaro.moment.search.bean.BaseBean

data class QuestionAnswerCommentBean(
    var comment_id: String,
    var uid: String,
    var content: String,
    var hierarchy: String,
    var create_date: String,
    var avatar: String?,
    var nickname: String,
    var grouptitle: String,
    var have_vehicle: Int = 0,
    var ori_comment_id: String,
    var sub_nickname: String,
    var sub_grouptitle: String,
    var sub_avatar: String?,
    var sub_comment_uid: String,
    var sub_have_vehicle: Int,
    val translateSwitch: Int
) : BaseBean() {

    /**
     * These fields are declared in the class body, so equals, hashCode, copy and toString ignore
     * them.
     */
    var faq_answer_id: String = ""
    var faq_info_type: Int = 1

    /**
     * Only the value 1 means on; any other value means off.
     */
    fun isTransSwitchOn(): Boolean = translateSwitch == 1
}
