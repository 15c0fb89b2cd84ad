// Stand-in for com.hbisoft.hbrecorder.HBRecorderListener of the HBRecorder screen-recording library
// (served only by JitPack, not by Maven Central).
package com.hbisoft.hbrecorder

interface HBRecorderListener {
    fun HBRecorderOnStart()
    fun HBRecorderOnComplete()
    fun HBRecorderOnError(errorCode: Int, reason: String?)
    fun HBRecorderOnPause()
    fun HBRecorderOnResume()
}
