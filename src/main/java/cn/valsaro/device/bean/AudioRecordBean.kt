/*
 * Holds the name, path, size and duration of one audio recording.
 */
package cn.valsaro.device.bean

data class AudioRecordBean(var name:String ?= null, var path:String ?= null, var size:Long? = 0, var duration:Long? = 0)
