/*
 * Serves the bundle manager's platform requests for this app. The two fetch methods return at
 * once: server calls run on a new Rx thread or an IO coroutine, and each result goes back to an
 * RNBundleManager callback carrying the caller's requestId. Analytics events and log lines are
 * passed straight on, and a failed forced-version lookup gives 0.
 */
package cn.valsaro.react

import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.react.bean.RNZipBean
import cn.valsaro.react.http.RNApi2Source
import cn.valsaro.tools.util.AppUtils

import com.valsaro.bundlemanager.BundleRequestResult
import com.valsaro.bundlemanager.RNBundleManager
import com.valsaro.bundlemanager.RNPlatformProvider
import com.valsaro.bundlemanager.UpdateStrategyResult
import com.valsaro.logger.NBlog

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NbPlatformProvider(private val context: Context) : RNPlatformProvider {
    /**
     * The server gets the module name, the app's version code and the installed bundle version.
     * Its reply can describe a full package and a delta from fromVersion, with sizes for both.
     */
    override fun bundleRequest(requestId: String, moduleName: String, currentVersion: Int, publicKey: String) {
        RNApi2Source.getRNZip(moduleName, AppUtils.getVersionCode(context), currentVersion)
                .subscribeOn(Schedulers.newThread())
                .subscribe(object : NbSubscriber<RNZipBean>() {
                    // Sets showErrorToast to false for this subscription only.
                    init {
                        showErrorToast = false
                    }

                    override fun onSuccess(desc: String, t: RNZipBean) {
                        RNBundleManager.callbackBundleRequestResult(BundleRequestResult(requestId,
                            true,
                            t.version,
                            t.url,
                            t.key,
                            t.iv,
                            t.fromVersion,
                            t.deltaUrl,
                            t.deltaKey,
                            t.deltaIv,
                            t.fullPkgSize,
                            t.deltaPkgSize))
                    }

                    // Runs the base subscriber's failure handling first, then reports failure with
                    // only the requestId.
                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                        RNBundleManager.callbackBundleRequestResult(BundleRequestResult(requestId,
                            false))
                    }
                })
    }

    override fun getUpdateStrategy(requestId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // An exception from the call or from reading response.data becomes a failed result, so
            // the callback below still runs.
            val result = try {

                val response =
                    RNApi2Source.getRNUpdateStrategy("Android", AppUtils.getVersionCode(context))
                val isSuccess = response.code == NbResponseCode.SUCCESS
                // On a non-success code, data is never read and the strategy is null.
                UpdateStrategyResult(requestId, isSuccess,
                    if (isSuccess) response.data.rnStrategyImmediately else null)
            } catch (e: Exception) {
                Log.d("ReactApplication", "getRNUpdateStrategy error: " + Log.getStackTraceString(e))
                UpdateStrategyResult(requestId, false, null)
            }
            RNBundleManager.callbackUpdateStrategyResult(result)
        }
    }

    override fun event(eventName: String, params: Map<String, Any>) {
        AnalyticsClient.track(eventName, params)
    }

    override fun getModuleForceVersion(moduleName: String): Int {
        // The elvis covers the whole try: a null lookup and a thrown exception both give 0.
        return try {
            ReactBundleManager.getModuleForceVersion(moduleName)
        } catch (e: Exception) {
            NBlog.i("ReactApplication", "getModuleForceVersion error: " + Log.getStackTraceString(e))
            0
        } ?: 0
    }

    override fun log(tag: String, msg: String) {
        NBlog.i(tag, msg)
    }

}
