package cn.valsaro.react

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.react.nbturbomodule.NbTurboModule
import cn.valsaro.react.nbturbomodule.NbTurboPackage
import cn.valsaro.react.sa.NBSensorsAnalyticsPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.reactlibrary.RNNvVideoSliderPackage
import fr.greweb.reactnativeviewshot.RNViewShotPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactPackagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var context: ReactApplicationContext

    @Before
    fun setUp() {
        BaseApplication.appContext = app
        TestProviders.registerAccount()
        context = ReactApplicationContext(app)
    }

    @Test
    fun thePackagesRegisterTheirModulesAndViewManagers() {
        assertEquals(listOf("RNVideoView", "ReactNativeVideo", "RNAnimPlayerLayout", "NBWebview"),
            NBRNPackage().createViewManagers(context).map { it.name })
        val turbo = NbTurboPackage()
        assertTrue(turbo.getModule(NbTurboModule.NAME, context) is NbTurboModule)
        assertNull(turbo.getModule("NoSuchModule", context))
        assertTrue(turbo.reactModuleInfoProvider.reactModuleInfos[NbTurboModule.NAME]!!.isTurboModule)
        assertEquals(listOf("RNNvVideoSlider"), RNNvVideoSliderPackage().createNativeModules(context).map { it.name })
        assertEquals(1, NBSensorsAnalyticsPackage().createNativeModules(context).size)
        assertEquals(listOf("RNViewShot"), RNViewShotPackage().createNativeModules(context).map { it.name })
    }
}
