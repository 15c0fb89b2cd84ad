/*
 * Collector that ignores each emitted value and calls the header's doPraiseClick per emission.
 */
package cn.valsaro.moment.question.holder

import kotlinx.coroutines.flow.FlowCollector

class  PraiseClickCollector<T>(private val header: QuestionHolder.QuestionDetailHeader): FlowCollector<T> {
    override suspend fun emit(value: T) {
        header.doPraiseClick()
    }
}
