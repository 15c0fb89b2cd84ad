/*
 * A topic with its ordered content entries, built from JSON by Gson. Equality and hashing look
 * only at topicId and the content id sequence, so counts, the favorite flag and the times never
 * affect it.
 */
package cn.valsaro.moment.subject.data

import cn.valsaro.moment.data.bean.Info

import com.google.gson.annotations.SerializedName

data class Subject(
    val topicId: String,
    val name: String,
    val img: String,
    val count: Int = 0,
    val location: Int,
    val description: String,
    @SerializedName("is_collect") val favorite: Boolean = false,
    @SerializedName("share_url") val shareUrl: String,
    val contentList: List<SubjectContent>,
    @SerializedName("collected_time") val collectTime: String = "",
    @SerializedName("contrast_time") val contrastTime: String = ""
) : Info() {

    // Two subjects are equal when they share the topic id and hold the same content ids in the same order
    override fun equals(other: Any?): Boolean {
        if (other is Subject && other.topicId == topicId) {
            // Size is checked first because zip stops at the shorter list, so a list that is a
            // prefix of the other would otherwise compare equal.
            if (other.contentList.size == contentList.size) {
                contentList.zip(other.contentList).forEach { (first, second) ->
                    if (first.contentId != second.contentId) {
                        return@equals false
                    }
                }
                return@equals true
            }
        }
        return false
    }

    /**
     * Hashes exactly the fields equals compares, so equal subjects get equal hash codes.
     */
    override fun hashCode(): Int = 31 * topicId.hashCode() + contentList.map { it.contentId }.hashCode()
}
