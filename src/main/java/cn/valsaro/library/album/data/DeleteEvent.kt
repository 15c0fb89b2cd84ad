/*
 * Bus event for a deletion, flagging whether the target is a video.
 */
package cn.valsaro.library.album.data

class DeleteEvent(val isVideo: Boolean = false) : Event()
