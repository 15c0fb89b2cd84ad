/*
 * Renders a View into a Bitmap and hands it to callbacks. convert asks getBitmapFromView for a
 * frame. That method either draws the view on the main thread into a cached bitmap through a
 * Canvas, or, when copyPixel is set and the context is an Activity, copies the window region with
 * PixelCopy. The frame then goes to a single-thread executor, which runs the caller's callback and
 * tracks the last delivered bitmap so that older ones can be recycled. release stops the executor,
 * and frames that arrive after that are dropped.
 */
package cn.valsaro.capture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.Window
import java.util.concurrent.Executors

/**
 * With bitmapReuse the callback gets the shared cache bitmap, which the next capture redraws;
 * without it each frame is a separate copy.
 */
class ViewToBitmapConvert(var view: View, val bitmapReuse: Boolean = true) {

    /**
     * bitmapCallback is shared by every instance and gets the cache bitmap after each Canvas
     * capture, whatever bitmapReuse is.
     */
    companion object {

        // 通用回调
        var bitmapCallback: ((bitmap: Bitmap?) -> Unit)? = null
    }

    // 缓存Bitmap，可复用
    private var cacheBitmap: Bitmap? = null
    var callback: ((bitmap: Bitmap?) -> Unit)? = null
    private var copyPixel = false // 是否使用PixelCopy获取Bitmap
    private var mBitmap: Bitmap? = null
    private var mCanvas: Canvas? = null
    /**
     * One thread keeps callbacks in order and confines mBitmap to that thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val uiHandler = Handler(Looper.getMainLooper())

    fun convert(callback: (bitmap: Bitmap?) -> Unit) {
        getBitmapFromView { bitmap ->
            if (executor.isShutdown) {
                return@getBitmapFromView
            }
            executor.execute {
                callback(bitmap)
                // Without reuse, copy B1 is recycled once B2's callback has run; with reuse, only
                // an outgrown cache is recycled here.
                if (mBitmap != bitmap && mBitmap != null && mBitmap != cacheBitmap) {
                    mBitmap?.recycle()
                }
                mBitmap = bitmap
            }
        }
    }

    private fun getBitmapFromView(callback: (bitmap: Bitmap?) -> Unit) {
        val activity = view.context
        // 如果View不在Window中，返回上次的缓存图片
        if (!view.isAttachedToWindow) {
            // Runs on the caller's thread and passes null if nothing has been drawn yet.
            callback(cacheBitmap)
            return
        }

        if (copyPixel && activity is Activity) {
            val window: Window? = activity.window
            if (window != null) {
                val bitmap = Bitmap.createBitmap(
                    view.width, view.height,
                    Bitmap.Config.ARGB_8888
                )
                // A view at (10, 50) sized 200x100 in the window gives Rect(10, 50, 210, 150).
                val locationOfViewInWindow = IntArray(2)
                view.getLocationInWindow(locationOfViewInWindow)
                try {
                    PixelCopy.request(
                        window, Rect(
                            locationOfViewInWindow[0], locationOfViewInWindow[1]
                            , locationOfViewInWindow[0] + view.width, locationOfViewInWindow[1] + view.height
                        ), bitmap, { copyResult ->
                            if (copyResult == PixelCopy.SUCCESS) {
                                // On any other copy result the callback is not called.
                                callback(bitmap)
                            }
                        }, Handler(Looper.getMainLooper())
                    )
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        } else {
            // View.draw must run on the main thread, so the capture is posted there.
            uiHandler.post {
                // A view that is not yet laid out gives no frame for this capture.
                if (view.width <= 0 || view.height <= 0) {
                    return@post
                }

                // 适配View大小变化
                if (cacheBitmap == null ||
                    cacheBitmap?.width?.let { view.width != it } == true ||
                    cacheBitmap?.height?.let { view.height != it } == true) {
                    // The bitmap is rebuilt only when the view size changes. Without reuse the old
                    // one is recycled here; with reuse the executor recycles it after its callback.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    if (cacheBitmap != null && !bitmapReuse) {
                        cacheBitmap?.recycle()
                    }
                    cacheBitmap = bitmap
                    mCanvas = Canvas(bitmap)
                }
                mCanvas?.apply {
                    drawColor(Color.TRANSPARENT)
                    view.draw(this)
                }

                cacheBitmap?.apply {
                    if (bitmapReuse) {
                        callback(cacheBitmap)
                    } else {
                        // Copies so that later redraws of the cache do not change the frame handed
                        // out.
                        callback(Bitmap.createBitmap(cacheBitmap!!))
                    }
                }
                bitmapCallback?.invoke(cacheBitmap)
            }
        }
    }

    fun release() {
        runCatching { executor.shutdownNow() }
    }

}
