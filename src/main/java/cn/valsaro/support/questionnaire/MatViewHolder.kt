/*
 * Looks up the title view and the CustomRatingBar once per row view, so MatAdapter can fill them
 * in on each bind.
 */
package cn.valsaro.support.questionnaire

import android.view.View
import android.widget.TextView

import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonres.widget.questionnaire.CustomRatingBar
import cn.valsaro.support.R

class MatViewHolder(view: View) : NbBaseViewHolder(view) {

    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    val ratingBar: CustomRatingBar = view.findViewById(R.id.ratingBar)

}
