/*
 * Shows a horizontally scrolling strip of followed users, or an empty-state title when the bound
 * list is empty. The first non-empty bind creates a single adapter, and later binds reuse it.
 * Tapping "more" or an avatar emits an event onto EventFlow from the view tree's lifecycle scope.
 * While the widget is attached it collects NBEvent, and on an unfollow it drops that user from the
 * adapter. Touch dispatch tracks the last pointer position so that mostly horizontal drags ask the
 * parent not to intercept them.
 */
package cn.valsaro.moment.widget

import cn.valsaro.tools.util.getAvatarThumbnail

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.util.findHolderViewFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.FollowUserInfo
import cn.valsaro.moment.databinding.WidgetFollowItemBinding
import cn.valsaro.moment.util.AvatarClickEvent
import cn.valsaro.moment.util.ClearFollowHeaderEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.FollowClickEvent
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.imageloder.ImageLoader

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.math.abs

class FollowHeaderWidget @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseWidget<WidgetFollowItemBinding, List<FollowUserInfo>>(context, attributeSet) {

    /**
     * Created by setupRecyclerView on the first non-empty bind and reused afterwards. It stays
     * null while only empty lists have been bound, so the receive handler's adapter calls then do
     * nothing.
     */
    private var mAdapter: NbBaseAdapter<FollowUserInfo, NbBaseViewHolder>? = null

