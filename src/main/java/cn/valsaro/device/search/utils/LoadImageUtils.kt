/*
 * Resolves a device asset file name to a path through DynamicConfigManager and hands that path to
 * Glide for the given ImageView. A null icon returns early, leaving the view as it was.
 */
package cn.valsaro.device.search.utils

import android.content.Context
import android.widget.ImageView

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

import com.bumptech.glide.Glide

object LoadImageUtils {

    suspend fun loadImage(context: Context, icon: String?, imageView: ImageView, deviceId: Int) {
        icon ?: return
        val uri = getAssetImageUri(icon, deviceId)
        Glide.with(imageView).load(uri).into(imageView)
    }

    //通过文件名获取图片的Uri
    private suspend fun getAssetImageUri(fileName: String, deviceId: Int): String? {
        return DynamicConfigManager.getInstance().getAssetPath(deviceId, fileName)
    }

}
