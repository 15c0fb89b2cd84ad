package com.valsaro.android.store

import android.content.Context
import android.util.Log
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ERROR_PARAM_EXCEPTION
import cn.valsaro.nbvapp.api.core.data.ERROR_UNKNOWN_EXCEPTION
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.INBStorageService
import android.os.Bundle

private const val TAG = "NBStorageService"

@VAppService
class NBStorageService : IVAppInitializer(), INBStorageService {
    companion object {
        /**
         * All three operations use this one private preferences file, so keys are shared among
         * them.
         */
        private const val SHARED_PREFS_NAME = "rn_store"
    }

    /**
     * Retrieves the string value for the given key from SharedPreferences.
     * Resolves with the stored value; resolves with `""` if the key does not exist.
     * Fails with an unknown error if the operation fails.
     */
    override fun getStorageData(bundle: Bundle, callback: IVAppCallback) {
        // A missing key is treated like an empty one and rejected.
        val key = bundle.getString("key") ?: ""
        if (key.isEmpty()) {
            Log.w(TAG, "getStorageData: key is empty")
            callback(VAppFailure(ERROR_PARAM_EXCEPTION))
            return
        }
        try {
            val prefs = mApplicationContext
                .getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            // An absent key and a stored empty string both resolve to "". A non-string value under
            // the key throws ClassCastException and reports an unknown error.
            val value = prefs.getString(key, "")
            callback(VAppSuccess(value))
        } catch (e: Exception) {
            Log.e(TAG, "getStorageData: error reading key='$key'", e)
            callback(VAppFailure(ERROR_UNKNOWN_EXCEPTION))
        }
    }

    /**
     * Stores the bundle's "value" under its "key" in SharedPreferences.
     * Resolves with `true` on success.
     * Fails with an unknown error if the operation fails.
     */
    override fun setStorageData(bundle: Bundle, callback: IVAppCallback) {
        val key = bundle.getString("key") ?: ""
        // A missing value stores "" rather than removing the key.
        val value = bundle.getString("value") ?: ""
        if (key.isEmpty()) {
            Log.w(TAG, "setStorageData: key is empty")
            callback(VAppFailure(ERROR_PARAM_EXCEPTION))
            return
        }
        try {
            val prefs = mApplicationContext
                .getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            // apply() updates memory at once and writes to disk later, so success is reported
            // before the disk write, and disk failures never reach the callback.
            prefs.edit().putString(key, value).apply()
            callback(VAppSuccess(true))
        } catch (e: Exception) {
            Log.e(TAG, "setStorageData: error writing key='$key'", e)
            callback(VAppFailure(ERROR_UNKNOWN_EXCEPTION))
        }
    }

    /**
     * Removes the entry stored under the bundle's "key" from SharedPreferences.
     * Resolves with `true` on success (including when key was absent).
     * Fails with an unknown error if the operation fails.
     */
    override fun removeStorageData(bundle: Bundle, callback: IVAppCallback) {
        val key = bundle.getString("key") ?: ""
        if (key.isEmpty()) {
            Log.w(TAG, "removeStorageData: key is empty")
            callback(VAppFailure(ERROR_PARAM_EXCEPTION))
            return
        }
        try {
            val prefs = mApplicationContext
                .getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            // Removing an absent key still resolves true.
            prefs.edit().remove(key).apply()
            callback(VAppSuccess(true))
        } catch (e: Exception) {
            Log.e(TAG, "removeStorageData: error deleting key='$key'", e)
            callback(VAppFailure(ERROR_UNKNOWN_EXCEPTION))
        }
    }
}
