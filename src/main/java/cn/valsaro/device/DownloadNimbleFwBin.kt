/*
 * Downloads firmware binaries for the given parts, returning an empty list when downloadFwBin
 * yields null.
 */
package cn.valsaro.device

import cn.valsaro.device.fwupdate.PartBean
import cn.valsaro.device.fwupdate.downloadFwBin

suspend fun downloadNimbleFwBin(
    partBean: List<PartBean>
): List<PartBean> = downloadFwBin(DeviceManager.context, partBean) ?: emptyList()
