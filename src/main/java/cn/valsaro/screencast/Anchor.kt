package cn.valsaro.screencast

/**
 * Where the car sits on the cast map, as fractions of the map's width and height.
 */
data class Anchor(val x: Float, val y: Float)
