/*
 * Loops a bundled raw sound at half volume with a partial wake lock so the CPU stays awake. stop()
 * tears the player down. A generation counter, guarded by the object's monitor, lets stop() cancel
 * a start that is still preparing: the worker thread keeps its player only if the counter is
 * unchanged, and releases it otherwise.
 */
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
    private var starting = false
    private var generation = 0

    @Synchronized
    fun start(context: Context, id: Int = R.raw.hz1) {
        Log.d("KeepCpuMedia", "start: ")
        // Does nothing while a player exists or another start is still in flight.
        if (mediaplayer == null && !starting) {
            starting = true
            // For example, gen is 3 here. If stop() runs before prepare finishes, generation
            // becomes 4, and the worker releases its player.
            val gen = ++generation
            // prepare() blocks, so it runs off the caller's thread and outside the lock.
            thread {
                var player = MediaPlayer()
                try {
                    player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)

                    player.setDataSource(
                        context,
                        Uri.parse("android.resource://" + context.packageName + "/" + id)
                    )
                    player.setVolume(0.5f, 0.5f)
                    player.isLooping = true // 设置循环播放
                    player.prepare()
                    player.start()
                    synchronized(this@KeepCpuMedia) {
                        if (gen == generation) {
                            mediaplayer = player
                            starting = false
                        } else {
                            player.stop()
                            player.release()
                        }
                    }

                } catch (e: Exception) {
                    player.release()
                    synchronized(this@KeepCpuMedia) {
                        // After a stop() and a newer start(), the flag belongs to the newer
                        // worker, so a stale failure must not clear it.
                        if (gen == generation) starting = false
                    }
                    e.printStackTrace()
                    Log.d("KeepCpuMedia", "start: error ")
                }
            }
        }
    }

    @Synchronized
    fun stop() {
        generation++
        starting = false
        mediaplayer?.stop()
        mediaplayer?.release()
        mediaplayer = null
    }
}
