/*
 * Pushes the caller's coroutine scope into the header's mPraiseFlow.
 */
package cn.valsaro.moment.question.holder

import kotlinx.coroutines.CoroutineScope

suspend fun QuestionHolder.QuestionDetailHeader.firstPraiseEmit(currentScope: CoroutineScope){
    mPraiseFlow.emit(currentScope)
}
