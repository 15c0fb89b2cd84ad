/*
 * Gives IAnimListener empty defaults, so subclasses such as RNAnimPlayerLayout's listener override
 * only the callbacks they need; onVideoConfigReady defers to the interface's own default.
 */
package cn.valsaro.react.anim

import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener

abstract class SimpleAnimListener : IAnimListener {


    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        return super.onVideoConfigReady(config)
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
    }

    override fun onVideoComplete() {
    }

    override fun onVideoDestroy() {

    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
    }

    override fun onVideoStart() {
    }
}
