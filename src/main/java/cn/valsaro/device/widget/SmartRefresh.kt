/*
 * Lets callers attach an OnMultiListener and end a refresh with a success flag.
 */
package cn.valsaro.device.widget

import com.scwang.smart.refresh.layout.listener.OnMultiListener

interface SmartRefresh {

    var multiListener: OnMultiListener?

    fun finishRefresh(success: Boolean)
}
