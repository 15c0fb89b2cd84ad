/*
 * Builder extension that, on devices whose lowercased hardware name starts with "sp" or contains
 * "sprd" or "unisoc", installs a renderers factory with asynchronous MediaCodec queueing disabled;
 * other builders pass through unchanged.
 */
package cn.valsaro.commonlibs.util

import android.content.Context
import android.os.Build
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer

fun ExoPlayer.Builder.fixSprdMediaCodecDataRace(context: Context): ExoPlayer.Builder {
    if (isSprdDevice()) {
        setRenderersFactory(
            DefaultRenderersFactory(context)
                .forceDisableMediaCodecAsynchronousQueueing()
        )
    }
    return this
}

private fun isSprdDevice(): Boolean {
    val hw = Build.HARDWARE.lowercase()
    return hw.startsWith("sp") || hw.contains("sprd") || hw.contains("unisoc")
}
