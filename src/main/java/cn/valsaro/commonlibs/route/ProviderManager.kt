package cn.valsaro.commonlibs.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

class ProviderManager private constructor() {
    companion object {
        private val map = hashMapOf<String, IProvider>()
        /**
         * Each path goes through ARouter once and the instance is cached for later calls; the cast
         * to T is unchecked.
         */
        fun <T: IProvider> getProvider(providerPath: String): T {
            synchronized(map) { map[providerPath] }?.let { return it as T }
            // Built outside the lock: ARouter runs the provider's init under its own lock, and an
            // init may look up other providers. The first instance cached wins.
            val provider = ARouter.getInstance().build(providerPath).navigation() as IProvider
            synchronized(map) {
                return map.getOrPut(providerPath) { provider } as T
            }
        }
    }
}
