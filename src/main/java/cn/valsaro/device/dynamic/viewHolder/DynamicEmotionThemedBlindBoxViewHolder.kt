/*
 * Shows an animated SVGA box icon on a device page and runs an open-box flow behind it. The view
 * is visible only while two flags are both true: mFirmwareSupport, set by onVisibleChange, and
 * mServerState, set once a status response has loaded its icon. On each ON_RESUME, request() asks
 * the configured server for status. The JSON is parsed into EmotionThemedBlindBoxData, its
 * animation resource directory is loaded, and updateView loads the opened or not-opened icon.
 * Tapping a not-opened icon requests REQUEST_TYPE_RESOURCE, which leads to a backend sync and the
 * card dialog; tapping an opened icon shows a paged history dialog.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutSvgaBinding
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.network.DeviceJava1ApiSource
import cn.valsaro.device.util.getBitmapByUrl
import cn.valsaro.device.widget.dialog.EmotionHistory
import cn.valsaro.device.widget.dialog.EmotionThemedBlindBoxDialog
import cn.valsaro.device.widget.dialog.EmotionThemedBlindBoxHistoryDialog
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.util.deleteAll

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.valsaro.logger.NBlog
import com.opensource.svgaplayer.SVGAImageView

import java.io.File

import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The binding is inflated with no parent by default, and its root is the view handed to the base
 * holder, so mBinding.svgaView is the icon inside that view.
 */
