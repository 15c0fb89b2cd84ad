/*
 * Shows a list of FwInfoItem in a two-column grid with 10dp gaps, using an anonymous
 * NbBaseAdapter. setData replaces the adapter's list with a mutable copy. convert binds each
 * item's icon, title, version and update badge, and colors each card by cycling through four
 * colors by position. Tapping an item calls its clickCallback, and FwInfoItem compares and hashes
 * by title alone.
 */
package cn.valsaro.device.widget.info

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.recyclerview.decoration.GridItemGapDecoration
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutFwInfoBinding
import cn.valsaro.tools.util.DisplayUtils
import com.valsaro.lib.imageloder.ImageLoader

/**
 * 固件信息view
 */
class FwInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val mBinding: LayoutFwInfoBinding

    /**
     * Public, so callers can use the adapter directly as well as through setData.
     */
    val mAdapter: NbBaseAdapter<FwInfoItem, NbBaseViewHolder>

    init {
        // Passing this as the root attaches the inflated layout to this view.
        mBinding =
            LayoutFwInfoBinding.bind(LayoutInflater.from(context).inflate(R.layout.layout_fw_info, this))

        mAdapter = object :
            NbBaseAdapter<FwInfoItem, NbBaseViewHolder>(R.layout.layout_fw_info_item) {
            override fun convert(holder: NbBaseViewHolder, item: FwInfoItem) {
                // iconRes is applied first and iconUri is loaded after it, so when both are set
                // the URI image is the one shown.
                if (item.iconRes != 0) {
                    holder.setImageResource(R.id.ivIcon, item.iconRes)
                }
                if (item.iconUri != null) {
                    ImageLoader.with(holder.itemView.context).load(item.iconUri)
                        .into(holder.getView(R.id.ivIcon))
                }
                holder.setText(R.id.tvFwTitle, item.title)
                holder.setText(R.id.tvFwVersion, item.version)
                // The update badge shows only when the item is not the newest.
                holder.setVisible(R.id.ivUpdate, !item.isNewest)

                // Position modulo 4 picks the color: positions 0 and 4 get color1, and 5 gets
                // color2. The else branch is reached only for a negative position such as -1,
                // because Kotlin's % keeps the sign.
                val color = when (holder.layoutPosition % 4) {
                    0 -> {
                        R.color.fw_info_color1
                    }
                    1 -> {
                        R.color.fw_info_color2
                    }
                    2 -> {
                        R.color.fw_info_color3
                    }
                    3 -> {
                        R.color.fw_info_color4
                    }
                    else -> {
                        R.color.fw_info_color1
                    }
                }
                val cardView = holder.getView<CardView>(R.id.cardView)
                // The context here is the FwInfoView's own context.
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, color))
            }
        }

        mBinding.recycleView.apply {
            layoutManager = GridLayoutManager(context, 2)
            // The span count of 2 matches the grid, and 10dp is converted to pixels for the gap.
            addItemDecoration(GridItemGapDecoration(2, DisplayUtils.dp2px(10f).toInt(), 0))
            adapter = mAdapter
        }

        // Looks up the item by position; an item with no callback does nothing when tapped.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position).clickCallback?.invoke()
        }
    }

    fun setData(data: List<FwInfoItem>) {
        // The copy means later changes to the caller's list do not reach the adapter.
        mAdapter.setNewInstance(data.toMutableList())
    }

    /**
     * equals and hashCode replace the generated ones and use only title, so items with the same
     * title but different versions count as equal in sets and lookups.
     */
    data class FwInfoItem(var title: String) {
        var tag: String? = null
        var iconRes: Int = 0
        var iconUri: String? = null
        var version = ""
        /**
         * Defaults to true, so the update badge stays hidden unless the caller marks the item as
         * not the newest.
         */
        var isNewest = true
        var clickCallback: (() -> Unit)? = null

        /**
         * Passing isNew as false makes the item show the update badge.
         */
        constructor(title: String, version: String, isNew: Boolean) : this(title) {
            this.version = version
            this.isNewest = isNew
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FwInfoItem) return false

            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }

        /**
         * Prints only the title, in line with equality.
         */
        override fun toString(): String {
            return "FwInfoItem(title=$title)"
        }
    }

}
