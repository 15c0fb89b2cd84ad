/*
 * Compound widget that inflates a layout holding two labels, jump times and drift times, and
 * exposes setters for their text. The values are passed in as ready-made strings.
 */
package cn.valsaro.device.sps.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R

class MyMomentCardDescriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val jumpTextView: TextView
    private val driftTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_sps_my_moment_description_view, this, true)
        jumpTextView = findViewById(R.id.jump_times)
        driftTextView = findViewById(R.id.drift_times)
    }

    fun setJumpTimes(text: String) {
        jumpTextView.text = text
    }

    fun setDriftTimes(text: String) {
        driftTextView.text = text
    }

    /**
     * Sets both labels in one call, in the same way as the two single setters.
     */
    fun setJumpTimesAndDriftTimes(jump: String, drift: String) {
        jumpTextView.text = jump
        driftTextView.text = drift
    }
}
