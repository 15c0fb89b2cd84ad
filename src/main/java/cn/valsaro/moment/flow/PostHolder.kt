/*
 * Binds a feed post into a LayoutPostBinding row and wires up its clicks. The holder's four flags
 * must be set before bind is called, because bind reads them to choose margins, background, footer
 * and the user header's options. Each Post section is shown or hidden from its own nullable field:
 * text, video or image grid, topics, road, activity and the dynamic footer. Long text is handed to
 * a TextOnGlobalLayoutListener kept in the TextView's tag, so rebinding a recycled row reuses one
 * listener instead of stacking new ones.
 */
package cn.valsaro.moment.flow

import android.view.View
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.databinding.LayoutPostBinding
import cn.valsaro.moment.translate.handleTranslate
import cn.valsaro.moment.util.AvatarClickEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.tools.span.LinkMovementMethodOverride
import cn.valsaro.tools.util.DisplayUtils

import kotlinx.coroutines.launch

open class PostHolder(binding: ViewDataBinding) :
    MomentsHolder(binding) {

    /**
     * Copied into the post's userInfo on every bind, so changing these takes effect only on the
     * next bind.
     */
    var inCircleList = false
    var followBtnHide = false
    var showMoreIcon: Boolean = false
    var inMomentsMain: Boolean = false

    override fun bind(info: Info, tag: String?) {
        (mBinding as LayoutPostBinding).apply {
            // Fresh params each bind: in the moments main page a row gets 16dp side margins and a
            // 10dp bottom gap, elsewhere only 9dp side margins.
            val lp = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            if (inMomentsMain){
                lp.setMargins(
                    DisplayUtils.dp2px(16),
                    0,
                    DisplayUtils.dp2px(16),
                    DisplayUtils.dp2px(10)
                )
            } else {
                lp.setMargins(
                    DisplayUtils.dp2px(9),
                    0,
                    DisplayUtils.dp2px(9),
                    0
                )
            }

            if (inMomentsMain){
                (mBinding as LayoutPostBinding).root.setBackgroundResource(R.drawable.item_rv_round_12_bg)
            }

            // Only a Post binds content; any other Info just gets the layout params.
            root.layoutParams = lp
            (info as? Post)?.let { post ->
                root.setOnClickListener {
                    // 跳转帖子详情页
                    RNProviderHelper.openMomentDetail(
                        post.circleId,
                        pageLocation = (bindingAdapter as? MomentsAdapter)?.feedPage?.code?.toString() ?: ""
                    )
                }
                // The flags are written onto the post's own userInfo object before pwUserInfo
                // binds it.
                pwUserInfo.bind(post.userInfo.apply {
                    this.isInCircleList = this@PostHolder.inCircleList
                    this.isFollowBtnHide = this@PostHolder.followBtnHide
                    this.isShowMoreIcon = this@PostHolder.showMoreIcon
                })
                bindContent(post)

                // 设置翻译UI
                handleTranslate(post)

                // Media choice by subType: -2 hides both views, -3 or -9 shows the video only if
                // one exists, and any other value shows the grid only for a non-empty image list.
                if (post.subType == -2) {
                    vwVideo.visibility = View.GONE
                    pwGrid.visibility = View.GONE
                } else if (post.subType == -3 || post.subType == -9) {
                    post.video?.let { video ->
                        video.inMomMain = inMomentsMain
                        vwVideo.bind(video)
                        vwVideo.visibility = View.VISIBLE
                        pwGrid.visibility = View.GONE
                    } ?: run {
                        vwVideo.visibility = View.GONE
                        pwGrid.visibility = View.GONE
                    }
                } else {
                    post.images?.takeIf { it.isNotEmpty() }?.also {
                        pwGrid.bind(it)
                        vwVideo.visibility = View.GONE
                        pwGrid.visibility = View.VISIBLE
                    } ?: run {
                        vwVideo.visibility = View.GONE
                        pwGrid.visibility = View.GONE
                    }
                }
                // Topics are capped at MAX_TOPICS: with 5 topics, subList(0, 3) is copied into a
                // new ArrayList, while 3 or fewer are passed as they are.
                post.topics?.let { topics ->
                    val data = if (topics.size > MAX_TOPICS) {
                        ArrayList(topics.subList(0, MAX_TOPICS))
                    } else topics
                    pwTopicContainer.post = post
                    pwTopicContainer.bind(post.isGlobal, data)
                }
                post.road?.let {
                    pwRoadbook.visibility = View.VISIBLE
                    pwRoadbook.bind(it)
                } ?: run {
                    pwRoadbook.visibility = View.GONE
                }
                post.activity?.let {
                    pwActivity.visibility = View.VISIBLE
                    pwActivity.bind(it)
                } ?: run {
                    pwActivity.visibility = View.GONE
                }

                // Outside the main page the footer is shown with a divider background.
                if (!inMomentsMain) {
                    (mBinding as LayoutPostBinding).footerContainer.apply {
                        visibility = View.VISIBLE
                        setBackgroundResource(R.drawable.post_divider)
                    }
                }
                // The dynamic view gets the holder's adapter before bind.
                with(pwDynamic) {
                    bindAdapter = getBindingAdapter()
                    bind(post.dynamic)
                }
            }
        }
    }

    /**
     * Lifts the line limit on the post text so the whole text can show.
     */
    fun expandAllContent() {
        (mBinding as LayoutPostBinding).pwText.run {
            maxLines = Int.MAX_VALUE
        }
    }

    companion object {
        private const val MAX_TOPICS = 3 // 文字类帖子下方最多展示话题数
    }

    /**
     * Hides the text view for null or empty text, otherwise builds the span string and attaches
     * its click handling.
     */
    private fun bindContent(post: Post) = (mBinding as LayoutPostBinding).pwText.apply {
        if (post.textContent.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            val sp = NBSpannableString(post.textContent, post.noticeUids, context)
            // Mentioned-user taps are turned into an AvatarClickEvent, emitted from a coroutine in
            // the view's lifecycle scope.
            sp.userClickCallback = { uid ->
                getLifecycleScope().launch {
                    EventFlow.emit(AvatarClickEvent(uid))
                }
            }
            // Link taps open the URL through the WebProvider registered at "/web/provider".
            sp.linkClickCallback = { url ->
                ProviderManager.getProvider<WebProvider>("/web/provider").toWebActivity(url)
            }
            text = sp
            // Runs after the text is set, so the layout listener measures the new content.
            checkAndHandleOverLength(sp, this)
            // LinkMovementMethodOverride handles touches so the span callbacks get taps.
            setOnTouchListener(LinkMovementMethodOverride())
        }
    }

    /**
     * Keeps one TextOnGlobalLayoutListener per TextView in its view_global_layout_listener tag.
     * The first call creates it together with an attach listener. Later binds only swap sp and
     * register both again, first removing any registration still present.
     */
    private fun checkAndHandleOverLength(nbString: NBSpannableString, textView: TextView) {
        textView.run {
            // The tag holds the listener across rebinds of the same TextView.
            var listener = getTag(R.id.view_global_layout_listener) as? TextOnGlobalLayoutListener
            if (listener == null) {
                val attachListener = object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        // listener is the captured var, which is assigned just below before any
                        // detach can fire, so detach removes the right observer.
                        viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    }
                }
                listener = TextOnGlobalLayoutListener(this, nbString, attachListener)
                addOnAttachStateChangeListener(attachListener)
                viewTreeObserver.addOnGlobalLayoutListener(listener)
                setTag(R.id.view_global_layout_listener, listener)
            } else {
                listener.sp = nbString
                // Removing first keeps a rebind from leaving the same listeners registered twice.
                removeOnAttachStateChangeListener(listener.attach)
                viewTreeObserver.removeOnGlobalLayoutListener(listener)
                addOnAttachStateChangeListener(listener.attach)
                viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        }
    }
}
