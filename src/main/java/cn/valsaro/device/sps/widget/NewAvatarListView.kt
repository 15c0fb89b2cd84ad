/*
 * Shows a horizontal row of user avatars that fits the view's width, and replaces the last slot
 * with a "+N" counter when not everyone fits. setUserInfo stores the full list in allUser.
 * recomputeVisible runs after layout and on every size change; it copies the part that fits into
 * visibleUser and sets showMore and moreCount. The adapter reads only those three fields, so they
 * are rebuilt together before notifyDataSetChanged. The inner RecyclerView consumes its own
 * touches and forwards them to this view.
 */
package cn.valsaro.device.sps.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonres.widget.CircleImageView
import cn.valsaro.device.R
import cn.valsaro.mapcapture.CircleDrawable
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide

class NewAvatarListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val recyclerView = RecyclerView(context)
    /**
     * Full list as last passed to setUserInfo; visibleUser is the subset the adapter binds.
     */
    private val allUser: MutableList<UserInfo> = mutableListOf()
    private val visibleUser: MutableList<UserInfo> = mutableListOf()

    // 人数超出可显示数量时，最后一个位置显示更多按钮
    private var showMore: Boolean = false
    /**
     * Number of users hidden behind the counter, including the one whose slot the counter
     * occupies.
     */
    private var moreCount: Int = 0

    /**
     * Replaced in init by the team_item_size dimension; it also sizes the counter's circular
     * background.
     */
    private var itemViewSize = DisplayUtils.dp2px(30)

    // item间距
    private val space = DisplayUtils.dp2px(15)

    private val TYPE_AVATAR = 0
    private val TYPE_MORE = 1
    private val showMoreEnable = true

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return visibleUser.size
        }

        override fun getItemViewType(position: Int): Int {
            // Only the final position becomes the counter, and only when recomputeVisible found
            // more users than slots.
            return if (showMore && position == itemCount - 1) {
                TYPE_MORE
            } else {
                TYPE_AVATAR
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_sps_team_item, parent, false
            )
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val avatar = holder.itemView.findViewById<CircleImageView>(R.id.ivAvatar)
            val name = holder.itemView.findViewById<TextView>(R.id.tvName)
            val count = holder.itemView.findViewById<TextView>(R.id.tvCount)
            // Reset first, so a recycled holder never shows the previous user's image while the
            // new one loads.
            avatar.setImageResource(R.drawable.ic_post_avatar_default)

            val user = visibleUser[position]
            if (user.avatarUrl.isEmpty()) {
                // Clearing cancels any pending load on a recycled holder, so that load cannot
                // later overwrite the default image.
                Glide.with(context).clear(avatar)
                avatar.setImageResource(R.drawable.ic_post_avatar_default)
            } else {
                Glide.with(context).load(user.avatarUrl)
                    .placeholder(R.drawable.ic_post_avatar_default).into(avatar)
            }
            // The counter slot still loads the hidden user's avatar, and the count text is drawn
            // over it on a circular background.
            if (getItemViewType(position) == TYPE_AVATAR) {
                name.text = user.name
                count.visibility = View.GONE
            } else {
                count.visibility = View.VISIBLE
                val drawable = CircleDrawable(itemViewSize)
                drawable.setColor(context.getColor(R.color.color_black_40))
                count.background = drawable
                count.text = "+$moreCount"
            }
        }
    }

    init {
        itemViewSize = context.resources.getDimensionPixelSize(R.dimen.team_item_size)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(RightMarginItemDecoration.fromDp(15))
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = OVER_SCROLL_NEVER
        // 触摸事件交给自身处理，列表本身不响应
        recyclerView.setOnTouchListener { _, event ->
            this.onTouchEvent(event)
            // Returning true consumes every event, so the list never scrolls and this view's
            // onTouchEvent receives the touches instead.
            true
        }
        addView(recyclerView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recomputeVisible()
    }

    fun setUserInfo(userInfo: List<UserInfo>?) {
        allUser.clear()
        if (userInfo != null) {
            allUser.addAll(userInfo)
        }
        // Posted so the calculation runs after a pending layout has given the view a width.
        post {
            recomputeVisible()
        }
    }

    private fun recomputeVisible() {
        // 还没有完成布局就先不执行
        if (width == 0) {
            // Before layout the width is 0; onSizeChanged calls again once a width is set.
            return
        }
        visibleUser.clear()
        showMore = false
        moreCount = 0
        if (allUser.isEmpty()) {
            adapter.notifyDataSetChanged()
            return
        }
        // 禁用最后一个展示更多图标
        if (!showMoreEnable) {
            visibleUser.addAll(allUser)
            adapter.notifyDataSetChanged()
            return
        }
        // 计算可显示人数
        val visibleCount = (width + space) / (itemViewSize + space)
        // Each item takes itemViewSize plus space, and the last item needs no gap, hence the extra
        // space added to the width. For example, width 300, item 90 and space 45 give 345 / 135 =
        // 2. The spacing matches the 15 dp given to the item decoration.
        if (allUser.size <= visibleCount) {
            visibleUser.addAll(allUser.take(visibleCount))
        } else {
            // 数量超出，最后1个留出给more按钮
            visibleUser.addAll(allUser.take(visibleCount))
            // For example, 10 users and 4 slots show 3 avatars, and the fourth slot reads "+7".
            // When the width is smaller than one item, visibleCount is 0 and the list stays empty.
            moreCount = allUser.size - visibleCount + 1
            showMore = true
        }
        adapter.notifyDataSetChanged()
    }

}
