/*
 * Singleton whose init accepts a Context but performs no work.
 */
package com.veltatix.mobilecore

import android.content.Context

object NvEditSdkContext {

    fun init(context: Context) {
    }
}
