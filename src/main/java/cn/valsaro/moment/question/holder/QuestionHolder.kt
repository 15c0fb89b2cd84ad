/*
 * Builds the view holders for a question detail list: a header for the question itself, answer
 * rows with pictures or video and a foldable comment list, comment rows with an action dialog,
 * picture and media thumbnails, an empty-answer placeholder, and a spacing decoration. Adapters
 * create a holder, set its dataPosition, viewType or isDefault as needed, and call bind with the
 * matching bean, which each holder casts without a check. Most taps are not handled here: the
 * holder emits an event in the activity's lifecycleScope. Praise, comment counts and fold flags
 * are written back into the bound beans, so a later rebind shows the changed state. The header
 * must be bound before updatePraise or updateHeaderView is called, because its bean is a lateinit
 * field.
 */
package cn.valsaro.moment.question.holder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonlibs.widget.RoundViewOutlineProvider
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.Image
import cn.valsaro.moment.data.bean.PostDynamic
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.databinding.DialogMomentQuestionComentOperateBinding
import cn.valsaro.moment.databinding.ItemMomentQuestionAnswerBinding
import cn.valsaro.moment.databinding.ItemMomentQuestionCommentBinding
import cn.valsaro.moment.databinding.ItemMomentQuestionInputMediaBinding
import cn.valsaro.moment.databinding.ItemMomentQuestionPictureBinding
import cn.valsaro.moment.databinding.LayoutMomentQuestionAnswerNoneBinding
import cn.valsaro.moment.databinding.LayoutMomentQuestionDetailHeaderBinding
import cn.valsaro.moment.manager.MomentManager
import cn.valsaro.moment.manager.MomentReportData
import cn.valsaro.moment.manager.OperationType
import cn.valsaro.moment.manager.TargetType
import cn.valsaro.moment.question.adapter.CommentAdapter
import cn.valsaro.moment.question.adapter.PictureAdapter
import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean
import cn.valsaro.moment.question.bean.QuestionMedia
import cn.valsaro.moment.question.event.QuestionAnswerReplyEvent
import cn.valsaro.moment.question.widget.QuestionAnswerDynamicExt
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.holder.processTextHttpUrl
import cn.valsaro.moment.translate.handleTranslate
import cn.valsaro.moment.util.debounceFirst
import cn.valsaro.moment.widget.map
import cn.valsaro.moment.widget.toPostFormatTime
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.hideSoftInput
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.lib.imageloder.ImageLoader
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Serves only as a namespace: every nested class is declared without inner, so none of them keeps
 * a reference to a QuestionHolder instance.
 */
class QuestionHolder {

    companion object {
        /**
         * PictureHolder compares viewType with TYPE_PICTURE_HORIZONTAL only, so any other value,
         * this one included, takes its taller size branch.
         */
        const val TYPE_PICTURE_VERTICAL = 1
        const val TYPE_PICTURE_HORIZONTAL = 2
        const val TYPE_QUESTION_ANSWER = 3

        /**
         * 评论回复数据类型
         */
        const val TYPE_ANSWER_COMMENT = 4
    }

    /**
     * Shared base for every holder here. The root view's context must be a ComponentActivity, or
     * construction throws ClassCastException. Subclasses use it for lifecycleScope, for strings
     * and for dialogs.
     */
    abstract class QuestionBaseHolder(mBinding: ViewBinding) : RecyclerView.ViewHolder(mBinding.root) {

        val context: ComponentActivity = mBinding.root.context as ComponentActivity

        /**
         * These three fields are set by the creating code, never by bind; CommentHolder passes
         * dataPosition on as answerPosition, and AnswerHolder hands dataPosition and isDefault to
         * its CommentAdapter once, when it creates the adapter.
         */
        var dataPosition: Int = 0
        var viewType: Int = 0
        var isDefault: Boolean = true

        init {
            // Replaces whatever layout params the inflated root had, so every item fills the
            // list's width and wraps its content in height.
            mBinding.root.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        /**
         * info must be the bean type the subclass casts it to, or bind throws ClassCastException;
         * only CommentHolder reads tag, and there it must be a non-null integer string.
         */
        abstract fun bind(info: Any, tag: String?)
    }

