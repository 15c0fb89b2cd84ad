/*
 * Shows one question's detail screen: the question as a list header, its answers in two sort
 * orders, and a bottom bar for praise, share, answer and reply. A presenter does the loading and
 * calls back into the View methods here, which write results into the activity-scoped view model
 * and push them to the adapter. Order type 1 fills mDetailAnswer and order type 2 fills
 * mDetailAnswerNew, and each list has its own "over" flag. Events from QuestionEventFlow and
 * EventFlow are collected for the lifetime of the fragment. Praise taps pass through a shared
 * flow, so rapid taps on the bottom bar collapse into one request.
 */
package cn.valsaro.moment.question.detail

import cn.valsaro.moment.myspace.creation.numDecrease

import cn.valsaro.moment.myspace.creation.numIncrease

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMomentQuestionDetailBinding
import cn.valsaro.moment.detail.TopicDetailActivity
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.manager.MoreItemType
import cn.valsaro.moment.myspace.creation.CreationRepository
import cn.valsaro.moment.question.QuestionDetailActivity
import cn.valsaro.moment.question.QuestionInputActivity
import cn.valsaro.moment.question.adapter.AnswerAdapter
import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.bean.QuestionDetailBottomData
import cn.valsaro.moment.question.bean.QuestionDetailPage
import cn.valsaro.moment.question.event.QuestionAnswerCommentDeleteEvent
import cn.valsaro.moment.question.event.QuestionAnswerCommentListMoreVisible
import cn.valsaro.moment.question.event.QuestionAnswerCommentMoreClickEvent
import cn.valsaro.moment.question.event.QuestionAnswerCommentSortClickEvent
import cn.valsaro.moment.question.event.QuestionAnswerReplyEvent
import cn.valsaro.moment.question.event.QuestionAnswerUpdateEvent
import cn.valsaro.moment.question.event.QuestionAvatarClickEvent
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.QuestionShareClickEvent
import cn.valsaro.moment.question.event.QuestionUpdateAnswerReplyEvent
import cn.valsaro.moment.question.event.SoftKeyBoardListener
import cn.valsaro.moment.question.holder.QuestionHolder
import cn.valsaro.moment.question.viewmodel.QuestionDetailViewModel
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.TopicClickEvent
import cn.valsaro.moment.util.debounceFirst
import cn.valsaro.moment.util.handleError
import cn.valsaro.moment.widget.PraiseView
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.hideSoftInput
import cn.valsaro.tools.util.showSoftInput
import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class QuestionDetailFragment : BaseFragment<FragmentMomentQuestionDetailBinding>(), QuestionDetailContract.View, IBottomEventHandler {
    override fun getContentViewId(): Int {
        return R.layout.fragment_moment_question_detail
    }

    /**
     * The adapter calls this when the header's praise state changes, so the bottom bar shows the
     * same state and count as the header.
     */
    private val mHeaderPraiseCallback: (Boolean) -> Unit = {
        updateBottomPraise(it)
    }

    internal val mMainViewModel: QuestionDetailViewModel by activityViewModels()
    private lateinit var mPresenter: QuestionDetailPresenter

    /**
     * Created in initRecycleView; methods that read it before initView has run must check it
     * first, as isDefaultAnswerList does.
     */
    public lateinit var mAdapter: AnswerAdapter

    /**
     * Each tap on the bottom praise view is emitted here and consumed in handlePraiseClick.
     */
    private val mPraiseFlow = MutableSharedFlow<PraiseView>()

    override fun initView() {
        // The presenter must exist before the click and refresh listeners below can fire, since
        // they all call it.
        mPresenter = QuestionDetailPresenter(this)
        binding.imgBack.setOnClickListener {
            activity?.finish()
        }
        binding.ivTitleRight.setOnClickListener {
            onForwardClick()
        }
        initRecycleView()
        initBottomInput()
        handleSwipeRefresh()
        handlePraiseClick()
        // faq_id is required and throws if it is missing; faq_info_type falls back to 1. The
        // detail page must be set before loadQuestionData, which runs right after.
        arguments?.let {
            mMainViewModel.mDetailPage.value = QuestionDetailPage(
                    it.getString("faq_id")!!,
                    it.getInt("faq_info_type", 1)
            )
        }
        mPresenter.loadQuestionData()

        lifecycleScope.launch {
            QuestionEventFlow.collect {
                // Deletion is handled whatever the lifecycle state, so both cached lists stay
                // correct even while another screen is in front.
                if (it is QuestionAnswerCommentDeleteEvent) {
                    mAdapter.deleteComment(commentId = it.commentId)
                    //内存里的对应的评论也要删除
                    val block: (ArrayList<QuestionAnswerBean>) -> Unit =
                            { list ->
                                list.forEach { bean ->
                                    val find = bean.comments?.firstOrNull { comment ->
                                        comment.comment_id == it.commentId
                                    }
                                    if (find != null) {
                                        bean.comments?.remove(find)
                                        // total is a numeric string, so it is parsed, decremented
                                        // and written back; for example "5" becomes "4".
                                        bean.total = (bean.total.toInt() - 1).toString()
                                    }
                                }
                            }
                    mMainViewModel.mDetailAnswer.value?.let { block(it) }
                    mMainViewModel.mDetailAnswerNew.value?.let { block(it) }
                }

                // Every other event is ignored unless this fragment is resumed, so a paused
                // instance in the back stack does not also react.
                if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return@collect
                }

                if (it is QuestionUpdateAnswerReplyEvent) {
                    addAnswerCommentUpdate(isDefaultAnswerList(), it)
                    return@collect
                } else if (it is QuestionAnswerReplyEvent) {
                    // Shows the reply bar, stores the reply target for the presenter and sets the
                    // hint to the replied-to nickname. Focus and the keyboard wait 50 ms so the
                    // bar is laid out before it takes input.
                    binding.clBottomInput.visibility = View.VISIBLE
                    mMainViewModel.mReplyInfo.value = it
                    binding.etReplyAnswer.let { editText ->
                        editText.hint = getString(R.string.moment_question_reply, it.nickName)
                        editText.postDelayed({
                            editText.requestFocus()
                            requireContext().showSoftInput(editText)
                        }, 50L)
                    }
                    return@collect
                } else if (it is QuestionShareClickEvent) {
                    // The answer is given the question title before the dialog shows it. The
                    // callback's type string is mapped with valueOf, which throws on a name that
                    // MoreItemType does not declare.
                    MomentShareManager(requireContext()).showDialog(it.answerBean.also { answerBean ->
                        answerBean.questionTitle = mMainViewModel.mDetailInfo.value?.title ?: ""
                    }) { bundle ->
                        LogUtils.d(bundle)
                        when (MoreItemType.valueOf((bundle["data"] as MomentCallback).type)) {
                            MoreItemType.SHARE -> {
                                // An answer share is counted against the answer's id, while a
                                // question share in onForwardClick passes an empty id.
                                mPresenter.countShareOperation(it.answerBean.id)
                            }
                            MoreItemType.DELETE -> {
                                deleteAnswerUpdate(isDefaultAnswerList(), it)
                            }
                            else -> {

                            }
                        }
                    }
                } else if (it is QuestionAvatarClickEvent) {
                    ProviderManager.getProvider<MeProvider>("/me/provider")
                            .toMySpaceActivity(requireContext(), it.uid)
                } else if (it is QuestionAnswerCommentMoreClickEvent) {
                    // The position is an index into whichever list the adapter is showing; an
                    // unset list or an index out of range throws.
                    val bean = if (isDefaultAnswerList()) {
                        mMainViewModel.mDetailAnswer.value!![it.position]
                    } else {
                        mMainViewModel.mDetailAnswerNew.value!![it.position]
                    }
                    mPresenter.loadQuestionAnswerComment(bean, it.position)
                } else if (it is QuestionAnswerUpdateEvent) {
                    // Refreshes the list in the same way as a finished comment load.
                    loadQuestionAnswerCommentSuccess(0)
                } else if (it is QuestionAnswerCommentSortClickEvent) {
                    // When default is set, the newest list (order type 2) is shown, otherwise the
                    // default list (order type 1). A list is fetched only the first time; after
                    // that the cached copy is reused, and the no-more-data footer follows that
                    // list's own flag.
                    if (it.default) {
                        setNoMoreData(mMainViewModel.mDetailAnswerNewOver.value!!)
                        if (mMainViewModel.mDetailAnswerNew.value.isNullOrEmpty()) {
                            mPresenter.loadQuestionAnswer(2)
                        } else {
                            mAdapter.setAnswerList(mMainViewModel.mDetailAnswerNew.value!!)
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        setNoMoreData(mMainViewModel.mDetailAnswerOver.value!!)
                        if (mMainViewModel.mDetailAnswer.value.isNullOrEmpty()) {
                            mPresenter.loadQuestionAnswer(1)
                        } else {
                            mAdapter.setAnswerList(mMainViewModel.mDetailAnswer.value!!)
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                } else if (it is QuestionAnswerCommentListMoreVisible) {
                    binding.refreshFooter.visibility = if (it.visible) View.VISIBLE else View.GONE
                }
            }
        }
        lifecycleScope.launch {
            EventFlow.collect {
                // Marking the event handled tells other collectors of the shared EventFlow that it
                // has been consumed.
                if (it is TopicClickEvent) {
                    TopicDetailActivity.open(requireContext(), it.topic)
                    it.handled = true
                }
            }
        }

        // An empty click listener makes the error overlay consume taps so they do not reach the
        // views underneath.
        binding.layoutNetworkError!!.root.setOnClickListener {}
        binding.layoutNetworkError!!.tvReload.safeClick {
            if (checkNetwork()) {
                mPresenter.loadQuestionData()
            }
        }
    }

    private fun initRecycleView() {
        binding.recyclerView.also {
            it.layoutManager = LinearLayoutManager(it.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            mAdapter = AnswerAdapter().apply {
                headerPraiseCallback = mHeaderPraiseCallback
            }
            it.adapter = mAdapter
        }
    }

    override fun onQuestionDeleted() {
        context?.showToast(R.string.moment_question_deleted)
        activity?.finish()
    }

    override fun isDefaultAnswerList(): Boolean {
        // Returns false until initRecycleView has created the adapter, so early callers get order
        // type 2 behaviour.
        if (!::mAdapter.isInitialized) {
            return false
        }
        return mAdapter.isDefaultAnswerList()
    }

    override fun loadQuestionAnswerCommentSuccess(position: Int) {
        mAdapter.notifyDataSetChanged()
        // Moves the footer spinner by the gap between the list's bottom edge and the footer's top
        // edge, so the footer sits right under the rows that grew.
        binding.refreshFooter.kernel?.moveSpinner(binding.recyclerView.bottom - binding.refreshFooter.top, false)
    }

    override fun showToast(message: String) {
        context?.showToast(message)
    }

    override fun onAnswerClick() {
        mMainViewModel.mDetailInfo.value?.also {
            QuestionInputActivity.openAnswer(requireActivity(), it.id, it.faq_info_type, it.title)
        }
    }

    override fun onForwardClick() {
        context?.also { c ->
            mMainViewModel.mDetailInfo.value?.also {
                MomentShareManager(c).showDialog(it) { bundle ->
                    when (MoreItemType.valueOf((bundle["data"] as MomentCallback).type)) {
                        MoreItemType.SHARE -> {
                            // A share is counted on SHARE for domestic builds and on MORE for
                            // overseas builds, so each build counts only one of the two options.
                            if (NBAppConfig.isDomestic) {
                                mPresenter.countShareOperation("")
                            }
                        }
                        MoreItemType.MORE -> {
                            if (NBAppConfig.isOverseas) {
                                mPresenter.countShareOperation("")
                            }
                        }
                        MoreItemType.DELETE -> {
                            // deleteQuestionAndFinish suspends, so it runs in the lifecycle scope and is
                            // cancelled if the fragment is destroyed.
                            lifecycleScope.launch {
                                deleteQuestionAndFinish(it)
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    override fun onQuestionShareSuccess() {
        mMainViewModel.mDetailInfo.value?.also {
            // Bumps the stored share count and pushes it into the bottom bar binding;
            // invalidateAll forces the layout to rebind.
            it.share_num = it.share_num.numIncrease()
            binding.bottomData?.forwardText = it.share_num
            binding.invalidateAll()
        }
    }

    /**
     * Clicks come from the layout binding via handler; any view that is not a PraiseView is
     * ignored.
     */
    override fun onPraiseClick(view: View) {
        (view as? PraiseView)?.also {
            lifecycleScope.launch {
                mPraiseFlow.emit(it)
            }
        }
    }

    private fun handlePraiseClick() {
        lifecycleScope.launch {
            // Taps pass through debounceFirst with a 2000 ms window before any request is made.
            // Collection runs on the main thread; the requests themselves run on Dispatchers.IO.
            mPraiseFlow.debounceFirst(2000L).collect {
                // Taps that arrive before the question has loaded are dropped.
                val questionBean = mMainViewModel.mDetailInfo.value ?: return@collect
                // Whether to praise or unpraise is decided by the question's current is_praise,
                // read at collection time after debouncing.
                if (questionBean.is_praise) {
                    unPraise(it, questionBean)
                } else {
                    praise(it, questionBean)
                }
            }
        }
    }

    internal suspend fun praise(praiseView: PraiseView, question: SearchQuestionBean) {
        // Nothing changes on failure: errors go to handleError and collect is never reached, so
        // the local count and flag stay as they were.
        CreationRepository.questionPraise(question.id, question.faq_info_type)
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    handleError(context, e)
                }.collect {
                    binding.plusAnime.play()
                    // State and count are updated inside the praise callback, after the plus
                    // animation has started, and the header is synced last.
                    praiseView.praise {
                        question.is_praise = true
                        question.support_num = question.support_num.numIncrease()
                        binding.bottomData?.also { bottomData ->
                            bottomData.likesText = question.support_num
                            bottomData.isPraised = true
                        }
                        binding.invalidateAll()
                        updateHeaderPraise(true)
                    }
                }
    }

    internal suspend fun unPraise(praiseView: PraiseView, question: SearchQuestionBean) {
        CreationRepository.questionUnPraise(question.id, question.faq_info_type)
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    handleError(context, e)
                }.collect {
                    // Unlike praise, the view is reset and the count decremented right away, with
                    // no callback.
                    praiseView.cancelPraise()
                    question.is_praise = false
                    question.support_num = question.support_num.numDecrease()
                    binding.bottomData?.also { bottomData ->
                        bottomData.likesText = question.support_num
                        bottomData.isPraised = false
                    }
                    binding.invalidateAll()
                    updateHeaderPraise(false)
                }
    }

    /**
     * Only works if the header row at position 0 is attached; when it has scrolled off, nothing is
     * updated and the header shows the new state when it next binds.
     */
    private fun updateHeaderPraise(isPraised: Boolean) {
        (binding.recyclerView.findViewHolderForAdapterPosition(0) as? QuestionHolder.QuestionDetailHeader)
                ?.also {
                    it.updatePraise(isPraised)
                }
    }

    /**
     * The count shown comes from the view model question, so the header must update support_num
     * before it calls back.
     */
    private fun updateBottomPraise(isPraised: Boolean) {
        mMainViewModel.mDetailInfo.value?.also { question ->
            binding.bottomData?.also { bottomData ->
                bottomData.likesText = question.support_num
                bottomData.isPraised = isPraised
            }
            binding.invalidateAll()
        }
    }

    /**
     * answerPosition indexes the list for the current sort order; the new comment goes first and
     * total rises by one, for example "3" to "4".
     */
    private fun addAnswerCommentUpdate(isDefault: Boolean, event: QuestionUpdateAnswerReplyEvent) {
        showToast(getString(R.string.comment_success))
        val list = if (isDefault) {
            mMainViewModel.mDetailAnswer.value
        } else {
            mMainViewModel.mDetailAnswerNew.value
        }
        val syncList = if (isDefault) {
            mMainViewModel.mDetailAnswerNew.value
        } else {
            mMainViewModel.mDetailAnswer.value
        }
        val answer = list?.get(event.answerPosition)
        if (answer != null) {
            if (answer.comments == null) {
                answer.comments = arrayListOf()
            }
            answer.comments!!.add(0, event.comment)
            answer.total = (answer.total.toInt() + 1).toString()
            mAdapter.notifyDataSetChanged()
            binding.refreshFooter.kernel?.moveSpinner(binding.recyclerView.bottom - binding.refreshFooter.top, false)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // keep the same answer in the other sort order in step
            val source = (if (isDefault) mMainViewModel.mDetailAnswer.value else mMainViewModel.mDetailAnswerNew.value)
                    ?.getOrNull(event.answerPosition) ?: return@launch
            val target = syncList?.firstOrNull { it.id == source.id } ?: return@launch
            // When both lists hold the same object, the comment was already added above and adding
            // it again would show it twice.
            if (target !== source) {
                if (target.comments == null) {
                    target.comments = arrayListOf()
                }
                target.comments!!.add(0, event.comment)
                target.total = (target.total.toInt() + 1).toString()
            }
        }
    }

    private fun deleteAnswerUpdate(isDefault: Boolean, event: QuestionShareClickEvent) {
        mMainViewModel.mDetailInfo.value?.also {
            // num holds the question's answer count and goes down by one for the removed answer.
            it.num = it.num.numDecrease()
        }
        // The adapter's list is mutated in place, and the answer is then removed from both cached
        // lists so that switching sort order does not bring it back.
        val list = mAdapter.list as MutableList<QuestionAnswerBean>
        val find = list.find { bean ->
            bean.id == event.answerBean.id
        }
        if (find != null) {
            list.remove(find)
            mAdapter.notifyDataSetChanged()
        }
        mMainViewModel.mDetailAnswer.value?.removeAll { bean -> bean.id == event.answerBean.id }
        mMainViewModel.mDetailAnswerNew.value?.removeAll { bean -> bean.id == event.answerBean.id }
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    override fun loadQuestionSuccess() {
        // The presenter can call back after the fragment is detached; without a context the views
        // are not touched.
        if (context == null) return
        if (binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.finishRefresh()
        }
        mMainViewModel.mDetailInfo.value?.also {
            binding.clAnswer.visibility = View.VISIBLE
            // The bottom bar starts with blank texts and is then filled with the share and praise
            // counts. Setting handler routes the layout's click bindings back to this fragment.
            binding.bottomData = QuestionDetailBottomData("", "", it.is_praise).also { data ->
                data.forwardText = it.share_num
                data.likesText = it.support_num
            }
            binding.handler = this@QuestionDetailFragment
            binding.executePendingBindings()
        }
        binding.emptyView.state = EmptyView.CONTENT
        binding.layoutNetworkError!!.root.visibility = View.GONE
        val answerList = mMainViewModel.mDetailAnswer
        // The first page of order type 1 is expected to be in mDetailAnswer already; it is
        // replaced by an empty list if not, so the !! calls below cannot fail.
        if (answerList.value == null) {
            answerList.value = arrayListOf()
        }
        mAdapter.setQuestion(mMainViewModel.mDetailInfo.value!!)
        mAdapter.setAnswerList(answerList.value!!)
        mAdapter.notifyDataSetChanged()

        // Pages hold 20 answers, so a shorter first page marks the default list as finished; for
        // example 13 answers set mDetailAnswerOver and show the no-more-data footer.
        if (answerList.value!!.size < 20) {
            mMainViewModel.mDetailAnswerOver.value = true
            setNoMoreData(mMainViewModel.mDetailAnswerOver.value!!)
        }
    }

    /**
     * The footer is 140 dp when there is nothing more to load, to leave room for the no-more-data
     * text, and 60 dp otherwise.
     */
    private fun setNoMoreData(none: Boolean) {
        binding.swipeRefresh.let {
            it.setFooterHeightPx(if (none) DisplayUtils.dp2px(140F).toInt() else DisplayUtils.dp2px(60F).toInt())
            it.setNoMoreData(none)
        }
    }

    private fun initBottomInput() {
        // Empty click and cleared touch listeners keep taps on the reply bar from falling through
        // to the list behind it.
        binding.clBottomInputInner.setOnClickListener {}
        binding.tvReplyAnswer.setOnTouchListener(null)
        binding.tvReplyAnswer.setOnClickListener {
            val content = binding.etReplyAnswer.text.toString().trim()
            // Blank text and no network both stop the send; the field is cleared only after the
            // presenter has been given the text.
            if (content.isEmpty()) return@setOnClickListener
            if (!checkNetwork()) return@setOnClickListener

            hideSoftInput(requireActivity())
            mPresenter.addAnswerComment(content)
            binding.etReplyAnswer.setText("")
        }
        binding.clBottomInputInner.setOnTouchListener(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without edge-to-edge support, the keyboard listener hides the reply bar when the
        // keyboard closes; with it, onWindowInsetsChanged does the same.
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            SoftKeyBoardListener.setListener(requireActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {}

                override fun keyBoardHide() {
                    binding.clBottomInput.visibility = View.GONE
                }

            })
        }
    }

    private fun handleSwipeRefresh() {
        binding.swipeRefresh.apply {
            setEnableRefresh(true)
            // The no-more-data text gets 10 dp of top padding and 70 dp of bottom padding inside
            // the footer.
            binding.refreshFooter.mBinding.tvNoMoreData.setPadding(0, DisplayUtils.dp2px(10F).toInt(), 0, DisplayUtils.dp2px(70F).toInt())
            setEnableFooterFollowWhenNoMoreData(true)
            setEnableOverScrollBounce(false)
            setOnRefreshListener {
                mPresenter.refresh()
            }
            setOnLoadMoreListener {
                // Load more fetches the next page of the sort order currently shown: 1 for
                // default, 2 for newest.
                mPresenter.loadQuestionAnswer(if (isDefaultAnswerList()) 1 else 2)
            }
        }
    }

    override fun loadQuestionError() {
        if (binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.finishRefresh()
        }
        binding.emptyView.state = EmptyView.ERROR
        // The empty view is hidden and the network error layout shown instead; its reload button
        // calls loadQuestionData again.
        binding.emptyView.visibility = View.GONE
        binding.layoutNetworkError!!.root.visibility = View.VISIBLE
    }

    override fun getTitleViewId(): Int = 0

    override fun immersionBarEnabled(): Boolean = true

    override fun getViewModel(): QuestionDetailViewModel = mMainViewModel

    /**
     * reset must be non-null here. With reset the list is replaced; otherwise the page is
     * appended. The adapter is only refreshed when this order is on screen, but the footer flag is
     * always applied and load-more always finishes.
     */
    override fun loadQuestionAnswerSuccess(orderType: Int, list: ArrayList<QuestionAnswerBean>, reset: Boolean?) {
        if (orderType == 1) {
            // A page under 20 items means the end; for example a page of 7 sets mDetailAnswerOver
            // to true.
            if (list.size < 20) {
                mMainViewModel.mDetailAnswerOver.value = true
            }
            val answerList = mMainViewModel.mDetailAnswer
            if (reset!!) {
                answerList.value = list
            } else {
                if (answerList.value == null) {
                    answerList.value = arrayListOf()
                }
                answerList.value!!.addAll(list)
            }
            if (isDefaultAnswerList()) {
                mAdapter.setAnswerList(mMainViewModel.mDetailAnswer.value!!)
                mAdapter.notifyDataSetChanged()
            }
            setNoMoreData(mMainViewModel.mDetailAnswerOver.value!!)
        } else {
            if (list.size < 20) {
                mMainViewModel.mDetailAnswerNewOver.value = true
            }
            val answerListNew = mMainViewModel.mDetailAnswerNew
            if (reset!!) {
                answerListNew.value = list
            } else {
                if (answerListNew.value == null) {
                    answerListNew.value = arrayListOf()
                }
                answerListNew.value!!.addAll(list)
            }
            if (!isDefaultAnswerList()) {
                mAdapter.setAnswerList(mMainViewModel.mDetailAnswerNew.value!!)
                mAdapter.notifyDataSetChanged()
            }
            setNoMoreData(mMainViewModel.mDetailAnswerNewOver.value!!)
        }
        binding.swipeRefresh.finishLoadMore()
    }

    override fun loadQuestionAnswerError() {
        binding.swipeRefresh.finishLoadMore()
    }

    override fun onWindowInsetsChanged(insets: WindowInsetsCompat): WindowInsetsCompat {
        // Padding lifts the bar by the keyboard height minus the navigation bar, for example 900 −
        // 120 = 780 px.
        if (insets.isVisible(Type.ime())) {
            // lift the input bar above the keyboard, minus the navigation bar already accounted for
            val ime = insets.getInsets(Type.ime())
            val navigation = insets.getInsets(Type.navigationBars())
            binding.clBottomInput.setPadding(0, 0, 0, ime.bottom - navigation.bottom)
        } else {
            // When the keyboard closes, the reply bar is hidden and its padding cleared, so it
            // starts at zero the next time it opens.
            binding.clBottomInput.visibility = View.GONE
            binding.clBottomInput.setPadding(0, 0, 0, 0)
        }
        return insets
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful answer post is handled; any other result code or request code is
        // ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            QuestionDetailActivity.REQUEST_CODE_ANSWER -> {
                // After a new answer, the newest list (order type 2) is reloaded and the header
                // switches to the newest tab, so the new answer appears.
                mPresenter.loadQuestionAnswer(2, true, true)
                (binding.recyclerView.findViewHolderForAdapterPosition(0) as? QuestionHolder.QuestionDetailHeader)
                        ?.also {
                            it.switchToNewest()
                        }
                mMainViewModel.mDetailInfo.value?.also {
                    // num is a string; if it does not parse, the exception is swallowed and the
                    // count stays as it was, but the header is still refreshed.
                    try {
                        it.num = (it.num.toInt() + 1).toString()
                    } catch (e: Exception) {
                    }
                    mAdapter.updateHeaderView()
                }
                // Position 0 is the question header, so 1 scrolls to the first answer.
                binding.recyclerView.scrollToPosition(1)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        // The presenter is only created in initView, so it is not called if the fragment is
        // destroyed before that.
        if (::mPresenter.isInitialized) {
            mPresenter.onDestroy()
        }
        super.onDestroy()
    }
}
