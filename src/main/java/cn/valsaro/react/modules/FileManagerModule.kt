/*
 * Lets JavaScript send a local file to the connected Bluetooth device. Failures found before
 * sending starts (no connected device, no transfer updater, bad parameters, or an exception during
 * setup) are answered once through the callback with a status. After FileTransferHelper takes the
 * file, its listener reports progress and the outcome as device events through the two private
 * emit helpers, not through the callback.
 */
package cn.valsaro.react.modules

import android.util.Log
import cn.valsaro.library.bluetooth.dynamic.filetransfer.FileTransferHelper
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.util.getTAG
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valsaro.logger.NBlog
import org.json.JSONObject

/**
 * descr:文件传输
 */
class FileManagerModule(override var reactContext: ReactApplicationContext):
    NBNativeModule {

    /** 参数错误 */
    private val PARAMS_ERROR = 6007

    /**
     * Parameters are read with org.json opt getters, so missing keys take the defaults shown and
     * numeric strings such as "12" still read as ints. The required fields use -1 or an empty
     * string to mean absent. When the send starts, the callback is not invoked here, so callers
     * follow the fileTransUpdateChanged and crcCheckUpdateChanged events.
     */
    fun fileTransfer(params: String, callback: Callback) {
        Log.d(getTAG(), "fileTransfer: $params")

        try {
            val device = NbBluetoothClient.connectedDevice
            if (device != null && device.isConnected) {
                val fileTransferUpdater = device.getFileTransferUpdater()
                if (fileTransferUpdater != null) {
                    val jsonObject = JSONObject(params)
                    val path = jsonObject.optString("localUrl", "")
                    val index = jsonObject.optInt("index", -1)
                    val moduleName = jsonObject.optString("module", "")
                    val fileId = jsonObject.optInt("fileCode", -1)
                    val fileVersion = jsonObject.optInt("fileVersion", -1)
                    val addHeader = jsonObject.optBoolean("addHeader", false)
                    val transferProtocol = jsonObject.optInt("transferProtocol", 1)
                    val channel = jsonObject.optInt("channel", 1)
                    val instrumentType = jsonObject.optInt("instrumentType", 2)
                    val customLength = jsonObject.optInt("customLength", -1)

                    NBlog.i(getTAG(),"文件传输参数: path=$path, module=$moduleName, index=$index, fileId=$fileId, fileVersion=$fileVersion, addHeader=$addHeader, transferProtocol=$transferProtocol, channel=$channel, instrumentType=$instrumentType, customLength=$customLength")
                    // Any missing required field ends the call with status PARAMS_ERROR before
                    // anything is sent. A caller that actually passes -1 for index, fileCode or
                    // fileVersion is treated as missing too.
                    if (path.isEmpty() || moduleName.isEmpty() || index == -1 || fileId == -1 || fileVersion == -1) {
                        val map = Arguments.createMap()
                        map.putInt("status", PARAMS_ERROR)
                        callback.invoke(map)
                        return
                    }

                    // 如果通道是wifi的 判断当前是否连接上wifi
                    if (channel == 2) {
                        // Channel 2 needs a sender registered under "wifi". Without one, the
                        // failure goes out as an event with size 0 and result -1, and the callback
                        // is not invoked.
                        val wifiSender = device.getIAPDataSender("wifi")
                        if (wifiSender == null) {
                            // 当前wifi设备未连接
                            emitFileTransUpdateChanged(0, -1)
                            return
                        }
                    }

                    FileTransferHelper.instance.sendFile2Vehicle(device, path, moduleName, index, fileId, fileVersion, addHeader, fileTransferUpdater, object :
                        FileTransferHelper.UploadFile2VehicleListener {

                        override fun onStart() {
                            Log.d(getTAG(), "onStart: ")
                        }

                        override fun onProgress(
                            process: Float,
                            updatedSize: Int
                        ) {
                            // 传输进度
                            Log.d(getTAG(), "updatedSize: ${updatedSize}")
                            // Progress events always carry result 0, so a listener can tell
                            // progress apart from a final result, which comes through onComplete.
                            emitFileTransUpdateChanged(updatedSize, 0)
                        }

                        // State 1000 switches to the CRC event. Any other state is forwarded as
                        // the result with size 0, so state 5 arrives as alreadyTransFileSize 0,
                        // result 5.
                        override fun onComplete(state: Int) {
                            Log.d(getTAG(), "onComplete: $state")
                            // 传输完成
                             if (1000 == state) {
                                 // crc校验状态刷新
                                 emitCrcCheckUpdateChanged()
                            } else {
                                emitFileTransUpdateChanged(0, state)
                            }
                        }
                    }, channel, transferProtocol, instrumentType, customLength)

                } else {
                    val map = Arguments.createMap()
                    map.putInt("status", -1)
                    callback.invoke(map)
                }

            } else {
                val map = Arguments.createMap()
                map.putInt("status", -1)
                callback.invoke(map)
            }
        } catch (e: Exception) {
            // A malformed params string throws in JSONObject and ends up here. It gets the same
            // status -1 as a missing device.
            Log.e(getTAG(), "文件传输失败: ${e.message}", e)
            val map = Arguments.createMap()
            map.putInt("status", -1)
            callback.invoke(map)
        }
    }

    /**
     * Errors from getting the JS emitter or from emitting are printed and dropped, so they do not
     * propagate into the transfer listener.
     */
    private fun emitFileTransUpdateChanged(alreadyTransFileSize: Int, result: Int) {
        val map = Arguments.createMap()
        map.putInt("alreadyTransFileSize", alreadyTransFileSize)
        map.putInt("result", result)
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("fileTransUpdateChanged", map)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // crc校验状态刷新
    private fun emitCrcCheckUpdateChanged() {
        // The CRC event always carries result 1 and no size.
        val map = Arguments.createMap()
        map.putInt("result", 1)
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("crcCheckUpdateChanged", map)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun release() {
    }
}
