/*
 * Plays a time range of an audio or video URI through one ExoPlayer, downloads remote files into
 * the audio records directory, and decodes a time range to WAV. Player creation, seeking and
 * release are posted to a main-looper Handler, so they run on that thread in the order they were
 * posted. The six-argument play call sets mEndPositionMs and mInterval. The polling loop reads
 * them while the player plays, reports progress, and pauses at the range end.
 */
package cn.valsaro.react.modules.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.app.getCustomSoundEffectConfig
import cn.valsaro.commonlibs.audio.AudioDecoder
import cn.valsaro.commonlibs.audio.AudioRecorder
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.valsaro.logger.NBlog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "SoundEffectHelper"

class SoundEffectHelper {
    private var mExoPlayer: ExoPlayer? = null
    var mPlayProgressListener: ((Double) -> Unit)? = null
    var mPlayCompleteListener: (() -> Unit)? = null
    /**
     * End of the requested range in milliseconds, (startTime + duration) * 1000. Polling compares
     * the playback position against it.
     */
    private var mEndPositionMs: Double = 0.0
    /**
     * Progress step in milliseconds. The poll delay is mInterval / GET_POSITION_RATE in integer
     * division, so 100 gives a 33 ms delay.
     */
    private var mInterval: Long = 100L
    /**
     * All ExoPlayer calls in this class that go through this handler run on the main thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_GET_POSITION -> getCurrentPlayerPosition()
                MSG_PAUSE -> mExoPlayer?.pause()
            }
        }
    }

    /**
     * The single instance is created when this holder object is first accessed.
     */
    object InstanceHolder {
        private val instance = SoundEffectHelper()
        fun getInstance() = instance
    }

