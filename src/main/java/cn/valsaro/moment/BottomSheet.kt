package cn.valsaro.moment

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.databinding.ItemBottomSheetBinding
import cn.valsaro.moment.flow.MomentPublisher
import cn.valsaro.moment.question.QuestionInputActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The publish sheet of the moments page: one entry publishes a post (in the categories of the
 * user's vehicles), the other asks a question. The publisher is registered with the fragment's
 * activity when the sheet is made, as its result launcher must exist before the activity starts.
 */
class BottomSheet(private val fragment: Fragment, private val viewModel: MomentsMainViewModel) {

    private val publisher = MomentPublisher(fragment.requireActivity()).also {
        fragment.requireActivity().lifecycle.addObserver(it)
    }

    fun show() {
        val context = fragment.context ?: return
        val dialog = BottomSheetDialog(context)
        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val inflater = LayoutInflater.from(context)
        ItemBottomSheetBinding.inflate(inflater, container, true).apply {
            ivIcon.setImageResource(R.drawable.ic_moment_publish_post)
            tvTitle.setText(R.string.moment_publish_post)
            root.setDebounceClickListener {
                dialog.dismiss()
                publisher.openPublishPage(cids = viewModel.getVehicleSubCategoryIds())
            }
        }
        ItemBottomSheetBinding.inflate(inflater, container, true).apply {
            ivIcon.setImageResource(R.drawable.ic_moment_publish_question)
            tvTitle.setText(R.string.moment_search_result_question_ask)
            root.setDebounceClickListener {
                dialog.dismiss()
                QuestionInputActivity.openAsk(context)
            }
        }
        dialog.setContentView(container)
        dialog.show()
    }
}
