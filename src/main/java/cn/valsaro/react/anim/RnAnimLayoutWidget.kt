/*
 * Hosts a background ImageView with a replaceable AnimView layered over it, driven by a map of
 * React props. setAnimParams resolves a source through DeviceProvider into a background file and
 * an animation file, rebuilding the AnimView for each new source. startAnimPlay then loads the
 * background and plays the animation file. Player callbacks are relayed to one optional
 * SimpleAnimListener, and playback pauses itself on the last frame. The source field is shared
 * state that lets late file results for an outdated source be dropped.
 */
package cn.valsaro.react.anim

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.getLifecycleScope
import com.facebook.react.bridge.ReadableMap
import com.valsaro.lib.imageloder.ImageLoader
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RnAnimLayoutWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Resolved when the widget is built; the cast fails right away if the provider under that path
     * is missing or is not a DeviceProvider.
     */
    val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
    private var mAnimListener: SimpleAnimListener? = null
    /**
     * Added first in init, so every AnimView added later draws on top of this background image.
     */
    val imageView = ImageView(context)
    var animView: AnimView? = null
    var fileBg: File ?= null
    var fileAnim: File ?= null
    private var source: String?= null

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView)
    }


    fun setAnimListener(listener: SimpleAnimListener) {
        mAnimListener = listener
    }

    fun removeAnimListener() {
        mAnimListener = null
    }

    private fun createNewAnimView(): AnimView {
        val animView = AnimView(context)
        animView.scaleType = ScaleType.FIT_CENTER
        animView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Each callback is relayed to mAnimListener, if one is set, so the view manager can stop
        // events by clearing it.
        animView.setAnimListener(object : IAnimListener {
            override fun onVideoConfigReady(config: AnimConfig): Boolean {
                Log.d("NbReact", "RnAnimLayoutWidget animView onVideoConfigReady: ")
                mAnimListener?.onVideoConfigReady(config)
               return super.onVideoConfigReady(config)
            }

            override fun onVideoStart() {
                Log.d("NbReact", "RnAnimLayoutWidget animView onVideoStart:")
                mAnimListener?.onVideoStart()
            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                mAnimListener?.onVideoRender(frameIndex, config)
                config?.apply {
                    val frames = totalFrames
                    // Pause the current view once the last frame has been rendered
                    post {
                        if (frameIndex >= frames - 1) {
                            Log.d("NbReact", "RnAnimLayoutWidget animView onVideoRender: stop")
                            this@RnAnimLayoutWidget.animView?.pausePlay()
                        }
                    }
                }
            }

            override fun onVideoComplete() {
                Log.d("NbReact", "RnAnimLayoutWidget animView onVideoComplete:")

                mAnimListener?.onVideoComplete()
            }

            override fun onVideoDestroy() {
                Log.d("NbReact", "RnAnimLayoutWidget animView onVideoDestroy:")

                mAnimListener?.onVideoDestroy()
            }

            override fun onFailed(errorType: Int, errorMsg: String?) {
                Log.d("NbReact", "RnAnimLayoutWidget animView onFailed: $errorType, $errorMsg")
                mAnimListener?.onFailed(errorType, errorMsg)
            }
        })
        addView(animView)
        return animView
    }

    fun setAnimParams(readableMap: ReadableMap) {
        val newSource = readableMap.getString("source")
        // Both checks make repeated prop updates with an empty or unchanged source a no-op, so a
        // re-render does not restart the animation.
        if (newSource.isNullOrEmpty()) return

        if (source == newSource) {
            return
        }

        source = newSource

        // autoPlay defaults to false when absent, so the files are only stored and playback waits
        // for a startAnimPlay command.
        var needStartPlay = false
        if (readableMap.hasKey("autoPlay")) {
            needStartPlay = readableMap.getBoolean("autoPlay")
        }
        Log.d("NbReact", "RnAnimLayoutWidget updateSource: $newSource")

        // The old view's listener is cleared before removal, so its late callbacks do not reach
        // mAnimListener or pause the new view.
        animView?.let {
            it.setAnimListener(null)
            removeView(it)
        }

        val newAnimView = createNewAnimView()
        animView = newAnimView

        // Without a "loop" key, the new AnimView keeps the player's own loop setting.
        if (readableMap.hasKey("loop")) {
            val loop = readableMap.getInt("loop")
            setAnimLoop(newAnimView, loop)
        }
        // needStartPlay and newSource are captured per call, so each result is judged against the
        // source that requested it.
        deviceProvider.getAnimFile(newSource) { bgF, animF ->
            Log.d("NbReact", "RnAnimLayoutWidget getAnimFile result: ${bgF?.path} ${animF?.path}")
            // A newer source may have been set while the files were loading
            if (source != newSource) {
                Log.d("NbReact", "RnAnimLayoutWidget getAnimFile result: source update, ignore")
                return@getAnimFile
            }
            fileBg = bgF
            fileAnim = animF
            if (needStartPlay) {
                startAnimPlay()
            }
        }
    }

    fun startAnimPlay() {
        // Runs on the main thread in the widget's lifecycle scope, because it touches the
        // ImageView and the AnimView; exceptions are only logged.
        getLifecycleScope().launch(Dispatchers.Main) {
            try {
                val anim = fileAnim
                Log.d("NbReact", "RnAnimLayoutWidget startAnimPlay: ${anim?.path}")
                fileBg?.let { bgFile ->
                    ImageLoader.with(context).load(bgFile).into(imageView)
                }
                // If the animation file is null, only the background image is shown.
                if (fileAnim != null) {
                    animView?.startPlay(fileAnim!!)
                }
            } catch (e: Exception) {
                Log.d("NbReact", "RnAnimLayoutWidget startAnimPlay error: ${e.message}")
            }
        }
    }

    private fun setAnimLoop(animView: AnimView, loop: Int) {
        // -1 means loop effectively forever, via Int.MAX_VALUE; any other value, such as 3, is
        // passed through unchanged.
        if (loop == -1) {
            animView.setLoop(Int.MAX_VALUE)
        } else {
            animView.setLoop(loop)
        }
    }

    /**
     * Resuming simply starts playback again from the stored files on the current animView.
     */
    fun onAnimResumePlay() {
        startAnimPlay()
    }
}
