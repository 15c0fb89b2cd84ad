package cn.valsaro.library.screencast.view.vc

/**
 * A private top-level constant is visible only within this file.
 */
private const val TAG = "TurnInfoViewController"
