/*
 * Keeps one shared sender that turns a MessageBean into JSON and sends its bytes as a P2P message
 * to the device last given to setConnectedDevice; nothing is sent until that device is set and
 * connected.
 */
package cn.valsaro.libwear.huawei

import cn.valsaro.libwear.MessageBean

import com.google.gson.Gson
import com.huawei.wearengine.device.Device
import com.huawei.wearengine.p2p.Message
import com.huawei.wearengine.p2p.P2pClient
import com.huawei.wearengine.p2p.SendCallback

class MessageClient private constructor() {

    companion object {

        //获取全局对象
        val instance = SingletonHolder.holder
    }

    /**
     * 单例全局持有对象
     */
    private object SingletonHolder {
        val holder = MessageClient()
    }

    /**
     * Obtained when the instance is created; sendMessage pairs it with the stored device.
     */
    private var p2pClient: P2pClient? = P2pClient.getInstance()

    private var device: Device? = null

    fun setConnectedDevice(device: Device?) {
        this.device = device
    }
    fun sendMessage(messageBean: MessageBean?) {
        if (device != null && device!!.isConnected) {
            val msg = Gson().toJson(messageBean)
            val messageBuild: Message.Builder = Message.Builder()
            val byte = msg.toByteArray()
            messageBuild.setPayload(byte)
            // Both callbacks are empty, so the send result and progress never reach callers.
            p2pClient!!.send(device, messageBuild.build(), object : SendCallback {
                override fun onSendResult(resultCode: Int) {
                }

                override fun onSendProgress(progress: Long) {
                }
            })
        }
    }
}
