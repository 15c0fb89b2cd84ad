/*
 * Keeps a process-wide map from each activity to its publisher and returns the publisher of a
 * currently resumed activity.
 */
package cn.valsaro.moment.flow

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

object MomentPublisherHelper {

    val publisherMap = HashMap<FragmentActivity, MomentPublisher>()

    fun getCurrentPagePublisher(): MomentPublisher? {
        // With several resumed activities, HashMap order picks one; none gives null.
        val activity = publisherMap.keys.firstOrNull {
            it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        activity?.let {
            return publisherMap[it]
        }
        return null
    }

}
