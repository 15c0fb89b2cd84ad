/*
 * Callable that forwards resume to the fragment's rnResume, bypassing rnOnResume's once-per-cycle
 * guard.
 */
package cn.valsaro.react.fragment

/**
 * Resumes React through [NBReactFragment.rnResume].
 */
internal class RnOnResumeAction(
    private val fragment: NBReactFragment<*>
) : () -> Unit {

    override fun invoke() = fragment.rnResume()
}
