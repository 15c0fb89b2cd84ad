/*
 * Sealed result type, so implementations such as VAppSuccess and VAppFailure must share its module
 * and package.
 */
package cn.valsaro.nbvapp.api.core.data

sealed interface VAppResult
