package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.valsaro.device.R

/**
 * Spinner of the card's options; [textColor] is the colour resource of the item texts.
 */
class SpinnerAdapter(context: Context, items: Array<String>) :
    ArrayAdapter<String>(context, R.layout.layout_device_track_spinner, R.id.tvTitle, items) {

    var textColor: Int = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        tint(super.getView(position, convertView, parent))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        tint(super.getDropDownView(position, convertView, parent))

    private fun tint(item: View): View {
        if (textColor != 0) {
            item.findViewById<TextView>(R.id.tvTitle)?.setTextColor(ContextCompat.getColor(context, textColor))
        }
        return item
    }
}
