/*
 * Bus event that carries one Album to its subscribers.
 */
package cn.valsaro.library.album.data

class PopupItemEvent(val album: Album) : Event()
