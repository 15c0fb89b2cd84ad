/*
 * Lays out a post's badges in two horizontal rows. bind fills the first row with an optional hide
 * icon, an optional global badge and one badge per topic. While the view is attached, a
 * global-layout listener moves the last first-row child to the front of the second row whenever
 * the first row overflows. Also while attached, a coroutine adds or removes the hide icon when
 * hide events arrive for the same circle. post must be assigned before bind or attachment, because
 * both read it.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.databinding.LayoutPostTopicContainerBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.HideEvent

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PostTopicContainerWidget(context: Context, attributeSet: AttributeSet) :
    BaseView<LayoutPostTopicContainerBinding>(context, attributeSet) {

    /**
     * 隐藏按钮
     */
    private var hideView: ImageView? = null

    /**
     * Read for isHide and circleId. Its isHide is overwritten when a matching hide event arrives.
     */
    lateinit var post: Post

    /**
     * Built once in init so the same instance can be added on attach and removed on detach.
     */
    private val listener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Cancelled on detach and before relaunching on attach, so at most one collector runs.
     */
    private var mEventJob: Job? = null

    init {
        // 第一行放不下时, 把最后一个移到第二行
        listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Any exception while measuring or moving children is caught and discarded, leaving
            // both rows unchanged.
            kotlin.runCatching {
                val count = mBinding.llFirstLine.childCount
                // With fewer than three children nothing moves, even if two badges overflow.
                if (count < 3) return@runCatching
                var total = 0

                mBinding.llFirstLine.children.forEach {
                    total += it.width
                }
                // Gaps are counted once between neighbours. Example: widths 100, 120 and 90 plus a
                // 10px gap give 310 + 20 = 330, which reaches a 320px container, so the last child
                // moves down. Each pass moves at most one child.
                total += resources.getDimensionPixelOffset(R.dimen.moment_topic_gap) * (count - 1)
                if (total >= width) {
                    removeLastOfFirstLine()?.let {
                        addToSecondLine(it)
                    }
                }
            }

        }
    }

    /**
     * index counts the views placed so far. Only the view at index 0 gets no start margin.
     * Example: a visible hide icon is 0, the global badge is 1, and topics are 2 and 3, each with
     * a gap before it.
     */
    fun bind(isGlobal: Boolean, topics: ArrayList<PostTopic>) {
        removeAll()
        // 计数排布时候位置
        var index = 0
        // 排除隐藏
        checkThenAddHideView {
            index++
        }
        // 是否有global按钮
        if (isGlobal) {
            val globalView = PostGlobalWidget(context)
            getSpaceLayoutParams(index++)?.let {
                globalView.layoutParams = it
            }
            addToFirstLine(globalView)
        }
        // 显示topic
        topics.forEachIndexed { _, postTopic ->
            PostTopicWidget(context).apply {
                // gap
                val lp = getSpaceLayoutParams(index++)
                lp?.let {
                    layoutParams = lp
                }
                bind(postTopic)
                addToFirstLine(this)
            }
        }
    }

    /**
     * The previous job is cancelled before relaunching, so reattaching does not leave two
     * collectors running.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        mEventJob?.cancel()
        handleEvent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(listener)
        mEventJob?.cancel()
        mEventJob = null
    }

    /**
     * The default of -1 appends the view. A non-negative index inserts it at that position.
     */
    private fun addToFirstLine(view: View, index: Int = -1) {
        if (index > -1) {
            mBinding.llFirstLine.addView(view, index)
        } else {
            mBinding.llFirstLine.addView(view)
        }
    }

    private fun removeFromFirstLine(view: View) {
        mBinding.llFirstLine.removeView(view)
    }

    /**
     * Returns null for an empty row; otherwise returns the last child, already detached.
     */
    private fun removeLastOfFirstLine(): View? {
        if (mBinding.llFirstLine.childCount < 1) return null
        return mBinding.llFirstLine.getChildAt(mBinding.llFirstLine.childCount - 1).apply {
            mBinding.llFirstLine.removeView(this)
        }
    }

    /**
     * The start margin is cleared because the view now leads the second row. Inserting at 0 keeps
     * the original order across repeated moves.
     */
    private fun addToSecondLine(view: View) {
        (view.layoutParams as LinearLayout.LayoutParams).apply {
            marginStart = 0
        }
        mBinding.llSecondLine.visibility = View.VISIBLE
        mBinding.llSecondLine.addView(view, 0)
    }


    /**
     * Clearing hideView lets addHideView create a fresh icon.
     */
    private fun removeAll() {
        mBinding.llFirstLine.removeAllViews()
        mBinding.llSecondLine.removeAllViews()
        hideView = null
    }

    /**
     * Returns null for index 0 or below, so that view keeps its default params.
     */
    private fun getSpaceLayoutParams(index: Int): ConstraintLayout.LayoutParams? {
        if (index <= 0) return null
        return ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = resources.getDimensionPixelOffset(R.dimen.moment_topic_gap)
        }
    }

    /**
     * The callback runs only when the icon is added, that is, when the post is hidden and the
     * account's group id passes isNFansGroup.
     */
    private fun checkThenAddHideView(callback: () -> Unit) {
        if (!post.isHide) return
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val provider =
            ProviderManager.getProvider("/account/provider/user/permission") as UserPermissionProvider
        if (provider.isNFansGroup(accountProvider.getGroupId())) {
            // n粉显示
            addHideView()
            callback.invoke()
        }
    }

    /**
     * Does nothing if the icon already exists. The icon always goes to index 0. When an event adds
     * it, the old first child has no start margin, so the icon supplies the gap through its end
     * margin.
     */
    private fun addHideView(withMarginRight: Boolean = false) {
        if (hideView != null) return
        ImageView(context).apply {
            setImageResource(R.drawable.ic_hide)
            if (withMarginRight) {
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginEnd = resources.getDimensionPixelOffset(R.dimen.moment_topic_gap)
                }
            }
            hideView = this
        }
        addToFirstLine(hideView!!, 0)

    }

    /**
     * Nulling hideView after removal lets a later hide event add the icon again.
     */
    private fun handleHideView(isHide: Boolean) {
        if (isHide) {
            addHideView(true)
        } else {
            hideView?.let {
                removeFromFirstLine(it)
                hideView = null
            }

        }
    }

    /**
     * 接受event
     */
    private fun handleEvent() {
        // Ignores events of other types and events for other circles. The view is updated before
        // post.isHide stores the new state.
        mEventJob = lifecycleScope.launch {
            EventFlow.collectInTopic {
                if (it !is HideEvent) return@collectInTopic
                if (it.circleId != post.circleId) return@collectInTopic
                handleHideView(it.isHide)
                post.isHide = it.isHide
            }
        }
    }

}
