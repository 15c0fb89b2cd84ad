/*
 * Compound widget that inflates an icon, a progress bar and a value label into itself. The icon
 * can be set through the IconProgressView_icon XML attribute. Callers drive the bar's range,
 * progress and drawable, and the label text, through thin setters.
 */
package cn.valsaro.device.sps.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R

class IconProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val ivIcon: ImageView
    private val pbBattery: ProgressBar
    private val tvValue: TextView

    init {
        // Attaches the inflated layout to this view, so findViewById below resolves its children.
        LayoutInflater.from(context).inflate(R.layout.layout_icon_progress, this, true)

        ivIcon = findViewById(R.id.ivIcon)
        pbBattery = findViewById(R.id.pb)
        tvValue = findViewById(R.id.tvValue)

        // attrs is null when the view is built in code, which leaves the layout's default icon.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.IconProgressView, 0, 0)
            val iconResId = typedArray.getResourceId(R.styleable.IconProgressView_icon, 0)
            // 0 means the attribute was not given, so the layout's own image is kept.
            if (iconResId != 0) {
                ivIcon.setImageResource(iconResId)
            }
            typedArray.recycle()
        }
    }

    fun setProgress(progress: Int) {
        // ProgressBar clamps to its range; with max 100, a value of 150 shows as 100.
        pbBattery.progress = progress
    }

    fun setValueText(text: String) {
        tvValue.text = text
    }

    /**
     * Call this before setProgress when raising the range, or the earlier progress value stays
     * clamped to the old max.
     */
    fun setMax(max: Int) {
        pbBattery.max = max
    }

    /**
     * AppCompatResources also resolves vector drawables on older API levels.
     */
    fun setProgressDrawable(resId: Int){
        pbBattery.progressDrawable = AppCompatResources.getDrawable(context,resId)
    }
}
