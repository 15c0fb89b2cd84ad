/*
 * Path of an output image with its pixel width and height.
 */
package cn.valsaro.commonlibs.compress

data class CompressedFile(
    val path: String,
    val width: Int,
    val height: Int
)
