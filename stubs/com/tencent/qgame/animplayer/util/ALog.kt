// Stand-in for the log hook (com.tencent.qgame.animplayer.util.ALog / IALog) of Tencent's VAP
// animation player: the player's log lines go to the logger that the app sets.
package com.tencent.qgame.animplayer.util

interface IALog {
    fun i(tag: String, msg: String) {}
    fun d(tag: String, msg: String) {}
    fun e(tag: String, msg: String) {}
    fun e(tag: String, msg: String, tr: Throwable) {}
}

object ALog {
    var log: IALog? = null
        private set

    @JvmStatic
    fun setLog(log: IALog) {
        this.log = log
    }

    fun i(tag: String, msg: String) {
        log?.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        log?.e(tag, msg)
    }
}
