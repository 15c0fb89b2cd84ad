/*
 * Forwards selected status-bar notifications to the connected Bluetooth device.
 * onNotificationReceived checks the firmware-support flag, the package-to-app-ID table and the
 * mAppFlags bitmask, then reads the title, text and post time. packData turns these into a byte
 * frame of key-length-value fields, and sendMessage sends that frame as the sNtfMsg command.
 * isSupportNotification and mAppFlags must be set before any notification is forwarded, and reset
 * clears both.
 */
package cn.valsaro.device.motor.notification

import android.app.Notification
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toByteArray
import com.valsaro.logger.NBlog
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object NBNotificationManager {
    private const val TAG = "NBNotificationManager"

    private const val TITLE_MAX_LENGTH = 50
    private const val CONTENT_MAX_LENGTH = 150
    private const val CMD_SEND_MSG = "sNtfMsg"
    const val SP_NOTIFY_GO_TO_SETTINGS = "notify_go_to_settings"

    /**
     * Maps package names to app IDs that are single bits, so one flag bit controls a whole group;
     * every SMS package shares 0x04.
     */
    private val mConfigs = ConcurrentHashMap<String, Short>().apply {
        put("com.tencent.mm", 0x01.toShort())
        put("com.android.mms", 0x04.toShort())
        put("com.android.mms.service", 0x04.toShort())
        put("com.hihonor.mms", 0x04.toShort())
        put("com.samsung.android.messaging", 0x04.toShort())
        put("com.android.messaging", 0x04.toShort())
        put("com.google.android.apps.messaging", 0x04.toShort())
    }

    var isSupportNotification = false // 固件是否支持推送
    /**
     * Bitmask of the app IDs the device accepts. With flags 0x0005, both 0x01 and 0x04 pass; with
     * 0x0004, the 0x01 package is dropped.
     */
    var mAppFlags: Short = 0x0000
    /**
     * Gives a 15-character string such as yyyyMMdd, a literal T, then HHmmss, so the time field is
     * always 15 bytes.
     */
    private val mDateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US)

    /**
     * After a reset, every notification is dropped until isSupportNotification is set again.
     */
    fun reset() {
        isSupportNotification = false
        mAppFlags = 0x0000
    }

    fun onNotificationReceived(sbn: StatusBarNotification?) {
        if (!isSupportNotification) {
            NBlog.w(TAG, "收到通知，蓝牙断开或者固件不支持")
            return
        }

        if (sbn == null) {
            return
        }

        val packageName = sbn.packageName
        val notification = sbn.notification
        // Fall back to a placeholder when no package name is available
        val pkg = if (packageName.isNullOrEmpty()) {
            "unknown"
        } else {
            packageName
        }
        // Packages missing from the table are dropped, and so is the "unknown" placeholder.
        if (mConfigs[pkg] == null) {
            NBlog.w(TAG, "onNotificationReceived: $pkg is not in config")
            return
        }
        NBlog.d(TAG, "onNotificationReceived: packageName=$pkg, appId=${mConfigs[pkg]}, flags=$mAppFlags")

        val config = mConfigs[pkg]
        // Passes only if the app's ID bit is also set in mAppFlags; 0x01 and 0x0004 give 0, so the
        // notification is dropped.
        if (config != null && (config.toInt() and mAppFlags.toInt()) == 0) {
            NBlog.w(TAG, "onNotificationReceived: config=${mConfigs[pkg]} flags=$mAppFlags")
            return
        }
        val notiId = mConfigs[pkg]
        val title = notification.extras.getCharSequence(Notification.EXTRA_TITLE)
        if (TextUtils.isEmpty(title)) {
            NBlog.w(TAG, "onNotificationReceived: $pkg title is empty")
            return
        }
        val content = notification.extras.getCharSequence(Notification.EXTRA_TEXT)
        if (TextUtils.isEmpty(content)) {
            NBlog.w(TAG, "onNotificationReceived: $pkg content is empty")
            return
        }
        // Falls back to the current time if building the date from the notification's post time
        // throws.
        val date = try {
            Date(notification.`when`)
        } catch (e: Exception) {
            Date(System.currentTimeMillis())
        }
        val dateStr = mDateFormat.format(date)

        val info = NotificationInfo()
        info.title = title.toString()
        info.content = content.toString()
        info.app = pkg
        info.time = dateStr
        // The !! holds because the package was found in mConfigs above. A null frame is not sent.
        val data = packData(info, notiId!!)
        data?.let { sendMessage(it) }
        NBlog.d(TAG, "onNotificationReceived: $pkg, $title, $content")
    }

    /**
     * 发送通知消息
     */
    private fun sendMessage(data: ByteArray) {
        val device = NbBluetoothClient.connectedDevice
        if (device is DynamicDevice) {
            // The reply is only logged; a missing or empty reply gets a warning and nothing is
            // resent. Nothing is sent unless the connected device is a DynamicDevice.
            device.sendCommand(CMD_SEND_MSG, data) { commandResult: NbFrame? ->
                val responseData = commandResult?.data
                if (responseData == null || responseData.isEmpty()) {
                    NBlog.w(TAG, "sendMessage: No response data")
                    return@sendCommand
                }
                NBlog.d(TAG, "sendMessage: $commandResult")
            }
        }
    }

    /**
     * Returns the largest index not above [limit] that starts a UTF-8 character in [bytes].
     */
    private fun utf8CutIndex(bytes: ByteArray, limit: Int): Int {
        var end = limit
        // UTF-8 continuation bytes have 10 as their top bits. If limit 47 lands inside a 3-byte
        // character that starts at 46, the loop steps back and returns 46, so no character is
        // split.
        while (end > 0 && end < bytes.size && (bytes[end].toInt() and 0xC0) == 0x80) {
            end--
        }
        return end
    }

    /**
     * 打包数据
     *
     * @param info  消息内容
     * @param appId App ID
     * @return 打包后的字节数组
     */
    private fun packData(info: NotificationInfo, appId: Short): ByteArray? {
        NBlog.d(TAG, "packData() called with: info = $info, appId = $appId")

        val appIdBytes = appId.toByteArray()
        val appLen = appIdBytes.size
        val postfix = "...".toByteArray(Charsets.UTF_8) // 可调整为 "" 如果不需要后缀

        // Each field over its byte limit is cut at a character boundary and "..." is appended, so
        // the title never goes over 50 bytes and the content never over 150.
        var titleBytes: ByteArray? = info.title?.toByteArray(Charsets.UTF_8)
        titleBytes?.let {
            // Truncation counts UTF-8 bytes. A 60-byte ASCII title keeps its first 47 bytes plus "...",
            // exactly 50.
            if (it.size > TITLE_MAX_LENGTH) {
                val truncatedTitle = it.copyOfRange(0, utf8CutIndex(it, TITLE_MAX_LENGTH - postfix.size))
                titleBytes = ByteArray(truncatedTitle.size + postfix.size).apply {
                    System.arraycopy(truncatedTitle, 0, this, 0, truncatedTitle.size)
                    System.arraycopy(postfix, 0, this, truncatedTitle.size, postfix.size)
                }
            }
        }
        val titleLen = titleBytes?.size

        var messageBytes: ByteArray? = info.content?.toByteArray(Charsets.UTF_8)
        messageBytes?.let {
            if (it.size > CONTENT_MAX_LENGTH) {
                val truncatedMsg = it.copyOfRange(0, utf8CutIndex(it, CONTENT_MAX_LENGTH - postfix.size))
                messageBytes = ByteArray(truncatedMsg.size + postfix.size).apply {
                    System.arraycopy(truncatedMsg, 0, this, 0, truncatedMsg.size)
                    System.arraycopy(postfix, 0, this, truncatedMsg.size, postfix.size)
                }
            }
        }
        val msgLen = messageBytes?.size

        val timeBytes: ByteArray? = info.time?.toByteArray(Charsets.UTF_8)
        val timeLen = timeBytes?.size

        // Every field is a key byte, a length byte, then the value. The type field's value is 2
        // bytes, so it takes 4 bytes in all.
        val appHeadLen = 1 + 1 + appLen
        val typeValueLen = 1 + 2 + 1
        // These !! assume a non-null title, content and time, which onNotificationReceived always
        // supplies. Because of the caps, each length fits in one unsigned byte; 150 is written as
        // 0x96.
        val titleLenHeadLen = 1 + 1 + titleLen!!
        val messageLenHeadLen = 1 + 1 + msgLen!!
        val timeLenHeadLen = 1 + 1 + timeLen!!

        NBlog.d(TAG, "packData: $appHeadLen, $typeValueLen, $titleLenHeadLen, $messageLenHeadLen, $timeLenHeadLen")
        // A 10-byte title and 20-byte content give 4 + 4 + 12 + 22 + 17 = 59 bytes, with a 2-byte
        // app ID.
        val totalLen = appHeadLen + typeValueLen + titleLenHeadLen + messageLenHeadLen + timeLenHeadLen
        val buffer = ByteBuffer.allocate(totalLen)

        buffer.put(0x01.toByte()) // App ID key
        buffer.put(appLen.toByte()) // App ID length
        // ByteBuffer is big-endian by default, so app ID 0x0004 is written as 00 04.
        buffer.putShort(appId)

        buffer.put(0x02.toByte()) // Type key
        buffer.put(0x02.toByte()) // Type length
        // The type field always holds the fixed value 0x0101.
        buffer.putShort(0x0101.toShort())

        buffer.put(0x03.toByte()) // Title key
        buffer.put(titleLen.toByte())
        buffer.put(titleBytes!!)

        buffer.put(0x04.toByte()) // Content key
        buffer.put(msgLen.toByte())
        buffer.put(messageBytes!!)

        buffer.put(0x05.toByte()) // Time key
        buffer.put(timeLen.toByte())
        buffer.put(timeBytes!!)

        return buffer.array()
    }
}
