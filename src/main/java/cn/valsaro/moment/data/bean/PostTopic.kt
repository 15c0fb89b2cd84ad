/*
 * Serializable topic tag on a post: type, display title and id.
 */
package cn.valsaro.moment.data.bean

import java.io.Serializable

data class PostTopic(val type: ETopicType, val title: String, val id: String) : Serializable