class DynamicEmotionThemedBlindBoxViewHolder(context: Context,
                                             config: SwitcherViewConfig,
                                             deviceId: Int,
                                             deviceTag: String,
                                             var mBinding: LayoutSvgaBinding = LayoutSvgaBinding.inflate(LayoutInflater.from(context), null, false),
) : BtDynamicViewHolderImpl<SwitcherViewConfig>(context, mBinding.root, config, deviceId, deviceTag) {

    /**
     * Rebuilt on every open; dismissing it triggers a fresh status request so the icon can switch
     * state.
     */
    var mEmotionThemedBlindBoxialog: EmotionThemedBlindBoxDialog? = null
    /**
     * Kept as a field because requestBlindBoxHistory pushes each page, or its error, into
     * whichever history dialog was built last.
     */
    var mEmotionThemedBlindBoxHistoryDialog: EmotionThemedBlindBoxHistoryDialog? = null

    /**
     * A path relative to AnimResource.dir, chosen in updateView from emotionStatus.
     */
    var boxIconSVGAFilePath = BOX_ICON_OPENED_FILE

    /**
     * Filled in init from the account provider and passed through uid.toLong() for both backend
     * calls, so it must hold a numeric id by then.
     */
    var uid = ""
    private val mGson = Gson()
    /**
     * Holds BOX_ICON_SHOW when the current user owns the device, otherwise "0". It is recomputed
     * on every request and sent as the isVehOwner parameter.
     */
    var isVehOwner = BOX_ICON_SHOW

    companion object {
        const val BOX_ICON_NOT_OPENED_FILE = "light/not_opened.svga"
        const val BOX_ICON_OPENED_FILE = "light/opened.svga"
        const val BOX_SVGA_CARD_FILE = "light/card.svga"

        /**
         * The emotionStatus value for an opened box. iconClick accepts only 1 and 2, and any other
         * status shows the error toast.
         */
        const val BOX_STATUS_OPEN = 2

        /**
         * Sent as the "type" parameter. A status request decides how the icon looks, while a
         * resource request leads straight into the opening flow.
         */
        const val REQUEST_TYPE_STATUS = 1
        const val REQUEST_TYPE_RESOURCE = 2

        /**
         * Also compared against blindBoxDisplayStatus, where "1" means the box should be
         * displayed.
         */
        const val BOX_ICON_SHOW = "1"

        const val TAG = "ETBBICON"
    }

    /**
     * Combined with mServerState by AND: with firmware true and server false the view stays GONE.
     */
    var mFirmwareSupport = false
    var mServerState = false

    /**
     * A re-entry lock, set in request() and cleared at the end of the coroutine or in
     * onRequestFinish when the URL matches.
     */
    var mRequesting = false

    init {
        // Hidden until both visibility flags become true.
        view.visibility = View.GONE

        uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
                .getUID()
    }

    override fun onVisibleChange(visible: Boolean) {
        Log.d(TAG, "onVisibleChange() called with: visible = $visible")

        // Only the firmware flag changes here. If mServerState is still false, for example before
        // any status response, the view stays GONE even when visible is true.
        mFirmwareSupport = visible

        Log.d(TAG, "mFirmwareSupport:" + visible + "   && mServerState:" + mServerState + " ," + (visible && mServerState))
        view.visibility = if (!mFirmwareSupport || !mServerState) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Each resume refreshes the status. A resume that arrives before onVisibleChange(true)
            // does nothing, because request() returns while mFirmwareSupport is false.
            Lifecycle.Event.ON_RESUME -> request()
            else -> {}
        }
    }

    private fun request(requestType: Int = REQUEST_TYPE_STATUS) {
        // These early returns happen before the lock is taken, so they leave mRequesting
        // unchanged.
        val deviceConfig = deviceConfig ?: return

        if (!mFirmwareSupport) return

        // The check and the set happen together on the calling thread, so a tap that arrives while
        // a resume request is in flight is dropped.
        if (mRequesting) return
        mRequesting = true

        // 计算 isVehOwner
        val device = getDeviceBean()
        isVehOwner = if (device != null && DeviceManager.isCurrentOwnerDevice(device)) BOX_ICON_SHOW else "0"
        // If the config has no server block, nothing is launched and mRequesting stays true until
        // onRequestFinish sees a matching URL.
        config.on?.server?.let { server ->
            coroutineScope().launch {
                // Passes the ownership flag and the request type. The four boolean flags go to
                // requestCacheException exactly as given.
                val response = server.requestCacheException(deviceConfig, deviceTag, mapOf(
                        "isVehOwner" to isVehOwner,
                        "type" to requestType
                ), true, true, false, false)
                // Null when there is no response, when success is false, or when there is no root
                // cache data.
                val succeed = response?.takeIf { it.success }?.getRootCacheData()
                Log.d(TAG, "request() called data:$succeed")

                if (succeed == null) {
                    Log.d(TAG, "request() called data is null")
                    return@launch
                } else if (succeed !is JSONObject) {
                    // A root that is not a JSON object is ignored apart from releasing the lock.
                    mRequesting = false
                } else {
                    try {
                        mGson.fromJson(succeed.toString(), EmotionThemedBlindBoxData::class.java)?.let { data ->
                            if (!TextUtils.isEmpty(data.motionEffectUrl)) {
                                getDeviceBean()?.let {
                                    // Downloads or reuses the animation bundle at motionEffectUrl
                                    // in the blind-box animation directory. updateView runs only
                                    // when a device bean exists and a resource comes back.
                                    AnimResourceManager.loadAnimResource(context, data.motionEffectUrl, true, true, getBlindBoxAnimationDir(DeviceApplication.context))?.let { resource ->
                                        updateView(data, resource, requestType)
                                    }
                                }
                            } else {
                                Log.e(TAG, "EmotionThemedBlindBoxData motionEffectUrl is empty")
                            }
                        }
                    } catch (e: Throwable) {
                        // A parse failure shows the generic error toast, and the lock is still
                        // released below.
                        Log.e(TAG, "Error parsing EmotionThemedBlindBoxData", e)
                        context.showToast(R.string.blindBox_abnomal_tips)
                    }
                }
                mRequesting = false
            }
        }
    }

    /**
     * Only a finished request whose URL equals this view's server URL releases the lock. Every
     * call is then passed on to the base class.
     */
    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, requestConfig: RequestConfig) {
        val url = config?.on?.server?.url
        if (url != null && url == requestConfig.url) {
            Log.d(TAG, "onRequestFinish: URL_API_BLIND_BOX_RESOURCE")

            // 服务端请求结束后解除请求锁
            mRequesting = false
        }
        super.onRequestFinish(deviceTag, deviceConfig, requestConfig)
    }

    /**
     * @param requestType REQUEST_TYPE_STATUS: 请求状态，REQUEST_TYPE_RESOURCE：请求资源
     */
    private fun updateView(
            emotionThemedBlindBoxData: EmotionThemedBlindBoxData,
            animResource: AnimResource,
            requestType: Int
    ) {
        Log.d(TAG, "updateView() called with: emotionThemedBlindBoxData = $emotionThemedBlindBoxData, animResource = $animResource")

        // Both the effect URL and the display status must be present before anything is shown.
        if (TextUtils.isEmpty(emotionThemedBlindBoxData.motionEffectUrl) ||
                TextUtils.isEmpty(emotionThemedBlindBoxData.blindBoxDisplayStatus)) {
            Log.d(TAG, "EmotionThemedBlindBoxData is invalid")
            context.showToast(R.string.blindBox_abnomal_tips)
            return
        }

        // Any display status other than "1", including "0", hides the icon.
        if (emotionThemedBlindBoxData.blindBoxDisplayStatus != BOX_ICON_SHOW) {
            Log.d(TAG, "updateView() called with: data.blindBoxDisplayStatus = ${emotionThemedBlindBoxData.blindBoxDisplayStatus}")
            view.visibility = View.GONE
            return
        }

        // An emotionStatus of 2 selects opened.svga; any other value, such as 1, selects
        // not_opened.svga.
        boxIconSVGAFilePath = if (emotionThemedBlindBoxData.emotionStatus == BOX_STATUS_OPEN) BOX_ICON_OPENED_FILE else BOX_ICON_NOT_OPENED_FILE

        val iconSVGAFile = File(animResource.dir, boxIconSVGAFilePath)
        NBlog.i(TAG, "setAnimResource: iconSVGAFile.exit = " + iconSVGAFile.exists())
        // 图标文件不存在时删除整个动画资源目录
        runCatching {
            if (!iconSVGAFile.exists()) {
                animResource.dir.deleteAll()
                return
            }
        }

        try {
            // The callback gets the SVGA view and the parsed video item once the file has loaded.
            mBinding.svgaView.loadFile(iconSVGAFile) { it, videoItem ->
                Log.d(TAG, "loadFile onComplete() called with: refImgView = $it, videoItem = $videoItem")
                val boxStatus = if (emotionThemedBlindBoxData.emotionStatus == BOX_STATUS_OPEN) "已拆开" else "未拆开"
                // In a resource response the click binding and visibility update are skipped; the
                // flow goes straight to opening the box.
                if (requestType == REQUEST_TYPE_RESOURCE) {
                    track("未拆开", emotionThemedBlindBoxData.emotionInfo)
                    openBlindBoxDialog(emotionThemedBlindBoxData, animResource, it)
                } else {
                    // A status response binds the tap handler to the current data, replacing it on
                    // every refresh.
                    it.safeClick {
                        iconClick(emotionThemedBlindBoxData, animResource, it, requestType)
                    }
                    // This is reached only after the display-status check above has passed, so the
                    // first branch runs: it sets mServerState, reports the show event and plays
                    // the icon from frame 0.
                    val firmwareSupport = emotionThemedBlindBoxData.blindBoxDisplayStatus == BOX_ICON_SHOW
                    if (firmwareSupport) {
                        mServerState = true
                        trackShowEvent(boxStatus, emotionThemedBlindBoxData.emotionInfo)
                        it.videoItem = videoItem
                        it.stepToFrame(0, true)
                    } else {
                        mServerState = false
                    }
                    Log.d(TAG, "mFirmwareSupport:" + mFirmwareSupport + "   && mServerState:" + mServerState + " ," + (mFirmwareSupport && mServerState))
                    // This is the same AND rule as in onVisibleChange, now applied with the fresh
                    // server flag.
                    view.visibility = if (!mFirmwareSupport || !mServerState) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        } catch (e: Throwable) {
            context.showToast(R.string.blindBox_abnomal_tips)
        }
    }

    private fun iconClick(
            emotionThemedBlindBoxData: EmotionThemedBlindBoxData,
            animResource: AnimResource,
            refImgView: SVGAImageView,
            requestType: Int
    ) {
        // Allows only status 1 (not opened) and 2 (opened). For example, 0 or 3 shows the error
        // toast.
        if (emotionThemedBlindBoxData.emotionStatus < 1 || emotionThemedBlindBoxData.emotionStatus >= 3) {
            context.showToast(R.string.blindBox_abnomal_tips)
            return
        }

        if (emotionThemedBlindBoxData.emotionStatus == BOX_STATUS_OPEN) {
            track("已拆开", emotionThemedBlindBoxData.emotionInfo)
            Log.d(TAG, "EmotionThemedBlindBoxData emotionStatus is opened")
            showHistoryDialog()
        } else {
            // Only a status-bound icon starts a resource request. Its response comes back through
            // updateView into openBlindBoxDialog.
            if (requestType == REQUEST_TYPE_STATUS) {
                request(REQUEST_TYPE_RESOURCE)
            }
        }
    }

    private fun openBlindBoxDialog(
            emotionThemedBlindBoxData: EmotionThemedBlindBoxData,
            animResource: AnimResource,
            refImgView: SVGAImageView,
    ) {
        // The card needs an image URL and a resource id. Without either, the error toast is shown
        // and nothing is sent to the backend.
        if (emotionThemedBlindBoxData.emotionInfo == null ||
                TextUtils.isEmpty(emotionThemedBlindBoxData.emotionInfo.imgUrl)
                || TextUtils.isEmpty(emotionThemedBlindBoxData.emotionInfo.resourceId)
        ) {
            context.showToast(R.string.blindBox_abnomal_tips)
            return
        }

        try {
            //提前加载弹框的图片
            Glide.with(context).asBitmap().load(emotionThemedBlindBoxData.emotionInfo.imgUrl).preload()
        } catch (e: Throwable) {
        }


        requestOpen(emotionThemedBlindBoxData, refImgView, animResource)
    }

    private fun requestOpen(
            emotionThemedBlindBoxData: EmotionThemedBlindBoxData,
            refImgView: SVGAImageView,
            animResource: AnimResource
    ) {
        // Runs on IO because getBitmapByUrl fetches the card image before any backend call.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var bitmap: Bitmap? = null
                emotionThemedBlindBoxData.emotionInfo?.imgUrl?.let { getBitmapByUrl(context, it) }?.apply {
                    bitmap = this
                }

                // If no bitmap could be loaded, the flow stops here with no sync and no dialog.
                bitmap?.let { bm ->
                    withContext(Dispatchers.Main) {
                        // The status sync with the backend must succeed before the dialog opens.
                        // If it fails, the toast is shown and the box is not displayed as opened.
                        emotionThemedBlindBoxData.emotionInfo?.resourceId?.apply {
                            DeviceJava1ApiSource.syncBlindBoxStatus(deviceTag, uid.toLong(), this)
                                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                                    .subscribe(object : NbSubscriber<Any?>() {
                                        override fun onSuccess(desc: String, t: Any?) {
                                            showBlindBoxDialog(refImgView, emotionThemedBlindBoxData, animResource, bm)
                                        }

                                        override fun onFailure(error: Throwable?) {
                                            super.onFailure(error)
                                            context.showToast(R.string.blindBox_abnomal_tips)
                                        }
                                    })
                        }
                    }
                }
            } catch (e: Throwable) {
                context.showToast(R.string.blindBox_abnomal_tips)
            }
        }
    }

    private fun showBlindBoxDialog(
            refImgView: SVGAImageView,
            emotionThemedBlindBoxData: EmotionThemedBlindBoxData,
            animResource: AnimResource,
            bp: Bitmap
    ) {
        try {
            // Stops the icon animation so it does not keep playing under the card dialog.
            if (refImgView.isAnimating) {
                refImgView.stopAnimation()
            }

            // The dialog gets the resource id, the card.svga file from the same resource directory
            // and the downloaded bitmap. Its dismiss callback calls request() with the status
            // type.
            mEmotionThemedBlindBoxialog = EmotionThemedBlindBoxDialog.Builder(context)
                    //设置弹框对应的资源id
                    .resourceId(emotionThemedBlindBoxData.emotionInfo?.resourceId)
                    //设置卡片的SVGA动画
                    .setSVGAFile(File(animResource.dir, BOX_SVGA_CARD_FILE))
                    //设置卡片的图片
                    .setDynamicBitmap_2(bp)
                    .setOnDismissCallBack {
                        //弹框消失以后，重新请求状态
                        request()
                    }
                    .build()
            if (!mEmotionThemedBlindBoxialog!!.isShowing) {
                mEmotionThemedBlindBoxialog!!.show()
            }
        } catch (e: Throwable) {
            context.showToast(R.string.blindBox_abnomal_tips)
        }
    }

    private fun showHistoryDialog() {
        try {
            // The dialog pulls its pages through requestBlindBoxHistory with the page number and
            // size it chooses.
            mEmotionThemedBlindBoxHistoryDialog = EmotionThemedBlindBoxHistoryDialog.Builder(context)
                    .setRequestBlindBoxHistoryMethod { page, size -> requestBlindBoxHistory(page, size) }
                    .setOnDismissCallback { }
                    .build()
            if (!mEmotionThemedBlindBoxHistoryDialog!!.isShowing) {
                mEmotionThemedBlindBoxHistoryDialog?.show()
            }
        } catch (e: Throwable) {
            context.showToast(R.string.blindBox_abnomal_tips)
        }
    }

    /**
     * Reports a click event. Nothing is sent when emotionInfo or its resourceId is null, and any
     * exception is only logged.
     */
    fun track(btnState: String, emotionInfo: EmotionInfo?) {
        try {
            if (emotionInfo == null) return
            val resourceId = emotionInfo.resourceId ?: return
            AnalyticsClient.track(
                    "click",
                    mapOf(
                            "pg_id" to "dev",
                            "obj_id" to "按钮",
                            "bb_id" to resourceId,
                            "tit_nm" to "拆开盲盒",
                            "btn_nm" to "情绪盲盒",
                            "btn_sts" to btnState
                    )
            )
        } catch (e: Throwable) {
            Log.e(TAG, "blind box track  onFailure ")
        }
    }

    //上报情绪盲盒按钮展示事件
    fun trackShowEvent(btnState: String, emotionInfo: EmotionInfo?) {
        // Reports the icon's show event with the opened or not-opened label. It is skipped when
        // there is no emotionInfo or resourceId.
        if (emotionInfo != null) {
            emotionInfo.resourceId?.let {
                AnalyticsClient.track(
                        "show",
                        mapOf(
                                "pg_id" to "dev",
                                "obj_id" to "按钮",
                                "btn_nm" to "情绪盲盒",
                                "bb_id" to it,
                                "btn_sts" to btnState
                        )
                )
            }
        }
    }

    /**
     * The results reach the dialog on the main thread. If no history dialog has been built, both
     * success and failure are dropped.
     */
    fun requestBlindBoxHistory(currentPageNum: Int, pageSize: Int) {
        Log.d(TAG, "requestBlindBoxHistory() called")
        DeviceJava1ApiSource.getBlindBoxHistory(deviceTag, uid.toLong(), currentPageNum, pageSize)
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : NbSubscriber<EmotionHistory>() {
                    override fun onSuccess(desc: String, t: EmotionHistory) {
                        val historyList = t.list
                        Log.d(TAG, "requestBlindBoxHistory() called with: historyList = $historyList")
                        // The page list is copied into a new mutable list before it is handed to
                        // the dialog adapter.
                        mEmotionThemedBlindBoxHistoryDialog?.setAdapterData(historyList.toMutableList())
                    }

                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                        mEmotionThemedBlindBoxHistoryDialog?.setRequestException(error)
                    }
                })
    }
}
