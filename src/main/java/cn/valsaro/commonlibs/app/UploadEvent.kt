/*
 * Analytics event recording an upload's code location and its files' combined size in MB.
 * newInstance turns path strings into File objects. init sums FileUtils.getSize for each file,
 * logging and skipping any file whose size lookup throws.
 */
package cn.valsaro.commonlibs.app

import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.tools.util.FileUtils

import com.apkfuns.logutils.LogUtils

import java.io.File
import java.util.Locale

class UploadEvent(location: String, files: List<File>) :
    TrackEvent("track_upload_event") {

    companion object {
        fun newInstance(location: String, files: List<String>): UploadEvent {
            val fs = mutableListOf<File>()
            try {
                files.forEach { path ->
                    fs.add(File(path))
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            return UploadEvent(location, fs)
        }
    }

    init {
        addProperty("code_location", location)
        var totalSize = 0L
        files.forEach { file ->
            try {
                totalSize += FileUtils.getSize(file)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
        // Bytes to MB rounded to two places, e.g. 3,145,728 bytes gives 3.00.
        addProperty(
            "total_size",
            String.format(Locale.ENGLISH, "%.2f", totalSize / (1024f * 1024f)).toFloat()
        )
    }
}
