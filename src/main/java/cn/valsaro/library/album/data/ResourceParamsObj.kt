/*
 * Groups URLs with a position index and a removable flag.
 */
package cn.valsaro.library.album.data

data class ResourceParamsObj(
  val urls: List<String>,
  val index: Int,
  val removable: Boolean
)
