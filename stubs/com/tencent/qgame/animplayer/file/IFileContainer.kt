// Stand-in for com.tencent.qgame.animplayer.file.IFileContainer of Tencent's VAP animation player
// (not served by Maven Central): the source of an animation's video data.
package com.tencent.qgame.animplayer.file

interface IFileContainer {
    /** A name for logs and errors. */
    val name: String

    /** Whether the source can be read. */
    fun exists(): Boolean
}
