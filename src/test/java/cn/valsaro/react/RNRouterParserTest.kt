package cn.valsaro.react

import android.os.Bundle
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.react.router.RNRouterParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class RNRouterParserTest {

    @Test
    fun rnPageRouteOpensTheModuleWithMergedParameters() {
        val opened = mutableListOf<Pair<String, Map<*, *>?>>()
        val rn = Proxy.newProxyInstance(RNProvider::class.java.classLoader, arrayOf(RNProvider::class.java)) { _, method, args ->
            when (method.name) {
                "isGuardModeMessage" -> false
                "toRNPage" -> { opened += (args[0] as String) to (args[1] as Map<*, *>?); null }
                else -> null
            }
        } as RNProvider
        TestProviders.register("/react/provider", rn)
        val parser = RNRouterParser()

        assertNull(parser.create("{}", "WEB_PAGE"))
        val router = parser.create("""{"route":"ClubModule","parameters":{"id":"7","tab":"a"}}""", "rn_page")!!
        router.navigate(RuntimeEnvironment.getApplication(), Bundle().apply { putString("params_string", """{"tab":"b"}""") })

        assertEquals(1, opened.size)
        assertEquals("ClubActivityModule", opened[0].first)
        assertEquals(mapOf("id" to "7", "tab" to "b"), opened[0].second)
    }

    @Test
    fun rnPageRouteWithoutParametersOpensWithTheParamsString() {
        val opened = mutableListOf<Map<*, *>?>()
        val rn = Proxy.newProxyInstance(RNProvider::class.java.classLoader, arrayOf(RNProvider::class.java)) { _, method, args ->
            if (method.name == "toRNPage") opened += args[1] as Map<*, *>?
            if (method.name == "isGuardModeMessage") false else null
        } as RNProvider
        TestProviders.register("/react/provider", rn)

        RNRouterParser().create("""{"route":"ClubModule"}""", "RN_PAGE")!!
            .navigate(RuntimeEnvironment.getApplication(), Bundle().apply { putString("params_string", """{"tab":"b"}""") })

        assertEquals(listOf(mapOf("tab" to "b")), opened)
        TestProviders.unregister("/react/provider")
    }
}
