/*
 * Holds the media list shared across views and finds items by content Uri, returning -1 when none
 * matches.
 */
package cn.valsaro.library.album.data

import android.net.Uri

/**
 * 视图层获取文件的帮助类
 */
object DataSourceHelper {

  var dataSource: List<MediaFile> = ArrayList()

  val images: List<NBImage>
    get() = dataSource.filterIsInstance<NBImage>()

  fun indexOfUri(uri: Uri): Int {
    val item = dataSource.firstOrNull { it.contentUri == uri } ?: return -1

    return dataSource.indexOf(item)
  }

  /**
   * The index is taken within the images-only list, so it differs from indexOfUri for the same Uri
   * when videos come before it.
   */
  fun indexOfImage(uri: Uri): Int {
    val image = images.firstOrNull { it.contentUri == uri } ?: return -1
    return images.indexOf(image)
  }

  fun uriToFile(uri: Uri): MediaFile? = dataSource.find { it.contentUri == uri }
}
