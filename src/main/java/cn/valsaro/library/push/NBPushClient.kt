/*
 * Chooses a push backend at runtime. init stores the application and receiver, reads a class name
 * from the app's manifest meta-data under MF_PLATFORM_NAME, instantiates it by reflection and
 * forwards init to it. updateRegisterId does nothing until a client exists.
 */
package cn.valsaro.library.push

import android.app.Application
import android.content.pm.PackageManager

object NBPushClient : PushClient {

    var pushClient: PushClient? = null

    private var context: Application? = null

    private var receiver: PushClient.PushReceiver? = null


    override fun init(context: Application, receiver: PushClient.PushReceiver) {
        this.context = context
        this.receiver = receiver

        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(MF_PLATFORM_NAME)?.run {
            pushClient = getClient(this)
            pushClient?.init(context, receiver)
        }

    }

    override fun updateRegisterId() {
        pushClient?.updateRegisterId()
    }

    /**
     * Any exception, such as a missing class or one that is not a PushClient, is printed and
     * yields null; the local pushClient shadows the property.
     */
    private fun getClient(platform: String): PushClient? {
        var pushClient: PushClient? = null
        try {
            Class.forName(platform).run {
                getDeclaredConstructor().run {
                    isAccessible = true
                    pushClient = newInstance() as PushClient
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pushClient
    }
}
