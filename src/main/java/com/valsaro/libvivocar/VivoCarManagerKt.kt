/*
 * Shared constants: the deep link target and its query prefix, the log tag and a BLE service UUID.
 */
package com.valsaro.libvivocar

const val DEEP_LINK_URI = "vivocar://com.valsaro.valsaro/deeplink"

const val DEEP_LINK_OPERATION_CODE_PREFIX = "from=operationCode&code="

const val TAG = "Nora"

const val SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e"
