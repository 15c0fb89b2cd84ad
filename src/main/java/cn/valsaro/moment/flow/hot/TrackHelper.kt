/*
 * Pairs a start event with a duration report: track() fires a new PersonalInfoFlowEvent and keeps
 * it, and trackStay() reports that event's duration and drops it.
 */
package cn.valsaro.moment.flow.hot

import cn.valsaro.moment.track.EHotSubType
import cn.valsaro.moment.track.PersonalInfoFlowEvent

class TrackHelper constructor(val type: EHotSubType) {

    private var mTrackEvent: PersonalInfoFlowEvent? = null

    fun track() {
        val event = PersonalInfoFlowEvent(type).apply {
            track()
        }
        mTrackEvent = event
    }

    fun trackStay() {
        mTrackEvent?.trackDuration()
        // Clearing the event makes a repeated trackStay without a new track() report nothing.
        mTrackEvent = null
    }

}
