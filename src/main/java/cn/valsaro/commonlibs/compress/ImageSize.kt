package cn.valsaro.commonlibs.compress

/**
 * Width and height of a picture file, read from its bounds.
 */
data class ImageSize(val width: Int, val height: Int)
