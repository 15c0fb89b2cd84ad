/*
 * Plugs an Android VoiceAssistant into the Baidu navigation SDK as its outer TTS player, so the
 * SDK's voice prompts are spoken through it. initTTS creates the assistant, registers the player
 * callback with the SDK and runs the caller's block once the engine reports ready or 2000 ms pass,
 * whichever comes first.
 */
package cn.valsaro.library.baidu.navi

import android.os.Handler
import android.os.Looper
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.navi.VoiceAssistant
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNTTSManager
import com.valsaro.logger.NBlog
import java.util.Locale

private const val TAG = "TTSManager"

object TTSManager {

    private var voiceAssistant: VoiceAssistant? = null
    /**
     * Main-thread handler that runs the timeout.
     */
    private var uiHandler = Handler(Looper.getMainLooper())

    private fun saveLog(msg: String) {
        NBlog.i(TAG, msg)
    }

    fun initTTS(block: () -> Unit) {
        saveLog("initTTS: $block, ${voiceAssistant?.isRunning()}")
        if (voiceAssistant?.isRunning() == true){
            return
        }
        // Set by the timeout so a late init callback does not run block a second time; an init
        // that arrives before the timeout removes the timeout instead.
        var timedOut = false
        // Invoke the block anyway if the engine does not report ready in time
        val timeoutCallback = Runnable {
            saveLog("initTTS: timeout")
            timedOut = true
            block()
        }
        uiHandler.postDelayed(timeoutCallback, 2000)
        // The !! throws if NBNaviApi.context is still null.
        voiceAssistant = VoiceAssistant(NBNaviApi.context!!).apply {
            setLogger {
                saveLog("initTTS: $it")
            }
            setInitCallback {
                saveLog("initTTS: initCallback")
                uiHandler.removeCallbacks(timeoutCallback)
                saveLog("initTTS: support = ${setLanguage(Locale.CHINA)}")
                if (!timedOut) {
                    block()
                }
            }
        }
        var speechText = ""
        BaiduNaviManagerFactory.getTTSManager().initTTS(object : IBNTTSManager.IBNOuterTTSPlayerCallback() {
            // 2 = speaking, 1 = idle
            override fun getTTSState(): Int {
                return if (voiceAssistant?.isSpeaking() == true) {
                    2
                } else {
                    1
                }
            }

            override fun playTTSText(speech: String, bPreempt: String?, priority: Int, extra: String?): Int {
                speechText = speech
                voiceAssistant?.speak(speech)
                return 0
            }

            override fun getCurTTSSpeech(): String {
                return speechText
            }
        })
    }

    /**
     * The field is not cleared, so a later initTTS still checks isRunning on the released
     * instance.
     */
    fun release() {
        voiceAssistant?.release()
    }
}
