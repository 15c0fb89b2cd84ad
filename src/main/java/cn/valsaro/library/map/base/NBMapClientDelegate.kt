/*
 * Wraps another NBMapClient and forwards every interface member to it unchanged. The two manager
 * properties are read from the wrapped client on each access and are not cached. getApprovalNumber
 * and getDeviceId are forwarded as well, so the wrapped client's versions replace the interface
 * defaults of an empty array and null. The delegate keeps no state of its own.
 */
package cn.valsaro.library.map.base

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The wrapped client is a public property, so callers can reach it directly and bypass the
 * delegate.
 */
class NBMapClientDelegate(val client: NBMapClient) : NBMapClient {

    override fun dashNaviView(activity: FragmentActivity, boundViewId: Int, extra: Bundle?) =
            client.dashNaviView(activity, boundViewId, extra)

    /**
     * The deprecation is repeated so callers who go through the delegate still see the warning.
     */
    @Deprecated("请使用导航 SDK")
    override fun naviView(context: Context) = client.naviView(context)

    override fun naviRouteView(activity: FragmentActivity, boundViewId: Int, extra: Bundle?) =
            client.naviRouteView(activity, boundViewId, extra)

    override fun naviView(activity: FragmentActivity, boundViewId: Int, extra: Bundle?) =
            client.naviView(activity, boundViewId, extra)

    @Deprecated("请使用导航 SDK")
    override suspend fun getNaviClient(context: Context?, extra: Bundle?) =
            client.getNaviClient(context, extra)

    override fun mapView(context: Context) = client.mapView(context)

    override fun trackView(fragment: Fragment, boundViewId: Int, extra: Bundle): cn.valsaro.library.map.track.NBMapTrackView =
            client.trackView(fragment, boundViewId, extra)

    override fun trackView(activity: FragmentActivity, boundViewId: Int, extra: Bundle): cn.valsaro.library.map.track.NBMapTrackView =
            client.trackView(activity, boundViewId, extra)

    override fun trackResultView(
            activity: FragmentActivity,
            boundViewId: Int,
            extra: Bundle
    ): cn.valsaro.library.map.track.NBTrackResultView = client.trackResultView(activity, boundViewId, extra)

    /**
     * This is a getter, not a stored value, so it follows whatever manager the wrapped client
     * returns at the time.
     */
    override val locationManager get() = client.locationManager

    override fun init(context: Context) = client.init(context)

    override fun mapView(fragment: Fragment, boundViewId: Int, extra: Bundle) =
            client.mapView(fragment, boundViewId, extra)

    override fun mapView(activity: FragmentActivity, boundViewId: Int, extra: Bundle) =
            client.mapView(activity, boundViewId, extra)

    override fun poiSearch(activity: FragmentActivity) = client.poiSearch(activity)

    override val trackLocationManager get() = client.trackLocationManager

    override fun getApprovalNumber(ctx: Context, type: String): Array<String> {
        return client.getApprovalNumber(ctx, type)
    }

    override fun getDeviceId(ctx: Context): String? {
        return client.getDeviceId(ctx)
    }

    override fun updatePrivacyAgree() {
        client.updatePrivacyAgree()
    }

    /**
     * equals is not overridden, so two delegates around the same client print the same but compare
     * unequal.
     */
    override fun toString(): String {
        return "NBMapClientDelegate(client=$client)"
    }

}
