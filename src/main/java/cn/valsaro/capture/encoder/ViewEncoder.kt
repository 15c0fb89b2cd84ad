/*
 * Turns a View into encoder input by wrapping a LoopBitmapEncoder. Construction installs a
 * provider that renders the view to a bitmap on each loop pass. Every control call and listener
 * property is forwarded to the wrapped encoder, which does the pacing and encoding.
 */
package cn.valsaro.capture.encoder

import android.graphics.Bitmap
import android.view.View
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.ViewToBitmapConvert
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class ViewEncoder(
    val view: View,
    val config: VideoConfig,
    val encoder: LoopBitmapEncoder
) : BitmapEncoder {

    private var converter = ViewToBitmapConvert(view)

    init {
        encoder.bitmapProvider = object : LoopBitmapEncoder.BitmapProvider {
            // Turns the converter's callback into a suspend call that resumes with the delivered
            // bitmap. Until the callback fires, the wrapped worker stays blocked in runBlocking.
            override suspend fun getBitmap(): Bitmap? = suspendCancellableCoroutine {
                converter.convert { bitmap ->
                    it.resume(bitmap)
                }
            }

            // The wrapped encoder's stop calls this, releasing the converter.
            override fun stop() {
                converter.release()
            }
        }
    }

    /**
     * Changes only the converter's source; the view property keeps the constructor's view.
     */
    fun replaceView(view: View) {
        converter.view = view
    }

    override fun isRunning(): Boolean = encoder.isRunning()

    override var checkOutputListener: CheckOutputListener?
        get() = encoder.checkOutputListener
        set(value) {
            encoder.checkOutputListener = value
        }

    override var encodeListener: EncodeListener?
        get() = encoder.encodeListener
        set(value) {
            encoder.encodeListener = value
        }

    override var stateListener: StateListener?
        get() = encoder.stateListener
        set(value) {
            encoder.stateListener = value
        }

    override fun encodeBitmap(bitmap: Bitmap?) {
        encoder.encodeBitmap(bitmap)
    }

    override fun pause() {
        encoder.pause()
    }

    override fun resume() {
        encoder.resume()
    }

    override fun restart(bitRate: Int, frameRate: Int) {
        encoder.restart(bitRate, frameRate)
    }

    override fun restart(improveQuality: Boolean) {
        encoder.restart(improveQuality)
    }

    override fun start() {
        encoder.start()
    }

    override fun stop() {
        encoder.stop()
    }

    override fun isPaused(): Boolean = encoder.isPaused()
}
