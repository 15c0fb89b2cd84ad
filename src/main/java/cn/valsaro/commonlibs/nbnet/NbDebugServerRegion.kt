/*
 * Single-region ServerRegion for debugging; test and formal URLs are the same, and getName gives
 * the lowercase constant name, "bj".
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.ServerRegion
import java.util.Locale

enum class NbDebugServerRegion : ServerRegion {
    BJ;

    override fun getTestUrl(): String = "https://api-debug.example/"

    override fun getFormalUrl(): String = "https://api-debug.example/"

    override fun getName(): String = name.lowercase(Locale.ENGLISH)
}
