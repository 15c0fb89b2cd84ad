package cn.valsaro.commonlibs.route

import android.content.pm.PackageManager
import cn.valsaro.me.MeProviderImpl
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.ClassUtils
import com.alibaba.android.arouter.utils.Consts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouteTablesTest {

    @Test
    fun providersAreFoundThroughTheRouteTablesThatInitLoads() {
        ARouter.init(RuntimeEnvironment.getApplication())

        val me = ProviderManager.getProvider<MeProvider>("/me/provider")
        assertTrue(me is MeProviderImpl)
        assertSame(me, ProviderManager.getProvider<MeProvider>("/me/provider"))
        assertTrue(checkPath("/support/provider"))
        assertFalse(checkPath("/nowhere/page"))
    }

    @Test
    fun everyPagePathOfTheTablesStartsAnActivityThatTheManifestDeclares() {
        val app = RuntimeEnvironment.getApplication()
        ARouter.init(app)
        // the tables as init finds them: each module's root names its groups, each group its routes
        val groups = HashMap<String, Class<out IRouteGroup>>()
        ClassUtils.getFileNameByPackageName(app, Consts.ROUTE_ROOT_PAKCAGE)
            .filter { it.startsWith("${Consts.ROUTE_ROOT_PAKCAGE}.${Consts.SDK_NAME}${Consts.SEPARATOR}${Consts.SUFFIX_ROOT}") }
            .forEach { (Class.forName(it).getConstructor().newInstance() as IRouteRoot).loadInto(groups) }
        val atlas = HashMap<String, RouteMeta>()
        groups.values.forEach { it.getConstructor().newInstance().loadInto(atlas) }
        val pages = atlas.filterValues { it.type == RouteType.ACTIVITY }.keys
        assertTrue(pages.contains("/web/main"))
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
            .activities!!.map { it.name }.toSet()

        for (path in pages) {
            ARouter.getInstance().build(path).navigation(app)
            val started = shadowOf(app).nextStartedActivity
            assertNotNull(path, started)
            assertTrue("$path: ${started.component?.className}", started.component?.className in declared)
        }
    }
}
