/*
 * Draws a track's speed profile as a smoothed curve and plays it back as a progress sweep from 0
 * to 1. setData resets state, and the next onDraw sizes the graph, allocates two full-view bitmaps
 * and computes the curve off the main thread. The played look is painted into one bitmap and the
 * unplayed look into the other. Each frame copies the first bitmap left of the progress x and the
 * second right of it. An ObjectAnimator feeds progress through setProgressInner, which samples the
 * curve and reports index changes to OnProgressChangeListener; seeks, speed changes, pause and
 * resume rebuild or steer that one animator.
 */
package cn.valsaro.device.track

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.util.Property
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Scroller

import androidx.core.view.ViewCompat

import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.widget.chart.ControlPoint
import cn.valsaro.library.map.track.TrackPoint
import cn.valsaro.tools.util.DisplayUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlin.math.max
import kotlin.math.min

class TrackLineChartView : View {

    companion object {
        private const val TAG = "TrackLineChartView"

        /**
         * Bounds v to [min, max], e.g. clamp(5f, 0f, 3f) gives 3f; if min exceeds max the result
         * is min.
         */
        private fun clamp(v: Float, min: Float, max: Float): Float = max(min, min(max, v))
    }

    /**
     * Count from the last setData, 0 for a null list; progress becomes an index by multiplying
     * with it.
     */
    var size = 0
        private set

    /**
     * Set by pause only while the animator runs, and cleared by setProgress and resume.
     */
    var isPaused = false
        private set
    /**
     * Set when the animator reaches its end or by markAsFinished, and cleared by startPlay and
     * resume.
     */
    var isPlayFinished = false
        private set

    private var mLinearGradientGenerator: LinearGradientGenerator? = null

    private var mPoints: List<TrackPoint>? = null
    /**
     * Played look (line plus tinted fill); null here means onDraw must rebuild both caches.
     */
    private var mCacheGraphPathBitmap: Bitmap? = null
    /**
     * Unplayed look: only the fill area, in a neutral gradient chosen by night mode.
     */
    private var mCacheGraphBgBitmap: Bitmap? = null
    /**
     * Built once the async curve work completes; until then setProgressInner leaves mPos
     * unchanged.
     */
    private var mPathMeasure: PathMeasure? = null
    private val mPathPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mScroller: Scroller

    /**
     * Top edge of the graph band: top padding plus extraPadding.
     */
    private var mPaddingTop: Float = 0f
    /**
     * Bottom padding minus extraPadding, so the baseline sits extraPadding lower than the padding
     * alone allows.
     */
    private var mPaddingBottom: Float = 0f
    private var mGraphWidth: Float = 0f
    private var mGraphHeight: Float = 0f
    /**
     * Horizontal step between consecutive points.
     */
    private var mSpace: Float = 0f

    /**
     * x and y on the curve at the current progress; calculateSpeed reads the y.
     */
    private val mPos: FloatArray = FloatArray(2)
    /**
     * Speed in kph that maps to the top of the graph band.
     */
    private var mMaxSpeed: Float = 0f
    /**
     * Playback position in [0,1], and the start value of every newly built animator.
     */
    private var mProgress: Float = 0f
    private var mCurrentTrailPoint: TrackPoint? = null
    private var mCurrentSpeed: Float = 0f
    /**
     * Full playback length at speed 1; remaining time is mDuration * (1 - progress) / speed.
     */
    private var mDuration: Long = 0
    /**
     * Zero or negative disables gesture scrolling and the auto-follow in onDraw.
     */
    private var mScrollRange = 0
    /**
     * -1 means no point selected; setCurrentIndex notifies only on a change.
     */
    private var mCurrentIndex = -1
    private var mIndexChangeListener: OnProgressChangeListener? = null
    private var mLineMoveAnimator: ObjectAnimator? = null
    /**
     * Handle for the pending curve build, so setData and detach can cancel it.
     */
    private var mGraphPathDisposable: Disposable? = null

    val currentIndex: Int
        get() = mCurrentIndex