    /**
     * Square media thumbnail with a close icon and, for videos, a play icon; itemWidth is both the
     * square's side and the decode size passed to Glide.
     */
    class InputMediaHolder(
        var binding: ItemMomentQuestionInputMediaBinding,
        private var itemWidth: Int = 0
    ) : QuestionBaseHolder(binding) {

        init {
            // With no width given, the side falls back to 105 dp but is used only as Glide's
            // override size, and the XML layout size stays in place; a width above zero also
            // resizes the image view to a square of that side.
            if (itemWidth == 0) {
                itemWidth = DisplayUtils.dp2px(105f).toInt()
            } else {
                val layoutParams = binding.ivImg.layoutParams
                layoutParams.width = itemWidth
                layoutParams.height = layoutParams.width
            }
        }

        override fun bind(info: Any, tag: String?) {
            // type 0 clears the image and hides both icons, type 1 loads path, and type 2 loads
            // the video frame and shows the play icon; any other value changes nothing, so the
            // views keep what an earlier bind set.
            val questionMedia = info as QuestionMedia
            val ivImg = binding.ivImg
            // Rounds the thumbnail corners by 5 dp; the outline only clips the image because
            // clipToOutline is turned on.
            ivImg.outlineProvider = RoundViewOutlineProvider(DisplayUtils.dp2px(5f).toInt())
            ivImg.clipToOutline = true
            when (questionMedia.type) {
                0 -> {
                    binding.ivVideoPlay.visibility = View.GONE
                    binding.ivMediaClose.visibility = View.GONE
                    binding.ivImg.setImageDrawable(null)
                }
                2 -> {
                    binding.ivMediaClose.visibility = View.VISIBLE
                    binding.ivVideoPlay.visibility = View.VISIBLE
                    // Glide is tied to the activity here, so the load follows that activity's
                    // lifecycle; frame is parsed as a Uri and decoded to an itemWidth by itemWidth
                    // center-cropped bitmap.
                    Glide.with(context as Activity)
                        .load(Uri.parse(questionMedia.frame))
                        .centerCrop()
                        .override(itemWidth, itemWidth)
                        .into(binding.ivImg)
                }
                1 -> {
                    binding.ivMediaClose.visibility = View.VISIBLE
                    binding.ivVideoPlay.visibility = View.GONE
                    Glide.with(context as Activity)
                        .load(Uri.parse(questionMedia.path))
                        .centerCrop()
                        .override(itemWidth, itemWidth)
                        .into(binding.ivImg)
                }
            }
        }
    }

    /**
     * Full-width single picture; isComment must be set before bind because it selects the side
     * margin and the height factors.
     */
    class PictureHolder(var binding: ItemMomentQuestionPictureBinding) : QuestionBaseHolder(binding) {

        var isComment = false

        override fun bind(info: Any, tag: String?) {
            val image = info as Image
            val ivImg = binding.ivImg
            // Worked example for a 1080 px screen at density 3: in a comment, 95 dp is 285 px, so
            // the width is 795, a horizontal height is 795 * 0.5607143 = 445 and any other height
            // is 795 * 1.325 = 1053; outside a comment, 50 dp is 150 px, so the width is 930 and
            // the heights are 520 or 1230.
            if (isComment) {
                ivImg.layoutParams.width = DisplayUtils.getScreenWidth(ivImg.context) - DisplayUtils.dp2px(95f).toInt()
                if (viewType == TYPE_PICTURE_HORIZONTAL) {
                    ivImg.layoutParams.height = (ivImg.layoutParams.width * 0.5607143f).toInt()
                } else {
                    ivImg.layoutParams.height = (ivImg.layoutParams.width * 1.325f).toInt()
                }
            } else {
                ivImg.layoutParams.width = DisplayUtils.getScreenWidth(ivImg.context) - DisplayUtils.dp2px(50f).toInt()
                if (viewType == TYPE_PICTURE_HORIZONTAL) {
                    ivImg.layoutParams.height = (ivImg.layoutParams.width * 0.56f).toInt()
                } else {
                    ivImg.layoutParams.height = (ivImg.layoutParams.width * 1.323077f).toInt()
                }
            }

            ivImg.outlineProvider = RoundViewOutlineProvider(DisplayUtils.dp2px(5f).toInt())
            ivImg.clipToOutline = true
            // Loads image.url into the resized view; the layout params are changed in place before
            // the load, so the view takes the new size when it is next laid out.
            ImageLoader.with(ivImg.context)
                .load(image.url)
                .into(ivImg)
        }
    }

    /**
     * Header row for the question: author, topic chip, media, description, answer count, sort
     * toggle and the praise control. A praise tap is debounced through mPraiseFlow into
     * doPraiseClick, which sends a praise or cancel request and updates the bean and the views on
     * success. Detaching from the window clears pending requests and resets the in-flight flag.
     */
    class QuestionDetailHeader(
        var binding: LayoutMomentQuestionDetailHeaderBinding,
    ) : QuestionBaseHolder(binding) {

        /**
         * Lets only one praise or cancel request run at a time; it is reset on a result, on an
         * error, on detach, and on cancelPraise's early return.
         */
        private var isInRequestProgress: Boolean = false
        /**
         * Makes sure the attach-state listener is added once, even though bind runs again on every
         * rebind.
         */
        private var detachListenerAdded: Boolean = false
        /**
         * Holds the coroutine collecting mPraiseFlow, so a rebind can cancel the old collector
         * before starting a new one, and two collectors never both call doPraiseClick.
         */
        private var praiseJob: Job? = null

        /**
         * Set by bind; updatePraise, updateHeaderView and the praise requests read it, and each
         * throws UninitializedPropertyAccessException if it runs before the first bind.
         */
        internal lateinit var searchQuestionBean: SearchQuestionBean
        private lateinit var praisePlusAnimator: ObjectAnimator

        init {
            binding.tvAnswerDefault.isSelected = true
            binding.tvAnswerNew.isSelected = false
        }

        /**
         * Called with true after a successful praise and with false after a successful cancel,
         * once the views have been updated.
         */
        var praiseCallback: ((Boolean) -> Unit)? = null

        /**
         * Collects the request subscriptions; detaching calls clear rather than dispose, so the
         * container still accepts subscriptions after the view is attached again.
         */
        internal val composite = CompositeDisposable()
        /**
         * No replay or buffer is set, so a value emitted while no collector is active is dropped,
         * and emit suspends until the collector has taken it.
         */
        internal val mPraiseFlow = MutableSharedFlow<Any>()


        override fun bind(info: Any, tag: String?) {
            if (!detachListenerAdded) {
                detachListenerAdded = true
                binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = Unit

                    // Clearing drops any in-flight praise request, so its callbacks never reach a
                    // view that has left the window; the flag is reset so the next tap can request
                    // again.
                    override fun onViewDetachedFromWindow(v: View) {
                        composite.clear()
                        isInRequestProgress = false
                    }

                })
            }

