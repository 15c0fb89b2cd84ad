/*
 * Declares a jump view holder for a CustomSwitcherConfig with no overrides, so all behaviour comes
 * from DynamicJumpViewHolder.
 */
package cn.valsaro.device.sps.dynamicvc

import android.content.Context

import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewHolder

class SpsCarLinkViewController(
	context: Context,
	config: CustomSwitcherConfig,
	deviceServerId: Int,
	deviceTag: String
) : DynamicJumpViewHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag)
