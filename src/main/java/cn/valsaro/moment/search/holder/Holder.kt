/*
 * Builds the rows of a search result list: each nested holder casts the Info passed to bind to one
 * bean type and fills its view binding, while the companion and SubType constants are the values
 * that resultType, a section's type and showContentType are compared against. Images are loaded
 * through a loader tied to the holder's fragment when one is found, else to a context.
 * SearchResultAllHolder nests a second list per section, filled by SearchResultAdapter or an
 * inline user adapter. Follow taps call MomentApiSource.follow and report success through
 * SearchEventFlow, as does the "more" button.
 */
package cn.valsaro.moment.search.holder

import cn.valsaro.tools.util.getAvatarThumbnail

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.findHolderViewFragment
import cn.valsaro.commonlibs.widget.RoundViewOutlineProvider
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.FollowBean
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.PostDynamic
import cn.valsaro.moment.databinding.ItemMomentSearchPostBinding
import cn.valsaro.moment.databinding.ItemMomentSearchQuestionAnswerBinding
import cn.valsaro.moment.databinding.ItemMomentSearchQuestionAskBinding
import cn.valsaro.moment.databinding.ItemMomentSearchSubjectBinding
import cn.valsaro.moment.databinding.ItemMomentSearchSubjectTitleBinding
import cn.valsaro.moment.databinding.ItemMomentSearchUserBinding
import cn.valsaro.moment.databinding.ItemMomentsSearchResultAllBinding
import cn.valsaro.moment.flow.MomentsHolder
import cn.valsaro.moment.question.QuestionInputActivity
import cn.valsaro.moment.question.QuestionPageActivity
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.SearchFlowEvent
import cn.valsaro.moment.search.SearchResultFollowEvent
import cn.valsaro.moment.search.bean.QuestionAnswerWidgetBean
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.bean.SearchPostBean
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.bean.SearchSubjectBean
import cn.valsaro.moment.search.bean.SearchSubjectTitleBean
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.search.bean.UserBean
import cn.valsaro.moment.search.fragment.SearchResultAdapter
import cn.valsaro.moment.search.util.LastDividerDecoration
import cn.valsaro.moment.widget.mapString
import cn.valsaro.moment.translate.handleTranslate
import cn.valsaro.moment.util.isSelf
import cn.valsaro.moment.widget.FollowHeaderWidget
import cn.valsaro.moment.widget.map
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import cn.valsaro.tools.util.DisplayUtils

import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.lib.imageloder.ImageLoader

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.launch

/**
 * 搜索结果的holder
 */
class Holder {

    /**
     * Result type codes; bind methods compare them with the inherited resultType and with
     * SearchAllBean.type, e.g. resultType 8 (TYPE_QUESTION_VEHICLE_ASK) switches
     * SearchQuestionAnswerHolder to content text and wider padding.
     */
    companion object {
        const val TYPE_ALL = 1                    //全部
        const val TYPE_MOMENT = 2                 //动态
        const val TYPE_USER = 3                   //用户
        const val TYPE_QUESTION = 4               //问答
        const val TYPE_SUBJECT = 5                //话题
        const val TYPE_SUBJECT_TITLE = 6          //话题的标题
        const val TYPE_QUESTION_ASK = 7           //问答的提问
        const val TYPE_QUESTION_VEHICLE_ASK = 8   //车辆问答的提问
        const val TYPE_USER_NONE_FOLLOW = 9       //未关注用户
        const val TYPE_SPECIAL_TOPIC = 10         //专题话题
    }


    //不同搜索结果类型的SubType
    object SubType {
        /**
         * Values for SearchQuestionAnswerHolder.showContentType; only TYPE_CONTENT is tested, and
         * every other value, including the default 0, shows the description.
         */
        const val TYPE_CONTENT = 1
        const val TYPE_DESC = 2
    }

