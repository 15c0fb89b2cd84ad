/*
 * Shows a Wi-Fi SSID and password form for a device and hands the entered pair to setWifi when
 * Connect is tapped. The SSID field cannot be typed into. Focusing or tapping it opens
 * WifiSelectFragment, and the network picked there fills the field. initView registers this
 * fragment as a WifiNetwork listener and also registers a ConnectivityManager callback for Wi-Fi
 * networks. Both lead to updateUI, which switches between the connected and not-connected panels
 * on the UI thread. The listener is removed in onDestroy and the callback is unregistered in
 * onDestroyView.
 */
package cn.valsaro.device.motor.wifi

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import cn.valsaro.device.R
import cn.valsaro.device.databinding.FragmentWifiConnectBinding
import cn.valsaro.lib.network.utils.WifiNetwork
import cn.valsaro.tools.util.hideSoftInput
import cn.valsaro.tools.util.isWifiConnected

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class WifiFragment(deviceTag: String) : WifiConnectFragment<FragmentWifiConnectBinding>(deviceTag), WifiNetwork.NetworkListener {
    override fun getContentViewId(): Int {
        return R.layout.fragment_wifi_connect
    }

    /**
     * Lazy, so the fragment must be attached on first use. initView is the first place that reads
     * it.
     */
    val cm: ConnectivityManager by lazy {
        requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    val wifiNetwork: WifiNetwork by lazy {
        WifiNetwork.instance(requireContext())
    }

    /**
     * The callback is registered with ConnectivityManager, so it is not invoked on the main
     * thread. updateUI therefore posts its view work through runOnUiThread.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            runBlocking {
                // Give the new network a moment to settle before refreshing the SSID
                delay(1000)
                // context?. is used here because the fragment may have detached during the delay.
                // onLost uses requireContext, which throws if the fragment is detached.
                Log.d("WifiFragment", "onAvailable: ${context?.isWifiConnected()}")
                updateUI()
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Log.d("WifiFragment", "onLost: ${requireContext().isWifiConnected()}")
            updateUI()
        }
    }

    override fun initView() {
        super.initView()
        binding.ssid.tvHeader.text = getString(R.string.wifi_ssid)
        binding.ssid.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkEnable()
            }
        })
        // With the keyboard and cursor suppressed, the field behaves like a picker rather than a
        // text input.
        binding.ssid.etInput.showSoftInputOnFocus = false
        binding.ssid.etInput.isCursorVisible = false
        // Both listeners are needed. The first tap on an unfocused EditText only gives it focus,
        // and only later taps fire the click listener.
        binding.ssid.etInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.context.hideSoftInput(v)
                showSelectWifi()
            }
        }
        binding.ssid.etInput.setOnClickListener {
            it.context.hideSoftInput(it)
            showSelectWifi()
        }
        binding.password.tvHeader.text = getString(R.string.wifi_password)
        binding.password.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkEnable()
            }
        })
        // The button starts disabled. Every text change re-runs checkEnable, including
        // programmatic setText calls from updateUI, the picker and onGetSaveWifiInfo.
        binding.btnConnect.isEnabled = false
        binding.btnConnect.setOnClickListener {
            setWifi(binding.ssid.etInput.text.toString(), binding.password.etInput.text.toString())
        }
        // The listener is added before the first updateUI, so changes after this point trigger a
        // refresh.
        wifiNetwork.addNetworkListener(this)
        updateUI()
        val requestBuilder = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Registered each time the view is set up and paired with the unregister call in
        // onDestroyView.
        cm.registerNetworkCallback(requestBuilder.build(), networkCallback)
    }

    private fun checkEnable() {
        val ssid = binding.ssid.etInput.text
        val pass = binding.password.etInput.text
        // Both fields must contain non-whitespace text. For example, ssid "Home" with password "
        // " leaves the button disabled.
        binding.btnConnect.isEnabled = !ssid.isNullOrBlank() && !pass.isNullOrBlank()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.wifi_connect)
    }

    override fun onChanged(context: Context?, intent: Intent?) {
        updateUI()
    }

    private fun updateUI() {
        // Returns silently when the fragment has no activity, such as after it has detached.
        val act = activity ?: return
        act.runOnUiThread {
            if (wifiNetwork.isWifiEnabled) {
                binding.wifiNotConnect.visibility = View.GONE
                binding.wifiConnect.visibility = View.VISIBLE
                // Replaces the SSID field with the current Wi-Fi SSID on every refresh. A null
                // SSID becomes empty text, which disables the button through the watcher.
                binding.ssid.etInput.setText(wifiNetwork.wifiSSID ?: "")
            } else {
                binding.wifiNotConnect.visibility = View.VISIBLE
                binding.wifiConnect.visibility = View.GONE
            }
        }
    }

    private fun showSelectWifi() {
        WifiSelectFragment().apply {
            this.listener = object : WifiSelectFragment.OnSelectListener {
                override fun onSelected(wifi: ScanResult) {
                    // setText fires the SSID watcher, so checkEnable runs again after a selection.
                    binding.ssid.etInput.setText(wifi.SSID)
                }

            }
        }.show(childFragmentManager, null)
    }

    /**
     * Fills both fields with a saved pair. Each setText triggers its watcher, so the button state
     * follows.
     */
    override fun onGetSaveWifiInfo(ssid: String, password: String) {
        binding.ssid.etInput.setText(ssid)
        binding.password.etInput.setText(password)
    }

    override fun spSsidKey(): String? {
        // The key is built from the device's sn. For sn "A1" it gives "A1_wifi_ssid", and it gives
        // null when device or sn is null.
        return device?.sn?.let {
            return "${it}_wifi_ssid"
        }
    }

    override fun spPasswordKey(): String? {
        return device?.sn?.let {
            return "${it}_wifi_password"
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the addNetworkListener call made in initView.
        WifiNetwork.instance(requireContext()).removeNetworkListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cm.unregisterNetworkCallback(networkCallback)
    }
}
