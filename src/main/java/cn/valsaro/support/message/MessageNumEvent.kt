/*
 * Carries an unread message count as an IMessageEvent; data class equality compares that count.
 */
package cn.valsaro.support.message

data class MessageNumEvent(val unreadNum: Int) : IMessageEvent