    //知识问答的全部模式holder
    class SearchQuestionAnswerHolder(
        var binding: ItemMomentSearchQuestionAnswerBinding
    ) : MomentsHolder(binding) {
        //显示问题内容还是显示问题描述
        var showContentType = 0

        /**
         * Fills one question row: optional rounded picture with a play badge, title, a description
         * or content text, and a bottom widget built from views, participants and the asker. The
         * Info must be a SearchQuestionBean or the cast throws.
         */
        override fun bind(info: Info, tag: String?) {
            val searchQuestionBean = info as SearchQuestionBean
            handleTranslate(searchQuestionBean)
            // Clips the picture to corners of 5dp, converted to pixels for the device density.
            binding.ivHorizontal.outlineProvider =
                RoundViewOutlineProvider(DisplayUtils.dp2px(5f).toInt())
            binding.ivHorizontal.clipToOutline = true
            // Runs before any field below is read, so the fields come from the bean as initValue
            // leaves it.
            searchQuestionBean.initValue()

            // With no picture, the play badge is hidden too, so it never shows without an image.
            if (TextUtils.isEmpty(searchQuestionBean.picture)) {
                binding.ivHorizontal.visibility = View.GONE
                binding.ivVideoPlay.visibility = View.GONE
            } else {
                // Ties the image request to the holder's fragment when findHolderViewFragment
                // finds one, otherwise to the image view's context.
                val imageRequest = findHolderViewFragment()?.let {
                    ImageLoader.with(it)
                } ?: ImageLoader.with(binding.ivHorizontal.context)
                imageRequest.load(searchQuestionBean.picture)
                    .into(binding.ivHorizontal)
                binding.ivHorizontal.visibility = View.VISIBLE
                // A video value of 0 hides the play badge; any other value shows it.
                binding.ivVideoPlay.visibility =
                    if (searchQuestionBean.video == 0) View.GONE else View.VISIBLE
            }

            binding.tvQuestion.text = searchQuestionBean.title

            // Defaults to the description and faq_notice_uids; in vehicle-ask mode or when
            // showContentType is 1 both switch as a pair to content and answer_notice_uids, so the
            // uid list always matches the text it goes with.
            var showContent = searchQuestionBean.desc
            var entity = searchQuestionBean.faq_notice_uids
            if (listOf(TYPE_QUESTION_VEHICLE_ASK).contains(resultType) || showContentType == SubType.TYPE_CONTENT) {
                showContent = searchQuestionBean.content
                entity = searchQuestionBean.answer_notice_uids
            }
            processTextHttpUrl(
                showContent,
                binding.tvQuestionDescription,
                entity
            )

            // Copies join_user before reversing, so the bean's own list keeps its order; e.g. [A,
            // B, C] reaches the widget as [C, B, A].
            val users: MutableList<UserBean> = ArrayList(searchQuestionBean.join_user)
            users.reverse()
            // The first argument is the raw view count and the last is that count formatted
            // through map with the browse string resource.
            binding.pqawBottom.bind(
                QuestionAnswerWidgetBean(
                    searchQuestionBean.view_num, users,
                    UserBean(
                        searchQuestionBean.avatar, searchQuestionBean.nickname,
                        searchQuestionBean.uid
                    ), searchQuestionBean.view_num.map(R.string.moment_search_browse)
                ).apply {
                    // joinCount is set after construction, so it is the only field of the widget
                    // bean not passed to the constructor.
                    this.joinCount = searchQuestionBean.join_count
                }
            )

            // Only vehicle-ask rows get this padding: 25dp left and right, 15dp top and 20dp
            // bottom, each converted to pixels.
            if (resultType == Holder.TYPE_QUESTION_VEHICLE_ASK) {
                val pad = DisplayUtils.dp2px(25f).toInt()
                binding.root.setPadding(pad, DisplayUtils.dp2px(15f).toInt(), pad, DisplayUtils.dp2px(20f).toInt())
            }
        }
    }

    //知识问答
    class SearchQuestionAskHolder(
        var binding: ItemMomentSearchQuestionAskBinding
    ) : MomentsHolder(binding) {
        /**
         * Ignores info and always shows the same prompt: the ask string resource turned into
         * spannable text with the "nb" tag styling.
         */
        override fun bind(info: Info, tag: String?) {
            binding.tvQuestionAsk.buildSpannableString {
                addText(context.resources.getString(R.string.moment_search_result_question_ask)) {
                    // The tagged text is blue, plain (no underline, bold or italic) and tappable;
                    // a tap opens the question input screen through QuestionInputActivity.openAsk.
                    buildTagString("nb") {
                        setColor(ContextCompat.getColor(
                            context, R.color.color_blue
                        ))
                        setUnderLine(false)
                        setBold(false)
                        setItalic(false)
                        onClick {
                            QuestionInputActivity.openAsk(context)
                        }
                    }
                }
            }
        }
    }

