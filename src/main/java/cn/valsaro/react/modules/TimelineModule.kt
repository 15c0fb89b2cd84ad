/*
 * Bridges the timeline screen in React Native to native code. JS calls recordMomentCache to store
 * a publish-cache flag through the moments provider, and fullScreenVideo to open a player whose
 * result comes back through the callback. Construction starts a coroutine that forwards
 * follow-state events to JS, and it runs until release cancels it.
 */
package cn.valsaro.react.modules

import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.react.video.VideoPlayActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class TimelineModule(override var reactContext: ReactApplicationContext) : NBNativeModule {

    private val receiveJob: Job

    init {
        // Starts at construction on GlobalScope, so it outlives this object unless release is
        // called.
        receiveJob = receive()
    }

    /**
     * 数据缓存是否存在
     */
    fun recordMomentCache(params: String, callback: Callback) {
        // Gson maps params such as {"hasCache":true} onto MomentCacheRecord.
        val record = fromJson<MomentCacheRecord>(params)
        val momentsProvider = ProviderManager.getProvider("/moments/provider") as MomentsProvider
        momentsProvider.savePublishCacheFlag(record.hasCache)
    }

    /**
     * js代码里对用户取关注
     */
    private fun receive() = GlobalScope.launch {
        // Only UpdateFollowEvent is handled: its uid and follow state go to JS as the
        // timelineAttentionUser event, and other events are ignored.
        NBEvent.receive { event ->
            when (event) {
                is UpdateFollowEvent -> {
                    val params = Arguments.createMap()
                    params.putString("uid", event.uid)
                    params.putBoolean("isFollowed", event.isFollow)
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("timelineAttentionUser", params)
                }
            }
        }
    }

    /**
     * 进入app时间轴全屏播放视频
     *  @param params        {"url":"","pos":0,"landScape":true}
     */
    fun fullScreenVideo(params: String, callback: Callback) {
        val jsonObject = JSONObject(params)
        val videoUrl = jsonObject.optString("url")
        // Missing keys fall back to position 0 and landscape true.
        val pos = jsonObject.optLong("pos", 0)
        val landScape = jsonObject.optBoolean("landScape", true)

        VideoPlayActivity.openVideoPlayActivity(reactContext, videoUrl, pos, landScape) { resultData ->
            callback.invoke(Arguments.fromBundle(resultData))
        }
    }

    override fun release() {
        receiveJob.cancel()
    }

    data class MomentCacheRecord(val hasCache: Boolean)

}
