/*
 * Holds one video's identifiers, links, thumbnail and size details as an immutable value.
 */
package cn.valsaro.moment.myspace.creation

/**
 * All nine fields are Strings, including the numeric ones, and equality compares every field.
 */
data class QAVideo(val feed_id: String,
                   val height: String,
                   val video_id: String,
                   val video_img: String,
                   val video_size: String,
                   val video_time: String,
                   val video_url: String,
                   val video_url_app: String,
                   val width: String)
