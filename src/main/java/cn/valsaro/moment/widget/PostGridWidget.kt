/*
 * Shows up to nine post images as a grid inside a RecyclerView whose layout depends on the image
 * count. bind trims the list and sets the span count, then installs a GridAdapter through post,
 * and that adapter reads the shared mImages list. The adapter's view type sets each cell's pixel
 * size, the SpanSizeLookup's span width and the Holder's crop, so those three must stay in step.
 * Tapping a cell opens ViewPictureActivity with every kept image URL.
 */
package cn.valsaro.moment.widget

import cn.valsaro.tools.util.getThumbnail

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Image
import cn.valsaro.moment.databinding.ItemPostGridBinding
import cn.valsaro.moment.detail.ViewPictureActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.applog.tracker.Tracker
import jp.wasabeef.glide.transformations.BitmapTransformation
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.CropTransformation

class PostGridWidget @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr) {

    /**
     * Images used by the current adapter, already cut to at most MAX_ITEM_COUNT; every adapter
     * method reads it, so bind replaces it before a new adapter is set.
     */
    private var mImages = listOf<Image>()

    /**
     * The grid starts with two spans, and bind switches to three only for exactly nine images.
     * Every cell gets a top gap from GridItemDecoration, and the over-scroll effect is turned off.
     */
    init {
        val gridLayoutManager = GridLayoutManager(context, SPAN_COUNT_TWO)
        gridLayoutManager.spanSizeLookup = SpanSizeLookup()
        layoutManager = gridLayoutManager
        addItemDecoration(GridItemDecoration())
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * Only ACTION_DOWN and ACTION_UP reach RecyclerView's normal dispatch, which is enough for
     * cell clicks; every other action, such as a move, returns false without being dispatched.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (ev?.action == MotionEvent.ACTION_DOWN || ev?.action == MotionEvent.ACTION_UP) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    fun bind(images: List<Image>) {
        // Lists longer than nine keep only their first nine images.
        mImages = if (images.size > MAX_ITEM_COUNT) {
            images.subList(0, MAX_ITEM_COUNT)
        } else {
            images
        }
        // The adapter is assigned through post, so holders are created on a later message, and
        // that is when onCreateViewHolder reads the widget's measuredWidth to size the cells.
        post {
            adapter = GridAdapter()
        }
        // Exactly nine images use three columns; any other count, from zero to eight after
        // trimming, uses two.
        if (mImages.size == MAX_ITEM_COUNT) {
            (layoutManager as GridLayoutManager).spanCount = SPAN_COUNT_THREE
        } else {
            (layoutManager as GridLayoutManager).spanCount = SPAN_COUNT_TWO
        }
    }

    private inner class GridAdapter : Adapter<Holder>() {

        /**
         * Sizes each cell from the widget's measured width and the gap dimension. With
         * measuredWidth 1000 and gap 10, one image gives 1000x1000, two-column squares are
         * (1000-20)/2 = 490, nine-grid squares are (1000-20)/3 = 326, and the wide third cell of a
         * three-image post is 990 wide by 990*160/325 = 487 high.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemPostGridBinding.inflate(LayoutInflater.from(context), parent, false)
            val gap = resources.getDimensionPixelOffset(R.dimen.moment_post_grid_gap)
            val measuredWidth = measuredWidth
            val height: Int
            val width: Int
            when (viewType) {
                VIEW_TYPE_SQUARE_ONE -> {
                    width = measuredWidth
                    height = width
                }
                VIEW_TYPE_SQUARE, VIEW_TYPE_SQUARE_MORE -> {
                    width = (measuredWidth - gap * 2) / 2
                    height = width
                }
                VIEW_TYPE_SQUARE_NINE -> {
                    width = (measuredWidth - gap * 2) / 3
                    height = width
                }
                VIEW_TYPE_RECT -> {
                    width = measuredWidth - gap
                    height = width * 160 / 325
                }
                else -> {
                    width = 0
                    height = width
                }
            }
            binding.root.layoutParams = LayoutParams(width, height)
            // The view type stored in the plain tag is read back by Holder.loadThumbnail to choose
            // a rectangular or square crop.
            binding.root.tag = viewType
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // For five to eight images only four cells exist, and the fourth one shows how many
            // images are not shown; seven images give "+3".
            val postMore = if (mImages.size in 5 until MAX_ITEM_COUNT && position == 3) {
                "+${mImages.size - 4}"
            } else {
                ""
            }
            holder.bind(mImages[position], postMore) {
                Tracker.onClick(it)
                val context = holder.binding.root.context
                // The viewer always gets every kept URL plus the tapped position, so with five to
                // eight images it can page past the four visible cells.
                val uris = mImages.map { it.url } as ArrayList<String>
                ViewPictureActivity.open(context, uris, position)
            }
        }

        /**
         * Five to eight images collapse to four cells; every other count shows one cell per image.
         */
        override fun getItemCount() = when (mImages.size) {
            in 5 until MAX_ITEM_COUNT -> 4
            else -> mImages.size
        }

        /**
         * The layout follows the count. One image fills both spans, and three images put two
         * squares above one wide rectangle. Nine images use the nine-grid size, five to eight mark
         * the fourth cell as the overflow square, and any other count uses plain squares.
         */
        override fun getItemViewType(position: Int): Int {
            return when (mImages.size) {
                1 -> VIEW_TYPE_SQUARE_ONE
                3 -> {
                    if (position == 2) VIEW_TYPE_RECT
                    else VIEW_TYPE_SQUARE
                }
                in 5 until MAX_ITEM_COUNT -> {
                    if (position == 3) VIEW_TYPE_SQUARE_MORE
                    else VIEW_TYPE_SQUARE
                }
                MAX_ITEM_COUNT -> VIEW_TYPE_SQUARE_NINE
                else -> VIEW_TYPE_SQUARE
            }
        }
    }

    /**
     * Only the single image and the wide third cell take two spans, which is a full row in
     * two-column mode; every other cell takes one.
     */
    private inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when (adapter?.getItemViewType(position)) {
                VIEW_TYPE_SQUARE_ONE -> SPAN_SIZE_TWO_ITEM
                VIEW_TYPE_RECT -> SPAN_SIZE_TWO_ITEM
                else -> SPAN_SIZE_ONE_ITEM
            }
        }
    }

    /**
     * Adds only a top offset of one gap to every cell; horizontal spacing comes from cells being
     * narrower than their columns.
     */
    private class GridItemDecoration : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            outRect.top = view.resources.getDimensionPixelOffset(R.dimen.moment_post_grid_gap)
        }
    }

    private class Holder(val binding: ItemPostGridBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Keeps a reference to this holder under a keyed tag, which is separate from the plain
            // tag that holds the view type.
            binding.root.setTag(R.id.root_view_reference_holder, this)
        }

        /**
         * An empty postMore hides the overflow label. The click listener is set again on every
         * bind, so a recycled cell opens its new position.
         */
        fun bind(image: Image, postMore: String, onClickListener: OnClickListener) {
            binding.tvPostMore.visibility = if (TextUtils.isEmpty(postMore)) GONE else VISIBLE
            binding.tvPostMore.text = postMore
            binding.ivPostImg.setOnClickListener(onClickListener)
            loadThumbnail(binding.ivPostImg, image)
        }

        private fun loadThumbnail(imageView: ImageView, image: Image) {
            if (imageView.context == null) return
            val placeHolderRes = if (imageView.context.isDarkMode()) {
                R.drawable.post_image_placeholder_dark
            } else {
                R.drawable.post_image_placeholder_light
            }
            // The wide third cell is center-cropped to the post image width and height dimensions,
            // and every other cell is cropped to a square; both then get rounded corners.
            val imageTransformer: BitmapTransformation = if (binding.root.tag == VIEW_TYPE_RECT) {
                CropTransformation(
                    imageView.resources.getDimensionPixelOffset(R.dimen.moment_post_image_width),
                    imageView.resources.getDimensionPixelOffset(R.dimen.moment_post_image_height),
                    CropTransformation.CropType.CENTER
                )
            } else {
                CropSquareTransformation()
            }
            val url = getThumbnailUrl(image)
            if (imageView.context == null) return
            // Returns before calling Glide when the context is a finishing or destroyed Activity,
            // so no load is started for that screen.
            if (imageView.context is Activity &&
                ((imageView.context as Activity).isFinishing ||
                        (imageView.context as Activity).isDestroyed)
            ) {
                return
            }
            Glide.with(imageView)
                .load(url)
                .placeholder(placeHolderRes)
                .transform(
                    imageTransformer,
                    RoundedCorners(imageView.resources.getDimensionPixelOffset(R.dimen.moment_post_image_radius))
                )
                .into(imageView)
        }

        /**
         * Chooses between the original URL and a thumbnail width. An image more than twice as wide
         * as it is high keeps the original up to 2000 px wide; above that it asks for 30% of its
         * width past 10000 px and 50% otherwise, so 3000x1000 asks for 1500. Other images keep the
         * original when a side exceeds 30000 px or the area exceeds 1.5e8 pixels, and otherwise
         * ask for 600, so 4000x3000 (1.2e7) gets 600.
         */
        private fun getThumbnailUrl(image: Image): String {
            val widthHeightRatio = image.width.toFloat() / image.height.toFloat()
            return if (widthHeightRatio > 2) {
                when {
                    image.width.toInt() <= 2000 -> image.url
                    image.width.toInt() > 10000 -> getThumbnail(
                        image.url, (image.width.toInt() * 0.3).toInt()
                    )
                    else -> getThumbnail(
                        image.url, (image.width.toInt() * 0.5).toInt()
                    )
                }
            } else {
                when {
                    image.width.toInt() > 30000 || image.height.toInt() > 30000 -> image.url
                    image.width.toInt() * image.height.toInt() > 1.5e8 -> image.url
                    else -> getThumbnail(image.url, 600)
                }
            }
        }
    }

    companion object {

        /**
         * These view types tie together cell size, span size and crop choice, so each value only
         * has to differ from the others.
         */
        private const val VIEW_TYPE_SQUARE = 0

        private const val VIEW_TYPE_SQUARE_ONE = 1

        private const val VIEW_TYPE_SQUARE_MORE = 2

        private const val VIEW_TYPE_SQUARE_NINE = 3

        private const val VIEW_TYPE_RECT = 4

        private const val SPAN_COUNT_TWO = 2

        private const val SPAN_COUNT_THREE = 3

        private const val SPAN_SIZE_ONE_ITEM = 1

        private const val SPAN_SIZE_TWO_ITEM = 2

        /**
         * The largest number of images shown, and also the only count that switches the grid to
         * three columns.
         */
        private const val MAX_ITEM_COUNT = 9
    }

}
