/*
 * Feeds a RecyclerView with a mixed list of Info items. getItemViewType maps each item's runtime
 * type to an integer view type, and onCreateViewHolder maps each view type to a holder, copying
 * the adapter's flags and tab title into it. onBindViewHolder then hands the item and tag to
 * holder.bind. The list is shared and edited in place by removeAt, addData, clear and the insert
 * methods, and each sends the matching notify call so the view stays in step with the data.
 */
package cn.valsaro.moment.flow

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.data.bean.BannerBean
import cn.valsaro.moment.data.bean.BigCardBean
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.FollowUserBean
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.LabelCardBean
import cn.valsaro.moment.data.bean.OperationBean
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.QuesBean
import cn.valsaro.moment.data.bean.RecommendUserBean
import cn.valsaro.moment.data.bean.RoadBookBean
import cn.valsaro.moment.data.bean.SmallCardBean
import cn.valsaro.moment.data.bean.TopicBean
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.databinding.ItemMomentsSearchResultAllBinding
import cn.valsaro.moment.databinding.LayoutBigcardBinding
import cn.valsaro.moment.databinding.LayoutFeatureBinding
import cn.valsaro.moment.databinding.LayoutFollowHeaderBinding
import cn.valsaro.moment.databinding.LayoutLabelcardBinding
import cn.valsaro.moment.databinding.LayoutMomentQuestionnaireBinding
import cn.valsaro.moment.databinding.LayoutMomentTpoicBinding
import cn.valsaro.moment.databinding.LayoutMomentYyBinding
import cn.valsaro.moment.databinding.LayoutPostBinding
import cn.valsaro.moment.databinding.LayoutRecommendFollowBinding
import cn.valsaro.moment.databinding.LayoutRoadbookBinding
import cn.valsaro.moment.databinding.LayoutSmallcardBinding
import cn.valsaro.moment.databinding.LayoutSubjectBinding
import cn.valsaro.moment.databinding.LayoutVehicleBinding
import cn.valsaro.moment.lcp.MomentLcpTracker
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.holder.Holder
import cn.valsaro.moment.subject.circle.SubjectCircleHolder
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.track.EFeedPage
import cn.valsaro.moment.track.EYYPage
import cn.valsaro.moment.translate.TransResponse
import com.apkfuns.logutils.LogUtils

/**
 * list is held by reference and changed in place, so a caller holding the same ArrayList sees
 * every insert and removal; tag is passed unchanged to every bind.
 */
