/*
 * Shows a rotating tips card whose tips come from one of two groups, chosen by whether Bluetooth
 * is connected. onRequestFinish parses the server response for this card's key, drops tips older
 * than a stored close time, and passes the result to startLoopShowGuideTips. That method shows or
 * hides the card and replaces the GuideTipCallback. showGuideTips picks the tip at a given index
 * and fills the title, and taps on the card or icon open web pages. The close dialog sets
 * mIsClosedByUser, which keeps the card hidden until a later response brings tips for the current
 * state.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.config.trackCardShow
import cn.valsaro.device.dynamic.config.trackNewClickEvent
import cn.valsaro.device.helper.CloseDynamicCardHelper
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.lib.imageloder.ImageLoader
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class DynamicBleGuideTipsViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) :
    BtDynamicViewHolderImpl<CommonViewConfig>(
        context,
        LayoutInflater.from(context)
            .inflate(cn.valsaro.device.R.layout.layout_detail_banner_guide_tip, null),
        config,
        attachDeviceServerId,
        attachDeviceTag
    ) {

    /**
     * Last tip list accepted by startLoopShowGuideTips; it is reused on resume and on connection
     * changes, and checked by updateVisible.
     */
    private var mGuideTipList: GuideTipBean? = null
    /**
     * Tip now shown; its jumpUrl and parentJumpUrl drive the card and icon taps.
     */
    private var mCurrentGuideTipItemBean: GuideTipItemBean? = null
    private val icon = view.findViewById<ImageView?>(cn.valsaro.device.R.id.ivIcon)
    private val title = view.findViewById<TextView?>(cn.valsaro.device.R.id.tvTitle)
    /**
     * Only one callback is kept, since startLoopShowGuideTips stops the old one before building a
     * new one.
     */
    private var guideCallback: GuideTipCallback? = null
    /**
     * Set by either dialog button; it hides the card through startLoopShowGuideTips and
     * updateVisible until onRequestFinish gets tips for the current Bluetooth state.
     */
    private var mIsClosedByUser = false
    private var close = view.findViewById<ImageView?>(cn.valsaro.device.R.id.ivClose)?.apply {
        this.setOnClickListener {
            this@DynamicBleGuideTipsViewHolder.trackNewClickEvent(mapOf("obj_id" to "TIPS", "btn_nm" to "关闭"))
            NbAlertDialog.Builder(context)
                .setPositiveButton(cn.valsaro.device.R.string.next_reminders_open) { _, _ ->
                    trackCustomEventName(
                        "veh_close_confirm_click",
                        "下次打开提醒",
                        this@DynamicBleGuideTipsViewHolder.getDeviceBean()
                    )
                    guideCallback?.stopLoopShowGuideTips()
                    view.visibility = View.GONE
                    mIsClosedByUser = true
                }.setNegativeButton(cn.valsaro.device.R.string.no_more_reminders) { _, _ ->
                    trackCustomEventName(
                        "veh_close_confirm_click",
                        "不再提醒",
                        this@DynamicBleGuideTipsViewHolder.getDeviceBean()
                    )
                    guideCallback?.stopLoopShowGuideTips()
                    view.visibility = View.GONE
                    mIsClosedByUser = true
                    // Only this button stores the close time; onRequestFinish then keeps just tips
                    // whose updateTime is at or after it, so tips that existed when the user chose
                    // this stay hidden.
                    CloseDynamicCardHelper.setTipsCardCloseTimestamp(
                        deviceTag,
                        System.currentTimeMillis()
                    )
                }.create()
                .show()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        this.trackCardShow(mapOf("cd_nm" to "TIPS"))
    }

    init {
        this.view.setOnClickListener {
            this@DynamicBleGuideTipsViewHolder.trackCardClick(mapOf("cd_nm" to "TIPS"))
            val cardName = mCurrentGuideTipItemBean?.content ?: ""
            this@DynamicBleGuideTipsViewHolder.trackCardClick(mapOf("obj_id" to "TIPS", "btn_nm" to "详情", "cd_nm" to cardName))
            // With no current tip, or an empty jumpUrl, the tap only records the click events.
            val jumpUrl = mCurrentGuideTipItemBean?.jumpUrl ?: return@setOnClickListener
            if (jumpUrl.isEmpty()) return@setOnClickListener
            NbH5UrlHelper.toWeb(jumpUrl, false)
        }

        this.icon?.setOnClickListener {
            // The icon opens the group link that showGuideTips copies onto the item, not the
            // item's own link.
            val parentJumpUrl = mCurrentGuideTipItemBean?.parentJumpUrl ?: return@setOnClickListener
            if (parentJumpUrl.isEmpty()) return@setOnClickListener
            NbH5UrlHelper.toWeb(parentJumpUrl, false)
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Reacts only to the response whose cache key matches this card's configured responseKey;
        // a null key never matches.
        if (config.cacheKey != null && config.cacheKey == this.config.serverValue?.responseKey) {

            // The stored time is in milliseconds and is divided to seconds to compare with
            // updateTime. For example, 5000 ms gives 5, so an item with updateTime 4 is dropped
            // and one with 5 is kept. A value of 0 or less turns the filter off.
            val updateTimestamp = CloseDynamicCardHelper.getTipsCardCloseTimestamp(deviceTag)/1000

            try {
                val data = config.response?.getRootCacheData()?.toString()
                val bean = CommonViewConfig.GSON.fromJson(data.toString(), GuideTipBean::class.java) ?: return

                // A group that is missing from the response gets an empty link and a null list,
                // which isGuideTipListEmpty treats as empty.
                val disConnectBleAlertInfo = GuideTipBLeItemBean(bean.bleOn?.jumpUrl ?: "", bean.bleOn?.list?.filter {
                    if(updateTimestamp > 0){
                        return@filter it.updateTime >= updateTimestamp
                    }
                    return@filter true
                })

                val connectBleAlertInfo = GuideTipBLeItemBean(bean.bleOff?.jumpUrl ?: "", bean.bleOff?.list?.filter {
                    if(updateTimestamp > 0){
                        return@filter it.updateTime >= updateTimestamp
                    }
                    return@filter true
                })


                val newBean = GuideTipBean(disConnectBleAlertInfo, connectBleAlertInfo)

                coroutineScope().launch {
                    // A new non-empty list for the current Bluetooth state undoes an earlier user
                    // close; an empty one leaves the close flag as it was.
                    if (!isGuideTipListEmpty(newBean)) {
                        mIsClosedByUser = false
                    }
                    // Posting to the view queues the view changes on the UI thread.
                    this@DynamicBleGuideTipsViewHolder.view.post {
                        startLoopShowGuideTips(newBean)
                    }
                }

            } catch (e: Exception) {
                // Parse failures are printed and otherwise ignored, so the previous tips stay in
                // place.
                e.printStackTrace()
            }
        }
    }

    override fun updateVisible(value: Any?) {
        // The base visibility is used only when there are tips for the current state and the user
        // has not closed the card; otherwise it is forced to false.
        if (!isGuideTipListEmpty(mGuideTipList) && !mIsClosedByUser) {
            super.updateVisible(value)
        } else {
            super.updateVisible(false)
        }
    }

    private fun isGuideTipListEmpty(guideTipList: GuideTipBean?): Boolean {
        if (guideTipList == null) {
            return true
        }
        // Only the group for the current Bluetooth state counts, so a list with tips only in
        // bleOff is empty while connected.
        val isEmpty = if (isBleConnected) {
            guideTipList.bleOn?.list.isNullOrEmpty()
        } else {
            guideTipList.bleOff?.list.isNullOrEmpty()
        }
        return isEmpty
    }

    private fun startLoopShowGuideTips(guideTipList: GuideTipBean?) {
        val context = this.context
        // Returns before touching any views when the hosting activity is finishing or destroyed.
        if (context is Activity) {
            if (context.isFinishing) return
            if (context.isDestroyed) return
        }
        // Stops the previous loop first, so each call leaves at most one callback active.
        guideCallback?.stopLoopShowGuideTips()

        if (mIsClosedByUser || guideTipList == null) {
            view.visibility = View.GONE
            return
        }
        if (isGuideTipListEmpty(guideTipList)) {
            view.visibility = View.GONE
            return
        }
        this.mGuideTipList = guideTipList
        // The icon path is resolved in the lifecycle scope, and the image is loaded into icon only
        // when a path is found.
        config.icon?.let {
            lifecycleOwner.lifecycleScope.launch {
                DynamicConfigManager.getInstance().getAssetPath(deviceId, it)?.let { it1 ->
                    ImageLoader.with(context).load(it1).into(icon)
                }
            }
        }
        view.visibility = View.VISIBLE

        // The callback holds this holder weakly along with the list, and setupInterval starts its
        // loop.
        guideCallback = GuideTipCallback(WeakReference(this), guideTipList).apply {
            setupInterval()
        }

    }

    fun showGuideTips(guideTipList: GuideTipBean, index: Long) {
        // Negative indexes are ignored and leave the current tip unchanged.
        if (index < 0) {
            return
        }

        var guideTipBean: GuideTipItemBean? = null
        if (isBleConnected) {
            guideTipBean =
                guideTipList.bleOn?.list?.let { list ->
                    if (list.isEmpty()) return@let null
                    // The index wraps around the list: with 3 tips, index 7 gives 7 % 3 = 1, which
                    // is the second tip.
                    val currentIndex = index % (list.size)
                    return@let list[currentIndex.toInt()].apply {
                        // Copies the group link onto the item so the icon tap can find it.
                        this.parentJumpUrl = guideTipList.bleOn?.jumpUrl.orEmpty()
                    }
                }
        } else {
            guideTipBean =
                guideTipList.bleOff?.list?.let { list ->
                    if (list.isEmpty()) return@let null
                    val currentIndex = index % (list.size)
                    return@let list[currentIndex.toInt()].apply {
                        this.parentJumpUrl = guideTipList.bleOff?.jumpUrl.orEmpty()
                    }
                }
        }

        // A missing or empty group leaves the title and the current tip as they were.
        if (guideTipBean == null) {
            return
        }
        this.mCurrentGuideTipItemBean = guideTipBean
        title?.text = guideTipBean.content
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop while paused; onResume restarts it from mGuideTipList.
        guideCallback?.stopLoopShowGuideTips()
    }

    override fun onResume() {
        super.onResume()
        startLoopShowGuideTips(mGuideTipList)
    }

    override fun onConnectionStateChanged(state: ConnectionState) {
        // The tip group depends on isBleConnected, so the loop is rebuilt; this also hides the
        // card when the new state's group is empty.
        startLoopShowGuideTips(mGuideTipList)
    }
}
