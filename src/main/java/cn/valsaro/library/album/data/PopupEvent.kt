/*
 * Bus event with no payload, shared as a single instance.
 */
package cn.valsaro.library.album.data

object PopupEvent : Event()
