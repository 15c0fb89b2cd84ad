/*
 * Like firstPraiseEmit, emits the given scope into mPraiseFlow.
 */
package cn.valsaro.moment.question.holder

import kotlinx.coroutines.CoroutineScope

suspend fun QuestionHolder.QuestionDetailHeader.secondPraiseEmit(currentScope: CoroutineScope){
    mPraiseFlow.emit(currentScope)
}
