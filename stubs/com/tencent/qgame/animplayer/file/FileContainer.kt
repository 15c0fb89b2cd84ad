// Stand-in for com.tencent.qgame.animplayer.file.FileContainer of Tencent's VAP animation player
// (not served by Maven Central): video data in a file.
package com.tencent.qgame.animplayer.file

import java.io.File

class FileContainer(val file: File) : IFileContainer {
    override val name: String get() = file.path

    override fun exists(): Boolean = file.exists()
}
