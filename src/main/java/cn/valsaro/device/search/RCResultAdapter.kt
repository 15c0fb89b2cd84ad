/*
 * Flattens search result groups into one list of rows for a RecyclerView. Each group contributes
 * its top-level cell as a header row, followed by its child cells. Both kinds of row use one
 * layout and differ in divider indent, icon visibility and view type. updateData replaces the rows
 * and redraws the whole list. Titles and tips get coloured spans over their matched ranges. Taps
 * are forwarded to the listener set through setOnItemClickListener.
 */
package cn.valsaro.device.search

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.device.search.R
import cn.valsaro.device.search.engine.MatchRange
import cn.valsaro.device.search.engine.OnItemClickListener
import cn.valsaro.device.search.engine.SearchResultCell
import cn.valsaro.device.search.engine.SearchResultGroup
import cn.valsaro.device.search.utils.LoadImageUtils
import cn.valsaro.library.bluetooth.dynamic.config.CapabilityCommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RCResultAdapter(
    private val deviceId: Int,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter position indexes straight into this flattened list.
     */
    private var rows: List<Row> = emptyList()
    private var listener: OnItemClickListener? = null

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_CHILD = 1
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    /**
     * Example: group A with two children and group B with none gives [Header A, Child, Child,
     * Header B].
     */
    private fun buildRows(searched: List<SearchResultGroup>): List<Row> {
        val rows = mutableListOf<Row>()

        searched.forEach { group ->
            // 添加父节点
            rows.add(Row.Header(group.topLevelCell))
            // 添加子节点
            group.childCells.forEach { child ->
                rows.add(Row.Child(child))
            }
        }

        return rows
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(searched: List<SearchResultGroup>) {
        rows = emptyList()
        rows = buildRows(searched)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Row is sealed, so this when needs no else branch.
        return when (rows[position]) {
            is Row.Header -> TYPE_HEADER
            is Row.Child -> TYPE_CHILD
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored because headers and children share this layout.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_item, parent, false)
        return ItemVH(view)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Every holder is an ItemVH because onCreateViewHolder creates no other type.
        when (val row = rows[position]) {
            is Row.Header -> (holder as ItemVH).bind(row.feature, position, true)
            is Row.Child -> (holder as ItemVH).bind(row.item, position, false)
        }
    }

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tv_feature_title)
        private val tips: TextView = view.findViewById(R.id.tv_feature_tip)
        private val nav: TextView = view.findViewById(R.id.tv_feature_nav)
        private val limitText: TextView = view.findViewById(R.id.tv_service_limit)
        private val clContent: View = view.findViewById(R.id.cl_content)
        private val ivBle: ImageView = view.findViewById(R.id.iv_ble)
        private val icon: ImageView = view.findViewById(R.id.iv_feature)
        private val line: View = view.findViewById(R.id.line)

        @SuppressLint("SetTextI18n")
        fun bind(
            cell: SearchResultCell,
            position: Int,
            isHeader: Boolean
        ) {
            val paths = cell.item.navigationPath
            val feature = cell.feature
            setTopLine(line, position, isHeader)
            // 功能标题
            feature?.run {
                // titleMatchedRanges must be non-null whenever parseTitle is non-empty, because of
                // the !! below.
                if (!parseTitle.isNullOrEmpty()) {
                    this@ItemVH.title.text =
                        spannableTextColor(parseTitle!!, cell.titleMatchedRanges!!)
                }
            }
            // 功能提示
            setupTipsText(feature?.parseTips, cell.tipsMatchedRanges, tips)
            // 导航路径
            setupNavText(paths, nav)
            //ble断开状态显示
            setVisible(ivBle, !cell.isEnable && !cell.isBleEnable)
            // The click listener is set even on disabled cells, so dimmed rows still report taps.
            itemView.setOnClickListener {
                Tracker.onClick(it)
                listener?.onItemClick(cell)
            }
            //超过使用限制
            hasServiceExpired(limitText, cell.isServiceAvailable)
            // 图标
            showIcn(icon, feature?.icon, isHeader)

            clContent.alpha = if (cell.isEnable) 1f else 0.3f
            // This must run after the BLE and limit visibilities are set above, because it reads
            // them.
            val width =
                calculateTitleMaxWidth(ivBle.visibility == View.VISIBLE, limitText.visibility == View.VISIBLE)
            // A width of 0 means no cap.
            title.maxWidth = if (width > 0) width else Int.MAX_VALUE
        }

    }

    /**
     * Example with a 1080 px screen: both markers give 453, only the limit gives 486, only BLE
     * gives 648, and neither gives 0 (no limit).
     */
    private fun calculateTitleMaxWidth(isBleVisible: Boolean, isLimitVisible: Boolean): Int {
        val screenWidth = DisplayUtils.getScreenWidth(context)

        return when {
            isBleVisible && isLimitVisible -> (screenWidth * 0.42).toInt()
            !isBleVisible && isLimitVisible -> (screenWidth * 0.45).toInt()
            isBleVisible && !isLimitVisible -> (screenWidth * 0.60).toInt()
            else -> 0
        }
    }

    private fun setTopLine(
        line: View,
        position: Int,
        isHeader: Boolean
    ) {
        // The first row has no divider above it.
        setVisible(line, position != 0)
        //如果是第一行直接返回
        if (position == 0) return
        // Header dividers are indented 16 dp and child dividers 52 dp. At density 3, 52 dp becomes
        // 156 px.
        val startMargin = if (isHeader) 16 else 52
        val startMarginPx = (startMargin * context.resources.displayMetrics.density).toInt()
        val params = line.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = startMarginPx
        line.layoutParams = params
    }

    private fun setupTipsText(
        tips: String?,
        tipsRanges: List<MatchRange>?,
        tipsTextView: TextView
    ) {
        if (!tips.isNullOrEmpty()) {
            tipsTextView.visibility = View.VISIBLE
            // tipsRanges must be non-null whenever tips are non-empty.
            tipsTextView.text = spannableTextColor(tips, tipsRanges!!)
        } else {
            tipsTextView.visibility = View.GONE
        }
    }

    private fun setupNavText(
        paths: List<CapabilityCommonViewConfig>?,
        navView: TextView
    ) {
        if (!paths.isNullOrEmpty()) {
            // Null titles become empty strings, so [a, null] gives "a > ". The result is empty
            // only for a single entry with an empty or null title.
            val finalPath = paths.joinToString(" > ") { it.parseTitle ?: "" }
            if (finalPath.isNotEmpty()) {
                navView.visibility = View.VISIBLE
                navView.text = finalPath
            } else {
                navView.visibility = View.GONE
            }
        } else {
            navView.visibility = View.GONE
        }
    }


    /**
     * 显示icn
     */
    private fun showIcn(
        icon: ImageView,
        icnUrl: String?,
        isHeader: Boolean
    ) {
        // INVISIBLE rather than GONE keeps the icon's space, so child rows stay aligned.
        if (!isHeader) {
            icon.visibility = View.INVISIBLE
            return
        }
        if(!icnUrl.isNullOrEmpty()){
            setVisible(icon, true)
            // Each bind launches the load in a new coroutine scope on the main dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                LoadImageUtils.loadImage(context, icnUrl, icon, deviceId)
            }
        } else{
            icon.visibility = View.INVISIBLE
        }
    }

    /**
     * 是否过期
     */
    private fun hasServiceExpired(
        limitText: TextView,
        isServiceAvailable: Boolean
    ) {
        // The limit label shows only when the service is not available.
        setVisible(limitText, !isServiceAvailable)
    }

    /**
     * 文字变色
     */
    private fun spannableTextColor(text: String, ranges: List<MatchRange>): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        // Ranges that fail isValidRange are skipped. The end index is exclusive.
        ranges.forEach { range ->
            if (isValidRange(text, range.location, range.end)) {
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.nav_text_btn)),
                    range.location,
                    range.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    private fun isValidRange(span: CharSequence, start: Int, end: Int): Boolean {
        // Example for text of length 5: (2,5) passes, (5,5) fails because start must be below the
        // length, and (3,2) fails.
        return start >= 0 && start < span.length && start <= end && end <= span.length
    }

    private fun setVisible(
        view: View,
        visible: Boolean
    ) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
