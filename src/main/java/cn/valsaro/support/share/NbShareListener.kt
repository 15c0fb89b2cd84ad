/*
 * Callbacks that report how a share ended, each given the ShareBuilder that was shared.
 */
package cn.valsaro.support.share

interface NbShareListener {
    fun onComplete(builder: ShareBuilder)
    fun onError(builder: ShareBuilder, throwable: Throwable?)
    fun onCancel(builder: ShareBuilder)
}
