/*
 * Supplies CreationExtras for activity-scoped view models: the given producer if present, else the
 * host activity's defaults, read at call time, when requireActivity() throws if the fragment is
 * unattached.
 */
package cn.valsaro.moment.question.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisActivityViewModels: Fragment
) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