            searchQuestionBean = info as SearchQuestionBean
            // Runs handleTranslate on every bind, with the newly cast bean.
            handleTranslate(searchQuestionBean)

            binding.clQuestionUser.setOnClickListener {
                // The emit runs as a coroutine in the activity's lifecycleScope, so it is
                // cancelled when the activity is destroyed.
                context.lifecycleScope.launch {
                    emitAvatarClick()
                }
            }

            binding.ptwTopic.bind(
                PostTopic(
                    ETopicType.VEHICLE,
                    searchQuestionBean.vehicle_type_name,
                    searchQuestionBean.vehicle_type
                )
            )
            // Runs on every bind: it builds a new animator, sets new click listeners, restores the
            // praise state from the bean and restarts the debounced collector.
            initQuestionPraise(searchQuestionBean)

            // faq_type 1 shows the picture list, 2 shows the first video, and any other value
            // hides both.
            when (searchQuestionBean.faq_type) {
                1 -> {
                    binding.hrvPicture.visibility = View.VISIBLE
                    binding.hrvPicture.apply {
                        layoutManager = LinearLayoutManager(context).apply {
                            orientation = LinearLayoutManager.VERTICAL
                        }
                        val space = DisplayUtils.dp2px(5f).toInt()
                        // The decoration count shows whether this list has been set up before;
                        // without the check a rebind would add another decoration and double the
                        // gaps, while the layout manager and the adapter are still replaced on
                        // every bind.
                        if (itemDecorationCount == 0) {
                            addItemDecoration(
                                VerticalItemDecoration(
                                    Rect(0, space, 0, space), Rect(0, 0, 0, 0)
                                )
                            )
                        }
                        adapter = PictureAdapter(searchQuestionBean.img_arr)
                    }
                    binding.vwVideo.visibility = View.GONE
                }
                2 -> {
                    binding.hrvPicture.visibility = View.GONE
                    binding.vwVideo.apply {
                        with(searchQuestionBean.video_arr) {
                            // With a null or empty video_arr the video widget is still made
                            // visible, but it gets no new bind.
                            if (!isNullOrEmpty()) {
                                bind(searchQuestionBean.video_arr[0])
                            }
                        }
                        visibility = View.VISIBLE
                    }
                }
                else -> {
                    binding.hrvPicture.visibility = View.GONE
                    binding.vwVideo.visibility = View.GONE
                }
            }

            // Must run after searchQuestionBean is assigned above, since it reads every header
            // field from that bean.
            updateHeaderView()
            binding.llcAnswerSort.setOnClickListener {
                // The selected state of tvAnswerDefault is the only record of the current sort; it
                // is flipped before the event is emitted, so listeners that call
                // isDefaultAnswerList already see the new order.
                if (isDefaultAnswerList()) {
                    binding.tvAnswerDefault.isSelected = false
                    binding.tvAnswerNew.isSelected = true
                    context.lifecycleScope.launch {
                        emitSortClickTrue()
                    }
                } else {
                    binding.tvAnswerDefault.isSelected = true
                    binding.tvAnswerNew.isSelected = false
                    context.lifecycleScope.launch {
                        emitSortClickFalse()
                    }
                }
            }
        }

        /**
         * Changes only the selection; unlike a tap on llcAnswerSort it emits no sort event.
         */
        fun switchToNewest() {
            binding.tvAnswerDefault.isSelected = false
            binding.tvAnswerNew.isSelected = true
        }

        /**
         * Sets the praised state from outside without sending a request; the count text comes from
         * the bean's current support_num, which this method leaves unchanged, and invalidateAll
         * makes the binding rebind at once.
         */
        fun updatePraise(isPraised: Boolean) {
            binding.apply {
                ivDynamicLikes.isPraised = isPraised
                clQuestionBetter.isSelected = isPraised
                tvDynamicLikes.isSelected = isPraised
                betterQuestionTxt(searchQuestionBean.support_num)
                invalidateAll()
            }
        }

