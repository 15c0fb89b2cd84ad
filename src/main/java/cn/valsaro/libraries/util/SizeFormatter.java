/*
 * Divides a byte count by 1024 * 1024 and shows two decimals, so 1572864 becomes 1.50 MB.
 */
package cn.valsaro.libraries.util;

public class SizeFormatter {
    public static String formatSizeMb(long size) {
        return String.format("%.2f MB", (float) size / (1024 * 1024));
    }

}
