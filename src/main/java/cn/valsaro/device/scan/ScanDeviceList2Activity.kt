/*
 * Scan list screen whose behaviour depends on a mode read from the launching intent: a "type"
 * string mapped to DEFAULT or SELF_PART_REPLACE, plus an optional title. onCreate fixes the mode
 * before the base setup, and later overrides check it to change the title bar, the scan header
 * text and the owner pre-check. The suspend hooks either disconnect and wait on a confirm dialog,
 * or pass the device on to parseJumpConfig.
 */
package cn.valsaro.device.scan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.lib.dialog.NbAlertDialog

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ScanDeviceList2Activity : ScanDeviceListActivity(), IBluetoothClient.NbBluetoothScanListener {
    companion object {
        // key为type字符串,value为Int数值
        private val typeMap = mapOf(
            ScanDevice2Type.DEFAULT.value to ScanDevice2Type.DEFAULT.type,
            ScanDevice2Type.SELF_PART_REPLACE.value to ScanDevice2Type.SELF_PART_REPLACE.type,
        )

        /**
         * Starts the screen without extras, so it opens with an empty title in DEFAULT mode.
         */
        fun open(context: Context) {
            val intent = Intent(context, ScanDeviceList2Activity::class.java)
            context.startActivity(intent)
        }
    }

    private var type = ScanDevice2Type.DEFAULT.type
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        this.title = intent.getStringExtra("title") ?: ""
        val typeStr = intent.getStringExtra("type") ?: ScanDevice2Type.DEFAULT.value
        // Unknown strings fall back to the field's initial DEFAULT value: "self_part_replace"
        // gives 1, while "foo" or a missing extra gives 0.
        val typeInt = typeMap[typeStr] ?: type
        this.type = typeInt
        Log.d("BaseConnectActivity", "onCreate title: $title, typeStr: $typeStr, type: $typeInt")
        // Title and type are assigned before this call so they are already set while the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()

        /**
         * 自助换芯页面 使用淡弹通用的TitleView
         */
        if (type == ScanDevice2Type.SELF_PART_REPLACE.type) {
            // In self-part-replace mode the right-side title text is hidden and the intent's
            // title, possibly empty, is shown instead.
            mBinding.titleView.tvTitleRight.visibility = View.GONE
            mBinding.titleView.tvTitle.visibility = View.VISIBLE
            mBinding.titleView.tvTitle.text = title
        }
    }

    /**
     * 发现设备
     *
     * @param device 发现的设备
     */
    override fun onBluetoothFound(device: NbBluetoothDevice?) {
        super.onBluetoothFound(device)
        if (type == ScanDevice2Type.SELF_PART_REPLACE.type) {
            // Set after the base call, so in self-part-replace mode this replacement prompt is the
            // last header text written.
            mHeaderBinding.tvScanHead.setText(R.string.scan_please_connect_device_replace)
        }
    }

    override suspend fun needReplacePreCheckOwner(): Boolean {
        // False only in self-part-replace mode; DEFAULT keeps the owner pre-check.
        return type != ScanDevice2Type.SELF_PART_REPLACE.type
    }

    override suspend fun handleNoSelfPartReplaceConfig(device: NbBluetoothDevice): Boolean {
        // Disconnects first, then suspends until the user confirms; the dialog cannot be
        // cancelled, so the confirm button is the only path that resumes, always with true.
        return suspendCoroutine { coroutine ->
            NbBluetoothClient.disconnect(device)
            runOnUiThread {
                NbAlertDialog.Builder(this).apply {
                    setMessage(R.string.self_part_replace_not_sup_func)
                    setPositiveButton(
                        getString(R.string.confirm)
                    ) { dialog, _ ->
                        dialog.dismiss()
                        coroutine.resume(true)
                    }
                    setCancelable(false)
                }.create().show()
            }
        }
    }

    override suspend fun handleNotInitSn(device: NbBluetoothDevice): Boolean {
        // Same disconnect-and-confirm flow as above, with the not-replaceable-device message.
        return suspendCoroutine { coroutine ->
            NbBluetoothClient.disconnect(device)
            runOnUiThread {
                NbAlertDialog.Builder(this).apply {
                    setMessage(R.string.self_part_replace_not_replace_device)
                    setPositiveButton(
                        getString(R.string.confirm)
                    ) { dialog, _ ->
                        dialog.dismiss()
                        coroutine.resume(true)
                    }
                    setCancelable(false)
                }.create().show()
            }
        }
    }

    override suspend fun handleReplaceInitSn(device: NbBluetoothDevice, pageConfig: PageConfig): Boolean {
        // Hands the device and its page config to parseJumpConfig and reports true whatever that
        // call does.
        parseJumpConfig(device, pageConfig)
        return true
    }
}
