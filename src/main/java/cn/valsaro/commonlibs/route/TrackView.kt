/*
 * Handle returned by TrackProvider.trackView, with release and a back-press hook that returns a
 * Boolean.
 */
package cn.valsaro.commonlibs.route

/* 行车轨迹的view */
interface TrackView {
    fun release()
    fun onBackPressed(): Boolean
}
