package cn.valsaro.library.amap.navi

import android.content.Context
import android.os.Bundle

import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NBNaviManager

import com.amap.api.maps.MapsInitializer

/**
 * Navigation backed by the AMap SDK. The license for navigation comes with the extra of
 * getNaviClient and is checked there by AMapNaviDelegate.
 */
class AMapNaviManager : NBNaviManager {
    private var mContext: Context? = null

    override val name: String
        get() = "amap"

    override val showName: String
        get() = "高德"

    override fun isSupport(feat: Features): Boolean = AMapNaviDelegate.isSupport(feat)

    override fun init(context: Context) {
        mContext = context.applicationContext
    }

    override suspend fun getNaviClient(context: Context?, extra: Bundle?): IValsaroNavi {
        AMapNaviDelegate.setup(context, extra)
        return AMapNaviDelegate
    }

    override fun naviView(context: Context): IValsaroNaviView {
        return AMapNaviViewDelegate(context)
    }

    override fun setLicense(license: String) {
        // 高德的 license 随 getNaviClient 的 extra 传入
    }

    override fun getApprovalNumber(context: Context, type: String): Array<String> {
        return cn.valsaro.library.amap.getApprovalNumber(context, type)
    }

    override fun updatePrivacyAgree() {
        MapsInitializer.updatePrivacyShow(mContext, true, true)
        MapsInitializer.updatePrivacyAgree(mContext, true)
    }
}
