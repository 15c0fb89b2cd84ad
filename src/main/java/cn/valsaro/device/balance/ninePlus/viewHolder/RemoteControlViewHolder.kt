package cn.valsaro.device.balance.ninePlus.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import cn.valsaro.device.databinding.LayoutRemoteControlBinding

/**
 * 遥控器示意图卡片
 */
class RemoteControlViewHolder(context: Context) {

    private val binding = LayoutRemoteControlBinding.inflate(LayoutInflater.from(context))

    fun getView(): View = binding.root
}
