package cn.valsaro.react.fragment

import android.os.Bundle

/**
 * Hands the fetched params to [onParamsReady] and resumes React if the fragment
 * has not been resumed yet.
 */
internal class FetchParamsReady(
    private val fragment: NBReactFragment<*>,
    private val params: Bundle,
    private val onParamsReady: (Bundle) -> Unit,
) : () -> Unit {

    override fun invoke() {
        onParamsReady(params)
        // Params reach the callback before React resumes; an already resumed fragment is not
        // resumed twice.
        if (!fragment.isResumed) {
            fragment.rnOnResume()
        }
    }
}
