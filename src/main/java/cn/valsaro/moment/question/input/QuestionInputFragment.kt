/*
 * Drives the screen for writing a question or an answer: a title, a body with "@" mentions of
 * friends, a grid of up to nine pictures or one video, and a vehicle category. Everything entered
 * is kept in a QuestionInputBean held by the activity-scoped view model and reached through
 * checkViewModel, which creates the bean on first use. Results from the album, preview, vehicle
 * and friend pages arrive in onActivityResult and update both the bean and the media adapter's
 * list. The presenter does uploads, recommendations and category loading and reports back through
 * the View methods. Mentions are tracked as offsets in contentText.index plus strings in
 * highlightUsers, and both are rebuilt after every body edit; a dirty question draft can be saved
 * to shared preferences on back and is restored on the next open.
 */
package cn.valsaro.moment.question.input

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Range
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.forEach
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.base.isNotValid
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.commonlibs.util.NBViewUtils
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMomentQuestionInputBinding
import cn.valsaro.moment.databinding.ItemMomentQuestionInputMediaBinding
import cn.valsaro.moment.question.MomentContractsActivity
import cn.valsaro.moment.question.QuestionDetailActivity
import cn.valsaro.moment.question.QuestionInputActivity
import cn.valsaro.moment.question.VehicleChooseActivity
import cn.valsaro.moment.question.bean.QuestionInputBean
import cn.valsaro.moment.question.bean.QuestionInputContentText
import cn.valsaro.moment.question.bean.QuestionMedia
import cn.valsaro.moment.question.bean.QuestionPublish
import cn.valsaro.moment.question.event.QuestionAnswerTextSelectionChange
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.SoftKeyBoardListener
import cn.valsaro.moment.question.holder.QuestionHolder.InputMediaHolder
import cn.valsaro.moment.question.viewmodel.QuestionInputViewModel
import cn.valsaro.moment.question.widget.VehicleCategoryBean
import cn.valsaro.moment.search.AssociateAdapter
import cn.valsaro.moment.search.bean.SearchCorrelation
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.util.SPHelper
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.isNetworkAvailable

import com.alibaba.android.arouter.launcher.ARouter
import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.valsaro.lib.dialog.NbAlertDialog
import com.wkq.dragrecycle.DragItemCallback

import kotlinx.coroutines.launch

/**
 * Acts as the presenter's View and as the drag listener for the media grid, so finished drags are
 * reported to onDragEnd.
 */
