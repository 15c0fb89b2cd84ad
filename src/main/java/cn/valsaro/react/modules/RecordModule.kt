/*
 * Serves React Native calls for recording audio, playing and trimming sound files, converting
 * audio and sending it to a connected Bluetooth vehicle device, and checking microphone and
 * storage permissions. Replies go through the JS Callback as maps, often keyed "status" with
 * values from the nested constant objects. Continuous state is emitted as the device events
 * recorderStateUpdate, fileUpdateChanged, soundPlayProgress, soundPlayStateUpdate and
 * splitAudioProgress. Recording lives in the AudioRecorder singleton and playback in the
 * SoundEffectHelper singleton, so each call assigns their listener properties anew. An AppManager
 * listener added at construction stops both when the app leaves the foreground, and release
 * removes it.
 */
package cn.valsaro.react.modules

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.getCustomSoundEffectConfig
import cn.valsaro.commonlibs.audio.AudioDecoder
import cn.valsaro.commonlibs.audio.AudioRecorder
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.filetransfer.FileTransferHelper
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.react.R
import cn.valsaro.react.bean.SelectAlbumParameter
import cn.valsaro.react.modules.helper.FileConverter
import cn.valsaro.react.modules.helper.PickFileHelper
import cn.valsaro.react.modules.helper.SoundEffectHelper
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.TAG
import com.apkfuns.logutils.LogUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.Locale

private const val TAG = "RecordModule"

class RecordModule(override var reactContext: ReactApplicationContext) : NBNativeModule {