        /**
         * Writes the bean into the binding variables; the date line is the formatted create_date
         * alone, or that text, two spaces and grouptitle when a group title is present.
         */
        fun updateHeaderView() {
            binding.setQuestion(searchQuestionBean)
            binding.setFormatDate(
                if (searchQuestionBean.grouptitle.isEmpty()) {
                    searchQuestionBean.create_date.toPostFormatTime()
                } else {
                    "${searchQuestionBean.create_date.toPostFormatTime()}  ${searchQuestionBean.grouptitle}"
                }
            )
            binding.setAnswerNumber(
                context.getString(
                    R.string.moment_question_answer_number,
                    searchQuestionBean.num
                )
            )

            // The description text goes through processTextHttpUrl with faq_notice_uids instead of
            // being set straight on tvDescription.
            processTextHttpUrl(
                searchQuestionBean.desc,
                binding.tvDescription,
                searchQuestionBean.faq_notice_uids
            )

            betterQuestionTxt(searchQuestionBean.support_num)
        }

        fun isDefaultAnswerList(): Boolean {
            return binding.tvAnswerDefault.isSelected
        }

        /**
         * Runs the sort listener that bind set, so the selection flips and a sort event is
         * emitted; before the first bind there is no listener and nothing happens.
         */
        fun callAnswerSortClick() {
            binding.llcAnswerSort.callOnClick()
        }

