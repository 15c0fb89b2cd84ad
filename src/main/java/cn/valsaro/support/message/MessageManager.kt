package cn.valsaro.support.message

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider

/**
 * Keeps the unread count of the message center and tells the pages that show its dot. The count
 * comes from the message center page (notify); every change is sent on MessageEventFlow as a
 * MessageNumEvent.
 */
object MessageManager {

    private const val MESSAGE_CENTER_PAGE = "MessageCenter"

    var unreadNum: Int = 0
        private set

    /**
     * Hands the last known unread count to callback.
     */
    fun getMessageNum(callback: (Long) -> Unit) {
        callback(unreadNum.toLong())
    }

    /**
     * Stores a new unread count and sends it to the collectors of MessageEventFlow.
     */
    fun notify(num: Int) {
        unreadNum = num
        MessageEventFlow.tryEmit(MessageNumEvent(num))
    }

    fun getMessageNumAndNotify() {
        getMessageNum { notify(it.toInt()) }
    }

    /**
     * Opens the message center page; source names the page it was opened from.
     */
    fun toMessageCenter(source: String) {
        ProviderManager.getProvider<RNProvider>("/react/provider")
            .toRNPage(MESSAGE_CENTER_PAGE, mapOf("source" to source))
    }
}
