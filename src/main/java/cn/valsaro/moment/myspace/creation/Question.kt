/*
 * Holds one question record and presents it through IQAItem, so shared Q&A list code can read its
 * thumbnail, likes, date and praise state without touching the raw fields.
 */
package cn.valsaro.moment.myspace.creation

import android.text.SpannableString
import cn.valsaro.moment.widget.toPostFormatTime

data class Question(val avatar: String, val award: String, val collect_num: String, val comment_num: String, val content: String, val create_date: String, val desc: String, val faq_info_type: String, val faq_type: String, val groupid: String, val grouptitle: String, val have_vehicle: Int, val id: String, val img_arr: List<QAImage>, val is_hide: Int, var is_praise: Boolean, val nickname: String, val num: String, val recommend_status: String, val recommend_uid: String, val share_num: String, val share_url: String, val status: String, var support_num: String, val title: String, val uid: String, val vehicle_type: String, val video_arr: List<QAVideo>, val view_num: String) : IQAItem {
    /**
     * Always returns an empty string, whatever title holds.
     */
    override fun getQaTitle(): String = ""

    /**
     * Passes both the image and video lists, leaving the choice of thumbnail to getThumbnail.
     */
    override fun getQaThumbnail(): String = getThumbnail(img_arr, video_arr)

    override fun isVideo(): Boolean = video_arr.isNotEmpty()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var qaContent: SpannableString
    override fun getQaLikes(): String = support_num

    /**
     * Starts at "0" until a caller sets it.
     */
    override var qaResNum: String = "0"
    override fun getQaDate(): String = create_date.toPostFormatTime()

    override fun isPraised(): Boolean = is_praise
}
