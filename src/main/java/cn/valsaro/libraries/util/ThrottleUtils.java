/*
 * Reports whether a call comes within timeIntevalInMs of the previous one. A single static
 * timestamp, shared by every caller, moves forward on each call, including calls judged too
 * frequent.
 */
package cn.valsaro.libraries.util;

public class ThrottleUtils {
    private static long lastTime;

    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isTooFrequent(long timeIntevalInMs) {
        boolean result = getCurrentTime() - lastTime < timeIntevalInMs;
        lastTime = getCurrentTime();
        return result;
    }
}
