/*
 * Adapts the Baidu map and navigation SDKs to the NBNaviManager contract: it reports which
 * Features are supported, builds view and client delegates, and hands out a POI search client. SDK
 * start-up is gated on privacy consent. init(context) stores the application context and creates
 * the location manager, but the SDKs only start once updatePrivacyAgree sets the flag and reruns
 * the private init. So init(context) must run before updatePrivacyAgree, which passes mContext to
 * the SDK, and before poiSearch, which dereferences locationManager with !!.
 */
package cn.valsaro.library.baidu.navi

import com.baidu.navisdk.util.common.LogUtils
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import cn.valsaro.library.baidu.BaiduLocationManager
import cn.valsaro.library.baidu.search.BaiduSearchClient
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NBNaviManager
import cn.valsaro.library.poisearch.NBMapPoiManager
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.common.SysOSUtil
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBaiduNaviManager
import com.baidu.navisdk.adapter.struct.BNaviInitConfig
import com.baidu.navisdk.util.common.LogUtil
import com.valsaro.logger.NBlog

class BaiduNaviManager : NBNaviManager {
    private val TAG = "BaiduNaviManager"
    private var locationManager: NBLocationManager? = null

    override val name: String
        get() = BAIDU

    override val showName: String
        get() = "百度"

    override val trafficLightFeatID: String
        get() = "baidu_navi_light"
    /**
     * Only these four features return true; every other Features value falls to false.
     */
    override fun isSupport(feat: Features): Boolean {
        return when (feat) {
            Features.Strategy,
            Features.Visual,
            Features.TrafficLine,
            Features.AdjustZoom -> true
            else -> false
        }
    }

    private var mContext: Context? = null
    override fun init(context: Context) {
        Log.d(TAG, "init: ")
        // Keeps the application context so the long-lived SDKs don't hold on to an Activity.
        mContext = context.applicationContext
        // Before privacy consent this only fetches the navi manager; updatePrivacyAgree calls it
        // again once consent is given.
        init()
        locationManager = BaiduLocationManager(mContext!!)
        // Turns off logging in both of the navi SDK's logging utilities.
        LogUtils.setLoggingEnabled(false)
        LogUtil.setLoggable(false)
    }

    /**
     * Starts false, so SDK initialization is deferred; only updatePrivacyAgree sets it, and
     * nothing clears it.
     */
    private var hasAgreePrivacy = false

    override fun getApprovalNumber(context: Context, str: String): Array<String> {
        return super.getApprovalNumber(context, str)
    }

    override fun setLicense(license: String) {
        // 百度不需要
    }

    /**
     * Each SDK is initialized only when consent was given and its own isInitialized/isInited check
     * is false, so repeated calls from init and updatePrivacyAgree start each one at most once.
     */
    private fun init() {
        if (hasAgreePrivacy) {
            if (!SDKInitializer.isInitialized()) {
                SDKInitializer.initialize(mContext)
                NBlog.i(TAG, "百度 Device ID：" + SysOSUtil.getDeviceID())
                // CruiserManager reads this coordinate type back to pick the coordinate type of
                // its LocationClient.
                SDKInitializer.setCoordType(CoordType.GCJ02)
            }
        }

        val manager = BaiduNaviManagerFactory.getBaiduNaviManager()
        if (hasAgreePrivacy) {
           if (!manager.isInited){
               val config = BNaviInitConfig.Builder()
                       .naviInitListener(object : IBaiduNaviManager.INaviInitListener{
                           override fun onAuthResult(status: Int, msg: String?) {
                               // A status of 0 means the key check passed; any other value is
                               // logged as a failure together with msg.
                               Log.d(TAG, if (0 == status) "key校验成功!" else "key校验失败, $msg")
                           }

                           override fun initStart() {
                               Log.d(TAG, "initStart: ")
                           }

                           override fun initSuccess() {
                               Log.d(TAG, "initSuccess")
                           }

                           override fun initFailed(errCode: Int) {
                               Log.d(TAG, "initFailed = $errCode")
                           }
                       })
                       .build()
               // The outcome is reported only through the listener above, which just logs it.
               manager.init(mContext,config)
           }
        }
    }

    override fun naviView(context: Context): IValsaroNaviView {
        return BaiduNaviViewDelegate(context).create()
    }

    override suspend fun getNaviClient(context: Context?, extra: Bundle?): IValsaroNavi {
        // Configures the shared delegate with the context and extra first, then builds the client
        // from it.
        BaiduNaviClientDelegate.setup(context, extra)
        return BaiduNaviClientDelegate.create()
    }

    override fun updatePrivacyAgree() {
        hasAgreePrivacy = true
        // Tells the map SDK about consent before init() runs, so the guarded initialize branch can
        // proceed.
        SDKInitializer.setAgreePrivacy(mContext, true)
        init()
    }

    override fun poiSearch(activity: FragmentActivity): NBMapPoiManager {
        // locationManager is set only in init(context), so calling this earlier throws; the
        // BaiduSearchClient object is re-initialized on every call.
        BaiduSearchClient.init(locationManager!!)
        return BaiduSearchClient
    }
}
