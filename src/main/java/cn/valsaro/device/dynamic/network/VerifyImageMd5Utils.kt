/*
 * Loads a URL into an ImageView through ImageLoader, using the view's own context.
 */
package cn.valsaro.device.dynamic.network

import android.widget.ImageView
import com.valsaro.lib.imageloder.ImageLoader

fun loadImageVerifyMd5(url:String, iv: ImageView) {
    ImageLoader.with(iv.context)
        .load(url)
        .into(iv)
}
