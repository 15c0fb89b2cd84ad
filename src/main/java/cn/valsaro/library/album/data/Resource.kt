/*
 * Remote item. videoPath is the url text before the first "||", or the whole url if there is none.
 */
package cn.valsaro.library.album.data

data class Resource(
  val url: String,
  val isVideo: Boolean
) {
  val videoPath: String
    get() = url.split("||").first()
}