    /**
     * Only visibility changes act: becoming invisible is passed on as isBackground = true, which
     * stops recording and playback in emitAppStageUpdate. Activity destruction and app exit are
     * ignored.
     */
    private val appStateListener = object : AppManager.LifecycleListener {
        override fun onAppVisibleChanged(visible: Boolean) {
            emitAppStageUpdate(!visible)
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onAppExit() {
        }
    }

    /**
     * Registering in init ties the listener to this instance. Until release removes it, AppManager
     * keeps a reference to this module.
     */
    init {
        AppManager.addListener(appStateListener)

    }

    fun checkRecordAudioPermission(callback: Callback) {
        Log.d(TAG, "checkRecordAudioPermission: ")
        // PermissionChecker can answer GRANTED, DENIED or DENIED_APP_OP. The last one falls into
        // the else branch and is reported as FIRST_GRANT (0), not as DENIED (2).
        val stateCode = PermissionChecker.checkSelfPermission(
            reactContext,
            Manifest.permission.RECORD_AUDIO
        )
        val boolean = when (stateCode) {
            PermissionChecker.PERMISSION_GRANTED -> PermissionStatus.GRANTED
            PermissionChecker.PERMISSION_DENIED -> PermissionStatus.DENIED
            else -> {
                PermissionStatus.FIRST_GRANT
            }
        }

        Log.d(TAG, "checkRecordAudioPermission: $stateCode")

        val writableMap = Arguments.createMap().apply {
            putInt("status", boolean)
        }
        callback.invoke(writableMap)
    }

    fun grantRecordAudioPermission(callback: Callback) {
        Log.d(TAG, "grantRecordAudioPermission: ")

        val activity = AppManager.currentActivity()
        // With no current activity, or one that is not a FragmentActivity, the method returns
        // before any dialog is shown and the callback is not called.
        if (activity !is FragmentActivity) return

        // The dialog is built and shown on the UI thread because bridge methods are not called on
        // it.
        activity.runOnUiThread {
            val nbPermissionBean = NbPermissionBean(
                cn.valsaro.support.R.string.permission_micro_title,
                cn.valsaro.support.R.string.permission_micro_content,
                arrayOf(Manifest.permission.RECORD_AUDIO)
            ).apply {
                // Cancel answers DENIED and Next answers GRANTED. The reported status follows the
                // dialog outcome; the permission is not checked again here.
                methodCancel = { _, _ ->
                    val writableMap = Arguments.createMap().apply {
                        putInt("status", PermissionStatus.DENIED)
                    }
                    callback.invoke(writableMap)
                }
                methodNext = {
                    val writableMap = Arguments.createMap().apply {
                        putInt("status", PermissionStatus.GRANTED)
                    }
                    callback.invoke(writableMap)
                }
            }

            NbPermission.showNbPermissionDialog(activity, nbPermissionBean, null)
        }
    }

    fun onRecordStart(params: String, callback: Callback) {
        Log.d(TAG, "onRecordStart: ")
        // Malformed JSON and a missing "duration" key both give 0. How 0 is treated is left to
        // AudioRecorder.startRecording.
        val duration = try {
            val jsonObject = JSONObject(params)
            jsonObject.optInt("duration")
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // Without RECORD_AUDIO granted it returns before the recorder is touched, and no event or
        // callback follows.
        if (ActivityCompat.checkSelfPermission(
                reactContext,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Replaces any earlier state listener on the shared recorder. RECORDING emits status 1,
        // and both PAUSE and STOP emit FINISH (3). Each carries the recorder's current file path,
        // which also makes emitRecorderState look up the file's duration.
        AudioRecorder.instance.onStateChangeListener = {
            when (it) {
                AudioRecorder.RecordState.RECORDING -> {
                    emitRecorderState(
                        RecordState.RECORDING,
                        0,
                        AudioRecorder.instance.getFilePath()
                    )
                }

                AudioRecorder.RecordState.PAUSE, AudioRecorder.RecordState.STOP -> {
                    emitRecorderState(RecordState.FINISH, 0, AudioRecorder.instance.getFilePath())
                }
            }
        }
        // Scales the amplitude by 10/3000 before truncating to Int, so an amplitude of 1500 gives
        // vol 5. AMPLITUDE events carry an empty path, so no duration lookup runs for them.
        AudioRecorder.instance.onAmplitudeListener = {
            emitRecorderState(RecordState.AMPLITUDE, (it * 10 / 3000).toInt(), "")
        }
        // Both listeners are assigned before recording starts, so state changes caused by the
        // start already reach them.
        AudioRecorder.instance.startRecording(reactContext, duration)
    }

    /**
     * Only stops the recorder and does not use the callback. State changes are reported through
     * the listener installed by onRecordStart.
     */
    fun onRecordStop(callback: Callback) {
        Log.d(TAG, "onRecordStop: ")
        AudioRecorder.instance.stopRecording()
    }

    /**
     * filePath and duration are added only for a non-empty path. duration is the seconds string
     * from getAudioDurationMs, for example "12.34", and "0.00" when the file is not there yet.
     */
    private fun emitRecorderState(status: Int, vol: Int, path: String?) {
        val writableMap = Arguments.createMap().apply {
            putInt("status", status)
            putInt("vol", vol)
            if (!path.isNullOrEmpty()) {
                putString("filePath", path)
                putString(
                    "duration",
                    getAudioDurationMs(path)
                )
            }
        }
        // Failures to reach the JS event emitter are caught and printed, so that event is dropped
        // and the recorder callback is not interrupted.
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(
                    "recorderStateUpdate", writableMap
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always reports SUCCESS (1); no file operation happens here.
     */
    fun saveAudioFile(callback: Callback) {
        Log.d(TAG, "saveRecord: ")
        val writableMap = Arguments.createMap().apply {
            putInt("status", StatusResult.SUCCESS)
        }
        callback.invoke(writableMap)
    }

    /**
     * A null path and a failed deletion both report ERROR (0). Only a true result from
     * FileUtils.deleteFile reports SUCCESS (1).
     */
    fun deleteAudioFile(path: String?, callback: Callback) {
        var delete: Boolean? = null
        if (path != null) {
            delete = FileUtils.deleteFile(path)
        }
        val writableMap = Arguments.createMap().apply {
            putInt("status", if (delete == true) StatusResult.SUCCESS else StatusResult.ERROR)
        }
        callback.invoke(writableMap)
    }

    fun renameAudioFile(params: String, callback: Callback) {
        Log.d(TAG, "renameAudioFile: $params")
        var oldPath: String? = null
        var newFileName: String? = null
        // A parse failure leaves both values null, and the check below treats that the same as an
        // empty field.
        try {
            val jsonObject = JSONObject(params)
            oldPath = jsonObject.optString("filePath")
            newFileName = jsonObject.optString("newName")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (oldPath.isNullOrEmpty() || newFileName.isNullOrEmpty()) {
            val writableMap = Arguments.createMap().apply {
                putInt("status", StatusResult.ERROR)
            }
            callback.invoke(writableMap)
            return
        }
        // The new file stays in the old file's folder and always gets a .wav extension:
        // "/a/rec.wav" renamed to "take2" becomes "/a/take2.wav".
        val file = FileUtils.getFile(oldPath)
        val folder = file.parent
        val newFile = File(folder, "$newFileName.wav")
        // A missing source answers ERROR. Renaming to the identical path answers SUCCESS without
        // copying. Both replies still carry the target path.
        if (!file.exists() || newFile.absolutePath == file.absolutePath) {
            val writableMap = Arguments.createMap().apply {
                putInt("status", if (file.exists()) StatusResult.SUCCESS else StatusResult.ERROR)
                putString("path", newFile.absolutePath)
            }
            callback.invoke(writableMap)
            return
        }
        // The rename is done as a copy followed by a delete. overwrite = true replaces any
        // existing file with the new name. Success requires both the old file to be deleted and
        // the new one to exist.
        file.copyTo(newFile, true)

        val result = FileUtils.deleteFile(oldPath) && newFile.exists()

        val writableMap = Arguments.createMap().apply {
            putInt("status", if (result) StatusResult.SUCCESS else StatusResult.ERROR)
            putString("path", newFile.absolutePath)
        }
        callback.invoke(writableMap)
    }

    /**
     * Answers only through fileUpdateChanged events; the callback is not used.
     */
    fun setSoundEffect(params: String, callback: Callback) {
        Log.d(TAG, "setSoundEffect: ")
        try {
            val jsonObject = JSONObject(params)
            val localUrl = jsonObject.optString("local_url")
            val url = jsonObject.optString("resource_url")
            // getInt throws when "index" is missing or not numeric. That ends the call in the
            // catch below, with nothing sent and no event emitted.
            val index = jsonObject.getInt("index")
            val type = jsonObject.optString("source")
            // A blank audioType becomes "wav". Any value other than "wav" later selects Opus
            // conversion.
            val audioType = jsonObject.optString("audioType").trim().ifEmpty { "wav" }
            val module = jsonObject.optString("module").trim().ifEmpty { "" }
            Log.d(TAG, "sendAudio2Vehicle1: $localUrl index:$index type:$type audioType:$audioType url:$url")
            // An existing local file is sent directly. Otherwise resource_url is downloaded first
            // and the downloaded path is sent. With neither a file nor a URL nothing happens. A
            // failed download emits progress 0 with result -1.
            if (localUrl.isNullOrEmpty() || !File(localUrl).exists()) {
                if (!url.isNullOrEmpty()) {
                    SoundEffectHelper.getInstance().downloadFile(
                        reactContext,
                        url,
                        object : SoundEffectHelper.DownloadListener {
                            override fun onDownloadComplete(filePath: String) {
                                sendAudio2Vehicle(
                                    filePath,
                                    index,
                                    type,
                                    audioType,
                                    module
                                )
                            }

                            override fun onDownloadError() {
                                emitFileUpdateProcess(0f, -1)
                            }
                        }
                    )
                }
            } else {
                sendAudio2Vehicle(localUrl, index, type, audioType, module)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopAudioPlay(callback: Callback) {
        Log.d(TAG, "stopAudioPlay: ")
        SoundEffectHelper.getInstance().stopAudio()
    }

    private fun sendAudio2Vehicle(
        path: String,
        index: Int,
        type: String,
        audioType: String,
        module: String
    ) {
        Log.d(TAG, "sendAudio2Vehicle: path: $path index:$index type:$type audioType:$audioType module:$module")

        // Launched on the main dispatcher. The conversion helpers move their file work to IO
        // through withContext, and the listener callbacks below can emit directly.
        CoroutineScope(Dispatchers.Main).launch {
            // 首先进行音频转换（如果需要）
            val audioPath = if (!getCustomSoundEffectConfig(reactContext) && type != "1") {
                val convertedPath = when (audioType) {
                    "wav" -> toWavAudioData(path)
                    else -> toOpusAudioData(path)
                }
                Log.d(TAG, "sendAudio2Vehicle: converted file path: ${convertedPath}")
                
                // An empty return means the source was missing or the converter failed. Progress 0
                // with result 6021 is emitted and no transfer starts.
                if (convertedPath.isEmpty()) {
                    Log.e(TAG, "Failed to convert audio file: $convertedPath")
                    emitFileUpdateProcess(0f, 6021) // Audio conversion error
                    return@launch
                }
                convertedPath
            } else {
                path
            }
            
            // 开始文件传输
            val dynamicDevice =
                NbBluetoothClient.connectedDevice ?: return@launch
            // Without a connected device, a sound-effect updater, or a device that is a
            // DynamicDevice, the coroutine ends with no event emitted.
            val updateSoundEffects = dynamicDevice.getSoundEffectUpdater() ?: return@launch
            if (dynamicDevice is DynamicDevice) {
                // type "1" makes continueOnError false and therefore overwrite false. "opus" also
                // turns overwrite off. For example, type "2" with "wav" gives overwrite true, and
                // type "2" with "opus" gives false.
                val continueOnError = type != "1"
                val overwrite = audioType != "opus" && continueOnError

                FileTransferHelper.instance.sendFile2Vehicle(
                    dynamicDevice,
                    audioPath,
                    module,
                    index,
                    overwrite,
                    updateSoundEffects,
                    object : FileTransferHelper.UploadFile2VehicleListener {
                        // The start is reported as 0.01 with result 0, distinct from the progress
                        // 0 used in failure events.
                        override fun onStart() {
                            emitFileUpdateProcess(0.01f, 0)
                        }

                        override fun onProgress(process: Float, updatedSize: Int) {
                            // Progress 1 is skipped here so that only onComplete reports the
                            // finished state, and only when the state is 1000.
                            if (process == 1f) return
                            emitFileUpdateProcess(process, 0)
                        }

                        // Deletion runs in its own IO scope, so the completion event below can
                        // reach JS before the temporary file is gone.
                        override fun onComplete(state: Int) {
                            // 清理临时转换文件
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    // When no conversion ran, audioPath is the caller's own file
                                    // and is kept. A temporary copy is deleted on every
                                    // completion, success or failure.
                                    val convertedFile = File(audioPath)
                                    if (audioPath != path && convertedFile.exists()) {
                                        val deleted = convertedFile.delete()
                                        if (deleted) {
                                            Log.d(TAG, "Deleted temporary converted file: $audioPath")
                                        } else {
                                            Log.w(TAG, "Failed to delete temporary file: $audioPath")
                                        }
                                    }
                                } catch (e: Exception) {
                                    Log.e(TAG, "Error deleting temporary file: $audioPath", e)
                                }
                            }
                            // State 1000 counts as success and emits progress 1 with result 0. Any
                            // other state is sent as the result with progress 0.
                            if (1000 == state) {
                                emitFileUpdateProcess(1f, 0)
                            } else {
                                emitFileUpdateProcess(0f, state)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * 文件上传进度变化
     * @param process 进度
     * @param result 结果
     */
    private fun emitFileUpdateProcess(process: Float, result: Int) {
        // result stays 0 while progress is reported. Failures carry a nonzero code, such as -1 for
        // a download error or 6021 for a conversion error.
        val writableMap = Arguments.createMap().apply {
            putDouble("progress", process.toDouble())
            putInt("result", result)
        }
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(
                    "fileUpdateChanged", writableMap
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onAudioPlay(params: String, callback: Callback) {
        Log.i(TAG, "onAudioPlay params:$params")
        // Wraps the callback so that only its first invocation passes. Completion, player error
        // and the failure path below may each try to answer, and a React Native callback may be
        // invoked at most once.
        val safeCallback = object : Callback {
            private var invoked = false
            override fun invoke(vararg args: Any?) {
                if (invoked) return
                invoked = true
                callback.invoke(*args)
            }
        }
        try {
            val jsonObject = JSONObject(params)
            val url = jsonObject.optString("url")
            // optDouble gives NaN for missing keys. How a NaN start, duration or interval is
            // handled is up to playAudioByExoPlay.
            val startTime: Double = jsonObject.optDouble("startTime")
            val duration: Double = jsonObject.optDouble("duration")
            val interval: Double = jsonObject.optDouble("interval")
            // The reported time is divided by 1000 before sending, so 2500 becomes 2.5, always
            // with state 0.
            SoundEffectHelper.getInstance().mPlayProgressListener = { currentPlayTime ->
                emitSoundPlayProgress(currentPlayTime.toDouble() / 1000, 0)
            }
            // Assigned on the shared helper, so these replace the listeners from any earlier
            // onAudioPlay call.
            SoundEffectHelper.getInstance().mPlayCompleteListener = {
                val writableMap = Arguments.createMap().apply {
                    putInt("status", StatusResult.SUCCESS)
                }
                safeCallback.invoke(writableMap)
            }
            SoundEffectHelper.getInstance().playAudioByExoPlay(
                reactContext,
                url,
                startTime,
                duration,
                interval,
                object : Player.Listener {

                    // After the superclass handler runs, the error is answered as status -1. The
                    // once-only wrapper drops it if completion already answered.
                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                        // 播放出错
                        val writableMap = Arguments.createMap().apply {
                            putInt("status", -1)
                        }
                        safeCallback.invoke(writableMap)
                    }
                })
        } catch (e: Exception) {
            // JSON or setup failures also answer -1 through the same once-only wrapper.
            e.printStackTrace()
            val writableMap = Arguments.createMap().apply {
                putInt("status", -1)
            }
            safeCallback.invoke(writableMap)
        }
    }

    fun getAudioData(params: String, callback: Callback) {
        Log.d(TAG, "getAudioData: $params")
        // Releases any current player before decoding starts.
        SoundEffectHelper.getInstance().releaseExoPlayer()
        try {
            val jsonObject = JSONObject(params)
            val url = jsonObject.optString("url")
            val startTime: Double = jsonObject.optDouble("startTime")
            val duration: Double = jsonObject.optDouble("duration")

            val audioRecordsFile = AudioRecorder.instance.getAudioRecordsFile(reactContext)
            // Each call gets a new file named audio_<current millis>.wav in the recordings folder.
            // The empty file is created first and then passed to the decoder as its destination.
            val destFile = File(audioRecordsFile, "audio_${System.currentTimeMillis()}.wav")
            if (!destFile.exists()) {
                destFile.createNewFile()
            }
            SoundEffectHelper.getInstance().getAudioData(
                reactContext,
                url,
                destFile.absolutePath,
                startTime,
                duration,
                object : SoundEffectHelper.DecodeListener {
                    override fun onDecodeComplete(path: String) {
                        val writableMap = Arguments.createMap()
                        // An empty path means decoding failed. A toast is posted to the main
                        // looper because the listener may run on another thread, and JS receives
                        // an empty path.
                        if (path.isEmpty()) {
                            Log.i(writableMap.TAG, "path is null")
                            Handler(Looper.getMainLooper()).post {
                                ToastUtils.showToast(reactContext, R.string.file_convert_failed, false)
                            }
                            writableMap.apply {
                                putString("path", "")
                            }
                        } else {
                            writableMap.apply {
                                putString("path", path)
                                putString(
                                    "duration",
                                    getAudioDurationMs(path)
                                )
                            }
                        }
                        // Each decode gives one answer: either an empty path, or the path together
                        // with its duration string.
                        callback.invoke(writableMap)
                    }
                })
        } catch (e: Exception) {
            // Failures in parsing or in creating the destination file also answer with an empty
            // path.
            e.printStackTrace()
            val writableMap = Arguments.createMap().apply {
                putString("path", "")
            }
            callback.invoke(writableMap)
        }
    }

    /**
     * Reads the duration metadata in milliseconds and formats it as seconds with two decimals in
     * Locale.US, so the separator is always a dot: 12340 ms gives "12.34". An empty or missing
     * file, absent metadata, or any failure gives "0.00".
     */
    private fun getAudioDurationMs(filePath: String): String {
        if (filePath.isEmpty() || !File(filePath).exists()) {
            return "0.00"
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(filePath)
            val durationStr =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val durationMs = durationStr?.toLongOrNull() ?: 0L
            String.format(Locale.US, "%.2f", durationMs / 1000.0)
        } catch (e: Exception) {
            Log.e(TAG, "getAudioDurationMs error, filePath: $filePath", e)
            "0.00"
        } finally {
            try {
                // release is wrapped in its own try so that an exception there cannot replace the
                // result or error already chosen.
                retriever.release()
            } catch (e: Exception) {
                Log.e(TAG, "getAudioDurationMs release error", e)
            }
        }
    }


    fun onRecordPlay(params: String, callback: Callback) {
        Log.d(TAG, "onRecordPlay: ")
        try {
            val jsonObject = JSONObject(params)
            val fileId = jsonObject.optString("id")
            // play_url is used first; resource_url is the fallback when play_url is empty or
            // missing.
            val url = jsonObject.optString("play_url").ifEmpty {
                jsonObject.optString("resource_url")
            }
            val localUrl = jsonObject.optString("local_url")
            // An existing local file plays at once and answers SUCCESS without local_url.
            // Otherwise the URL is downloaded and played, and the downloaded path is returned as
            // local_url. With no local file and no URL the method returns without answering.
            val file = FileUtils.getFile(localUrl)
            if (file.exists()) {
                playAudioByExoPlay(localUrl, fileId)

                val writableMap = Arguments.createMap().apply {
                    putInt("status", StatusResult.SUCCESS)
                }
                callback.invoke(writableMap)
            } else {
                if (url.isNullOrEmpty()) {
                    return
                }
                SoundEffectHelper.getInstance().downloadFile(
                    reactContext,
                    url,
                    object : SoundEffectHelper.DownloadListener {
                        override fun onDownloadComplete(filePath: String) {
                            // Playback starts before the answer is sent.
                            playAudioByExoPlay(filePath, fileId)
                            val writableMap = Arguments.createMap().apply {
                                putInt("status", StatusResult.SUCCESS)
                                putString("local_url", filePath)
                            }
                            callback.invoke(writableMap)
                        }

                        override fun onDownloadError() {
                            val writableMap = Arguments.createMap().apply {
                                putInt("status", StatusResult.ERROR)
                                putString("local_url", null)
                            }
                            callback.invoke(writableMap)
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only STATE_ENDED reaches JS, as soundPlayStateUpdate carrying the id. STATE_READY is only
     * logged.
     */
    private fun playAudioByExoPlay(filePath: String, id: String) {
        SoundEffectHelper.getInstance().playAudioByExoPlay(
            reactContext,
            filePath,
            object : Player.Listener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            // 播放器可以立即从当前位置开始
                            Log.i(TAG, "播放器可以立即从当前位置开始")
                        }

                        Player.STATE_ENDED -> {
                            emitSoundPlayStateUpdate(id)
                        }
                    }
                }
            }
        )
    }


    fun selectVideoResource(params: String, callback: Callback) {
        Log.d(TAG, "selectVideoResource: ")
        try {
            val gson = Gson()
            val selectAlbumParameter = gson.fromJson(params, SelectAlbumParameter::class.java)
            LogUtils.d(selectAlbumParameter)
            // Picking and decoding run on IO. A null or empty pick invokes the callback with null.
            CoroutineScope(Dispatchers.IO).launch {

                val pickFileHelper = PickFileHelper(reactContext, selectAlbumParameter)
                val videoFilePath = pickFileHelper.pickFile()
                if (videoFilePath.isNullOrEmpty()) {
                    callback.invoke(null)
                    return@launch
                }
                // Each call creates a new AudioDecoder, so the progress listener and its
                // currentProgress counter belong to this pick only.
                val audioDecoder = AudioDecoder()
                var currentProgress = 0
                // Only whole-number changes above 0 are emitted. For example, 12.3 then 12.8 emit
                // 12.0 once, and 0.5 emits nothing.
                audioDecoder.onSplitProgressListener = {
                    if (it.toInt() != currentProgress) {
                        currentProgress = it.toInt()
                        if (it.toInt() > 0)
                            emitSplitAudioProgress(it.toInt().toDouble())
                    }
                }
                audioDecoder.getAmplitudeFromAudio(
                    reactContext, videoFilePath,
                    object : AudioDecoder.DecodeListener {
                        override fun onDecodeComplete(
                            errorCode: Int,
                            duration: Long,
                            amplitudeList: List<Double>?
                        ) {
                            // errorCode -3 answers status 1. A positive duration with amplitudes
                            // answers url, duration and peakPowers. Anything else answers status
                            // -1.
                            if (errorCode == -3) {
                                //取消裁剪
                                val writableMap = Arguments.createMap().apply {
                                    putInt("status", 1)
                                }
                                callback.invoke(writableMap)
                            } else if (duration > 0 && amplitudeList != null) {
                                // The amplitudes travel as a JSON array string such as
                                // "[0.1,0.5]", not as a native array.
                                val listStr = Gson().toJson(amplitudeList)
                                val writableMap = Arguments.createMap().apply {
                                    putString("url", videoFilePath)
                                    putInt("duration", duration.toInt())
                                    putString("peakPowers", listStr)
                                }
                                callback.invoke(writableMap)
                            } else {
                                val writableMap = Arguments.createMap().apply {
                                    putInt("status", -1)
                                }
                                callback.invoke(writableMap)
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same flow as selectVideoResource, but picks through pickVideoAndAudioFile with
     * no album parameters.
     */
    fun selectFileResource(callback: Callback) {
        Log.d(TAG, "selectFileResource: ")
        try {
            CoroutineScope(Dispatchers.IO).launch {
                val pickFileHelper = PickFileHelper(reactContext, null)
                val videoFilePath = pickFileHelper.pickVideoAndAudioFile()
                if (videoFilePath.isNullOrEmpty()) {
                    callback.invoke(null)
                    return@launch
                }
                val audioDecoder = AudioDecoder()
                var currentProgress = 0
                audioDecoder.onSplitProgressListener = {
                    if (it.toInt() != currentProgress) {
                        currentProgress = it.toInt()
                        if (it.toInt() > 0)
                            emitSplitAudioProgress(it.toInt().toDouble())
                    }
                }
                audioDecoder.getAmplitudeFromAudio(
                    reactContext, videoFilePath,
                    object : AudioDecoder.DecodeListener {
                        override fun onDecodeComplete(
                            errorCode: Int,
                            duration: Long,
                            amplitudeList: List<Double>?
                        ) {
                            if (errorCode == -3) {
                                //取消裁剪
                                val writableMap = Arguments.createMap().apply {
                                    putInt("status", 1)
                                }
                                callback.invoke(writableMap)
                            } else if (duration > 0 && amplitudeList != null) {
                                val listStr = Gson().toJson(amplitudeList)
                                val writableMap = Arguments.createMap().apply {
                                    putString("url", videoFilePath)
                                    putInt("duration", duration.toInt())
                                    putString("peakPowers", listStr)
                                }
                                callback.invoke(writableMap)
                            } else {
                                val writableMap = Arguments.createMap().apply {
                                    putInt("status", -1)
                                }
                                callback.invoke(writableMap)
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkStoragePermission(callback: Callback) {
        Log.d(TAG, "checkStoragePermission: ")
        // When the media picker is available, GRANTED is reported without checking any permission.
        // Otherwise WRITE_EXTERNAL_STORAGE is checked.
        val isPickerMediaAvailable = NbPermission.isPickerMediaAvailable()
        val status = if (isPickerMediaAvailable) {
            PermissionStatus.GRANTED
        } else {
            checkPermissionsStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        Log.d(TAG, "checkStoragePermission: $status")
        val writableMap = Arguments.createMap().apply {
            putInt("status", status)
        }
        callback.invoke(writableMap)
    }

    /**
     * Any DENIED result gives DENIED. All GRANTED gives GRANTED. Any remaining mix, such as a
     * DENIED_APP_OP result, gives FIRST_GRANT. With no permissions passed, any is false and all is
     * true, so the answer is GRANTED.
     */
    private fun checkPermissionsStatus(vararg permissions: String): Int {
        val permissionResults =
            permissions.map {
                PermissionChecker.checkSelfPermission(
                    reactContext,
                    it
                )
            }
        // 如果有任何一个权限是拒绝的，则返回 DENIED
        if (permissionResults.any { it == PackageManager.PERMISSION_DENIED }) {
            return PermissionStatus.DENIED
        }
        // 如果所有权限都是已授予的，则返回 GRANTED
        if (permissionResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            return PermissionStatus.GRANTED
        }
        // 如果没有前两种情况，就说明至少有一个是未决定的
        return PermissionStatus.FIRST_GRANT
    }

    fun grantStoragePermission(callback: Callback) {
        Log.d(TAG, "grantStoragePermission: ")
        val activity = AppManager.currentActivity()
        // Unlike grantRecordAudioPermission, a missing or non-FragmentActivity activity answers
        // DENIED here.
        if (activity !is FragmentActivity) {
            val writableMap = Arguments.createMap().apply {
                putInt("status", PermissionStatus.DENIED)
            }
            callback.invoke(writableMap)
            return
        }
        val isPickerMediaAvailable =
            NbPermission.isPickerMediaAvailable()
        // Matches checkStoragePermission: when the media picker is available, GRANTED is answered
        // without a dialog.
        if (isPickerMediaAvailable) {
            val writableMap = Arguments.createMap().apply {
                putInt("status", PermissionStatus.GRANTED)
            }
            callback.invoke(writableMap)
            return
        }
        // Requests the NbPermission.PERMISSION_VIDEO_AUDIO group through the same dialog flow as
        // the microphone request. Cancel answers DENIED and Next answers GRANTED.
        activity.runOnUiThread {
            val nbPermissionBean =
                NbPermissionBean(
                    cn.valsaro.support.R.string.permission_storage_title,
                    cn.valsaro.support.R.string.permission_storage_album_file,
                    NbPermission.PERMISSION_VIDEO_AUDIO
                )
                    .apply {
                        methodCancel = { _, _ ->
                            storePermissionWhenDeny(callback)
                            Unit
                        }
                        methodNext = {
                            val writableMap = Arguments.createMap().apply {
                                putInt("status", PermissionStatus.GRANTED)
                            }
                            callback.invoke(writableMap)
                        }
                    }

            NbPermission.showNbPermissionDialog(activity, nbPermissionBean, null)
        }
    }

    private fun storePermissionWhenDeny(callback: Callback) {
        val writableMap = Arguments.createMap().apply {
            putInt("status", PermissionStatus.DENIED)
        }
        callback.invoke(writableMap)
    }

    private fun emitSplitAudioProgress(progress: Double) {
        val writableMap = Arguments.createMap().apply {
            putDouble("progress", progress)
        }
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(
                    "splitAudioProgress", writableMap
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * No event is emitted. Going to the background stops recording and playback, and returning to
     * the foreground does nothing.
     */
    private fun emitAppStageUpdate(isBackground: Boolean) {
        if (isBackground) {
            AudioRecorder.instance.stopRecording()
            SoundEffectHelper.getInstance().stopAudio()
        }
    }

    /**
     * In this class it is only called with state 0, and currentTime is in seconds.
     */
    private fun emitSoundPlayProgress(currentTime: Double = 0.0, state: Int) {
        val writableMap = Arguments.createMap().apply {
            putDouble("currentTime", currentTime)
            putInt("state", state)
        }
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(
                    "soundPlayProgress", writableMap
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the listener added in init. Recorder and player state in the singletons is left as
     * it is.
     */
    override fun release() {
        Log.d(TAG, "release: ")
        AppManager.removeListener(appStateListener)
    }

    /**
     * Fired when playback started by onRecordPlay reaches STATE_ENDED.
     */
    private fun emitSoundPlayStateUpdate(id: String) {
        // 播放完成
        Log.i(TAG, "emitSoundPlayStateUpdate")
        val writableMap = Arguments.createMap().apply {
            putString("id", id)
        }
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(
                    "soundPlayStateUpdate", writableMap
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Values sent as "status" in recorderStateUpdate: RECORDING 1, AMPLITUDE 2 together with vol,
     * and FINISH 3 together with the file path.
     */
    object RecordState {
        const val RECORDING = 1
        const val FINISH = 3
        const val AMPLITUDE = 2
    }

    /**
     * FIRST_GRANT (0) is the answer for results that are neither all granted nor contain a plain
     * denial.
     */
    object PermissionStatus {
        const val GRANTED = 1
        const val DENIED = 2
        const val FIRST_GRANT = 0
    }

    object StatusResult {
        const val SUCCESS = 1
        const val ERROR = 0
    }

    /**
     * Releases the player and always answers status ERROR (0).
     */
    fun onPageExit(callback: Callback) {
        Log.d(TAG, "onPageExit: ")
        SoundEffectHelper.getInstance().releaseExoPlayer()
        val writableMap = Arguments.createMap().apply {
            putInt("status", StatusResult.ERROR)
        }
        callback.invoke(writableMap)
    }

    /**
     * Writes <source name>.opus into the app's external Music folder, so "/x/rec.wav" becomes
     * <Music>/rec.opus. Returns that path, or an empty string when the source path is empty, the
     * file is missing, or conversion fails.
     */
    suspend fun toOpusAudioData(sourcePath: String) = withContext(Dispatchers.IO) {
        if (sourcePath.isEmpty()) {
            Log.e(TAG, "Source path is empty")
            return@withContext ""
        }
        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) {
            Log.e(TAG, "Source file does not exist: ${sourceFile.absolutePath}")
            return@withContext ""
        }
        
        // 获取应用私有的外部存储目录，也就是System > Android > data/<package>/files/Music路径
        val externalMusicDir = reactContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC) 
            ?: File(reactContext.getExternalFilesDir(null), Environment.DIRECTORY_MUSIC).apply {
                // mkdirs is only called for the fallback folder, when the Music folder lookup
                // returned null.
                if (!exists()) mkdirs()
            }
        
        // 创建与源文件同名但后缀为.opus的目标文件
        val destinationFile = File(
            externalMusicDir, 
            sourceFile.nameWithoutExtension + ".opus"
        )
        
        // 调用wav2Opus进行转换
        return@withContext if (FileConverter.wav2Opus(
                sourceFile.absolutePath,
                destinationFile.absolutePath,
                48000,
                16,
                1
            )) {
            destinationFile.absolutePath
        } else {
            Log.e(TAG, "Failed to convert audio to Opus: ${sourceFile.absolutePath}")
            ""
        }
    }

    /**
     * Follows the same flow as toOpusAudioData with an _8k.wav target, so "/x/rec.mp3" becomes
     * <Music>/rec_8k.wav. An empty string signals failure.
     */
    suspend fun toWavAudioData(sourcePath: String) = withContext(Dispatchers.IO) {
        if (sourcePath.isEmpty()) {
            Log.e(TAG, "Source path is empty")
            return@withContext ""
        }
        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) {
            Log.e(TAG, "Source file does not exist: ${sourceFile.absolutePath}")
            return@withContext ""
        }
        
        // 获取应用私有的外部存储目录，也就是System > Android > data/<package>/files/Music路径
        val externalMusicDir = reactContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC) 
            ?: File(reactContext.getExternalFilesDir(null), Environment.DIRECTORY_MUSIC).apply {
                if (!exists()) mkdirs()
            }
        
        // 创建与源文件同名但添加_8k后缀的wav文件
        val destinationFile = File(
            externalMusicDir, 
            sourceFile.nameWithoutExtension + "_8k.wav"
        )
        
        // 调用toWavCustom转换为8k WAV
        return@withContext if (FileConverter.toWavCustom(
                sourceFile.absolutePath,
                destinationFile.absolutePath,
                8000,
                16,
                1
            )) {
            destinationFile.absolutePath
        } else {
            Log.e(TAG, "Failed to convert audio to 8k WAV: ${sourceFile.absolutePath}")
            ""
        }
    }

}
