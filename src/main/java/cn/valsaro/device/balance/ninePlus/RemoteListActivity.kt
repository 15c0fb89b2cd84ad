/*
 * Adds a remote-control view entry to the page configuration before the base list activity handles
 * it, and removes that same entry once the activity is destroyed.
 */
package cn.valsaro.device.balance.ninePlus

import cn.valsaro.device.dynamic.DynamicViewModels
import cn.valsaro.device.dynamic.sub.DynamicList2Activity
import cn.valsaro.library.bluetooth.dynamic.insertView
import cn.valsaro.library.bluetooth.dynamic.removeView
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig

class RemoteListActivity: DynamicList2Activity() {

    /**
     * Held in a field so the same object reference reaches both insertView and removeView.
     */
    private val remoteControlObj = DynamicViewModels.getJsonObject(DynamicViewModels.RemoteControl)

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        // Inserted before the super call so the entry is already in pageConfig when the base class
        // processes it.
        pageConfig.insertView(remoteControlObj)
        super.onConfigLoad(deviceConfig, pageConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPageConfig?.removeView(remoteControlObj)
    }
}
