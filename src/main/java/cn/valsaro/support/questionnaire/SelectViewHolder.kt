/*
 * Holds an option row's title text and check image, looked up by view id.
 */
package cn.valsaro.support.questionnaire

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.support.R

class SelectViewHolder(view: View) : NbBaseViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    val img: ImageView = view.findViewById(R.id.img)
}
