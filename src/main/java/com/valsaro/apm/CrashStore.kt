/*
 * Stores crash bookkeeping in SharedPreferences: a rolling count of closely spaced foreground
 * crashes, plus flags for a media-library crash on isOppoOMR1 devices and for whether it was
 * alerted. Until init runs, sp is null, writes do nothing and queries return false.
 */
package com.valsaro.apm

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.core.content.edit

import cn.valsaro.tools.util.RomUtils

public object CrashStore {

    private const val SP_NAME = "crash"
    private const val KEY_CRASH_COUNT = "crash_count"
    private const val KEY_LAST_CRASH_TIME = "last_crash_time"
    private const val KEY_OPPO_810_MEDIA_CRASH = "oppo_810_media_crash"
    private const val KEY_OPPO_810_MEDIA_CRASH_ALERTED = "oppo_810_media_crash_alerted"

    /**
     * Volatile, so a value set by init is visible to crash callbacks on other threads.
     */
    @Volatile
    private var sp: SharedPreferences? = null

    fun init(context: Context) {
        if (sp != null) return
        sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The window is measured from the previous crash. With last=10_000 and now=50_000 the gap of
     * 40_000 is under 60_000, so the count rises; at now=80_000 the gap of 70_000 resets it to 1.
     * A first crash has last=0 and starts at 1.
     */
    fun recordForegroundCrash(now: Long = System.currentTimeMillis(), windowMs: Long = 60_000L) {
        val last = sp?.getLong(KEY_LAST_CRASH_TIME, 0L) ?: 0L
        val inWindow = now - last < windowMs
        sp?.edit {
            putLong(KEY_LAST_CRASH_TIME, now)
            if (inWindow) {
                putInt(KEY_CRASH_COUNT, (sp?.getInt(KEY_CRASH_COUNT, 0) ?: 0) + 1)
            } else {
                putInt(KEY_CRASH_COUNT, 1)
            }
        }
    }

    /**
     * With the default threshold, true after three crashes, each within the window of the one
     * before.
     */
    fun isContinuousCrash(threshold: Int = 3): Boolean {
        return (sp?.getInt(KEY_CRASH_COUNT, 0) ?: 0) >= threshold
    }

    fun resetContinuousCrash() {
        sp?.edit(commit = true) { putInt(KEY_CRASH_COUNT, 0) } // 用 commit，保证立即落盘
    }


    fun isOppoOMR1(): Boolean {
        return RomUtils.isOppo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
    }

    /**
     * Both the signal text and the library path must appear; null or empty messages never match.
     */
    fun isMediaLibCrash(crashMsg: String?): Boolean {
        if (crashMsg.isNullOrEmpty()) return false
        return crashMsg.contains("Signal 11(SIGSEGV), Code 1(SEGV_MAPERR)") &&
                crashMsg.contains("/system/lib64/libmedia_jni.so")
    }

    fun markOppoOMR1MediaLibCrashed() {
        sp?.edit { putBoolean(KEY_OPPO_810_MEDIA_CRASH, true) }
    }

    fun hasOppoOMR1MediaLibCrashed(): Boolean {
        // Also requires the device check, so the stored flag counts only on isOppoOMR1 devices.
        return isOppoOMR1() && sp?.getBoolean(KEY_OPPO_810_MEDIA_CRASH, false) == true
    }

    fun isOppoOMR1MediaCrashAlerted(): Boolean {
        return sp?.getBoolean(KEY_OPPO_810_MEDIA_CRASH_ALERTED, false) == true
    }

    fun setOppoOMR1MediaCrashAlerted(alerted: Boolean) {
        sp?.edit { putBoolean(KEY_OPPO_810_MEDIA_CRASH_ALERTED, alerted) }
    }
}
