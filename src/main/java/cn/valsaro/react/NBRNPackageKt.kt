/*
 * Holds the file-private "NBRNPackage" log tag for this package's top-level code.
 */
@file:JvmName("NBRNPackageKt")

package cn.valsaro.react

private const val TAG = "NBRNPackage"
