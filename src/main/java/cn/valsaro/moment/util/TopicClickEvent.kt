/*
 * Event carrying the clicked topic, with a handled flag that starts false.
 */
package cn.valsaro.moment.util

import cn.valsaro.moment.data.bean.PostTopic

data class TopicClickEvent(val topic: PostTopic) : IMomentEvent {
    override var handled = false
}