    /**
     * Animator.isRunning stays true while paused, so isPaused is checked to count a paused
     * animator as stopped.
     */
    private val isAnimationRunning: Boolean
        get() = mLineMoveAnimator?.isRunning == true && !isPaused

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mScroller = Scroller(context)
        with(mPathPaint) {
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtils.dp2px(2f).toFloat()
            strokeCap = Paint.Cap.ROUND

        }

        // The copy rectangles in onDraw reach this far beyond the graph band, so a stroke touching
        // the top or bottom edge is not cut off.
        extraPadding = DisplayUtils.dp2px(5)

    }

    /**
     * Called by the framework while drawing; each step moves to the fling position and posts
     * another frame until the Scroller finishes.
     */
    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, 0)
            postInvalidate()
        }
    }

    /**
     * Cancels any pending curve build first so a late result cannot paint old points into the new
     * caches. Progress and the animator are left as they are.
     */
    fun setData(points: List<TrackPoint>?, maxSpeed: Float? = null) {
        disposeGraphPath()
        mPoints = points

        mCacheGraphPathBitmap = null
        mCacheGraphBgBitmap = null

        mCurrentIndex = -1

        size = points?.size ?: 0
        // Without maxSpeed, the point with the largest speed field is picked and its getSpeedKph
        // becomes the top; a null or empty list gives 0, which getY maps onto the baseline.
        mMaxSpeed = maxSpeed ?: points?.maxByOrNull { trackPoint -> trackPoint.speed ?: 0f }?.getSpeedKph() ?: 0f
        invalidate()
    }

    fun setCurrentIndex(index: Int) {
        setCurrentIndex(index, false)
    }

    /**
     * Out-of-range indices are ignored, including size itself. Only user changes invalidate here,
     * since animated changes are redrawn by setProgressInner. The listener gets the speed read
     * from the curve at mPos, not the point's own speed.
     */
    private fun setCurrentIndex(index: Int, fromUser: Boolean) {
        if (index < 0 || index >= size) return
        if (mCurrentIndex != index) {
            mCurrentIndex = index
            mCurrentTrailPoint = mPoints!![index]
            if (fromUser) {
                invalidate()
            }
            mIndexChangeListener?.onProgressChange(mCurrentTrailPoint, index, calculateSpeed(), mProgress, fromUser)
        }
    }

    /**
     * Stops the animator and moves to the new position. It restarts from there if it had been
     * playing and playback is not marked finished; otherwise it leaves a prepared, unstarted
     * animator for resume.
     */
    fun setProgress(progress: Float) {
        val isAnimationRunning = isAnimationRunning
        stopLineMoveAnimation()
        isPaused = false

        mProgress = min(1f, max(progress, 0f))
        // Progress 1 gives size, so it is capped to the last index; size 10 and progress 0.37 give
        // index 3.
        val currentIndex = (mProgress * size).toInt()
        setCurrentIndex(min(currentIndex, size - 1), true)
        // mDuration 60000, progress 0.25 and speed 2 give 60000 * 0.75 / 2 = 22500 ms.
        val duration = (mDuration * (1 - mProgress) / mCurrentSpeed).toLong()
        if (isAnimationRunning && !isPlayFinished) {
            startLineMoveAnimation(duration)
        } else {
            initLineMoveAnimation(duration)
        }
    }

    fun moveToIndex(index: Int) {
        val trackPointSize = size
        if (trackPointSize <= 0) return
        // Index 3 of 10 points gives 0.3, which setProgress turns back into index 3.
        val progress: Float = index.toFloat() / trackPointSize.toFloat()
        setProgress(progress)
    }

    /**
     * mPos follows the curve's arc length, while onDraw places the split by x. The index is not
     * capped, so at progress 1 it equals size and is ignored, keeping the last reported index.
     */
    private fun setProgressInner(progress: Float) {
        mProgress = min(max(progress, 0f), 1f)
        mPathMeasure?.getPosTan(mProgress * mPathMeasure!!.length, mPos, null)
        val currentIndex = (mProgress * size).toInt()
        setCurrentIndex(currentIndex, false)
        invalidate()
    }

    /**
     * Inverse of getY, where height - mPaddingBottom is the baseline: with a 200 px band and max
     * 40 kph, a point 50 px above the baseline gives 10 kph. mPos only moves while animating, so
     * other callers get the last sampled y.
     */
    private fun calculateSpeed(): Float {

        return clamp((height - mPaddingBottom - mPos[1]) / mGraphHeight * mMaxSpeed, 0f, mMaxSpeed)
    }

    /**
     * Playback always starts from progress 0; wall time is duration / speed, e.g. 60000 ms at
     * speed 2 plays in 30000 ms.
     */
    fun startPlay(duration: Long, speed: Float = 1f) {
        mProgress = 0f
        mCurrentSpeed = speed
        mDuration = duration
        isPlayFinished = false

        startLineMoveAnimation((duration / speed).toLong())
    }

    /**
     * Rebuilds the animator for the remaining time at the new speed. An idle, unpaused view only
     * gets a prepared animator and a playing one restarts at once. A paused one is started and
     * immediately paused so it keeps its place. Returns the progress at which the change applied.
     */
    fun changeSpeed(speed: Float): Float {
        if (mCurrentSpeed != speed) {
            mCurrentSpeed = speed
            val duration = (mDuration * (1 - mProgress) / speed).toLong()
            val isAnimationRunning = isAnimationRunning
            if (!isAnimationRunning && !isPaused) {
                initLineMoveAnimation(duration)
            } else {
                startLineMoveAnimation(duration)
                if (isPaused && !isAnimationRunning) {
                    mLineMoveAnimator?.pause()
                }
            }
        }
        return mProgress
    }

    private fun initLineMoveAnimation(duration: Long) {
        // A non-positive duration returns before stopping anything, so any previous animator stays
        // in place.
        if (duration <= 0) return
        stopLineMoveAnimation()
        // The animator drives setProgressInner through a Property. It animates from the current
        // progress to 1.
        val animator = ObjectAnimator.ofFloat(this, object : Property<TrackLineChartView, Float>(Float::class.javaObjectType, "progressInner") {
            override fun get(view: TrackLineChartView): Float = view.mProgress
            override fun set(view: TrackLineChartView, value: Float) {
                view.setProgressInner(value)
            }
        }, mProgress, 1f)
        animator.duration = duration
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            // Never runs after stopLineMoveAnimation, because listeners are removed before cancel.
            override fun onAnimationEnd(animation: Animator) {
                mProgress = 1f
                isPlayFinished = true
                // Reports the final state with fromUser false, even if the index did not change.
                mIndexChangeListener?.onProgressChange(mCurrentTrailPoint, mCurrentIndex, calculateSpeed(), mProgress, false)
            }
        })
        mLineMoveAnimator = animator
    }

    private fun startLineMoveAnimation(duration: Long) {
        initLineMoveAnimation(duration)
        mLineMoveAnimator?.start()
    }

    fun stopLineMoveAnimation() {
        mLineMoveAnimator?.let {
            // Removing listeners first matters, because cancel also fires onAnimationEnd, which
            // would mark playback finished and notify the listener.
            it.removeAllListeners()
            it.cancel()
            mLineMoveAnimator = null
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The first draw after the caches are dropped computes geometry and starts filling them;
        // the bitmaps stay blank until the async work returns.
        if (mCacheGraphPathBitmap == null) {
            if (mPoints != null && mPoints!!.isNotEmpty()) {
                initGraphData()
                mCacheGraphPathBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                mCacheGraphBgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                drawSimpleGradientGraphPath(Canvas(mCacheGraphPathBitmap!!), Canvas(mCacheGraphBgBitmap!!))
            }
        }
        // Split position; both bitmaps are drawn with identical source and destination rectangles,
        // so pixels land where they were painted.
        val x = paddingStart + mProgress * mGraphWidth
        if (mCacheGraphPathBitmap != null) {
            foregroundRect.set(paddingStart, (mPaddingTop - extraPadding).toInt(), x.toInt(), (mPaddingTop + mGraphHeight).toInt() + extraPadding)
            canvas.drawBitmap(mCacheGraphPathBitmap!!, foregroundRect, foregroundRect, null)
            backgroundRect.set(x.toInt(), (mPaddingTop - extraPadding).toInt(), (paddingStart + mGraphWidth).toInt(), (mPaddingTop + mGraphHeight).toInt() + extraPadding)
            canvas.drawBitmap(mCacheGraphBgBitmap!!, backgroundRect, backgroundRect, null)
        }
        // Keeps the split near the horizontal centre, applying only offsets in 1..mScrollRange.
        val scrollTo = (x - width / 2).toInt()
        if (scrollTo in 1..mScrollRange) {
            scrollX = scrollTo
        }

    }

    /**
     * Stops the animator and the curve work so neither touches the view after it leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLineMoveAnimation()
        disposeGraphPath()
    }

    /**
     * Caches are dropped only if the build had not completed, since those bitmaps were never
     * painted; the field is nulled first, so a second call does nothing.
     */
    private fun disposeGraphPath() {
        val disposable = mGraphPathDisposable ?: return
        mGraphPathDisposable = null
        if (!disposable.isDisposed) {
            disposable.dispose()
            mCacheGraphPathBitmap = null
            mCacheGraphBgBitmap = null
        }
    }

    /**
     * Needs a laid-out view. Width 1000, paddingStart 20 and a 6 px stroke give mGraphWidth 968,
     * and with 5 points mSpace is 242.
     */
    private fun initGraphData() {
        mPaddingTop = (paddingTop + extraPadding).toFloat()
        mPaddingBottom = (paddingBottom - extraPadding).toFloat()

        // 实际绘图的宽度
        mGraphWidth = width - paddingStart - mPathPaint.strokeWidth * 2
        // 实际绘图的高度
        mGraphHeight = (height - mPaddingTop - mPaddingBottom)

        mSpace = mGraphWidth / (size - 1)
        Log.d(TAG, "initGraphData: mSpace = $mSpace")

        mScrollRange = (mGraphWidth - width).toInt()
    }

    private val foregroundRect = Rect()
    private val backgroundRect = Rect()

    private fun drawSimpleGradientGraphPath(foreground: Canvas, background: Canvas) {
        // The path is computed on a computation thread and painted on the main thread into
        // canvases wrapping the cache bitmaps, which onDraw then copies.
        mGraphPathDisposable = Observable.defer { Observable.just(calculateGraphPath(true)) }
            .compose(NBSchedulers.computationToMainThreadSchedulers())
            .subscribe { path ->
                if (path.allPath != null) {

                    val linearGradient = createLinearGradient(intArrayOf(Color.parseColor("#9900FFE0"),
                        Color.parseColor("#0000FFE0")))
                    // Picks a white fading mask on a night background and a black one otherwise,
                    // for the unplayed side.
                    val supportDarkMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                    val maskLinearGradient = if (supportDarkMode) {
                        createLinearGradient(intArrayOf(Color.parseColor("#99FFFFFF"),
                            Color.parseColor("#00FFFFFF")))

                    } else {
                        createLinearGradient(intArrayOf(Color.parseColor("#99000000"),
                            Color.parseColor("#00000000")))
                    }
                    mPathPaint.color = Color.parseColor("#00FFE0")
                    // Foreground gets the line, then the closed area under it in the tinted
                    // gradient; background gets only the area, in the neutral gradient.
                    foreground.drawPath(path.allPath!!, mPathPaint)
                    mMaskPaint.shader = linearGradient

                    foreground.drawPath(path.rectPath!!, mMaskPaint)
                    mMaskPaint.shader = maskLinearGradient
                    background.drawPath(path.rectPath!!, mMaskPaint)
                    mPathMeasure = PathMeasure(path.allPath, false)
                }
                // Forcing -1 first makes setCurrentIndex(0) notify the listener even when index 0
                // was already current.
                mCurrentIndex = -1
                setCurrentIndex(0, false)
            }
    }


    private fun createLinearGradient(colors: IntArray): LinearGradient {
        // Vertical gradient from the top of the graph band to its baseline, clamped beyond it; the
        // first colour sits at the top.
        return LinearGradient(paddingStart.toFloat(), mPaddingTop, paddingStart.toFloat(), mGraphHeight + mPaddingTop, colors, null, Shader.TileMode.CLAMP)
    }

    /**
     * Points are spaced evenly by index. With false, a straight polyline is built through
     * addPoint. rectPath copies the curve and closes it along the baseline from the graph's right
     * end back to paddingStart, giving the fill area.
     */
    private fun calculateGraphPath(bezierPath: Boolean): GradientGraphPath {
        val path = GradientGraphPath()
        var pointList: MutableList<PointF>? = null
        val points = mPoints ?: return path
        for (i in 0 until points.size) {
            val trackPoint = points[i]
            val x = paddingStart + i * mSpace
            val y = getY(trackPoint)
            if (bezierPath) {
                if (pointList == null) {
                    pointList = ArrayList(this.size)
                }
                pointList.add(PointF(x, y))
            } else {
                path.addPoint(x, y)
            }
        }
        if (bezierPath && pointList != null) {
            val bezierPathInstance = calculateBezierPath(pointList)
            path.allPath = bezierPathInstance
        }
        if (path.allPath != null) {
            val rectPathInstance = Path(path.allPath)
            val y = mPaddingTop + mGraphHeight
            rectPathInstance.lineTo(paddingStart + mGraphWidth, y)
            rectPathInstance.lineTo(paddingStart.toFloat(), y)
            rectPathInstance.close()
            path.rectPath = rectPathInstance
        }
        return path
    }

    private fun calculateBezierPath(drawPointList: List<PointF?>?): Path? {
        if (drawPointList == null) {
            return null
        }

        val size = drawPointList.size
        // Fewer than two points give null, which leaves both paths null so nothing is painted.
        if (size < 2) {
            return null
        }
        val startY = mGraphHeight + mPaddingTop
        val graphWidth = mGraphWidth
        if (size == 2) {
            val path = Path()
            path.moveTo(drawPointList[0]!!.x, drawPointList[0]!!.y)
            path.lineTo(drawPointList[1]!!.x, drawPointList[1]!!.y)
            return path
        }
        val pathSegment = Path()
        // One ControlPoint per segment is expected, since the loop reads drawPointList[i + 1].
        val controlPointList: List<ControlPoint> = ControlPoint.getControlPointList(drawPointList)
        for (i in 0 until controlPointList.size) {
            val left = drawPointList[i]!!
            val right = drawPointList[i + 1]!!
            if (i == 0) {
                pathSegment.moveTo(left.x, left.y)
            }
            val controlPoint = controlPointList[i]
            val x1 = controlPoint.conPoint1.x
            val y1 = controlPoint.conPoint1.y
            val x2 = controlPoint.conPoint2.x
            val y2 = controlPoint.conPoint2.y
            // Control points are pulled into the box spanned by the segment's end points. A cubic
            // Bézier stays within the convex hull of its four points, so the curve cannot
            // overshoot either neighbour, e.g. dip under the baseline between two zero speeds.
            val minX = min(left.x, right.x)
            val maxX = max(left.x, right.x)
            val minY = min(left.y, right.y)
            val maxY = max(left.y, right.y)
            val adjustX1 = clamp(x1, minX, maxX)
            val adjustX2 = clamp(x2, minX, maxX)
            val adjustY1 = clamp(y1, minY, maxY)
            val adjustY2 = clamp(y2, minY, maxY)
            // Further bounds keep control points inside the graph band.
            val clampX1 = clamp(adjustX1, paddingStart.toFloat(), paddingStart + graphWidth)
            val clampX2 = clamp(adjustX2, paddingStart.toFloat(), paddingStart + graphWidth)
            pathSegment.cubicTo(clampX1, clamp(adjustY1, mPaddingTop, startY), clampX2, clamp(adjustY2, mPaddingTop, startY), right.x, right.y)
        }
        return pathSegment
    }

    /**
     * With max 40 kph, a point at 10 kph has relSpeed 0.25 and sits 75% of the band below the top.
     * Speeds above the maximum are capped at the top; with mMaxSpeed 0 all points sit on the
     * baseline.
     */
    private fun getY(trailPoint: TrackPoint): Float {
        val relSpeed = if (mMaxSpeed > 0f) (trailPoint.getSpeedKph() ?: 0f) / mMaxSpeed else 0f
        return mPaddingTop + (1f - min(1f, relSpeed)) * mGraphHeight
    }

    fun setLinearGradientGenerator(linearGradientGenerator: LinearGradientGenerator?) {
        mLinearGradientGenerator = linearGradientGenerator
    }

    private fun createGraphLinearGradient(graphHeight: Float): LinearGradient? {
        // Null when no generator is set.
        return mLinearGradientGenerator?.createGraphLinearGradient(graphHeight, mMaxSpeed, mPaddingTop)
    }

    fun setListener(indexChangeListener: OnProgressChangeListener?) {
        mIndexChangeListener = indexChangeListener
    }

    private val mGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Stops any fling; returning true lets the detector receive the rest of the gesture.
        override fun onDown(e: MotionEvent): Boolean {
            mScroller.forceFinished(true)
            ViewCompat.postInvalidateOnAnimation(this@TrackLineChartView)
            return true
        }

        // Converts the tap through the scrolled content x. Unlike setProgress, the index is not
        // capped, so a tap at the far right keeps the old index. The animation restarts whenever
        // it had been running, regardless of isPlayFinished.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val isAnimationRunning = isAnimationRunning
            stopLineMoveAnimation()
            mProgress = max((e.x + scrollX - paddingStart) / mGraphWidth, 0f)
            mProgress = min(1f, mProgress)
            val currentIndex = (mProgress * size).toInt()
            setCurrentIndex(currentIndex, true)
            val duration = (mDuration * (1 - mProgress) / mCurrentSpeed).toLong()
            if (isAnimationRunning) {
                startLineMoveAnimation(duration)
            } else {
                initLineMoveAnimation(duration)
            }
            return true
        }

        // distanceX is positive when the finger moves left; at either end the offset is pinned
        // instead of scrolled.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (mScrollRange > 0) {
                when {
                    distanceX < 0 && scrollX <= 0 -> {
                        scrollX = 0
                        return true
                    }
                    distanceX > 0 && scrollX >= mScrollRange -> {
                        scrollX = mScrollRange
                        return true
                    }
                    else -> scrollBy(distanceX.toInt(), 0)
                }
            }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (mScrollRange > 0) {
                mScroller.forceFinished(true)
                // Velocity is negated because content scrolls opposite to the finger;
                // computeScroll advances the fling within 0..mScrollRange.
                mScroller.fling(scrollX, scrollY, (-velocityX).toInt(), 0, 0, mScrollRange, 0, 0)
                ViewCompat.postInvalidateOnAnimation(this@TrackLineChartView)
            }
            return true
        }
    }
    private val mGestureDetector: GestureDetector = GestureDetector(context, mGestureListener)
    private val mMaskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.FILL
    }

    private var extraPadding = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Gestures are handled only while clickable and enabled; otherwise View's default handling
        // runs.
        if (isClickable && isEnabled) {
            if (mGestureDetector.onTouchEvent(event)) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 标记播放结束，setProgress() 时会根据此标记决定是否继续播放动画
     */
    fun markAsFinished() {
        isPlayFinished = true
    }

    fun pause() {
        // Only a running animator is paused, so calling this on an idle view leaves isPaused
        // false.
        if (mLineMoveAnimator?.isRunning == true) {
            isPaused = true
            mLineMoveAnimator?.pause()
        }
    }

    /**
     * Continues a paused animator in place; otherwise starts the prepared one from the progress
     * captured when it was built, which is how playback begins after a seek on an idle view.
     */
    fun resume() {
        isPaused = false
        isPlayFinished = false
        if (mLineMoveAnimator?.isPaused == true) {
            mLineMoveAnimator?.resume()
        } else {
            mLineMoveAnimator?.start()
        }
    }


    /**
     * Fired on index changes and at the end of playback; fromUser is true for seeks through
     * setProgress, moveToIndex or a tap.
     */
    interface OnProgressChangeListener {

        fun onProgressChange(trackPoint: TrackPoint?,
                             index: Int,
                             speed: Float,
                             progress: Float,
                             fromUser: Boolean)
    }

    /**
     * Holds the curve and the closed fill area built from it.
     */
    private class GradientGraphPath {
        @JvmField
        var allPath: Path? = null

        @JvmField
        var rectPath: Path? = null

        /**
         * The first point starts the path and later ones add straight segments.
         */
        fun addPoint(x: Float, y: Float) {
            if (allPath == null) {
                allPath = Path()
                allPath!!.moveTo(x, y)
            } else {
                allPath!!.lineTo(x, y)
            }
        }
    }

}
