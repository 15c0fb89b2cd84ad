@file:JvmName("NBPushClientKt")

package cn.valsaro.library.push

internal const val VALSARO_NAMESPACE = "com.valsaro.android"

/**
 * Resolves to "com.valsaro.android.PUSH_CLIENT", the meta-data key NBPushClient reads.
 */
internal const val MF_PLATFORM_NAME = "$VALSARO_NAMESPACE.PUSH_CLIENT"