        private fun initQuestionPraise(it: SearchQuestionBean) {
            // Moves tvLikesPlus to an absolute y of -30 dp in its parent's coordinates, starting
            // from wherever it is, over 1.5 s after a 0.1 s delay; when the move ends the view is
            // hidden.
            praisePlusAnimator = ObjectAnimator.ofFloat(
                binding.tvLikesPlus, "y", DisplayUtils.dp2px(-30f)
            ).apply {
                duration = 1500
                startDelay = 100
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        binding.tvLikesPlus.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationRepeat(animation: Animator) = Unit

                })
            }
            // Each tap launches in a new MainScope, which is not tied to the activity lifecycle,
            // unlike the lifecycleScope used for the other events.
            binding.ivDynamicLikes.safeClick {
                MainScope().launch {
                    firstPraiseEmit(this)
                }
            }
            binding.ivDynamicLikes.isPraised = it.is_praise
            binding.tvDynamicLikes.safeClick {
                MainScope().launch {
                    secondPraiseEmit(this)
                }
            }
            binding.clQuestionBetter.isSelected = it.is_praise
            binding.tvDynamicLikes.isSelected = it.is_praise
            // Must come after the listeners above, so the new collector is running when the first
            // tap arrives.
            handlePraiseClick()
        }

        private fun handlePraiseClick() {
            // Cancelling first stops an older collector from an earlier bind, so a value is
            // handled only once.
            praiseJob?.cancel()
            praiseJob = context.lifecycleScope.launch {
                // doPraiseClick runs for each value that passes debounceFirst with 1500.
                mPraiseFlow.debounceFirst(1500)
                    .collect { doPraiseClick() }
            }
        }

        /**
         * Does nothing when checkNetwork returns false. The choice between praise and cancel
         * follows the icon's isPraised state, not the bean's is_praise.
         */
        internal fun doPraiseClick() {
            if (!checkNetwork()) {
                return
            }

            if (!binding.ivDynamicLikes.isPraised) {
                praise()
            } else {
                cancelPraise()
            }
        }

        private fun praiseSuccess(like: String) {
            // The count text is updated inside the icon's praise callback, while the label, the
            // "+1" view and the container change at once.
            binding.ivDynamicLikes.praise {
                betterQuestionTxt(like)
            }
            binding.tvDynamicLikes.isSelected = true
            binding.tvLikesPlus.visibility = View.VISIBLE
            binding.clQuestionBetter.isSelected = true
            praisePlusAnimator.start()
            praiseCallback?.invoke(true)
        }

        /**
         * support_num must be an integer string or toInt throws NumberFormatException; zero or
         * less gives empty text, and a positive count gives a leading space followed by
         * like.map(0).
         */
        private fun betterQuestionTxt(like: String) {
            binding.betterQuestion = if (like.toInt() > 0) " ${like.map(0)}" else ""
        }

        fun changeAnswerListHeaderVisible(visibility: Int) {
            binding.clQuestionCommentHeader.apply {
                // Assigns visibility only when it differs, so calling this again with the same
                // value does nothing.
                if (this.visibility != visibility) {
                    this.visibility = visibility
                }
            }
        }

        /**
         * Unlike praiseSuccess it plays no "+1" animation; the icon is reset and the count text
         * updated right away.
         */
        private fun cancelPraiseSuccess(like: String) {
            binding.ivDynamicLikes.cancelPraise()
            betterQuestionTxt(like)
            binding.tvDynamicLikes.isSelected = false
            binding.clQuestionBetter.isSelected = false

            praiseCallback?.invoke(false)
        }


        //点赞
        private fun praise() {
            // The guard drops a second tap while a request is in flight. The count is read before
            // the request, so a successful result stores that value plus one: "12" becomes "13".
            if (isInRequestProgress) {
                return
            }
            isInRequestProgress = true

            val supportNum = searchQuestionBean.support_num.toInt()

            request(
                MomentApiSource.praiseQuestion(searchQuestionBean.id, searchQuestionBean.faq_info_type),
                onNext = { info ->
                    LogUtils.d("praise result: ${info.data}")
                    isInRequestProgress = false
                    if (info.data) {
                        // Only a true data flag counts as success; false resets the guard and
                        // leaves the bean and the views unchanged, and an error is only logged.
                        this@QuestionDetailHeader.searchQuestionBean.apply {
                            is_praise = true
                            support_num = supportNum.plus(1).toString()
                        }
                        praiseSuccess(this@QuestionDetailHeader.searchQuestionBean.support_num)
                    }
                },
                onError = {
                    isInRequestProgress = false
                    LogUtils.e(it)
                }
            )
        }

        //取消点赞
        private fun cancelPraise() {
            // Same guard as praise; a count of zero or less sends no request, so the stored count
            // can never go below zero.
            if (isInRequestProgress) {
                return
            }
            isInRequestProgress = true
            val supportNum = searchQuestionBean.support_num.toInt()
            if (supportNum <= 0) {
                isInRequestProgress = false
                return
            }

            request(
                MomentApiSource.cancelQuestionPraise(searchQuestionBean.id, searchQuestionBean.faq_info_type),
                onNext = { it ->
                    LogUtils.d("cancel praise result: ${it.data}")
                    isInRequestProgress = false
                    if (!it.data) {
                        // Leaves only this lambda; the guard was already reset above, so a false
                        // result just leaves the praised state as it was.
                        return@request
                    }

                    this@QuestionDetailHeader.searchQuestionBean.apply {
                        is_praise = false
                        // Uses the count read before the request: "5" becomes "4".
                        support_num = supportNum.minus(1).toString()
                    }
                    cancelPraiseSuccess(this@QuestionDetailHeader.searchQuestionBean.support_num)
                },
                onError = {
                    isInRequestProgress = false
                    LogUtils.e(it)
                }
            )
        }

        /**
         * The coroutine only subscribes; the thread work comes from the IOToMainThreadSchedulers
         * transformer, so onNext and onError run on the main thread and can touch views. Adding to
         * composite lets detach drop the request.
         */
        private fun <T> request(
            observable: Observable<CommonServerResponse<T>>,
            onNext: Consumer<CommonServerResponse<T>>,
            onError: Consumer<Throwable>,
        ) {
            context.lifecycleScope.launch(Dispatchers.IO) {
                composite.add(
                    observable.compose(NBSchedulers.IOToMainThreadSchedulers())
                        .subscribe(onNext, onError)
                )
            }
        }
    }

    /**
     * Answer row: author, content, media, the share and comment bar, and up to a folded page of
     * comments with a show-more or fold button. Fold state lives in the bean's commentLoadOver,
     * commentNotFolder and recoverMoreText flags, so a recycled holder rebuilds the same state
     * from the bean.
     */
    class AnswerHolder(var binding: ItemMomentQuestionAnswerBinding) : QuestionBaseHolder(binding) {

        /**
         * Created the first time the comment list is set up and kept for the holder's lifetime;
         * the show-more and fold listeners call expand and collapse on it.
         */
        lateinit var mAdapter: CommentAdapter

        val itemPadding = DisplayUtils.dp2px(10f).toInt()
        /**
         * Comment count treated as visible before expanding; it sets when the button appears and
         * how many remain.
         */
        val commentMaxSize = 2 // 第一次显示评论的最大的条数

        val commentListMaxHeight = DisplayUtils.dp2px(154f).toInt()

        override fun bind(info: Any, tag: String?) {
            val bean = info as QuestionAnswerBean
            binding.answer = bean
            handleTranslate(bean)
            binding.setFormatDate(
                if (bean.grouptitle.isEmpty()) {
                    bean.create_date.toPostFormatTime()
                } else {
                    "${bean.create_date.toPostFormatTime()}  ${bean.grouptitle}"
                }
            )

            // The avatar, the nickname and the date all open the answerer's space.
            val jumpToAnswerDetail: () -> Unit = {
                context.lifecycleScope.launch {
                    // The same event is used for all three views, and it carries the whole answer
                    // bean.
                    AnswerAvatarClickEvent(bean).emit()
                }
            }
            binding.ivAvatar.setOnClickListener { jumpToAnswerDetail() }
            binding.tvNickname.setOnClickListener { jumpToAnswerDetail() }
            binding.tvDate.setOnClickListener { jumpToAnswerDetail() }

            //回答内容
            processTextHttpUrl(
                bean.content,
                binding.tvAnswer,
                bean.answer_notice_uids
            )

            // answer_type 1 shows pictures, 2 shows the first video, and any other value hides the
            // whole media block.
            when (bean.answer_type) {
                1 -> {
                    binding.llcPicVideo.visibility = View.VISIBLE
                    binding.hrvPicture.apply {
                        visibility = View.VISIBLE
                        // A decoration shows the list was set up on an earlier bind, so only the
                        // adapter's list is swapped and refreshed, and no second decoration is
                        // added.
                        if (itemDecorationCount > 0) {
                            val pictureAdapter = adapter as PictureAdapter
                            pictureAdapter.list = bean.img_arr
                            pictureAdapter.notifyDataSetChanged()
                        } else {
                            calculateHeightByChild = true // 设置手动计算宽高标志位
                            isNestedScrollingEnabled = false
                            layoutManager = LinearLayoutManager(context)
                                .apply {
                                    orientation = LinearLayoutManager.VERTICAL
                                }
                            val space = DisplayUtils.dp2px(4f).toInt()
                            addItemDecoration(
                                VerticalItemDecoration(
                                    Rect(0, space, 0, space), Rect(0, 0, 0, 0)
                                )
                            )
                            adapter = PictureAdapter(bean.img_arr, "comment")
                        }
                    }

                    binding.vwVideo.visibility = View.GONE
                }
                2 -> {
                    binding.llcPicVideo.visibility = View.VISIBLE
                    binding.hrvPicture.visibility = View.GONE
                    binding.vwVideo.apply {
                        // Set before bind so the video widget already knows this use when it binds
                        // the first video.
                        isQuestionAnswerUsed = true
                        with(bean.video_arr) {
                            if (!isNullOrEmpty()) {
                                bind(bean.video_arr[0])
                            }
                        }
                        visibility = View.VISIBLE
                    }
                }
                else -> {
                    binding.llcPicVideo.visibility = View.GONE
                }
            }

            binding.ivAnswerMore.setOnClickListener {
                context.lifecycleScope.launch {
                    AnswerShareEvent6(bean).emit()
                }
            }

            // The third callback copies forward and comment counts back into the bean, so a later
            // rebind shows what the widget changed.
            val postDynamic =
                PostDynamic(
                    bean.share_num,
                    bean.total,
                    bean.praise_num,
                    bean.id
                )
            postDynamic.hasPraised = bean.is_praise
            postDynamic.faqInfoType = bean.faq_info_type
            binding.pwDynamic.bind(
                postDynamic, QuestionAnswerDynamicExt(
                    {
                        context.lifecycleScope.launch {
                            AnswerReplyEvent7(bean, this@AnswerHolder).emit()
                        }
                    },
                    {
                        context.lifecycleScope.launch {
                            AnswerShareHideEvent8(this@AnswerHolder, bean).emit()
                        }
                    },
                    { postDynamic ->
                        bean.share_num = postDynamic.forwardCount
                        bean.total = postDynamic.commentCount
                    }
                )
            )

            if (bean.comments.isNullOrEmpty()) {
                binding.llcAnswerComment.visibility = View.GONE
            } else {
                binding.llcAnswerComment.visibility = View.VISIBLE

                binding.hrvComment.apply {
                    // On a reused list, update gets the comments and the inverse of
                    // commentNotFolder.
                    if (itemDecorationCount > 0) {
                        val commentAdapter = adapter as CommentAdapter
                        commentAdapter.update(bean.comments!!, !bean.commentNotFolder)
                    } else {
                        isNestedScrollingEnabled = false
                        layoutManager = LinearLayoutManager(context)
                            .apply {
                                orientation = LinearLayoutManager.VERTICAL
                            }
                        addItemDecoration(
                            VerticalItemDecoration(
                                Rect(0, itemPadding, 0, itemPadding),
                                Rect(0, 0, 0, 0)
                            )
                        )

                        // dataPosition and isDefault are read only when the adapter is created, so
                        // values set later never reach it.
                        if (!this@AnswerHolder::mAdapter.isInitialized) {
                            mAdapter = CommentAdapter(
                                bean.comments!!, isDefault, dataPosition.toString()
                            )
                            adapter = mAdapter
                        } else {
                            with(mAdapter) {
                                list = bean.comments!!
                                notifyDataSetChanged()
                            }
                        }
                    }
                }

                // The button appears only when total is above 2. With all comments loaded, an
                // unfolded list offers to fold and a folded list offers to expand; when not all
                // are loaded, the tap emits a load-more event. A total of two or fewer hides the
                // button and shows the bottom split.
                if (bean.total.toInt() > commentMaxSize) {
                    binding.vSplit.visibility = View.VISIBLE
                    binding.tvCommentShowMore.visibility = View.VISIBLE
                    binding.vSplitBottom.visibility = View.GONE
                    if (bean.commentLoadOver) {
                        if (bean.commentNotFolder) {
                            binding.tvCommentShowMore.setText(R.string.moment_question_comment_fold)
                            binding.tvCommentShowMore.setOnClickListener {
                                // Folding swaps the button's listener for one that expands again,
                                // and the expand listener does not restore fold, so the next fold
                                // comes from a rebind that emits AnswerUpdateEvent11.
                                mAdapter.collapse()
                                bean.commentNotFolder = false

                                // Setting recoverMoreText makes the text show total minus 2: with
                                // a total of 7 it shows 5 more, not the 0 that 7 loaded comments
                                // would give.
                                bean.recoverMoreText = true
                                recoverMoreTextIfNeed(bean)
                                binding.tvCommentShowMore.setOnClickListener {
                                    mAdapter.expand()
                                    bean.commentNotFolder = true

                                    bean.recoverMoreText = false

                                    context.lifecycleScope.launch {
                                        AnswerUpdateEvent11(this@AnswerHolder).emit()
                                    }
                                }
                            }
                        } else {
                            binding.tvCommentShowMore.setText(
                                if (bean.commentPageIndex == 0) {
                                    // On the first page the remaining count is total minus every
                                    // loaded comment: total 7 with 4 loaded gives 3; on later
                                    // pages a fixed remaining string is used.
                                    context.getString(
                                        R.string.moment_question_comment_more,
                                        "${
                                            bean.total.toInt() - bean.comments!!.size
                                        }"
                                    )
                                } else {
                                    context.getString(R.string.moment_question_comment_remain)
                                }
                            )

                            // May overwrite the text just set, when a fold set recoverMoreText.
                            recoverMoreTextIfNeed(bean)

                            binding.tvCommentShowMore.setOnClickListener {
                                mAdapter.expand()
                                bean.commentNotFolder = true

                                bean.recoverMoreText = false

                                context.lifecycleScope.launch {
                                    AnswerUpdateEvent12(this@AnswerHolder).emit()
                                }
                            }
                        }
                    } else {
                        binding.tvCommentShowMore.setText(
                            if (bean.commentPageIndex == 0) {
                                // Only up to 2 loaded comments are counted as shown: total 7 with
                                // 3 loaded gives 5, and with 1 loaded gives 6.
                                context.getString(
                                    R.string.moment_question_comment_more,
                                    "${
                                        bean.total.toInt() -
                                                if (bean.comments!!.size <= commentMaxSize) bean.comments!!.size else commentMaxSize
                                    }"
                                )
                            } else {
                                context.getString(R.string.moment_question_comment_remain)
                            }
                        )

                        recoverMoreTextIfNeed(bean)

                        // Loading the remaining comments is left to whoever collects the emitted
                        // event.
                        binding.tvCommentShowMore.setOnClickListener {
                            context.lifecycleScope.launch {
                                AnswerCommentMoreEvent13(bean, this@AnswerHolder).emit()
                            }
                        }
                    }
                } else {
                    binding.vSplit.visibility = View.GONE
                    binding.tvCommentShowMore.visibility = View.GONE
                    binding.vSplitBottom.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Runs only when a fold set recoverMoreText and total is above 2; the text then shows
         * total minus 2, so total "5" reads as 3 more.
         */
        private fun recoverMoreTextIfNeed(answer: QuestionAnswerBean) {
            if (!answer.recoverMoreText) return
            val total = answer.total.toInt()
            if (total <= commentMaxSize) return
            binding.tvCommentShowMore.text =
                context.getString(
                    R.string.moment_question_comment_more,
                    "${
                        total - commentMaxSize
                    }"
                )
        }
    }

    /**
     * Placeholder row shown when a question has no answers; bind ignores its data.
     */
    class AnswerNoneHolder(var binding: LayoutMomentQuestionAnswerNoneBinding) :
        QuestionBaseHolder(binding) {

        override fun bind(info: Any, tag: String?) {}

    }

    class CommentHolder(var binding: ItemMomentQuestionCommentBinding) :
        QuestionBaseHolder(binding) {

        /**
         * Holds the delete request subscription, which is cleared when the row leaves the window
         * so its result never reaches a detached view.
         */
        private val composite = CompositeDisposable()
        private var detachListenerAdded: Boolean = false

        override fun bind(info: Any, tag: String?) {
            val bean = info as QuestionAnswerCommentBean
            handleTranslate(bean)

            // The flag stops each rebind from adding another listener to the same root view.
            if (!detachListenerAdded) {
                detachListenerAdded = true
                binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = Unit

                    override fun onViewDetachedFromWindow(v: View) {
                        composite.clear()
                    }
                })
            }

            binding.setComment(bean)
            binding.setFormatDate(bean.create_date.toPostFormatTime())

            // A tap opens the action dialog. The reply root is ori_comment_id, or the comment's
            // own id when ori_comment_id is empty or "0": with "0" and comment_id "88" the root is
            // "88". tag must be a non-null integer string, or the tap throws.
            binding.root.setOnClickListener {
                with(bean) {
                    showOperateDialog(
                        uid,
                        content,
                        comment_id,
                        nickname,
                        QuestionAnswerReplyEvent(
                            faq_answer_id,
                            faq_info_type,
                            if (ori_comment_id.isEmpty() || "0" == ori_comment_id) comment_id else ori_comment_id,
                            hierarchy,
                            comment_id,
                            nickname,
                            grouptitle,
                            avatar,
                            uid,
                            have_vehicle,
                            commentPosition = tag!!.toInt(),
                            answerPosition = this@CommentHolder.dataPosition
                        )
                    )
                }
            }
        }

        /**
         * Bottom action dialog for one comment: reply emits a reply event, copy puts the text on
         * the clipboard, and a third action is either report or delete, chosen by authorship and
         * by the current account's group.
         */
        fun showOperateDialog(
            uid: String,
            content: String,
            sourceId: String,
            nickName: String,
            eventQuestion: QuestionAnswerReplyEvent,
        ) {
            // Hides the keyboard first, so it does not stay open behind the dialog.
            hideSoftInput(context)

            val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_moment_question_coment_operate, null)

            val dialog = TransportCustomDialog.Builder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentView(view)
                .create()

            // The binding wraps the view already set as the dialog content, so its listeners act
            // on the dialog on screen.
            val binding = DialogMomentQuestionComentOperateBinding.bind(view)
            with(binding) {

                tvReply.setOnClickListener {
                    dialog.dismiss()
                    context.lifecycleScope.launch {
                        CommentReplyEvent(eventQuestion).emit()
                    }
                }

                tvCopy.setOnClickListener {
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("", content)
                    clipboard.setPrimaryClip(clip)
                    dialog.dismiss()
                    ToastUtils.showToast(context, R.string.copied)
                }

                // The trailing Unit makes this lambda return Unit instead of the launched Job, so
                // it fits the callbacks below.
                val deleteCommentMethod = {
                    context.lifecycleScope.launch {
                        emitCommentDelete(eventQuestion, sourceId)
                    }
                    Unit
                }

                // Both providers are looked up by route path and cast without a check, so a
                // missing provider throws ClassCastException or NullPointerException here.
                val provider =
                    ProviderManager.getProvider("/account/provider/account") as AccountProvider
                val provider2 =
                    ProviderManager.getProvider("/account/provider/user/permission") as UserPermissionProvider
                val isNFansUser = provider2.isNFansGroup(provider.getGroupId())
                // Someone who neither wrote the comment nor is in the isNFansGroup group gets
                // report; anyone else gets delete.
                if (provider.getUID() != uid && !isNFansUser) {
                    tvOther.text = tvOther.context.getString(R.string.report)
                    tvOther.setOnClickListener {
                        MomentManager(tvOther.context).report(
                            MomentReportData(
                                OperationType.REPORT,
                                TargetType.QUESTION_ANSWER_COMMENT,
                                nickName,
                                content,
                                sourceId,
                                uid,
                                eventQuestion.faqInfoType.toString()
                            )
                        ) {
                            LogUtils.d(it)
                        }
                        dialog.dismiss()
                    }
                } else {
                    tvOther.text = tvOther.context.getString(R.string.delete)
                    tvOther.setOnClickListener {
                        //删除评论
                        if (provider.getUID() == uid) {
                            NbAlertDialog.Builder(tvOther.context)
                                .setCancelable(true)
                                .setMessage(
                                    cn.valsaro.moment.R.string.moment_question_answer_comment_delete
                                )
                                .setPositiveButton(
                                    cn.valsaro.moment.R.string.delete
                                ) { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                    deleteComment(sourceId, eventQuestion.faqInfoType) {
                                        deleteCommentMethod()
                                    }
                                }
                                .setNegativeButton(
                                    cn.valsaro.moment.R.string.cancel
                                ) { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                }
                                .create()
                                .show()
                        } else {
                            MomentManager(tvOther.context).delete(
                                MomentReportData(
                                    OperationType.DELETE,
                                    TargetType.QUESTION_ANSWER_COMMENT,
                                    nickName,
                                    content,
                                    sourceId,
                                    uid,
                                    eventQuestion.faqInfoType.toString()
                                )
                            ) {
                                deleteCommentMethod()
                                LogUtils.d(it)
                            }
                        }
                        // The action dialog closes at once, while the confirm dialog or the
                        // request is still open.
                        dialog.dismiss()

                    }
                }

                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }

            dialog.show()
        }

        /**
         * Only NbResponseCode.SUCCESS runs the callback and shows the delete toast; any other code
         * shows the server's desc text, and a failure is only logged.
         */
        private fun deleteComment(
            commentId: String,
            faqInfoType: Int,
            method: () -> Unit,
        ) {
            composite.add(MomentApiSource.deleteQuestionAnswerComment(
                commentId, faqInfoType, "0", "0"
            ).compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(
                    {
                        if (it.code == NbResponseCode.SUCCESS) {
                            method()
                            ToastUtils.showToast(context, R.string.moment_delete_tips)
                        } else {
                            ToastUtils.showToast(context, it.desc)
                        }
                    },
                    {
                        LogUtils.e("CommentHolder -> deleteComment error=${it.message}")
                    }
                ))
        }
    }

    /**
     * Adds vertical space between items while leaving the list's outer edges to edgeRect. With
     * space 5 and zero edges on 3 items, item 0 gets top 0 and bottom 5, item 1 gets 5 and 5, and
     * item 2 gets top 5 and bottom 0, so each gap is 10. A single item gets only edgeRect.top.
     */
    class VerticalItemDecoration(private val spaceReact: Rect, private val edgeRect: Rect) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // viewLayoutPosition is the position in the current layout pass, so offsets match what
            // is drawn even while the adapter is changing.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val itemCount = parent.adapter?.itemCount ?: 0
            // Position 0 is tested first, so with one item the first branch wins and sets bottom
            // to 0 rather than edgeRect.bottom; with no adapter itemCount is 0, and the last-item
            // branch, at -1, never matches.
            when (position) {
                0 -> {
                    outRect.top = edgeRect.top
                    if (itemCount == 1) {
                        outRect.bottom = 0
                    } else {
                        outRect.bottom = spaceReact.bottom
                    }
                }
                itemCount - 1 -> {
                    outRect.top = spaceReact.top
                    outRect.bottom = edgeRect.bottom
                }
                else -> {
                    outRect.top = spaceReact.top
                    outRect.bottom = spaceReact.bottom
                }
            }
        }
    }

}
