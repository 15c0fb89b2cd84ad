/*
 * Failure result wrapping an ErrorInfo; equality compares that ErrorInfo.
 */
package cn.valsaro.nbvapp.api.core.data

data class VAppFailure(
    val error: ErrorInfo,
): VAppResult