open class MomentsAdapter(var list: ArrayList<Info>, val tag: String? = null) :
    RecyclerView.Adapter<MomentsHolder>() {

    /**
     * These are the view types returned by getItemViewType; a Post supplies its own subType
     * instead, so only values in -9..-2 get a post holder.
     */
    companion object {
        const val VIEW_TYPE_NOT_SUPPORT = -1
        const val VIEW_TYPE_POST = 0
        private const val VIEW_TYPE_SUBJECT = 1
        private const val VIEW_TYPE_RECOMMEND = 3 // 推荐关注
        private const val VIEW_TYPE_FOLLOW = 4 // 关注用户
        const val VIEW_TYPE_COLLECT_DATE = 5 // 日期头
        private const val VIEW_TYPE_QA_VEHICLE = 6 // 车型问答
        private const val VIEW_TYPE_AD = 7 //広告
        private const val VIEW_TYPE_QUES = 8 // 调查问卷
        private const val VIEW_TYPE_YY = 9 // 运营Banner
        private const val VIEW_TYPE_YYFEA = 10 // 运营feature
        private const val VIEW_TYPE_YYTOP = 11 // 运营Topic
        private const val VIEW_TYPE_VECHILE = 12 // 车辆
        private const val VIEW_TYPE_ROADBOOK = 13 // 路书
        private const val VIEW_TYPE_BIGCARD = 14 // 发现
        private const val VIEW_TYPE_SMALLCARD = 15 // 发现
        private const val VIEW_TYPE_LABELCARD = 16 // 发现
    }

    /**
     * Copied into each vehicle holder when it is created and re-read by handleLastType; holders
     * that already exist keep the old value until that extension runs.
     */
    var currentVehiclePos: String? = null
    var eyyPage: EYYPage? = null
    var feedPage: EFeedPage? = null
    var originCircles: ArrayList<Circle>? = null
    /**
     * These three flags are copied into holders only at creation, so they need to be set before
     * the first layout; recycled holders keep the values they were built with.
     */
    var inCircleFlag: Boolean = false
    var followBtnHideFlag: Boolean = false
    var inMomentsMainFlag = false
    var needTranslate = false
    var curTabTitle = ""

    val transResultMap = HashMap<String, TransResponse>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MomentsHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        LogUtils.d("create view holder  viewType = $viewType")
        // Post subtypes -9..-2 share one holder; any value without a branch, including
        // VIEW_TYPE_NOT_SUPPORT for unknown items, reaches the else branch and throws.
        return when (viewType) {
            in -9..-2 -> // 帖子
                PostHolder(LayoutPostBinding.inflate(layoutInflater)).apply {
                    inCircleList = inCircleFlag
                    followBtnHide = followBtnHideFlag
                    inMomentsMain = inMomentsMainFlag
                }

            VIEW_TYPE_SUBJECT -> // subject circle
                SubjectCircleHolder(LayoutSubjectBinding.inflate(layoutInflater))

            VIEW_TYPE_RECOMMEND -> // recommendFollowHolder
                RecommendHolder(LayoutRecommendFollowBinding.inflate(layoutInflater))

            VIEW_TYPE_FOLLOW -> FollowHeadHolder(
                LayoutFollowHeaderBinding.inflate(layoutInflater)
            )

            VIEW_TYPE_QA_VEHICLE -> // all search holder
                Holder.SearchResultAllHolder(ItemMomentsSearchResultAllBinding.inflate(layoutInflater)).apply {
                    resultType = 8
                }

            VIEW_TYPE_QUES -> QuestionnaireHolder(
                LayoutMomentQuestionnaireBinding.inflate(
                    layoutInflater
                )
            )

            VIEW_TYPE_YY -> YYBannerHolder(LayoutMomentYyBinding.inflate(layoutInflater))

            VIEW_TYPE_YYFEA -> YYFeatureHolder(LayoutFeatureBinding.inflate(layoutInflater))

            VIEW_TYPE_YYTOP -> YYTopicHolder(LayoutMomentTpoicBinding.inflate(layoutInflater)).apply {
                inMomentsMain = inMomentsMainFlag
            }

            VIEW_TYPE_VECHILE -> VechileHolder(LayoutVehicleBinding.inflate(layoutInflater)).apply {
                cur = this@MomentsAdapter.currentVehiclePos
            }

            VIEW_TYPE_ROADBOOK -> RoadBookHolder(LayoutRoadbookBinding.inflate(layoutInflater))

            VIEW_TYPE_BIGCARD -> YYBigCardHolder(LayoutBigcardBinding.inflate(layoutInflater)).apply {
                tabTitle = this@MomentsAdapter.curTabTitle
            }

            VIEW_TYPE_SMALLCARD -> YYSmallCardHolder(LayoutSmallcardBinding.inflate(layoutInflater)).apply {
                tabTitle = this@MomentsAdapter.curTabTitle
            }

            VIEW_TYPE_LABELCARD -> YYBigTopicHolder(LayoutLabelcardBinding.inflate(layoutInflater)).apply {
                tabTitle = this@MomentsAdapter.curTabTitle
            }

            else -> throw IllegalArgumentException("No Such ViewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: MomentsHolder, position: Int) {
        LogUtils.d("bind view holder, position=$position")
        // The bounds check skips binding for a position the list no longer has, which leaves the
        // holder's previous content on screen.
        if (list.isNotEmpty() && position < list.size) {
            holder.bind(list[position], tag)
            // Each successful bind reports data completion for the feed's tab key; nothing is
            // reported when feedPage or its tabKey is null.
            feedPage?.tabKey?.let {
                MomentLcpTracker.trackDataComplete(it)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * The checks run in order and the first matching type wins; a Post returns its subType
     * unchanged (subType -3 lands in the post range), while any unmatched Info gets
     * VIEW_TYPE_NOT_SUPPORT.
     */
    override fun getItemViewType(position: Int): Int =
        when (val info = list[position]) {
            is Post -> {
                info.subType
            }

            is Subject -> {
                VIEW_TYPE_SUBJECT
            }

            is RecommendUserBean -> {
                VIEW_TYPE_RECOMMEND
            }

            is FollowUserBean -> {
                VIEW_TYPE_FOLLOW
            }

            is SearchAllBean -> {
                VIEW_TYPE_QA_VEHICLE
            }

            is QuesBean -> {
                VIEW_TYPE_QUES
            }

            is BannerBean -> {
                VIEW_TYPE_YY
            }

            is OperationBean -> {
                VIEW_TYPE_YYFEA
            }

            is TopicBean -> {
                VIEW_TYPE_YYTOP
            }

            is VechicleBean -> {
                VIEW_TYPE_VECHILE
            }

            is RoadBookBean -> {
                VIEW_TYPE_ROADBOOK
            }

            is BigCardBean -> {
                VIEW_TYPE_BIGCARD
            }

            is LabelCardBean -> {
                VIEW_TYPE_LABELCARD
            }

            is SmallCardBean -> {
                VIEW_TYPE_SMALLCARD
            }

            else -> {
                VIEW_TYPE_NOT_SUPPORT
            }
        }

    /**
     * Returns null when no circles were set or none has the id; when ids are duplicated, the first
     * one in originCircles wins.
     */
    fun getCircleById(circleId: String): Circle? {
        if (originCircles == null) {
            return null
        }
        return originCircles?.firstOrNull {
            it.circleId == circleId
        }
    }

    fun removeAt(index: Int) {
        if (list.isEmpty()) {
            return
        }
        // An out-of-range index is ignored silently instead of throwing, and no notify call is
        // sent.
        if (index < 0 || index >= list.size) {
            // 索引越界
            return
        }
        list.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * Appends only the kept items and notifies just that range, so existing rows are not rebound.
     */
    fun addData(infoList: List<Info>) {
        if (infoList.isEmpty()) {
            return
        }
        // Taken before addAll so the inserted range starts at the old end; with 10 items and 3
        // kept, rows 10..12 are reported.
        val posStart = list.size

        // 过滤Post，如已添加，过滤掉
        val newData = arrayListOf<Info>()
        infoList.forEach { info ->
            if (info is Post && list.any { (it as? Post)?.circleId == info.circleId }) {
                return@forEach
            }
            newData.add(info)
        }

        list.addAll(newData)
        list.size
        notifyItemRangeInserted(posStart, newData.size)
    }

    /**
     * notifyDataSetChanged is used because the whole list is emptied at once; subclasses may
     * override this.
     */
    open fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * position must be in 0..list.size or ArrayList.add throws IndexOutOfBoundsException; the
     * default 0 puts the item at the top.
     */
    fun insertQues(quesBean: QuesBean, position: Int = 0) {
        list.add(position, quesBean)
        notifyItemInserted(position)
    }

    /**
     * Takes any Info, so the inserted row's view type comes from getItemViewType like every other
     * row; it uses the same position range as insertQues.
     */
    fun insertYY(banner: Info, position: Int = 0) {
        list.add(position, banner)
        notifyItemInserted(position)
    }
}
