/*
 * Collects the repository's notice-read flow for the given circle ids, discarding values and
 * suspending until it completes.
 */
package cn.valsaro.moment.flow

import kotlinx.coroutines.flow.collect

internal suspend fun collectNoticeRead(circleIdList: List<String>) {
    FlowRepository.noticeRead(circleIdList).collect()
}
