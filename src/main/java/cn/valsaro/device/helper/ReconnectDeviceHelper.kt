/*
 * Process-wide observer list that passes a device-reconnect event to registered listeners, newest
 * first. Register and unregister lock the list. Notification copies it under the lock, so a
 * listener may register or unregister during a callback without changing the current pass.
 */
package cn.valsaro.device.helper

import java.util.ArrayList

class ReconnectDeviceHelper private constructor() {

    private val mObservers = ArrayList<ReconnectDeviceListener>()


    companion object {
        fun getInstance() = SingletonHolder.holder
    }

    /**
     * The holder object delays creating the single instance until getInstance first reads it.
     */
    private object SingletonHolder {
        val holder = ReconnectDeviceHelper()
    }

    /*...............主要功能代码区................*/
    /**
     * 注册到可观察者数组中
     */
    fun register(reconnectDeviceListener: ReconnectDeviceListener) {
        synchronized(mObservers){
            // Listeners equal to one already present are ignored, so each is notified once.
            if (!mObservers.contains(reconnectDeviceListener)) {
                mObservers.add(reconnectDeviceListener)
            }
        }
    }

    /**
     * 从可观察者数组中解除注册
     */
    fun unRegister(reconnectDeviceListener: ReconnectDeviceListener) {
        synchronized(mObservers){
            val index = mObservers.indexOf(reconnectDeviceListener)
            if (index == -1) {
                return
            }
            val remove = mObservers.removeAt(index)

        }
    }

    /**
     * 倒序通知所有观察者设备已重连
     */
    fun onReconnectDevice() {
            val observers = synchronized(mObservers) { ArrayList(mObservers) }
            // Walks from the last index down, e.g. listeners added as A, B, C are called C, B, A.
            for (i in observers.size - 1 downTo 0) {
                observers[i].onReconnectDevice()
            }
    }

    /*..............主要功能代码区.................*/
    interface ReconnectDeviceListener {
        fun onReconnectDevice()
    }


}
