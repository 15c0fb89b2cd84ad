/*
 * Provides the portable-hotspot tab of the Wi-Fi connect flow, with SSID and password inputs and a
 * connect button. Text watchers on both inputs call checkEnable, so the button is enabled only
 * while both fields hold non-blank text. A tap passes the current text to setWifi. Saved values
 * arrive through onGetSaveWifiInfo and fill the inputs, under storage keys built from the device
 * serial number.
 */
package cn.valsaro.device.motor.wifi

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

import cn.valsaro.device.R
import cn.valsaro.device.databinding.FragmentPortableWifiConnectBinding

import com.bytedance.applog.tracker.Tracker

/**
 * 车辆便携蓝牙wifi联网
 */
class PortableWifiConnectFragment(deviceTag: String) :
    WifiConnectFragment<FragmentPortableWifiConnectBinding>(deviceTag) {

    override fun getContentViewId(): Int {
        return R.layout.fragment_portable_wifi_connect
    }

    override fun initView() {
        // The base setup runs before these inputs are wired.
        super.initView()
        binding.ssid.let {
            it.tvHeader.text = getString(R.string.portable_wifi_hotspot)
            it.etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Every edit re-checks whether the connect button may be enabled.
                    checkEnable()
                }
            })
        }
        binding.password.let {
            it.tvHeader.text = getString(R.string.wifi_hotspot_password)
            it.etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    checkEnable()
                }
            })
        }

        binding.btnConnect.let {
            // The button starts disabled until both fields hold text.
            it.isEnabled = false
            it.setOnClickListener { view ->
                Tracker.onClick(view)
                // The text is read when the button is tapped, so the latest edits are sent.
                setWifi(
                    binding.ssid.etInput.text.toString(), binding.password.etInput.text.toString()
                )
            }
        }
    }

    private fun checkEnable() {
        // isNotBlank treats whitespace as empty: SSID "home" with password "  " leaves the button
        // disabled.
        binding.btnConnect.isEnabled =
            binding.ssid.etInput.text.isNotBlank() && binding.password.etInput.text.isNotBlank()
    }

    override fun onGetSaveWifiInfo(ssid: String, password: String) {
        // setText fires the watchers above, so restored values re-run checkEnable and can enable
        // the button.
        binding.ssid.etInput.setText(ssid)
        binding.password.etInput.setText(password)
    }

    override fun spSsidKey(): String? {
        // A serial number "ABC" gives "ABC_portable_ssid"; a null device or serial number gives a
        // null key.
        return device?.sn?.let { "${it}_portable_ssid" }
    }

    override fun spPasswordKey(): String? {
        return device?.sn?.let { "${it}_portable_password" }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.portable_wifi_hotspot)
    }
}
