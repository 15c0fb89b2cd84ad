/*
 * One entry in a subject, decoded by Gson; the type code selects its kind and the counts feed
 * display labels.
 */
package cn.valsaro.moment.subject.data

import cn.valsaro.moment.R
import cn.valsaro.moment.widget.map

import com.google.gson.annotations.SerializedName

/**
 * The content types this version opens: circle, subject and H5 page.
 */
private val supportTypes = listOf(1, 2, 3)

data class SubjectContent(
    val contentId: String,
    val title: String,
    val img: String,
    val type: Int,
    val addrId: String,
    @SerializedName("view_num") val viewNum: Int,
    @SerializedName("praise_num") var praiseNum: Int,
    @SerializedName("comment_num") val commentNum: Int,
    @SerializedName("is_praise") var isPraised: Boolean,
    val link: String
) {
    // Content type codes: 1 = circle, 2 = subject, 3 = H5 page
    fun isSubject() = type == 2
    fun isH5() = type == 3
    fun isCircle() = type == 1
    // Each label passes the count as text to the map extension with a string resource; because
    // praiseNum is a var, getPraiseText reflects later changes.
    fun getViewText() = viewNum.toString().map(R.string.browse)
    fun getPraiseText() = praiseNum.toString().map(R.string.praise)
    fun getCommentText() = commentNum.toString().map(R.string.comment)
    // Any type outside 1, 2 and 3 reports as unsupported.
    fun isSupport() = type in supportTypes
}
