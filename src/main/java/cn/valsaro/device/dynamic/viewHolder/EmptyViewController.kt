/*
 * Shows a full-size EmptyView as a dynamic view for a CommonViewConfig, placed in its ERROR state
 * at construction. The same EmptyView instance is handed to the superclass as its view, so a
 * caller passing its own EmptyView gets that one set to ERROR.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup

import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

open class EmptyViewController(context: Context,
                               config: CommonViewConfig,
                               attachDeviceServerId: Int,
                               deviceTag: String,
                               val emptyView: EmptyView = EmptyView(context, null).apply {
                                   /**
                                    * MATCH_PARENT in both directions makes the error view fill
                                    * whatever container hosts it.
                                    */
                                   layoutParams = ViewGroup.LayoutParams(
                                       ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.MATCH_PARENT
                                   )
                               }) : DynamicViewHolderImpl<CommonViewConfig>(context, emptyView, config, attachDeviceServerId, deviceTag) {
    init {
        // Runs after the superclass has received emptyView, so the hosted view opens in ERROR.
        emptyView.state = EmptyView.ERROR
    }
}
