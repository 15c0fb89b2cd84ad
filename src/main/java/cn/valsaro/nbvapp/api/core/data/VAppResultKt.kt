/*
 * Builders for VAppResult values: a Bundle success filled by a lambda, one shared empty success,
 * and a failure built from a code and a message.
 */
@file:JvmName("VAppResultKt")

package cn.valsaro.nbvapp.api.core.data

import android.os.Bundle

fun successBundle(builder: Bundle.() -> Unit): VAppSuccess<Bundle> {
    val bundle = Bundle()
    builder(bundle)
    return VAppSuccess(bundle)
}

val emptySuccess = VAppSuccess<Unit?>(null)

/**
 * The same instance under the name some callers use.
 */
val EmptySuccess: VAppSuccess<Unit?>
    /**
     * Returns the emptySuccess object itself. The JvmName avoids a Java getter clash with
     * emptySuccess's getEmptySuccess.
     */
    @JvmName("getEmptySuccessInstance") get() = emptySuccess

fun failure(code: String, message: String): VAppFailure{
    return VAppFailure(ErrorInfo(code, message))
}
