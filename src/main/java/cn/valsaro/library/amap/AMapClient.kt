/*
 * Supplies AMap-backed implementations of the NBMapClient operations: map, track, navigation and
 * route views, POI search, location managers, privacy consent, device id and approval numbers.
 * Most views are fragments obtained through the private create extension. It looks each one up by
 * a fixed tag in the host's FragmentManager and adds a new one only when no fragment of the
 * expected type is found, so repeated calls on the same host return the same instance. The
 * location managers read NBMap.context and throw when it is null.
 */
package cn.valsaro.library.amap

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.valsaro.library.amap.location.AMapLocationManager
import cn.valsaro.library.amap.location.AMapSystemLocationManager
import cn.valsaro.library.amap.navi.AMapNaviFragment
import cn.valsaro.library.amap.navi.AMapNaviRouteFragment
import cn.valsaro.library.amap.poi.AMapPoiManager
import cn.valsaro.library.amap.track.AMapTrackFragment
import cn.valsaro.library.amap.track.AMapTrackResultFragment
import cn.valsaro.library.amap.view.AMapViewDelegate
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.base.NBMapClient
import cn.valsaro.library.map.base.NBMapView
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.map.navi.NBMapNaviRouteView
import cn.valsaro.library.map.navi.NBMapNaviView
import cn.valsaro.library.map.track.NBMapTrackView
import cn.valsaro.library.map.track.NBTrackResultView
import cn.valsaro.library.map.view.IValsaroMapView
import cn.valsaro.library.map.view.IValsaroNavi
import cn.valsaro.library.map.view.IValsaroNaviView
import cn.valsaro.library.poisearch.NBMapPoiManager

import com.amap.api.maps.MapsInitializer
import com.amap.api.navi.AMapNavi

import java.io.File

class AMapClient : NBMapClient {
    override fun init(context: Context) {
        copyStyle(context)
    }

    override fun mapView(context: Context): IValsaroMapView {
        return AMapViewDelegate(context)
    }

    /**
     * Chooses the night or day variant of both style files from isNightMode and passes only the
     * ones missing from the cache dir to copyAssetFile, using each file's name and absolute path.
     * A file that already exists is never overwritten. For example, in night mode with
     * style_dark.data present and style_extra_dark.data absent, only the extra file is copied.
     */
    private fun copyStyle(context: Context) {
        val cacheDir = context.cacheDir
        val file = if (context.isNightMode()) {
            File(cacheDir, "style_dark.data")
        } else {
            File(cacheDir, "style.data")
        }
        val extraFile = if (context.isNightMode()) {
            File(cacheDir, "style_extra_dark.data")
        } else {
            File(cacheDir, "style_extra.data")
        }
        val copyList = mutableListOf<File>()
        if (!file.exists()) {
            copyList.add(file)
        }
        if (!extraFile.exists()) {
            copyList.add(extraFile)
        }
        if (copyList.isNotEmpty()) {
            copyList.forEach {
                copyAssetFile(context, it.name, it.absolutePath)
            }
        }
    }

    /**
     * A fragment host uses its childFragmentManager, so the map fragment is nested inside that
     * fragment rather than the activity.
     */
    override fun mapView(fragment: Fragment, boundViewId: Int, args: Bundle): NBMapView {
        return mapView(fragment.childFragmentManager, boundViewId, args)
    }

    override fun mapView(activity: FragmentActivity, boundViewId: Int, args: Bundle): NBMapView {
        return mapView(activity.supportFragmentManager, boundViewId, args)
    }

    override fun trackView(activity: FragmentActivity, boundViewId: Int, args: Bundle): NBMapTrackView {
        // The activity and fragment overloads share the tag, so each FragmentManager holds at most
        // one track fragment added through create.
        return activity.supportFragmentManager.create<NBMapTrackView>(boundViewId, args, "AMapTrackFragment") {
            AMapTrackFragment()
        }
    }

