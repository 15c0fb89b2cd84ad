/*
 * Shows the current gear name as a tappable TextView and keeps GearCustomDataManager's name and
 * stored name bytes in step with it. The name comes either from the device through onParseString
 * or from EditGearNameActivity. A tap launches that activity with a ResultReceiver, which writes
 * the edited text back to the view and the manager. onResponse stores raw frames whose tag matches
 * config.commandName unchanged.
 */
package cn.valsaro.device.motor.gear

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils

class GearCacheNameEditViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    context, TextView(context),
    config, deviceServerId, deviceTag
) {

    val textView: TextView = getView() as TextView
    var name = "模式名称"
    // Terminator appended to the name bytes when an edited name is stored
    val FILE_END = "\u0000"


    init {
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        params.marginStart = DisplayUtils.dp2px(25);
        params.marginEnd = DisplayUtils.dp2px(25);
        params.topMargin = DisplayUtils.dp2px(10);
        params.bottomMargin = DisplayUtils.dp2px(10);
        textView.layoutParams = params;
        textView.textSize = 18.0F
        textView.text = name;
        textView.setTextColor(ContextCompat.getColor(context, cn.valsaro.device.R.color.color_primary))
        textView.compoundDrawablePadding = DisplayUtils.dp2px(5.0F).toInt()
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            cn.valsaro.device.R.mipmap.ic_edit,
            0)
        setDisableTouchIntercept(textView)
        textView.setOnClickListener {

            // Without a current activity there is nothing to launch from, so the tap is ignored.
            val currentActivity = AppManager.currentActivity() ?: return@setOnClickListener
            val intent = Intent(context, EditGearNameActivity::class.java)
            intent.putExtra("name", removeSuffix(textView.text.toString()))
            intent.putExtra("tips", getString(config.tips))
            intent.putExtra("title", getString(config.title))
            intent.putExtra("receiver", object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                    // The result code is not checked, and a missing name becomes an empty string.
                    val str = resultData?.getString("name") ?: ""
                    textView.text = str
                    // The stored bytes are the UTF-8 text followed by one NUL, so "ab" becomes
                    // 97,98,0 and each Chinese character adds three bytes.
                    GearCustomDataManager.putOtherGearData(
                        config.id,
                        config.on?.command,
                        (str + FILE_END).toByteArray())
                    GearCustomDataManager.mGearName = str
                }
            })
            // Activity.RESULT_OK is -1, and Android delivers no onActivityResult for a negative
            // request code, so the edited name comes back only through the receiver.
            currentActivity.startActivityForResult(intent, Activity.RESULT_OK)
        }
    }


    private fun removeSuffix(text: String): String {
        if (text.endsWith(FILE_END)) {
            return text.substring(0, text.length - FILE_END.length)
        }
        return text;
    }


    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (frame.command?.tag == null) return

        val data = frame.data ?: return
        if (frame.command?.tag == config.commandName) {
            GearCustomDataManager.putOtherGearData(config.id, config.on?.command, data);

        }
    }

    override fun onParseString(result: String?) {
        super.onParseString(result)

        val gearName = result ?: "";
        textView.text = gearName
        GearCustomDataManager.mGearName = gearName

        // Unlike the edit path, this appends no terminator, so a parsed "ab" is stored as 97,98.
        GearCustomDataManager.putOtherGearData(config.id, config.on?.command, (gearName).toByteArray())

    }
}
