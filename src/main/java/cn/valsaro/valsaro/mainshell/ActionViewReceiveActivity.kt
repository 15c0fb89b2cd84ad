/*
 * Takes the data URI of the launching intent, hands it to each processor that
 * ActionProcessorManager returns, in order, and then closes. This screen shows no UI of its own,
 * and it reports false when AppManager asks whether to add it to the stack.
 */
package cn.valsaro.valsaro.mainshell

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.valsaro.actionprocessor.ActionProcessorManager
import com.valsaro.logger.NBlog

class ActionViewReceiveActivity : AppCompatActivity(), AppManager.StackActivity {
    private var addToStackEnable: Boolean = false
    override fun getAddToStackEnable(): Boolean? {
        return addToStackEnable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        NBlog.i("ActionViewReceiveActivity", "onCreate: uri = $uri")
        // A launch with no URI closes at once and reaches no processor.
        if (uri == null) {
            finish()
            return
        }
        try {
            for (processor in ActionProcessorManager.processors()) {
                Log.d("ActionViewReceive", "onCreate: $processor")
                processor.process(this, uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // finish runs whether or not a processor throws, so the screen never stays open. An
            // exception does end the loop, so the processors after it are skipped.
            finish()
        }
    }
}
