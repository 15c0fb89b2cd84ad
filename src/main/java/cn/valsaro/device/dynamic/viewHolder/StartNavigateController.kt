/*
 * A card with no behaviour of its own that inflates layout_start_navigate without a parent and
 * hands it to DynamicViewHolderImpl. The view is a defaulted constructor parameter, so a caller
 * can pass a different one.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class StartNavigateController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val v: View = LayoutInflater.from(context).inflate(R.layout.layout_start_navigate, null)
) : DynamicViewHolderImpl<CommonViewConfig>(context, v, config, deviceId, deviceTag)
