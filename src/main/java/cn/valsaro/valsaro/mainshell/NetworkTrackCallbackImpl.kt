package cn.valsaro.valsaro.mainshell

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.valsaro.network.track.NetworkTrackManager
import com.valsaro.logger.NBlog

/**
 * Network tracking writes its log through NBlog and reports its events through AnalyticsClient.
 */
class NetworkTrackCallbackImpl : NetworkTrackManager.Callback {
    override fun log(msg: String) {
        NBlog.i("NetworkTrack", msg)
    }

    override fun trackEvent(eventName: String, extra: Map<String, Any>?) {
        AnalyticsClient.track(eventName, extra)
    }
}
