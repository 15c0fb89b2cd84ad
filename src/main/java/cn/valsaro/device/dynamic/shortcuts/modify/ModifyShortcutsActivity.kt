/*
 * Lets the user rearrange a device's shortcuts: one body shortcut chosen from a list dialog, and a
 * three-column grid of control shortcuts split into a fixed group and a pool of spare items.
 * initView builds the grid and then calls loadData. loadData checks the intent extras and resolves
 * the device and its dynamic config. In a main-thread coroutine it then fetches every shortcut
 * list, loads the group backgrounds and only after that fills the adapter. The item ranges,
 * backgrounds and corner radii stored in activity fields are read back by the grid's background
 * decoration, while ShortcutsTouchCallback reorders items during a drag and saves the leading
 * replaceable items once the drag ends.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.createDeviceBean
import cn.valsaro.device.databinding.ActivityModifyShortcutsBinding
import cn.valsaro.device.databinding.LayoutShortcutsCtrlFixedBinding
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfig
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.tools.util.DisplayUtils

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.list.ListDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyShortcutsActivity : BaseActivity<ActivityModifyShortcutsBinding>() {
    private var mAdapter: ModifyShortcutsAdapter? = null
    private var deviceBean: DeviceBean? = null
    var deviceTag = ""
    /**
     * Serial taken from the resolved device bean; both the body and the control save calls key on
     * it, and loadData closes the page when it is empty.
     */
    var deviceSN = ""
    var deviceServerId = 0

    /**
     * Every body shortcut offered in the dialog; its order sets the dialog row indexes, so a
     * tapped index maps straight back into this list.
     */
    val bodyShortcutsList = arrayListOf<ShortcutsConfig>()
    var bodyShortcutsSelected: ShortcutsConfig? = null
    /**
     * Number of replaceable items saved as the control set. loadData overwrites the default 3 with
     * getCtrlShortcutsReplaceSize, and the drag code uses this value to split positions into the
     * top pool and the rest.
     */
    var ctrlSaveItemSize: Int = 3
    /**
     * Adapter index ranges painted as the fixed card and the spare card; both stay null until
     * fillCtrlShortcutsData computes them.
     */
    var ctrlFixRange: IntRange? = null
    var ctrlRange: IntRange? = null
    var ctrlFixBg: Drawable? = null
    var ctrlBg: Drawable? = null
    var ctrlFixCornerRadius = DEFAULT_CORNER_RADIUS_DP
    var ctrlCornerRadius = ctrlFixCornerRadius

    /**
     * Created lazily and registered once. The provider reads the activity fields on every call, so
     * later changes to ranges, backgrounds or radii show up after the decorations are invalidated,
     * without a new decoration.
     */
    private val groupBgDecoration by lazy {
        SectionGroupBackgroundDecoration(
            object : SectionGroupBackgroundDecoration.Provider {
                override fun ctrlFixRange(): IntRange? {
                    return this@ModifyShortcutsActivity.ctrlFixRange
                }

                override fun ctrlRange(): IntRange? {
                    return this@ModifyShortcutsActivity.ctrlRange
                }

                override fun ctrlFixBackground(): Drawable? {
                    return this@ModifyShortcutsActivity.ctrlFixBg
                }

                override fun ctrlBackground(): Drawable? {
                    return this@ModifyShortcutsActivity.ctrlBg
                }

                override fun ctrlFixCornerRadiusPx(): Float {
                    return this@ModifyShortcutsActivity.ctrlFixCornerRadius
                }

                override fun ctrlCornerRadiusPx(): Float {
                    return this@ModifyShortcutsActivity.ctrlCornerRadius
                }
            }
        )
    }

    override fun getPageId() = "dev_cust"
    override fun getContentViewId() = R.layout.activity_modify_shortcuts
    override fun getTitleViewId() = 0
    override fun getImmersionTitleView(): View {
        return findViewById(R.id.coordinatorLayout)
    }

    override fun appendImmersionBarParams(barParams: ImmersionBar) {
        super.appendImmersionBarParams(barParams)
        barParams.navigationBarEnable(true)
        barParams?.navigationBarColor(R.color.shortcuts_modify_bg)
    }

    /**
     * The binding must be assigned before initRecyclerView and loadData, because both dereference
     * mBinding with !!.
     */
    override fun initView() {
        val binding = ActivityModifyShortcutsBinding.bind(mContentView)
        mBinding = binding
        mBinding!!.imgBack.setOnClickListener { finish() }

        initRecyclerView()
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refreshes the shortcut manager's device config state, then logs the page entry together
        // with the previous page id.
        ShortcutsConfigManager.onDeviceConfigUpdate()
        AnalyticsClient.track(
            "inter",
            mapOf(
                "pg_id" to getPageId(),
                "pre_pg_id" to getPrePageId()
            )
        )

    }

    private fun initRecyclerView() {
        // The grid itself never scrolls vertically, and nested scrolling is also turned off below.
        val layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Items whose singleLine is true take all three spans as a full-width row; the rest
            // share rows three at a time. A position with no item yet gives null from
            // getItemOrNull and a span of 1.
            override fun getSpanSize(position: Int): Int {
                val item = mAdapter?.getItemOrNull(position)
                return if (item?.singleLine() == true) 3 else 1
            }
        }
        mBinding!!.recyclerView.layoutManager = layoutManager
        mAdapter = ModifyShortcutsAdapter()
        mBinding!!.recyclerView.adapter = mAdapter
        mBinding!!.recyclerView.addItemDecoration(groupBgDecoration)
        mBinding!!.recyclerView.setHasFixedSize(true)
        mBinding!!.recyclerView.isNestedScrollingEnabled = false
        val touchCallback = ShortcutsTouchCallback()
        // Drag-only touch handling; the callback both reorders the adapter data and decides when
        // to save.
        ItemTouchHelper(touchCallback).attachToRecyclerView(mBinding!!.recyclerView)
        mBinding!!.layoutBody.setDebounceClickListener {
            trackButtonClick("切换", mapOf("tit_nm" to "车身"))
            showBodyShortcutsSelectDialog()
        }
    }

    private fun loadData() {
        // A missing extra yields -1; only an explicit 0 triggers the report and finish below.
        deviceServerId = intent.getIntExtra("device_server_id", -1)
        deviceTag = intent.getStringExtra("device_tag") ?: ""
        if (deviceServerId == 0) {
            BugReport.report(
                Throwable(
                    "deviceServerId invalid, configName = device_ui_shortcuts, deviceServerId = $deviceServerId"
                )
            )
            finish()
            return
        } else if (TextUtils.isEmpty(deviceTag)) {
            BugReport.report(
                Throwable(
                    "deviceTag null, configName = device_ui_shortcuts, deviceServerId = $deviceServerId"
                )
            )
            finish()
            return
        }
        // Falls back to a bean built from DeviceManager.rnAuthDevice when no known device has this
        // tag; if neither gives a serial, the page closes.
        deviceBean = DeviceManager.findDeviceByTag(deviceTag)
            ?: DeviceManager.rnAuthDevice?.createDeviceBean()
        deviceSN = deviceBean?.wnumber ?: ""
        if (deviceSN.isEmpty()) {
            Log.d("ModifyShortcutsActivity", "deviceSN null, deviceServerId = $deviceServerId")
            finish()
            return
        }
        val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(deviceServerId)
        if (deviceConfig == null) {
            Log.d("ModifyShortcutsActivity", "deviceConfig null, deviceServerId = $deviceServerId")
            finish()
            return
        }
        // Runs on the main dispatcher. loadGroupBackgrounds suspends and finishes before
        // fillCtrlShortcutsData, so the decoration already has its drawables and radii when the
        // first list is set.
        lifecycleScope.launch(Dispatchers.Main) {
            val bodyShortcutsData = ShortcutsConfigManager.getBodyShortcutsCached(deviceConfig, deviceSN)
            val bodyShortcutsAll = ShortcutsConfigManager.getBodyShortcutsAll(deviceConfig, deviceSN, deviceTag)
            val ctrlShortcutsFixedData = ShortcutsConfigManager.getCtrlShortcutsFixed(deviceConfig, deviceSN, deviceTag)
            val ctrlShortcutsCachedData = ShortcutsConfigManager.getCtrlShortcutsCached(deviceConfig, deviceSN)
            val ctrlShortcutsAll = ShortcutsConfigManager.getCtrlShortcutsAll(deviceConfig, deviceSN, deviceTag)
            val replaceSize = ShortcutsConfigManager.getCtrlShortcutsReplaceSize(deviceConfig, deviceSN)
            ctrlSaveItemSize = replaceSize
            // The cached body shortcut is both the dialog's preselected row and the label text.
            bodyShortcutsSelected = bodyShortcutsData
            fillBodySelectData(bodyShortcutsData)
            bodyShortcutsList.clear()
            bodyShortcutsList.addAll(bodyShortcutsAll)
            loadGroupBackgrounds(deviceConfig)
            fillCtrlShortcutsData(ctrlShortcutsFixedData, ctrlShortcutsCachedData, ctrlShortcutsAll)
        }
    }

    fun fillBodySelectData(bodySelected: ShortcutsConfig?) {
        if (bodySelected != null) {
            // A null selection leaves the label unchanged.
            mBinding!!.tvBodySelect.text = ShortcutItem.loadDynamicText(bodySelected.title, deviceServerId)
        }
    }

    /**
     * Builds the flat adapter list. Example with 3 cached items and 5 in the full list, 3 of which
     * share a cached key: 0 spacer, 1 fixed header, 2 to 4 cached items, 5 spacer, so ctrlFixRange
     * is 0..5; 6 plain divider; 7 spacer (ctrlStart), 8 and 9 the two remaining items, 10 spacer,
     * so ctrlRange is 7..10. The drag code relies on replaceable items starting at index 2.
     */
    fun fillCtrlShortcutsData(
        ctrlFixedList: List<ShortcutsConfig>,
        ctrlCachedList: List<ShortcutsConfig>,
        ctrlList: List<ShortcutsConfig>
    ) {
        val datas = arrayListOf<ShortcutItem>()
        datas.add(DividerShortcutItemBlank15())
        datas.add(DynamicHeaderShortcutItem(ctrlFixedList))
        // Keys of the cached items. Entries of the full list whose shortcutKey is already here are
        // skipped, so no shortcut appears in both groups.
        val dataCacheSet = hashSetOf<String?>()
        ctrlCachedList.forEach {
            val repItem = ReplaceShortcutItem(it, deviceServerId, lifecycleScope)
            datas.add(repItem)
            dataCacheSet.add(it.shortcutKey)
        }

        datas.add(DividerShortcutItemBlank15())
        // Index of the closing spacer, taken before the plain divider is added, so that divider
        // belongs to neither range.
        val ctrlFixEnd = datas.lastIndex
        datas.add(DividerShortcutItemBlank())
        val ctrlStart = datas.size
        datas.add(DividerShortcutItemBlank15())
        ctrlList.forEach {
            if (!dataCacheSet.contains(it.shortcutKey)) {
                val repItem = ReplaceShortcutItem(it, deviceServerId, lifecycleScope)
                datas.add(repItem)
            }
        }
        datas.add(DividerShortcutItemBlank15())
        val ctrlEnd = datas.lastIndex
        ctrlFixRange = if (ctrlFixEnd >= 0) IntRange(0, ctrlFixEnd) else null
        ctrlRange = if (ctrlEnd >= ctrlStart) IntRange(ctrlStart, ctrlEnd) else null

        // Every replaceable item in either group is logged as shown, using its title resolved for
        // "zh".
        datas.forEach { item ->
            if (item is ReplaceShortcutItem) {
                val dName = DynamicConfigManager.getInstance().getString(item.deviceServerId, item.config.title, "zh")
                trackButtonShow(dName, mapOf("tit_nm" to "控车区"))
            }
        }
        mAdapter?.setList(datas)
        // The ranges may have changed, so the decoration must redraw its backgrounds even for rows
        // whose content is the same.
        mBinding!!.recyclerView.invalidateItemDecorations()
        mBinding!!.recyclerView.invalidate()
    }

    suspend fun loadGroupBackgrounds(deviceConfig: DynamicDeviceConfig) {
        val mainContainerBg = withContext(Dispatchers.Default) {
            ctrlFixBg = getNotNullDrawable(
                ShortcutsConfigManager.getFixedListBg(deviceConfig, deviceSN),
                R.color.shortcuts_modify_card_bg
            )
            ctrlBg = getNotNullDrawable(
                ShortcutsConfigManager.getCtrlBg(deviceConfig, deviceSN),
                R.color.shortcuts_modify_card_bg
            )
            // Only color fills get rounded corners. For example, a missing fixed-list background
            // becomes a ColorDrawable and gets the default radius, while a configured non-color
            // drawable gets 0.
            ctrlFixCornerRadius = if (ctrlFixBg is ColorDrawable) DEFAULT_CORNER_RADIUS_DP else 0f
            ctrlCornerRadius = if (ctrlBg is ColorDrawable) DEFAULT_CORNER_RADIUS_DP else 0f
            // Result of the background block. The main container background and the divider color
            // are applied only when the config provides one.
            ShortcutsConfigManager.getMainContainerBg(deviceConfig, deviceSN)
        }
        withContext(Dispatchers.Main) {
            if (mainContainerBg != null) {
                mBinding?.run {
                    divider.setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.shortcuts_modify_body_divider_segway)
                    )
                    containerFrameLayout.background = mainContainerBg
                }
            }
        }
    }

    /**
     * Returns the given drawable, or a new ColorDrawable of the resource color when it is null, so
     * the decoration always gets a background.
     */
    private fun getNotNullDrawable(oriDrawable: Drawable?, @ColorRes defaultId: Int): Drawable {
        return oriDrawable ?: ColorDrawable(
            ContextCompat.getColor(mContext, defaultId)
        )
    }

    private fun showBodyShortcutsSelectDialog() {
        val titles = bodyShortcutsList.map {
            ShortcutItem.loadDynamicText(it.title, deviceServerId)
        }.toTypedArray()
        // This is -1 when no entry matches the saved body shortcut. With no selection it is -1 as
        // well.
        val checkIndex = bodyShortcutsList.indexOfFirst {
            bodyShortcutsSelected != null && it.shortcutKey == bodyShortcutsSelected?.shortcutKey
        }
        val wheelDialog = ListDialog(this)
        wheelDialog.setSingleChoiceItems(
            titles, checkIndex
        ) { _, index ->
            val data = bodyShortcutsList.getOrNull(index)
            // An index outside the list gives null, and the dialog just closes.
            if (data != null) {
                // Saves the choice for this serial and then updates the local selection and label,
                // so reopening the dialog preselects it.
                ShortcutsConfigManager.updateBodyShortcuts(deviceSN, data)
                bodyShortcutsSelected = data
                fillBodySelectData(data)
                data.title?.let {
                    val dName = DynamicConfigManager.getInstance().getString(deviceServerId, it, "zh")
                    this@ModifyShortcutsActivity.trackDialogButtonClick(
                        "车身", dName
                    )
                }
            }
            wheelDialog.dismiss()
        }
        wheelDialog.setButton(getString(R.string.cancel)) {
            this@ModifyShortcutsActivity.trackDialogButtonClick(
                "车身", "取消"
            )
            wheelDialog.dismiss()
        }
        wheelDialog.setCancelable(true)
        this@ModifyShortcutsActivity.trackDialogShow("车身")
        wheelDialog.show()
    }

    /**
     * Posts the delayed rebind after a drag; onDestroy clears it so no callback runs after the
     * activity is gone.
     */
    private val notifyChangeHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by a swap from the lower pool into the top pool, and consumed when the drag ends.
     */
    private var shouldNotifyChanged = false
    /**
     * Set by every accepted move, and consumed when the drag ends to save the top pool.
     */
    private var shouldSaveChange = false
    override fun onDestroy() {
        super.onDestroy()
        notifyChangeHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Logs a drag of a replaceable item; a holder without a valid adapter position, such as -1, is
     * ignored.
     */
    private fun sendDragWidgetBurialPoint(viewHolder: RecyclerView.ViewHolder){
        if (viewHolder.itemViewType != ShortcutItem.TYPE_REPLACE) return
        val position = viewHolder.bindingAdapterPosition
        val adapter = mAdapter ?: return
        if (position >= 0 && position < adapter.data.size) {
            val data = adapter.data[position]
            if (data is ReplaceShortcutItem) {
                val dName = DynamicConfigManager.getInstance().getString(data.deviceServerId, data.config.title, "zh")
                AnalyticsClient.track(
                    "drag",
                    mapOf(
                        "page_id" to getPageId(),
                        "obj_id" to "按钮",
                        "tit_nm" to "控车区",
                        "btn_nm" to dName
                    )
                )
            }
        }
    }

    inner class ShortcutsTouchCallback : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Only replaceable items can be picked up, and they can move in all four directions;
            // the swipe flags are 0, so onSwiped is never reached.
            return if (viewHolder.itemViewType == ShortcutItem.TYPE_REPLACE) ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            ) else ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // The start of a drag logs the item that was picked up.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) sendDragWidgetBurialPoint(viewHolder)

            // Idle marks the end of a drag, and changes flagged in onMove are handled once here.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                if (shouldNotifyChanged) {
                    shouldNotifyChanged = false
                    val adapter = mAdapter ?: return
                    val size = adapter.itemCount
                    // Drops any pending rebind, so after repeated drags only the latest one runs,
                    // 300 ms after the drop.
                    notifyChangeHandler.removeCallbacksAndMessages(null)
                    notifyChangeHandler.postDelayed(
                        {
                            // Rebinds every row after the spacer and the fixed header, with size
                            // taken at drop time; for example, 11 items rebind indexes 2 to 10.
                            mAdapter?.notifyItemRangeChanged(2, size - 2)
                        },
                        300L
                    )
                }
                if (shouldSaveChange) {
                    shouldSaveChange = false
                    val adapter = mAdapter ?: return
                    // The top pool comes first in the data, so the walk below collects its items.
                    // Nothing is saved unless exactly ctrlSaveItemSize configs are found; for
                    // example, with size 3 the items at 2, 3 and 4 are saved.
                    if (adapter.itemCount >= ctrlSaveItemSize) {
                        val list = mutableListOf<ShortcutsConfig>()
                        // 取前 ctrlSaveItemSize 个可替换项保存
                        for (data in adapter.data) {
                            if (data is ReplaceShortcutItem) {
                                list.add(data.config)
                            }
                            if (list.size >= ctrlSaveItemSize) {
                                break
                            }
                        }
                        if (list.size == ctrlSaveItemSize) {
                            ShortcutsConfigManager.updateCtrlShortcuts(deviceSN, list)
                        }
                    }
                }
            }
        }

        /**
         * Top pool: the ctrlSaveItemSize positions right after the header. For example, size 3
         * gives positions 2, 3 and 4.
         */
        private fun isItemReplaceableTop(position: Int): Boolean {
            return position >= 2 && position < ctrlSaveItemSize + 2
        }

        /**
         * Every later position, including the dividers; onMove separately requires both holders to
         * be replaceable.
         */
        private fun isItemReplaceableBottom(position: Int): Boolean {
            return position >= ctrlSaveItemSize + 2
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Accepts only moves between two replaceable items. It reorders inside the top pool or
            // swaps a lower item into the top pool. Moves from the top pool downward, or within
            // the lower pool, return false and change nothing.
            val isItemReplaceableInCurrentPool_to = target.itemViewType == ShortcutItem.TYPE_REPLACE
            val isItemReplaceableInCurrentPool = viewHolder.itemViewType == ShortcutItem.TYPE_REPLACE

            if (!isItemReplaceableInCurrentPool_to || !isItemReplaceableInCurrentPool) {
                return false
            }

            val fromPosition = viewHolder.bindingAdapterPosition
            val toPosition = target.bindingAdapterPosition
            val adapter = mAdapter ?: return false
            if (toPosition < 0 || toPosition >= adapter.itemCount) {
                return false
            }
            if (fromPosition < 0 || fromPosition >= adapter.itemCount) {
                return false
            }
            //相互间移动
            if (isItemReplaceableTop(fromPosition) && isItemReplaceableTop(toPosition)) {
                // Remove and then insert shifts the items in between by one, matching
                // notifyItemMoved. For example, moving 2 to 4 leaves old 3, old 4 and old 2 at
                // indexes 2, 3 and 4.
                adapter.data.add(toPosition, adapter.data.removeAt(fromPosition))
                adapter.notifyItemMoved(fromPosition, toPosition)
                shouldSaveChange = true
                return true
            }
            //下层往上层移动，与目标项交换
            else if (isItemReplaceableBottom(fromPosition) && isItemReplaceableTop(toPosition)) {
                // A swap, not a shift: the two entries exchange places and the items between them
                // stay where they are.
                val fromItem = adapter.data[fromPosition]
                val toItem = adapter.data[toPosition]
                adapter.data[fromPosition] = toItem
                adapter.data[toPosition] = fromItem
                // Two moves describe the swap to the adapter. Example from 8 to 3: the first move
                // shifts old 3 to 7 down to 4 to 8, so the displaced target sits at 4, and the
                // second move sends it to 8, matching the data.
                adapter.notifyItemMoved(fromPosition, toPosition)
                adapter.notifyItemMoved(toPosition + 1, fromPosition)
                // Asks for a rebind of all rows after the header once the drag ends.
                shouldNotifyChanged = true
                shouldSaveChange = true
                return true
            }
            return false
        }

        override fun chooseDropTarget(
            selected: RecyclerView.ViewHolder,
            dropTargets: MutableList<RecyclerView.ViewHolder>,
            curX: Int,
            curY: Int
        ): RecyclerView.ViewHolder? {
            // top holds the horizontal center of the dragged view and left its vertical center;
            // for example, curX 100 with width 200 gives top 200.
            val top = curX + selected.itemView.width / 2
            val left = curY + selected.itemView.height / 2
            // Returns the first candidate whose bounds contain the dragged view's center while its
            // own center lies inside the dragged view, so a target is chosen only when the two
            // views overlap both ways; otherwise null.
            for (i in 0 until dropTargets.size) {
                val item = dropTargets[i]
                val centerX: Int = item.itemView.right - item.itemView.width / 2
                val centerY: Int = item.itemView.bottom - item.itemView.height / 2
                //被拖动View是否点击到了dropTarget的View
                if (top > item.itemView.left && top < item.itemView.right && left > item.itemView.top && left < item.itemView.bottom) {
                    //被拖动view 是否碰到了 dropTarget,如果碰到了则返回  dropTarget的View
                    if (centerX > curX && centerX < curX + selected.itemView.width &&
                        centerY > curY && centerY < curY + selected.itemView.height
                    ) {
                        return item
                    }
                }
            }
            return null
        }
    }

    /**
     * Full-width header row showing the fixed control shortcuts. All of its content is built in
     * createView, so convert has nothing to bind. As an inner class it uses the activity's
     * lifecycleScope and deviceServerId.
     */
    inner class DynamicHeaderShortcutItem(private val ctrlFixedList: List<ShortcutsConfig>) : ShortcutItem {
        override val viewType: Int = R.layout.layout_item_modify_shortcuts_fixed
        override fun convert(holder: BaseViewHolder) {
        }

        override fun singleLine(): Boolean = true

        override fun createView(parent: ViewGroup): View {
            Log.d("DynaHeaderShortcutItem", "DynamicHeaderShortcutItem createView")
            val inflater = LayoutInflater.from(parent.context)
            // The view returned is the LinearLayout with id container found in the inflated
            // layout.
            val layout = inflater
                .inflate(R.layout.layout_item_modify_shortcuts_fixed, parent, false)
                .findViewById<LinearLayout>(R.id.container)
            // Each fixed item is added with the same weight of 1.
            val fixedItemParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { weight = 1f }
            ctrlFixedList.forEach {
                val viewBind = LayoutShortcutsCtrlFixedBinding.inflate(inflater, layout, false)
                // Icons load asynchronously in the activity's scope, while titles are set right
                // away.
                lifecycleScope.launch {
                    ShortcutItem.loadDynamicImage(viewBind.imageView, it.icon, deviceServerId)
                }
                viewBind.tvDesc.text = ShortcutItem.loadDynamicText(it.title, deviceServerId)
                // Fixed items are shown at 60% opacity.
                viewBind.root.alpha = 0.6f
                layout.addView(viewBind.root, fixedItemParams)
            }
            return layout
        }
    }

    companion object {
        /**
         * Result of dp2px(20f); the decoration receives it through its CornerRadiusPx methods.
         */
        private val DEFAULT_CORNER_RADIUS_DP = DisplayUtils.dp2px(20f)
    }
}
