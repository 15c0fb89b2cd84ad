/*
 * Drives a device detail header: on attach it loads the device image into the image view and
 * starts a Bluetooth state controller, on detach it stops that controller, and connection requests
 * go either to the controller or straight to DeviceManager.
 */
package cn.valsaro.device.dynamic.detail

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.device.dynamic.viewHolder.BtStateViewController
import cn.valsaro.device.widget.detail.BleStatusButton

open class DynamicDetailHead: IDynamicDetailHead {

    override var deviceBean: DeviceBean? = null
    override var deviceImageView:View?=null
    override var bleStatusButton: BleStatusButton? = null

    /**
     * Built once, on first access; if the button or bean is still null at that moment, null is
     * kept for good, so both must be set before onAttachToWindow or connectBluetooth first runs.
     */
    val btStateViewController by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        val button = bleStatusButton
        val bean = deviceBean
        if(button!=null&&bean!=null){
            BtStateViewController(button,bean)
        }else{
            null
        }
    }

    override fun onAttachToWindow() {
        deviceImageView?.let {  imageAnchor->
            val imageUrl = deviceBean?.getImageUrl(imageAnchor.context)
            // The image loads only for a non-blank URL and when the view is really an ImageView.
            if (!imageUrl.isNullOrBlank() && imageAnchor is ImageView) {
                loadImageVerifyMd5(imageUrl,imageAnchor)
            }
        }
        btStateViewController?.attach()
    }

    override fun onDetachFromWindow() {
        btStateViewController?.detach()
    }

    override fun connectBluetooth(context: Context) {
        btStateViewController?.connectBluetooth(context)
    }

    open fun connect(vehicleType:Int,mac:String, scan:Boolean? =null,initiative:Boolean=false){
        DeviceManager.connect(vehicleType,mac, scan, initiative)
    }
}
