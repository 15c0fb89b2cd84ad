/*
 * Shows one user's moment posts in a RecyclerView fed by an activity-scoped MomentListModel, and
 * switches between the list and one of two empty states. initView binds the title bar, observes
 * mCircleList to append posts whose circleId is not already shown, wires pull-to-refresh and
 * load-more to the model, and requests page 1. onResume requests page 1 again. A coroutine
 * collecting EventFlow handles delete and forward events, but only while the fragment is resumed.
 * Publishing goes through MomentPublisher, whose result launcher is registered here.
 */
package cn.valsaro.moment.myspace

import android.graphics.Color
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.databinding.FragmentMomentListBinding
import cn.valsaro.moment.flow.MomentPublisher
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.myspace.viewmodel.MomentListModel
import cn.valsaro.moment.util.DeleteCircleEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ForwardClickEvent
import cn.valsaro.moment.util.isSelf
import cn.valsaro.moment.util.show
import cn.valsaro.moment.util.dismiss
import com.bytedance.applog.tracker.Tracker
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MomentListFragment : BaseFragment<FragmentMomentListBinding>() {

    /**
     * activityViewModels scopes the model to the host activity, so its LiveData outlives this
     * fragment's view and is shared with other fragments of that activity.
     */
    private val mMomentListModel by activityViewModels<MomentListModel>()

    private lateinit var mUid: String

    private lateinit var mTitleLayoutBinding: CommonTitleLayoutBinding

    private lateinit var mCircleAdapter: MomentsAdapter

    override fun getTitleViewId() = R.layout.common_title_layout

    override fun getContentViewId() = R.layout.fragment_moment_list

    override fun initView() {
        // If the argument is absent, toString on the null result gives the text "null", so mUid is
        // always initialised.
        mUid = arguments?.getString("key_user_id").toString()
        // Throws if the base class has not inflated the title view before initView runs.
        mTitleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        mTitleLayoutBinding.imgBack.setOnClickListener {
            Tracker.onClick(it)
            activity?.finish()
        }
        mTitleLayoutBinding.tvTitle.setText(R.string.all_moments)
        mTitleLayoutBinding.titleLayout.setBackgroundColor(Color.TRANSPARENT)

        mCircleAdapter = MomentsAdapter(ArrayList())
        // The list is merged, not replaced. The old size is taken first, only posts whose circleId
        // is not yet present are appended, and only that tail is announced. Example: 10 items
        // shown and an emission of 12 circles, 10 of them known, gives notifyItemRangeInserted(10,
        // 2). This keeps the page-1 reload in onResume from doubling entries.
        mMomentListModel.mCircleList.observe(this) { circleList ->
            showList()
            (binding.rvMoment.adapter as MomentsAdapter).run {
                val size = list.size
                circleList.forEach { circle ->
                    val post = Post.from(circle)
                    // This is a linear scan of the whole adapter list for each incoming circle.
                    val findUIItem = list.find { info ->
                        (info as? Post)?.circleId == post.circleId
                    }
                    if (findUIItem == null) {
                        // adapter ui 数据强制设置头像不可点击
                        post.userInfo.avatarClickable = false
                        list.add(post)
                    }
                }
                notifyItemRangeInserted(size, list.size - size)
            }
        }
        binding.rvMoment.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mCircleAdapter
        }

        handleSwipeRefresh()
        // Page 1 is requested here and again in every onResume. The observer's circleId check
        // absorbs the repeated results.
        mMomentListModel.loadData(mUid, 1)
        handleEvent()
        setupEmptyView()
        setupPostBtn()
    }

    override fun onResume() {
        super.onResume()
        mMomentListModel.loadData(mUid, 1)

    }

    private fun setupEmptyView() {
        mMomentListModel.isEmpty.observe(this) {
            if (it) {
                showEmptyView()
            }
        }
    }

    private fun showEmptyView() {
        // The adapter is cleared so stale posts are not shown again when a later emission calls
        // showList.
        mCircleAdapter.list.clear()
        mCircleAdapter.notifyDataSetChanged()
        // 展示空态页面
        if (mUid.isSelf()) {
            binding.swipeRefresh.dismiss()
            binding.clOtherEmpty.dismiss()
            binding.clEmpty.show()
        } else {
            binding.swipeRefresh.dismiss()
            binding.clOtherEmpty.show()
            binding.clEmpty.dismiss()
        }
    }

    /**
     * Runs on every mCircleList emission, which undoes any empty state shown earlier.
     */
    private fun showList() {
        binding.swipeRefresh.show()
        binding.clOtherEmpty.dismiss()
        binding.clEmpty.dismiss()
    }

    private fun isAdapterEmpty(): Boolean {
        return mCircleAdapter.list.isEmpty()
    }

    private fun setupPostBtn() {
        val publisher = activity?.run {
            MomentPublisher(this)
        }

        if (publisher != null) {
            // The launcher is registered during view setup and handed to the publisher, so
            // openPublishPage can start the page and route its result to activityResultCallback.
            // If there is no activity, the post button does nothing.
            val launcher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                publisher.activityResultCallback
            )
            publisher.setLauncher(launcher)
        }

        binding.tvPost.safeClick {
            publisher?.openPublishPage()
        }
    }

    private fun handleSwipeRefresh(): RefreshLayout {
        return binding.swipeRefresh.run {
            setOnRefreshListener { refreshLayout ->
                mMomentListModel.mRefreshComplete.observe(this@MomentListFragment) {
                    if (it)
                        refreshLayout.finishRefresh()
                }
                (binding.rvMoment.adapter as MomentsAdapter).run {
                    // The adapter gets a fresh empty list before refresh, so the next emission
                    // re-adds every post instead of filtering them all out as duplicates.
                    list = ArrayList()
                    notifyDataSetChanged()
                }
                mMomentListModel.refresh(mUid)
            }
            // This observer is registered once at setup, and it ends the load-more animation only
            // on a true value.
            mMomentListModel.mLoadMoreComplete.observe(this@MomentListFragment) {
                if (it)
                    finishLoadMore()
            }
            setOnLoadMoreListener {
                mMomentListModel.loadMore(mUid)
            }
        }
    }

    private fun handleEvent(): Job {
        return lifecycleScope.launch {
            EventFlow.collect { event ->
                if (this@MomentListFragment.lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return@collect
                }

                when (event) {
                    is DeleteCircleEvent -> {
                        deleteCircleManual(event.circleId)
                    }

                    is ForwardClickEvent -> {
                        // If the model has no circle with this id, no dialog appears, but the
                        // event is still marked handled.
                        mMomentListModel.getCircleById(event.circleId)?.run {
                            MomentShareManager(this@MomentListFragment.requireContext()).showDialog(this) { result ->
                                if ((result["data"] as? MomentCallback)?.type?.takeIf { type ->
                                        type == "COLLECTION"
                                    } != null) {
                                    // The flag toggles only when the dialog returns a
                                    // MomentCallback of type "COLLECTION". A value of 1 becomes 0,
                                    // and any other value becomes 1.
                                    collectStatus = if (collectStatus == 1) {
                                        0 // 取消收藏
                                    } else {
                                        1 // 收藏
                                    }
                                }
                            }
                        }
                        event.handled = true
                    }
                }
            }
        }
    }

    private fun deleteCircleManual(circleId: String) {
        (binding.rvMoment.adapter as MomentsAdapter).run {
            // This builds a new list without the matching Post and keeps non-Post Info items. The
            // whole list is then redrawn.
            list = list.filterNot {
                it is Post && it.circleId == circleId
            } as ArrayList<Info>

            notifyDataSetChanged()
        }
    }

}
