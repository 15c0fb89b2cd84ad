/*
 * One album: a cover Uri, a name and its files. count shows the size in full-width parentheses,
 * e.g. （3）.
 */
package cn.valsaro.library.album.data

import android.net.Uri
import java.util.concurrent.CopyOnWriteArrayList

data class Album(
  val thumbnail: Uri,
  val name: String,
  val files: CopyOnWriteArrayList<MediaFile>
) {
  val count: String
    get() = "（${files.size}）"
}
