/*
 * Binds each DeviceBean in the list to a row layout, showing the device name and loading its image
 * URL into the row's image view.
 */
package cn.valsaro.device

import android.widget.ImageView

import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.device.bean.DeviceBean

import com.valsaro.lib.imageloder.ImageLoader

class MyDeviceListAdapter: NbBaseAdapter<DeviceBean, NbBaseViewHolder>(R.layout.layout_device_list_item) {


    override fun convert(holder: NbBaseViewHolder, item: DeviceBean) {
        super.convert(holder, item)

        // If name is null, the string template shows the text null.
        holder.setText(R.id.tvDeviceName, "${item.name}")
        ImageLoader.with(holder.itemView.context).load(item.imgUrl).into(holder.getView<ImageView>(R.id.ivDevice))
    }
}
