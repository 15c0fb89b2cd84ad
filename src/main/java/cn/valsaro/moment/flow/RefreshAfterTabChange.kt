/*
 * After a tab change, waits, selects the event's sn in the view model, waits again, then ends the
 * refresh, suspending about 600 ms.
 */
package cn.valsaro.moment.flow

import cn.valsaro.moment.util.IMomentEvent
import cn.valsaro.moment.util.VehicleTabChangeEvent
import kotlinx.coroutines.delay

internal suspend fun MomentsFollowFragment.refreshAfterTabChange(momentEvent: IMomentEvent) {
    delay(300)
    // The cast throws ClassCastException unless momentEvent is a VehicleTabChangeEvent.
    mViewModel.setLatestTypeSelected((momentEvent as VehicleTabChangeEvent).sn)
    delay(300)
    finishRefreshOnly()
}
