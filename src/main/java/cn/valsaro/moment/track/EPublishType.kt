/*
 * Publish types with the numeric code PublishEvent sends as post_type.
 */
package cn.valsaro.moment.track

enum class EPublishType(val code: Int) {
    Trend(1),
    Vote(2),
    Article(3),
    Events(4),
    Question(5),
    FeedBack(6)
}
