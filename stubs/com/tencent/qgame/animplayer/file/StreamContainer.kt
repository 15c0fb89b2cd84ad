// Stand-in for com.tencent.qgame.animplayer.file.StreamContainer of Tencent's VAP animation player
// (not served by Maven Central): video data held in memory.
package com.tencent.qgame.animplayer.file

class StreamContainer(val bytes: ByteArray) : IFileContainer {
    override val name: String get() = "stream(${bytes.size} bytes)"

    override fun exists(): Boolean = bytes.isNotEmpty()
}
