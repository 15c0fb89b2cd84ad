/*
 * Resolves a ServerHostConfig for a host key. It first normalises the key and asks
 * NbHttpHostManager for the test and product hosts. Only if either one is missing does it look the
 * key up in the scan config's serverMap, under a name adjusted for domestic or overseas builds. A
 * null or empty key returns null, and so does any exception, which is printed first.
 */
@file:JvmName("DynamicDeviceConfigKt")

package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

suspend fun getHostConfigByHostKey(hostKey: String?): ServerHostConfig? {
    try {
        if (hostKey.isNullOrEmpty()){
            return null
        }
        // Removes the overseas marker, so "os_ebike" is looked up as "ebike".
        val hostKeyNewLine = getMappedKeyNew(hostKey)
        val host1 = NbHttpHostManager.getTestHost(hostKeyNewLine)
        val host2 = NbHttpHostManager.getProductHost(hostKeyNewLine)
        // Both hosts must be non-empty; if either is missing, the scan config is used instead.
        if (host1.isNullOrEmpty() || host2.isNullOrEmpty()){
            // For example, "ebike" becomes "os_ebike" when not domestic.
            val hostKeyReal = getMappedKey(hostKey)
            val scanConfig = DynamicConfigManager.instance.getScanConfig()
            return scanConfig?.serverMap?.get(hostKeyReal)
        }else{
            return ServerHostConfig(host1,host2)
        }
    } catch(e: Exception) {
        e.printStackTrace()
        return null
    }
}

private fun getMappedKeyNew(orgKey:String):String{
    when(orgKey){
        "assisted_ebike_os"->return "assisted_ebike"
        "os_ebike"->return "ebike"
        "os_steeldust"->return "steeldust"
    }
    // Keys with no listed mapping pass through unchanged.
    return orgKey
}

private fun getMappedKey(orgKey: String):String{

    // Matching is by prefix, so any key beginning "assisted_ebike" collapses to one of these two
    // names.
    if (orgKey.startsWith("assisted_ebike")) {
        return if (!NBAppConfig.isDomestic) "assisted_ebike_os" else "assisted_ebike"
    }
    if (orgKey.startsWith("ebike")) {
        return if (!NBAppConfig.isDomestic)"os_ebike" else "ebike"
    }

    if (orgKey.startsWith("steeldust")) {
        return if (!NBAppConfig.isDomestic)"os_steeldust" else "steeldust"
    }
    if (orgKey.startsWith("orv")) {
        // "orv_os" has no entry in getMappedKeyNew, so it is never normalised back to "orv".
        return if (!NBAppConfig.isDomestic)"orv_os" else "orv"
    }
    return orgKey
}
