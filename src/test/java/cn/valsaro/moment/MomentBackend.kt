package cn.valsaro.moment

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbHttpHostItem
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.view.ViewGroup
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The moment tests' start: a signed-in user 10086 against the backend stand-in. */
object MomentBackend {

    fun start() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount(uid = "10086", isLogin = true)
        TestProviders.register("/device/provider", TestProviders.fake(DeviceProvider::class.java))
        NBAppConfig.init(app)
        LocalBackend.start()
        // the host table (an asset of the build) names the stand-in for the client with fixed hosts
        NbHttpHostManager::class.java.getDeclaredField("httpHostMap").apply { isAccessible = true }
            .let { @Suppress("UNCHECKED_CAST") (it.get(NbHttpHostManager) as MutableMap<String, NbHttpHostItem>) }["java1"] =
            NbHttpHostItem(production = LocalBackend.url)
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        NbHttpClient.getInstance().setToken("token-10086")
    }

    fun stop() = LocalBackend.stop()

    /** Runs the main looper until [done] holds (at most 10 s). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    /** Stores a circle (a post) as the server lists it. */
    fun circle(id: String, content: String, uid: String = "20001", labelId: String? = null): JSONObject =
        LocalBackend.insert("circle", JSONObject()
            .put("circle_id", id).put("type", "1").put("is_praise", false).put("uid", uid)
            .put("nickname", "Rider $uid").put("follwed", "0").put("title", "").put("content", content)
            .put("view_num", "0").put("praise_num", "0").put("comment_num", "0").put("share_num", "0")
            .put("best", "0").put("top", "0").put("location", "").put("global", "0")
            .put("road_book", JSONObject()).put("activity", JSONObject()).put("create_date", "2026-12-01")
            .put("is_hide", 0).put("collect_status", 0).put("img_arr", JSONArray()).put("video_arr", JSONArray())
            .put("category_arr", JSONObject()).put("share_url", "")
            .put("label_arr", JSONArray().apply { labelId?.let { put(JSONObject().put("label_id", it).put("label_name", "Topic $it")) } }),
            "circle_id")

    /** The first view of [type] in the tree under [root]. */
    fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** The RN pages the program opens from now on (module and parameters), as the RN host is handed them. */
    fun recordRnPages(): MutableList<Pair<String, Map<*, *>?>> {
        val opened = mutableListOf<Pair<String, Map<*, *>?>>()
        TestProviders.register("/react/provider", java.lang.reflect.Proxy.newProxyInstance(
            RNProvider::class.java.classLoader, arrayOf(RNProvider::class.java)
        ) { _, method, args ->
            if (method.name == "toRNPage") opened += (args[0] as String) to (args[1] as Map<*, *>?)
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as RNProvider)
        return opened
    }
}
