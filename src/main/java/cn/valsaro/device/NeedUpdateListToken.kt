/*
 * Gson type token that carries the generic type List<FirmwareBundle.Firmware>, so a JSON array can
 * be read into that list.
 */
package cn.valsaro.device

import cn.valsaro.device.fwupdate.FirmwareBundle
import com.google.gson.reflect.TypeToken

open class NeedUpdateListToken : TypeToken<List<FirmwareBundle.Firmware>>()
