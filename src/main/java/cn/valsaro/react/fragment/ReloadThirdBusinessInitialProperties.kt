/*
 * Suspending callable that builds the React initial properties from the fragment's context,
 * extras, identifier and module name through ReactLaunchOption.
 */
package cn.valsaro.react.fragment

import android.os.Bundle
import cn.valsaro.react.ReactLaunchOption

internal class ReloadThirdBusinessInitialProperties(
    private val fragment: NBReactFragment<*>
) {

    suspend operator fun invoke(): Bundle? {
        return ReactLaunchOption.createInitialProperties(
            fragment.requireContext(),
            fragment.extras,
            fragment.identifier,
            fragment.moduleName
        )
    }
}
