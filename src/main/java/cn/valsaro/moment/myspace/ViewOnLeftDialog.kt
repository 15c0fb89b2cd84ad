/*
 * Shows a wrap-sized, unanimated dialog pinned to the window's top-start corner that lists
 * vehicles as options in a radio group. A Builder supplies the items, the default index and the
 * click listener. The constructor inflates the layout and calls setupOptions, which adds one row
 * per item and tracks the chosen index in selectedOption. Tapping a row notifies the listener,
 * posts a VehicleTabChangeEvent with source 2 on the shared EventFlow and closes the dialog.
 * Builder.handleChangeEvent collects source-1 events to move defaultSelected, which only affects
 * dialogs built afterwards.
 */
package cn.valsaro.moment.myspace

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.VechicleItem
import cn.valsaro.moment.databinding.ItemOptionVehicleBinding
import cn.valsaro.moment.databinding.LayoutViewOnLeftDialogBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.VehicleTabChangeEvent
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ViewOnLeftDialog @JvmOverloads constructor(private val mBuilder: Builder, theme: Int = R.style.V6_AlertDialog) :
    Dialog(
        mBuilder.context, theme
    ) {
    private lateinit var mBinding: LayoutViewOnLeftDialogBinding
    /**
     * Index into mBuilder.items of the checked row; -1 means none, which stays so when
     * defaultSelected matches no index, e.g. with an empty items array.
     */
    private var selectedOption: Int = -1

    init {
        val view = layoutInflater.inflate(R.layout.layout_view_on_left_dialog, null)
        mBinding = LayoutViewOnLeftDialogBinding.bind(view)
        setContentView(mBinding.root)

        window?.run {
            attributes?.run {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.TOP or Gravity.START
                windowAnimations = 0 // 隐藏出现动画
            }
        }

        setupOptions()
    }

    private fun setupOptions() {
        mBinding.rgOptions.run {
            mBuilder.items.forEachIndexed { index, it ->
                val itemBinding = ItemOptionVehicleBinding.inflate(layoutInflater)
                itemBinding.vitem = it
                // check() and the checked-change listener's checkedId both refer to this generated
                // id.
                itemBinding.root.id = View.generateViewId() // RadioButton需要views的id
                itemBinding.textViewName.text = if (!it.brand1.isNullOrEmpty()) { it.brand1 } else { it.name }
                mBinding.rgOptions.addView(itemBinding.root)
                itemBinding.root.setOnClickListener { view ->
                    Tracker.onClick(view)
                    mBuilder.onItemClickListener?.onVehicleItemClick(it, index)
                    // Unlike the label above, brand1 ?: name passes an empty brand1 through as is;
                    // sn must be non-null here or the !! throws.
                    sendTabSelectEvent(it.vehicleType, it.sn!!, index, it.brand1 ?: it.name.toString())
                    dismiss()
                }

                // 初始设定
                if (mBuilder.defaultSelected == index) {
                    // This initial check happens before setOnCheckedChangeListener is attached
                    // below, so it marks the row without calling the item click listener.
                    itemBinding.root.isActivated = true
                    check(itemBinding.root.id)
                    selectedOption = index
                }
            }

            setOnCheckedChangeListener { group, checkedId -> // 实时变更
                Tracker.onCheckedChanged(group, checkedId)
                // Rebinding children by position relies on rows having been added in items order;
                // only the row whose id equals checkedId stays activated.
                mBuilder.items.forEachIndexed { index, it ->
                    ItemOptionVehicleBinding.bind(mBinding.rgOptions.getChildAt(index)).run {
                        vitem = it
                        root.isActivated = root.id == checkedId
                    }
                }

                // The checked view's child position equals its item index, because rows were added
                // one per item in order.
                selectedOption = mBinding.rgOptions.indexOfChild(mBinding.rgOptions.findViewById(checkedId))
                mBuilder.onItemClickListener?.onVehicleItemClick(mBuilder.items[selectedOption], selectedOption)
            }
        }
    }

    /**
     * 获取当前已选车辆
     */
    fun getSelectedOption(): VechicleItem? {
        // -1 is the only unset marker; e.g. defaultSelected 3 with three items never matches, so
        // this returns null.
        return if (selectedOption != -1) {
            mBuilder.items[selectedOption]
        } else {
            null
        }
    }

    private fun sendTabSelectEvent(type: Int, sn: String, position: Int, name: String) {
        // A tap on the already selected row emits nothing, though the listener was still called
        // and the dialog still closes.
        if (selectedOption == position) {
            // 已经选中当前项
            return
        }
        GlobalScope.launch {
            // Source 2 marks events from this dialog; handleChangeVehicle accepts only source 1,
            // so these taps never move a builder's defaultSelected.
            EventFlow.emit(VehicleTabChangeEvent(type, sn, 2, position, name))
        }
    }

    class Builder(val context: Context) {
        var items = arrayOf<VechicleItem>()
        var onItemClickListener: OnVehicleItemClickListener? = null
        /**
         * Index checked on creation; 0 selects the first item whenever any exist.
         */
        var defaultSelected: Int = 0

        companion object {
            /**
             * Kept in the companion, so a single job is shared by every Builder instance and a
             * call on any builder cancels the collector another one started.
             */
            private var changeJob: Job? = null
        }

        fun setItems(items: Array<VechicleItem>): Builder {
            this.items = items
            return this
        }

        fun setDefaultSelected(selected: Int): Builder {
            this.defaultSelected = selected
            return this
        }

        fun build(): ViewOnLeftDialog {
            return ViewOnLeftDialog(this)
        }

        fun setOnItemClickListener(listener: OnVehicleItemClickListener): Builder {
            this.onItemClickListener = listener
            return this
        }

        /** 处理车辆选择tab的事件 */
        fun handleChangeEvent() {
            // 车辆选择tab发生变化
            changeJob?.cancel()
            changeJob = GlobalScope.launch {
                // Each call replaces the previous collector; it keeps running after the dialog closes.
                EventFlow.collect { event ->
                    run {
                        // Returning to the collect label skips other event types without ending
                        // collection.
                        if (event !is VehicleTabChangeEvent) return@collect
                        handleChangeVehicle(event)
                    }
                }
            }}

        /** 处理车辆切换事件 */
        fun handleChangeVehicle(event: VehicleTabChangeEvent) {
            // 只处理 from 为 1 的事件
            if (event.from == 1) {
                // Stored without a range check; a position outside items later leaves the new
                // dialog with no selection and getSelectedOption returning null.
                defaultSelected = event.position
            }
        }
    }

    interface OnVehicleItemClickListener {
        fun onVehicleItemClick(item: VechicleItem, index: Int)
    }
}
