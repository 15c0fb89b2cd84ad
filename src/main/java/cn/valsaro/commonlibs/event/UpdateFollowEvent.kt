/*
 * Event pairing a uid with a follow flag, sent through NBEvent.
 */
package cn.valsaro.commonlibs.event

data class UpdateFollowEvent(val uid:String,val isFollow:Boolean): IEvent
