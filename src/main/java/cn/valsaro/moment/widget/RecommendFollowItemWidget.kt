/*
 * Shows one recommended user with a follow button and keeps the follow state in sync. While
 * attached, it listens on NBEvent for UpdateFollowEvent messages about the bound user. Detaching
 * cancels that listener and clears the disposable container. An avatar tap emits an
 * AvatarClickEvent through EventFlow. A follow tap sends a follow or cancel request to
 * MomentApiSource and updates the binding when it succeeds.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.FollowBean
import cn.valsaro.moment.data.bean.RecommendUserInfo
import cn.valsaro.moment.databinding.WidgetRecommendFollowItemBinding
import cn.valsaro.moment.util.AvatarClickEvent
import cn.valsaro.moment.util.EventFlow
import com.bytedance.applog.tracker.Tracker
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecommendFollowItemWidget(context: Context, attributeSet: AttributeSet?) :
    BaseWidget<WidgetRecommendFollowItemBinding, RecommendUserInfo>(context, attributeSet) {
    companion object {
        const val TYPE_CANCEL_FOLLOW = 0
        const val TYPE_FOLLOW = 1
    }

    /**
     * Holds the uid of the bound user and is set by bind. While it is null or empty, follow events
     * are ignored.
     */
    private var mUid: String? = null

    private val mCompositeDisposable = CompositeDisposable()

    private var mReceiveJob: Job? = null

    constructor(context: Context) :this(context, null)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels any earlier job first, so attaching again never leaves two receivers handling
        // the same event.
        mReceiveJob?.cancel()
        mReceiveJob = getLifecycleScope().launch {
            NBEvent.receive {
                if (it is UpdateFollowEvent) {
                    handleEvent(it)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCompositeDisposable.clear()
        mReceiveJob?.cancel()
        mReceiveJob = null
    }

    private fun handleEvent(event: UpdateFollowEvent) {
        // Events about other users, or any event that arrives before bind, leave the view
        // unchanged.
        if (!mUid.isNullOrEmpty() && event.uid == mUid) {
            mBinding.isFollowed = event.isFollow
            // Updates the bean as well as the display flag, because the follow click reads the
            // bean's isFollowed to choose the request type.
            mBinding.recommend?.isFollowed = event.isFollow
        }
    }

    override fun bind(data: RecommendUserInfo) {
        mUid = data.uId
        mBinding.recommend = data
        mBinding.bestText =
            context.getString(R.string.moment_recommend_best_post, data.bestNum)
        mBinding.isFollowed = data.isFollowed

        mBinding.ivAvatar.setOnClickListener {
            Tracker.onClick(it)
            // With no lifecycle owner in the view tree, the safe calls skip the launch and no
            // avatar event is sent.
            this@RecommendFollowItemWidget.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                EventFlow.emit(AvatarClickEvent(data.uId, data.nickname))
            }
        }

        mBinding.tvFollow.setOnClickListener {
            Tracker.onClick(it)
            // The type comes from the bean's state: true sends 0 to cancel the follow, while false
            // or null sends 1 to follow.
            val type = if (mBinding.recommend?.isFollowed == true) {
                TYPE_CANCEL_FOLLOW
            } else {
                TYPE_FOLLOW
            }

            MomentApiSource.follow(
                data.uId,
                type
            ).compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : NbSubscriber<FollowBean>() {
                    override fun onSuccess(desc: String, t: FollowBean) {
                        // Toggles the bean, treating null as false, so a null state becomes true.
                        mBinding.recommend?.isFollowed = !(mBinding.recommend?.isFollowed ?: false)
                        // The display flag follows the request type that was sent, not the toggled
                        // bean.
                        mBinding.isFollowed = type == TYPE_FOLLOW
                    }

                    override fun onServerError(error: ServerException?) {
                        super.onServerError(error)
                        // Only server code "1207" shows its message as a toast. Every other server
                        // error gets only the base handling.
                        if (null != error && error.code == "1207" && null != error) {
                            error.message?.let {
                                ToastUtils.showToast(context, it)
                            }
                        }
                    }

                    // Adds nothing beyond the base class's failure handling.
                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                    }
                })


        }
    }
}
