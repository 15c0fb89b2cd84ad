package com.valsaro.android.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ERROR_PARAM_EXCEPTION
import cn.valsaro.nbvapp.api.core.data.ERROR_UNKNOWN_EXCEPTION
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.INBClipboardService

private const val TAG = "NBClipboardService"

@VAppService
class NBClipboardService : IVAppInitializer(), INBClipboardService {
    /**
     * Writes the bundle's "text" to the system clipboard.
     * Resolves with `true` on success.
     * Fails with a parameter error when text is empty, or an unknown error when clipboard access fails.
     */
    override fun setClipboard(bundle: Bundle, callback: IVAppCallback) {
        // A missing "text" entry is treated like an empty string and rejected.
        val text = bundle.getString("text") ?: ""
        if (text.isEmpty()) {
            Log.w(TAG, "setClipboard: text is empty")
            callback(VAppFailure(ERROR_PARAM_EXCEPTION))
            return
        }
        try {
            // Kept inside try so a failed service lookup or cast reports an unknown error rather
            // than throwing.
            val clipboard = mApplicationContext
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", text)
            clipboard.setPrimaryClip(clip)
            callback(VAppSuccess(true))
        } catch (e: Exception) {
            Log.e(TAG, "setClipboard: error", e)
            callback(VAppFailure(ERROR_UNKNOWN_EXCEPTION))
        }
    }

    /**
     * Reads and returns the current clipboard text.
     * Resolves `{text: string}` (empty string if clipboard is empty or non-text).
     * Fails with an unknown error if clipboard access fails.
     */
    override fun getClipboard(bundle: Bundle, callback: IVAppCallback) {
        try {
            val clipboard = mApplicationContext
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // An empty clipboard resolves successfully with "" instead of failing.
            if (!clipboard.hasPrimaryClip()) {
                callback(VAppSuccess(mapOf("text" to "")))
                return
            }

            val clip = clipboard.primaryClip
            // Only the first item is read. coerceToText turns URI or intent items into text, and
            // any null along the way becomes "".
            val text = clip?.getItemAt(0)
                ?.coerceToText(mApplicationContext)
                ?.toString()
                ?: ""
            callback(VAppSuccess(mapOf("text" to text)))
        } catch (e: Exception) {
            Log.e(TAG, "getClipboard: error", e)
            callback(VAppFailure(ERROR_UNKNOWN_EXCEPTION))
        }
    }
}
