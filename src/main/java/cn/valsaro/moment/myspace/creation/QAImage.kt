/*
 * Holds one image entry, with its width and height kept as strings.
 */
package cn.valsaro.moment.myspace.creation

data class QAImage(
    val feed_id: String,
    val height: String,
    val img: String,
    val img_id: String,
    val width: String
)
