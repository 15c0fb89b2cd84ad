/*
 * Contract a navigation provider implements. The default members report empty names, support no
 * features and return no approval numbers. poiSearch defaults to the current map client.
 */
package cn.valsaro.library.navi

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.poisearch.NBMapPoiManager

interface NBNaviManager {
    suspend fun getNaviClient(context: Context?, extra: Bundle?): IValsaroNavi

    fun naviView(context: Context): IValsaroNaviView

    /**
     * Throws NullPointerException when NBMap.mapClient is null, because of !!.
     */
    fun poiSearch(activity: FragmentActivity): NBMapPoiManager = NBMap.mapClient!!.poiSearch(activity)

    fun init(context: Context)

    fun setLicense(license: String)

    val name: String
        get() = ""

    val showName: String
        get() = ""

    val trafficLightFeatID: String
        get() = ""

    fun isSupport(feat: Features): Boolean = false

    fun getApprovalNumber(context: Context, type: String): Array<String> = emptyArray()

    fun updatePrivacyAgree()
}
