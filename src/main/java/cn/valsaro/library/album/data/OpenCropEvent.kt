package cn.valsaro.library.album.data

import android.net.Uri

/**
 * 用于在裁剪时, 传出裁剪的URI
 */
class OpenCropEvent(val uri: Uri) : Event() {

}
