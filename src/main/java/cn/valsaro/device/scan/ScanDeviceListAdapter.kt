/*
 * Builds the scan-results list for nearby Bluetooth devices, splitting rows into a group for
 * devices that match the authorised list given at construction and a group for the rest, each
 * headed by a String title row. addDevice matches a scanned device against that list and derives
 * its display names and image URLs into a ScanDevice. It then inserts the device so each group
 * stays ordered by descending signal strength. The group flags and device count are shared state
 * that clearAll resets. Binding picks a layout by row type, and device rows show the name, a
 * signal level and an icon loaded asynchronously with a dark-mode variant.
 */
package cn.valsaro.device.scan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.widget.text.EllipsizeEndTextView
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.lib.imageloder.ImageLoadListener
import com.valsaro.lib.imageloder.ImageLoader

import kotlinx.coroutines.launch

class ScanDeviceListAdapter(
    private val mAuthDeviceList: List<DeviceBean>
) : NbBaseAdapter<Any, NbBaseViewHolder>(R.layout.layout_scan_device_item) {

    /**
     * These two flags record whether each group's title row has been inserted; while a flag is
     * false, the next device for that group inserts its header too.
     */
    private var mHasCommonDevice = false
    private var mHasOtherDevice = false
    /**
     * Counts device rows only; title rows are never included.
     */
    private var mDeviceCount = 0
    /**
     * Read once at construction, so every name chosen later uses the language active when the
     * adapter was created.
     */
    private val mIsLanguageZh = LanguageManager.getInstance().isCurrentChinese

    /**
     * Only DynamicDevice instances can match. An entry matches when its vehicleType equals the
     * config's serverId and either its MAC equals the device MAC or its wnumber equals the
     * advertised name. The first such entry in list order wins.
     */
    private fun matchAuthDevice(device: NbBluetoothDevice): DeviceBean? {
        if (device !is DynamicDevice) {
            return null
        }
        mAuthDeviceList.forEach {
            if (it.vehicleType == device.config.serverId) {
                if (it.macAddress == device.mac) {
                    return it
                }

                if (it.wnumber == device.name) {
                    return it
                }
            }
        }
        return null
    }

    fun addDevice(device: NbBluetoothDevice) {
        val authDevice = matchAuthDevice(device)
        val scanDevice = ScanDevice(device, authDevice != null)
        // With no match the device name is empty; the Bluetooth name is still shown in its own
        // field.
        scanDevice.deviceName = authDevice?.deviceOrBleName ?: ""
        val vehicleName = authDevice?.let {
            if (mIsLanguageZh) {
                authDevice.vehicleNameZh
            } else {
                authDevice.vehicleNameEn
            }
        } ?: ""

        // An empty localized name, or no match at all, falls back to the category of the config
        // found by the device model id. If the model, config or category is missing, the vehicle
        // name is empty.
        if (vehicleName.isEmpty()) {
            val vehicleCategory = device.deviceModel?.let {
                DynamicConfigManager.getInstance().getDeviceConfigWithServerId(it.id)?.let { deviceConfig ->
                    if (mIsLanguageZh) {
                        deviceConfig.vehicleCategoryZh
                    } else {
                        deviceConfig.vehicleCategoryEn
                    }
                }
            }
            scanDevice.vehicleName = vehicleCategory?:""
        } else {
            scanDevice.vehicleName = vehicleName
        }
        scanDevice.authImageUrl = authDevice?.imgUrl
        scanDevice.authImageUrlDark = authDevice?.imgUrlDark
        // The first matched device puts the common title at index 0 and itself at index 1, keeping
        // the common group on top even when other devices were added earlier.
        if (authDevice != null && !mHasCommonDevice) {
            addData(0, context.resources.getString(R.string.scan_common_device))
            addData(1, scanDevice)
            mHasCommonDevice = true
            mDeviceCount++
            return
        }

        // The first unmatched device appends its title and itself at the end, below any common
        // group.
        if (authDevice == null && !mHasOtherDevice) {
            addData(context.resources.getString(R.string.scan_other_device))
            addData(scanDevice)
            mHasOtherDevice = true
            mDeviceCount++
            return
        }

        // Walks the rows of the same group. The new device goes before the first row with a weaker
        // signal, otherwise just after the group's last row. Example: common rows at 1 and 2 with
        // rssi -60 and -80, and a new device at -70. Index 1 sets position 2; index 2 is weaker,
        // so the device lands at 2, between them.
        var position = data.size
        for (i in 0 until data.size!!) {
            val data = data[i]
            val l = data as? ScanDevice ?: continue
            if (authDevice != null == l.isCommonDevice) {
                if (device.rssi > l.device.rssi) {
                    position = i
                    break
                } else {
                    position = i + 1
                }
            }
        }

        // A position equal to the size is the slot after the last row, which needs the append
        // form.
        if (position == data.size) {
            addData(scanDevice)
        } else {
            addData(position, scanDevice)
        }
        mDeviceCount++
    }

    fun getDeviceCount(): Int {
        return mDeviceCount
    }

    /**
     * Resetting the flags makes the next addDevice insert fresh title rows.
     */
    fun clearAll() {
        setNewInstance(null)
        mHasCommonDevice = false
        mHasOtherDevice = false
        mDeviceCount = 0
    }

    /**
     * String items are title rows, and everything else is treated as a ScanDevice. The view type
     * values are layout ids.
     */
    override fun getDefItemViewType(position: Int): Int {
        return if (data[position] is String) {
            DEVICE_TITLE_VIEW
        } else {
            DEVICE_VIEW
        }
    }

    /**
     * Device rows go through the default path, which uses the layout passed to the base
     * constructor, so only title rows need their own holder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): NbBaseViewHolder {
        if (viewType == DEVICE_TITLE_VIEW) {
            return createBaseViewHolder(parent, R.layout.layout_scan_device_title_item)
        }
        return super.onCreateDefViewHolder(parent, viewType)
    }

    override fun convert(holder: NbBaseViewHolder, item: Any) {
        super.convert(holder, item)

        if (holder.itemViewType == DEVICE_VIEW) {
            convertDevice(holder, item as ScanDevice)
        } else if (holder.itemViewType == DEVICE_TITLE_VIEW) {
            convertDeviceTitle(holder, item as String)
        }
    }

    private fun convertDeviceTitle(holder: NbBaseViewHolder, text: String) {
        holder.setText(R.id.tvTitle, text)
    }

    private fun convertDevice(holder: NbBaseViewHolder, item: ScanDevice) {
        holder.setText(R.id.tvDeviceName, item.deviceName)
        val tvVehicleName: EllipsizeEndTextView = holder.getView(R.id.tvVehicleName)
        tvVehicleName.setFullText(item.vehicleName)
        holder.setText(R.id.tvBleName, item.device.name)
        val imageView: ImageView = holder.getView(R.id.imgRssi)
        // Asks for five levels for the level-list image; calculateSignalLevel does the mapping.
        val signalLevel = calculateSignalLevel(item.device.rssi, 5)
        imageView.setImageLevel(signalLevel)

        loadImageIcon(holder, item)
    }

    /**
     * Rows are recycled, so any earlier request on ivDevice is cleared first. The clear is skipped
     * when the hosting Activity is already destroyed.
     */
    private fun loadImageIcon(holder: NbBaseViewHolder, item: ScanDevice) {
        if (holder.itemView == null) return
        val itemContext = holder.itemView.context
        if (!(itemContext is Activity && itemContext.isDestroyed)) {
            ImageLoader.with(itemContext).clear(holder.getView<View>(R.id.ivDevice))
        }
        // Matched devices use only the authorised image URLs, taking the dark one in dark mode. An
        // empty URL leaves the view cleared.
        if (item.isCommonDevice) {
            val isDarkMode = holder.itemView.context.isDarkMode()
            val url = if (isDarkMode) item.authImageUrlDark else item.authImageUrl
            if (url.isNullOrEmpty()) return
            loadImage(holder, url)
            return
        }
        // Unmatched devices need a DynamicDevice config icon; without one nothing is loaded.
        if (item.device !is DynamicDevice) return
        val deviceConfig = (item.device as DynamicDevice).config
        var icon = deviceConfig.icon ?: return
        holder.itemView.getLifecycleScope().launch {

            // In dark mode a network icon swaps '.png' for '_dark.png', so 'a.png' becomes
            // 'a_dark.png'. Other icons resolve to an asset path, and a null path stops the load.
            val uri = if (URLUtil.isNetworkUrl(icon)) {
                if (holder.itemView.context.isDarkMode()) {
                    icon.replace(".png", "_dark.png")
                } else {
                    icon
                }
            } else {
                DynamicConfigManager.getInstance().getAssetPath(deviceConfig, icon)
            } ?: return@launch

            loadImage(holder, uri, object : ImageLoadListener {
                override fun onLoadStart() {

                }

                override fun onLoadFinish() {

                }

                override fun onVerifyFailed() {

                }

                // The retry passes no listener, so a second failure does not trigger another
                // retry.
                override fun onLoadFailed() {
                    // 失败时回退到原始 icon
                    if (uri != icon) {
                        holder.itemView.post {
                            loadImage(holder, icon)
                        }
                    }
                }
            })
        }
    }

    /**
     * Posting defers the load until the item view's queue runs, and the destroyed-Activity check
     * happens at that point rather than at call time.
     */
    private fun loadImage(holder: NbBaseViewHolder, uri: String, listener: ImageLoadListener? = null) {
        if (holder.itemView == null) return
        holder.itemView.post {
            val imageView = holder.getView<View>(R.id.ivDevice)
            // context 是已经 destroy 的 Activity 时，不再进行加载
            if (holder.itemView.context is Activity) {
                if ((holder.itemView.context as Activity).isDestroyed) {
                    return@post
                }
            }
            ImageLoader.with(holder.itemView.context)
                .clear(imageView)
            ImageLoader.with(holder.itemView.context)
                .load(uri)
                .listener(listener)
                .into(imageView)
        }

    }


    companion object {
        /**
         * LOW to HIGH spans 30 dBm, and calculateSignalLevel splits that range into equal steps.
         */
        private const val LOW = -100
        private const val HIGH = -70
        /**
         * View types reuse layout ids; DEVICE_VIEW equals the adapter's default layout.
         */
        private val DEVICE_VIEW = R.layout.layout_scan_device_item
        private val DEVICE_TITLE_VIEW = R.layout.layout_scan_device_title_item

        /**
         * Example with 5 levels: the step is 30/5 = 6. An rssi of -85 gives (-85+100)/6 = 2, -71
         * gives 29/6 = 4, and -100 or lower gives 0.
         */
        @JvmStatic
        private fun calculateSignalLevel(rssi: Int, levels: Int): Int {
            return if (rssi <= LOW) 0 else if (rssi < HIGH) {
                val per = 30 / levels
                (rssi - LOW) / per
            } else levels
            // At or above HIGH the largest level is returned
        }
    }

}
