/*
 * Turns a mixed list of search results into RecyclerView rows: getItemViewType picks a view type
 * from each result's class, and onCreateViewHolder inflates the matching layout and stores a
 * result type on the holder. onBindViewHolder then records the row position, wires the click
 * action and hands the item to the holder's own bind. Clicks are routed by the holder's result
 * type rather than its view type, so a numeric tag can send question and user rows down another
 * branch. tabType decides which search tab the click tracking reports.
 */
package cn.valsaro.moment.search.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.databinding.ItemMomentSearchPostBinding
import cn.valsaro.moment.databinding.ItemMomentSearchQuestionAnswerBinding
import cn.valsaro.moment.databinding.ItemMomentSearchQuestionAskBinding
import cn.valsaro.moment.databinding.ItemMomentSearchSubjectBinding
import cn.valsaro.moment.databinding.ItemMomentSearchSubjectTitleBinding
import cn.valsaro.moment.databinding.ItemMomentSearchUserBinding
import cn.valsaro.moment.databinding.ItemMomentsSearchResultAllBinding
import cn.valsaro.moment.databinding.LayoutSubjectSearchBinding
import cn.valsaro.moment.detail.TopicDetailActivity
import cn.valsaro.moment.flow.MomentsHolder
import cn.valsaro.moment.question.QuestionDetailActivity
import cn.valsaro.moment.search.bean.SearchPostBean
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.bean.SearchQuestionInputAskBean
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.bean.SearchSubjectBean
import cn.valsaro.moment.search.bean.SearchSubjectTitleBean
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.search.holder.Holder
import cn.valsaro.moment.subject.data.SearchSubjectData
import cn.valsaro.moment.subject.search.SpecialSubjectHolder
import cn.valsaro.moment.track.ESearchContentType
import cn.valsaro.moment.track.ESearchTab
import cn.valsaro.moment.track.SearchContentClickEvent
import cn.valsaro.moment.translate.TransResponse
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.QaVehicleDetailEvent
import cn.valsaro.moment.util.RNProviderHelper
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.launch

/**
 * list is read on every getItemCount, getItemViewType and onBindViewHolder call, so after
 * replacing or changing it the RecyclerView only redraws rows once a notify call is made.
 */
