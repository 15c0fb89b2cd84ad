/*
 * Image variant of MediaFile, with no fields of its own.
 */
package cn.valsaro.library.album.data

import android.net.Uri
import java.util.Date

class NBImage(
  id: Long,
  name: String,
  dateAdded: Date,
  contentUri: Uri
) : MediaFile(id, name, dateAdded, contentUri) {

}