    /**
     * Collector launched by receive(). It is null when the widget is detached or when no lifecycle
     * owner was found in the view tree.
     */
    private var mReceiveJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listening starts on attach because the lifecycle owner is looked up through the view
        // tree. The collector is cancelled on detach and launched again on the next attach.
        mReceiveJob?.cancel()
        mReceiveJob = receive()
    }

    override fun onDetachedFromWindow() {
        mReceiveJob?.cancel()
        mReceiveJob = null
        super.onDetachedFromWindow()
    }

    /**
     * An empty list shows the empty title and hides the list, "more" and the divider; any other
     * list shows them again and replaces the adapter contents.
     */
    override fun bind(data: List<FollowUserInfo>) {
        if (data.isNotEmpty()) {
            setupFollowView(data)
        } else {
            setupEmptyView()
        }
    }

    private fun setupEmptyView() {
        mBinding.rvFollow.isGone = true
        mBinding.more.isGone = true
        mBinding.divider.isGone = true

        mBinding.tvTitle.text = context.getString(R.string.moment_follow_empty_title)
    }

    private fun setupFollowView(data: List<FollowUserInfo>) {
        if (mAdapter == null) {
            // 只初始化一次
            setupRecyclerView()
        }

        mBinding.rvFollow.isVisible = true
        mBinding.more.isVisible = true
        mBinding.divider.isVisible = true

        mBinding.tvTitle.text = context.getString(R.string.moment_follow_title)

        // The adapter is given a fresh mutable copy, so removals made later by the receive handler
        // change that copy and not the caller's list.
        val newData = mutableListOf<FollowUserInfo>()
        newData.addAll(data)
        mAdapter?.setNewInstance(newData)
    }

    private fun setupRecyclerView() {
        // Wired only once, alongside the adapter. The click emits FollowClickEvent with an empty
        // string, and nothing is emitted when no lifecycle owner is found.
        mBinding.more.setOnClickListener {
            Tracker.onClick(it)
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                EventFlow.emit(FollowClickEvent(""))
            }
        }

        mAdapter = object : NbBaseAdapter<FollowUserInfo, NbBaseViewHolder>(R.layout.item_follow) {
            override fun convert(holder: NbBaseViewHolder, item: FollowUserInfo) {
                super.convert(holder, item)

                // 昵称
                val name = if (item.nickname.isNullOrBlank()) item.uId else item.nickname
                holder.setText(R.id.tv_user_name, name)

                // 用户有车
                holder.getView<ImageView>(R.id.ivHasVehicle).visibility = if (item.haveVehicle == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // 微小化图
                val avatar = (holder.findHolderViewFragment()?.let {
                    ImageLoader.with(it)
                } ?: ImageLoader.with(context)).load(getAvatarThumbnail(item.avatar))

                avatar
                    .placeHolder(R.drawable.ic_post_avatar_default)
                    .asCircle()
                    .into(holder.getView(R.id.iv_avatar))
            }
        }

        // The item is cast to FollowUserInfo, and a null nickname is sent as an empty string.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as FollowUserInfo

            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                EventFlow.emit(AvatarClickEvent(item.uId, item.nickname ?: ""))
            }
        }

        mBinding.rvFollow.apply {
            adapter = mAdapter

            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

            // Each item gets 10dp on its inner sides, and the first and last items get 25dp on
            // their outer edge; for example, two middle items end up 10 + 10 = 20dp apart.
            val spaceReact = DisplayUtils.dp2px(10f).toInt().let {
                Rect(it, 0, it, 0)
            }
            val edgeRect = DisplayUtils.dp2px(25f).toInt().let {
                Rect(it, 0, it, 0)
            }
            addItemDecoration(HorizontalItemDecoration(spaceReact, edgeRect))
        }
    }

    /**
     * Returns null, so nothing is collected, when the view tree has no lifecycle owner.
     */
    private fun receive() = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        NBEvent.receive {
            if (it is UpdateFollowEvent) {
                // Follow events are ignored, because only an unfollow can shrink the list.
                if (it.isFollow) {
                    return@receive
                }

                // Removes the first user whose uId matches and refreshes the whole list. It then
                // returns at once, so the loop does not go on over the changed data.
                mAdapter?.data?.forEach { user ->
                    if (user.uId == it.uid) {
                        mAdapter?.remove(user)
                        mAdapter?.notifyDataSetChanged()
                        if (mAdapter?.data?.isEmpty() == true) {
                            sendClearEvent()
                        }
                        return@receive
                    }
                }

                // 最后一个被取消关注需要清除关注头
                if (mAdapter?.data?.isEmpty() == true) {
                    sendClearEvent()
                }
            }
        }
    }

    private fun sendClearEvent() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            EventFlow.emit(ClearFollowHeaderEvent())
        }
    }

    private var mLastX: Int = 0
    private var mLastY: Int = 0

    /**
     * A move is compared against the previous event's coordinates. For example, moving from
     * (100,50) to (130,60) gives deltaX 30 and deltaY 10, so the parent is asked not to intercept.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // ACTION_DOWN时父布局不应该拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_MOVE -> {
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                val deltaX = x - (mLastX)
                val deltaY = y - (mLastY)
                if (abs(deltaX) > abs(deltaY)) {
                    // 滑动距离X大于Y说明在横向滑动，父布局就不应该拦截事件，把事件让给当前View处理
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }

        // Updated after every event, including the down, so the first move is measured from the
        // touch-down point. A null event resets both coordinates to 0.
        mLastX = ev?.x?.toInt() ?: 0
        mLastY = ev?.y?.toInt() ?: 0

        return super.dispatchTouchEvent(ev)
    }

    class HorizontalItemDecoration(private val spaceReact: Rect, private val edgeRect: Rect) :
        RecyclerView.ItemDecoration() {

        /**
         * With a single item, position 0 takes the first branch, so it gets the edge inset on the
         * left and only the spacing on the right. With an empty adapter lastPosition is -1, which
         * no position equals.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

            val itemCount = parent.adapter?.itemCount ?: 0
            val lastPosition = itemCount - 1

            when (position) {
                // 第一个Item
                0 -> {
                    outRect.left = edgeRect.left
                    outRect.right = spaceReact.right
                }
                // 最后一个Item
                lastPosition -> {
                    outRect.left = spaceReact.left
                    outRect.right = edgeRect.right
                }
                // 其他Item
                else -> {
                    outRect.left = spaceReact.left
                    outRect.right = spaceReact.right
                }
            }
        }
    }
}
