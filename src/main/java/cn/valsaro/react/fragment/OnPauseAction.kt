package cn.valsaro.react.fragment

/**
 * Forwards the pause event of the fragment's activity to the React instance manager.
 */
internal class OnPauseAction(
    private val fragment: NBReactFragment<*>
) : () -> Unit {

    override fun invoke() {
        // requireActivity throws when the fragment is not attached to an activity.
        fragment.reactInstanceManagerProvider.onPause(fragment.requireActivity())
    }
}
