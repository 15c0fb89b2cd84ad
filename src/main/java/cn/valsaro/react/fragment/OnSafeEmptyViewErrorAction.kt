/*
 * Callable that passes the stored code and message to the fragment's onEmptyViewError hook.
 */
package cn.valsaro.react.fragment

internal class OnSafeEmptyViewErrorAction(
    private val fragment: NBReactFragment<*>,
    private val thCode: Int?,
    private val thMsg: String?,
) : () -> Unit {

    override fun invoke() {
        fragment.onEmptyViewError(thCode, thMsg)
    }
}