    //动态
    class SearchPostHolder(
        var binding: ItemMomentSearchPostBinding
    ) : MomentsHolder(binding) {
        /**
         * Fills one post row: title, an optional image in landscape or portrait form, a play badge
         * for video, and the view, comment and praise counters.
         */
        override fun bind(info: Info, tag: String?) {
            val post = info as SearchPostBean
            post.initValue()
            binding.tvTitle.text = post.content
            // The title's constraints are edited in place because the same view serves rows with
            // and without an image, and a recycled row must drop the other layout's anchors.
            val layoutParams = binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
            // Without a picture the image block is removed and the title is anchored top to the
            // parent and bottom to the top of pw_dynamic.
            if (TextUtils.isEmpty(post.picture)) {
                binding.clImage.visibility = View.GONE
                layoutParams.bottomToTop = R.id.pw_dynamic
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                // With a picture the title is aligned to the image block's top and its bottom
                // anchor is cleared.
                layoutParams.topToTop = R.id.cl_image
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                binding.clImage.visibility = View.VISIBLE
                val imageView: AppCompatImageView
                //0 横屏 1 竖屏
                if (post.orientation == 0) {
                    binding.ivHorizontal.visibility = View.VISIBLE
                    binding.ivVertical.visibility = View.GONE
                    imageView = binding.ivHorizontal
                } else {
                    binding.ivHorizontal.visibility = View.GONE
                    binding.ivVertical.visibility = View.VISIBLE
                    imageView = binding.ivVertical
                }
                imageView.outlineProvider = RoundViewOutlineProvider(DisplayUtils.dp2px(5f).toInt())
                imageView.clipToOutline = true
                val imageRequest = findHolderViewFragment()?.let {
                    ImageLoader.with(it)
                } ?: ImageLoader.with(imageView.context)
                imageRequest.load(post.picture)
                    .into(imageView)
                if (post.isVideo) {
                    binding.ivVideoPlay.visibility = View.VISIBLE
                } else {
                    binding.ivVideoPlay.visibility = View.GONE
                }
            }

            // Counters and circle id are copied into a PostDynamic; praise state is set afterwards
            // because it is not a constructor argument.
            val postDynamic = PostDynamic(
                post.view_num,
                post.comment_num,
                post.praise_num,
                post.circle_id
            )
            postDynamic.hasPraised = post.is_praise
            binding.pwDynamic.bind(postDynamic)
        }
    }

    //话题的标题样式的holder
    open class SearchSubjectTitleHolder(
        var binding: ItemMomentSearchSubjectTitleBinding
    ) : MomentsHolder(binding) {
        /**
         * Shows the topic label prefixed with "#", e.g. label_name "cars" becomes "#cars".
         */
        override fun bind(info: Info, tag: String?) {
            val subjectTitle = info as SearchSubjectTitleBean
            binding.tvSubject.text = "#" + subjectTitle.label_name
        }
    }

    //话题的全部模式holder
    class SearchSubjectHolder(
        var binding: ItemMomentSearchSubjectBinding
    ) : MomentsHolder(binding) {
        /**
         * Fills one topic row: a background image picked for the current theme, a play badge, the
         * "#" label and the description.
         */
        override fun bind(info: Info, tag: String?) {
            val subject = info as SearchSubjectBean
            // Dark mode reads bg_img_dark and light mode bg_img_light, so switching theme can
            // switch the image or hide it when that variant is empty.
            val path: String? = if (binding.root.context.isDarkMode()) {
                subject.bg_img_dark
            } else {
                subject.bg_img_light
            }
            binding.ivHorizontal.outlineProvider =
                RoundViewOutlineProvider(DisplayUtils.dp2px(5f).toInt())
            binding.ivHorizontal.clipToOutline = true
            val imageRequest = findHolderViewFragment()?.let {
                ImageLoader.with(it)
            } ?: ImageLoader.with(binding.ivHorizontal.context)
            // With no path the pending or shown image is cleared, so a recycled row does not keep
            // the previous topic's picture.
            if (TextUtils.isEmpty(path)) {
                binding.ivHorizontal.visibility = View.GONE
                binding.ivVideoPlay.visibility = View.GONE
                imageRequest.clear(binding.ivHorizontal)
            } else {
                binding.ivVideoPlay.visibility =
                    if (subject.video == 0) View.GONE else View.VISIBLE
                binding.ivHorizontal.visibility = View.VISIBLE
                imageRequest.load(path).into(binding.ivHorizontal)
            }
            binding.tvSubject.text = "#" + subject.label_name
            binding.tvSubjectDescription.text = subject.desc
        }
    }

