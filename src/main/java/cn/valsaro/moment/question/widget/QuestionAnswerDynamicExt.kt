/*
 * Bundles comment, forward and update callbacks, each given the PostDynamic it acts on.
 */
package cn.valsaro.moment.question.widget

import cn.valsaro.moment.data.bean.PostDynamic

data class QuestionAnswerDynamicExt(
    val commentClick: (PostDynamic) -> Unit,
    val forwardClick: (PostDynamic) -> Unit,
    val updateData: (PostDynamic) -> Unit
)
