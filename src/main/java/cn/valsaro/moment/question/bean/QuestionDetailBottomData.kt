/*
 * Holds the forward and like labels; setting either to "0" stores its constructor default instead.
 */
package cn.valsaro.moment.question.bean

class QuestionDetailBottomData(
    private val defForward: String,
    private val defLikes: String,
    var isPraised: Boolean
) {
    var forwardText = ""
        set(value) {
            // Only the exact string "0" is replaced; "00" or "" is stored unchanged.
            field = if (value == "0") {
                defForward
            } else {
                value
            }
        }
    var likesText = ""
        set(value) {
            field = if (value == "0") {
                defLikes
            } else {
                value
            }
        }
}
