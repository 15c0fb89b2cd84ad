/*
 * Holds the image view of one card row, looked up by id once when the holder is created.
 */
package cn.valsaro.device.widget.dialog

import android.view.View
import android.widget.ImageView

import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.device.R

class CardViewHolder(view: View) : NbBaseViewHolder(view) {
    val img: ImageView = view.findViewById(R.id.img)
}
