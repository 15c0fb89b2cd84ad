/*
 * Holds question text stripped of @ mentions, with a map from each segment's position to its kind.
 */
package cn.valsaro.moment.question.bean

import android.util.SparseIntArray

data class QuestionInputContentText(
        /**
         * 问题详情，去掉了@部分
         */
        var text: String,
        /**
         * 问题详情在content中的位置和@部分在content中的位置
         * key:位置，value:类型：1-详情，2-@
         */
        var index: SparseIntArray
)
