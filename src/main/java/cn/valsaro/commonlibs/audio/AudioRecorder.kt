package cn.valsaro.commonlibs.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File

private const val TAG = "AudioRecorder"
private const val AMPLITUDE_INTERVAL_MS = 100L

/**
 * File types a picked audio file may have.
 */
val SUPPORT_FILES_TYPE = listOf("mp3", "wav", "m4a", "aac", "amr", "flac", "ogg")

/**
 * The shared microphone recorder: records to a new file under the audio records folder, reports
 * its state and the amplitude while recording, and stops by itself after the given duration.
 */
class AudioRecorder private constructor() {

    enum class RecordState { RECORDING, PAUSE, STOP }

    var onStateChangeListener: ((RecordState) -> Unit)? = null
    var onAmplitudeListener: ((Int) -> Unit)? = null

    private var recorder: MediaRecorder? = null
    private var filePath: String? = null
    private val handler = Handler(Looper.getMainLooper())

    private val amplitudeTask = object : Runnable {
        override fun run() {
            val current = recorder ?: return
            onAmplitudeListener?.invoke(current.maxAmplitude)
            handler.postDelayed(this, AMPLITUDE_INTERVAL_MS)
        }
    }

    private val stopTask = Runnable { stopRecording() }

    fun getAudioRecordsFile(context: Context): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "audio_records")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun getFilePath(): String? = filePath

    /**
     * Starts a new recording; one that is running is stopped first. duration is in seconds, 0 or
     * less records until stopRecording.
     */
    fun startRecording(context: Context, duration: Int) {
        if (recorder != null) {
            stopRecording()
        }
        val file = File(getAudioRecordsFile(context), "record_${System.currentTimeMillis()}.aac")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            Log.e(TAG, "startRecording: ${e.message}")
            mediaRecorder.release()
            return
        }
        recorder = mediaRecorder
        filePath = file.absolutePath
        onStateChangeListener?.invoke(RecordState.RECORDING)
        handler.post(amplitudeTask)
        if (duration > 0) {
            handler.postDelayed(stopTask, duration * 1000L)
        }
    }

    fun stopRecording() {
        val current = recorder ?: return
        recorder = null
        handler.removeCallbacks(amplitudeTask)
        handler.removeCallbacks(stopTask)
        try {
            current.stop()
        } catch (e: Exception) {
            Log.e(TAG, "stopRecording: ${e.message}")
        }
        current.release()
        onStateChangeListener?.invoke(RecordState.STOP)
    }

    companion object {
        @get:JvmName("sharedInstance")
        val instance: AudioRecorder by lazy { AudioRecorder() }

        fun getInstance(): AudioRecorder = instance
    }
}
