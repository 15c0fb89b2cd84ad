/*
 * Binds a FollowUserBean list item by handing its followUserInfos to the header view of its
 * LayoutFollowHeaderBinding layout.
 */
package cn.valsaro.moment.flow

import androidx.databinding.ViewDataBinding

import cn.valsaro.moment.data.bean.FollowUserBean
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.LayoutFollowHeaderBinding

/**
 * 关注流水列表中头部关注用户列表, 作为单独的item, 数据格式是 FollowUserBean
 * */
class FollowHeadHolder(binding: ViewDataBinding) : MomentsHolder(binding) {

    override fun bind(info: Info, tag: String?) {
        // The cast throws if any other Info type is bound to this holder.
        info as FollowUserBean
        (mBinding as LayoutFollowHeaderBinding).header.apply {
            bind(info.followUserInfos)
        }
    }
}
