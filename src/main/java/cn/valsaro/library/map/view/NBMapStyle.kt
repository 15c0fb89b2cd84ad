/*
 * Style source options, all null by default; as a data class, instances compare by value.
 */
package cn.valsaro.library.map.view

data class NBMapStyle(
    val styleFilePath: String? = null,
    val styleExtraPath: String? = null,
    val rawId: Int? = null,
)
