/*
 * Pairs a transport channel with an optional IP address and port.
 */
package cn.valsaro.screencast

data class ChannelConfig(val name: CommunicateChannel, val ip: String?, val port: Int?)
