/*
 * Scans device QR codes and turns them into a serial number for connecting. A scan first treats
 * the code as a URI and reads an 'sn' query parameter, case-insensitively, using the fragment
 * instead when one is present. Otherwise the whole text is used. The serial must be 14 or 17
 * letters or digits to open the connection screen. Anything else shows a format-error toast that
 * replaces any earlier one.
 */
package cn.valsaro.device.scan

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.tools.span.NBTag
import cn.valsaro.tools.span.setNbText

import com.huawei.hms.ml.scan.HmsScan

class ScanQRCodeHWActivity : BaseScanQRCodeHWActivity() {

    private var toast: Toast? = null
    override fun getContentViewId(): Int = R.layout.activity_scan_qrcode_hw

    override fun initView() {
        super.initView()
        val inputClick = findViewById<TextView>(R.id.input_click)
        inputClick?.let {
            // The two tips are joined with a line break and given two NBTag click handlers, one
            // opening the scanner help web page and one opening manual code entry.
            val text = """${getString(R.string.qrcode_tips_content_new)}<br>${getString(R.string.qrcode_tips_content_manual)}"""
            it.setNbText(text, listOf(
                NBTag().apply {
                    onClick = {
                        NbH5UrlHelper.toWeb("sps_scanner_help")
                    }
                },
                NBTag().apply {
                    onClick = {
                        Log.d("dev_user", "initView: manual")
                        startActivity(Intent(this@ScanQRCodeHWActivity, ManualInputCodeActivity::class.java))
                    }
                }
            ))
        }
    }

    override fun onScanQRCodeSuccess(scanResult: HmsScan) {
        val originalValue = scanResult.originalValue
        val sn = parseQRCode(originalValue)
        if (isSN(sn)) {
            QRConnectActivity.open(this, sn)
            finish()
        } else {
            toast?.cancel()
            toast = ToastUtils.getToast(this, R.string.qr_formate_error)
            toast?.show()
        }
    }

    /**
     * Anchored match of 14 alphanumerics optionally followed by exactly 3 more, so 15 or 16
     * characters fail.
     */
    private fun isSN(name: String): Boolean {
        // a-z A-Z 0-9
        // len 14, 17
        return name.matches("^[a-zA-Z0-9]{14}(?:[a-zA-Z0-9]{3})?$".toRegex())
    }

    private fun parseQRCode(str: String): String {
        getQueryParam(str, "sn", true)?.let {
            return it
        }
        return str
    }

    private fun getQueryParam(
        url: String,
        key: String,
        ignoreCase: Boolean = false
    ): String? {
        // runCatching swallows exceptions and gives null, so text that is not a hierarchical URI
        // falls back to the raw string in parseQRCode. With a fragment such as '#/page?sn=X', the
        // fragment is parsed on its own and only its query is searched. The first name equal to
        // the key wins.
        var uri = Uri.parse(url)
        runCatching {
            // 嵌套一层
            if (uri.fragment != null) {
                uri = Uri.parse(uri.fragment!!)
            }
            for (queryParameterName in uri.queryParameterNames) {
                if (queryParameterName.equals(key, ignoreCase)) {
                    return uri.getQueryParameter(queryParameterName)
                }
            }
        }
        return null
    }

    companion object {
        fun open(context: Context) {
            val intent = Intent(context, ScanQRCodeHWActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
