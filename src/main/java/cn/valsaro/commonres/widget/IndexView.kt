/*
 * Draws a column of index labels, "#" and A to Z by default, each given an equal slice of the view
 * height, and maps a touch's y position to the label in that slice. Touches are handled in
 * dispatchTouchEvent: pressing or dragging onto a new label highlights it and reports its text to
 * the listener, and lifting the finger clears the highlight.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils

/**
 *  Description : 索引view
 */
class IndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    private lateinit var mContext: Context
    /**
     * Replaced by setItem, and its current size sets both the slice height and the hit testing.
     */
    private var feeds = arrayOf("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    private var mTextSize = 0
    private var mTextColorDefault = 0
    private var mTextColorSelected = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mItemClickListener: OnItemClickListener? = null
    /**
     * -1 means no label is highlighted.
     */
    private var mSelection = -1

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        mContext = context
        val a = context.obtainStyledAttributes(attrs, R.styleable.IndexView)
        mTextSize = a.getDimensionPixelSize(R.styleable.IndexView_iv_text_size, DisplayUtils.dp2px(TEXT_SIZE_DEFAULT).toInt())
        mTextColorDefault = a.getColor(R.styleable.IndexView_text_color_default, TEXT_COLOR_DEFAULT)
        mTextColorSelected = a.getColor(R.styleable.IndexView_text_color_selected, TEXT_COLOR_SELECTED)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Integer division, so leftover pixels fall below the last label; 540px and 27 labels give
        // 20px slices.
        val len = height / feeds.size
        for (index in feeds.indices) {
            mPaint.color = mTextColorDefault
            mPaint.textSize = mTextSize.toFloat()
            mPaint.isFakeBoldText = true
            if (index == mSelection) {
                mPaint.color = mTextColorSelected
            }
            val xPos = width / 2 - mPaint.measureText(feeds[index]) / 2
            // The baseline sits at the bottom of the slice, so label 3 is drawn at 80 in that
            // example.
            canvas.drawText(feeds[index], xPos, len * index + len.toFloat(), mPaint)
            // reset also clears the anti-alias flag, so it is set again before the next label.
            mPaint.reset()
            mPaint.isAntiAlias = true
        }
    }

    /**
     * Handling touches here and always returning true makes this view take the whole gesture.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event ?: return true
        val action = event.action
        val lastPosition: Int
        val yPos = event.y
        lastPosition = mSelection
        // Example: y 95 on a 540px view with 27 labels gives 4, the "D" label, and out-of-range
        // positions are ignored below.
        val newPosition = (yPos / height * feeds.size).toInt()
        when (action) {
            MotionEvent.ACTION_UP -> {
                // Clearing the selection lets the next press on the same label report it again.
                mSelection = -1
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // Reporting only on a change keeps a held finger from firing repeatedly.
                if (lastPosition != newPosition && newPosition >= 0 && newPosition < feeds.size) {
                    performItemClick(newPosition)
                    mSelection = newPosition
                    invalidate()
                }
            }
            MotionEvent.ACTION_DOWN -> if (lastPosition != newPosition && newPosition >= 0 && newPosition < feeds.size) {
                performItemClick(newPosition)
                mSelection = newPosition
                invalidate()
            }
        }
        return true
    }

    fun setItem(indexArray: Array<String>) {
        feeds = indexArray
        invalidate()
    }

    private fun performItemClick(position: Int) {
        if (mItemClickListener != null) {
            mItemClickListener!!.onItemClick(feeds[position])
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    interface OnItemClickListener {
        /**
         * @param character 显示文本
         */
        fun onItemClick(character: String)
    }

    companion object {
        const val TEXT_SIZE_DEFAULT = 12f

        @ColorInt
        val TEXT_COLOR_DEFAULT = Color.parseColor("#99000000")

        @ColorInt
        val TEXT_COLOR_SELECTED = Color.parseColor("#FF0098EF")
    }

    init {
        // Initializers run in textual order, so the styled values written here are not replaced by
        // the property defaults above.
        init(context, attrs, defStyle)
    }
}
