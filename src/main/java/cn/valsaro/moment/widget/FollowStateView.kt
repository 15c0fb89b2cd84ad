package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.valsaro.moment.databinding.ViewFollowStateBinding
import com.bytedance.applog.tracker.Tracker

/**
 * 关注/已关注的几种状态的控件
 */
class FollowStateView(context: Context, attrs: AttributeSet? = null) : BaseView<ViewFollowStateBinding>(context, attrs) {

    private val mViewModel = FollowViewModel()
    private var mClickCallback: ((FollowStateView, FollowState) -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mBinding.viewModel = mViewModel
        mBinding.lifecycleOwner = this.findViewTreeLifecycleOwner()
        mBinding.root.setOnClickListener(this@FollowStateView::onClick)
    }

    fun setClickCallback(callback: ((FollowStateView, FollowState) -> Unit)) {
        this.mClickCallback = callback
    }

    fun setFollowState(newState: FollowState, withAnimation: Boolean = true) {

        // Returning early on an unchanged state keeps repeated binds from re-showing the button or
        // replaying the animation. UNFOLLOW during the follow animation is a change: it stops the
        // animation's end from setting the followed state.
        if (mViewModel.currentState == newState && !(newState == FollowState.UNFOLLOW && mBinding.fvUnfollowed.isFollowed)) {
            return
        }

        when (newState) {
            FollowState.UNFOLLOW -> {
                mBinding.fvUnfollowed.show()
                mViewModel.setState(newState)
            }
            else -> {
                // Only the move from UNFOLLOW to a followed state animates. The new state is set
                // when the animation finishes, unless a set back to UNFOLLOW has cleared isFollowed
                // meanwhile, so currentState stays UNFOLLOW until then.
                if (mViewModel.currentState == FollowState.UNFOLLOW && withAnimation) {
                    mBinding.fvUnfollowed.follow {
                        if (mBinding.fvUnfollowed.isFollowed) mViewModel.setState(newState)
                    }
                } else {
                    mViewModel.setState(newState)
                }
            }
        }
    }

    private fun onClick(view: View) {
        Tracker.onClick(view)
        // The callback gets the state at the moment of the tap. The caller decides the next state.
        mClickCallback?.invoke(this, mViewModel.currentState)
    }
}
