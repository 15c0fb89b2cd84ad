package cn.valsaro.lib.rn

import android.os.Bundle
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppResult
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.react.NBReactActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NBRNServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun openRNOpensTheNamedModulesPageAndFailsWithoutAName() {
        ARouter.init(app)
        val answers = mutableListOf<VAppResult>()
        TestProviders.routingFrom(app) {
            NbVApp.callUnifiedMethod("H5", "openRN", Bundle().apply {
                putString("module_name", "MessageCenter")
                putString("source", "web")
            }) { answers += it }
        }
        val page = shadowOf(app).nextStartedActivity
        assertEquals(NBReactActivity::class.java.name, page.component?.className)
        assertEquals("MessageCenter", page.getStringExtra("module_name"))
        assertEquals("web", page.getStringExtra("source"))
        assertTrue(answers.single() is VAppSuccess<*>)

        TestProviders.routingFrom(app) {
            NbVApp.callUnifiedMethod("H5", "openRN", Bundle().apply { putString("source", "web") }) { answers += it }
        }
        assertTrue(answers.last() is VAppFailure)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
