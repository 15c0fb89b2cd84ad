/*
 * Horizontal strip of circular avatars loaded by Glide from a URL list that setUrls replaces.
 * Items overlap through OverlapItemDecoration. Elevation falls with position, so earlier avatars
 * draw above later ones. Size and border settings are read only when a view holder is created.
 */
package cn.valsaro.device.sps.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonres.widget.CircleImageView
import cn.valsaro.device.R
import cn.valsaro.device.widget.OverlapItemDecoration
import cn.valsaro.tools.util.DisplayUtils

import com.bumptech.glide.Glide

class AvatarListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Built in code and added in init as this layout's only child.
     */
    private val recyclerView = RecyclerView(context)

    /**
     * Owned copy of the URLs, so later changes to the caller's list have no effect until setUrls
     * runs again.
     */
    private val urls = mutableListOf<String>()

    /**
     * Read in onCreateViewHolder, so changing this or the border fields affects only holders
     * created afterwards.
     */
    var itemViewSize = DisplayUtils.dp2px(24)

    var borderColor = context.getColor(R.color.data_display_bg_color)

    var boarderWidth = DisplayUtils.dp2px(2f).toInt()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.addItemDecoration(OverlapItemDecoration(DisplayUtils.dp2px(5)))
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val imageView = CircleImageView(parent.context)
                imageView.layoutParams = ViewGroup.LayoutParams(itemViewSize, itemViewSize)
                imageView.setBorderColor(borderColor)
                imageView.setBorderWidth(boarderWidth)
                return object : RecyclerView.ViewHolder(imageView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // With 3 items, positions 0, 1 and 2 get elevations 3, 2 and 1, so the first
                // avatar sits on top.
                holder.itemView.elevation = (itemCount - position).toFloat()
                val imageView = holder.itemView as CircleImageView
                // Sets the placeholder first so a recycled holder does not show the previous
                // avatar while Glide loads.
                imageView.setImageResource(R.drawable.ic_post_avatar_default)
                Glide.with(context).load(urls[position]).into(imageView)
            }

            override fun getItemCount(): Int {
                return urls.size
            }
        }
        addView(recyclerView)
    }

    fun setUrls(urls: List<String>) {
        this.urls.clear()
        this.urls.addAll(urls)
        // Rebinds every item, since the whole list may have changed.
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
