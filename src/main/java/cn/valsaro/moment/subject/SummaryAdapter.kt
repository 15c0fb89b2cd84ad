/*
 * Shows a list of subject content cards. Each bound card loads its image with rounded top corners,
 * and only the first card gets a left margin. A tap is tracked and then routed by content kind
 * through onSubjectContentClick. After every bind, a delayed pass records the tallest card height
 * seen and raises each shorter sibling in the same parent to that height. That makes maxHeight
 * state shared across all binds, and it only ever grows.
 */
package cn.valsaro.moment.subject

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.LayoutSubjectSummaryBinding
import cn.valsaro.moment.subject.data.SubjectContent
import cn.valsaro.moment.subject.detail.SubjectDetailActivity
import cn.valsaro.moment.track.SpecialContentClick
import cn.valsaro.moment.util.RNProviderHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bytedance.applog.tracker.Tracker

class SummaryAdapter(private val subjectId: String, private val summaryList: List<SubjectContent>) :
    RecyclerView.Adapter<SummaryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryHolder {
        val binding = LayoutSubjectSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The subject icon is hidden once when the holder is created, and binding never makes it
        // visible again.
        binding.icSubject.visibility = View.GONE
        return SummaryHolder(binding)
    }

    override fun onBindViewHolder(holder: SummaryHolder, position: Int) {
        with(holder.binding) {
            // The margin is set in both branches because recycled holders move between position 0
            // and other positions; without the reset to 0, a reused first card would keep its
            // margin elsewhere.
            if (position == 0) {
                with(root) {
                    (layoutParams as RecyclerView.LayoutParams).apply {
                        leftMargin = resources.getDimensionPixelOffset(R.dimen.moment_post_item_margin)
                        layoutParams = this
                    }
                }
            } else {
                (root.layoutParams as RecyclerView.LayoutParams).apply {
                    leftMargin = 0
                    root.layoutParams = this
                }
            }
            root.setOnClickListener {
                Tracker.onClick(it)
                onClick(root.context, summaryList[position])
            }
            summary = summaryList[position]
            with(ivSummary) {
                // The radius goes to the top-left and top-right corners only, so the bottom
                // corners stay square under the centre crop.
                resources.getDimensionPixelOffset(R.dimen.moment_post_image_radius).toFloat().apply {
                    Glide.with(root.context)
                        .load(summaryList[position].img)
                        .transform(CenterCrop(), GranularRoundedCorners(this, this, 0F, 0F))
                        .into(ivSummary)
                }
            }
            updateIfNeed(root)
        }
    }

    private fun onClick(context: Context, content: SubjectContent) {
        SpecialContentClick(subjectId, content).track()
        onSubjectContentClick(context, content)
    }

    /**
     * Tallest card height observed across all binds; it is never lowered, so cards can only be
     * stretched, never shrunk.
     */
    private var maxHeight: Int = 0

    // After layout, stretch all sibling items to the tallest height seen so far.
    private fun updateIfNeed(root: View) {
        // The delay gives the view time to be laid out, because before layout its height reads as
        // 0 and would teach nothing.
        root.postDelayed({
            if (root.height > maxHeight) {
                maxHeight = root.height
            }
            // Nothing is stretched until some positive height has been seen, or if the card is no
            // longer attached to a ViewGroup parent.
            if (maxHeight <= 0 || root.parent !is ViewGroup) {
                return@postDelayed
            }
            (root.parent as ViewGroup).let { parent ->
                for (child in parent.children) {
                    updateParams(child)
                }
            }
        }, 200)
    }

    private fun updateParams(view: View) {
        // Example: with maxHeight 300, a 240 px child is set to 300, while a 300 or 320 px child
        // is left unchanged.
        if (view.height >= maxHeight) {
            return
        }
        (view.layoutParams as RecyclerView.LayoutParams).apply {
            this.height = maxHeight
            view.layoutParams = this
        }
        // The title lookup may find nothing, in which case only the height is raised.
        view.findViewById<TextView>(R.id.tv_title)?.minLines = 2
    }

    override fun getItemCount() = summaryList.size
}

/**
 * The checks run in order and the first match wins. Unsupported content only shows a toast;
 * otherwise circle, H5 and subject content open the moment detail, a web page or the subject
 * detail. Content matching none of these does nothing.
 */
fun onSubjectContentClick(context: Context, content: SubjectContent) {
    when {
        !content.isSupport() -> {
            context.showToast(R.string.special_subject_updata_tip)
        }
        content.isCircle() -> {
            RNProviderHelper.openMomentDetail(content.addrId)
        }
        content.isH5() -> {
            (ProviderManager.getProvider("/web/provider") as WebProvider).toWebActivity(content.link)
        }
        content.isSubject() -> SubjectDetailActivity.open(context, content.addrId)
    }
}
