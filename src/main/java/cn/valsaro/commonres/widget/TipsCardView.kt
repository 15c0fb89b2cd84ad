/*
 * A FrameLayout that inflates layout_tips into itself and keeps its card, card child, tip text and
 * two image views as read-only properties, each looked up once in init.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.valsaro.commonres.R

class TipsCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :FrameLayout(context,attrs) {
    val cardView: CardView
    val cardViewChild: View
    val tvTips: TextView
    val ivIcon: ImageView
    val ivType: ImageView
    init {
        // Inflating with this as root attaches the views, so findViewById finds them; a missing id
        // makes the assignment to a non-null property throw.
        LayoutInflater.from(context).inflate(R.layout.layout_tips,this)
        cardView = findViewById<CardView>(R.id.cardView)
        cardViewChild = findViewById(R.id.cardViewChild)
        tvTips = findViewById(R.id.tvTips)
        ivIcon = findViewById(R.id.ivIcon)
        ivType = findViewById(R.id.ivType)
    }
}
