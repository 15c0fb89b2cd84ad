/*
 * Rates the device as low, mid or high end from total RAM and the highest CPU frequency, each
 * bucketed into tiers and combined in judgeDeviceLevel. RAM comes from ActivityManager.MemoryInfo.
 * CPU frequency is read from each core's cpuinfo_max_freq file under /sys, with the "cpu MHz" line
 * of /proc/cpuinfo as fallback, and the core count for that loop comes from
 * /sys/devices/system/cpu. The file readers report failure as DEVICEINFO_UNKNOWN (-1) for the
 * exceptions they catch, and callers take that value as the cue to try the next source. Nothing is
 * cached, so each call rereads the files.
 */
package cn.valsaro.tools.util

import android.app.ActivityManager
import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object Themis {
    const val TAG = "Themis"
    /**
     * Sentinel returned by the file readers below when a value cannot be obtained.
     */
    val DEVICEINFO_UNKNOWN = -1

    /**
     * Starting value of judgeDeviceLevel, kept only if none of its branches match.
     */
    val DEVICE_LEVEL_UNKNOWN = -1
    const val DEVICE_LEVEL_LOW = 0
    const val DEVICE_LEVEL_MID = 1
    const val DEVICE_LEVEL_HIGH = 2

    /**
     * Total RAM in bytes, taken from ActivityManager.MemoryInfo.totalMem.
     */
    fun getTotalMemory(c: Context): Long {
         val tm = ActivityManager.MemoryInfo()

        (c.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(tm)
        return tm.totalMem
    }

    /**
     * Highest cpuinfo_max_freq over all cores, in kHz; cores whose file is missing or unreadable
     * are skipped, and a file whose content does not parse is ignored through the
     * NumberFormatException catch.
     */
    val CPUMaxFreqKHz: Int
        get() {
            var maxFreq = DEVICEINFO_UNKNOWN
            try {
                val cpulength = numberOfCPUCores
                // When numberOfCPUCores is unknown (-1) this range is empty and the /proc/cpuinfo
                // fallback runs.
                for (i in 0..cpulength - 1) {
                    var result = DEVICEINFO_UNKNOWN
                    var fileInputStream: FileInputStream? = null
                    try {
                        val filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"
                        val cpuInfoMaxFreqFile = File(filename)
                        if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                                                val temp = ByteArray(128)
                            fileInputStream = FileInputStream(cpuInfoMaxFreqFile)
                            fileInputStream!!.read(temp)
                            // Only the leading digit run is parsed, dropping the trailing newline,
                            // e.g. "2841600\n" gives 2841600 kHz.
                            var pos = 0
                            while (Character.isDigit(temp[pos].toInt()) && pos < 128) {
                                ++pos
                            }
                            val str = String(temp, 0, pos)
                            result = Integer.parseInt(str)
                            if (result > maxFreq) {
                                maxFreq = result
                            }
                        }
                    } catch (e: NumberFormatException) {
                    } finally {
                        if (fileInputStream != null) {
                            fileInputStream!!.close()
                        }
                    }
                }
                if (maxFreq == DEVICEINFO_UNKNOWN) {
                    val fileInputStream = FileInputStream("/proc/cpuinfo")
                    try {
                        // cpu MHz is scaled to kHz, e.g. 1800 gives 1800000; if the line is
                        // missing, -1 × 1000 = -1000 fails the comparison and maxFreq stays -1.
                        val maxFreqFromFile = parseFileForValue("cpu MHz", fileInputStream) * 1000
                        if (maxFreqFromFile > maxFreq) {
                            maxFreq = maxFreqFromFile
                        }
                    } finally {
                        fileInputStream.close()
                    }
                }
            } catch (e: IOException) {
                // A read failure here discards values already collected from other cores.
                maxFreq = DEVICEINFO_UNKNOWN
            }
            return maxFreq
        }

    /**
     * Tries /possible, then /present, then counts cpuN entries; a SecurityException or a null
     * listFiles result ends in DEVICEINFO_UNKNOWN.
     */
    val numberOfCPUCores: Int
        get() {
            try {
                var cpuCores = getCoresFromFileInfo("/sys/devices/system/cpu/possible")
                if (cpuCores == DEVICEINFO_UNKNOWN) {
                    cpuCores = getCoresFromFileInfo("/sys/devices/system/cpu/present")
                }
                if (cpuCores == DEVICEINFO_UNKNOWN) {
                    cpuCores = File("/sys/devices/system/cpu/").listFiles(Themis.CPU_FILTER).size
                }
                return cpuCores

            } catch (e: SecurityException) {
            } catch (e: NullPointerException) {
            }
            return DEVICEINFO_UNKNOWN
        }

    /**
     * Reads only the first line of the file and hands it to getCoresFromFileString; a missing or
     * unreadable file gives DEVICEINFO_UNKNOWN.
     */
    private fun getCoresFromFileInfo(fileLocation:String) : Int {
        var inputStream:InputStream? = null
        try {
            inputStream = FileInputStream(fileLocation)
            val buf = BufferedReader(InputStreamReader(inputStream))
            val line = buf.readLine()
            buf.close()
            val coreString = getCoresFromFileString(line)
            return coreString
        } catch (e: IOException) {
            return DEVICEINFO_UNKNOWN
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * Accepts names that are "cpu" followed by digits, such as cpu0 or cpu12, and rejects siblings
     * like cpufreq or cpuidle.
     */
    private val CPU_FILTER: FileFilter = object : FileFilter {
        override fun accept(pathname: File): Boolean {
            val path = pathname.getName()
            if (path.startsWith("cpu")) {
                for (i in 3..path.length-1) {
                    if (!Character.isDigit(path[i])) {
                        return false
                    }
                }

                return true
            } else {
                return false
            }
        }
    }

    private fun getCoresFromFileString(str: String?): Int {
        // Only the form "0-N" is understood and gives N+1 cores, e.g. "0-7" gives 8; a single
        // index like "0" or a list such as "0-3,5" returns DEVICEINFO_UNKNOWN.
        return if (str != null && str.matches("0-[\\d]+$".toRegex())) {
            val num = str.substring(2)
            Integer.parseInt(num) + 1
        } else {
            DEVICEINFO_UNKNOWN
        }
    }

    /**
     * Scans a single read of at most 1024 bytes; at each line start it compares bytes with
     * textToMatch and, on a full match, passes the index of its last char to extractValue. Text
     * beyond that first read is not searched.
     */
    private fun parseFileForValue(textToMatch: String, stream: FileInputStream): Int {
        val buffer = ByteArray(1024)

        try {
            val length = stream.read(buffer)

            var i = 0
            while (i < length) {
                val b = buffer[i]
                // A line start is position 0 or the byte after a newline; i is moved past the
                // newline before comparing.
                if(b == '\n'.code.toByte() || i == 0) {
                    if(b == '\n'.code.toByte()) {
                        i++
                    }


                    for(j in i until length) {
                        val textIndex = j - i
                        if(buffer[j] != textToMatch[textIndex].code.toByte()) {
                            break
                        }

                        if(textIndex == textToMatch.length - 1) {
                            return extractValue(buffer, j)
                        }
                    }
                }
                i++
            }
        } catch (e: IOException) {
        } catch (e: NumberFormatException) {
        }

        return DEVICEINFO_UNKNOWN
    }

    /**
     * From pos to the end of the line, parses the first run of digits, so "cpu MHz\t: 1800.000"
     * yields 1800; a line with no digits gives DEVICEINFO_UNKNOWN.
     */
    private fun extractValue(buffer: ByteArray, pos: Int):Int {
        var pos = pos
        while(pos < buffer.size && buffer[pos] != '\n'.code.toByte()) {
            if(Character.isDigit(buffer[pos].toInt())) {
                val start = pos

                var end = start + 1
                while (end < buffer.size && Character.isDigit(buffer[end].toInt())) {
                    end++
                }

                val str = String(buffer, start, end - start)
                return Integer.parseInt(str)
            }
            pos++
        }
        return DEVICEINFO_UNKNOWN
    }

    /**
     * Memory currently available to apps, in bytes.
     */
    fun getAvailMemory(context: Context): Long {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            return mi.availMem
        }

    /**
     * 判断设备等级，返回值：<br></br>
     * 0 --- 低端机<br></br>
     * 1 --- 中端机<br></br>
     * 2 --- 高端机<br></br>
     * @return 返回值，根据内存、CPU频率综合判断<br></br>
     * 0 --- 低端机<br></br>
     * 1 --- 中端机<br></br>
     * 2 --- 高端机<br></br>
     */
    fun judgeDeviceLevel(context: Context): Int {
        var deviceLevel = DEVICE_LEVEL_UNKNOWN
        val resultMemory = judgeMemory(context)
        val resultCpu = judgeCPU()
        // Memory tier 0 or 1 (up to 3000 MB) or CPU tier 0 forces low. That CPU tier includes an
        // unknown frequency, since -1/1000 = 0. Memory tier 2 with any faster CPU is mid, and
        // tiers 3 and 4 need CPU tier 2 or 3 for high. For example, 8 GB with 2841600 kHz gives
        // high, while 3.5 GB with the same CPU gives mid.
        if (resultMemory == 0 || resultMemory == 1 || resultCpu == 0) {
            deviceLevel = DEVICE_LEVEL_LOW
        } else if (resultMemory == 2 && resultCpu >= 1) {
            deviceLevel = DEVICE_LEVEL_MID
        } else if (resultMemory > 2) {
            deviceLevel = if (resultCpu > 1) DEVICE_LEVEL_HIGH else DEVICE_LEVEL_MID
        }
        return deviceLevel
    }

    /**
     * 判断内存的档位，返回值：<br></br>
     * 0 --- <= 2000MB<br></br>
     * 1 --- (2000MB, 3000MB]<br></br>
     * 2 --- (3000MB, 4000MB]<br></br>
     * 3 --- (4000MB, 6000MB]<br></br>
     * 4 --- (6000MB, )<br></br>
     */
    private fun judgeMemory(context: Context): Int {
        // Bytes become MB through two divisions by 1024, e.g. 3,900,000,000 bytes gives 3719 MB,
        // which is tier 2.
        val totalMemory: Long = getTotalMemory(context as Context) / 1024L / 1024L
        if (totalMemory <= 2000L) {
            return 0
        } else if (totalMemory <= 3000L) {
            return 1
        } else if (totalMemory <= 4000L) {
            return 2
        } else {
            return if (totalMemory <= 6000L) 3 else 4
        }
    }

    /**
     * 主要判断CPU的频率<br></br>
     * 0 --- <= 1600MHZ<br></br>
     * 1 --- (1600, 2000]<br></br>
     * 2 --- (2000, 2500]<br></br>
     * 3 --- (2500, )<br></br>
     */
    private fun judgeCPU(): Int {
        // kHz to MHz by integer division, e.g. 1804800 gives 1804, which is tier 1.
        val frequency = CPUMaxFreqKHz / 1000
        if (frequency <= 1600) {
            return 0
        } else if (frequency <= 2000) {
            return 1
        } else {
            return if (frequency <= 2500) 2 else 3
        }
    }
}
