/*
 * Switches a placeholder between loading, error, empty and hidden looks by toggling an SVGA
 * animation, a message, an image, an empty label and a retry label according to the integer state.
 * The three text properties are stored on every assignment but only pushed to their label when the
 * current state shows that text, and the state setter writes the matching stored text when it
 * switches. The constructor inflates and finds the children, reads texts and image from XML
 * attributes, and finally enters LOADING.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.commonres.R

import com.opensource.svgaplayer.SVGAImageView

class EmptyView : FrameLayout {
    companion object {
        val CONTENT = 1
        val LOADING = 2
        val EMPTY = 3
        val ERROR = 4
        val ERROR_EMPTY = 5
    }

    /**
     * Starts at 0, which matches no constant, so the constructor's switch to LOADING passes the
     * equality check and runs; assigning the current state again is ignored, and values outside 1
     * to 5 only store the number.
     */
    var state: Int? = 0
        set(value) {
            if (field == value) return
            field = value
            when (value) {
                CONTENT -> {
                    visibility = GONE
                    svgaView.pauseAnimation()
                }

                LOADING -> {
                    visibility = VISIBLE
                    svgaView.startAnimation()
                    svgaView.visibility = VISIBLE
                    tvMessage.visibility = VISIBLE
                    tvMessage.text = loadingText
                    ivEmpty.visibility = GONE
                    tvEmpty.visibility = GONE
                    tvRetry.visibility = GONE
                }

                ERROR -> {
                    // After 300 ms the animation is moved to its halfway point with the play flag
                    // false, leaving a still frame for the error look.
                    postDelayed({ svgaView.stepToPercentage(0.5, false) }, 300L)
                    svgaView.visibility = VISIBLE
                    tvMessage.visibility = VISIBLE
                    tvMessage.text = errorText
                    ivEmpty.visibility = GONE
                    tvEmpty.visibility = GONE
                    tvRetry.visibility = VISIBLE
                }

                EMPTY -> {
                    svgaView.visibility = GONE
                    tvMessage.visibility = GONE
                    ivEmpty.visibility = VISIBLE
                    tvEmpty.visibility = VISIBLE
                    tvEmpty.text = emptyText
                    tvRetry.visibility = GONE
                }

                ERROR_EMPTY -> {
                    svgaView.visibility = GONE
                    tvMessage.visibility = VISIBLE
                    ivEmpty.visibility = VISIBLE
                    tvEmpty.visibility = VISIBLE
                    tvEmpty.text = emptyText
                    tvRetry.visibility = VISIBLE
                }
            }
        }
    var emptyDrawable: Drawable? = null
        set(value) {
            field = value
            ivEmpty.setImageDrawable(value)
        }
    /**
     * Changing this while another state is shown only stores it; the text appears on the next
     * switch to LOADING.
     */
    var loadingText: String? = null
        set(value) {
            field = value
            if (state == LOADING) {
                tvMessage.text = value
            }
        }
    var errorText: String? = ""
        set(value) {
            field = value
            if (state == ERROR) {
                tvMessage.text = value
            }
        }
    var emptyText: String? = ""
        set(value) {
            field = value
            if (state == EMPTY || state == ERROR_EMPTY) {
                tvEmpty.text = value
            }
        }

    private val svgaView: SVGAImageView
    private val tvMessage: TextView
    private val ivEmpty: ImageView
    /**
     * Public, unlike the other children, so callers can use the empty and retry labels directly.
     */
    val tvEmpty: TextView
    val tvRetry: TextView

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        inflate(context, R.layout.layout_empty_view, this)
        svgaView = findViewById(R.id.svgaView)
        tvMessage = findViewById(R.id.tvMessage)
        ivEmpty = findViewById(R.id.ivEmpty)
        tvEmpty = findViewById(R.id.tvEmpty)
        tvRetry = findViewById(R.id.tvRetry)

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.EmptyView)
        // While state is still 0 these setters only store values, which the switch to LOADING
        // below then displays; an absent attribute stores null.
        loadingText = array.getString(R.styleable.EmptyView_ev_loading_text)
        errorText = array.getString(R.styleable.EmptyView_ev_error_text)
        emptyDrawable = array.getDrawable(R.styleable.EmptyView_ev_empty_img)
        emptyText = array.getString(R.styleable.EmptyView_ev_empty_text)
        array.recycle()
        state = LOADING
    }
}
