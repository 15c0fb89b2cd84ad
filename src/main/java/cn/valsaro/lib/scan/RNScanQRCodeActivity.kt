package cn.valsaro.lib.scan

import android.content.Intent

import cn.valsaro.device.scan.BaseScanQRCodeHWActivity
import cn.valsaro.lib.scan.databinding.ActivityScanQrcodeRnBinding

import com.huawei.hms.ml.scan.HmsScan

/**
 * The scan page of React Native and of ScanService (route /scan/ScanQRCode): the base scan on the
 * RN layout, which adds the tips; it finishes with the scanned text as "result" and RESULT_OK, a
 * back press with RESULT_CANCELED.
 */
class RNScanQRCodeActivity : BaseScanQRCodeHWActivity() {

    private lateinit var rnBinding: ActivityScanQrcodeRnBinding

    override fun getContentViewId(): Int = R.layout.activity_scan_qrcode_rn

    override fun initView() {
        super.initView()
        rnBinding = ActivityScanQrcodeRnBinding.bind(mContentView)
        rnBinding.tipsTitle.setText(R.string.scan_qrcode_tips_title)
        rnBinding.tipsMsg.setText(R.string.scan_qrcode_tips_msg)
    }

    override fun onScanQRCodeSuccess(scanResult: HmsScan) {
        setResult(RESULT_OK, Intent().putExtra("result", scanResult.originalValue))
        finish()
    }
}
