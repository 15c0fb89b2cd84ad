/*
 * Registers NbTurboModule with React Native as a TurboModule and builds it on demand. getModule
 * creates a new instance only for the module's NAME, and the info provider declares that single
 * entry.
 */
package cn.valsaro.react.nbturbomodule

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import java.util.HashMap

class NbTurboPackage : TurboReactPackage() {
    override fun getModule(
        name: String,
        reactContext: ReactApplicationContext,
    ): NativeModule? =
        if (name == NbTurboModule.NAME) {
            // A new instance is returned on each matching request; any other name yields null.
            NbTurboModule(reactContext)
        } else null

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider {
        val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap();
        // Declared as a TurboModule with constants, not eagerly initialised, not C++, and not able
        // to override an existing module.
        moduleInfos[NbTurboModule.NAME] = ReactModuleInfo(
            NbTurboModule.NAME,
            NbTurboModule.NAME,
            false,  // canOverrideExistingModule
            false,  // needsEagerInit
            true,  // hasConstants
            false,  // isCxxModule
            true // isTurboModule
        )
        moduleInfos
    }
}
