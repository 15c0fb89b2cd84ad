package cn.valsaro.library.navi

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import java.util.Locale

/**
 * 导航语音播报，使用系统 TextToSpeech 引擎
 */
class VoiceAssistant(context: Context) : TextToSpeech.OnInitListener {

    private var logger: ((String) -> Unit)? = null
    private var initCallback: (() -> Unit)? = null
    private var running = false
    private var speaking = false
    private var utteranceId = 0

    private val tts: TextToSpeech = TextToSpeech(context.applicationContext, this)

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String?) {
                speaking = true
            }

            override fun onDone(id: String?) {
                speaking = false
            }

            @Deprecated("Deprecated in Java")
            override fun onError(id: String?) {
                speaking = false
                log("onError: $id")
            }
        })
    }

    override fun onInit(status: Int) {
        log("onInit: $status")
        running = status == TextToSpeech.SUCCESS
        if (running) {
            initCallback?.invoke()
        }
    }

    fun setLogger(logger: (String) -> Unit) {
        this.logger = logger
    }

    fun setInitCallback(callback: () -> Unit) {
        this.initCallback = callback
    }

    fun setLanguage(locale: Locale): Int = tts.setLanguage(locale)

    fun isRunning(): Boolean = running

    fun isSpeaking(): Boolean = speaking || tts.isSpeaking

    fun speak(text: String) {
        if (!running) {
            log("speak: not ready, $text")
            return
        }
        speaking = true
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "navi_${utteranceId++}")
    }

    fun release() {
        running = false
        speaking = false
        tts.stop()
        tts.shutdown()
    }

    private fun log(msg: String) {
        logger?.invoke(msg)
    }

    companion object {
        @JvmStatic
        fun create(context: Context): VoiceAssistant = VoiceAssistant(context)
    }
}
