/*
 * Video variant of MediaFile that carries a duration and a size. len turns the duration in
 * milliseconds into mm:ss, e.g. 75500 gives 01:15 and 3700000 gives 61:40.
 */
package cn.valsaro.library.album.data

import android.net.Uri
import java.util.Date

class NBVideo(
  id: Long,
  name: String,
  dateAdded: Date,
  contentUri: Uri,
  val duration: Long,
  val size: Long
) : MediaFile(id, name, dateAdded, contentUri) {

  /**
   * 计算好视频的播放长度
   */
  val len: String = duration.let { d ->
    val tmp = d / 1000
    "%02d:%02d".format(tmp / 60, tmp % 60)
  }

  companion object {
    /**
     * 500 MiB in bytes, 524,288,000.
     */
    const val VIDEO_SIZE_LIMIT = 500 * 1024 * 1024
  }

  override fun toString(): String {
    return "${super.toString()}, duration: $duration"
  }
}
