/*
 * Requests the invite page configuration through InviteApiNewSource with the NBSchedulers
 * transformer applied, then hands the JSON result to an optional callback.
 */
package cn.valsaro.support.invite

import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.exception.ServerException
import com.google.gson.JsonObject

object InviteManager {

    /**
     * 查询邀请页配置
     */
    fun getInviteConfig(callback: ((JsonObject) -> Unit)? = null) {
        InviteApiNewSource.getInviteConfig().compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<JsonObject>() {
                override fun onSuccess(msg: String, result: JsonObject) {
                    callback?.invoke(result)
                }

                // Server errors are ignored, so only onSuccess ever invokes the callback.
                override fun onServerError(error: ServerException?) {
                }
            })
    }
}
