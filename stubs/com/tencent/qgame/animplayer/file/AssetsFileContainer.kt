// Stand-in for com.tencent.qgame.animplayer.file.AssetsFileContainer of Tencent's VAP animation
// player (not served by Maven Central): video data in the app's assets.
package com.tencent.qgame.animplayer.file

import android.content.res.AssetManager

class AssetsFileContainer(private val assetManager: AssetManager, val assetsPath: String) : IFileContainer {
    override val name: String get() = "assets/$assetsPath"

    override fun exists(): Boolean = runCatching { assetManager.open(assetsPath).close() }.isSuccess
}
