/*
 * Shows after-sale entry cards, each an icon and a title, in a three-column grid inside a
 * FrameLayout. The constructor inflates and binds the layout and wires the adapter and its click
 * handling. setData then replaces the cards. A tapped card runs its own callback first and then,
 * if it has a route path, navigates there through the router.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.recyclerview.decoration.GridItemGapDecoration
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailAftersaleCardBinding
import cn.valsaro.tools.util.DisplayUtils

import com.valsaro.lib.imageloder.ImageLoader

class AfterSaleCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var cardItemAdapter: CardItemAdapter

    init {
        initView()
    }


    /**
     * This is declared after the init block but is still usable there, because a lateinit property
     * has no initializer to overwrite the value that initView assigns.
     */
    lateinit var mBinding: LayoutDetailAftersaleCardBinding

    private fun initView() {
        // The layout is inflated with this view as its root but not attached, so its root gets
        // FrameLayout layout params from the XML before addView adds it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_detail_aftersale_card, this, false)
        addView(view)
        mBinding = LayoutDetailAftersaleCardBinding.bind(view)

        cardItemAdapter = CardItemAdapter()
        mBinding.recyclerView.apply {
            layoutManager =
                GridLayoutManager(context, 3)
            addItemDecoration(
                GridItemGapDecoration(
                    3,
                    DisplayUtils.dp2px(20f).toInt(),
                    DisplayUtils.dp2px(30f).toInt()
                )
            )
            adapter = cardItemAdapter
        }
        cardItemAdapter.setOnItemClickListener { _, view, position ->
            val item = cardItemAdapter.getItem(position)
            val path = item.routePath
            item.clickCallback?.invoke(view)
            // An item with neither a callback nor a route does nothing when tapped.
            path?.let { NBRouterManager.navigate(context, it) }
        }

    }

    fun setData(items: MutableList<CardItem>?) {
        Log.d("AfterSaleCardView","setData: ${items?.size}")
        cardItemAdapter.setNewInstance(items)
    }

    private class CardItemAdapter : NbBaseAdapter<CardItem, NbBaseViewHolder>(R.layout.layout_detail_aftersale_card_item) {
        override fun convert(holder: NbBaseViewHolder, item: CardItem) {
            // A non-null icon URL or title string takes precedence over the resource ids;
            // otherwise the ids are used, so titleId must name a real string resource.
            val icon = item.icon
            if (icon != null) {
                ImageLoader.with(holder.itemView.context).load(icon).into(holder.getView(R.id.imgIcon))
            } else {
                holder.setImageResource(R.id.imgIcon, item.iconId)
            }
            holder.setText(R.id.tvTitle, item.title ?: holder.itemView.context.getString(item.titleId))
        }

    }

    /**
     * Equality and hashing use only iconId and titleId, because the body properties are left out
     * of them; two cards with the same ids but different routes therefore compare equal.
     */
    data class CardItem(val iconId: Int, val titleId: Int) {
        var icon:String? = null
        var title: String? = null
        var routePath: String? = null
        var clickCallback: ((View) -> Unit)? = null
    }

}
