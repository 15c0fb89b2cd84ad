/*
 * Marker type for the events carried on `EventFlow`'s streams.
 */
package cn.valsaro.react.video

interface IMomentEvent {

}
