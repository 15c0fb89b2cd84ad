package cn.valsaro.device.motor.navi

import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.device.DeviceApplication
import java.io.File
import java.io.FileOutputStream

private const val KEY_NAVI_TIPS_CLOSED = "navi_tips_closed"
private var fos: FileOutputStream? = null
/**
 * Lazy, so the application context is first read on use; a null files dir leaves the path
 * relative.
 */
private val file by lazy {
    File(DeviceApplication.context.getExternalFilesDir(null), "test.mpg")
}

/**
 * Encoded frames are received and discarded.
 */
val encodeListener = object : EncodeListener {
    override fun onEncode(frameType: Int, data: ByteArray) {
    }
}

const val EXTRA_SUPPORT_NAVI_VOICE_MODE = "support_navi_voice_mode"

private const val TAG = "MobileDashNaviActivity"
