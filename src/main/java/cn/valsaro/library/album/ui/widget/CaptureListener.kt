/*
 * Callbacks CaptureButton fires for a tap and for recording start and end.
 */
package cn.valsaro.library.album.ui.widget

interface CaptureListener {
    fun onClick()
    fun onRecordStart()
    fun onRecordEnd()
}