    //用户的样式holder
    class SearchUserHolder(
        var binding: ItemMomentSearchUserBinding
    ) : MomentsHolder(binding) {

        /**
         * Cleared each time the row's root view leaves the window.
         */
        val composite = CompositeDisposable()
        /**
         * Makes sure the attach listener is added once per holder; bind runs again for every reuse
         * and would otherwise stack one more listener on each call.
         */
        private var detachListenerAdded: Boolean = false

        /**
         * Fills one user row: round avatar, vehicle badge, display name, group title, and a follow
         * button that shows only in user-result mode for other users. The Info must be a
         * SearchUserBean.
         */
        override fun bind(info: Info, tag: String?) {

            if (!detachListenerAdded) {
                detachListenerAdded = true
                binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {

                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        composite.clear()
                    }

                })
            }

            val searchUserBean = info as SearchUserBean
            // Falls back to the holder's context cast to Activity, so that context must be an
            // Activity when no fragment is found.
            val imageRequest = findHolderViewFragment()?.let {
                ImageLoader.with(it)
            } ?: ImageLoader.with(context as Activity)
            imageRequest.load(
                getAvatarThumbnail(searchUserBean.avatar)
            )
                .asCircle()
                .placeHolder(R.drawable.ic_post_avatar_default)
                .into(binding.ivAvatar)
            // have_vehicle 0 hides the badge; any other value shows it.
            binding.ivHasVehicle.visibility =
                if (searchUserBean.have_vehicle == 0) View.GONE else View.VISIBLE
            // An empty nickname falls back to the username.
            binding.tvUserName.text =
                if (searchUserBean.nickname.isEmpty()) searchUserBean.username else searchUserBean.nickname
            val layoutParams = binding.tvUserName.layoutParams as ConstraintLayout.LayoutParams
            // With a group title, the name's bottom anchor is cleared to make room for the title
            // line; without one the title is hidden and the name's bottom is anchored to the
            // parent.
            if (searchUserBean.grouptitle.isNotEmpty()) {
                binding.tvUserNickname.text = searchUserBean.grouptitle
                binding.tvUserNickname.visibility = View.VISIBLE
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            } else {
                binding.tvUserNickname.visibility = View.GONE
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // True when follow_status is 0, the same status whose label below is the follow
            // string; it also drives the button's selected state.
            val hasFollow = searchUserBean.follow_status == 0
            // The button is hidden in every mode other than TYPE_USER and for the signed-in user's
            // own uid.
            if (resultType != Holder.TYPE_USER || searchUserBean.uid.isSelf()) {
                binding.tvUserFollow.visibility = View.GONE
            } else {
                binding.tvUserFollow.visibility = View.VISIBLE
                binding.tvUserFollow.isSelected = hasFollow
                binding.tvUserFollow.setOnClickListener {
                    // The tap is reported to the tracker before the network check, so taps made
                    // offline are still recorded.
                    Tracker.onClick(it)
                    if (!checkNetwork()) {
                        LogUtils.d("SearchUserHolder -> bind none network!")
                        return@setOnClickListener
                    }
                    // Status 0 sends type 1 at once; any other status asks for confirmation first,
                    // naming the user (nickname, or username when empty), and sends type 0 only on
                    // the positive button.
                    if (hasFollow) {
                        changeFollowStatus(searchUserBean, 1)
                    } else {
                        //显示弹框
                        NbAlertDialog.Builder(context)
                            .setCancelable(true)
                            .setMessage(
                                String.format(
                                    context.getString(R.string.unfollow_hint),
                                    if (TextUtils.isEmpty(searchUserBean.nickname)) searchUserBean.username else searchUserBean.nickname
                                )
                            )
                            .setPositiveButton(R.string.confirm) { _, which ->
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    changeFollowStatus(searchUserBean, 0)
                                }
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .create().show()
                    }
                }
                // Label from the current status: 0 gives follow, 1 gives followed, and anything
                // else, e.g. 2, gives follow_each_other.
                binding.tvUserFollow.text = when (searchUserBean.follow_status) {
                    0 -> context.getString(R.string.follow)
                    1 -> context.getString(R.string.followed)
                    else -> context.getString(R.string.follow_each_other)
                }
            }
        }

