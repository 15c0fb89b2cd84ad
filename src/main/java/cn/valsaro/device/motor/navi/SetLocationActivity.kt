/*
 * Lets the user set a home or company address, either from a POI search result or from a map
 * picker, and passes it to the view model to favorite, unfavorite or edit. Launch parameters
 * arrive as intent extras and are read in initView. The screen returns RESULT_OK with the address
 * type and finishes when the view model reports success or when the map picker reports result code
 * 1.
 */
package cn.valsaro.device.motor.navi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver

import cn.valsaro.device.R
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.navi.viewmodel.NaviLocViewModel
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.poisearch.NBPoiItem

/**
 * 设置导航位置：收藏家和公司
 */
class SetLocationActivity : DashNaviLocationActivity() {

    companion object {
        /**
         * Starts the screen for a result. The three extra keys must match the ones read in
         * initView, and the caller gets the address type back under setAddressType.
         */
        fun openForResult(activity: Activity, addressType: Int, operateType: Int, addressId: String?, requestCode: Int) {
            val intent = Intent(activity, SetLocationActivity::class.java).apply {
                putExtra("setAddressType", addressType)
                putExtra("operateType", operateType)
                putExtra("userAddress", addressId)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // 1：家，2：公司
    private var mAddressType = 0

    // 1、2：收藏，3：编辑
    private var mOperateType = 0
    /**
     * Id of the existing address. It is only used when editing, where it replaces the POI id.
     */
    private var mAddressId: String? = null

    override fun initView() {
        super.initView()
        mAddressType = intent.getIntExtra("setAddressType", 0)
        mOperateType = intent.getIntExtra("operateType", 0)
        mAddressId = intent.getStringExtra("userAddress")
        mTitleBinding.tvTitle.text = getString(R.string.dash_navi_location_hint)
        // Home and company each get their own search hint; any other type, including the default
        // 0, falls back to the generic location hint.
        val hintResId = when (mAddressType) {
            NaviLocViewModel.TYPE_ADDRESS_HOME -> R.string.input_home_address
            NaviLocViewModel.TYPE_ADDRESS_COMPANY -> R.string.input_company_address
            else -> R.string.dash_navi_location_hint
        }
        headerBinding?.etSearch?.hint = getString(hintResId)

        mAdapter.setSetLocation(isSetLocation())

        // Each value the view model emits closes the screen, so a successful collect or edit ends
        // the activity here rather than in the click handler.
        mViewModel.isAddressSetOrEdit.observe(this) {
            onResult(it)
        }
    }

    override fun isSetLocation(): Boolean {
        return true
    }

    override fun onPoiResultItemClick(bean: NBPoiItem) {
         // runCatching swallows any exception thrown while building or submitting the address.
         runCatching {
             // Converts the POI location to GPS coordinates when a map client exists; otherwise it
             // keeps the POI's own coordinates.
             val location = NBMap.mapClient?.locationManager?.convertToGPS(bean.location) ?: bean.location
             var address = Address(bean.id, bean.title, bean.subTitle, location.longitude.toString(), location.latitude.toString(), bean.favorite)

             // Only home and company types are handled, so with any other type the click does
             // nothing.
             if (mAddressType == NaviLocViewModel.TYPE_ADDRESS_HOME || mAddressType == NaviLocViewModel.TYPE_ADDRESS_COMPANY) {
                 when (mOperateType) {
                     NaviLocViewModel.TYPE_FAVORITE -> {
                         mViewModel.collectAddress(address, mAddressType, mOperateType) {
                         }

                     }
                     NaviLocViewModel.TYPE_CANCEL_FAVORITE -> {
                         mViewModel.collectAddress(address, mAddressType, mOperateType) {
                         }
                     }
                     NaviLocViewModel.TYPE_EDIT_ADDRESS -> {
                         // Editing needs an existing id; when the id is null the click is ignored.
                         mAddressId?.let {
                             address.id = it
                             mViewModel.editAddress(address, mAddressType)
                         }
                     }
                 }
             }
         }
    }

    override fun onPickLocFromMapClick() {
        MapPickLocationActivity.openForResult(this, mAddressType, mOperateType, mAddressId,
                object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        super.onReceiveResult(resultCode, resultData)
                        // Only result code 1 counts as success. With no result bundle nothing
                        // happens, and a bundle without the key yields type 0.
                        if (resultCode == 1) {
                            val addressType = resultData?.getInt("setAddressType", 0)
                            addressType?.let {
                                onResult(it)
                            }
                        }
                    }
                })
    }

    override fun onLocationChanged(bdLocation: NBLocation?) {
        if (bdLocation != null && bdLocation.errorCode == 0) {
            // Only the first fix with error code 0 sets the start location and loads history;
            // later fixes are ignored.
            if (startLocation == null) {
                startLocation = bdLocation
                showHistory()
            }
        }
    }

    /**
     * Returns the address type under the same key the launcher and the map picker use.
     */
    private fun onResult(addressType: Int) {
        val intent = Intent()
        intent.putExtra("setAddressType", addressType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
