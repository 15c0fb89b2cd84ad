/*
 * IOException tagged with host and URL; getCauseException unwraps nested NBNetworkException layers
 * to the innermost cause, stopping at one without a cause.
 */
package cn.valsaro.commonlibs.nbnet

import java.io.IOException

class NBNetworkException(val host: String?, val url: String?, message: String?, cause: Throwable?) :
    IOException(message, cause)

fun getCauseException(e: Throwable): Throwable =
    if (e is NBNetworkException && e.cause != null) {
        getCauseException(e.cause!!)
    } else e
