package cn.valsaro.commonlibs.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

/**
 * Puts providers into ProviderManager's cache, standing in for the router tables that the
 * application's modules register (the account and device modules are not in these tests).
 */
object TestProviders {

    /** A provider of [type] whose methods answer from [answers] by name, else a neutral value. */
    fun <T : IProvider> fake(type: Class<T>, answers: Map<String, Any?> = emptyMap()): T {
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            if (answers.containsKey(method.name)) answers[method.name] else when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                String::class.java -> ""
                else -> null
            }
        } as T
    }

    fun register(path: String, provider: IProvider) {
        val field = ProviderManager::class.java.getDeclaredField("map").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(null) as HashMap<String, IProvider>)[path] = provider
    }

    fun unregister(path: String) {
        @Suppress("UNCHECKED_CAST")
        (ProviderManager::class.java.getDeclaredField("map").apply { isAccessible = true }.get(null) as HashMap<String, IProvider>)
            .remove(path)
    }

    fun registerAccount(uid: String = "", isLogin: Boolean = false) = register(
        "/account/provider/account",
        fake(AccountProvider::class.java, mapOf("getUID" to uid, "isLogin" to isLogin, "getISOCodeByCache" to "CN"))
    )

    /**
     * Runs [block] with ARouter starting pages from [app]: ARouter keeps the application of its
     * first init in the JVM, an earlier test's, whose started pages this test doesn't see.
     */
    fun <T> routingFrom(app: Context, block: () -> T): T {
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        val earlier = ReflectionHelpers.getStaticField<Context>(router, "mContext")
        ReflectionHelpers.setStaticField(router, "mContext", app)
        try {
            return block()
        } finally {
            ReflectionHelpers.setStaticField(router, "mContext", earlier)
        }
    }
}