    override fun trackView(fragment: Fragment, boundViewId: Int, args: Bundle): NBMapTrackView {
        return fragment.childFragmentManager.create<NBMapTrackView>(boundViewId, args, "AMapTrackFragment") {
            AMapTrackFragment()
        }
    }

    override fun trackResultView(activity: FragmentActivity, boundViewId: Int, args: Bundle): NBTrackResultView {
        return activity.supportFragmentManager.create<NBTrackResultView>(boundViewId, args, "AMapTrackResultFragment") {
            AMapTrackResultFragment()
        }
    }

    override fun naviRouteView(activity: FragmentActivity, boundViewId: Int, args: Bundle?): NBMapNaviRouteView {
        return activity.supportFragmentManager.create<NBMapNaviRouteView>(boundViewId, args, "AMapNaviRouteFragment") {
            AMapNaviRouteFragment()
        }
    }

    override fun poiSearch(activity: FragmentActivity): NBMapPoiManager {
        return AMapPoiManager(activity)
    }

    override fun naviView(context: Context): IValsaroNaviView {
        TODO("Not yet implemented")
    }

    override fun naviView(
        activity: FragmentActivity,
        boundViewId: Int,
        args: Bundle?
    ): NBMapNaviView {
        return activity.supportFragmentManager.create<NBMapNaviView>(
            boundViewId,
            args,
            "AMapNaviFragment"
        ) {
            AMapNaviFragment()
        }
    }

    override suspend fun getNaviClient(context: Context?, extra: Bundle?): IValsaroNavi {
        TODO("Not yet implemented")
    }

    override fun dashNaviView(
        activity: FragmentActivity,
        boundViewId: Int,
        args: Bundle?
    ): NBMapNaviView {
        TODO("已废弃")
    }

    private fun mapView(
        fragmentManager: FragmentManager,
        boundViewId: Int,
        args: Bundle
    ): NBMapView {
        // Uses the "map" tag and calls clear() on whichever view is returned, whether it was
        // reused or newly created.
        return fragmentManager.create<NBMapView>(boundViewId, args, "map") { AMapBaseFragment() }.apply { clear() }
    }

    // Reuses the fragment registered under the tag, or adds a new one created by the creator
    private inline fun <reified T> FragmentManager.create(
        boundViewId: Int,
        args: Bundle?,
        tag: String,
        creator: () -> Fragment,
    ): T {
        // A null result and a fragment under this tag that is not a T both take the branch that
        // creates and adds a new fragment.
        val fragment = findFragmentByTag(tag)
        if (fragment !is T) {
            val f = creator()
            // Arguments reach only newly created fragments. A reused fragment keeps the arguments
            // it was first given.
            f.arguments = args
            // commitAllowingStateLoss schedules the transaction instead of running it, so the
            // fragment returned below may not be attached or have a view yet. It also permits
            // committing after the host's state is saved.
            beginTransaction()
                .add(boundViewId, f, tag)
                .commitAllowingStateLoss()
            // The cast throws ClassCastException if the creator returns a fragment that does not
            // implement T.
            return f as T
        }
        return fragment
    }

    /**
     * Each access builds a new manager instead of caching one. The !! throws NullPointerException
     * when NBMap.context has not been set.
     */
    override val locationManager: NBLocationManager get() {
        return AMapLocationManager(NBMap.context!!)
    }

    override val trackLocationManager: NBLocationManager get() {
        return AMapSystemLocationManager(NBMap.context!!)
    }

    /**
     * Tells the SDK that the privacy notice was shown and then that it was agreed to, passing
     * NBMap.context as it is.
     */
    override fun updatePrivacyAgree() {
        val context = NBMap.context
        MapsInitializer.updatePrivacyShow(context, true, true)
        MapsInitializer.updatePrivacyAgree(context, true)
    }

    override fun getDeviceId(context: Context): String {
        return AMapNavi.getDeviceId(context)
    }

    override fun getApprovalNumber(context: Context, type: String): Array<String> {
        // The fully qualified name calls the top-level function with the same name and parameters,
        // not this member, which would recurse.
        return cn.valsaro.library.amap.getApprovalNumber(context, type)
    }


}
