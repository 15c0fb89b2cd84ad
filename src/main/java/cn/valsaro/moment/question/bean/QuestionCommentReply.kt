/*
 * Holds one reply's sub-comment id, kept as a String.
 */
package cn.valsaro.moment.question.bean

data class QuestionCommentReply(//评论的回复
    var comment_id: String
    //子评论id
)
