/*
 * Binds a device, identified by its serial number, to a third-party provider, and only provider
 * code 1 (WeChat) has a path that does any work. Status queries return through a success callback
 * that caches the result in map and tells registered listeners when the bound state flips. isBind
 * reads that cache before going to the network. bind gets a ticket and opens a WeChat mini-program
 * with it. unbind works only from a status that an earlier query has cached. Every failure message
 * is the localized failure text plus a short code in parentheses.
 */
package cn.valsaro.device.iot

import android.content.Context

import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.R
import cn.valsaro.device.iot.wechat.WechatIotBindActivity
import cn.valsaro.device.network.DeviceJava1ApiSource
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.support.business.WxMiniProgram
import cn.valsaro.support.business.assertWxInstalled

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

object IotClient {
    val PROVIDER_WECHAT = 1

    /**
     * CopyOnWriteArrayList lets a listener add or remove itself while notifications are being sent
     * without breaking the loop, and addIfAbsent keeps duplicates out.
     */
    internal val listeners = CopyOnWriteArrayList<IotListener>()
    /**
     * Holds the last successful status for each serial number. Only the queryBindStatus success
     * callback writes to it, and nothing here ever removes an entry.
     */
    internal val map = HashMap<String, IotDeviceStatus>()

    fun addListener(listener: IotListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: IotListener) {
        listeners.remove(listener)
    }

    suspend fun isBind(sn: String, provider: Int = PROVIDER_WECHAT): Boolean {
        // A cached entry is used without asking the server again. Any failure gives false instead
        // of throwing. For example, a cached status "2" with provider 1 returns true, while the
        // same status with a null provider returns false.
        val result = kotlin.runCatching {
            map[sn] ?: queryBindStatus(sn, provider)
        }.getOrNull()
        return result?.provider == provider && result.isBind()
    }

    suspend fun bind(context: Context, sn: String, vehicleType: Int, provider: Int = PROVIDER_WECHAT) {
        assertWxInstalled(context)
        // Suspends until the subscriber resumes it. The suffix codes are: 0 if the mini-program
        // did not open, 1 for a provider other than WeChat, 2 for a missing ticket, 3 for other
        // API errors, and for server errors the server's own code, or 4 if there is none.
        suspendCancellableCoroutine<Unit> { cont ->
            DeviceJava1ApiSource.wechatDeviceBindTicket(sn, vehicleType, provider)
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : NbSubscriber<IotDeviceTicket>() {
                    override fun onSuccess(desc: String, t: IotDeviceTicket) {
                        val ticket = t.deviceTicket
                        if (ticket != null) {
                            if (provider == PROVIDER_WECHAT) {
                                val success = WxMiniProgram.openBindDevice(context, ticket)
                                if (success) {
                                    cont.resume(Unit)
                                } else {
                                    cont.resumeWithException(bindGetError(context, "0"))
                                }
                            } else {
                                cont.resumeWithException(bindGetError(context, "1"))
                            }
                        } else {
                            cont.resumeWithException(bindGetError(context, "2"))
                        }
                    }

                    override fun onOtherError(p0: ApiException?) {
                        super.onOtherError(p0)
                        cont.resumeWithException(bindGetError(context, "3"))
                    }

                    override fun onServerError(p0: ServerException?) {
                        super.onServerError(p0)
                        // If the server sends no code, the message ends in "(4)".
                        val code = p0?.code ?: "4"
                        cont.resumeWithException(bindGetError(context, code))
                    }
                })
        }
    }

    private fun bindGetError(context: Context, suffix: String): Throwable {
        // For example, a missing ticket gives the localized bind-failed text followed by "(2)".
        return Throwable(context.getString(R.string.wechat_connection_bind_failed) + "(${suffix})")
    }

    /**
     * Works only from the cache, so queryBindStatus must already have succeeded for this serial
     * number. It throws IllegalStateException with suffix 1 if nothing is cached, 4 if the
     * provider is null or different, 3 if there is no provider device id, and 2 for a provider
     * other than WeChat, checked in that order.
     */
    fun unbind(context: Context, sn: String, provider: Int = PROVIDER_WECHAT) {
        val result = map[sn]

        val error = context.getString(R.string.moment_operation_failed)
        if (result == null) {
            throw IllegalStateException("${error}(1)")
        }
        if (result.provider == null || result.provider != provider) {
            throw IllegalStateException("${error}(4)")
        }
        val providerDeviceId = result.providerDeviceId
        if (providerDeviceId == null) {
            throw IllegalStateException("${error}(3)")
        }

        if (provider == PROVIDER_WECHAT) {
            WxMiniProgram.openUnbindDevice(context, providerDeviceId)
        } else {
            throw IllegalStateException("${error}(2)")
        }
    }

    suspend fun queryBindStatus(sn: String, provider: Int = PROVIDER_WECHAT): IotDeviceStatus {
        // Wraps the callback version for coroutines. A null response that comes with no throwable
        // becomes a "res null" error.
        return suspendCancellableCoroutine { cont ->
            queryBindStatus(sn, provider) { response, throwable ->
                if (response == null) {
                    cont.resumeWithException(throwable ?: Throwable("res null"))
                } else {
                    cont.resume(response)
                }
            }
        }
    }

    fun queryBindStatus(
        sn: String,
        provider: Int = PROVIDER_WECHAT,
        callback: ((IotDeviceStatus?, Throwable?) -> Unit)? = null
    ) {
        DeviceJava1ApiSource.wechatDeviceBindingStatus(sn, provider)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<IotDeviceStatus>() {
                override var showErrorToast: Boolean = false

                override fun onSuccess(desc: String, t: IotDeviceStatus) {
                    // A missing earlier entry counts as unbound. So a first query that returns
                    // bound notifies listeners, and a first query that returns unbound does not.
                    // Listeners receive the provider that was asked for, not t.provider.
                    val lastIsBind = map[sn]?.isBind() ?: false
                    map[sn] = t
                    if (lastIsBind != t.isBind()) {
                        listeners.forEach { l ->
                            l.onBindStatusChanged(sn, t.isBind(), provider)
                        }
                    }
                    // The callback runs after the cache update and the notifications, so callers
                    // already see the new entry in map.
                    callback?.invoke(t, null)
                }

                override fun onFailure(t: Throwable?) {
                    super.onFailure(t)
                    callback?.invoke(null, t)
                }
            })
    }

    fun navigateToBind(context: Context, sn: String, vehicleType: Int, provider: Int = PROVIDER_WECHAT) {
        // Any other provider is ignored without any feedback.
        if (provider == PROVIDER_WECHAT) {
            WechatIotBindActivity.open(context, sn, vehicleType)
        }
    }

    fun navigateToUnbind(context: Context, sn: String, provider: Int = PROVIDER_WECHAT) {
        if (provider == PROVIDER_WECHAT) {
            // Turns an exception from unbind into a toast with its message. The fixed fallback
            // text is used only when the message is null.
            kotlin.runCatching {
                unbind(context, sn, provider)
            }.exceptionOrNull()?.let { e ->
                context.showToast(e.message ?: "解绑失败")
            }
        }
    }
}
