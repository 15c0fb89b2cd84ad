/*
 * An ImageView that shows chosen frames of a single SVGA entity inside an SVGASingleDrawable. An
 * XML source attribute is decoded from assets by the shared parser, whose callback installs the
 * entity and steps to frame 0. stepToFrame asks the entity to prepare that frame's bitmap, then
 * reveals the drawable with the frame and this view's scale type. mIsAttachToWindow is shared by
 * these callbacks: detaching cancels or ignores pending preparation and, if clearsAfterDetached is
 * set, clears the view.
 */
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import java.lang.ref.WeakReference

class SVGASingleImageView: ImageView {
    private val TAG = "SVGASingleImageView"

    /**
     * When true, onDetachedFromWindow calls clear.
     */
    var clearsAfterDetached = false

    /**
     * Set from the fillMode attribute strings "0", "1" and "2"; any other value keeps Forward.
     */
    var fillMode: SVGAImageView.FillMode = SVGAImageView.FillMode.Forward

    private var mAntiAlias = true

    /**
     * Starts true so frames prepared before the first attach are still applied.
     */
    private var mIsAttachToWindow = true

    constructor(context: Context) : this(context, null, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            loadAttrs(attrs)
        }
    }

    private fun loadAttrs(attrs: AttributeSet) {
        // Read with no default style attribute or resource, so only the XML values and theme
        // apply.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.SVGAImageView, 0, 0)
        mAntiAlias = array.getBoolean(R.styleable.SVGAImageView_antiAlias, true)
        clearsAfterDetached = array.getBoolean(R.styleable.SVGAImageView_clearsAfterDetached, false)
        array.getString(R.styleable.SVGAImageView_fillMode)?.let {
            when (it) {
                "0" -> fillMode = SVGAImageView.FillMode.Backward
                "1" -> fillMode = SVGAImageView.FillMode.Forward
                "2" -> fillMode = SVGAImageView.FillMode.Clear
            }
        }
        array.getString(R.styleable.SVGAImageView_source)?.let {
            parserSource(it)
        }
        // Recycled only after every attribute, including source, has been read.
        array.recycle()
    }

    private fun parserSource(source: String) {
        // The weak reference keeps a pending parse from holding the view; if the view is
        // collected, the completion does nothing.
        val ref = WeakReference(this)
        val parser = SVGAParser.shareParser()
        // Only asset sources are decoded; http(s) sources are ignored
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            parser.decodeSingleFromAssets(source, createParseCompletion(ref))
        }
    }

    private fun createParseCompletion(ref: WeakReference<SVGASingleImageView>): SVGAParser.ParseSingleCompletion {
        return object : SVGAParser.ParseSingleCompletion {

            override fun onComplete(videoItem: SVGASingleVideoEntity) {
                val view = ref.get()
                view?.setVideoItem(videoItem)
                // 每次载入SVGA文件后自动显示第一帧
                ref.get()?.stepToFrame(0)
            }

            override fun onError() {

            }
        }
    }

    fun setVideoItem(videoItem: SVGASingleVideoEntity?) {
        setVideoItem(videoItem, SVGADynamicEntity())
    }

    fun setVideoItem(videoItem: SVGASingleVideoEntity?, dynamicItem: SVGADynamicEntity?) {
        // A null item just removes the current drawable.
        if (videoItem == null) {
            setImageDrawable(null)
        }
        else {
            val drawable = SVGASingleDrawable(videoItem, dynamicItem ?: SVGADynamicEntity())
            // The new drawable stays hidden until stepToFrame finishes preparing a frame.
            drawable.cleared = true
            setImageDrawable(drawable)
        }
    }

    fun stepToFrame(frame: Int) {
        val svgadrawable = getSVGASingleDrawable() ?: return
        // This skips only a frame that is already visible. After setVideoItem, stepToFrame(0)
        // still runs even though currentFrame is 0, because cleared is true.
        if (!(svgadrawable.cleared) && svgadrawable.currentFrame == frame) {
            return
        }
        // The first lambda reports cancellation once the view is detached; the second runs when
        // the bitmap is ready.
        svgadrawable.videoItem.prepareSingleFrameBitmap(
            frame,
            { !mIsAttachToWindow },
            {
                // Attachment is checked again because the view may detach while the bitmap is
                // being prepared.
                if (mIsAttachToWindow) {
                    svgadrawable.apply {
                        cleared = false
                        currentFrame = frame
                        scaleType = this@SVGASingleImageView.scaleType
                    }
                }
            }
        )
    }

    fun stepToPercentage(percentage: Double) {
        val svgadrawable = getSVGASingleDrawable() ?: return
        // With frames = 10, percentage 0.55 gives 5 and 1.0 gives 10, which is clamped to 9. With
        // frames = 0 the result is 0 and is passed on unchanged.
        var frame = (svgadrawable.videoItem.frames * percentage).toInt()
        if (frame >= svgadrawable.videoItem.frames && frame > 0) {
            frame = svgadrawable.videoItem.frames - 1
        }
        stepToFrame(frame)
    }

    private fun getSVGASingleDrawable(): SVGASingleDrawable? {
        // Returns null when there is no drawable or it is another type, so callers do nothing.
        return this.drawable as? SVGASingleDrawable
    }

    @Override
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mIsAttachToWindow = true
    }

    @Override
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // From now on, pending frame preparations cancel and their results are ignored.
        mIsAttachToWindow = false
        if (clearsAfterDetached) {
            clear()
        }
    }

    fun clear() {
        // Hides the drawable before clearing its entity, so it draws nothing in between, then
        // removes it from the view.
        getSVGASingleDrawable()?.let {it.cleared = true }
        getSVGASingleDrawable()?.clear()
        setImageDrawable(null)
    }

}