open class SearchResultAdapter(
    var list: MutableList<SearchResultBean>,
    val tag: String? = null,
    val showType: Int = 0
) : RecyclerView.Adapter<MomentsHolder>() {
    val transResultMap = HashMap<String, TransResponse>()
    /**
     * Turned into a tab by ESearchTab.codeOf on each click; when that gives null, the click still
     * navigates but no SearchContentClickEvent is tracked.
     */
    var tabType = 1

    /**
     * viewType comes from getItemViewType; every branch except 10 copies a result type onto the
     * holder, which onBindViewTypeHolder later switches on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentsHolder {
        val inflater = LayoutInflater.from(parent.context)
        LogUtils.d("create view holder viewType : $viewType")
        return when (viewType) {
            2 -> { // 关联文章
                val binding = ItemMomentSearchPostBinding.inflate(inflater)
                Holder.SearchPostHolder(binding).also {
                    it.resultType = viewType
                }
            }

            4 -> {
                val binding = ItemMomentSearchQuestionAnswerBinding.inflate(inflater)
                // A tag gives the result type, as for the users below (the vehicle Q&A's "8").
                val type = tag?.toInt() ?: viewType
                Holder.SearchQuestionAnswerHolder(binding).also {
                    it.resultType = type
                }
            }

            3 -> { // 用户
                val binding = ItemMomentSearchUserBinding.inflate(inflater)
                // A null tag keeps the view type; a tag that is not a whole-number string makes
                // toInt throw NumberFormatException when the row is created.
                val type = tag?.toInt() ?: viewType
                Holder.SearchUserHolder(binding).also {
                    it.resultType = type
                }
            }

            5 -> { // 关联主题
                val binding = ItemMomentSearchSubjectBinding.inflate(inflater)
                Holder.SearchSubjectHolder(binding).also {
                    it.resultType = viewType
                }
            }

            6 -> { //  相似主题
                val binding = ItemMomentSearchSubjectTitleBinding.inflate(inflater)
                Holder.SearchSubjectTitleHolder(binding).also {
                    it.resultType = viewType
                }
            }

            7 -> { //  输入提问
                val binding = ItemMomentSearchQuestionAskBinding.inflate(inflater)
                Holder.SearchQuestionAskHolder(binding).also {
                    it.resultType = viewType
                }
            }

            10 -> {
                val binding = LayoutSubjectSearchBinding.inflate(inflater)
                // No result type is set here, so the click wiring for this holder depends on the
                // value it starts with.
                SpecialSubjectHolder(binding)
            }

            else -> {  //综合
                // Reached by view type 1, which any result class not listed in getItemViewType
                // maps to; result type 1 has no click branch.
                val binding = ItemMomentsSearchResultAllBinding.inflate(inflater)
                Holder.SearchResultAllHolder(binding).also {
                    it.resultType = viewType
                }
            }
        }

    }


    /**
     * Runs on every bind and sets a new listener that captures the current info, so a recycled
     * holder acts on its new item; each branch casts info to the bean class its result type comes
     * from.
     */
    protected open fun onBindViewTypeHolder(holder: MomentsHolder, info: SearchResultBean) {
        val context = holder.itemView.context
        // Shared by the branches: tracks the clicked id and content kind together with the tab
        // from tabType and the position set in onBindViewHolder.
        val function: (String, ESearchContentType) -> Unit = { id, contentType ->
            ESearchTab.codeOf(tabType)?.also {
                SearchContentClickEvent(id, contentType, it, info.position).track()
            }
        }
        // Result types 1 and 7 match no branch and get no listener here.
        when (holder.resultType) {
            2 -> {
                holder.itemView.setOnClickListener {
                    with(info as SearchPostBean) {
                        function(circle_id, ESearchContentType.Post)
                        RNProviderHelper.openMomentDetail(circle_id)
                    }

                }
            }

            4 -> {
                holder.itemView.setOnClickListener {
                    with(info as SearchQuestionBean) {
                        function(id, ESearchContentType.Qa)
                        QuestionDetailActivity.open(context, id, faq_info_type)
                    }

                }
            }

            3 -> {
                holder.itemView.setOnClickListener {
                    with(info as SearchUserBean) {
                        function(uid, ESearchContentType.User)
                        ProviderManager.getProvider<MeProvider>("/me/provider")
                            .toMySpaceActivity(context, uid, username)
                    }

                }
            }

            5 -> { // 主题
                holder.itemView.setOnClickListener {
                    with(info as SearchSubjectBean) {
                        function(label_id, ESearchContentType.Topic)
                        TopicDetailActivity.open(
                            context,
                            PostTopic(ETopicType.OTHER, label_name, label_id),
                            emptyArray()
                        )
                    }

                }
            }

            // Behaves like type 5 above: it opens the same topic screen and is also tracked as
            // Topic.
            6 -> {
                holder.itemView.setOnClickListener {
                    with(info as SearchSubjectTitleBean) {
                        function(label_id, ESearchContentType.Topic)
                        TopicDetailActivity.open(
                            context,
                            PostTopic(ETopicType.OTHER, label_name, label_id),
                            emptyArray()
                        )
                    }

                }
            }

            // Only reachable through the tag override in onCreateViewHolder. It tracks nothing and
            // opens no screen; it emits a QaVehicleDetailEvent on EventFlow from the holder
            // context's lifecycle scope. That context must be a LifecycleOwner or the cast throws.
            8 -> { // 智能问答
                holder.itemView.setOnClickListener {
                    with(info as SearchQuestionBean) {
                        (holder.context as LifecycleOwner).lifecycleScope.launch {
                            EventFlow.emit(QaVehicleDetailEvent(id, faq_info_type))
                        }

                    }
                }
            }
        }
    }

    /**
     * The early return on an empty list keeps list[position] from throwing.
     */
    override fun onBindViewHolder(holder: MomentsHolder, position: Int) {
        LogUtils.d("bind view holder, position=$position")
        if (list.isEmpty()) {
            return
        }
        list[position].also {
            // Set before the click is wired so the tracked event carries this row's index; for
            // example, the third row reports 2.
            it.position = position
            onBindViewTypeHolder(holder, it)
            // Every bean in the list must also be an Info, or this cast throws ClassCastException.
            holder.bind(it as Info, tag)
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Checks run top to bottom, so a bean that passes more than one class test takes the first
     * matching type.
     */
    override fun getItemViewType(position: Int): Int {
        val info = list[position]
        return when {
            info is SearchPostBean -> 2
            info is SearchSubjectBean -> 5
            info is SearchQuestionBean -> 4
            info is SearchUserBean -> 3
            info is SearchSubjectTitleBean -> 6
            info is SearchQuestionInputAskBean -> 7
            info is SearchSubjectData -> 10
            else -> 1
        }
    }


}
