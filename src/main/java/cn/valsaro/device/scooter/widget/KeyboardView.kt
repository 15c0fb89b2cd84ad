/*
 * Turns a list of keys into tappable buttons and reports each tap to a listener. Assigning keys
 * rebuilds the buttons. By default they go into a two-column grid. When keyboardType is 1, exactly
 * four keys are arranged in a cross inside a constraint layout. The delete button from the
 * inflated layout always reports the shared delete key. The keys setter reads keyboardType, so
 * keyboardType must be set before keys. Grid buttons are given a common height once every one has
 * been laid out.
 */
package cn.valsaro.device.scooter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.GridLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutKeyBoardBinding
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.tools.util.DisplayUtils
import kotlin.math.max

class KeyboardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val mBinding = LayoutKeyBoardBinding.inflate(LayoutInflater.from(context), this, true)
    private val btnSpace = resources.getDimensionPixelOffset(R.dimen.key_button_space)
    private val keyBtnHeight = resources.getDimensionPixelOffset(R.dimen.key_button_height)
    private val keyboardPadding = resources.getDimensionPixelOffset(R.dimen.keyboard_padding)
    var keyboardListener: KeyboardListener? = null
    var keys: List<Key> = listOf()
        set(value) {
            // Every assignment rebuilds the buttons. Layout errors are caught and printed, which
            // can leave the container partly filled.
            field = value
            try {
                if (keyboardType != 1) {
                    addKeys()
                } else {
                    addSpecialKeys()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    /**
     * Only the value 1 selects the four-key cross; 0, null and every other value use the grid.
     */
    var keyboardType: Int? = 0

    init {
        mBinding.tvDel.setOnClickListener {
            keyboardListener?.onKeyClick(Key.delKey)
        }
    }

    private fun addKeys() {
        // An empty list returns here and leaves the previously shown buttons untouched.
        if (keys.isEmpty()) return
        val glKey = mBinding.glKey
        glKey.setVisibility(VISIBLE)
        mBinding.clKey.visibility = GONE
        mBinding.glKey.removeAllViews()
        val list = mutableListOf<TextView>()

        // Shared by all the listeners created in the loop; it counts buttons whose first layout
        // pass has finished.
        var layoutCount = 0
        for ((index, key) in keys.withIndex()) {
            // Two columns share the screen width minus padding on both sides and one gap. For
            // example, (1080 - 2*24 - 16) / 2 gives 508 px per button.
            val width = (DisplayUtils.getScreenWidth(context) - keyboardPadding * 2 - btnSpace) / 2
            var view = TextView(context).apply {
                text = key.display + " " + getDynamicString(key.title)
                setTextColor(ContextCompat.getColor(context, R.color.color_primary))
                gravity = Gravity.CENTER
                isClickable = true
                background = resources.getDrawable(R.drawable.bg_key_button, null)
                setOnClickListener {
                    keyboardListener?.onKeyClick(key)
                }
            }
            list.add(view)

            // Once every key has been laid out, give them all the height of the tallest one
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed at once, so each button is counted only for its first layout pass.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    layoutCount++
                    if (layoutCount == list.size) {
                        adjustTextViewHeights(list)
                    }
                }
            })
            mBinding.glKey.addView(view, width, keyBtnHeight)
            view.layoutParams!!.let {
                (it as GridLayout.LayoutParams).apply {
                    // Even indices form the left column, so only they get a gap on their end side.
                    // Every button gets a gap below it.
                    if (index % 2 == 0) {
                        marginEnd = btnSpace
                    }
                    bottomMargin = btnSpace
                }
                view.layoutParams = it
            }
        }
    }

    private fun addSpecialKeys() {
        // With any count other than four, nothing changes and the current views stay.
        if (keys.size != 4) return
        mBinding.glKey.visibility = GONE
        mBinding.clKey.visibility = VISIBLE
        mBinding.clKey.removeAllViews()

        val keyTextViews = keys.map { key ->
            createKeyTextView(key)
        }

        keyTextViews.forEachIndexed { index, textView ->
            textView.layoutParams = generateLayoutParams(index, keyTextViews)
            mBinding.clKey.addView(textView)
        }
    }

    private fun createKeyTextView(key: Key): TextView {
        return TextView(context).apply {
            text = key.display + " " + getDynamicString(key.title)
            setTextColor(ContextCompat.getColor(context, R.color.color_primary))
            gravity = Gravity.CENTER
            isClickable = true
            background = resources.getDrawable(R.drawable.bg_key_button, null)
            setOnClickListener {
                keyboardListener?.onKeyClick(key)
            }
            // The generated id lets generateLayoutParams constrain sibling buttons to this one.
            id = View.generateViewId()
        }
    }

    // Key 0 at the top, keys 1 and 2 side by side in the middle, key 3 at the bottom
    private fun generateLayoutParams(index: Int, textViews: List<TextView>): ConstraintLayout.LayoutParams {
        val width = (DisplayUtils.getScreenWidth(context) - keyboardPadding * 2 - btnSpace) / 2

        return ConstraintLayout.LayoutParams(
            width,
            keyBtnHeight
        ).apply {
            bottomMargin = btnSpace

            when (index) {
                0, 3 -> {
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                    if (index == 0) {
                        topToTop = ConstraintSet.PARENT_ID
                    } else {
                        bottomToBottom = ConstraintSet.PARENT_ID
                        // The bottom key sits keyboardPadding above the parent's bottom edge
                        // instead of one gap above it.
                        bottomMargin = keyboardPadding
                    }
                }

                1, 2 -> {
                    topMargin = btnSpace
                    if (index == 1) {
                        marginEnd = btnSpace
                        startToStart = ConstraintSet.PARENT_ID
                        // Keys 1 and 2 are constrained to each other horizontally and between key
                        // 0 above and key 3 below, so they share the middle row.
                        endToStart = textViews[index + 1].id
                    } else {
                        startToEnd = textViews[1].id
                        endToEnd = ConstraintSet.PARENT_ID
                    }
                    topToBottom = textViews[0].id
                    bottomToTop = textViews[3].id
                }
            }
        }
    }

    /**
     * Finds the largest line count and multiplies it by the first button's line height. For
     * example, 3 lines at 40 px gives 120 px. Buttons shorter than that take this height; taller
     * ones keep their own height.
     */
    private fun adjustTextViewHeights(textViews: List<TextView>) {
        var maxLines = 0
        for (textView in textViews) {
            val lineCount = textView.lineCount
            maxLines = max(maxLines, lineCount)
        }

        val maxHeight = textViews.first().lineHeight * maxLines

        for (textView in textViews) {
            if (maxHeight > textView.measuredHeight) {
                textView.layoutParams.height = maxHeight
            }
            textView.requestLayout()
        }

    }
}
