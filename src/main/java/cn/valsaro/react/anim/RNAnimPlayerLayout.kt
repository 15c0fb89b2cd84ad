/*
 * Exposes RnAnimLayoutWidget to React Native as the native view "RNAnimPlayerLayout". It creates
 * each widget full-size and attaches a listener that turns the player's config-ready and start
 * callbacks into JS events. It passes the "animParams" prop through to the widget and maps the two
 * named commands onto widget play calls. When a view is dropped, it detaches that listener and
 * clears the widget's children.
 */
package cn.valsaro.react.anim

import android.util.Log
import android.view.ViewGroup
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.modules.core.RCTNativeAppEventEmitter
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog

class RNAnimPlayerLayout : SimpleViewManager<RnAnimLayoutWidget>() {

    companion object {
        private const val VIEW_NAME = "RNAnimPlayerLayout"

        /**
         * Runs once, when the companion is first loaded, and routes the animation player's ALog
         * output to Logcat for every view this manager creates.
         */
        init {
            ALog.setLog(object : IALog {
                override fun i(tag: String, msg: String) {
                    Log.i(tag, msg)
                }

                override fun d(tag: String, msg: String) {
                    Log.d(tag, msg)
                }

                override fun e(tag: String, msg: String) {
                    Log.e(tag, msg)
                }

                override fun e(tag: String, msg: String, tr: Throwable) {
                    Log.e(tag, msg, tr)
                }
            })
        }
    }

    override fun getName(): String {
        return VIEW_NAME
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RnAnimLayoutWidget {

        Log.d("NbReact", "RNAnimPlayerLayout createViewInstance")
        val view = RnAnimLayoutWidget(reactContext)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Only these two callbacks become JS events, each with an empty map; the other callbacks
        // keep SimpleAnimListener's no-op bodies.
        view.setAnimListener(object : SimpleAnimListener() {
            override fun onVideoConfigReady(config: AnimConfig): Boolean {
                val map = Arguments.createMap()
                sendData(reactContext, "onVideoConfigReady", map)
                return super.onVideoConfigReady(config)
            }

            override fun onVideoStart() {
                val map = Arguments.createMap()
                sendData(reactContext, "onVideoStart", map)
            }
        })
        return view
    }

    //主要是销毁动画，释放内存，当native视图销毁时候调用
    override fun onDropViewInstance(view: RnAnimLayoutWidget) {
        super.onDropViewInstance(view)
        Log.d("NbReact", "RNAnimPlayerLayout onDropViewInstance -->$view")
        // Clearing the listener first stops a dropped view from still emitting events to JS while
        // its AnimView winds down.
        view.removeAnimListener()
        view.removeAllViews()
    }

    @ReactProp(name = "animParams")
    fun setAnimParams(view: RnAnimLayoutWidget, readableMap: ReadableMap?) {
        Log.d("NbReact", "RNAnimPlayerLayout setAnimParams: $readableMap -->$view")
        // A null map leaves the widget's current source and playback as they are.
        if (readableMap == null) return
        view.setAnimParams(readableMap)
    }

    /**
     * 定义常量值，前端或调用方可以根据名称调用native方法
     */
    override fun getCommandsMap(): Map<String, Int>? {
        // The ids here must match the branches in receiveCommand; for example, JS dispatching
        // "onAnimResumePlay" arrives as 2.
        return MapBuilder.of("startAnimPlay", 1,"onAnimResumePlay", 2)!!
    }

    override fun receiveCommand(
        view: RnAnimLayoutWidget,
        commandId: Int,
        args: ReadableArray?
    ) {

        super.receiveCommand(view, commandId, args)
        Log.d("NbReact", "RNAnimPlayerLayout receiveCommand: $commandId -->$view")
        // Unknown ids fall through silently.
        when (commandId) {
            1 -> { view.startAnimPlay() }
            2 -> { view.onAnimResumePlay() }
            else -> {}
        }
    }

    private fun sendData(reactContext: ThemedReactContext, eventName: String, data: WritableMap) {
        // The emitted maps carry no view id, so if several of these views are mounted, JS cannot
        // tell which one sent an event.
        reactContext.getJSModule(RCTNativeAppEventEmitter::class.java)?.emit(eventName, data)
    }

}
