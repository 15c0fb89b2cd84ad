/*
 * A TextureView that registers itself as its own surface texture listener, passes a Surface
 * wrapping the texture to the callback once it becomes available, and draws each assigned bitmap
 * at the top-left corner through lockCanvas.
 */
package cn.valsaro.capture.codec

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

class CustomSurfaceView(context: Context, val surfaceCallback: (surface: Surface) -> Unit) :
    TextureView(context), TextureView.SurfaceTextureListener {

    init {
        surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Runs on every availability event, so a texture recreated after being destroyed produces
        // a new Surface for the callback.
        surfaceCallback.invoke(Surface(surfaceTexture))
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true leaves the TextureView to release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * Assigning null stores it and draws nothing. lockCanvas returns null while no surface is
     * available, so bitmaps set earlier are kept but not drawn.
     */
    var decodeBitmap: Bitmap? = null
        set(value) {
            field = value
            value?.let {
                lockCanvas()?.let { canvas: Canvas ->
                    canvas.drawBitmap(it, 0f, 0f, null)
                    unlockCanvasAndPost(canvas)
                }
            }
        }
}
