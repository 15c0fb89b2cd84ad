/*
 * Shows a bottom sheet with a two-column grid of activities fetched page by page, whose first cell
 * is a fixed entry for creating an independent activity. onViewCreated builds the adapter, the
 * grid and the refresh layout, then loads the first page. loadActivityData requests page mCurPage,
 * replaces or appends the adapter list depending on whether that page is 1, advances mCurPage, and
 * tells its caller through a Boolean whether more pages may follow. Tapping a cell tracks the
 * click, publishes either "-1" for the fixed entry or the item's id, then dismisses the sheet.
 * Every request subscription is collected in mCompositeDisposable, which onDestroy clears.
 */
package cn.valsaro.moment

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.data.bean.ActivityItem
import cn.valsaro.moment.databinding.ItemBottomSheetActivityBinding
import cn.valsaro.moment.databinding.ItemBottomSheetActivityDefaultBinding
import cn.valsaro.moment.track.ActivityEvent
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 作用：选择活动时
 */
class ActivitySelectFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.layout_bottom_sheet_activity, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog with it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetStyleNoPadding)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Sizing is done on show, once the dialog's bottom-sheet container can be looked up; the
        // !! throws if that id is not found.
        bottomSheetDialog.setOnShowListener{
            val bottomSheet =  (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            bottomSheet.layoutParams.apply {
                // The sheet is fixed at two thirds of the screen height, e.g. a 2400 px screen
                // gives 1600 px; assigning layoutParams back applies the new height.
                height = (DisplayUtils.getScreenHeight(bottomSheet.context) * 2.0f / 3.0f).toInt()
                bottomSheet.layoutParams = this
            }
            // Fully expanded and not draggable, so the sheet opens at that fixed height and cannot
            // be dragged down.
            BottomSheetBehavior.from(bottomSheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = false
            }
        }
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = ActivityAdapter().apply {
            // Position 0 is the fixed entry: it is tracked with an empty thm_id and the localized
            // default name instead of the item's own fields, and publishes "-1" directly.
            onItemClick = { item, position ->
                val defaultName = context?.getString(R.string.create_independent_activity) ?: ""
                val trackThmId = if (position == 0) "" else item.id
                val trackThmTit = if (position == 0) defaultName else item.name
                ActivityEvent("click", "obj_id" to "弹框", "pg_id" to "mts_thm_ch", "pre_pg_id" to "mts_relevt",
                    "thm_id" to trackThmId, "thm_tit" to trackThmTit).track()
                if (position == 0) {
                    RNProviderHelper.publishActivity("-1", "mts_thm_ch")
                    dismiss()
                } else {
                    // Falls back to the view's context if the fragment is no longer attached.
                    val context = context ?: view.context
                    checkHasOngoingActivity(context, item.id, item.name)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.ac_rv_sheet).apply {
            // Two columns per row; cell width is set by the holders.
            layoutManager = GridLayoutManager(this@ActivitySelectFragment.context, 2)
            adapter = mAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Only a bottom offset is added, giving the vertical gap between rows.
                    outRect.bottom = parent.resources.getDimensionPixelSize(R.dimen.moment_feature_grid_gap_s)
                }
            })
        }

        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // Keeps the footer following the content once no more data is flagged.
            setEnableFooterFollowWhenNoMoreData(true)
            setOnLoadMoreListener {
                // Here `it` is the refresh layout passed to the listener; the no-more flag is
                // raised only when a page came back short.
                loadActivityData { hasMoreData ->
                    finishLoadMore()
                    if (!hasMoreData) {
                        it.setNoMoreData(!hasMoreData)
                    }
                }
            }
            setOnRefreshListener {
                // Resetting to page 1 makes loadActivityData replace the list instead of appending
                // to it.
                mCurPage = 1
                loadActivityData { hasMoreData ->
                    finishRefresh()
                    if (!hasMoreData) {
                        setNoMoreData(!hasMoreData)
                    }
                }
            }
        }
        // Initial load of page 1, finished through finishLoadMore like a load-more.
        loadActivityData { hasMoreData -> 
            refreshLayout.finishLoadMore()
            if (!hasMoreData) {
                refreshLayout.setNoMoreData(!hasMoreData)
            }
        }
        ActivityEvent("show", "obj_id" to "弹框", "pg_id" to "mts_thm_ch", "pre_pg_id" to "mts_relevt").track()
    }

    /**
     * The coroutine only switches back to Main to publish and dismiss; being in lifecycleScope, it
     * is cancelled if the fragment is destroyed first.
     */
    private fun checkHasOngoingActivity(context: Context, id: String, title: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                RNProviderHelper.publishActivity(id, "mts_thm_ch")
                dismiss()
            }
        }
    }

    /**
     * callback receives true when more pages may exist. Error responses and failures also report
     * true, so load-more stays available, and mCurPage only advances on code "1".
     */
    private fun loadActivityData(callback: (Boolean) -> Unit) {
        lifecycleScope.launch(Dispatchers.IO)  {
            // The page number is sent as a string; results arrive in the subscribe callbacks, not
            // in this coroutine.
            MomentApiSourceNew.getThemeList("$mCurPage", PAGE_SIZE).compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe({
                    when(it.code) {
                        "1" -> {
                            // Empty data yields an empty list.
                            val tempList = if (it.data.isNotEmpty()) it.data.toMutableList() else emptyList()
                            if (mCurPage == 1) {
                                // Page 1 replaces everything after the fixed entry, later pages
                                // append; updataList ignores an empty list, so an empty first page
                                // leaves earlier items shown.
                                mAdapter?.updataList(tempList)
                            } else {
                                mAdapter?.submitList(tempList)
                            }
                            // E.g. the first load requests page 1 and sets mCurPage to 2, so the
                            // next load-more requests page 2.
                            mCurPage++
                            if (it.data.isNotEmpty() && it.data.size >= PAGE_SIZE) {
                                // A full page suggests more: 10 items with PAGE_SIZE 10 gives
                                // true, 7 items gives false.
                                callback(true)
                            } else {
                                callback(false)
                            }

                        }
                        else -> {
                            // Shows the server's desc as a toast only while a context is attached.
                            context?.let { ctx -> ctx.showToast(it.desc) }
                            callback(true)
                        }
                    }
                }, { err ->
                    LogUtils.e("check activity create error: $err")
                    // Failures are logged and reported as "more data" so the user can retry by
                    // loading more.
                    callback(true)
                })
                .apply { mCompositeDisposable.add(this) }
        }
    }

    /**
     * Next page to request, starting at 1; reset to 1 on refresh.
     */
    private var mCurPage = 1
    /**
     * Items requested per page and the threshold for deciding whether more pages follow.
     */
    private var PAGE_SIZE = 10
    /**
     * Created in onViewCreated; null before that, so loads use safe calls.
     */
    private var mAdapter: ActivityAdapter? = null
    /**
     * Holds every request subscription so they can be released together.
     */
    private val mCompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes all held subscriptions while leaving the container usable.
        mCompositeDisposable.clear()
    }

    /**
     * items[0] is always the fixed entry, whose type 1 selects the default layout.
     */
    private class ActivityAdapter : RecyclerView.Adapter<NbBaseViewHolder>() {
        // 首项固定为“创建独立活动”入口
        private val items = mutableListOf(ActivityItem("-1", "", "", "", 1))
        /**
         * Receives the item and the position it had when bound.
         */
        var onItemClick: ((ActivityItem, Int) -> Unit)? = null

        fun submitList(newItems: List<ActivityItem>) {
            if (newItems.isNotEmpty()) {
                // New items go after all existing ones, e.g. with 11 items present, 10 new ones
                // are inserted from position 11.
                val positionStart = if (items.isEmpty()) 0 else items.size
                items.addAll(newItems)
                notifyItemRangeInserted(positionStart, newItems.size)
            }
        }

        fun updataList(newItems: List<ActivityItem>) {
            if (newItems.isNotEmpty()) {
                // The fixed entry is kept as the first item across replacements.
                val item = items[0]
                items.clear()
                items.add(item)
                items.addAll(newItems)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NbBaseViewHolder {
            return when (viewType) {
                // View type 0 is the fixed-entry layout, any other type the regular activity
                // layout.
                0 -> ActivityItemDefaultHolder.from(parent)
                else -> ActivityItemHolder.from(parent)
            }
        }

        override fun onBindViewHolder(holder: NbBaseViewHolder, position: Int) {
            val item = items[position]
            when (holder) {
                is ActivityItemHolder -> holder.binding.item = item
                is ActivityItemDefaultHolder -> {}
            }
            // The listener is set again on every bind, so it always holds that bind's item and
            // position.
            holder.itemView.setDebounceClickListener {
                onItemClick?.invoke(item, position)
            }
        }

        /**
         * Maps item type 1 to view type 0 and every other type to 1.
         */
        override fun getItemViewType(position: Int) = if (items[position].type == 1) {
            0
        } else {
            1
        }

        override fun getItemCount() = items.size

    }

    private class ActivityItemDefaultHolder(val binding: ItemBottomSheetActivityDefaultBinding) :
        NbBaseViewHolder(binding.root) {

        companion object {
            fun from(parent: ViewGroup): ActivityItemDefaultHolder {
                val context = parent.context
                val binding = ItemBottomSheetActivityDefaultBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )

                with(context.resources) {
                    // Cell width is (screen width − 2 × outer margin − gap) / 2, e.g. (1080 − 2×16
                    // − 8) / 2 = 520 px.
                    binding.root.layoutParams.width =
                        (displayMetrics.widthPixels - getDimensionPixelSize(R.dimen.moment_feature_grid_outer) * 2 - getDimensionPixelSize(R.dimen.moment_feature_grid_gap_s)) / 2
                }
                return ActivityItemDefaultHolder(binding)
            }
        }

        init {
            // Stores the holder on its root view under this tag so code holding only the view can
            // reach its holder.
            binding.root.setTag(R.id.root_view_reference_holder, this)
        }
    }

    private class ActivityItemHolder(val binding: ItemBottomSheetActivityBinding) :
        NbBaseViewHolder(binding.root) {

        companion object {
            fun from(parent: ViewGroup): ActivityItemHolder {
                val context = parent.context
                val binding = ItemBottomSheetActivityBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )

                with(context.resources) {
                    // Same two-column width as the default cell, so both kinds line up in the
                    // grid.
                    binding.root.layoutParams.width =
                        (displayMetrics.widthPixels - getDimensionPixelSize(R.dimen.moment_feature_grid_outer) * 2 - getDimensionPixelSize(R.dimen.moment_feature_grid_gap_s)) / 2
                }
                return ActivityItemHolder(binding)
            }
        }

        init {
            // Same tag as the default holder, so either kind can be found from its root view.
            binding.root.setTag(R.id.root_view_reference_holder, this)
        }
    }

}
