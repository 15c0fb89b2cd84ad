/*
 * Private string keys for message kinds and a log tag; TYPE_PLATFORM_CALLBACK_RESULT matches the
 * literal that RNBundleManager passes to bm_call_native.
 */
package com.valsaro.bundlemanager

private const val TYPE_PLATFORM_CALLBACK = "platform_callback"
private const val TYPE_PLATFORM_CALLBACK_RESULT = "platform_callback_result"
private const val TYPE_BUNDLE_REQUEST = "bundle_request"
private const val TYPE_MODULE_FORCE_VERSION = "module_force_version"
private const val TYPE_UPDATE_STRATEGY = "update_strategy"

private const val TYPE_LOG = "log"
private const val TYPE_EVENT = "event"

private const val TAG = "RNBundleManager"
