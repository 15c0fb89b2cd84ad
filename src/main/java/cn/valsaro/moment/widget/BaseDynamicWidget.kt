/*
 * A post's action bar that shows share-or-browse, comment and praise counts, toggles praise
 * against the server, and keeps those counts in step with other views through an event bus. bind()
 * fills the binding and wires the click handlers. Praise clicks are emitted into a shared flow
 * that is collected from attach onward through debounceFirst(1500), which then calls praise or
 * cancelPraise over Rx. A successful call sends UpdatePraiseEvent, and receive() applies praise,
 * comment and browse events whose circleId matches the bound post. Detach disposes pending
 * requests and stops the collector; the event listener runs until re-attach or ON_DESTROY.
 */
package cn.valsaro.moment.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateBrowseEvent
import cn.valsaro.commonlibs.event.UpdateCommentEvent
import cn.valsaro.commonlibs.event.UpdatePraiseEvent
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.PostDynamic
import cn.valsaro.moment.databinding.WidgetPostDynamicBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.track.FeedCommentEvent
import cn.valsaro.moment.track.FeedPraiseEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ForwardClickEvent
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.moment.util.debounceFirst
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.extendTouchArea
import com.apkfuns.logutils.LogUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

open class BaseDynamicWidget<T>(context: Context, attrs: AttributeSet) :
    BaseWidget<WidgetPostDynamicBinding, PostDynamic>(context, attrs),
    LifecycleEventObserver {

    /**
     * Created anew on every bind and started by a successful praise, so bind must run before any
     * praise response arrives.
     */
    private lateinit var praisePlusAnimator: ObjectAnimator

    /**
     * The two values the leftType attribute may hold; they choose whether the left slot shows
     * shares or browses.
     */
    private val TYPE_SHARE = 0

    private val TYPE_BROWSE = 1

    private var type = TYPE_SHARE

    private var mBindAdapter: MomentsAdapter? = null

    /**
     * Holds the praise and cancel-praise requests; cleared on detach, which disposes them so late
     * responses are dropped.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Set on attach by collectPraiseEvent and cancelled on detach; stays null when no lifecycle
     * owner is found.
     */
    private var mCollectJob: Job? = null

    /**
     * Unlike the collector, this job outlives detach and is cancelled only on re-attach or
     * ON_DESTROY.
     */
    private var receiveJob: Job? = null

    /**
     * Has no replay or buffer, so a click emitted while no collector is running is dropped.
     */
    internal val mPraiseFlow = MutableSharedFlow<Any>()

    protected open lateinit var originDynamic: PostDynamic

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PostDynamicWidget)
        // An absent attribute falls back to share mode.
        type = array.getInt(R.styleable.PostDynamicWidget_leftType, TYPE_SHARE)
        array.recycle()
    }

    var onForwardClickCallback: ((String) -> Unit)? = null


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling first keeps one listener across repeated attaches; receive() yields null when
        // no lifecycle owner is found.
        receiveJob?.cancel()
        receiveJob = receive()
        this.findViewTreeLifecycleOwner()?.lifecycle?.run {
            // Removing before adding keeps a single registration when the view is attached more
            // than once.
            removeObserver(this@BaseDynamicWidget)
            addObserver(this@BaseDynamicWidget)
        }
        collectPraiseEvent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCompositeDisposable.clear()
        mCollectJob?.cancel()
    }


    override fun bind(data: PostDynamic) {
        originDynamic = data
        mBindAdapter = bindAdapter as? MomentsAdapter
        // The left label depends on type, so the same forwardCount is shown as browses or shares.
        mBinding.msg = DynamicMsg(
            data.forwardCount.map(
                if (type == TYPE_BROWSE) R.string.browse else R.string.share
            ),
            data.commentCount.map(R.string.comment),
            data.likesCount.map(R.string.praise)
        )

        mBinding.ivDynamicLikes.isPraised = data.hasPraised
        mBinding.ivDynamicLikes.safeClick {
            // Without a network the click is ignored, and the praise state is left as it is.
            if (!checkNetwork()) {
                return@safeClick
            }
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { mPraiseFlow.emit(mBinding.ivDynamicLikes) }
        }

        mBinding.ivDynamicComment.setOnClickListener {
            onCommentClick(data)
        }
        mBinding.tvDynamicComment.setOnClickListener {
            onCommentClick(data)
        }
        mBinding.ivDynamicComment.extendTouchArea(10)
        mBinding.tvDynamicComment.extendTouchArea(10)

        // Only share mode wires forward clicks; browse mode just swaps the icon and leaves the
        // forward views without a handler.
        if (type == TYPE_SHARE) {

            mBinding.ivDynamicForward.safeClick {
                onForwardClick(data)
            }
            mBinding.tvDynamicForward.safeClick {
                onForwardClick(data)
            }

        } else {
            mBinding.ivDynamicForward.setImageResource(R.drawable.ic_moment_search_browse)
        }

        // Animates the absolute y of the plus label from its current position to the pixel value
        // of -30 dp.
        praisePlusAnimator = ObjectAnimator
            .ofFloat(mBinding.tvLikesPlus, "y", DisplayUtils.dp2px(-30f))
        praisePlusAnimator.duration = 1500
        praisePlusAnimator.startDelay = 100
        praisePlusAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Resetting translationY returns the label to its laid-out position, so the next
                // praise starts from the same place.
                mBinding.tvLikesPlus.visibility = View.GONE
                mBinding.tvLikesPlus.translationY = 0f
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
    }

    private fun collectPraiseEvent() {
        // Each emitted click goes through debounceFirst(1500) before a toggle is made.
        mCollectJob = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            mPraiseFlow
                .debounceFirst(1500)
                .collect {
                    doPraiseClick()
                }
        }
    }

    internal fun doPraiseClick() {
        // Decides by the icon's current state, not by originDynamic.hasPraised.
        if (!mBinding.ivDynamicLikes.isPraised) {
            praise()
        } else {
            cancelPraise()
        }
    }

    protected open fun onCommentClick(data: PostDynamic) {
        RNProviderHelper.openMomentDetail(data.circleId, true)
        trackComment()
    }

    protected open fun onForwardClick(data: PostDynamic) {
        // A set callback takes precedence; otherwise the circleId goes to the shared EventFlow.
        if (onForwardClickCallback != null) {
            onForwardClickCallback?.invoke(data.circleId)
        } else {
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                EventFlow.emit(ForwardClickEvent(data.circleId))
            }
        }
    }

    protected open fun getPraiseInterface(): Observable<CommonServerResponse<Boolean>> {
        // Subclasses may override this endpoint; the circleId string must be numeric, or toInt
        // throws.
        return MomentApiSource.praise(originDynamic.circleId.toInt())
    }

    private fun praise(): Disposable {
        // The response arrives on the main thread, and only data == true counts as success; errors
        // are only logged.
        val target = getPraiseInterface()
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe({
                LogUtils.d("praise result: ${it.data}")
                if (it.data) {
                    trackPraise()
                    // The praise event is sent from the animation's completion callback, not right
                    // after the response.
                    mBinding.ivDynamicLikes.praise {
                        sendPraiseEvent(true)
                    }
                    mBinding.tvLikesPlus.visibility = View.VISIBLE
                    praisePlusAnimator.start()
                }
            }, {
                LogUtils.e(it)
            })
        mCompositeDisposable.add(target)
        return target
    }

    /**
     * Runs the callback only when an adapter is bound, the circle is found in it and the feed page
     * has a code; otherwise nothing is tracked.
     */
    private fun preTrackCheck(callback: (Circle, Int) -> Unit) {
        mBindAdapter?.run {
            val circle = getCircleById(originDynamic.circleId)
            if (circle == null) return@run
            callback(circle, feedPage?.code ?: return@run)
        }
    }

    private fun trackPraise() {
        preTrackCheck { circle, code ->
            FeedPraiseEvent(
                circle.circleId,
                code,
                circle.type,
                circle.category.categoryId ?: ""
            ).track()
        }
    }

    private fun trackComment() {
        preTrackCheck { circle, code ->
            FeedCommentEvent(
                circle.circleId,
                code,
                circle.type,
                circle.category.categoryId ?: ""
            ).track()
        }
    }

    protected open fun getCancelPraiseInterface(): Observable<CommonServerResponse<Boolean>> {
        return MomentApiSource.cancelPraise(originDynamic.circleId.toInt())
    }

    private fun cancelPraise() {
        // The request is skipped when the count is already 0; for example "0" with a praised icon
        // sends nothing.
        if (originDynamic.likesCount.toInt() > 0) {
            val target = getCancelPraiseInterface()
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe({
                    LogUtils.d("cancel praise result: ${it.data}")
                    if (it.data) {
                        mBinding.ivDynamicLikes.cancelPraise()
                        sendPraiseEvent(false)
                    }
                }, {
                    LogUtils.e(it)
                })
            mCompositeDisposable.add(target)
        }
    }

    protected open fun notifyDataChanged() {
        // Reassigns the same DynamicMsg so the binding re-reads fields that were changed in place.
        mBinding.msg = mBinding.msg
    }

    /**
     * Returns null and sends nothing when no lifecycle owner is found.
     */
    protected open fun sendPraiseEvent(isPraise: Boolean) = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        LogUtils.d("send praise event $isPraise")
        NBEvent.send(UpdatePraiseEvent(originDynamic.circleId, isPraise))
    }

    protected open fun receive() = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        NBEvent.receive {
            when (it) {
                is UpdatePraiseEvent -> if (it.circleId == originDynamic.circleId) {
                    updatePraise(it.isPraise)
                }
                is UpdateCommentEvent -> if (it.circleId == originDynamic.circleId) {
                    updateCommentCount(it.count)
                }
                is UpdateBrowseEvent -> if (it.circleId == originDynamic.circleId) {
                    updateBrowseCount(it.count)
                }
            }
        }
    }


    protected open fun updatePraise(isPraise: Boolean) {
        LogUtils.d("update praise $isPraise")
        originDynamic.hasPraised = isPraise
        val likes = originDynamic.likesCount.toInt()
        // The count never goes below zero: 0 with a cancel stays "0", while 5 with a praise
        // becomes "6" and 5 with a cancel becomes "4".
        originDynamic.likesCount = if (likes == 0 && !isPraise) {
            likes.toString()
        } else {
            val delta = if (isPraise) 1 else -1
            (likes + delta).toString()
        }
        // msg is dereferenced with !!, so bind must have run before any update arrives.
        mBinding.msg!!.likesText = originDynamic.likesCount.map(R.string.praise)
        mBinding.ivDynamicLikes.isPraised = isPraise
        if (!isPraise) {
            mBinding.ivDynamicLikes.cancelPraise()
        }
        notifyDataChanged()
    }

    protected open fun updateCommentCount(count: Int) {
        // The event count is added as a delta, so "3" with count 2 becomes "5".
        originDynamic.commentCount = (originDynamic.commentCount.toInt() + count).toString()
        mBinding.msg!!.commentText = originDynamic.commentCount.map(R.string.comment)
        notifyDataChanged()
    }


    protected open fun updateBrowseCount(count: Int) {
        if (type == TYPE_BROWSE) {
            // Browse counts replace the stored value rather than add to it, and are applied only
            // in browse mode.
            originDynamic.forwardCount = count.toString()
            mBinding.msg!!.forwardText = originDynamic.forwardCount.map(R.string.browse)
            notifyDataChanged()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // On destroy, the event listener stops and the observer unregisters itself.
        if (Lifecycle.Event.ON_DESTROY == event) {
            receiveJob?.cancel()
            this.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        }
    }

}