    fun downloadFile(context: Context, url: String, listener: DownloadListener?) {
        NBlog.i(TAG,"downloadFile: FileDownloader url = $url")
        // The timestamp in the name gives each download a new file, which is created empty before
        // the download writes to it.
        val file = File(
            AudioRecorder.getInstance().getAudioRecordsFile(context),
            "audio_" + System.currentTimeMillis() + ".wav"
        )
        if (!file.exists()) {
            file.createNewFile()
        }
        FileDownloader.getImpl().create(url).setForceReDownload(true).setPath(file.absolutePath)
            .setListener(object : FileDownloadSampleListener() {
                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                }

                // Only completion passes a path back. Progress is ignored, and errors report no
                // path.
                override fun completed(task: BaseDownloadTask) {
                    listener?.onDownloadComplete(file.absolutePath)
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    super.error(task, e)
                    listener?.onDownloadError()
                }
            }).start()
        // This event is tracked as soon as the download is started, not when it finishes.
        DownloadEvent(url, "SoundEffectHelper -> downloadFile").track()
    }

    fun stopAudio(){
        mHandler.post {
            mExoPlayer?.pause()
        }
    }

    /**
     * The loop stops when the player is not playing or no progress listener is set.
     * onIsPlayingChanged restarts it. Example: end 5000 and interval 100 give a threshold of 4900.
     * A position of 4920 reports 5020, then pauses and signals completion. The message sent
     * afterwards finds the player paused and returns.
     */
    fun getCurrentPlayerPosition() {
        if (mExoPlayer?.isPlaying != true){
            return
        }
        mPlayProgressListener?.let { listener ->
            val position = mExoPlayer?.currentPosition?.toDouble() ?: 0.0
            if (position >= mEndPositionMs - mInterval) {
                listener.invoke(position + mInterval)
                mExoPlayer?.pause()
                mPlayCompleteListener?.invoke()
            } else {
                listener.invoke(position)
            }
            mHandler.sendEmptyMessageDelayed(MSG_GET_POSITION, mInterval/ GET_POSITION_RATE)
        }
    }

    /**
     * The release is posted before the play block, so the old player is gone before a new one is
     * built. Release also clears the progress listener. Duration -1 gives an end of -1000 ms and
     * an interval of 0.
     */
    fun playAudioByExoPlay(context: Context, videoUri: String, listener: Player.Listener) {
        releaseExoPlayer()
        playAudioByExoPlay(context, videoUri, 0.0, -1.0, 0.0, listener)

    }

    fun playAudioByExoPlay(
        context: Context,
        videoUri: String,
        startTime: Double,
        duration: Double,
        interval: Double,
        playerListener: Player.Listener
    ) {
        Log.i(TAG,"playAudioByExoPlay startTime:${startTime}")
        // A zero duration does nothing. Negative values still play.
        if (duration == 0.0){
            return
        }
        // This is set on the calling thread, and the fraction is dropped, so 50.9 becomes 50.
        mInterval = interval.toLong()
        mHandler.post {
            // Seconds become milliseconds. startTime 2.5 with duration 3 gives a start of 2500 and
            // an end of 5500.
            val startPositionMs = startTime * 1000
            mEndPositionMs = (startTime + duration) * 1000
            // The player is built only when none exists. The playerListener captured here keeps
            // receiving events, and listeners from later calls are not attached.
            mExoPlayer?:kotlin.run {
                mExoPlayer = ExoPlayer.Builder(context)
                    .build().apply {
                        addListener(object : Player.Listener {
                            override fun onIsPlayingChanged(isPlaying: Boolean) {
                                super.onIsPlayingChanged(isPlaying)
                                playerListener.onIsPlayingChanged(isPlaying)
                                // Without a progress listener, no polling is scheduled or
                                // cancelled. A stop removes any pending poll.
                                mPlayProgressListener ?: return
                                if (isPlaying) {
                                    mHandler.sendEmptyMessageDelayed(MSG_GET_POSITION, mInterval/GET_POSITION_RATE)
                                } else {
                                    mHandler.removeMessages(MSG_GET_POSITION)
                                }
                            }

                            override fun onPlayerStateChanged(
                                playWhenReady: Boolean,
                                playbackState: Int
                            ) {
                                playerListener.onPlayerStateChanged(playWhenReady, playbackState)
                            }

                            override fun onPlayerError(error: PlaybackException) {
                                playerListener.onPlayerError(error)
                            }

                            override fun onPlayerErrorChanged(error: PlaybackException?) {
                                playerListener.onPlayerErrorChanged(error)
                            }
                        })
                    }
            }
            // This compares the full URI string of the current item with the whole videoUri
            // string. A match reuses the loaded item with a seek; any other value loads and
            // prepares a new item.
            if (mExoPlayer?.currentMediaItem?.localConfiguration?.uri?.toString()?.equals(videoUri) == true) {
                mExoPlayer?.let {
                    it.seekTo(startPositionMs.toLong())
                    it.play()
                }
            } else {
                // With playWhenReady set first, playback starts as soon as prepare finishes at the
                // seeked position.
                val mediaItem = MediaItem.Builder().setUri(videoUri).build()
                mExoPlayer?.let {
                    it.playWhenReady = true
                    it.setMediaItem(mediaItem)
                    it.seekTo(startPositionMs.toLong())
                    it.prepare()
                }
            }
        }
    }

    /**
     * The release waits behind earlier posted play blocks, but the progress listener is cleared
     * right away on the caller's thread.
     */
    fun releaseExoPlayer() {
        mHandler.post {
            mExoPlayer?.release()
            mExoPlayer = null
        }
        mPlayProgressListener = null
    }

    fun getAudioData(context: Context, videoUri: String, wavPath: String, startTime: Double, duration: Double, listener: DecodeListener?) {
        // The config flag chooses between AudioDecoder and FileConverter. Both run on an IO
        // coroutine and call the listener from that thread.
        if (getCustomSoundEffectConfig(context)){
            GlobalScope.launch(Dispatchers.IO) {
                val decoder = AudioDecoder()
                // Times are passed in microseconds, so a startTime of 1.5 becomes 1500000. A
                // return of 0 counts as success, and any other value reports an empty path.
                val decode2Wav = decoder.decode2Wav(videoUri, wavPath, (startTime * 1000000).toLong(), ((startTime + duration) * 1000000).toLong())
                if (decode2Wav == 0){
                    listener?.onDecodeComplete(wavPath)
                }else{
                    listener?.onDecodeComplete("")
                }
            }
        }else{
            GlobalScope.launch(Dispatchers.IO) {
                // A false result reports an empty path instead of wavPath.
                if (FileConverter.toWavCustom(videoUri, wavPath, 48000, 16, 1, startTime, duration)){
                    listener?.onDecodeComplete(wavPath)
                }else{
                    listener?.onDecodeComplete("")
                }
            }
        }

    }

    interface DownloadListener {
        fun onDownloadComplete(path: String)
        fun onDownloadError()
    }

    interface DecodeListener{
        fun onDecodeComplete(path: String)
    }

    interface UploadFile2VehicleListener {
        fun onStart()
        fun onProgress(process: Float)
        fun onComplete(state: Int)
    }

    companion object {
        /**
         * These are the handler's message codes. MSG_PAUSE pauses the player when it is received.
         */
        const val MSG_GET_POSITION = 1
        const val MSG_PAUSE = 2
        const val JOINT_SOUND_EFFECT_FLAG = "1"
        const val IAP_LENGTH = 128
        /**
         * Divisor that makes the poll delay a fraction of mInterval.
         */
        const val GET_POSITION_RATE = 3
        fun getInstance() = InstanceHolder.getInstance()
    }
}
