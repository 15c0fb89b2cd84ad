/*
 * Wraps a Sender and forwards every Sender member to it through Kotlin delegation.
 */
package cn.valsaro.screencast

import cn.valsaro.library.screencast.Sender

class ScreenCastDataSender(sender: Sender) : Sender by sender {

}
