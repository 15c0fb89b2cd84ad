/*
 * Sends the share callback for a circle id through the NBSchedulers IO-to-main transformer;
 * neither the response nor errors are acted on.
 */
package cn.valsaro.support.moment

import cn.valsaro.commonlibs.rx.NBSchedulers

object MomentManager {

    fun shareCallback(circleId: String) {
        MomentApiNewSource.shareCallback(circleId)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe({

            }, {

            })

    }
}
