package cn.valsaro.valsaro.network.track.utils

import java.math.BigInteger
import java.text.DecimalFormat

class FileUtils {
    companion object {
        val SIZE_FORMAT = DecimalFormat("0.##") //DecimalFormat pattern
        //byte sizes
        //taking 1024 as basis
        const val ONE_KB = 1024L
        val ONE_KB_BI = BigInteger.valueOf(ONE_KB)
        const val ONE_MB = ONE_KB * ONE_KB
        val ONE_MB_BI = ONE_KB_BI.multiply(ONE_KB_BI)
        const val ONE_GB = ONE_KB * ONE_MB
        val ONE_GB_BI = ONE_KB_BI.multiply(ONE_MB_BI)
        const val ONE_TB = ONE_KB * ONE_GB
        val ONE_TB_BI = ONE_KB_BI.multiply(ONE_GB_BI)
        const val ONE_PB = ONE_KB * ONE_TB
        val ONE_PB_BI = ONE_KB_BI.multiply(ONE_TB_BI)
        const val ONE_EB = ONE_KB * ONE_PB
        val ONE_EB_BI = ONE_KB_BI.multiply(ONE_PB_BI)
        /**
         * Built with BigInteger because 1024 * ONE_EB is 2^70, past Long.MAX_VALUE (about 9.2e18),
         * so ONE_ZB and ONE_YB have no Long form.
         */
        val ONE_ZB = BigInteger.valueOf(ONE_KB).multiply(BigInteger.valueOf(ONE_EB))
        val ONE_YB = ONE_KB_BI.multiply(ONE_ZB)
        /**
         * 32 * 1024 * 960 = 31,457,280 bytes, which is exactly 30 * ONE_MB.
         */
        private const val FILE_COPY_BUFFER_SIZE = (1 shl 5) * 1024 * 960L //30 MB

        /**
         * Returns a human-readable version of the file size, where the input
         * represents a specific number of bytes.
         *
         * @param size the number of bytes
         * @return a human-readable display value (includes units - EB, PB, TB, GB, MB, KB or bytes)
         */
        fun byteCountToDisplaySize(size: BigInteger): String {
            val displaySize: String
            when {
                // Units are checked from largest to smallest, so the first nonzero quotient wins.
                // Division truncates, so 1,536 bytes gives "1 KB". Zettabyte-scale values still
                // print in EB, so 2^70 gives "1024 EB". Negative sizes never divide above zero, so
                // they print as bytes.
                size.divide(ONE_EB_BI) > BigInteger.ZERO -> {
                    displaySize = "${size.divide(ONE_EB_BI)} EB"
                }
                size.divide(ONE_PB_BI) > BigInteger.ZERO -> {
                    displaySize = "${size.divide(ONE_PB_BI)} PB"
                }
                size.divide(ONE_TB_BI) > BigInteger.ZERO -> {
                    displaySize = "${size.divide(ONE_TB_BI)} TB"
                }
                size.divide(ONE_GB_BI) > BigInteger.ZERO -> {
                    displaySize = "${size.divide(ONE_GB_BI)} GB"
                }
                size.divide(ONE_MB_BI) > BigInteger.ZERO -> {
                    displaySize = "${size.divide(ONE_MB_BI)} MB"
                }
                size.divide(ONE_KB_BI) > BigInteger.ZERO -> {
                    displaySize = "${size.divide(ONE_KB_BI)} KB"
                }
                else -> {
                    displaySize = "$size bytes"
                }
            }

            return displaySize
        }

        /**
         * Returns a human-readable version of the file size, where the input
         * represents a specific number of bytes.
         *
         * @param size the number of bytes
         * @return a human-readable display value (includes units - MB, KB or bytes)
         */
        fun byteCountToDisplaySize(size: Long): String {
            val displaySize: String
            when {
                // The comparisons are strict, so exactly 1,024 prints "1024 bytes" and exactly
                // 1,048,576 prints "1024 KB". MB is the top unit here, so 1 GB prints "1024 MB".
                size > ONE_MB -> {
                    // Float division formatted to at most two decimals, so 1,572,864 gives "1.5
                    // MB".
                    displaySize = SIZE_FORMAT.format(size.toFloat() / ONE_MB) + " MB"
                }
                size > ONE_KB -> {
                    displaySize = SIZE_FORMAT.format(size.toFloat() / ONE_KB) + " KB"
                }
                else -> {
                    displaySize = "$size bytes"
                }
            }

            return displaySize
        }
    }
}
