/*
 * Inflates one row of the layout_desc_img layout and sets its text and image only when their
 * resource ids are non-null. It then appends the row to the container at full width and wrapped
 * height.
 */
package cn.valsaro.device.iot.wechat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.device.R

data class Tips(var desc: Int? = null, var img: Int? = null) {
    fun addViewTo(context: Context, container: ViewGroup) {
        // attachToRoot is false, so the row is attached once, by the addView call below with
        // explicit layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_desc_img, container, false)

        desc?.let {
            view.findViewById<TextView>(R.id.tvDesc).text = context.getString(it)
        }
        img?.let {
            view.findViewById<ImageView>(R.id.iv).setImageResource(it)
        }

        container.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
