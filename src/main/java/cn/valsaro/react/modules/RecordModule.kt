package cn.valsaro.react.modules

/**
 * This is private so it does not clash with the top-level TAG in PayModule.kt, which is in the
 * same package.
 */
private const val TAG = "RecordModule"
