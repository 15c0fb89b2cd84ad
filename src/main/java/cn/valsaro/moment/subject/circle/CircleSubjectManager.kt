/*
 * Fetches subject lists for a follow feed and later places them into its adapter. requestData
 * collects on the IO dispatcher in the fragment's lifecycle scope and only stores the result.
 * insert does nothing until a fetch has emitted.
 */
package cn.valsaro.moment.subject.circle

import androidx.lifecycle.lifecycleScope

import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.flow.MomentsFollowFragment
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.subject.data.SubjectRepository
import cn.valsaro.moment.util.catchError

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CircleSubjectManager(followFragment: MomentsFollowFragment) {

    /**
     * Held weakly so the fragment is not kept alive; if it is gone, requestData does nothing.
     */
    private val mFragment = WeakReference(followFragment)
    private var mSubjects: List<Subject>? = null

    fun requestData(key: String) {
        if (key.isEmpty()) {
            return
        }
        mFragment.get()?.apply {
            lifecycleScope.launch(Dispatchers.IO) {
                SubjectRepository.getSubjectList(key).catchError().collect {
                    // Each emission replaces the stored list, and it is written from the IO
                    // thread.
                    mSubjects = it
                }
            }
        }
    }

    fun insert(adapter: MomentsAdapter) {
        mSubjects?.forEach {
            adapter.insertSubject(it.location, it)
        }
    }
}
