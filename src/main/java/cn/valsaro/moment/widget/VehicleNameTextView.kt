/*
 * A clickable header that shows the current vehicle's name and lets the user pick another vehicle
 * from a left-side dialog. At construction it inflates its layout and fills the label from the
 * device provider. Clicking builds the dialog from the provider's auth list; choosing an item
 * updates the label and remembers its index in dialogPosition. While attached, a coroutine
 * collects EventFlow and applies VehicleTabChangeEvent values whose from is 1, so the remembered
 * index and label follow changes made elsewhere.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.data.bean.VechicleItem
import cn.valsaro.moment.myspace.ViewOnLeftDialog
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.VehicleTabChangeEvent

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VehicleNameTextView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(ctx, attrs, defStyle) {

    // -1 until a vehicle has been selected in the dialog
    private var dialogPosition = -1
    private var tabNameTextView: TextView? = null
    private var changeEventJob: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_moment_vehicle_name, this)
        tabNameTextView = findViewById(R.id.tab_vechile_name)
        setOnClickListener {
            Tracker.onClick(it)
            showBlockDialog()
        }
        // The BLE name is used whenever the device name is null or empty.
        tabNameTextView?.run {
            val deviceName =
                (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceName()
            text = if (!deviceName.isNullOrEmpty()) {
                deviceName
            } else {
                (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentBleName()
            }
        }
    }

    /**
     * Any earlier job is cancelled before relaunching, so attaching again never leaves two
     * collectors running.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        changeEventJob?.cancel()
        changeEventJob = handleChangeEvent()
    }

    override fun onDetachedFromWindow() {
        changeEventJob?.cancel()
        changeEventJob = null
        super.onDetachedFromWindow()
    }

    private fun showBlockDialog() {
        val authList = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty()
        val bean = VechicleBean.convert(authList, null)
        val items = bean?.adItems?.toTypedArray()

        // An empty list returns without a dialog; a null list falls through, but then dialog is
        // null and nothing is shown.
        if (items?.isEmpty() == true) {
            return
        }
        // With a single vehicle the label is refreshed from it and index 0 is selected, whatever
        // was stored before.
        if (items?.size == 1) {
            tabNameTextView?.let { it.text = if (!items[0].brand1.isNullOrEmpty()) {
                items[0].brand1
              } else {
                items[0].name
            } }
            dialogPosition = 0
        } else if (dialogPosition == -1) {
            dialogPosition = items?.let {
                it.indexOfFirst {
                    it.sn == (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
                }
            } ?: -1

        }

        val dialog =
            items?.let {
                ViewOnLeftDialog.Builder(context).setItems(it).setDefaultSelected(dialogPosition)
                    .setOnItemClickListener(object :
                            ViewOnLeftDialog.OnVehicleItemClickListener {
                            override fun onVehicleItemClick(item: VechicleItem, index: Int) {
                                tabNameTextView?.let { it.text = if (!item.brand1.isNullOrEmpty()) {
                                    item.brand1
                                } else {
                                    item.name
                                } }
                                dialogPosition = index

                            }
                        }).build()
            }

        dialog?.let {
            // A dim amount of 0 keeps the screen behind the dialog from being darkened.
            it.window?.setDimAmount(0f)
            it.show()
        }
    }

    companion object

    /**
     * When getLifecycleScope returns null, no collector runs and the job is null.
     */
    private fun handleChangeEvent() =
        getLifecycleScope()?.launch {
            EventFlow.collect {
                if (it is VehicleTabChangeEvent) {
                    handleChangeVehicle(it)
                }
            }
        }

    private fun handleChangeVehicle(event: VehicleTabChangeEvent) {
        // Events with any other from value are ignored; the text change is posted to run on the
        // view's message queue.
        if (event.from == 1) {
            dialogPosition = event.position
            tabNameTextView?.post {
                tabNameTextView?.text = event.name
            }

        }
    }
}
