package cn.valsaro.device.motor.navi

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.PowerManager
import android.util.Log
import cn.valsaro.device.R
import kotlin.concurrent.thread

object KeepCpuMedia {
    var mediaplayer: MediaPlayer? = null

    fun start(context: Context, id: Int = R.raw.hz1) {
        Log.d("KeepCpuMedia", "start: ")
        if (mediaplayer == null) {
            // prepare() blocks, so setup runs on a new thread instead of the caller's.
            thread {
                try {

                    var player = MediaPlayer()
                    // Holds a partial wake lock while playing, keeping the CPU awake with the
                    // screen off.
                    player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)

                    player.setDataSource(
                        context,
                        Uri.parse("android.resource://" + context.packageName + "/" + id)
                    )
                    player.setVolume(0.5f, 0.5f)
                    player.isLooping = true // 设置循环播放
                    player.prepare()
                    player.start()
                    // Set only after start() succeeds; on any exception it stays null, so a later
                    // start() retries.
                    mediaplayer = player

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("KeepCpuMedia", "start: error ")
                }
            }
        }
    }

    fun stop() {
        mediaplayer?.stop()
        mediaplayer = null
    }
}
