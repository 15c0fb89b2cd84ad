/*
 * One NBKeyStore instance for the device module, bound to a fixed alias.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.keystore.NBKeyStore

object DeviceKeyStore: NBKeyStore("device_keystore_alias")
