/*
 * A destination-picking screen for a device's dash navigation, built on DashNaviLocationActivity.
 * The companion's suspend open runs the launch checks, collects flags and an optional license into
 * one Bundle, and then either starts quick navigation or starts this activity through the private
 * open. The screen reads that Bundle back from its intent. In address-only mode, the chosen end
 * location goes back through the ResultReceiver passed in the intent and the screen closes.
 * Otherwise the route screen opens with the same extras.
 */
package cn.valsaro.device.motor.navi

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.nbnet.NetworkException
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.showToast
import cn.valsaro.device.dynamic.isSupportCruise
import cn.valsaro.device.dynamic.sub.dynamicIntent
import cn.valsaro.device.dynamic.viewHolder.showServiceExpiredAlertIfNeeded
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.viewHolder.isSupportCruise
import cn.valsaro.device.skipLicense
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.navi.NBNaviApi
import com.valsaro.logger.NBlog
import kotlinx.coroutines.launch

class MobileDashNaviLocationActivity : DashNaviLocationActivity(){
    companion object{
        private const val TAG = "MobileDashNaviLicense"
        const val EXTRA_RESULT_RECEIVER = "extra_result_receiver"

        /**
         * Builds the launch intent with dynamicIntent and merges any extras into it. It also
         * stores the receiver under EXTRA_RESULT_RECEIVER, which onOpenRouteActivity later reads
         * back from the intent.
         */
        private fun open(
            context: Context,
            deviceServerId: Int,
            deviceTag: String,
            extra: Bundle? = null,
            resultReceiver: ResultReceiver? = null
        ) {
            val intent = dynamicIntent(
                context,
                MobileDashNaviLocationActivity::class.java,
                deviceServerId,
                deviceTag,
                ""
            )
            extra?.let { intent.putExtras(it) }
            resultReceiver?.let { intent.putExtra(EXTRA_RESULT_RECEIVER, it) }
            context.startActivity(intent)
        }
        /**
         * Returns without launching anything when no device bean matches deviceTag or when the
         * service-expired alert is shown. The steps run in this order: engine dialog, license,
         * flags, then the launch.
         */
        suspend fun open(
            context: Context,
            deviceServerId: Int,
            deviceTag: String,
            supportChangeNaviType: Boolean,
            supportScreenCast: Boolean,
            extraData: Bundle? = null,
            fromShare: Boolean = false,
            onlyGetAddress: Boolean = false,
            onAddressResult: ((NBLocation) -> Unit)? = null
        ) {
            val deviceModel = DeviceManager.getDeviceBeanWithSn(deviceTag) ?: return
            if (showServiceExpiredAlertIfNeeded(context, deviceModel)) {
                return
            }
            // When extraData is given, that same Bundle is filled in, so the caller's object gains
            // the keys written below.
            val bundle = extraData ?: Bundle()
            bundle.putBoolean("extra_only_get_address", onlyGetAddress)
            val useActivityContext = context as? BaseActivity<*>
            if (supportScreenCast) {
                // When the helper returns true, this call ends after dismissing loading. The
                // lambda it receives calls open again with the same arguments and with screen cast
                // forced to true.
                val result = showMapNaviEngineSelectDialogIfNeeded(context, deviceModel) {
                    open(
                        context,
                        deviceServerId,
                        deviceTag,
                        supportChangeNaviType,
                        true,
                        bundle,
                        onlyGetAddress = onlyGetAddress,
                        onAddressResult = onAddressResult
                    )
                }
                if (result == true) {
                    useActivityContext?.dismissLoadingDialog()
                    return
                }
            }
            // A license is fetched only when the navi type can change or the app is overseas, and
            // skipLicense() is false. A null license aborts the launch; getLicense has already
            // shown a toast for that case.
            if (supportChangeNaviType || NBAppConfig.isOverseas) {
                if (!skipLicense()) {
                    val bundleMap = getLicense(context) ?: return
                    NBlog.i(
                        TAG,
                        "open: append license, bundleMap=${bundleMap.getString("license_map_name")}, supportChangeNaviType=$supportChangeNaviType, supportScreenCast=$supportScreenCast"
                    )
                    bundle.putAll(bundleMap)
                }
                bundle.putBoolean("support_change_navi_type", supportChangeNaviType)
            }
            if (supportScreenCast) {
                bundle.putBoolean("support_screen_cast", true)
            }
            // A null result from isQuickNaviEnable counts as disabled. The quick-navi bundle puts
            // the device id and tag first, then copies every key from bundle.
            if (fromShare && NaviSpManager.isQuickNaviEnable(deviceTag) == true) {
                val quickNaviBundle = Bundle().also {
                    it.putInt("device_server_id", deviceServerId)
                    it.putString("device_tag" , deviceTag)
                    it.putAll(bundle)
                }
                useActivityContext?.showLoadingDialog()
                NBlog.i(
                    TAG,
                    "open: start quick navi, bundleMap=${quickNaviBundle.getString("license_map_name")}, deviceTag=$deviceTag"
                )
                startQuickNavi(context, deviceModel, supportChangeNaviType, quickNaviBundle)
            } else {
                // The receiver is created only when a callback is supplied. Because its Handler is
                // null, onReceiveResult runs on whichever thread calls send. The callback fires
                // only for RESULT_OK with an NBLocation stored under "extra_return_address".
                val resultReceiver = onAddressResult?.let {
                    object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            if (resultCode == Activity.RESULT_OK) {
                                val address: NBLocation = resultData?.getSerializable(
                                    "extra_return_address"
                                ) as? NBLocation ?: return
                                it(address)
                            }
                        }
                    }
                }

                open(context, deviceServerId, deviceTag, bundle, resultReceiver)
            }
            // This runs after both branches, so it also closes the loading dialog that the
            // quick-navi branch opened before startQuickNavi.
            useActivityContext?.dismissLoadingDialog()
        }

        /**
         * The map defaults to the current navi manager's name. runCatching turns any exception
         * into a (bundle, error) pair, so one of the two is null. The loading dialog closes before
         * any toast appears. The method returns null on failure.
         */
        suspend fun getLicense(
            context: Context,
            map: String? = NBNaviApi.naviManager?.name,
            showLoading: Boolean = true
        ): Bundle? {
            NBlog.i(
                TAG,
                "getLicense: start, requestMap=$map, currentMap=${NBNaviApi.naviManager?.name}, showLoading=$showLoading"
            )
            val useActivityContext = context as? BaseActivity<*>
            if (showLoading) {
                useActivityContext?.showLoadingDialog()
            }
            val (bundle, error) = runCatching {
                getLicenceExtra(context, map)
            }.onFailure {
                NBlog.i(
                    TAG,
                    "getLicense: failed, requestMap=$map, currentMap=${NBNaviApi.naviManager?.name}",
                    it
                )
            }.fold({ it to null as? Throwable }) { null to it }
            if (showLoading) {
                useActivityContext?.dismissLoadingDialog()
            }

            // A null bundle can come from a thrown error or from getLicenceExtra returning null.
            // In the second case e is null and the toast shows only the base string.
            if (bundle == null) {
                val e = error?.let { convert(it, context) }
                var tip: String? = context.getString(R.string.project_screen_fail)
                // A NetworkException or ServerException with a message replaces the tip entirely.
                // Any other error appends its message in parentheses. For example, a converted
                // error with message "timeout" gives the base string followed by "(timeout)".
                when (e) {
                    is NetworkException, is ServerException -> {
                        if (e is Exception && e.message != null) {
                            tip = e.message
                        }
                    }
                    else -> tip += if (e != null) "(${e.message})" else ""
                }
                context.showToast(tip.orEmpty())
            } else {
                NBlog.i(
                    TAG,
                    "getLicense: success, requestMap=$map, bundleMap=${bundle.getString("license_map_name")}, hasLicense=${!bundle.getString("license").isNullOrEmpty()}"
                )
            }
            return bundle
        }
    }

    /**
     * The cruise button appears only when either support check returns exactly true and cruise
     * mode is not already running. The device check runs in lifecycleScope, so the button can
     * appear after the view is first shown.
     */
    override fun initView() {
        super.initView()
        mTitleBinding.tvTitle.text = getString(R.string.dash_navi_location_hint)
        lifecycleScope.launch {
            val currentDeviceBean = DeviceManager.getCurrentDeviceBean() ?: return@launch
            val isRunningCruise = CruiseModeActivity.isRunning()
            val isSupportCruise = mContext.isSupportCruise(currentDeviceBean.wnumber ?: "") == true
                    || currentDeviceBean.isSupportCruise() == true
            if (isSupportCruise && !isRunningCruise) {
                mTitleBinding.tvTitleRight.run {
                    text = getString(R.string.map_cruise)
                    setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cruise, 0, 0, 0)
                    // The click passes this screen's intent extras to cruise mode and finishes
                    // this screen from the callback.
                    setOnClickListener {
                        CruiseModeActivity.openWithPermission(this@MobileDashNaviLocationActivity,
                            intent.extras) {
                            finish()
                        }
                        this.trackButtonClick(btnName = "地图巡航")
                    }
                }
            }
        }
    }

    /**
     * In address-only mode, startLocation is ignored. Only endLocation is returned, and the screen
     * finishes even when no receiver is present.
     */
    override fun onOpenRouteActivity(startLocation: NBLocation?, endLocation: NBLocation) {
        if (intent.extras?.getBoolean("extra_only_get_address", false) == true) {
            val bundle = Bundle()
            bundle.putSerializable("extra_return_address", endLocation)
            (intent.getParcelableExtra<ResultReceiver>(EXTRA_RESULT_RECEIVER))?.send(Activity.RESULT_OK, bundle)
            finish()
        } else {
            // The route screen gets the same extras. Its receiver finishes this screen only when
            // the result code is 10010.
            DashNaviRouteActivity.open(this, startLocation, endLocation, extra = intent.extras,
                receiver = object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        super.onReceiveResult(resultCode, resultData)
                        if (resultCode == 10010) {
                            finish()
                        }
                    }
                }, clz = MobileDashNaviRouteActivity::class.java)
        }
    }
}
