/*
 * Stacks two full-width image views: a base image pinned to the bottom edge, and a device image
 * drawn over it. The device image is centred vertically with a bias of 1, so it rests on the
 * bottom. Its height is capped at the parent's height. deviceImageBottom lifts the device image's
 * content by adding bottom padding.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

class DeviceImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    ConstraintLayout(context, attrs) {
    /**
     * The value is in pixels and becomes the device image's bottom padding.
     */
    var deviceImageBottom: Int = 0
        set(value) {
            field = value
            deviceImage.setPadding(0, 0, 0, value)
        }
    val deviceImage = ImageView(context)
    val deviceBottomImage = ImageView(context)

    init {
        addView(
            deviceBottomImage,
            LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }
        )

        addView(
            deviceImage,
            LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                // A bias of 1 pushes the image to the bottom whenever it is shorter than the
                // parent.
                verticalBias = 1f
                // Stops a wrap_content height from growing past the constraints.
                constrainedHeight = true
            })

    }
}
