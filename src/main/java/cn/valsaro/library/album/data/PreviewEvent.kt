/*
 * Asks for the preview screen by Uri, with videoSize starting at zero.
 */
package cn.valsaro.library.album.data

import android.net.Uri

/**
 * 用于打开 预览界面
 */
class PreviewEvent(val uri: Uri, val isVideo: Boolean = false) : Event() {
  var videoSize = 0L
}
