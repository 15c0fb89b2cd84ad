/*
 * Gives any object a log tag: its simple class name, cut to 23 characters.
 */
package cn.valsaro.tools.util

val Any.TAG: String
    get() {
        return this::class.java.simpleName.run {
            if (this.length > 23) this.substring(0, 23) else this
        }
    }
