/*
 * Shows a growing list of SubjectContent rows, each bound through LayoutSubjectListItemBinding and
 * read by position from mDataList in every click handler. A row tap opens the content, the state
 * view's center opens the moment detail, and its right side toggles praise. The praise toggle
 * calls SubjectRepository off the main thread. On success it broadcasts an UpdatePraiseEvent,
 * changes the SubjectContent in place on the main thread and rebinds the row.
 */
package cn.valsaro.moment.subject

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdatePraiseEvent
import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.moment.databinding.LayoutSubjectListItemBinding
import cn.valsaro.moment.subject.data.SubjectContent
import cn.valsaro.moment.subject.data.SubjectRepository
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.moment.util.catchError
import cn.valsaro.moment.widget.EViewLocation
import cn.valsaro.moment.widget.ItemStateView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubjectListAdapter : RecyclerView.Adapter<SubjectListHolder>() {

    private val mDataList = mutableListOf<SubjectContent>()

    /**
     * Appends without replacing. With 10 rows held and 5 added, the insert is reported at index 10
     * with count 5, so only the new rows are bound.
     */
    fun addData(list: List<SubjectContent>) {
        val size = mDataList.size
        mDataList.addAll(list)
        notifyItemRangeInserted(size, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectListHolder {
        val itemBinding = LayoutSubjectListItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return SubjectListHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: SubjectListHolder, position: Int) {
        val holderBinding = holder.binding
        holderBinding.root.safeClick { onItemClick(position, holderBinding.root.context) }
        holderBinding.content = mDataList[position]
        // LEFT does nothing. The RIGHT callback rebinds the whole row after the content object has
        // been changed in place.
        holderBinding.stateView.onViewClick = {
            when (it) {
                EViewLocation.LEFT -> {}
                EViewLocation.CENTER -> onCommentClick(position)
                EViewLocation.RIGHT
                -> onPraiseClick(mDataList[position], holderBinding.stateView) {
                    holderBinding.invalidateAll()
                }
            }
        }
    }

    override fun getItemCount(): Int = mDataList.size

    private fun onItemClick(position: Int, context: Context) {
        onSubjectContentClick(context, mDataList[position])
    }

    private fun onCommentClick(position: Int) {
        RNProviderHelper.openMomentDetail(mDataList[position].addrId, true)
    }

    private fun onPraiseClick(content: SubjectContent, view: ItemStateView, callback: () -> Unit) {
        // If the view tree has no lifecycle owner, no request is made. Otherwise the request runs
        // in that owner's lifecycleScope.
        val scope = view.findViewTreeLifecycleOwner() ?: return
        // The current isPraised flag picks the call: unpraised content sends praise, praised
        // content sends cancelPraise.
        if (!content.isPraised) {
            scope.lifecycleScope.launch(Dispatchers.IO) {
                SubjectRepository.praise(content.addrId).catchError().collect {
                    // A false result skips the event, the animation and the count change.
                    if (!it) return@collect
                    NBEvent.send(UpdatePraiseEvent(content.addrId, true))
                    // The collector runs on Dispatchers.IO, so the view and model changes are
                    // posted back to the main thread.
                    runOnMain {
                        view.playPraiseAnimation()
                        content.apply {
                            praiseNum += 1
                            isPraised = true
                        }
                        callback()
                    }
                }
            }
        } else {
            scope.lifecycleScope.launch(Dispatchers.IO) {
                SubjectRepository.cancelPraise(content.addrId).catchError().collect {
                    if (!it) return@collect
                    NBEvent.send(UpdatePraiseEvent(content.addrId, false))
                    runOnMain {
                        view.setUnPraised()
                        // Keeps the count from going below zero, so a count of 0 stays 0 while
                        // isPraised still turns false.
                        if (content.praiseNum > 0) {
                            content.apply {
                                praiseNum -= 1
                            }
                        }
                        content.isPraised = false
                        callback()
                    }
                }
            }
        }
    }
}
