/*
 * Tracking event that records a download URL and the code location that started the download.
 */
package cn.valsaro.commonlibs.app

import cn.valsaro.commonlibs.TrackEvent

class DownloadEvent(url:String, location:String) : TrackEvent("track_download_event"){
    init {
        addProperty("download_url", url)
        addProperty("code_location", location)
    }
}
