/*
 * A horizontally scrolling vehicle picker: a ConstraintLayout that wraps a TabLayout in which each
 * tab shows one VechicleItem's image, brand and name. setModels or updateData rebuilds every tab
 * from a VechicleBean, and setModels also chooses which tab to select. Selecting a tab animates
 * that tab, sends an analytics event and emits a VehicleTabChangeEvent on EventFlow with from set
 * to 1. While the widget is attached to a window, it collects the same flow and either remembers a
 * position or selects a tab, depending on the event's from code. Tab positions index straight into
 * vehicleItems, and defaultPositon is shared by the build, the selection listener and the event
 * handler.
 */
package cn.valsaro.moment.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.data.bean.VechicleItem
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.VehicleTabChangeEvent
import cn.valsaro.tools.util.DisplayUtils

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VehicleHorWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object{

    }

    /**
     * Kept in tab order, so a tab's position is also its index here.
     */
    private var vehicleItems = listOf<VechicleItem>()
    /**
     * Position of the last handled selection, or -1 before any; the selection listener skips
     * analytics and the emit when a tab at this position is selected.
     */
    private var defaultPositon = -1
    /**
     * Position remembered from a from=0 event; it is applied only when a later from=-1 event
     * arrives.
     */
    private var cPosition = -1
    /**
     * Read from the device provider on first use only, with -1 when the provider gives null.
     */
    private val currentDeviceType: Int by lazy {
        (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentVehicleType() ?: -1
    }
    private val currentDeviceSN: String by lazy {
        (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN() ?: ""
    }

    private var tabLayout: TabLayout? = null
    private var mIvRight: ImageView? = null
    private var changeEventJob: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_vehicle_constrainlayout, this)
        tabLayout = findViewById(R.id.v_sub_tab)
        mIvRight = findViewById(R.id.iv_tab_right)
        val view = this

        /**
         * 这里很重要，有了这个逻辑，才能正常滑动tab，否则不生效
         */
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Holding the parent off from ACTION_DOWN until ACTION_UP or ACTION_CANCEL keeps
                // horizontal drags inside the tab strip; returning false lets the event continue
                // to the children.
                view.parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        initTabLayout()
        mIvRight?.setOnClickListener {
            // Scrolls by 90dp, which is the width of an unselected tab.
            tabLayout?.smoothScrollBy(DisplayUtils.dp2px(90), 0)
        }
    }

    /**
     * cur is matched against item sn. Tabs are added unselected so the listener does not fire once
     * per tab; exactly one select happens at the end.
     */
    fun setModels(contentList: VechicleBean, cur: String? = null) {
        if (contentList.adItems.isEmpty()) {
            return
        }
        tabLayout?.removeAllTabs()
        vehicleItems = contentList.adItems
        for (i in contentList.adItems) {
            val tab = tabLayout?.newTab()?.setCustomView(R.layout.item_vehicle_normal)
            tab?.tag = i
            if (tab != null) {
                tabLayout?.addTab(tab, false)
                initTabData(i, tab)
            }
        }
        // The scroll arrow is hidden for three or fewer items and shown otherwise.
        if(contentList.adItems.size <= 3){
            mIvRight?.visibility = GONE
        } else {
            mIvRight?.visibility = VISIBLE
        }
        // On the first build, or when cur is given, the position is stored before selecting. The
        // listener then sees an equal defaultPositon and sends nothing; for example, cur matching
        // index 2 selects tab 2 silently. When there is no match, -1 is stored and getTabAt(-1)
        // returns null, so no tab is selected.
        if (defaultPositon == -1 || (cur != null && cur.isNotEmpty())) {
            defaultPositon = findPosition(contentList, cur)
            tabLayout?.getTabAt(defaultPositon)?.select()
        } else {
            // Later builds without cur select tab 0; this emits an event unless defaultPositon is
            // already 0.
            tabLayout?.getTabAt(0)?.select()
        }
    }

    /**
     * Rebuilds the tabs exactly as setModels does but selects nothing and leaves defaultPositon
     * alone.
     */
    fun updateData(contentList: VechicleBean) {
        if (contentList.adItems.isEmpty()) {
            return
        }
        tabLayout?.removeAllTabs()
        vehicleItems = contentList.adItems
        for (i in contentList.adItems) {
            val tab = tabLayout?.newTab()?.setCustomView(R.layout.item_vehicle_normal)
            tab?.tag = i
            if (tab != null) {
                tabLayout?.addTab(tab, false)
                initTabData(i, tab)
            }
        }
        if(contentList.adItems.size <= 3){
            mIvRight?.visibility = GONE
        } else {
            mIvRight?.visibility = VISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling first ensures that re-attaching never leaves two collectors running.
        changeEventJob?.cancel()
        handleChangeEvent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        changeEventJob?.cancel()
        changeEventJob = null
    }

    // 查询默认选中
    private fun findPosition(contentList: VechicleBean, type: String?): Int {
        for ((index, item) in contentList.adItems.withIndex()) {
            if (type != null && type.isNotEmpty()) {
                if (item.sn == type) return index
            } else {
                if (item.vehicleType == currentDeviceType && item.sn == currentDeviceSN) return index
            }
        }
        return -1
    }

    /**
     * Matches curSN only, against the items from the last build.
     */
    private fun findPosition(curSN: String, curType: Int): Int {
        val models = vehicleItems
        for ((index, item) in models.withIndex()) {
            if (item.sn == curSN) return index
        }
        return -1
    }

    private fun initTabLayout() {
        tabLayout?.let {
            it.isSmoothScrollingEnabled = true
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    updateTabViews(tab, true)
                    // Selections made by the event handler or setModels store the position first,
                    // so they do not send a new event and loop back.
                    if (defaultPositon != tab.position) {
                        val catId: String? = vehicleItems[tab.position].category_id
                        val seriesId: String? = vehicleItems[tab.position].brand1
                        AnalyticsClient.track("circle_mycar_click", mapOf("vehicle_category_id" to (catId ?: ""), "vehicle_series_id" to (seriesId ?: "")))

                        defaultPositon = tab.position
                        // The label sent is brand1 when it is non-empty, else name.
                        sendTabSelectEvent(vehicleItems[tab.position].vehicleType, vehicleItems[tab.position].sn ?: "", tab.position, (if (vehicleItems[tab.position].brand1?.isNotEmpty() == true) vehicleItems[tab.position].brand1 else vehicleItems[tab.position].name).toString())
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    updateTabViews(tab, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        }
    }

    /**
     * Loads img_dark or img_light according to the image view's dark mode; errors from Glide are
     * swallowed, so the tab keeps no image.
     */
    private fun initTabData(vehicleItem: VechicleItem, tab: TabLayout.Tab) {
        // 设置图片
        val vehicleImg: ImageView? = tab.view.findViewById<ImageView>(R.id.iv_vehicle)
        context?.let { ct ->
            if (vehicleImg != null) {
                try {
                    Glide.with(ct)
                        .load(if (vehicleImg.context.isDarkMode()) vehicleItem.img_dark else vehicleItem.img_light)
                        .into(vehicleImg)
                } catch (t: Throwable) {
                    // 图片加载失败时忽略
                }
            }
        }

        // 设置品牌
        val brand = tab.view.findViewById<TextView>(R.id.tv_vehicle_brand)
        // An empty or null brand1 falls back to name.
        brand?.text = if (vehicleItem.brand1.isNullOrEmpty()) vehicleItem.name else vehicleItem.brand1

        // 设置名称
        val name = tab.view.findViewById<TextView>(R.id.tv_vehicle_name)
        name?.text = vehicleItem.name
    }

    /**
     * Grows the tab from 90dp to 124dp over 300ms, or shrinks it back, moving the brand text size
     * between 9 and 11 by the animated fraction. The name is visible only on the selected tab.
     */
    private fun updateTabViews(tab: TabLayout.Tab, selected: Boolean) {
        val brand = tab.view.findViewById<TextView>(R.id.tv_vehicle_brand)

        val name = tab.view.findViewById<TextView>(R.id.tv_vehicle_name)?.apply {
            this.visibility = if (selected) View.VISIBLE else View.GONE
        }
        val vehicleImg = tab.view.findViewById<ImageView>(R.id.iv_vehicle)

        val container = tab.view.findViewById<ConstraintLayout>(R.id.container)
        val lp = container.layoutParams as LinearLayout.LayoutParams
        ValueAnimator.ofInt(
            if (selected) DisplayUtils.dp2px(90) else DisplayUtils.dp2px(124),
            if (selected) DisplayUtils.dp2px(124) else DisplayUtils.dp2px(90)
        ).apply {
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                lp.width = value
                container.layoutParams = lp
                val vehicleLp = vehicleImg.layoutParams as ConstraintLayout.LayoutParams
                vehicleLp.width = value
                // Keeps the image at a 54:90 ratio; for example, a value of 270 gives 270*54/90 =
                // 162.
                vehicleLp.height = ((value * 54) / 90 * 1.0).toInt()
                vehicleImg.layoutParams = vehicleLp

                val startSize = if (selected) 9f else 11f
                val endSize = if (selected) 11f else 9f
                brand.textSize = startSize + (endSize - startSize) * animator.animatedFraction
            }
            duration = 300
        }.start()
    }

    private fun sendTabSelectEvent(deviceType: Int, deviceSn: String, position: Int, itemName: String) {
        this.getLifecycleScope().launch {
            // from=1 marks the event as coming from this widget, and the handler ignores that
            // code.
            EventFlow.emit(VehicleTabChangeEvent(deviceType, deviceSn, 1, position, itemName))
        }
    }

    /**
     * Codes 0 and -1 split one switch into two steps: 0 remembers where an sn sits, and -1 later
     * selects it if it differs from the current position. Codes 4 and 1 do nothing. Any other code
     * stores its position before selecting, so the listener stays quiet.
     */
    private fun handleChangeVehicle(changeEvent: VehicleTabChangeEvent) {
        when (changeEvent.from) {
            0 -> {
                val postion = findPosition(changeEvent.sn, changeEvent.type)
                if (postion != -1) cPosition = postion
            }
            -1 -> {
                if (cPosition != -1 && cPosition != defaultPositon) {
                    tabLayout?.apply {
                        // post delays the selection until the UI thread's queue runs, after the
                        // current work.
                        post { getTabAt(cPosition)?.let { selectTab(it) } }
                    }
                }
            }
            4 -> {

            }
            1 -> {

            }
            else -> {
                defaultPositon = changeEvent.position
                tabLayout?.apply {
                    post { getTabAt(defaultPositon)?.let { selectTab(it) } }
                }
            }
        }
    }

    private fun handleChangeEvent() {
        changeEventJob = this.getLifecycleScope().launch {
            // Every event on the flow arrives here; only VehicleTabChangeEvent is handled.
            EventFlow.collect { changeEvent ->
                if (changeEvent is VehicleTabChangeEvent) {
                    handleChangeVehicle(changeEvent)
                }
            }
        }
    }
}
