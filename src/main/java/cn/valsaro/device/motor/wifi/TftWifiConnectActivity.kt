/*
 * Sets up Wi-Fi for the Bluetooth device named by the "device_tag" intent extra, showing two
 * connect tabs in a ViewPager. If no device matches the tag, it shows a toast and closes.
 * Otherwise it wires the title bar, adds the tabs and sends an optional "tft_json_url" to the
 * device.
 */
package cn.valsaro.device.motor.wifi

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityWifiSelectBinding
import cn.valsaro.device.dynamic.getBtDeviceWithTag
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.bytedance.applog.tracker.Tracker
import com.google.android.material.tabs.TabLayoutMediator

/**
 * tft联网
 */
class TftWifiConnectActivity : BaseActivity<ActivityWifiSelectBinding>() {
    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_wifi_select
    }

    override fun initView() {
        // A missing tag becomes an empty string, which is still passed to the device lookup.
        val deviceTag = this.intent.getStringExtra("device_tag") ?: ""
        val jsonUrl = this.intent.getStringExtra("tft_json_url")

        val device = getBtDeviceWithTag(deviceTag)
        if (device == null) {
            showToast(R.string.connect_device_first)
            finish()
            return
        }

        // The non-null assertion throws if the base class has not created the title view.
        CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener {
                Tracker.onClick(it)
                finish()
            }
            tvTitle.text = getString(R.string.tft_wifi_setting)
        }
        mBinding = ActivityWifiSelectBinding.bind(mContentView)
        // The adapter and the tab mediator share this list, so position 0 is the portable hotspot
        // page and position 1 is WifiFragment, each titled by its own getTitle.
        val fragments = listOf(
            PortableWifiConnectFragment(deviceTag),
            WifiFragment(deviceTag)
        )
        val adapter = WifiConnectFragmentAdapter(this, fragments)
        mBinding.viewPager.adapter = adapter
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position ->
            tab.text = fragments[position].getTitle(this)
            // Returning true consumes long presses on the tabs.
            tab.view.setOnLongClickListener { true }
        }.attach()

        sendJsonUrl(device, jsonUrl)
    }

    private fun sendJsonUrl(device: NbBluetoothDevice, jsonUrl: String?) {
        // Nothing is sent unless the device is a DynamicDevice and the URL extra is present.
        if (device !is DynamicDevice || jsonUrl == null) {
            return
        }
        // The URL's bytes, UTF-8 by Kotlin's default, are sent with the "writeLongString" command.
        device.sendCommand("writeLongString", jsonUrl.toByteArray())
    }
}
