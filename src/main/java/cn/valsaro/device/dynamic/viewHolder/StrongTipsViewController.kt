/*
 * Keeps a hidden TextView and turns its Bluetooth state into StrongTipsEvent emissions on
 * EventFlow, each carrying the configured tips text, the jump page and a visibility flag. Parsed
 * boolean results drive show and hide, and a disconnect always sends a hide event.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.StrongTipsEvent
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import kotlinx.coroutines.launch

class StrongTipsViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    TextView(context),
    config,
    deviceId,
    deviceTag
) {

    /**
     * A missing tips string becomes "", which turns off the boolean-driven events below.
     */
    private val tips = getString(config.tips) ?: ""

    /**
     * With no jump configured, the page is sent as "".
     */
    private val jump = config.jump?.page ?: ""

    init {
        // The view itself is never shown; this holder only emits events.
        view.visibility = View.GONE
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        // With empty tips, parsed booleans send nothing. The disconnect hide event below is still
        // sent.
        if (tips.isEmpty()) {
            return
        }
        sendVisibleEvent(result)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        // Connecting sends nothing, so the tip stays as it was until the next boolean parse.
        if (!connect) {
            sendVisibleEvent(false)
        }
    }

    private fun sendVisibleEvent(visible: Boolean) {
        // Emission needs the view to be attached under a lifecycle owner; otherwise the event is
        // dropped. The coroutine is tied to that owner's lifecycle.
        view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            EventFlow.emit(StrongTipsEvent(tips, jump, visible))
        }
    }
}
