/*
 * Event carrying a uid and an optional nickname, with handled outside equals and hashCode.
 */
package cn.valsaro.moment.util

/**
 * Avatar/Name click
 */
data class AvatarClickEvent(val uid: String, val nickname: String = "") : IMomentEvent {
    override var handled = false
}