        /**
         * Sends a follow request for data.uid with the given type, running it on IO and delivering
         * results on the main thread.
         */
        private fun changeFollowStatus(
            data: SearchUserBean,
            type: Int
        ) {
            MomentApiSource.follow(data.uid, type).compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object :
                    NbSubscriber<FollowBean>() {
                    override fun onSuccess(desc: String, t: FollowBean) {
                        // Stores the server's new status in the bean itself, so the next bind of
                        // this item reads it; the row is not redrawn here.
                        data.follow_status = t.status
                        // The event carries the bean's list position; it is emitted only when the
                        // context is a LifecycleOwner, and otherwise nothing is announced.
                        if (context is LifecycleOwner) {
                            (context as LifecycleOwner).lifecycleScope?.launch {
                                SearchEventFlow.emit(SearchResultFollowEvent(data.position))
                            }
                        }
                    }

                    override fun onServerError(exception: ServerException?) {
                        super.onServerError(exception)
                        // A toast is shown only for server code "1207" with a message; other
                        // server errors get only the superclass handling.
                        if (exception?.code?.equals("1207") == true && exception?.message != null) {
                            ToastUtils.showToast(context, exception.message!!, false)
                        }
                    }

                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                    }
                })
        }
    }

    //全部模式
    class SearchResultAllHolder(
        var binding: ItemMomentsSearchResultAllBinding
    ) : MomentsHolder(binding) {
        /**
         * Fills one section of the combined results: a title with the total, a "more" link and a
         * nested list set up for the section's type. The Info must be a SearchAllBean.
         */
        override fun bind(info: Info, tag: String?) {
            val allBean = info as SearchAllBean
            // Makes the nested list measure its height from its children, so the whole section
            // fits inside the outer row.
            binding.recyclerView.setCalculateHeightByChild()
            // A recycled row still holds the decorations of the section it showed before; they are
            // removed so that each section bound below adds only its own.
            while (binding.recyclerView.itemDecorationCount > 0) binding.recyclerView.removeItemDecorationAt(0)
            // In vehicle-ask mode "more" opens the question page; otherwise it emits the section's
            // type on SearchEventFlow, which needs the context to be a LifecycleOwner.
            binding.more.setOnClickListener {
                Tracker.onClick(it)
                if (resultType == Holder.TYPE_QUESTION_VEHICLE_ASK) {
                    QuestionPageActivity.open(context)
                } else {
                    (context as LifecycleOwner).lifecycleScope.launch {
                        SearchEventFlow.emit(SearchFlowEvent(allBean.type))
                    }
                }
            }
            // Only moment, user, question and subject-title sections are bound here. Any other
            // type leaves the title and the list's adapter as they were.
            when (allBean.type) {
                TYPE_MOMENT -> {
                    binding.tvTitle.text = context.resources.getString(
                        R.string.moment_search_all_moment,
                        allBean.total.mapString()
                    )
                    // The data list is cast unchecked, so its items must match what
                    // SearchResultAdapter expects.
                    bindPost(allBean.data as MutableList<SearchResultBean>)
                }
                TYPE_USER -> {
                    binding.tvTitle.text = context.resources.getString(R.string.moment_search_all_user)
                    // Users are the only section not given to SearchResultAdapter; they use the
                    // horizontal adapter built in bindUser.
                    bindUser(allBean.data as MutableList<SearchUserBean>)
                }
                TYPE_QUESTION -> {
                    binding.tvTitle.text = context.resources.getString(
                        R.string.moment_search_all_question,
                        allBean.total.mapString()
                    )
                    bindQuestion(allBean)
                }
                TYPE_SUBJECT_TITLE -> {
                    binding.tvTitle.text = context.resources.getString(
                        R.string.moment_search_all_subject_title,
                        allBean.total.mapString()
                    )
                    bindSubjectTitle(allBean.data as MutableList<SearchResultBean>)
                }
            }
        }

        /**
         * Two-column grid with no divider decoration.
         */
        private fun bindSubjectTitle(info: MutableList<SearchResultBean>) {
            val searchResultAdapter = SearchResultAdapter(info)
            binding.recyclerView.layoutManager = GridLayoutManager(binding.recyclerView.context, 2)
            binding.recyclerView.adapter = searchResultAdapter
        }

        /**
         * The adapter's second argument is the result type as text only in vehicle-ask mode, e.g.
         * 8 becomes "8"; in every other mode it is null.
         */
        private fun bindQuestion(info: SearchAllBean) {
            val searchResultAdapter =
                SearchResultAdapter(
                    info.data as MutableList<SearchResultBean>,
                    if (resultType == Holder.TYPE_QUESTION_VEHICLE_ASK) resultType.toString() else null
                )
            binding.recyclerView.adapter = searchResultAdapter
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                .apply { orientation = LinearLayoutManager.VERTICAL }
            // Adds the divider that this section's earlier decorations were cleared for in bind.
            binding.recyclerView.addItemDecoration(
                LastDividerDecoration(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)
                    .also {
                        it.setDrawable(binding.recyclerView.context.resources.getDrawable(R.drawable.search_result_divider_1))
                    }
            )
        }

        /**
         * Same vertical list and divider as bindQuestion, but with no second adapter argument.
         */
        private fun bindPost(info: MutableList<SearchResultBean>) {
            val searchResultAdapter = SearchResultAdapter(info)
            binding.recyclerView.adapter = searchResultAdapter
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                .apply { orientation = LinearLayoutManager.VERTICAL }
            binding.recyclerView.addItemDecoration(
                LastDividerDecoration(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)
                    .also {
                        it.setDrawable(binding.recyclerView.context.resources.getDrawable(R.drawable.search_result_divider_1))
                    }
            )
        }

        /**
         * Builds a horizontal strip of users with the item_follow layout; tapping one opens that
         * user's space.
         */
        private fun bindUser(info: List<SearchUserBean>) {
            val userAdapter =
                object : NbBaseAdapter<SearchUserBean, NbBaseViewHolder>(R.layout.item_follow) {
                    override fun convert(
                        helper: NbBaseViewHolder,
                        item: SearchUserBean
                    ) {
                        super.convert(helper, item)
                        // Falls back to the username when the nickname is null or blank.
                        helper.setText(
                            R.id.tv_user_name,
                            if (!item.nickname.isNullOrBlank()) item.nickname else item.username
                        )
                        // Only have_vehicle 1 shows the badge here, while SearchUserHolder shows
                        // it for any nonzero value.
                        helper.getView<ImageView>(R.id.ivHasVehicle).visibility =
                            if (item.have_vehicle == 1) View.VISIBLE else View.GONE
                        // The loader uses the item holder's fragment when found, else the outer
                        // holder's context; a null avatar is passed on to load as null.
                        val imageRequest = helper.findHolderViewFragment()?.let {
                            ImageLoader.with(it)
                        } ?: ImageLoader.with(context)
                        imageRequest
                            .load(
                                item.avatar?.let {
                                    getAvatarThumbnail(it)
                                }
                            )
                            .placeHolder(R.drawable.ic_post_avatar_default)
                            .asCircle()
                            .into(helper.getView(R.id.iv_avatar))
                    }
                }.apply {
                    // The list is handed over before the click listener is set, and the adapter is
                    // attached to the view further down.
                    setList(info)
                    // The user's space is opened through the provider registered as
                    // "/me/provider", passing uid and username.
                    this.setOnItemClickListener { adapter, _, position ->
                        val item = adapter.getItem(position) as SearchUserBean
                        (ProviderManager.getProvider("/me/provider") as MeProvider)
                            .toMySpaceActivity(binding.root.context, item.uid, item.username)
                    }
                }

            binding.recyclerView.apply {
                // bind has removed the decorations of the row's earlier section, so padding,
                // adapter, layout manager and the spacing decoration are applied on every bind,
                // and a recycled row shows this bind's users.
                if (this.itemDecorationCount <= 0) {
                    // Pads the strip by 10dp on top and 20dp at the bottom, with no horizontal
                    // padding.
                    this.setPadding(
                        0,
                        DisplayUtils.dp2px(10f).toInt(),
                        0,
                        DisplayUtils.dp2px(20f).toInt()
                    )
                    this.adapter = userAdapter
                    this.layoutManager = LinearLayoutManager(binding.root.context)
                        .apply { orientation = LinearLayoutManager.HORIZONTAL }
                    // Spacing takes two Rects, one with 10dp and one with 33dp on the left and
                    // right and none on top or bottom.
                    val itemDecoration = FollowHeaderWidget.HorizontalItemDecoration(
                        Rect(
                            DisplayUtils.dp2px(10f).toInt(), 0, DisplayUtils.dp2px(
                                10f
                            ).toInt(), 0
                        ),
                        Rect(
                            DisplayUtils.dp2px(33f).toInt(), 0,
                            DisplayUtils.dp2px(33f).toInt(), 0
                        )
                    )
                    this.addItemDecoration(itemDecoration)
                }
            }

        }
    }
}
