/*
 * Builds post_click with the publish type's numeric code as post_type.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class PublishEvent(type: EPublishType) : TrackEvent("post_click") {

    init {
        addProperty("post_type", type.code)
    }
}
