/*
 * A search_click tracking event with no extra properties.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class SearchClickEvent: TrackEvent("search_click")
