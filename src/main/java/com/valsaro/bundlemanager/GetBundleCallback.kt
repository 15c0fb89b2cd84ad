/*
 * Callback that delivers the result of fetching a module bundle.
 */
package com.valsaro.bundlemanager

fun interface GetBundleCallback {
    fun callback(code: Int, msg: String, moduleName: String, version: Int, moduleType: String?, data: ByteArray?, filePath: String?)
}
