/*
 * Holds a callback type and an optional share platform, and flattens them into a Bundle. thirdType
 * is written only when a platform is set, mapped to codes 1 through 4, or 0 for any other
 * platform.
 */
package cn.valsaro.moment.manager

import android.os.Bundle

import cn.valsaro.support.share.SharePlatform

import java.io.Serializable

data class MomentCallback(var type: String) : Serializable {

    var sharePlatform: SharePlatform? = null

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("type", type)
        if (sharePlatform != null) {
            bundle.putInt("thirdType", getThirdType())
        }
        return bundle
    }

    private fun getThirdType():Int {
        return when(sharePlatform){
            SharePlatform.Wechat -> 1
            SharePlatform.WechatMoments -> 2
            SharePlatform.QQ -> 3
            SharePlatform.SinaWeibo -> 4
            else -> 0
        }

    }

}
