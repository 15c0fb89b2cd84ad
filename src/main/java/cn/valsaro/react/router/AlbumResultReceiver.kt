/*
 * Launches the album screen through ARouter with cropping turned on and gets its result through
 * this ResultReceiver, which is sent to that screen as a Parcelable extra. onReceiveResult passes
 * the result Bundle to the callback that openAlbum stored, so openAlbum must run before any result
 * arrives.
 */
package cn.valsaro.react.router

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver

import cn.valsaro.commonlibs.app.AppManager

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ReactApplicationContext

open class AlbumResultReceiver(
    val context: Context,
    private val ratio: Float = 1.0f,
    private val requestCode: Int
) : ResultReceiver(null) {
    /**
     * Lateinit, so a result delivered before openAlbum sets it would throw.
     */
    open lateinit var callback: (Bundle) -> Unit
    open fun openAlbum(callback: (Bundle) -> Unit) {
        this.callback = callback

        val reactContext = context as ReactApplicationContext
        val current = AppManager.currentActivity() ?: reactContext.currentActivity
        ARouter.getInstance()
            .build("/album/album_activity")
            .withBoolean("key_need_crop", true)
            .withFloat("KEY_CROP_RATIO", ratio)
            .withParcelable("KEY_CALLBACK_RECEIVER", this)
            .navigation(current, requestCode)
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        callback.invoke(resultData)
    }
}
