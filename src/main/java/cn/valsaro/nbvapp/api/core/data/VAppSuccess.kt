/*
 * Success result carrying typed data, which is null in emptySuccess because D is Unit?.
 */
package cn.valsaro.nbvapp.api.core.data

data class VAppSuccess<D>(
    val data: D
): VAppResult
