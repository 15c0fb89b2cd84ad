/*
 * The contract shared by moment events: a mutable handled flag that each implementer must expose.
 */
package cn.valsaro.moment.util

interface IMomentEvent {
    var handled: Boolean
}
