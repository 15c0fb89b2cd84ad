/*
 * Lists a subject's contentList in a vertical RecyclerView fed by the activity-scoped
 * SubjectDetailViewModel; initView attaches an empty adapter, then each subject emission rebinds
 * the subject and loads its items.
 */
package cn.valsaro.moment.subject.detail

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentSubjectListBinding
import cn.valsaro.moment.subject.SubjectListAdapter

/**
 * 专题主题页面
 */
class SubjectDetailListFragment : BaseFragment<FragmentSubjectListBinding>() {

    private val mViewModel: SubjectDetailViewModel by activityViewModels()

    /**
     * Always set to whichever adapter is currently attached to rvSubject.
     */
    private lateinit var mAdapter: SubjectListAdapter

    override fun getContentViewId() = R.layout.fragment_subject_list

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        binding.rvSubject.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SubjectListAdapter().also { mAdapter = it }
        }
        mViewModel.subject.observe(this) {
            binding.subject = it
            // Each emission shows contentList in a new adapter, replacing the items shown before.
            binding.rvSubject.adapter = SubjectListAdapter().also { adapter -> mAdapter = adapter }
            // Runs after the new adapter is attached, so the items go into the adapter on screen.
            mAdapter.addData(it.contentList)
        }
    }


}
