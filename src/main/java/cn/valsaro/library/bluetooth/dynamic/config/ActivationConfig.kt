/*
 * Recognises an activation reply among incoming NbFrame objects and reads the activation flag from
 * it. The command tag is matched first, and then the configured transform interprets the frame
 * data.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import android.text.TextUtils

import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.google.gson.annotations.SerializedName

class ActivationConfig {

    @SerializedName("transform")
    val transform: CommandParser? = null

    @SerializedName("command")
    val command: String? = null

    fun isResponse(frame: NbFrame): Boolean {
        val frameCommand: Command = frame.command ?: return false
        return TextUtils.equals(command, frameCommand.tag)
    }

    /**
     * Returns null for an unrelated frame, for missing data or transform, or when the parsed value
     * is not a Boolean.
     */
    fun checkActivation(frame: NbFrame): Boolean? {
        if (isResponse(frame)) {
            val nbResponse = frame.data ?: return null
            val parse = transform?.parse(nbResponse, null) ?: return null
            return parse as? Boolean
        } else {
            return null
        }
    }
}
