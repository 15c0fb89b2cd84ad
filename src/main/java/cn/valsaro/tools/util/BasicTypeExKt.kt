/*
 * Boolean extensions that run a block only when true or false.
 */
@file:JvmName("BasicTypeExKt")

package cn.valsaro.tools.util

fun Boolean.isTrue(block: () -> Unit) {
    if (this) block()
}

fun Boolean.isFalse(block: () -> Unit) {
    if (!this) block()
}
