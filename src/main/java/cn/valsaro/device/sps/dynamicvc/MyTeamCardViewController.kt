/*
 * Binds the SPS team card layout to the shared dynamic view holder; it adds no members, so all
 * config and device handling comes from BtDynamicViewHolderImpl.
 */
package cn.valsaro.device.sps.dynamicvc

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

/**
 * The layout is inflated with attachToRoot false, so parent only supplies context and layout
 * params.
 */
class MyTeamCardViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceServerId: Int,
    deviceTag: String,
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    parent.context,
    LayoutInflater.from(parent.context).inflate(R.layout.layout_sps_my_team_view, parent, false),
    config,
    deviceServerId,
    deviceTag
)
