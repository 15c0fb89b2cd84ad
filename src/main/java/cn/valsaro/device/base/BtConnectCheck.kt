package cn.valsaro.device.base

import android.app.Dialog

/**
 * 蓝牙断开连接提示对话框 实现此接口
 */
interface BtConnectCheck {

    /**
     * 是否弹出 蓝牙断开连接提示 alert
     */
    var isAlertBtDisconnect: Boolean

    /**
     * 创建 蓝牙断开连接提示对话框, 由页面自行实现
     */
    fun createDisconnectDialog(): Dialog? {
        // The default supplies no dialog; pages that want one override this.
        return null
    }
}
