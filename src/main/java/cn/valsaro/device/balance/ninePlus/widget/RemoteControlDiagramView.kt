/*
 * Draws five text labels over a remote-control image, positioned from coordinates on a reference
 * layout 355 units wide. The constructor reads the label strings, color and size from XML
 * attributes and builds the text paint. onMeasure then derives a scale factor from the measured
 * width, and onDraw places each label by scaling its reference coordinates. Left-aligned labels
 * sit at a fixed inset from the left edge and right-aligned ones at the same inset from the right
 * edge. Vertical positions also scale with width, not measured height.
 */
package cn.valsaro.device.balance.ninePlus.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import cn.valsaro.device.R

class RemoteControlDiagramView : AppCompatImageView {

    companion object {
        /**
         * Width of the reference layout that all label coordinates refer to.
         */
        private const val DESIGN_WIDTH = 355F
    }

    private lateinit var wirelessText: String
    private lateinit var joystickButtonText: String
    private lateinit var followModeButtonText: String
    private lateinit var shutterButtonText: String
    private lateinit var homeButtonText: String
    private var textColor = Color.BLACK
    private var textSize = 14F
    /**
     * Height of one text line, font bottom minus top; set in initPaint.
     */
    private var textLineHeight = 0F
    private lateinit var textPaint: TextPaint
    private var scale = 0F
    private var viewWidth = 0
    private var viewHeight = 0

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.RemoteControlDiagramView)
        // A missing attribute makes getString return null, and toString turns that into the
        // literal text "null".
        wirelessText =
            typedArray.getString(R.styleable.RemoteControlDiagramView_wireless_area_text).toString()
        joystickButtonText =
            typedArray.getString(R.styleable.RemoteControlDiagramView_joystick_button_text)
                .toString()
        followModeButtonText =
            typedArray.getString(R.styleable.RemoteControlDiagramView_follow_mode_button_text)
                .toString()
        shutterButtonText =
            typedArray.getString(R.styleable.RemoteControlDiagramView_shutter_button_text)
                .toString()
        homeButtonText =
            typedArray.getString(R.styleable.RemoteControlDiagramView_home_button_text).toString()
        textColor = typedArray.getColor(R.styleable.RemoteControlDiagramView_text_color, Color.BLACK)
        // getDimension returns pixels, so the default of 14 is 14 px.
        textSize = typedArray.getDimension(R.styleable.RemoteControlDiagramView_rc_text_size, 14F)
        typedArray.recycle()
        // Must run after textColor and textSize are read, because initPaint copies them into the
        // paint.
        initPaint()
        // Overwritten by onMeasure; until then coordinates are used unscaled.
        scale = 1.0F
    }

    /**
     * Ignores defStyleAttr and delegates to the two-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : this(context, attributeSet)


    private fun initPaint() {
        textPaint = TextPaint().apply {
            color = textColor
            textSize = this@RemoteControlDiagramView.textSize
            isAntiAlias = true
            // Measured once from the configured text size, so it does not change with the view's
            // scale.
            textLineHeight = fontMetrics.bottom - fontMetrics.top
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        drawable
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        // Example: a measured width of 710 gives 710 / 355 = 2.0, so a reference x of 36 lands at
        // 72 px.
        scale = viewWidth / DESIGN_WIDTH
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //绘制 joystickButtonText
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(joystickButtonText, scale(36F), scaleHeight(66F), textPaint)
        //绘制 followModeButtonText
        canvas.drawText(followModeButtonText, scale(36F), scaleHeight(113F), textPaint)
        //绘制 homeButtonText
        canvas.drawText(homeButtonText, scale(36F), scaleHeight(179F), textPaint)

        // With right alignment, x marks where each text ends, here 36 reference units in from the
        // right edge.
        textPaint.textAlign = Paint.Align.RIGHT
        //绘制 wirelessText
        canvas.drawText(wirelessText, viewWidth - scale(36F), scaleHeight(37F), textPaint)
        //绘制 shutterButtonText
        canvas.drawText(shutterButtonText, viewWidth - scale(36F), scaleHeight(113F), textPaint)

    }

    private fun scale(position: Float): Float {
        return position * scale
    }

    private fun scaleHeight(position: Float): Float {
        // Moves the reference y up 2 units before scaling, then adds one line height to push the
        // baseline down. Example: scale 2.0, position 66, line height 20 gives (66 - 2) * 2 + 20 =
        // 148.
        return scale(position - 2) + textLineHeight
    }
}
