/*
 * Acts on the edit dialog's choice for one address, either opening the location screen in edit
 * mode or deleting it through the view model.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.navi.viewmodel.NaviLocViewModel

/**
 * 编辑地址的callback
 */
class EditAddressDialogCallback(private val address: Address, private val activity: DashNaviLocationActivity, private val addressType: Int) : ((Int) -> Unit) {
    /**
     * 1:编辑
     * 2:删除
     */
    override fun invoke(p1: Int) {
        // Other codes are ignored, and an address with a null id does nothing in either case.
        when (p1) {
            EditAddressDialog.TYPE_EDIT -> {
                address.id?.let { id -> activity.openSetLocationActivity(addressType, NaviLocViewModel.TYPE_EDIT_ADDRESS, id) }
            }
            EditAddressDialog.TYPE_DELETE -> {
                address.id?.let { id -> activity.mViewModel.delAddress(id, addressType) }
            }
        }
    }
}
