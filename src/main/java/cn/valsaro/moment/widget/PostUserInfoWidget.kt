/*
 * Renders the header of a post: the author's avatar and nickname, a relative creation time, a
 * follow button and a "more" icon, all from one PostUserInfo passed to bind. Tapping follow calls
 * the follow API, and a success result with a non-zero status is broadcast as an UpdateFollowEvent
 * over NBEvent. While attached to a window, each widget listens on NBEvent and refreshes its
 * follow state when an event carries its own author's uid, so every header for the same author
 * stays in step. The listener coroutine runs in the view tree's lifecycle scope, is started on
 * attach and is cancelled on detach.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.FollowBean
import cn.valsaro.moment.data.bean.PostUserInfo
import cn.valsaro.moment.databinding.WidgetPostUserInfoBinding
import cn.valsaro.moment.util.AvatarClickEvent
import cn.valsaro.moment.util.EventFlow
import com.apkfuns.logutils.LogUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PostUserInfoWidget(context: Context, attributeSet: AttributeSet) : BaseWidget<WidgetPostUserInfoBinding, PostUserInfo>(context, attributeSet) {

    companion object {
        /**
         * Sent as the type argument of MomentApiSource.follow.
         */
        const val TYPE_FOLLOW = 1
    }

    /**
     * Run when the "more" icon is clicked; when null, the click does nothing.
     */
    var actionCallback: (() -> Unit)? = null
    /**
     * Holds the NBEvent listener coroutine; stays null when no lifecycle owner is found at attach
     * time.
     */
    private var mEventJob: Job? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Started again on each attach, so detach and reattach keep exactly one listener running.
        mEventJob = receive()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCompositeDisposable.clear()
        if (mEventJob?.isCancelled == false) {
            mEventJob?.cancel()
        }

    }

    /**
     * Runs again for each new data item, so every listener is reassigned here rather than kept
     * from the previous bind.
     */
    override fun bind(data: PostUserInfo) {
        mBinding.formatDate = data.createDate.toPostFormatTime()
        LogUtils.d("format date: ${mBinding.formatDate}")
        if (data.isInCircleList) {
            // without a group title the nickname is pinned to the parent's bottom, otherwise the constraint is unset
            mBinding.tvNickname.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToBottom = if (data.groupTitle.isEmpty()) ConstraintLayout.LayoutParams.PARENT_ID else -1
            }
        }

        // Hides the follow button on the viewer's own posts. The cast assumes the provider
        // registered at that path is an AccountProvider.
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        if (uid != null && uid == data.uId) {
            // Set before userInfo is assigned so the binding sees the hidden flag in the same
            // pass.
            data.isFollowBtnHide = true
        }
        mBinding.userInfo = data


        // Only shows the button; when the author is already followed, the button's visibility is
        // left as it was.
        if (!data.hasFollowed)
            mBinding.fvAttention.show()

        if (data.avatarClickable) {
            mBinding.ivAvatar.setOnClickListener {
                toMySpace(data.uId, data.nickname)
            }

            mBinding.tvNickname.setOnClickListener {
                toMySpace(data.uId, data.nickname)
            }

            mBinding.tvTitle.setOnClickListener {
                toMySpace(data.uId, data.nickname)
            }
        } else {
            // Clears listeners set by an earlier bind that used clickable data.
            mBinding.ivAvatar.setOnClickListener(null)
            mBinding.tvNickname.setOnClickListener(null)
            mBinding.tvTitle.setOnClickListener(null)
        }

        mBinding.fvAttention.setOnClickListener {
            // The tap is ignored when the button already shows the followed state or there is no
            // network.
            if (!mBinding.fvAttention.isFollowed && checkNetwork()) {
                MomentApiSource.follow(data.uId, TYPE_FOLLOW)
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe(object : NbSubscriber<FollowBean>() {
                        override fun onSuccess(desc: String, t: FollowBean) {
                            // A status of 0 counts as not followed, so neither the button nor the
                            // flag changes.
                            if (t.status == 0) return

                            // The broadcast is passed as the callback of fvAttention.follow, so
                            // other headers update through that path.
                            mBinding.fvAttention.follow {
                                send(data.uId, true)
                            }
                            // Only the model is changed here; the binding is not re-executed.
                            data.hasFollowed = true
                        }

                        override fun onServerError(error: ServerException?) {
                            super.onServerError(error)
                            // error 1207: show the server's message
                            if (error?.code == "1207") {
                                error.message?.let { ToastUtils.showToast(context, it) }
                            }
                        }

                        override fun onFailure(error: Throwable?) {
                            super.onFailure(error)
                        }
                    })
            }

        }

        mBinding.ivMore.safeClick {
            actionCallback?.invoke()
        }
    }

    /**
     * Emits the click on EventFlow. If the view has no lifecycle owner, nothing is emitted.
     */
    private fun toMySpace(uid: String, nickname: String) {
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            EventFlow.emit(AvatarClickEvent(uid, nickname))
        }
    }

    private fun send(uid: String, isFollow: Boolean) {
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            NBEvent.send(UpdateFollowEvent(uid, isFollow))
        }
    }

    /**
     * Returns null when no lifecycle owner is found, and then no follow updates are received.
     */
    private fun receive(): Job? {
        return this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            NBEvent.receive { event ->
                when (event) {
                    is UpdateFollowEvent -> {
                        // Ignores events for other authors, and all events before any data has
                        // been bound.
                        if (event.uid == mBinding.userInfo?.uId) {
                            LogUtils.i("update userInfo: ${mBinding.userInfo}, isFolllow: ${event.isFollow}")
                            // An unfollow shows the button again; a follow leaves it visible.
                            if (!event.isFollow)
                                mBinding.fvAttention.show()

                            // The same object is mutated and assigned again to trigger a binding
                            // refresh. executePendingBindings applies it now instead of on the
                            // next frame.
                            mBinding.userInfo = mBinding.userInfo?.apply {
                                hasFollowed = event.isFollow
                            }
                            mBinding.executePendingBindings()
                        }
                    }
                }
            }
        }
    }

}
