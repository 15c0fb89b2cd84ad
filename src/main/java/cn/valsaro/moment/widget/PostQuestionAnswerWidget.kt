/*
 * Fills a QuestionAnswerWidgetBean into the bound layout and draws up to MAX small round avatars
 * inside clUserAvatar. bind first removes the avatars from any earlier call, so the same widget
 * can be bound again.
 */
package cn.valsaro.moment.widget

import cn.valsaro.tools.util.getAvatarThumbnail

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.WidgetPostQuestionAnswerBinding
import cn.valsaro.moment.search.bean.QuestionAnswerWidgetBean
import cn.valsaro.moment.search.bean.UserBean
import cn.valsaro.tools.util.DisplayUtils
import com.valsaro.lib.imageloder.ImageLoader

class PostQuestionAnswerWidget(context: Context, attrs: AttributeSet) :
    BaseWidget<WidgetPostQuestionAnswerBinding, QuestionAnswerWidgetBean>(context, attrs) {

    companion object {
        const val MAX = 5
    }

    override fun bind(data: QuestionAnswerWidgetBean) {
        mBinding.clUserAvatar.removeAllViews()
        mBinding.msg = data
        // Uses the joining users when there are any; otherwise only the asker's avatar is shown.
        val users: List<UserBean> = if (!data.joinUser.isNullOrEmpty()) {
            data.joinUser
        } else {
            mutableListOf(data.userAsk)
        }
        val size = users.size
        for (index in 1..Math.min(MAX, size)) {
            val imageView = ImageView(context)
            // Ids 1 to 5 let each later avatar anchor to the previous one by id.
            imageView.id = index
            ImageLoader.with(context)
                .load(getAvatarThumbnail(users[index - 1].avatar))
                .placeHolder(R.drawable.ic_post_avatar_default)
                .asCircle()
                .into(imageView)
            var params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.width = DisplayUtils.dp2px(16f).toInt()
            params.height = params.width
            // The first avatar sits at the parent's end. Each later one attaches its end to the
            // previous avatar's start with a margin of -4 dp, so the row of 16 dp circles grows
            // leftward. With seven users, five avatars are drawn.
            if (index == 1) {
                params.endToEnd = ConstraintSet.PARENT_ID
                params.topToTop = ConstraintSet.PARENT_ID
                params.bottomToBottom = ConstraintSet.PARENT_ID
            } else {
                params.endToStart = (index - 1)
                params.topToTop = ConstraintSet.PARENT_ID
                params.bottomToBottom = ConstraintSet.PARENT_ID
                params.marginEnd = - DisplayUtils.dp2px(4f).toInt()
            }
            mBinding.clUserAvatar.addView(imageView, params)
            if (index == size) break;
        }
    }


}
