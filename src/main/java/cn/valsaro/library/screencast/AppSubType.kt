/*
 * Lists the subtype codes of application packets the phone sends back.
 * FrameSender.onAPPPktReceived turns each one into a status callback or heartbeat handling.
 */
package cn.valsaro.library.screencast

interface AppSubType {
    companion object {
        /**
         * 丢包统计
         */
        const val PKT_APP_LOSS_PKT = 1
        /**
         * 手机返回下一个应发送帧的index
         */
        const val PKT_APP_CHANGE_FRAME = 2
        /**
         * 手机返回平均码率
         */
        const val PKT_APP_CHANGE_BIT = 3

        /**
         * 模式切换通知
         */
        const val PKT_APP_CHANGE_MODE = 4

        /**
         * 监控心跳
         */
        const val PKT_APP_HEART_BEAT = 5
    }
}
