/*
 * Sealed base for gallery items, so every file is either an NBImage or an NBVideo. The id, name,
 * date and Uri are fixed, while path, album name and indicator are mutable and start empty.
 */
package cn.valsaro.library.album.data

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 文件实体的抽象
 */
sealed class MediaFile(
  val id: Long,
  // mp4 or jpg...
  val name: String,
  // DATE_ADDED
  val dateAdded: Date,
  // content uri
  val contentUri: Uri
) {

  // 文件路径
  var path: String = ""

  // 相册名称
  var albumName: String = ""

  var indicator: String = ""

  override fun toString(): String {
    val d: String = SimpleDateFormat("yyyy-MM-dd").format(dateAdded)
    return "id: " + id + ", " + "name: " + name + ", date: " + d + ", uri: " + contentUri
  }
}
