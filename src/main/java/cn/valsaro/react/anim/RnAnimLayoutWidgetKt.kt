package cn.valsaro.react.anim

/**
 * Package-level constant, visible across cn.valsaro.react.anim as TAG.
 */
const val TAG = "RnAnimLayoutWidget"
