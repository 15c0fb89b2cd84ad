/*
 * Two compile-time string constants naming strategies, inlined at each use site.
 */
package com.valsaro.blelibrary

object Strategy {
    const val ENQUEUE = "enqueue"
    const val REJECT = "reject"
}
