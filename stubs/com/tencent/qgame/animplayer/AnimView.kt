// Stand-in for com.tencent.qgame.animplayer.AnimView of Tencent's VAP animation player (not served
// by Maven Central). The player decodes a video with an alpha channel in native code; here the
// view keeps the file and the loop count and reports the play events to its listener, drawing
// nothing.
package com.tencent.qgame.animplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

open class AnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var scaleType: ScaleType = ScaleType.FIT_XY
    private var animListener: IAnimListener? = null
    private var loop = 1
    var playingFile: File? = null
        private set

    fun setAnimListener(listener: IAnimListener?) {
        animListener = listener
    }

    fun setLoop(playLoop: Int) {
        loop = playLoop
    }

    fun isRunning(): Boolean = playingFile != null

    fun startPlay(file: File) {
        if (!file.exists()) {
            animListener?.onFailed(ERROR_TYPE_FILE_ERROR, "file not found: ${file.path}")
            return
        }
        ALog.i(TAG, "startPlay ${file.path}, loop $loop")
        val config = AnimConfig()
        if (animListener?.onVideoConfigReady(config) == false) return
        playingFile = file
        animListener?.onVideoStart()
    }

    fun pausePlay() {
        ALog.i(TAG, "pausePlay")
    }

    fun stopPlay() {
        if (playingFile == null) return
        playingFile = null
        animListener?.onVideoComplete()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (playingFile != null) {
            playingFile = null
            animListener?.onVideoDestroy()
        }
    }

    companion object {
        private const val TAG = "AnimView"
        const val ERROR_TYPE_FILE_ERROR = 10007
    }
}
