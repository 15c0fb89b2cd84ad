/*
 * Exposes a native VideoWidget to React Native as the view named ReactNativeVideo. JavaScript
 * configures each view through the videoParams prop, which binds a source and a repeat flag, and
 * controls it with three commands mapped by name to ids 1 to 3. The manager registers itself as
 * every widget's VideoListener. Load, progress and end callbacks from any widget therefore return
 * through sendData as app-wide events, using the context stored when a view was last created.
 */
package cn.valsaro.react.video

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.modules.core.RCTNativeAppEventEmitter
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class ReactNativeVideo : SimpleViewManager<VideoWidget>(), VideoListener {

    private var mContext: ThemedReactContext? = null
    /**
     * Set in createViewInstance to the most recently created widget; props and commands below act
     * on the view passed to them.
     */
    private lateinit var mVideoWidget: VideoWidget

    override fun getName(): String {
        return VIEW_NAME
    }

    override fun createViewInstance(reactContext: ThemedReactContext): VideoWidget {
        mContext = reactContext
        val widget = VideoWidget(reactContext)
        widget.setVideoListener(this)
        mVideoWidget = widget
        return widget
    }

    @ReactProp(name = "videoParams")
    fun setVideoParams(video: VideoWidget, readableMap: ReadableMap?) {
        // Nothing is bound when the map is null or has no source, and repeat is only read once a
        // source exists.
        readableMap?.let {
            val source = readableMap.getString("source")
            source?.let {
                val repeat = readableMap.getBoolean("repeat")
                val videoParam = VideoParam(source, repeat)
                video.bind(videoParam)
            }
        }
    }

    override fun getCommandsMap(): Map<String, Int> {
        return MapBuilder.of(
            "videoPlay", VIDEO_PLAY_ID,
            "videoMute", VIDEO_MUTE_ID,
            "videoSeek", VIDEO_SEEK_ID
        )
    }

    override fun receiveCommand(root: VideoWidget, commandId: Int, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // Ids other than the three mapped ones match no branch and are ignored; a null args array
        // also skips the command.
        when (commandId) {
            VIDEO_PLAY_ID -> {
                args?.let {
                    val play = it.getBoolean(0)
                    root.play(play)
                }
            }
            VIDEO_MUTE_ID -> {
                args?.let {
                    val mute = it.getBoolean(0)
                    root.mute(mute)
                }
            }
            VIDEO_SEEK_ID -> {
                args?.let {
                    val seek = it.getInt(0)
                    // JavaScript passes whole seconds while the widget takes milliseconds, so 12
                    // becomes 12000.
                    root.seek((seek * 1000).toLong())
                }
            }
        }
    }

    override fun onLoad(duration: Long) {
        val params = Arguments.createMap()
        // The duration arrives in milliseconds and is sent as whole seconds with the remainder
        // dropped, so 90500 becomes 90; onProgress converts the same way.
        params.putInt("progress", (duration / 1000).toInt())
        sendData("onVideoLoad", params)

    }

    override fun onProgress(progress: Long) {
        val params = Arguments.createMap()
        params.putInt("progress", (progress / 1000).toInt())
        sendData("onVideoProgress", params)
    }

    override fun onEnd() {
        val params = Arguments.createMap()
        sendData("onVideoEnd", params)
    }

    private fun sendData(eventName: String, data: WritableMap) {
        // Events go to the global app emitter without a view tag. Before createViewInstance has
        // run, mContext is null and the event is dropped.
        mContext?.getJSModule(RCTNativeAppEventEmitter::class.java)?.emit(eventName, data)
    }

    companion object {
        private const val VIEW_NAME = "ReactNativeVideo"
        private const val VIDEO_PLAY_ID = 1
        private const val VIDEO_MUTE_ID = 2
        private const val VIDEO_SEEK_ID = 3
    }
}