class QuestionInputFragment : BaseFragment<FragmentMomentQuestionInputBinding>(),
    QuestionInputContract.View, DragItemCallback.ItemDragListener{

    /**
     * Scoped to the host activity, so the input type, draft bean and vehicle category list are
     * shared with the activity and outlive this fragment's view.
     */
    private val mMainViewModel: QuestionInputViewModel by activityViewModels()
    /**
     * Assigned in initView; reading it before then throws because it is lateinit.
     */
    private lateinit var mPresenter: QuestionInputContract.Presenter
    /**
     * Passed to QuestionMediaAdapter in initMedia, so the adapter's list is this same object, and
     * onActivityResult edits it directly before notifying. An entry of type 0 with an empty path
     * is the add button, kept at the end.
     */
    private val mMediaList = ArrayList<QuestionMedia>()
    /**
     * Holds the helper that attaches drag support to the media grid.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun getContentViewId(): Int {
        return R.layout.fragment_moment_question_input
    }

    override fun immersionBarEnabled(): Boolean = true

    override fun getTitleViewId(): Int {
        return 0
    }

    /**
     * The publish view's selected state serves as its enabled flag; setPublishBtnEnable is the
     * only place in this class that writes it.
     */
    private fun isPublishBtnEnable(): Boolean = binding.tvPublish.isSelected

    override fun initView() {
        // Defaults to asking when the argument or the arguments bundle is missing; this must run
        // before initViewData and the watchers read mInputType.
        mMainViewModel.mInputType.value = arguments?.getInt("qa_input_type", QuestionInputActivity.TYPE_INPUT_ASK) ?: QuestionInputActivity.TYPE_INPUT_ASK
        mPresenter = QuestionInputPresenter(this)
        // Order matters: initViewData may load a cached draft into the bean, and initMedia builds
        // the grid from that bean's type, img and video.
        initViewData()
        binding.imgBack.setOnClickListener {
            if (onBackPressed().not()) {
                requireActivity().finish()
            }
        }
        // The watchers are attached after initViewData sets any restored text, so restoring does
        // not fire them.
        binding.etTitle.addTextChangedListener(questionTextWatcher)
        binding.etContent.addTextChangedListener(questionContentTextWatcher)
        // Consumes taps so they do not reach views beneath it.
        binding.emptyView.setOnClickListener {
            // do nothing
        }
        initMedia()
        binding.clVehicleSelected.setOnClickListener {
            if (isNetworkAvailable(context).not()) {
                context?.showToast(R.string.network_unavailable)
                return@setOnClickListener
            }
            // With a loaded category list the chooser opens at once with the current choice;
            // otherwise it opens from a one-shot observer when the presenter's load posts a value.
            val categoryList = mMainViewModel.mVehicleCategoryList.value
            if (!categoryList.isNullOrEmpty()) {
                VehicleChooseActivity.open(requireActivity(), categoryList, checkViewModel().vehicleType)
            } else {
                // Removing earlier observers first keeps repeated taps from stacking openers, and
                // the observer removes itself so each load opens one chooser.
                mMainViewModel.mVehicleCategoryList.removeObservers(this)
                mMainViewModel.mVehicleCategoryList.observe(this) {
                    mMainViewModel.mVehicleCategoryList.removeObservers(this)
                    VehicleChooseActivity.open(requireActivity(), it)
                }
                mPresenter.loadVehicleCategory()
            }
        }
        // Both mention buttons share this opener for the contacts page.
        val contract = {
            MomentContractsActivity.open(requireActivity())
        }
        binding.tvAtFriend1.setOnClickListener { contract() }
        binding.tvAtFriend.setOnClickListener { contract() }

        // Tapping the suggestion panel or the cover below it hides both.
        binding.clQuestionRecommend.setOnClickListener { changeQuestionRecommend(View.GONE) }
        binding.vBottomCover.setOnClickListener { changeQuestionRecommend(View.GONE) }

        binding.tvPublish.safeClick {
            // Publishing needs the selected publish view, a passing checkSubmit and then a passing
            // network check; because of && short-circuiting, checkSubmit's toasts appear even when
            // offline.
            if (isPublishBtnEnable().not()) return@safeClick
            if (checkSubmit() && checkNetwork()) {
                context?.let { mPresenter.uploadMediaFile(it) }
            }
        }

        // Collects the shared event flow in the lifecycle scope; events that arrive while the
        // fragment is not resumed are dropped.
        lifecycleScope.launch {
            QuestionEventFlow.collect {
                if (lifecycle.currentState != Lifecycle.State.RESUMED) return@collect
                if(it is QuestionAnswerTextSelectionChange) {
                    val editText = binding.etContent
                    if (checkViewModel().users.isNullOrEmpty()) {
                        return@collect
                    }
                    if (it.editText != editText) {
                        return@collect
                    }
                    // A collapsed caret only needs moving out of a mention; a real selection is
                    // widened instead.
                    if (it.start == it.end) {
                        adjustPosIfNeed(it.start)
                        return@collect
                    }
                    val contentText = checkViewModel().contentText
                    var start = it.start
                    var end = it.end
                    // widen the selection so that highlighted "@nickname" blocks stay whole
                    for(index in 0 until contentText!!.index.size()) {
                        // index maps a mention's start offset to its inclusive end offset.
                        // Example: for a mention stored as 4 to 10 and a selection 6 to 12, 6 lies
                        // strictly between 4 and 11 so start becomes 4, while 12 does not, so the
                        // selection becomes 4 to 12.
                        if (it.start > contentText.index.keyAt(index)
                            && it.start < contentText.index.valueAt(index) + 1) {
                            start = contentText.index.keyAt(index)
                        }
                        if (it.end > contentText.index.keyAt(index)
                            && it.end < contentText.index.valueAt(index) + 1) {
                            end = contentText.index.valueAt(index) + 1
                        }
                    }
                    editText.setSelection(start, end)
                }
            }
        }
    }

    /**
     * Moves a caret that sits inside a mention to just past its last character. Example: a mention
     * stored as 4 to 10 gives Range(5, 10), so a caret anywhere from 5 to 10 jumps to 11, while a
     * caret at 4 stays before the "@".
     */
    private fun adjustPosIfNeed(pos: Int) {
        val contentText = checkViewModel().contentText
        contentText?.index?.let {
            for(i in 0 until it.size() step 1) {
                val range = Range(it.keyAt(i) + 1, it.valueAt(i))
                if (range.contains(pos)) {
                    binding.etContent.setSelection(it.valueAt(i) + 1)
                }
            }
        }
    }

    /**
     * Answers take their title, id and info type from the arguments and get a read-only title;
     * questions restore a saved draft, if any, into the bean and then into the views.
     */
    private fun initViewData() {
        // input type 2: answering an existing question
        if (mMainViewModel.mInputType.value == QuestionInputActivity.TYPE_INPUT_ANSWER) {
            binding.tvTitle.setText(R.string.moment_question_input_title_answer)
            binding.clVehicleSelected.visibility = View.GONE
            val tvSubTitle = binding.etTitle
            checkViewModel().title = arguments?.getString("qa_ask_title", "")
            // Without a key listener the title cannot be typed into, and turning off long click
            // removes the long-press menu.
            tvSubTitle.keyListener = null
            tvSubTitle.maxLines = ANSWER_TITLE_MAX_LINES
            tvSubTitle.setText(checkViewModel().title)
            tvSubTitle.isLongClickable = false
            checkViewModel().faqId = arguments?.getString("qa_id", "")
            // Bundle.getInt returns 0 for a missing key, so the elvis only applies when arguments
            // is null.
            checkViewModel().faqInfoType = arguments?.getInt("qa_info_type") ?: 0
            binding.etContent.setHint(R.string.moment_question_answer_content_hint)
            return
        }
        // Without a cached draft the bean keeps whatever the view model already holds.
        if (!SPHelper.containsKey("KEY_QUESTION_ASK_CACHE")) return
        // Replaces the whole bean with the JSON written by the save button in onBackPressed.
        mMainViewModel.mInputData.value = Gson().fromJson(SPHelper.getString("KEY_QUESTION_ASK_CACHE"), object: TypeToken<QuestionInputBean>(){ }.type)
        if (!TextUtils.isEmpty(checkViewModel().title)) {
            binding.etTitle.setText(checkViewModel().title)
            // A restored non-empty title enables publishing here, because the title watcher is not
            // attached yet.
            setPublishBtnEnable(true)
        }
        val inputText = checkViewModel().contentText
        if (inputText != null && !TextUtils.isEmpty(inputText.text)) {
            val et = binding.etContent
            et.setText(inputText.text)
            // Each saved mention is recoloured and its text stored in highlightUsers so later
            // edits can find it again; the stored end is inclusive, hence end + 1.
            for (i in 0 until inputText.index.size()) {
                val start = inputText.index.keyAt(i)
                val end = inputText.index.valueAt(i)
                highlightUsers.put(start, et.text.subSequence(start, end + 1).toString())
                et.text.setSpan(
                    ForegroundColorSpan(Color.parseColor(mFriendFontcolor)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Hiding the star marks a vehicle as chosen; checkSubmit reads this star's visibility.
        if (checkViewModel().vehicleType != null) {
            binding.tvVehicleChoose.text = checkViewModel().vehicleType!!.categoryName
            binding.tvVehicleChooseStar.visibility = View.GONE
        }
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    /**
     * The activity is checked before posting and again inside the posted block, since it may have
     * become invalid in between.
     */
    override fun publishError(msg: String) {
        activity?.run {
            if (this.isNotValid()) return
            runOnUiThread {
                if (activity?.isNotValid() == true) return@runOnUiThread
                context?.showToast(msg)
                dismissLoadingDialog()
            }
        }
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onReqeustComplete() {
        dismissLoadingDialog()
    }

    /**
     * A new question opens its detail page; an answer returns RESULT_OK with an empty intent to
     * the caller.
     */
    override fun publishOK(bean: QuestionPublish) {
        if (mMainViewModel.mInputType.value == QuestionInputActivity.TYPE_INPUT_ASK) {
            QuestionDetailActivity.open(requireContext(), bean.id, 1)
            requireActivity().finish()
        } else {
            val requireActivity = requireActivity()
            val intent = Intent().apply {
            }
            requireActivity.setResult(Activity.RESULT_OK, intent)
            requireActivity.finish()
        }
    }

    /**
     * An empty list hides the suggestion panel; otherwise the panel is shown and its list is sized
     * to three item heights.
     */
    override fun loadRecommendQuestionSuccess(content: String, list: List<SearchCorrelation>) {
        if (list.isEmpty()) {
            changeQuestionRecommend(View.GONE)
            return
        }
        changeQuestionRecommend(View.VISIBLE)
        val recyclerView = binding.hrvQuestionRecommend
        val dimensionPixelOffset =
            recyclerView.resources.getDimensionPixelOffset(R.dimen.recommend_question_item_height)
        recyclerView.layoutParams = (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = dimensionPixelOffset * 3
        }
        // The adapter and layout manager are built once; later calls only replace the matched text
        // and the list.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = object: AssociateAdapter() {
                override fun onItemViewHolderCreated(viewHolder: NbBaseViewHolder, viewType: Int) {
                    super.onItemViewHolderCreated(viewHolder, viewType)
                    viewHolder.itemView.layoutParams.height = dimensionPixelOffset
                }

                override fun onBindViewHolder(holder: NbBaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                }
            }.apply {
                // Tapping a suggestion opens that question and hides the panel.
                setOnItemClickListener { adapter, _, viewPosition ->
                    val item = adapter.data[viewPosition] as SearchCorrelation
                    QuestionDetailActivity.open(recyclerView.context, item.id, item.type)
                    changeQuestionRecommend(View.GONE)
                }
            }
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        (recyclerView.adapter as AssociateAdapter).setList(content, list.toMutableList())
    }

    override fun loadRecommendQuestionError() {
        changeQuestionRecommend(View.GONE)
    }

    /**
     * Without edge-to-edge support the keyboard listener shows and hides the bottom bar; otherwise
     * onWindowInsetsChanged does the same from IME insets.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (NbWindowInsetsHelper.isSupEdge2Edge().not()) {
            SoftKeyBoardListener.setListener(
                requireActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {
                        // An empty click listener makes the inner bar consume taps.
                        binding.clBottomInputInner.setOnClickListener { }
                        binding.clBottomInputInner.setOnTouchListener(null)
                        binding.tvAtFriend1.setOnTouchListener(null)
                        binding.clBottomInput.visibility = View.VISIBLE
                    }
                    override fun keyBoardHide() {
                        binding.clBottomInput.visibility = View.GONE
                    }
                })
        }
    }

    override fun onWindowInsetsChanged(insets: WindowInsetsCompat): WindowInsetsCompat {
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            binding.clBottomInputInner.setOnClickListener { }
            binding.clBottomInputInner.setOnTouchListener(null)
            binding.tvAtFriend1.setOnTouchListener(null)
            binding.clBottomInput.visibility = View.VISIBLE
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            val navigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The IME inset includes the navigation bar, so subtracting it puts the bar just above
            // the keyboard. Example: an IME bottom of 900 and a navigation bar of 120 give 780 px
            // of bottom padding.
            binding.clBottomInput.setPadding(0, 0, 0, ime.bottom - navigationBar.bottom)
        } else {
            binding.clBottomInput.visibility = View.GONE
            binding.clBottomInput.setPadding(0, 0, 0, 0)
        }
        return insets
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored; each branch below updates the bean and marks
        // the draft for saving where its content changed.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // media picked from the album
            QuestionInputActivity.REQUEST_CODE_ALBUM -> {
                val extraFiles =
                    data?.getStringArrayExtra("extra_files") ?: (data?.getStringExtra("extra_url")?.let {
                        arrayOf("file://$it")
                    } ?: emptyArray())
                if (extraFiles.isEmpty()) return
                val viewModel = checkViewModel()
                when (viewModel.type) {
                    // no media yet: either a video ("video||cover") or pictures
                    0 -> {
                        // A "||" in the first entry marks a video, with the path before it and the
                        // cover after. Example: "a.mp4||a.jpg" sets video to a.mp4, adds a.jpg to
                        // img and sets type 2.
                        val videoPath = extraFiles[0].split("||")
                        if (videoPath.size > 1) {
                            if (viewModel.img == null) {
                                viewModel.img = ArrayList()
                            }
                            viewModel.img?.add(videoPath[1])
                            viewModel.video = videoPath[0]
                            viewModel.type = 2
                            // The grid becomes the single video tile, so only item 0 is notified.
                            mMediaList.clear()
                            mMediaList.add(QuestionMedia(viewModel.video!!, 2, viewModel.img!![0]))
                            binding.hrvPictureVideo.adapter!!.notifyItemChanged(0)
                        } else {
                            if (viewModel.img == null) {
                                viewModel.img = ArrayList()
                            }
                            extraFiles.forEach {
                                viewModel.img?.add(it)
                                // Each picture goes just before the add button, and past nine
                                // entries the last one is dropped. Example: eight pictures plus
                                // the button make nine; a ninth picture makes ten, so the button
                                // is removed.
                                mMediaList.add(mMediaList.size - 1, QuestionMedia(it, 1))
                                if (mMediaList.size > 9) {
                                    mMediaList.removeAt(mMediaList.lastIndex)
                                }
                            }
                            binding.hrvPictureVideo.adapter!!.notifyDataSetChanged()
                            viewModel.type = 1
                        }
                        checkViewModel().isNeedSave = true
                    }
                    // pictures already chosen
                    1 -> {
                        if (viewModel.img == null) {
                            viewModel.img = ArrayList()
                        }
                        extraFiles.forEach {
                            viewModel.img?.add(it)
                            mMediaList.add(mMediaList.size - 1, QuestionMedia(it, 1))
                            if (mMediaList.size > 9) {
                                mMediaList.removeAt(mMediaList.lastIndex)
                            }
                        }
                        binding.hrvPictureVideo.adapter!!.notifyDataSetChanged()
                    }
                }
            }
            // vehicle chosen
            QuestionInputActivity.REQUEST_CODE_VEHICLE -> {
                // The vehicle page returns its choice as a serializable extra.
                val result = data?.getSerializableExtra("result_vehicle_data")
                val vehicleType = result as VehicleCategoryBean.SubVehicleTypeBean
                checkViewModel().vehicleType = vehicleType
                binding.tvVehicleChoose.text = vehicleType.categoryName
                binding.tvVehicleChooseStar.visibility = View.GONE
                checkViewModel().isNeedSave = true
            }
            // friend chosen for "@"
            QuestionInputActivity.REQUEST_CODE_FRIEND -> {
                if (checkViewModel().users == null) {
                    checkViewModel().users = ArrayList()
                }
                val user = data?.getSerializableExtra("result_data_moment_contracts") as SearchUserBean
                // The insert is skipped when the body length plus "@" plus the nickname would
                // reach ANSWER_DESC_MAX_LINES characters. Example: 990 characters and a 9-letter
                // nickname give 1000, so nothing is inserted.
                if (binding.etContent.text.length + user.nickname.length + 1 >= ANSWER_DESC_MAX_LINES) return
                // Each friend may be mentioned once, checked with contains on the users list.
                if (checkViewModel().users?.contains(user) == true) {
                    context?.showToast(R.string.moment_friend_notice_only_once)
                    return
                }
                checkViewModel().users?.add(user)
                if (checkViewModel().contentText == null) {
                    checkViewModel().contentText = QuestionInputContentText("", SparseIntArray())
                }
                // Inserting at the caret fires questionContentTextWatcher, whose handleSpans
                // rebuilds the spans from highlightUsers before this mention's own span and
                // entries are added below.
                binding.etContent.text.insert(binding.etContent.selectionStart, "@${user.nickname} ")
                val firstIndex = binding.etContent.text.indexOf("@${user.nickname} ")
                // lastIndex is the offset of the trailing space. Example: "@Ann " found at 0 gives
                // 0 + 3 + 2 - 1 = 4; the span ends before 4, colouring "@Ann", and index stores 0
                // to 4.
                val lastIndex = firstIndex + user.nickname.length + 2 - 1
                binding.etContent.text.setSpan(
                    ForegroundColorSpan(Color.parseColor(mFriendFontcolor)), firstIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                highlightUsers.put(firstIndex, "@${user.nickname} ")
                checkViewModel().contentText?.index?.put(firstIndex, lastIndex)
                checkViewModel().isNeedSave = true
            }
            // video preview closed
            QuestionInputActivity.REQUEST_CODE_PREVIEW_VIDEO -> {
                data?.let { handlePreVideoResult(it) }
            }
            // picture preview closed
            QuestionInputActivity.REQUEST_CODE_PREVIEW_PICTURE -> {
                data?.let { handlePrePictureResult(it) }
            }
        }
    }

    private fun handlePreVideoResult(data: Intent) {
        // An empty file array from the preview means the video was removed there; a null array
        // leaves the grid unchanged.
        val extraFiles = data.getStringArrayExtra("extra_files")
        if (extraFiles != null && extraFiles.isEmpty()) {
            (binding.hrvPictureVideo.adapter as QuestionMediaAdapter).removeVideo()
        }
    }

    private fun handlePrePictureResult(data: Intent) {
        // The preview returns the remaining pictures in their new order; each URL is matched back
        // to its existing entry by path, then img and the grid are rebuilt in that order with the
        // add button appended.
        val urls = data.getStringArrayExtra("extra_files")
        if (urls != null) {
            val adapter = binding.hrvPictureVideo.adapter as QuestionMediaAdapter
            val orderDataList = ArrayList<QuestionMedia>(urls.size)
            urls.forEach { url ->
                val media = adapter.list.find { it.path == url }!!
                orderDataList.add(media)
            }
            checkViewModel().img?.clear()
            // An empty result resets the draft to having no media.
            if (orderDataList.isEmpty()) checkViewModel().type = 0
            orderDataList.forEach {
                checkViewModel().img?.add(it.path)
            }
            adapter.list.clear()
            orderDataList.add(QuestionMedia("", 0))
            adapter.list.addAll(orderDataList)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Warns near the title length limit and keeps the title, publish state, dirty flag and
     * suggestions in step with the text.
     */
    private val questionTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // start + after is where the replaced text would end. Example: replacing at 38 with 2
            // characters gives 40, which reaches ANSWER_TITLE_MAX_LENGTH and shows the tip.
            if (start + after >= ANSWER_TITLE_MAX_LENGTH) {
                context?.showToast(R.string.moment_question_title_max_tip)
            }
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // The trimmed title is stored; a blank title clears the field, the dirty flag and the
            // suggestions, while a non-blank one asks the presenter for suggestions using the
            // untrimmed text.
            val realInput = s.toString().trim()
            checkViewModel().title = realInput
            if (TextUtils.isEmpty(realInput)) {
                setPublishBtnEnable(false)
                // setQuestionText detaches this watcher, so the reset does not re-enter it.
                setQuestionText("")
                checkViewModel().isNeedSave = false
                changeQuestionRecommend(View.GONE)
            } else {
                setPublishBtnEnable(true)
                checkViewModel().isNeedSave = true
                mPresenter.getRecommendQuestion(s.toString())
            }
        }
    }
    private fun initMedia() {
        // Types: 0 has no media, 1 has pictures in img, and 2 has one video whose cover is img[0];
        // any other type throws.
        when (checkViewModel().type) {
            // no media: only the add button
            0 -> {
                mMediaList.add(QuestionMedia("", 0))
            }
            // pictures
            1 -> {
                checkViewModel().img!!.forEach {
                    mMediaList.add(QuestionMedia(it, 1))
                }
                // Nine pictures fill the grid, so the add button is left out.
                if (checkViewModel().img!!.size < 9) {
                    mMediaList.add(QuestionMedia("", 0))
                }
            }
            // video with its cover
            2 -> {
                mMediaList.add(QuestionMedia(checkViewModel().video!!, 2, checkViewModel().img!![0]))
            }
            else -> {
                throw IllegalArgumentException("please add type!")
            }
        }
        binding.hrvPictureVideo.layoutManager = GridLayoutManager(
            requireContext(),
            3
        )
        // Three columns share the screen width minus 63dp. Example: a 1080 px screen at density 3
        // gives (1080 - 189) / 3 = 297 px per item.
        val itemWidth = (DisplayUtils.getScreenWidth(binding.hrvPictureVideo.context) - DisplayUtils.dp2px(63f)
                .toInt()) / 3
        val adapter = QuestionMediaAdapter(mMediaList, null, itemWidth)
        binding.hrvPictureVideo.adapter = adapter

        // Finished drags are reported to onDragEnd.
        val callback = DragItemCallback(this@QuestionInputFragment)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(binding.hrvPictureVideo)
    }

    private fun setPublishBtnEnable(isEnable: Boolean) {
        binding.tvPublish.isSelected = isEnable
    }

    /**
     * Sets the title without firing questionTextWatcher and puts the caret at the end.
     */
    private fun setQuestionText(text: String) {
        val et = binding.etTitle
        et.removeTextChangedListener(questionTextWatcher)
        et.setText(text)
        et.setSelection(text.length)
        et.addTextChangedListener(questionTextWatcher)
    }

    /**
     * Handles body edits: a deletion while mentions exist may remove a whole mention, and every
     * edit stores the text and recolours all mentions.
     */
    private val questionContentTextWatcher = object: TextWatcher {
        // Length before the edit; a shorter result in onTextChanged marks a deletion.
        private var beforeCount = 0
        private var hasDeleted = false
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            hasDeleted = false
            beforeCount = s.toString().length
            // Uses the same tip toast as the title, shown when the edit would end at or past
            // ANSWER_DESC_MAX_LINES characters.
            if (start + after >= ANSWER_DESC_MAX_LINES) {
                context?.showToast(R.string.moment_question_title_max_tip)
            }
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val contentText = checkViewModel().contentText
            // Only deletions are handled here, and only while mentions exist.
            if (contentText == null || contentText.index.size() == 0) return
            if (beforeCount <= s.length) return // 非删除操作
            if (hasDeleted) return
            handleDelete()
            hasDeleted = true
        }
        override fun afterTextChanged(s: Editable) {
            setPublishBtnEnable(s.trim().isNotEmpty())
            val viewModel = checkViewModel()
            // A body of at most one character is trimmed, so a lone space is stored as empty;
            // longer text is stored unchanged.
            val sContent = if (s.length <= 1) s.trim().toString() else s.toString()
            // 记录输入文本
            if (viewModel.contentText == null) {
                viewModel.contentText = QuestionInputContentText(text = sContent, SparseIntArray())
            } else {
                viewModel.contentText!!.text = sContent
            }
            // Spans are rebuilt after the text is stored, so index matches the current text when
            // the mention check below reads it.
            handleSpans(s)
            // When mentions exist, content is set from the raw text once per edit and isNeedSave is
            // forced on. Otherwise isNeedSave follows whether content is empty.
            if (!viewModel.users.isNullOrEmpty() && viewModel.contentText!!.index.size() != 0) {
                viewModel.content = null
                for (iterator in viewModel.contentText!!.index.size() - 1 downTo 0) {
                    if (viewModel.content == null) {
                        viewModel.content = sContent
                        checkViewModel().isNeedSave = true
                    }
                    val startIndex = viewModel.contentText!!.index.keyAt(iterator)
                    val endIndex = viewModel.contentText!!.index.valueAt(iterator)
                }
            } else {
                viewModel.content = sContent
                checkViewModel().isNeedSave = !TextUtils.isEmpty(viewModel.content)
            }
        }

        // Collects the mentions whose start-to-end range contains the caret, then removes each
        // one's user, index entry, highlightUsers string and characters.
        private fun handleDelete() {
            val index = checkViewModel().contentText?.index ?: return
            if (index.size() == 0) return
            val position = binding.etContent.selectionStart // 删除操作之前的光标
            val editableText = binding.etContent.text
            val result = ArrayList<Int>()
            for (i in 0 until index.size()) {
                val start = index.keyAt(i)
                val end = index.valueAt(i)
                val range = Range(start, end)
                if (range.contains(position)) {
                    result.add(i)
                }
            }
            for (idx in result) {
                val startSpot = index.keyAt(idx)
                val endSpot = index.valueAt(idx)
                // Offsets beyond the current text or before zero are skipped.
                if (endSpot > editableText.length) continue
                if (startSpot < 0) continue
                // The block's "@nickname " string is read from the text as it was before this
                // edit, and the user whose mention string equals it is dropped from the mentions.
                val deletedText = checkViewModel().contentText?.text?.substring(startSpot, endSpot + 1) ?: continue
                val users = checkViewModel().users ?: continue
                val target = users.firstOrNull {
                    "@${it.nickname} " == deletedText
                }
                target?.let { users.remove(it) }
                index.removeAt(idx)
                for (k in highlightUsers.size() - 1 downTo 0) {
                    if (highlightUsers.valueAt(k) == deletedText) highlightUsers.removeAt(k)
                }
                // delete removes from startSpot up to, but not including, endSpot.
                editableText.delete(startSpot, endSpot)
            }
        }

        // Recolours from scratch: all ForegroundColorSpans are removed and index is cleared, then
        // each highlightUsers string is found with indexOf and re-added. Example: "@Ann " at
        // offset 7 gives index 7 to 11 and a span over 7 to 10.
        private fun handleSpans(s: Editable) {
            s.getSpans(0, s.length, ForegroundColorSpan::class.java).forEach {
                s.removeSpan(it)
            }
            checkViewModel().contentText?.index?.clear()
            highlightUsers.forEach { _, value ->
                val start = s.indexOf(value)
                if (start != -1) {
                    val end = start + value.length - 1
                    checkViewModel().contentText?.index?.put(start, end)
                    s.setSpan(
                        ForegroundColorSpan(Color.parseColor(mFriendFontcolor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    /**
     * Each key is the mention's offset when it was added and is not updated afterwards;
     * handleSpans and handleDelete match by value only.
     */
    private val highlightUsers = SparseArray<String>() // 存用于匹配的字符串

    /**
     * True when a question has a title, or when the body or vehicle is set; an answer's title
     * comes from the arguments, so it is not counted. Decides isNeedSave after media is removed.
     */
    private fun hasTypedInput(): Boolean {
        val bean = checkViewModel()
        return (mMainViewModel.mInputType.value != QuestionInputActivity.TYPE_INPUT_ANSWER && !TextUtils.isEmpty(bean.title)) ||
            !TextUtils.isEmpty(bean.content) || bean.vehicleType != null
    }

    /**
     * All draft reads go through here, so the bean is created with type 0 on first use and is
     * non-null afterwards.
     */
    private fun checkViewModel(): QuestionInputBean {
        if (mMainViewModel.mInputData.value == null) {
            mMainViewModel.mInputData.value = QuestionInputBean(0)
        }
        return mMainViewModel.mInputData.value!!
    }

    /**
     * While suggestions show, the scroll container consumes every touch, so it cannot scroll under
     * the panel.
     */
    private fun changeQuestionRecommend(visibility: Int) {
        if (visibility == View.VISIBLE) {
            binding.ncsContent.setOnTouchListener { _, _ ->
                true
            }
        } else {
            binding.ncsContent.setOnTouchListener(null)
        }
        NBViewUtils.setViewVisible(visibility, binding.clQuestionRecommend, binding.vBottomCover)
    }

    /**
     * Answers need a non-empty body; questions need a title of at least 5 characters and a chosen
     * vehicle, judged by the star being hidden.
     */
    private fun checkSubmit(): Boolean {
        if (mMainViewModel.mInputType.value == QuestionInputActivity.TYPE_INPUT_ANSWER) {
            val cntLen = binding.etContent.text.length
            if (cntLen == 0) {
                context?.showToast(R.string.moment_question_content_none_tip)
                return false
            }
            return true
        }
        if (binding.etTitle.text.length < 5) {
            context?.showToast(R.string.moment_question_title_min_tip)
            return false
        }
        return if (binding.tvVehicleChooseStar.visibility == View.VISIBLE) {
            context?.showToast(R.string.moment_question_vehicle_tip)
            false
        } else true
    }

    /**
     * Returns true when a dialog was shown, leaving the finish to its buttons, and false when
     * nothing is dirty so the caller finishes. Answers can only exit or cancel; questions can save
     * or discard the draft, both of which finish.
     */
    fun onBackPressed(): Boolean {
        if (checkViewModel().isNeedSave) {
            if (mMainViewModel.mInputType.value == QuestionInputActivity.TYPE_INPUT_ANSWER) {
                NbAlertDialog.Builder(requireContext())
                    .setMessage(R.string.dialog_editor_save_none_title)
                    .setPositiveButton(
                        R.string.exit
                    ) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        requireActivity().finish()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _: Int ->
                        dialog.dismiss()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }
            NbAlertDialog.Builder(requireContext())
                .setMessage(R.string.dialog_editor_save_title)
                .setPositiveButton(R.string.dialog_editor_save_positive) { dialog: DialogInterface, _: Int ->
                    SPHelper.putString(
                        "KEY_QUESTION_ASK_CACHE",
                        Gson().toJson(checkViewModel())
                    )
                    dialog.dismiss()
                    requireActivity().finish()
                }
                .setNegativeButton(R.string.dialog_editor_save_negative) { dialog, _: Int ->
                    SPHelper.remove("KEY_QUESTION_ASK_CACHE")
                    dialog.dismiss()
                    requireActivity().finish()
                }
                .setCancelable(false)
                .create()
                .show()
            return true
        }
        return false
    }

    override fun getViewModel(): QuestionInputViewModel {
        return mMainViewModel
    }

    /**
     * Moves the tile in the adapter list and the path in img by the same positions; out-of-range
     * positions are ignored.
     */
    override fun onDragEnd(fromPosition: Int, targetPosition: Int) {
        val adapter = binding.hrvPictureVideo.adapter as QuestionMediaAdapter
        if (targetPosition < 0 || targetPosition >= adapter.list.size || fromPosition < 0 || fromPosition >= adapter.list.size) return
        adapter.apply {
            list.add(targetPosition, list.removeAt(fromPosition))
            notifyItemMoved(fromPosition, targetPosition)
            checkViewModel().img?.add(targetPosition, checkViewModel().img!!.removeAt(fromPosition))
        }
    }

    /**
     * Grid adapter: video tiles open the video preview, picture tiles open the picture preview and
     * the add button opens the album picker, with results returning to onActivityResult.
     */
    inner class QuestionMediaAdapter(
        var list: MutableList<QuestionMedia>,
        val tag: String? = null,
        val itemWidth: Int = 0
    ): RecyclerView.Adapter<InputMediaHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InputMediaHolder {
            val inflater = LayoutInflater.from(parent.context)
            LogUtils.d("create view holder viewType : $viewType")
            val binding = ItemMomentQuestionInputMediaBinding.inflate(inflater)
            return InputMediaHolder(binding, itemWidth)
        }

        override fun onBindViewHolder(holder: InputMediaHolder, position: Int) {
            val item = list[position]
            holder.bind(item, tag)
            holder.itemView.setOnClickListener {
                when (item.type) {
                    // video
                    2 -> {
                        val ret = JsonArray().apply {
                            add(item.path)
                        }
                        openPreviewPage(ret, 0, QuestionInputActivity.REQUEST_CODE_PREVIEW_VIDEO)
                    }
                    // picture
                    1 -> {
                        val finalData = if (list.lastOrNull()?.type == 0) { // 排除末尾添加按钮
                            list.subList(0, list.size - 1)
                        } else list
                        val ret = JsonArray().apply {
                            finalData.forEach {
                                add(it.path)
                            }
                        }
                        // The tapped tile's position is the preview's start index.
                        openPreviewPage(ret, holder.bindingAdapterPosition, QuestionInputActivity.REQUEST_CODE_PREVIEW_PICTURE)
                    }
                    // add button
                    0 -> {
                        ARouter.getInstance().build("/album/album_activity")
                            .with(Bundle().apply {
                                // Once pictures are chosen only more pictures may be picked;
                                // otherwise a video is also allowed.
                                putSerializable("extra_select_type", if (checkViewModel().type == 1) {
                                    AlbumProvider.Companion.EMediaSelectType.MULTIPLE_IMAGES
                                } else {
                                    AlbumProvider.Companion.EMediaSelectType.IMAGE_AND_VIDEO
                                })
                                // Remaining slots, with the add button counted as one entry.
                                // Example: four pictures plus the button leave 10 - 5 = 5.
                                putInt("extra_select_count", 10 - list.size)
                                putBoolean("key_can_select_nothing", true)
                            }).navigation(requireActivity(), QuestionInputActivity.REQUEST_CODE_ALBUM)
                    }
                }
            }
            // The close icon removes that picture or the video.
            holder.binding.ivMediaClose.setOnClickListener {
                when (item.type) {
                    1 -> {
                        removePicture(listOf(holder.bindingAdapterPosition))
                    }
                    2 -> {
                        removeVideo()
                    }
                }
            }
        }

        override fun getItemCount() = list.size

        /**
         * Sends the preview page a JSON string with the urls, start index and a removable flag;
         * the result comes back under the given request code.
         */
        private fun openPreviewPage(urls: JsonArray, selectedIndex: Int, requestCode: Int) {
            val res = JsonObject().apply {
                add("urls", urls)
                add("index", JsonPrimitive(selectedIndex))
                add("removable", JsonPrimitive(true))
            }.toString()
            ARouter.getInstance().build("/album/album_view_res_activity")
                .withString("key_res", res)
                .navigation(activity, requestCode)
        }

        /**
         * Removes each given position from both img and list, in the order given.
         */
        fun removePicture(positionList: List<Int>) {
            positionList.forEach {
                checkViewModel().img?.removeAt(it)
                list.removeAt(it)
            }
            // When only the add button remains, the draft has no media, so saving depends on the
            // remaining input. A full list with no button gets the button back after a removal.
            if (list.lastOrNull()?.type == 0) {
                if (list.size == 1) {
                    checkViewModel().type = 0
                    checkViewModel().isNeedSave = hasTypedInput()
                }
            } else {
                list.add(QuestionMedia("", 0))
            }
            notifyDataSetChanged()
        }

        /**
         * Replaces the video tile with the add button and clears the video, its cover and the
         * media type.
         */
        fun removeVideo() {
            list.removeAt(0)
            list.add(QuestionMedia("", 0))
            checkViewModel().apply {
                video = null
                img?.clear()
                type = 0
                isNeedSave = hasTypedInput()
            }
            notifyDataSetChanged()
        }

        /**
         * Only real media can be dragged; the add button and out-of-range positions cannot.
         */
        fun canMove(position: Int): Boolean {
            return position in 0 until list.size && list[position].type != 0
        }
    }

    companion object {
        /**
         * Character limit for the body, checked by the content watcher and the mention insert.
         */
        private const val ANSWER_DESC_MAX_LINES = 1000
        private const val ANSWER_TITLE_MAX_LINES = 2
        /**
         * Title length at which the tip toast appears.
         */
        private const val ANSWER_TITLE_MAX_LENGTH = 40
    }
    val mFriendFontcolor = "#2E70FF" // 用户字体高亮
}
