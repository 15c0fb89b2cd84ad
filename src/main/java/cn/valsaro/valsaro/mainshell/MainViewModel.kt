/*
 * Keeps main-screen state: a discover hint that hides itself after a timer, a guide fetched once
 * per user and app version, and the selected tab index. setDiscoverHint starts or cancels the
 * timer coroutine in viewModelScope. fetchGuideData reads a preference flag, requests guide info
 * on the IO dispatcher, and posts the result to guideData.
 */
package cn.valsaro.valsaro.mainshell

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.valsaro.guide.GuideApiSource
import cn.valsaro.valsaro.guide.GuideTipsBean
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EncryptionUtils

import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    private var timerDown: Job? = null

    private val _isShowHint = MutableLiveData<Boolean>()
    val isShowDiscoverHint: LiveData<Boolean> get() = _isShowHint

    /**
     * Showing the hint restarts the countdown, so after two calls 5 s apart the hint hides 10 s
     * after the second call.
     */
    fun setDiscoverHint(isShow: Boolean) {
        if (isShow) {
            _isShowHint.value = isShow
            startTimerDown()
        } else {
            // Hiding runs in viewModelScope, and the timer is cancelled first so a pending
            // countdown cannot write false again later.
            viewModelScope.launch {
                if (timerDown?.isActive == true) {
                    timerDown?.cancel()
                }
                _isShowHint.value = false
            }
        }
    }

    private fun startTimerDown() {
        // Cancels any earlier countdown so that only one timer is active at a time.
        timerDown?.cancel()
        timerDown = viewModelScope.launch {
            delay(showDiscoverHintInterval)
            _isShowHint.value = false
        }
    }

    private val _guideData = MutableLiveData<GuideTipsBean?>()
    val guideData: LiveData<GuideTipsBean?> = _guideData

    fun clearGuideData() {
        _guideData.value = null
    }

    /**
     * Length of the countdown in milliseconds: 10 seconds.
     */
    private val showDiscoverHintInterval = 10_000L

    fun fetchGuideData() {
        val uid = (ProviderManager.getProvider(
            "/account/provider/account"
        ) as AccountProvider).getUID()
        // Returns without doing anything when there is no current device.
        val wnumber = DeviceManager.getCurrentDeviceBean()?.wnumber ?: return
        val versionName = AppUtils.getVersionName(BaseApplication.appContext)
        // The key is the hash of the uid and version name, so each user gets one request per app
        // version.
        val needShowKey = EncryptionUtils.md5("guide_request_${uid}_${versionName}")
        // If no preference store is available, the guide counts as not yet requested.
        val requested = SPManager.getDefPreference()?.get(needShowKey, false) ?: false
        if (requested) return

        viewModelScope.launch(Dispatchers.IO) {
            val body = GuideApiSource.getGuideInfo(wnumber)
            body.subscribe({
                val guideTipsBean = it.data
                if (guideTipsBean == null
                    || guideTipsBean.imageDetails.isNullOrEmpty()
                ) {
                    return@subscribe
                }

                val windowWidth = DisplayUtils.getWindowWidth(BaseApplication.appContext)
                val windowHeight = DisplayUtils.getWindowHeight(BaseApplication.appContext)
                guideTipsBean.calculateClosestImageDetail(windowWidth, windowHeight)

                // The "requested" flag is set only when a matching image detail exists, so an
                // empty response or a failed request leads to a new request next time.
                if (guideTipsBean.closestImageDetail != null) {
                    SPManager.getDefPreference()?.put(needShowKey, true)
                    // postValue is used because this callback can run off the main thread.
                    _guideData.postValue(guideTipsBean)
                }
                guideTipsBean.closestImageDetail?.imageUrlList?.forEach { url ->
                    runCatching {
                        Glide.with(BaseApplication.appContext)
                            .load(url)
                            .preload()
                    }
                }
            }, {
                LogUtils.e(it)
            })
        }
    }
    /**
     * Plain, non-observable field that the caller reads and writes directly.
     */
    var tabIndex = 0


}
