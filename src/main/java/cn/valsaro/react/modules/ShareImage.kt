/*
 * Opens a chooser for sharing one image URI to other apps.
 */
package cn.valsaro.react.modules

import android.content.ContextWrapper
import android.net.Uri
import cn.valsaro.tools.util.IntentUtils

/**
 * RN 将图片分享到第三方应用
 */
fun shareImage(context: ContextWrapper, title: String, uri: Uri) {
        IntentUtils.toShareImageChooser(context, title, uri)
    }
