/*
 * Binds a vehicle grid: calls the base handleLastType(), then gives the VechicleBean and cur to
 * feaGrid.setModels.
 */
package cn.valsaro.moment.flow

import androidx.databinding.ViewDataBinding
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.databinding.LayoutVehicleBinding

class VechileHolder(binding: ViewDataBinding) : MomentsHolder(binding) {
    /**
     * Passed to setModels unchanged; this class never assigns it.
     */
    var cur: String? = null
    override fun bind(info: Info, tag: String?) {
        val vbind = mBinding as LayoutVehicleBinding
        val vbeans = (info as VechicleBean)
        handleLastType()
        vbind.feaGrid.setModels(vbeans, cur)

    }
}
