/*
 * Wraps another NBNaviManager and forwards each call to it unchanged, except getNaviClient. That
 * method also registers the returned client's icon methods as the shared callbacks that
 * NBNaviInfo's icon properties read.
 */
package cn.valsaro.library.navi

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

class NBNaviClientDelegate(val client: NBNaviManager) : NBNaviManager {
    override fun updatePrivacyAgree() {
        client.updatePrivacyAgree()
    }

    override suspend fun getNaviClient(
        context: Context?,
        extra: Bundle?
    ): IValsaroNavi {
        val naviClient = client.getNaviClient(context, extra)
        // Each callback is filled only while it is still null, so the first client obtained keeps
        // supplying icons. Calling resetCallback lets a later getNaviClient call register the new
        // client's methods; without a reset they are never replaced.
        if (turnIconCallback == null) {
            turnIconCallback = naviClient::getTurnIcon
        }
        if (customIconCallback == null) {
            customIconCallback = naviClient::getCustomTurnIcon
        }
        if (laneIconsCallback == null){
            laneIconsCallback = naviClient::getLaneIcons
        }
        if (intersectionIconCallback == null){
            intersectionIconCallback = naviClient::getIntersectionIcon
        }

        if(customLaneIconsCallback == null){
            customLaneIconsCallback = naviClient::getCustomLaneIcons
        }
        return naviClient
    }

    override fun naviView(context: Context): IValsaroNaviView {
        return client.naviView(context)
    }

    override fun poiSearch(activity: FragmentActivity) = client.poiSearch(activity)

    override fun init(context: Context) {
        client.init(context)
    }

    override fun setLicense(license: String) {
        client.setLicense(license)
    }

    override val name: String
        get() = client.name

    override val showName: String
        get() = client.showName

    override val trafficLightFeatID: String
        get() = client.trafficLightFeatID

    override fun isSupport(feat: Features): Boolean {
        return client.isSupport(feat)
    }

    override fun getApprovalNumber(context: Context, type: String): Array<String> {
        return client.getApprovalNumber(context, type)
    }
}
