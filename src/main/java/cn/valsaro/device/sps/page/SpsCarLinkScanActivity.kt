/*
 * QR scan screen built on the HMS scan base activity. It supplies its layout id, and its
 * scan-success override does nothing with the HmsScan it receives.
 */
package cn.valsaro.device.sps.page

import cn.valsaro.device.R
import cn.valsaro.device.scan.BaseScanQRCodeHWActivity

import com.huawei.hms.ml.scan.HmsScan

private const val TAG = "SpsCarLinkScanActivity"

class SpsCarLinkScanActivity : BaseScanQRCodeHWActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_sps_carlink_scan
    }

    override fun onScanQRCodeSuccess(scanResult: HmsScan) {

    }

}
