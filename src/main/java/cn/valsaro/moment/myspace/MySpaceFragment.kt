/*
 * Shows a user's personal space: a profile header with stats and medals, a creation count with an
 * embedded CreationFragment, and actions to follow, block, mute or report the user. User data
 * lives in MySpaceViewModel and creation data in CreationViewModel, and the host activity shares
 * both. LiveData observers set up in initView push those values into the views. initView has to
 * run before any click handler or onResume, because it assigns the lateinit uid, user name and
 * providers that they all read. Follow, block and mute results either update the follow button
 * through a callback or trigger a new fetch of the user detail.
 */
package cn.valsaro.moment.myspace

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.moment.MomentApplication
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMySpaceBinding
import cn.valsaro.moment.flow.MomentPublisher
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentManager
import cn.valsaro.moment.manager.MomentReportData
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.manager.OperationType
import cn.valsaro.moment.manager.TargetType
import cn.valsaro.moment.myspace.creation.CreationFragment
import cn.valsaro.moment.myspace.creation.CreationNumberV2
import cn.valsaro.moment.myspace.creation.CreationRepository
import cn.valsaro.moment.myspace.creation.CreationViewModel
import cn.valsaro.moment.myspace.creation.all.CreationActivity
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.SearchResultFollowRefreshEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ForwardClickEvent
import cn.valsaro.moment.util.isSelf
import cn.valsaro.moment.widget.FollowState
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MySpaceFragment : BaseFragment<FragmentMySpaceBinding>() {

    /**
     * Taken from the host activity's scope, so every fragment in the same activity sees the same
     * user detail, title state, medal list and circle list.
     */
    private val mMySpaceViewModel: MySpaceViewModel by activityViewModels()
    /**
     * Also activity-scoped; setupCreation writes the uid into it so the child CreationFragment can
     * read it from the same instance.
     */
    private val mCreationViewModel: CreationViewModel by activityViewModels()
    /**
     * Size of the profile background cached on the first pull; 0 means not measured yet, so
     * setZoom keeps re-reading until both values are positive.
     */
    private var zoomViewWidth = 0
    private var zoomViewHeight = 0
    /**
     * Stays false until the first onResume, which lets that first resume skip a detail fetch that
     * initView already started.
     */
    private var fromResume = false

    override fun getContentViewId(): Int {
        return R.layout.fragment_my_space
    }

    /**
     * Collects EventFlow in lifecycleScope; events that arrive while the fragment is not RESUMED
     * are skipped, so only the page on screen reacts to a forward click.
     */
    private fun setupEvent(): Job = lifecycleScope.launch {
        EventFlow.collect { event ->
            if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@collect
            }
            when (event) {
                is ForwardClickEvent -> {
                    // Looks the circle up among the ones the view model has loaded; if none
                    // matches, no dialog opens, but the event is still marked handled below.
                    val circle = mMySpaceViewModel.getCircleById(event.circleId)
                    circle?.let {
                        val shareManager = MomentShareManager(requireContext())
                        shareManager.showDialog(it) { bundle ->
                            val operationData = bundle.get("data") as? MomentCallback
                            if (operationData != null && operationData.type == "COLLECTION") {
                                // Flips the local collect flag when the share dialog reports a
                                // COLLECTION operation, so 1 becomes 0 and any other value becomes
                                // 1, with no reload.
                                it.collectStatus = if (it.collectStatus == 1) 0 else 1
                            }
                        }
                    }
                    event.handled = true
                }
            }
        }
    }

    override fun initView() {
        arguments?.let {
            // If the uid key is missing, getString gives null and toString() turns it into the text
            // "null", while a missing name becomes empty. If arguments itself is null, these
            // lateinit fields stay unset and the first read throws.
            mUid = it.getString("key_user_id").toString()
            mUserName = it.getString("key_user_name").orEmpty()
        }

        setupEvent()

        // Both providers are lateinit and are read by isMySpace, isManager, isBan and the click
        // handlers, so they must be assigned here before any of those run.
        mAccountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        userPermissionProvider =
            ProviderManager.getProvider("/account/provider/user/permission") as UserPermissionProvider
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v == null) {
                return@OnScrollChangeListener
            }
            when {
                // MOMENT_TITLE_HEIGHT is 123dp, converted to pixels. Once scrollY passes it, the
                // title flag turns on and the bar gets a solid color; the false check means this
                // happens once per crossing, not on every scroll tick.
                scrollY >= DisplayUtils.dp2px(MOMENT_TITLE_HEIGHT) -> {
                    if (mMySpaceViewModel.mIsShowTitle.value == false) {
                        mMySpaceViewModel.mIsShowTitle.postValue(true)
                        if (activity != null) {
                            binding.clTitleBar.setBackgroundColor(
                                ContextCompat.getColor(
                                    requireActivity(),
                                    R.color.my_space_title_bar_color
                                )
                            )
                        }
                    }
                }
                // Below the threshold, the bar is cleared only while the flag is true; a false or
                // null flag leaves it alone. postValue applies the change later on the main
                // thread.
                mMySpaceViewModel.mIsShowTitle.value == true -> {
                    mMySpaceViewModel.mIsShowTitle.postValue(false)
                    binding.clTitleBar.background = null
                }
            }
        })
        binding.swipeRefresh.setOnMultiListener(object : SimpleMultiListener() {
            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                // The header offset in pixels drives the stretch of the background image; an
                // offset of 0 brings it back to its cached size.
                setZoom(binding.ivProfileBg, offset.toFloat())
            }
        })
        binding.lifecycleOwner = this
        binding.mySpaceViewModel = mMySpaceViewModel
        mMedalAdapter = MedalAdapter()
        // Keeps only the first MEDAL_MAX_SIZE icons, so a list of 6 shows 4. A null list is
        // ignored and the adapter keeps its previous items.
        mMySpaceViewModel.mMedalList.observe(this, Observer<List<String>?> {
            if (it == null) {
                return@Observer
            }
            val medalMaxList = ArrayList<String>()
            it.forEachIndexed { index, icon ->
                if (index < MEDAL_MAX_SIZE) {
                    medalMaxList.add(icon)
                }

            }
            mMedalAdapter.setList(medalMaxList)
        })
        binding.rvMedal.run {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            isHorizontalScrollBarEnabled = false
            adapter = mMedalAdapter
        }

        // The first fetch passes true for avatar refresh; later fetches from resume, ban and
        // cancel-ban pass false.
        getUserDetail(true)

        // Publishes whether the viewed uid is the logged-in user's, so observers of isMySpace can
        // show or hide self-only parts.
        mMySpaceViewModel.isMySpace.postValue(isMySpace())

        mMySpaceViewModel.mToastStatus.observe(this) {
            it?.let { message ->
                activity?.let { hostActivity ->
                    ToastUtils.showToast(
                        hostActivity,
                        message
                    )
                }
            }
        }
        // A name passed in the arguments takes priority; the detail's nickname fills it only when
        // it is empty. The follow button is set from the detail only on the first emission, and
        // after that only the click callback changes it, so later fetches do not reset it.
        mMySpaceViewModel.mUserDetailBean.observe(this, Observer {
            if (mUserName.isEmpty()) {
                mUserName = it.nickName
            }
            mSignature = it.signature
            if (!isFollowStateInit) {
                val followState = FollowState.from(it.followStatus)
                binding.ivAttention.setFollowState(followState, false)
                isFollowStateInit = true
            }
        })
        setOnClickListeners()

        // registerForActivityResult must be called while the fragment is being created, before it
        // is started, which is why the launcher is made here. mPublisher stays null if no activity
        // is attached.
        mPublisher = activity?.let { hostActivity ->
            MomentPublisher(hostActivity).also {
                val launcher = registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    it.activityResultCallback
                )
                it.setLauncher(launcher)
            }
        }

        setupCreation()
    }

    /**
     * The title is first shown without a count, and loadNumber appends it later. Every call adds a
     * new CreationFragment to fragment_container. commitAllowingStateLoss lets the commit go
     * through even after state has been saved.
     */
    private fun setupCreation() {
        binding.tvCreationTitle.text = getCreationTitle()
        binding.tvCreationTitle.setOnClickListener {
            context?.let { CreationActivity.open(it, mUid) }
        }
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, CreationFragment())
            .commitAllowingStateLoss()

        mCreationViewModel.uid.value = mUid
        loadNumber()
        // Every emission of reloadNumber starts a new count query, whatever value it carries.
        mCreationViewModel.reloadNumber.observe(this) {
            loadNumber()
        }
    }

    private fun getCreationTitle(): String {
        return getString(
            if (mUid.isSelf()) R.string.all_creations_mine else R.string.all_creations_other
        )
    }

    private fun loadNumber() {
        // The flow is collected on IO, and each result moves to Main before touching views.
        // catchErrors is an extension that is only in scope inside with(CreationRepository).
        lifecycleScope.launch(Dispatchers.IO) {
            with(CreationRepository) {
                getCreationNumberV2(mUid).catchErrors()
            }.collect {
                withContext(Dispatchers.Main) {
                    refreshUI(it)
                }
            }
        }
    }

    private fun refreshUI(it: CreationNumberV2) {
        // Appends the total in full-width parentheses, so a title T with a total of 12 reads
        // "T（12）". The number is also handed to the shared view model for the child fragment.
        binding.tvCreationTitle.text = getCreationTitle() + "（${it.circleNumber.total}）"
        mCreationViewModel.setNumberV2(it)
    }

    private fun setOnClickListeners() {
        binding.imgLeft.setOnClickListener {
            activity?.finish()
        }
        // On the user's own space, this opens the React Native profile editor with uid, sex and
        // birthday. On anyone else's space, it opens the block/mute/report dialog.
        binding.imgRight.setOnClickListener {
            if (isMySpace()) {
                MomentApplication.toRNPage(
                    "MineModule",
                    mapOf(
                        "route" to "Profile",
                        "targetId" to mUid,
                        "sex" to mAccountProvider.getSex(),
                        "birthday" to mAccountProvider.getBirthday()
                    )
                )
            } else {
                showBlockDialog()
            }
        }
        // The callback gets the follow status returned by the view model and maps it to the button
        // state through FollowState.from.
        binding.ivAttention.setClickCallback { view, _ ->
            handleUserFollow {
                view.setFollowState(FollowState.from(it))
            }
        }
        binding.clLoginTop.tvProfile.setOnClickListener {
            // Editing the brief is only for the user's own space. The current signature goes along
            // as "brief" only when it is not null, so the editor then gets just the route.
            if (!isMySpace()) {
                return@setOnClickListener
            }
            val fadeUpArgs = mutableMapOf(
                "route" to "ModifiedBrief"
            )
            mSignature?.let {
                fadeUpArgs["brief"] = it
            }
            MomentApplication.toRNPage("MineModule", fadeUpArgs)
        }
        binding.clLoginTop.llFollow.setOnClickListener {
            // The follow and fan lists open for any user, passing the uid and the name resolved in
            // initView or from the detail.
            MomentApplication.toRNPage(
                "MineModule",
                mapOf(
                    "route" to "MyFollows",
                    "targetId" to mUid,
                    "targetUser" to mUserName
                )
            )
        }
        binding.clLoginTop.llFans.setOnClickListener {
            MomentApplication.toRNPage(
                "MineModule",
                mapOf(
                    "route" to "MyFans",
                    "targetId" to mUid,
                    "targetUser" to mUserName
                )
            )
        }
        binding.clLoginTop.tvLevel.setOnClickListener {
            // The level and group H5 pages open only on the user's own space.
            if (!isMySpace()) {
                return@setOnClickListener
            }
            NbH5UrlHelper.toWeb("appservice/#/grade-center?immersed=1", isJwtH5 = true)
        }
        binding.clLoginTop.tvGroup.setOnClickListener {
            if (!isMySpace()) {
                return@setOnClickListener
            }
            NbH5UrlHelper.toWeb("appservice/#/alias-list?immersed=1", isJwtH5 = true)
        }
        binding.clLoginTop.llTotalMile.setOnClickListener {
            if (!isMySpace()) {
                return@setOnClickListener
            }
        }
        binding.clMedalTitle.setOnClickListener {
            // Opens the medal page for whichever uid this space shows, own or another's.
            NbH5UrlHelper.toWeb("appservice/#/medal-list?immersed=1&uid=$mUid", isJwtH5 = true)
        }
        binding.clLoginTop.ivUserIcon.setOnClickListener {
            (ProviderManager.getProvider("/me/provider") as MeProvider).toAvatarPreviewActivity(
                requireContext(),
                mMySpaceViewModel.mUserDetailBean.value?.avatar.orEmpty()
            )
        }
        mMySpaceViewModel.mCancelBanStatus.observe(this) {
            // Reacts only to a status of 1: it shows a toast and fetches the detail again so the
            // mute label and group id update. Null or other values do nothing.
            if (it != null && it == 1) {
                activity?.let { hostActivity ->
                    ToastUtils.showToast(
                        hostActivity,
                        R.string.cancel_ban
                    )
                }
                getUserDetail(false)
            }
        }
    }

    /**
     * Reads mAccountProvider, so it throws if called before initView assigns it.
     */
    private fun isMySpace() = mUid == mAccountProvider.getUID()

    private fun handleUserFollow(callback: (Int) -> Unit) {
        // Nothing happens until a detail has loaded. A nonzero followStatus means some follow
        // relation exists, so a confirm dialog comes first; 0 follows at once. In both cases the
        // view model's result updates the button and is broadcast.
        val detailBean = mMySpaceViewModel.mUserDetailBean.value ?: return
        mIsInitFollowStatus = false
        if (detailBean.followStatus != 0) {
            showUnfollowDialog(callback)
        } else {
            mMySpaceViewModel.onFollowClick(
                mAccountProvider.getUID(),
                mUid,
            ) { isFollow, followStatus ->
                callback(followStatus)

                sendFollowEvent(isFollow, followStatus)
            }
        }
    }

    private fun sendFollowEvent(isFollow: Boolean, followStatus: Int) {
        // Sent in lifecycleScope, so the events are dropped if the fragment is destroyed before
        // the coroutine runs. Both the global follow event and the search-result event carry this
        // uid.
        lifecycleScope.launch {
            // 发送关注状态变化事件
            NBEvent.send(UpdateFollowEvent(mUid, isFollow))

            // 搜索结果的关注事件
            SearchEventFlow.emit(SearchResultFollowRefreshEvent(followStatus, mUid))
        }
    }

    private fun handleBlock() {
        // Both branches call the same onBlockClick; a blackStatus of 0 only adds a confirmation
        // dialog first. With no detail loaded, nothing happens.
        val detailBean = mMySpaceViewModel.mUserDetailBean.value ?: return
        if (detailBean.blackStatus == 0) {
            showUnBlockDialog()
        } else {
            mMySpaceViewModel.onBlockClick(mAccountProvider.getUID(), mUid)
        }
    }

    private fun handleReport() {
        mMySpaceViewModel.mUserDetailBean.value?.let {
            // Reports the user with their nickname, an empty string, and the uid in both id slots.
            // The result bundle is only logged.
            val reportData = MomentReportData(
                OperationType.REPORT,
                TargetType.USER,
                it.nickName,
                "",
                it.uid,
                it.uid
            )
            MomentManager(requireActivity()).report(reportData) {
                LogUtils.d("MySpaceFragment -> handleReport bundle=$it")
            }
        }
    }

    private fun handleMute() {
        // Whether the user is muted is read from their group id. Cancelling goes through the view
        // model, and its result comes back through the mCancelBanStatus observer. Banning goes
        // through MomentManager, and the detail is fetched again only when the returned "data" is
        // 1.
        if (isBan(mMySpaceViewModel.mUserDetailBean.value?.groupId)) {
            // 取消禁言
            mMySpaceViewModel.cancelBan(mAccountProvider.getUID(), mUid)
        } else {
            // 禁言
            activity?.let { hostActivity ->
                val momentManager = MomentManager(hostActivity)
                momentManager.ban(mUid) {
                    if (it.getInt("data") == 1) {
                        getUserDetail(false)
                    }
                }
            }
        }
    }

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        // ImmersionBar's titleBar pads clTitleBar by the status bar height so the bar sits below
        // it.
        immersionBar?.titleBar(R.id.clTitleBar)
    }

    override fun getImmersionTitleView(): View = binding.clTitleBar

    private fun gotoCircleList() {
        if (mMySpaceViewModel.mCircleList.value != null && mMySpaceViewModel.mCircleList.value?.isEmpty() != true) {
            (ProviderManager.getProvider("/me/provider") as MeProvider).toMomentListActivity(
                requireContext(),
                mUid
            )
        }
    }

    private fun showBlockDialog() {
        // Labels follow the current detail. With no detail loaded, the block label shows and,
        // since isBan(null) is false, the ban label shows too.
        val blockString =
            getString(
                if (mMySpaceViewModel.mUserDetailBean.value?.isBlocked() == true) {
                    R.string.unblock
                } else {
                    R.string.block
                }
            )
        val muteString = getString(
            if (isBan(mMySpaceViewModel.mUserDetailBean.value?.groupId)) {
                R.string.unmute
            } else {
                R.string.ban
            }
        )
        activity?.let {
            ViewOnRightDialog.Builder(it)
                .setBlockMessage(blockString)
                .setMuteMessage(muteString)
                .setReportMessage(getString(R.string.report))
                .setMuteVisibility(isManager).setClickListener(DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        1 -> {
                            handleBlock()
                        }
                        2 -> {
                            handleMute()
                        }
                        3 -> {
                            handleReport()
                        }
                    }
                })
                .build()
                .apply {
                    mBlockDialog = this
                }?.let { dialog ->
                    dialog.window?.setDimAmount(0f)
                    dialog.show()
                }
        }
    }

    private fun showUnfollowDialog(callback: (Int) -> Unit) {
        activity?.let {
            // The dialog cannot be dismissed by back or outside touch; only the buttons close it.
            // It calls the same onFollowClick as the follow path, and the view model decides the
            // status handed to the callback.
            NbAlertDialog.Builder(it)
                .setCancelable(false)
                .setMessage(String.format(getString(R.string.unfollow_hint), mUserName))
                .setPositiveButton(R.string.confirm,
                    DialogInterface.OnClickListener { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mMySpaceViewModel.onFollowClick(
                                mAccountProvider.getUID(),
                                mUid,
                            ) { isFollow, followStatus ->
                                callback(followStatus)
                                sendFollowEvent(isFollow, followStatus)
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null)
                .create().show()
        }
    }

    private fun showUnBlockDialog() {
        activity?.let {
            // Confirming runs the block call; cancel only closes the dialog.
            NbAlertDialog.Builder(it)
                .setCancelable(false)
                .setMessage(R.string.block_dlg_msg)
                .setPositiveButton(R.string.confirm,
                    DialogInterface.OnClickListener { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mMySpaceViewModel.onBlockClick(mAccountProvider.getUID(), mUid)
                        }
                    }).setNegativeButton(R.string.cancel, null)
                .create().show()
        }
    }

    private fun setZoom(zoomView: View, moveDistance: Float) {
        // The size is measured on the first call that sees a positive size and reused after that,
        // so the stretch is always relative to the original image.
        if (zoomViewWidth <= 0 || zoomViewHeight <= 0) {
            zoomViewWidth = zoomView.measuredWidth
            zoomViewHeight = zoomView.measuredHeight
        }

        // The scale is (width + distance) / width. With a width of 1080, a pull of 540 gives 1.5
        // and is applied; a pull of 1200 gives about 2.11, which is above mScaleTimes, so the
        // image stays at its last applied size.
        val zoomScale = ((zoomViewWidth + moveDistance) / (zoomViewWidth * 1.00)).toFloat()
        if (zoomScale > mScaleTimes) {
            return
        }
        val layoutParams = zoomView.layoutParams
        layoutParams.width = (zoomViewWidth + moveDistance).toInt()
        // The height uses the same ratio to keep the aspect. A negative left margin of half the
        // extra width, for example -270 for 540 extra pixels, keeps the image centered.
        layoutParams.height = (zoomViewHeight * ((zoomViewWidth + moveDistance) / zoomViewWidth)).toInt()
        // 设置控件水平居中
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            (-(layoutParams.width - zoomViewWidth) / 2),
            0,
            0,
            0
        )
        zoomView.layoutParams = layoutParams
    }

    private fun getUserDetail(isAvatarRefresh: Boolean) {
        // Always asks for the uid resolved in initView; the flag tells the view model whether to
        // refresh the avatar too.
        mMySpaceViewModel.getUserDetail(mUid, isAvatarRefresh)
    }

    /**
     * Each item is an icon URL that Glide loads into imgIcon.
     */
    private class MedalAdapter :
        NbBaseAdapter<String, NbBaseViewHolder>(R.layout.layout_medal_item) {
        override fun convert(holder: NbBaseViewHolder, item: String) {
            super.convert(holder, item)
            Glide.with(holder.itemView.context)
                .load(item)
                .into(holder.getView<ImageView>(R.id.imgIcon))
        }
    }

    /**
     * Worked out again on every read from the logged-in user's current group id.
     */
    private val isManager: Boolean
        get() = userPermissionProvider.isNFansGroup(mAccountProvider.getGroupId())

    private fun isBan(groupId: String?): Boolean {
        // A null or empty group id counts as not muted, and the provider is not asked.
        return if (!groupId.isNullOrEmpty()) {
            userPermissionProvider.isBanGroup(groupId)
        } else
            false
    }

    private lateinit var mMedalAdapter: MedalAdapter

    private var mPublisher: MomentPublisher? = null
    /**
     * Caps how many medal icons the header shows.
     */
    private val MEDAL_MAX_SIZE = 4
    private var mBlockDialog: ViewOnRightDialog? = null
    private var mIsInitFollowStatus = true
    private var isFollowStateInit = false
    /**
     * The largest stretch factor setZoom will apply to the background.
     */
    private var mScaleTimes = 2f
    private lateinit var mUid: String
    private var mSignature: String? = null
    private lateinit var mUserName: String
    private var mCircleAdapter: MomentsAdapter? = null
    private lateinit var mAccountProvider: AccountProvider
    private lateinit var userPermissionProvider: UserPermissionProvider

    override fun onResume() {
        super.onResume()
        // The first resume only sets the flag, since initView has already asked for the detail;
        // later resumes, such as returning from an edit page, fetch it again without an avatar
        // refresh. The circle list is requested on every resume.
        if (!fromResume) {
            fromResume = true
        } else {
            getUserDetail(false)
        }
        getUserCircleList()
    }

    private fun getUserCircleList() {
        // Always requested with 0 as the second argument, for the uid of this space.
        mMySpaceViewModel.getUserCircleList(mUid, 0)
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    companion object {
        /**
         * Given in dp; the scroll listener converts it to pixels before comparing with scrollY.
         */
        const val MOMENT_TITLE_HEIGHT = 123f

        fun newInstance(uid: String): MySpaceFragment {
            return MySpaceFragment().apply {
                // Stores the uid under MeProvider.EXTRA_USER_ID in a new Bundle.
                arguments = Bundle().apply { putString(MeProvider.EXTRA_USER_ID, uid) }
            }
        }
    }


}
